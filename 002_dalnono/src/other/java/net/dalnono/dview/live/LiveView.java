/*
 * Builds and lays out the live screen: a panel with no layout manager that holds fixed info labels
 * plus the child views handed in through the add methods. Each child's bounds are set by hand in
 * DrawComponents from fixed coordinates, wrapped in RelativePoint and RelativeDimension.
 * DrawComponents runs on every resize and after each label text change. When the stored window
 * size has changed, it also schedules a single background redraw one second later. The constructor
 * must finish, and the clock, conf-buttons and cam-buttons views must be added, before a layout
 * can place every child.
 */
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

@SuppressWarnings("serial")
public class LiveView extends DImagePanel implements ComponentListener {
    /**
     * Child views stay null until their add method is called; DrawComponents skips the optional
     * ones when null.
     */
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
    /**
     * Read once from the Store in the constructor; when true it hides the server name, status view
     * and server view, and moves the control box lower.
     */
    private boolean fEview;

    /**
     * Last window size seen by checkResize; -1 makes the first comparison report a change unless
     * the stored size is also -1.
     */
    private int bWinWidth = -1;
    private int bWinHeight = -1;

    /**
     * One-shot redraw timer; it is replaced on every detected size change, so only the latest one
     * can fire.
     */
    private Timer oTimer = null;

    /**
     * Set only through setPtzVisible and read by addPtzView, so a PTZ view added before
     * setPtzVisible(true) starts hidden.
     */
    private boolean fShowEPTZ = false;

