package net.dalnono.dview.utilities.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;

/**
 * Controller for the alert player screen.
 */
class PlayerController extends DController implements Observer,ActionListener {
	/** general model */
	private GeneralModel oGeneralModel;

	/** authorization model */
	private AuthModel oAuthModel;

	/** report log model */
	private ReportLogModel oReportLogModel;

	/** PlayerView object */
	private PlayerView oView;

	/**
	 * Creates the PlayerController while initializing the members to
	 * the arguments.
	 */
	public PlayerController(GeneralModel oGeneralModel,
			AuthModel oAuthModel,
			ReportLogModel oReportLogModel,
			PlayerView oView) {
		super();
		this.oAuthModel = oAuthModel;
		this.oReportLogModel = oReportLogModel;
		this.oGeneralModel = oGeneralModel;
		this.oView = oView;
	}

	/** {@inheritDoc} */
	public JPanel getView() { return oView; }

	/** {@inheritDoc} */
	public void activate() {
		oGeneralModel.addObserver(this);
		oReportLogModel.addObserver(this);
		
		oView.addActionListener(this);
		
		// The general model may not notify again, so this pushes the current serial and name into
		// the view right away.
		update(oGeneralModel,null);
		Store oStore = Store.getInstance();
		String sServer = (String)oStore.get("sServerPlayback");
		sServer += "?cmd=fetch";
		if (oAuthModel.checkIsLoaded())
			sServer += "&session="+oAuthModel.getSession();
		sServer += "&file=";
		oView.setServer(sServer);
		// Runs after setServer so that the view starts from the placeholder with the new server in
		// place.
		oView.reset();
	}
	
	/** {@inheritDoc} */
	public void deactivate() {
		setEnabled(false);
		oView.reset();
		// Must follow reset. reset reloads the placeholder when it is null, so running these in
		// the other order would load it again.
		oView.releaseMemory();
		
		oGeneralModel.deleteObserver(this);
		oReportLogModel.deleteObserver(this);
		oView.removeActionListener(this);
	}

	/**
	 * Updates the view depending on the observable subject
	 * 
	 * @param oObj observable subject
	 * @param oArg update object
	 */
	public void update(Observable oObj,Object oArg) {
		// This branch only ever disables the view. Enabling happens only through setReportLog.
		if (oObj == oReportLogModel) {
			if (oReportLogModel.checkIsLoaded() == false) {
				setEnabled(false);
				return;
			}
			if (oReportLogModel.getList().length == 0) {
				setEnabled(false);
				return;
			}
		}
		else if (oObj == oGeneralModel) {
			oView.setSerialAndName(oGeneralModel.getSerial(),oGeneralModel.getName());
		}
	}
	
	/**
	 * {@inheritDoc}
	 * Makes action corresponding to the triggered event
	 * 
	 * @param evt ActionEvent corresponding to the triggered event
	 */
	public void actionPerformed(ActionEvent evt) {
		String sCommand = evt.getActionCommand();
		// Expects "select-file-N", where N is a button index. The last index shows the overlay.
		String[] rgs = sCommand.split("-");
		if (rgs[0].equals("select")) {
			if (rgs[1].equals("file")) {
				oView.setFile(Integer.parseInt(rgs[2]));
				return;
			}
		}
	}
	
	/**
	 * Sets the report log to preview
	 * 
	 * @param oReportLog The ReportLog corresponding to the report log
	 */
	public void setReportLog(ReportLog oReportLog) {
		oView.setFiles(oReportLog.getFiles());
		oView.setOverlay(oReportLog.getOverlay());
		if (oView.isEnabled() == false)
			setEnabled(true);
		// With no files there is one button, and index 0 is the overlay slot. In that case the
		// overlay text is shown instead of an image.
		oView.setFile(0);
	}
	
	/**
	 * Sets the control enabled or disabled
	 * 
	 * @param fEnable enable or disable control
	 */
	public void setEnabled(boolean fEnable) {
		oView.setEnabled(fEnable);
	}

}
