/*
 * Holds one user account record as plain fields, filled from and turned back into a string-keyed
 * map whose keys match the field names. A backend map goes in through the map constructor or load,
 * which reads only the keys it knows, and freeze builds a new map the other way. isPwExpired works
 * out password expiry from the stored password date plus a day count.
 */
package net.dalnono.dview.backend.config;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class User
implements Cloneable {
	
	private int bID;
	private String sName;
	private String sDescription;
	private String sPassword;
	private int bType;
	private int bInactivityTimeout;
	private Date dPwDate;
	private int dPwExDays;
	
	/**
	 * Defaults are ID and type -1, empty strings, a password date set to construction time and
	 * zero expiry days, so isPwExpired reports false until other values are loaded.
	 */
	public User() {
		bID = -1;
		sName = new String("");
		sDescription = new String("");
		sPassword = new String("");
		bType = -1;
		bInactivityTimeout = 0;
		
		dPwDate = new Date();
		dPwExDays = 0;
	}
	
	public User(Map<String, Object> oUser) {
		this();
		load(oUser);
	}
	
	/**
	 * Shallow copy: the clone shares the same Date object for dPwDate, while sharing the immutable
	 * strings is harmless.
	 */
	@Override
	protected User clone()
	throws CloneNotSupportedException {
		return (User)super.clone();
	}
	
	public void load(Map<String, Object> oUser) {
		// Unknown keys are ignored, and fields whose keys are missing keep their current values. A
		// wrong type, or a null for an int field, throws an exception that is rethrown as
		// DataCorruptionError.
		try {
			Iterator<String> iter = oUser.keySet().iterator();
			while (iter.hasNext()) {
				String sKey = iter.next();
				if (sKey.equals("bID")) {
					bID = (Integer)oUser.get(sKey);
				} else if (sKey.equals("sName")) {
					sName = (String)oUser.get(sKey);
				} else if (sKey.equals("sDescription")) {
					sDescription = (String)oUser.get(sKey);
				} else if (sKey.equals("sPassword")) {
					sPassword = (String)oUser.get(sKey);
				} else if (sKey.equals("bType")) {
					bType = (Integer)oUser.get(sKey);
				} else if (sKey.equals("bInactivityTimeout")) {
					bInactivityTimeout = (Integer)oUser.get(sKey);
				} else if (sKey.equals("dPwDate")) {
					// The map holds whole seconds. Multiplying by 1000L makes the product a long,
					// so 2,000,000 seconds becomes 2,000,000,000 ms without int overflow.
					dPwDate = new Date(((Integer)oUser.get(sKey))*1000L);
				} else if (sKey.equals("dPwExDays")) {
					dPwExDays = (Integer)oUser.get(sKey);
				}
			}
		} catch (Exception e) {
			throw new DataCorruptionError("User (ID, Name, Description, Password, Type)", e);
		}
	}
	
	public Map<String, Object> freeze() {
		Map<String, Object> oUser = new HashMap<String, Object>();
		oUser.put("bID", bID);
		oUser.put("sName", sName);
		oUser.put("sDescription", sDescription);
		oUser.put("sPassword", sPassword);
		oUser.put("bType", bType);
		oUser.put("bInactivityTimeout", bInactivityTimeout);
		
		// The password date goes in as the Date object itself.
		oUser.put("dPwDate", dPwDate);
		oUser.put("dPwExDays", dPwExDays);
		
		return oUser;
	}
	
	public int getID() {
		return bID;
	}
	public void setID(int bID) {
		this.bID = bID;
	}
	public String getName() {
		return sName;
	}
	public void setName(String sName) {
		this.sName = sName;
	}
	public String getDescription() {
		return sDescription;
	}
	public void setDescription(String sDescription) {
		this.sDescription = sDescription;
	}
	public String getPassword() {
		return sPassword;
	}
	public void setPassword(String sPass) {
		sPassword = sPass;
	}
	public int getType() {
		return bType;
	}
	public void setType(int bType) {
		this.bType = bType;
	}
	public int getInactivityTimeout() {
		return bInactivityTimeout;
	}
	public void setInactivityTimeout(int bInactivityTimeout) {
		this.bInactivityTimeout = bInactivityTimeout;
	}
	public Date getPwDate() {
		return dPwDate;
	}
	public void setPwDate(Date dPwDate) {
		this.dPwDate = dPwDate;
	}
	public int getPwExDays() {
		return dPwExDays;
	}
	public void setdPwExDays(int dPwExDays) {
		this.dPwExDays = dPwExDays;
	}
	public boolean isPwExpired() {
		// Zero days means the password never expires.
		if (dPwExDays == 0)
			return false;
		
		// Example: a password set 10 days ago with 7 expiry days gives an expiry moment 3 days
		// ago, so now is after it and the result is true.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dPwDate);
		cal.add(Calendar.DATE, dPwExDays);
		Date dPwExDate = cal.getTime();
		Date dNow = new Date();
		
		return dNow.after(dPwExDate);
	}
}
