/*
 * A fixed-size square button for one configuration, showing only an image chosen by the
 * configuration name and the button model's state. If the images cannot be loaded, it falls back
 * to a standard button labelled with the name. Painting works as in DButton: one state image is
 * stretched over the button, then JButton paints its content.
 */
package net.dalnono.dview.widgets;

import java.awt.Color;
import java.awt.Dimension;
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
 * D-Media Configuration button
 *
 */
public class DConfButton extends JButton
{
    private BufferedImage imgNormal;
    private BufferedImage imgPrelight;
    private BufferedImage imgActive;
    private BufferedImage imgInsensitive;

    /**
     * Creates a button for configuration
     *
     * @param sConf the name of the configuration this button will present
     */
    public DConfButton(String sConf)
    {
        // Both the minimum and preferred sizes are pinned to 52 by 52 pixels to match the square
        // images.
        setMinimumSize(new Dimension(52, 52));
        setPreferredSize(new Dimension(52, 52));

        try
        {
            // The file name is a state letter, then "conf", then the name. For sConf "Audio" the
            // three files are images/NconfAudio.gif, images/HconfAudio.gif and
            // images/DconfAudio.gif.
            imgNormal = (BufferedImage)ImageLoader.GetImage("images/N" + "conf" + sConf + ".gif");
            imgPrelight = (BufferedImage)ImageLoader.GetImage("images/H" + "conf" + sConf + ".gif");
            imgActive = (BufferedImage)ImageLoader.GetImage("images/D" + "conf" + sConf + ".gif");
            // The normal image is reused for the disabled state, so a disabled button looks the
            // same as an idle one.
            imgInsensitive = (BufferedImage)ImageLoader.GetImage("images/N" + "conf" + sConf + ".gif");

            setContentAreaFilled(false);
            setBorderPainted(false);
            setFocusPainted(false);
            setForeground(Color.white);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.CENTER);
            setMargin(new Insets(2, 2, 2, 2));
        }
        catch (IOException e)
        {
            Logger.getLogger(getClass().getName()).severe("Error loading images for DConfButton, defaulting to standard buttons");
            // Text is set only on this failure path. When the images load, the button shows no
            // text at all.
            setText(sConf);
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
        Graphics2D gfx = (Graphics2D)g.create();
        gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        gfx.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        BufferedImage img;
        // Selected or armed takes precedence, then disabled, then rollover, then normal.
        if (getModel().isSelected() || getModel().isArmed())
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
            // The image is scaled once to the full button size, here 52 by 52 unless the layout
            // resizes it, rather than tiled.
            gfx.setPaint(new TexturePaint(img, new Rectangle2D.Float(0, 0, getWidth(), getHeight())));
            gfx.fillRect(0, 0, getWidth(), getHeight());
        }
        gfx.dispose();
        // Called after the image so any text or icon sits on top. Once the images have loaded,
        // fill and border are off, so nothing covers the image.
        super.paintComponent(g);
    }
}
// vim:ts=4:sw=4:et:tw=120
