package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * POS type for text-only VMD
 * 
 * Data fields: 
 * 
 * - bTcpPort: TCP port, integer, -1 if not set
 * - bKeep: Number of days to keep result data, integer, -1 if not set
 * - sFileFormat: format of primary video file; "avi", "mp4", "mxf"
 * - sCombineFileType: optional format of combined video file; "avi", "mp4", "mxf" "pdf" or leave blank
 * - bTicketPrintDelay: number of seconds before ticket is finished and printed, 0 for now
 * - fShare: whether to use a Samba share for getting files to the client
 * - sSharePW: optional Samba share password
 * - bTicketThreshold: binary threshold value below which a number is considered a good image
 * - bMinTransDuration: minimum inbound transaction duration for a ticket to be printed, 0 for no minimum
 * - bHungTransTimeout: seconds since last activity after which a transaction is considered hung
 * - sStartTransaction: start-of-transaction line, blank for none
 * - sFinishTransaction: end-of-transaction line, blank for none
 * - sStartTransactionInbound: start-of-transaction line for inbound truck, blank for none
 * - sFinishTransactionInbound: end-of-transaction line for inbound truck, blank for none
 * - sImages: shared comma-separated images to include in the saved footage, blank for none
 * - sImagesInbound: comma-separated images to include in the saved inbound footage, blank for none
 * - bTimeoutInbound: number of seconds to wait for end of inbound transaction, -1 for none
 * - sMatchInbound: name of tag field in inbound record to match with forward transactions
 * - sFileFormatInbound: format of inbound file; "avi", "mp4", "mxf"
 * - fTripwireEnabled: is tripwire enabled
 * - bTripwireCamera: which camera to use for tripwire, -1 if not set
 * - bTripwireVMDWindow: tripwire window for VMD, -1 if not set
 * - bTripwireTimeout: inactivity timeout in minutes for tripwire trigger, defaults to -1
 * - sTripwireMode: tripwire mode, either "polygon", "linear", or "zone"
 *  
 */
public class PosType19 extends Pos {

    private int bTcpPort = -1;
    private int bKeep = -1;
    private String sFileFormat = "";
    /**
     * When the key is absent this is "pdf", not blank.
     */
    private String sCombineFileType = "pdf";
    private int bTicketPrintDelay = 0;
    private boolean fShare = false;
    private String sSharePW = "";
    private int bTicketThreshold = -1;
    private int bMinTransDuration = 0;
    private int bHungTransTimeout = 60;
    private String sStartTransaction = "";
    private String sFinishTransaction = "";
    private String sStartTransactionInbound = "";
    private String sFinishTransactionInbound = "";
    private String sImages = "";
    private String sImagesInbound = "";
    private int bTimeoutInbound = -1;
    private String sMatchInbound = "";
    private String sFileFormatInbound = "";
    private boolean fTripwireEnabled = false;
    private int bTripwireCamera = -1;
    private int bTripwireVMDWindow = -1;
    /**
     * This timeout is in minutes, while bHungTransTimeout and bTimeoutInbound are in seconds.
     */
    private int bTripwireTimeout = -1;
    private String sTripwireMode = "";

    public PosType19() {

    }

    /**
     * Field initializers run before load, so a key missing from rgs keeps its default. For
     * example, a map without "bHungTransTimeout" leaves it at 60.
     */
    public PosType19(Map<String, Object> rgs) {
        this();
        load(rgs);
    }

