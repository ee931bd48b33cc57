/*
 * Drives a Swing playback panel for recorded camera events. It listens to the general, auth, event
 * and date-time models and to the view's buttons, right-click menu and player callbacks, and turns
 * them into play, pause, seek, speed, fullscreen, fisheye, snapshot and clip-download actions on
 * the view. Commands arrive as dash-separated strings in actionPerformed; some are handled here
 * and some are passed on with throwAction to outer listeners. activate must run before an event is
 * shown, since it registers every listener and pulls each model's current state; deactivate stops
 * playback and detaches everything. main is a standalone harness that logs in, builds the models
 * and a window, and plays the first event found.
 */
package net.dalnono.dview.playback;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.ConsoleHandler;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalnono.dview.Main;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CloudEvent;
import net.dalnono.dview.backend.CloudModel;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.event.NotificationEvent;
import net.dalnono.dview.event.NotificationListener;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginResult;
import net.dalnono.dview.login.LoginStatus;
import net.dalnono.dview.stream.DStreamFrame;
import net.dalnono.dview.stream.DstreamDelegate;
import net.dalnono.dview.stream.PlaybackStream;
import net.dalnono.dview.stream.SnapshotDialog;
import net.dalnono.dview.util.ParseArgs;
import net.dalnono.ffmpeg.FFmpeg;

