package net.dalnono.dview.util;

import java.awt.Dimension;

import net.dalnono.dview.config.Store;

/**
 * The width and height will be changed depending on the currently set screen
 * resolution
 *
 */
public class RelativeDimension extends Dimension {
    private Store oStore = Store.getInstance();

    /**
     * Gets the actual width/height depending on the screen resolution
     * (relative to an 800x600 layout)
     */
    public RelativeDimension(int width, int height) {
        super(width,height);
        // bWinWidth and bWinHeight must be Integers in Store, or unboxing fails.
        int bWinWidth = (Integer)oStore.get("bWinWidth");
        int bWinHeight = (Integer)oStore.get("bWinHeight");

        // Integer math: width 150 at 1024 wide gives 150*1024/800 = 192.
        this.width = Math.round(width * bWinWidth / 800);
        this.height = Math.round(height * bWinHeight / 600);
    }
}
