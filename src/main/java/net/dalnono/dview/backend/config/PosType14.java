/*
 * Carries eight settings on top of those Pos holds: overlay, IP and TCP port, a debug flag, two
 * int timers and two strings read back through getCurrent and getAverage. load copies in any of
 * the eight keys present in a map and leaves absent ones at their defaults. freeze adds all eight
 * to the map Pos builds under the same names, so the two methods are inverse for these fields.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType14 extends Pos {
    private String sOverlay = "";
    private int bTcpPort = -1;
    private String sIP = "";
    /**
     * Only a Boolean value loads; the string "true" under "fDebug" fails the cast and load throws
     * DataCorruptionError.
     */
    private boolean fDebug = false;
    /**
     * Both timers start at -1 and stay there unless load or a setter supplies a value; no range is
     * checked.
     */
    private int bRedTimer = -1;
    private int bYellowTimer = -1;
    private String sCurrent = "";
    private String sAverage = "";

    public PosType14() {
        super();
    }

    public PosType14(Map<String,Object> rgs) {
        this();
        load(rgs);
    }

    @Override
    public void load(Map<String,Object> rgs) {
        // Pos loads its own keys first; it is outside the try, so its errors are not relabelled.
        super.load(rgs);
        try {
            String sKey;
            for (Iterator<String> iter = rgs.keySet().iterator() ; iter.hasNext() ;) {
                sKey = iter.next();
                if (sKey.equals("sOverlay"))
                    this.sOverlay = (String) rgs.get(sKey);
                else if (sKey.equals("sIP"))
                    this.sIP = (String) rgs.get(sKey);
                else if (sKey.equals("bTcpPort"))
                    this.bTcpPort = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("fDebug"))
                    this.fDebug = ((Boolean) rgs.get(sKey)).booleanValue();
                else if (sKey.equals("bRedTimer"))
                    this.bRedTimer = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("bYellowTimer"))
                    this.bYellowTimer = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("sCurrent"))
                    this.sCurrent = (String) rgs.get(sKey);
                else if (sKey.equals("sAverage"))
                    this.sAverage = (String) rgs.get(sKey);
            }
        } catch (Exception e) {
            // Any cast or unboxing failure, such as a null under "bRedTimer", ends here, with keys
            // handled earlier in the loop already applied.
            throw new DataCorruptionError("POS Type 14", e);
        }
    }

    @Override
    public Map<String,Object> freeze() {
        Map<String, Object> rgs = super.freeze();
        rgs.put("sOverlay", this.sOverlay);
        rgs.put("sIP", this.sIP);
        rgs.put("bTcpPort", Integer.valueOf(this.bTcpPort));
        rgs.put("fDebug", Boolean.valueOf(this.fDebug));
        rgs.put("bRedTimer", Integer.valueOf(this.bRedTimer));
        rgs.put("bYellowTimer", Integer.valueOf(this.bYellowTimer));
        rgs.put("sCurrent", this.sCurrent);
        rgs.put("sAverage", this.sAverage);
        return rgs;
    }

    public String getOverlay() {
        return this.sOverlay;
    }

    public void setOverlay(String sOverlay) {
        this.sOverlay = sOverlay;
    }

    public String getIP() {
        return this.sIP;
    }

    public void setIP(String sIP) {
        this.sIP = sIP;
    }

    public int getTcpPort() {
        return this.bTcpPort;
    }

    public void setTcpPort(int bTcpPort) {
        this.bTcpPort = bTcpPort;
    }

    public void setDebug(boolean f) {
        this.fDebug = f;
    }

    /**
     * Returns the flag that load reads from "fDebug" and freeze writes back.
     */
    public boolean checkHasDebug() {
        return this.fDebug;
    }

    public void setCurrent(String s) {
        this.sCurrent = s;
    }

    public String getCurrent() {
        return this.sCurrent;
    }

    public void setAverage(String s) {
        this.sAverage = s;
    }

    public String getAverage() {
        return this.sAverage;
    }

    public int getRedTimer() {
        return this.bRedTimer;
    }

    public void setRedTimer(int b) {
        this.bRedTimer = b;
    }

    public int getYellowTimer() {
        return this.bYellowTimer;
    }

    public void setYellowTimer(int b) {
        this.bYellowTimer = b;
    }
}
