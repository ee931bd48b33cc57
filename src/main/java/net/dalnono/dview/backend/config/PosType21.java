/*
 * Holds the settings of one POS type as typed fields and converts them to and from a string-keyed
 * map. load lets the base class read its own entries first, then walks every key of the map and
 * copies the value of each recognised key into its field by cast, leaving unrecognised keys and
 * absent settings untouched. freeze starts from the base class map and adds one entry per field
 * under the same key that load reads, so a map produced by freeze can be passed back to load or to
 * the map constructor. The getters and setters read and write the same fields without checks.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * POS type with RabbitMQ shipment messaging
 * 
 * Data fields: 
 * 
 * - bKeep: Number of days to keep result data, integer, -1 if not set
 * - sFileFormat: format of primary video file; "avi", "mp4", "mxf"
 * - sCombineFileType: optional format of combined video file; "avi", "mp4", "mxf" "pdf" or leave blank
 * - bTicketPrintDelay: number of seconds before ticket is finished and printed, 0 for now
 *  - bMinTransDuration: minimum inbound transaction duration for a ticket to be printed, 0 for no minimum
 * - bHungTransTimeout: seconds since last activity after which a transaction is considered hung
 * - fShare: whether to use a Samba share for getting files to the client
 * - sSharePW: optional Samba share password
 * - sStartTransaction: start-of-transaction line, blank for none
 * - sFinishTransaction: end-of-transaction line, blank for none
 * - sImages: shared comma-separated images to include in the saved footage, blank for none
 * - sRabbitHost: RabbitMQ host
 * - bRabbitPort: RabbitMQ port
 * - sRabbitUser: RabbitMQ user
 * - sRabbitPass: RabbitMQ password
 * - sRabbitVirtualHost: RabbitMQ virtual host; defaults to "/"
 * - sRabbitExchange: RabbitMQ exchange; blank by default; leaving blank will utilize the default exchange
 * - sRabbitQueue: RabbitMQ queue name for shipments; "dalnono-shipment" by default
 * - sRabbitRoutingKey: RabbitMQ routing key for shipments; "dalnono-shipment" by default
 *  
 */
public class PosType21 extends Pos {

    /**
     * -1 is the value meaning not set; load and freeze carry it through unchanged.
     */
    private int bKeep = -1;
    private String sFileFormat = "";
    /**
     * Unlike sFileFormat this starts non-blank, so an object built from a map with no
     * sCombineFileType key still reports "pdf".
     */
    private String sCombineFileType = "pdf";
    private int bTicketPrintDelay = 0;
    private int bMinTransDuration = 0;
    private int bHungTransTimeout = 60;
    private boolean fShare = false;
    private String sSharePW = "";
    private String sStartTransaction = "";
    private String sFinishTransaction = "";
    private String sImages = "";
    private String sRabbitHost = "";
    /**
     * Used unless the map carries bRabbitPort; load needs an Integer there, so a port stored as
     * text or as a Long fails the load.
     */
    private int bRabbitPort = 5672;
    private String sRabbitUser = "external";
    private String sRabbitPass = "RABBIT_PASSWORD_PLACEHOLDER";
    private String sRabbitVirtualHost = "/";
    private String sRabbitExchange = "";
    /**
     * Queue and routing key start with the same name, but each is read and written under its own
     * key, so changing one through a setter or load leaves the other as it was.
     */
    private String sRabbitQueue = "dalnono-shipment";
    private String sRabbitRoutingKey = "dalnono-shipment";

    /**
     * Leaves every field at its initializer value; the map constructor relies on that, since load
     * only overwrites fields whose keys are present.
     */
    public PosType21() {

    }

    public PosType21(Map<String, Object> rgs) {
        this();
        // Field initializers have already run, so for a map holding only sRabbitHost the port
        // stays 5672 and the queue keeps its default name.
        load(rgs);
    }

