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

/**
 * Mediates between the playback view and the models. Model changes update the view. View commands
 * arrive as hyphenated action strings and are either handled here or thrown up to the owner.
 */
class PlayerController
extends DController
implements Observer,ActionListener,DstreamDelegate,ChangeListener,NotificationListener {

/* not-public */

  private Logger oLogger;

  private boolean fFullscreen = false;
  private float bVolume = -1.0f;

  /**
   * Null until setEvent. Archive and export commands read its flags and forward a command only
   * when it changes the current state, so they need an event set first, and a click matching the
   * current state is dropped.
   */
  private Event oEvent;

  private GeneralModel oGeneralModel;
  private AuthModel oAuthModel;
  private EventModel oEventModel;
  private DtimeModel oDtimeModel;

  private PlayerView oView;

  // popup menu items
  private static final String PUM_TOGGLEINFO = "Toggle Info";
  /**
   * These labels double as action commands matched by prefix, so none may be a prefix of another
   * label or of a hyphenated command.
   */
  private static final String PUM_SNAPSHOT = "Snapshot ...";
  private static final String PUM_FISHEYE_NONE = "None";
  private static final String PUM_FISHEYE_WALL = "Wall";
  private static final String PUM_FISHEYE_CEIL = "Ceiling";
  private static final String PUM_FISHEYE_QUAD = "Quad";
  private static final String PUM_FISHEYE_EPTZ_WALL = "ePTZ wall";
  private static final String PUM_FISHEYE_EPTZ_CEIL = "ePTZ ceiling";

/* constructor */

  public PlayerController(
    GeneralModel oGeneralModel,
    AuthModel oAuthModel,
    EventModel oEventModel,
    DtimeModel oDtimeModel,
    PlayerView oView
  ) {

    // init logger
    oLogger = Logger.getLogger(this.getClass().getName());


    // init

    this.oGeneralModel = oGeneralModel;
    this.oAuthModel = oAuthModel;
    this.oEventModel = oEventModel;
    this.oDtimeModel = oDtimeModel;
    this.oView = oView;

  } // PlayerController()

/* public */

  public JPanel getView(){

    return this.oView;

  } // getView()


  /**
   * Attaches listeners to the models.
   */
  public void activate(){

    // listen for model changes
    this.oGeneralModel.addObserver(this);
    this.oAuthModel.addObserver(this);
    this.oEventModel.addObserver(this);
    this.oDtimeModel.addObserver(this);

    // listen for view actions
    this.oView.addActionListener(this);
    this.oView.addPlayerDelegate(this);
    this.oView.addChangeListener(this);
    this.oView.addListener(this);
    // The controller also listens to actions it throws itself. Handlers that pass a command up
    // detach this listener around throwAction so the same command is not handled here a second
    // time.
    this.addActionListener(this);


    // update view to show default values
    this.update(this.oAuthModel, null);
    // Each model is pushed once so the view shows current values without waiting for a change. The
    // AuthModel branch returns early if it is not loaded, and an empty or unloaded EventModel
    // disables playback.
    this.update(this.oGeneralModel, null);
    this.update(this.oEventModel, null);
    this.update(this.oDtimeModel, null);

  } // activate()


  /**
   * Detaches all listeners that were attached in activate().
   */
  @Override
  public void deactivate(){


    // stop playback and disable the view
    this.setEnabled(false);

    // stop listening for model changes
    this.oGeneralModel.deleteObserver(this);
    this.oAuthModel.deleteObserver(this);
    this.oEventModel.deleteObserver(this);
    this.oDtimeModel.deleteObserver(this);

    // stop listening for view actions
    this.oView.removeActionListener(this);
    this.oView.removePlayerDelegate();
    this.oView.removeChangeListener(this);
    this.oView.removeListener(this);
    this.removeActionListener(this);

  } // deactivate()


  /**
   * Callback for model changes.
   */
  public void update(Observable oObj, Object oArg){

    // depending on which model was sent

    // if change was from the AuthModel
    if(oObj == this.oAuthModel){

      // if model is not loaded
      if(!this.oAuthModel.checkIsLoaded()){

        // bail out
        return;

      }

      // set session in view
      this.oView.setSession(this.oAuthModel.getSession());

      // if user has permission to download ...
      if(this.oAuthModel.checkHasRight(4)){

        // add download button
        this.oView.addDlButton();

      }


    // else if EventModel changed
    } else if(oObj == this.oEventModel) {

      // if model is not loaded or empty
      if(!this.oEventModel.checkIsLoaded() || this.oEventModel.getList().length == 0){

        // disable playback
        this.setEnabled(false);

      }

    } else if( oObj == this.oDtimeModel ) {

      // set properties when date format and timezone are set loaded
      this.oView.setDateFormat( this.oDtimeModel.getDateFormat(), this.oDtimeModel.getTimezone() );


    // else if GeneralModel
    } else if( oObj == this.oGeneralModel ) {

      this.oView.setSerialAndName( this.oGeneralModel.getSerial(), this.oGeneralModel.getName() );

    }



  } // update()


  /**
   * Handles button events.
   */
  public void actionPerformed(ActionEvent evt){

    // if this was a popup menu action
    if(this.popupMenuActionPerformed(evt)){

      // no point going on, bail
      return;

    }


    // we want to log this
    String sCommand = evt.getActionCommand();
    this.oLogger.info("Received action [" + sCommand + "]");


    // figure out what was clicked

    // split action code by hyphen
    String[] rgs = sCommand.split("-");


    // if this was not a volume command
    if(
      !(
        rgs[0].equals("event")
        && rgs[1].equals("audio")
      )
    ){

      // hide volume popup
      this.oView.hideVolumePopup();

    }


    // if this was a speed command
    if(rgs[0].equals("change") && rgs[1].equals("speed")){

      // parse speed
      double bSpeed = Double.parseDouble(rgs[2]);

      // set speed
      this.doSpeed(bSpeed);

    // else if this was a full-screen command
    } else if(sCommand.equals("toggle-fullscreen")){

      // disable buttons
      this.removeActionListener(this);

      // throw it up the chain
      this.throwAction(sCommand);

      // re-enable buttons
      this.addActionListener(this);

      // toggle fullscreen
      this.fFullscreen = !this.fFullscreen;
      // The flag starts false and flips only after the command is thrown up, so it stays in step
      // with the window only if every toggle passes through here.
      this.oView.toggleFullscreen(this.fFullscreen);


    // else if this was a navigation command, ignore it
    } else if(rgs[0].equals("navigate")){


    // else if this was a progress bar command
    } else if(rgs[0].equals("pbar") && rgs[1].equals("seek")){

      // update slider position
      int bPosition = Integer.parseInt(rgs[2]);

      // seek to position
      this.doPbarSeek(bPosition);

    // else if this was a rewind command
    } else if(rgs[0].equals("event") && rgs[1].equals("rewind")){

      // call the rewind handler
      this.doRewind();

    // else if this was a play command
    } else if(rgs[0].equals("event") && rgs[1].equals("play")){

      // call the play handler
      this.doPlay();

    // else if this was a stop command
    } else if(rgs[0].equals("event") && rgs[1].equals("stop")){

      // call the stop handler
      this.doStop();

    // else if this was a forward command
    } else if(rgs[0].equals("event") && rgs[1].equals("ffwd")){

      // call the forward handler
      this.doForward();

    // else if this was an archive command
    } else if(rgs[0].equals("event") && rgs[1].equals("archive")){

      // disable buttons
      this.removeActionListener(this);

      // toggle the archive is On or Off
      if(rgs[2].equals("off") && this.oEvent.getArchive()){

        // event is currently saved and button click indicates unsave
        // throw it up the chain
        this.throwAction(sCommand);

      }else if(rgs[2].equals("on") && !this.oEvent.getArchive()){

        // event is currently not saved and button click indicates save
        // throw it up the chain
        this.throwAction(sCommand);

      }

      // re-enable buttons
      this.addActionListener(this);


    // else if this was an export command
    } else if(rgs[0].equals("event") && rgs[1].equals("export")){

      // disable buttons
      this.removeActionListener(this);

      // toggle the export is On or Off
      if(rgs[2].equals("off") && this.oEvent.getExport()){

        // event is currently exported and button click indicates unexport
        // throw it up the chain
        this.throwAction(sCommand);

      }else if(rgs[2].equals("on") && !this.oEvent.getExport()){

        // event is currently not exported and button click indicates export
        // throw it up the chain
        this.throwAction(sCommand);

      }

      // re-enable buttons
      this.addActionListener(this);


    // else if this was an audio command
    } else if(rgs[0].equals("event") && rgs[1].equals("audio")){

      // Any other command hides the volume popup first; this one is exempt so it can open it.
      this.oView.showVolumePopup();


    // else if this was a download command
    } else if(sCommand.equals("download-clip")){

      // start new thread to download clip
      this.doDownloadClip();

    } else if(rgs[0].equals("fisheye") && rgs[1].equals("change")){
      
      // Index 3, not 2, because popup commands carry an empty segment between "change" and the
      // mode (see popupMenuActionPerformed).
      String sType = rgs[3];
      // The empty string means no fisheye, the same value checkShowPopup compares with
      // getFisheyeFilter to select the None item.
      if(sType.equals("none")){
        sType = "";
      }

      // change the fisheye mode
      this.oView.changeFisheye(sType);

    }


  } // actionPerformed()


  @Override
  public void notification(NotificationEvent event){

    switch(event.action){
      case CAMERA_CLICK_RIGHT:
        this.checkShowPopup(event);
        break;
    }

  } // notification()


  public void setServer(String sServer, String sVersion){

    this.oView.setServer(sServer, sVersion);

  }


  public void setAuth(String sSess, String sUser, String sPass){

    this.oView.setAuth(sSess, sUser, sPass);

  }


  public void setApiToken(String sToken){

    this.oView.setApiToken(sToken);

  }


  public void setFontSize(int bFontSize){

    this.oView.setFontSize(bFontSize);

  }


  /**
   * Events are matched by movie path and the first match wins. The loop stops one short of the end
   * since the last entry has no successor, so null comes back when hasNext is false, when the
   * event is last in the list, or when it is absent.
   */
  private Event getNextEvent(Event oEvent){

    // return null if the event doesn't have a next
    if(!oEvent.hasNext()){

      return null;

    }


    // otherwise ...

    // get all events
    Event[] events = this.oEventModel.getList();

    // iterate through all but last event
    for(int i = 0; i < events.length - 1; i++){

      // if this event matches provided event
      if(oEvent.getMovie().equals(events[i].getMovie())){

        // return the next entry
        return events[i + 1];

      }

    }


    // if event not found in list, just return null
    return null;

  } // getNextEvent()


  /**
   * oEvent must not be null. Playback is enabled only when the view is disabled, because
   * setEnabled(true) calls doPlay, which on a running stream would toggle pause instead.
   */
  public void setEvent(Event oEvent){

    // save event
    this.oEvent = oEvent;

    Event oNextEvent = null;

    // if next event was found ...
    if(null != (oNextEvent = this.getNextEvent(oEvent))){

      // show movie and next movie
      this.oView.setFile(oEvent.getMovie(), oNextEvent.getMovie());

    // else ...
    } else {

      // just show movie
      this.oView.setFile(oEvent.getMovie());

    }

    // update prev and next buttons
    this.oView.togglePrev(oEvent.hasPrev());
    this.oView.toggleNext(oEvent.hasNext());

    // update save and export buttons
    this.oView.toggleArchive(oEvent.getArchive());
    this.oView.toggleExport(oEvent.getExport());

    // if playback currently disabled
    if(!this.oView.isEnabled()){

      // enable playback
      this.setEnabled(true);

    }

  } // setEvent()


  // dstreamdelegate functions

  @Override
  public void displayNextFrame(DStreamFrame frame){

  } //  displayNextFrame()


  /**
   * Swing components must be changed on the event dispatch thread, so the icon update is queued
   * there.
   */
  @Override
  public void audioUpdate(final boolean on) {

    // update audio icon
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        PlayerController.this.oView.toggleAudio(on);
      }

    });

  } //  audioUpdate()


  /**
   * At end of stream the view's next state decides. navigate-event-next is thrown up for the owner
   * to load the next event (actionPerformed here ignores navigate commands); otherwise playback
   * stops. Progress and cache are truncated to int.
   */
  @Override
  public void updateStreamStatus(
    boolean isBuffering,
    final double progress,
    final double cached,
    final boolean isEOF
  ){

    // update player status
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {

        // update view
        PlayerController.this.oView.updatePlayerPosition((int)progress);
        PlayerController.this.oView.updatePlayerBuffer(0, (int)cached);


        // if stream is not finished playing
        if(!isEOF){

          // nothing to do
          return;

        }


        // otherwise ...

        // if there is a next event
        if(PlayerController.this.oView.checkNext()){

          // jump to next event
          PlayerController.this.throwAction("navigate-event-next");

        // else ...
        } else {

          // just stop playback
          PlayerController.this.doStop();

        }

      }

    });


  } //  updateStreamStatus()


