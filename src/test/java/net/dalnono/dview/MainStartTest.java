/*
 * Runs Main in a child JVM on this test's class path, with DialogPresser as the main class and
 * Main's name as its first argument, and checks the exit code and combined output of three starts:
 * no arguments, eView on an unlicensed recorder, and an unreachable server. The Recorder is
 * started once for the class so that localhost answers.
 */
package net.dalnono.dview;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import net.dalnono.recorder.Recorder;

/** The Full Viewer's Main started as a user starts it, in its own process. */
public class MainStartTest {
	@BeforeClass
	public static void startRecorder() throws Exception {
		Recorder.start();
	}

	/**
	 * Returns the exit code as text and the output as UTF-8; merging the error stream puts
	 * messages from both streams in one string, and the child must end within 60 seconds.
	 */
	private static String[] run(String... args) throws Exception {
		List<String> rgsCmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), DialogPresser.class.getName(), Main.class.getName()));
		rgsCmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(rgsCmd).redirectErrorStream(true).start();
		assertTrue("Main did not end", p.waitFor(60, TimeUnit.SECONDS));
		return new String[] { String.valueOf(p.exitValue()), new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8) };
	}

	@Test
	public void withoutServerItPrintsItsUsage() throws Exception {
		// With no arguments Main prints its usage and exits with 0.
		String[] rgs = run();
		assertEquals("0", rgs[0]);
		assertTrue(rgs[1], rgs[1].contains("Usage: dview --server="));
	}

	@Test
	public void eviewOnAnUnlicensedRecorderExitsNotAuthorized() throws Exception {
		// Asking for eView against a recorder without a license must exit with 1 and print both
		// messages.
		String[] rgs = run("--server=localhost", "--direct", "--eview");
		assertEquals("1", rgs[0]);
		assertTrue(rgs[1], rgs[1].contains("eView is not authorized to run!"));
		assertTrue(rgs[1], rgs[1].contains("Enterprise Viewer has not been properly licensed"));
	}

	@Test
	public void withNoRecorderReachableItShowsUnableToStart() throws Exception {
		// the stand-in listens on 127.0.0.1 only: nothing answers on this other loopback address
		String[] rgs = run("--server=127.0.0.2", "--direct");
		assertEquals("1", rgs[0]);
		assertTrue(rgs[1], rgs[1].contains("DIALOG: Fatal Error: Unable to start the Examplesoft Full Viewer!"));
	}
}
