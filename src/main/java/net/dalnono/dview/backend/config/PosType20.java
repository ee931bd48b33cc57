package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * POS type for keycard-based truck facility transactions
 * 
 * Data fields: 
 * 
 * - sImages: shared comma-separated images to include in the saved footage, blank for none
 * - bExpireFacilityInTimeout: timeout in minutes for expiring a transaction if no keycard has been presented, defaults to 120
 * - bExpireTruckTransactionTimeout: timeout in minutes for expiring a transaction if the keycard presented is not a truck keycard transaction, defaults to 30
 * 
 */
public class PosType20 extends Pos {

    private int bExpireFacilityInTimeout = 120;
    private int bExpireTruckTransactionTimeout = 30;
    private String sImages = "";
    
    public PosType20() {

    }

    /**
     * Any key missing from rgs keeps its default of 120 or 30 minutes.
     */
    public PosType20(Map<String, Object> rgs) {
        this();
        load(rgs);
    }

    /**
     * Only these three keys are read. Every other key is left to the base class or ignored.
     */
    @Override
    public void load(Map<String, Object> rgs) {

        super.load(rgs);

        try
        {
            Iterator<String> iter = rgs.keySet().iterator();
            while (iter.hasNext()) {
                String sKey = iter.next();
            
                if (sKey.equals("sImages")) {
                   this.sImages = (String)rgs.get(sKey);
                } else if (sKey.equals("bExpireFacilityInTimeout")) {
                    // A Long or null value fails here and is rethrown as DataCorruptionError. Any
                    // field set earlier in the loop stays set.
                    this.bExpireFacilityInTimeout = (Integer)rgs.get(sKey);
                 } else if (sKey.equals("bExpireTruckTransactionTimeout")) {
                        this.bExpireTruckTransactionTimeout = (Integer)rgs.get(sKey);
                }
            }
        }
        catch (Exception e) {
            throw new DataCorruptionError("POS Type 20", e);
        }
    }
    
    /**
     * All three fields are always written, so defaults are persisted explicitly and reload
     * unchanged.
     */
    @Override
    public Map<String, Object> freeze() {
        
        Map<String, Object> rgs = super.freeze();
        
        rgs.put("bExpireFacilityInTimeout",bExpireFacilityInTimeout);
        rgs.put("bExpireTruckTransactionTimeout",bExpireTruckTransactionTimeout);
        rgs.put("sImages",sImages);

        return rgs;
    }

    public String getImages() {
        return sImages;
    }

    public void setImages(String sImages) {
        this.sImages = sImages;
    }
    
    public int getExpireFacilityInTimeout() {
        return bExpireFacilityInTimeout;
    }

    public void setExpireFacilityInTimeout(int bExpireFacilityInTimeout) {
        this.bExpireFacilityInTimeout = bExpireFacilityInTimeout;
    }
    
    public int getExpireTruckTransactionTimeout() {
        return bExpireTruckTransactionTimeout;
    }

    public void setExpireTruckTransactionTimeout(int bExpireTruckTransactionTimeout) {
        this.bExpireTruckTransactionTimeout = bExpireTruckTransactionTimeout;
    }
}
