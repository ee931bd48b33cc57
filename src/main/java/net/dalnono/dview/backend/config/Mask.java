/*
 * Holds one camera's mask as a step size and a flat int array; load and freeze convert to and from
 * a string-keyed map in which the array is an Object[] of Integer. The default array covers a 320
 * by 240 grid cut into bStep by bStep cells, 76800/400 = 192 entries. load and setMask replace the
 * array with whatever length they receive, and nothing ties that length to bStep afterwards.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class Mask implements Cloneable {
    private int bCamera = 0;

    private int bStep = 20;
    /**
     * Field initializers run in declaration order, so bStep is already 20 here; a later change of
     * bStep does not resize the array.
     */
    private int[] rgbMask = new int[(320*240) / (bStep*bStep)];

    public Mask() {
        ;
    }
    public Mask(Map<String,Object> rgs) {
        this();
        this.load(rgs);
    }

    /**
     * Copies the array as well, so edits to a clone, such as those handed out by
     * MaskModel.getMask, leave the original untouched.
     */
    protected Mask clone() throws CloneNotSupportedException {
        Mask clone = (Mask) super.clone();
        clone.rgbMask = this.rgbMask.clone();

        return clone;
    }

    public void load(Map<String,Object> rgs) {
        try {
            Iterator<String> iter = rgs.keySet().iterator();

            while(iter.hasNext()) {
                String sKey = iter.next();

                if( sKey.equals("bCamera") ) {
                    this.bCamera = (Integer) rgs.get(sKey);
                }
                else if( sKey.equals("bStep") ) {
                    this.bStep = (Integer) rgs.get(sKey);
                }
                else if( sKey.equals("rgbMask") ) {
                    // The value must be an Object[] of Integer; any other type or a null element
                    // throws and becomes DataCorruptionError.
                    Object[] rgo = (Object[]) rgs.get(sKey);
                    this.rgbMask = new int[rgo.length];
                    for(int ix = 0; ix < rgo.length; ix++) {
                        this.rgbMask[ix] = (Integer) rgo[ix];
                    }
                }
            }
        }
        catch(Exception e) {
            throw new DataCorruptionError("Camera Mask",e);
        }
    }
    public Map<String,Object> freeze() {
        Map<String,Object> rgs = new HashMap<String,Object>();

        rgs.put("bCamera",     this.bCamera);
        rgs.put("bStep",       this.bStep);

        Object[] rgoMask = new Object[this.rgbMask.length];
        for(int ix = 0; ix < this.rgbMask.length; ix++) {
            rgoMask[ix] = new Integer(this.rgbMask[ix]);
        }
        rgs.put("rgbMask", rgoMask);

        return rgs;
    }

    public int getCamera () { return this.bCamera; }
    public void setCamera (int bCamera     ) { this.bCamera = bCamera; }

    public int getStep (  ) { return this.bStep; }
    public void setStep (int bStep     ) { this.bStep = bStep; }

    /**
     * Returns the live array, not a copy, whereas setMask copies its input element by element.
     */
    public int[] getMask (  ) { return this.rgbMask; }
    public void setMask (int[] rgbMask     ) {
        this.rgbMask = new int[rgbMask.length];
        for(int ix = 0; ix < rgbMask.length; ix++) {
            this.rgbMask[ix] = rgbMask[ix];
        }
    }
}
