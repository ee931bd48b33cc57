/*
 * Represents one user account as a mutable object that converts to and from a String-keyed map.
 * load() copies recognised keys into fields, and freeze() writes every field back under the same
 * keys. The map constructor runs the default constructor first, so keys missing from the map keep
 * those defaults. isPwExpired() compares dPwDate plus dPwExDays days against the current clock,
 * and any bad value met during load() is rethrown as DataCorruptionError.
 */
package net.dalnono.dview.backend.config;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class User implements Cloneable {

    /**
     * Both bID and bType default to -1 until a map supplies them.
     */
    private int bID;
    private String sName;
    private String sDescription;
    private String sPassword;
    private int bType;

    private int bInactivityTimeout;
    /**
     * Defaults to the creation time, so an unloaded user with a nonzero dPwExDays counts days from
     * construction.
     */
    private Date   dPwDate;
    /**
     * A day count; 0 means the password never expires in isPwExpired().
     */
    private int    dPwExDays;
    
    private String sCloudUser;
    private String sCloudPass;

    public User() {
        this.bID = -1;
        this.sName = "";
        this.sDescription = "";
        this.sPassword = "";
        this.bType = -1;
        this.bInactivityTimeout = 0;
        this.dPwDate = new Date();
        this.dPwExDays = 0;
        
        this.sCloudUser = "";
        this.sCloudPass = "";
    }

    public User(Map<String, Object> oUser) {
        this();
        this.load(oUser);
    }

    /**
     * Object.clone is shallow, so the copy shares the same Date object as dPwDate, and mutating
     * that Date through either user affects both. Being protected, it can only be called from this
     * package or from subclasses.
     */
    @Override
    protected User clone() throws CloneNotSupportedException {
        return (User)super.clone();
    }

    /**
     * Any exception is caught and rethrown as DataCorruptionError with the cause attached: a wrong
     * value type, null unboxing, or a null map. Fields assigned before the failure keep their new
     * values, so the object may be partly loaded.
     */
    public void load(Map<String, Object> oUser) {
        try {
            Iterator<String> iter = oUser.keySet().iterator();
            while (iter.hasNext()) {
                String sKey = (String)iter.next();
                if (sKey.equals("bID")) {
                    this.bID = (Integer)oUser.get(sKey);
                } else if (sKey.equals("sName")) {
                    this.sName = (String)oUser.get(sKey);
                } else if (sKey.equals("sDescription")) {
                    this.sDescription = (String)oUser.get(sKey);
                } else if (sKey.equals("sPassword")) {
                    this.sPassword = (String)oUser.get(sKey);
                } else if (sKey.equals("bType")) {
                    this.bType = (Integer)oUser.get(sKey);
	            } else if (sKey.equals("bInactivityTimeout")) {
	                this.bInactivityTimeout = (Integer)oUser.get(sKey);
	            } else if (sKey.equals("dPwDate")) {
	                // A null value fails instanceof, and the Integer cast then unboxes null, so
	                // the NullPointerException surfaces as DataCorruptionError.
	                Object oPwDate = oUser.get(sKey);
	                if (oPwDate instanceof Date) {
	                    this.dPwDate = (Date)oPwDate;
	                } else {
	                // Otherwise the value arrives as Integer seconds since the epoch. Widening to long
	                // before multiplying avoids int overflow: 1,000,000,000 s becomes
	                // 1,000,000,000,000 ms, far above the int limit.
	                this.dPwDate = new Date((long)((Integer)oPwDate) * 1000L);
	                }
                } else if (sKey.equals("dPwExDays")) {
                    this.dPwExDays = (Integer)oUser.get(sKey);
	            } else if (sKey.equals("sCloudUser")) {
                    this.sCloudUser = (String)oUser.get(sKey);
	            } else if (sKey.equals("sCloudPass")) {
                    this.sCloudPass = (String)oUser.get(sKey);
	            }
            }
        } catch (Exception e) {
            throw new DataCorruptionError("User (ID, Name, Description, Password, Type)", e);
        }
    }

    /**
     * Builds a new HashMap on each call. The Date stored under "dPwDate" is this user's own
     * object, not a copy.
     */
    public Map<String, Object> freeze() {
        Map<String, Object> oUser = new HashMap<String, Object>();
        oUser.put("bID", this.bID);
        oUser.put("sName", this.sName);
        oUser.put("sDescription", this.sDescription);
        oUser.put("sPassword", this.sPassword);
        oUser.put("bType", this.bType);
        oUser.put("bInactivityTimeout", this.bInactivityTimeout);
        // Stored here as a Date object; load() accepts this as well as Integer seconds.
        oUser.put("dPwDate", this.dPwDate);
        oUser.put("dPwExDays", this.dPwExDays);
        oUser.put("sCloudUser", this.sCloudUser);
        oUser.put("sCloudPass", this.sCloudPass);
        return oUser;
    }

    public int getID() {
        return this.bID;
    }

    public void setID(int bID) {
        this.bID = bID;
    }

    public String getName() {
        return this.sName;
    }

    public void setName(String sName) {
        this.sName = sName;
    }

    public String getDescription() {
        return this.sDescription;
    }

    public void setDescription(String sDescription) {
        this.sDescription = sDescription;
    }

    public String getPassword() {
        return this.sPassword;
    }

    public void setPassword(String sPass) {
        this.sPassword = sPass;
    }

    public int getType() {
        return this.bType;
    }

    public void setType(int bType) {
        this.bType = bType;
    }

    /**
     * A negative value is clamped to 0 and written back to the field, so this getter has a side
     * effect. For example, -5 becomes 0, and a later freeze() sends 0.
     */
    public int getInactivityTimeout() {
        if (bInactivityTimeout < 0) {
            bInactivityTimeout = 0;
        }
        return bInactivityTimeout;
    }

    public void setInactivityTimeout(int bInactivityTimeout) {
        this.bInactivityTimeout = bInactivityTimeout;
    }

    public Date getPwDate() {
        return this.dPwDate;
    }

    public void setPwDate(Date dPwDate) {
        this.dPwDate = dPwDate;
    }

    public int getPwExDays() {
        return this.dPwExDays;
    }

    /**
     * Sets dPwExDays.
     */
    public void setdPwExDays(int dPwExDays) {
        this.dPwExDays = dPwExDays;
    }

    /**
     * Adds dPwExDays calendar days to dPwDate, keeping its time of day, and reports whether now is
     * strictly after that point. For example, a password dated 10 days ago with dPwExDays 7
     * expired 3 days ago, so the result is true. A negative day count moves the expiry before
     * dPwDate. A null dPwDate with nonzero days throws NullPointerException in setTime.
     */
    public boolean isPwExpired() {
        if (this.dPwExDays == 0) {
            return false;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(this.dPwDate);
            cal.add(Calendar.DATE, this.dPwExDays);
            Date dPwExDate = cal.getTime();
            Date dNow = new Date();
            return dNow.after(dPwExDate);
        }
    }
    
    public String getCloudUser() {
        return this.sCloudUser;
    }

    public void setCloudUser(String sCloudUser) {
        this.sCloudUser = sCloudUser;
    }

    public String getCloudPass() {
        return this.sCloudPass;
    }
    
    public void setCloudPass(String sCloudPass) {
        this.sCloudPass = sCloudPass;
    }
}
