/*
 * Fetches one page of report logs from the backend for a session and report, keeps the timestamps
 * of the neighbouring pages, and notifies observers. load replaces the whole page and reset
 * empties it; both set the loaded flag that observers check. setSession must run before load,
 * because the session is sent with the query.
 */
package net.dalnono.dview.utilities.report;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

/**
 * <p>
 * Model class for report logs
 * </p>
 */
public class ReportLogModel extends Observable {
	private Logger oLogger;

	private ReportLog rgoReportLog[];
	private String sTimestampPrev;
	private String sTimestampNext;

	private String sSess;
	private boolean fLoaded;

	public ReportLogModel() {
		oLogger = Logger.getLogger(getClass().getName());

		reset();
	}

	/**
	 * The query result is read as three slots: previous-page timestamp, next-page timestamp, and
	 * an array of entry maps. A null or empty timestamp is stored as null, meaning no page that
	 * way. A BackendException becomes an OfflineError; other failures, such as a
	 * DataCorruptionError from a malformed entry, propagate unchanged and no observer is notified.
	 */
	public void load(int bReport, String sTimestamp, int bNumReport) {
		try {
		    Store				oStore;
		    RDAServer			oServer;
		    Object				rgoResult[], rgoResult2[];

		    oStore = Store.getInstance();

		    oServer = (RDAServer)oStore.get("oServer");

		    rgoResult = (Object[])oServer.Query("report.getReports",
		    		new Object[] { sSess, bReport, sTimestamp, bNumReport });

		    sTimestampPrev = null;
		    if (rgoResult[0] != null && !((String)rgoResult[0]).equals("")) {
		    	sTimestampPrev = (String)rgoResult[0];
		    }

		    sTimestampNext = null;
		    if (rgoResult[1] != null && !((String)rgoResult[1]).equals("")) {
		    	sTimestampNext = (String)rgoResult[1];
		    }

		    rgoResult2 = (Object[])rgoResult[2];

		    rgoReportLog = new ReportLog[rgoResult2.length];
		    for (int ix = 0; ix < rgoResult2.length; ix++) {
		    	boolean			fPrev, fNext;

		    	rgoReportLog[ix] = new ReportLog((Map)rgoResult2[ix]);

		    	// Edge entries can navigate to the neighbouring page
		    	fPrev = false;
		    	fNext = false;
		    	// With a page size of 9 and a full page, entry 0 has prev only when an earlier
		    	// page exists and entry 8 has next only when a later one exists, while entries 1
		    	// to 8 have prev and 0 to 7 have next. A short page of 5 gives entry 4 no next,
		    	// since index 8 is never reached.
		    	if (ix == 0 && sTimestampPrev != null) fPrev = true;
		    	if (ix == (bNumReport - 1) && sTimestampNext != null) fNext = true;
		    	if (ix > 0) fPrev = true;
		    	if (ix < (rgoReportLog.length - 1)) fNext = true;

		    	rgoReportLog[ix].setPrev(fPrev);
		    	rgoReportLog[ix].setNext(fNext);
		    }

			// Observers are notified only once the whole page is built.
			fLoaded = true;
			setChanged();
			notifyObservers();
		} catch (BackendException e) {
			throw new OfflineError("Backend not available loading Reports", e);
		}
	}

	/**
	 * Called from the constructor too, when no observers are registered yet.
	 */
	public void reset() {
		sTimestampPrev = null;
		sTimestampNext = null;
		rgoReportLog = new ReportLog[0];

		fLoaded = false;
		setChanged();
		notifyObservers();
	}

	public	void setSession(String sSess) {
		this.sSess = sSess;
	}

	public boolean checkIsLoaded() {
		return fLoaded;
	}

	public ReportLog[] getList() {
		return rgoReportLog;
	}

	/**
	 * Throws if no entry on the current page has this id.
	 */
	public ReportLog getReportLog(int bID) throws Exception {
		for (int ix = 0; ix < rgoReportLog.length; ix++) {
			if (rgoReportLog[ix].getID() == bID) {
				return rgoReportLog[ix];
			}
		}

		throw new Exception("unknown event id-[" + bID + "]");
	}

	public String getPrevTimestamp() {
		return sTimestampPrev;
	}

	public String getNextTimestamp() {
		return sTimestampNext;
	}
}
