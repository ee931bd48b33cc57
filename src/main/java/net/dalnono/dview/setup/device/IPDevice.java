/*
 * Holds one network device found by a scan: its IP, MAC address, vendor type and the interface it
 * was seen on, all empty strings until set. thaw fills these fields from a key-value map and the
 * getters read them back.
 */
package net.dalnono.dview.setup.device;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class IPDevice {
	
	private String sIP;
	private String sMac;
	private String sType;	//type=ACTi / Zavio / Engenius / Ubiquiti / ""
	private String sInterface = "";

	public IPDevice() {
		
		sType = "";
		sMac = "";
		sIP = "";
		
	}
	
	public IPDevice(Map<String,Object> rgs) {
		
		this();
		thaw(rgs);
		
	}
	
	/**
	 * Keys that are absent leave the current value, and unknown keys are ignored. A null map or a
	 * non-String value raises an exception here, which is rethrown as DataCorruptionError.
	 */
	public void thaw(Map<String,Object> rgs) {
		
		try {
			String sKey;
			for(Iterator<String> iter = rgs.keySet().iterator(); iter.hasNext();) {
				
				sKey = iter.next();
				if(sKey.equals("sIP")) {
					sIP = (String)rgs.get(sKey);
					continue;
				}
				if(sKey.equals("sMac")) {
					sMac = (String)rgs.get(sKey);
					continue;
				}
				if(sKey.equals("sType")) {
					sType = (String)rgs.get(sKey);
					continue;
				}
				if(sKey.equals("sInterface")) {
					sInterface = (String)rgs.get(sKey);
					continue;
				}
				
			}
		}
		catch(Exception e) {
			
			throw new DataCorruptionError("IP Device Entry (IP, Mac, Type)", e);
			
		}
		
	}
	
	public String getIP() {
		
		return sIP;
		
	}
	
	public String getMac() {
		
		return sMac;
		
	}
	
	public String getType() {
		
		return sType;
		
	}
	
	public String getInterface() {
		
		return sInterface;
		
	}
	
}
