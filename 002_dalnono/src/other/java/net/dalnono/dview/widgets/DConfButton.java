/*
 * A fixed 52x52 Swing button that draws one of four images picked from its model's state, each
 * loaded by a file name built around the string given to the constructor. If any load throws
 * IOException, the failure is logged and that string is shown as the button's plain text instead.
 * On each paint, the chosen image fills the whole button on a copy of the Graphics, and then
 * JButton draws its text over it.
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

import net.dalnono.dview.util.ImageLoader;

public class DConfButton extends JButton {
	private BufferedImage imgNormal, imgPrelight, imgActive, imgInsensitive;
	
	public DConfButton(String sConf) {
		super();
		
		setMinimumSize(new Dimension(52, 52));
		setPreferredSize(new Dimension(52, 52));
		
		// Loads run in order, and an IOException on any one skips the rest and all the styling
		// calls below, so earlier fields may hold images while later ones stay null.
		try {
			// Try to load images
			imgNormal = (BufferedImage) ImageLoader.GetImage("images/Nconf" + sConf + ".png");
			imgPrelight = (BufferedImage) ImageLoader.GetImage("images/Hconf" + sConf + ".png");
			imgActive = (BufferedImage) ImageLoader.GetImage("images/Dconf" + sConf + ".png");
			imgInsensitive = (BufferedImage) ImageLoader.GetImage("images/Nconf" + sConf + ".png");
			
			// Now we can set up how our button will handle its images
			setContentAreaFilled(false);
			setBorderPainted(false);
			setFocusPainted(false);
			setForeground(Color.white);
			setHorizontalTextPosition(JButton.CENTER);
			setVerticalTextPosition(JButton.CENTER);
			setMargin(new Insets(2,2,2,2));
		} catch (IOException e) {
			// Could not load images, just use standard buttons
			Logger.getLogger(getClass().getName()).severe("Error loading images for DConfButton, defaulting to standard buttons");
			setText(sConf);
		}

				
		
		
	}
	
	public void paintComponent(Graphics g) {
		Graphics2D gfx = (Graphics2D) g.create();
		
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		gfx.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		
		BufferedImage img;
		// Selected or armed wins over disabled, and disabled wins over rollover; e.g. a button
		// that is disabled but selected still shows imgActive.
		if (getModel().isSelected() || getModel().isArmed()) {
			img = imgActive;
		} else {
			if (!getModel().isEnabled()) {
				img = imgInsensitive;
			} else {
				if (getModel().isRollover()) {
					img = imgPrelight;
				} else {
					img = imgNormal;
				}
			}
		}
		
		// images may be missing when falling back to a standard button
		if (img != null) {
			// The anchor rectangle of the texture spans the whole component, so one copy of the
			// image is stretched to the button's current size rather than tiled.
			gfx.setPaint(new TexturePaint(img, new Rectangle2D.Float(0, 0, getWidth(), getHeight())));
			gfx.fillRect(0, 0, getWidth(), getHeight());
		}
		gfx.dispose();
		
		// Runs after the fill and on the original Graphics, so the text lands on top of the image;
		// the copy was already disposed, so its rendering hints do not carry over.
		super.paintComponent(g);
	}
	
}
