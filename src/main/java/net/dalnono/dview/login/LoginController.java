package net.dalnono.dview.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.NotifyEvents;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;

/**
 * Controller that handles the Login screen.
 */
public class LoginController extends DController implements Observer, ActionListener, NotifyListener, MouseListener {

    // Binded Objects
    private CookieModel oCookieModel;
    private AuthHelper oAuthHelper;
    private AuthModel oAuthModel;
    
    private ServerModel oServerModel;
    private GeneralModel oGeneralModel;
    private NotifyModel oNotifyModel;
    
    private Store oStore;
    
    private LoginView oView;

    private Logger oLogger;

    private boolean fUpdateRunning;
    private int bSession;
    private boolean fKilled;
    private boolean fLockOnline;
    private boolean fEview;
    
    /**
     * Create controller, using provided view.
     *
     * @param oView LoginView to interact with
     */
    public LoginController(CookieModel oCookieModel, NotifyModel oNotifyModel, AuthHelper oAuthHelper, AuthModel oAuthModel, ServerModel oServerModel, GeneralModel oGeneralModel, LoginView oView) {
        this.oCookieModel = oCookieModel;
        this.oAuthHelper = oAuthHelper;
        this.oAuthModel = oAuthModel;
        this.oServerModel = oServerModel;
        this.oGeneralModel = oGeneralModel;
        this.oNotifyModel = oNotifyModel;
        this.oView = oView;

        oLogger = Logger.getLogger(getClass().getName());
        oStore = Store.getInstance();
        
        oView.setVersion((String) oStore.get("sVersion"));
        // The server list is offered only when the store marks the client neither local nor
        // fEview. These unboxing casts throw NullPointerException if either key is missing.
        oView.toggleServerList(!((Boolean) oStore.get("fLocal")) && !((Boolean) oStore.get("fEview")));

        fUpdateRunning = false;
        bSession = 0;
        // Starts locked, so the session display stays hidden until a RUNNING notification reports
        // anything but "FALSE".
        fLockOnline = true;
        // Read once here, while update() reads the store's fEview again on every general-model
        // change.
        fEview = (Boolean) oStore.get("fEview");
    }

    /**
     * Return back the view for this controller.
     *
     * @return LoginView to interact with
     */
    public JPanel getView() {
        return oView;
    }

    /**
     * Activate controller - add ourselves to listeners.
     */
    public void activate() {
        oNotifyModel.addNotifyListener(this);
        oServerModel.addObserver(this);
        oGeneralModel.addObserver(this);
        oView.addActionListener(this);
        oView.addMouseListener(this);

        oLogger.fine("Loading models needed to display Login screen");
        
        // Both models are pushed into the view directly after loading, so the screen is filled
        // even if load() sends no observer notification.
        oServerModel.load();
        oGeneralModel.load();
        update(oGeneralModel, null);
        update(oServerModel, null);

        oView.toggleAuto(!oCookieModel.isSupported());
        oView.setAuto(oCookieModel.isAutoChecked());

        // Saved credentials are copied into the fields only when auto-login was left checked.
        if (!oCookieModel.isAutoChecked()) return;
        oView.setName(oCookieModel.getName());
        oView.setPassword(oCookieModel.getPass());
    }

    /**
     * Deactivate controller.  Free up any bindings to other models.
     */
    public void deactivate() {
        // Undoes every registration made by activate(), so a later activate() starts from a clean
        // set of listeners.
        oView.cleanup();
        oNotifyModel.removeNotifyListener(this);
        oServerModel.deleteObserver(this);
        oGeneralModel.deleteObserver(this);
        oView.removeActionListener(this);
        oView.removeMouseListener(this);
    }

