package net.dalnono.dsx.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginResult;
import net.dalnono.dview.login.LoginStatus;

/**
 * Controller for the login screen.
 */
public class LoginController extends DController implements Observer, ActionListener
{
	private AuthHelper oAuthHelper;
	private AuthModel oAuthModel;
	private ServerModel oServerModel;
	private GeneralModel oGeneralModel;
	private LoginView oView;
	private Store oStore;
	private Logger oLogger;

	/**
	 * DController for this view.
	 * 
	 * @param oCookieModel CookieModel
	 * @param oNotifyModel NotifyModel
	 * @param oAuthHelper For authentication
	 * @param oAuthModel Fills out the authentication details
	 * @param oServerModel ServerModel
	 * @param oGeneralModel GeneralModel
	 * @param oView View for this controller
	 */
	public LoginController(CookieModel oCookieModel, NotifyModel oNotifyModel, AuthHelper oAuthHelper, AuthModel oAuthModel, ServerModel oServerModel, GeneralModel oGeneralModel, LoginView oView)
	{
		this.oAuthHelper = oAuthHelper;
		this.oAuthModel = oAuthModel;
		this.oServerModel = oServerModel;
		this.oGeneralModel = oGeneralModel;
		this.oView = oView;
		this.oLogger = Logger.getLogger(this.getClass().getName());
		// Only the view's force button is wired to this listener.
		this.oView.addActionListener(this);
		this.oStore = Store.getInstance();
		// The version label reads the "sVersion" entry of the shared Store.
		this.oView.setVersion((String)this.oStore.get("sVersion"));
	}

	@Override
	public JPanel getView()
	{
		return this.oView;
	}

	@Override
	public void activate()
	{
	}

	@Override
	public void deactivate()
	{
	}

	/**
	 * Handle actions from the view.
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt)
	{
        String sCommand = evt.getActionCommand();
        this.oLogger.info("Received action [" + sCommand + "]");
        
        // "force" repeats the login with the force flag set, and "quit" throws "system-quit". Any
        // other command is only logged.
        if (sCommand.equals("login"))
        {
        	this.doLogin(false);
        }
        else if (sCommand.equals("force"))
        {
        	this.doLogin(true);
        }
        else if (sCommand.equals("quit"))
        {
        	this.throwAction("system-quit");
        }
        else
        {
        	this.oLogger.warning("Unknown command from LoginView [" + sCommand + "]");
        }
	}

	@Override
	public void update(Observable oObj, Object oArg)
	{
	}

    /**
     * Display a fatal error on the login view.
     */
    public void showFatalError()
    {
        this.oView.showFatalError();
    }

    /**
     * Tell the user we are offline.
     */
    public void showOfflineError()
    {
        this.oView.showOfflineError();
    }

    /**
     * Display a generic error.
     *
     * @param sCause
     */
    public void showGenericError(String sCause)
    {
        this.oView.showGenericError(sCause);
    }

    /**
     * Display a generic exception.
     *
     * @param sCause
     */
    public void showGenericException(String sCause)
    {
        this.oView.showGenericException(sCause);
    }

    /**
     * When the login has been booted we will want to display an unobtrusive message
     */
    public void showLoginBooted()
    {
        this.oView.showLoginBooted();
    }

    /**
     * When your user session reaches the server and is denied access
     */
    public void showNoAuth()
    {
        this.oView.showNoAuth();
    }

    /**
     * Name and password come from the view's stored fields, filled through setName and
     * setPassword. Returns true only on success. On EXISTS the prompt can click the force button,
     * which calls back here with fForce true before this call returns false.
     */
    public boolean doLogin(boolean fForce)
    {
    	String sName = this.oView.getName();
    	String sPass = this.oView.getPassword();
    	LoginResult oResult = this.oAuthHelper.loginSession(sName, sPass, fForce);
    	if (oResult.getStatus() == LoginStatus.ERROR)
    	{
    		this.oView.showOfflineError();
    		return false;
    	}
    	else if (oResult.getStatus() == LoginStatus.NOAUTH)
    	{
    		// Failed login
    		this.oView.showLoginFailed();
    		return false;
    	}
    	else if (oResult.getStatus() == LoginStatus.EXISTS)
    	{
    		this.oView.promptSessionExists();
    		return false;
    	}
    	this.oView.showLoginSuccess();
    	// The auth model is loaded before the action is thrown, so handlers of "system-user-login"
    	// see the new session.
    	this.oAuthModel.load(oResult.getSession(), oResult.getName(), oResult.getPassword(), this.oGeneralModel.getSerial());
    	this.throwAction("system-user-login");
    	return true;
    }

    /**
     * Perform a logout from the DVR.
     */
	public void doLogout()
	{
		// If the logout call throws, the error is logged and the auth model is still reset.
		try
		{
            this.oAuthHelper.doLogout(this.oAuthModel.getSession());
		}
		catch (Exception e)
		{
			this.oLogger.warning("Logout request failed [" + e.getMessage() + "]");
		}
		finally
		{
			this.oAuthModel.reset();
		}
	}
	
	public void setName(String sName)
	{
		this.oView.setName(sName);
	}
	
	public void setPassword(String sPass)
	{
		this.oView.setPassword(sPass);
	}
}
