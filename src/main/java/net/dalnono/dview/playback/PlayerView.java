/*
 * Builds a Swing playback panel around a PlaybackStream video component. Around the video it lays
 * out flag checkboxes, a clickable seek bar, speed radio buttons, transport buttons and a volume
 * slider popup. Most user actions do not touch the stream; they become string action commands sent
 * to registered ActionListeners. The public do*, set* and update* methods are the inbound side:
 * they forward to the stream or redraw controls. The stream is created inside CreateScreen during
 * construction, and every delegating method depends on that. One EventListenerList holds both
 * ActionListeners for fireEvent and ChangeListeners that are later handed to the volume slider.
 */
package net.dalnono.dview.playback;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JWindow;
import javax.swing.Popup;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.event.NotificationListener;
import net.dalnono.dview.stream.DstreamDelegate;
import net.dalnono.dview.stream.PlaybackStream;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DProgressBar;

/**
 * Implements ItemListener so the Archive and Export checkboxes report their changes through
 * itemStateChanged.
 */
class PlayerView extends JPanel implements ItemListener {
    
    // View panels.
    private JProgressBar dlProg;
    private DProgressBar pbarPlayer;
    private JPanel hboxFlag;
    private JPanel hboxSpeed;
    private JPanel hboxControls;
    
    // Control buttons.
    private JButton btnFullscreen;
    private JButton btnPrev;
    private JButton btnRewind;
    private JButton btnPlay;
    private JButton btnStop;
    private JButton btnForward;
    private JButton btnNext;
    private JButton btnAudio;
    private VolumePopup volPopup;
    
    // Speed buttons.
    private JRadioButton[] rgbtnSpeed = new JRadioButton[5];
    
    /**
     * Stays null until CreateScreen assigns it; the methods that forward to the stream assume it
     * is set.
     */
    private PlaybackStream oPlayer = null;

    // Flags.
    private JCheckBox btnArchive;
    private JCheckBox btnExport;
    private JButton btnDownloadClip;
    private JCheckBox btnOverlay;
    
    // Listener lists.
    private EventListenerList rglListener;
    
    // Logging aspects.
    private Logger oLogger = Logger.getLogger(getClass().getName());
    
    /**
     * Volume kept for the popup while it does not exist yet; it seeds the slider on first show and
     * is what getVolumePopup returns until then.
     */
    private float bVolume;
    /**
     * Last icon state drawn on the audio button. It starts null, so the first updateVolumeButton
     * call always loads an icon.
     */
    private VolumeState bStatePrev;
    /**
     * One value per audio icon, from disabled (OFF) up to loud (MAX).
     */
    private enum VolumeState {
        OFF, MUTE, MIN, MED, MAX
    }
    
    private Store oStore;
    
    public PlayerView() {
        rglListener = new EventListenerList();
        oStore = Store.getInstance();

        // Must run first because it creates oPlayer and every control. It ends with
        // setEnabled(false), which goes through toggleAudio(false) and updateVolumeButton(-1), so
        // the audio icon starts as OFF.
        CreateScreen();
        bVolume = 0;
    }
    
    // Event handling.
    public void addChangeListener(ChangeListener l) {
        // ChangeListeners are copied to the slider only when the popup is first built in
        // showVolumePopup, so they must be registered before the first call to showVolumePopup to
        // receive slider changes.
        rglListener.add(ChangeListener.class, l);
    }
    
    public void removeChangeListener(ChangeListener l) {
        rglListener.remove(ChangeListener.class, l);
    }
    
    public synchronized void addActionListener(ActionListener l) {
        rglListener.add(ActionListener.class, l);
    }
    
    public synchronized void removeActionListener(ActionListener l) {
        rglListener.remove(ActionListener.class, l);
    }

    /**
     * Notification listeners go straight to the stream and are not kept in rglListener.
     */
    public void addListener(NotificationListener l){
        oPlayer.addListener(l);
    }
    public void removeListener(NotificationListener l){
        oPlayer.removeListener(l);
    }
    