/* listener functions */

  /*
   * Watch for volume slider changes, update screen
   */
  public void stateChanged(ChangeEvent evt) {

    float bVolume;

    // get volume from view
    bVolume = this.oView.getVolumePopup();

    // update volume button image
    this.oView.updateVolumeButton(bVolume);

    // set volume in player
    this.oView.setVolumePlayer(bVolume);


  } // stateChanged()


/* helper functions */

  public void setEnabled(boolean fEnable){

    // if enabling
    if(fEnable){

      // send play command
      this.doPlay();

    // else if disabling
    } else {

      // send stop command
      this.doStop();

    }

    // enable or disable the view
    this.oView.setEnabled(fEnable);


  } // setEnabled()


  /**
   * Runs on its own named thread so the network read does not block the caller. The URL takes the
   * form server?cmd=fetch&session=S&type=preview&file=F[&overlay=1]&mp4=1, with auth= in place of
   * session= when fEview is set.
   */
  private void doDownloadClip(){

    // start clip download thread
    new Thread(
      new Runnable(){

        public void run(){

          //
          // before downloading, build the download URL
          //

          // get url literal
          String sUrl = PlayerController.this.oView.getServer() + "?cmd=fetch";

          // if using eview
          if((Boolean)Store.getInstance().get("fEview")){

            // Store must hold a Boolean under "fEview"; a missing entry fails on unboxing.
            sUrl += "&auth=" + FFmpeg.authEncode(PlayerController.this.oAuthModel.getName(), PlayerController.this.oAuthModel.getPassword());

          } else {

            sUrl += "&session=" + PlayerController.this.oAuthModel.getSession();

          }

          sUrl += "&type=preview&file=" + PlayerController.this.oView.getFile();

          // if saving with overlay
          if(oView.getOverlay()){

            sUrl += "&overlay=1";

          }

          sUrl += "&mp4=1";


          // build download name from parts of the file path
          String[] part = PlayerController.this.oView.getFile().split("/");
          // Needs a file path with at least nine "/"-separated parts and a ninth part of six or
          // more characters, otherwise the thread ends with an exception before the chooser opens.
          // A leading slash makes part[0] empty, so "/a/b/c/d/e/f/g/hhhhhhhh" becomes
          // "c_f-g-e_hhhhhh.mp4".
          String sClipName = part[3] + "_" + part[6] + "-" + part[7] + "-" + part[5] + "_" + part[8].substring(0, 6) + ".mp4";


          // pop file chooser to determine download location and name
          File file = PlayerController.this.oView.pickDownloadLocation(sClipName);

          // if user did not cancel operation
          if(file != null){


            //
            // read url into file
            //

            // reset and display progress bar
            PlayerController.this.oView.resetDLProgressBar();
            PlayerController.this.oView.toggleDlProgressBar(true);

            try {

              // build url from string
              URL url = new URL(sUrl);

              // open connection
              URLConnection con = url.openConnection();

              // set connection timeouts
              con.setConnectTimeout(10000);
              // 10 seconds to connect, then up to 300000 ms (5 minutes) between reads.
              con.setReadTimeout(300000);


              int filesize = con.getContentLength();


              byte data[] = new byte[4096];
              long total = 0L;
              int len;

              // initialize input and output streams
              try (
                InputStream input = new BufferedInputStream(con.getInputStream());
                OutputStream output = new FileOutputStream(file)
              ) {

                // iterate while input stream is open
                while ((len = input.read(data)) != -1) {

                  // write data to file
                  output.write(data, 0, len);

                  // update progress
                  total += len;
                  // total is a long so total * 100 cannot overflow on large clips; 8192 bytes of
                  // 16384 gives 50.
                  if(filesize > 0){
                    PlayerController.this.oView.updateDlProgressBar( (int) (total * 100/filesize) );
                  }

                }

                // flush data as necessary
                output.flush();

                // cleanup streams
                output.close();
                input.close();

              }

            } catch(Exception e){

              e.printStackTrace();
              // On failure "Error!" stays up for one second before the bar is hidden.
              PlayerController.this.oView.drawStringDlProgressBar("Error!");

              try {
                Thread.sleep(1000);
              } catch(InterruptedException ie){ }

              PlayerController.this.oView.toggleDlProgressBar(false);

              return;

            }

            // "Done" shows for 250 ms before the bar is hidden.
            PlayerController.this.oView.drawStringDlProgressBar("Done");

            try {
              Thread.sleep(250);
            } catch(InterruptedException ie){ }

            PlayerController.this.oView.toggleDlProgressBar(false);

          } // end if user did not cancel

        }

      },

      "DownloadClipThread"

    ).start();

  } // doDownloadClip()


  /**
   * When paused, steps back one frame; when playing, jumps back 30 seconds. doForward mirrors
   * this.
   */
  private void doRewind(){

    // if paused
    if(this.oView.isPaused()){

      // seek back one frame
      this.oView.doSeek("step", -1);

    // else if playing
    } else {

      // seek back 30 seconds
      this.oView.doSeek("amt", -30);

    }

  } // doRewind()


  /**
   * A running stream only toggles pause, and the button follows the new state. A stopped stream is
   * started with the button showing playing.
   */
  private void doPlay(){

    // if stream was running
    if(this.oView.isRunning()){

      // toggle pause status
      this.oView.doPause( !this.oView.isPaused(), true );

      // update play button
      this.oView.updatePlayButton( this.oView.isPaused());

    // else if was stopped
    } else {

      // update play button
      this.oView.updatePlayButton(false);

      // do play
      this.oView.doPlay();

    }

  } // doPlay()


  /**
   * Does nothing when stopped. Otherwise the position and buffer bars reset to 0 and the button
   * returns to its play state.
   */
  private void doStop(){

    // if stream is not running
    if(!this.oView.isRunning()){

      // nothing to stop
      return;

    }


    // stop the stream
    this.oView.doStop();

    // update controls
    this.oView.updatePlayButton(true);
    this.oView.updatePlayerPosition(0);
    this.oView.updatePlayerBuffer(0, 0);

    // redraw the view
    this.oView.repaint();

  } // doStop()


  private void doForward(){

    // if paused
    if(this.oView.isPaused()){

      // seek forward one frame
      this.oView.doSeek("step", 1);

    // else if playing
    } else {

      // seek to forward 30 seconds
      this.oView.doSeek("amt", 30);

    }

  } // doForward()


  private void doPbarSeek(int bPosition){

    // if stream is not running
    if(!this.oView.isRunning()){

      // Seeks are dropped while stopped rather than starting playback; doSeek below does the same.
      return;

    }

    // seek in stream to specified position
    this.oView.doSeek("pos", bPosition);

  } // doPbarSeek()


  /**
    * Seeks backwards or forwards a relative number of seconds.
    */
  public void doSeek(int bAmount){

    // if stream is not running
    if(!this.oView.isRunning()){

      return;

    }

    // seek in stream by the given amount
    this.oView.doSeek("time", bAmount);


  } // doSeek()


  /**
   * Speed comes from "change-speed-<n>", e.g. "change-speed-0.5" gives 0.5. A negative value
   * cannot arrive, since its minus sign would split into another segment.
   */
  private void doSpeed(double bSpeed){

    this.oView.doSpeed(bSpeed);

  } // doSpeed


