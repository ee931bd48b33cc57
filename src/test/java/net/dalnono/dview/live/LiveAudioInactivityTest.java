/*
 * Tests live audio and the inactivity log-out through a real viewer driven by ViewerDriver,
 * against a Recorder started once for the class. Before the tests it registers NullSoundCard as a
 * Java Sound MixerProvider by writing a META-INF/services file into the test classes directory, so
 * AudioSystem finds a SourceDataLine without a sound card, and it deletes the file afterwards. The
 * audio test picks cameras in the Audio view's combo box and watches the bytes counted by NullLine
 * grow. The inactivity test lowers the operator's timeout on the recorder and waits for the
 * log-out dialog. Every test's viewers are closed after it.
 */
package net.dalnono.dview.live;

import static net.dalnono.dview.ViewerDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.login.LoginController;
import net.dalnono.dview.stream.AudioPlayer;
import net.dalnono.dview.stream.LiveStream;
import net.dalnono.recorder.Recorder;

/**
 * Live jobs 6 (audio) and 10 (inactivity) through DView's own Live screen (ViewerDriver) against
 * the recorder stand-in, whose cameras 1 and 2 have audio. A machine without a sound card (this
 * one) has no audio line: the test registers a null sound card (it takes the samples at the speed
 * they play and counts them) as a Java Sound mixer provider for its run.
 */
public class LiveAudioInactivityTest {
	/**
	 * Set only when this class wrote the file, else null, so the cleanup deletes nothing it did
	 * not create.
	 */
	private static File oService;
	private static Recorder oRec;

