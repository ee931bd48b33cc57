package net.dalnono.dview.setup.camera;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.util.ImageLoader;

/**
 * Round PTZ wheel drawn from 8 buttons × 4 state images. Each hit selects one button: the outer
 * ring gives up/down/left/right and the inner disk gives near/far/wide/tele.
 */
public class PtzWheelView extends JPanel implements MouseListener, MouseMotionListener, ComponentListener {

    /**
     * State values are the second index into rgimg, so they must stay within 0..STATE_COUNT-1.
     */
    private static final int STATE_COUNT = 4;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_ROLLOVER = 1;
    private static final int STATE_SELECTED = 2;
    private static final int STATE_DISABLED = 3;

    /**
     * Button values index rgbDescription, and the order of both must match.
     */
    private static final int BTN_COUNT = 8;
    private static final int BTN_UP = 0;
    private static final int BTN_DOWN = 1;
    private static final int BTN_LEFT = 2;
    private static final int BTN_RIGHT = 3;
    private static final int BTN_NEAR = 4;
    private static final int BTN_FAR = 5;
    private static final int BTN_WIDE = 6;
    private static final int BTN_TELE = 7;

    // Images indexed by button then by state
    private Image[][] rgimg;
    // State of each button
    private int[] rgbState;
    // Text description of buttons
    private String[] rgbDescription;

    private EventListenerList rgl;

    private int bWidth;
    private int bHeight;
    private int bRadiusOuter;
    private int bRadiusInner;
    private int bXoffset;
    private int bYoffset;

    public PtzWheelView() throws Exception {
        setOpaque(false);
        setMinimumSize(new Dimension(100, 100));
        addMouseListener(this);
        addMouseMotionListener(this);
        addComponentListener(this);

        rgimg = new Image[BTN_COUNT][STATE_COUNT];
        rgbState = new int[BTN_COUNT];
        // Each description is part of the image file name and the suffix of the command, as in
        // "ptz-wheel-up".
        rgbDescription = new String[] { "up", "down", "left", "right", "near", "far", "wide", "tele" };

        // Load images for each of the buttons
        for (int ix = 0; ix < BTN_COUNT; ix++) {
            loadImage(rgimg[ix], rgbDescription[ix]);
            // Initialize state to normal
            rgbState[ix] = STATE_NORMAL;
        }

        rgl = new EventListenerList();
    }

    public void addActionListener(ActionListener oListener) {
        rgl.add(ActionListener.class, oListener);
    }