    /**
     * Seek bar clicks send "pbar-seek-" plus a 0–100 percentage, for example "pbar-seek-42". The
     * listener array holds pairs of class and listener, so the loop steps back by two and the most
     * recently added listener is called first. One event object is built lazily and shared by all
     * receivers.
     */
    public void fireEvent(int bPosition) {
        Object[] rgoListener = rglListener.getListenerList();
        ActionEvent e = null;
        for(int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
            if(rgoListener[ix] == ActionListener.class) {
                if(e == null) {
                    e = new ActionEvent(this, 0, "pbar-seek-" + bPosition);
                }
                ((ActionListener) rgoListener[ix + 1]).actionPerformed(e);
            }
        }
    }
    
    /**
     * Same dispatch as the seek variant, but with the control's own command string, such as
     * "event-play" or "change-speed-2.0".
     */
    public void fireEvent(String sCommand) {
        Object[] rgoListener = rglListener.getListenerList();
        ActionEvent e = null;
        for(int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
            if(rgoListener[ix] == ActionListener.class) {
                if(e == null) {
                    e = new ActionEvent(this, 0, sCommand);
                }
                ((ActionListener) rgoListener[ix + 1]).actionPerformed(e);
            }
        }
    }
    
    // Passed to the player.
    public void addPlayerDelegate(DstreamDelegate delegate) {
        // Writes the stream's public delegate field directly; removePlayerDelegate clears it.
        oPlayer.delegate = delegate;
    }
    public void removePlayerDelegate() {
        oPlayer.delegate = null;
    }

    public void setSerialAndName(int bSerial, String sName) {
        oPlayer.setFooter(bSerial, sName);
    }
    
    public void setFile(String sFile) {
        setFile(sFile, "");
    }
    
    /**
     * The second argument is ignored; only the first path reaches the stream.
     */
    public void setFile(String sFile, String sNextF) {
        oPlayer.setFile(sFile);
    }
    
    public String getFile() {
        return oPlayer.getFile();
    }
    
    public void setCloudVS(boolean fCloudVS) {
        oPlayer.setCloudVS(fCloudVS);
    }
    
    public void togglePrev(boolean fEnable) {
        btnPrev.setEnabled(fEnable);
    }
    
    public void toggleNext(boolean fEnable) {
        btnNext.setEnabled(fEnable);
    }
        
    /**
     * The enabled state of the Next button doubles as the flag for whether a next event exists.
     */
    public boolean checkNext() {
        return btnNext.isEnabled();
    }
    
    /**
     * setSelected fires an ItemEvent when the state actually changes, so calling this also sends
     * "event-archive-on" or "event-archive-off" to listeners. toggleExport behaves the same way.
     */
    public void toggleArchive(boolean fSelect) {
        btnArchive.setSelected(fSelect);
    }
    
    public boolean getArchive() {
        return btnArchive.isSelected();
    }
    
    public void toggleExport(boolean fSelect) {
        btnExport.setSelected(fSelect);
    }
    
    public boolean getExport() {
        return btnExport.isSelected();
    }
    
    public void toggleOverlay(boolean fSelect) {
        btnOverlay.setSelected(fSelect);
    }
    
    public boolean getOverlay() {
        return btnOverlay.isSelected();
    }
    
    /**
     * Disabling forces the OFF icon through a negative volume. Enabling leaves the icon alone
     * until the next updateVolumeButton call.
     */
    public void toggleAudio(boolean f) {
        System.out.println("Toggle Audio " + f);
        btnAudio.setEnabled(f);
        if(!f) {
            updateVolumeButton(-1);
        }
    }
    
    public String getServer() {
        return oPlayer.getServer();
    }
    
    public void setServer(String sServer, String sVersion) {
        oPlayer.setServer(sServer);
        // Whether credentials are sent encoded is decided from the server version string.
        oPlayer.isAuthEncoded = Server.isAuthEncoded(sVersion);
    }
    
