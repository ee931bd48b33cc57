/*
 * Holds the settings for one kind of capture device and answers type questions about it. An
 * instance starts from fixed defaults, and `load` then overlays whatever recognised keys a server
 * result map carries. `clone` and `setResolution` both copy the resolution array, so a clone never
 * shares its resolution list with the original. The list stays non-null through every path shown.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * Contains a model for a particular type of device (PV149, SD150, ...)
 */
public class DeviceType implements Cloneable {
    private int bID;                                //Entry Id
    private String sName;                           //Entry Name
    private boolean fLocal;                         //Local device
    private int bNumDevice;                         //Number of Devices
    private int bNumInput;                          //Inputs Per Device
    private int bNumAudio;                          //Number of Audio Inputs

    private int bType;                              //Device type (analog, mpe, image)
    private String sPath;                           //Resource Path

    /**
     * Zero-length until `load` or `setResolution` replaces it.
     */
    private String[] rgsResolution;

    private int bPort;                              //HTTP port (NVR)
    private int bRtspPort;                          //RTSP stream port (NVR)

    private boolean fFisheye;                       //Fisheye device type

    /**
     * One zero-length array is shared by every instance; it has no elements, so nothing can be
     * changed through it.
     */
    private static final String[] EMPTY_LIST={};    //Define Empty List


    public static int TYPE_ANALOG=0;                //Device is analog
    public static int TYPE_MPE=1;                   //Device is a MPEG4 encoder
    public static int TYPE_IMAGE=2;                 //Device is a MJPG encoder (network image)

    //------------------
    public DeviceType() {
        // The no-argument constructor fills every field; the Map constructor calls it first, so keys
        // missing from that map keep these values.
        rgsResolution=EMPTY_LIST;

        //default values
        bID=-1;
        sName="";
        fLocal=false;
        bNumDevice=1;
        bNumInput=0;
        bNumAudio=0;

        bType=TYPE_MPE;
        sPath="";

        bPort=80;
        bRtspPort=554;

        fFisheye=false;
    }

    //------------------
    public DeviceType(Map<String,Object> rgs) {
        this();
        // Only the keys present in rgs are assigned; missing ones keep the defaults set by the
        // no-argument constructor.
        load(rgs);
    }

    //------------------
    protected DeviceType clone() throws CloneNotSupportedException {
        // `super.clone()` copies fields one for one. That is enough for the primitives and the
        // immutable strings, but not for the array.
        DeviceType oClone=(DeviceType)super.clone();
        // Gives the clone its own resolution array, so writing an element in one copy does not
        // show in the other.
        oClone.rgsResolution=this.rgsResolution.clone();

        return oClone;
    }

    //------------------
    public void load(Map<String,Object> rgs) {
        // Any exception during the loop is wrapped. Examples are a ClassCastException from a value
        // of the wrong type, or a NullPointerException from unboxing a null Integer or Boolean.
        // Keys handled before the failing one keep their new values, and their order follows the
        // map's key iteration.
        try {
            Iterator<String> iter=rgs.keySet().iterator();

            while(iter.hasNext()) {
                String sKey=iter.next();
                // Keys must match exactly, case included. Unrecognised keys are skipped without
                // error.
                if(sKey.equals("bID")) bID=(Integer)rgs.get(sKey);
                else if(sKey.equals("sName")) sName=(String)rgs.get(sKey);
                else if(sKey.equals("fLocal")) fLocal=(Boolean)rgs.get(sKey);
                else if(sKey.equals("bNumDevice")) bNumDevice=(Integer)rgs.get(sKey);
                else if(sKey.equals("bNumInput")) bNumInput=(Integer)rgs.get(sKey);
                else if(sKey.equals("bNumAudio")) bNumAudio=(Integer)rgs.get(sKey);

                else if(sKey.equals("bType")) bType=(Integer)rgs.get(sKey);
                else if(sKey.equals("sPath")) sPath=(String)rgs.get(sKey);
                else if(sKey.equals("rgsResolution")) {
                    // The value must be an Object[] whose elements are all strings. For example, a
                    // two-element array yields a new two-element String[], replacing the old list
                    // entirely.
                    Object[] rgo=(Object[])rgs.get(sKey);
                    rgsResolution=new String[rgo.length];
                    for(int ix=0; ix<rgo.length; ix++) rgsResolution[ix]=(String)rgo[ix];
                    }
                else if(sKey.equals("bPort")) bPort=(Integer)rgs.get(sKey);
                else if(sKey.equals("bRtspPort")) bRtspPort=(Integer)rgs.get(sKey);
                else if(sKey.equals("fFisheye")) fFisheye=(Boolean)rgs.get(sKey);
            } //while()
        } catch(Exception e) {
            // The original exception is passed on as the cause, so the failing key's cast can
            // still be traced.
            throw new DataCorruptionError("Capture Device Type (PV149, SD155P, etc)",e);
        }
    }

