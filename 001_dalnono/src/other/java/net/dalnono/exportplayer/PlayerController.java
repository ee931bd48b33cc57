/*
 * Drives an export player: it turns dash-separated action commands from the player view, the
 * playlist and its own popup menus into calls on the player view. Choosing a playlist file builds
 * a path, loads it and may start playback. The stream reports progress and end-of-file through
 * updateStreamStatus, which either moves to the next playlist entry or stops. Stream callbacks run
 * on another thread, so they are passed to the Swing event thread with invokeLater before touching
 * the view. Right-click notifications build a fresh popup menu each time, and its items send their
 * commands back into actionPerformed.
 */
package net.dalnono.exportplayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalnono.dview.Messages;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.event.NotificationEvent;
import net.dalnono.dview.event.NotificationListener;
import net.dalnono.dview.playback.EventModel;
import net.dalnono.dview.stream.DStreamFrame;
import net.dalnono.dview.stream.DstreamDelegate;
import net.dalnono.dview.stream.PlaybackStream;

class PlayerController extends DController implements Observer, ActionListener, DstreamDelegate, ChangeListener, NotificationListener {
    private Logger oLogger;
    /**
     * True until the first file is chosen, so the first selection starts playback on its own.
     */
    private boolean fFirstSelection = true;
    /**
     * Flipped on each "toggle-fullscreen" command, and the new value is passed to the view.
     */
    private boolean fFullscreen = false;
    private float bVolume = -1.0f;
    private EventModel oEventModel;
    private PlayerView oView;
    private PlaylistView oPlaylistView;

    private static final String PUM_TOGGLEINFO = "Toggle Info";
    private static final String PUM_FISHEYE_NONE = "None";
    private static final String PUM_FISHEYE_WALL = "Wall";
    private static final String PUM_FISHEYE_CEIL = "Ceiling";
    private static final String PUM_FISHEYE_QUAD = "Quad";

    /**
     * Registers this controller with the view as action, change, stream-delegate and notification
     * listener, on itself and on the playlist, so every command and callback is routed into this
     * class.
     */
    public PlayerController( PlayerView oView, PlaylistView oPlaylistView) {

        oLogger = Logger.getLogger(this.getClass().getName());
        this.oView = oView;
        this.oPlaylistView = oPlaylistView;
        oView.addActionListener( this);
        oView.addChangeListener( this);
        oView.addPlayerDelegate( (DstreamDelegate)this);
        oView.addListener( this);

        this.addActionListener( this);
        oPlaylistView.addActionListener( this);
    }

    public JPanel getView(){
        return this.oView;
    }

    public void activate(){
        // does nothing at the moment
    }

    /**
     * Stops playback through setEnabled(false) and stops receiving its own actions; the view and
     * playlist registrations stay in place.
     */
    public void deactivate(){
        setEnabled(false);
        removeActionListener(this);
    }

    /**
     * Reacts only when the notifier is the stored event model, and disables playback when that
     * model is not loaded or its list is empty.
     */
    public void update( Observable oObj, Object oArg){

        if( oObj == oEventModel){
            if( ! oEventModel.checkIsLoaded() || oEventModel.getList().length == 0){
                setEnabled(false);
            }
        }
    }

    /**
     * Popup commands are checked first because "Toggle Info" has no dash. The rest are split on
     * "-", e.g. "pbar-seek-120" gives ["pbar", "seek", "120"] and a seek to position 120.
     */
    public void actionPerformed( ActionEvent evt){

        if( popupMenuActionPerformed(evt) == true){
            return ;
        }

        String sCommand = evt.getActionCommand();

        oLogger.info("Received action ["+ sCommand + "]");

        String rgs[] = sCommand.split("-");
        // The volume popup closes on any command except "event-audio", which is the one that opens
        // it.
        if( rgs[0].equals("event") == false || rgs[1].equals("audio") == false){
            oView.hideVolumePopup();
        }

        // The third part is parsed as the speed, e.g. "change-speed-2" gives 2.0.
        if( rgs[0].equals("change") && rgs[1].equals("speed")){
            double bSpeed = Double.parseDouble(rgs[2]);
            doSpeed(bSpeed);

        }else if( sCommand.equals( "toggle-fullscreen") == true){
            // The controller detaches itself while it passes the command on through throwAction,
            // then reattaches, and only afterwards flips its own fullscreen state.
            removeActionListener(this);
            throwAction(sCommand);
            addActionListener(this);
            fFullscreen = ! fFullscreen;
            oView.toggleFullscreen( fFullscreen);

        }else if( sCommand.equals( "change-dir")){
            doChangeDir();

        }else if( sCommand.equals( "select-file")){
            doSelectFile();

        }else if( rgs[0].equals( "navigate")){
            // Only the third part is checked, so "next" and "prev" are recognised whatever the
            // middle part is.
            if( rgs[2].equals( "next") == true){
                oPlaylistView.navNext();
            }
            if( rgs[2].equals( "prev") == true){
                oPlaylistView.navPrev();
            }

        // playback controls
        }else if ( sCommand.equals("watermark-good")){
            // do nothing
        }else if( sCommand.equals("watermark-bad") == true){
            Messages oMessages = Messages.getInstance();
            oMessages.showMessage("Watermark", "Watermark is bad. Video may have been tampered with");
        }else if( rgs[0].equals("pbar")  && rgs[1].equals("seek")){
            int bPosition = Integer.parseInt(rgs[2]);
            doPbarSeek(bPosition);

        }else if( rgs[0].equals("event")  && rgs[1].equals("rewind")){
            doRewind();
        }else if( rgs[0].equals("event")  && rgs[1].equals("play")){
            doPlay();
        }else if( rgs[0].equals("event")  && rgs[1].equals("stop")){
            doStop();
        }else if( rgs[0].equals("event")  && rgs[1].equals("ffwd")){
            doForward();
        }else if( rgs[0].equals("event")  && rgs[1].equals("audio")){
            oView.showVolumePopup();
        }else if (rgs[0].equals("fisheye") && rgs[1].equals("change")) {
            String sType = rgs[2];

            if( sType.equalsIgnoreCase("none") )
                sType = "";
            oView.changeFisheye(sType);
        }

    }

