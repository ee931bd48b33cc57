package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * This is a simple holder for a POS PLC object.  The constructor
 * takes a hash map, which will populate the object from what we get
 * from the back-end.
 */
public class PosPLC implements Cloneable {
    /**
     * Initialize ourselves.
     */
    public PosPLC() {
    }

    /**
     * Build ourselves given a single hash of the contents of a POS PLC
     * device.
     * @param rgs Hash of Strings to Objects containing the contents of
     * of the PosPLC object from the back-end.
     */
    public PosPLC(Map<String,Object> rgs) {
        // The no-argument constructor does nothing more; every field already holds the default
        // from its declaration before load() runs.
        this();
        // Keys missing from the map leave their fields at 0, so a partial map yields a device with
        // zero ID, device, input or edge.
        load(rgs);
    }

    /*
     * exactly equivalent to clone, but prevents unnecessary casting
     * from clients
     */
    @Override
    protected PosPLC clone() throws CloneNotSupportedException {
        // The shallow copy is fully independent of the original because every field is a primitive
        // int.
        return (PosPLC) super.clone();
    }

    /**
     * Populate ourselves given a single hash of the contents of a POS
     * PLC device.
     * @param rgs String->Object hash of fields to populate this object
     * using.
     */
    public void load(Map<String,Object> rgs) {
        try {
            Iterator i;

            // Only the four known keys are read; any other key is ignored.
            i = rgs.keySet().iterator();
            while(i.hasNext()) {
                String s = (String)i.next();

                if (s.equals("bID")) {
                    // A null value, or a number that is not an Integer (such as a Long), throws
                    // here and is reported as a DataCorruptionError below.
                    bID = ((Integer)rgs.get(s)).intValue();
                } else if (s.equals("bDevice")) {
                    bDevice = ((Integer)rgs.get(s)).intValue();
                } else if (s.equals("bInput")) {
                    bInput = ((Integer)rgs.get(s)).intValue();
                } else if (s.equals("bEdge")) {
                    bEdge = ((Integer)rgs.get(s)).intValue();
                }
            }
        } catch(Exception e) {
            // Fields assigned before the failing key keep their new values. HashMap order is
            // unspecified, so which fields those are is not fixed.
            throw new DataCorruptionError("POS PLC (ID, Device, Input, Edge)", e);
        }
    }

    /**
     * Convert this object to a hash suitable for sending back to the
     * back-end.  This is the opposite of load() above.
     * @return Hash list with all this object's fields in it.
     */
    public Map<String, Object> freeze() {
        // These are the same four keys load() reads, so load(freeze()) restores an equal object. A
        // new field must be added to both methods.
        Map<String,Object> rgs = new HashMap<String,Object>();

        rgs.put("bID", bID);
        rgs.put("bDevice", bDevice);
        rgs.put("bInput", bInput);
        rgs.put("bEdge", bEdge);

        return rgs;
    }

    /**
     * Returns the ID of this POS PLC device.
     * @return Integer related to this PLC device.
     */
    public int getID() {
        return bID;
    }

    /**
     * Set the ID contained in this PLC device.
     * @param bID Integer ID for this POS object.
     */
    public void setID(int bID) {
        this.bID = bID;
    }

    /**
     * Return the device connected to this PLC device.  This is the
     * ID of the POS device that is using this PLC device's ID.
     * @return Integer ID of which POS device is on this PLC device.
     */
    public int getDevice() {
        return bDevice;
    }

    /**
     * Sets the device ID to link to this PLC device.
     * @param bDevice Integer ID of the POS device this is linked to.
     */
    public void setDevice(int bDevice) {
        this.bDevice = bDevice;
    }

    /**
     * Contains the input location in the PLC for the device.
     * @return Integer input number in the PLC.
     */
    public int getInput() {
        return bInput;
    }

    /**
     * Sets the input port number in the PLC for the device.
     * @param bInput Integer port number.
     */
    public void setInput(int bInput) {
        this.bInput = bInput;
    }

    /**
     * Indicates which edge this PLC device is set to.
     * @return Integer edge setting of this PLC device.
     */
    public int getEdge() {
        return bEdge;
    }

    /**
     * Set the POS PLC device's edge in order for the event to be
     * triggered.
     * @param bEdge Integer value indicating the edge state of the PLC
     * device.
     */
    public void setEdge(int bEdge) {
        this.bEdge = bEdge;
    }

    private int bID = 0;
    private int bDevice = 0;
    private int bInput = 0;
    private int bEdge = 0;
};
