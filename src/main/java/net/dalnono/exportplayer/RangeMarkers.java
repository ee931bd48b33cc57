/*
 * Holds start, end and zoom values for one playlist file, each set to -1 until assigned.
 */
package net.dalnono.exportplayer;

import java.awt.Rectangle;

class RangeMarkers {
    private int start = -1;
    private int end = -1;
    private Rectangle zoom = new Rectangle();

    public RangeMarkers() {
        zoom.x = -1;
        zoom.y = -1;
        zoom.width = -1;
        zoom.height = -1;
    }
    public void setStart(int start) {
        this.start = start;
    }
    public int getStart() {
        return this.start;
    }
    public void setEnd(int end) {
        this.end = end;
    }
    public int getEnd() {
        return this.end;
    }

    /**
     * Copies the fields into its own rectangle, so later changes to the argument do not affect the
     * stored zoom.
     */
    public void setZoom(Rectangle zoom) {
        this.zoom.x = zoom.x;
        this.zoom.y = zoom.y;
        this.zoom.width = zoom.width;
        this.zoom.height = zoom.height;
    }

    public Rectangle getZoom() {
        return this.zoom;
    }


}