    /**
     * Only fields whose keys appear in rgs are overwritten. Other keys, including those the base
     * class reads, are ignored here. Loading again into a populated object keeps earlier values
     * for absent keys.
     */
    @Override
    public void load(Map<String, Object> rgs) {

        // This runs outside the try, so failures in the base class load reach the caller unwrapped
        // rather than as DataCorruptionError.
        super.load(rgs);

        try
        {
            // Keys match exactly and case-sensitively. Each must stay identical to the key written
            // in freeze, or a load of freeze output silently drops that value.
            Iterator<String> iter = rgs.keySet().iterator();
            while (iter.hasNext()) {
                String sKey = iter.next();
            
                if (sKey.equals("bTcpPort")) {
                    // Each cast needs the exact boxed type. An int field given a Long, or a String
                    // such as "8080", throws ClassCastException. A null for an int or boolean
                    // field throws NullPointerException on unboxing. A String field accepts null
                    // and then holds null.
                    this.bTcpPort = (Integer)rgs.get(sKey);
                } else if (sKey.equals("bKeep")) {
                    this.bKeep = (Integer)rgs.get(sKey);
                } else if (sKey.equals("sFileFormat")) {
                    this.sFileFormat = (String)rgs.get(sKey);
                } else if (sKey.equals("sCombineFileType")) {
                        this.sCombineFileType = (String)rgs.get(sKey);
                } else if (sKey.equals("bTicketPrintDelay")) {
                    this.bTicketPrintDelay = (Integer)rgs.get(sKey);
                } else if (sKey.equals("fShare")) {
                    this.fShare = (Boolean)rgs.get(sKey);
                } else if (sKey.equals("sSharePW")) {
                    this.sSharePW = (String)rgs.get(sKey);
                } else if (sKey.equals("bTicketThreshold")) {
                    this.bTicketThreshold = (Integer)rgs.get(sKey);
                } else if (sKey.equals("bMinTransDuration")) {
                    this.bMinTransDuration = (Integer)rgs.get(sKey);
                } else if (sKey.equals("bHungTransTimeout")) {
                    this.bHungTransTimeout = (Integer)rgs.get(sKey);
                } else if (sKey.equals("sStartTransaction")) {
                    this.sStartTransaction = (String)rgs.get(sKey);
                } else if (sKey.equals("sFinishTransaction")) {
                    this.sFinishTransaction = (String)rgs.get(sKey);
                } else if (sKey.equals("sStartTransactionInbound")) {
                    this.sStartTransactionInbound = (String)rgs.get(sKey);
                } else if (sKey.equals("sFinishTransactionInbound")) {
                    this.sFinishTransactionInbound = (String)rgs.get(sKey);
                } else if (sKey.equals("sImages")) {
                   this.sImages = (String)rgs.get(sKey);
                } else if (sKey.equals("sImagesInbound")) {
                    this.sImagesInbound = (String)rgs.get(sKey);
                } else if (sKey.equals("bTimeoutInbound")) {
                    this.bTimeoutInbound = (Integer)rgs.get(sKey);
                } else if (sKey.equals("sMatchInbound")) {
                   this.sMatchInbound = (String)rgs.get(sKey);
                } else if (sKey.equals("sFileFormatInbound")) {
                    this.sFileFormatInbound = (String)rgs.get(sKey);
                } else if (sKey.equals("fTripwireEnabled")) {
                    this.fTripwireEnabled = (Boolean)rgs.get(sKey);
                } else if (sKey.equals("bTripwireCamera")) {
                    this.bTripwireCamera = (Integer)rgs.get(sKey);
                } else if (sKey.equals("bTripwireVMDWindow")) {
                    this.bTripwireVMDWindow = (Integer)rgs.get(sKey);
                } else if (sKey.equals("bTripwireTimeout")) {
                    this.bTripwireTimeout = (Integer)rgs.get(sKey);
                } else if (sKey.equals("sTripwireMode")) {
                    this.sTripwireMode = (String)rgs.get(sKey);    
   }
            }
        }
        catch (Exception e) {
            // Any cast or unboxing failure is rethrown as DataCorruptionError. Keys handled
            // earlier in the iteration keep their new values, so the object can be left partly
            // loaded, depending on the map's key order.
            throw new DataCorruptionError("POS Type 19", e);
        }
    }
    
    /**
     * The map starts from the base class output, and a base key with the same name would be
     * replaced here. Every field is written even at its default, so load(freeze()) reproduces the
     * current state.
     */
    @Override
    public Map<String, Object> freeze() {
        
        Map<String, Object> rgs = super.freeze();
        
        rgs.put("bTcpPort",bTcpPort);
        rgs.put("bKeep",bKeep);
        rgs.put("sFileFormat",sFileFormat);
        rgs.put("sCombineFileType",sCombineFileType);
        rgs.put("bTicketPrintDelay",bTicketPrintDelay);
        rgs.put("fShare",fShare);
        rgs.put("sSharePW",sSharePW);
        rgs.put("bTicketThreshold",bTicketThreshold);
        rgs.put("bMinTransDuration",bMinTransDuration);
        rgs.put("bHungTransTimeout",bHungTransTimeout);
        rgs.put("sStartTransaction",sStartTransaction);
        rgs.put("sFinishTransaction",sFinishTransaction);
        rgs.put("sStartTransactionInbound",sStartTransactionInbound);
        rgs.put("sFinishTransactionInbound",sFinishTransactionInbound);
        rgs.put("sImages",sImages);
        rgs.put("sImagesInbound",sImagesInbound);
        rgs.put("bTimeoutInbound",bTimeoutInbound);
        rgs.put("sMatchInbound",sMatchInbound);
        rgs.put("sFileFormatInbound",sFileFormatInbound);
        rgs.put("fTripwireEnabled",fTripwireEnabled);
        rgs.put("bTripwireCamera",bTripwireCamera);
        rgs.put("bTripwireVMDWindow",bTripwireVMDWindow);
        rgs.put("bTripwireTimeout",bTripwireTimeout);
        rgs.put("sTripwireMode",sTripwireMode);

        return rgs;
    }

