/*
 * Displays one still camera image scaled into the component, with an optional 4:3 fit, a
 * rubber-band zoom and a popup snapshot menu. componentResized computes szCanvas, the drawing
 * rectangle, and the paint and mouse handlers work in coordinates relative to it. The zoom is held
 * in rgbZoom as left, top, right, bottom in canvas pixels, with -1 meaning unset. A left press
 * records the start corner, and drags record the moving corner in rgbDrawZoom so paintZoom can
 * draw the box. The release fixes the box, which paintFrame then maps onto the image as its source
 * region. A further left press clears the zoom, and so does disabling the component.
 */
package net.dalnono.dview.stream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.dalnono.dview.util.ImageLoader;

public class CameraStill extends JComponent implements ComponentListener, MouseListener, MouseMotionListener, ActionListener {
    //  Private Memebers
	private Image imgFrame = null;        // Image to render
    /**
     * Drawing rectangle inside the component: offset by x and y when the 4:3 fit is on, and
     * zero-sized when painting should be skipped.
     */
    protected Rectangle szCanvas;         // Frame Canvas
    /**
     * Order is left, top, right, bottom; only the first two are set while a drag is in progress.
     */
    protected int[] rgbZoom    = {-1,-1,-1,-1}; // zoom co-ords (scaled to screen)
    /**
     * Current drag corner in canvas pixels, or -1 when no box is being drawn.
     */
    protected int[] rgbDrawZoom = {-1,-1};
    private boolean fAspect = false;    // Aspect preservation?
	private JPopupMenu pumSnapshot = null;                   // Cached contextual menu for repeat use
	private String sHeader = "";
    private String sFooter = "";

    private Logger oLogger = Logger.getLogger(getClass().getName());

    //  Constructor
    public CameraStill()
    {
        super();
        addComponentListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
    }

	/**
	 * A null header becomes empty, but a null footer keeps the previous footer. The old image is
	 * flushed before it is replaced, which releases its cached resources.
	 */
	public void setImage(Image img, String sHdr, String sFtr) {
		sHeader = null != sHdr ? sHdr : "";
        if (null != sFtr) sFooter = sFtr;

		if (imgFrame != null)
			imgFrame.flush();

		// Until the first resize has computed a canvas, the preferred size follows the image, so a
		// layout can size the component to it.
		imgFrame = img;
		// Ensure we are set before we do anything
		if (szCanvas == null && img != null)
			setPreferredSize(new Dimension(img.getWidth(null), img.getHeight(null)));

        repaint();
    }

	public void setImage(Image img, String nm)
		{ setImage(img, nm, null); }

	public void setImage(Image img)
		{ setImage(img, "", null); }

    public void setAspect(boolean _fAspect) {
        fAspect = _fAspect;
        // Recomputes the canvas at once; componentResized does not use its event argument, so null
        // is passed.
        componentResized(null);
    }

    //  Canvas Size Resized Method
    public void componentResized(ComponentEvent evt) {
		// Account for aspect preservation?
		szCanvas = getBounds();
		// The canvas is relative to the component, so the bounds' position within the parent is
		// dropped.
		szCanvas.y = szCanvas.x = 0;

		// Fits the largest 4:3 rectangle and centres it: bounds of 800x400 give width 533 at x
		// 133, and bounds of 400x600 give height 300 at y 150.
		if (fAspect) {
			double bRatio = 1.333333;
			if (Math.round(szCanvas.width / bRatio) > szCanvas.height) {
				// Wider screen
				Double bX = (szCanvas.width - (szCanvas.height * bRatio)) / 2;
				szCanvas.x = bX.intValue();
				Double bWidth = (szCanvas.height * bRatio);
				szCanvas.width = bWidth.intValue();
			} else if (Math.round(szCanvas.height * bRatio) > szCanvas.width) {
				// Taller screen?
				Double bY = (szCanvas.height - (szCanvas.width / bRatio)) / 2;
				szCanvas.y = bY.intValue();
				Double bHeight = (szCanvas.width / bRatio);
				szCanvas.height = bHeight.intValue();
			}
		}
		// A one-pixel side is treated as no canvas, which makes paintComponent skip drawing.
		if (szCanvas.width == 1 || szCanvas.height == 1)
			szCanvas.height = szCanvas.width = 0;
		repaint();
    }

    //  Canvas MYSTICAL Methods
    public void componentHidden(ComponentEvent evt)  {}
    public void componentMoved(ComponentEvent evt)   {}
    public void componentShown(ComponentEvent evt)   {}

