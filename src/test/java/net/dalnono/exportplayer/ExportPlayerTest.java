/*
 * Drives the export player's real window end to end. start() finds the window once by its title.
 * The playback test writes two small clips with FFmpeg and picks their folder through the window's
 * chooser. It then polls the list, the player view and the progress bar until the expected state
 * appears. Swing changes and painting go through the event thread with invokeAndWait, so each
 * check sees a settled state. Two tests stand alone: one paints a bare progress bar, the other
 * loads PlaylistView through a symbolic link whose name has a space.
 */
package net.dalnono.exportplayer;

import static net.dalnono.dview.ViewerDriver.findAll;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import com.jhlabs.image.GaussianFilter;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.dview.stream.PlaybackStream;
import net.dalnono.dview.widgets.DProgressBar;

/**
 * The Export Player as a user starts it (Main with an argument): picks a folder of two clips made
 * here, plays the first, seeks with the progress bar, goes on to the second at the end; a folder
 * without clips says so. It starts in the folder of its code when that folder's name has a space,
 * and the progress marker still shows at the end.
 */
public class ExportPlayerTest {
	private static Frame oFrame;

	@BeforeClass
	public static void start() throws Exception {
		Main.main(new String[] { "relauched" });
		// Of all frames the JVM has made, the last one whose title matches exactly is kept.
		for (Frame o : Frame.getFrames())
			if ("Dalnono Export Player".equals(o.getTitle()))
				oFrame = o;
		assertNotNull(oFrame);
	}

	@Test
	public void playsTheClipsOfAFolderOneAfterTheOther() throws Exception {
		File oDir = Files.createTempDirectory("clips").toFile();
		// Clip a is 100 frames at 10 fps, about 10 s of red; clip b is 20 frames, about 2 s of
		// blue.
		makeClip(new File(oDir, "a.mp4"), Color.RED, 100);
		makeClip(new File(oDir, "b.avi"), Color.BLUE, 20);
		pickDirectory(oDir);
		JList<?> oList = find(oFrame, JList.class);
		// The list must hold both extensions, in the order a before b.
		assertEquals(2, oList.getModel().getSize());
		assertEquals("a.mp4", oList.getModel().getElementAt(0));
		assertEquals("b.avi", oList.getModel().getElementAt(1));

		SwingUtilities.invokeAndWait(() -> oList.setSelectedIndex(0));
		PlaybackStream oPlayer = find(oFrame, PlayerView.class).getPlayer();
		DProgressBar oBar = find(oFrame, DProgressBar.class);
		// Both the decoded picture and what the view paints must be red, so a frame that is held
		// but never drawn does not pass.
		waitFor("the first clip's picture", 30, () -> isColour(oPlayer.getImage(), Color.RED) && paintsColour(oPlayer, Color.RED));
		waitFor("the position to advance", 30, () -> oBar.getValue() > 0);
		// Right after the position first rises above 0 it must still be below 50, so the 10 s clip
		// is not running through faster than its frames' times.
		assertTrue(oBar.getValue() < 50);

		// a click at 3/4 of the progress bar seeks there
		SwingUtilities.invokeAndWait(() -> oBar.dispatchEvent(new MouseEvent(oBar, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, oBar.getWidth() * 3 / 4, 2, 1, false, MouseEvent.BUTTON1)));
		// A click at x = width * 3 / 4 must bring the value to at least 75 within 2 s.
		waitFor("the seek", 2, () -> oBar.getValue() >= 75);

		// After the seek about a quarter of the 10 s clip is left, so within 30 s the list must
		// move to index 1 and the picture must turn blue.
		waitFor("the next clip", 30, () -> oList.getSelectedIndex() == 1 && isColour(oPlayer.getImage(), Color.BLUE));

		pickDirectory(Files.createTempDirectory("empty").toFile());
		assertEquals(1, oList.getModel().getSize());
		// A folder without clips gives a single message entry instead of an empty list.
		assertEquals("No video files found", oList.getModel().getElementAt(0));
	}

