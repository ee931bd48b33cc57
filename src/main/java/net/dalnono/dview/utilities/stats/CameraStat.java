/*
 * Holds statistics for one named camera as two parallel sets of values, suffixed 1 and 2, each
 * with width, height, frame rate, bitrate, codec and three on/off flags. An instance is filled
 * either field by field through the setters or from a string-keyed map through thaw, which the map
 * constructor calls. Fields that are never supplied keep their defaults of empty strings, zeros
 * and false.
 */
package net.dalnono.dview.utilities.stats;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class CameraStat
{
	private String sName = "";

	private int bWidth1 = 0;
	private int bHeight1 = 0;
	private double dFramerate1 = 0;
	private int bBitrate1 = 0;

	private String sCodec1 = "";
	private boolean fVmd1 = false;
	private boolean fLpr1 = false;
	private boolean fObjDet1 = false;

	private int bWidth2 = 0;
	private int bHeight2 = 0;
	private double dFramerate2 = 0;
	private int bBitrate2 = 0;

	private String sCodec2 = "";
	private boolean fVmd2 = false;
	private boolean fLpr2 = false;
	private boolean fObjDet2 = false;

	/** Creates a new instance of CameraStat */
	public CameraStat() { }

	/**
	 * Any failure while reading the map surfaces from this constructor as DataCorruptionError.
	 */
	public CameraStat(final Map<String, Object> rgs)
	{
		this();
		this.thaw(rgs);
	}

	/**
	 * Copies each recognised key into its field and ignores every other key, so the map may be
	 * partial or carry extra entries. Values must be Strings: numbers are parsed, and a flag is
	 * true only for the exact text "1", so "true", "0" or a null value give false. For example
	 * {bWidth1="1920", fVmd1="1"} sets bWidth1 to 1920 and fVmd1 to true and leaves all other
	 * fields as they were.
	 */
	@SuppressWarnings("unchecked")
	public void thaw(final Map<String, Object> rgs)
	{
		// Any exception, such as a non-String value, an unparsable or null number, a null key or a
		// null map, is wrapped in DataCorruptionError; fields assigned before the failure keep
		// their new values.
		try
		{
			Map<String, Object> rgsMap = rgs;
			final Iterator<String> iter = rgsMap.keySet().iterator();
			while(iter.hasNext())
			{
				String sKey = iter.next();
				// Keys are compared case-sensitively, and continue skips the remaining comparisons
				// once one has matched.
				if(sKey.equals("sName")) { sName = (String)rgsMap.get(sKey); continue; }
				if(sKey.equals("bWidth1")) { bWidth1 = Integer.parseInt((String)rgsMap.get(sKey)); continue; }
				if(sKey.equals("bHeight1")) { bHeight1 = Integer.parseInt((String)rgsMap.get(sKey)); continue; }
				if(sKey.equals("dFramerate1")) { dFramerate1 = Double.parseDouble((String)rgsMap.get(sKey)); continue; }
				if(sKey.equals("bBitrate1")) { bBitrate1 = Integer.parseInt((String)rgsMap.get(sKey)); continue; }
				if(sKey.equals("sCodec1")) { sCodec1 = (String)rgsMap.get(sKey); continue; }
				if(sKey.equals("fVmd1")) { fVmd1 = "1".equals((String)rgsMap.get(sKey)); continue; }
				if(sKey.equals("fLpr1")) { fLpr1 = "1".equals((String)rgsMap.get(sKey)); continue; }
				if(sKey.equals("fObjDet1")) { fObjDet1 = "1".equals((String)rgsMap.get(sKey));  continue; }
				
				if(sKey.equals("bWidth2")) { bWidth2 = Integer.parseInt((String)rgsMap.get(sKey));  continue; }
				if(sKey.equals("bHeight2")) { bHeight2 = Integer.parseInt((String)rgsMap.get(sKey));  continue; }
				if(sKey.equals("dFramerate2")) { dFramerate2 = Double.parseDouble((String)rgsMap.get(sKey));  continue; }
				if(sKey.equals("bBitrate2")) { bBitrate2 = Integer.parseInt((String)rgsMap.get(sKey));  continue; }
				if(sKey.equals("sCodec2")) { sCodec2 = (String)rgsMap.get(sKey);  continue; }
				if(sKey.equals("fVmd2")) { fVmd2 = "1".equals((String)rgsMap.get(sKey));  continue; }
				if(sKey.equals("fLpr2")) { fLpr2 = "1".equals((String)rgsMap.get(sKey));  continue; }
				if(sKey.equals("fObjDet2")) { fObjDet2 = "1".equals((String)rgsMap.get(sKey));  continue; }
			}
		}
		catch(final Exception e) { throw(new DataCorruptionError("Camera Stat", e)); }
	}

	public String getName() { return(sName); }
	public void setName(String sName) { this.sName = sName; }
	/**
	 * Integer fields are widened to long by their getters, while the setters take int.
	 */
	public long getWidth1() { return(bWidth1); }
	public void setWidth1(int bWidth1) { this.bWidth1 = bWidth1; }
	public long getHeight1() { return(bHeight1); }
	public void setHeight1(int bHeight1) { this.bHeight1 = bHeight1; }
	public double getFramerate1() { return(dFramerate1); }
	public void setFramerate1(double dFramerate1) { this.dFramerate1 = dFramerate1; }
	public long getBitrate1() { return(bBitrate1); }
	public void setBitrate1(int bBitrate1) { this.bBitrate1 = bBitrate1; }
	public String getCodec1() { return(sCodec1); }
	public void setCodec1(final String sCodec1) { this.sCodec1 = sCodec1; }
	public boolean getVmd1() { return(fVmd1); }
	public void setVmd1(boolean fVmd1) { this.fVmd1 = fVmd1; }
	public boolean getLpr1() { return(fLpr1); }
	public void setLpr1(boolean fLpr1) { this.fLpr1 = fLpr1; }
	public boolean getObjDet1()	{ return(fObjDet1); }
	public void setObjDet1(boolean fObjDet1) { this.fObjDet1 = fObjDet1; }
	public long getWidth2() { return(bWidth2); }
	public void setWidth2(int bWidth2) { this.bWidth2 = bWidth2; }
	public long getHeight2() { return(bHeight2); }
	public void setHeight2(int bHeight2) { this.bHeight2 = bHeight2; }
	public double getFramerate2() { return(dFramerate2); }
	public void setFramerate2(double dFramerate2) { this.dFramerate2 = dFramerate2; }
	public long getBitrate2() { return(bBitrate2); }
	public void setBitrate2(int bBitrate2) { this.bBitrate2 = bBitrate2; }
	public String getCodec2() { return(sCodec2); }
	public void setCodec2(final String sCodec2) { this.sCodec2 = sCodec2; }
	public boolean getVmd2() { return(fVmd2); }
	public void setVmd2(boolean fVmd2) { this.fVmd2 = fVmd2; }
	public boolean getLpr2() { return(fLpr2); }
	public void setLpr2(boolean fLpr2) { this.fLpr2 = fLpr2; }
	public boolean getObjDet2() { return(fObjDet2); }
	public void setObjDet2(boolean fObjDet2) { this.fObjDet2 = fObjDet2; }
	
}
