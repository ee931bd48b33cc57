package net.dalnono.dview.utilities.backup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.UserModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;
import net.dalnono.dview.utilities.export.ProgressDialog;
import net.dalnono.dview.utilities.support.UtilModel;

/**
 * The controller for the Utilities / Backup screen functions.
 */
public class BackupController extends DController implements Observer, ActionListener, ItemListener, NotifyListener
{
	private Logger oLogger;
	private AuthModel oAuthModel;
	private GeneralModel oGeneralModel;
	private UtilModel oUtilModel;
	private UserModel oUserModel;
	private NotifyModel oNotifyModel;

	private BackupView oView;
	private BackupModel oBackupModel;
	private boolean fEnable;
	private boolean fLocal;
	private String sSess;
	private ProgressDialog oProgressDialog;

	/**
	 * Default primary constructor which initializes required member objects and
	 * initializes controller.
	 */
	public BackupController(NotifyModel oNotifyModel, AuthModel oAuthModel,
	    GeneralModel oGeneralModel, UserModel oUserModel, BackupView oView)
	{
		oLogger = Logger.getLogger(getClass().getName());
		this.oView = oView;
		this.oAuthModel = oAuthModel;
		this.oGeneralModel = oGeneralModel;
		this.oUserModel = oUserModel;
		this.oNotifyModel = oNotifyModel;

		// initialize the model
		oUtilModel = new UtilModel();

		// controller specific model
		oBackupModel = new BackupModel();

		// create the progress dialog
		oProgressDialog = new ProgressDialog(oView, true);
		Store oStore = Store.getInstance();
		fLocal = (Boolean) oStore.get("fLocal");
		oView.toggleLocal(fLocal);
	}

	/**
	 * Retrieves the view for the controller that is to be included in the JTabbedPane
	 */
	public JPanel getView()
	{
		return oView;
	}

	/**
	 * Adds this class as an action listener to the view and adds this class as an observer to the models.
	 */
	public void activate()
	{
		oView.addActionListener(this);
		oView.addItemListener(this);

		oAuthModel.addObserver(this);
		oBackupModel.addObserver(this);
		oGeneralModel.addObserver(this);

		oNotifyModel.addNotifyListener(this);

		// force update
		update(oAuthModel, null);
		update(oBackupModel, null);

		// load the controller specific models if needed
		oLogger.fine("Loading models needed to display Utilities/Backup screen");
		if (!oUserModel.checkIsLoaded())
		{
			oUserModel.load();
		}
		if (!oBackupModel.checkIsLoaded())
		{
			oBackupModel.load();
		}
		oView.reset();
	}

	/**
	 * Removes itself as an action listener from the view and as an observer from the models
	 */
	public void deactivate()
	{
		// clear screen so that if the user revisits view, they don't see any leftover info
		oView.clearScreen();

		// clear some of the model info so that the data is not permanently stored on the client
		oBackupModel.reset();

		oView.removeActionListener(this);
		oView.removeItemListener(this);

		oAuthModel.deleteObserver(this);
		oBackupModel.deleteObserver(this);
		oGeneralModel.deleteObserver(this);
		oNotifyModel.removeNotifyListener(this);
	}

	/**
	 * Updates the view from the models.
	 */
	public void update(Observable oObj, Object oArg)
	{
		if (oObj == oAuthModel)
		{
			if (!oAuthModel.checkIsLoaded())
			{
				// only care about the case where the user logs in
				return;
			}
			oUtilModel.setSession(oAuthModel.getSession());
			oBackupModel.setSession(oAuthModel.getSession());
		}
		else if (oObj == oBackupModel)
		{
			if (!oBackupModel.checkIsLoaded())
			{
				// only care about the case where the device list is loaded
				return;
			}

			String rgs[] = oBackupModel.getDeviceListNames();
			oView.setDeviceList(rgs);
			oView.setEnabled(rgs.length != 0);
		}
	}

