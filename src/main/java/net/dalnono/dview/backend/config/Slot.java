/*
 * Keeps the settings of one numbered slot twice: a last-saved copy (the *Orig fields) and a
 * current copy that the setters edit. Both constructors start the two copies equal, so a new slot
 * reports no changes. checkHasChanges compares the pairs, cancelChanges copies saved values back
 * into the current fields, and saveChanges copies current values into the saved fields. ixSlot,
 * fGlobal and fDefault have one copy each and take no part in that cycle. getFullName reads a
 * shared flag from Store to pick its display format.
 */
package net.dalnono.dview.backend.config;

import net.dalnono.dview.config.Store;

/**
 * Implements Cloneable so that super.clone() in clone() copies the fields instead of throwing.
 */
public class Slot implements Cloneable {
    /**
     * Not part of the saved/current pairs, so setSlot neither shows up in checkHasChanges nor is
     * undone by cancelChanges.
     */
    private int ixSlot;
    
    // Last saved values
    private boolean fEnableOrig;
    private int bSerialOrig;
    private String sServerNameOrig;
    private String sServerVersionOrig;
    private int bCameraOrig;
    private String sNameOrig;
    private String sSessOrig;
    private String sUserOrig;
    private String sPassOrig;
    private boolean fPtzOrig;
    private boolean fAudioOrig;
    private boolean fMPEOrig;
    private int bFontSizeOrig;
    private boolean fFisheyeOrig;
    private String sFisheyeOrig;
    private String sModelOrig;
    private String sAddressOrig;

    // Current value
    private boolean fEnable;
    private int bSerial;
    private String sServerName;
    private String sServerVersion;
    private int bCamera;
    private String sName;
    private String sSess;
    private String sUser;
    private String sPass;
    private boolean fPtz;
    private boolean fAudio;
    private boolean fMPE;
    private int bFontSize;
    private boolean fFisheye;
    private String sFisheye;
    private String sModel;
    private String sAddress;

    // Global properties
    private boolean fDefault;
    private boolean fGlobal;

    /**
     * Builds a disabled slot named "Disabled" with font size 18, empty strings, and null session,
     * user and password; both copies hold the same values, so checkHasChanges starts false.
     */
    public Slot(int ixSlot) {
        this.ixSlot = ixSlot;

        fEnable = false;
        fEnableOrig = false;
        
        bSerial = 0;
        bSerialOrig = 0;
        sServerName = "";
        sServerNameOrig = "";
        sServerVersion = "";
        sServerVersionOrig = "";
        bCamera = 0;
        bCameraOrig = 0;
        sName = "Disabled";
        sNameOrig = "Disabled";
        // These three start as null rather than "", and compareString counts null and "" as
        // different, so setting any of them to "" registers as a change.
        sSess = null;
        sSessOrig = null;
        sUser = null;
        sUserOrig = null;
        sPass = null;
        sPassOrig = null;
        fPtz = false;
        fPtzOrig = false;
        fAudio = false;
        fAudioOrig = false;
        fMPE = false;
        fMPEOrig = false;
        bFontSize = 18;
        bFontSizeOrig = 18;
        fFisheye = false;
        fFisheyeOrig = false;
        sFisheye = "";
        sFisheyeOrig = "";
        sModel = "";
        sModelOrig = "";
        sAddress = "";
        sAddressOrig = "";

        fGlobal = false;
        fDefault = false;
    }

    /**
     * Builds an enabled slot and copies each argument into both the current and the saved field,
     * so the result reports no changes until a setter runs.
     */
    public Slot(int ixSlot, int bSerial, String sServerName, int bCamera, String sName, String sSess, String sUser, String sPass, boolean fPtz, boolean fAudio, boolean fMPE, int bFontSize, boolean fFisheye, String sFisheye, String sModel, String sAddress, String sServerVersion, boolean fGlobal, boolean fDefault) {
        // Runs the disabled-slot defaults first; every paired field is then overwritten below.
        this(ixSlot);

        fEnable = true;
        fEnableOrig = true;

        this.bSerial = bSerial;
        bSerialOrig = bSerial;
        this.sServerName = sServerName;
        sServerNameOrig = sServerName;
        this.sServerVersion = sServerVersion;
        sServerVersionOrig = sServerVersion;
        this.bCamera = bCamera;
        bCameraOrig = bCamera;
        this.sName = sName;
        sNameOrig = sName;
        this.sSess = sSess;
        sSessOrig = sSess;
        this.sUser = sUser;
        sUserOrig = sUser;
        this.sPass = sPass;
        sPassOrig = sPass;
        this.fPtz = fPtz;
        fPtzOrig = fPtz;
        this.fAudio = fAudio;
        fAudioOrig = fAudio;
        this.fMPE = fMPE;
        fMPEOrig = fMPE;
        this.bFontSize = bFontSize;
        bFontSizeOrig = bFontSize;
        this.fFisheye = fFisheye;
        fFisheyeOrig = fFisheye;
        this.sFisheye = sFisheye;
        sFisheyeOrig = sFisheye;
        this.sModel = sModel;
        sModelOrig = sModel;
        this.sAddress = sAddress;
        sAddressOrig = sAddress;

        // fGlobal and fDefault are set only here, with no saved copy to match.
        this.fGlobal = fGlobal;
        this.fDefault = fDefault;
    }

