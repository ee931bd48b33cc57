package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * PosScale is a holder object for scale devices, mostly used in POS.
 * This object can be populated by calling the load() method with a
 * hash of the scale's attributes.
 */
public class PosScale implements Cloneable {
    /**
     * Setup a basic scale with default settings.
     */
    public PosScale() {
    }

    /**
     * Setup a POS scale with the given parameters.
     * @param rgs String->Object hash of the POS Scale attributes from
     * the back-end.
     */
    public PosScale(Map<String,Object> rgs) {
        // The no-argument constructor does nothing more; the declaration defaults are already in
        // place before load() runs.
        this();
        // Keys missing from the map keep their declared defaults, for example a custom length of 6
        // and a unit of "LB".
        load(rgs);
    }

    /*
     * exactly equivalent to clone, but prevents unnecessary casting
     * from clients
     */
    @Override
    protected PosScale clone() throws CloneNotSupportedException {
        // The shallow copy is independent of the original: the fields are primitives and immutable
        // Strings.
        return (PosScale) super.clone();
    }

    /**
     * Parse a hash of scale attributes and populate ourselves with its
     * contents.
     * @param rgs String->Object hash of the POS Scale attributes from
     * the back-end.
     */
    public void load(Map<String,Object> rgs) {
        try {
            Iterator i;

            // Only the 21 known keys are read; any other key is ignored.
            i = rgs.keySet().iterator();
            while(i.hasNext()) {
                String s = (String)i.next();

                if (s.equals("bID")) {
                    // Unboxing a null throws NullPointerException, and a non-Integer number throws
                    // ClassCastException. Both are reported as a DataCorruptionError below.
                    bID = (Integer) rgs.get(s);
                } else if (s.equals("bType")) {
                    bType = (Integer) rgs.get(s);
                } else if (s.equals("sIP")) {
                    // Casting null to String succeeds, so unlike the int and boolean fields, a
                    // null value here is stored without error.
                    sIP = (String) rgs.get(s);
                } else if (s.equals("bPort")) {
                    bPort = (Integer) rgs.get(s);
                } else if (s.equals("bTareMinimum")) {
                    bTareMinimum = (Integer) rgs.get(s);
                } else if (s.equals("bTareLimit")) {
                    bTareLimit = (Integer) rgs.get(s);
                } else if (s.equals("sWeightField")) {
                    sWeightField = (String) rgs.get(s);
                } else if (s.equals("bWeightDecreaseLimit")) {
                    bWeightDecreaseLimit = (Integer) rgs.get(s);
                } else if (s.equals("bWeightDiffLimit")) {
                    bWeightDiffLimit = (Integer) rgs.get(s);
                } else if (s.equals("bOverweightLimit")) {
                    bOverweightLimit = (Integer) rgs.get(s);
                } else if (s.equals("sReportFormat")) {
                    sReportFormat = (String) rgs.get(s);
                } else if (s.equals("fCustomSTX")) {
                    // The boolean fields unbox like the ints, so a null or a non-Boolean value
                    // fails the load.
                    fCustomSTX = (Boolean) rgs.get(s);
                } else if (s.equals("bCustomOffset")) {
                    bCustomOffset = (Integer) rgs.get(s);
                } else if (s.equals("bCustomLength")) {
                    bCustomLength = (Integer) rgs.get(s);
                } else if (s.equals("sCustomUnit")) {
                    sCustomUnit = (String) rgs.get(s);
                } else if (s.equals("fCustomImpliedDecimal")) {
                    fCustomImpliedDecimal = (Boolean) rgs.get(s);
                } else if (s.equals("bCustomPrecision")) {
                    bCustomPrecision = (Integer) rgs.get(s);
                } else if (s.equals("bSensitivity")) {
                    bSensitivity = (Integer) rgs.get(s);
                } else if (s.equals("bTruckEnterMinWeight")) {
                    bTruckEnterMinWeight = (Integer) rgs.get(s);
                } else if (s.equals("bTruckLeavingMaxWeight")) {
                    bTruckLeavingMaxWeight = (Integer) rgs.get(s);
                } else if (s.equals("bStateChangeLimit")) {
                    bStateChangeLimit = (Integer) rgs.get(s);
                }
            }
        } catch(Exception e) {
            // Fields assigned before the failing key keep their new values. HashMap order is
            // unspecified, so which fields those are is not fixed.
            throw new DataCorruptionError("POS Scale (ID, Type, IP, Port, Weight Field, etc)", e);
        }
    }

