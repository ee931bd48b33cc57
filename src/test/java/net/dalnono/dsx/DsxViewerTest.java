package net.dalnono.dsx;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.dalnono.recorder.Recorder;

/**
 * The DSX viewer as a user runs it: its Main in its own process, working in a folder where the
 * command files are dropped; it reaches the recorder stand-in by the port-80 paths. DsxProbe
 * reports what its window shows.
 */
public class DsxViewerTest {
	private static Recorder oRec;

	@Rule
	public TemporaryFolder oFolder = new TemporaryFolder();

	private Process oProcess;
	private List<String> rgsOutput = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void startRecorder() throws Exception {
		oRec = Recorder.start();
	}

	@After
	public void stopDsx() throws Exception {
		if (oProcess != null) {
			oProcess.destroy();
			if (!oProcess.waitFor(10, TimeUnit.SECONDS))
				oProcess.destroyForcibly().waitFor();
		}
	}

	/** Starts DSX in the test's folder and waits for its first screen. */
	private void start() throws Exception {
		oProcess = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), DsxProbe.class.getName())
				.directory(oFolder.getRoot()).redirectErrorStream(true).start();
		Thread oReader = new Thread(() -> {
			try (BufferedReader o = new BufferedReader(new InputStreamReader(oProcess.getInputStream(), StandardCharsets.UTF_8))) {
				for (String s; (s = o.readLine()) != null; )
					rgsOutput.add(s);
			} catch (Exception e) {
				// process ended
			}
		});
		oReader.setDaemon(true);
		oReader.start();
		waitFor("DSX: LOGIN");
	}

	/** Puts a file into the folder whole, as DSX polls it meanwhile. */
	private File drop(String sName, String sLines) throws Exception {
		File oFile = new File(oFolder.getRoot(), sName);
		Files.move(Files.write(new File(oFolder.getRoot(), "part").toPath(), sLines.getBytes(StandardCharsets.UTF_8)),
				oFile.toPath(), StandardCopyOption.ATOMIC_MOVE);
		return oFile;
	}

	private void waitFor(String sLine) throws Exception {
		long lEnd = System.currentTimeMillis() + 60000;
		while (!rgsOutput.contains(sLine)) {
			if (System.currentTimeMillis() > lEnd)
				fail("no \"" + sLine + "\" in:\n" + String.join("\n", rgsOutput));
			Thread.sleep(200);
		}
	}

	@Test
	public void aLiveFileOpensLiveWithItsCameras() throws Exception {
		start();
		drop("DalnonoAuth.txt", "admin\nadmin\n");
		File oFile = drop("DVR1.txt", "1\n127.0.0.1\n1,2\n0\n0\n\n\n\n\n\n\n1\n");
		// the user's set holds cameras 1-4; only the file's cameras are loaded, and the first
		// one plays in the single view
		waitFor("DSX: LIVE streams=[1:image] buttons=[01 Front Door, 02 Parking Lot]");
		assertFalse(oFile.exists());
	}

	@Test
	public void aPlaybackFileOpensPlaybackAtItsTime() throws Exception {
		start();
		drop("DVR1.txt", "1\n127.0.0.1\n1\n0\n0\n\n\n\n\noperator\noperator\n1\n");
		waitFor("DSX: LIVE streams=[1:image] buttons=[01 Front Door]");
		// the polling starts again at DVR1.txt; the session goes on
		File oFile = drop("DVR1.txt", "2\n127.0.0.1,80\n2\n0\n0\n3/14/2026\n14:20:30\n3/14/2026\n15:00:00\n\n\n1\n");
		// the search time has no seconds
		waitFor("DSX: PLAYBACK cameras=[02 Parking Lot] at=2026-03-14 2:20 PM video=:image");
		assertFalse(oFile.exists());
	}

	@Test
	public void aBadCameraEntryEmptiesTheCameraList() throws Exception {
		start();
		drop("DVR1.txt", "1\n127.0.0.1\n1,two\n0\n0\n\n\n\n\nadmin\nadmin\n1\n");
		waitFor("DSX: LIVE streams=[] buttons=[]");
		Thread.sleep(2000);
		assertEquals("DSX: LIVE streams=[] buttons=[]", rgsOutput.stream().filter(s -> s.startsWith("DSX: ")).reduce((a, b) -> b).get());
	}
}
