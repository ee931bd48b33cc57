package net.dalnono.dview.backend.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * class used to hold configuration information about a ptz controller
 */

public class PtzConfig implements Cloneable
{
	private int bCamera;
	private int bProtocol;
	private int bPort;
	private int bAddress;
	
	/**
	 * default constructor
	 */
	
	public PtzConfig()
	{
		this.bCamera = 0;
		this.bProtocol = 0;
		// The port defaults to -1 and the address to 1, not 0. Map keys absent from load keep
		// these values.
		this.bPort = -1;
		this.bAddress = 1;
	}
	
	/**
	 * constructs the ptz config object by copying the entries from the passed map
	 * 
	 * @param rgs map containing entries to put into the object
	 */
	
	public PtzConfig(Map<String, Object> rgs)
	{
		this();
		this.load(rgs);
	}
	
	/**
	 * returns a shallow copy of this object
	 */
	
	@Override
	protected PtzConfig clone() throws CloneNotSupportedException
	{
		// Every field is an int, so this shallow copy is fully independent of the original.
		return (PtzConfig)super.clone();
	}
	
	/**
	 * loads the known entries of the map into PtzConfig, ignoring unknown keys
	 * 
	 * @param rgs map to load into object
	 */
	
	public void load(Map<String, Object> rgs)
	{
		// move entries from map to object
		try
		{
			// Unknown keys are skipped. A non-Integer or null value fails to cast or unbox, and
			// that is rethrown as a DataCorruptionError keeping the original as cause. Fields read
			// before the failure keep their new values.
			for ( Iterator<String> iter = rgs.keySet().iterator(); iter.hasNext(); )
			{
				String sKey = iter.next();
				
				if ( sKey.equals("bCamera") )
					this.bCamera = ((Integer)rgs.get(sKey)).intValue();
				else if ( sKey.equals("bProtocol") )
					this.bProtocol = ((Integer)rgs.get(sKey)).intValue();
				else if ( sKey.equals("bPort") )
					this.bPort = ((Integer)rgs.get(sKey)).intValue();
				else if ( sKey.equals("bAddress") )
					this.bAddress = ((Integer)rgs.get(sKey)).intValue();
			}
		}
		catch ( Exception e )
		{
			throw new DataCorruptionError("PTZ Config (Camera, Protocol, Port)", e);
		}
	}
	
	/**
	 * freezes the object creating a map containing all of the information about the object
	 * 
	 * @return map containing all of the information about the object
	 */
	
	public Map<String, Object> freeze()
	{
		// Each call returns a new map whose keys match those read by load, so load(freeze())
		// restores all four fields.
		Map<String, Object> rgs = new HashMap<String, Object>();
		
		// copy entries from object into new map
		rgs.put("bCamera", Integer.valueOf(this.bCamera));
		rgs.put("bProtocol", Integer.valueOf(this.bProtocol));
		rgs.put("bPort", Integer.valueOf(this.bPort));
		rgs.put("bAddress", Integer.valueOf(this.bAddress));

		return rgs;
	}

	/**
	 * gets the value for bCamera
	 *
	 * @return int
	 */

	public int getCamera()
	{
		return this.bCamera;
	}

	/**
	 * sets the value of bCamera
	 *
	 * @param bCamera new value
	 */

	public void setCamera(int bCamera)
	{
		this.bCamera = bCamera;
	}

	/**
	 * gets the value for bProtocol
	 *
	 * @return int
	 */

	public int getProtocol()
	{
		return this.bProtocol;
	}

	/**
	 * sets the value of bProtocol
	 *
	 * @param bProtocol new value
	 */

	public void setProtocol(int bProtocol)
	{
		this.bProtocol = bProtocol;
	}

	/**
	 * gets the value for bPort
	 *
	 * @return int
	 */

	public int getPort()
	{
		return this.bPort;
	}

	/**
	 * sets the value of bPort
	 *
	 * @param bPort new value
	 */

	public void setPort(int bPort)
	{
		this.bPort = bPort;
	}
	
	/**
	 * gets the value for bAddress
	 *
	 * @return int
	 */

	public int getAddress()
	{
		return this.bAddress;
	}

	/**
	 * sets the value of bAddress
	 *
	 * @param bAddress new value
	 */

	public void setAddress(int bAddress)
	{
		this.bAddress = bAddress;
	}

}