    // Throw an action
    public void throwAction(String sCommand) {
        Object[] rgoListener = rgl.getListenerList();
        ActionEvent e = null;

        // Look for action listeners
        for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
            if (rgoListener[ix] == ActionListener.class) {
                if (e == null)
                    e = new ActionEvent(this, 1, sCommand);

                ((ActionListener) rgoListener[ix + 1]).actionPerformed(e);
            }
        }
    }

    // Load the images for each of the buttons
    private void loadImage(Image[] rgimg, String sImage) throws Exception {
        // Prefix letters select the state image, as in "images/Nptzup.gif" for the normal up
        // button.
        rgimg[STATE_NORMAL] = ImageLoader.GetImage("images/Nptz" + sImage + ".gif");
        rgimg[STATE_ROLLOVER] = ImageLoader.GetImage("images/Hptz" + sImage + ".gif");
        rgimg[STATE_SELECTED] = ImageLoader.GetImage("images/Dptz" + sImage + ".gif");
        rgimg[STATE_DISABLED] = ImageLoader.GetImage("images/Iptz" + sImage + ".gif");
    }

    /**
     * Positions are percentages of the fitted square. Inner buttons share the outer ones'
     * positions and are drawn after them, so they paint on top.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // up
        drawImage(g, rgimg[BTN_UP][rgbState[BTN_UP]], 14, 0);
        // down
        drawImage(g, rgimg[BTN_DOWN][rgbState[BTN_DOWN]], 14, 50);
        // left
        drawImage(g, rgimg[BTN_LEFT][rgbState[BTN_LEFT]], 0, 14);
        // right
        drawImage(g, rgimg[BTN_RIGHT][rgbState[BTN_RIGHT]], 50, 14);
        // near
        drawImage(g, rgimg[BTN_NEAR][rgbState[BTN_NEAR]], 14, 0);
        // far
        drawImage(g, rgimg[BTN_FAR][rgbState[BTN_FAR]], 14, 50);
        // wide
        drawImage(g, rgimg[BTN_WIDE][rgbState[BTN_WIDE]], 0, 14);
        // tele
        drawImage(g, rgimg[BTN_TELE][rgbState[BTN_TELE]], 50, 14);
    }

    // Abstract image drawing function
    private void drawImage(Graphics g, Image img, int bX, int bY) {
        // Multiplying before dividing keeps integer precision. With a 200-pixel square and offset
        // 0, bX 50 gives 100, and a 36-pixel image is drawn 72 wide. Until the first resize the
        // size is 0, so nothing shows.
        int bXt = bX * bWidth / 100 + bXoffset;
        int bYt = bY * bHeight / 100 + bYoffset;
        int bImgWidth = img.getWidth(null) * bWidth / 100;
        int bImgHeight = img.getHeight(null) * bHeight / 100;
        g.drawImage(img, bXt, bYt, bImgWidth, bImgHeight, null);
    }

    public void mouseExited(MouseEvent evt) {
        // If disabled then just ignore event
        if (!isEnabled())
            return;

        resetButtons();
        // A stop is sent on exit so motion cannot continue after the pointer leaves the wheel.
        throwAction("ptz-wheel-stop");
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
        // If disabled then just ignore event
        if (!isEnabled())
            return;

        // Set selected button
        setButton(evt.getX(), evt.getY(), STATE_SELECTED);

        // Find which button has selected and get its description
        int ix = getButton(evt.getX(), evt.getY());

        // If no button was selected then just ignore
        if (ix == -1)
            return;

        // Throw action
        throwAction("ptz-wheel-" + rgbDescription[ix]);
    }

    /**
     * A stop is always sent, even when the press was outside every button.
     */
    public void mouseReleased(MouseEvent evt) {
        // Set rollover button
        setButton(evt.getX(), evt.getY(), STATE_ROLLOVER);

        // Throw stop action
        throwAction("ptz-wheel-stop");
    }

    public void mouseClicked(MouseEvent evt) {
        // If disabled then just ignore event
        if (!isEnabled())
            return;

        resetButtons();
    }

    public void mouseMoved(MouseEvent evt) {
        setButton(evt.getX(), evt.getY(), STATE_ROLLOVER);
    }

    public void mouseDragged(MouseEvent evt) {
    }

    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);

        int bState = STATE_NORMAL;
        if (!fEnable)
            bState = STATE_DISABLED;

        for (int ix = 0; ix < BTN_COUNT; ix++)
            rgbState[ix] = bState;
    }

    // Set state of all buttons to NORMAL
    private void resetButtons() {
        for (int ix = 0; ix < BTN_COUNT; ix++)
            rgbState[ix] = STATE_NORMAL;

        repaint();
    }

    // Set the state of a button
    private void setButton(int bX, int bY, int bState) {
        // Ignore if disabled
        if (!isEnabled())
            return;

        // Reset all buttons
        resetButtons();
        // Find selected button
        int ix = getButton(bX, bY);

        if (ix == -1)
            return; // no valid button

        // Set selected button's state
        rgbState[ix] = bState;

        // Repaint component
        repaint();
    }

    // Get the button that coresponds to a point
    private int getButton(int bX, int bY) {
        // Transform coords to be relative to the wheel center
        int bXt = bX - bRadiusOuter - bXoffset;
        int bYt = bY - bRadiusOuter - bYoffset;

        // Transform the coords to upper right quadrant
        int bXa = Math.abs(bXt);
        int bYa = Math.abs(bYt);

        // Calculate the hypotenuse and angle
        double bH = Math.sqrt((bXa * bXa) + (bYa * bYa));
        double bA = Math.toDegrees(Math.asin(bYa / bH));

        // See if hypotenuse is within radius
        if (bH > bRadiusOuter)
            return (-1);

        // See if angle is less than cut angle
        if (bA < 45) {
            if (bXt < 0) {
                // Left or wide
                if (bH > bRadiusInner)
                    return (BTN_LEFT);
                return (BTN_WIDE);
            } else {
                // right or tele
                if (bH > bRadiusInner)
                    return (BTN_RIGHT);
                return (BTN_TELE);
            }
        } else {
            // Up or near
            if (bYt < 0) {
                if (bH > bRadiusInner)
                    return (BTN_UP);
                return (BTN_NEAR);
            } else {
                // Down or far
                if (bH > bRadiusInner)
                    return (BTN_DOWN);
                return (BTN_FAR);
            }
        }
    }

    public void componentHidden(ComponentEvent evt) {
    }

    public void componentMoved(ComponentEvent evt) {
    }

    /**
     * Fits the largest centered square. For example 300×200 gives a 200 square with bXoffset 50,
     * an outer radius of 100 and an inner radius of 50.
     */
    public void componentResized(ComponentEvent evt) {
        Rectangle oRect = evt.getComponent().getBounds();

        bYoffset = 0;
        bXoffset = 0;

        // Calculate the real drawing width and height
        bWidth = (int) oRect.getWidth();
        bHeight = (int) oRect.getHeight();

        if (bWidth > bHeight) {
            bXoffset = (bWidth - bHeight) / 2;
            bWidth = bHeight;
        } else if (bWidth < bHeight) {
            bYoffset = (bHeight - bWidth) / 2;
            bHeight = bWidth;
        }

        // Calculate radius
        bRadiusOuter = bWidth / 2;
        bRadiusInner = bRadiusOuter / 2;

        repaint();
    }

    public void componentShown(ComponentEvent evt) {
    }
}
