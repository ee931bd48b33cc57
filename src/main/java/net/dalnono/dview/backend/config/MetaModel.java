/*
 * Answers named configuration queries from a one-shot cache filled by batch server calls. Each
 * supported query name maps to one of four batch calls; on a cache miss, get sends that batch
 * through the RDAServer held in Store, with parameters picked by batch kind, and copies every key
 * of the reply into the cache. The requested entry is then returned and removed, so each cached
 * value is handed out once and a second get for the same name queries the server again.
 * setCredentials must be called before any batch that needs a session or user name.
 */
package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

public class MetaModel {
    private Logger oLogger = Logger.getLogger(getClass().getName());

    // ultra spartan cache
    private HashMap<String,Object> rgoCache = new HashMap<String,Object>();
    /**
     * Maps each query name to the batch call whose reply carries it; a name absent here makes get
     * throw an Error.
     */
    private HashMap<String,String> rgsLookup = new HashMap<String,String>();

    private String sSess, sName;

    public MetaModel() {
        // The startup batch is sent with no parameters.
        this.rgsLookup.put("config.general.getAll", "config.meta.getStartup");
        this.rgsLookup.put("config.server.getAllServers", "config.meta.getStartup");
        this.rgsLookup.put("online.getUserList", "config.meta.getStartup");

        // The post-login batch is sent with both the session and the user name.
        this.rgsLookup.put("config.system.getAll", "config.meta.getPostLogin");
        this.rgsLookup.put("config.device.getDeviceTypes", "config.meta.getPostLogin");
        this.rgsLookup.put("config.device.getAllDevices", "config.meta.getPostLogin");
        this.rgsLookup.put("config.dtime.getAll", "config.meta.getPostLogin");
        this.rgsLookup.put("config.report.getTypes", "config.meta.getPostLogin");
        this.rgsLookup.put("config.report.getAllReports", "config.meta.getPostLogin");
        this.rgsLookup.put("config.ptz.getAllPresets", "config.meta.getPostLogin");
        this.rgsLookup.put("config.ptz.getAllConfigs", "config.meta.getPostLogin");
        this.rgsLookup.put("config.pos.getAllPos", "config.meta.getPostLogin");
        this.rgsLookup.put("config.camera.getAllCameras", "config.meta.getPostLogin");
        this.rgsLookup.put("config.user.getUserByName", "config.meta.getPostLogin");
        this.rgsLookup.put("config.user.getRights", "config.meta.getPostLogin");
        this.rgsLookup.put("config.user.getCameras", "config.meta.getPostLogin");
        this.rgsLookup.put("config.server.getAllAuthServers", "config.meta.getPostLogin");
        this.rgsLookup.put("config.user.getAllUsers", "config.meta.getPostLogin");
        this.rgsLookup.put("util.checkNetworkEnabled", "config.meta.getPostLogin");
        this.rgsLookup.put("pos.getFields", "config.meta.getPostLogin");
        this.rgsLookup.put("pos.getAllSearches", "config.meta.getPostLogin");

        // The setup batch and the machine-status batch below both fall to the default branch and
        // are sent with the session only.
        this.rgsLookup.put("config.port.getAllPorts", "config.meta.getSetup");
        this.rgsLookup.put("config.pos.getAllTypes", "config.meta.getSetup");
        this.rgsLookup.put("config.pos.getAllPtz", "config.meta.getSetup");
        this.rgsLookup.put("config.pos.getAllValve", "config.meta.getSetup");
        this.rgsLookup.put("config.pos.getAllScaleTypes", "config.meta.getSetup");
        this.rgsLookup.put("config.pos.getAllScale", "config.meta.getSetup");
        this.rgsLookup.put("config.pos.getAllDigiOutput", "config.meta.getSetup");
        this.rgsLookup.put("config.network.getAll", "config.meta.getSetup");
        this.rgsLookup.put("config.ptz.getAllProtocols", "config.meta.getSetup");
        this.rgsLookup.put("config.camera.getAllMasks", "config.meta.getSetup");
        this.rgsLookup.put("config.lpr.getAllConfigs", "config.meta.getSetup");
        this.rgsLookup.put("enterprise.getControllerSerial", "config.meta.getSetup");
        this.rgsLookup.put("config.videostore.getAllVideoStore", "config.meta.getSetup");
        this.rgsLookup.put("config.camera.getAllObjectDetectConfig", "config.meta.getSetup");
        this.rgsLookup.put("config.camera.getAllVmdWindows", "config.meta.getSetup");

        this.rgsLookup.put("info.getMachineStatus", "config.meta.getMachineStatus");

        this.reset();
    }