    /**
     * Action Listener for actions from the Login Screen
     *
     * @param evt ActionEvent generated
     */
    public void actionPerformed(ActionEvent evt) {
        String sCommand = evt.getActionCommand();
        oLogger.info("Received action [" + sCommand + "]");

        // Login and force are refused while an update is running, and the update message is shown
        // again instead.
        if (sCommand.equals("login")) {
            if (fUpdateRunning) {
                oView.showUpdateStart();
                return;
            }
            doLogin(false);
        } else if (sCommand.equals("force")) {
            if (fUpdateRunning) {
                oView.showUpdateStart();
                return;
            }
            doLogin(true);
        } else if(sCommand.equals("update-server")) {
            updateServer();
        } else if (sCommand.equals("power")) {
            if(checkAdmin())
                throwAction("system-power-off");
            else
                oView.showAdminNeeded();
        } else if (sCommand.equals("quit")) {
            throwAction("system-quit");
        } else {
            oLogger.warning("Unknown command from LoginView [" + sCommand + "]");
        }
    }

    /**
     * Update method, to handle any subscribed models changing state.
     *
     * @param oObj Object that updated
     * @param oArg Any argument
     */
    public void update(Observable oObj, Object oArg) {
        if (oObj == oServerModel) {
            oView.updateServerList(oServerModel.getListNameAlive());
            updateConnectedStatus();
        } else if (oObj == oGeneralModel) {
            try {
                // Throws when the current serial has no known server. The catch below then leaves
                // the name, session toggle and connected status as they were.
                String sName = oServerModel.getServerBySerial(oGeneralModel.getSerial()).getName();
                if((Boolean) oStore.get("fEview")) sName = "Enterprise Viewer";
                oView.setServer(sName);

                // Sessions are shown only when not fEview, the server reported it is running
                // unlocked, and the general model does not hide them.
                oView.toggleSession(!fEview && !fLockOnline && !oGeneralModel.checkHideOnline());

                updateConnectedStatus();
            } catch (Exception e) {
                // The server for the current serial may not be known yet
                return;
            }
        }
    }

    /**
     * Notification Listener handling running state, heartbeat and
     * login/logout notifications to keep the session display current.
     *
     * @param evt NotifyEvent generated
     */
    public void notifyEvent(NotifyEvent evt) {
        int bEvent = evt.getEvent();
        String sMessage = evt.getMessage();

        if (bEvent == NotifyEvents.RUNNING) {
            // Only the exact string "FALSE" (notify not running) locks; any other message unlocks.
            fLockOnline = sMessage.equals("FALSE");
            oView.toggleSession(!fEview && !fLockOnline && !oGeneralModel.checkHideOnline());
        } else if (bEvent == NotifyEvents.HEARTBEAT) {
            // Parse: session count is the first space-separated field
            String[] rgs = sMessage.split(" ");
            // A message such as "3 ..." sets the count to 3. A non-numeric first field leaves the
            // count unchanged.
            try {
                bSession = Integer.parseInt(rgs[0]);
                oView.setSession(bSession);
            } catch (Exception e) {
                // If there was an exception, that means that the
                // heartbeat is for a different service than
                // authentication and doesn't contain authentication
                // information.  Just return
                return;
            }
        } else if (bEvent == NotifyEvents.AUTH_LOGIN) {
            // Sessions can be changed independently from authentication
            // so just increment and update the display
            bSession++;
            oView.setSession(bSession);
        } else if (bEvent == NotifyEvents.AUTH_LOGOUT) {
            // Sessions can be changed independently from authentication
            // so just decrement and update the display
            bSession--;
            oView.setSession(bSession);
        }
    }

    /**
     * Instruct the view to show a success-start message.  This call works
     * if the view is shown or not.
     */
    public void showLoginBooted() {
        oView.showLoginBooted();
    }
    
    
    /**
     * Instruct the view to show a no-auth message.  This call works
     * if the view is shown or not.
     */
    public void showNoAuth() {
        oView.showNoAuth();
    }
    
    /**
     * Instruct the view to show a update-start message.  This call works
     * if the view is shown or not.
     */
    public void showUpdateStart() {
        fUpdateRunning = true;
        oView.showUpdateStart();
    }

    /**
     * Instruct the view to show a update-end message.  This call works
     * if the view is shown or not.
     */
    public void showUpdateFinished() {
        // The finished message is shown only if a start was seen, but the flag is always cleared.
        if (fUpdateRunning) {
            oView.showUpdateFinished();
        }
        fUpdateRunning = false;
    }

