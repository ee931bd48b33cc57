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
 * Controls all of the interaction with the apex sub application.
 *
 */
public class ApexController extends DController implements Observer, ActionListener
{
    private int bNumTicket;

    private AuthModel oAuthModel;
    private ApexLogModel oApexLogModel;
    private SetModel oSetModel;
    private ServerAuthModel oServerAuthModel;

    private SearchController oSearchController;
    private PreviewController oPreviewController;
    private PlayerController oPlayerController;

    private ApexView oView;
    private SearchView oSearchView;
    private PreviewView oPreviewView;
    private PlayerView oPlayerView;

    private DvrChangeDialog oDvrChangeDialog;

    private boolean fEview;
    private Logger oLogger;
    private int bSerialCurr;

    /**
     * Creates a new instance of ApexController
     *
     * @param oGeneralModel the general application settings.
     * @param oAuthModel the login information model.
     * @param oView the panel that holds the apex user interface.
     * @param oSetModel the model holding application settings.
     * @param oServerAuthModel the server authentication model.
     */
    public ApexController(GeneralModel oGeneralModel, AuthModel oAuthModel, ApexView oView, SetModel oSetModel, ServerAuthModel oServerAuthModel)
    {
        /* Initialize objects */
        bNumTicket = 9;
        fEview = false;
        oLogger = Logger.getLogger(this.getClass().getName());

        /* Process args */
        this.oAuthModel = oAuthModel;
        this.oSetModel = oSetModel;
        this.oServerAuthModel = oServerAuthModel;
        this.oView = oView;

        /* Create visual controls */
        this.oAuthModel.addObserver(this);
        this.oApexLogModel = new ApexLogModel();

        this.oSearchView = new SearchView();
        this.oSearchController = new SearchController(oSearchView);

        this.oPreviewView = new PreviewView(bNumTicket);
        this.oPreviewController = new PreviewController(oAuthModel, oApexLogModel, oPreviewView, bNumTicket);

        this.oPlayerView = new PlayerView();
        this.oPlayerController = new PlayerController(oGeneralModel, this.oAuthModel, this.oApexLogModel, this.oPlayerView);

        this.fEview = (Boolean)Store.getInstance().get("fEview");

        this.oDvrChangeDialog = new DvrChangeDialog(oView, true, oAuthModel, oServerAuthModel);

        /* Build composite view */
        oView.addSearchView(this.oSearchView);
        oView.addPreviewView(this.oPreviewView);
        oView.addPlayerView(this.oPlayerView);

        bSerialCurr = -1;

        /* Initialize log model */
        if (false == this.fEview)
            setupSerialConnection(oAuthModel.getSerial());

    }

    /**
     * Gets the main application window
     *
     * @return The main application window.
     */
    public JPanel getView()
    {
        return oView;
    }

    /**
     * Activates the apex controller, readying it for use.
     */
    public void activate()
    {
        oApexLogModel.addObserver(this);

        oSearchController.addActionListener(this);
        oPreviewController.addActionListener(this);
        oPlayerController.addActionListener(this);

        update(oAuthModel, null);

        oSearchController.activate();
        oPreviewController.activate();
        oPlayerController.activate();
    }

    /**
     * Deactivates the apex controller, readying it for dismissal.
     */
    public void deactivate()
    {
        oPlayerController.deactivate();
        oPreviewController.deactivate();
        oSearchController.deactivate();

        oApexLogModel.reset();

        Runtime.getRuntime().gc();

        oApexLogModel.deleteObserver(this);

        oSearchController.removeActionListener(this);
        oPreviewController.removeActionListener(this);
        oPlayerController.removeActionListener(this);
    }

