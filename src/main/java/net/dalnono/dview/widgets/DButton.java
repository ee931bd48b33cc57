/*
 * A JButton whose look-and-feel chrome is replaced by a round image chosen from the button model's
 * state, with the label drawn centred over it. The constructor loads four state images and turns
 * off standard content, border and focus painting. Each repaint picks one image, stretches it over
 * the whole button and then lets JButton draw the text on top.
 */
package net.dalnono.dview.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import net.dalnono.dview.util.ImageLoader;

/**
 * D-Media User settings button
 *
 */
public class DButton extends JButton
{
    /**
     * Holds one image per visual state. Any image not yet loaded when a load fails stays null.
     */
    private BufferedImage imgNormal;
    private BufferedImage imgPrelight;
    private BufferedImage imgActive;
    private BufferedImage imgInsensitive;

    /**
     * Creates a new button with text underneath
     *
     * @param sLabel the text to display underneath this button
     */
    public DButton(String sLabel)
    {
        super(sLabel);

        // The styling calls run only after all four loads succeed. If an IOException comes from
        // any load, they are skipped and the look-and-feel keeps painting its own background,
        // border and focus.
        try
        {
            imgNormal = (BufferedImage)ImageLoader.GetImage("images/button-round-normal.gif");
            imgPrelight = (BufferedImage)ImageLoader.GetImage("images/button-round-prelight.gif");
            imgActive = (BufferedImage)ImageLoader.GetImage("images/button-round-active.gif");
            imgInsensitive = (BufferedImage)ImageLoader.GetImage("images/button-round-insensitive.gif");

            setContentAreaFilled(false);
            setBorderPainted(false);
            setFocusPainted(false);
            setForeground(Color.white);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.CENTER);
            // Insets are top, left, bottom and right, in pixels.
            setMargin(new Insets(2, 4, 2, 4));
        }
        catch (IOException e)
        {
            Logger.getLogger(getClass().getName()).severe("Error loading images for DButton, falling back to standard button");
        }
    }

    /**
     * Paints this component
     *
     * @param g the graphics to use to paint this component
     */
    @Override
    public void paintComponent(Graphics g)
    {
        // The rendering hints go on a copy, so they do not carry into the Graphics that
        // super.paintComponent later uses.
        Graphics2D gfx = (Graphics2D)g.create();
        gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        gfx.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        BufferedImage img;
        // Precedence runs pressed or selected, then disabled, then rollover, then normal. For
        // example, a disabled but selected button still shows the active image.
        if (getModel().isArmed() || getModel().isSelected())
            img = imgActive;
        else
        {
            if (!getModel().isEnabled())
                img = imgInsensitive;
            else
            {
                if (getModel().isRollover())
                    img = imgPrelight;
                else
                    img = imgNormal;
            }
        }

        // Images may be missing if loading failed; then only the standard button is painted
        if (img != null)
        {
            // The texture is anchored at the origin and sized to the component, so one copy of the
            // image is scaled to fill the button rather than tiled at its own size.
            gfx.setPaint(new TexturePaint(img, new Rectangle2D.Float(0, 0, getWidth(), getHeight())));
            gfx.fillRect(0, 0, getWidth(), getHeight());
        }
        gfx.dispose();
        // Runs after the image so the text lands on top. With content-area fill turned off,
        // JButton adds no background over the image.
        super.paintComponent(g);
    }
}
// vim:ts=4:sw=4:et:tw=120
