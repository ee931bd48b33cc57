package net.dalnono.dview.utilities.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;

/**
 * Controller for the alerts viewing applet. This controller updates various
 * parts of the view and throws actions occurred.
 */
public class PreviewController extends DController implements Observer,ActionListener {
	/** previous timestamp for navigating */
	private String sTimestampPrev;
	
	/** next timestamp for navigating */
	private String sTimestampNext;
	
	/** server URL */
	private String sServer;
	
	/** authentication model */
	private AuthModel oAuthModel;
	
	/** report log model */
	private ReportLogModel oReportLogModel;
	
	/** PreviewView object for the controller */
	private PreviewView oView;

	/**
	 * Creates the PreviewController while initializing the members
	 * to the passed arguments.
	 * 
	 * @param oAuthModel authentication model
	 * @param oReportLogModel report log model
	 * @param oView PreviewView object
	 * @param bNumReport number of report logs to preview
	 */
	public PreviewController(AuthModel oAuthModel,ReportLogModel oReportLogModel,PreviewView oView,final int bNumReport) {
		super();
		this.oAuthModel = oAuthModel;
		this.oReportLogModel = oReportLogModel;
		this.oView = oView;
	}

	/** {@inheritDoc} */
	public JPanel getView() { return oView; }

	/** {@inheritDoc} */
	public void activate() {
		oReportLogModel.addObserver(this);
		oView.addActionListener(this);

		Store oStore = Store.getInstance();
		// The session is appended per update rather than here, because update only proceeds once
		// the auth model is loaded.
		sServer = (String)oStore.get("sServerPlayback");
		reset();
	}
	
	/** {@inheritDoc} */
	public void deactivate() {
		oView.releaseMemory();
		oReportLogModel.deleteObserver(this);
		oView.removeActionListener(this);
	}

	/**
	 * Resets the view and the fields holding the next and previous timestamps
	 */
	private void reset() {
		sTimestampPrev = null;
		// Null means no page in that direction, and the getters report that until the next update.
		sTimestampNext = null;
		oView.reset();
	}
	
	/**
	 * {@inheritDoc}
	 * Throws an action event depending on the actual event
	 * 
	 * @param evt actual event to make action for
	 */
	public void actionPerformed(ActionEvent evt) {
		String sCommand = evt.getActionCommand();
		String[] rgs = sCommand.split("-");
		if (rgs[0].equals("select")) {
			if (rgs[1].equals("report")) {
				int bReport = Integer.parseInt(rgs[2]);
				// Empty slots carry ID 0. Their clicks are swallowed and never passed to
				// throwAction.
				if (bReport == 0)
					return;
				oView.setSelected(bReport);
			}
		}
		// Every other command, such as "navigate-page-prev", is forwarded unchanged.
		throwAction(sCommand);
	}
	
	/**
	 * Detects if the change caused is caused by the reports model and updates
	 * the view with the changes applied.
	 * 
	 * @param oObj observable subject that caused the update
	 * @param oArg update object sent by callee
	 */
	public void update(Observable oObj,Object oArg) {
		// The source of the update is not checked. Nothing happens until both the report log model
		// and the auth model are loaded.
		if (oReportLogModel.checkIsLoaded() == false)
			return;
		else if (oAuthModel.checkIsLoaded() == false)
			return;
		// reset clears every slot and disables both navigation buttons. Only non-null timestamps
		// enable them again.
		reset();
		sTimestampPrev = oReportLogModel.getPrevTimestamp();
		if (sTimestampPrev != null)
			oView.enablePrevTimestamp(true);
		sTimestampNext = oReportLogModel.getNextTimestamp();
		if (sTimestampNext != null)
			oView.enableNextTimestamp(true);

		String sServerPreview = sServer + "/?cmd=fetch&session="+oAuthModel.getSession()+"&type=preview&file=";
		ReportLog[] rgoReportLog = oReportLogModel.getList();
		// The list must not be longer than the number of preview buttons. Slots beyond the list
		// stay cleared with ID 0.
		for (int ix=0;ix<rgoReportLog.length;ix++)
			oView.setReportLog(ix,sServerPreview,rgoReportLog[ix]);
	}
	
	/**
	 * Selects the first alert on the preview
	 */
	public void selectFirst() {
		oView.selectFirst();
	}

	/**
	 * Selects the previous alert on the preview
	 */
	public void selectPrev() {
		oView.selectPrev();
	}
	
	/**
	 * Selects the next alert on the preview
	 */
	public void selectNext() {
		oView.selectNext();
	}

	/**
	 * Selects the last alert on the preview
	 */
	public void selectLast() {
		oView.selectLast();
	}
	
	/**
	 * Returns the timestamp for fetching the previous page
	 * 
	 * @return timestamp of previous page, null if no previous page
	 */
	public String getTimestampPrev() { return sTimestampPrev; }
	
	/**
	 * Returns the timestamp for fetching the next page
	 * 
	 * @return timestamp of next page, null if no next page
	 */
	public String getTimestampNext() { return sTimestampNext; }
}
