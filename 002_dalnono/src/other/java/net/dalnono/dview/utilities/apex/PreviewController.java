package net.dalnono.dview.utilities.apex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.common.DController;

/**
 * The controller class that controls user interaction with the preview UI.
 *
 */
public class PreviewController extends DController implements Observer, ActionListener
{
    private String bTicketPrev;
    private String bTicketNext;
    private String sServer;
    private String sAuth;

    private AuthModel oAuthModel;
    private ApexLogModel oApexLogModel;
    private PreviewView oView;

    /**
     * Creates a new instance of PreviewController
     *
     * @param oAuthModel the authentication model.
     * @param oApexLogModel The apex log model.
     * @param oView the preview view.
     * @param bNumTicket the number of tickets on a page (unused).
     */
    public PreviewController(AuthModel oAuthModel, ApexLogModel oApexLogModel, PreviewView oView, int bNumTicket)
    {
        this.oAuthModel = oAuthModel;
        this.oApexLogModel = oApexLogModel;
        this.oView = oView;
    }

    /**
     * Gets the preview view.
     *
     * @return The preview view.
     */
    public JPanel getView()
    {
        return oView;
    }

    /**
     * Activates the preview view.
     */
    public void activate()
    {
        oApexLogModel.addObserver(this);

        oView.addActionListener(this);

        reset();
    }

    /**
     * Deactivates the preview view
     */
    public void deactivate()
    {
        oView.releaseMemory();
        oApexLogModel.deleteObserver(this);

        oView.removeActionListener(this);
    }

    /**
     * Resets the previw view.
     */
    private void reset()
    {
        bTicketPrev = "0";
        bTicketNext = "0";

        oView.reset();
    }

    /**
     * Handles interaction with the actions of connected widgets
     *
     * @param evt the event to handle.
     */
    public void actionPerformed(ActionEvent evt)
    {
        String sCommand = evt.getActionCommand();
        String[] rgs = sCommand.split("-");

        if (rgs[0].equals("select") && rgs[1].equals("ticket"))
        {
            int bTicket = Integer.parseInt(rgs[2]);

            if (bTicket == 0)
                return;

            oView.setSelected(bTicket);
        }
        throwAction(sCommand);
    }

    /**
     * Update the previews when the log models's data changes
     *
     * @param obj the object being updated
     * @param arg the parameter sent to the update method
     */
    public void update(Observable obj, Object arg)
    {
        if ((sAuth == null) || (sServer == null))
            return;
        if (oApexLogModel.checkIsLoaded() == false)
            return;
        if (oAuthModel.checkIsLoaded() == false)
            return;

        reset();

        bTicketPrev = oApexLogModel.getPrevTicket();
        if (bTicketPrev.equals("0") == false)
            oView.enablePrevTicket(true);

        bTicketNext = oApexLogModel.getNextTicket();
        if (bTicketNext.equals("0") == false)
            oView.enableNextTicket(true);

        String sServerPreview = sServer+"?cmd=fetch&"+sAuth+"&type=preview&file=";
        ApexLog[] rgoApexLog = oApexLogModel.getList();
        for (int ix = 0; ix < rgoApexLog.length; ix++)
        {
            oView.setApexLog(ix, sServerPreview, rgoApexLog[ix]);
        }
    }

    /**
     * Sets up the authentication to query the backend with.
     *
     * @param sSess the desired session to use.
     * @param sUser the user id if no session is desired.
     * @param sPass the password if no session is desired.
     */
    public void setAuth(String sSess, String sUser, String sPass)
    {
        if (sSess != null)
            sAuth = "session="+sSess;
        else if ((sUser != null) && (sPass != null))
            sAuth = "user="+encodeParam(sUser)+"&pass="+encodeParam(sPass);
        else
            sAuth = null;
    }

    /**
     * Encodes a value for use as a query parameter.
     *
     * @param s the value to encode.
     * @return the encoded value.
     */
    private static String encodeParam(String s)
    {
        try
        {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets up the query server to fetch images from.
     *
     * @param sServer the server info string to connect to.
     */
    public void setServer(String sServer)
    {
        this.sServer = sServer;
    }

    /**
     * Selects the first event.
     */
    public void selectFirst()
    {
        oView.selectFirst();
    }

    /**
     * Selects the previous event.
     */
    public void selectPrev()
    {
        oView.selectPrev();
    }

    /**
     * Selects the next event.
     */
    public void selectNext()
    {
        oView.selectNext();
    }

    /**
     * Selects the last event.
     */
    public void selectLast()
    {
        oView.selectLast();
    }

    /**
     * Returns the previous ticket id.
     *
     * @return The previous ticket id.
     */
    public String getTicketPrev()
    {
        return bTicketPrev;
    }

    /**
     * Returns the next ticket id.
     *
     * @return the next ticket id.
     */
    public String getTicketNext()
    {
        return bTicketNext;
    }
}
