/*
 * Holds one camera's LprRoi settings as plain fields: three flags, four integer thresholds, and a
 * box whose corners are kept on a fixed 0 to MAX scale instead of pixels. load reads values from a
 * string-keyed map and freeze writes the same keys back, so the output of freeze can be fed to
 * load or the map constructor. The single-argument corner setters clamp each value and push the
 * end corner so the box stays at least MINBOX across. The overloads taking a pixel width or height
 * convert between pixels and the fixed scale.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class LprRoi implements Cloneable {
    /**
     * Starts at -1 and keeps that value until load or setCamera replaces it; freeze writes it out
     * unchanged.
     */
    private int bCamera = -1;

    private boolean fEnable = false;
    private boolean fDebug  = false;

    /**
     * These four integers have no range checks and pass through load and freeze unchanged.
     */
    private int bContinuity    = 0;
    private int bDetectionTimeout        = 0;
    private int bDetectionStateThreshold = 0;
    private int bWaitingStateThreshold   = 0;

    /**
     * Corners on the 0 to MAX scale; the ordering Sx < Ex and Sy < Ey is enforced only by the
     * single-argument setters, never by load.
     */
    private int bSx = 0;
    private int bEx = 0;
    private int bSy = 0;
    private int bEy = 0;

    private boolean fRequireValid = false;

    // upper bound of the ROI coordinate scale and minimum size for ROI box
    private static final int MAX = 999;
    /**
     * With MAX 999 a start corner is capped at 989, so start plus MINBOX never exceeds MAX.
     */
    private static final int MINBOX = 10;

    public LprRoi() {
        ;
    }
    public LprRoi(Map<String,Object> rgs) {
        this();
        this.load(rgs);
    }

    /**
     * Every field is a primitive, so the shallow copy from Object.clone shares no state with the
     * source.
     */
    protected LprRoi clone() throws CloneNotSupportedException {
        return (LprRoi) super.clone();
    }

    /**
     * Only known keys are applied; unknown keys are ignored and absent keys keep the current
     * value. A wrongly typed value, a null unboxed into a primitive, or a null map throws, and
     * that is wrapped in DataCorruptionError; fields set before the failure keep their new values.
     */
    public void load(Map<String,Object> rgs) {
        try {
            Iterator<String> iter = rgs.keySet().iterator();

            while(iter.hasNext()) {
                String sKey = iter.next();

                if( sKey.equals("bCamera") ) {
                    this.bCamera = (Integer) rgs.get(sKey);
                }
                else if( sKey.equals("fEnable") ) {
                    this.fEnable = (Boolean) rgs.get(sKey);
                }
                else if( sKey.equals("fDebug") ) {
                    this.fDebug = (Boolean) rgs.get(sKey);
                }
                else if( sKey.equals("bContinuity") ) {
                    this.bContinuity = (Integer) rgs.get(sKey);
                }
                else if( sKey.equals("bDetectionTimeout") ) {
                    this.bDetectionTimeout = (Integer) rgs.get(sKey);
                }
                else if( sKey.equals("bDetectionStateThreshold") ) {
                    this.bDetectionStateThreshold = (Integer) rgs.get(sKey);
                }
                else if( sKey.equals("bWaitingStateThreshold") ) {
                    this.bWaitingStateThreshold = (Integer) rgs.get(sKey);
                }
                else if( sKey.equals("bRoiSx") ) {
                    // Map keys carry a Roi infix while the fields do not; freeze uses the same
                    // keys. These assignments bypass the clamping done by the setters.
                    this.bSx = (Integer) rgs.get(sKey);
                } else if( sKey.equals("bRoiEx") ) {
                    this.bEx = (Integer) rgs.get(sKey);
                } else if( sKey.equals("bRoiSy") ) {
                    this.bSy = (Integer) rgs.get(sKey);
                } else if( sKey.equals("bRoiEy") ) {
                    this.bEy = (Integer) rgs.get(sKey);
                }
                else if( sKey.equals("fRequireValid") ) {
                    this.fRequireValid = (Boolean) rgs.get(sKey);
                }
            }
        }
        catch(Exception e) {
            throw new DataCorruptionError("Lpr Roi",e);
        }
    }
    /**
     * Boxes every field under the key load reads, giving a fresh map on each call.
     */
    public Map<String,Object> freeze() {
        Map<String,Object> rgs = new HashMap<String,Object>();

        rgs.put("bCamera",         this.bCamera);
        rgs.put("fEnable",         this.fEnable);
        rgs.put("fDebug",          this.fDebug);
        rgs.put("bContinuity",     this.bContinuity);
        rgs.put("bDetectionTimeout", this.bDetectionTimeout);
        rgs.put("bDetectionStateThreshold", this.bDetectionStateThreshold);
        rgs.put("bWaitingStateThreshold", this.bWaitingStateThreshold);

        rgs.put("bRoiSx", this.bSx);
        rgs.put("bRoiEx", this.bEx);
        rgs.put("bRoiSy", this.bSy);
        rgs.put("bRoiEy", this.bEy);
        rgs.put("fRequireValid", this.fRequireValid );

        return rgs;
    }

    public int getCamera () { return this.bCamera; }
    public void setCamera (int bCamera     ) { this.bCamera = bCamera; }

    public boolean isEnabled () { return this.fEnable; }
    public void toggleEnable(boolean fEnable) { this.fEnable = fEnable; }

    public boolean isDebug () { return this.fDebug; }
    public void toggleDebug(boolean fDebug) { this.fDebug = fDebug; }

    public int getContinuity () { return this.bContinuity; }
    public void setContinuity (int bContinuity ) { this.bContinuity = bContinuity; }
    public int getDetectionTimeout () { return this.bDetectionTimeout; }
    public void setDetectionTimeout (int bDetectionTimeout ) { this.bDetectionTimeout = bDetectionTimeout; }
    public int getDetectionStateThreshold () { return this.bDetectionStateThreshold; }
    public void setDetectionStateThreshold (int bDetectionStateThreshold ) { this.bDetectionStateThreshold = bDetectionStateThreshold; }
    public int getWaitingStateThreshold () { return this.bWaitingStateThreshold; }
    public void setWaitingStateThreshold (int bWaitingStateThreshold ) { this.bWaitingStateThreshold = bWaitingStateThreshold; }

    /**
     * Only the upper side is clamped: sx 995 becomes 989, and if bEx was 500 then 989+10 >= 500
     * moves bEx to 999.
     */
    public void setSx(int sx) {
        this.bSx = sx < MAX-MINBOX ? sx : MAX-MINBOX;
        if ( this.bSx + MINBOX >= this.bEx )
            this.bEx = this.bSx + MINBOX;
    }

    /**
     * Scales a pixel to the fixed scale as sx*999.5/width truncated: width 320 and sx 160 give
     * 159920/320 = 499.75, stored as 499.
     */
    public void setSx(int sx, int width) {
        setSx((int)((sx*(MAX+0.5))/width));
    }

    public int getSx ( ) {
        return this.bSx;
    }

    /**
     * Inverse scaling bSx*(width+0.5)/999 truncated: bSx 499 at width 320 gives 159929.5/999 =
     * 160.09, so 160 pixels.
     */
    public int getSx (int width) {
        return (int)(this.bSx*(width+0.5)/MAX);
    }

    /**
     * Same clamping and end-corner push as setSx, applied vertically.
     */
    public void setSy(int sy) {
        this.bSy = sy < MAX-MINBOX ? sy : MAX-MINBOX;
        if ( this.bSy + MINBOX >= this.bEy )
            this.bEy = this.bSy + MINBOX;
    }

    /**
     * Same scaling as setSx(int,int), using the height.
     */
    public void setSy(int sy, int height) {
        setSy((int)((sy*(MAX+0.5))/height));
    }

    public int getSy() {
        return this.bSy;
    }

    public int getSy(int height) {
        return (int)(this.bSy*(height+0.5)/MAX);
    }

    /**
     * The start is never moved here, so order matters when relocating a box: with bSx 500,
     * setEx(200) then setSx(100) yields 100..510, whereas setSx(100) then setEx(200) yields
     * 100..200.
     */
    public void setEx(int ex) {
        this.bEx = ex < MAX ? ex : MAX;
        if ( this.bEx <= this.bSx + MINBOX )
            this.bEx = this.bSx + MINBOX;
    }

    /**
     * Same scaling as setSx(int,int), then the end-corner clamping above.
     */
    public void setEx(int ex, int width) {
        setEx((int) ((ex*(MAX+0.5))/width));
    }

    public int getEx() {
        return this.bEx;
    }

    public int getEx(int width) {
        return (int)(this.bEx*(width+0.5)/MAX);
    }

    /**
     * Same rule as setEx, applied vertically against bSy.
     */
    public void setEy(int ey) {
        this.bEy = ey < MAX ? ey : MAX;
        if ( this.bEy <= this.bSy + MINBOX )
            this.bEy = this.bSy + MINBOX;
    }

    public void setEy(int ey, int height) {
        setEy((int)((ey*(MAX+0.5))/height));
    }

    public int getEy() {
        return this.bEy;
    }

    public int getEy(int height) {
        return (int)(this.bEy*(height+0.5)/MAX);
    }

    /**
     * Subtracts the two pixel-converted corners, so each corner's truncation counts: bSx 0 and bEx
     * 999 at width 320 give 320.5 truncated to 320.
     */
    public int getWidth(int width) {
        return getEx(width) - getSx(width);
    }

    public int getHeight(int height) {
        return getEy(height) - getSy(height);
    }

    public boolean isRequireValid(){
        return fRequireValid;
    }

    public void toggleRequireValid(boolean fRequireValid){
        this.fRequireValid = fRequireValid;
    }
}