    /**
     * Updates the UI when the models change.
     *
     * @param oObj the object in question.
     * @param oArg the argument that was passed during the notify method.
     */
    public void update(Observable oObj, Object oArg)
    {
        String sMsg;

        if (oObj == oAuthModel)
        {
            if (oAuthModel.checkIsLoaded())
            {
                if (bSerialCurr != -1 && bSerialCurr != oAuthModel.getSerial())
                    setupSerialConnection(bSerialCurr);
                else
                {
                    oApexLogModel.setAuth(oAuthModel.getSession(), null, null);
                    oPreviewController.setAuth(oAuthModel.getSession(), null, null);
                    oPlayerController.setAuth(oAuthModel.getSession(), null, null);
                }
            }
        }
        else if (oObj == oApexLogModel)
        {
            if (oApexLogModel.checkIsLoaded())
            {
                if (oApexLogModel.getList().length == 0)
                {
                    sMsg = "No tickets found";

                    // Stop the current video
                    oPlayerView.reset();
                    oView.showMessage(sMsg);
                }
            }
        }
    }

/**
 * Sets up the serial connection to the DVR, if needed.
 *
 * @param bSerial the desired Serial.  If this is the login serial, clear the overrides
 */
public void setupSerialConnection(int bSerial)
{
	if (oAuthModel.getSerial() == bSerial)
	{
		oApexLogModel.setAuth(oAuthModel.getSession(), null, null);
		oPreviewController.setAuth(oAuthModel.getSession(), null, null);
		oPlayerController.setAuth(oAuthModel.getSession(), null, null);
	} else
	{
		oApexLogModel.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
		oPreviewController.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
		oPlayerController.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
	}

	oPreviewController.setServer(oSetModel.whichServerString(bSerial, net.dalnono.dview.backend.config.SetModel.TYPE_PLAYBACK));
	oPlayerController.setServer(oSetModel.whichServerString(bSerial, net.dalnono.dview.backend.config.SetModel.TYPE_PLAYBACK));

	oApexLogModel.setServer(oSetModel.whichServerString(bSerial, net.dalnono.dview.backend.config.SetModel.TYPE_BACKEND));

	this.bSerialCurr = bSerial;
}

    /**
     * Handles actions on the connected widgets
     *
     * @param evt the action generated by a connected widget.
     */
    public void actionPerformed(ActionEvent evt)
    {
        String sCommand = evt.getActionCommand();
        String[] rgs = sCommand.split("-");

        if (sCommand.equals("perform-search"))
            loadApexLogs(oSearchController.getTicket(), true);
        else if (sCommand.equals("dvr-changed"))
        {
            oDvrChangeDialog.showDialog();
            if (oDvrChangeDialog.getUserOption() != JOptionPane.OK_OPTION)
            	return;
            Integer serial = oDvrChangeDialog.getDvr();

            if (serial == null)
            {
                Messages.getInstance().showMessage("Invalid Selection", "Invalid Selection");
                return;
            }
            setupSerialConnection(serial.intValue());

            Server oServer = null;
            try
            {
                oServer = oServerAuthModel.getServerBySerial(serial.intValue());
            }
            catch (NotFoundException e)
            {
                e.printStackTrace();
            }
            if (oServer == null)
            	oSearchView.setDvrEview(String.valueOf(serial.intValue()));
            else
            	oSearchView.setDvrEview(oServer.getName());
        }
        else if (sCommand.equals("navigate-page-prev"))
            loadApexLogs(oPreviewController.getTicketPrev(), false);
        else if (sCommand.equals("navigate-page-next"))
            loadApexLogs(oPreviewController.getTicketNext(), true);
        else if (sCommand.equals("navigate-event-prev"))
            oPreviewController.selectPrev();
        else if (sCommand.equals("navigate-event-next"))
            oPreviewController.selectNext();
        else if (rgs[0].equals("select") && rgs[1].equals("ticket"))
        {
            int bID = Integer.parseInt(rgs[2]);
            ApexLog[] rgoApexLog;

            rgoApexLog = oApexLogModel.getList();

            for (int ix = 0; ix < rgoApexLog.length; ix++)
            {
                if (rgoApexLog[ix].getID() == bID)
                {
                    oPlayerController.setApexLog(rgoApexLog[ix]);
                    break;
                }
            }
        }
    }

    /**
     * Loads a given page of transactions from the backend
     *
     * @param bTicket the id of the ticket to load.
     * @param fFirst whether or not to select the first event after loading.
     */
    public void loadApexLogs(String bTicket, boolean fFirst)
    {
        try
        {
            oApexLogModel.load(bTicket, bNumTicket);
            if (fFirst)
                oPreviewController.selectFirst();
            else
                oPreviewController.selectLast();
        }
        catch(Exception e)
        {
            String sMsg;

            oLogger.info("Error loading apex logs ticket-["+bTicket+"] first-["+fFirst+"]");

            sMsg  = "An error occurred while performing your search. Please try again.\n";
            sMsg += "If this problem persists, please contact Example Support at 555-555-0100.\n\n";
            sMsg += "Error ("+e.toString()+")";

            oView.showError(sMsg);
        }
    }
}