/* main */

  // dumb test code
  public static void main(String[] args){

    // log things
    Logger oLogger = Logger.getLogger(Main.class.getPackage().getName());
    ConsoleHandler oConsoleHandler = new ConsoleHandler();
    oLogger.addHandler(oConsoleHandler);
    oLogger.setUseParentHandlers(false);



    // Defaults; only the server can be overridden from the command line.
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
    PlayerView oPlayerView = null;
    PlayerController oPlayerController = null;
    EventModel oEventModel = null;
    DtimeModel oDtimeModel = null;

    // the camera to look for events on
    int bCameraID = 1;

    // timestamp to look for events at
    String sYMDHMS = "20110429151000";

    // flags use
    int bFlags = 0;

    // number of events to return
    int bNumEvents = 1;

    // hashmap of runtime arguments
    Map<String, Object> hArgs = ParseArgs.Parse(args);

    // optional arguments

    // server:
    if(hArgs.containsKey("server")){

      sServer = (String)hArgs.get("server");

    }


    // setup stuff
    try {

      oStore = Store.getInstance();
      oStore.set("sUserAgent", "Sample Player Unit Test");
      oStore.set("sVersion", "3.1.2");
      oStore.set("fLocal", false);
      oStore.set("fEview", false);
      oStore.set("sProxyHost", "");
      oStore.set("bProxyPort", 80);
      oStore.set("bWinWidth", 800);
      oStore.set("bWinHeight", 600);
      oStore.set("sServerPlaybackPath", "/camstream/");

      oMetaModel = new MetaModel();
      oStore.set("oMetaModel", oMetaModel);

      System.err.println("Initialize() ok");

    } catch(Exception e){

      System.err.println("Initialize() fail");
      e.printStackTrace();
      System.exit(1);

    }


    // login
    try {


      oNotifyModel = new NotifyModel();

      oAuthHelper = new AuthHelper(oNotifyModel, sServer);

      oResult = oAuthHelper.loginSession(sUser, sPass, true);


      // handle error
      if(oResult.getStatus() != LoginStatus.SUCCESS){

        // An empty exception reuses the catch below, which exits with status 1.
        throw new Exception();

      }


      System.out.println("Login() ok");

    } catch(Exception e){

      System.err.println("Login() fail");
      e.printStackTrace();
      System.exit(1);

    }


    // models
    try {

      oGeneralModel = new GeneralModel();
      oAuthModel = new AuthModel();
      oEventModel = new EventModel();
      oDtimeModel = new DtimeModel();


      System.out.println("Models() ok");

    } catch(Exception e){

      System.err.println("Models() fail");
      e.printStackTrace();
      System.exit(1);

    }


    // controller
    try {

      oPlayerView = new PlayerView();
      oPlayerController = new PlayerController(
        oGeneralModel,
        oAuthModel,
        oEventModel,
        oDtimeModel,
        oPlayerView
      );


      // create handler for window toggle events
      oPlayerController.addActionListener(new ActionListener(){

        public void actionPerformed(ActionEvent evt){

          String sCommand = evt.getActionCommand();

          System.out.println("screen change request [" + sCommand + "]");

        }

      });


      System.out.println("PlayerController() ok");

    } catch(Exception e){

      System.err.println("PlayerController() fail [" + e.toString() + "]");
      e.printStackTrace();
      System.exit(1);


    }


    // model loads
    try {

      // load authmodel
      oAuthModel.load(oResult.getSession(), oResult.getName(), oResult.getPassword(), 0);

      // set session in player controller
      oPlayerController.setAuth(oAuthModel.getSession(), null, null);

      // set session in event model
      oEventModel.setAuth(oAuthModel.getSession(), null, null);

      // set player server
      oPlayerController.setServer((String)oStore.get("sServerPlayback"), (String)oStore.get("sVersion"));

      // set backend server
      oEventModel.setServer((String)oStore.get("sServerBackend"));

      // load time and timezone data
      oDtimeModel.load();

      System.out.println("Models.load() ok");


    } catch(Exception e){

      System.err.println("Models.load() fail");
      e.printStackTrace();
      System.exit(1);

    }

    // create window
    try {

      // init window
      JFrame fraMain = new JFrame((String)oStore.get("sUserAgent"));
      fraMain.addWindowListener(new WindowAdapter(){

        public void windowClosing(WindowEvent evt){

          // exit program
          System.exit(0);

        }

      });

      JPanel winMain = new JPanel();
      fraMain.getContentPane().add(winMain);
      winMain.setLayout(new BorderLayout());
      winMain.add(oPlayerView, BorderLayout.CENTER);
      winMain.setPreferredSize(
        new Dimension(
          ((Integer)oStore.get("bWinWidth")).intValue(),
          ((Integer)oStore.get("bWinHeight")).intValue()
        )
      );

      // display window
      fraMain.pack();
      fraMain.setVisible(true);
      Rectangle oRect = fraMain.getBounds();
      // Set after pack and setVisible, so the minimum is the packed size including frame
      // decorations.
      fraMain.setMinimumSize(new Dimension(oRect.width, oRect.height));

      // show and redraw window
      oPlayerView.setVisible(true);
      // activate runs after the AuthModel was loaded above, so its initial update pushes a loaded
      // session into the view.
      oPlayerView.requestFocus();

      // attach listeners
      oPlayerController.activate();

      System.out.println("CreateWindow ok");

    } catch(Exception e){

      System.err.println("CreateWindow fail");
      e.printStackTrace();
      System.exit(1);

    }

    // select first event from some camera
    try {

      // load events
      oEventModel.load(oAuthModel.getSerial(), bCameraID, sYMDHMS, bFlags, bNumEvents);

      // if model is not empty
      if(oEventModel.getList().length > 0){

        // get event
        Event oEvent = oEventModel.getList()[0];

        // set event in player
        oPlayerController.setEvent(oEvent);

        // log data
        System.out.println("Playing event-[" + oEvent.getID() + "] timestamp-[" + oEvent.getTimestamp() + "]");
        System.out.println("EventModel.load() ok");

      } else {

        System.out.println("EventModel.load() [no events]");
        System.exit(1);

      }

    } catch(Exception e){

      System.err.println("EventModel.load() fail");
      e.printStackTrace();
      System.exit(1);

    }

  } // main()


  /**
   * popupMenuActionPerformed
   * Handle an action coming from the popup menu.
   * @param evt
   * @return boolean FALSE if not a popup menu action otherwise TRUE
   */
  public boolean popupMenuActionPerformed(ActionEvent evt){

    // Each overlay flag is flipped on its own, and the notification reports only drawFPS. Any
    // failure, such as no player yet, is ignored.
    if (evt.getActionCommand().startsWith(PlayerController.PUM_TOGGLEINFO)) {
      try {
        PlaybackStream oStream = this.oView.getPlayer();
        oStream.drawFPS = !oStream.drawFPS;
        oStream.showVmd = !oStream.showVmd;
        oStream.showOd = !oStream.showOd;
        oStream.setShowRecord( !oStream.getShowRecord() );
        oStream.showLpr = !oStream.showLpr;
        oStream.showNotification("Toggle Info", (oStream.drawFPS ? "On" : "Off"), 2.0);
      } catch (Exception e) {

      }

    } else if (evt.getActionCommand().startsWith(PlayerController.PUM_SNAPSHOT)) {

      PlaybackStream oStream = null;
      try {

        oStream = this.oView.getPlayer();
        BufferedImage snapshot = oStream.getImage();

        if (snapshot == null) {
          throw new Exception("Cannot get image");
        }

        // getTimeAsText must return at least two lines; otherwise indexing throws and the catch
        // shows "Cannot save".
        String[] rgs = oStream.getTimeAsText().split("\n");
        String printTime = rgs[0] + ", " + rgs[1];
        String header = oStream.getCamName() + ", " + printTime;
        String defaultFilename = oStream.getCamName() + "_" + oStream.getTimeAsTimestamp();

        SnapshotDialog sd = new SnapshotDialog(
            header,
            snapshot,
            oStream.getFooter(),
            defaultFilename
        );

        sd.showDialogAndProcess(false, true);

      } catch (Exception e) {
        if (oStream != null) {
          oStream.showNotification("Snapshot", "Cannot save", 2.0);
        }
      }

    } else if (evt.getActionCommand().startsWith(PlayerController.PUM_FISHEYE_NONE)) {
      // Replacing the label with "fisheye-change-" and then appending "-none" gives
      // "fisheye-change--none". The double hyphen makes split("-") yield ["fisheye", "change", "",
      // "none"], which is why actionPerformed reads the mode from index 3.
      String sCommand = evt.getActionCommand().replaceAll(PlayerController.PUM_FISHEYE_NONE, "fisheye-change-");
      this.throwAction(sCommand + "-none");

    } else if (evt.getActionCommand().startsWith(PlayerController.PUM_FISHEYE_WALL)) {
      String sCommand = evt.getActionCommand().replaceAll(PlayerController.PUM_FISHEYE_WALL, "fisheye-change-");
      this.throwAction(sCommand + "-wall");

    } else if (evt.getActionCommand().startsWith(PlayerController.PUM_FISHEYE_CEIL)) {
      String sCommand = evt.getActionCommand().replaceAll(PlayerController.PUM_FISHEYE_CEIL, "fisheye-change-");
      this.throwAction(sCommand + "-ceil");

    } else if (evt.getActionCommand().startsWith(PlayerController.PUM_FISHEYE_QUAD)) {
      String sCommand = evt.getActionCommand().replaceAll(PlayerController.PUM_FISHEYE_QUAD, "fisheye-change-");
      this.throwAction(sCommand + "-quad");
      
    } else if(evt.getActionCommand().startsWith(PUM_FISHEYE_EPTZ_WALL)) {
      String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_EPTZ_WALL, "fisheye-change-");
      this.throwAction(sCommand + "-eptw");
      
    } else if(evt.getActionCommand().startsWith(PUM_FISHEYE_EPTZ_CEIL)) {
      String sCommand = evt.getActionCommand().replaceAll(PUM_FISHEYE_EPTZ_CEIL, "fisheye-change-");
      this.throwAction(sCommand + "-eptc");

    } else {
      // Not a popup label, so actionPerformed goes on to parse the command by hyphens.
      return false;
    }

    return true;

  }


  /**
   * checkShowPopup
   * Create and show the popup menu based on the event passed.
   * @param event
   * @return boolean always TRUE
   */
  private boolean checkShowPopup( NotificationEvent event ) {

    // userInfo must hold the MouseEvent under "theEvent"; its component and coordinates place the
    // popup.
    MouseEvent evt = (MouseEvent)event.userInfo.get( "theEvent" );

    JPopupMenu popupMenu = new JPopupMenu();
    JMenuItem mi = null;

    // Action commands equal the labels so popupMenuActionPerformed can match them with startsWith.
    mi = new JMenuItem(PlayerController.PUM_SNAPSHOT);
    mi.setActionCommand(PlayerController.PUM_SNAPSHOT);
    mi.addActionListener(this);
    popupMenu.add(mi);

    mi = new JMenuItem(PlayerController.PUM_TOGGLEINFO);
    mi.setActionCommand(PlayerController.PUM_TOGGLEINFO);
    mi.addActionListener(this);
    popupMenu.add(mi);

    PlaybackStream oPlayer = oView.getPlayer();

    // The fisheye submenu is built only for fisheye streams. The ButtonGroup keeps one mode
    // selected, and the current filter is compared case-insensitively with "", "wall", "ceil" and
    // "quad".
    if (oPlayer.isFisheye) {
    
      String sFisheye = oPlayer.getFisheyeFilter();

      ButtonGroup btnGroup = new ButtonGroup();

      JMenu popupMenuFisheye = new JMenu("Fisheye");

      mi = new JRadioButtonMenuItem(PlayerController.PUM_FISHEYE_NONE);
      mi.setActionCommand(PlayerController.PUM_FISHEYE_NONE);
      mi.addActionListener(this);
      popupMenuFisheye.add(mi);
      if ("".equalsIgnoreCase(sFisheye)) { mi.setSelected(true); }
      btnGroup.add(mi);

      mi = new JRadioButtonMenuItem(PlayerController.PUM_FISHEYE_WALL);
      mi.setActionCommand(PlayerController.PUM_FISHEYE_WALL);
      mi.addActionListener(this);
      popupMenuFisheye.add(mi);
      if ("wall".equalsIgnoreCase(sFisheye)) { mi.setSelected(true); }
      btnGroup.add(mi);

      mi = new JRadioButtonMenuItem(PlayerController.PUM_FISHEYE_CEIL);
      mi.setActionCommand(PlayerController.PUM_FISHEYE_CEIL);
      mi.addActionListener(this);
      popupMenuFisheye.add(mi);
      if ("ceil".equalsIgnoreCase(sFisheye)) { mi.setSelected(true); }
      btnGroup.add(mi);

      mi = new JRadioButtonMenuItem(PlayerController.PUM_FISHEYE_QUAD);
      mi.setActionCommand(PlayerController.PUM_FISHEYE_QUAD);
      mi.addActionListener(this);
      popupMenuFisheye.add(mi);
      if ("quad".equalsIgnoreCase(sFisheye)) { mi.setSelected(true); }
      btnGroup.add(mi);
      
      popupMenu.add(popupMenuFisheye);
    
    }

    popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());

    return true;

  }

} // class PlayerController