    /**
     * Retrieves a string->object hash of the state of this object.
     * This hash can be passed to RDAServer.Query() to change the
     * object.
     * @return Hash of the object state, such as port/IP, scale type,
     * etc...
     */
    public Map<String, Object> freeze() {
        // Writes the same 21 keys load() reads, so load(freeze()) restores an equal object. A new
        // field needs a key here, a branch in load() and a declared default.
        Map<String,Object> rgs = new HashMap<String,Object>();

        rgs.put("bID", bID);
        rgs.put("bType", bType);
        rgs.put("sIP", sIP);
        rgs.put("bPort", bPort);
        rgs.put("bTareMinimum", bTareMinimum);
        rgs.put("bTareLimit", bTareLimit);
        rgs.put("sWeightField", sWeightField);
        rgs.put("bWeightDecreaseLimit", bWeightDecreaseLimit);
        rgs.put("bWeightDiffLimit", bWeightDiffLimit);
        rgs.put("bOverweightLimit", bOverweightLimit);
        rgs.put("sReportFormat", sReportFormat);
        rgs.put("fCustomSTX", fCustomSTX);
        rgs.put("bCustomOffset", bCustomOffset);
        rgs.put("bCustomLength", bCustomLength);
        rgs.put("sCustomUnit", sCustomUnit);
        rgs.put("fCustomImpliedDecimal", fCustomImpliedDecimal);
        rgs.put("bCustomPrecision", bCustomPrecision);
        rgs.put("bSensitivity", bSensitivity);
        rgs.put("bTruckEnterMinWeight", bTruckEnterMinWeight);
        rgs.put("bTruckLeavingMaxWeight", bTruckLeavingMaxWeight);
        rgs.put("bStateChangeLimit", bStateChangeLimit);

        return rgs;
    }

    /**
     * Get the scale ID.
     * @return Integer ID of this scale model.
     */
    public int getID() {
        return bID;
    }

    /**
     * Set the scale model's ID.
     * @param bID Integer ID of this scale model.
     */
    public void setID(int bID) {
        this.bID = bID;
    }

    /**
     * Get the scale's type.
     * @return Integer indicating the type of scale in use here.
     */
    public int getType() {
        return bType;
    }

    /**
     * Sets the scale's type.
     * @param bType Integer type of the scale.
     */
    public void setType(int bType) {
        this.bType = bType;
    }

    /**
     * Retrieve the scale's IP address.
     * @return String IP address in dotted decimal form.
     */
    public String getIP() {
        return sIP;
    }

    /**
     * Sets the scale's IP.  This is an ASCII IP address, in string
     * form.
     * @param sIP String ASCII IP address.
     */
    public void setIP(String sIP) {
        // No format check is made, and null is accepted; the value is sent as given by freeze().
        this.sIP = sIP;
    }

    /**
     * Retrieves the scale's TCP port.
     * @return Integer port number of the scale.
     */
    public int getPort() {
        return bPort;
    }

    /**
     * Sets the scale's port.
     * @param bPort Port number to use when connecting to the scale,
     * as an Integer.
     */
    public void setPort(int bPort) {
        // No range check is made; any int, including 0 or a negative value, is stored and sent.
        this.bPort = bPort;
    }

    /**
     * Retrieves the minimum tare for this scale model.
     * @return Integer minimum tare weight.
     */
    public int getTareMinimum() {
        return bTareMinimum;
    }

    /**
     * Sets the scale's minimum tare.
     * @param bTareMinimum Minimum tare weight.
     */
    public void setTareMinimum(int bTareMinimum) {
        this.bTareMinimum = bTareMinimum;
    }

    /**
     * Returns the tare weight limit of this scale.
     * @return Tare weight limit.
     */
    public int getTareLimit() {
        return bTareLimit;
    }

