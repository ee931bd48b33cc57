package net.dalnono.dsx.login;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.dalnono.dview.Messages;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

/**
 * User interface of the login window.
 */
public class LoginView extends DImagePanel
{
    /**
     * Never added to the layout. It exists so that doClick can deliver the "force" command to the
     * registered listeners.
     */
    private DButton btnForce;
    private JLabel lblVersion;
    private String sName;
    private String sPass;

    public LoginView()
    {
        CreateScreen();
    }

    /**
     * Create the user interface of this view.
     */
    private void CreateScreen()
    {
        // One centered panel holds the title, version and auth-file message in rows 0 to 2, each
        // spanning two columns.
        setLayout(new GridBagLayout());

        // Main body of the screen.
        DImagePanel panMain = new DImagePanel();
        panMain.setLayout(new GridBagLayout());
        add(panMain, CreateConstraint(0, 0, 1, 1, null));

        // Title
        JLabel lblTitle = new JLabel("Dalnono DSX Viewer");
        lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 14));
        lblTitle.setForeground(Color.white);
        panMain.add(lblTitle, CreateConstraint(0,0,2,1,new Insets(10,0,5,0)));

        // Display the version of the application
        lblVersion = new JLabel("Version");
        lblVersion.setFont(lblVersion.getFont().deriveFont(Font.BOLD, 10));
        lblVersion.setForeground(Color.white);
        panMain.add(lblVersion, CreateConstraint(0,1,2,1,new Insets(0,0,5,0)));
        
        // A message that our authentication comes from file
        JLabel lblMessage = new JLabel("Configure Username/Password through file DalnonoAuth.txt");
        lblMessage.setFont(lblMessage.getFont().deriveFont(Font.BOLD, 12));
        lblMessage.setForeground(Color.white);
        panMain.add(lblMessage, CreateConstraint(0, 2, 2, 1, new Insets(5, 10, 5, 10)));
        
        btnForce = new DButton("Force");
        btnForce.setActionCommand("force");
    }

    /**
     * Create a constraint with the default weight.
     *
     * @param gridx
     * @param gridy
     * @param gridwidth
     * @param gridheight
     * @param insets
     * @return GridBagConstraints
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight, Insets insets)
    {
        return CreateConstraint(gridx, gridy, gridwidth, gridheight, insets, GridBagConstraints.CENTER);
    }

    /**
     * Both weights are 0.5, so cells share spare space evenly. A null insets keeps the default of
     * zero margins.
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight, Insets insets, int anchor)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx      = gridx;
        gbc.gridy      = gridy;
        gbc.gridwidth  = gridwidth;
        gbc.gridheight = gridheight;
        if (insets != null)
        {
            gbc.insets = insets;
        }
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        gbc.anchor = anchor;
        return gbc;
    }    

    /**
     * Add a listener for "force".
     *
     * @param l ActionListener
     */
    public void addActionListener(ActionListener l)
    {
    	// Only the force button is wired, so listeners receive just the "force" command from this
    	// view.
    	this.btnForce.addActionListener(l);
    }

    /**
     * Add a label to the login panel which specifies
     * the version of application.
     *
     * @param sVersion The version number.
     */
    public void setVersion(String sVersion)
    {
        // The label starts as "Version" and becomes "Version " followed by the given text.
        this.lblVersion.setText("Version " + sVersion);
    }

    /**
     * @return String
     */
    public String getName()
    {
        // Overrides the component name accessor inherited from AWT, so getName returns the stored
        // user name, which is null until setName is called.
        return this.sName;
    }

    /**
     * @param sName
     */
    public void setName(String sName)
    {
        this.sName = sName;
    }

    /**
     * @return String
     */
    public String getPassword()
    {
        // Null until setPassword is called.
        return this.sPass;
    }

    /**
     * @param sPass
     */
    public void setPassword(String sPass)
    {
        this.sPass = sPass;
    }

    /**
     * Leave this as an empty call for now.
     */
    public void showLoginSuccess()
    {
    }
    
	/**
	 * An internet DSX user has entered the wrong username and password.
	 */
	public void showLoginFailed()
	{
        String sMsg = "Access Denied!";
        Messages.getInstance().showMessage("Authentication", sMsg);
	}

    /**
     * Popup a confirmation box which asks the Internet DSX user if
     * they want to force their login onto the DVR.
     */ 
    public void promptSessionExists()
    {
        String sMsg = "You are already logged in to the server.\nWould you like to logout your other session?";
        int bResult = Messages.getInstance().promptMessageYesNo("Already logged in", sMsg);
        // Any result other than No clicks the force button. doClick fires the listeners
        // synchronously, so the forced login runs before this method returns.
        if (bResult != JOptionPane.NO_OPTION)
        {
            this.btnForce.doClick();
            return;
        }
    }

    /**
     * When the login has been booted we will want to display an unobtrusive message
     */
    public void showLoginBooted()
    {
        String sMsg = "Someone has logged in from a different computer with your username.\nYour session has been terminated.";
        Messages.getInstance().showMessage("Session Terminated", sMsg);
    }

    /**
     * When your user session reaches the server and is denied access
     */
    public void showNoAuth()
    {
        String sMsg = "Your session is no longer valid on the DVR.\nPlease login again.";
        Messages.getInstance().showMessage("Session Terminated", sMsg);
    }

    /**
     * The version on the server is older than the client.
     * Ask the user to upgrade the server.
     */
    public void showVersionError()
    {
        String sError = "The version on the server is too old for this client.\nPlease upgrade this servers software before proceeding.";
        Messages.getInstance().showError(sError);
    }

    /**
     * There has been an unrecoverable error. Display a message to the user.
     */
    public void showFatalError()
    {
        String sError = "There has been an unrecoverable error in this software.\nThe application will now terminate.";
        Messages.getInstance().showError(sError);
    }

    /**
     * Display a message informing the user that the server is not available.
     */
    public void showOfflineError()
    {
        String sError = "The server is not available.  Is this system offline?";
        Messages.getInstance().showError(sError);
    }

    /**
     * Display a generic error.
     *
     * @param sCause
     */
    public void showGenericError(String sCause)
    {
        // The cause follows on its own line after the fixed message.
        String sError = "An unrecoverable error has occurred and the application will now close.\n";
        sError += sCause;
        Messages.getInstance().showError(sError);
    }

    /**
     * Display a generic exception.
     *
     * @param sCause
     */
    public void showGenericException(String sCause)
    {
        String sError = "An exception has occurred with the application.\n";
        sError += "We will attempt to continue.\n";
        sError += sCause;
        Messages.getInstance().showError(sError);
    }

    public void showIPCorruptError()
    {
        String sError = "The network address for this server appears to be corrupt.\nUnable to connect.";
        Messages.getInstance().showError(sError);
    }

    public void showServerError()
    {
        String sError = "A fatal error occurred on the server.\nUnable to continue.";
        Messages.getInstance().showError(sError);
    }
}
