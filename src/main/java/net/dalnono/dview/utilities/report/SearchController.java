/*
 * Runs the search panel. It fills the report list from the report model, sets the hour, minute and
 * AM/PM pickers to the current time, and keeps a clock label updated every second. It passes
 * "perform-search" on to its own listeners. The parent controller then reads getTimestamp and
 * getReport to run the query.
 */
package net.dalnono.dview.utilities.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

import net.dalnono.dview.backend.config.Report;
import net.dalnono.dview.backend.config.ReportModel;
import net.dalnono.dview.common.DController;

public class SearchController extends DController
							implements Observer, ActionListener {
	private Timer						oTimer;
	private TimerTask					oTask;

	private ReportModel					oReportModel;
	private SearchView					oView;

	public SearchController(ReportModel oReportModel, SearchView oView) {
		this.oReportModel = oReportModel;
		this.oView = oView;
	}

	public JPanel getView() {
		return oView;
	}

	public void activate() {
		oReportModel.addObserver(this);
		oView.addActionListener(this);

		update(oReportModel, null);

		// A new Timer is made on each activate, since a cancelled Timer cannot be scheduled again;
		// deactivate cancels both task and timer.
		oTimer = new Timer("SearchClock");

		oTask = new DUpdateTimeTask();
		oTimer.schedule(oTask, 0, 1000);

		Calendar				cal;

		cal = Calendar.getInstance();
		// Calendar.HOUR gives 0 to 11, so midnight and noon show as 12 in the 12-hour picker.
		int bHour = cal.get(Calendar.HOUR);
		if (bHour == 0) bHour = 12;
		int bMinute = cal.get(Calendar.MINUTE);
		int bTOD = cal.get(Calendar.AM_PM);

		oView.setHour(bHour);
		oView.setMinute(bMinute);
		oView.setTOD(bTOD);
	}

	public void deactivate() {
		oTask.cancel();
		oTimer.cancel();

		oReportModel.deleteObserver(this);
		oView.removeActionListener(this);
	}

	/**
	 * Converts the pickers to the fourteen-digit timestamp with seconds fixed at 0. Calendar
	 * months start at 0, hence the +1; 12 AM gives hour 00, 3 PM gives 15, and 12 PM stays 12.
	 */
	public String getTimestamp() {
		Calendar			oCal;
		int					bYear, bMonth, bDay, bHour, bMinute, bSecond;
		int					bTOD;

		oCal = oView.getDate();

		bYear = oCal.get(Calendar.YEAR);
		bMonth = oCal.get(Calendar.MONTH) + 1;
		bDay = oCal.get(Calendar.DAY_OF_MONTH);

		bHour = oView.getHour();
		bMinute = oView.getMinute();
		bSecond = 0;
		bTOD = oView.getTOD();
		if (bTOD == Calendar.PM && bHour != 12) {
			bHour += 12;
		} else if (bTOD == Calendar.AM && bHour == 12) {
			bHour = 0;
		}

		return String.format("%04d%02d%02d%02d%02d%02d",
				bYear, bMonth, bDay, bHour, bMinute, bSecond);
	}

	/**
	 * Whatever the report model throws for the selected name reaches the caller.
	 */
	public Report getReport() throws Exception {
		return oReportModel.getReport(oView.getReport());
	}

	/**
	 * Any notification from the report model reloads the whole list from getListNameNoSummary.
	 */
	public void update(Observable oObj, Object oArg) {
		oView.setReportList(oReportModel.getListNameNoSummary());
	}

	public void actionPerformed(ActionEvent evt) {
		String				sCommand = evt.getActionCommand();

		// Other commands from the view are ignored.
		if (sCommand.equals("perform-search")) {
			throwAction(sCommand);
		}
	}

	/**
	 * Runs on the timer's own thread, not the Swing event thread, and formats the current time in
	 * the default locale's medium time style.
	 */
	class DUpdateTimeTask extends TimerTask {
		public void run() {
			oView.updateTime(DateFormat.getTimeInstance(
					DateFormat.MEDIUM).format(new Date()));
		}
	}
}
