/*
 * Fetches per-camera settings text from the backend server and keeps the latest value of each
 * setting in a 32-slot array per setting, one slot per camera. Each getter queries the RDAServer
 * taken from the Store, caches the reply, notifies Observers when the reply differs from the
 * cached value, and returns it. Each setter sends new values and returns the server's Boolean
 * status. The session set through setSession is sent as the first argument of every query. On a
 * BackendException the error is logged and a fixed fallback value is returned instead.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

/**
 * wrap communication to the backend.
 * 
 */
public class CameraSetupModel extends Observable {

    private Logger oLogger;
    private RDAServer oServer;
    /**
     * Camera numbers index these arrays directly, so only 0 to 31 fit. Any other number throws
     * ArrayIndexOutOfBoundsException, and this happens after the query has already been sent.
     */
    private String[] rgsResolutions;
    private String[] rgsProfile1;
    private String[] rgsProfile2;
    private String[] rgsFlip;
    private String sSess;

    private Store oStore = Store.getInstance();
    private String sError;

    public CameraSetupModel()
	{
	oLogger = Logger.getLogger(getClass().getName());
	// The server is looked up only once, here, so this model never sees a server that is put into
	// the Store later.
	oServer = (RDAServer)oStore.get("oServer");
	rgsResolutions = new String[32];
	rgsProfile1 = new String[32];
	rgsProfile2 = new String[32];
	rgsFlip = new String[32];
	reset();
	}
    
    public void load()
        {
	oLogger.finest("loaded");
	// No backend query happens here. Observers are told unconditionally so that they pull fresh
	// values through the getters.
	setChanged();
	notifyObservers();
        }
    
    public void reset()
	{
	// Only the error text is cleared. The cached settings and the session stay as they are.
	sError = "";
	}
    
    public String getError()
	{
	return sError;
	}
    
    public boolean save()
	{
	return false;
	}
    
    public void setSession(String sSess)
	{
	this.sSess = sSess;
	}
    
    private void notifyIfChanged(String sOld, String sNew)
	{
	// The comparison handles null on both sides. A null old value with a reply of "x" notifies;
	// two nulls do not.
	if (sOld == null ? sNew != null : !sOld.equals(sNew)) {
	    setChanged();
	    notifyObservers();
	}
	}
    
    public String getResolutions(int bCamera) throws NotFoundException
	{
	try {
	    String sResult = (String)oServer.Query("config.camerasetup.getResolutions", new Object[]{ sSess, bCamera });
	    String sOld = rgsResolutions[bCamera];
	    // Copying the reply with new String throws NullPointerException on a null reply, and that
	    // exception passes out of the method because only BackendException is caught. getFlip
	    // stores its reply as is.
	    rgsResolutions[bCamera] = new String(sResult);
	    // Observers are notified when a successful fetch changes the cached value. On a backend error the cached slot
	    // keeps its previous value and no notification is sent.
	    notifyIfChanged(sOld, sResult);
	    return rgsResolutions[bCamera];
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Camera Setup Model ["+e.getMessage()+"]", e);
	    // The fallback text is returned but never cached, so the slot keeps its last good value.
	    return "Not Found";
	}
	}
    
    public String getProfile1(int bCamera) throws NotFoundException
	{
	try {
	    String sResult = (String)oServer.Query("config.camerasetup.getProfile1", new Object[]{ sSess, bCamera });
	    String sOld = rgsProfile1[bCamera];
	    rgsProfile1[bCamera] = new String(sResult);
	    notifyIfChanged(sOld, sResult);
	    return rgsProfile1[bCamera];
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Camera Setup Model ["+e.getMessage()+"]", e);
	    return "Not Found";
	}
	}

    public boolean setProfile1(int bCamera, String sResolution, String sEncoding, int bFrameRate, String sQuality, String sAudio) throws NotFoundException
	{
	// The map keys repeat the parameter names. The cached profile is not updated and no Observer
	// is told, so a later getProfile1 is what refreshes the slot.
	HashMap<String,Object> rgh = new HashMap<String,Object>();
	rgh.put("bCamera", bCamera);
	rgh.put("sResolution", sResolution);
	rgh.put("sEncoding", sEncoding);
	rgh.put("bFrameRate", bFrameRate);
	rgh.put("sQuality", sQuality);
	rgh.put("sAudio", sAudio);
	try {
	    Boolean fStatus = (Boolean)oServer.Query("config.camerasetup.setProfile1", new Object[]{ sSess, rgh });
	    if (!fStatus.booleanValue())
		return false;
	    else {
		oLogger.finest("Set Profile 1 camera-["+bCamera+"]");
		return true;
	    }
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Camera Setup Model ["+e.getMessage()+"]", e);
	    return false;
	}
	}
    
    public String getProfile2(int bCamera) throws NotFoundException
	{
	try {
	    String sResult = (String)oServer.Query("config.camerasetup.getProfile2", new Object[]{ sSess, bCamera });
	    String sOld = rgsProfile2[bCamera];
	    rgsProfile2[bCamera] = new String(sResult);
	    notifyIfChanged(sOld, sResult);
	    return rgsProfile2[bCamera];
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Camera Setup Model ["+e.getMessage()+"]", e);
	    return "Not Found";
	}
	}
    
    public boolean setProfile2(int bCamera, String sResolution, String sEncoding, int bFrameRate, String sQuality, String sAudio) throws NotFoundException
	{
	HashMap<String,Object> rgh = new HashMap<String,Object>();
	rgh.put("bCamera", bCamera);
	rgh.put("sResolution", sResolution);
	rgh.put("sEncoding", sEncoding);
	rgh.put("bFrameRate", bFrameRate);
	rgh.put("sQuality", sQuality);
	rgh.put("sAudio", sAudio);
	try {
	    // This method matches setProfile1 except for the query name and the log text.
	    Boolean fStatus = (Boolean)oServer.Query("config.camerasetup.setProfile2", new Object[]{ sSess, rgh });
	    if (!fStatus.booleanValue())
		return false;
	    else {
		oLogger.finest("Set Profile 2 camera-["+bCamera+"]");
		return true;
	    }
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Camera Setup Model ["+e.getMessage()+"]", e);
	    return false;
	}
	}
    
    public String getFlip(int bCamera) throws NotFoundException
	{
	try {
	    String sResult = (String)oServer.Query("config.camerasetup.getFlip", new Object[]{ sSess, bCamera });
	    String sOld = rgsFlip[bCamera];
	    rgsFlip[bCamera] = sResult;
	    notifyIfChanged(sOld, sResult);
	    return rgsFlip[bCamera];
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Camera Setup Model ["+e.getMessage()+"]", e);
	    // This fallback is spelled with a lowercase "f", unlike the "Not Found" of the other
	    // getters. Exact comparisons must use this spelling.
	    return "Not found";
	}
	}
    
    public boolean setFlip(int bCamera, boolean fEnable) throws NotFoundException
	{	
	try {
	    // The enable flag is sent as a plain argument, not inside a map as the profile setters do.
	    Boolean fStatus = (Boolean)oServer.Query("config.camerasetup.setFlip", new Object[]{ sSess, bCamera, fEnable });
	    if (!fStatus.booleanValue())
		return false;
	    else {
		oLogger.finest("Set Flip camera-["+bCamera+"]");
		return true;
	    }
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Camera Setup Model ["+e.getMessage()+"]", e);
	    return false;
	}
	}
    
}
