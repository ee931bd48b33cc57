/*
 * Drives the log viewer screen, which lists the server's log files, streams the chosen file's text
 * into the view and then follows new lines as the server pushes them. activate registers this
 * object with the view and the models and fills the drop-down through getLogLists, which keeps the
 * server's entries of name and size in logFileList. A Submit first stops any earlier watch, then
 * startLogWatch pulls the file in chunks with Filestream.getFile and registers
 * Filestream.addFileWatch. Each LOG_UPDATE notification that names the path held in sOldLogFile is
 * then appended. deactivate removes that watch and unregisters every listener that activate added.
 */
package net.dalnono.dview.utilities.log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.NotifyEvents;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.UserModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;
import net.dalnono.dview.utilities.support.UtilModel;

/**
 * Log Screen Manager
 *
 */

public class LogController extends DController implements Observer, ActionListener, ItemListener, NotifyListener
{
    // Logger
    private Logger oLogger;
    
    // Screen Parts
    private AuthModel oAuthModel;
    private GeneralModel oGeneralModel;
    private UtilModel oUtilModel;
    private UserModel oUserModel;
    private NotifyModel oNotifyModel;

    // View
    private LogView oView; 
    private boolean fEnable;
    private boolean fLocal;

    // Misc
    private String sSess;
    private String sOldLogFile = "None";
    /**
     * Raw server entries, each an Object[] of full path and Integer size; startLogWatch reads its
     * target size from here.
     */
    private ArrayList logFileList;
    private boolean fWindows;
    
    // Init
    public LogController(NotifyModel oNotifyModel,
                         AuthModel oAuthModel,
                         GeneralModel oGeneralModel,
                         UserModel oUserModel,
                         LogView oView)
    {
        oLogger = Logger.getLogger(getClass().getName());
        this.oView = oView;
        this.oAuthModel = oAuthModel;
        this.oGeneralModel = oGeneralModel;
        this.oUserModel = oUserModel;
        this.oNotifyModel = oNotifyModel;
        oUtilModel = new UtilModel();
        logFileList = new ArrayList();

        // Get Local or remote settings
        Store oStore = Store.getInstance();
        // Store must already hold a Boolean under "fLocal", or this unboxing fails.
        fLocal = (Boolean)oStore.get("fLocal");
        oView.toggleLocal(fLocal);

        // Default OS, set later when the log list is loaded
        fWindows = false;
    }

    /*
     * Implement DController methods
     */

    public JPanel getView()
    {
        return oView;
    }

    public void activate()
    {
        // A user just switched to this screen, so add ourselves as an observer to the model
        //  and get required widget models
        oView.addActionListener(this);
        oView.addItemListener(this);
        oAuthModel.addObserver(this);
	oGeneralModel.addObserver(this);
        oNotifyModel.addNotifyListener(this);

        // Pushes the session into UtilModel straight away if authentication finished before this
        // screen was shown.
        update(oAuthModel, null); // Pretend we were just updated

        // Load the available data
        oLogger.fine("Loading models needed to display Utilities/Log screen");

        getLogLists();
        if (!oUserModel.checkIsLoaded())
        {
            oUserModel.load();
        }

        oView.reset();

    }

    public void deactivate()
    {
        // The user just switched off of this screen, so remove ourselves as an observer
        
        // Sanity Check
        stopLogWatch(sOldLogFile);
        // Reloads the list so the drop-down starts again at the "Select Log" placeholder.
        getLogLists();

        // Clear the screen
        oView.clearScreen();
        
        oView.removeActionListener(this);
        oView.removeItemListener(this);
        oAuthModel.deleteObserver(this);
        oGeneralModel.deleteObserver(this);
        oNotifyModel.removeNotifyListener(this);
    }


    /*
     * Observable updates
     */

    public void update(Observable oObj, Object oArg)
    {
        // We got updated by the Model
        if (oObj == oAuthModel)
        {
            // The Auth Model has been updated, check if we have been invalidated
            if (!oAuthModel.checkIsLoaded())
                return;

            // All models need access to token information
            oUtilModel.setSession(oAuthModel.getSession());

            return;
        }
    }

