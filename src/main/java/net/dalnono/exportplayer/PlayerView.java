/*
 * A Swing panel that shows a PlaybackFileStream video surface above a clickable 0 to 100 progress
 * bar, a row of speed radio buttons and a row of media control buttons. Clicks on these controls
 * do not act on playback here. Each control button, speed choice, progress-bar click and
 * archive/export item change becomes an ActionEvent with a string command, which is fired to the
 * registered ActionListeners. Those listeners then drive playback through the do* methods, which
 * delegate to the stream. The constructor runs CreateScreen, so oPlayer and all widgets exist
 * before any public method is called. The controls start disabled and setFile enables them.
 */
package net.dalnono.exportplayer;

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
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JWindow;
import javax.swing.Popup;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.stream.DstreamDelegate;
import net.dalnono.dview.stream.PlaybackFileStream;
import net.dalnono.dview.stream.PlaybackStream;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.DProgressBar;

class PlayerView extends DImagePanel implements ItemListener {
	
	/**
	 * Range is 0 to 100, so playback position, buffer bounds and click seeks are all expressed as
	 * percentages of the bar.
	 */
	private DProgressBar pbarPlayer;
	private JPanel hboxSpeed;
	private JPanel hboxControls;
	private JButton btnFullscreen;
	private JButton btnPrev;
	private JButton btnRewind;
	private JButton btnPlay;
	private JButton btnStop;
	private JButton btnForward;
	private JButton btnNext;
	private JButton btnAudio;
	/**
	 * Created lazily by the first showVolumePopup call and null until then.
	 */
	private VolumePopup volPopup;
	/**
	 * Fixed order from slowest to fastest (1/4, 1/2, 1, 2, 4). Index 2, normal speed, is selected
	 * at startup.
	 */
	private JRadioButton rgbtnSpeed[] = new JRadioButton[5];
	/**
	 * The playback component itself. Every do*, volume and state query method forwards to it.
	 */
	private PlaybackFileStream oPlayer;
	private final String sPlaceholder  = "images/dtplaceholder.gif";
	private JCheckBox btnArchive;
	private JCheckBox btnExport;
	/**
	 * Holds both ActionListener and ChangeListener entries. fireEvent uses only the
	 * ActionListeners. The ChangeListeners are copied onto the popup slider once, when the popup
	 * is built.
	 */
	private EventListenerList rglListener;
	private Logger oLogger = Logger.getLogger(this.getClass().getName());
	/**
	 * Volume last passed to setVolumePopup, applied to the slider when the popup is first created.
	 */
	private float bVolume;
	/**
	 * State whose icon was last loaded. It starts null, so the first updateVolumeButton call
	 * always loads an icon.
	 */
	private VolumeState bStatePrev;
	
	/**
	 * Buckets chosen by updateVolumeButton from a 0 to 10 volume value.
	 */
	private enum VolumeState {
		OFF, MUTE, MIN, MED, MAX;
	}
	
	/**
	 * Creates a new player
	 * 
	 */
	public PlayerView() {
		rglListener = new EventListenerList();
		// CreateScreen ends with setEnabled(false), which already calls updateVolumeButton(-1) and
		// sets the audio icon to the OFF state.
		CreateScreen();
		bVolume = 0;
	}
	
	
	/**
	 * Adds a volume change listener
	 * 
	 * @param l		ChangeListener object
	 */
	public void addChangeListener(ChangeListener l) {
		rglListener.add(ChangeListener.class, l);
	}
	
	/**
	 * Adds an ActionListener to the player
	 * 
	 * @param l		ActionListener object
	 */
	public synchronized void addActionListener(ActionListener l) {
		// The listener is also registered on the stream, so it receives events raised by the
		// stream as well as commands from this view's controls.
		rglListener.add(ActionListener.class, l);
		this.oPlayer.addActionListener(l);
	}
	
