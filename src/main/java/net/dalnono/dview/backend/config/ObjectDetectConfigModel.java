/*
 * Keeps the per-camera object detection configs fetched through the shared MetaModel, hands out
 * copies for editing, takes edited configs back by camera ID and sends the whole set to the
 * RDAServer. The MetaModel and server are taken from the Store when the model is built. The
 * session from setSession travels with each save. Observers are notified after a load and after a
 * save that succeeds.
 */
package net.dalnono.dview.backend.config;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

/**
 * Object Detect config model.
 */
public class ObjectDetectConfigModel extends Observable
{

    private Logger oLogger = Logger.getLogger(getClass().getName());

    private MetaModel oMetaModel;

    private RDAServer oServer;

    private String sSess;

    private ObjectDetectConfig[] rgoObjectDetectConfig;

    private Store oStore = Store.getInstance();

    /**
     * Shared zero-length array for reset; nothing ever writes into it, because load builds a new
     * array and getList hands out a clone.
     */
    private final static ObjectDetectConfig[] EMPTY_LIST = {};


    /**
     * Constructor.
     */
    public ObjectDetectConfigModel()
    {

        super();

        oMetaModel = (MetaModel)oStore.get("oMetaModel");
        oServer = (RDAServer)oStore.get("oServer");

        reset();
    }


    /**
     * Load all Objects.
     */
    public void load()
    {

        Object[] rgoResult = (Object[])oMetaModel.get("config.camera.getAllObjectDetectConfig");

        // A new array replaces the old one, so configs from an earlier load do not linger.
        rgoObjectDetectConfig = new ObjectDetectConfig[rgoResult.length];

        for(int ix = 0; ix < rgoResult.length; ix++)
        {
            rgoObjectDetectConfig[ix] = new ObjectDetectConfig((Map)rgoResult[ix]);
        }

        oLogger.finest("loaded");
        setChanged();
        notifyObservers();

    }


    /**
     * Reset.
    */
    public void reset()
    {
        rgoObjectDetectConfig = EMPTY_LIST;
    }


    /**
     * Save
     *
     * @return true on success
     */
    public boolean save()
    {
        try
        {

            // Each config is frozen to a map of its three fields, in array order.
            Object[] rgoResult = new Object[rgoObjectDetectConfig.length];

            for(int ix = 0; ix < rgoObjectDetectConfig.length; ix++)
            {
                rgoResult[ix] = rgoObjectDetectConfig[ix].freeze();
            }

            oServer.Query("config.camera.setObjectDetectConfigs", new Object[]{ sSess, rgoResult} );

            oLogger.finest("saved");
            setChanged();
            notifyObservers();
            return true;

        }
        catch(BackendException e)
        {
            // On a backend failure the configs in memory stay as they were and observers hear
            // nothing.
            oLogger.log(Level.WARNING, "Vmd Window Model Save [" + e.getMessage() + "]", e);
            return false;
        }
    }


    /**
     * @param sSess the sSess to set
     */
    public void setSession(String sSess)
    {
        this.sSess = sSess;
    }


    /**
     * Get the list of Object Detect configs.
     *
     * @return ObjectDetectConfig[]
     */
    public ObjectDetectConfig[] getList()
    {
        // Only the array is copied: the elements are the model's own config objects, so editing
        // one edits the model.
        return rgoObjectDetectConfig.clone();
    }


    /**
     * Get the Object Detect config for a camera.
     *
     * @param bCamera bCamera
     * @return ObjectDetectConfig
     * @throws NotFoundException
     */
    public ObjectDetectConfig getObjectDetectConfig(int bCamera) throws NotFoundException
    {
        try
        {

            for(int ix = 0; ix < rgoObjectDetectConfig.length; ix++)
            {
                if(rgoObjectDetectConfig[ix].getCamera() == bCamera)
                {
                    // The first config for this camera is copied field by field, so edits stay out
                    // of the model until setObjectDetectConfig.
                    return rgoObjectDetectConfig[ix].clone();
                }
            }

            throw new NotFoundException("unknown camera id-[" + bCamera + "]");

        }
        catch(CloneNotSupportedException e)
        {
            throw new Error("Camera object should be clonable", e);
        }
    }


    /**
     * Set the Object modified.
     *
     * @param oObjectDetectConfig ObjectDetectConfig
     */
    public void setObjectDetectConfig(ObjectDetectConfig oObjectDetectConfig)
    {

        for(int ix = 0; ix < rgoObjectDetectConfig.length; ix++)
        {

            if(rgoObjectDetectConfig[ix].getCamera() == oObjectDetectConfig.getCamera())
            {
                // Every entry with this camera ID gets the caller's object itself; an unknown ID
                // changes nothing and reports nothing.
                rgoObjectDetectConfig[ix] = oObjectDetectConfig;
            }
        }
    }

}
