package net.dalnono.dview.util;

import java.awt.Point;

import net.dalnono.dview.config.Store;

/**
 * The x and y will be changed depending on the currently set screen resolution
 *
 */
public class RelativePoint extends Point {
    private Store oStore = Store.getInstance();

    /**
     * Gets the actual x/y depending on the screen resolution
     * (relative to an 800x600 layout)
     */
    public RelativePoint(int x, int y) {
        super(x,y);
        // bWinWidth and bWinHeight must be Integers in Store, or unboxing fails.
        int bWinWidth = (Integer)oStore.get("bWinWidth");
        int bWinHeight = (Integer)oStore.get("bWinHeight");

        // Integer math: x 100 at 1024 wide gives 100*1024/800 = 128.
        this.x = Math.round(x * bWinWidth / 800);
        this.y = Math.round(y * bWinHeight / 600);
    }
}
