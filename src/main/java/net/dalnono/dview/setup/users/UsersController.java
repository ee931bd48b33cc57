/*
 * Drives the user-administration screen: it keeps a selected server, user and rights record, fills
 * the server, user list, rights, camera and general panels from several observable models, and
 * writes edits back through those models. Data flows one way in through update(), which each model
 * triggers after it loads, and out through the do* and access methods, which the panels trigger
 * through action commands. activate() must run before the screen is used, because it registers the
 * listeners, primes every panel by calling update() directly and then selects the first server and
 * user. deactivate() undoes the registration and offers to save unsaved edits.
 */
package net.dalnono.dview.setup.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.ControllerCamera;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.Rights;
import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.backend.config.User;
import net.dalnono.dview.backend.config.UserModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.NotFoundException;

/**
 * Main Users Controller
 */
public class UsersController extends DController implements Observer, ActionListener {
	
	//=======================================================================
	// VARIABLE DECLARATIONS
	//=======================================================================
	
	/** Logging */
	private Logger oLogger = Logger.getLogger(getClass().getName());

	/** external data models */
	private AuthModel oAuthModel;
	/**
	 * Shared models passed in by the caller; the controller observes all of them except the user
	 * model, which it reads directly.
	 */
	private GeneralModel oGeneralModel;
	private ServerModel oServerModel;
	private UserModel oUserModel;
	
	/** internal data models */
	private UserRightsModel oUserRightsModel;
	/**
	 * Created by this controller; their loads finish by notifying update(), which is where their
	 * results reach the panels.
	 */
	private UserAccessModel oUserAccessModel;
	private EnterpriseModel oEnterpriseModel;
	private ControllerCameraModel oControllerCameraModel;
	
	/** views */
	private UsersView oView;
	/**
	 * Child panels built in the constructor and placed inside the main view.
	 */
	private ServerView oServerView;
	private UserListView oUserListView;
	private RightsView oRightsView;
	private CameraView oCameraView;
	private GeneralView oGeneralView;
	private UserInfoDialog oUserInfoDialog;
	
	/** working server and user refs */
	private Server oServerCurr;
	private User oUserCurr;
	/**
	 * Rights last loaded for the current user and server pair, used as the baseline when spotting
	 * unsaved edits; null after a failed load.
	 */
	private Rights oRightsCurr;

	/** internal state flags */
	private boolean fMember;
	/**
	 * True between activate() and deactivate(); the access-model branch of update() reselects a
	 * user only while this is set.
	 */
	private boolean fActive;
	/**
	 * True when the current user was picked from the list of users without access to the current
	 * server.
	 */
	private boolean fWithout;
	
	/** constants */
	private static int MIN_PASSWD_LENGTH = 3;
	private static int MIN_USER_LENGTH = 3;

	
	//=======================================================================
	// DVIEW CONTROLLER INTERFACE
	//=======================================================================
	
	/**
	 * Construct Users Controller
	 * @param oAuthModel current authorized user
	 * @param oGeneralModel general model object
	 * @param oServerModel server model object
	 * @param oUserModel user model object
	 * @param oControllerCameraModel controller camera model object
	 * @param oView users view panel
	 */
	public UsersController(AuthModel oAuthModel, GeneralModel oGeneralModel,
						   ServerModel oServerModel, UserModel oUserModel,
						   ControllerCameraModel oControllerCameraModel, UsersView oView) {
		this.oAuthModel = oAuthModel;
		this.oGeneralModel = oGeneralModel;
		this.oServerModel = oServerModel;
		this.oUserModel = oUserModel;
		this.oControllerCameraModel = oControllerCameraModel;
		this.oView = oView;
		this.oUserInfoDialog = new UserInfoDialog();
		this.oUserRightsModel = new UserRightsModel();
		this.oUserAccessModel = new UserAccessModel();
		this.oEnterpriseModel = new EnterpriseModel();
		this.fMember = false;
		this.oServerCurr = null;
		this.oUserCurr = null;
		this.oRightsCurr = null;
		this.oServerView = new ServerView();
		this.oUserListView = new UserListView();
		this.oRightsView = new RightsView();
		this.oCameraView = new CameraView();
		// Starts with 16 camera slots; the camera-model branch of update() resets this to the real
		// count for the selected server.
		this.oCameraView.setNumcams(16);
		this.oGeneralView = new GeneralView();
		// The child panels must be attached before activate(), which selects rows in them.
		this.oView.addServerView(this.oServerView);
		this.oView.addUserListView(this.oUserListView);
		this.oView.addRightsView(this.oRightsView);
		this.oView.addCameraView(this.oCameraView);
		this.oView.addGeneralView(this.oGeneralView);
		this.fActive = false;
		this.fWithout = false;
	}
	
	/**
	 * Get view
	 * @return view
	 */
	public JPanel getView() {
		return this.oView;
	}