    /**
     * Only right clicks on the camera are handled; they open the popup menu.
     */
    public void notification(NotificationEvent event) {
         switch (event.action) {
            case CAMERA_CLICK_RIGHT :

                checkShowPopup(event);
                break;
          default:
              break;
         }
    }


    /**
     * Joins the playlist directory and file name, e.g. "/videos" and "a.mp4" give "/videos/a.mp4".
     * Nothing happens if either is null. Next and Prev are enabled from the playlist's position.
     */
    public void doSelectFile(){

        String sFile = oPlaylistView.getSelectedFile();
        File oDir = oPlaylistView.getCurrentDir();

        if( sFile != null &&  oDir != null){
            String path = oDir.toString() + File.separator + sFile;
            oView.setFile(path);

            oView.toggleNext(oPlaylistView.hasNext());
            oView.togglePrev(oPlaylistView.hasPrev());
            // Playback starts on the first selection, or resumes when paused, because doPlay flips
            // the pause state of a running stream.
            if (fFirstSelection || oView.isPaused()) {
                fFirstSelection = false;
                doPlay();
            }

            System.out.println(path);
        }
    }

    public void doChangeDir(){

        File oDir = oPlaylistView.pickDirectory();
        oPlaylistView.populatePlaylist(oDir);
    }


    public void setFontSize(int bFontSize){
        oView.setFontSize(bFontSize);
    }

    /**
     * Reads the level from the volume popup slider and applies it to both the button display and
     * the player.
     */
    public void stateChanged( ChangeEvent evt ) {

        float bVolume = oView.getVolumePopup();

        oView.updateVolumeButton(bVolume);
        oView.setVolumePlayer(bVolume);
    }

    /**
     * Enabling goes through doPlay, so on a running stream it flips pause rather than forcing
     * play. Disabling stops the stream and resets the position.
     */
    public void setEnabled( boolean fEnable){

        if( fEnable ){
            doPlay();
        }else{
            doStop();
        }

        oView.setEnabled( fEnable);
    }

    /**
     * When paused it steps back by one; while playing it seeks by an amount of -30. doForward
     * mirrors this with +1 and +30.
     */
    private void doRewind(){
        if ( oView.isPaused())
            oView.doSeek( "step", -1);
        else
            oView.doSeek( "amt", -30);
    }

    /**
     * On a running stream this toggles pause and sets the button from the new state. Otherwise it
     * starts playback and shows the button as not paused.
     */
    private void doPlay(){

        if ( oView.isRunning() ){

            oView.doPause( ! oView.isPaused(), true);
            oView.updatePlayButton(oView.isPaused());
            return ;
        }

        oView.updatePlayButton(false);
        oView.doPlay();
    }
    /**
     * Does nothing when nothing is running. Otherwise it resets the play button, position and
     * buffer bar to 0 so the view matches a stopped stream.
     */
    private void doStop(){
        if(  oView.isRunning() == false){
            return ;
        }

        oView.doStop();
        oView.updatePlayButton(true);
        oView.updatePlayerPosition(0);
        oView.updatePlayerBuffer(0, 0);
        oView.repaint();
    }
    private void doForward(){
        if ( oView.isPaused()){
            oView.doSeek( "step", 1);
        }else{
            oView.doSeek( "amt", 30);
        }
    }
    /**
     * Seeks are dropped while no stream is running; "pos" takes the progress bar value unchanged.
     */
    private void doPbarSeek(int bPosition){

        if( oView.isRunning() == false){
            return ;
        }

        oView.doSeek( "pos", bPosition);
    }
    /**
     * Like doPbarSeek, but with the "time" mode and an amount chosen by the caller.
     */
    public void doSeek(int bAmount){

        if( oView.isRunning() == false){
            return ;
        }

        oView.doSeek( "time", bAmount);
    }

