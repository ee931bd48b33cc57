/*
 * Connects the event model to the preview grid. On each model change it clears the view, enables
 * the page buttons for which the model has a previous or next timestamp, and hands each listed
 * event to a button. For events on the server, each button gets a fetch URL built from the server
 * and auth string. It also receives every button's action. For a selected cloud event whose video
 * is not fully cached, it starts a polling thread that requests the video, shows progress on the
 * button, and passes the select command on only once the cache reaches 100. At most two of these
 * threads run at once. setServer and setAuth must be called before update fills anything, and
 * activate and deactivate register and unregister both directions.
 */
package net.dalnono.dview.playback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CloudEvent;
import net.dalnono.dview.backend.CloudModel;
import net.dalnono.dview.common.DController;

public class PreviewController extends DController implements Observer, ActionListener {
    private EventModel oEventModel;
    private AuthModel oAuthModel;
    private PreviewView oView;

    private String sServer;
    private String sAuth;
    private String sApiToken;

    /**
     * Timestamps of the neighbouring pages from the model; null when there is no such page, and
     * cleared by every reset.
     */
    private String sYMDHMSPrev;
    private String sYMDHMSNext;

    private CloudModel oCloudModel;
    /**
     * Number of running cloud sync threads, shared between the event thread and those threads,
     * hence atomic.
     */
    private AtomicInteger cloudRequestThreads;

    public PreviewController(AuthModel oAuthModel, EventModel oEventModel, PreviewView oView, CloudModel oCloudModel) {
        this.oAuthModel = oAuthModel;
        this.oEventModel = oEventModel;
        this.oView = oView;
        this.oCloudModel = oCloudModel;
        this.cloudRequestThreads = new AtomicInteger(0);
    }

    public JPanel getView() {
        return oView;
    }

    public void activate() {
        // Registers as observer and listener before clearing the view, so the next model change
        // fills the fresh grid.
        oEventModel.addObserver(this);
        oView.addActionListener(this);
        reset();
    }

    @Override
    public void deactivate() {
        // Drops the button images before unregistering; a later activate resets the view, which
        // reloads the placeholders.
        oView.releaseMemory();
        oEventModel.deleteObserver(this);
        oView.removeActionListener(this);
    }

    private void reset() {
        sYMDHMSPrev = null;
        sYMDHMSNext = null;
        oView.reset();
    }

    public void setServer(String sServer) {
        this.sServer = sServer;
    }

    /**
     * A session ID takes precedence over user and password. Both credentials are URL-encoded, so
     * user "a b" becomes "user=a+b". With neither, sAuth is null and update does nothing.
     */
    public void setAuth(String sSess, String sUser, String sPass) {
        if (sSess != null) {
            sAuth = "session=" + sSess;
        } else if (sUser != null && sPass != null) {
            sAuth = "user=" + encodeParam(sUser) + "&pass=" + encodeParam(sPass);
        } else
            sAuth = null;
    }

