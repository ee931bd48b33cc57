/*
 * Holds one region-of-interest configuration: detection and validation settings plus a box given
 * as start and end coordinates on a 0–999 scale across the camera image. load() reads the fields
 * from a string-keyed map and freeze() writes them back under the same keys, so freezing and then
 * loading gives the same values. The coordinate setters clamp each value and push the end
 * coordinate to at least MINBOX beyond the start. The pixel overloads convert between image pixels
 * and the 0–999 scale.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * Region of Interest POJO.
 */
public class LprRoi implements Cloneable
{
    private int bCamera;
    private boolean fEnable;
    private boolean fDebug;
    private int bContinuity;
    private int bDetectionTimeout; 
    private int bDetectionStateThreshold;
    private int bWaitingStateThreshold;
    private int bSx; 
    private int bEx; 
    private int bSy; 
    private int bEy;
    private boolean fRequireValid;
    private String sMinPlateSize;
    private int bDeviceID;
    private boolean fRequireValidDb;
    private boolean fHitEverything;
    private String sDirection; 
    private String sDirThresh;

    // These are default 0-999 across the entire camera image, but UI
    // can set coordinates to match screen, but it assumes it ratios
    // right.
    private static final int MAX = 999;
    /**
     * The smallest allowed gap between a start and an end coordinate, measured on the 0–999 scale.
     */
    private static final int MINBOX = 10; // a 1% block

    public LprRoi()
    {
        // -1 rather than 0 is the camera value kept when a loaded map has no "bCamera" key.
        bCamera = -1;
        fEnable = false;
        fDebug = false;
        bContinuity = 0;
        bDetectionTimeout = 0;
        bDetectionStateThreshold = 0;
        bWaitingStateThreshold = 0;
        bSx = 0;
        bEx = 0;
        bSy = 0;
        bEy = 0;
        fRequireValid = false;
        sMinPlateSize = "0,0";
        bDeviceID = 0;
        fRequireValidDb = false;
        fHitEverything = false;
        sDirection = "";
        sDirThresh = "";
    }

    public LprRoi(Map<String, Object> rgs)
    {
        this();
        // Starts from the no-argument defaults, so any key missing from the map keeps its default
        // value.
        load(rgs);
    }

    protected LprRoi clone() throws CloneNotSupportedException
    {
        // A shallow copy is enough because every field is a primitive or an immutable String.
        LprRoi clone = (LprRoi)super.clone();
        return clone;
    }

    public void load(Map<String, Object> rgs)
    {
        try {
        Iterator<String> iter = rgs.keySet().iterator();
        while (iter.hasNext())
        {
            // Keys that are not recognised are skipped. The box keys arrive as "bRoiSx", "bRoiEx",
            // "bRoiSy" and "bRoiEy" but are stored in bSx, bEx, bSy and bEy.
            String sKey = iter.next();
            if (sKey.equals("bCamera"))
            {
                bCamera = ((Integer)rgs.get(sKey)).intValue();
            }
            else if (sKey.equals("fEnable"))
            {
                fEnable = ((Boolean)rgs.get(sKey)).booleanValue();
            }
            else if (sKey.equals("fDebug"))
            {
                fDebug = ((Boolean)rgs.get(sKey)).booleanValue();
            }
            else if (sKey.equals("bContinuity"))
            {
                bContinuity = ((Integer)rgs.get(sKey)).intValue();
            }
            else if (sKey.equals("bDetectionTimeout"))
            {
                bDetectionTimeout = ((Integer)rgs.get(sKey)).intValue();
            }
            else if (sKey.equals("bDetectionStateThreshold"))
            {
                bDetectionStateThreshold = ((Integer)rgs.get(sKey)).intValue();
            }
            else if (sKey.equals("bWaitingStateThreshold"))
            {
                bWaitingStateThreshold = ((Integer)rgs.get(sKey)).intValue();
            }
            else if (sKey.equals("bRoiSx"))
            {
                bSx = ((Integer)rgs.get(sKey)).intValue();
            }
            else if (sKey.equals("bRoiEx"))
            {
                bEx = ((Integer)rgs.get(sKey)).intValue();
            }
            else if (sKey.equals("bRoiSy"))
            {
                bSy = ((Integer)rgs.get(sKey)).intValue();
            }
            else if (sKey.equals("bRoiEy"))
            {
                bEy = ((Integer)rgs.get(sKey)).intValue();
            }
            else if (sKey.equals("fRequireValid"))
            {
                fRequireValid = ((Boolean)rgs.get(sKey)).booleanValue();
            }
            else if (sKey.equals("sMinPlateSize"))
            {
                sMinPlateSize = (String)rgs.get(sKey);
            }
            else if (sKey.equals("bDeviceID"))
            {
                bDeviceID = ((Integer)rgs.get(sKey)).intValue();
            }
            else if (sKey.equals("fRequireValidDb"))
            {
                fRequireValidDb = ((Boolean)rgs.get(sKey)).booleanValue();
            }
            else if (sKey.equals("fHitEverything"))
            {
                fHitEverything = ((Boolean)rgs.get(sKey)).booleanValue();
            }
            else if (sKey.equals("sDirection"))
            {
                sDirection = (String)rgs.get(sKey);
            }
            else if (sKey.equals("sDirThresh"))
            {
                sDirThresh = (String)rgs.get(sKey);
            }
        }
        }
        catch (Exception e)
        {
            // if any value is null or of the wrong type
            throw new DataCorruptionError("Lpr Roi", e);
        }
    }

