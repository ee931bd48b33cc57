/*
 * Drives the report section of Setup through the fixture. Each test presses commands, answers the
 * prompts they open, and checks both the views and the recorder's report and reportrun tables. The
 * fixture is rebuilt before every test and the report rows are copied first, so whatever a test
 * creates, renames or deletes is undone afterwards by putting the copies back. Run records have no
 * copy and are simply cleared.
 */
package net.dalnono.dview.setup;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.setup.report.CameraView;
import net.dalnono.dview.setup.report.DigitalInputView;
import net.dalnono.dview.setup.report.EmailView;
import net.dalnono.dview.setup.report.ListView;
import net.dalnono.dview.setup.report.MiscView;
import net.dalnono.dview.setup.report.ScheduleSummaryView;
import net.dalnono.dview.setup.report.ScheduleView;
import net.dalnono.dview.setup.report.TypeSummaryView;
import net.dalnono.dview.setup.report.TypeView;

/** Setup's report section (section-change-report) against the recorder stand-in. */
public class SetupReportTest {
	private SetupFixture f;
	/**
	 * Copies of the report rows taken before each test, each in a new LinkedHashMap. The tests
	 * read live row maps and expect commands to change them in place, so sharing the maps would
	 * carry those changes into the restore.
	 */
	private List<Map<String, Object>> rgoSaved = new ArrayList<Map<String, Object>>();

	@Before
	public void open() throws Exception {
		f = new SetupFixture();
		for (Map<String, Object> rgh : f.oRec.table("report"))
			rgoSaved.add(new LinkedHashMap<String, Object>(rgh));
		f.open("report");
	}

	@After
	public void close() throws Exception {
		ViewerDriver.closeAll();
		// The clear and the refill happen as one step while holding the recorder's monitor, after
		// the windows are closed.
		synchronized (f.oRec) {
			f.oRec.table("report").clear();
			f.oRec.table("report").addAll(rgoSaved);
			// reportrun has no saved copy, so it is emptied outright. The summary test adds rows
			// to it by running reports.
			f.oRec.table("reportrun").clear();
		}
	}

	/** Presses New, gives the name and returns the answer. */
	private String newReport(String sName) {
		// New takes two answers: the name prompt, then the result message. That message's text is
		// returned, such as Created, or Failed plus a reason for an empty name.
		f.press("new");
		f.answer("OK", sName);
		String s = f.answer("OK");
		f.idle();
		return s;
	}

	private String press(String sCommand) {
		// For commands that end in a single message box, whose text is returned once f.idle has
		// been awaited.
		f.press(sCommand);
		String s = f.answer("OK");
		f.idle();
		return s;
	}

