/*
 * Stores a terminal number, an overlay, an IP and a TCP port on top of the settings Pos holds, and
 * moves them through a map keyed by field name. The map constructor lets field initializers set
 * defaults before load overwrites any of the four keys found. freeze then writes all four back
 * into the map Pos returns, so reading that map with load restores the same values.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType16 extends Pos {
    /**
     * Defaults to 1, while the port starts at -1 and both strings empty.
     */
    private int bTerminal = 1;
    private String sOverlay = "";
    private int bTcpPort = -1;
    private String sIP = "";

    public PosType16() {
        super();
    }

    public PosType16(Map<String,Object> rgs) {
        this();
        load(rgs);
    }

    @Override
    public void load(Map<String,Object> rgs) {
        super.load(rgs);
        try {
            String sKey;
            // Iteration order of the map does not matter: each key sets only its own field.
            for (Iterator<String> iter = rgs.keySet().iterator() ; iter.hasNext() ;) {
                sKey = iter.next();
                if (sKey.equals("bTerminal"))
                    this.bTerminal = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("sOverlay"))
                    this.sOverlay = (String) rgs.get(sKey);
                else if (sKey.equals("sIP"))
                    this.sIP = (String) rgs.get(sKey);
                else if (sKey.equals("bTcpPort"))
                    this.bTcpPort = ((Integer) rgs.get(sKey)).intValue();
            }
        } catch (Exception e) {
            // A null or wrongly typed value under "bTerminal" or "bTcpPort", or a non-string under
            // "sIP" or "sOverlay", is rethrown here.
            throw new DataCorruptionError("POS Type 16", e);
        }
    }

    @Override
    public Map<String,Object> freeze() {
        Map<String, Object> rgs = super.freeze();
        rgs.put("bTerminal", Integer.valueOf(this.bTerminal));
        rgs.put("sOverlay", this.sOverlay);
        rgs.put("sIP", this.sIP);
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
}
