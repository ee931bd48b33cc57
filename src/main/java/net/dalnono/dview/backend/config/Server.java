/*
 * Holds the connection details of one server: address, web and RTSP ports, local address and flag,
 * name, version and a last-seen timestamp. It converts them to and from a map with string keys.
 * The constructors first apply the defaults from reset, and the map constructor then overlays them
 * with load; freeze builds a map with the same keys. checkIsAlive compares the timestamp with the
 * current clock, and clone lets callers edit a copy apart from the stored object.
 */
package net.dalnono.dview.backend.config;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class Server implements Cloneable {
    private int bSerial;
    private String sIP;
    private int bPort;
    private int bRtspPort;
    private String sLocalIP;
    private boolean fLocal;
    private String sName;
    private String sVersion;
    /**
     * Seconds since the Unix epoch, compared with the clock in checkIsAlive; the default 0 makes
     * the gap far larger than the window, so a fresh object is not alive.
     */
    private int bTimestamp;

    /**
     * Freshness window in seconds: 10 * 60 * 60 = 36000, that is ten hours.
     */
    private final int bTimeDiffMax = 10 * 60 * 60;

    public Server() {
        reset();
    }

    /**
     * Keys absent from the map keep the defaults that reset has just set.
     */
    public Server(Map<String, Object> oServer) {
        reset();
        load(oServer);
    }

    @Override
    protected Server clone() throws CloneNotSupportedException {
        // The shallow copy from Object.clone is independent of the original because every field is
        // a primitive or an immutable String.
        return (Server)super.clone();
    }

    public void load(Map<String, Object> oServer) {
        try {
            String sKey;

            // Keys not matched below are ignored, and the keys may come in any order.
            for (Iterator<String> iter = oServer.keySet().iterator(); iter.hasNext();) {
                sKey = iter.next();
                if (sKey.equals("bSerial")) {
                    // The value must be an Integer; a Long fails the cast and a null fails the
                    // unboxing, and both land in the catch below.
                    bSerial = (Integer)oServer.get(sKey);
                } else if (sKey.equals("sIP")) {
                    sIP = (String)oServer.get(sKey);
                } else if (sKey.equals("bPort")) {
                    bPort = (Integer)oServer.get(sKey);
                } else if (sKey.equals("bRtspPort")) {
                    bRtspPort = (Integer)oServer.get(sKey);
                } else if (sKey.equals("sLocalIP")) {
                    sLocalIP = (String)oServer.get(sKey);
                } else if (sKey.equals("fLocal")) {
                    fLocal = (Boolean)oServer.get(sKey);
                } else if (sKey.equals("sName")) {
                    sName = (String)oServer.get(sKey);
                } else if (sKey.equals("sVersion")) {
                    sVersion = (String)oServer.get(sKey);
                } else if (sKey.equals("bTimestamp")) {
                    bTimestamp = (Integer)oServer.get(sKey);
                }

            }
        } catch (Exception e) {
            // Any failure while reading, such as a wrong value type, is rethrown as
            // DataCorruptionError; fields read before the failing key keep their new values.
            throw new DataCorruptionError("DVS Information (Name, IP, etc)", e);
        }
    }

    public Map<String, Object> freeze() throws Exception {
        // Uses exactly the keys that load reads, so load(freeze()) restores the same field values.
        Map<String, Object> oServer = new HashMap<String, Object>();

        oServer.put("bSerial", bSerial);
        oServer.put("sIP", sIP);
        oServer.put("bPort", bPort);
        oServer.put("bRtspPort", bRtspPort);
        oServer.put("sLocalIP", sLocalIP);
        oServer.put("fLocal", fLocal);
        oServer.put("sName", sName);
        oServer.put("sVersion", sVersion);
        oServer.put("bTimestamp", bTimestamp);

        return oServer;
    }

    private void reset() {
        bSerial = 1;
        sIP = "127.0.0.1";
        bPort = 80;
        bRtspPort = 554;
        sLocalIP = "127.0.0.1";
        fLocal = false;
        sName = "DVR";
        sVersion = "1.0";
        bTimestamp = 0;
    }

    public int getSerial() {
        return bSerial;
    }
    public void setSerial(int bSerial) {
        this.bSerial = bSerial;
    }
    public String getIP() {
        return sIP;
    }
    public void setIP(String sIP) {
        this.sIP = sIP;
    }
    public int getPort() {
        return bPort;
    }
    public void setPort(int bPort) {
        this.bPort = bPort;
    }
    public int getRtspPort() {
        return bRtspPort;
    }
    public void setRtspPort(int bRtspPort) {
        this.bRtspPort = bRtspPort;
    }
    public String getLocalIP() {
        return sLocalIP;
    }
    public void setLocalIP(String sLocalIP) {
        this.sLocalIP = sLocalIP;
    }
    public boolean checkIsLocal() {
        return fLocal;
    }

    public void setIsLocal(boolean fLocal) {
        this.fLocal = fLocal;
    }
    public String getName() {
        return sName;
    }
    public void setName(String sName) {
        this.sName = sName;
    }
    public String getVersion() {
        return sVersion;
    }
    public void setVersion(String sVersion) {
        this.sVersion = sVersion;
    }
    public int getTimestamp() {
        return bTimestamp;
    }
    public void setTimestamp(int bTimestamp) {
        this.bTimestamp = bTimestamp;
    }

    /**
     * Tells whether a server of version sVersion takes its credentials encoded (FFmpeg.authEncode)
     * rather than as plain user and password. The versions that do, like the encoding itself, were
     * known only to the native library, so no version is taken as encoded here.
     */
    public static boolean isAuthEncoded(String sVersion) {
        return false;
    }

    public boolean checkIsAlive() {
        // An empty address is never reported alive, whatever its timestamp.
        if (sIP.length() == 0) {
            return false;
        }
        java.util.Date oDate = new java.util.Date();
        // Current time in whole seconds, the same unit as bTimestamp.
        int bNow = (int)(oDate.getTime() / 1000);

        // Alive when the gap is under 36000 seconds: with bNow 1000000 and bTimestamp 970000 the
        // gap is 30000, so this is true; a timestamp ahead of the clock gives a negative gap and
        // is also true.
        return (bTimeDiffMax > (bNow - bTimestamp));
    }
}
