/*
 * Adds a terminal number, an overlay string, an IP string and a TCP port to the settings Pos
 * holds, and converts them to and from a map keyed by field name. Construction from a map sets the
 * field defaults first and then runs load, which copies in only the four keys it finds and ignores
 * the rest. freeze puts the same four keys into the map Pos returns.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType13 extends Pos {
    private int bTerminal = 1;
    private String sOverlay = "";
    private int bTcpPort = -1;
    private String sIP = "";

    public PosType13() {
        super();
    }

    public PosType13(Map<String,Object> rgs) {
        this();
        load(rgs);
    }

    @Override
    public void load(Map<String,Object> rgs) {
        super.load(rgs);
        try {
            String sKey;
            // Keys are matched exactly and case-sensitively; a key missing from the map leaves its
            // field at the default or earlier value.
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
            // For example an Integer stored under "sIP" fails the String cast and is rethrown with
            // this label.
            throw new DataCorruptionError("POS Type 13", e);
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
