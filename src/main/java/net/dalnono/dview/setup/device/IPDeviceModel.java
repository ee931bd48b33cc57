/*
 * Observable model of devices found by the backend "findip" service, grouped by the network
 * interface they were seen on. load queries the devices for the session and rebuilds the groups,
 * then notifies observers on the Swing event thread. getList and getListStrings filter the devices
 * by interface and type category. setupCamera starts a backend command and keeps its id in
 * sCommand; getCommandUpdate polls that command's output lines, and getCommandReturn fetches its
 * final status and clears the command state. setSession must be called first, because every query
 * sends sSess.
 */
package net.dalnono.dview.setup.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import javax.swing.SwingUtilities;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.OfflineError;

public class IPDeviceModel extends Observable {
	
	/**
	 * Interfaces in the order they were first seen; an interface's position here picks its
	 * SIMPLE_NETWORK name, and every entry is also a key of rghDevice.
	 */
	private ArrayList<String> rgsInterface;
	private Map<String, ArrayList<IPDevice> > rghDevice;
	private String sSess;
	public static String ALL_NETWORK = "All";
	/**
	 * Friendly names are given by position: interface 0 shows as "First", interface 1 as "Second",
	 * and any interface from the eleventh on keeps its real name.
	 */
	public static String[] SIMPLE_NETWORK = new String[] {"First", "Second", "Third", "Fourth", "Fifth", "Sixth", "Seventh", "Eighth", "Nineth", "Tenth"};
	public static String TYPE_ALL = "All";
	public static String TYPE_CAMERAS = "Cameras";
	public static String[] TYPE_CONFIG = new String[] {"Zavio", "ACTi"};
	public static String[] TYPE_WIRELESS = new String[] {"Engenius", "Ubiquiti"};
	public static String[] EMPTY_STRING = new String[] {};
	/**
	 * Id of the command started by setupCamera, or empty when no command is running.
	 */
	public String sCommand = "";
	public String[] rgsLine = EMPTY_STRING;
	private boolean fLoaded;

	public IPDeviceModel() {
		
		rgsInterface = new ArrayList<String>();
		rghDevice = new HashMap<String, ArrayList<IPDevice> >();
		
		reset();
		
	}
	
