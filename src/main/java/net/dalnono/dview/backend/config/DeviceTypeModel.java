package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;

/**
 * Manages the list of DeviceTypes
 */
public class DeviceTypeModel extends Observable {                 
    private Logger oLogger;                                     //Logger
    private MetaModel oMetaModel;                               //META model instance

    private DeviceType[] rgoDeviceType;

    private static final DeviceType[] EMPTY_LIST={};                //Define Empty List

    //------------------
    public DeviceTypeModel() {
        //get our class logger
        oLogger=Logger.getLogger(getClass().getName());
        // MetaModel must already be registered in Store under "oMetaModel" when this model is
        // built.
        oMetaModel=(MetaModel)Store.getInstance().get("oMetaModel");
        reset();
    }

    //------------------
    public void load() {
        Object[] rgoResult=(Object[])oMetaModel.get("config.device.getDeviceTypes");

        // The new array replaces the old one before it is filled; if a DeviceType constructor
        // throws, the remaining entries stay null.
        rgoDeviceType=new DeviceType[rgoResult.length];
        for(int ix=0; ix<rgoResult.length; ix++) {
            rgoDeviceType[ix]=new DeviceType((Map)rgoResult[ix]);
            }

        oLogger.finest("loaded");

        setChanged(); 
        notifyObservers();
    }

    //------------------
    public void reset() {
        rgoDeviceType=EMPTY_LIST;
    }

    //------------------------------------
    // Retrieve calls
    //------------------------------------
    /**
     * Retrieve the entire list of DeviceTypes
     */
    public DeviceType[] getList() {
        // Only the array is copied; its DeviceType objects are shared with the model. Use
        // getDeviceType for an independent copy.
        return rgoDeviceType.clone();
    }

    //------------------
    /**
     * Retrieve the device type names: only image types if fVScale is set, otherwise only non-image types
     */
    public String[] getListName(boolean fVScale) {
        ArrayList<String> rgs=new ArrayList<>();
        for(DeviceType oType:rgoDeviceType) {
            // fVScale true keeps only image types; false keeps all others. The two conditions
            // split the list in two.
            if(fVScale&&!oType.checkIsImage()) continue;
            if(!fVScale&&oType.checkIsImage()) continue;

            rgs.add(oType.getName());
            } //for
        String[] rgo=new String[rgs.size()];
        return rgs.toArray(rgo);
    }

    //------------------
    /**
     * Retrieve the names of all non-local device types with devices, excluding the soundcard
     */
    public String[] getListNameLive() {
        ArrayList<String> rgs=new ArrayList<>();
        for(DeviceType oType:rgoDeviceType) {
            // The name must match "Soundcard" exactly, with the same case.
            if(!oType.checkIsLocal()&&(oType.getNumDevice()>0)&&!oType.getName().equals("Soundcard")) {
                rgs.add(oType.getName());
                }
            } //for
        String[] rgo=new String[rgs.size()];
        return rgs.toArray(rgo);
    }

    //------------------
    /**
     * Find the capture device for the given id
     */
    public DeviceType getDeviceType(int bID) throws NotFoundException {
        try {
            for(int ix=0; ix<rgoDeviceType.length; ix++) {
                if(rgoDeviceType[ix].getID()==bID) {
                    // Returns a copy, so edits do not reach the model. With duplicate IDs the
                    // first match wins.
                    return rgoDeviceType[ix].clone();
                    }
                }

            throw new NotFoundException("unknown device type id-["+bID+"]");
        } catch(CloneNotSupportedException e) {
            // DeviceType implements Cloneable, so this cannot occur.
            throw new Error("object should be clonable",e);
        }
    }

    //------------------
    /**
     * Find the capture device for the given name
     */
    public DeviceType getDeviceType(String sName) throws NotFoundException {
        try {
            for(int ix=0; ix<rgoDeviceType.length; ix++) {
                // Exact, case-sensitive match; the first match wins.
                if(rgoDeviceType[ix].getName().equals(sName)) {
                    return rgoDeviceType[ix].clone();
                    }
                } //for

            throw new NotFoundException("unknown device type name-["+sName+"]");
        } catch(CloneNotSupportedException e) {
            throw new Error("object should be clonable",e);
        }
    }
}