	@Test
	public void newAlarmReportIsSavedRenamedRestoredAndDeleted() {
		assertEquals("Created", newReport("Lobby Alarms"));
		ListView l = f.view(ListView.class);
		assertEquals("Lobby Alarms", l.getReport());
		Object bID = f.row("report", "sName", "Lobby Alarms").get("bID");

		// the alarm type brings the input and misc views, and hides the summary options
		f.press("change-type-alarm");
		f.idle();
		assertTrue(f.view(DigitalInputView.class).isVisible());
		assertTrue(f.view(CameraView.class).isVisible());
		assertFalse(f.view(TypeSummaryView.class).isVisible());

		DigitalInputView i = f.view(DigitalInputView.class);
		EmailView e = f.view(EmailView.class);
		f.onEdt(() -> {
			f.view(CameraView.class).setCameras("2,4");
			i.setDevice("Capture Card 1");
			i.setInput("2,3");
			f.view(MiscView.class).setDelay(30);
			e.setEmail1("ops@example.com");
			e.setMinimalText(true);
			// setSchedule can throw a checked exception, which this lambda cannot pass on, so it
			// is rewrapped as an AssertionError.
			try {
				f.view(ScheduleView.class).setSchedule("SA,60,120,1");
			} catch (Exception x) {
				throw new AssertionError(x);
			}
		});
		assertEquals("Saved", press("command-save"));
		Map<String, Object> rgh = f.row("report", "bID", bID);
		// 0x200 is the type stored after choosing the alarm type. The cameras land in sUser1, the
		// inputs in sUser2 and the delay in bUser4.
		assertEquals(0x200, rgh.get("bType"));
		assertEquals("2,4", rgh.get("sUser1"));
		assertEquals("2,3", rgh.get("sUser2"));
		assertEquals(2, rgh.get("bUser3"));
		assertEquals(30, rgh.get("bUser4"));
		assertEquals("SA,60,120,1", rgh.get("sSchedule"));
		assertEquals("ops@example.com", rgh.get("sEmail1"));
		assertEquals(true, rgh.get("fMinimalText"));

		// restore brings back what is stored; default clears the views
		f.onEdt(() -> e.setEmail1("typo@example"));
		f.press("command-restore");
		f.idle();
		assertEquals("ops@example.com", e.getEmail1());
		assertEquals("2,3", i.getInput());
		// Default empties the email and puts the type back to Camera Activity. The restore that
		// follows brings the saved alarm settings back before the rename.
		f.press("command-default");
		f.idle();
		assertEquals("", e.getEmail1());
		assertEquals("Camera Activity", f.view(TypeView.class).getType());
		f.press("command-restore");
		f.idle();

		f.press("rename");
		f.answer("OK", "Lobby Inputs");
		assertEquals("Renamed", f.answer("OK"));
		f.idle();
		assertEquals("Lobby Inputs", f.row("report", "bID", bID).get("sName"));

		// closing the prompt with its close box keeps the report
		f.press("delete");
		f.close();
		f.idle();
		assertNotNull(f.row("report", "bID", bID));
		f.press("delete");
		// Yes confirms, and the next message then reports Deleted.
		f.answer("Yes");
		assertEquals("Deleted", f.answer("OK"));
		f.idle();
		assertNull(f.row("report", "bID", bID));
		// After deletion the list shows some other entry; only the deleted name is ruled out.
		assertNotEquals("Lobby Inputs", l.getReport());
	}

	@Test
	public void aReportWithoutNameIsRefused() {
		int bCount = f.oRec.table("report").size();
		// An empty name gets Failed with the reason on the next line, and the table keeps the size
		// counted before.
		assertEquals("Failed\nA report needs a name.", newReport(""));
		assertEquals(bCount, f.oRec.table("report").size());
	}

	@Test
	public void summaryReportRunsNowAndOverARangeAndItsLastRunIsReset() {
		f.press("change-type-summary");
		f.idle();
		assertTrue(f.view(ScheduleSummaryView.class).isVisible());
		// New is pressed while the shown report has an unsaved type change, so three answers are
		// needed here instead of the two newReport handles.
		f.press("new");
		f.answer("OK", "Weekly Summary");
		// the report shown was turned into a summary: that change is not kept
		assertEquals("Save Changes?", f.answer("No"));
		assertEquals("Created", f.answer("OK"));
		f.idle();
		Map<String, Object> rgh = f.row("report", "sName", "Weekly Summary");
		assertEquals(0x1, rgh.get("bType"));
		Object bID = rgh.get("bID");

		assertEquals("Success", press("run-report-now"));
		// Running now adds one reportrun row for this bID. The range run below adds a second, and
		// the refused reversed range adds none, hence the later count of 2.
		assertEquals(1, f.oRec.rows("reportrun", "bReport", bID).length);

		ScheduleSummaryView s = f.view(ScheduleSummaryView.class);
		f.onEdt(() -> {
			s.setRunFrom("20240501000000");
			s.setRunTo("20240502000000");
		});
		assertEquals("Success", press("run-report-range"));
		// A successful range run writes the range's end into sUser2 of the same row map fetched
		// earlier.
		assertEquals("20240502000000", rgh.get("sUser2"));

		// a range that ends before it starts is refused
		f.onEdt(() -> s.setRunFrom("20240503000000"));
		assertEquals("Failed", press("run-report-range"));
		assertEquals(2, f.oRec.rows("reportrun", "bReport", bID).length);

		// Reset copies the value typed into the last-run field into sUser2.
		f.onEdt(() -> s.setLastRun("20240101000000"));
		assertEquals("Success", press("reset-last-run"));
		assertEquals("20240101000000", rgh.get("sUser2"));
	}
}
