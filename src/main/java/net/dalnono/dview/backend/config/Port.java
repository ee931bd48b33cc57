package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * Port config.
 */
public class Port implements Cloneable
{


    /** Port ID */
    private int bID = 0;

    /* Port Name */
    private String sName = "";

    /* Device's Path */
    private String sDevice = "";

    /* Baudrate: 9600,115200,etc */
    private int bBaudrate = 9600;

    /* Datas bits: 7 or 8 */
    private int bDatabits = 8;

    /* Stopbits: 1 or 2 */
    private int bStopbits = 1;

    /* Control parity */
    private String sParity = "none";

    /* Control flow */
    private String sFlowcontrol = "none";


    /**
     * Constructor
     */
    public Port()
    {

    }


    /**
     * Constructor
     *
     * @param rgs Port hash
     */
    public Port(Map<String,Object> rgs)
    {

        // The fields already hold the defaults 9600 baud, 8 data bits, 1 stop bit and no parity or
        // flow control; keys missing from rgs keep them.
        this();

        load(rgs);

    }


    @Override
    protected Port clone()  throws CloneNotSupportedException
    {
        // A shallow copy is enough because the fields are ints and immutable Strings.
        return (Port)super.clone();
    }


    /**
     * Load a port config from a hash.
     */
    public void load(Map<String,Object> rgs)
    {
        // Values are stored as received, with no check of baud rate, data bits or stop bits. Any
        // failure, including a null map, a wrong type or a null Integer, becomes
        // DataCorruptionError, and keys read earlier keep their new values.
        try
        {

            Iterator<String> iter = rgs.keySet().iterator();

            while(iter.hasNext())
            {

                String sKey = iter.next();

                if(sKey.equals("bID"))
                {
                    bID = (Integer)rgs.get(sKey);
                }
                else if(sKey.equals("sName"))
                {
                    sName = (String)rgs.get(sKey);
                }
                else if(sKey.equals("sDevice"))
                {
                    sDevice = (String)rgs.get(sKey);
                }
                else if(sKey.equals("bBaudrate"))
                {
                    bBaudrate = (Integer)rgs.get(sKey);
                }
                else if(sKey.equals("bDatabits"))
                {
                    bDatabits = (Integer)rgs.get(sKey);
                }
                else if(sKey.equals("bStopbits"))
                {
                    bStopbits = (Integer)rgs.get(sKey);
                }
                else if(sKey.equals("sParity"))
                {
                    sParity = (String)rgs.get(sKey);
                }
                else if(sKey.equals("sFlowcontrol"))
                {
                    sFlowcontrol = (String)rgs.get(sKey);
                }

            }

        }
        catch(Exception e)
        {
            throw new DataCorruptionError("Serial Port (Name, Device, Baud)", e);
        }
    }


    /**
     * Return a hash of this port.
     *
     * @return Map
     */
    public Map<String,Object> freeze()
    {

        // A new map on each call, with the same keys load reads, so load(freeze()) restores an
        // equal port.
        Map<String,Object> rgs = new HashMap();

        rgs.put("bID", bID);
        rgs.put("sName", sName);
        rgs.put("sDevice", sDevice);
        rgs.put("bBaudrate", bBaudrate);
        rgs.put("bDatabits", bDatabits);
        rgs.put("bStopbits", bStopbits);
        rgs.put("sParity", sParity);
        rgs.put("sFlowcontrol", sFlowcontrol);

        return rgs;

    }


    /**
     * Get the Port ID.
     *
     * @return Integer
     */
    public int getID()
    {
        return bID;
    }


    /**
     * Set the Port ID.
     *
     * @param bID Integer
     */
    public void setID(int bID)
    {
        this.bID = bID;
    }


    /**
     * Get Port Name.
     *
     * @return String
     */
    public String getName()
    {
        return sName;
    }


    /**
     * Set the sName.
     *
     * @param sName name
     */
    public void setName(String sName)
    {
        this.sName = sName;
    }


    /**
     * Get the device's path.
     *
     * @return String
     */
    public String getDevice()
    {
        return sDevice;
    }


    /**
     * Set the device's path.
     *
     * @param sDevice Device's path
     */
    public void setDevice(String sDevice)
    {
        this.sDevice = sDevice;
    }


    /**
     * Get bBaudrate: 9600,115200,etc.
     *
     * @return int
     */
    public int getBaudrate()
    {
        return bBaudrate;
    }


    /**
     * Set the bBaudrate.
     *
     * @param bBaudrate bBaudrate.
     */
    public void setBaudrate(int bBaudrate)
    {
        this.bBaudrate = bBaudrate;
    }


    /**
     * Get Datas bits: 7 or 8.
     *
     * @return int
     */
    public int getDatabits()
    {
        return bDatabits;
    }


    /**
     * Set Databits (7 or 8).
     *
     * @param bDatabits Datas bits.
     */
    public void setDatabits(int bDatabits)
    {
        // No range check: any int is kept and sent on the next setPort.
        this.bDatabits = bDatabits;
    }


    /**
     * Get Stopbits: 1 or 2.
     *
     * @return int
     */
    public int getStopbits()
    {
        return bStopbits;
    }


    /**
     * Set Stopbits (1 or 2).
     *
     * @param bStopbits Stopbits.
     */
    public void setStopbits(int bStopbits)
    {
        this.bStopbits = bStopbits;
    }


    /**
     * Get control parity.
     *
     * @return Parity
     */
    public String getParity()
    {
        return sParity;
    }


    /**
     * Set control parity.
     *
     * @param sParity parity
     */
    public void setParity(String sParity)
    {
        this.sParity = sParity;
    }


    /**
     * Get control flow.
     *
     * @return String
     */
    public String getFlowcontrol()
    {
        return sFlowcontrol;
    }


    /**
     * Set control flow.
     *
     * @param sFlowcontrol Flow control
     */
    public void setFlowcontrol(String sFlowcontrol)
    {
        this.sFlowcontrol = sFlowcontrol;
    }


}