    public Map<String, Object> freeze()
    {
        // Writes all 18 fields, using exactly the key names that load() accepts.
        Map<String, Object> rgs = new HashMap<String, Object>();
        rgs.put("bCamera", Integer.valueOf(bCamera));
        rgs.put("fEnable", Boolean.valueOf(fEnable));
        rgs.put("fDebug", Boolean.valueOf(fDebug));
        rgs.put("bContinuity", Integer.valueOf(bContinuity));
        rgs.put("bDetectionTimeout", Integer.valueOf(bDetectionTimeout));
        rgs.put("bDetectionStateThreshold", Integer.valueOf(bDetectionStateThreshold));
        rgs.put("bWaitingStateThreshold", Integer.valueOf(bWaitingStateThreshold));
        rgs.put("bRoiSx", Integer.valueOf(bSx));
        rgs.put("bRoiEx", Integer.valueOf(bEx));
        rgs.put("bRoiSy", Integer.valueOf(bSy));
        rgs.put("bRoiEy", Integer.valueOf(bEy));
        rgs.put("fRequireValid", Boolean.valueOf(fRequireValid));
        rgs.put("sMinPlateSize", sMinPlateSize);
        rgs.put("bDeviceID", Integer.valueOf(bDeviceID));
        rgs.put("fRequireValidDb", Boolean.valueOf(fRequireValidDb));
        rgs.put("fHitEverything", Boolean.valueOf(fHitEverything));
        rgs.put("sDirection", sDirection);
        rgs.put("sDirThresh", sDirThresh);
        return rgs;
    }

    public int getCamera()
    {
        return bCamera;
    }

    public void setCamera(int bCamera)
    {
        this.bCamera = bCamera;
    }

    public boolean isEnabled()
    {
        return fEnable;
    }

    public void toggleEnable(boolean fEnable)
    {
        this.fEnable = fEnable;
    }

    public boolean isDebug()
    {
        return fDebug;
    }

    public void toggleDebug(boolean fDebug)
    {
        this.fDebug = fDebug;
    }

    public int getContinuity()
    {
        return bContinuity;
    }

    public void setContinuity(int bContinuity)
    {
        this.bContinuity = bContinuity;
    }

    public int getDetectionTimeout()
    {
        return bDetectionTimeout;
    }

    public void setDetectionTimeout(int bDetectionTimeout)
    {
        this.bDetectionTimeout = bDetectionTimeout;
    }

    public int getDetectionStateThreshold()
    {
        return bDetectionStateThreshold;
    }

    public void setDetectionStateThreshold(int bDetectionStateThreshold)
    {
        this.bDetectionStateThreshold = bDetectionStateThreshold;
    }

    public int getWaitingStateThreshold()
    {
        return bWaitingStateThreshold;
    }

    public void setWaitingStateThreshold(int bWaitingStateThreshold)
    {
        this.bWaitingStateThreshold = bWaitingStateThreshold;
    }

    // The overloads taking a pixel width or height convert between pixel
    // coordinates and the proportional 0-999 scale.

