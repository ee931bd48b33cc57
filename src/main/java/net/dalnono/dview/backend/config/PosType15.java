/*
 * Holds ten settings beyond those of Pos (lane, overlay, assoc, position, keep value, file format,
 * a share flag with its password string, a serial number and a TCP port) and converts them to and
 * from a map keyed by field name. load walks the map's keys once and copies each recognised one,
 * ignoring unknown keys and leaving missing ones at their defaults. freeze writes all ten back
 * under the same names, so load(freeze()) gives back equal values.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType15 extends Pos {
    private int bLane = 1;
    private String sOverlay = "";
    private String sAssoc = "";
    private String sPosition = "";
    private int bKeep = -1;
    private String sFileFormat = "";
    /**
     * fShare and sSharePW are stored and serialised independently; nothing here requires a
     * password when sharing is on or clears it when sharing is off.
     */
    private boolean fShare = false;
    private String sSharePW = "";
    /**
     * Int fields other than bLane default to -1; bLane starts at 1.
     */
    private int bSerial = -1;
    private int bTcpPort = -1;

    public PosType15() {
        super();
    }

    public PosType15(Map<String,Object> rgs) {
        this();
        load(rgs);
    }

    @Override
    public void load(Map<String,Object> rgs) {
        // Runs before the loop and outside the try, so the catch below only relabels failures in
        // this class's own keys.
        super.load(rgs);
        try {
            String sKey;
            for (Iterator<String> iter = rgs.keySet().iterator() ; iter.hasNext() ;) {
                sKey = iter.next();
                if (sKey.equals("bLane"))
                    this.bLane = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("sOverlay"))
                    this.sOverlay = (String) rgs.get(sKey);
                else if (sKey.equals("sAssoc"))
                    this.sAssoc = (String) rgs.get(sKey);
                else if (sKey.equals("sPosition"))
                    this.sPosition = (String) rgs.get(sKey);
                else if (sKey.equals("bKeep"))
                    this.bKeep = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("sFileFormat"))
                    this.sFileFormat = (String) rgs.get(sKey);
                else if (sKey.equals("fShare"))
                    this.fShare = ((Boolean) rgs.get(sKey)).booleanValue();
                else if (sKey.equals("sSharePW"))
                    this.sSharePW = (String) rgs.get(sKey);
                else if (sKey.equals("bSerial"))
                    this.bSerial = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("bTcpPort"))
                    this.bTcpPort = ((Integer) rgs.get(sKey)).intValue();
            }
        } catch (Exception e) {
            // A wrong type, such as a Long under "bSerial", or a null under an int or boolean key
            // is wrapped with this label; values assigned before the failing key stay set.
            throw new DataCorruptionError("POS Type 15", e);
        }
    }

    @Override
    public Map<String,Object> freeze() {
        Map<String, Object> rgs = super.freeze();
        rgs.put("bLane", Integer.valueOf(this.bLane));
        rgs.put("sOverlay", this.sOverlay);
        rgs.put("sAssoc", this.sAssoc);
        rgs.put("sPosition", this.sPosition);
        rgs.put("bKeep", Integer.valueOf(this.bKeep));
        rgs.put("sFileFormat", this.sFileFormat);
        rgs.put("fShare", Boolean.valueOf(this.fShare));
        // The password string goes into the map as is, alongside the other fields.
        rgs.put("sSharePW", this.sSharePW);
        rgs.put("bSerial", Integer.valueOf(this.bSerial));
        rgs.put("bTcpPort", Integer.valueOf(this.bTcpPort));
        return rgs;
    }

    public int getLane() {
        return this.bLane;
    }

    public void setLane(int bLane) {
        this.bLane = bLane;
    }

    public String getOverlay() {
        return this.sOverlay;
    }

    public void setOverlay(String sOverlay) {
        this.sOverlay = sOverlay;
    }

    public String getAssoc() {
        return this.sAssoc;
    }

    public void setAssoc(String sAssoc) {
        this.sAssoc = sAssoc;
    }

    public String getPosition() {
        return this.sPosition;
    }

    public void setPosition(String sPosition) {
        this.sPosition = sPosition;
    }

    public int getKeep() {
        return this.bKeep;
    }

    public void setKeep(int bKeep) {
        this.bKeep = bKeep;
    }

    public String getFileFormat() {
        return this.sFileFormat;
    }

    public void setFileFormat(String sFileFormat) {
        this.sFileFormat = sFileFormat;
    }

    public boolean checkHasShare() {
        return this.fShare;
    }

    public void setShare(boolean fShare) {
        this.fShare = fShare;
    }

    /**
     * Accepts any string, null included; freeze passes it to the map unchanged.
     */
    public void setSharePW(String sPasswd) {
        this.sSharePW = sPasswd;
    }

    public String getSharePW() {
        return this.sSharePW;
    }

    public int getSerial() {
        return this.bSerial;
    }

    public void setSerial(int bSerial) {
        this.bSerial = bSerial;
    }

    public int getTcpPort() {
        return this.bTcpPort;
    }

    public void setTcpPort(int bTcpPort) {
        this.bTcpPort = bTcpPort;
    }

}
