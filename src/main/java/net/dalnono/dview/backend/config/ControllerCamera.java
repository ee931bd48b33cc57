/*
 * Holds one camera's ID, name, enabled flag and four capability flags. The defaults are ID 0, name
 * "Unknown" and every flag false. ControllerCameraModel builds these objects from backend rows,
 * and hands out default instances when a lookup fails.
 */
package net.dalnono.dview.backend.config;

/**
 * Controller Camera model
 * 
 */
public class ControllerCamera implements Cloneable {

        private int bID = 0;
        private boolean fEnable = false;
	private String sName = "Unknown";
        private boolean fPtz = false;
        private boolean fAudio = false;
        private boolean fMPE = false;
        private boolean fFisheye = false;
        
    public ControllerCamera()
	{
	super();
	}
        
    /**
     * The no-argument constructor runs first, then every default is overwritten. A null name is
     * accepted as given.
     */
    public ControllerCamera(int bID, String sName, boolean fEnable, boolean fPtz, boolean fAudio, boolean fMPE, boolean fFisheye)
	{
	this();
        this.bID = bID;
	this.sName = sName;
        this.fEnable = fEnable;
        this.fPtz = fPtz;
        this.fAudio = fAudio;
        this.fMPE = fMPE;
        this.fFisheye = fFisheye;
	}

        @Override
	protected ControllerCamera clone() throws CloneNotSupportedException
	{
	// The copy is shallow. Every field is a primitive or an immutable String, so the clone shares
	// no mutable state with the original.
	return (ControllerCamera)super.clone();
	}
	
        public int getID() { return bID; }
        public void setID(int bID) { this.bID = bID; }
        public boolean checkIsEnabled() { return fEnable; }
        public void setEnable(boolean fEnable) { this.fEnable = fEnable; }
        /**
         * The ID is padded to at least two digits and never truncated. ID 3 with name "Gate" gives
         * "03 Gate"; ID 123 gives "123 Gate".
         */
        public String getFullName() { return String.format("%02d %s", bID, sName); }
	public String getName() { return sName; }
	public void setName(String sName) { this.sName = sName; }
        public boolean checkHasPtz() { return fPtz; }
        public void setPtz(boolean fPtz) { this.fPtz = fPtz; }
        public boolean checkHasAudio() { return fAudio; }
        public void setAudio(boolean fAudio) { this.fAudio = fAudio; }
        public boolean checkIsMPE() { return fMPE; }
        public void setMPE(boolean fMPE) { this.fMPE = fMPE; }
        public boolean checkIsFisheye() { return fFisheye; }
        public void setFisheye(boolean fFisheye) { this.fFisheye = fFisheye; }
}
