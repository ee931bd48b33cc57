/*
 * Adds an overlay string, an assoc string, a TCP port, a double minimum-confidence value and a
 * report format string to the settings Pos holds, converting them to and from a map keyed by field
 * name. load copies any of these five keys it finds after Pos has read the map. freeze adds the
 * same five to the map Pos builds, boxing the primitives so load can unbox them again.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType17 extends Pos {
    private String sOverlay = "";
    private String sAssoc = "";
    private int bTcpPort = -1;
    /**
     * Holds a double despite its prefix; load requires a Double in the map, so an Integer 1 under
     * "bMinConfidence" fails the cast while 1.0 loads.
     */
    private double bMinConfidence = 0.0d;
    private String sReportFormat = "";

    public PosType17() {
        super();
    }

    public PosType17(Map<String,Object> rgs) {
        this();
        load(rgs);
    }


    @Override
    public void load(Map<String,Object> rgs) {
        super.load(rgs);
        try {
            String sKey;
            for (Iterator<String> iter = rgs.keySet().iterator() ; iter.hasNext() ;) {
                sKey = iter.next();
                if (sKey.equals("sOverlay"))
                    this.sOverlay = (String) rgs.get(sKey);
                else if (sKey.equals("sAssoc"))
                    this.sAssoc = (String) rgs.get(sKey);
                else if (sKey.equals("bTcpPort"))
                    this.bTcpPort = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("bMinConfidence"))
                    this.bMinConfidence = ((Double) rgs.get(sKey)).doubleValue();
                else if (sKey.equals("sReportFormat"))
                    this.sReportFormat = (String) rgs.get(sKey);
            }
        } catch (Exception e) {
            // Cast and unboxing failures from the loop arrive here; keys processed before the
            // failing one are already applied.
            throw new DataCorruptionError("POS Type 17", e);
        }
    }

    @Override
    public Map<String,Object> freeze() {
        Map<String, Object> rgs = super.freeze();
        rgs.put("sOverlay", this.sOverlay);
        rgs.put("sAssoc", this.sAssoc);
        rgs.put("bTcpPort", Integer.valueOf(this.bTcpPort));
        rgs.put("bMinConfidence", Double.valueOf(this.bMinConfidence));
        rgs.put("sReportFormat", this.sReportFormat);
        return rgs;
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

    public int getTcpPort() {
        return this.bTcpPort;
    }

    public void setTcpPort(int bTcpPort) {
        this.bTcpPort = bTcpPort;
    }

    public double getMinConfidence() {
        return this.bMinConfidence;
    }

    /**
     * No range check: any double, including negatives or NaN, is stored and later frozen as given.
     */
    public void setMinConfidence(double bMinConfidence) {
        this.bMinConfidence = bMinConfidence;
    }

    public String getReportFormat() {
        return this.sReportFormat;
    }

    public void setReportFormat(String sReportFormat) {
        this.sReportFormat = sReportFormat;
    }

}
