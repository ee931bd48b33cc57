package net.dalnono.dview.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.dalnono.dview.util.ImageLoader;

/**
 * A JPanel that can handle background images
 *
 */
public class DImagePanel extends JPanel
{
    private Logger oLogger = Logger.getLogger(getClass().getName());

    private BufferedImage img;
    private BufferedImage img2;
    private ActionListener[] rgl;

    private static final ActionListener[] EMPTY_LIST = new ActionListener[0];

    /**
     * Creates a new DImagePanel
     */
    public DImagePanel()
    {
        // Gray with alpha 252 of 255, so the background is nearly opaque.
        setBackground(new Color(128, 128, 128, 252));
        // Starting empty means an unblock with no earlier block adds no listeners.
        rgl = EMPTY_LIST;
    }

    /**
     * Creates a new DImagePanel with the specified image
     * @param sImgPath the path of the image to use
     */
    public DImagePanel(String sImgPath)
    {
        // this() runs first, so the background and the empty listener list are set even if the
        // image fails to load.
        this();
        try
        {
            // A null path leaves the image unset, and the panel then paints like a plain JPanel.
            if (sImgPath != null)
                img = (BufferedImage)ImageLoader.GetImage(sImgPath);
        }
        catch (IOException e)
        {
            oLogger.severe("Error loading background image");
        }
    }

    /**
     * Creates a new DImagePanel with two images
     *
     * @param sImgPath the path of the primary image to use on this panel
     * @param sImgPath2 the path of the secondary image (overlay) to use on this panel
     */
    public DImagePanel(String sImgPath, String sImgPath2)
    {
        // A failure on the first image is already logged and does not stop the overlay from
        // loading.
        this(sImgPath);
        try
        {
            if (sImgPath2 != null)
                img2 = (BufferedImage)ImageLoader.GetImage(sImgPath2);
        }
        catch (IOException e)
        {
            oLogger.severe("Error loading background image");
        }
    }

    /**
     * Creates a new DImagePanel with the specified image
     *
     * @param img the BufferedImage to use on this panel
     */
    public DImagePanel(BufferedImage img)
    {
        this();
        setImage(img);
    }

    /**
     * Creates a new DImagePanel with two images (main image and overlay)
     *
     * @param img the primary image to use on this panel
     * @param img2 the secondary image (overlay) to use on this panel
     */
    public DImagePanel(BufferedImage img, BufferedImage img2)
    {
        this();
        setImage(img);
        setImage2(img2);
    }

    /**
     * Sets the primary image for this panel
     * @param img the primary image to use
     */
    public void setImage(BufferedImage img)
    {
        this.img = img;
        repaint();
    }

    /**
     * Sets the secondary (overlay) image for this panel
     * @param img2 the secondary image to use
     */
    public void setImage2(BufferedImage img2)
    {
        this.img2 = img2;
        repaint();
    }

    /**
     * Paints this component
     *
     * @param g the graphics to use for painting this component
     */
    @Override
    public void paintComponent(Graphics g)
    {
        // With neither image set, the panel paints with its own opacity and background.
        if ((img == null) && (img2 == null))
            super.paintComponent(g);
        else
        {
            // Once an image has been painted, opacity stays off even if both images are later
            // cleared. super then skips the background fill.
            setOpaque(false);
            super.paintComponent(g);
            // The primary image is stretched to the panel size, then the overlay is drawn over it
            // at the same size.
            if (img != null)
                g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
            if (img2 != null)
                g.drawImage(img2, 0, 0, getWidth(), getHeight(), this);
        }
    }

    /**
     * Hack to pause some updates on a given component
     *
     * @param o the object to toggle updates on
     * @param fBlock true to block updates, false to enable updates
     */
    protected void toggleUpdates(Object o, boolean fBlock)
    {
        // Only a JComboBox is affected. Any other object is ignored.
        if (o instanceof JComboBox)
        {
            if (fBlock)
            {
                // Only one saved set is kept, so each block must be followed by an unblock on the
                // same combo before the next block. Otherwise the earlier set is overwritten.
                rgl = ((JComboBox)o).getActionListeners();
                for (ActionListener l : rgl)
                    ((JComboBox)o).removeActionListener(l);
            }
            else
            {
                for (ActionListener l : rgl)
                    ((JComboBox)o).addActionListener(l);
                // Cleared so that a second unblock does not add the same listeners again.
                rgl = EMPTY_LIST;
            }
        }
    }
}
// vim:ts=4:sw=4:et:tw=120