	/**
	 * Handles the action listeners.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		String sCommand = evt.getActionCommand();

		if (sCommand.equals("Backup Config"))
		{
			oView.showMouseBusy(true);
			performConfigBackup();
			oView.showMouseBusy(false);
		}
		else if (sCommand.equals("Restore Config"))
		{
			oView.showMouseBusy(true);
			performConfigRestore();
			oView.showMouseBusy(false);
		}
	}

	/**
	 * This function performs a configuration backup. The function retrieves the request destination device that the
	 * user selected from the view and passes that information to the backup.doConfigBackup function on the backend.
	 */
	private void performConfigBackup()
	{
		oProgressDialog.reset();

		String sSendTo = null;

		// first determine which device the user selected
		String sDev = oView.getDevice();

		if (sDev.equals("External Hard Drive"))
		{
			sSendTo = "external_drive";
		}
		else if (sDev.equals("Download/Upload"))
		{
			sSendTo = "download";
		}
		else
		{
			oView.showError("Unknown device option: " + sDev);
			return;
		}

		// ask server to prepare backup file
		String sBackupFile = oBackupModel.doConfigBackup(sSendTo);

		if (sBackupFile == null)
		{
			oView.showError("An unknown error occurred while preparing dbk file.");
			return;
		}

		// if this backup is to be downloaded from browser, download it now
		if (sSendTo.equals("download"))
		{
			downloadConfigBackup(sBackupFile);
		}
		// otherwise, backup and remove dbk now
		else if (sSendTo.equals("external_drive"))
		{
			oBackupModel.doConfigBackupCleanup(sBackupFile);
			oView.showMessage("Configuration backup to " + oView.getDevice() + " was SUCCESSFUL");
		}
	}

