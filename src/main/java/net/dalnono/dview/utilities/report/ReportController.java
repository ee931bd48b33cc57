/*
 * Coordinates the report browsing screen. It builds the search, preview and player controllers
 * with their views, places the views into the report panel, and reacts to the action commands they
 * raise. A search or page step takes a timestamp from the search or preview controller and asks
 * the shared ReportLogModel to load a page of logs for the selected report. Selecting an entry by
 * id passes the matching log to the player. It observes the auth model to copy the session into
 * the log model, and observes the log model to report failures or empty results; activate must run
 * before any events flow, and deactivate undoes it.
 */
package net.dalnono.dview.utilities.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.Report;
import net.dalnono.dview.backend.config.ReportModel;
import net.dalnono.dview.common.DController;

public class ReportController extends DController
					implements Observer, ActionListener {
	/**
	 * Page size: how many report logs each load requests, passed to the preview view and
	 * controller so all of them agree on the page length.
	 */
	private	int						bNumReport = 9;
	
	private	AuthModel					oAuthModel;
	private	ReportLogModel				oReportLogModel;
	private SearchController			oSearchController;
	private	PreviewController			oPreviewController;
	private	PlayerController			oPlayerController;

	private	ReportView					oView;
	private SearchView					oSearchView;
	private PreviewView					oPreviewView;
	private PlayerView					oPlayerView;

	private	Logger						oLogger;

	public ReportController(GeneralModel oGeneralModel,
							AuthModel oAuthModel, ReportModel oReportModel,
							DtimeModel oDtimeModel, ReportView oView) {
		oLogger = Logger.getLogger(getClass().getName());

		this.oAuthModel = oAuthModel;
		this.oView = oView;

		// This one log model is shared by this controller and the preview and player controllers,
		// so a load triggered here updates all of them.
		oReportLogModel = new ReportLogModel();
		oSearchView = new SearchView();
		oSearchController = new SearchController(oReportModel, oSearchView);
		oPreviewView = new PreviewView(oDtimeModel, bNumReport);
		oPreviewController = new PreviewController(oAuthModel, oReportLogModel,
				oPreviewView, bNumReport);
		oPlayerView = new PlayerView();
		oPlayerController = new PlayerController(oGeneralModel, oAuthModel,
				oReportLogModel, oPlayerView);

		oView.addSearchView(oSearchView);
		oView.addPreviewView(oPreviewView);
		oView.addPlayerView(oPlayerView);
	}

	public JPanel getView() {
		return oView;
	}

	public void activate() {
		oAuthModel.addObserver(this);
		oReportLogModel.addObserver(this);

		oSearchController.addActionListener(this);
		oPreviewController.addActionListener(this);
		oPlayerController.addActionListener(this);

		// Calling update directly copies the session at once if auth is already loaded, before the
		// sub-controllers start and a search can be raised.
		update(oAuthModel, null);

		oSearchController.activate();
		oPreviewController.activate();
		oPlayerController.activate();
	}

	public void deactivate() {
		// Sub-controllers stop in the reverse order of activate, before this controller's own
		// observers and listeners are removed.
		oPlayerController.deactivate();
		oPreviewController.deactivate();
		oSearchController.deactivate();

		oAuthModel.deleteObserver(this);
		oReportLogModel.deleteObserver(this);

		oSearchController.removeActionListener(this);
		oPreviewController.removeActionListener(this);
		oPlayerController.removeActionListener(this);
	}

	public void update(Observable oObj, Object oArg) {
		if (oObj == oAuthModel) {
			if (oAuthModel.checkIsLoaded()) {
				oReportLogModel.setSession(oAuthModel.getSession());
			}
		} else if (oObj == oReportLogModel) {
			// Any notification while the model is not loaded, which is the state reset leaves, is
			// reported as a failed search.
			if (!oReportLogModel.checkIsLoaded()) {
				String		sMsg = "An error occurred while performing " +
						"your search. Please try again.\n";
				sMsg += "If this problem persists, " +
						"please contact Acme Support at 555-010-0100.";

				oView.showError(sMsg);
			} else {
				// An empty page clears the player and shows an info message; a non-empty page
				// needs nothing here, because loadReportLogs selects an entry.
				if (oReportLogModel.getList().length == 0) {
					String		sMsg = "No reports found";

					oPlayerView.reset();
					oView.showMessage(sMsg);
				}
			}
		}
	}

	public void actionPerformed(ActionEvent evt) {
		String		sCommand = evt.getActionCommand();
		// Hyphen split lets a command such as "select-report-42" give the parts "select", "report"
		// and "42", so the id parsed below is 42.
		String		rgs[] = sCommand.split("-");

		if (sCommand.equals("perform-search")) {
			loadReportLogs(oSearchController.getTimestamp(), true);
		} else if (sCommand.equals("navigate-page-prev")) {
			// Paging back passes false so that the last entry of the earlier page is selected,
			// continuing the backward walk; a new search and the next page select the first entry.
			loadReportLogs(oPreviewController.getTimestampPrev(), false);
		} else if (sCommand.equals("navigate-page-next")) {
			loadReportLogs(oPreviewController.getTimestampNext(), true);
		} else if (sCommand.equals("navigate-event-prev")) {
			oPreviewController.selectPrev();
		} else if (sCommand.equals("navigate-event-next")) {
			oPreviewController.selectNext();
		} else if (rgs[0].equals("select") && rgs[1].equals("report")) {
			int					bReport = Integer.parseInt(rgs[2]);
			ReportLog			rgoReportLog[];

			rgoReportLog = oReportLogModel.getList();
			// Linear search by id; if no loaded log matches, the player keeps what it had.
			for (int ix = 0; ix < rgoReportLog.length; ix++) {
				if (rgoReportLog[ix].getID() == bReport) {
					oPlayerController.setReportLog(rgoReportLog[ix]);

					break;
				}
			}
		}
	}

	/**
	 * Loads a page for the report chosen in the search view, starting at sTimestamp. Any
	 * exception, such as the one getReport throws or an OfflineError from the model, is logged and
	 * shown in an error dialog with its text rather than passed to the caller.
	 */
	public void loadReportLogs(String sTimestamp, boolean fFirst) {
		try {
			Report		oReport;

			oReport = oSearchController.getReport();
			oReportLogModel.load(oReport.getID(), sTimestamp, bNumReport);
			if (fFirst) {
				oPreviewController.selectFirst();
			} else {
				oPreviewController.selectLast();
			}
		} catch (Exception e) {
			oLogger.info("Error loading report log list [" + e.toString() + "]");

			String		sMsg = "An error occurred while performing " +
					"your search. Please try again.\n";
			sMsg += "If this problem persists, " +
					"please contact Acme Support at 555-010-0100.\n\n";
			sMsg += "Error (" + e.toString() + ")";

			oView.showError(sMsg);
		}
	}
}