	/**
	 * Activate Controller
	 */
	public void activate() {
		// Listeners and observers are registered before the manual update() calls below, so later
		// model notifications reach this controller.
		this.oView.addActionListener(this);
		this.oServerView.addActionListener(this);
		this.oUserListView.addActionListener(this);
		this.oAuthModel.addObserver(this);
		this.oGeneralModel.addObserver(this);
		this.oServerModel.addObserver(this);
		this.oControllerCameraModel.addObserver(this);
		this.oUserRightsModel.addObserver(this);
		this.oUserAccessModel.addObserver(this);
		this.oEnterpriseModel.addObserver(this);
		// Called directly because the models may have loaded already and will not notify again;
		// the order matters, as the session must reach the internal models before anything asks
		// them to load.
		this.update(this.oAuthModel, null); // need to inject session
		this.update(this.oGeneralModel, null); // need to toggle enterprise button
		this.update(this.oServerModel, null); // need to load server list
		this.update(this.oEnterpriseModel, null); // need to load controller info
		this.update(this.oControllerCameraModel, null); // need to load controller cameras for display
		// Set only after priming, so the priming calls cannot trigger the automatic user
		// reselection in the access-model branch of update().
		this.fActive = true;
		this.oEnterpriseModel.load();
		if (this.oUserModel.checkIsLoaded() == false) this.oUserModel.load();
		// Selecting the first server makes selectServer() load its cameras and access lists; the
		// access load then drives the user list.
		this.oServerView.selectServer(0, true); // cause propegation of server selection action (to prime everything)
		this.oUserListView.selectUser(0, true, true); // cause propegation of user selection action (to prime everything)
	}
	
	/**
	 * Deactivate Controller
	 */
	public void deactivate() {
        // The save prompt runs while the current selection is still set, because checkHasChanged()
        // returns false as soon as any of it is null.
        if (this.checkHasChanged()) this.oView.promptSave();
		// With no current user, the next access load after reactivation takes the branch that
		// selects the first user.
		this.oUserCurr = null; // nullify on deactivate to self activate
		this.fActive = false;
		this.oView.removeActionListener(this);
		this.oServerView.removeActionListener(this);
		this.oUserListView.removeActionListener(this);
		this.oAuthModel.deleteObserver(this);
		this.oGeneralModel.deleteObserver(this);
		this.oServerModel.deleteObserver(this);
		this.oControllerCameraModel.deleteObserver(this);
		this.oUserRightsModel.deleteObserver(this);
		this.oUserAccessModel.deleteObserver(this);
		this.oEnterpriseModel.deleteObserver(this);
	}
	
	//=======================================================================
	// GUI ACTION LISTENER INTERFACE
	//=======================================================================
	
	/**
	 * Handle External GUI Events, controller command actions
	 * @param evt action event
	 */
	public void actionPerformed(ActionEvent evt) {
		// Commands are dash-separated tokens, such as "server-selection-3" or
		// "user-selection-with-2", matched either whole or by their first two tokens.
		String sCommand = evt.getActionCommand();
		String rgs[] = sCommand.split("-");
		// A negative index adds an extra dash: "user-selection-with--1" splits into five tokens
		// with an empty fourth one and the number 1 fifth, so the fourth token is rewritten to
		// "-1" to keep the index parseable.
		if (rgs.length == 5) rgs[3] = "-1";
		if (sCommand.equals("command-refresh")) { // REFRESH BUTTON
			this.doRefresh();
		} else if (sCommand.equals("command-new")) { // NEW BUTTON
			this.doNew();
		} else if (sCommand.equals("command-delete")) { // DELETE BUTTON
			this.doDelete();
		} else if (sCommand.equals("command-apply")) { // APPLY BUTTON
			this.doApply();
		} else if (sCommand.equals("server-register")) { // CONTROLLER REGISTER BUTTON
			// Each registration step aborts quietly when the prompt is cancelled or the view
			// returns a negative ID or a null address.
			if (this.oServerView.promptRegister() == false) return;
			int bSerial = this.oServerView.getControllerID();
			String sIP = this.oServerView.getControllerIP();
			if (bSerial < 0 || sIP == null) return;
			this.oEnterpriseModel.registerController(bSerial, sIP);
		} else if (sCommand.equals("server-authorize")) { // ENTERPRISE AUTHORIZE BUTTON
			if (this.oServerView.promptAuthorize() == false) return;
			int bSerial = this.oServerView.getMemberID();
			if (bSerial < 0) return;
			this.oEnterpriseModel.authorizeMember(bSerial);
		} else if (sCommand.equals("server-unregister")) { // CONTROLLER UNREGISTER BUTTON
			if (this.oServerView.promptUnregister() == false) return;
			this.oEnterpriseModel.unregisterController();
		} else if (sCommand.equals("server-unregister-member")) { // ENTERPRISE UNREGISTER BUTTON
			if (this.oServerCurr == null) return;
			if (this.oServerView.promptUnregisterMember() == false) return;
			this.oEnterpriseModel.unregisterMember(this.oServerCurr.getSerial());
		} else if (rgs[0].equals("server") && rgs[1].equals("selection")) { // SERVER LIST SELECTION
            // Unsaved edits are offered for saving before the selection changes, while
            // checkHasChanged() can still compare the old user.
            if (this.checkHasChanged()) this.oView.promptSave();
			this.selectServer(Integer.parseInt(rgs[2]));
            // The index is parsed a second time because the unregister button depends on which
            // server is selected.
            this.toggleUnregisterButton(Integer.parseInt(rgs[2]));
		} else if (rgs[0].equals("user") && rgs[1].equals("selection")) { // USER LIST SELECTION
            if (this.checkHasChanged()) this.oView.promptSave();
			// The third token names the list ("with" or "without"), and the fourth is the row
			// index, which is -1 when nothing is selected.
			this.selectUser(rgs[2], Integer.parseInt(rgs[3]));
		} else if (sCommand.equals("user-access-add")) { // CONTROLLER ACCESS BUTTON
			this.addUserAccess();
		} else if (sCommand.equals("user-access-remove")) { // CONTROLLER REMOVE ACCESS BUTTON
			this.removeUserAccess();
		} else if (sCommand.equals("popup-server-info")) { // POPUP MENU DETAILS BUTTON
			this.showServerInfo();
		} else if (sCommand.equals("popup-server-clone")) { // POPUP MENU CLONE BUTTON
			this.doCloneServer();
		} else if (sCommand.equals("popup-user-clone")) { // POPUP MENU CLONE BUTTON
			this.doCloneUser();
		} else if (sCommand.equals("popup-user-info")) { // POPUP MENU DETAILS BUTTON
			this.showUserInfo();
		}
	}

