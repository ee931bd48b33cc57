/*
 * Keeps a map from small integer input numbers to preset names, stored as two lists sorted by
 * input number. freeze and thaw turn it into and out of a string such as "1-A~3-B". freezeMask
 * turns the input numbers into a bit mask. setInput keeps the numbers sorted and unique, which
 * setMaxInput and delInput rely on.
 */
package net.dalnono.dview.setup.pos;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PresetMap {
    private Logger oLogger = Logger.getLogger(getClass().getName());
    /**
     * rgb and rgs run in parallel: the same index pairs an input number with its preset name.
     */
    private ArrayList<Integer> rgb = new ArrayList<Integer>();
    private ArrayList<String> rgs = new ArrayList<String>();

    public PresetMap() {
    }
    
    public PresetMap(String sMap) {
        this();
        thaw(sMap);
    }
    
    private void reset() {
        rgb.clear();
        rgs.clear();
    }
    
    public void setMaxInput(int bMax) {
        // Removing at ix - 1 shifts only entries that have already been checked. For example, max
        // 3 on [1,3,5] drops only 5.
        for (int ix = rgb.size(); ix > 0; ix--) { // backwards: items in list large to small
            if (rgb.get(ix - 1) > bMax) {
                rgb.remove(ix - 1);
                rgs.remove(ix - 1);
            }
        }
    }
    
    public void setInput(int bInput, String sPreset) {
        if (rgb.contains(bInput)) {
            rgs.set(rgb.indexOf(bInput), sPreset);
        } else {
            int ix;
            
            // The search stops at the first number that is not smaller. Inserting 2 into [1,3,5]
            // stops at index 1, giving [1,2,3,5].
            for (ix = 0; ix < rgb.size() && bInput > rgb.get(ix); ix++) {
                // find index insert point          
            }
            
            rgb.add(ix, bInput);
            rgs.add(ix, sPreset);
        }
    }
    
    public String getInput(int bInput) {
        for (int ix = 0; ix < rgb.size(); ix++) {
            if (bInput == rgb.get(ix)) {
                return rgs.get(ix);
            }
        }
        
        return null;
    }
    
    public void delInput(int bInput) {
        // Since setInput stores each number once, at most one entry is removed.
        for (int ix = 0; ix < rgb.size(); ix++) {
            if (bInput == rgb.get(ix)) {
                rgb.remove(ix);
                rgs.remove(ix);
            }
        }
    }

    public int freezeMask() {
        int bMask = 0x00;

        for (int ix = 0; ix < rgb.size(); ix++) {
            // Input n sets bit n-1, so inputs 1 and 3 give 0b101, which is 5. Java masks int shift
            // counts to five bits, so only inputs 1 to 32 get distinct bits.
            bMask |= 1 << (rgb.get(ix) - 1);
        }

        return bMask;
    }
    
    public String freeze() {
        String sMap = "";
        
        for (int ix = 0; ix < rgb.size(); ix++) {
            if (!sMap.equals("")) {
                sMap += "~";
            }
            // Because thaw splits on both "~" and "-", names containing either character do not
            // come back intact.
            sMap += rgb.get(ix) + "-" + rgs.get(ix);
        }
        
        return sMap;
    }
    
    public void thaw(String sMap) {
        try {
            // An empty string splits into one empty piece, which the check below skips, so the map
            // ends up empty.
            if (!sMap.equals("")) {
                oLogger.finest("thawing map [" + sMap + "]");
            }

            reset();
            
            String[] rgsMap = sMap.split("~");

            for (int ix = 0; ix < rgsMap.length; ix++) {
                if (!rgsMap[ix].equals("")) {
                    String[] rgsInput = rgsMap[ix].split("-");

                    // A non-numeric number, or an entry with no "-", throws here; the catch below
                    // handles it.
                    int bInput = Integer.parseInt(rgsInput[0]);
                    String sPreset = rgsInput[1];

                    // Adding through setInput re-sorts the entries, and a repeated number keeps
                    // its last name: "3-B~1-A" freezes back as "1-A~3-B".
                    setInput(bInput, sPreset);
                }
            }
        } catch(Exception e) {
            oLogger.log(Level.WARNING, "Preset Map [" + e.getMessage() + "]", e);
            // On any failure, including a null string, entries parsed before the error are
            // dropped, so the map is left empty.
            reset();
        }
    }
}
