/*
 * Shows modal message and confirmation dialogs through one shared instance, optionally attached to
 * a parent frame.
 */
package net.dalnono.dview;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Messages
{
	/**
	 * Created lazily on the first getInstance call; the synchronized method keeps concurrent first
	 * calls from creating two instances.
	 */
	private static Messages obj = null;
	private JFrame oParent;
	
	public static synchronized Messages getInstance()
	{
		if (obj == null)
			obj = new Messages();
		return obj;
	}
	
	/**
     * Prevents cloning of the singleton.
     */
	public Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}
	
	/**
	 * Until this is called the parent is null and JOptionPane falls back to its default frame.
	 */
	public void setParent(JFrame oParent)
	{
		this.oParent = oParent;
	}
	
	/**
	 * Every error dialog, including the fixed-text ones below, gets the support-contact line
	 * appended.
	 */
	public void showError(String sMsg)
	{
		sMsg += "\nIf this problem persists, please contact Examplesoft at 555-555-0100.\n\n";
		showInformation("Error", sMsg, JOptionPane.ERROR_MESSAGE);
	}
	
	public void showWarning(String sMsg)
	{
		showInformation("Error", sMsg, JOptionPane.ERROR_MESSAGE);
	}
	
	public void showMessage(String sTitle, String sMsg)
	{
		showInformation(sTitle, sMsg, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public void showInformation(String sTitle, String sMsg, int bType)
	{
        JOptionPane.showMessageDialog(oParent, sMsg, sTitle, bType);
	}
	
	/**
	 * Returns the JOptionPane option constant for the chosen button, or CLOSED_OPTION when the
	 * dialog is dismissed.
	 */
	public int promptMessageYesNo(String sTitle, String sMsg)
	{
		return JOptionPane.showConfirmDialog(oParent, sMsg, sTitle, 
				JOptionPane.YES_NO_OPTION);
	}

	public int promptMessageOkCancel(String sTitle, String sMsg)
	{
		return JOptionPane.showConfirmDialog(oParent, sMsg, sTitle, 
				JOptionPane.OK_CANCEL_OPTION);
	}
	
	/**
	 * The cause text is appended right after the fixed lead-in line.
	 */
	public void showGenericError(String sCause)
	{
		String sError = "An unrecoverable error has occurred and the application will now close.\n";
		sError += sCause;
		showError(sError);
	}
	
	public void showGenericException(String sCause)
	{
		String sError = "An exception has occurred with the application.\n";
		sError += "We will attempt to continue.\n";
		sError += sCause;
		showError(sError);
	}
	
	public void showEnterpriseError()
	{
		showError("Enterprise Viewer has not been properly licensed.\n" +
				"Please contact your Examplesoft Sales representative for assistance.\n");
	}
	
	public void showFatalError()
	{
		showError("There has been an unrecoverable error in this software.\n" +
				"The application will now terminate.");
	}
	
	public void showOfflineError()
	{
		showError("The server is not available.  Is this system offline?");
	}
	
	public void showVersionError()
	{
		showError("The version on the server is too old for this client.\n" +
				"Please upgrade this servers software before proceeding.");
	}
	
	public void showIPCorruptError()
	{
		showError("The network address for this server appears to be corrupt.\n" +
				"Unable to connect.");
	}
	
	public void showServerError()
	{
		showError("A fatal error occurred on the server.\n" +
				"Unable to continue.");
	}
	
	public void showLoginFailed()
	{
		showError("Your login attempt failed.\n" +
				"Make sure you have permission to access this system.");
	}
}
