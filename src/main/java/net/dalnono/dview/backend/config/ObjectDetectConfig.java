package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * Object Detect config.
 */
public class ObjectDetectConfig implements Cloneable
{


    /** Camera ID */
    private int bCamera = -1;

    /* Object Detect Enable */
    private boolean fEnable = false;

    /* Object Type */
    private String sObjectType = "";


    /**
     * Constructor
     */
    public ObjectDetectConfig()
    {
    }


    /**
     * Constructor
     *
     * @param rgs Object Detect config hash
     */
    public ObjectDetectConfig(Map<String,Object> rgs)
    {

        // The fields already hold their defaults, so keys missing from rgs keep them; bCamera
        // stays -1.
        this();

        load(rgs);
    }


    @Override
    protected ObjectDetectConfig clone() throws CloneNotSupportedException
    {

        // A shallow copy is enough because every field is a primitive or an immutable String.
        return (ObjectDetectConfig)super.clone();
    }


    /**
     * Load an object detect config from a hash.
     */
    public void load(Map<String,Object> rgs)
    {
        // Any failure, including a null map, a wrong value type or a null Boolean or Integer, is
        // rethrown as DataCorruptionError. Keys read before the failure keep their new values.
        try
        {

            Iterator<String> iter = rgs.keySet().iterator();

            while(iter.hasNext())
            {

                String sKey = iter.next();

                if(sKey.equals("bCamera"))
                {
                    bCamera = (Integer)rgs.get(sKey);
                }
                else if(sKey.equals("fEnable"))
                {
                    fEnable = (Boolean)rgs.get(sKey);
                }
                else if(sKey.equals("sObjectType"))
                {
                    sObjectType = (String)rgs.get(sKey);
                }

            }

        }
        catch(Exception e)
        {
            throw new DataCorruptionError("Object Detect Config", e);
        }
    }


    /**
     * Return a hash of this object detect config.
     *
     * @return Map
     */
    public Map<String,Object> freeze()
    {

        // A new map on each call, with the same keys load reads, so load(freeze()) restores an
        // equal config.
        Map<String,Object> rgs = new HashMap();

        rgs.put("bCamera", bCamera);
        rgs.put("fEnable", fEnable);
        rgs.put("sObjectType", sObjectType);

        return rgs;

    }


    /**
     * Get the Camera ID.
     *
     * @return Integer
     */
    public int getCamera()
    {
        return bCamera;
    }


    /**
     * Set the Camera ID.
     *
     * @param bCamera Integer
     */
    public void setCamera(int bCamera)
    {
        this.bCamera = bCamera;
    }


    /**
     * Check if this config is enabled.
     *
     * @return boolean
     */
    public boolean isEnabled()
    {
        return fEnable;
    }


    /**
     * Set the Enable Status.
     *
     * @param fEnable Enable Yes/No
     */
    public void setEnabled(boolean fEnable)
    {
        this.fEnable = fEnable;
    }


    /**
     * Get Object Type.
     *
     * @return String
     */
    public String getObjectType()
    {
        return sObjectType;
    }


    /**
     * Set the Object Type.
     *
     * @param sObjectType Object Type
     */
    public void setObjectType(String sObjectType)
    {
        this.sObjectType = sObjectType;
    }


}
