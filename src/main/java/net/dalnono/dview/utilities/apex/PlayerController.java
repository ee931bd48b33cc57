package net.dalnono.dview.utilities.apex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.common.DController;

/**
 * primary responsibilites:
 * - lifecycle
 * - display of the player view and its files
 */
class PlayerController extends DController
    implements Observer, ActionListener {
  private AuthModel oAuthModel;
  private ApexLogModel oApexLogModel;
  private PlayerView oView;
  private GeneralModel oGeneralModel;

  public PlayerController (GeneralModel oGeneralModel, AuthModel oAuthModel,
      ApexLogModel oApexLogModel, PlayerView oView) {
    // save model references
    this.oGeneralModel = oGeneralModel;
    this.oAuthModel = oAuthModel;
    this.oApexLogModel = oApexLogModel;
    // save view reference
    this.oView = oView;
  }

  // controller
  
  public JPanel getView () {
    return oView;
  }

  /**
   * The player view is reset after the listeners attach, so earlier frames are dropped every time
   * the utility is activated.
   */
  public void activate () {
    // turn on general update notifier
    oGeneralModel.addObserver(this);
    // watch for backend model updates
    oApexLogModel.addObserver(this);
    // listen for view events
    oView.addActionListener(this);
    // initialize
    update(oAuthModel, null);
		// release any existing memory usage
    oView.reset();
  }

  public void setServer (String sServer) {
		oView.setServer(sServer);
	}

  /**
   * Auth is held by the view, not by this controller.
   */
  public void setAuth (String sSess, String sUser, String sPass) {
		oView.setAuth(sSess, sUser, sPass);
	}
  
  /**
   * The view is reset and its memory released before disabling, then all listeners are detached.
   */
  public void deactivate () {
    // reset the view
    oView.reset();
		// release any existing memory usage
    oView.releaseMemory();
    // turn off controller
    this.setEnabled(false);
    // turn off general update notifier
    oGeneralModel.deleteObserver(this);
    // stop watching for backend model updates
    oApexLogModel.deleteObserver(this);
    // stop listening for view events
    oView.removeActionListener(this);
  }

  // observer
  
  public void update (Observable oObj, Object oArg) {
    // Disabled when nothing is loaded or the page is empty; only setApexLog enables it again.
    if (oObj == oApexLogModel) {
			// if we don't have valid data
			if (!oApexLogModel.checkIsLoaded() || oApexLogModel.getList().length == 0) {
				this.setEnabled(false);
			}
    }
    else if (oObj == oGeneralModel) {
			oView.setSerialAndName(oGeneralModel.getSerial(), oGeneralModel.getName());
		}
  }

  // actionlistener

  public void actionPerformed (ActionEvent evt) {
		// grab command
		String sCommand = evt.getActionCommand();
		// split command into parts
		String[] rgs = sCommand.split("-");
		// behavior based on command
		if (rgs[0].equals("select") && rgs[1].equals("file")) {
			// "select-file-<n>" passes index n to the view; a non-numeric n throws
			// NumberFormatException.
			oView.setFile(Integer.parseInt(rgs[2]));
		}
  }

  // public
  
  public void setApexLog (ApexLog oApexLog) {
		// set the data
		oView.setFiles(oApexLog.getFiles());
		// Files and overlay are set before enabling, and file 0 is selected even when the entry
		// has no files.
		oView.setOverlay(oApexLog.getInfo());
		// enable maybe
    if (!oView.isEnabled())
			this.setEnabled(true);
		// set to first
		oView.setFile(0);
  }
    
  /**
   * Enabled state lives only on the view.
   */
  public void setEnabled (boolean fEnable) {
    oView.setEnabled(fEnable);
  }   
}
