/*
 * A Swing panel that stacks a playback stream, a clickable progress bar, a row of five speed radio
 * buttons and a row of control buttons in a vertical GridBag grid. Button clicks, speed choices,
 * progress bar clicks and checkbox changes become ActionEvents with string commands such as
 * "event-play", "change-speed-1.0" or "pbar-seek-42", sent to every registered ActionListener.
 * Listeners respond through the public do*, update* and toggle* methods, which forward to the
 * PlaybackFileStream or restyle the widgets. A single EventListenerList holds both ActionListeners
 * and ChangeListeners; the ActionListeners are also registered on the stream, and the
 * ChangeListeners are copied onto the volume popup's slider. The constructor builds the stream and
 * every widget, so all other methods rely on it having run.
 */
package net.dalnono.exportplayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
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
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JWindow;
import javax.swing.Popup;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.event.NotificationListener;
import net.dalnono.dview.stream.DstreamDelegate;
import net.dalnono.dview.stream.PlaybackFileStream;
import net.dalnono.dview.stream.PlaybackStream;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.DProgressBar;
import net.dalnono.ffmpeg.FFmpeg;

class PlayerView extends DImagePanel implements ItemListener {
    /**
     * Icon buckets used by updateVolumeButton; OFF covers both a disabled audio button and a
     * negative volume.
     */
    private enum VolumeState { OFF, MUTE, MIN, MED, MAX };
    private Logger                  oLogger       = Logger.getLogger(this.getClass().getName());
    /**
     * Remembered popup volume, written by setVolumePopup and used to set the slider when
     * showVolumePopup first creates the popup.
     */
    private float 	            bVolume;
    /**
     * State whose icon was last applied; it starts null, so the first updateVolumeButton call
     * always sets an icon.
     */
    private VolumeState             bStatePrev;
    private DProgressBar	    pbarPlayer;
    private JPanel		    hboxSpeed;
    private JPanel	   	    hboxControls;
    private JButton		    btnFullscreen;
    private JButton		    btnPrev;
    private JButton		    btnRewind;
    private JButton		    btnPlay;
    private JButton		    btnStop;
    private JButton		    btnForward;
    private JButton		    btnNext;
    private JButton		    btnAudio;
    private VolumePopup		    volPopup;
    /**
     * Indexes 0..4 hold the speeds 1/4, 1/2, 1, 2 and 4; CreateScreen selects index 2, normal
     * speed.
     */
    private JRadioButton[]	    rgbtnSpeed      = new JRadioButton[5];
    private PlaybackFileStream      oPlayer;
    private final	    String  sPlaceholder    = "images/dtplaceholder.png";
    /**
     * Compared by identity in itemStateChanged to choose between the archive and export commands.
     */
    private JCheckBox		    btnArchive;
    private JCheckBox		    btnExport;
    /**
     * Stores alternating class/listener pairs, so ActionListeners and ChangeListeners share one
     * array and are told apart by their class entry.
     */
    private EventListenerList	    rglListener;

    public PlayerView() {
        super();

        // Created before CreateScreen so that fireEvent, which every widget's handler calls,
        // always has a list to read.
        rglListener 	= new EventListenerList();

        // Build the display
        CreateScreen();		

        // The popup opens at 0 unless setVolumePopup runs first; this value replaces the slider's
        // own starting value of 1.
        bVolume	    = 0;
    }

    /**
     * Only reaches the volume slider when showVolumePopup first builds the popup; listeners added
     * after that never reach the slider.
     */
    public void addChangeListener(ChangeListener l) 
    {
        rglListener.add(ChangeListener.class, l);
    }
    /**
     * Added both here, for the view's own commands, and on the stream, so one listener gets events
     * from both; removeActionListener undoes both registrations.
     */
    public synchronized void addActionListener(ActionListener l) {
        rglListener.add(ActionListener.class, l);

        // Setup the player events separately
        oPlayer.addActionListener(l);

    }