    /**
     * Example: a first get of config.camera.getAllMasks misses, sends config.meta.getSetup with
     * the session and caches every key of the reply; a get of config.pos.getAllPtz then hits with
     * no server call, while a repeated get of config.camera.getAllMasks misses and queries again.
     * If the reply lacks the requested key, null is returned. A batch also overwrites keys already
     * cached from an earlier call.
     */
    public Object get(String sFunc) {
        if( this.rgoCache.containsKey(sFunc) == false ) {
            // multi call now
            this.oLogger.finest("Meta cache miss attempting a multicall ["+sFunc+"]");

            if( this.rgsLookup.containsKey(sFunc) == false ) {
                // An unmapped name is treated as a programming error and raises Error rather than
                // a checked exception.
                throw new Error("Meta Model does not support this function ["+sFunc+"]");
            }

            String sMeta = this.rgsLookup.get(sFunc);

            Object[] rgoParam;
            if( sMeta.equals("config.meta.getStartup") ) {
                rgoParam = new Object[] { };
            }
            else if( sMeta.equals("config.meta.getPostLogin") ) {
                rgoParam = new Object[] { this.sSess, this.sName };
            }
            else {
                rgoParam = new Object[] { this.sSess };
            }

            this.multicall(sMeta, rgoParam);
            this.oLogger.finest("Loaded meta cache ["+sMeta+"]");
        }

        this.oLogger.finest("Meta cache hit ["+sFunc+"]");

        Object o = this.rgoCache.get(sFunc);
        // Removing the entry is what makes each cached value one-shot.
        this.rgoCache.remove(sFunc);
        return o;
    }

    /**
     * With fFresh true the cached value is dropped so the whole batch is re-sent, which also
     * refreshes every sibling key in that batch; with false this behaves exactly like get(sFunc).
     */
    public Object get(String sFunc, boolean fFresh) {
        if( fFresh == true && this.rgoCache.containsKey(sFunc) == true ) {
            this.rgoCache.remove(sFunc);
        }

        return this.get(sFunc);
    }

    /**
     * Expects the reply to be a map keyed by query name; a BackendException is rethrown as
     * OfflineError with the cause attached.
     */
    private void multicall(String sFunc, Object[] rgoParam) {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer) oStore.get("oServer");

            Map<String,Object> rgoResult = (Map<String,Object>) oServer.Query(sFunc, rgoParam);

            Iterator<String> iter = rgoResult.keySet().iterator();

            while(iter.hasNext()) {
                String sKey = iter.next();

                this.rgoCache.put(sKey, rgoResult.get(sKey) );
            }
        }
        catch(BackendException e) {
            throw new OfflineError("Error getting basic model information for MetaModel", e);
        }
    }

    /**
     * Does not clear the cache, so values fetched under the previous credentials stay until reset.
     */
    public void setCredentials(String sSess, String sName) {
        this.sSess = sSess;
        this.sName = sName;
    }

    /**
     * Clears both credentials and every cached value, so the next get of any name goes back to the
     * server.
     */
    public void reset() {
        this.sSess = "";
        this.sName = "";
        this.rgoCache.clear();
    }
}
