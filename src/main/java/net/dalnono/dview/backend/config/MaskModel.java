/*
 * Keeps the per-camera masks fetched through the shared MetaModel and notifies Observers after a
 * load or a successful save. load appends one Mask per map in the config.camera.getAllMasks result
 * without clearing, so reset must come before a reload to avoid duplicates. getMask hands out
 * clones, so edits stay local until setMask sends the frozen mask to the server with the session
 * from setSession and then stores that mask in the list.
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

public class MaskModel extends Observable {
    private Logger oLogger = Logger.getLogger(getClass().getName());

    /**
     * Fetched once when the model is built, so Store must already hold the MetaModel at that
     * point.
     */
    private MetaModel oMetaModel = (MetaModel) Store.getInstance().get("oMetaModel");

    private String sSess;

    private ArrayList<Mask> rgoMask = new ArrayList<Mask>();

    public MaskModel () {
        this.reset();
    }

    public void load() {
        // MetaModel.get drops the key after returning it, so each load fetches the setup batch
        // from the server again.
        Object[] rgoResult = (Object[]) this.oMetaModel.get("config.camera.getAllMasks");

        this.rgoMask.ensureCapacity( rgoResult.length );
        for(int ix = 0; ix < rgoResult.length; ix++) {
            this.rgoMask.add(new Mask((Map<String,Object>) rgoResult[ix]));
        }

        this.oLogger.finest("loaded");
        this.setChanged();
        this.notifyObservers();
    }
    public void reset() {
        this.rgoMask.clear();
    }
    public void setSession(String sSess) {
        this.sSess = sSess;
    }

    public Mask[] getList() {
        Mask[] rgo = new Mask[this.rgoMask.size()];
        return this.rgoMask.toArray(rgo);
    }

    public Mask getMask(int bCamera) throws NotFoundException {
        try {
            for(int ix = 0; ix < this.rgoMask.size(); ix++) {
                Mask oMask = this.rgoMask.get(ix);

                if( oMask.getCamera() == bCamera ) {
                    // The first mask whose camera matches wins if the list holds duplicates.
                    return oMask.clone();
                }
            }

            // Thrown inside the try but not caught by the clone handler, so it reaches the caller.
            throw new NotFoundException("unknown camera id-["+bCamera+"]");
        }
        catch(CloneNotSupportedException e) {
            // Cannot occur in practice because Mask implements Cloneable and overrides clone.
            throw new Error("object should be clonable",e);
        }
    }
    public boolean setMask(Mask oMask) {
        try {
            Store oStore = Store.getInstance();
            RDAServer oServer = (RDAServer) oStore.get("oServer");

            // Only replaces an entry for a camera already in the list; a mask for an unknown
            // camera is neither sent nor added, yet observers are still notified and true is
            // returned.
            for(int ix = 0; ix < this.rgoMask.size(); ix++) {
                if( this.rgoMask.get(ix).getCamera() == oMask.getCamera() ) {

                    Object rgs = oMask.freeze();

                    // The server call comes first, so a BackendException leaves the list
                    // unchanged; on success the caller's own object is stored, so its later edits
                    // show in the list.
                    oServer.Query("config.camera.setMask", new Object[] {this.sSess, rgs});
                    this.rgoMask.set(ix, oMask);

                    break;
                }
            }

            this.oLogger.finest("saved mask for camera-["+oMask.getCamera()+"]");
            this.setChanged();
            this.notifyObservers();
            return true;
        }
        catch(BackendException e) {
            this.oLogger.log(Level.WARNING, "Mask Model Set ["+e.getMessage()+"]", e);
            return false;
        }
    }
}
