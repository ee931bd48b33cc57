package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * class used to hold information about a POS report type
 */

public class PosType9 extends Pos
{
	private String sOverlay;
	private int bSerial;
	private int bTcpPort;
	
	/**
	 * default constructor
	 */
	
	public PosType9()
	{
		// Keys missing from a map passed to load keep these defaults, so freeze then writes back
		// -1 for bSerial and bTcpPort and an empty overlay.
		this.sOverlay = "";
		this.bSerial = -1;
		this.bTcpPort = -1;
	}
	
	/**
	 * constructs the new PosType from the passed map
	 * 
	 * @param rgs map of values
	 */
	
	public PosType9(Map<String, Object> rgs)
	{
		this();
		this.load(rgs);
	}
	
	@Override
	public void load(Map<String, Object> rgs)
	{
		// The base class reads its own keys from the same map first. Unknown keys are skipped. A
		// non-Integer or null value for bSerial or bTcpPort becomes a DataCorruptionError, while a
		// null sOverlay is stored as null.
		super.load(rgs);
		
		try
		{
			for ( Iterator<String> iter = rgs.keySet().iterator(); iter.hasNext(); )
			{
				String sKey = iter.next();
				
				if ( sKey.equals("sOverlay") )
					this.sOverlay = (String)rgs.get(sKey);
				else if ( sKey.equals("bSerial") )
					this.bSerial = ((Integer)rgs.get(sKey)).intValue();
				else if ( sKey.equals("bTcpPort") )
					this.bTcpPort = ((Integer)rgs.get(sKey)).intValue();
			}
		}
		catch ( Exception e )
		{
			throw new DataCorruptionError("POS Type 9", e);
		}
	}
	
	@Override
	public Map<String, Object> freeze()
	{
		// These keys must match the ones load reads so a frozen map loads back unchanged.
		Map<String, Object> rgs = super.freeze();
		
		rgs.put("sOverlay", this.sOverlay);
		rgs.put("bSerial", Integer.valueOf(this.bSerial));
		rgs.put("bTcpPort", Integer.valueOf(this.bTcpPort));
		
		return rgs;
	}

	/**
	 * gets the value for sOverlay
	 *
	 * @return String
	 */

	public String getOverlay()
	{
		return this.sOverlay;
	}

	/**
	 * sets the value of sOverlay
	 *
	 * @param sOverlay new value
	 */

	public void setOverlay(String sOverlay)
	{
		this.sOverlay = sOverlay;
	}

	/**
	 * gets the value for bSerial
	 *
	 * @return int
	 */

	public int getSerial()
	{
		return this.bSerial;
	}

	/**
	 * sets the value of bSerial
	 *
	 * @param bSerial new value
	 */

	public void setSerial(int bSerial)
	{
		this.bSerial = bSerial;
	}
	
	@Override
	public int getTcpPort()
	{
		return this.bTcpPort;
	}

	@Override
	public void setTcpPort(int bTcpPort)
	{
		this.bTcpPort= bTcpPort;
	}

}