    /*
     * ActionListener methods
     */

    public void actionPerformed(ActionEvent evt)
    {
        String sCommand = evt.getActionCommand();
        // "Submit" comes from the button, including the Enter key presses that LogView turns into
        // a button click.
        if (sCommand.equals("Submit"))
        {
	    String logfile = oView.getLogSelected();

	    if (logfile.equals("Select Log"))
	    {
		oView.setLogText("Please select a log file to view from the drop-down box above, then click Submit or hit the Enter key.");
		return;
	    }
            // The drop-down shows names without their directory, so the prefix is put back here;
            // logFileList keeps full paths, so the name search in startLogWatch must use the full
            // path.
            String sPath = "/var/log/";
            if(fWindows)
            {
                sPath = "C:\\Dividia\\log\\";
            }
            logfile = sPath + logfile;

            oView.setLogText("");
            oView.showMouseBusy(true);
            // Only one file is watched at a time, so the previous watch is dropped before the new
            // one is added.
            if (!sOldLogFile.equals("None"))
                stopLogWatch(sOldLogFile);
            sOldLogFile = logfile;
            startLogWatch(logfile);
            oView.showMouseBusy(false);
        }

        // The default action command that JComboBox sends when its selection changes.
        if (sCommand.equals("comboBoxChanged"))
        {
            String logfile = oView.getLogSelected();

            // A null selection happens while the combo box is empty, for example just after
            // getLogLists clears it.
            if (logfile == null)
            {
                oView.clearScreen();
                return;
            }

            if (logfile.equals("Select Log"))
            {
                oView.clearScreen();
                return;
            }
        }
            
    }

    /*
     * ItemListener methods
     */

    public void itemStateChanged(ItemEvent evt)
    {
        boolean fEnableNew = (evt.getStateChange() == ItemEvent.SELECTED);
        // Acts only on a real change, so repeated SELECTED events do not call enableNetwork again.
        if (fEnableNew != fEnable)
        {
            oUtilModel.enableNetwork(fEnableNew);
            fEnable = fEnableNew;
        }
        
    }


    /*
     * Helper methods
     */

    public void stopLogWatch(String sTargetLog)
    {
        Store oStore = Store.getInstance();
        RDAServer oServer = (RDAServer)oStore.get("oServer");
        sSess = oAuthModel.getSession();
        
        try
        {
            oLogger.info("Requesting Logfile watch remove for logfile-[" + sTargetLog + "]");

            Boolean bQueryReturn = (Boolean) oServer.Query("Filestream.removeFileWatch", new Object[]{ sSess, sTargetLog } );
        }
        catch (Exception e)
        {
            oLogger.log(Level.WARNING, "Error removing log watch [" + e.getMessage() + "]", e);
            // Replaces the whole text area, so any log text already shown is lost.
            oView.setLogText("ERROR: An error occured while removing a log file watch from the server.\n[" + e.getMessage() + "]\n");
        }
    }