    //  Repaint Method
    public void paintComponent(Graphics g) {
		// Nothing further is drawn until a resize has produced a non-empty canvas.
		super.paintComponent(g);
        // Sanity check frame
        if ( null == szCanvas ||
             0 == szCanvas.width ||
             0 == szCanvas.height )
			   return;
        // Paint frame
        if ( null != imgFrame ) {
            paintFrame (g);
			paintZoom(g);
        } else {
			// Without an image, the text is centred horizontally with its baseline at the canvas's
			// vertical middle; the canvas offset is not applied here.
			String sMsg = "Camera Ready";
			FontMetrics fm = g.getFontMetrics();
			int bWidth = fm.stringWidth(sMsg);
			g.drawString(sMsg, (szCanvas.width - bWidth) / 2,  szCanvas.height / 2);
		}
    }

    //  Paint Method
    public void paintFrame(Graphics g) {
        // Scale image
        int bImgW = imgFrame.getWidth( this );
        int bImgH = imgFrame.getHeight( this );
        // A size of -1 means the image is not loaded yet; passing this as observer brings a later
        // repaint once it is.
        if ( bImgW == -1 || bImgH == -1 ) return;

		int bZoomX1 = 0, bZoomY1 = 0, bZoomX2 = bImgW, bZoomY2 = bImgH;
        // Need to perform zooming, if any defined?
        if ( rgbZoom[0] != -1 && rgbZoom[1] != -1 &&
			 rgbZoom[2] != -1 && rgbZoom[3] != -1 ) {
            // Scales the zoom box from canvas to image pixels: with a 400-pixel canvas and an
            // 800-pixel image, a left edge of 100 becomes source x 200.
            bZoomX1 = (rgbZoom[0] * bImgW) / szCanvas.width;
            bZoomY1 = (rgbZoom[1] * bImgH) / szCanvas.height;
            bZoomX2 = (rgbZoom[2] * bImgW) / szCanvas.width;
            bZoomY2 = (rgbZoom[3] * bImgH) / szCanvas.height;
        }

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING,     RenderingHints.VALUE_DITHER_ENABLE);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,   RenderingHints.VALUE_ANTIALIAS_ON);
		// Stretches the source region over the whole canvas rectangle, so the zoomed area fills
		// the view.
		g2.drawImage( imgFrame, szCanvas.x, szCanvas.y, szCanvas.width + szCanvas.x, szCanvas.height + szCanvas.y,
					bZoomX1, bZoomY1, bZoomX2, bZoomY2, this );
    }

	private void paintZoom(Graphics g) {
		int bLeft = -1, bRight = -1, bTop = -1, bBottom = -1;
		// Sanity check rgbZoom values
		if ( rgbZoom[0] != -1 && rgbZoom[1] != -1 &&
			 rgbZoom[2] != -1 && rgbZoom[3] != -1 ) {
			// A finished zoom needs no box, so the drag corner is forgotten.
			rgbDrawZoom[0] = rgbDrawZoom[1] = -1;
		} else if (rgbZoom[0] != -1 && rgbZoom[1] != -1 &&
				   rgbZoom[2] == -1 && rgbZoom[3] == -1 &&
				   rgbDrawZoom[0] != -1 && rgbDrawZoom[1] != -1) {
			// Orders the start and drag corners so the box has non-negative width and height
			// whichever way the user drags; the canvas offset is then added to reach component
			// space.
			bLeft = rgbZoom[0];
			bRight  = rgbDrawZoom[0];
			if (bRight < bLeft) {
				bLeft  = rgbDrawZoom[0];
				bRight = rgbZoom[0];
			}
			bTop    = rgbZoom[1];
			bBottom = rgbDrawZoom[1];
			if (bBottom < bTop) {
				bTop    = rgbDrawZoom[1];
				bBottom = rgbZoom[1];
			}
			// Adjust for canvas offset
			bLeft  += szCanvas.x;
			bRight += szCanvas.x;
			bTop    += szCanvas.y;
			bBottom += szCanvas.y;
			// Draw Box
			Graphics gfx = g.create();
			gfx.setColor(Color.white);
			gfx.drawRect(bLeft, bTop,
						 bRight - bLeft,
						 bBottom - bTop);
			gfx.dispose();
		}
	}

    public void setSerialAndName(int bSerial, String sName) {
        // Replaces any footer given earlier to setImage; the footer is later passed to the
        // snapshot dialog.
        sFooter = "DVS Server: " + sName + ", Serial number: " + String.valueOf(bSerial);
    }

	public void actionPerformed(ActionEvent e) {
		// Passes the header, the current frame, the footer, and the header with each slash
		// replaced by an underscore. The frame must be a BufferedImage for the cast to succeed.
		SnapshotDialog sd = new SnapshotDialog(sHeader, (BufferedImage)imgFrame,
											   sFooter, sHeader.replaceAll("\\/", "_"));
		sd.showDialogAndProcess(false, true);
	}

    // Show popup menu if applicable
	private boolean checkShowPopup(MouseEvent evt) {
		// Checked on both press and release because platforms differ on which event is the popup
		// trigger; the menu is built once and reused.
		if (!evt.isPopupTrigger()) return false;
		if (null == pumSnapshot) {
			pumSnapshot = new JPopupMenu();
			JMenuItem mi = new JMenuItem("Snapshot ...");
			mi.addActionListener(this);
			pumSnapshot.add(mi);
		}
		pumSnapshot.show(evt.getComponent(), evt.getX(), evt.getY());
		return true;
	}

    public void mousePressed (MouseEvent evt)
    {
        // Sanity Check
        if ( !isEnabled() ) return;
		if (checkShowPopup(evt)) return; // Popup menu trigger?
        if ( evt.getButton() != MouseEvent.BUTTON1 ) return;

        // Presses outside the canvas are ignored, so a zoom can only start on the image.
        int bX = evt.getX() - szCanvas.x;
        int bY = evt.getY() - szCanvas.y;
        if ( bX < 0 ) return;
        if ( bY < 0 ) return;
        if ( bX > szCanvas.width ) return;
        if ( bY > szCanvas.height ) return;

        // Zoom started?
        if ( rgbZoom[0] != -1 && rgbZoom[1] != -1 &&
			 rgbZoom[2] != -1 && rgbZoom[3] != -1 ) {
            // A press with a finished zoom clears it; the release that follows then finds all four
            // values at -1 and leaves the full image showing.
            rgbZoom[0] = rgbZoom[1] = -1;
            rgbZoom[2] = rgbZoom[3] = -1;
        } else {
            // Start zoom location (bX, bY)
            rgbZoom[0] = bX;
            rgbZoom[1] = bY;
        }
    }

    public void mouseReleased (MouseEvent evt)
    {
        // Sanity Check
        if ( !isEnabled() ) return;
		if (checkShowPopup(evt)) return; // Popup menu trigger?
        if ( evt.getButton() != MouseEvent.BUTTON1 ) return;

        // Sanity check event location
        int bX = evt.getX() - szCanvas.x;
        int bY = evt.getY() - szCanvas.y;
        if ( bX < 0 ) bX = 0;
        if ( bY < 0 ) bY = 0;
        if ( bX > szCanvas.width ) bX = szCanvas.width;
        if ( bY > szCanvas.height ) bY = szCanvas.height;

        // Do we need to preserve the current aspect ration?
        double bAspect = (double)szCanvas.width / szCanvas.height;
        // The horizontal span is forced to at least 100 pixels, and the vertical span is derived
        // from it using the canvas aspect. On a 400x300 canvas, a start at (50,50) with a release
        // at (100,80) becomes (150,125).
        if ( bX > rgbZoom[0] ) {
            // Use X co-ord & preserve APECT
            if ( (bX - rgbZoom[0]) < 100 )
                bX = rgbZoom[0] + 100;
            if ( bY > rgbZoom[1] )
                bY = (int)(((bX - rgbZoom[0])/bAspect) + rgbZoom[1]);
            else
                bY = (int)(rgbZoom[1] - ((bX - rgbZoom[0])/bAspect));
        } else {
            // Dragging left, preserve aspect
            if ( (rgbZoom[0] - bX) < 100 )
                bX = rgbZoom[0] - 100;
            if ( bY > rgbZoom[1] )
                bY = (int)(((rgbZoom[0] - bX)/bAspect) + rgbZoom[1]);
            else
                bY = (int)(rgbZoom[1] - ((rgbZoom[0] - bX)/bAspect));
        }

        // Zoom started?
        if ( rgbZoom[0] != -1 && rgbZoom[1] != -1 &&
			 rgbZoom[2] == -1 && rgbZoom[3] == -1 ) {
            // End zoom location (bX, bY)
			int bLeft = -1, bRight = -1, bTop = -1, bBottom = -1;
            // alias principal left-top, bottom-right
			{
				// Orders the corners and clamps them to the canvas, since the aspect step can push
				// a corner past an edge.
				bLeft   = rgbZoom[0];
				bRight  = bX;
				if ( bX < bLeft ) {
					bLeft  = bX;
					bRight = rgbZoom[0];
				}
		   
				bTop    = rgbZoom[1];
				bBottom = bY;
				if ( bY < bTop ) {
					bTop    = bY;
					bBottom = rgbZoom[1];
				}
		   
				// Sanity check each principal
				if ( bLeft < 0 ) bLeft = 0;
				if ( bTop < 0 ) bTop = 0;
				if ( bRight > szCanvas.width ) bRight = szCanvas.width;
				if ( bBottom > szCanvas.height ) bBottom = szCanvas.height;
		   
				// Once stored, a box with zero width or height is discarded by the check that
				// follows, which restores the full image.
				rgbZoom[0] = bLeft;
				rgbZoom[1] = bTop;
				rgbZoom[2] = bRight;
				rgbZoom[3] = bBottom;
			}
        }
        
        // Last sanity check
        if ( rgbZoom[2] - rgbZoom[0] == 0 || rgbZoom[3] - rgbZoom[1] == 0 )
            rgbZoom[0] = rgbZoom[1] = rgbZoom[2] = rgbZoom[3] = -1;
        
        // force repaint() now, bX & bY no longer valid!
        repaint();
    }

    //  Mouse MYSTICAL Methods
    public void mouseClicked (MouseEvent evt) {}
    public void mouseEntered (MouseEvent me) {}
    public void mouseExited  (MouseEvent me) {}

	/**
	 * Applies the same clamping and aspect snapping as mouseReleased, so the box drawn during the
	 * drag matches the zoom that the release will set.
	 */
	public void mouseDragged(MouseEvent evt) {
        // Sanity Check
        if ( !isEnabled() ) return;
        // Sanity check event location
        int bX = evt.getX() - szCanvas.x;
        int bY = evt.getY() - szCanvas.y;
        if ( bX < 0 ) bX = 0;
        if ( bY < 0 ) bY = 0;
        if ( bX > szCanvas.width ) bX = szCanvas.width;
        if ( bY > szCanvas.height ) bY = szCanvas.height;

        // Do we need to preserve the current aspect ration?
        double bAspect = (double)szCanvas.width / szCanvas.height;
        if ( bX > rgbZoom[0] ) {
            // Use X co-ord & preserve APECT
            if ( (bX - rgbZoom[0]) < 100 )
                bX = rgbZoom[0] + 100;
            if ( bY > rgbZoom[1] )
                bY = (int)(((bX - rgbZoom[0])/bAspect) + rgbZoom[1]);
            else
                bY = (int)(rgbZoom[1] - ((bX - rgbZoom[0])/bAspect));
        } else {
            // Dragging left, preserve aspect
            if ( (rgbZoom[0] - bX) < 100 )
                bX = rgbZoom[0] - 100;
            if ( bY > rgbZoom[1] )
                bY = (int)(((rgbZoom[0] - bX)/bAspect) + rgbZoom[1]);
            else
                bY = (int)(rgbZoom[1] - ((rgbZoom[0] - bX)/bAspect));
        }
        // Only the drag corner changes here; rgbZoom keeps just its start until release, which is
        // the state paintZoom needs to draw the live box.
        rgbDrawZoom[0] = bX;
        rgbDrawZoom[1] = bY;
        // Repaint zoom, but don't unselect
        repaint();
    }

    public void mouseMoved (MouseEvent me) {}

    //  Override State
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        // Disabling drops any zoom or box in progress, and the mouse handlers ignore events while
        // the component is disabled.
        if ( !fEnable ) {
            // Flush everything!
            rgbZoom[0] = rgbZoom[1] = -1;
            rgbZoom[2] = rgbZoom[3] = -1;
            rgbDrawZoom[0] = rgbDrawZoom[1] = -1;
            repaint();
        }
    }

    //  Main test harness
    public static void main (String arg[])
    {
        // Standalone check: a 320x240 frame shows one image loaded over HTTP with the 4:3 fit on;
        // if loading fails, the component shows its ready message.
        JFrame fra = new JFrame();
        fra.setPreferredSize(new Dimension(320, 240));
        fra.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        CameraStill oView = new CameraStill();
        oView.setAspect(true);
        try {
            oView.setImage( ImageLoader.GetImage("http://images.example/camserv/alarm/report1/2008/12/11/20081211171852-9.jpg") );
        } catch (Exception e) {
            System.err.println("Couldn't load test image.");
        }
        fra.getContentPane().add(oView);
        fra.pack();
        fra.setVisible(true);
    }
}