    /**
     * Sets the scale's Tare Weight Limit.
     * @param bTareLimit Tare weight limit to set.
     */
    public void setTareLimit(int bTareLimit) {
        this.bTareLimit = bTareLimit;
    }

    /**
     * Retrieves the name of the field used to record weights.
     * @return Field name used to record the weight found from the
     * scale.
     */
    public String getWeightField() {
        return sWeightField;
    }

    /**
     * Sets the scale's weight field.
     * @param sWeightField Name of the field to record weights to.
     */
    public void setWeightField(String sWeightField) {
        this.sWeightField = sWeightField;
    }

    /**
     * Retrieve the weight decrease limit associated with this scale.
     * @return Integer weight amount.
     */
    public int getWeightDecreaseLimit() {
        return bWeightDecreaseLimit;
    }

    /**
     * Sets the weight decrease limit of this scale.
     * @param bWeightDecreaseLimit Amount of weight to set as the
     * weight decrease limit.
     */
    public void setWeightDecreaseLimit(int bWeightDecreaseLimit) {
        this.bWeightDecreaseLimit = bWeightDecreaseLimit;
    }

    /**
     * Retrieve the weight difference limit.
     * @return Weight difference limit.
     */
    public int getWeightDiffLimit() {
        return bWeightDiffLimit;
    }

    /**
     * Sets the weight difference limit.
     * @param bWeightDiffLimit Weight difference limit to set.
     */
    public void setWeightDiffLimit(int bWeightDiffLimit) {
        this.bWeightDiffLimit = bWeightDiffLimit;
    }

    /**
     * Retrieves the overweight limit of this scale.
     * @return Overweight limit.
     */
    public int getOverweightLimit() {
        return bOverweightLimit;
    }

    /**
     * Sets the overweight limit for this scale.
     * @param bOverweightLimit Weight to set the overweight limit.
     */
    public void setOverweightLimit(int bOverweightLimit) {
        this.bOverweightLimit = bOverweightLimit;
    }

    /**
     * Retrieves the formatting string used when printing scale
     * reports on POS.
     * @return String formatting string for the report.
     */
    public String getReportFormat() {
        return sReportFormat;
    }

    /**
     * Set the report format used by this scale to print reports on
     * POS.
     * @param sReportFormat Report formatting string.
     */
    public void setReportFormat(String sReportFormat) {
        this.sReportFormat = sReportFormat;
    }

    /**
     * Check if the custom STX setting is enabled for this scale.
     * @return True if the custom STX setting is enabled, False
     * otherwise.
     */
    public boolean getCustomSTX() {
        return fCustomSTX;
    }

    /**
     * Enables or disables the custom STX setting of this scale.
     * @param fCustomSTX boolean setting to enable or disable the
     * custom STX setting.
     */
    public void setCustomSTX(boolean fCustomSTX) {
        this.fCustomSTX = fCustomSTX;
    }

    /**
     * Retrieves the offset into the weight packet where the numeric
     * portion of the measured weight starts.
     * @return Index into the packet where the weight appears.
     */
    public int getCustomOffset() {
        return bCustomOffset;
    }

    /**
     * Sets the offset into the weight packet at which the parser
     * should look for the weight.
     * @param bCustomOffset Integer index, starting at 0, into the
     * packet string.
     */
    public void setCustomOffset(int bCustomOffset) {
        // Per the documentation above, counting starts at 0, so the default of 0 means the first
        // character of the packet.
        this.bCustomOffset = bCustomOffset;
    }

    /**
     * Retrieves the custom length setting of this scale, in
     * characters.
     * @return Integer custom length.
     */
    public int getCustomLength() {
        return bCustomLength;
    }

    /**
     * Sets the custom length setting of this scale, in characters.
     * @param bCustomLength Integer custom length.
     */
    public void setCustomLength(int bCustomLength) {
        this.bCustomLength = bCustomLength;
    }

    /**
     * Gets the custom unit we should look for in the scale's data
     * packets, such as "LB".
     * @return a String with the unit of measurement.
     */
    public String getCustomUnit() {
        return sCustomUnit;
    }

    /**
     * Sets the unit of measurement we look for in a scale's packet.
     * See getCustomUnit() for more information...
     * @param sCustomUnit String with the measurement unit found in
     * the packet.
     */
    public void setCustomUnit(String sCustomUnit) {
        this.sCustomUnit = sCustomUnit;
    }

