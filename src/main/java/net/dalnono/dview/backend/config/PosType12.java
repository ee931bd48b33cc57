/*
 * Keeps a terminal number, an overlay string and a TCP port on top of the settings Pos holds, and
 * converts them to and from a map keyed by field name. The map constructor runs the plain one
 * first, so field defaults are set before load copies in whichever keys are present. freeze writes
 * the same keys back, so load(freeze()) restores them.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType12 extends Pos {
    private int bTerminal = 1;
    private String sOverlay = "";
    private int bTcpPort = -1;

    public PosType12() {
        super();
    }

    public PosType12(Map<String,Object> rgs) {
        this();
        load(rgs);
    }

    @Override
    public void load(Map<String,Object> rgs) {
        // Pos reads its keys first and outside the try, so its failures are not wrapped here.
        super.load(rgs);
        try {
            String sKey;
            for (Iterator<String> iter = rgs.keySet().iterator() ; iter.hasNext() ;) {
                sKey = iter.next();
                if (sKey.equals("bTerminal"))
                    this.bTerminal = ((Integer) rgs.get(sKey)).intValue();
                else if (sKey.equals("sOverlay"))
                    this.sOverlay = (String) rgs.get(sKey);
                else if (sKey.equals("bTcpPort"))
                    this.bTcpPort = ((Integer) rgs.get(sKey)).intValue();

            }
        } catch (Exception e) {
            // Reached on a value of the wrong type or a null under an int key; fields set earlier
            // in the loop keep their new values.
            throw new DataCorruptionError("POS Type 12", e);
        }
    }

    @Override
    public Map<String,Object> freeze() {
        Map<String, Object> rgs = super.freeze();
        rgs.put("bTerminal", Integer.valueOf(this.bTerminal));
        rgs.put("sOverlay", this.sOverlay);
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

    public int getTcpPort() {
        return this.bTcpPort;
    }

    public void setTcpPort(int bTcpPort) {
        this.bTcpPort = bTcpPort;
    }

}
