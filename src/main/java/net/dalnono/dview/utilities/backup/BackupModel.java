package net.dalnono.dview.utilities.backup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;
import net.dalnono.dview.utilities.export.ExportDevice;

/**
 * Model for storing and processing the backup data on the backend / server end. This class contains the data that is
 * used by the RDA server for processing the backup to the various devices that can be connected to the DVR.
 */
public class BackupModel extends Observable
{
	private Logger oLogger;
	private String sSess;

	private String sUser = "";
	private String sFilename = "";
	private String sError = "";
	private String sKey = "";
	private String sStage = "";
	private int bProgress = 0;

	private ArrayList<ExportDevice> rgoBackupDevice = new ArrayList<ExportDevice>();
	private boolean fLoaded;

	/**
	 * Default primary constructor. Initializes all member objects and variables.
	 */
	public BackupModel()
	{
		oLogger = Logger.getLogger(getClass().getName());
	}

	/**
	 * This method queries the backend for the list of supported back up devices using the backend function
	 * backup.getBackupDevices, which takes the session and username as parameters and returns an array of supported
	 * device objects.
	 */
	public void load()
	{
		try
		{
			Store oStore = Store.getInstance();
			RDAServer oServer;
			oServer = (RDAServer) oStore.get("oServer");

			Object[] rgoResult = (Object[]) oServer.Query("backup.getBackupDevices", new Object[] {sSess, sUser});

			for (int ix = 0; ix < rgoResult.length; ix++)
			{
				// create a BackupDevice object
				rgoBackupDevice.add(new ExportDevice((Map<?, ?>) rgoResult[ix]));
			}
			fLoaded = true;
			oLogger.info("Got Device List");

			setChanged();
			notifyObservers();
		}
		catch (BackendException e)
		{
			throw new OfflineError("Backend not available to query backup devices", e);
		}
	}

	/**
	 * This function resets the data model to wipe out any remaining data in the model. The user name field is wiped out
	 * so that the next user that accesses the backup screen will not look the same to the previous user. It then sets
	 * the loaded attribute to false so that the next user will be forced to reload the device list.
	 */
	public void reset()
	{
		rgoBackupDevice.clear();
		sUser = "";
		fLoaded = false;

		setChanged();
		notifyObservers();
	}

	/**
	 * Returns an array of supported backup device objects. This is obtained from the response of the
	 * backup.getBackupDevices query.
	 * 
	 * @return The array of {@link ExportDevice} objects
	 */
	public ExportDevice[] getDeviceList()
	{
		ExportDevice[] rgo = new ExportDevice[rgoBackupDevice.size()];
		return rgoBackupDevice.toArray(rgo);
	}

	/**
	 * Returns an array of supported device names. This is obtained from the response of the
	 * backup.getBackupDevices query.
	 * 
	 * @return The list of element names.
	 */
	public String[] getDeviceListNames()
	{
		// only return "Download/Upload" as an option
		// if this is not a local connection
		Store oStore = Store.getInstance();
		boolean fLocal = ((Boolean) oStore.get("fLocal")).booleanValue();

		ArrayList<String> rgoResultFilteredList = new ArrayList<String>();

		for (int ix = 0; ix < rgoBackupDevice.size(); ix++)
		{
			if (rgoBackupDevice.get(ix).getType().equals("dlul"))
			{
				if (!fLocal)
				{
					rgoResultFilteredList.add(rgoBackupDevice.get(ix).getName());
				}
			}
			else
			{
				rgoResultFilteredList.add(rgoBackupDevice.get(ix).getName());
			}
		}

		String[] rgo = new String[rgoResultFilteredList.size()];
		return rgoResultFilteredList.toArray(rgo);
	}

	/**
	 * Returns whether or not the device list has been loaded from the backend. The returned value of true indicates that
	 * it has been loaded. On the other hand, false indicates that it has not yet been loaded.
	 * 
	 * @return True if the device list has been loaded from the backend, otherwise false.
	 */
	public boolean checkIsLoaded()
	{
		return fLoaded;
	}