    public void setSession(String sSess) {
        oPlayer.setSession(sSess);
    }
    
    /**
     * A session takes precedence. User and password are set only when no session is given, and
     * neither path clears the other kind of credential.
     */
    public void setAuth(String sSess, String sUser, String sPass) {
        if(sSess != null) {
            oPlayer.setSession(sSess);
        }
        else {
            oPlayer.setUser(sUser);
            oPlayer.setPassword(sPass);
        }
    }
    public void setApiToken(String sToken){
    	oPlayer.setApiToken(sToken);
    }
    public void setFontSize(int bFontSize) {
    }
    
    /**
     * GridBag rows run top to bottom: flags in row 0, video in row 1, seek bar in row 2, speed in
     * row 3 and controls in row 4. Only the video row has weight, so extra space goes to it.
     */
    private void CreateScreen() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setOpaque(false);
        
        // Flags.
        hboxFlag = new JPanel();
        hboxFlag.setOpaque(false);
        
        btnArchive = new JCheckBox("Archive");
        btnArchive.addItemListener(this);
        btnArchive.setOpaque(false);
        hboxFlag.add(btnArchive);
        
        btnExport = new JCheckBox("Export");
        btnExport.addItemListener(this);
        btnExport.setOpaque(false);
        hboxFlag.add(btnExport);
                