    private void doSpeed(double bSpeed){
        oView.doSpeed(bSpeed);
    }

    public void displayNextFrame(DStreamFrame frame){
        // do nothing
    }

    /**
     * Runs on the Swing event thread, since this callback may arrive from the stream's thread.
     */
    public void audioUpdate( final boolean on) {
        SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    oView.toggleAudio(on);
                }
            });
    }

    /**
     * Moves progress and cache values onto the event thread and casts them to int for the bars;
     * isBuffering is not used.
     */
    public void updateStreamStatus( boolean isBuffering, final double progress, final double cached, final boolean isEOF){
        SwingUtilities.invokeLater(new Runnable(){
                public void run(){

                    oView.updatePlayerPosition((int)progress);
                    oView.updatePlayerBuffer(0, (int)cached);

                    if( ! isEOF )
                        return ;

                    // At end of file the playlist moves to the next entry when the view allows it.
                    // Otherwise playback stops.
                    if( oView.checkNext())
                        oPlaylistView.navNext();
                    else
                        doStop();
                }
            });
    }

    /**
     * Flips all overlay flags together and shows a notice labelled from drawFPS with a duration of
     * 2.0. It returns true for this command even if an exception is dropped, so actionPerformed
     * goes no further.
     */
    public boolean popupMenuActionPerformed(ActionEvent evt) {

        if( evt.getActionCommand().startsWith( PUM_TOGGLEINFO )){

            try{
                PlaybackStream oStream = oView.getPlayer();
                oStream.drawFPS = ! oStream.drawFPS;
                oStream.showVmd = ! oStream.showVmd;
                oStream.showOd = ! oStream.showOd;
                oStream.setShowRecord(!oStream.getShowRecord());
                oStream.showLpr = ! oStream.showLpr;
                oStream.showNotification("Toggle Info", oStream.drawFPS ? "On" : "Off", 2.0);

            }catch( Exception e ){
                // do nothing
            }
            return true;
        }

        return false;
    }

    private boolean checkShowPopup(NotificationEvent event){

        // The mouse event stored under "theEvent" gives the component and position at which the
        // menu opens.
        MouseEvent evt = (MouseEvent)event.userInfo.get("theEvent");
        JPopupMenu popupMenu= new JPopupMenu();
        JMenuItem mi;

        mi = new JMenuItem(PUM_TOGGLEINFO);
        mi.setActionCommand( PUM_TOGGLEINFO);
        mi.addActionListener( this);
        popupMenu.add(mi);

        PlaybackStream oPlayer = oView.getPlayer();

        // The fisheye submenu is added only for fisheye streams. Its radio items share a
        // ButtonGroup, so only one is selected, and the stream's current filter is preselected.
        if ( oPlayer.isFisheye) {
            String sFisheye= oPlayer.getFisheyeFilter();

            // Add Fisheye Menu Here
            ButtonGroup btnGroup = new ButtonGroup();
            JMenu popupMenuFisheye = new JMenu("Fisheye");
            mi = new JRadioButtonMenuItem(PUM_FISHEYE_NONE);
            mi.setActionCommand("fisheye-change-None");
            mi.addActionListener(this);
            popupMenuFisheye.add(mi);
            if ("".equalsIgnoreCase(sFisheye)) {
                mi.setSelected(true);
            }
            btnGroup.add(mi);
            mi = new JRadioButtonMenuItem(PUM_FISHEYE_WALL);
            mi.setActionCommand("fisheye-change-Wall");
            mi.addActionListener(this);
            popupMenuFisheye.add(mi);
            if ("wall".equalsIgnoreCase(sFisheye)) {
                mi.setSelected(true);
            }
            btnGroup.add(mi);
            mi = new JRadioButtonMenuItem(PUM_FISHEYE_CEIL);
            mi.setActionCommand("fisheye-change-Ceiling");
            mi.addActionListener(this);
            popupMenuFisheye.add(mi);
            if ("ceil".equalsIgnoreCase(sFisheye)) {
                mi.setSelected(true);
            }
            btnGroup.add(mi);
            mi = new JRadioButtonMenuItem(PUM_FISHEYE_QUAD);
            mi.setActionCommand("fisheye-change-Quad");
            mi.addActionListener(this);
            popupMenuFisheye.add(mi);
            if ("quad".equalsIgnoreCase(sFisheye)) {
                mi.setSelected(true);
            }
            btnGroup.add(mi);
            popupMenu.add(popupMenuFisheye);
        }

        popupMenu.show(evt.getComponent(),
                       evt.getX(), evt.getY());

        return true;
    }
}