    /**
     * Retrieves whether this scale uses an implied decimal point in
     * the parsed weight.
     * @return boolean indicating whether an implied decimal point is
     * used.
     */
    public boolean getCustomImpliedDecimal() {
        return fCustomImpliedDecimal;
    }

    /**
     * Sets whether this scale uses an implied decimal point in the
     * parsed weight.
     * @param fCustomImpliedDecimal Flag indicating whether an implied
     * decimal point is used.
     */
    public void setCustomImpliedDecimal(boolean fCustomImpliedDecimal) {
        this.fCustomImpliedDecimal = fCustomImpliedDecimal;
    }

    /**
     * Retrieves the number of digits after the decimal point in the
     * parsed weight.
     * @return precision to use in the part after the decimal point.
     */
    public int getCustomPrecision() {
        return bCustomPrecision;
    }

    /**
     * Sets the number of digits after the decimal point in the parsed
     * weight.  See getCustomPrecision().
     * @param bCustomPrecision Digit precision to set.
     */
    public void setCustomPrecision(int bCustomPrecision) {
        this.bCustomPrecision = bCustomPrecision;
    }

    /**
     * Returns the sensitivity parameter used by this scale model.
     * @return Integer sensitivity value.
     */
    public int getSensitivity() {
        return bSensitivity;
    }

    /**
     * Sets the sensitivity of this scale model.
     * @param bSensitivity Sensitivity value to set.
     */
    public void setSensitivity(int bSensitivity) {
        this.bSensitivity = bSensitivity;
    }

    /**
     * Retrieves the minimum weight of a truck entering the scale.
     * @return Integer minimum truck entering weight.
     */
    public int getTruckEnterMinWeight() {
        return bTruckEnterMinWeight;
    }

    /**
     * Set the truck entrance minimum weight.
     * @param bTruckEnterMinWeight Minimum truck entering weight.
     */
    public void setTruckEnterMinWeight(int bTruckEnterMinWeight) {
        this.bTruckEnterMinWeight = bTruckEnterMinWeight;
    }

    /**
     * Retrieves the maximum weight of a truck leaving the scale.
     * @return Integer maximum truck leaving weight.
     */
    public int getTruckLeavingMaxWeight() {
        return bTruckLeavingMaxWeight;
    }

    /**
     * Sets the maximum weight of a truck leaving the scale.
     * @param bTruckLeavingMaxWeight Maximum truck leaving weight.
     */
    public void setTruckLeavingMaxWeight(int bTruckLeavingMaxWeight) {
        this.bTruckLeavingMaxWeight = bTruckLeavingMaxWeight;
    }

    /**
     * Retrieves the state change limit of this scale.  Defaults to 5.
     * @return Int state change limit.
     */
    public int getStateChangeLimit() {
        return bStateChangeLimit;
    }

    /**
     * Sets the state change limit of this scale.
     * @param bStateChangeLimit State change limit to set.
     */
    public void setStateChangeLimit(int bStateChangeLimit) {
        this.bStateChangeLimit = bStateChangeLimit;
    }

    /**
     * These defaults are what load() leaves for absent keys and what freeze() then sends back to
     * the server.
     */
    private int bID = 0;
    private int bType = 0;
    private String sIP = "";
    private int bPort = 0;
    private int bTareMinimum = 0;
    private int bTareLimit = 0;
    private int bTruckEnterMinWeight = 0;
    private int bTruckLeavingMaxWeight = 0;
    private String sWeightField = "";
    private int bWeightDecreaseLimit = 0;
    private int bWeightDiffLimit = 0;
    private int bOverweightLimit = 0;
    private String sReportFormat = "";
    private boolean fCustomSTX = false;
    private int bCustomOffset = 0;
    private int bCustomLength = 6;
    private String sCustomUnit = "LB";
    private boolean fCustomImpliedDecimal = false;
    private int bCustomPrecision = 2;
    private int bSensitivity = 4999;
    /**
     * Matches the default of 5 stated in the getStateChangeLimit() documentation; the two must be
     * changed together.
     */
    private int bStateChangeLimit = 5;
}