	@BeforeClass
	public static void startRecorder() throws Exception {
		oRec = Recorder.start();
		// The location this class was loaded from: a directory when run from build output, a file
		// when run from a jar.
		File oClasses = new File(LiveAudioInactivityTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		oService = new File(oClasses, "META-INF/services/" + MixerProvider.class.getName());
		// A file is written only into a directory and only when none exists, so an existing
		// provider registration is left as it is.
		if (oClasses.isDirectory() && !oService.exists()) {
			oService.getParentFile().mkdirs();
			Files.write(oService.toPath(), (NullSoundCard.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
		} else {
			oService = null;
		}
	}

	@AfterClass
	public static void removeSoundCard() {
		if (oService != null)
			oService.delete();
	}

	@After
	public void closeViewers() throws Exception {
		ViewerDriver.closeAll();
	}

	// 6
	@Test
	public void audioPlaysTheChosenCameraAndStopsWhenDisabled() throws Exception {
		ViewerDriver oDriver = ViewerDriver.start();
		oDriver.loginTo("admin", "admin", "live");
		// Presses the main window's conf-4 button, then the change-cam-1 button found under the
		// Audio view's top-level window, on the event thread.
		oDriver.click("conf-4");
		AudioView oView = (AudioView) field(oDriver.controller(), "oAudioView");
		onEdt(() -> sending(oView.getTopLevelAncestor(), "change-cam-1").doClick());
		@SuppressWarnings("unchecked")
		JComboBox<String> cbx = (JComboBox<String>) field(oView, "cbxCamera");
		// only the cameras with audio are offered, after "Disable Audio"
		oDriver.waitFor(() -> oView.isVisible() && cbx.getItemCount() == 3);
		// The AudioPlayer is reached through the view's oAudio stream and its parser by field
		// name, so renaming those fields breaks this test.
		LiveStream oAudio = (LiveStream) field(oView, "oAudio");
		Object oParser = field(oAudio, "parser");
		AudioPlayer oPlayer = (AudioPlayer) field(oParser, "audioPlayer");

		// Combo index ix picks camera ix, because index 0 is Disable Audio; each pass waits until
		// the stream reports that camera, runs, and the player writes to a NullLine.
		for (int ix = 1; ix <= 2; ix++) {
			int bCamera = ix;
			onEdt(() -> cbx.setSelectedIndex(bCamera));
			oDriver.waitFor(() -> oAudio.getCamera() == bCamera && oAudio.isRunning() && playing(oPlayer));
			// The stream's server address must request audio with type=aud.
			assertTrue(oAudio.getServer().contains("type=aud"));
			long lBefore = NullSoundCard.lWritten.get();
			// NullLine sleeps for each block's play time, so 8000 more bytes means real-time
			// playback went on; for example at 8000 frames per second with 2-byte frames that is
			// half a second.
			oDriver.waitFor(() -> NullSoundCard.lWritten.get() > lBefore + 8000);
		}
		// at the view's default volume, not muted
		assertEquals(8f, (Float) field(oPlayer, "volume"), 0f);

		// Index 0 disables audio: the stream must stop and the player end up uninitialized and
		// stopped.
		onEdt(() -> cbx.setSelectedIndex(0));
		oDriver.waitFor(() -> !oAudio.isRunning() && !oPlayer.initialized && oPlayer.stopped);
	}

	/** Initialized, playing and its thread running, writing to a line */
	private static boolean playing(AudioPlayer oPlayer) {
		// Requiring a NullLine proves the player took its line from NullSoundCard.
		try {
			return oPlayer.initialized && oPlayer.active && !oPlayer.stopped && field(oPlayer, "line") instanceof NullSoundCard.NullLine;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// 10
	@Test
	public void noInputForTheUsersTimeoutLogsOut() throws Exception {
		// Changes the recorder's own user record in place; the finally block restores the old
		// value so later tests see the original timeout.
		Map<String, Object> rghUser = oRec.findUser("operator");
		Object oTimeout = rghUser.get("bInactivityTimeout");
		rghUser.put("bInactivityTimeout", 1);
		try {
			ViewerDriver oDriver = ViewerDriver.start();
			oDriver.loginTo("operator", "operator", "live");
			long lStart = System.currentTimeMillis();
			JDialog oDialog = null;
			// Polls every 500 ms for up to 90 seconds, looking only for a dialog titled Inactivity
			// Timeout.
			while (oDialog == null && System.currentTimeMillis() < lStart + 90000) {
				Thread.sleep(500);
				oDialog = onEdt(() -> {
					JDialog o = oDriver.showingDialog();
					return o != null && "Inactivity Timeout".equals(o.getTitle()) ? o : null;
				});
			}
			assertNotNull("no Inactivity Timeout message", oDialog);
			// The log-out must take more than 50 seconds, counted from the end of the log-in.
			assertTrue(System.currentTimeMillis() - lStart > 50000);
			assertEquals("You were logged out due to inactivity", oDriver.answer(oDialog, "OK"));
			oDriver.waitFor(() -> oDriver.controller() instanceof LoginController);
			// After OK the viewer is back at log-in and the recorder holds no session for
			// operator.
			assertTrue(oRec.getSessions("operator").isEmpty());
		} finally {
			rghUser.put("bInactivityTimeout", oTimeout);
		}
	}

	/** A sound card that plays nothing: takes the samples at the speed they play and counts them */
	public static class NullSoundCard extends MixerProvider {
		/**
		 * Counts bytes written by every NullLine; it is static so the test reads it without
		 * reaching a line, and atomic because the audio thread writes it while the test thread
		 * reads it.
		 */
		static final AtomicLong lWritten = new AtomicLong();
		/**
		 * An anonymous subclass, because Mixer.Info's constructor is protected.
		 */
		private static final Mixer.Info INFO = new Mixer.Info("Null sound card", "test", "plays nothing", "1") { };
		private static final Line.Info LINE = new Line.Info(SourceDataLine.class);

		public Mixer.Info[] getMixerInfo() {
			return new Mixer.Info[] { INFO };
		}

		/**
		 * Accepts only its own INFO and returns a new NullMixer on each call.
		 */
		public Mixer getMixer(Mixer.Info oInfo) {
			if (!INFO.equals(oInfo))
				throw new IllegalArgumentException();
			return new NullMixer();
		}

		/**
		 * Offers source data lines only, with no target lines; each getLine returns a new
		 * NullLine.
		 */
		static class NullMixer extends NullLineBase implements Mixer {
			public Mixer.Info getMixerInfo() { return INFO; }
			public Line.Info[] getSourceLineInfo() { return new Line.Info[] { LINE }; }
			public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
			public Line.Info[] getSourceLineInfo(Line.Info o) { return isLineSupported(o) ? getSourceLineInfo() : new Line.Info[0]; }
			public Line.Info[] getTargetLineInfo(Line.Info o) { return new Line.Info[0]; }
			public boolean isLineSupported(Line.Info o) { return o.getLineClass() == SourceDataLine.class; }
			public Line getLine(Line.Info o) { if (!isLineSupported(o)) throw new IllegalArgumentException(); return new NullLine(); }
			/**
			 * NOT_SPECIFIED puts no limit on the number of lines.
			 */
			public int getMaxLines(Line.Info o) { return AudioSystem.NOT_SPECIFIED; }
			public Line[] getSourceLines() { return new Line[0]; }
			public Line[] getTargetLines() { return new Line[0]; }
			public void synchronize(Line[] rgo, boolean f) { }
			public void unsynchronize(Line[] rgo) { }
			public boolean isSynchronizationSupported(Line[] rgo, boolean f) { return false; }
			public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
		}

		static class NullLine extends NullLineBase implements SourceDataLine {
			private AudioFormat oFormat;
			private boolean fRunning;
			private long lFrames;
			/**
			 * A master gain of -80 to 6 dB, anonymous because FloatControl's constructor is
			 * protected, returned for MASTER_GAIN so a player can set its volume.
			 */
			private final FloatControl oGain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6f, 0.1f, -1, 0f, "dB") { };

			public void open(AudioFormat oFormat, int bSize) { open(oFormat); }
			public void open(AudioFormat oFormat) { this.oFormat = oFormat; open(); }
			/**
			 * open with a format must come first, since write divides by its frame size; for
			 * example 17640 bytes of 4-byte frames at 44100 Hz are 4410 frames and sleep 100 ms.
			 * An interrupt returns 0 and counts nothing.
			 */
			public int write(byte[] rgb, int ixOff, int bLength) {
				int bFrames = bLength / oFormat.getFrameSize();
				try {
					Thread.sleep((long) (bFrames * 1000 / oFormat.getFrameRate()));
				} catch (InterruptedException e) {
					return 0;
				}
				lFrames += bFrames;
				lWritten.addAndGet(bLength);
				return bLength;
			}
			public void drain() { }
			public void flush() { }
			public void start() { fRunning = true; }
			public void stop() { fRunning = false; }
			public boolean isRunning() { return fRunning; }
			public boolean isActive() { return fRunning; }
			public AudioFormat getFormat() { return oFormat; }
			public int getBufferSize() { return 0; }
			public int available() { return 0; }
			public int getFramePosition() { return (int) lFrames; }
			public long getLongFramePosition() { return lFrames; }
			/**
			 * Derives the position from frames written, for example 44100 frames at 44100 Hz give
			 * 1000000 microseconds.
			 */
			public long getMicrosecondPosition() { return (long) (lFrames * 1000000 / oFormat.getFrameRate()); }
			public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
			public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, oFormat); }
			public Control[] getControls() { return new Control[] { oGain }; }
			public boolean isControlSupported(Control.Type o) { return o == FloatControl.Type.MASTER_GAIN; }
			public Control getControl(Control.Type o) { if (!isControlSupported(o)) throw new IllegalArgumentException(); return oGain; }
		}

		/**
		 * Keeps only an open flag; listeners are ignored, so no line events are sent, and it has
		 * no controls.
		 */
		abstract static class NullLineBase implements Line {
			private boolean fOpen;
			public void open() { fOpen = true; }
			public void close() { fOpen = false; }
			public boolean isOpen() { return fOpen; }
			public Control[] getControls() { return new Control[0]; }
			public boolean isControlSupported(Control.Type o) { return false; }
			public Control getControl(Control.Type o) { throw new IllegalArgumentException(); }
			public void addLineListener(LineListener o) { }
			public void removeLineListener(LineListener o) { }
		}
	}
}
