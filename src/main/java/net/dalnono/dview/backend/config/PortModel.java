/*
 * Holds the serial port configs fetched through the shared MetaModel and offers them as an array,
 * as a list of names, or as copies found by ID or by name. Edited ports go back to the RDAServer
 * one at a time. The constructor creates the list before calling reset, because reset clears it.
 * load marks the model loaded and notifies observers. setPort sends the session from setSession
 * with each write and notifies observers after one succeeds.
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

/**
 * Port model.
 */
public class PortModel extends Observable
{


    private Logger oLogger = Logger.getLogger(getClass().getName());

    private MetaModel oMetaModel;

    private String sSess;

    /**
     * Kept in the order the backend returned; lookups by ID or name take the first match.
     */
    private ArrayList<Port> rgoPort;

    private boolean fLoaded;

    private Store oStore = Store.getInstance();


    /**
     * Constructor.
     */
    public PortModel()
    {

        super();

        oMetaModel = (MetaModel)oStore.get("oMetaModel");
        rgoPort = new ArrayList();
        reset();
    }


    /**
     * Load.
     */
    public void load()
    {

        Object[] rgoResult = (Object[])oMetaModel.get("config.port.getAllPorts");

        // Only pre-sizes the list; ports are appended after anything already in it, so entries
        // from an earlier load remain unless reset has emptied it.
        rgoPort.ensureCapacity(rgoResult.length);

        for(int ix = 0; ix < rgoResult.length; ix++)
        {
            rgoPort.add(new Port((Map)rgoResult[ix]));
        }

        oLogger.finest("loaded");

        // Set only after every map parsed; a DataCorruptionError from a bad map leaves the flag
        // unchanged, with the ports before it already added.
        fLoaded = true;

        setChanged();
        notifyObservers();

    }


    /**
     * Reset.
    */
    public void reset()
    {
        rgoPort.clear();
        fLoaded = false;
    }


    /**
     * Set the session.
     *
     * @param sSess Session
     */
    public void setSession(String sSess)
    {
        this.sSess = sSess;
    }


    public boolean checkIsLoaded()
    {
        return fLoaded;
    }


    /**
     * Get the list of Ports.
     *
     * @return Port[]
     */
    public Port[] getList()
    {
        // The array is sized to the list, so it has one slot per port, and it holds the model's
        // own Port objects, not copies.
        Port[] rgo = new Port[rgoPort.size()];
        return rgoPort.toArray(rgo);
    }


    /**
     * Get the list of Port name.
     *
     * @return String[]
     */
    public String[] getListName()
    {

        String[] rgsResult = new String[rgoPort.size()];

        for(int ix = 0; ix < rgoPort.size(); ix++)
        {
            // Names follow list order, so index i here names the port at index i of getList.
            rgsResult[ix] = rgoPort.get(ix).getName();
        }

        return rgsResult;

    }


    /**
     * Get the serial port config for a port.
     *
     * @param bID Port ID
     * @return Port
     * @throws NotFoundException
     */
    public Port getPort(int bID) throws NotFoundException
    {
        try
        {

            for(int ix = 0; ix < rgoPort.size(); ix++)
            {

                Port oPort = rgoPort.get(ix);

                if(oPort.getID() == bID)
                {
                    // A field-by-field copy is returned, so a caller can edit it without changing
                    // the model until it is passed to setPort.
                    return oPort.clone();
                }

            }

            throw new NotFoundException("unknown camera id-[" + bID + "]");

        }
        catch(CloneNotSupportedException e)
        {
            throw new Error("object should be clonable", e);
        }
    }


    /**
     * Get the serial port config for a port.
     *
     * @param sName Port name
     * @return Port
     * @throws NotFoundException
     */
    public Port getPort(String sName) throws NotFoundException
    {
        try
        {

            for(int ix = 0; ix < rgoPort.size(); ix++)
            {

                Port oPort = rgoPort.get(ix);

                // The stored port's name is the receiver, so a null sName simply matches nothing.
                if(oPort.getName().equals(sName))
                {
                    return oPort.clone();
                }

            }

            throw new NotFoundException("unknown external port name-[" + sName + "]");

        }
        catch(CloneNotSupportedException e)
        {
            throw new Error("object should be clonable", e);
        }
    }


    /**
     * Set the port modified.
     *
     * @param oPort Port
     * @return true on success
     * @throws NotFoundException
     */
    public boolean setPort(Port oPort) throws NotFoundException
    {
        try
        {

            RDAServer oServer = (RDAServer)oStore.get("oServer");

            for(int ix = 0; ix < rgoPort.size(); ix++)
            {

                Port o = rgoPort.get(ix);

                if(o.getID() == oPort.getID())
                {

                    Object rgs = oPort.freeze();
                    // The server is written first, so a BackendException leaves the stored port
                    // untouched and the method returns false.
                    oServer.Query("config.port.setPort", new Object[]{ sSess, rgs } );
                    // The caller's object itself is stored, so later changes to it show in the
                    // model without another setPort.
                    rgoPort.set(ix, oPort);

                    oLogger.finest("saved port id-[" + oPort.getID() + "]");
                    setChanged();
                    notifyObservers();
                    return true;

                }

            }

            // No stored port has this ID; the message quotes the port's name instead.
            throw new NotFoundException("unknown external port name-[" + oPort.getName() + "]");

        }
        catch(BackendException e)
        {

            oLogger.log(Level.WARNING, "Port Model Set [" + e.getMessage() + "]", e);
            return false;

        }
    }


}
