package net.dalnono.dview.live;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.util.Drawing;
import net.dalnono.dview.util.RelativeDimension;
import net.dalnono.dview.util.RelativePoint;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.controlbox.ControlBoxView;

public class LiveView extends DImagePanel implements ComponentListener {

	private VideoView oVideoView;
	private ConfButtonsView oConfButtonsView;
	private CamButtonsView oCamButtonsView;
	private ClockView oClockView;
	private StatusView oStatusView;
	private ControlBoxView oControlBoxView;
	private PtzView oPtzView;
	private ServerView oServerView;
	private SetView oSetView;
	private AudioView oAudioView;
	private JLabel lblRemote;
	private JLabel lblServerSerial;
	private JLabel lblServerName;
	private JLabel lblServerIP;
	private JLabel lblServerVersion;
	private JLabel lblClientVersion;
	private JLabel lblUser;
	private Store oStore;
	private Logger oLogger;
	private boolean fEview;
    private int bWinWidth = -1;
    private int bWinHeight = -1;
    private Timer oTimer = null;
    private boolean fShowEPTZ = false;
	 
	public LiveView(final String sName) {
		super();

		oStore = Store.getInstance();
		// Seeds bWinWidth and bWinHeight from the store, so the first layout starts a graphics
		// timer only if the stored size changes afterwards. Both store values must be Integers, or
		// the cast throws here, outside any try.
		checkResize();

		oLogger = Logger.getLogger(getClass().getName());
		
		setLayout(null);
	    addComponentListener(this);

	    // add labels to display server status
	    lblRemote = new JLabel(sName);
	    lblRemote.setFont(new Font("System", Font.PLAIN, 18));
		lblRemote.setForeground(Color.BLACK);
		// The name label is shown only for a non-empty name.
		lblRemote.setVisible(!sName.equals(""));
		add(lblRemote);
		lblServerSerial = new JLabel("Serial: 1234");
		lblServerSerial.setFont(new Font("System", Font.ITALIC, 10));
		lblServerSerial.setForeground(Color.WHITE);
		add(lblServerSerial);
		lblServerName = new JLabel("DVS");
		lblServerName.setFont(new Font("System", Font.ITALIC, 10));
		lblServerName.setForeground(Color.WHITE);
		add(lblServerName);
		lblServerIP = new JLabel("IP: 111.222.333.444");
		lblServerIP.setFont(new Font("System", Font.ITALIC, 10));
		lblServerIP.setForeground(Color.WHITE);
		add(lblServerIP);
		lblClientVersion = new JLabel("Version");
		lblClientVersion.setFont(new Font("System", Font.ITALIC, 10));
		lblClientVersion.setForeground(Color.WHITE);
		add(lblClientVersion);
		lblServerVersion = new JLabel("Server Version: 5.1.2");
		lblServerVersion.setFont(new Font("System", Font.ITALIC, 10));
		lblServerVersion.setForeground(Color.WHITE);
		add(lblServerVersion);
		lblUser = new JLabel("User");
		lblUser.setFont(new Font("System", Font.ITALIC, 10));
		lblUser.setForeground(Color.WHITE);
		add(lblUser);

		// The store must hold a Boolean under "fEview"; a missing value throws on unboxing.
		fEview = (Boolean)oStore.get("fEview");
		if (fEview) {
			lblServerName.setVisible(false);
		}

		// build the background graphics later on the event thread
	    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Deferred so it runs on the event thread after construction finishes.
				updateGraphics();
			}
	    });
	}

	// stops the pending graphics timer
	public void cleanup() {
		// The timer stays null until a size change has been seen, so this does nothing before the
		// first resize.
		if (oTimer != null) {
			oTimer.stop();
		}
	}
	
	// sets the name of the server we are connected to
	public void setServer(int bSerial, String sServerName, String sServerVersion, String sServerIP) {	
		
		// if server name is not set, call it DVS by default
		if (sServerName.equals("")) {
			sServerName = "DVS";
		}
		// set the fields
		lblServerSerial.setText("Serial: "+String.valueOf(bSerial));
		lblServerName.setText("Name: "+sServerName);
		lblServerVersion.setText("Server Version: "+sServerVersion);
		lblServerIP.setText("IP: "+sServerIP);
		
		// re-draw the components on screen
		DrawComponents();
	}
	
	// sets the client version shown on screen
	public void setClientVersion(String sVersion) {	
		// set the fields
		lblClientVersion.setText("Client Version: "+sVersion);
		
		// re-draw the components on screen
		DrawComponents();
	}
	
	// does nothing
	public void setConnectedServer(int bSerial, String sServer) {
	}
	
	// shows this user's name
	public void setUser(String sUser) {	
		lblUser.setText("User: "+sUser);
		DrawComponents();
	}
	
	// stores the handle of this classes clock custom component
	public void addClockView(ClockView oClockView) {
		this.oClockView = oClockView;
		this.add(oClockView);		
	}

	// stores the handle of this classes status custom component
	public void addStatusView(StatusView oStatusView) {
		this.oStatusView = oStatusView;
		this.add(oStatusView);		
	}

	// stores the handle of this classes configuration button custom component
	public void addConfButtonsView(ConfButtonsView oConfButtonsView) {
		this.oConfButtonsView = oConfButtonsView;
		this.add(oConfButtonsView);		
	}

	// stores the handle of this classes pre-view buttons
	public void addCamButtonsView(CamButtonsView oCamButtonsView) {
		this.oCamButtonsView = oCamButtonsView;
		this.add(oCamButtonsView);		
	}

	// stores the handle of this classes video custom component
	public void addVideoView(VideoView oVideoView) {
		this.oVideoView = oVideoView;
		this.add(oVideoView);		
	}

	// forgets and removes this classes video custom component
	public void removeVideoView(VideoView oVideoView) {
		// Once cleared, each layout pass skips the video step until a new video view is added.
		this.oVideoView = null;
		this.remove(oVideoView);		
	}

	// stores the handle of this classes control box custom component
	public void addControlBoxView(ControlBoxView oControlBoxView) {
		this.oControlBoxView = oControlBoxView;
		this.add(oControlBoxView);		
	}

	// stores the handle of this classes ptz custom component
	public void addPtzView(PtzView oPtzView) {
		this.oPtzView = oPtzView;
		this.add(oPtzView);		
		// The PTZ view stays hidden until setPtzVisible(true). That flag is kept, so a replacement
		// PTZ view starts with the last visibility chosen.
		if (!fShowEPTZ) {
			oPtzView.setVisible(false);
		}
	}

	// stores the handle of this classes server custom component
	public void addServerView(ServerView oServerView) {
		this.oServerView = oServerView;
		this.add(oServerView);		
	}

	// stores the handle of this classes set custom component
	public void addSetView(SetView oSetView) {
		this.oSetView = oSetView;
		this.add(oSetView);		
	}

	// stores the handle of this classes audio custom component
	public void addAudioView(AudioView oAudioView) {
		this.oAudioView = oAudioView;
		this.add(oAudioView);		
	}

	// updates the picture background for this frame
	public void updateGraphics() {
		RelativePoint oPoint;
		
		// draw the background image
		final int bColorLight = new Color(192,192,192).hashCode();	// makes the color a "integer" that we know
		setImage(Drawing.makeLiveBackground(800, 600)); 

		// draw the top frame
		oPoint = new RelativePoint(0, 65);
		Dimension oSize = new RelativeDimension(800, 535);
		// The 535-high frame is offset by oPoint.y (65), so 65 + 535 = 600 fills the 800x600
		// background.
		setImage2(Drawing.addTransparantBorder(Drawing.makeBrushedRectangleRoundedRaised(oSize.width, oSize.height, bColorLight), oPoint.y, 0, 0, 0));
	}
	 
	// positions the labels and custom components in this component
	private void DrawComponents() {
		Dimension oSize;
		RelativePoint oPoint;

		try {
			// if we have changed the screen size, we need to update the graphics
			if (checkResize()) {
				// there is a timer running wait until the size change is finished to change graphics
				if (oTimer != null) {
					oTimer.stop();
					oTimer = null;
				}
				// create a one second timer to change the graphic icons
				oTimer = new Timer(1000, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						updateGraphics();				
					}
				});
				oTimer.setRepeats(false);
				oTimer.start();
			}

			oSize = lblRemote.getPreferredSize();
			if (oSize != null) {
				oPoint = new RelativePoint(220, 25);
				lblRemote.setBounds(oPoint.x, oPoint.y, oSize.width, oSize.height);
			}
			
			// set the position of the server information
			oSize = lblServerSerial.getPreferredSize();
			if (oSize != null) {
				oPoint = new RelativePoint(650, 5);
				// Server labels are right-aligned at x 650 by subtracting their own width, in rows
				// 10 apart from y 5 to y 55.
				lblServerSerial.setBounds(oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
			}
			
			oSize = lblServerName.getPreferredSize();
			if (oSize != null) {
				oPoint = new RelativePoint(650, 15);
				lblServerName.setBounds(oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
			}
			
			oSize = lblServerIP.getPreferredSize();
			if (oSize != null) {
				oPoint = new RelativePoint(650, 25);
				lblServerIP.setBounds(oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
			}
			
			oSize = lblUser.getPreferredSize();
			if (oSize != null) {
				oPoint = new RelativePoint(650, 35);
				lblUser.setBounds(oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
			}
			
			oSize = lblServerVersion.getPreferredSize();
			if (oSize != null) {
				oPoint = new RelativePoint(650, 45);
				lblServerVersion.setBounds(oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
			}
			
			oSize = lblClientVersion.getPreferredSize();
			if (oSize != null) {
				oPoint = new RelativePoint(650, 55);
				lblClientVersion.setBounds(oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
			}
			
			// set the clock to the proper position
			oSize = oClockView.getPreferredSize();
			if (oSize != null) {
				// The x given is the clock's centre; subtracting half the width gives its left
				// edge. The other centred views below follow the same pattern.
				oPoint = new RelativePoint(705+oSize.width/2, 40);
				oClockView.setBounds(oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
			}
			
			// set the status to the proper position
			if (oStatusView != null) {
				if (fEview) {
					oStatusView.setVisible(false);
				}
				else {
					oSize = oStatusView.getPreferredSize();
					if (oSize != null) {
						oPoint = new RelativePoint(638+oSize.width/2, 530);
						oStatusView.setBounds(oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
					}
				}
			}

			// set the video to the proper position
			// use fixed size
			oSize = new RelativeDimension(640, 480);
			if (oVideoView != null) {
				oPoint = new RelativePoint(15, 80);
				oVideoView.setBounds(oPoint.x, oPoint.y, oSize.width, oSize.height);
			}
			
			// set the control box to the proper position
			if (oControlBoxView != null) {
				oSize = oControlBoxView.getPreferredSize();
				if (oSize != null) {
					// With no status view shown, the control box moves down from y 440 to y 500 to
					// use the freed space.
					if (fEview || oStatusView == null) {
						oPoint = new RelativePoint(725, 500);
					}
					else {
						oPoint = new RelativePoint(725, 440);
					}
					oControlBoxView.setBounds(oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
				}
			}

			// set the configuration buttons to the proper position
			oSize = oConfButtonsView.getPreferredSize();
			if (oSize != null) {
				oPoint = new RelativePoint(670+oSize.width/2, 75);
				oConfButtonsView.setBounds(oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
			}
			
			// set the pre-view mode buttons to the proper position
			oSize = oCamButtonsView.getPreferredSize();
			if (oSize != null) {
				// The camera buttons keep their preferred height but take the fixed width of the
				// video area (640). They are centred vertically on y 558.
				int bHeight = oSize.height;
				oSize = new RelativeDimension(640, 26);
				int bWidth = oSize.width;
				oPoint = new RelativePoint(15, 558+bHeight/2);
				oCamButtonsView.setBounds(oPoint.x, oPoint.y-bHeight/2, bWidth, bHeight);
			}
			
			// set the SERVER control box to the proper position
			if (oServerView != null) {
				if (fEview) {
					oServerView.setVisible(false);
				}
				else {
					oSize = oServerView.getPreferredSize();
					if (oSize != null) {
						oPoint = new RelativePoint(665+oSize.width/2, 415);
						oServerView.setBounds(oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
					}
				}
			}
			
			// set the quality & image control box to the proper position
			if (oSetView != null) {
				oSize = oSetView.getPreferredSize();
				if (oSize != null) {
					oPoint = new RelativePoint(665+oSize.width/2, 260);
					oSetView.setBounds(oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
				}
			}
			
			// set the audio vumeter control box to the proper position
			if (oAudioView != null) {
				oSize = oAudioView.getPreferredSize();
				if (oSize != null) {
					if (fEview) {
						oPoint = new RelativePoint(675+oSize.width/2, 15);
					}
					else {
						oPoint = new RelativePoint(675+oSize.width/2, 15);
					}
					oAudioView.setBounds(oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
				}
			}
			
			// set the PTZ box to the proper position
			updatePtzSize();

			validate();
		}
		catch (Exception e) {
			oLogger.info("Exception caught during draw component.  Eating since it is not fatal.");
		}
	}
	
	/**
	 * Centres the PTZ view on design x 662 plus half its width, at y 285.
	 */
	public void updatePtzSize() {
		Dimension oSize;
		RelativePoint oPoint;

		try {
			oSize = oPtzView.getPreferredSize();
			if (oSize != null) {
				oPoint = new RelativePoint(662+oSize.width/2, 285);
				oPtzView.setBounds(oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
			}
		}
		catch (Exception e) {
			oLogger.info("Exception caught updating ptz size.  Eating since it is not fatal.");
		}
	}
	
	public void setPtzVisible(boolean fVisible) {
		fShowEPTZ = fVisible;
		if (fShowEPTZ) {
			// Bounds are set before the view is shown, so it appears at its position rather than
			// at stale bounds.
			updatePtzSize();
		}
		// oPtzView must already be added; this line is not inside a try.
		oPtzView.setVisible(fShowEPTZ);
		repaint();
	}
	
	/**
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	public void componentHidden(ComponentEvent evt) {
		
	}

	/**
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	public void componentMoved(ComponentEvent evt) {
		
	}

	/**
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public void componentResized(ComponentEvent evt) {
		// Every resize relays out all children and, if the stored window size changed, schedules a
		// graphics rebuild.
		DrawComponents();
	}

	/**
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public void componentShown(ComponentEvent evt) {
		
	}

    // check if we need to resize this screen
    private boolean checkResize() {
        int bWidthPrev = bWinWidth;
        int bHeightPrev = bWinHeight;
        
        // retrieve new data from our globals
        bWinWidth = ((Integer)oStore.get("bWinWidth")).intValue();
        bWinHeight = ((Integer)oStore.get("bWinHeight")).intValue();
        
        // if anything has changed, return true
        return ((bWidthPrev != bWinWidth) || (bHeightPrev != bWinHeight));
    }
}