	//=======================================================================
	// MODEL OBSERVER INTERFACE
	//=======================================================================
	
	/**
	 * Handle model updates
	 * @param oObj model that changed
	 * @param oArg update argument
	 */
	public void update(Observable oObj, Object oArg) {
		// Models are told apart by identity; the argument passed by the model is ignored.
		if (oObj == this.oAuthModel) {
			// With a login present, the session is given to each internal model so it can call the
			// server; without one, every model is cleared.
			if (this.oAuthModel.checkIsLoaded() == true) {
				this.oEnterpriseModel.setSession(this.oAuthModel.getSession());
				this.oUserRightsModel.setSession(this.oAuthModel.getSession());
				this.oUserAccessModel.setSession(this.oAuthModel.getSession());
			} else {
				this.oControllerCameraModel.reset();
				this.oUserRightsModel.reset();
				this.oUserAccessModel.reset();
				this.oEnterpriseModel.reset();
			}
		} else if (oObj == this.oGeneralModel) {
			// Enterprise controls are shown for every install type except "standalone".
			this.oServerView.toggleEnterprise(!this.oGeneralModel.getInstallType().equals("standalone"));
		} else if (oObj == this.oServerModel) {
			Server rgoServer[] = this.oServerModel.getList();
			// An empty server list leaves the old list, the selection and the controller info on
			// screen.
			if (rgoServer.length == 0) return;
			// Builds one single-column row per server holding its name, in the same order as the
			// model, so view indexes map to getServer(index).
			String rgsServer[][] = new String[rgoServer.length][1];
			for (int ix = 0; ix < rgoServer.length; ix++) {
				Server oServer = rgoServer[ix];
				rgsServer[ix][0] = oServer.getName();
			}
			this.oServerView.setServerList(rgsServer);
			if (this.oAuthModel.checkIsLoaded() == true) {
				// Rights and access caches are cleared and given the session again because they
				// are keyed by server serial and may be stale once the list changes.
				this.oUserRightsModel.reset();
				this.oUserRightsModel.setSession(this.oAuthModel.getSession());
				this.oUserAccessModel.reset();
				this.oUserAccessModel.setSession(this.oAuthModel.getSession());
				this.doRefresh(); // glitch need to clear user/rights/access lists on failure
			}
			// Shows the details of the controller this install belongs to; any lookup failure,
			// such as an unknown serial, blanks the info fields.
			try {
				Server oServer = this.oServerModel.getServerBySerial(this.oEnterpriseModel.getControllerSerial());
				this.oView.setControllerInfo(oServer.getSerial(), oServer.getName(), oServer.getIP(), oServer.getLocalIP(), oServer.getPort());
			} catch (Exception e) {
				this.oView.setControllerInfo(0, "", "", "", 0);
			}
		} else if (oObj == this.oUserRightsModel) {
			try {
				// Throws when no user or server is selected yet, which lands in the catch below.
				this.oRightsCurr = this.oUserRightsModel.get(this.oUserCurr.getID(), this.oServerCurr.getSerial());
				// Rights are tested by value (2, 4, 8, 16, 32); value 1 is not a button here,
				// because it is held by the access model.
				this.oRightsView.setButton(2, this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 2));
				this.oRightsView.setButton(4, this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 4));
				this.oRightsView.setButton(8, this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 8));
				this.oRightsView.setButton(16, this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 16));
				this.oRightsView.setButton(32, this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 32));
				int bNumcams = this.oControllerCameraModel.getNumcams(this.oServerCurr.getSerial());
				// Camera slots are numbered from 1 up to the count reported for this server.
				for (int ix = 1; ix <= bNumcams; ix++) {
					this.oCameraView.setCamera(ix, this.oRightsCurr.checkHasCamera(this.oServerCurr.getSerial(), ix));
				}
			} catch (Exception e) {
				this.oLogger.log(Level.WARNING, "Rights Load [" + e.getMessage() + "]", e);
				Messages.getInstance().showError("Error loading rights from server.");
				// Clearing the baseline makes checkHasChanged() report no changes and makes
				// doApply() send the rights again.
				this.oRightsCurr = null;
			}
		} else if (oObj == this.oUserAccessModel) {
			try {
				ArrayList<String> rgsUserWith = this.oUserAccessModel.get(this.oServerCurr.getSerial());
				// The "without" list is worked out from the full user name list minus the users
				// who have access.
				ArrayList<String> rgsUserWithout = this.oUserAccessModel.getWithout(this.oServerCurr.getSerial(), this.oUserModel.getListName());
				this.oUserListView.setUserList(rgsUserWith, rgsUserWithout);
				if (this.fActive == true) {
					// Looks up the current user by name, as list positions change when access
					// changes; the "with" list is searched first and the "without" list only when
					// that search fails.
					if (this.oUserCurr != null) { // got a user, find it
						boolean fFound = false;
						for (int ix = 0; ix < rgsUserWith.size(); ix++) {
							if (rgsUserWith.get(ix).equals(this.oUserCurr.getName())) {
								this.selectUser("with", ix);
								// The controller has already selected the user, so the view row is
								// only marked, with both flags false, unlike the (0, true, true)
								// calls whose own comments say they propagate the selection.
								this.oUserListView.selectUser(ix, false, false);
								fFound = true;
								break;
							}
						}
						for (int ix = 0; fFound == false && ix < rgsUserWithout.size(); ix++) {
							if (rgsUserWithout.get(ix).equals(this.oUserCurr.getName())) {
								this.selectUser("without", ix);
								this.oUserListView.selectUserWithout(ix, false, false);
								break;
							}
						}
					} else { // select first top one, propegate
						this.oUserListView.selectUser(0, true, true);
					}
				}
			} catch (Exception e) {
				this.oLogger.log(Level.WARNING, "Access Load [" + e.getMessage() + "]", e);
				Messages.getInstance().showError("Error loading user access from server.");
			}
		} else if (oObj == this.oEnterpriseModel) {
			// Acts only on a change in membership: joining shows the controller's details, and
			// leaving reloads the server list.
			if (this.fMember == false && this.oEnterpriseModel.checkIsMember()) {
				try {
					Server oServer = this.oServerModel.getServerBySerial(this.oEnterpriseModel.getControllerSerial());
					this.oView.setControllerInfo(oServer.getSerial(), oServer.getName(), oServer.getIP(), oServer.getLocalIP(), oServer.getPort());
				} catch (Exception e) {
					this.oView.setControllerInfo(0, "", "", "", 0);
				}
				this.fMember = true;
				this.oView.toggleMember(this.fMember);
			} else if (this.fMember == true && this.oEnterpriseModel.checkIsMember() == false) {
				this.oServerModel.reset();
				this.oServerModel.load();
				this.fMember = false;
				this.oView.toggleMember(this.fMember);
			}
			// Errors are reported after the membership check, so a failing call can still update
			// the membership panels.
			if (this.oEnterpriseModel.checkHasError() == false) return;
			Messages.getInstance().showError(this.oEnterpriseModel.getError());
		} else if (oObj == this.oControllerCameraModel) {
			// Camera data is tied to the selected server, so nothing is drawn before a server is
			// chosen.
			if (this.oServerCurr == null) return;
			int bSerial = this.oServerCurr.getSerial();
			int bNumcams = this.oControllerCameraModel.getNumcams(bSerial);
			this.oCameraView.setNumcams(bNumcams);
			try {
				ArrayList<ControllerCamera> rgoCameraList = this.oControllerCameraModel.get(bSerial);
				for (ControllerCamera oCamera : rgoCameraList) {
					// Camera names are set by each camera's own ID, so an ID outside the slot
					// count set above depends on how the view handles it.
					this.oCameraView.setCameraName(oCamera.getID(), oCamera.getName());
				}
			} catch (Exception e) {
				this.oLogger.log(Level.WARNING, "ControllerCamera Load [" + e.getMessage() + "]", e);
				return;
			}
		}
	}

    /**
     * Has loaded user apge changed
     * @return true if changed false if not
     */
    public boolean checkHasChanged() {
        // With no complete selection there is nothing to compare, so nothing counts as changed.
        if (this.oServerCurr == null || this.oUserCurr == null || this.oRightsCurr == null) return false;
        // Compares the stored user with the editable fields, then the access right (value 1) with
        // the access model, then each rights button and each camera, then the general settings;
        // the first difference returns true.
        if (!this.oUserCurr.getName().equals(this.oUserListView.getName())) return true;
        if (!this.oUserCurr.getDescription().equals(this.oUserListView.getDescription())) return true;
        if (!this.oUserCurr.getPassword().equals(this.oUserListView.getPassword())) return true;
        if (this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 1) != this.oUserAccessModel.checkHasAccess(this.oServerCurr.getSerial(), this.oUserCurr.getName())) return true;
        if (this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 2) != this.oRightsView.getButton(2)) return true;
        if (this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 4) != this.oRightsView.getButton(4)) return true;
        if (this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 8) != this.oRightsView.getButton(8)) return true;
        if (this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 16) != this.oRightsView.getButton(16)) return true;
        if (this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 32) != this.oRightsView.getButton(32)) return true;
        for (int ix = 1; ix <= this.oCameraView.getNumcams(); ix++) {
            if (this.oRightsCurr.checkHasCamera(this.oServerCurr.getSerial(), ix) != this.oCameraView.checkIsSelected(ix)) return true;
        }
        if (this.oUserCurr.getInactivityTimeout() != this.oGeneralView.getInactivityTimeout()) return true;
        if (this.oUserCurr.getPwExDays() != this.oGeneralView.getPwExDays()) return true;
        return false;
    }

    /**
     * Toggles the Unregister server button on/off
     * @param ixServer the server to toggle enable on
     */
    public void toggleUnregisterButton(int ixServer) {
        try {
            Server oServer = this.oServerModel.getServer(ixServer);
            // The server whose serial matches the local install cannot be unregistered, so its
            // button is disabled; a bad index is logged and the button left as it was.
            if (this.oGeneralModel.getSerial() == oServer.getSerial()) {
                this.oServerView.toggleUnregisterButton(false);
            } else {
                this.oServerView.toggleUnregisterButton(true);
            }
        } catch (Exception e) {
            this.oLogger.log(Level.WARNING, "Toggle Unregister Button [" + e.getMessage() + "]", e);
        }
    }


	/**
	 * Select new server
	 * @param ixServer server index
	 */
	public void selectServer(int ixServer) {
		try {
			// The current server is replaced before the loads, so update() callbacks fired by
			// these loads read the new serial.
			this.oServerCurr = this.oServerModel.getServer(ixServer);
			this.oControllerCameraModel.load(this.oServerCurr.getSerial());
			this.oUserAccessModel.load(this.oServerCurr.getSerial());
		} catch (Exception e) {
			this.oLogger.log(Level.WARNING, "Select Server [" + e.getMessage() + "]", e);
			// On failure updateUser() is skipped, so the previous user's rights stay on screen.
			return;
		}
		this.updateUser();
	}
	
	/**
	 * Select a new user
	 * @param sWhich which list (with/without)
	 * @param ixUser position in list
	 */
	public void selectUser(String sWhich, int ixUser) {
		try {
			// Cleared first so that an index of -1, a missing server or any failure leaves no user
			// selected rather than the previous one.
			this.oUserCurr = null;
			if (ixUser == -1) return;
			if (this.oServerCurr == null) return;
			String sName = null;
			if (sWhich.equals("with")) {
				this.fWithout = false;
				// The index refers to the list the row came from; for example row 2 of "without"
				// is the third user who lacks access to this server.
				sName = this.oUserAccessModel.get(this.oServerCurr.getSerial()).get(ixUser);
			} else {
				this.fWithout = true;
				sName = this.oUserAccessModel.getWithout(this.oServerCurr.getSerial(), this.oUserModel.getListName()).get(ixUser);
			}
			this.oUserCurr = this.oUserModel.getUser(sName);
			this.oGeneralView.setInactivityTimeout(oUserCurr.getInactivityTimeout());
			this.oGeneralView.setPwExDays(oUserCurr.getPwExDays());

		} catch (Exception e) {
			this.oLogger.log(Level.WARNING, "Select User [" + e.getMessage() + "]", e);
			return;
		}
		// doRefresh() copies the user into the text fields and then calls updateUser() to load
		// rights.
		this.doRefresh();
	}
	
	/**
	 * Get user rights for server/user combo
	 */
	public void updateUser() {
		if (this.oServerCurr == null || this.oUserCurr == null) return;
		// Rights arrive later through the rights-model branch of update(); the rest of this method
		// only sets which panels can be edited.
		this.oUserRightsModel.load(this.oUserCurr.getID(), this.oServerCurr.getSerial());
		if (this.oAuthModel.checkIsLoaded() == false) return;
		this.oRightsView.toggleEnabled(true);
		this.oCameraView.toggleEnabled(true);
		this.oGeneralView.toggleEnabled(true);
		// Editing is blocked for users without access, and for the signed-in user on their own
		// server; only users without access also have their rights and cameras cleared.
		if (this.fWithout || (this.oAuthModel.getID() == this.oUserCurr.getID() && this.oAuthModel.getSerial() == this.oServerCurr.getSerial())) {
			if (this.fWithout == true) {
				this.oRightsView.reset();
				this.oCameraView.reset();
			}
			this.oRightsView.toggleEnabled(false);
			this.oCameraView.toggleEnabled(false);
			this.oGeneralView.toggleEnabled(false);
		}
	}
	
	/**
	 * Refresh current user from server
	 */
	public void doRefresh() {
		// Does nothing in new-user mode, so the fields typed in stay as they are.
		if (this.oUserCurr == null) return;
		this.oUserListView.setName(this.oUserCurr.getName());
		this.oUserListView.setDescription(this.oUserCurr.getDescription());
		this.oUserListView.setPassword(this.oUserCurr.getPassword());
		// Both password fields get the stored password, so doPasswordsMatch() passes until one of
		// them is edited.
		this.oUserListView.setVerifyPassword(this.oUserCurr.getPassword());
		this.updateUser();
	}
	
	/**
	 * Switch to new user mode
	 */
	public void doNew() {
		this.oUserListView.reset();
		this.oRightsView.reset();
		this.oRightsView.toggleEnabled(false);
		this.oCameraView.reset();
		this.oCameraView.toggleEnabled(false);
		this.oGeneralView.reset();
		// A null current user is what makes the next doApply() create a user instead of updating
		// one.
		this.oUserCurr = null;
	}
	
	/**
	 * Delete currently loaded user
	 */
	public void doDelete() {
		if (this.oUserCurr == null) return;
		// ID and name are captured before removal, because the current user is cleared afterwards
		// and the access model needs the name.
		int bID = this.oUserCurr.getID();
		String sName = this.oUserCurr.getName();
		// Deleting one's own account is refused unless the signed-in user has one specific
		// built-in name.
		if (oAuthModel.getID() == bID) { 
			if( !oAuthModel.getName().equals("dalnono")) {
				Messages.getInstance().showWarning("You cannot delete your own user!");
				return;
			}
		}
		// Any answer other than Yes cancels.
		if (Messages.getInstance().promptMessageYesNo("Delete User Confirmation", "This action will permantly delete user: " + this.oUserCurr.getName() + "\nWould you like to proceed?") != JOptionPane.YES_OPTION) return;
		if (this.oUserModel.remove(bID) == false) {
			Messages.getInstance().showWarning("Error deleting user from server.");
			return;
		}
		// The access model is told by name so its "with" and "without" lists drop the user without
		// a reload.
		this.oUserAccessModel.userWasDeleted(sName);
		this.oUserCurr = null;
		// Selecting the first row again fills the panels, since the deleted user can no longer be
		// shown.
		this.oUserListView.selectUser(0, true, true);
	}
	
	/**
	 * Apply changes to server, new/update
	 */
	public void doApply() {
		// Checked before anything else, for new and existing users alike.
		if (this.doPasswordsMatch() == false) {
			Messages.getInstance().showWarning("Passwords do not match!");
			return;
		}
		if (this.oUserCurr == null) {
			String sName = this.oUserListView.getName();
			String sDescription = this.oUserListView.getDescription();
			String sPassword = this.oUserListView.getPassword();
			if (sName.length() < MIN_USER_LENGTH) {
				Messages.getInstance().showWarning("The user name must be at least " + MIN_USER_LENGTH + " characters");
				return;
			}
			if (sPassword.length() < MIN_PASSWD_LENGTH) {
				Messages.getInstance().showWarning("The password must be at least " + MIN_PASSWD_LENGTH + " characters");
				return;
			}
			// Every exit from the new-user block below adds the observer back, whether add()
			// fails, the lookup fails or all goes well.
			this.oUserModel.deleteObserver(this); // prevent update floodbug messaging
			if (this.oUserModel.add(sName, sDescription, sPassword) == false) {
				Messages.getInstance().showWarning(this.oUserModel.getError());
				this.oUserModel.addObserver(this);
				return;
			}
			try {
				// The new user is read back by name to get the ID the server gave it, which the
				// rights update below needs.
				this.oUserCurr = this.oUserModel.getUser(sName);
			    this.oUserListView.setName(this.oUserCurr.getName());
				this.oUserListView.setDescription(this.oUserCurr.getDescription());
			    this.oUserListView.setPassword(this.oUserCurr.getPassword());
				this.oUserListView.setVerifyPassword(this.oUserCurr.getPassword());
			} catch (NotFoundException e) {
				Messages.getInstance().showWarning("Error creating new user\n" + this.oUserModel.getError());
				this.oUserModel.addObserver(this);
				return;
			}
			this.oUserModel.addObserver(this);
			// Forces the access model to notify again, so the new user appears in the "without"
			// list.
			this.oUserAccessModel.forceUpdate(); // force update so it recalcs without list after add
		}
		// A null baseline, as for a user just created, always counts as changed, so rights are
		// sent at least once.
		boolean fRight = false;
		if (this.oRightsCurr == null ||
				this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 1) != this.oUserAccessModel.checkHasAccess(this.oServerCurr.getSerial(), this.oUserCurr.getName()) ||
				this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 2) != this.oRightsView.getButton(2) ||
				this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 4) != this.oRightsView.getButton(4) ||
				this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 8) != this.oRightsView.getButton(8) ||
				this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 16) != this.oRightsView.getButton(16) ||
				this.oRightsCurr.checkHasRight(this.oServerCurr.getSerial(), 32) != this.oRightsView.getButton(32)) fRight = true;
		boolean fCamera = false;
		// The null check stops the camera comparison when there is no baseline; fRight is already
		// true in that case.
		for (int ix = 1; this.oRightsCurr != null && ix <= this.oCameraView.getNumcams(); ix++) {
			if (this.oRightsCurr.checkHasCamera(this.oServerCurr.getSerial(), ix) != this.oCameraView.checkIsSelected(ix)) {
				fCamera = true;
				break;
			}
		}
		if (fRight == true || fCamera == true) {
			// Access is sent as right value 1 at the front of the rights array, built by
			// mergeRights() from the access model's current state.
			this.oUserRightsModel.setRights(this.oUserCurr.getID(), this.oServerCurr.getSerial(), this.mergeRights(this.oUserAccessModel.checkHasAccess(this.oServerCurr.getSerial(), this.oUserCurr.getName()), this.oRightsView.getRights()), this.oCameraView.getCameras());
		}

		// User fields are sent only if a field or a general setting differs from the stored user.
		if (oUserCurr.getName().equals(oUserListView.getName()) == false ||
				oUserCurr.getDescription().equals(oUserListView.getDescription()) == false ||
				oUserCurr.getPassword().equals(oUserListView.getPassword()) == false ||
				this.oUserCurr.getInactivityTimeout() != this.oGeneralView.getInactivityTimeout() ||
				this.oUserCurr.getPwExDays() != this.oGeneralView.getPwExDays()) {
			// Values are read before the password fields are overwritten below, so the real typed
			// password is what gets sent.
			String sName = this.oUserListView.getName();
			String sDescription = this.oUserListView.getDescription();
			String sPassword = this.oUserListView.getPassword();
    		int bInactivityTimeout = this.oGeneralView.getInactivityTimeout();
			int dPwExDays = this.oGeneralView.getPwExDays();
			
			// hack to prevent model from updating userlist twice. once on add user/set password, once on update list, by not setting the password here because it is already set aboves
			this.oUserListView.setPassword("__notset__");
			this.oUserListView.setVerifyPassword("__notset__");
			
			if (this.oUserModel.update(this.oUserCurr.getID(), sName, sDescription, sPassword, bInactivityTimeout, dPwExDays) == false) {
				Messages.getInstance().showWarning("Error updating user\n" + this.oUserModel.getError());
			} else {
				try {
					int bID = this.oUserCurr.getID();
					String sNameOld = this.oUserCurr.getName();
					// Reloaded by ID because the name may have changed; a rename is passed to the
					// access model so its lists follow the new name.
					this.oUserCurr = this.oUserModel.getUser(bID);
					if (sNameOld.equals(this.oUserListView.getName()) == false) this.oUserAccessModel.change(sNameOld, this.oUserListView.getName());
				} catch (NotFoundException e) {
				}
			}
		}
	}
	
	/**
	 * Compare password fields of current panel
	 * @return do passwords match
	 */
	public boolean doPasswordsMatch() {
		// Exact string comparison, so an empty password and an empty confirmation count as
		// matching.
		return this.oUserListView.getPassword().equals(this.oUserListView.getVerifyPassword());
	}
	
	/**
	 * Add user access to current server
	 */
	public void addUserAccess() {
		if (this.oServerCurr == null) return;
		int bServer = this.oServerCurr.getSerial();
		String sUser = this.oUserListView.getSelectedUserWithoutAccess();
		// An empty string means no row is selected in the "without" list.
		if (sUser.equals("")) return;
		this.oUserAccessModel.add(bServer, sUser);
		ArrayList<String> rgsUserWith;
		try {
			rgsUserWith = this.oUserAccessModel.get(bServer);
		} catch (Exception e) {
			// If the access list cannot be read, an empty list is used so the view is still
			// redrawn.
			rgsUserWith = new ArrayList<String>();
		}
		ArrayList<String> rgsUserWithout = this.oUserAccessModel.getWithout(bServer, this.oUserModel.getListName());
		this.oUserListView.setUserList(rgsUserWith, rgsUserWithout);
		// The user's new position in the "with" list is found by name; a value of -1 makes
		// selectUser() leave no user selected.
		int ixUser = rgsUserWith.indexOf(sUser);
		this.selectUser("with", ixUser);
		this.oUserListView.selectUser(ixUser, false, false);
	}
	
	/**
	 * Remove user access to current server
	 */
	public void removeUserAccess() {
		if (this.oServerCurr == null) return;
		int bServer = this.oServerCurr.getSerial();
		String sUser = this.oUserListView.getSelectedUserWithAccess();
		if (sUser.equals("")) return;
		this.oUserAccessModel.remove(bServer, sUser);
		ArrayList<String> rgsUserWith;
		try {
			rgsUserWith = this.oUserAccessModel.get(bServer);
		} catch (Exception e) {
			rgsUserWith = new ArrayList<String>();
		}
		ArrayList<String> rgsUserWithout = this.oUserAccessModel.getWithout(bServer, this.oUserModel.getListName());
		this.oUserListView.setUserList(rgsUserWith, rgsUserWithout);
		// Removal moves the user into the "without" list, so it is selected there.
		int ixUser = rgsUserWithout.indexOf(sUser);
		this.selectUser("without", ixUser);
		this.oUserListView.selectUserWithout(ixUser, false, false);
	}
	
	/**
	 * Merge camera access/access rights into other list
	 * @param fAccess user has access to server
	 * @param rgbRight ref to rights
	 */
	private int[] mergeRights(boolean fAccess, int rgbRight[]) {
		// Without access the rights array is returned as is; with access a new array gets 1 in
		// front, so {2, 8} becomes {1, 2, 8}.
		if (fAccess == false) return rgbRight;
		int rgb[] = new int[rgbRight.length + 1];
		rgb[0] = 1; // access right
		for (int ix = 1; ix <= rgbRight.length; ix++) {
			rgb[ix] = rgbRight[ix - 1];
		}
		return rgb;
	}
	
	/**
	 * Show server information dialog
	 */
	public void showServerInfo() {
		if (this.oServerCurr == null) return;
		// Uses a 12-hour clock with an AM/PM marker.
		SimpleDateFormat oFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
		// The timestamp is taken as seconds and turned into milliseconds, so 1000 becomes
		// 1,000,000 ms.
		Date oDate = new Date(this.oServerCurr.getTimestamp() * 1000L);
		String sMsg = "Serial: " + this.oServerCurr.getSerial()
						+ "\nIP: " + this.oServerCurr.getIP()
						+ "\nLocal IP: " + this.oServerCurr.getLocalIP()
						+ "\nPort: " + this.oServerCurr.getPort()
						+ "\nIsLocal: " + this.oServerCurr.checkIsLocal()
						+ "\nName: " + this.oServerCurr.getName()
						+ "\nVersion: " + this.oServerCurr.getVersion()
						+ "\nTimestamp: " + oFormat.format(oDate)
						;
		Messages.getInstance().showMessage("Server Info", sMsg);
	}
	
	/**
	 * Clone a server
	 */
	public void doCloneServer() {
		try {
			if (this.oServerCurr == null) return;
			if (this.oServerView.promptCloneDialog() == false) return;
			String sServer = this.oServerView.getCloneServer();
			if (sServer == null) return;
			// Rights are copied from the chosen server to the current one; choosing the current
			// server is refused.
			Server oServerClone = this.oServerModel.getServer(sServer);
			if (oServerClone.getSerial() == this.oServerCurr.getSerial()) {
				Messages.getInstance().showWarning("Cannot clone server [" + oServerClone.getName() +"] with themself!");
				return;
			}
			if (this.oUserRightsModel.cloneServer(oServerClone.getSerial(), this.oServerCurr.getSerial()) == false) {
				Messages.getInstance().showWarning("Server Clone Failed");
				return;
			}
			// Cached rights and access are dropped and the access list reloaded, whose update()
			// callback reselects the current user by name.
			this.oUserRightsModel.reset();
			this.oUserRightsModel.setSession(this.oAuthModel.getSession());
			this.oUserAccessModel.reset();
			this.oUserAccessModel.setSession(this.oAuthModel.getSession());
			this.oUserAccessModel.load(this.oServerCurr.getSerial());
			Messages.getInstance().showMessage("Clone Server", "Successfully cloned server.");
		} catch (Exception e) {
			Messages.getInstance().showWarning("Server Clone Failed");
		}
	}
	
	/**
	 * Clone a user
	 */
	public void doCloneUser() {
		try {
			if (this.oUserCurr == null) return;
			if (this.oUserListView.promptCloneDialog() == false) return;
			String sUser = this.oUserListView.getCloneUser();
			if (sUser == null) return;
			// Rights are copied from the chosen user to the current one; choosing the same user,
			// by ID, is refused.
			User oUserClone = this.oUserModel.getUser(sUser);
			if (oUserClone.getID() == this.oUserCurr.getID()) {
				Messages.getInstance().showWarning("Cannot clone user [" + oUserClone.getName() +"] with themself!");
				return;
			}
			if (this.oUserRightsModel.cloneUser(oUserClone.getID(), this.oUserCurr.getID()) == false) {
				Messages.getInstance().showWarning("User Clone Failed");
				return;
			}
			this.oUserRightsModel.reset();
			this.oUserRightsModel.setSession(this.oAuthModel.getSession());
			this.oUserAccessModel.reset();
			this.oUserAccessModel.setSession(this.oAuthModel.getSession());
			// Reloading access refreshes the lists, and the current user is found again by name in
			// update().
			this.oUserAccessModel.load(this.oServerCurr.getSerial());
			Messages.getInstance().showMessage("Clone User", "Successfully cloned User.");
		} catch (Exception e) {
			Messages.getInstance().showWarning("User Clone Failed");
		}
	}
	
	/**
	 * Show a log of user clone/delete information
	 */
	public void showUserInfo() {
		try {
			// Any failure, whether fetching the text or showing the dialog, ends in one warning.
			String sText = this.oUserRightsModel.getAllUserInfo();
			this.oUserInfoDialog.setLogText(sText);
			this.oUserInfoDialog.showDialog(this.oView, true);
		} catch (Exception e) {
			Messages.getInstance().showWarning("Error grabbing user info from server.");
		}
	}
}
