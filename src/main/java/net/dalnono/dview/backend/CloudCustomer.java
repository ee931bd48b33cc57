package net.dalnono.dview.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * Wrapper class for a cloud customer object as stored in the cloud
 */
public class CloudCustomer {
	private int bID;
	private String sName;
	
	/**
	 * Ctor
	 * Creates an object with "empty" values
	 */
	public CloudCustomer() {
		// ID 0 and an empty name remain for any key missing from a thawed map.
		super();
		bID = 0;
		sName = "";
	}
	
	/**
	 * Ctor
	 * Instanciates with values from a cloud result
	 * @param rgs The RPC values
	 */
	public CloudCustomer(Map<String,Object> rgs) {
		// Defaults are set first, so thaw only needs to overwrite the keys present.
		this();
		this.thaw(rgs);
	}
	
	/**
	 * Helper factory
	 * Builds a list of instances from a RPC array
	 * @param rgoCustomers The RPC values
	 * @return A list of CloudCustomer instances
	 */
	@SuppressWarnings("unchecked")
	public static List<CloudCustomer> loadCustomers(Object[] rgoCustomers) {
		// Create a list
		List<CloudCustomer> customers = new ArrayList<CloudCustomer>();
		
		// Loop on "array"
		for(int i = 0; i < rgoCustomers.length; i++) {
			// Get this instance
			CloudCustomer customer = new CloudCustomer((Map<String,Object>)rgoCustomers[i]);
			
			// Add it to list
			customers.add(customer);
		}
		
		// Return the list
		return customers;
	}
	
	/**
	 * Thaw out from a RPC result
	 * @param rgs The RPC values
	 */
	public void thaw(Map<String,Object> rgs) { // TBD: is there a RPC-safe interface for this?
		// Only bID and sName are read, and other keys are ignored. A null or non-Integer bID, or a
		// null map, ends in DataCorruptionError. An sName seen before the failure is already
		// applied by then.
		try {
			// Iterate and pick up values
			Iterator<String> iter = rgs.keySet().iterator();
			while(iter.hasNext()) {
				// Pull current property
				String sKey = iter.next();
				
				// Set on right values
				if (sKey.equals("bID")) this.bID = (int)rgs.get(sKey);
				else if (sKey.equals("sName")) this.sName = (String)rgs.get(sKey);
			}
		}
		catch(Exception e) {
			throw new DataCorruptionError("Customer (bID, sName, etc)", e);
		}
	}
	
	/**
	 * Freeze out for a RPC result
	 * @return The RPC values
	 */
	public Map<String,Object> freeze() { // TBD: is there a RPC-safe interface for this?
		// Both keys are always written, into a new map on each call.
		Map<String, Object> rgs = new HashMap<String, Object>();
		
		// Add data to map
		rgs.put("bID", this.bID);
		rgs.put("sName", this.sName);
		
		// Done, return
		return rgs;
	}
	
	/**
	 * Getters & Setters
	 */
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
}