    public LiveView (String sName) {
        super();

        oStore = Store.getInstance();
        // Primes bWinWidth/bWinHeight with the stored size, so the first resize layout schedules a
        // redraw only if that size has changed since construction.
        checkResize();

        oLogger = Logger.getLogger (this.getClass().getName());

        // With a null layout, nothing positions children except the setBounds calls in
        // DrawComponents and updatePtzSize.
        setLayout(null);

        addComponentListener (this);

        lblRemote = new JLabel(sName);
        lblRemote.setFont (new Font("System", Font.PLAIN, 18));
        lblRemote.setForeground (Color.BLACK);
        // An empty name hides the remote label; a null name throws here.
        lblRemote.setVisible (!sName.equals(""));
        add (lblRemote);

        lblServerSerial = new JLabel("Serial: 1234");
        lblServerSerial.setFont (new Font("System", Font.ITALIC, 10));
        lblServerSerial.setForeground (Color.WHITE);
        add (lblServerSerial);

        lblServerName = new JLabel("DVS");
        lblServerName.setFont (new Font("System", Font.ITALIC, 10));
        lblServerName.setForeground (Color.WHITE);
        add (lblServerName);

        lblServerIP = new JLabel("IP: 111.222.333.444");
        lblServerIP.setFont (new Font("System", Font.ITALIC, 10));
        lblServerIP.setForeground (Color.WHITE);
        add (lblServerIP);

        lblClientVersion = new JLabel("Version");
        lblClientVersion.setFont (new Font("System", Font.ITALIC, 10));
        lblClientVersion.setForeground (Color.WHITE);
        add (lblClientVersion);

        lblServerVersion = new JLabel("Server Version: 5.1.2");
        lblServerVersion.setFont (new Font("System", Font.ITALIC, 10));
        lblServerVersion.setForeground (Color.WHITE);
        add (lblServerVersion);

        lblUser = new JLabel("User");
        lblUser.setFont (new Font("System", Font.ITALIC, 10));
        lblUser.setForeground (Color.WHITE);
        add (lblUser);

        // Unboxing the stored value throws NullPointerException if the Store has no "fEview"
        // entry.
        fEview = (Boolean)oStore.get("fEview");
        if (fEview) {
            lblServerName.setVisible(false);
        }

        /* One off things that are needed while the component should be drawn */
        SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Deferred to the event thread so the backgrounds are built after the
                    // constructor returns.
                    updateGraphics();
                }
            });

    }

    public void cleanup() {
        // Stops a pending redraw so updateGraphics does not run after the panel is dropped.
        if (oTimer!=null) oTimer.stop();
    }

    public void setServer (int bSerial, String sServerName, String sServerVersion, String sServerIP) {
        // An empty name is shown as "Name: DVS"; a null name throws NullPointerException.
        if (sServerName.equals("")) sServerName = "DVS";
        lblServerSerial.setText("Serial: " + String.valueOf(bSerial));
        lblServerName.setText("Name: " + sServerName);
        lblServerVersion.setText("Server Version: " + sServerVersion);
        lblServerIP.setText("IP: " + sServerIP);

        // Relayout is needed because the info labels are right-aligned by their preferred width,
        // which changes with the text.
        DrawComponents();
    }

    public void setClientVersion (String sVersion) {
        lblClientVersion.setText("Client Version: " + sVersion);
        DrawComponents();
    }

    public void setUser (String sUser) {
        lblUser.setText("User: " + sUser);
        DrawComponents();
    }

    public void addClockView (ClockView oClockView) {
        this.oClockView = oClockView;
        add (oClockView);
    }

    public void addStatusView (StatusView oStatusView) {
        this.oStatusView = oStatusView;
        add (oStatusView);
    }

    public void addConfButtonsView (ConfButtonsView oConfButtonsView) {
        this.oConfButtonsView = oConfButtonsView;
        add (oConfButtonsView);
    }

    public void addCamButtonsView (CamButtonsView oCamButtonsView) {
        this.oCamButtonsView = oCamButtonsView;
        add (oCamButtonsView);
    }

    public void addVideoView (VideoView oVideoView) {
        this.oVideoView = oVideoView;
        add (oVideoView);
    }

    /**
     * Clears the field whatever view is passed in, so the layout stops placing any video view.
     */
    public void removeVideoView (VideoView oVideoView) {
        this.oVideoView = null;
        remove (oVideoView);
    }

    public void addControlBoxView (ControlBoxView oControlBoxView) {
        this.oControlBoxView = oControlBoxView;
        add (oControlBoxView);
    }

    public void addPtzView (PtzView oPtzView) {
        this.oPtzView = oPtzView;
        add (oPtzView);
        // The view is still added, only hidden, so a later setPtzVisible(true) can show it without
        // re-adding.
        if (!fShowEPTZ) oPtzView.setVisible(false);
    }

    public void addServerView (ServerView oServerView) {
        this.oServerView = oServerView;
        add (oServerView);
    }

    public void addSetView (SetView oSetView) {
        this.oSetView = oSetView;
        add (oSetView);
    }

    public void addAudioView (AudioView oAudioView) {
        this.oAudioView = oAudioView;
        add (oAudioView);
    }

    /**
     * Sets two images on the panel: a live background drawn at 800x600 and a raised brushed
     * rectangle drawn at the RelativeDimension of 800x535.
     */
    public void updateGraphics() {
        RelativePoint oPoint = new RelativePoint (0, 65);
        // Color.hashCode returns the packed ARGB value, here that of opaque light grey
        // 192,192,192.
        int bColorLight = (new Color (192, 192, 192)).hashCode();

        setImage( Drawing.makeLiveBackground(800, 600));

        Dimension oSize = new RelativeDimension (800, 535);
        // The rectangle is passed through addTransparantBorder with oPoint.y (65) as the first
        // border amount and 0 for the other three.
        setImage2( Drawing.addTransparantBorder(
                       Drawing.makeBrushedRectangleRoundedRaised (oSize.width, oSize.height, bColorLight),
                       oPoint.y, 0, 0, 0));
    }

    /**
     * Sets the bounds of every child. Clock, conf buttons and cam buttons are used
     * without a null check. If one is missing, the exception stops the layout at that child and
     * the children after it keep their old bounds.
     */
    private void DrawComponents() {
        try {
            Dimension oSize;
            RelativePoint oPoint;
            int bWidth, bHeight;

            // Restarting the one-shot timer on each size change means that during a drag only the
            // last change, one second later, rebuilds the images.
            if (checkResize()) {
                if (oTimer!=null) {
                    oTimer.stop();
                    oTimer = null;
                }

                oTimer = new Timer (1000, new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            updateGraphics();
                        } // actionPerformed ()
                    });
                oTimer.setRepeats(false);
                oTimer.start();
            }

            oSize = lblRemote.getPreferredSize();
            if (oSize!=null) {
                oPoint = new RelativePoint (220, 25);
                lblRemote.setBounds (oPoint.x, oPoint.y, oSize.width, oSize.height);
            }

            oSize = lblServerSerial.getPreferredSize();
            if (oSize!=null) {
                oPoint = new RelativePoint (650, 5);
                // Right-aligned: the left edge is the anchor x minus the label width. For a
                // 90-pixel label and an anchor x of 650 (if RelativePoint leaves it unchanged), x
                // = 560, and the right edge stays at 650.
                lblServerSerial.setBounds (oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
            }

            oSize = lblServerName.getPreferredSize();
            if (oSize!=null) {
                oPoint = new RelativePoint (650, 15);
                lblServerName.setBounds (oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
            }

            oSize = lblServerIP.getPreferredSize();
            if (oSize!=null) {
                oPoint = new RelativePoint (650, 25);
                lblServerIP.setBounds (oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
            }

            oSize = lblUser.getPreferredSize();
            if (oSize!=null) {
                oPoint = new RelativePoint (650, 35);
                lblUser.setBounds (oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
            }

            oSize = lblServerVersion.getPreferredSize();
            if (oSize!=null) {
                oPoint = new RelativePoint (650, 45);
                lblServerVersion.setBounds (oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
            }

            oSize = lblClientVersion.getPreferredSize();
            if (oSize!=null) {
                oPoint = new RelativePoint (650, 55);
                lblClientVersion.setBounds (oPoint.x-oSize.width, oPoint.y, oSize.width, oSize.height);
            }

            oSize = oClockView.getPreferredSize();
            if (oSize!=null) {
                // Half the width is added inside RelativePoint and taken off again. If
                // RelativePoint leaves x unchanged, a 100-wide clock gets a left edge of 755 - 50
                // = 705. There is no null check on oClockView, so a missing clock throws here.
                oPoint = new RelativePoint ((705 + oSize.width/2), 40);
                oClockView.setBounds (oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
            }

            if (oStatusView!=null) {
                // In fEview mode the status view is hidden instead of being placed.
                if (fEview) {
                    oStatusView.setVisible(false);
                }
                else {
                    oSize = oStatusView.getPreferredSize();
                    if (oSize!=null) {
                        oPoint = new RelativePoint ((638+oSize.width/2), 546);
                        oStatusView.setBounds (oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
                    }
                }
            }

            oSize = new RelativeDimension (640, 480);
            // The RelativeDimension is never null, so only an attached video view decides whether
            // this runs.
            if (oSize!=null && oVideoView!=null) {
                oPoint = new RelativePoint (15, 80);
                oVideoView.setBounds (oPoint.x, oPoint.y, oSize.width, oSize.height);
            }

            if (oControlBoxView!=null) {
                oSize = oControlBoxView.getPreferredSize();
                if (oSize!=null) {
                    // Without a visible status view the control box sits lower (500); otherwise it
                    // sits at 477, above the status view at 546.
                    if (fEview||oStatusView==null) {
                        oPoint = new RelativePoint (725, 500);
                    }
                    else {
                        oPoint = new RelativePoint (725, 477);
                    }
                    oControlBoxView.setBounds (oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
                } // if
            } // if

            // Used without a null check, like the clock; a missing conf-buttons view throws and
            // leaves the later children unplaced.
            oSize = oConfButtonsView.getPreferredSize();
            if (oSize!=null) {
                oPoint = new RelativePoint ((670+oSize.width/2), 75);
                oConfButtonsView.setBounds (oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
            }

            oSize = oCamButtonsView.getPreferredSize();
            if (oSize!=null) {
                bHeight = oSize.height;
                // The cam buttons keep their preferred height, but their width comes from the
                // 640-wide RelativeDimension; its 26 height is not used.
                oSize = new RelativeDimension (640, 26);
                bWidth = oSize.width;
                // Centered on y 558: the half-height is added here and removed in setBounds, so a
                // 20-high bar gets a point y of 568 and a top of 558, if RelativePoint leaves y
                // unchanged.
                oPoint = new RelativePoint (15, 558 + bHeight/2);
                oCamButtonsView.setBounds (oPoint.x, oPoint.y-bHeight/2, bWidth, bHeight);
            }

            if (oServerView!=null) {
                if (fEview) {
                    oServerView.setVisible(false);
                }
                else {
                    oSize = oServerView.getPreferredSize();
                    if (oSize!=null) {
                        oPoint = new RelativePoint ((665+oSize.width/2), 460);
                        oServerView.setBounds (oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
                    }
                }
            }

            if (oSetView!=null) {
                oSize = oSetView.getPreferredSize();
                if (oSize!=null) {
                    oPoint = new RelativePoint ((665+oSize.width/2), 305);
                    oSetView.setBounds (oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
                }
            }

            if (oAudioView!=null) {
                oSize = oAudioView.getPreferredSize();
                if (oSize!=null) {
                    if (fEview) {
                        oPoint = new RelativePoint ((675+oSize.width/2), 15);
                    }
                    else {
                        oPoint = new RelativePoint ((675+oSize.width/2), 15);
                    }
                    oAudioView.setBounds (oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
                }
            }

            // The PTZ view is placed on every layout, even while hidden, so its bounds are ready
            // when it is shown.
            updatePtzSize();

            // Needed because children are repositioned by hand; validate lets them lay out their
            // own contents at the new sizes.
            validate();
        }
        catch (Exception e) {
            // Any exception ends the layout early; children placed before it keep their new
            // bounds.
            oLogger.info("Exception caught during draw component.  Eating since it is not fatal.");
        }
    }

    /**
     * Centers the PTZ view horizontally around the 662 anchor plus half its width at y 350. A null
     * oPtzView or any other exception is logged and ignored.
     */
    public void updatePtzSize() {
        try {
            Dimension oSize;
            RelativePoint oPoint;

            oSize = oPtzView.getPreferredSize();
            if (oSize!=null) {
                oPoint = new RelativePoint ((662+oSize.width/2), 350);
                oPtzView.setBounds (oPoint.x-oSize.width/2, oPoint.y, oSize.width, oSize.height);
            }
        } catch (Exception e) {
            oLogger.info("Exception caught updating ptz size.  Eating since it is not fatal.");
        }
    }

    public void setPtzVisible(boolean fShow) {
        // Stored first so that a PTZ view added later follows the same visibility.
        fShowEPTZ = fShow;
        // Placed before it is shown, so it does not appear at stale bounds; unlike updatePtzSize,
        // the setVisible call throws if no PTZ view was added.
        if (fShow) updatePtzSize();
        oPtzView.setVisible(fShowEPTZ);
        repaint();
    }

    public void   componentHidden (ComponentEvent evt) {}
    public void   componentMoved (ComponentEvent evt) {}
    /**
     * The only resize hook; every size change of this panel relays out all children and may
     * schedule the delayed redraw.
     */
    public void   componentResized (ComponentEvent evt) {
        DrawComponents();
    }

    public void   componentShown (ComponentEvent evt) {}

    /**
     * Reads the window size from the Store rather than from this panel. It returns true when
     * either dimension differs from the last read; for example, going from 800x600 to 1024x600
     * returns true.
     */
    private boolean checkResize() {
        int bWidthPrev  = bWinWidth;
        int bHeightPrev = bWinHeight;

        bWinWidth = (Integer)oStore.get("bWinWidth");
        bWinHeight = (Integer)oStore.get("bWinHeight");

        return (bWidthPrev!=bWinWidth || bHeightPrev!=bWinHeight);
    } // checkResize ()

    public void setConnectedServer(int bSerial, String sServer) {
    } // setConnectedServer ()
}
