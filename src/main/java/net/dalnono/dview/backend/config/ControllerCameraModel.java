/*
 * Caches the camera lists of several servers, keyed by server serial number, from backend queries.
 * load() rebuilds the whole cache with one query and records its success in fLoadedAll.
 * load(serial) fills one entry only if that serial is not cached yet. Both return silently without
 * a session; otherwise they notify Observers even after a BackendException, so Observers must
 * check checkAllLoaded or the lookups. The lookups never query: get throws, getNumcams returns 0
 * and getCamera returns a default camera when nothing is cached.
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

/**
 * Space Server Camera model in Controller
 * 
 */
public class ControllerCameraModel extends Observable {

    private Logger oLogger;
    private String sSess = null;
    /**
     * Each serial maps to its server's cameras, in the order of the backend reply.
     */
    private Map<Integer, ArrayList<ControllerCamera>> rghServer;
    private Store oStore = Store.getInstance();
    /**
     * This is true only after the last full load succeeded. load(serial) never changes it.
     */
    private boolean fLoadedAll;
    
    public ControllerCameraModel()
	{
	oLogger = Logger.getLogger(getClass().getName());
	rghServer = new HashMap<Integer, ArrayList<ControllerCamera>>();
	fLoadedAll = false;
	}
    
    public void load()
	{
	try {
	    // Without a session nothing is queried or notified, and the cache and the flag keep their
	    // old state.
	    if (sSess == null)
		return;
	    
	    RDAServer oServer = (RDAServer)oStore.get("oServer");

	    // The cache is cleared before the query. After a BackendException it therefore stays
	    // empty, with fLoadedAll false.
	    rghServer.clear();
    	    Object[] rgoRowServer = (Object[])oServer.Query("config.server.getCameras", new Object[]{ sSess });
    	    for (int ixServer = 0; ixServer < rgoRowServer.length; ixServer++) {
		ArrayList<ControllerCamera> rgoCam = new ArrayList<ControllerCamera>();
		@SuppressWarnings("unchecked")
		Map<String,Object> rghRow = (Map<String,Object>) rgoRowServer[ixServer];
		// Each row needs a bSerial and an rgoCam array. A missing Integer or Boolean makes
		// unboxing throw NullPointerException, which is not caught here, so Observers are not
		// told.
		int bSerial = (Integer)rghRow.get("bSerial");
		
		Object[] rgoRowCamera = (Object[])rghRow.get("rgoCam");
		for (int ixCamera = 0; ixCamera < rgoRowCamera.length; ixCamera++) {
        	    @SuppressWarnings("unchecked")
        	    Map<String,Object> rghRow2 = (Map<String,Object>)rgoRowCamera[ixCamera];
        	    Integer bCam = (Integer)rghRow2.get("bID");
		    String sName = (String)rghRow2.get("sName");
		    Boolean fEnable = (Boolean)rghRow2.get("fEnable");
		    Boolean fPtz = (Boolean)rghRow2.get("fPtz");
		    Boolean fAudio = (Boolean)rghRow2.get("fAudio");
		    Boolean fMPE = (Boolean)rghRow2.get("fMPE");
		    Boolean fFisheye = (Boolean)rghRow2.get("fFisheye");
		    rgoCam.add(new ControllerCamera(bCam.intValue(), sName, fEnable.booleanValue(), fPtz.booleanValue(), fAudio.booleanValue(), fMPE.booleanValue(), fFisheye.booleanValue()));
        	}
		// When two rows carry the same serial, the later row replaces the earlier one.
		rghServer.put(bSerial, rgoCam);
	    }
	    
	    fLoadedAll = true;
	    setChanged();
	    notifyObservers();
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Controller Camera Model Load ["+e.getMessage()+"]", e);
	    fLoadedAll = false;
	    setChanged();
	    notifyObservers();
	}
	}    
    
    public void load(int bSerial)
	{
	try {
	    if (sSess == null)
		return;
	    
	    // cameras already cached for this serial, no need to query again
	    try {
		get(bSerial);
		// An empty cached list still counts as loaded, so a serial with zero cameras is not
		// queried again.
		setChanged();
		notifyObservers();
		return;
	    } catch (Exception e) {
		// cameras not loaded for the requested Server, let's retrieve
	    }
	    
	    RDAServer oServer = (RDAServer)oStore.get("oServer");
	    ArrayList<ControllerCamera> rgoCamList = new ArrayList<ControllerCamera>(); 
	    // After a BackendException no entry is stored, so the next call queries again.
	    Object[] rgo = (Object[])oServer.Query("config.server.getCamerasBySerial", new Object[]{ sSess, bSerial });
	    for (int ix = 0; ix < rgo.length; ix++) {
		@SuppressWarnings("unchecked")
		Map<String,Object> rgh = (Map<String,Object>)rgo[ix];
		Integer bCam = (Integer)rgh.get("bID");
		String sName = (String)rgh.get("sName");
		Boolean fEnable = (Boolean)rgh.get("fEnable");
		Boolean fPtz = (Boolean)rgh.get("fPtz");
		Boolean fAudio = (Boolean)rgh.get("fAudio");
		Boolean fMPE = (Boolean)rgh.get("fMPE");
		Boolean fFisheye = (Boolean)rgh.get("fFisheye");
		rgoCamList.add(new ControllerCamera(bCam.intValue(), sName, fEnable.booleanValue(), fPtz.booleanValue(), fAudio.booleanValue(), fMPE.booleanValue(), fFisheye.booleanValue()));
	    }
	    rghServer.put(bSerial, rgoCamList);
	    
	    setChanged();
	    notifyObservers();
	} catch (BackendException e) {
	    oLogger.log(Level.WARNING, "Controller Camera Model Load ["+e.getMessage()+"]", e);
	    setChanged();
	    notifyObservers();
	}
	}
    
    public ArrayList<ControllerCamera> get(Integer bSerial) throws Exception
	{
	ArrayList<ControllerCamera> rgo = rghServer.get(bSerial);
	if (rgo == null)
	    throw new Exception("No Cameras for this Serial");
	else
	    return rghServer.get(bSerial);
	}
    
    public Integer getNumcams(Integer bSerial)
	{
	// An unknown serial and a serial with an empty list both give 0.
	ArrayList<ControllerCamera> rgo = rghServer.get(bSerial);
	if (rgo == null)
	    return 0;
	else
	    return rgo.size();
	}
    
    public ControllerCamera getCamera(Integer bSerial, Integer bCamera)
	{
	ArrayList<ControllerCamera> rgo = rghServer.get(bSerial);
	if (rgo == null)
	    return new ControllerCamera();
	
	for (ControllerCamera oCamera : rgo)
	    if (oCamera.getID() == bCamera)
		return oCamera;
	return new ControllerCamera();
	}
    
    public void setSession(String sSess)
 	{
 	this.sSess = sSess;
 	}

    public boolean checkAllLoaded()
	{
	return fLoadedAll;
	}

    public void reset()
	{
	// Clearing does not notify Observers.
	sSess = null;
	rghServer.clear();
	fLoadedAll = false;
	}
}