	public void load() {
		
		try {
			
			// Init
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer)oStore.get("oServer");
			// The model is cleared before the query, so if the query fails the model stays empty
			// with fLoaded false and an OfflineError is thrown.
			reset();
			
			// Get IPs
			Object[] rgoResult = (Object[])oServer.Query("findip.findIPs", new Object[] {sSess});
			for(int ix = 0; ix < rgoResult.length; ix++) {
				
				IPDevice oDevice = new IPDevice((Map)rgoResult[ix]);
				String sInterface = oDevice.getInterface();
				// Example: results seen on eth0, eth1 and eth0 give rgsInterface [eth0, eth1],
				// with two devices in the eth0 list.
				if(!rgsInterface.contains(sInterface)) {
					rgsInterface.add(sInterface);
					rghDevice.put(sInterface, new ArrayList<IPDevice>());
				}
				rghDevice.get(sInterface).add(oDevice);
				
			}
			
			// Notify View
			fLoaded = true;
			// Observers are notified later on the event thread, so load can run off that thread.
			// setChanged is needed because notifyObservers does nothing unless the changed flag is
			// set.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setChanged();
		           	notifyObservers();
				}
			});
	        
		}
        catch(BackendException e) {
			
			throw new OfflineError("Error getting IP Device information", e);
			
		}
		
	}
	
	public void reset() {
		
		fLoaded = false;
		rghDevice.clear();
		rgsInterface.clear();
		sCommand = "";
		rgsLine = EMPTY_STRING;
		
	}
	
	public void setSession(String sSess) {
		
		this.sSess = sSess;
		
	}
	
	public boolean checkIsLoaded() {
		
		return fLoaded;
		
	}
	
	public ArrayList<String> getInterfaces() {
		
		// Returns a copy so callers can't reorder the model's list, which would break the mapping
		// to friendly names.
		return (ArrayList<String>)rgsInterface.clone();
		
	}
	
	public ArrayList<String> getInterfacesSimple() {
		
		ArrayList<String> rgs = new ArrayList<String>();
		// Example: interfaces [eth0, eth1] give [First, Second].
		for(int ix = 0; ix < rgsInterface.size(); ix++)
			rgs.add(ix < SIMPLE_NETWORK.length ? SIMPLE_NETWORK[ix] : rgsInterface.get(ix));
		return rgs;
		
	}
	
	/**
	 * Turns a friendly name back into the real interface at the same index, so "Second" becomes
	 * rgsInterface.get(1). Any other name, such as "All" or a real interface name, is returned
	 * unchanged.
	 */
	private String lookupSimple(String sInterface) {
		
		for(int ix = 0; ix < SIMPLE_NETWORK.length; ix++)
			if(SIMPLE_NETWORK[ix].equals(sInterface))
				return rgsInterface.get(ix);
		return sInterface;
		
	}
	
	public int getInterfaceCount() {
		
		return rgsInterface.size();
		
	}
	
	public ArrayList<String> getTypes() {
		
		ArrayList<String> rgs = new ArrayList<String>();
		rgs.add(TYPE_ALL);
		rgs.add("Config Only");
		rgs.add("Cameras");
		rgs.add("Wireless");
		return rgs;
		
	}
	
	public ArrayList<IPDevice> getList() {
		
		return getList(ALL_NETWORK, TYPE_ALL);
		
	}
	
	public ArrayList<IPDevice> getList(String sInterface, String sType) {
		
		// Init
		ArrayList<IPDevice> rgoDevice = new ArrayList<IPDevice>();
		sInterface = lookupSimple(sInterface);
		
		// Get Interfaces
		ArrayList<String> rgs;
		// "All" is not one of the friendly names, so it passes through lookupSimple and selects
		// every interface.
		if(sInterface.equals(ALL_NETWORK))
			rgs = (ArrayList<String>)rgsInterface.clone();
		else {
			rgs = new ArrayList<String>();
			rgs.add(sInterface);
		}
		
		// Run Through Devices (slow way)
		for(String s : rgs) {
			
			// An unknown interface name is skipped, so the result is an empty list rather than a
			// lookup of a missing map key.
			if(!rgsInterface.contains(s))
				continue;
			
			ArrayList<IPDevice> rgo = rghDevice.get(s);
			// TYPE_ALL takes every device on the interface; a type label other than the four from
			// getTypes matches nothing.
			if(sType.equals(TYPE_ALL)) {
				rgoDevice.addAll(rghDevice.get(s));
			}
			else {
				for(int ix = 0; ix < rgo.size(); ix++) {
					IPDevice oDevice = rgo.get(ix);
					if(sType.equals("Wireless")) {
						if(isWireless(oDevice))
							rgoDevice.add(oDevice);
					}
					else if(sType.equals("Config Only")) {
						// "Config Only" matches Zavio and ACTi, while "Cameras" matches any
						// non-empty type. For example, a Ubiquiti device is listed under both
						// Wireless and Cameras but not under Config Only.
						if(isConfigOnly(oDevice))
							rgoDevice.add(oDevice);
					}
					else if(sType.equals(TYPE_CAMERAS)) {
						if(isDevice(oDevice))
							rgoDevice.add(oDevice);
					}
				}
			}
			
		}
		
		return rgoDevice;
		
	}
	
	private boolean isWireless(IPDevice oDevice) {
		
		for(int ix = 0; ix < TYPE_WIRELESS.length; ix++)
			if(TYPE_WIRELESS[ix].equals(oDevice.getType()))
				return true;
		return false;
		
	}
	
	private boolean isConfigOnly(IPDevice oDevice) {
		
		for(int ix = 0; ix < TYPE_CONFIG.length; ix++)
			if(TYPE_CONFIG[ix].equals(oDevice.getType()))
				return true;
		return false;
		
	}
	
	private boolean isDevice(IPDevice oDevice) {
		
		if(!oDevice.getType().equals(""))
			return true;
		return false;
		
	}
	
	public Object[][] getListStrings() {
		
		return getListStrings(ALL_NETWORK, TYPE_ALL);
		
	}
	
	public Object[][] getListStrings(String sInterface, String sType) {
		
		ArrayList<IPDevice> rgoDevice = getList(sInterface, sType);
		// Each row has four columns: an unchecked Boolean.FALSE flag, then IP, MAC and type.
		Object[][] rgo = new Object[rgoDevice.size()][4];
		
		for(int ix = 0; ix < rgoDevice.size(); ix++) {
			
			rgo[ix][0] = Boolean.FALSE;
			rgo[ix][1] = rgoDevice.get(ix).getIP();
			rgo[ix][2] = rgoDevice.get(ix).getMac();
			rgo[ix][3] = rgoDevice.get(ix).getType();
			
		}
		
		return rgo;
		
	}
	
	public boolean setupCamera(String sIP, String sStartIP, boolean fDefault) {
		
		try {
			
			// Init
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer)oStore.get("oServer");
			
			// Setup!
			Object[] rgoResult = (Object[])oServer.Query("findip.setupCamera", new Object[] {sSess, sIP, sStartIP, fDefault, true, true});
			boolean fStatus = ((Boolean)rgoResult[0]).booleanValue();
			sCommand = (String)rgoResult[1];
			return fStatus;
		
		}
		catch(BackendException e) {
			
			throw new OfflineError("Error setting up camera", e);
			
		}
		
	}
	
	/**
	 * Must follow setupCamera, since it polls the command named by sCommand; the output lines are
	 * stored for getLines.
	 */
	public boolean getCommandUpdate() {
		
		try {
			
			// Init
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer)oStore.get("oServer");
			
			// Run!
			Object[] rgoResult = (Object[])oServer.Query("findip.getCommandUpdate", new Object[] {sSess, sCommand});
			boolean fStatus = ((Boolean)rgoResult[0]).booleanValue();
			// Copies the backend's Object[] into a String[]; the copy fails if any element is not
			// a String.
			rgsLine = Arrays.asList((Object[])rgoResult[1]).toArray(new String[((Object[])rgoResult[1]).length]);
			return fStatus;
		
		}
		catch(BackendException e) {
			
			throw new OfflineError("Error getting command update", e);
			
		}
		
	}
	
	public String[] getLines() {
		
		return rgsLine;
		
	}
	
	public boolean getCommandReturn() {
		
		try {
			
			// Init
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer)oStore.get("oServer");
			
			// Run!
			Object oResult = oServer.Query("findip.getCommandReturn", new Object[] {sSess, sCommand});
			boolean fStatus = ((Boolean)oResult).booleanValue();
			// Clears the command state, so getLines then returns an empty array and a new
			// setupCamera is needed before polling again.
			sCommand = "";
			rgsLine = EMPTY_STRING;
			return fStatus;
		
		}
		catch(BackendException e) {
			
			throw new OfflineError("Error getting command return status", e);
			
		}
		
	}
	
}