    @Override
    public void load(Map<String, Object> rgs) {

        // Runs outside the try block, so any error from the base class reaches the caller as
        // thrown rather than wrapped in DataCorruptionError.
        super.load(rgs);

        try
        {
            // Driving the loop from the map's keys means keys of no interest here, including those
            // the base class handles, match no branch and are skipped.
            Iterator<String> iter = rgs.keySet().iterator();
            while (iter.hasNext()) {
                String sKey = iter.next();
            
                // Each branch casts to the field's type: a value of another type throws
                // ClassCastException, and a null for an int or boolean field throws
                // NullPointerException on unboxing, both wrapped below, while a null for a String
                // field is stored as is. Fields assigned before the failing key keep their new
                // values, and which ones those are depends on the map's iteration order.
                if (sKey.equals("bKeep")) {
                    this.bKeep = (Integer)rgs.get(sKey);
                } else if (sKey.equals("sFileFormat")) {
                    this.sFileFormat = (String)rgs.get(sKey);
                } else if (sKey.equals("sCombineFileType")) {
                        this.sCombineFileType = (String)rgs.get(sKey);
                } else if (sKey.equals("bTicketPrintDelay")) {
                    this.bTicketPrintDelay = (Integer)rgs.get(sKey);
                } else if (sKey.equals("bMinTransDuration")) {
                    this.bMinTransDuration = (Integer)rgs.get(sKey);
                } else if (sKey.equals("bHungTransTimeout")) {
                    this.bHungTransTimeout = (Integer)rgs.get(sKey);
                } else if (sKey.equals("fShare")) {
                    this.fShare = (Boolean)rgs.get(sKey);
                } else if (sKey.equals("sSharePW")) {
                    this.sSharePW = (String)rgs.get(sKey);
                } else if (sKey.equals("sStartTransaction")) {
                    this.sStartTransaction = (String)rgs.get(sKey);
                } else if (sKey.equals("sFinishTransaction")) {
                    this.sFinishTransaction = (String)rgs.get(sKey);
                } else if (sKey.equals("sImages")) {
                    this.sImages = (String)rgs.get(sKey);
                } else if (sKey.equals("sRabbitHost")) {
                    this.sRabbitHost = (String)rgs.get(sKey);
                } else if (sKey.equals("bRabbitPort")) {
                    this.bRabbitPort = (Integer)rgs.get(sKey);
                } else if (sKey.equals("sRabbitUser")) {
                    this.sRabbitUser = (String)rgs.get(sKey);
                } else if (sKey.equals("sRabbitPass")) {
                    this.sRabbitPass = (String)rgs.get(sKey);
                } else if (sKey.equals("sRabbitVirtualHost")) {
                    this.sRabbitVirtualHost = (String)rgs.get(sKey);
                } else if (sKey.equals("sRabbitExchange")) {
                    this.sRabbitExchange = (String)rgs.get(sKey);
                } else if (sKey.equals("sRabbitQueue")) {
                    this.sRabbitQueue = (String)rgs.get(sKey);
                } else if (sKey.equals("sRabbitRoutingKey")) {
                    this.sRabbitRoutingKey = (String)rgs.get(sKey);
   }
            }
        }
        catch (Exception e) {
            // Any failure inside the loop is reported as corrupt data for this POS type, with the
            // cause attached.
            throw new DataCorruptionError("POS Type 21", e);
        }
    }
    
    @Override
    public Map<String, Object> freeze() {
        
        // Entries put below replace any entry the base map already holds under the same key.
        Map<String, Object> rgs = super.freeze();
        
        // Each key here matches the one load reads, and the int and boolean fields are boxed to
        // Integer and Boolean, the types load casts back to, so freeze followed by load restores
        // every field.
        rgs.put("bKeep",bKeep);
        rgs.put("sFileFormat",sFileFormat);
        rgs.put("sCombineFileType",sCombineFileType);
        rgs.put("bTicketPrintDelay",bTicketPrintDelay);
        rgs.put("bMinTransDuration",bMinTransDuration);
        rgs.put("bHungTransTimeout",bHungTransTimeout);
        rgs.put("fShare",fShare);
        rgs.put("sSharePW",sSharePW);
        rgs.put("sStartTransaction",sStartTransaction);
        rgs.put("sFinishTransaction",sFinishTransaction);
        rgs.put("sImages",sImages);
        rgs.put("sRabbitHost",sRabbitHost);
        rgs.put("bRabbitPort",bRabbitPort);
        rgs.put("sRabbitUser",sRabbitUser);
        rgs.put("sRabbitPass",sRabbitPass);
        rgs.put("sRabbitVirtualHost",sRabbitVirtualHost);
        rgs.put("sRabbitExchange",sRabbitExchange);
        rgs.put("sRabbitQueue",sRabbitQueue);
        rgs.put("sRabbitRoutingKey",sRabbitRoutingKey);

        return rgs;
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
    
    /**
     * Reads fShare; there is no getShare, so this is the accessor for that key.
     */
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

    public String getImages() {
        return sImages;
    }

    public void setImages(String sImages) {
        this.sImages = sImages;
    }

    public String getRabbitHost() {
        return sRabbitHost;
    }

    public void setRabbitHost(String sRabbitHost) {
            this.sRabbitHost = sRabbitHost;
    }

    /**
     * Returns the loaded or set value, or 5672 when neither has happened.
     */
    public int getRabbitPort() {
        return bRabbitPort;
    }

    public void setRabbitPort(int bRabbitPort) {
        this.bRabbitPort = bRabbitPort;
    }

    public String getRabbitUser() {
        return sRabbitUser;
    }

    public void setRabbitUser(String sRabbitUser) {
        this.sRabbitUser = sRabbitUser;
    }

    public String getRabbitPass() {
        return sRabbitPass;
    }

    public void setRabbitPass(String sRabbitPass) {
        this.sRabbitPass = sRabbitPass;
    }

    public String getRabbitVirtualHost() {
        return sRabbitVirtualHost;
    }

    public void setRabbitVirtualHost(String sRabbitVirtualHost) {
        this.sRabbitVirtualHost = sRabbitVirtualHost;
    }

    /**
     * Blank by default, which the class comment says selects the default exchange; nothing here
     * substitutes another value.
     */
    public String getRabbitExchange() {
        return sRabbitExchange;
    }

    public void setRabbitExchange(String sRabbitExchange) {
        this.sRabbitExchange = sRabbitExchange;
    }

    public String getRabbitQueue() {
        return sRabbitQueue;
    }

    public void setRabbitQueue(String sRabbitQueue) {
        this.sRabbitQueue = sRabbitQueue;
    }

    public String getRabbitRoutingKey() {
        return sRabbitRoutingKey;
    }

    public void setRabbitRoutingKey(String sRabbitRoutingKey) {
        this.sRabbitRoutingKey = sRabbitRoutingKey;
    }

}
