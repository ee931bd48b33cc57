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
 * Controller that manages the preview view of Apex.
 */
public class PreviewController extends DController implements Observer, ActionListener {
    private int bTicketPrev, bTicketNext;
    private String sServer, sAuth;
    private AuthModel oAuthModel;
    private ApexLogModel oApexLogModel;
    private PreviewView oView;

    /**
     * Create the preview.
     *
     * @param oAuthModel Authentication model for the session
     * @param oApexLogModel Log model for the Apex records
     * @param oView View for the log
     */
    public PreviewController(AuthModel oAuthModel, ApexLogModel oApexLogModel,
			     PreviewView oView, int bNumTicket)
    {
	this.oAuthModel = oAuthModel;
        this.oApexLogModel = oApexLogModel;
	this.oView = oView;
    }

    public JPanel getView() {
	return oView;
    }

    public void activate() {
	oApexLogModel.addObserver(this);
	oView.addActionListener(this);
	reset();
    }

    public void deactivate() {
	oView.releaseMemory();
	oApexLogModel.deleteObserver(this);
	oView.removeActionListener(this);
    }

    /**
     * Restores the initial state of this view.
     */
    private void reset() {
        bTicketPrev = 0;
        bTicketNext = 0;
        oView.reset();
    }

    /**
     * Process actions coming from the buttons.
     *
     * @param evt Action event
     */
    public void actionPerformed(ActionEvent evt) {
	String sCommand = evt.getActionCommand();
	String[] rgs = sCommand.split("-");
	if (rgs[0].equals("select") && rgs[1].equals("ticket")) {
	    int bTicket = Integer.parseInt(rgs[2]);
	    // Empty buttons carry ticket 0 and are ignored
	    if (bTicket == 0)
		return;
	    oView.setSelected(bTicket);
	}

	throwAction(sCommand);
    }

    /**
     * Updates the view with new state information.
     *
     * @param oObj Observable object
     * @param oArg Any arguments
     */
    public void update(Observable oObj, Object oArg) {
        if (sAuth == null || sServer == null)
            return;
	if (!oApexLogModel.checkIsLoaded())
            return;
	if (!oAuthModel.checkIsLoaded())
            return;

	// Update links
	reset();
        bTicketPrev = oApexLogModel.getPrevTicket();
        if (bTicketPrev != 0)
            oView.enablePrevTicket(true);
        bTicketNext = oApexLogModel.getNextTicket();
        if (bTicketNext != 0)
            oView.enableNextTicket(true);

	// Update previews
        String sServerPreview = sServer + "?cmd=fetch&" + sAuth + "&type=preview&file=";
	ApexLog[] rgoApexLog = oApexLogModel.getList();
	for (int ix = 0; ix < rgoApexLog.length; ix++)
	    oView.setApexLog(ix, sServerPreview, rgoApexLog[ix]);
    }

    /**
     * Sets the image fetching authentication.
     *
     * @param sSess Session (null for not used)
     * @param sUser User name (null if session is used)
     * @param sPass Password (null if session is used)
     */
    public void setAuth(String sSess, String sUser, String sPass) {
        if (sSess != null)
            sAuth = "session=" + sSess;
        else if (sUser != null && sPass != null)
            sAuth = "user=" + encodeParam(sUser) + "&pass=" + encodeParam(sPass);
        else
            sAuth = null;
    }

    static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the server URL.
     *
     * @param sServer String that references the server
     */
    public void setServer(String sServer) {
        this.sServer = sServer;
    }

    /**
     * Select the first ticket inside this page.
     */
    public void selectFirst() {
        oView.selectFirst();
    }

    /**
     * Select the previous ticket.
     */
    public void selectPrev() {
        oView.selectPrev();
    }
      
    /**
     * Select the next ticket.
     */
    public void selectNext() {
        oView.selectNext();
    }
    
    /**
     * Select the last ticket inside this page.
     */
    public void selectLast() {
        oView.selectLast();
    }

    /**
     * Returns the first ticket of the previous page.
     *
     * @return First ticket of the previous page
     */
    public int getTicketPrev() {
	return bTicketPrev;
    }

    /**
     * Returns the first ticket of the next page.
     *
     * @return First ticket of the next page
     */
    public int getTicketNext() {
	return bTicketNext;
    }
}
