/*
 * Opens an undecorated, non-resizable frame sized to the default screen and places it on the
 * monitor tile that holds the given parent coordinates. The frame is packed, positioned and made
 * visible within the constructor.
 */
package net.dalnono.dview.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JFrame;

public class FullscreenFrame extends JFrame {

    public FullscreenFrame() {
        this(0,0);
    }

    public FullscreenFrame(int bParentX, int bParentY) {
        super();
        this.setUndecorated(true);
        this.setResizable(false);
        this.pack();

        GraphicsDevice oDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        Rectangle oRect = oDevice.getDefaultConfiguration().getBounds();

        // calculate which screen we are on (if multiple monitors)
        int bFullX = 0;
        int bMultiplierX = 0;
        // Each screen width subtracted means one more screen to the right. A parent within 10
        // pixels of the right edge counts as the next screen. For example, with width 1920 and
        // parentX 2000, the multiplier becomes 1 and the frame starts at x 1920.
        while (bParentX >= oRect.width - 10) {
            bMultiplierX++;
            bParentX -= oRect.width;
        }
        bFullX = oRect.width * bMultiplierX;
        
        int bFullY = 0;
        int bMultiplierY = 0;
        while (bParentY >= oRect.height - 10) {
            bMultiplierY++;
            bParentY -= oRect.height;
        }
        bFullY = oRect.height * bMultiplierY;

        this.setBounds(bFullX,bFullY,oRect.width,oRect.height);
        this.setPreferredSize(new Dimension(oRect.width,oRect.height));
        // The maximized bounds use twice the screen width but keep the origin and height of the
        // default screen.
        oRect.width *= 2;
        this.setMaximizedBounds(oRect);
        
        this.getContentPane().setBackground(new Color(0x909090));
        this.setVisible(true);
    }

}
