/*
 * Starts the watermark tool and finds its window by title. Each test opens a file through the
 * tool's chooser, presses verify, and reads the message of the dialog that appears. A generated
 * green clip must be reported as carrying no watermark. Ten bytes that form no video must be
 * reported as bad.
 */
package net.dalnono.watermarktool;

import static net.dalnono.dview.ViewerDriver.findAll;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Watermark Tool as a user starts it: opens a file and verifies it. A clip of this machine
 * carries no watermark (the FFmpeg replacement reads none); a file that is not a video fails.
 */
public class WatermarkToolTest {
	private static Frame oFrame;

	@BeforeClass
	public static void start() throws Exception {
		Main.main(new String[0]);
		for (Frame o : Frame.getFrames())
			if ("Acme Watermark Validator Tool".equals(o.getTitle()))
				oFrame = o;
		assertNotNull(oFrame);
	}

	@Test
	public void aClipWithoutWatermarkIsReportedMissing() throws Exception {
		File oClip = File.createTempFile("clip", ".avi");
		// The clip is 20 green frames of 160x120 at 10 fps, about 2 s, with no audio.
		FFmpegFrameRecorder oRecorder = new FFmpegFrameRecorder(oClip, 160, 120, 0);
		oRecorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
		oRecorder.setFrameRate(10);
		oRecorder.start();
		Java2DFrameConverter oConverter = new Java2DFrameConverter();
		for (int ix = 0; ix < 20; ix++) {
			BufferedImage oImage = new BufferedImage(160, 120, BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g = oImage.createGraphics();
			g.setColor(Color.GREEN);
			g.fillRect(0, 0, 160, 120);
			g.dispose();
			oRecorder.record(oConverter.convert(oImage));
		}
		oRecorder.stop();
		oRecorder.release();

		// The exact message text is compared.
		assertEquals("This file does not contain watermarked video", verify(oClip));
	}

	@Test
	public void aFileThatIsNoVideoFails() throws Exception {
		File oFile = File.createTempFile("notes", ".dat");
		// Ten bytes 0..9 with no container header.
		Files.write(oFile.toPath(), new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });

		assertEquals("Watermark is bad. Video may have been tampered with", verify(oFile));
	}

	/** Opens the file through the tool's chooser, presses Verify and answers the message shown. */
	private String verify(File oFile) throws Exception {
		// Each press only queues the click, so a modal chooser or message does not block the test
		// thread.
		press("open");
		JFileChooser oChooser = (JFileChooser) waitForWindowWith(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			oChooser.setSelectedFile(oFile);
			oChooser.approveSelection();
		});
		press("verify");
		JOptionPane oPane = (JOptionPane) waitForWindowWith(JOptionPane.class);
		// getMessage returns an Object, hence String.valueOf.
		String sMessage = String.valueOf(oPane.getMessage());
		// The message dialog is disposed, so the next verify finds a new one.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(oPane).dispose());
		return sMessage;
	}

	private void press(String sCommand) {
		// Every button with the command is clicked, not only the first.
		for (AbstractButton o : findAll(oFrame, AbstractButton.class))
			if (sCommand.equals(o.getActionCommand()))
				SwingUtilities.invokeLater(() -> o.doClick());
	}

	/** The first component of the class in a dialog that shows, waited for. */
	private Component waitForWindowWith(Class<?> oClass) throws InterruptedException {
		// 300 polls 100 ms apart, about 30 s. Only showing JDialog windows are searched, so the
		// main window is skipped.
		for (int ix = 0; ix < 300; ix++) {
			for (Window o : Window.getWindows())
				if (o instanceof JDialog && o.isShowing() && !findAll(o, oClass).isEmpty())
					return (Component) findAll(o, oClass).get(0);
			Thread.sleep(100);
		}
		fail("no " + oClass.getSimpleName() + " shown");
		// fail throws, so this return is never reached; the compiler still needs it.
		return null;
	}
}
