/*
 * Connects the server combo in ServerView to the login layer so the user can jump the session to
 * another server. activate subscribes to the server-auth model and to the view and fills the list
 * at once; deactivate removes both subscriptions. A view action runs later on the event thread,
 * between "pause-jump" and "unpause-jump" commands. jumpServer points the auth helper at the
 * target address and logs in there, then restores the original address whenever the login fails.
 * On success it logs out of the old server with the original address, switches and stores the new
 * one, reloads both models and announces the new login.
 */
package net.dalnono.dview.live;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginResult;
import net.dalnono.dview.login.LoginStatus;

public class ServerController extends DController implements Observer, ActionListener {
    // Controller needs to see all models
    private AuthHelper oAuthHelper;
    private AuthModel oAuthModel;
    private ServerAuthModel oServerAuthModel;
    private GeneralModel oGeneralModel;
    
    ServerView oView;
    
    private Store oStore;
    private Logger oLogger;
    
    /**
     * Kept between calls so a forced retry of the same server reuses the address already resolved.
     * sNameJump is cleared after a successful jump, so the next jump resolves again.
     */
    private String sIPorig;
    private String sIPjump;
    private String sNameJump;
    
    public ServerController(AuthHelper oAuthHelper, AuthModel oAuthModel, ServerAuthModel oServerAuthModel, GeneralModel oGeneralModel, ServerView oView) {
        this.oAuthHelper = oAuthHelper;
        this.oAuthModel = oAuthModel;
        this.oServerAuthModel = oServerAuthModel;
        this.oGeneralModel = oGeneralModel;
        this.oView = oView;
        
        oLogger = Logger.getLogger(getClass().getName());
        oStore = Store.getInstance();
        
        // The stored "fLocal" value is unboxed, so it must be present as a Boolean in the store.
        oView.setLocal((Boolean)oStore.get("fLocal"));
    }
    
    @Override
    public JPanel getView() {
        return oView;
    }

    @Override
    public void activate() {
        oServerAuthModel.addObserver(this);
        oView.addServerListener(this);
        
        // Fills the view right away instead of waiting for the model's next change.
        update(oServerAuthModel, null);
    }

    @Override
    public void deactivate() {
        oServerAuthModel.deleteObserver(this);
        oView.removeServerListener(this);
    }

    /**
     * The current server's name is looked up by the general model's serial and passed to
     * getListNameAlive; if the lookup fails, an empty name is passed.
     */
    @Override
    public void update(Observable oObj, Object oArg) {
        if (oObj == oServerAuthModel) {
            String sName = "";
            try {
                sName = oServerAuthModel.getServerBySerial(oGeneralModel.getSerial()).getName();
            } catch (NotFoundException e) {
                // Nothing
            }
            
            oView.updateServerList(oServerAuthModel.getListNameAlive(sName));
        }
    }

    /**
     * "unpause-jump" is sent after every normal return from jumpServer, early returns included,
     * because those returns come back to this run method.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                throwAction("pause-jump");
                
                String sCommand = evt.getActionCommand();
                if (sCommand.equals("jump-server")) {
                    jumpServer(false);
                } else if (sCommand.equals("jump-server-force")) {
                    jumpServer(true);
                } else {
                    oLogger.warning("Unknown command from ServerView [" + sCommand + "]");
                }
                
                throwAction("unpause-jump");
            }
        });
    }

    private void jumpServer(boolean fForce) {
        try {
            String sName = oView.getServer();
            // A listed name ending in '*' is treated as a version mismatch: an error is shown and
            // the combo is reset, and no login is tried.
            if (sName.endsWith("*")) {
            	Messages.getInstance().showVersionError();
                oView.reset();
                oView.resetComboBox();
                return;
            }
            
            // "None" is what ServerView.getServer returns while a header row is selected.
            if (sName.equals("None")) {
                return;
            }
            
            // A new target saves the address now in use and resolves the target's address.
            // Repeating the last target, as the forced retry after an EXISTS prompt does, just
            // reapplies the stored address.
            if (!sName.equals(sNameJump)) {
                sIPorig = oAuthHelper.getServer();
    
                sIPjump = oAuthHelper.whichIP(oServerAuthModel.getServer(sName));
                sNameJump = sName;
                
                // For now, set. if it fails put it back
                oAuthHelper.setServer(sIPjump);
            } else {
                oAuthHelper.setServer(sIPjump);
            }
            
            LoginResult oResult;
            // The NO_PASSWORD value selects session-based login; anything else logs in with name
            // and password.
            if (oAuthModel.getPassword().equals(AuthModel.NO_PASSWORD))
                oResult = oAuthHelper.loginSessionDalnono(oAuthModel.getSession(), fForce);
            else
                oResult = oAuthHelper.loginSession(oAuthModel.getName(), oAuthModel.getPassword(), fForce);
        
            // Each failure status puts the original address back before returning, so the current
            // session stays on its server. EXISTS asks the user, and a Force click comes back here
            // as "jump-server-force".
            if (oResult.getStatus() == LoginStatus.ERROR) {
                oAuthHelper.setServer(sIPorig);
                Messages.getInstance().showOfflineError();
                oView.reset();
                return;
            } else if (oResult.getStatus() == LoginStatus.NOAUTH) {
                oAuthHelper.setServer(sIPorig);
                Messages.getInstance().showLoginFailed();
                oView.reset();
                return;
            } else if (oResult.getStatus() == LoginStatus.EXISTS) {
                oAuthHelper.setServer(sIPorig);
                oView.promptExisting();
                return;
            }
            
            // Order matters: the old session is logged out while the helper still points at the
            // original server, and only then is the new address set and stored.
            oAuthHelper.setServer(sIPorig);
            throwAction("system-jump-logout-old");
            
            oAuthHelper.setServer(sIPjump);
            oAuthHelper.storeServer();
            sNameJump = null;
            
            // The general model is reloaded before the auth model, because its serial is passed to
            // oAuthModel.load.
            oGeneralModel.reset();
            oGeneralModel.load();
            
            oAuthModel.load(oResult.getSession(), oResult.getName(), oResult.getPassword(), oGeneralModel.getSerial());
            
            // Now we can re-initialize things
            throwAction("system-jump-login-new");
            
            oView.reset();
        } catch (NotFoundException e) {
            // A name taken from the view's own list must exist in the model, so a miss is raised
            // as data corruption.
            throw new DataCorruptionError("Server not found when it is in our list?", e);
        } catch (MalformedURLException e) {
            // A bad stored address is logged, reported to the user, and the selection is reset.
            oLogger.log(Level.WARNING, "Server IP must be corrupt [" + e.getMessage() + "]", e);
            Messages.getInstance().showIPCorruptError();
            oView.reset();
        }
    }
}