    /**
     * Every Java platform must support UTF-8, so the wrapping RuntimeException is not expected to
     * be thrown.
     */
    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException oErr) {
            throw new RuntimeException(oErr);
        }
    }

    public void setApiToken(String sToken) {
        sApiToken = sToken;
    }

    /**
     * This catches events from our view, modifies them and rethrows them.
     */
    public void actionPerformed(final ActionEvent evt) {
        String sCommand = evt.getActionCommand();
        // "select-event-42" splits into select, event, 42. Navigation commands such as
        // "navigate-page-prev" fail the select test and go straight to throwAction.
        String[] rgs = sCommand.split("-");

        if (rgs[0].equals("select") && rgs[1].equals("event")) {
            final int bEventID = Integer.parseInt(rgs[2]);
            // ID 0 comes from a cleared button, which holds no event, so nothing is selected or
            // passed on.
            if (bEventID == 0)
                return;

            // Marks the button first, so that getSelectedEvent returns the event whose ID was
            // clicked.
            oView.setSelected(bEventID);
            Event oEvent = oView.getSelectedEvent();
            final CloudEvent oCloudEvent = oEvent.getCloudEvent();
            if (oCloudEvent != null) {
                final int cacheStatus = oCloudModel.getVideoEventCacheStatus(oCloudEvent);
                if (cacheStatus < 100) {
                    // Limit the number of concurrent cloud sync operations
                    if (cloudRequestThreads.incrementAndGet() > 2) {
                        cloudRequestThreads.decrementAndGet();
                        Messages.getInstance().showMessage("Cloud Sync", "Please wait for previous cloud sync operations to complete, and try again");
                        return;
                    }

                    new Thread(new Runnable() {
                        public void run() {
                            // The counter is raised before the thread starts and lowered at the end
                            // of run, on both the success and the error path.
                            int prog = cacheStatus;
                            int prevprog = cacheStatus;
                            int progtime = 0;
                            int progtimeout = 10;
                            boolean fRequestSent = false;

                            // A status of 0 means nothing has been requested yet, so a request is
                            // sent now and the button is flagged as syncing. Any partial status is
                            // only polled.
                            if (cacheStatus == 0) {
                                oCloudModel.requestVideoEvent(oCloudEvent);
                                oView.syncing(bEventID, true);
                                fRequestSent = true;
                            }
                            // Poll the cache status once a second; if it stalls, request once, then give up with an error
                            while ((prog = oCloudModel.getVideoEventCacheStatus(oCloudEvent)) != 100) {
                                oView.updateSyncProgress(bEventID, prog);

                                // Counts polls that saw no change. Example: progress stuck at 40
                                // with no request sent yet; after 10 unchanged polls a request is
                                // sent. Because progtime is not reset, the next unchanged poll
                                // reaches 11 and raises the error, unless progress moves in
                                // between.
                                if (prog == prevprog) {
                                    if (++progtime >= progtimeout) {
                                        if (fRequestSent) {
                                            oView.syncError(bEventID, true);
                                            break;
                                        }
                                        oCloudModel.requestVideoEvent(oCloudEvent);
                                        fRequestSent = true;
                                    }
                                } else {
                                    progtime = 0;
                                }
                                prevprog = prog;

                                // An interrupt is only printed; polling carries on.
                                try { Thread.sleep(1000); } catch (InterruptedException oErr) { oErr.printStackTrace(); }
                            } // while

                            // After an error break, prog is below 100, so nothing is selected or
                            // passed on and the button keeps its red error disc.
                            if (prog == 100) {
                                oView.updateSyncProgress(bEventID, prog);
                                // Moves the selection back to this event even if another button
                                // was picked during the sync, then passes the select command on.
                                oView.setSelected(bEventID);

                                // throw the act
                                throwAction("select-event-" + bEventID);
                            }

                            cloudRequestThreads.decrementAndGet();
                        } // run
                    }, "CloudRequestThread").start();

                    return;
                } // if cache is less than 100%

                // The video is already fully cached: the button gets the finished badge, and the
                // select command is passed on below without waiting.
                oView.updateSyncProgress(bEventID, 100);
            } // if cloud event
        }

        // pass on other commands
        throwAction(sCommand);
    }

    /**
     * This catches events from our Model, updates the View & repopulates the previews.
     */
    public void update(Observable oObj, Object oArg) {
        // Without a server or auth string the view is left exactly as it is.
        if (sAuth == null || sServer == null)
            return;

        if (!oEventModel.checkIsLoaded()) {
            reset();
            return;
        }

        // --------------------
        // Trigger Events
        // --------------------
        reset();

        sYMDHMSPrev = oEventModel.getPrevTimestamp();
        if (sYMDHMSPrev != null)
            oView.enablePrevTimestamp(true);

        sYMDHMSNext = oEventModel.getNextTimestamp();
        if (sYMDHMSNext != null)
            oView.enableNextTimestamp(true);

        // --------------------
        // Create an event button for each event in our results
        // --------------------
        String sServerPreview = sServer + "/?cmd=fetch&" + sAuth + "&type=preview&file=";

        // The view builds the file URL by appending each event's preview path to sServer +
        // "/?cmd=fetch&" + sAuth + "&type=preview&file=". The event list must not be longer than
        // the view's button count, because each event is placed at the button with the same index.
        Event[] rgoEvent = oEventModel.getList();
        for (int ix = 0; ix < rgoEvent.length; ix++) {
            oView.setEvent(ix, sServerPreview, rgoEvent[ix], sApiToken);

            CloudEvent oCloudEvent = rgoEvent[ix].getCloudEvent();
            if (oCloudEvent != null) {
                // Events whose video is already fully cached show the finished badge at once;
                // partly cached ones show nothing until they are selected.
                if (oCloudModel.getVideoEventCacheStatus(oCloudEvent) == 100) {
                    oView.updateSyncProgress(rgoEvent[ix].getID(), 100);
                }
            }
        }
    } // update

    public void selectFirst() {
        oView.selectFirst();
    }

    public void selectPrev() {
        oView.selectPrev();
    }

    public void selectNext() {
        oView.selectNext();
    }

    public void selectLast() {
        oView.selectLast();
    }

    public void selectIndex(int ix) {
        oView.selectIndex(ix);
    }


    /**
     * Null when the model reported no earlier page; this matches the Back button being disabled.
     */
    public String getTimestampPrev() {
        return sYMDHMSPrev;
    }

    public String getTimestampNext() {
        return sYMDHMSNext;
    }
}