    public synchronized void removeActionListener(ActionListener l) {
        rglListener.remove(ActionListener.class, l);

        // Setup the player events separately
        oPlayer.removeActionListener(l);
    }

    /**
     * Notification listeners go only to the stream, never into this panel's list.
     */
    public void addListener(NotificationListener l) {
        // Setup the player events separately
        oPlayer.addListener(l);
    }

    public void removeListener(NotificationListener l) {
        // Setup the player events separately
        oPlayer.removeListener(l);
    }

    /**
     * Builds the command "pbar-seek-" plus the percent; for example 42 gives "pbar-seek-42". The
     * loop starts at length-2 and steps back by 2 over the class/listener pairs, so listeners are
     * called in reverse order of registration and ChangeListener entries are skipped.
     */
    public void fireEvent(int bPosition) {
        Object[]            rgoListener = rglListener.getListenerList();
        ActionEvent evt     = null;

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int ix = rgoListener.length-2; ix >=0; ix-=2) {
            if (rgoListener[ix] == ActionListener.class) {
                // The event is created lazily, only if an ActionListener exists, and the same
                // instance is passed to every listener; its id is always 0.
                if (evt == null)
                    evt = new ActionEvent(this, 
                            0,
                            "pbar-seek-" + bPosition);

                ((ActionListener)rgoListener[ix+1]).actionPerformed(evt);
            }
        }
    }

    /**
     * Same reverse-order dispatch as the int overload, but the caller supplies the whole command
     * string.
     */
    public void fireEvent(String sCommand) {
        Object[]            rgoListener = rglListener.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ActionEvent 	evt 	    = null;
        for (int ix = rgoListener.length-2; ix >=0; ix-=2) {
            if (rgoListener[ix] == ActionListener.class) {
                if (evt == null)
                    evt = new ActionEvent(this,
                            0,
                            sCommand);

                ((ActionListener)rgoListener[ix+1]).actionPerformed(evt);
            }
        }
    }

    public void addPlayerDelegate(DstreamDelegate delegate) {
        // Writes the stream's delegate field directly, replacing any earlier delegate.
        this.oPlayer.delegate = delegate;
    }

    public void startRecording(FFmpeg vOutFFM) {
        oPlayer.startRecording(vOutFFM);
    }
    public void stopRecording() {
        oPlayer.stopRecording();
    }
    /**
     * Loads the file, marks the buffer as filled to the end of the 0..100 bar, and enables the
     * controls. Previous, next and audio stay as they were because setEnabled(true) does not touch
     * them.
     */
    public void setFile(String sFile) {
        oPlayer.setFile(sFile);
        pbarPlayer.setBufferEnd(100);
        setEnabled(true);
    }
    public String getFile() {
        return oPlayer.getFile();
    }
    public void togglePrev(boolean fEnable) {
        btnPrev.setEnabled(fEnable);
    }
    public void toggleNext(boolean fEnable) {
        btnNext.setEnabled(fEnable);
    }
    public boolean checkNext() {
        return btnNext.isEnabled();
    }
    /**
     * Disabling forces the OFF icon through a negative volume. Enabling leaves the icon as it is
     * until the next updateVolumeButton call.
     */
    public void toggleAudio(boolean f) {
        btnAudio.setEnabled(f);
        if (!f) 
            updateVolumeButton(-1);
    }
    public void setFontSize(int bFontSize) {
    }
    private void CreateScreen() {
        // Grid rows 1 to 4 receive the stream, progress bar, speed row and control row, in that
        // order.
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 10));
        setOpaque(false);

        // Setup player panel
        this.oPlayer = new PlaybackFileStream();
        this.oPlayer.setKeepAspect(true);
        this.oPlayer.showLiveOverlay = true;
        this.oPlayer.setDateFormat("MM/DD/YYYY HH:MM:SS");
        this.oPlayer.setFisheye(true);

        // Create the progress bar
        pbarPlayer = new DProgressBar(0, 100);
        pbarPlayer.setForeground(new Color(0, 95, 163));
        pbarPlayer.setOpaque(false);
        // Only a left-button click seeks. Swing sends mouseClicked only after a press and release
        // without movement, so a drag does not seek.
        pbarPlayer.addMouseListener(new MouseListener() {
            public void mousePressed(MouseEvent me) {
            }
            public void mouseReleased(MouseEvent me) {
            }
            public void mouseClicked(MouseEvent me) {
                if (me.getButton() == MouseEvent.BUTTON1)
                    PlayerView.this.pbarSeek(me);
            }
            public void mouseEntered(MouseEvent me) {
            }
            public void mouseExited(MouseEvent me) {
            }
        });
        pbarPlayer.setValue(0);
        pbarPlayer.setStringPainted(true);

        // Create 'input' panel
        hboxSpeed = new JPanel();
        hboxSpeed.setOpaque(false);

        // Create speed buttons
        rgbtnSpeed[0] = CreateSpeedButton("1/4", 0.25);
        rgbtnSpeed[1] = CreateSpeedButton("1/2", 0.50);
        rgbtnSpeed[2] = CreateSpeedButton("1", 1.0);
        rgbtnSpeed[3] = CreateSpeedButton("2", 2.0);
        rgbtnSpeed[4] = CreateSpeedButton("4", 4.0);

        // The group makes the speed choices mutually exclusive; each button is also added to the
        // visible row.
        ButtonGroup grpSpeed = new ButtonGroup();
        for (int ix=0; ix < rgbtnSpeed.length; ix++) {
            grpSpeed.add(rgbtnSpeed[ix]);
            hboxSpeed.add(rgbtnSpeed[ix]);
        }
        rgbtnSpeed[2].setSelected(true);

        // Create the button panel
        hboxControls = new JPanel(new GridBagLayout());
        hboxControls.setOpaque(false);

        // The buttons fill columns 0..7 of row 0. Only play and stop have weightx 1.0, so any
        // spare width is split between their two cells.
        btnFullscreen	= CreateControlButton("fullscreen", "toggle-fullscreen");
        // Fullscreen, previous, next and audio start disabled; setEnabled(true) later enables
        // fullscreen, while the other three wait for their toggle methods.
        btnFullscreen.setEnabled(false);
        hboxControls.add(btnFullscreen, CreateConstraint(0, 0, 0.0, 0.0, GridBagConstraints.NONE));		
        btnPrev		= CreateControlButton("prev", "navigate-event-prev");
        btnPrev.setEnabled(false);
        hboxControls.add(btnPrev,       CreateConstraint(1, 0, 0.0, 0.0, GridBagConstraints.NONE));
        btnRewind	= CreateControlButton("rewind"  , "event-rewind");
        hboxControls.add(btnRewind,     CreateConstraint(2, 0, 0.0, 0.0, GridBagConstraints.NONE));
        btnPlay	= CreateControlButton("play", "event-play");
        hboxControls.add(btnPlay,       CreateConstraint(3, 0, 1.0, 0.0, GridBagConstraints.NONE));
        btnStop	= CreateControlButton("stop", "event-stop");
        hboxControls.add(btnStop,       CreateConstraint(4, 0, 1.0, 0.0, GridBagConstraints.NONE));
        btnForward     = CreateControlButton("ffwd", "event-ffwd");
        hboxControls.add(btnForward,    CreateConstraint(5, 0, 0.0, 0.0, GridBagConstraints.NONE));
        btnNext	= CreateControlButton("next", "navigate-event-next");
        btnNext.setEnabled(false);
        hboxControls.add(btnNext,       CreateConstraint(6, 0, 0.0, 0.0, GridBagConstraints.NONE));
        btnAudio	= CreateControlButton("audio" , "event-audio");
        btnAudio.setEnabled(false);
        hboxControls.add(btnAudio,      CreateConstraint(7, 0, 0.0, 0.0, GridBagConstraints.NONE));		

        // Only the stream row has weight in both directions with fill BOTH, so it takes all spare
        // space; the other rows stretch horizontally only.
        add(oPlayer,		 CreateConstraint(0, 1, 1.0, 1.0, GridBagConstraints.BOTH));
        add(pbarPlayer,          CreateConstraint(0, 2, 0.0, 0.0, GridBagConstraints.HORIZONTAL));
        add(hboxSpeed,   		 CreateConstraint(0, 3, 0.0, 0.0, GridBagConstraints.HORIZONTAL));
        add(hboxControls,   	 CreateConstraint(0, 4, 0.0, 0.0, GridBagConstraints.HORIZONTAL));

        // Initialize the ui to a disabled state
        setEnabled(false);
    }

    /**
     * Only these five fields are set; span, anchor and insets keep GridBagConstraints defaults, so
     * each widget takes one centered cell with no padding.
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy, double weightx, double weighty, int fill) {
        GridBagConstraints		gbc		= new GridBagConstraints();

        gbc.gridx 		= gridx;
        gbc.gridy 		= gridy;
        gbc.weightx 	= weightx;
        gbc.weighty 	= weighty;
        gbc.fill		= fill;
        return gbc;
    }

    /**
     * The speed value appears only in the action command text; the listener has to parse it back
     * out.
     */
    private JRadioButton CreateSpeedButton(String sSpeed, double bSpeed) {
        JRadioButton 	btn;

        btn = new JRadioButton(sSpeed);
        btn.setContentAreaFilled(false);
        btn.setBorderPainted(false);
        btn.setFocusable(false);
        btn.setActionCommand("change-speed-" + bSpeed);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PlayerView.this.fireEvent(evt.getActionCommand());
            }
        });
        return btn;
    }

    /**
     * The audio button starts with the zero-volume icon, and every other type loads
     * "images/media-" + type + ".png". Image buttons are sized to the image and drawn without a
     * border or fill. If loading throws IOException, a plain text button labelled with the type is
     * used instead. Both kinds forward clicks through fireEvent.
     */
    private JButton CreateControlButton(String sType, String sCommand) {
        JButton		btn;

        try {
            Image           img;

            if (sType.equals("audio"))
                img 	= ImageLoader.GetImage("images/volume-zero.png");
            else
                img 	= ImageLoader.GetImage("images/media-" + sType + ".png");
            btn 	= new JButton(new ImageIcon(img));
            btn.setPreferredSize(new Dimension(img.getWidth (null),
                        img.getHeight(null)));
            btn.setContentAreaFilled(false);
            btn.setBorderPainted(false);
            btn.setFocusable(false);
        } catch (IOException e) {
            btn 	= new JButton(sType);
        }
        btn.setActionCommand(sCommand);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PlayerView.this.fireEvent(evt.getActionCommand());
            }
        });
        return btn;
    }
    /**
     * The parameter, not the field of the same name, picks the bucket, so the stored popup volume
     * is unchanged. Buckets are: disabled or below 0 is OFF, exactly 0 is MUTE, up to 3 is MIN, up
     * to 8 is MED, and above 8 is MAX. For example 3.5 gives MED and 9 gives MAX.
     */
    public void updateVolumeButton(float bVolume) {
        VolumeState bState;

        if (!btnAudio.isEnabled()) {
            bState	    = VolumeState.OFF;
        } else if (bVolume < 0) {
            bState	    = VolumeState.OFF;
        } else if (bVolume == 0) {
            bState	    = VolumeState.MUTE;
        } else if (bVolume <= 3) {
            bState	    = VolumeState.MIN;
        } else if (bVolume <= 8) {
            bState	    = VolumeState.MED;
        } else {
            bState	    = VolumeState.MAX;
        }

        // Skips the image load when the bucket is unchanged. bStatePrev is updated before loading,
        // so a failed load is not retried while the state stays the same.
        if (bState == bStatePrev)
            return;
        else
            bStatePrev  = bState;

        // Set the button icon
        try {
            if (bState == VolumeState.OFF) {
                btnAudio.setIcon(new ImageIcon(ImageLoader.GetImage("images/volume-zero.png")));
            } else if (bState == VolumeState.MUTE) {
                btnAudio.setIcon(new ImageIcon(ImageLoader.GetImage("images/volume-mute.png")));
            } else if (bState == VolumeState.MIN) {
                btnAudio.setIcon(new ImageIcon(ImageLoader.GetImage("images/volume-min.png")));
            } else if (bState == VolumeState.MED) {
                btnAudio.setIcon(new ImageIcon(ImageLoader.GetImage("images/volume-medium.png")));
            } else if (bState == VolumeState.MAX) {
                btnAudio.setIcon(new ImageIcon(ImageLoader.GetImage("images/volume-max.png")));
            }
        } catch (IOException e) {
            oLogger.severe("Error loading volume image");
        }
    }
    public void updatePlayButton(boolean fPaused) {
        try {

            // A paused stream shows the play icon; a running one shows the pause icon.
            if (fPaused) {
                btnPlay.setIcon(new ImageIcon(ImageLoader.GetImage("images/media-play.png")));
            } else {
                btnPlay.setIcon(new ImageIcon(ImageLoader.GetImage("images/media-pause.png")));
            }
        } catch (IOException e) {
            oLogger.severe("Error loading play image");
        }

    }
    public void updatePlayerPosition(int bPosition) {
        // Positions are on the bar's 0..100 scale set in CreateScreen.
        pbarPlayer.setValue(bPosition);
    }
    public void updatePlayerBuffer(int bStart, int bEnd) {
        // Update the buffer
        pbarPlayer.setBufferStart(bStart);
        pbarPlayer.setBufferEnd  (bEnd);
    }
    /**
     * Disabling also resets the bar to 0 and turns off previous, next and audio. Enabling leaves
     * those three alone, so only their toggle methods turn them back on.
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);

        if (fEnable == false) {
            pbarPlayer.setValue(0);

            togglePrev(fEnable);
            toggleNext  (fEnable);
            toggleAudio (fEnable);
        }
        pbarPlayer.setEnabled   (fEnable);

        for (int ix=0; ix < rgbtnSpeed.length; ix++) {
            rgbtnSpeed[ix].setEnabled(fEnable);
        }
        btnFullscreen.setEnabled(fEnable);
        btnRewind.setEnabled(fEnable);
        btnPlay.setEnabled(fEnable);
        btnStop.setEnabled(fEnable);
        btnForward.setEnabled(fEnable);

    }
    /**
     * Only swaps the icon and resizes the button; it does not change any window. On IOException
     * the previous icon stays and nothing is logged.
     */
    public void toggleFullscreen(boolean fEnable) {
        try {
            Image 		img = null;

            if (fEnable) 
                img 	= ImageLoader.GetImage("images/media-leave-fullscreen.png");
            else	
                img 	= ImageLoader.GetImage("images/media-fullscreen.png");

            btnFullscreen.setIcon(new ImageIcon(img));
            btnFullscreen.setPreferredSize(new Dimension(img.getWidth (null),
                        img.getHeight(null)));
        } catch (IOException e) {
        }
    }

    private void pbarSeek(MouseEvent me) {
        // Get the percentage through the bar
        double bXCoord 	    = me.getX();
        double bWidth 	    = pbarPlayer.getWidth();
        // The click's x is turned into a truncated percent of the bar width; for example x=150 on
        // a 400-pixel bar gives 37.5, which becomes 37. Clicks inside the bar give 0..99.
        int    bPosition    = (int)((bXCoord / bWidth)*100);

        // Generate an action event so the event bubbles
        // up the view hierarchy and eventually reaches
        // the controller
        fireEvent(bPosition);
    }

    private void pbarSetStartMarker(MouseEvent me) {
        // Get the percentage through the bar
        double bXCoord 	    = me.getX();
        double bWidth 	    = pbarPlayer.getWidth();
        int    bPosition    = (int)((bXCoord / bWidth)*100);

        pbarPlayer.setStartMarker(bPosition);
    }

    private void pbarSetEndMarker(MouseEvent me) {
        // Get the percentage through the bar
        double bXCoord 	    = me.getX();
        double bWidth 	    = pbarPlayer.getWidth();
        int    bPosition    = (int)((bXCoord / bWidth)*100);

        pbarPlayer.setEndMarker(bPosition);
    }

    public int getStartMarker() {
        return pbarPlayer.getStartMarker();
    }

    public int getEndMarker() {
        return pbarPlayer.getEndMarker();
    }

    public void setStartMarker(int pos) {
        pbarPlayer.setStartMarker(pos);
    }

    public void setEndMarker(int pos) {
        pbarPlayer.setEndMarker(pos);
    }

    public Rectangle getZoom() {
        return oPlayer.getZoom();
    }

    public void setZoom(Rectangle zoom) {
        oPlayer.setZoom(zoom);
    }

    public int getProgress() {
        return pbarPlayer.getProgress();
    }

    /**
     * "pos" passes the amount as seek's first argument with 0 as the second, "amt" and "time" do
     * the reverse, and any other type does nothing. A null type throws NullPointerException.
     */
    public void doSeek(String sType, int bAmount) {
        if (sType.equals("step"))
            oPlayer.step(bAmount);
        else if (sType.equals("amt"))
            oPlayer.seek(0, (double)bAmount);
        else if (sType.equals("pos"))
            oPlayer.seek((double)bAmount, 0);
        else if (sType.equals("time"))
            oPlayer.seek(0, (double)bAmount);
    }

    public void doPause(boolean fPause) {
        oPlayer.pause(fPause);
    }

    public void doPause(boolean fPause, boolean pauseParser) {
        oPlayer.pause(fPause, pauseParser);
    }

    public void doPlay() {
        oPlayer.play();
    }

    public void doStop() {
        oPlayer.stop();
    }

    public void doSpeed(double bSpeed) {
        oPlayer.speed(bSpeed);
    }

    public void doSetStartPos(double startPos) {
        oPlayer.setStartPos(startPos);
    }

    public void doSetEndPos(double endPos) {
        oPlayer.setEndPos(endPos);
    }

    /**
     * The stream's volume is separate from the popup slider's value; keeping the two in step is up
     * to the caller.
     */
    public void setVolumePlayer(float bVolume) {
        oPlayer.setVolume(bVolume);
    }

    public float getVolumePlayer() {
        return oPlayer.getVolume();
    }

    public void setVolumePopup(float bVolume) {
        // Stored in the field so a popup created later starts at this value. The slider truncates
        // to an int and clamps it to 0..10; for example 7.8 shows as 7.
        this.bVolume = bVolume;
        if (volPopup != null)
            volPopup.setVolume(bVolume);
    }
    public float getVolumePopup() {
        // Returns 0 before the popup exists, even if setVolumePopup stored another value.
        if (volPopup == null)
            return 0;

        return volPopup.getVolume();
    }

    /**
     * Works as a toggle. The first call builds the popup, seeds its volume and copies the
     * ChangeListeners; later calls hide it if it is visible, otherwise show it again.
     */
    public void showVolumePopup() {
        int                 x;
        int                 y;

        if (volPopup == null) {
            // The cast requires the top-level ancestor to be a JFrame; any other ancestor throws
            // ClassCastException.
            volPopup  = new VolumePopup((JFrame)getTopLevelAncestor());
            volPopup.setVolume(this.bVolume);
            Object[]            rgoListener = rglListener.getListenerList();
            for (int ix = rgoListener.length-2; ix >=0; ix-=2) {
                if (rgoListener[ix] == ChangeListener.class) {
                    volPopup.addChangeListener((ChangeListener)rgoListener[ix+1]);
                }
            }
        } else {
            if (volPopup.isVisible()) {
                this.volPopup.hide();

                return;
            }
        }

        Point location  = btnAudio.getLocationOnScreen();

        // Passes the button's top-right corner in screen coordinates. VolumePopup.show then
        // subtracts the slider size, so a 32-wide button at (500,700) puts the 20x100 window at
        // (512,600), directly above the button.
        x 	        = (int)(location.getX() + btnAudio.getWidth());
        y 	        = (int)location.getY();

        volPopup.show(x, y);
    }

    public void hideVolumePopup() {
        if ((volPopup != null) && volPopup.isVisible())
            this.volPopup.hide();
    }

    /**
     * oPlayer stays null until CreateScreen assigns it, so the check covers repaint calls made
     * before then.
     */
    public void repaint() {
        super.repaint();

        // Repaint the player along with the panel
        if (oPlayer != null)
            oPlayer.repaint();
    }

    /**
     * Selecting or deselecting either checkbox becomes an on/off command; events from any other
     * source are ignored.
     */
    public void itemStateChanged(ItemEvent evt) {
        Object          oSource = evt.getItemSelectable();

        if (oSource == btnArchive) {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                fireEvent("event-archive-on");
            } else if (evt.getStateChange() == ItemEvent.DESELECTED) {
                fireEvent("event-archive-off");
            }
        } else if (oSource == btnExport) {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                fireEvent("event-export-on");
            } else if (evt.getStateChange() == ItemEvent.DESELECTED) {
                fireEvent("event-export-off");
            }
        }
    }

    /**
     * Uses its own JWindow owned by the frame rather than Popup's built-in display. Its content is
     * a vertical slider from 0 to 10, and it closes on Escape or when it loses focus.
     */
    private class VolumePopup extends Popup implements WindowFocusListener {
        private final JWindow  dialog;
        private final JSlider sli = new JSlider(JSlider.VERTICAL, 0, 10, 1);

        public VolumePopup(Frame base) {
            sli.setPreferredSize(new Dimension(20,100));
            dialog = new JWindow(base);
            dialog.setFocusable(true);
            dialog.setContentPane(sli);
            sli.setBorder(new JPopupMenu().getBorder());
            dialog.setSize(sli.getPreferredSize());
            dialog.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dialog.setVisible(false);
                    }
                }
            });
        }
        public void show(int x, int y) {
            // Offsets by the slider's preferred size so the window's bottom-right corner sits at
            // the given point.
            dialog.setLocation(x - sli.getPreferredSize().width, y -sli.getPreferredSize().height);
            // Registered on each show and removed on each hide, so the focus-loss close is active
            // only while the window is shown.
            dialog.addWindowFocusListener(this);
            dialog.setVisible(true);
            dialog.requestFocus();
        }
        public void hide()
        {
            dialog.setVisible(false);
            dialog.removeWindowFocusListener(this);
        }
        public boolean isVisible() {
            return dialog.isVisible();
        }

        public void windowGainedFocus(WindowEvent e)
        {
        }
        public void windowLostFocus(WindowEvent e)
        {
            // Clicking anywhere outside the window closes it.
            hide();
        }
        public void addChangeListener(ChangeListener l) {
            sli.addChangeListener(l);
        }
        public void setVolume(float value) {
            sli.setValue((int)value);
        }
        public float getVolume() {
            // Returns the slider's integer value in 0..10 as a float.
            return sli.getValue();
        }
    }

    public void setDateFormat(String sDateFormat, String sTimezone) {
        // Always turns the overlay on, then sets the format and writes the stream's timezone field
        // directly.
        oPlayer.showLiveOverlay=true;
        oPlayer.setDateFormat(sDateFormat);
        oPlayer.timezone = sTimezone;
    }

    public boolean isRunning() {
        return oPlayer.isRunning();
    }

    public boolean isPaused() {
        // Reads the stream's isPaused field directly rather than calling a method.
        return oPlayer.isPaused;
    }

    public PlaybackStream getPlayer() {
        return oPlayer;
    }

    public void changeFisheye(String type) {
        oPlayer.setFisheyeFilter(type);
    }
}
