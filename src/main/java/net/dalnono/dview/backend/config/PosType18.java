/*
 * Keeps an overlay string, a serial number, an IP string and a TCP port beside the settings Pos
 * holds, and converts them to and from a map keyed by field name. The map constructor sets
 * defaults first and then calls load, which takes only these four keys. freeze writes them back
 * under the same names into the map Pos returns.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType18 extends Pos {
    private String sOverlay = "";
    /**
     * Both int fields default to -1 and keep that value when the key is absent from the loaded
     * map.
     */
    private int bSerial = -1;
    private String sIP = "";
    private int bTcpPort = -1;

    public PosType18() {
        super();
    }

    public PosType18(Map<String,Object> rgs) {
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
                else if (sKey.equals("bSerial"))
                    this.bSerial = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("sIP"))
                    this.sIP = (String) rgs.get(sKey);
                else if (sKey.equals("bTcpPort"))
                    this.bTcpPort = ((Integer) rgs.get(sKey)).intValue();
            }
        } catch (Exception e) {
            // Also reached when the map holds a null key, since sKey.equals is then called on
            // null.
            throw new DataCorruptionError("POS Type 18", e);
        }
    }

    @Override
    public Map<String,Object> freeze() {
        Map<String, Object> rgs = super.freeze();
        rgs.put("sOverlay", this.sOverlay);
        rgs.put("bSerial", Integer.valueOf(this.bSerial));
        rgs.put("sIP", this.sIP);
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
