/*
 * Keeps four detection settings in typed fields and moves them to and from a string-keyed map:
 * load lets the base class read first, then copies each recognised key into its field by cast, and
 * freeze adds every field to the base map under the same key load reads. Keys absent from the map
 * leave fields at their defaults, and any failure in the loop is rethrown as DataCorruptionError.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * POS type for pallet detection
 * 
 * Data fields: 
 * - sOverlay: name of camera to overlay detection on
 * - sAssoc: name of camera with associated image (e.g. zoom view)
 * - bMinConfidence: minimum threshold confidence level for new pallet detection
 * - sDir: directory to poll for new images to test
 */
public class PosType22 extends Pos {

    private String sOverlay = "";
    private String sAssoc = "";
    /**
     * Defaults to 0.0 and is a double despite its prefix, so freeze writes a Double and load reads
     * one back.
     */
    private double bMinConfidence = 0.0;
    private String sDir = "";
    
    public PosType22() {

    }

    public PosType22(Map<String, Object> rgs) {
        this();
        load(rgs);
    }

    @Override
    public void load(Map<String, Object> rgs) {

        super.load(rgs);

        try
        {
            Iterator<String> iter = rgs.keySet().iterator();
            while (iter.hasNext()) {
                String sKey = iter.next();
            
                if (sKey.equals("sOverlay")) {
                   this.sOverlay = (String)rgs.get(sKey);
                } else if (sKey.equals("sAssoc")) {
                   this.sAssoc = (String)rgs.get(sKey);
                } else if (sKey.equals("bMinConfidence")) {
                    // Needs a Double: a whole number stored as an Integer, such as 1 instead of
                    // 1.0, fails the cast and the load ends in DataCorruptionError.
                    this.bMinConfidence = (Double)rgs.get(sKey);
                } else if (sKey.equals("sDir")) {
                    this.sDir = (String)rgs.get(sKey);
                }
            }
        }
        catch (Exception e) {
            throw new DataCorruptionError("POS Type 22", e);
        }
    }
    
    @Override
    public Map<String, Object> freeze() {
        
        Map<String, Object> rgs = super.freeze();
        
        rgs.put("sOverlay",sOverlay);
        rgs.put("sAssoc",sAssoc);
        rgs.put("bMinConfidence",bMinConfidence);
        rgs.put("sDir",sDir);

        return rgs;
    }

    public String getOverlay() {
        return sOverlay;
    }

    public void setOverlay(String sOverlay) {
        this.sOverlay = sOverlay;
    }
        
    public String getAssoc() {
        return sAssoc;
    }

    public void setAssoc(String sAssoc) {
        this.sAssoc = sAssoc;
    }
    
    public double getMinConfidence() {
        return bMinConfidence;
    }

    public void setMinConfidence(double bMinConfidence) {
        this.bMinConfidence = bMinConfidence;
    }
    
    public String getDir() {
        return sDir;
    }

    public void setDir(String sDir) {
        this.sDir = sDir;
    }
}
