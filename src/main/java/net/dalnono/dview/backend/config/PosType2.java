/*
 * Stores a terminal number, an overlay string, a serial number and a TCP port beyond what Pos
 * holds, and moves them through a map keyed by field name. load reads them after Pos has taken its
 * own keys, ignoring unknown ones. freeze adds all four to the map from Pos, so a frozen map
 * loaded back yields the same values.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType2 extends Pos {
    /**
     * Starts at 1; bSerial and bTcpPort start at -1.
     */
    private int bTerminal = 1;
    private String sOverlay = "";
    private int bSerial = -1;
    private int bTcpPort = -1;

    public PosType2() {
        super();
    }

    public PosType2(Map<String,Object> rgs) {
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
                if (sKey.equals("bTerminal"))
                    this.bTerminal = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("sOverlay"))
                    this.sOverlay = (String) rgs.get(sKey);
                else if (sKey.equals("bSerial"))
                    this.bSerial = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("bTcpPort"))
                    this.bTcpPort = ((Integer) rgs.get(sKey)).intValue();
            }
        } catch (Exception e) {
            // For example {"bSerial": "5"} fails because a String is cast to Integer, and the
            // failure is rethrown with this label.
            throw new DataCorruptionError("POS Type 2", e);
        }
    }

    @Override
    public Map<String,Object> freeze() {
        Map<String, Object> rgs = super.freeze();
        rgs.put("bTerminal", Integer.valueOf(this.bTerminal));
        rgs.put("sOverlay", this.sOverlay);
        rgs.put("bSerial", Integer.valueOf(this.bSerial));
        rgs.put("bTcpPort", Integer.valueOf(this.bTcpPort));
        return rgs;
    }

    public int getTerminal() {
        return this.bTerminal;
    }

    public void setTerminal(int bTerminal) {
        this.bTerminal = bTerminal;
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

    public int getTcpPort() {
        return this.bTcpPort;
    }

    /**
     * Any int is accepted; nothing checks that the port is in range.
     */
    public void setTcpPort(int bTcpPort) {
        this.bTcpPort = bTcpPort;
    }

}