	@Test
	public void theProgressMarkerShowsAtTheEnd() {
		DProgressBar oBar = new DProgressBar(0, 100);
		oBar.setSize(300, 15);
		oBar.setForeground(Color.BLUE);
		oBar.setValue(100);
		BufferedImage oImage = new BufferedImage(300, 15, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = oImage.createGraphics();
		oBar.paint(g);
		g.dispose();
		boolean fMarker = false;
		// On row 7, the middle of the 15-pixel bar, at least one of the last ten pixels (x
		// 290..299) must be exactly the blue foreground at value 100.
		for (int x = 290; x < 300; x++)
			fMarker |= oImage.getRGB(x, 7) == Color.BLUE.getRGB();
		assertTrue(fMarker);
	}

	@Test
	public void startsInTheFolderOfItsCodeWhenItsNameHasASpace() throws Exception {
		File oLink = new File(Files.createTempDirectory("player").toFile(), "my player");
		// The link "my player" points at the location PlaylistView was loaded from, so loading
		// through the link gives a code source path with a space.
		Files.createSymbolicLink(oLink.toPath(), Paths.get(PlaylistView.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		// GaussianFilter's location is added so PlaylistView's dependencies resolve; the parent is
		// the platform loader, so the test's own copy of PlaylistView is not used.
		URL[] rgoUrl = { oLink.toURI().toURL(), GaussianFilter.class.getProtectionDomain().getCodeSource().getLocation() };
		try (URLClassLoader oLoader = new URLClassLoader(rgoUrl, ClassLoader.getPlatformClassLoader())) {
			Class<?> oClass = oLoader.loadClass(PlaylistView.class.getName());
			// getCurrentDir is called by reflection on a new instance from the other loader and
			// must name an existing folder.
			File oDir = (File) oClass.getMethod("getCurrentDir").invoke(oClass.getConstructor().newInstance());
			assertTrue(oDir + " is no folder", oDir.isDirectory());
		}
	}

	/** Presses "Select Directory" and picks oDir in the chooser that opens. */
	private void pickDirectory(File oDir) throws Exception {
		AbstractButton oButton = null;
		for (AbstractButton o : findAll(oFrame, AbstractButton.class))
			if ("change-dir".equals(o.getActionCommand()))
				oButton = o;
		final AbstractButton oOpen = oButton;
		// invokeLater rather than invokeAndWait: if the click opens a modal chooser, invokeAndWait
		// would not return until that chooser closed.
		SwingUtilities.invokeLater(() -> oOpen.doClick());
		// A one-element array lets the polling lambda hand the found chooser back out.
		JFileChooser[] rgoChooser = new JFileChooser[1];
		waitFor("the chooser", 30, () -> {
			for (Window o : Window.getWindows())
				if (o.isShowing() && findAll(o, JFileChooser.class).size() > 0)
					rgoChooser[0] = findAll(o, JFileChooser.class).get(0);
			return rgoChooser[0] != null;
		});
		SwingUtilities.invokeAndWait(() -> {
			rgoChooser[0].setSelectedFile(oDir);
			rgoChooser[0].approveSelection();
		});
		// The empty task waits until the event thread has run what approving queued, so the list
		// is updated before the caller asserts.
		SwingUtilities.invokeAndWait(() -> { });
	}

	static void makeClip(File oFile, Color oColour, int bFrames) throws Exception {
		// The recorder writes 320x240 MPEG-4 at 10 fps with no audio (0 channels). Each frame is
		// solid colour with white text at the top left, so the centre pixel keeps the colour.
		FFmpegFrameRecorder oRecorder = new FFmpegFrameRecorder(oFile, 320, 240, 0);
		oRecorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
		oRecorder.setFrameRate(10);
		oRecorder.start();
		Java2DFrameConverter oConverter = new Java2DFrameConverter();
		for (int ix = 0; ix < bFrames; ix++) {
			BufferedImage oImage = new BufferedImage(320, 240, BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g = oImage.createGraphics();
			g.setColor(oColour);
			g.fillRect(0, 0, 320, 240);
			g.setColor(Color.WHITE);
			g.drawString("frame " + ix, 10, 20);
			g.dispose();
			oRecorder.record(oConverter.convert(oImage));
		}
		oRecorder.stop();
		oRecorder.release();
	}

	/** Whether the middle of the picture is near the colour. */
	static boolean isColour(BufferedImage oImage, Color oColour) {
		if (oImage == null)
			return false;
		// The centre pixel must be within 59 of the target on each channel; for red (255,0,0) a
		// pixel of (210,40,30) passes.
		Color o = new Color(oImage.getRGB(oImage.getWidth() / 2, oImage.getHeight() / 2));
		return Math.abs(o.getRed() - oColour.getRed()) < 60 && Math.abs(o.getGreen() - oColour.getGreen()) < 60
				&& Math.abs(o.getBlue() - oColour.getBlue()) < 60;
	}

	/** Whether the view paints the colour on screen (not only holds it). */
	static boolean paintsColour(Component oView, Color oColour) {
		// Math.max(1, ...) keeps the image valid while the view still has zero size.
		BufferedImage oImage = new BufferedImage(Math.max(1, oView.getWidth()), Math.max(1, oView.getHeight()), BufferedImage.TYPE_INT_RGB);
		try {
			SwingUtilities.invokeAndWait(() -> {
				Graphics2D g = oImage.createGraphics();
				oView.paint(g);
				g.dispose();
			});
		} catch (Exception e) {
			// The checked exception is wrapped so that a BooleanSupplier lambda can call this
			// method.
			throw new AssertionError(e);
		}
		return isColour(oImage, oColour);
	}

	static void waitFor(String sWhat, int bSeconds, BooleanSupplier oCondition) throws InterruptedException {
		// The condition is polled every 100 ms, bSeconds * 10 times; for 30 that is 300 polls,
		// about 30 s.
		for (int ix = 0; ix < bSeconds * 10; ix++) {
			if (oCondition.getAsBoolean())
				return;
			Thread.sleep(100);
		}
		fail("timed out waiting for " + sWhat);
	}

	static <T> T find(Container oRoot, Class<T> oClass) {
		List<T> rgo = findAll(oRoot, oClass);
		// The first match from findAll is returned; having none fails with the class name.
		assertFalse("no " + oClass.getSimpleName(), rgo.isEmpty());
		return rgo.get(0);
	}
}