	/**
	 * Removes an ActionListener from the player
	 * 
	 * @param l		ActionListener object
	 */
	public synchronized void removeActionListener(ActionListener l) {
		this.rglListener.remove(ActionListener.class, l);
		this.oPlayer.removeActionListener(l);
	}
	
	/**
	 * Fires a seek action event to all listeners
	 * 
	 * @param bPosition	Seek position
	 */
	public void fireEvent(int bPosition) {
		Object[] rgoListener = this.rglListener.getListenerList();
        ActionEvent e = null;
        // EventListenerList stores class/listener pairs in one flat array. The loop walks the
        // pairs from last to first, so the most recently added listener is notified first. The
        // event is built only once an ActionListener is found, and that single instance is shared
        // by all listeners.
        for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
            if (rgoListener[ix] == ActionListener.class) {
                if (e == null) {
                    // The command carries the percentage, e.g. a click at 42 percent sends
                    // "pbar-seek-42".
                    e = new ActionEvent(this, 0, "pbar-seek-" + bPosition);
                }
                ((ActionListener) rgoListener[ix + 1]).actionPerformed(e);
            }
        }
	}

    /**
     * Fires an action event to all listeners
     *
     * @param sCommand	AcionEvent command
     */
    public void fireEvent(String sCommand) {
        Object[] rgoListener = this.rglListener.getListenerList();
        ActionEvent e = null;
        for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
            if (rgoListener[ix] == ActionListener.class) {
                if (e == null) {
                    e = new ActionEvent(this, 0, sCommand);
                }
                ((ActionListener) rgoListener[ix + 1]).actionPerformed(e);
            }
        }
    }
	
	/**
	 * Adds the delegate object to the player
	 * 
	 * @param delegate	The delegate object
	 */
	public void addPlayerDelegate(DstreamDelegate delegate) {
		// Direct field assignment, replacing any delegate set earlier.
		this.oPlayer.delegate = delegate;
	}
	
	/**
	 * Sets the file location to play
	 * 
	 * @param sFile		Location of file
	 */
	public void setFile(String sFile) {
		this.oPlayer.setFile(sFile);
		// The whole bar is marked as buffered.
		this.pbarPlayer.setBufferEnd(100); //Fake it 'til you make it
		// Enables the main controls. Prev, next and audio keep their current state, because
		// setEnabled(true) leaves them alone and callers set them with the toggle methods.
		setEnabled(true);
	}
	
	/**
	 * Gets the location of the file
	 * 
	 * @return	Location of the file
	 */
	public String getFile() {
		return this.oPlayer.getFile();
	}
	
	/**
	 * Toggles the previous button
	 * 
	 * @param fEnable	Enabled
	 */
	public void togglePrev(boolean fEnable) {
		this.btnPrev.setEnabled(fEnable);
	}
	
	/**
	 * Toggles the next button
	 * 
	 * @param fEnable	Enabled
	 */
	public void toggleNext(boolean fEnable) {
		this.btnNext.setEnabled(fEnable);
	}
	
	/**
	 * Checks to see whether or not next is enabled
	 * 
	 * @return	Next button enabled
	 */
	public boolean checkNext() {
		return this.btnNext.isEnabled();
	}
	
	/**
	 * Toggles the audio button
	 * 
	 * @param fEnable	Enabled
	 */
	public void toggleAudio(boolean fEnable) {
		this.btnAudio.setEnabled(fEnable);
		if( ! fEnable) {
			// Passing -1 maps to OFF, so a disabled audio button always shows the zero-volume
			// icon.
			updateVolumeButton(-1);
		}
	}
	
	public void setFontSize(int bFontSize) {
		
	}
	
	private void CreateScreen() {
		// Lays out the player in grid row 1, the seek bar in row 2, the speed buttons in row 3 and
		// the controls in row 4, then disables everything until a file is set.
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 10));
        this.setOpaque(false);
		
		//Player
		this.oPlayer = new PlaybackFileStream();
        this.oPlayer.setKeepAspect(true);
		this.oPlayer.showLiveOverlay = true;
		this.oPlayer.setDateFormat("MM/DD/YYYY HH:MM:SS");
		
		//Player Seek Bar
		this.pbarPlayer = new DProgressBar(0, 100);
		this.pbarPlayer.setForeground(new Color(0, 95, 163));
        this.pbarPlayer.setOpaque(false);
		// Only mouseClicked triggers a seek. A press and release at different points, such as a
		// drag, does not seek.
		this.pbarPlayer.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent me) {}
			public void mouseReleased(MouseEvent me) {}
			public void mouseClicked(MouseEvent me) { pbarSeek(me); }
			public void mouseEntered(MouseEvent me) {}
			public void mouseExited(MouseEvent me) {}
		});
		this.pbarPlayer.setValue(0);
		this.pbarPlayer.setStringPainted(true);
		
		//Create Speed Buttons
		this.hboxSpeed = new JPanel();
        this.hboxSpeed.setOpaque(false);
		// The speed is concatenated as a double, so the commands read "change-speed-0.25",
		// "change-speed-1.0", "change-speed-4.0" and so on.
		this.rgbtnSpeed[0] = CreateSpeedButton("1/4", .25);
		this.rgbtnSpeed[1] = CreateSpeedButton("1/2", .5);
		this.rgbtnSpeed[2] = CreateSpeedButton("1", 1);
		this.rgbtnSpeed[3] = CreateSpeedButton("2", 2);
		this.rgbtnSpeed[4] = CreateSpeedButton("4", 4);
		// The group keeps exactly one speed selected at a time.
		ButtonGroup grpSpeed = new ButtonGroup();
		for(int ix = 0; ix < this.rgbtnSpeed.length; ix++) {
			grpSpeed.add(this.rgbtnSpeed[ix]);
			this.hboxSpeed.add(this.rgbtnSpeed[ix]);
		}
		this.rgbtnSpeed[2].setSelected(true);
		
		//Controls
		this.hboxControls = new JPanel(new GridBagLayout());
        this.hboxControls.setOpaque(false);
		// Fullscreen, prev, next and audio start disabled. The closing setEnabled(false) also
		// disables the remaining buttons.
		this.btnFullscreen = CreateControlButton("fullscreen", "toggle-fullscreen");
		this.btnFullscreen.setEnabled(false);
		this.hboxControls.add(this.btnFullscreen, CreateConstraint(0,0,0,0,GridBagConstraints.NONE));
		this.btnPrev = CreateControlButton("prev", "navigate-event-prev");
		this.btnPrev.setEnabled(false);
		this.hboxControls.add(this.btnPrev, CreateConstraint(1,0,0,0,GridBagConstraints.NONE));
		this.btnRewind = CreateControlButton("rewind", "event-rewind");
		this.hboxControls.add(this.btnRewind, CreateConstraint(2,0,0,0,GridBagConstraints.NONE));
		this.btnPlay = CreateControlButton("play", "event-play");
		// Play and stop get weightx 1, so they absorb the extra horizontal space in the control
		// row and the other buttons keep their natural width.
		this.hboxControls.add(this.btnPlay, CreateConstraint(3,0,1,0,GridBagConstraints.NONE));
		this.btnStop = CreateControlButton("stop", "event-stop");
		this.hboxControls.add(this.btnStop, CreateConstraint(4,0,1,0,GridBagConstraints.NONE));
		this.btnForward = CreateControlButton("ffwd", "event-ffwd");
		this.hboxControls.add(this.btnForward, CreateConstraint(5,0,0,0,GridBagConstraints.NONE));
		this.btnNext = CreateControlButton("next", "navigate-event-next");
		this.btnNext.setEnabled(false);
		this.hboxControls.add(this.btnNext, CreateConstraint(6, 0, 0, 0, GridBagConstraints.NONE));
		this.btnAudio = CreateControlButton("audio", "event-audio");
		this.btnAudio.setEnabled(false);
		this.hboxControls.add(this.btnAudio, CreateConstraint(7, 0, 0, 0, GridBagConstraints.NONE));
		
		//Clean up
		this.add(this.oPlayer, CreateConstraint(0,1,1,1,GridBagConstraints.BOTH));
		this.add(this.pbarPlayer, CreateConstraint(0,2,0,0,GridBagConstraints.HORIZONTAL));
        this.add(this.hboxSpeed, CreateConstraint(0,3,0,0,GridBagConstraints.HORIZONTAL));
        this.add(this.hboxControls, CreateConstraint(0,4,0,0,GridBagConstraints.HORIZONTAL));
		setEnabled(false);
	}
	
	private GridBagConstraints CreateConstraint(int gridx, int gridy,
			double weightx, double weighty, int fill) {
		// Fields not set here keep the GridBagConstraints defaults, such as a one-cell span and
		// CENTER anchor.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.fill = fill;
        return gbc;		
	}
	
	/**
	 * Creates a radio button with the action command
	 * "change-speed-x"
	 * @param sSpeed
	 * @return	Radio button
	 */
	private JRadioButton CreateSpeedButton(String sSpeed, final double bSpeed) {
		JRadioButton btn = new JRadioButton(sSpeed);
        btn.setContentAreaFilled(false);
        btn.setBorderPainted(false);
        btn.setFocusable(false);
		// The listener below forwards this command unchanged through fireEvent, so the speed
		// itself is applied only by whoever handles the event.
		btn.setActionCommand("change-speed-"+bSpeed);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fireEvent(evt.getActionCommand());
			}
		});
		return btn;
	}
	
	/**
	 * Creates a control button
	 * 
	 * @param sType
	 * @param sCommand
	 * @return	Control button
	 */
	private JButton CreateControlButton(String sType, String sCommand) {
		JButton btn;
        try {
            Image img;
			// The audio button starts with the zero-volume icon, matching the OFF state. Other
			// types map to images/media-<type>.png, e.g. "play" gives images/media-play.png.
			if(sType.equals("audio")) {
				img = ImageLoader.GetImage("images/volume-zero.png");
            }
            else {
                img = ImageLoader.GetImage("images/media-" + sType + ".png");
            }
            btn = new JButton(new javax.swing.ImageIcon(img));
            // Preferred size is the image size, so the borderless, unfilled button is exactly as
            // large as its icon.
            btn.setPreferredSize(new Dimension(img.getWidth(null), img.getHeight(null)));
            btn.setContentAreaFilled(false);
            btn.setBorderPainted(false);
            btn.setFocusable(false);
        } catch (IOException e) {
            // If the image cannot be loaded, a text button labeled with the type is used. It still
            // gets the same command and listener below.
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
	 * Updates the volume button
	 * 
	 * @param bVolume	(0-10, negative for off)
	 */
	public void updateVolumeButton(float bVolume) {
		VolumeState bState;
		// A disabled button forces OFF whatever the value. Otherwise, for example, 0 gives MUTE,
		// 2.5 gives MIN, 5 gives MED and 9 gives MAX.
		if( ! this.btnAudio.isEnabled()) bState = VolumeState.OFF;
		else if(bVolume < 0) bState = VolumeState.OFF;
		else if(bVolume == 0) bState = VolumeState.MUTE;
		else if(bVolume  <= 3) bState = VolumeState.MIN;
		else if(bVolume  <= 8) bState = VolumeState.MED;
		else bState = VolumeState.MAX;
		
		// Returning early skips reloading an image while the volume stays in the same bucket, e.g.
		// moving from 4 to 7 stays MED.
		if(bState == this.bStatePrev) return;
		this.bStatePrev = bState;
		
		try {
			//Load the image
			if(bState == VolumeState.OFF) {
				this.btnAudio.setIcon(new javax.swing.ImageIcon(ImageLoader.GetImage("images/volume-zero.png")));
			} else if(bState == VolumeState.MUTE) {
				this.btnAudio.setIcon(new javax.swing.ImageIcon(ImageLoader.GetImage("images/volume-mute.png")));
			} else if(bState == VolumeState.MIN) {
				this.btnAudio.setIcon(new javax.swing.ImageIcon(ImageLoader.GetImage("images/volume-min.png")));
			} else if(bState == VolumeState.MED) {
				this.btnAudio.setIcon(new javax.swing.ImageIcon(ImageLoader.GetImage("images/volume-medium.png")));
			} else if(bState == VolumeState.MAX) {
				this.btnAudio.setIcon(new javax.swing.ImageIcon(ImageLoader.GetImage("images/volume-max.png")));
			}
		} catch(IOException e) {
			// bStatePrev was already updated, so a later call with the same state will not try to
			// load the image again.
			this.oLogger.severe("Error loading volume image");
		}
	}
	
	/**
	 * Updates the play button
	 * 
	 * @param fPaused	Paused state
	 */
	public void updatePlayButton(boolean fPaused) {
		try {
			// A paused player shows the play icon, and a running one shows the pause icon.
			if(fPaused) {
				//Load play image
				this.btnPlay.setIcon(new javax.swing.ImageIcon(ImageLoader.GetImage("images/media-play.png")));
			} else {
				//Load pause image
				this.btnPlay.setIcon(new javax.swing.ImageIcon(ImageLoader.GetImage("images/media-pause.png")));
			}
		} catch(IOException e) {
			this.oLogger.severe("Error loading play image");
		}
	}
	
	public void updatePlayerPosition(int bPosition) {
		// Expects a percentage within the bar's 0 to 100 range.
		this.pbarPlayer.setValue(bPosition);
	}
	
	public void updatePlayerBuffer(int bStart, int bEnd) {
		this.pbarPlayer.setBufferStart(bStart);
		this.pbarPlayer.setBufferEnd(bEnd);
	}
	
    @Override
	public void setEnabled(boolean fEnable) {
		super.setEnabled(fEnable);
		//Reset buttons
		if( ! fEnable) {
			this.pbarPlayer.setValue(0);
			togglePrev(fEnable);
			toggleNext(fEnable);
			toggleAudio(fEnable);
		}
		this.pbarPlayer.setEnabled(fEnable);
		
		//Controls
		for(int ix = 0; ix < this.rgbtnSpeed.length; ix++) this.rgbtnSpeed[ix].setEnabled(fEnable);
		// Fullscreen starts disabled in CreateScreen but follows the view state from here on.
		this.btnFullscreen.setEnabled(fEnable);
		this.btnRewind.setEnabled(fEnable);
		this.btnPlay.setEnabled(fEnable);
		this.btnStop.setEnabled(fEnable);
		this.btnForward.setEnabled(fEnable);
	}
	
	/**
	 * Toggles the fullscreen button to fullscreen mode or regular mode
	 * 
	 * @param fEnable	Fullscreen
	 */
	public void toggleFullscreen(boolean fEnable) {
		try {
			Image img = null;
			if(fEnable) {
				img = ImageLoader.GetImage("images/media-leave-fullscreen.png");
			} else {
				img = ImageLoader.GetImage("images/media-fullscreen.png");
			}
			
			//Set the button
			this.btnFullscreen.setIcon(new javax.swing.ImageIcon(img));
			// The preferred size is recomputed because the enter and leave fullscreen icons are
			// loaded separately. If loading fails, the button keeps its old icon.
			btnFullscreen.setPreferredSize(new Dimension(img.getWidth(null), img.getHeight(null)));
		} catch(IOException e) {
			//Do nothing
		}
	}
	
	private void pbarSeek(MouseEvent me) {
        double bXCoord = me.getX();               //X coordinate of the click
        double bWidth = this.pbarPlayer.getWidth();   //Width of the progress bar
        // The click x is scaled to the bar width, e.g. x=150 on a 300-pixel bar gives
        // (150/300)*100 = 50. The cast truncates toward zero.
        int bPosition = (int) ((bXCoord / bWidth) * 100); //Position relative to the progress bar
        fireEvent(bPosition);
	}
    /**
     * Does a seek with the given type and amount
     * 
     * @param sType		The type (step|amt|pos|time)
     * @param bAmount	The amount requested, this is interpreted differently with every type
     */
    public void doSeek(String sType, int bAmount) {
        // "amt" and "time" both call seek(0, amount), while "pos" passes the amount as the first
        // argument. An unrecognized type does nothing.
        if(sType.equals("step")) {
            this.oPlayer.step(bAmount);
        } else if(sType.equals("amt")) {
            this.oPlayer.seek(0, bAmount);
        } else if(sType.equals("pos")) {
            this.oPlayer.seek(bAmount, 0);
        } else if(sType.equals("time")) {
            this.oPlayer.seek(0, bAmount);
        }
    }
    
    /**
     * Pauses the player
     * 
     * @param fPause	Paused state
     */
    public void doPause(boolean fPause) {
        this.oPlayer.pause(fPause);
    }
    
    public void doPause(boolean fPause, boolean pauseParser) {
        // The second flag is passed through to the stream's two-argument pause.
        this.oPlayer.pause(fPause, pauseParser);
    }
    
    /**
     * Plays the player
     */
    public void doPlay() {
        this.oPlayer.play();
    }
    
    /**
     * Stops the player
     */
    public void doStop() {
        this.oPlayer.stop();
    }
    
    /**
     * Plays the player at the specified speed
     * 
     * @param bSpeed	The speed to play at
     */
    public void doSpeed(double bSpeed) {
        this.oPlayer.speed(bSpeed);
    }

    public void setVolumePlayer(float bVolume) {
        this.oPlayer.setVolume(bVolume);
    }
    
    public float getVolumePlayer() {
        return this.oPlayer.getVolume();
    }
    
    public void setVolumePopup(float bVolume) {
    	// The value is stored even when no popup exists, so it can be applied later at creation.
    	// The slider holds ints, so 3.7 becomes 3.
    	this.bVolume = bVolume;
    	if(this.volPopup != null) {
    		this.volPopup.setVolume(bVolume);
    	}
    }
    
    public float getVolumePopup() {
    	// Before the popup exists this returns 0, not the stored bVolume.
    	if(this.volPopup == null) {
    		return 0;
    	} else {
    		return this.volPopup.getVolume();
    	}
    }
    
    public void showVolumePopup() {
    	if(this.volPopup == null) {
	    	// The top-level ancestor must be a JFrame, or the cast fails. ChangeListeners are
	    	// copied only here, so ones added after the popup is built never reach its slider.
	    	this.volPopup = new VolumePopup((JFrame) getTopLevelAncestor());
            this.volPopup.setVolume(this.bVolume);
	    	Object[] rgoListener = this.rglListener.getListenerList();
	        for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
	            if (rgoListener[ix] == ChangeListener.class) {
	                volPopup.addChangeListener((ChangeListener) rgoListener[ix + 1]);
	            }
	        }
    	} else {
            // A call while the popup is visible hides it, so repeated clicks on the audio button
            // toggle it.
            if(this.volPopup.isVisible()) {
                this.volPopup.hide();
                return;
            }
    	}
    	Point location = this.btnAudio.getLocationOnScreen();
    	// Anchors the popup at the audio button's top-right corner. For example, a button at
    	// (200,500) that is 30 wide gives (230,500). show then subtracts the 20x100 slider size,
    	// placing the window at (210,400), just above and to the left.
    	int x = (int) (location.getX()+this.btnAudio.getWidth());
    	int y = (int) location.getY();
    	this.volPopup.show(x, y);
    }
    
    public void hideVolumePopup() {
    	if(this.volPopup != null && this.volPopup.isVisible()) this.volPopup.hide();
    }
	
	/**
	 * Repaints the frame
	 */
	@Override
	public void repaint() {
		super.repaint();
		// The null check covers repaint calls made by the superclass constructor before
		// CreateScreen has created the player.
		if(this.oPlayer != null) this.oPlayer.repaint();
	}
	
    public void itemStateChanged(ItemEvent evt) {
        // Selecting or deselecting the archive or export box fires the matching "-on" or "-off"
        // command. Other sources and state changes are ignored.
        Object oSource = evt.getItemSelectable();
       
        if(oSource == this.btnArchive){
            if(evt.getStateChange() == ItemEvent.SELECTED) {
                this.fireEvent("event-archive-on");
            } else if(evt.getStateChange() == ItemEvent.DESELECTED) {
                this.fireEvent("event-archive-off");
            }
        } else if(oSource == this.btnExport) {
            if(evt.getStateChange() == ItemEvent.SELECTED) {
                this.fireEvent("event-export-on");
            } else if(evt.getStateChange() == ItemEvent.DESELECTED) {
                this.fireEvent("event-export-off");
            }
        }
        
    }
    
    /**
     * Popup that shows a vertical 0 to 10 slider in an undecorated JWindow owned by the frame and
     * closes it on Escape or when focus is lost.
     */
    private class VolumePopup extends Popup implements WindowFocusListener {
    	
    	private final JWindow dialog;
    	/**
    	 * The 0 to 10 range matches the thresholds in updateVolumeButton. The slider starts at 1,
    	 * but the constructor caller then sets the stored volume.
    	 */
    	private final JSlider sli = new JSlider(SwingConstants.VERTICAL, 0, 10, 1);
    	
    	public VolumePopup(Frame base) {
            sli.setPreferredSize(new Dimension(20, 100));
            
            dialog = new JWindow(base);
            dialog.setFocusable(true);
            dialog.setContentPane(sli);
            // Borrows the look-and-feel border of a popup menu so the slider looks like a menu.
            sli.setBorder(new JPopupMenu().getBorder());
            dialog.setSize(sli.getPreferredSize());
            
            dialog.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                	// Escape hides the window directly, without going through hide().
                	if(e.getKeyCode() == KeyEvent.VK_ESCAPE) dialog.setVisible(false);
                }
            });
    	}

    	public void show(int x, int y) {
            dialog.setLocation(x-sli.getPreferredSize().width, y-sli.getPreferredSize().height);
    		// The focus listener is added on each show and removed in hide, so clicking away
    		// closes the popup and repeated show/hide cycles do not stack listeners.
    		dialog.addWindowFocusListener(this);
            dialog.setVisible(true);
    		// Focus is requested so that Escape key events and focus-loss detection reach this
    		// window.
    		dialog.requestFocus();
    	}

    	public void hide() {
    		dialog.setVisible(false);
    		dialog.removeWindowFocusListener(this);
    	}

    	public boolean isVisible() {
    		return dialog.isVisible();
    	}
    	
    	public void windowGainedFocus(WindowEvent e) {
    		
    	}

    	public void windowLostFocus(WindowEvent e) {
    		// Losing focus, e.g. a click on the main window, closes the popup.
    		hide();
    	}
    	
    	public void addChangeListener(ChangeListener l) {
    		sli.addChangeListener(l);
    	}
    	
    	public void setVolume(float bVolume) {
    		// The cast truncates fractions, so 7.9 becomes 7.
    		this.sli.setValue((int)bVolume);
    	}
    	
    	public float getVolume() {
    		return this.sli.getValue();
    	}
    }
    
    public void setDateFormat(String sDateFormat, String sTimezone) {
    	// Sets the stream's overlay flag, date format and timezone together; this format replaces
    	// the one set in CreateScreen.
    	this.oPlayer.showLiveOverlay = true;
    	this.oPlayer.setDateFormat(sDateFormat);
    	this.oPlayer.timezone = sTimezone;
    }
    
    public boolean isRunning() {
    	return this.oPlayer.isRunning();
    }
    
    public boolean isPaused() {
    	return this.oPlayer.isPaused;
    }
    
    public PlaybackStream getPlayer() {
        // Returns the live stream, so callers can work on it directly without going through this
        // view.
        return this.oPlayer;
    }
}
