/*
 * Builds ARGB images with Java2D for panels and backgrounds: solid fills, a rounded-corner mask
 * and transparent padding combine into a raised rounded panel. Two background builders paint an
 * opaque rectangle, then draw a text line and a logo onto it. Every method returns a new image,
 * leaves its input untouched, and creates and disposes its own Graphics2D. Logo images are read
 * through ImageLoader, and a load failure is logged rather than thrown.
 */
package net.dalnono.dview.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Logger;

public class Drawing {

	/**
	 * The cornerRadius is used as both arc width and arc height, so each corner curves with a
	 * radius of half that value; the output is always ARGB and the same size as the input.
	 */
	public static BufferedImage makeRoundedCorner(BufferedImage image, int cornerRadius) {
		int w = image.getWidth();
		int h = image.getHeight();
		BufferedImage output = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = output.createGraphics();

		// Hard clipping would alias, so fake soft-clipping by first drawing the desired clip shape
		// in fully opaque white with antialiasing enabled...
		g2.setComposite(AlphaComposite.Src);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.WHITE);
		g2.fill(new RoundRectangle2D.Float(0, 0, w, h, cornerRadius, cornerRadius));

		// ... then compositing the image on top,
		// using the white shape from above as alpha source
		g2.setComposite(AlphaComposite.SrcAtop);
		g2.drawImage(image, 0, 0, null);

		g2.dispose();

