/*
 * Adds an overlay string, a serial number, a strict flag and a TCP port to the settings Pos holds,
 * and converts them to and from a map keyed by field name. load applies whichever of these keys
 * the map contains once Pos has read it. freeze writes all four back into the map from Pos under
 * the same names.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType3 extends Pos {
    private String sOverlay = "";
    private int bSerial = -1;
    /**
     * Defaults to true, so a map without "fStrict" leaves the flag true; only an explicit Boolean
     * false turns it off through load.
     */
    private boolean fStrict = true;
    private int bTcpPort = -1;

    public PosType3() {
        super();
    }

    public PosType3(Map<String,Object> rgs) {
        this();
        load(rgs);
    }

    @Override
    public void load(Map<String,Object> rgs) {
        // Pos handles its own keys first and outside the try, so its errors are not relabelled
        // here.
        super.load(rgs);
        try {
            String sKey;
            for (Iterator<String> iter = rgs.keySet().iterator() ; iter.hasNext() ;) {
                sKey = iter.next();
                if (sKey.equals("sOverlay"))
                    this.sOverlay = (String) rgs.get(sKey);
                else if (sKey.equals("bSerial"))
                    this.bSerial = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("bTcpPort"))
                    this.bTcpPort = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("fStrict"))
                    this.fStrict = ((Boolean) rgs.get(sKey)).booleanValue();
            }
        } catch (Exception e) {
            // A non-Boolean under "fStrict", such as the string "false", fails the cast and is
            // rethrown here.
            throw new DataCorruptionError("POS Type 3", e);
        }
    }

    @Override
    public Map<String,Object> freeze() {
        Map<String, Object> rgs = super.freeze();
        rgs.put("sOverlay", this.sOverlay);
        rgs.put("bSerial", Integer.valueOf(this.bSerial));
        rgs.put("fStrict", Boolean.valueOf(this.fStrict));
        rgs.put("bTcpPort", Integer.valueOf(this.bTcpPort));
        return rgs;
    }

    public String getOverlay() {
        return this.sOverlay;
    }

    public void setOverlay(String sOverlay) {
        this.sOverlay = sOverlay;
    }

    public int getSerial() {
        return this.bSerial;
    }

    public void setSerial(int bSerial) {
        this.bSerial = bSerial;
    }

    public boolean checkHasStrict() {
        return this.fStrict;
    }

    public void setStrict(boolean fStrict) {
        this.fStrict = fStrict;
    }

    public int getTcpPort() {
        return this.bTcpPort;
    }

    public void setTcpPort(int bTcpPort) {
        this.bTcpPort = bTcpPort;
    }

}