    /**
     * This overrides the base accessor. The port is held in this class and persisted by freeze
     * under "bTcpPort".
     */
    @Override
    public int getTcpPort() {
        return bTcpPort;
    }

    @Override
    public void setTcpPort(int bTcpPort) {
        this.bTcpPort = bTcpPort;
    }

    public int getKeep() {
        return bKeep;
    }

    public void setKeep(int bKeep) {
        this.bKeep = bKeep;
    }

    public String getFileFormat() {
        return sFileFormat;
    }

    public void setFileFormat(String sFileFormat) {
        this.sFileFormat = sFileFormat;
    }

    public String getCombineFileType() {
            return sCombineFileType;
    }

    public void setCombineFileType(String sCombineFileType) {
            this.sCombineFileType = sCombineFileType;
    }

    public int getTicketPrintDelay() {
        return bTicketPrintDelay;
    }

    public void setTicketPrintDelay(int bTicketPrintDelay) {
        this.bTicketPrintDelay = bTicketPrintDelay;
    }

    public boolean checkHasShare() {
        return this.fShare;
    }

    public void setShare(boolean fShare) {
        this.fShare = fShare;
    }

    public void setSharePW(String sPasswd) {
        this.sSharePW = sPasswd;
    }

    public String getSharePW() {
        return this.sSharePW;
    }

    public int getTicketThreshold() {
        return bTicketThreshold;
    }

    public void setTicketThreshold(int bTicketThreshold) {
        this.bTicketThreshold = bTicketThreshold;
    }

    public int getMinTransDuration() {
        return bMinTransDuration;
    }

    public void setMinTransDuration(int bMinTransDuration) {
        this.bMinTransDuration = bMinTransDuration;
    }

    public int getHungTransTimeout() {
        return bHungTransTimeout;
    }

    public void setHungTransTimeout(int bHungTransTimeout) {
        this.bHungTransTimeout = bHungTransTimeout;
    }
 
    public String getStartTransaction() {
        return sStartTransaction;
    }

    public void setStartTransaction(String sStartTransaction) {
        this.sStartTransaction = sStartTransaction;
    }

    public String getFinishTransaction() {
        return sFinishTransaction;
    }

    public void setFinishTransaction(String sFinishTransaction) {
        this.sFinishTransaction = sFinishTransaction;
    }

    public String getStartTransactionInbound() {
        return sStartTransactionInbound;
    }

    public void setStartTransactionInbound(String sStartTransactionInbound) {
        this.sStartTransactionInbound = sStartTransactionInbound;
    }

    public String getFinishTransactionInbound() {
        return sFinishTransactionInbound;
    }

    public void setFinishTransactionInbound(String sFinishTransactionInbound) {
        this.sFinishTransactionInbound = sFinishTransactionInbound;
    }

    public String getImages() {
        return sImages;
    }

    public void setImages(String sImages) {
        this.sImages = sImages;
    }
    
    public String getImagesInbound() {
        return sImagesInbound;
    }

    public void setImagesInbound(String sImagesInbound) {
        this.sImagesInbound = sImagesInbound;
    }
    
    public int getTimeoutInbound() {
        return bTimeoutInbound;
    }

    public void setTimeoutInbound(int bTimeoutInbound) {
        this.bTimeoutInbound = bTimeoutInbound;
    }
    
    public String getMatchInbound() {
        return sMatchInbound;
    }

    public void setMatchInbound(String sMatchInbound) {
        this.sMatchInbound = sMatchInbound;
    }

    public String getFileFormatInbound() {
        return sFileFormatInbound;
    }

    public void setFileFormatInbound(String sFileFormatInbound) {
        this.sFileFormatInbound = sFileFormatInbound;
    }

    public boolean checkTripwireEnabled() {
        return this.fTripwireEnabled;
    }

    public void setTripwireEnabled(boolean fTripwireEnabled) {
        this.fTripwireEnabled = fTripwireEnabled;
    }

    public int getTripwireCamera() {
        return bTripwireCamera;
    }

    public void setTripwireCamera(int bTripwireCamera) {
        this.bTripwireCamera = bTripwireCamera;
    }

    public int getTripwireVMDWindow() {
        return bTripwireVMDWindow;
    }

    public void setTripwireVMDWindow(int bTripwireVMDWindow) {
        this.bTripwireVMDWindow = bTripwireVMDWindow;
    }

    public int getTripwireTimeout() {
        return bTripwireTimeout;
    }

    public void setTripwireTimeout(int bTripwireTimeout) {
        this.bTripwireTimeout = bTripwireTimeout;
    }
    
    public String getTripwireMode() {
        return sTripwireMode;
    }

    public void setTripwireMode(String sTripwireMode) {
        this.sTripwireMode = sTripwireMode;
    }
}