    //------------------
    public int getID() {
        return bID;
    }

    //------------------
    public void setID(int bID) { 
        this.bID=bID;
    }

    //------------------
    public String getName() {
        return sName;
    }

    //------------------
    public void setName(String sName) {
        this.sName=sName;
    }

    //------------------
    public boolean checkIsLocal() {
        return fLocal;
    }

    //------------------
    public void setLocal(boolean fLocal) {
        this.fLocal=fLocal;
    }

    //------------------
    public int getNumDevice() {
        return bNumDevice;
    }

    //------------------
    public void setNumDevice(int bNumDevice) {
        this.bNumDevice=bNumDevice;
    }

    //------------------
    public int getNumInput() {
        return bNumInput;
    }

    //------------------
    public void setNumInput(int bNumInput) {
        this.bNumInput=bNumInput;
    }

    //------------------
    public int getNumAudio() {
        return bNumAudio;
    }

    //------------------
    public void setNumAudio(int bNumAudio) {
        this.bNumAudio=bNumAudio;
    }

    //------------------
    public boolean checkIsAnalog() {
        // The three type checks compare against the public constants. If `bType` is anything other
        // than 0, 1 or 2, all three return false.
        return (bType==TYPE_ANALOG);
    }

    //------------------
    public boolean checkIsMPE() {
        return (bType==TYPE_MPE);
    }

    //------------------
    public boolean checkIsImage() {
        return (bType==TYPE_IMAGE);
    }

    //------------------
    public int getType() {
        return bType;
    }

    //------------------
    public void setType(int bType) {
        this.bType=bType;
    }

    //------------------
    public String getPath() {
        return sPath;
    }

    //------------------
    public void setPath(String sPath) {
        this.sPath=sPath;
    }

    //------------------
    public String[] getResolution() {
        // Returns the stored array itself, so writing into the returned array changes this
        // object's list.
        return rgsResolution;
    }

    //------------------
    public void setResolution(String[] rgsResolution) {
        // Copies element by element into a fresh array, so later writes to the caller's array do
        // not reach this object. A null argument throws a NullPointerException here.
        this.rgsResolution=new String[rgsResolution.length];
        for(int ix=0; ix<rgsResolution.length; ix++) this.rgsResolution[ix]=rgsResolution[ix];
    }

    //------------------
    public int getPort() {
        return bPort;
    }

    //------------------
    public void setPort(int bPort) {
        this.bPort=bPort;
    }

    //------------------
    public int getRtspPort() {
        return bRtspPort;
    }

    //------------------
    public void setRtspPort(int bRtspPort) {
        this.bRtspPort=bRtspPort;
    }

    //------------------
    public boolean checkIsFisheye() {
        return fFisheye;
    }

    //------------------
    public void setFisheye(boolean fFisheye) {
        this.fFisheye=fFisheye;
    }
}