    public void startLogWatch(String sTargetLog)
    {
        // This returns the first log into the host screen
        String sData = "UNKNOWN";
        Integer bFileSize = 0;
        String sFileName = "None";
        // If no entry matches, this keeps the size of the last entry examined; with an empty list
        // it stays 0, no chunks are fetched and only the watch is added.
        Integer bTargetSize = 0;
        Integer bTransferedSize = 0;

        Store oStore = Store.getInstance();
        RDAServer oServer = (RDAServer)oStore.get("oServer");
        sSess = oAuthModel.getSession();
        
        try
        {
            oLogger.info("Requesting Logfile info logfile-[" + sTargetLog + "]");

            // Get size of target file
            for(int i = 0; i < logFileList.size(); i++)
            {
                // FileData
                Object[] fileData = ((Object[])logFileList.get(i));

                // FileName
                sFileName = (String)fileData[0];

                // Target File Size
                bTargetSize = (Integer)fileData[1];

                // Break when we match!
                if (sFileName.equals(sTargetLog))
                {
                    break;
                }
            }

            // Get the log file from the server
            while(bFileSize < bTargetSize)
            {
                // Stuff it into an array
                Object[] sQueryData = ((Object[])oServer.Query("Filestream.getFile", new Object[]{ sSess, sTargetLog, bFileSize } ));

                // Pull apart and display results
                sData = (String) sQueryData[1];
                Integer bLastSize = bFileSize;
                bFileSize = (Integer) sQueryData[0];
                // This compares the running total from earlier chunks, before the current chunk is
                // added, against the listed size.
                if(bTransferedSize > bTargetSize)
                {
                    oView.setLogText("ERROR: Refresh the log list (Leave this screen and return) Want " + bTargetSize + " got " + bTransferedSize);
                    break;
                }

                oView.addLogText(sData);

                // The server's offset did not move, so the file ends before the listed size
                if(bFileSize <= bLastSize)
                {
                    break;
                }

                // For dvs.log the transferred size follows the offset reported by the server
                if(sTargetLog.substring(sTargetLog.length()-7).equals("dvs.log"))
                {
                    bTransferedSize = bFileSize;
                }
                else
                {
                    bTransferedSize = bTransferedSize + sData.length();
                }

            }
            
            // Watch the remote file
            Boolean bQueryReturn = (Boolean) oServer.Query("Filestream.addFileWatch", new Object[]{ sSess, sTargetLog } );
        }

        catch (Exception e)
        {
            oLogger.log(Level.WARNING, "Error retriving log data [" + e.getMessage() + "]", e);
            oView.setLogText("ERROR: An error occured while retrieving the log file from the server.\n[" + e.getMessage() + "]\n");
        }

    }

    public void getLogLists()
    {
        String sFileName = "Unable to get List from Server";
        // Clearing the combo box can fire comboBoxChanged with a null selection, which
        // actionPerformed handles.
        oView.logList.removeAllItems();
        logFileList.clear();
        // The placeholder always sits at index 0, and LogView.clearScreen relies on that.
        oView.addLogListItem("Select Log");

	Store oStore = Store.getInstance();
	RDAServer oServer = (RDAServer)oStore.get("oServer");
	sSess = oAuthModel.getSession();

        try
        {
            oLogger.info("Requesting Logfile lists");
            
            Object[] fileList = ((Object[])oServer.Query("Filestream.getFileList", new Object[]{sSess} ));
            for(int i = 0; i < fileList.length; i++)
            {

                // Pull out each entry (file name and file size are in each object)
                Object [] sData =((Object[])fileList[i]);
                logFileList.add(fileList[i]);
                sFileName = (String) sData[0];
                Integer sFileSize = (Integer) sData[1];
                String sPath = "/var/log/";

                // Path for windows
                if(!sFileName.startsWith("/var/log/"))     
                {
                    sPath = "C:\\Dividia\\log\\";
                    fWindows = true;
                }
                sFileName = sFileName.replace(sPath, "");
                
                // Add it to the drop down list
                oView.addLogListItem(sFileName);
            }
        }
        catch (Exception e)
        {
            oLogger.log(Level.WARNING, "Error retriving log list [" + e.getMessage() + "]", e);
        }
    }
    
    public void notifyEvent(NotifyEvent evt)
    {
        int bEvent = evt.getEvent();
        String sMessage = evt.getMessage();

	if (bEvent == NotifyEvents.LOG_UPDATE)
	{
	    // The message has the form "path=line". A limit of 2 keeps any '=' that appears inside the
	    // log line.
	    String rgs[] = sMessage.split("=", 2);
            // Updates for files other than the one last submitted are ignored.
            if (rgs[0].equals(sOldLogFile))
            {
                oView.addLogText(rgs[1]+"\n");
            }
	}
    }


    
}
