package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * class used to hold information about a POS valve
 */

public class PosValve implements Cloneable
{
	private int bID;
	private int bDevice;
	private int bInput;
	private int bEdge;
	private boolean fTrackTruckLeaving;
	private int bTimeout;
	private String sReportFormat;
	
	/**
	 * default constructor
	 */
	
	public PosValve()
	{
		// Keys missing from a map passed to load keep these zero, false and empty defaults.
		this.bID = 0;
		this.bDevice = 0;
		this.bInput = 0;
		this.bEdge = 0;
		this.fTrackTruckLeaving = false;
		this.bTimeout = 0;
		this.sReportFormat = "";
	}
	
	/**
	 * constructs the PosValve object by copying the entries from the passed map
	 * 
	 * @param rgs map containing entries to put into the object
	 */
	
	public PosValve(Map<String, Object> rgs)
	{
		this();
		this.load(rgs);
	}
	
	/**
	 * returns a shallow copy of this object
	 */
	
	@Override
	protected PosValve clone() throws CloneNotSupportedException
	{
		// Every field is a primitive or an immutable String, so this shallow copy shares no
		// mutable state with the original.
		return (PosValve)super.clone();
	}
	
	/**
	 * loads the known entries of the map into PosValve, ignoring unknown keys
	 * 
	 * @param rgs map to load into object
	 */
	
	public void load(Map<String, Object> rgs)
	{
		// move entries from map to object
		try
		{
			// Unknown keys are skipped. A wrong type, or a null for any Integer or Boolean field,
			// raises a cast or unboxing failure that becomes a DataCorruptionError with the
			// original as cause. A null sReportFormat is stored as null.
			for ( Iterator<String> iter = rgs.keySet().iterator(); iter.hasNext(); )
			{
				String sKey = iter.next();
				
				if ( sKey.equals("bID") )
					this.bID = ((Integer)rgs.get(sKey)).intValue();
				else if ( sKey.equals("bDevice") )
					this.bDevice = ((Integer)rgs.get(sKey)).intValue();
				else if ( sKey.equals("bInput") )
					this.bInput = ((Integer)rgs.get(sKey)).intValue();
				else if ( sKey.equals("bEdge") )
					this.bEdge = ((Integer)rgs.get(sKey)).intValue();
				else if ( sKey.equals("fTrackTruckLeaving") )
					this.fTrackTruckLeaving = ((Boolean)rgs.get(sKey)).booleanValue();
				else if ( sKey.equals("bTimeout") )
					this.bTimeout = ((Integer)rgs.get(sKey)).intValue();
				else if ( sKey.equals("sReportFormat") )
					this.sReportFormat = (String)rgs.get(sKey);
			}
		}
		catch ( Exception e )
		{
			throw new DataCorruptionError("POS Valve (ID, Device, Input, Edge, Timeout)", e);
		}
	}
	
	/**
	 * freezes the object creating a map containing all of the information about the object
	 * 
	 * @return map containing all of the information about the object
	 */
	
	public Map<String, Object> freeze()
	{
		// Each call returns a new map. Its keys are exactly the ones load reads, so load(freeze())
		// restores every field.
		Map<String, Object> rgs = new HashMap<String, Object>();
		
		// copy entries from object into new map
		rgs.put("bID", Integer.valueOf(this.bID));
		rgs.put("bDevice", Integer.valueOf(this.bDevice));
		rgs.put("bInput", Integer.valueOf(this.bInput));
		rgs.put("bEdge", Integer.valueOf(this.bEdge));
		rgs.put("fTrackTruckLeaving", Boolean.valueOf(this.fTrackTruckLeaving));
		rgs.put("bTimeout", Integer.valueOf(this.bTimeout));
		rgs.put("sReportFormat", this.sReportFormat);
		
		return rgs;
	}

	/**
	 * gets the value for bID
	 *
	 * @return int
	 */

	public int getID()
	{
		return this.bID;
	}

	/**
	 * sets the value of bID
	 *
	 * @param bID new value
	 */

	public void setID(int bID)
	{
		this.bID = bID;
	}

	/**
	 * gets the value for bDevice
	 *
	 * @return int
	 */

	public int getDevice()
	{
		return this.bDevice;
	}

	/**
	 * sets the value of bDevice
	 *
	 * @param bDevice new value
	 */

	public void setDevice(int bDevice)
	{
		this.bDevice = bDevice;
	}

	/**
	 * gets the value for bInput
	 *
	 * @return int
	 */

	public int getInput()
	{
		return this.bInput;
	}

	/**
	 * sets the value of bInput
	 *
	 * @param bInput new value
	 */

	public void setInput(int bInput)
	{
		this.bInput = bInput;
	}

	/**
	 * gets the value for bEdge
	 *
	 * @return int
	 */

	public int getEdge()
	{
		return this.bEdge;
	}

	/**
	 * sets the value of bEdge
	 *
	 * @param bEdge new value
	 */

	public void setEdge(int bEdge)
	{
		this.bEdge = bEdge;
	}

	/**
	 * gets the value for fTrackTruckLeaving
	 *
	 * @return boolean
	 */

	public boolean getTrackTruckLeaving()
	{
		return this.fTrackTruckLeaving;
	}

	/**
	 * sets the value of fTrackTruckLeaving
	 *
	 * @param fTrackTruckLeaving new value
	 */

	public void setTrackTruckLeaving(boolean fTrackTruckLeaving)
	{
		this.fTrackTruckLeaving = fTrackTruckLeaving;
	}

	/**
	 * gets the value for bTimeout
	 *
	 * @return int
	 */

	public int getTimeout()
	{
		return this.bTimeout;
	}

	/**
	 * sets the value of bTimeout
	 *
	 * @param bTimeout new value
	 */

	public void setTimeout(int bTimeout)
	{
		this.bTimeout = bTimeout;
	}

	/**
	 * gets the value for sReportFormat
	 *
	 * @return String
	 */

	public String getReportFormat()
	{
		return this.sReportFormat;
	}

	/**
	 * sets the value of sReportFormat
	 *
	 * @param sReportFormat new value
	 */

	public void setReportFormat(String sReportFormat)
	{
		this.sReportFormat = sReportFormat;
	}

}