	/**
	 * This function will return a list of backup *.dbk files that lie in the external hard drive by querying the
	 * backend function backup.getBackupFiles.
	 * 
	 * @return A array of String containing a list of *.dbk config backup files on the external hard drive, or null on
	 *         error
	 */
	public String[] getExtBackupFiles()
	{
		try
		{
			Store oStore = Store.getInstance();
			RDAServer oServer;
			oServer = (RDAServer) oStore.get("oServer");
			Object[] oResult = (Object[]) oServer.Query("backup.getBackupFiles", new Object[] {sSess});

			return Arrays.copyOf(oResult, oResult.length, String[].class);
		}
		catch (Exception e)
		{
			oLogger.info("Error [" + e.toString() + "]");
			return null;
		}
	}

	/**
	 * This function asks the backend to remove the specified *.dbk file by querying the backend function
	 * backup.doConfigBackupCleanup with the session and the file to be removed.
	 * 
	 * @param sFile
	 *          The backup file to remove.
	 * @return The result message from the backend, or null on failure.
	 */
	public String doConfigBackupCleanup(String sFile)
	{
		try
		{
			Store oStore = Store.getInstance();
			RDAServer oServer;
			oServer = (RDAServer) oStore.get("oServer");
			Object[] oResult = (Object[]) oServer.Query("backup.doConfigBackupCleanup", new Object[] {sSess, sFile});

			boolean fResult = ((Boolean) oResult[0]).booleanValue();
			String sResult = (String) oResult[1];

			if (!fResult)
			{
				return null;
			}

			return sResult;
		}
		catch (Exception e)
		{
			oLogger.info("Error [" + e.toString() + "]");
			return null;
		}
	}

	/**
	 * This function passes the parameters to the backend function backup.doConfigBackup for backing up the
	 * configuration to a destination device.
	 * 
	 * @param sSendTo
	 *          The destination device to backup to.
	 * @return The name of the prepared backup file, or null on failure.
	 */
	public String doConfigBackup(String sSendTo)
	{
		try
		{
			Store oStore = Store.getInstance();
			RDAServer oServer;
			oServer = (RDAServer) oStore.get("oServer");
			Object[] oResult = (Object[]) oServer.Query("backup.doConfigBackup", new Object[] {sSess, sSendTo});

			boolean fResult = ((Boolean) oResult[0]).booleanValue();
			String sResult = (String) oResult[1];

			if (!fResult)
			{
				return null;
			}

			return sResult;
		}
		catch (Exception e)
		{
			oLogger.info("Error [" + e.toString() + "]");
			return null;
		}
	}

	/**
	 * This function passes the parameters to the backend function backup.doConfigRestore for restoring configuration
	 * data.
	 * 
	 * @param sFile
	 *          The backup file to restore from.
	 * @param sFetchFrom
	 *          Where the backup file comes from.
	 * @return The result message from the backend, or null on failure.
	 */
	public String doConfigRestore(String sFile, String sFetchFrom)
	{
		try
		{
			Store oStore = Store.getInstance();
			RDAServer oServer;
			oServer = (RDAServer) oStore.get("oServer");
			Object[] oResult = (Object[]) oServer.Query("backup.doConfigRestore", new Object[] {sSess, sFile, sFetchFrom});

			boolean fResult = ((Boolean) oResult[0]).booleanValue();
			String sResult = (String) oResult[1];

			if (!fResult)
			{
				return null;
			}

			return sResult;
		}
		catch (Exception e)
		{
			oLogger.info("Error [" + e.toString() + "]");
			return null;
		}
	}

	/**
	 * Sets the session id
	 * 
	 * @param sSess
	 *          Session id to set
	 */
	public void setSession(String sSess)
	{
		this.sSess = sSess;
	}

	/**
	 * Sets the string containing username
	 * 
	 * @param sUser
	 *          String containing username
	 */
	public void setUser(String sUser)
	{
		this.sUser = sUser;
	}

	/**
	 * Gets the backup file name.
	 * 
	 * @return String containing backup file name
	 */
	public String getFilename()
	{
		return sFilename;
	}

	/**
	 * Gets the error message
	 * 
	 * @return String containing the error message
	 */
	public String getError()
	{
		return sError;
	}

	/**
	 * Gets the message to be displayed in status bar of progress dialog box.
	 * 
	 * @return String containing information about the operation being performed.
	 */
	public String getStage()
	{
		return sStage;
	}

	/**
	 * Gets progress value indicating how much of the download has been completed.
	 * 
	 * @return Integer value indicate how much of download is completed.
	 */
	public int getProgress()
	{
		return bProgress;
	}
}