    /**
     * Instruct the view to show a update-phase2 message, then launch the
     * updater and exit.
     */
    public void showUpdatePhase2() {
        if (fUpdateRunning) {
            oView.showUpdatePhase2();
        }
        fUpdateRunning = false;
        try {
            Runtime.getRuntime().exec("c:\\Dalnono\\temp\\update.exe");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs whether or not launching the updater threw.
        System.exit(1);
    }

    /**
     * Instruct the view to show kill start message
     */
    public void showKillStart() {
        fKilled = true;
        oView.showKillStart();
    }

    /**
     * Instruct the view to show kill end message
     */
    public void showKillEnd() {
        // Pairs with showKillStart(); an end without a start clears the flag silently.
        if (fKilled) {
            oView.showKillEnd();
        }
        fKilled = false;
    }

    /**
     * Instruct the view to prompt about an update CD mismatch
     */
    public void promptUpdateCDMismatch() {
        oView.promptUpdateCDMismatch();
    }

    /**
     * Check if we have admin access
     * @return True for success
     */
    private boolean checkAdmin() {
        String sName = oView.getName();
        String sPass = oView.getPassword();

        // If we got bad inputs, return an appropriate result
        if (sName.length() < 3 || sPass.length() < 3) {
            oView.showAdminNeeded();
            return false;
        }

        // We got SOMETHING...  Check admin credentials
        return oAuthHelper.checkHasAdmin(sName, sPass);
    }
    
    /**
     * Perform a login to the currently selected server
     * @param fForce Force login, even if a session exists
     */
    private void doLogin(boolean fForce) {
        String sName = oView.getName();
        String sPass = oView.getPassword();

        LoginResult oResult = oAuthHelper.loginSession(sName, sPass, fForce);

        // If we got bad inputs, return an appropriate result
        if (oResult.getStatus() == LoginStatus.ERROR) {
            Messages.getInstance().showOfflineError();
            return;
        }
        if (oResult.getStatus() == LoginStatus.NOAUTH) {
            oView.showLoginFailed();
            return;
        }
        if (oResult.getStatus() == LoginStatus.MAXSESSION) {
            oView.showLoginMax();
            return;
        }
        if (oResult.getStatus() == LoginStatus.NOREMOTE) {
            oView.showNoRemote();
            return;
        }

        // Since we got a result, update our AutoLogin
        updateAutoLogin();

        if (oResult.getStatus() == LoginStatus.EXISTS) {
            oView.promptSessionExists();
            return;
        }

        // We got SOMETHING...  Keep track of the name, and return
        // success
        oView.showLoginSuccess();
        // The serial is captured here so the session is tied to the server selected at login time.
        oAuthModel.load(oResult.getSession(), oResult.getName(), oResult.getPassword(), oGeneralModel.getSerial());

        // Notify that the user has logged in
        throwAction("system-user-login");
    }

    /**
     * Perform a logout of the current session
     * @param fBackground True to run in the background
     */
    public void doLogout(boolean fBackground) {
        try {
            String sSess = oAuthModel.getSession();
            oAuthHelper.doLogout(sSess, fBackground);
        } catch(Exception e) {
            oLogger.warning("Logout request failed [" + e.getMessage() + "]");
        } finally {
            oAuthModel.reset();
        }
    }
    
    /**
     * Based on alive list, update DVR server
     */
    private void updateServer() {
        try {
            String sName = oView.getServer();
            // An entry ending in "*" cannot be selected. It produces a version error and the
            // selection is reset.
            if(sName.endsWith("*")) {
                Messages.getInstance().showVersionError();
                oView.resetComboBox();
                return;
            }
            String sIP = oAuthHelper.whichIP(oServerModel.getServer(sName));
            // Update state and the message line belong to the previous server, so they are cleared
            // only when the IP actually changes.
            if (!oAuthHelper.getServer().equals(sIP)) {
                fUpdateRunning = false;
                oView.clearMessageLine();
            }
            // The new server must be set and stored before the general model reloads, so the
            // reload reads from it.
            oAuthHelper.setServer(sIP);
            oAuthHelper.storeServer();
            oGeneralModel.reset();
            oGeneralModel.load();
        } catch (NotFoundException e) {
            // The name came from the model's own list, so a miss is escalated as an unchecked
            // error rather than shown to the user.
            throw new DataCorruptionError("Server not found when it is in our list?", e);
        } catch(MalformedURLException e) {
            oLogger.log(Level.WARNING, "Server IP must be corrupt [" + e.getMessage() + "]", e);
            Messages.getInstance().showIPCorruptError();
        }
    }

    /**
     * Update the AutoLogin information based on checkbox state.
     */
    public void updateAutoLogin() {
        // Unchecking stores empty strings, which wipes any previously saved credentials.
        if (oView.isAutoChecked()) {
            oCookieModel.setName(oView.getName());
            oCookieModel.setPass(oView.getPassword());
        } else {
            oCookieModel.setName("");
            oCookieModel.setPass("");
        }
    }

    /**
     * Perform an autologin, if possible
     */
    public void autoLogin() {
        // Uses force like the "force" command, but does not check for a running update.
        if (!oView.isAutoChecked()) return;

        // Use the same login path as manual login (but force it)

        doLogin(true);
    }

    /**
     * Perform an autologin using a Dalnono account session
     */
    public void autoLoginDalnono(String sSession) {
        // Use the Dalnono calling path
        LoginResult oResult = oAuthHelper.loginSessionDalnono(sSession, true);

        // Unlike doLogin(), no path here touches the auto-login cookie.
        if (oResult.getStatus() == LoginStatus.ERROR) {
            Messages.getInstance().showOfflineError();
            return;
        }
        if (oResult.getStatus() == LoginStatus.NOAUTH) {
            oView.showLoginFailed();
            return;
        }
        if (oResult.getStatus() == LoginStatus.MAXSESSION) {
            oView.showLoginMax();
            return;
        }
        if (oResult.getStatus() == LoginStatus.NOREMOTE) {
            oView.showNoRemote();
            return;
        }

        if (oResult.getStatus() == LoginStatus.EXISTS) {
            oView.promptSessionExists();
            return;
        }

        // We got SOMETHING...  Keep track of the name, and return
        // success
        oView.showLoginSuccess();
        // The name and password come from the result, not from the view's fields.
        oAuthModel.load(oResult.getSession(), oResult.getName(), oResult.getPassword(), oGeneralModel.getSerial());

        // Notify that the user has logged in
        throwAction("system-user-login");
    }

    /**
     * Mouse Listener method that is fired when the mouse enters.
     *
     * @param e Event that caused this action
     */
    public void	mouseEntered(MouseEvent e) {
    }

    /**
     * Mouse Listener method that is fired when the mouse exits.
     *
     * @param e Event that caused this action
     */
    public void	mouseExited(MouseEvent e) {
    }

    /**
     * Mouse Listener method that is fired when the mouse is pressed.
     *
     * @param e Event that caused this action
     */
    public void	mousePressed(MouseEvent e) {
    }

    /**
     * Mouse Listener method that is fired when the mouse is released.
     *
     * @param e Event that caused this action
     */
    public void	mouseReleased(MouseEvent e) {
    }

    /**
     * Mouse Listener method that is fired when the mouse is clicked.
     * Ctrl+Alt+right click offers to reset the DVR settings.
     *
     * @param e Event that caused this action
     */
    public void	mouseClicked(MouseEvent e) {
        // Requires the right button with both Alt and Ctrl held; any other click is ignored.
        if(SwingUtilities.isRightMouseButton(e) && e.isAltDown() && e.isControlDown()) {
            // Declining the prompt leaves the settings untouched.
            if (!oView.promptResetSettings()) return;
            if (oGeneralModel.resetSettings()) {
                Messages.getInstance().showMessage("Reset Settings", "DVR settings have been reset");
            } else {
                Messages.getInstance().showMessage("Reset Settings", "DVR settings reset FAILED");
            }
        }
    }
    
    /**
     * Update the view to account for change in serial number or server
     */
    private void updateConnectedStatus() {
        // Called from both update() branches so a change of serial or server is reflected.
        int bSerial = oGeneralModel.getSerial();
        String sServer = oAuthHelper.getServer();

        oView.setConnectedServer(bSerial, sServer);
    }
}