		return output;		
	}
	
	/**
	 * With a null colour every pixel of the new ARGB image stays fully transparent, which
	 * addTransparantBorder depends on.
	 */
	public static BufferedImage makeImage(int w, int h, Color oColor) {		
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		if (oColor != null) {
			Graphics2D g2 = image.createGraphics();
			g2.setColor(oColor);
			g2.fillRect(0, 0, w, h);
		    g2.dispose();
		}
		return image;
	}
	
	/**
	 * Example: a 100x50 image with bBorder 5 gives a 110x60 output with the image drawn at (5,5);
	 * with a null colour the frame stays transparent.
	 */
	public static BufferedImage makeBorder(BufferedImage image, int bBorder, Color oColor) {
		int w = image.getWidth() + (bBorder*2);
		int h = image.getHeight() + (bBorder*2);
		BufferedImage output = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = output.createGraphics();
		if (oColor != null) {
			g2.setColor(oColor);
			g2.fillRect(0, 0, w, h);
		}		
		g2.drawImage(image, bBorder, bBorder, null);
		g2.dispose();
		return output;
		
	}
	
	/**
	 * Color(int) reads only the low 24 bits and yields an opaque colour, so any alpha byte in
	 * bColor is ignored.
	 */
	public static BufferedImage makeBrushedRectangle(int w, int h, int bColor) {
		return makeImage(w, h, new Color(bColor));
		
	}
	
	public static BufferedImage makeBrushedRectangleRoundedRaised(int w, int h, int bColor) {
		// Background
		int bBorder = 5;
		// For 200x100 the inner panel is 190x90, rounded, then padded back to 200x100 with a
		// transparent 5-pixel frame; a width or height of 10 or less gives an inner size of zero
		// or below, and the BufferedImage constructor throws.
		int w2 = w - (bBorder * 2);
		int h2 = h - (bBorder * 2);
		BufferedImage img = Drawing.makeImage(w2, h2, new Color(bColor));
		img = Drawing.makeRoundedCorner(img, 20);
		img = Drawing.makeBorder(img, bBorder, null);
		return img;
	}
	
	/**
	 * Each side grows by its own amount: a 50x50 image with top 2, bottom 3, left 4 and right 5
	 * becomes 59x55, with the image drawn at (4,2).
	 */
	public static BufferedImage addTransparantBorder(BufferedImage img, int top, int bottom, int left, int right) {
		int w = img.getWidth() + left + right;
		int h = img.getHeight() + top + bottom;		
		BufferedImage output = makeImage(w, h, null);
		Graphics2D g2 = output.createGraphics();		
		g2.drawImage(img, left, top, null);
		g2.dispose();
		return output;
	}
	
	public static BufferedImage makeLoginBackground(int width, int height) {
		Dimension oSize = new RelativeDimension(width, height);
		
		BufferedImage img = Drawing.makeBrushedRectangle(oSize.width, oSize.height, 0xFF707070);
		int w = img.getWidth();
		int h = img.getHeight();
		
		Graphics2D gfx = img.createGraphics();		
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		gfx.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		
		// Draw message text
		RelativePoint oPoint = new RelativePoint(20, 0);
		String sMsg = "Improving Business Management";
		int bSize = oPoint.x;
		gfx.setFont(new Font("Impact", Font.BOLD, 14));
		FontMetrics fm = gfx.getFontMetrics();
		Rectangle2D oRect = fm.getStringBounds(sMsg, gfx);
		// Right-aligns the text with a margin of oPoint.x; because drawString takes the baseline,
		// y puts the baseline one text height above the bottom edge, shifted by oPoint.y.
		int x = w - (int)oRect.getWidth() - oPoint.x;
		int y = h - (int)oRect.getHeight() + oPoint.y;
		gfx.drawString(sMsg, x, y);	

		// Draw logo
		try {
			BufferedImage imgLogo = (BufferedImage)ImageLoader.GetImage("images/Dalnono_Transparent.png");							
			oSize = new RelativeDimension(118, 60);
			oPoint = new RelativePoint(30, 30);
			int bLogoW = oSize.width, bLogoH = oSize.height;
			int bLogoX = oPoint.x, bLogoY = oPoint.y;
			int bGlowW = bLogoW * 2, bGlowH = bLogoH * 2;
			// Anchoring the texture rectangle to the logo's own bounds makes one tile exactly
			// cover the filled rectangle, so the logo is drawn once, scaled to bLogoW by bLogoH.
			gfx.setPaint(new TexturePaint(imgLogo, new Rectangle2D.Float(bLogoX, bLogoY, bLogoW, bLogoH)));
			gfx.fillRect(bLogoX, bLogoY, bLogoW, bLogoH);			
		}
		catch (IOException e)
		{
			// Only logged, so the caller still gets the background with its text even when the
			// logo cannot be read.
			Logger.getLogger(Drawing.class.getName()).severe("Error loading logo");
		}				
		gfx.dispose();
		return img;
	}
	
	public static BufferedImage makeLiveBackground(int width, int height) {
		boolean fDealer = false;
        
		Dimension oSize = new RelativeDimension(width, height);
		BufferedImage img = Drawing.makeBrushedRectangle(oSize.width, oSize.height, 0xFF707070);
		
		int w = img.getWidth();
		int h = img.getHeight();
		Graphics2D gfx = img.createGraphics();		
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		gfx.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		
		// fDealer selects between drawing this text line and drawing the powered-by tag below, and
		// it also picks which logo file is loaded afterwards.
		if (!fDealer) {
		// Draw message text
		String sMsg = "Improving Business Management";
		RelativePoint oPoint = new RelativePoint(11, 0);
		int bSize = oPoint.x;
		gfx.setFont(new Font("Impact", Font.PLAIN, bSize));
		FontMetrics fm = gfx.getFontMetrics();
		Rectangle2D oRect = fm.getStringBounds(sMsg, gfx);
		oPoint = new RelativePoint(50, 65);
		int x = oPoint.x;
		int y = oPoint.y;
		
		gfx.setColor(Color.BLACK);
		gfx.drawString(sMsg, x, y);
		}
				
		if (fDealer) {
		try {
			oSize = new RelativeDimension(150, 30);
			RelativePoint oPoint = new RelativePoint(150, 35);
			int bLogoW = oSize.width, bLogoH = oSize.height;
			int bLogoX = oPoint.x, bLogoY = oPoint.y;		
			BufferedImage imgLogoTag = (BufferedImage)ImageLoader.GetImage("images/Dalnono_PoweredBy.png");
			// drawImage with a width and height scales the tag into that box, unlike the logo
			// below, which is placed through a texture.
			gfx.drawImage(imgLogoTag, bLogoX, bLogoY, bLogoW, bLogoH, null);
		}
		catch (IOException e) {
			Logger.getLogger(Drawing.class.getName()).severe("Error loading powered by logo");
		}
		}
		
		// Draw logo
		try {
			String sImage = "images/Dalnono_Transparent.png";
			if (fDealer) sImage = "images/Dealer_Logo.png";
			BufferedImage imgLogo = (BufferedImage)ImageLoader.GetImage(sImage);							
			oSize = new RelativeDimension(100, 51);
			RelativePoint oPoint = new RelativePoint(75, 3);
			int bLogoW = oSize.width, bLogoH = oSize.height;
			int bLogoX = oPoint.x, bLogoY = oPoint.y;
			int bGlowW = bLogoW * 2, bGlowH = bLogoH * 2;
			// Uses the same texture anchoring as makeLoginBackground, placing one scaled copy of
			// the chosen logo.
			gfx.setPaint(new TexturePaint(imgLogo, new Rectangle2D.Float(bLogoX, bLogoY, bLogoW, bLogoH)));
			gfx.fillRect(bLogoX, bLogoY, bLogoW, bLogoH);			
		}
		catch (IOException e) {
			Logger.getLogger(Drawing.class.getName()).severe("Error loading logo");
		}		
					
		gfx.dispose();
		
		return img;
	}
}