        // Created here but only placed in the flag row by addDlButton, together with the overlay
        // checkbox.
        btnDownloadClip = new DButton("Download");
        btnDownloadClip.setActionCommand("download-clip");
        btnDownloadClip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fireEvent(evt.getActionCommand());
            }
        });
        btnDownloadClip.setOpaque(false);
        
        // Hidden until a download starts; toggleDlProgressBar swaps it with the Download button.
        // The size is fixed at 77×25 pixels.
        dlProg = new JProgressBar(0, 100);
        dlProg.setOpaque(true);
        dlProg.setVisible(false);
        dlProg.setValue(0);
        dlProg.setStringPainted(true);
        Dimension size = dlProg.getPreferredSize();
        size.width = 77;
        size.height = 25;
        dlProg.setPreferredSize(size);
        
        hboxFlag.add(dlProg);
        
        // Its item events reach itemStateChanged but fire no command; callers read its state
        // through getOverlay.
        btnOverlay = new JCheckBox("w/Overlay");
        btnOverlay.addItemListener(this);
        btnOverlay.setOpaque(false);
        
        oPlayer = new PlaybackStream();
        oPlayer.setKeepAspect(true);
        
        // Progress.
        pbarPlayer = new DProgressBar(0, 100);
        pbarPlayer.setForeground(new Color(0x005FA3));
        pbarPlayer.setOpaque(false);
        // Only completed clicks seek; press, release and drag are ignored.
        pbarPlayer.addMouseListener(new MouseListener() {
            public void mousePressed(MouseEvent me) {}
            public void mouseReleased(MouseEvent me) {}
            public void mouseClicked(MouseEvent me) {
                pbarSeek(me);
            }
            public void mouseEntered(MouseEvent me) {}
            public void mouseExited(MouseEvent me) {}
        });

        pbarPlayer.setValue(0);
        pbarPlayer.setStringPainted(true);

        
        // Speed.
        hboxSpeed = new JPanel();
        hboxSpeed.setOpaque(false);
        
        // The speed is appended as a double, so the commands read "change-speed-0.25" and
        // "change-speed-1.0", not "change-speed-1".
        rgbtnSpeed[0] = CreateSpeedButton("1/4", 0.25);
        rgbtnSpeed[1] = CreateSpeedButton("1/2", 0.50);
        rgbtnSpeed[2] = CreateSpeedButton("1", 1);
        rgbtnSpeed[3] = CreateSpeedButton("2", 2);
        rgbtnSpeed[4] = CreateSpeedButton("4", 4);
        
        ButtonGroup grpSpeed = new ButtonGroup();
        for(int ix = 0; ix < rgbtnSpeed.length; ix ++) {
            grpSpeed.add(rgbtnSpeed[ix]);
            hboxSpeed.add(rgbtnSpeed[ix]);
        }
        // Index 2 is normal speed; setEnabled also reselects it on every call.
        rgbtnSpeed[2].setSelected(true);
        
        // Controls.
        hboxControls = new JPanel(new GridBagLayout());
        hboxControls.setOpaque(false);
        
        // Fullscreen button.
        btnFullscreen = CreateControlButton("fullscreen", "toggle-fullscreen");
        // Fullscreen, Prev, Next and Audio start disabled. setEnabled(true) turns Fullscreen back
        // on, but Prev, Next and Audio only come back through togglePrev, toggleNext and
        // toggleAudio.
        btnFullscreen.setEnabled(false);
        hboxControls.add(btnFullscreen, CreateConstraint(0, 0, 0.0, 0.0, GridBagConstraints.NONE));
        
        // Previous button.
        btnPrev = CreateControlButton("prev", "navigate-event-prev");
        btnPrev.setEnabled(false);
        hboxControls.add(btnPrev, CreateConstraint(1, 0, 0.0, 0.0, GridBagConstraints.NONE));
        
        // Rewind button.
        btnRewind = CreateControlButton("rewind", "event-rewind");
        hboxControls.add(btnRewind, CreateConstraint(2, 0, 0.0, 0.0, GridBagConstraints.NONE));
        
        // Play button.
        btnPlay = CreateControlButton("play", "event-play");
        // Play and Stop are the only buttons with horizontal weight, so spare width in the control
        // row is spread around them.
        hboxControls.add(btnPlay, CreateConstraint(3, 0, 1.0, 0, GridBagConstraints.NONE));
        
        // Stop button.
        btnStop = CreateControlButton("stop", "event-stop");
        hboxControls.add(btnStop, CreateConstraint(4, 0, 1.0, 0, GridBagConstraints.NONE));
                
        // Forward button.
        btnForward = CreateControlButton("ffwd", "event-ffwd");
        hboxControls.add(btnForward, CreateConstraint(5, 0, 0.0, 0.0, GridBagConstraints.NONE));
        
        // Next button.
        btnNext = CreateControlButton("next", "navigate-event-next");
        btnNext.setEnabled(false);
        hboxControls.add(btnNext, CreateConstraint(6, 0, 0.0, 0.0, GridBagConstraints.NONE));
        
        // Audio.
        btnAudio = CreateControlButton("audio", "event-audio");
        btnAudio.setEnabled(false);
        hboxControls.add(btnAudio, CreateConstraint(7, 0, 0.0, 0.0, GridBagConstraints.NONE));
        
        add(hboxFlag, CreateConstraint(0, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL));
        add(oPlayer, CreateConstraint(0, 1, 1.0, 1.0, GridBagConstraints.BOTH));
        add(pbarPlayer, CreateConstraint(0, 2, 0.0, 0.0, GridBagConstraints.HORIZONTAL));
        add(hboxSpeed, CreateConstraint(0, 3, 0.0, 0.0, GridBagConstraints.HORIZONTAL));
        add(hboxControls, CreateConstraint(0, 4, 0.0, 0.0, GridBagConstraints.HORIZONTAL));
        
        // Must come after every control exists, because the override touches all of them.
        setEnabled(false);
    }
    
    /**
     * Anchor and insets keep their GridBagConstraints defaults: centred with no padding.
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy, double weightx, double weighty, int fill) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.fill = fill;
        return gbc;
    }
    
    /**
     * The radio button only fires a command; changing the stream's speed is left to listeners,
     * which can call doSpeed.
     */
    private JRadioButton CreateSpeedButton(String sSpeed, final double bSpeed) {
        JRadioButton btn = new JRadioButton(sSpeed);
        btn.setContentAreaFilled(false);
        btn.setBorderPainted(false);
        btn.setFocusable(false);
        btn.setActionCommand("change-speed-" + bSpeed);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fireEvent(evt.getActionCommand());
            }
        });
        return btn;
    }
    
    /**
     * Loads "images/media-<type>.png", or the volume-zero image for audio, and sizes the button to
     * the image. If loading throws IOException, it falls back to a plain button labelled with the
     * type. The command wiring is the same in both cases.
     */
    private JButton CreateControlButton(String sType, String sCommand) {
        JButton btn;
        try {
            Image img;
            if(sType.equals("audio")) {
                img = ImageLoader.GetImage("images/volume-zero.png");
            }
            else {
                img = ImageLoader.GetImage("images/media-" + sType + ".png");
            }
            btn = new JButton(new ImageIcon(img));
            btn.setPreferredSize(new Dimension(img.getWidth(null), img.getHeight(null)));
            btn.setContentAreaFilled(false);
            btn.setBorderPainted(false);
            btn.setFocusable(false);
        }
        catch (IOException ioe) {
            btn = new JButton(sType);
        }
        btn.setActionCommand(sCommand);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fireEvent(evt.getActionCommand());
            }
        });
        return btn;
    }
    
    /**
     * The store must hold a Boolean under "fLocal"; unboxing a missing value would throw. Download
     * and overlay controls appear only when that flag is false.
     */
    public void addDlButton() {
        if(!(Boolean)oStore.get("fLocal")) {
            hboxFlag.add(btnDownloadClip);
            hboxFlag.add(btnOverlay);
        }
    }
    
    /**
     * Opens a modal save dialog prefilled with the name and returns null unless the user approves.
     */
    public File pickDownloadLocation(String filename) {
    	JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File(filename));
        if (fc.showSaveDialog(PlayerView.this) == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile();
        }
        return null;
    }
        
    /**
     * The Download button and the progress bar never show together: one is visible exactly when
     * the other is hidden.
     */
    public void toggleDlProgressBar(boolean fVisible) {
    	if (fVisible) {
    		btnDownloadClip.setVisible(false);
            dlProg.setVisible(fVisible);
    	} else {
    		btnDownloadClip.setVisible(true);
    		dlProg.setVisible(fVisible);
    	}
    }
    
    public void updateDlProgressBar(int value) {
        // Values above 100 are capped before they reach the bar.
        dlProg.setValue(value > 100 ? 100 : value);
    }
    
    public void drawStringDlProgressBar(String s) {
    	dlProg.setString(s);
    }
    
    public void resetDLProgressBar() {
    	// A null string makes the bar paint its percentage again instead of custom text.
    	dlProg.setString(null);
        dlProg.setValue(0);
    }
    
    /**
     * Maps a volume to an icon. A disabled button or a negative value gives OFF, 0 gives MUTE, up
     * to 3 gives MIN, up to 8 gives MED and anything higher gives MAX. For example, 3.5 gives MED
     * and 9 gives MAX. The parameter shadows the field and is not stored.
     */
    public void updateVolumeButton(float bVolume) {
        VolumeState bState;
        
        // Check what image is needed.
        if(!btnAudio.isEnabled()) {
            bState = VolumeState.OFF;
        }
        else if(bVolume < 0) {
            bState = VolumeState.OFF;
        }
        else if(bVolume == 0) {
            bState = VolumeState.MUTE;
        }
        else if(bVolume <= 3) {
            bState = VolumeState.MIN;
        }
        else if(bVolume <= 8) {
            bState = VolumeState.MED;
        }
        else {
            bState = VolumeState.MAX;
        }
        
        // Check if we have to do anything.
        if(bState == bStatePrev) return;
        // Recorded before the image loads, so a failed load is not retried for the same state.
        bStatePrev = bState;
        
        // If so, we do something.
        try {
            if(bState == VolumeState.OFF) {
                btnAudio.setIcon(new ImageIcon(ImageLoader.GetImage("images/volume-zero.png")));
            }
            else if(bState == VolumeState.MUTE) {
                btnAudio.setIcon(new ImageIcon(ImageLoader.GetImage("images/volume-mute.png")));
            }
            else if(bState == VolumeState.MIN) {
                btnAudio.setIcon(new ImageIcon(ImageLoader.GetImage("images/volume-min.png")));
            }
            else if(bState == VolumeState.MED) {
                btnAudio.setIcon(new ImageIcon(ImageLoader.GetImage("images/volume-medium.png")));
            }
            else if(bState == VolumeState.MAX) {
                btnAudio.setIcon(new ImageIcon(ImageLoader.GetImage("images/volume-max.png")));
            }
        }
        catch (IOException ioe) {
            oLogger.severe("Error loading volume image");
        }
    }
    
    /**
     * Shows the play icon while paused and the pause icon while playing, loading the image on
     * every call.
     */
    public void updatePlayButton(boolean fPaused) {
        try {
            if(fPaused) {
                btnPlay.setIcon(new ImageIcon(ImageLoader.GetImage("images/media-play.png")));
            }
            else {
                btnPlay.setIcon(new ImageIcon(ImageLoader.GetImage("images/media-pause.png")));
            }
        }
        catch (IOException ioe) {
            oLogger.severe("Error loading play image");
        }
    }
    
    /**
     * The position uses the seek bar's 0–100 scale.
     */
    public void updatePlayerPosition(int bPosition) {
        pbarPlayer.setValue(bPosition);
    }
    
    public void updatePlayerBuffer(int bStart, int bEnd) {
        pbarPlayer.setBufferStart(bStart);
        pbarPlayer.setBufferEnd(bEnd);
    }
    
    // Overridden methods.
    @Override
    public void setEnabled(boolean fEnable) {
        // Disabling resets the seek bar and turns off Prev, Next and Audio. Enabling does not turn
        // those three back on. Every other control follows the flag directly, including Download
        // and Overlay even if they were never added.
        super.setEnabled(fEnable);
        if(!fEnable) {
            pbarPlayer.setValue(0);
            rgbtnSpeed[2].setSelected(true);
            
            this.togglePrev(fEnable);
            this.toggleNext(fEnable);
            this.toggleAudio(fEnable);
        }
        
        // Flags.
        btnArchive.setEnabled(fEnable);
        btnExport.setEnabled(fEnable);
        btnDownloadClip.setEnabled(fEnable);
        btnOverlay.setEnabled(fEnable);
        
        // Progress.
        pbarPlayer.setEnabled(fEnable);
        
        // Speed.
        for(int ix = 0; ix < rgbtnSpeed.length; ix ++) {
            rgbtnSpeed[ix].setEnabled(fEnable);
        }
        // Runs on enable as well, so each call returns the speed selection to "1".
        rgbtnSpeed[2].setSelected(true);
        
        // Controls.
        btnFullscreen.setEnabled(fEnable);
        btnRewind.setEnabled(fEnable);
        btnPlay.setEnabled(fEnable);
        btnStop.setEnabled(fEnable);
        btnForward.setEnabled(fEnable);
    }
    
    /**
     * Only swaps the icon: true shows the leave-fullscreen image. A failed load keeps the previous
     * icon.
     */
    public void toggleFullscreen(boolean fEnable) {
        try {
            Image img = null;
            if(fEnable) {
                img = ImageLoader.GetImage("images/media-leave-fullscreen.png");
            }
            else {
                img = ImageLoader.GetImage("images/media-fullscreen.png");
            }
            btnFullscreen.setIcon(new ImageIcon(img));
            btnFullscreen.setPreferredSize(new Dimension(img.getWidth(null), img.getHeight(null)));
        }
        catch (IOException ioe) {}
    }
    
    /**
     * Converts the click's x position into a percentage of the bar width. For example, x=150 on a
     * 300-pixel bar gives 50, which fires "pbar-seek-50".
     */
    private void pbarSeek(MouseEvent me) {
        double bXCoord = me.getX();
        double bWidth = pbarPlayer.getWidth();
        int bPosition = (int)((bXCoord / bWidth) * 100);
        fireEvent(bPosition);
    }
    
    /**
     * "pos" passes the amount as the stream's first seek argument. "amt" and "time" both pass it
     * as the second argument with the first set to zero. Unknown types do nothing.
     */
    public void doSeek(String sType, int bAmount) {
        if(sType.equals("step")) {
            oPlayer.step(bAmount);
        }
        else if(sType.equals("amt")) {
            oPlayer.seek(0.0, bAmount);
        }
        else if(sType.equals("pos")) {
            oPlayer.seek(bAmount, 0);
        }
        else if(sType.equals("time")) {
            oPlayer.seek(0, bAmount);
        }
    }
    
    public void doPause(boolean fPause) {
        oPlayer.pause(fPause);
    }

    public void doPause(boolean fPause,boolean pauseParser){
        oPlayer.pause(fPause,pauseParser);
    }
    /**
     * Starting playback also turns on audio output.
     */
    public void doPlay() {
        oPlayer.play();
        oPlayer.playAudio(true);
        
    }
    public void doStop(){
        oPlayer.stop();
    }
    public void doSpeed(double bSpeed) {
        oPlayer.speed(bSpeed);
    }
    
    public void setVolumePlayer(float bVolume) {
    	if(null != oPlayer) {
    		oPlayer.setVolume(bVolume);
    	} 
    }
    
    public float getVolumePlayer() {
    	if (null != oPlayer) {
    		return oPlayer.getVolume();
    	}
        // Falls back to zero when there is no stream.
        return 0;
    }
    
    /**
     * The slider holds integers, so a value such as 4.7 is shown as 4. The field is updated too,
     * but getVolumePopup reads the slider once it exists.
     */
    public void setVolumePopup(float bVolume) {
        this.bVolume = bVolume;
        if(volPopup != null) {
            volPopup.setVolume(bVolume);
        }
    }
    
    public float getVolumePopup() {
        if(volPopup == null) return bVolume;
        return volPopup.getVolume();
    }
    
    /**
     * Toggles the popup. The first call builds it on the top-level window, which must be a JFrame,
     * seeds the saved volume and copies the registered ChangeListeners. Later calls hide the popup
     * if it is showing and otherwise show it again. The anchor is the audio button's top-right
     * corner. For example, a button at (400,500) with width 24 gives (424,500), and show places a
     * 20×100 popup at (404,400).
     */
    public void showVolumePopup() {
        if(volPopup == null) {
            volPopup = new VolumePopup((JFrame)PlayerView.this.getTopLevelAncestor());
            volPopup.setVolume(bVolume);
            
            Object[] rgoListener = rglListener.getListenerList();
            for(int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
                if(rgoListener[ix] == ChangeListener.class) {
                    volPopup.addChangeListener((ChangeListener)rgoListener[ix + 1]);
                }
            }
        }
        else {
            if(volPopup.isVisible()) {
                volPopup.hide();
                return;
            }
        }
        
        Point location = btnAudio.getLocationOnScreen();
        int x = (int)(location.getX() + btnAudio.getWidth());
        int y = (int)location.getY();
        volPopup.show(x, y);
    }
    
    public void hideVolumePopup() {
        if(volPopup != null) {
            if(volPopup.isVisible()) {
                volPopup.hide();
            }
        }
    }
    
    @Override
    public void repaint() {
        super.repaint();
        // oPlayer is null until CreateScreen assigns it, so repaints that arrive earlier skip the
        // stream.
        if(oPlayer != null) {
            oPlayer.repaint();
        }
    }
    
    /**
     * Listens for change events from any of the playback control checkboxes.
     */
    public void itemStateChanged(ItemEvent evt) {
        // Only Archive and Export produce commands, each with an on and an off form; other sources
        // are ignored.
        Object oSource = evt.getItemSelectable();
        
        if(oSource == btnArchive) {
            if(evt.getStateChange() == ItemEvent.SELECTED) {
                fireEvent("event-archive-on");
            }
            else if(evt.getStateChange() == ItemEvent.DESELECTED) {
                fireEvent("event-archive-off");
            }
        }
        else if(oSource == btnExport) {
            if(evt.getStateChange() == ItemEvent.SELECTED) {
                fireEvent("event-export-on");
            }
            else if(evt.getStateChange() == ItemEvent.DESELECTED) {
                fireEvent("event-export-off");
            }
        }
    }
    
    /**
     * Extends Popup but draws through its own JWindow. It closes on Escape or when the window
     * loses focus.
     */
    private class VolumePopup extends Popup implements WindowFocusListener {
        
        private final JWindow dialog;
        /**
         * A 0–10 range that starts at 1, matching the volume thresholds in updateVolumeButton.
         */
        private final JSlider sli = new JSlider(JSlider.VERTICAL, 0, 10, 1);
        
        public VolumePopup(Frame base) {
            sli.setPreferredSize(new Dimension(20, 100));
            
            dialog = new JWindow(base);
            dialog.setFocusable(true);
            dialog.setContentPane(sli);
            // Borrows a popup menu's border so the slider window looks like a menu.
            sli.setBorder(new JPopupMenu().getBorder());
            
            dialog.setSize(sli.getPreferredSize());
            
            // The window is made focusable so that this key listener can receive Escape.
            dialog.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.setVisible(false);
                    }
                }
            });
        }
        
        /**
         * Offsets by the slider size so the window's bottom-right corner sits at the given point.
         * The focus listener added here is removed again in hide.
         */
        public void show(int x, int y) {
            dialog.setLocation(x - sli.getPreferredSize().width, y - sli.getPreferredSize().height);
            dialog.addWindowFocusListener(this);
            dialog.setVisible(true);
            dialog.requestFocus();
        }
        
        @Override
        public void hide() {
            dialog.setVisible(false);
            dialog.removeWindowFocusListener(this);
        }
        
        public boolean isVisible() {
            return dialog.isVisible();
        }
        
        public void windowGainedFocus(WindowEvent e) {}
        
        /**
         * Clicking anywhere outside the popup takes focus away from it and closes it.
         */
        public void windowLostFocus(WindowEvent e) {
            hide();
        }
        
        public void addChangeListener(ChangeListener l) {
            sli.addChangeListener(l);
        }
        
        /**
         * Casting to int truncates the fraction; getVolume returns the slider's integer as a
         * float.
         */
        public void setVolume(float bVolume) {
            sli.setValue((int)bVolume);
        }
        
        public float getVolume() {
            return sli.getValue();
        }
    }
    
    public void setDateFormat(String sDateFormat, String sTimezone) {
        // Setting a date format also turns on the stream's live overlay and stores the timezone
        // beside it.
        oPlayer.showLiveOverlay = true;
        oPlayer.setDateFormat(sDateFormat);
        oPlayer.timezone = sTimezone;
        
    }
    
    public boolean isRunning(){
        return oPlayer.isRunning();
    }
    
    public boolean isPaused(){
        // Reads the stream's public pause flag directly instead of calling a method.
        return oPlayer.isPaused;
    }
    
    /** @return PlaybackStream play stream object */
    public PlaybackStream getPlayer(){
    	return oPlayer;
    }

    /** Tells the player whether the camera is a fisheye camera. */
	public void setCameraIsFisheye(boolean isFisheye) {
		oPlayer.setFisheye(isFisheye);
	}
	
	/**
	 * Passes the named filter type straight to the stream.
	 */
	public void changeFisheye(String sType){
		oPlayer.setFisheyeFilter(sType);
	}
}