	/**
	 * <p>
	 * This function will perform the actual downloading of the config file to the user's PC. The function performs the
	 * Save dialog box so that the user can pick a filename and a location. It runs the actual download function in a
	 * separate thread in order to run it in the background. This enables the user to be able to cancel the operation.
	 * </p>
	 */
	private void downloadConfigBackup(final String sBackupFile)
	{
		// set up the file save dialog
		final File file = oView.pickDownloadLocation(sBackupFile);
		if (file == null)
		{
			oBackupModel.doConfigBackupCleanup(sBackupFile);
			return;
		}

		// create the thread that will perform the actual download
		Thread oThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				oProgressDialog.setStage("Downloading Config", 0);

				String sUrl = "http://" + Store.getInstance().get("sServer").toString() + "/backups/" + sBackupFile;

				try
				{
					URL url = new URL(sUrl);
					URLConnection con = url.openConnection();
					int filesize = con.getContentLength();

					InputStream input = new BufferedInputStream(con.getInputStream());
					OutputStream output = null;
					try
					{
						output = new FileOutputStream(file);

						long total = 0;
						byte data[] = new byte[1024];
						int len;

						// keep reading while the user option is still UNDECIDED_OPTION (no cancel yet)
						while ((len = input.read(data)) != -1 && oProgressDialog.getUserOption() == ProgressDialog.UNDECIDED_OPTION)
						{
							output.write(data, 0, len);
							total += len;

							int bProgress = (filesize > 0) ? (int) (total * 100 / filesize) : 0;
							oProgressDialog.setStage("Downloading Config", bProgress);
						}

						output.flush();
					}
					finally
					{
						if (output != null)
						{
							output.close();
						}
						input.close();
					}
				}
				catch (Exception e)
				{
					oLogger.log(Level.WARNING, "Unknown error while backing up configuration", e);
					oProgressDialog.setStatus(false, "", "Unknown Error");
					oBackupModel.doConfigBackupCleanup(sBackupFile);
					return;
				}

				// if the user canceled, we are done with the backup file
				if (oProgressDialog.getUserOption() == ProgressDialog.CANCEL_OPTION)
				{
					// tell server to delete backup file
					oBackupModel.doConfigBackupCleanup(sBackupFile);
					return;
				}

				// otherwise, this was successful, so delete file on server and update progress bar
				oBackupModel.doConfigBackupCleanup(sBackupFile);
				oProgressDialog.setStatus(true, "Download", "");
			}

		}, "ConfigBackupThread");

		oThread.start();
		oProgressDialog.showDialog();
	}

	/**
	 * This function performs a configuration restore. The function retrieves the request restore source that the user
	 * has selected. Depending on the selected source, it will query the user to determine which file to restore from or
	 * whether or not to display the upload dialog box to upload the dbk file.
	 */
	private void performConfigRestore()
	{
		oProgressDialog.reset();

		//
		// first determine which device the user selected
		//
		String sDev = oView.getDevice();

		if (sDev.equals("External Hard Drive"))
		{
			// get list of files on the external hard drive from server
			String sFiles[] = oBackupModel.getExtBackupFiles();

			// check if there are backup files
			if (sFiles == null || sFiles.length == 0)
			{
				oView.showMessage("No backup files were found on External Hard Drive");
				return;
			}

			// allow user to select one of the backup files on external hard drive
			String sFile = oView.pickRestoreFile(sFiles);

			// user canceled
			if (sFile == null)
			{
				return;
			}

			// confirm this action before processing
			if (oView.showConfirm(
			    "This action will overwrite the existing DVR configuration. Do you wish to continue?") == JOptionPane.YES_OPTION)
			{
				String sResult = oBackupModel.doConfigRestore(sFile, "external_drive");

				// show result of user action
				oView.showMessage(sResult);

				// reset the auth model so that the user will be kicked back to the login screen
				oAuthModel.reset();
			}
		}
		else if (sDev.equals("Download/Upload"))
		{
			uploadConfigRestore();
		}
		else
		{
			oView.showError("Unknown device option: " + sDev);
			return;
		}
	}

	/**
	 * If the user wants to upload a file to restore configuration, the file must first be uploaded from the client's
	 * PC to the backend. Display file dialog box so that user can pick the file to upload, then upload this file to the
	 * backend. The upload is done in a separate thread in the background. Use the restore call to perform the restore.
	 */
	private void uploadConfigRestore()
	{
		// file chooser dialog box to allow user to pick dbk file to upload
		final File file = oView.pickUploadFile();
		if (file == null)
		{
			return;
		}

		// confirm this action before processing
		if (oView.showConfirm(
		    "This action will overwrite the existing DVR configuration. Do you wish to continue?") != JOptionPane.YES_OPTION)
		{
			return;
		}

		final String sFile = file.getName();

		// create the thread that will perform the actual upload
		Thread oThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// construct some fields to compose the POST
				String sUrl = "http://" + Store.getInstance().get("sServer").toString() + "/upload.php" + "?sess="
				    + oAuthModel.getSession();

				try
				{
					String boundary = "----" + Long.toHexString(System.currentTimeMillis());
					String CRLF = "\r\n";

					// construct the connection to the server
					URL url = new URL(sUrl);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					con.setRequestProperty("User-Agent", "Mozilla/5.0");
					con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

					InputStream input = new FileInputStream(file);
					OutputStream output = null;
					try
					{
						output = con.getOutputStream();
						PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), true);
						writer.append("--" + boundary).append(CRLF);
						writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + sFile + "\"").append(CRLF);
						writer.append("Content-Type: application/octet-stream").append(CRLF);
						writer.append("Content-Transfer-Encoding: binary").append(CRLF);
						writer.append("Content-Length: " + Long.toString(file.length())).append(CRLF);
						writer.append(CRLF).flush();

						long total = 0;
						byte data[] = new byte[1024];
						int len;

						while ((len = input.read(data)) != -1)
						{
							output.write(data, 0, len);
							total += len;
						}

						output.flush();
						writer.append(CRLF).flush();

						writer.append("--" + boundary + "--").append(CRLF).flush();
					}
					finally
					{
						if (output != null)
						{
							output.close();
						}
						input.close();
					}
					int code = con.getResponseCode();
					if (code >= HttpURLConnection.HTTP_BAD_REQUEST)
					{
						oView.showMessage("Upload failed: " + code + " " + con.getResponseMessage());
						return;
					}
				}
				catch (Exception e)
				{
					oView.showMessage(e.toString());
					return;
				}

				// now call the backend to restore the uploaded dbk file
				String sResult = oBackupModel.doConfigRestore(sFile, "upload");

				// show the result from the call
				oView.showMessage(sResult);
			}

		}, "ConfigUploadThread");

		oThread.start();
	}

	/**
	 * Establishes/terminates a network connection when the local box is checked.
	 */
	public void itemStateChanged(ItemEvent evt)
	{
		boolean fEnableNew = evt.getStateChange() == ItemEvent.SELECTED;
		if (fEnableNew != fEnable)
		{
			oUtilModel.enableNetwork(fEnableNew);
			fEnable = fEnableNew;
		}

	}

	/**
	 * Receives notify events. The event and message are read but no further action is taken.
	 */
	public void notifyEvent(NotifyEvent evt)
	{
		evt.getEvent();
		evt.getMessage();
	}
}