    /**
     * Enabled slot as above, with the server version, fGlobal and fDefault as Slot(int) sets them.
     */
    public Slot(int ixSlot, int bSerial, String sServerName, int bCamera, String sName, String sSess, String sUser, String sPass, boolean fPtz, boolean fAudio, boolean fMPE, int bFontSize, boolean fFisheye, String sFisheye, String sModel, String sAddress) {
        // Passes "" as the server version and false for both fGlobal and fDefault.
        this(ixSlot, bSerial, sServerName, bCamera, sName, sSess, sUser, sPass, fPtz, fAudio, fMPE, bFontSize, fFisheye, sFisheye, sModel, sAddress, "", false, false);
    }

    @Override
    public Slot clone() {
        try {
            // Object.clone copies every field, saved and current alike, so the clone keeps any
            // unsaved edits and shares the same String references.
            return (Slot)super.clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, super.clone() does not throw here, so this
            // branch does not run.
            return null;
        }
    }

    public boolean checkIsEnabled() {
        return fEnable;
    }

    public void setEnable(boolean fEnable) {
        this.fEnable = fEnable;
    }

    public int getSlot() {
        return ixSlot;
    }

    public void setSlot(int index) {
        this.ixSlot = index;
    }

    public int getSerial() {
        return bSerial;
    }
    
    public void setSerial(int bSerial) {
        this.bSerial = bSerial;
    }

    public String getServerName() {
        return sServerName;
    }
    
    public void setServerName(String sServerName) {
        this.sServerName = sServerName;
    }

    public String getServerVersion() {
        return sServerVersion;
    }
    
    public void setServerVersion(String sServerVersion) {
        this.sServerVersion = sServerVersion;
    }

    public int getCamera() {
        return bCamera;
    }
    
    public void setCamera(int bCamera) {
        this.bCamera = bCamera;
    }

    public String getFullName() {
        // Casting to Boolean and then unboxing throws NullPointerException if the stored value is
        // null, and ClassCastException if it is not a Boolean.
        boolean fEview = (Boolean)Store.getInstance().get("fEview");

        if (fEview) {
            // With serial 3, server "srv", camera 7 and name "Door", the result is "3 : srv : 07
            // Door"; %02d pads only to two digits, so camera 123 prints as "123".
            return String.format("%d : %s : %02d %s", bSerial, sServerName, bCamera, sName);
        } else {
            // With the same values the result is "07 Door".
            return String.format("%02d %s", bCamera, sName);
        }
    }
    
    public String getName() {
        return sName;
    }
    
    public void setName(String sName) {
        this.sName = sName;
    }

    public String getSess() {
        return sSess;
    }
    
    public void setSess(String sSess) {
        this.sSess = sSess;
    }
    
    public String getUser() {
        return sUser;
    }
    
    public void setUser(String sUser) {
        this.sUser = sUser;
    }
    
    public String getPass() {
        return sPass;
    }
    
    public void setPass(String sPass) {
        this.sPass = sPass;
    }

    public boolean checkHasPtz() {
        return fPtz;
    }
    
    public void setPtz(boolean fPtz) {
        this.fPtz = fPtz;
    }

    public boolean checkHasAudio() {
        return fAudio;
    }
    
    public void setAudio(boolean fAudio) {
        this.fAudio = fAudio;
    }

    public boolean checkIsMPE() {
        return fMPE;
    }
    
    public void setMPE(boolean fMPE) {
        this.fMPE = fMPE;
    }

    public int getFontSize() {
        return bFontSize;
    }