    public void setSx(int sx)
    {
        // Caps the start at 989 so there is always room for a MINBOX-wide box below 999. For
        // example, setSx(995) stores 989 and moves bEx to 999.
        bSx = sx < (MAX - MINBOX ) ? sx : (MAX - MINBOX);
        // Pushes the end forward whenever the box would be narrower than MINBOX. For example, with
        // bEx at its default of 0, setSx(100) sets bEx to 110.
        if (bSx + MINBOX >= bEx)
        {
            bEx = bSx + MINBOX;
        }
    }

    public void setSx(int sx, int width)
    {
        // Scales pixels to the 0–999 range and truncates. For example, sx=320 with width=640 gives
        // 320*999.5/640 = 499.75, which is stored as 499.
        setSx((int)((double)(sx * (MAX+0.5)) / width));
    }

    public int getSx()
    {
        return bSx;
    }

    public int getSx(int width)
    {
        // The reverse conversion, also truncated. For example, bSx=499 with width=640 gives
        // 499*640.5/999 ≈ 319.9, which returns 319, so a round trip can lose a pixel.
        return (int)((double)(bSx * (width+0.5)) / MAX);
    }

    public void setSy(int sy)
    {
        // Applies the same clamp and minimum gap as setSx, on the vertical axis.
        bSy = sy < (MAX - MINBOX) ? sy : (MAX - MINBOX);
        if (bSy + MINBOX >= bEy)
        {
            bEy = bSy + MINBOX;
        }
    }

    public void setSy(int sy, int height)
    {
        setSy((int)((double)(sy * (MAX+0.5)) / height));
    }

    public int getSy()
    {
        return bSy;
    }

    public int getSy(int height)
    {
        return (int)((double)(bSy * (height+0.5)) / MAX);
    }

    public void setEx(int ex)
    {
        // Caps the end at 999. If the end is not more than MINBOX past the start, it is raised to
        // bSx+MINBOX. For example, with bSx=500, setEx(505) stores 510.
        bEx = ex < MAX ? ex : MAX;
        if (bEx <= bSx + MINBOX)
        {
            bEx = bSx + MINBOX;
        }
    }

    public void setEx(int ex, int width)
    {
        setEx((int)((double)(ex * (MAX+0.5)) / width));
    }

    public int getEx()
    {
        return bEx;
    }

    public int getEx(int width)
    {
        return (int)((double)(bEx * (width+0.5)) / MAX);
    }

    public void setEy(int ey)
    {
        // Applies the same cap and minimum gap as setEx, on the vertical axis, using bSy.
        bEy = ey < MAX ? ey : MAX;
        if (bEy <= bSy + MINBOX)
        {
            bEy = bSy + MINBOX;
        }
    }

    public void setEy(int ey, int width) 
    {
        // The second parameter is used as the pixel height of the image, as in setSy(int, int).
        setEy((int)((double)(ey * (MAX+0.5)) / width));
    }

    public int getEy()
    {
        return bEy;
    }

    public int getEy(int height)
    {
        return (int)((double)(bEy * (height+0.5)) / MAX);
    }

    public int getWidth(int width)
    {
        // Each end is converted separately before subtracting. For example, bSx=100 and bEx=600
        // with width=640 give 384-64 = 320 pixels.
        return getEx(width)-getSx(width);
    }

    public int getHeight(int height)
    {
        // Works like getWidth, but on the vertical coordinates and the image height.
        return getEy(height)-getSy(height);
    }

    public boolean isRequireValid()
    {
        return fRequireValid;
    }

    public void toggleRequireValid(boolean fRequireValid)
    {
        this.fRequireValid = fRequireValid;
    }

    public String getMinPlateize()
    {
        return sMinPlateSize;
    }

    public void setMinPlateSize(String sMinPlateSize)
    {
        this.sMinPlateSize = sMinPlateSize;
    }

    public boolean isRequireValidDb()
    {
        return fRequireValidDb;
    }

    public void toggleRequireValidDb(boolean fRequireValidDb)
    {
        this.fRequireValidDb = fRequireValidDb;
    }

    public boolean isHitEverything()
    {
        return fHitEverything;
    }

    public void toggleHitEverything(boolean fHitEverything)
    {
        this.fHitEverything = fHitEverything;
    }

    public int getDeviceID()
    {
        return bDeviceID;
    }

    public void setDeviceID(int bDeviceID)
    {
        this.bDeviceID = bDeviceID;
    }
}