class PlayerController
extends DController
implements Observer, ActionListener, DstreamDelegate,
    ChangeListener, NotificationListener
{
    private Logger oLogger;
    /**
     * Local fullscreen state, flipped on each toggle-fullscreen command and handed to the view.
     */
    private boolean fFullscreen = false;
    private float bVolume = -1f;

    /**
     * Event last passed to setEvent; the archive and export branches compare requested states with
     * its flags, so those commands need setEvent to have run first.
     */
    private Event oEvent;
    private GeneralModel oGeneralModel;
    private AuthModel oAuthModel;
    private EventModel oEventModel;
    private DtimeModel oDtimeModel;
    private PlayerView oView;
    /**
     * Number of export-on requests forwarded since activate or the last checkExport, both of which
     * reset it to zero.
     */
    private int exportCount;
    private CloudModel oCloudModel;


    /**
     * These labels are also the menu items' action commands, and popupMenuActionPerformed
     * recognises them by prefix before any other parsing.
     */
    private static final String PUM_TOGGLEINFO = "Toggle Info";
    private static final String PUM_SNAPSHOT = "Snapshot ...";
    
    private static final String PUM_FISHEYE_NONE = "None";
    private static final String PUM_FISHEYE_WALL = "Wall";
    private static final String PUM_FISHEYE_CEIL = "Ceiling";
    private static final String PUM_FISHEYE_QUAD = "Quad";
    private static final String PUM_FISHEYE_EPTZ_WALL = "ePTZ wall";    
    private static final String PUM_FISHEYE_EPTZ_CEIL = "ePTZ ceiling"; 
    /**
     * Only stores the collaborators; nothing is registered or shown until activate.
     */
    public PlayerController (GeneralModel oGeneralModel, AuthModel oAuthModel,
        EventModel oEventModel, DtimeModel oDtimeModel, PlayerView oView, CloudModel oCloudModel)
    {
        oLogger = Logger.getLogger (this.getClass().getName());
        this.oGeneralModel = oGeneralModel;
        this.oAuthModel = oAuthModel;
        this.oEventModel = oEventModel;
        this.oDtimeModel = oDtimeModel;
        this.oView = oView;
        this.oCloudModel = oCloudModel;


    }

    @Override
    public JPanel getView ()
    {
        return oView;
    }

    /**
     * Registers on the four models, on the view's action, delegate, change and notification
     * channels, and on its own action channel, then calls update once per model so the view
     * reflects state loaded before activation, because an Observable only notifies observers of
     * later changes.
     */
    @Override
    public void activate ()
    {
        oGeneralModel.addObserver (this);
        oAuthModel.addObserver (this);
        oEventModel.addObserver (this);
        oDtimeModel.addObserver (this);
        oView.addActionListener (this);
        oView.addPlayerDelegate (this);
        oView.addChangeListener (this);
        oView.addListener (this);
        addActionListener (this);
        update (oAuthModel, null);
        update (oGeneralModel, null);
        update (oEventModel, null);
        update (oDtimeModel, null);
        exportCount = 0;
    }

    /**
     * setEnabled(false) runs first, so playback stops and the view is disabled while the listeners
     * are still attached.
     */
    @Override
    public void deactivate ()
    {
        setEnabled (false);
        oGeneralModel.deleteObserver (this);
        oAuthModel.deleteObserver (this);
        oEventModel.deleteObserver (this);
        oDtimeModel.deleteObserver (this);
        oView.removeActionListener (this);
        oView.removePlayerDelegate ();
        oView.removeChangeListener (this);
        oView.removeListener (this);
        oView.doStop ();
        removeActionListener (this);
    }
    /**
     * Returns the view's prompt answer when at least one export was switched on since the last
     * check, else false; the count is cleared before prompting, so an immediate second call
     * returns false without prompting.
     */
    public boolean checkExport(){
        if(exportCount > 0){
            int count = exportCount;
            exportCount = 0;
            return oView.promptExport(count);
        }
        return false;
    }

    /**
     * Dispatches on which model changed. An event model that is not loaded or holds no events
     * disables the controller, which stops playback; a non-empty list does not re-enable it, as
     * that only happens in setEvent.
     */
    @Override
    public void update (Observable oObj, Object oArg)
    {
        if (oObj == oAuthModel) {
            if (!oAuthModel.checkIsLoaded()) return;

        } else if (oObj == oEventModel) {
            if (!oEventModel.checkIsLoaded() || (oEventModel.getList().length == 0)) {
                setEnabled (false);
            }

        } else if (oObj == oDtimeModel) {
            oView.setDateFormat (oDtimeModel.getDateFormat(), oDtimeModel.getTimezone());

        } else if (oObj == oGeneralModel) {
            oView.setSerialAndName (oGeneralModel.getSerial(), oGeneralModel.getName());

        }
    }

    /**
     * Menu commands are consumed first by popupMenuActionPerformed; the rest are split on '-',
     * e.g. 'change-speed-1.5' gives 'change', 'speed', '1.5' and plays at speed 1.5. Commands
     * starting with 'navigate', including the 'navigate-event-next' that updateStreamStatus
     * throws, are not acted on here and are left to other listeners on the action channel.
     */
    @Override
    public void actionPerformed (ActionEvent evt)
    {
        
        if(popupMenuActionPerformed(evt))return;
        String sCommand = evt.getActionCommand();
        oLogger.info ("Received action [" + sCommand + "]");
        
        // == incoming
        String rgs[] = sCommand.split ("-");

        // hide the volume popup unless this is a click on the audio button
        if (!((rgs[0].equals ("event")) && (rgs[1].equals ("audio"))))
            oView.hideVolumePopup ();

        if ((rgs[0].equals ("change")) && (rgs[1].equals ("speed"))) {
            double bSpeed = Double.parseDouble (rgs[2]);
            doSpeed (bSpeed);

        } else if (sCommand.equals ("toggle-fullscreen")) {
            // The controller listens on its own action channel since activate, so it detaches
            // around throwAction to keep the forwarded command from re-entering this method.
            removeActionListener (this);
            throwAction (sCommand);
            addActionListener (this);
            fFullscreen = !fFullscreen;
            oView.toggleFullscreen (fFullscreen);

        } else if (rgs[0].equals ("navigate")) {
        } else if ((rgs[0].equals ("pbar")) && (rgs[1].equals ("seek"))) {
            // 'pbar-seek-250' parses to 250, which doPbarSeek hands to the view as a 'pos' seek.
            int bPosition = Integer.parseInt (rgs[2]);
            doPbarSeek (bPosition);

        } else if ((rgs[0].equals ("event")) && (rgs[1].equals ("rewind"))) {
            doRewind ();

        } else if ((rgs[0].equals ("event")) && (rgs[1].equals ("play"))) {
            doPlay ();

        } else if ((rgs[0].equals ("event")) && (rgs[1].equals ("stop"))) {
            doStop ();

        } else if ((rgs[0].equals ("event")) && (rgs[1].equals ("ffwd"))) {
            doForward ();

        } else if ((rgs[0].equals ("event")) && (rgs[1].equals ("archive"))) {
            // Forwards only when the requested state differs from the current event's flag;
            // 'event-archive-on' for an event that is already archived is dropped. The
            // detach-and-reattach keeps the forwarded command out of this method.
            removeActionListener (this);
            if (rgs[2].equals ("off") && oEvent.getArchive()) throwAction (sCommand);
            else if (rgs[2].equals ("on") && !oEvent.getArchive()) throwAction (sCommand);
            addActionListener (this);

        } else if ((rgs[0].equals ("event")) && (rgs[1].equals ("export"))) {
            // Same rule as archive; each forwarded export-on also bumps exportCount for a later
            // checkExport.
            removeActionListener (this);
            if (rgs[2].equals ("off") && oEvent.getExport()) throwAction (sCommand);
            else if (rgs[2].equals ("on") && !oEvent.getExport()){
                exportCount++;
                throwAction (sCommand);
                }
            addActionListener (this);
            System.out.println(exportCount);

        } else if ((rgs[0].equals ("event")) && (rgs[1].equals ("audio"))) {
            oView.showVolumePopup ();

        } else if (sCommand.equals("download-clip")) {
            doDownloadClip ();

        } else if ((rgs[0].equals ("fisheye")) && (rgs[1].equals("change"))) {
            // Menu-built commands have an empty third word: 'fisheye-change--wall' splits into
            // 'fisheye', 'change', '', 'wall', so the filter name is the fourth word. 'none'
            // becomes the empty string, which is the value checkShowPopup treats as no filter.
            String sType = rgs[3];
            if (sType.equals( "none" ))
            {    
                sType = "";               
            }
            oView.changeFisheye (sType);                   

        }
    }

    /**
     * Only right clicks on the camera image are handled, and they open the context menu.
     */
    @Override
    public void notification (NotificationEvent event)
    {
        switch (event.action) {
            case CAMERA_CLICK_RIGHT:                
                checkShowPopup (event);
                break;
        }
    }

    /**
     * Pass-through setters; the view keeps the server, session, credentials and API token that its
     * player and doDownloadClip later read back.
     */
    public void setServer (String sServer, String sVersion)
    {
        oView.setServer (sServer, sVersion);
    }

    public void setAuth (String sSess, String sUser, String sPass)
    {
        oView.setAuth (sSess, sUser, sPass);
    }
    public void setApiToken(String sToken)
    {
        oView.setApiToken(sToken);
    }
    public void setFontSize (int bFontSize)
    {
        oView.setFontSize (bFontSize);
    }

    /**
     * Finds the given event in the model's list by movie path and returns the entry after it. The
     * loop stops one short of the end, so a match on the last entry yields null, and an event
     * reporting no successor returns null at once.
     */
    private Event getNextEvent (Event oEvent)
    {
        Event[] events;
        if (!oEvent.hasNext()) return null;
        events = oEventModel.getList();
        for (int ix = 0; ix < events.length - 1; ix++) {
            if (oEvent.getMovie().equals(events[ix].getMovie())) {
                return events[ix + 1];
            }
        }
        return null;
    }

    /**
     * Loads an event into the view. Cloud events are played from the cloud model's record URL and
     * others from their movie path; when a following event exists its source is passed along too,
     * built the same way as the current one.
     */
    public void setEvent (Event oEvent, int bSerial)
    {
        this.oEvent = oEvent;
        oView.setCloudVS(oEvent.getCloudVS());
        Event oNextEvent = null;
        CloudEvent oCloudEvent = oEvent.getCloudEvent();
        CloudEvent oCloudNextEvent = null;
        if((oNextEvent = getNextEvent (oEvent))!= null){ 
            oCloudNextEvent = oNextEvent.getCloudEvent();
            if(oCloudEvent != null){
                oView.setFile (oCloudModel.getRecordEventURL(oCloudEvent), oCloudModel.getRecordEventURL(oCloudNextEvent));
            }else{
                oView.setFile (oEvent.getMovie(), oNextEvent.getMovie());                
            }
        }else{
            if(oCloudEvent  != null){
                oView.setFile (oCloudModel.getRecordEventURL(oCloudEvent));                
            }else{
                oView.setFile (oEvent.getMovie());
            }
        }
        oView.togglePrev (oEvent.hasPrev());
        oView.toggleNext (oEvent.hasNext());
        oView.toggleArchive (oEvent.getArchive());
        oView.toggleExport (oEvent.getExport());

        // Enabling runs doPlay, so loading an event into a disabled view also starts playback.
        if (!oView.isEnabled()) setEnabled (true);
        // The download button is added only when the auth model grants right 4 for this serial;
        // main passes -1 as the serial.
        if (oAuthModel.checkHasRight(bSerial, 4)) {
            oView.addDlButton();
        }
    }

    @Override
    public void displayNextFrame (DStreamFrame frame)
    {
        // NO-OP
    }

    /**
     * Player callbacks are marshalled onto the Swing event thread with invokeLater before touching
     * the view, as Swing components are meant to be changed there.
     */
    @Override
    public void audioUpdate (final boolean on)
    {
        SwingUtilities.invokeLater (new Runnable(){public void run()
        {
            oView.toggleAudio (on);
        }});
    }

    /**
     * Progress and cache values are truncated to ints for the bars, e.g. 42.9 shows as 42. At end
     * of file a local recording moves on by throwing 'navigate-event-next' when the view reports a
     * next event, and otherwise stops and resets the player.
     */
    @Override
    public void updateStreamStatus (boolean isBuffering, double progress, double cached, final boolean isEOF)
    {
        SwingUtilities.invokeLater (new Runnable(){public void run()
        {
            oView.updatePlayerPosition (( int )progress);
            oView.updatePlayerBuffer (0,( int )cached);

            // == any automatic handling required?
            if (!isEOF) return;
            // Sources starting with 'http' (cloud record URLs) are never auto-advanced or stopped
            // at end of file.
            if(oView.getFile().startsWith("http"))return;
            // == continue event playback if not at the end
            if (oView.checkNext()) throwAction ("navigate-event-next");
            // == or stop player
            else doStop ();
        }});
    }

    /**
     * Reads the level from the volume popup and applies it to both the volume button and the
     * player.
     */
    @Override
    public void stateChanged (ChangeEvent evt)
    {
        float bVolume = oView.getVolumePopup ();
        oView.updateVolumeButton (bVolume);
        oView.setVolumePlayer (bVolume);
    }

    /**
     * If the player is already running, doPlay flips pause instead of starting, so enabling a
     * running player toggles its pause state.
     */
    public void setEnabled (boolean fEnable)
    {
        if (fEnable) doPlay();
        else doStop();
        oView.setEnabled (fEnable);
    }
    
    /**
     * Runs on a separate thread named DownloadClipThread so the network copy does not block the
     * Swing event thread.
     */
    private void doDownloadClip ()
    {
        new Thread (new Runnable(){
            @Override
            public void run(){
                String part[];
                boolean fCloudVS = oView.getCloudVS();
                String sUrl;
                // Three URL sources: an 'http' file is fetched as is; a cloud file is appended to
                // the stored cloud URL under '/uploads'; otherwise the server is asked to fetch
                // the file as MP4, authenticated either with encoded name and password or with the
                // session, depending on the fEview store flag.
                if(oView.getFile().startsWith("http")){
                    sUrl = oView.getFile();
                }else{
                    if(fCloudVS){
                        sUrl = (String ) Store.getInstance().get("sCloudUrl") + "/uploads" + oView.getFile();
                    }else{ 
                        sUrl = oView.getServer();
                        sUrl = sUrl + "?cmd=fetch";
                        if (( Boolean ) Store.getInstance().get ("fEview"))
                            sUrl = sUrl + "&auth=" + FFmpeg.authEncode(oAuthModel.getName(),oAuthModel.getPassword());
                        else
                            sUrl = sUrl + "&session=" + oAuthModel.getSession();
                        sUrl = sUrl + "&type=preview" ;
                        sUrl = sUrl + "&file=" + oView.getFile() ;
                        sUrl = sUrl + "&mp4=1" ;
                    }}
            // create file name
            part = oView.getFile().split ("/");
            int l = part.length;
            // Builds the name from the last five path segments: a path ending
            // '/A/B/C/D/123456rest' becomes 'A_C-D-B_123456.mp4'. The path needs at least five
            // segments and a last segment of at least six characters.
            String sClipName = part[l - 5] + "_"+ part[l - 3] + "-" + part[l - 2] + "-" + part[l - 4] + "_" + part[l - 1].substring (0, 6) + ".mp4";

            // A null file means no location was picked, and nothing is downloaded.
            File file = oView.pickDownloadLocation (sClipName);
            if (file != null) {

                // set view
                oView.resetDLProgressBar();
                oView.toggleDlProgressBar (true);
                
                // download file
                try {
                    URL url = new URL (sUrl);
                    URLConnection con = url.openConnection();
                    
                    //set header for the oauth2
                    if(fCloudVS)
                        con.setRequestProperty("Authorization", "Bearer "+oView.getApiToken());
                    // set timeout for 10 seconds
                    con.setConnectTimeout(10000);
                    // The read timeout is 300000 ms, five minutes per read.
                    con.setReadTimeout(300000);
                    // The reported content length drives the progress percentage: after 2048 of
                    // 4096 bytes the bar is set to 2048*100/4096 = 50. The product is taken in
                    // long so large files do not overflow int.
                    int filesize = con.getContentLength();
                    InputStream input = new BufferedInputStream (con.getInputStream());
                    OutputStream output = new FileOutputStream (file);
                    long total = 0L;
                    byte[] data = new byte[4096];
                    int len;
                    while((len = input.read(data)) != -1) {
                        output.write (data, 0, len);
                        total += len;
                        oView.updateDlProgressBar(( int )(total*100L/filesize));
                    }// end while
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    oView.drawStringDlProgressBar ("Error!");
                    try {Thread.sleep (1000);} catch (InterruptedException e1) {}
                    oView.toggleDlProgressBar (false);
                    return;
                }
                // On success 'Done' is shown for 250 ms before the bar hides.
                oView.drawStringDlProgressBar ("Done");
                try {Thread.sleep (250);} catch (InterruptedException e) {}
                oView.toggleDlProgressBar (false);
            }
        }} ,"DownloadClipThread").start();
        
        
    }

    /**
     * While paused this steps one unit back; while playing it asks the view for an 'amt' seek of
     * -30.
     */
    private void doRewind ()
    {
        if (oView.isPaused()) oView.doSeek ("step", -1);
        else oView.doSeek ("amt", -30);
    }

    /**
     * Acts as a play/pause toggle: a running player flips pause and the button follows the new
     * state; a stopped player is started with the button shown as playing.
     */
    private void doPlay ()
    {
        if (oView.isRunning()) {
            oView.doPause (!oView.isPaused(), true);
            oView.updatePlayButton (oView.isPaused());
        } else {
            oView.updatePlayButton (false);
            oView.doPlay ();
        }
    }

    /**
     * Does nothing when the player isn't running; otherwise stops it and resets the play button,
     * position and buffer bars to zero before repainting.
     */
    private void doStop ()
    {
        if (!oView.isRunning()) return;

        // reset player
        oView.doStop ();
        oView.updatePlayButton (true);
        oView.updatePlayerPosition (0);
        oView.updatePlayerBuffer (0, 0);
        oView.repaint();
    }

    /**
     * Mirror of doRewind: one step forward while paused, an 'amt' seek of +30 while playing.
     */
    private void doForward ()
    {
        if (oView.isPaused()) oView.doSeek ("step", 1);
        else oView.doSeek ("amt", 30);
    }

    /**
     * Seeks are ignored unless the player is running; this form takes a progress-bar position
     * ('pos').
     */
    private void doPbarSeek (int bPosition)
    {
        if (!oView.isRunning()) return;
        oView.doSeek ("pos", bPosition);
    }

    /**
     * Public seek for other callers; uses the 'time' mode instead of 'pos' and is likewise ignored
     * when the player is stopped.
     */
    public void doSeek (int bAmount)
    {
        if (!oView.isRunning()) return;
        oView.doSeek ("time", bAmount);
    }

    private void doSpeed (double bSpeed)
    {
        oView.doSpeed (bSpeed);
    }

    /**
     * Standalone harness. Each stage prints ok or fail, and any failure exits with status 1, so
     * later stages can assume earlier ones produced their objects.
     */
    public static void main (String args[])
    {
        Logger oLogger = Logger.getLogger (Main.class.getPackage().getName());
        ConsoleHandler oConsoleHandler = new ConsoleHandler();
        oLogger.addHandler (oConsoleHandler);

        // initialize
        String sServer = "localhost";
        String sUser = "admin";
        String sPass = "admin";
        Store oStore = null;
        MetaModel oMetaModel = null;
        NotifyModel oNotifyModel = null;
        AuthHelper oAuthHelper = null;
        LoginResult oResult = null;
        AuthModel oAuthModel = null;
        GeneralModel oGeneralModel = null;
        CloudModel oCloudModel = null;
        PlayerView oPlayerView = null;
        PlayerController oPlayerController = null;
        EventModel oEventModel = null;
        DtimeModel oDtimeModel = null;
        int bCameraID = 1;
        String sYMDHMS = "20110429151000";
        int bFlags = 0;
        int bNumEvents = 1;

        // try to grab arguments
        Map<String,Object> hArgs = ParseArgs.Parse (args);
        // Only the server can be overridden from the arguments; user, password, camera, start
        // time, flags and event count stay fixed.
        if (hArgs.containsKey ("server"))
            sServer = (String) hArgs.get ("server");

        // Seeds the shared Store with the values the player and view read later, such as user
        // agent, window size and the fEview flag that doDownloadClip checks.
        try {
            oStore = Store.getInstance();
            oStore.set ("sUserAgent", "Dalnono Player Unit Test");
            oStore.set ("sVersion", "3.1.2");
            oStore.set ("fLocal", false); // false=server true=local
            oStore.set ("fEview", false); // dserver or eview
            // proxy config
            oStore.set ("sProxyHost", "");
            oStore.set ("bProxyPort", 80);
            oStore.set ("bWinWidth", 800);
            oStore.set ("bWinHeight", 600);
            oStore.set ("sServerPlaybackPath", "/camstream/");
            oMetaModel = new MetaModel();
            oStore.set ("oMetaModel", oMetaModel);
            System.err.println ("Initialize() ok");
        } catch (Exception e) {
            System.err.println ("Initialize() fail");
            e.printStackTrace();
            System.exit (1);
        }

        // try to authenticate the user
        try {
            oNotifyModel = new NotifyModel();
            oAuthHelper = new AuthHelper (oNotifyModel, sServer);
            // Logs in with the fixed credentials; any status other than SUCCESS is turned into an
            // exception so the shared catch exits.
            oResult = oAuthHelper.loginSession (sUser, sPass, true);
            if (oResult.getStatus() != LoginStatus.SUCCESS) throw new Exception();
            System.out.println ("Login() ok");
        } catch (Exception e) {
            System.err.println ("Login() fail");
            e.printStackTrace();
            System.exit (1);
        }

        // try to create model objects
        try {
            oGeneralModel = new GeneralModel();
            oAuthModel = new AuthModel();
            oEventModel = new EventModel(null);
            oDtimeModel = new DtimeModel();
            oCloudModel = new CloudModel();
            System.out.println ("Models() ok");
        } catch (Exception e) {
            System.err.println ("Models() fail");
            e.printStackTrace();
            System.exit (1);
        }

        // try to create main objects
        try {
            oPlayerView = new PlayerView();
            oPlayerController = new PlayerController (oGeneralModel,
                oAuthModel, oEventModel, oDtimeModel, oPlayerView, oCloudModel);
            oPlayerController.addActionListener (new ActionListener() {public void actionPerformed (ActionEvent evt) {
                String sCommand = evt.getActionCommand();
                System.out.println ("screen change request [" + sCommand + "]");
            }});
            System.out.println ("PlayerController() ok");
        } catch (Exception e) {
            System.err.println ("PlayerController() fail [" + e.toString() + "]");
            e.printStackTrace();
            System.exit (1);
        }

        // try to load models
        try {
            // Loads the auth model from the login result, then hands the session and the stored
            // playback and backend servers to the controller and event model.
            oAuthModel.load (oResult.getSession(), oResult.getName(), oResult.getPassword(), 0);
            oPlayerController.setAuth (oAuthModel.getSession(), null, null);
            oEventModel.setAuth (oAuthModel.getSession(), null, null);
            oPlayerController.setServer (( String )oStore.get ("sServerPlayback"), ( String )oStore.get ("sVersion"));
            oEventModel.setServer (( String )oStore.get ("sServerBackend"));
            oDtimeModel.load ();
            System.out.println ("Models.load() ok");
        } catch (Exception e) {
            System.err.println ("Models.load() fail");
            e.printStackTrace();
            System.exit (1);
        }

        // try to create window
        try {
            JFrame fraMain = new JFrame (( String )oStore.get ("sUserAgent"));
            fraMain.addWindowListener (new WindowAdapter(){public void windowClosing (WindowEvent evt)
            {
                System.exit (0);
            }});
            JPanel winMain = new JPanel();
            fraMain.getContentPane().add (winMain);

            // re-arrange main containers and publish
            winMain.setLayout (new BorderLayout());
            winMain.add (oPlayerView, BorderLayout.CENTER);

            // reasonable size
            winMain.setPreferredSize (new Dimension (( Integer )oStore.get ("bWinWidth"), ( Integer )oStore.get ("bWinHeight")));
            fraMain.pack();
            fraMain.setVisible (true);
            // The window's packed size becomes its minimum, so it cannot shrink below the initial
            // layout.
            Rectangle oRect = fraMain.getBounds();
            fraMain.setMinimumSize (new Dimension (oRect.width, oRect.height));
            oPlayerView.setVisible (true);
            oPlayerView.requestFocus();
            // activate runs after the window is visible and before the event list loads, so the
            // controller observes the event model load that follows.
            oPlayerController.activate();
            System.out.println ("CreateWindow ok");
        } catch (Exception e) {
            System.err.println ("CreateWindow fail");
            e.printStackTrace();
            System.exit (1);
        }

        // try to load event list
        try {
            // Asks for one event for camera 1 starting at the fixed timestamp; an empty result
            // ends the harness with status 1.
            oEventModel.load (oAuthModel.getSerial(), bCameraID, sYMDHMS, bFlags, bNumEvents);
            if (oEventModel.getList().length <= 0) {
                System.out.println ("EventModel.load() [no events]");
                System.exit (1);
            }
            Event oEvent = oEventModel.getList()[0];
            // Serial -1 is passed for the rights check that decides whether the download button is
            // added.
            oPlayerController.setEvent (oEvent, -1);
            System.out.println ("Playing event-[" + oEvent.getID() + "] timestamp-[" + oEvent.getTimestamp() + "]");
            System.out.println ("EventModel.load() ok");
        } catch (Exception e) {
            System.err.println ("EventModel.load() fail");
            e.printStackTrace();
            System.exit (1);
        }
    }

    /**
     * Returns true when the command came from the context menu and was handled here, telling
     * actionPerformed to stop. Fisheye items are translated into 'fisheye-change-...' commands and
     * thrown, and because the controller still listens on its own channel they come back through
     * actionPerformed's fisheye branch.
     */
    public boolean popupMenuActionPerformed(ActionEvent evt)
    {
        boolean retval = true;

        if (evt.getActionCommand().startsWith(PUM_TOGGLEINFO))
        {
            try {
                PlaybackStream oStream = oView.getPlayer();
                // Toggle Info flips the FPS, motion, object, record and plate overlays together;
                // the notification reports On or Off from the new FPS flag and shows for 2.0.
                oStream.drawFPS = !oStream.drawFPS;
                oStream.showVmd = !oStream.showVmd;
                oStream.showOd = !oStream.showOd;
                oStream.setShowRecord(!oStream.getShowRecord());
                oStream.showLpr = !oStream.showLpr;

                oStream.showNotification(PUM_TOGGLEINFO, oStream.drawFPS?"On":"Off", 2.0);
            }catch(Exception e){

            }
        }
        else if (evt.getActionCommand().startsWith(PUM_SNAPSHOT))
        {
            PlaybackStream oStream = null;
            try {
                oStream = oView.getPlayer();
                BufferedImage snapshot = oStream.getImage();

                if (snapshot == null) {
                    throw new Exception("Cannot get image");
                }

                // The time text holds at least two newline-separated lines; the first two are
                // joined with ', ' for the snapshot header.
                String[] rgs = oStream.getTimeAsText().split("\n");
                String printTime = rgs[0]+", "+rgs[1];

                String header = oStream.getCamName()+", "+printTime;
                String defaultFilename = oStream.getCamName()+"_"+oStream.getTimeAsTimestamp();

                SnapshotDialog sd = new SnapshotDialog(header, snapshot, oStream.getFooter(), defaultFilename);

                sd.showDialogAndProcess(false, true);
            } catch (Exception e) {
                if(oStream != null) oStream.showNotification("Snapshot", "Cannot save", 2.0);
            }

        }
        else if (evt.getActionCommand().startsWith(PUM_FISHEYE_NONE)) {
            // replaceAll turns 'None' into 'fisheye-change-', and appending '-none' gives
            // 'fisheye-change--none'.
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_NONE, "fisheye-change-");
            throwAction (sCommand+"-none");
        }
        else if (evt.getActionCommand().startsWith(PUM_FISHEYE_WALL))
        {
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_WALL, "fisheye-change-");
            throwAction (sCommand+"-wall");
        }
        else if (evt.getActionCommand().startsWith(PUM_FISHEYE_CEIL))
        {
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_CEIL, "fisheye-change-");
            throwAction (sCommand+"-ceil");
        }
        else if (evt.getActionCommand().startsWith(PUM_FISHEYE_QUAD))
        {
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_QUAD, "fisheye-change-");
            throwAction (sCommand+"-quad");
        }
        else if (evt.getActionCommand().startsWith(PUM_FISHEYE_EPTZ_WALL))
        {
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_EPTZ_WALL, "fisheye-change-");
            throwAction (sCommand+"-eptw");
        }
        else if (evt.getActionCommand().startsWith(PUM_FISHEYE_EPTZ_CEIL))
        {
            String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_EPTZ_CEIL, "fisheye-change-");
            throwAction (sCommand+"-eptc");
        }
        else
        {
            retval = false;
        }
        return retval;
    }

    /**
     * Builds a new context menu on each right click, using the mouse event carried in the
     * notification's userInfo under 'theEvent'. Snapshot and Toggle Info are always present; the
     * fisheye submenu is added only for fisheye players.
     */
    private boolean checkShowPopup (NotificationEvent event)
    {
        MouseEvent evt = ( MouseEvent )event.userInfo.get ("theEvent");
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem mi = new JMenuItem(PUM_SNAPSHOT);
        mi.setActionCommand(PUM_SNAPSHOT);
        mi.addActionListener (this);
        popupMenu.add(mi);
        mi = new JMenuItem(PUM_TOGGLEINFO);
        mi.setActionCommand(PUM_TOGGLEINFO);
        mi.addActionListener (this);
        popupMenu.add(mi);


        // check if fisheye
        PlaybackStream oPlayer = oView.getPlayer();
        // The radio items share one ButtonGroup so only one can be selected, and the item whose
        // name matches the player's current filter is preselected.
        if (oPlayer.isFisheye) {
            String sFisheye = oPlayer.getFisheyeFilter();

            ButtonGroup btnGroup = new ButtonGroup();
            JMenu popupMenuFisheye = new JMenu("Fisheye");

            // none fisheye filter
            mi = new JRadioButtonMenuItem(PUM_FISHEYE_NONE);
            mi.setActionCommand(PUM_FISHEYE_NONE);
            mi.addActionListener (this);
            popupMenuFisheye.add(mi);

            // An empty filter string means no fisheye filter, matching the empty name
            // actionPerformed passes for 'none'.
            if ("".equalsIgnoreCase(sFisheye))
                mi.setSelected(true);
            btnGroup.add(mi);

            // wall fisheye filter
            mi = new JRadioButtonMenuItem(PUM_FISHEYE_WALL);
            mi.setActionCommand(PUM_FISHEYE_WALL);
            mi.addActionListener (this);
            popupMenuFisheye.add(mi);

            if ("wall".equalsIgnoreCase(sFisheye))
                mi.setSelected(true);
            btnGroup.add(mi);

            // ceiling fisheye filter
            mi = new JRadioButtonMenuItem(PUM_FISHEYE_CEIL);
            mi.setActionCommand(PUM_FISHEYE_CEIL);
            mi.addActionListener (this);
            popupMenuFisheye.add(mi);

            if ("ceil".equalsIgnoreCase(sFisheye))
                mi.setSelected(true);
            btnGroup.add(mi);

            // quad fisheye filter
            mi = new JRadioButtonMenuItem(PUM_FISHEYE_QUAD);
            mi.setActionCommand(PUM_FISHEYE_QUAD);
            mi.addActionListener (this);
            popupMenuFisheye.add(mi);

            if ("quad".equalsIgnoreCase(sFisheye))
                mi.setSelected(true);
            btnGroup.add(mi);

            popupMenu.add(popupMenuFisheye);
        }

        // The menu opens at the click position on the clicked component; the method returns true
        // whenever it runs.
        popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        return true;
    }
}