    public void setFontSize(int bFontSize) {
        this.bFontSize = bFontSize;
    }

    public boolean checkIsFisheye() {
        return fFisheye;
    }

    public void setFisheye(boolean fFisheye) {
        this.fFisheye = fFisheye;
    }

    public String getFisheye() {
        return sFisheye;
    }

    /**
     * This overload writes sFisheye, which is a separate field from the boolean that
     * setFisheye(boolean) writes.
     */
    public void setFisheye(String sFisheye) {
        this.sFisheye = sFisheye;
    }

    public String getModel() {
        return sModel;
    }

    public void setModel(String sModel) {
        this.sModel = sModel;
    }

    public String getAddress() {
        return sAddress;
    }
    
    public void setAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public boolean checkIsGlobal() {
        return fGlobal;
    }
    
    public void setGlobal(boolean fGlobal) {
        this.fGlobal = fGlobal;
    }

    public boolean checkIsDefault() {
        return fDefault;
    }
    
    public void setDefault(boolean fDefault) {
        this.fDefault = fDefault;
    }

    /**
     * Returns true at the first pair that differs. sServerName and sServerVersion are not
     * compared, so editing only those returns false, although cancelChanges and saveChanges still
     * revert and commit them.
     */
    public boolean checkHasChanges() {
        // Compare all values to original
        if (fEnableOrig != fEnable)  return true;
        if (bSerialOrig != bSerial)  return true;
        if (bCameraOrig != bCamera)  return true;
        if (compareString(sNameOrig, sName) != 0)  return true;
        if (compareString(sSessOrig, sSess) != 0)  return true;
        if (compareString(sUserOrig, sUser) != 0)  return true;
        if (compareString(sPassOrig, sPass) != 0)  return true;
        if (fPtzOrig != fPtz)  return true;
        if (fAudioOrig != fAudio)  return true;
        if (fMPEOrig != fMPE)  return true;
        if (bFontSizeOrig != bFontSize)  return true;
        if (fFisheyeOrig != fFisheye)  return true;
        if (compareString(sFisheyeOrig, sFisheye) != 0)  return true;
        if (compareString(sModelOrig, sModel) != 0)  return true;
        if (compareString(sAddressOrig, sAddress) != 0)  return true;
        
        return false;
    }

    /**
     * Restores every paired field, server name and version included; ixSlot, fGlobal and fDefault
     * keep their current values.
     */
    public void cancelChanges() {
        fEnable = fEnableOrig;
        bSerial = bSerialOrig;
        bCamera = bCameraOrig;
        sName = sNameOrig;
        sSess = sSessOrig;
        sUser = sUserOrig;
        sPass = sPassOrig;
        fPtz = fPtzOrig;
        fAudio = fAudioOrig;
        fMPE = fMPEOrig;
        bFontSize = bFontSizeOrig;
        fFisheye = fFisheyeOrig;
        sFisheye = sFisheyeOrig;
        sModel = sModelOrig;
        sAddress = sAddressOrig;
        sServerName = sServerNameOrig;
        sServerVersion = sServerVersionOrig;
    }

    /**
     * After this call checkHasChanges returns false until a setter changes a paired field again.
     */
    public void saveChanges() {
        fEnableOrig = fEnable;
        bSerialOrig = bSerial;
        bCameraOrig = bCamera;
        sNameOrig = sName;
        sSessOrig = sSess;
        sUserOrig = sUser;
        sPassOrig = sPass;
        fPtzOrig = fPtz;
        fAudioOrig = fAudio;
        fMPEOrig = fMPE;
        bFontSizeOrig = bFontSize;
        fFisheyeOrig = fFisheye;
        sFisheyeOrig = sFisheye;
        sModelOrig = sModel;
        sAddressOrig = sAddress;
        sServerNameOrig = sServerName;
        sServerVersionOrig = sServerVersion;
    }

    /**
     * Works as an equality test rather than an ordering: it returns 0 when both strings are null
     * or equal, and 1 otherwise, never a negative value. For example, null against "" gives 1 and
     * "a" against "a" gives 0.
     */
    private int compareString(String s1, String s2) {
        if (s1 == null && s2 != null) {
            return 1;
        } else if (s1 != null && s2 == null) {
            return 1;
        } else if (s1 != null && !s1.equals(s2)) {
            return 1;
        } else if (s2 != null && !s2.equals(s1)) {
            return 1;
        }

        return 0;
    }
}
