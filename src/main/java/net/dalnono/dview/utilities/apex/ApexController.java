package net.dalnono.dview.utilities.apex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.live.DvrChangeDialog;

/**
 * Coordinates the search, preview and player sub-controllers over one shared ApexLogModel and
 * routes their action commands.
 */
public class ApexController extends DController
		implements Observer, ActionListener {
  // model pieces
  private int bNumTicket = 9;
  private AuthModel oAuthModel;
  private ApexLogModel oApexLogModel;
  private SetModel oSetModel;
  private ServerAuthModel oServerAuthModel;
	// sub-controllers
  private SearchController oSearchController;
  private PreviewController oPreviewController;
  private PlayerController oPlayerController;
	// view pieces
  private ApexView oView;
  private SearchView oSearchView;
  private PreviewView oPreviewView;
  private PlayerView oPlayerView;
  private DvrChangeDialog oDvrChangeDialog;
	// r&d
  private boolean fEview;
  private Logger oLogger = Logger.getLogger(this.getClass().getName());
	// internal
  private int bSerialCurr;

  /**
   * bNumTicket goes to both PreviewView and PreviewController so the page they show matches the
   * page size passed to load.
   */
  public ApexController(GeneralModel oGeneralModel,
      AuthModel oAuthModel, ApexView oView, SetModel oSetModel, 
      ServerAuthModel oServerAuthModel) {
    // models
    this.oAuthModel = oAuthModel;
    this.oSetModel = oSetModel;
    this.oServerAuthModel = oServerAuthModel;
    // view
    this.oView = oView;
    // update
    oAuthModel.addObserver(this);
    // sub controllers' models
    oApexLogModel = new ApexLogModel();
    // sub controllers' view pieces
    oSearchView = new SearchView();
    oSearchController = new SearchController(oSearchView);
    oPreviewView = new PreviewView(bNumTicket);
    oPreviewController = new 
      PreviewController(oAuthModel, oApexLogModel, oPreviewView, bNumTicket);
    oPlayerView = new PlayerView();
    oPlayerController = new 
      PlayerController(oGeneralModel, oAuthModel, oApexLogModel, oPlayerView);
		// r&d
    fEview = ((Boolean)Store.getInstance().get("fEview")).booleanValue();
    oDvrChangeDialog = new DvrChangeDialog(oView, true, oAuthModel, oServerAuthModel);
		// load pieces into view
    oView.addSearchView(oSearchView);
    oView.addPreviewView(oPreviewView);
    oView.addPlayerView(oPlayerView);
		// internal
    bSerialCurr = -1;
		// force initial server connection
		if (!fEview)
			setupSerialConnection(oAuthModel.getSerial());
  }

  // controller
  
  public JPanel getView () {
    return oView;
  }

  /**
   * Listeners are attached before update(oAuthModel, null), so the current session reaches every
   * sub-controller before any of them activates.
   */
  public void activate () {
    // watch for backend model updates
    oApexLogModel.addObserver(this);
    // listen for search events
    oSearchController.addActionListener(this);
    // listen for page events
    oPreviewController.addActionListener(this);
    // listen for preview events
    oPlayerController.addActionListener(this);
		// initialize
    update(oAuthModel, null);
    // activate all sub-controllers
    oSearchController.activate();
    oPreviewController.activate();
    oPlayerController.activate();
  }

  /**
   * Sub-controllers are deactivated in the reverse of their activation order.
   */
  public void deactivate () {
    // deactivate all sub-controllers
    oPlayerController.deactivate();
    oPreviewController.deactivate();
    oSearchController.deactivate();
		// reset our backend model
    oApexLogModel.reset();
		// garbage collect
		Runtime.getRuntime().gc();
		// stop listening for updates
    oApexLogModel.deleteObserver(this);
    // stop listening for search events
    oSearchController.removeActionListener(this);
    // stop listening for page events
    oPreviewController.removeActionListener(this);
    // stop listening for preview events
    oPlayerController.removeActionListener(this);
  }

  // observer
  
  public void update (Observable oObj, Object oArg) {
    if (oObj == oAuthModel) {
      // Auth is pushed only once the auth model has loaded; before that the sub-controllers keep
      // whatever auth they had.
      if (oAuthModel.checkIsLoaded()
          && (bSerialCurr == -1 || bSerialCurr == oAuthModel.getSerial())) {
        oApexLogModel.setAuth(oAuthModel.getSession(), null, null);
				oPreviewController.setAuth(oAuthModel.getSession(), null, null);
				oPlayerController.setAuth(oAuthModel.getSession(), null, null);
      }
    }
    // apexlog
    else if (oObj == oApexLogModel) {
			// if we have updated
      if (oApexLogModel.checkIsLoaded()) {
				// if no tickets found, tell user
        if (oApexLogModel.getList().length == 0) {
					String sMsg = "No tickets found";
          // remove stale images
          oPlayerView.reset();
          // show message
          oView.showMessage(sMsg);
        }
      }
    }
  }
  
  /**
   * On the logged-in serial the existing session is reused; any other serial gets name and
   * password instead. Preview and player use the playback server, while ticket queries use the
   * backend server.
   */
  public void setupSerialConnection (int bSerial) {
    //set connection for APEX searches
		if (oAuthModel.getSerial() == bSerial) {
      oApexLogModel.setAuth(oAuthModel.getSession(), null, null);
      oPreviewController.setAuth(oAuthModel.getSession(), null, null);
      oPlayerController.setAuth(oAuthModel.getSession(), null, null);
		} else {
      oApexLogModel.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
      oPreviewController.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
      oPlayerController.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
		}
    oPreviewController.setServer(oSetModel.whichServerString(bSerial, 
					SetModel.TYPE_PLAYBACK));
    oPlayerController.setServer(oSetModel.whichServerString(bSerial, 
					SetModel.TYPE_PLAYBACK));
    oApexLogModel.setServer(oSetModel.whichServerString(bSerial, 
					SetModel.TYPE_BACKEND));

		bSerialCurr = bSerial;
	}

  /**
   * Commands are split on "-", so "select-ticket-<id>" yields the id in rgs[2]; a non-numeric id
   * throws NumberFormatException.
   */
  public void actionPerformed (ActionEvent evt) {
		// grab commmand
		String sCommand = evt.getActionCommand();
		// split command into pieces
		String[] rgs = sCommand.split("-");
		// process command
    if (sCommand.equals("perform-search")) {
      // load first ticket
      this.loadApexLogs(oSearchController.getTicket(), true);
    }
    else if (sCommand.equals("dvr-changed")) {
      oDvrChangeDialog.showDialog();
      // Cancelling leaves the current connection and label unchanged.
      if ( oDvrChangeDialog.getUserOption() != JOptionPane.OK_OPTION ) {
        return;
      }
      Integer serial = oDvrChangeDialog.getDvr();
      if ( serial == null ) {
        Messages.getInstance().showMessage("Invalid Selection", "Invalid Selection");
        return;
      }

      setupSerialConnection( serial );

			// A NotFoundException is only printed, and the label falls back to the serial number.
			Server oServer = null;
			try {
				oServer = oServerAuthModel.getServerBySerial(serial);
			}
			catch(NotFoundException e){ e.printStackTrace(); }
			if ( oServer == null ) {
				oSearchView.setDvrEview(String.valueOf(serial));
			} else {
				oSearchView.setDvrEview(oServer.getName());
			}
    }
    // navigate - previous page
    else if (sCommand.equals("navigate-page-prev")) {
      // load last ticket
      this.loadApexLogs(oPreviewController.getTicketPrev(), false);
    }
    // navigate - next page
    else if (sCommand.equals("navigate-page-next")) {
      // load first ticket
      this.loadApexLogs(oPreviewController.getTicketNext(), true);
    }
    // navigate - select previous event
    else if (sCommand.equals("navigate-event-prev")) {
      // load previous in page
      oPreviewController.selectPrev();
    }
    // navigate - select next event
    else if (sCommand.equals("navigate-event-next")) {
      // load next in page
      oPreviewController.selectNext();
    }
    // select ticket
    else if (rgs[0].equals("select") && rgs[1].equals("ticket")) {
      // grab ticket id
      int bID = Integer.parseInt(rgs[2]);
			// grab list of tickets
			ApexLog[] rgoApexLog = oApexLogModel.getList();
      // loop through list
			for (int ix=0; ix<rgoApexLog.length; ix++) {
        // if in list of events
        if (rgoApexLog[ix].getID() == bID) {
          // give the apexlog to the player controller for preview
					oPlayerController.setApexLog(rgoApexLog[ix]);
          // The id is searched only in the loaded page; with duplicate ids the first match wins,
          // and an unknown id does nothing.
          return;
        }
      }
		}
  }

  /**
   * fFirst selects the first event on the page (new search, next page); false selects the last
   * (previous page), so stepping back lands next to where the user was.
   */
  public void loadApexLogs (int bTicket, boolean fFirst) {
    try {
      // load the ticket page
      oApexLogModel.load(bTicket, bNumTicket);
      // select single page from events
      if (fFirst)
        oPreviewController.selectFirst();
      else
        oPreviewController.selectLast();
    }
    // catch backend error
    catch (Exception e) {
      // Any exception, including OfflineError from the model, ends here as a dialog and is not
      // rethrown.
      oLogger.info("Error loading apex logs ticket-["+bTicket+"] first-["+fFirst+"]");
      String sMsg = "An error occurred while performing your search. Please try again.\n";
      sMsg += "If this problem persists, please contact Examplesoft at 555-010-0199.\n\n";
      sMsg += "Error ("+e.toString()+")";
      // show error
      oView.showError(sMsg);
    }
  }
}
