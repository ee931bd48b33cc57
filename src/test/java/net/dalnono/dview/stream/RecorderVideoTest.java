/*
 * Drives the live and playback stream views against a Recorder started in-process, over HTTP on
 * localhost. Setup starts the Recorder and an RDAServer client once per class. Each test logs in
 * through login(), which records the session so that logout() can close it after the test. Tests
 * poll with waitFor, and the live test paints the view off-screen and finds its parser thread by
 * name to check that stop() ends it.
 */
package net.dalnono.dview.stream;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.recorder.PlaybackServer;
import net.dalnono.recorder.Recorder;

/**
 * The stream views on the recorder stand-in's video, as the live and playback screens set them
 * up: a camera's live pictures for a logged-in session, and a recorded clip that plays, pauses
 * and seeks by percent.
 */
public class RecorderVideoTest {
	private static RDAServer oServer;

	@BeforeClass
	public static void connect() throws Exception {
		Recorder.start();
		oServer = new RDAServer("http://localhost:43204");
	}

	/**
	 * Static because login() is static; logout() empties it after every test, so each test closes
	 * only the sessions it opened.
	 */
	private static final List<String> rgsSess = new ArrayList<String>();

	private static String login() throws Exception {
		// The query's result is the session string; it is stored before being returned, so the
		// @After cleanup closes it even if the test fails later.
		rgsSess.add((String) oServer.Query("auth.loginUser", "operator", "operator", true, false));
		return rgsSess.get(rgsSess.size() - 1);
	}

	/** The sessions opened here end, as a client's log-out ends them */
	@After
	public void logout() throws Exception {
		for (String sSess : rgsSess)
			Recorder.start().closeSession(sSess);
		rgsSess.clear();
	}

	@Test
	public void liveStreamPaintsTheCameraUntilStopped() throws Exception {
		// Threads alive before the view exists, so parserThread can tell the new parser from ones
		// earlier tests left running.
		Set<Thread> rgoOther = Thread.getAllStackTraces().keySet();
		LiveStream oStream = new LiveStream();
		show(oStream);
		// With low resolution on, the picture asserted below is 320 pixels wide.
		oStream.setUseLowRes(true);
		oStream.setParams(false, "http://localhost:43202/?format=rgb&cam=", login(), null, null, 2);
		oStream.play();
		// An image can exist before it is painted, so the painted centre pixel must also be
		// non-black before the test goes on.
		waitFor("a picture", () -> oStream.getImage() != null && !isBlack(paint(oStream)));
		assertEquals(320, oStream.getImage().getWidth());
		Thread oParser = parserThread(rgoOther);

		// Both checks follow stop() directly with no wait, so stop() must end the parser thread
		// before it returns.
		oStream.stop();
		assertFalse(oStream.isRunning());
		assertFalse(oParser.isAlive());
	}

	@Test
	public void liveStreamEndsWithItsSession() throws Exception {
		String sSess = login();
		LiveStream oStream = new LiveStream();
		oStream.setParams(false, "http://localhost:43202/?format=rgb&cam=", sSess, null, null, 1);
		oStream.play();
		waitFor("a picture", () -> oStream.getImage() != null);

		// Logging the session out on the server makes the stream's next reconnect fail; the wait
		// expects the parser to flag that failure and the image to be cleared.
		oServer.Query("auth.logoutUser", sSess);
		// the failed reconnect shows an empty frame
		waitFor("the failed reconnect", () -> oStream.parser.isConnectFailure && oStream.getImage() == null);
		assertEquals("Connection Failure", oStream.parser.errorMsg);
		oStream.stop();
	}

	@Test
	public void playbackStreamPlaysPausesAndSeeksByPercent() throws Exception {
		// A one-element array so the anonymous delegate can write the latest progress and the
		// lambdas below can read it; -1 means no status has arrived yet.
		double[] rgdProgress = { -1 };
		PlaybackStream oStream = new PlaybackStream();
		oStream.delegate = new DstreamDelegate() {
			public void displayNextFrame(DStreamFrame frame) { }
			public void audioUpdate(boolean hasAudio) { }
			public void updateStreamStatus(boolean playing, double progress, double cached, boolean eof) {
				rgdProgress[0] = progress;
			}
		};
		// as playback's PlayerView does: the stream starts itself once the file is set
		oStream.setServer("http://localhost:43203/");
		oStream.setSession(login());
		oStream.setFile(PlaybackServer.getClipName(3, new Date()));
		waitFor("the clip to play", () -> oStream.getImage() != null && rgdProgress[0] > 0);

		oStream.pause(true);
		// The first sleep lets any status already in flight land; over the next 600 ms the
		// progress must then stay exactly equal (delta 0).
		Thread.sleep(300);
		double dPaused = rgdProgress[0];
		Thread.sleep(600);
		assertEquals(dPaused, rgdProgress[0], 0.0);

		// seek(60, 0) must return true and move progress into [60, 65); unpausing must then carry
		// it to 65 or beyond.
		assertTrue(oStream.seek(60, 0));
		waitFor("the seek", () -> rgdProgress[0] >= 60 && rgdProgress[0] < 65);
		oStream.pause(false);
		waitFor("playing on", () -> rgdProgress[0] >= 65);
		oStream.stop();
	}

	private static void show(LiveStream oStream) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame oFrame = new JFrame("stream");
			oFrame.add(oStream);
			oFrame.setSize(400, 300);
			oFrame.setVisible(true);
		});
	}

	private static BufferedImage paint(DstreamView oView) {
		// Math.max(1, ...) keeps BufferedImage from rejecting a zero-sized view that has not been
		// laid out yet; painting runs on the event thread, and its checked exceptions become an
		// AssertionError, since the waitFor lambdas can't throw them.
		BufferedImage oImage = new BufferedImage(Math.max(1, oView.getWidth()), Math.max(1, oView.getHeight()), BufferedImage.TYPE_INT_RGB);
		try {
			SwingUtilities.invokeAndWait(() -> {
				Graphics2D g = oImage.createGraphics();
				oView.paint(g);
				g.dispose();
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return oImage;
	}

	private static boolean isBlack(BufferedImage oImage) {
		// Samples only the centre pixel, e.g. (200, 150) for a 400x300 image.
		return new Color(oImage.getRGB(oImage.getWidth() / 2, oImage.getHeight() / 2)).equals(Color.BLACK);
	}

	/** The stream's parser: a new one, not one of other viewers left in this JVM */
	private static Thread parserThread(Set<Thread> rgoOther) {
		for (Thread o : Thread.getAllStackTraces().keySet())
			if (o.getName().equals("DstreamParser") && o.isAlive() && !rgoOther.contains(o))
				return o;
		fail("no parser thread");
		return null;
	}

	private static void waitFor(String sWhat, BooleanSupplier oCondition) throws InterruptedException {
		// Up to 150 checks 100 ms apart, about 15 seconds, before failing with the awaited thing's
		// name.
		for (int ix = 0; ix < 150; ix++) {
			if (oCondition.getAsBoolean())
				return;
			Thread.sleep(100);
		}
		fail("timed out waiting for " + sWhat);
	}
}
