package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/**
 * One searchable field of a POS, grouped by bPos in PosFieldModel.
 */
public class PosField implements Cloneable
{

	/** Internal POS application ID */
	private int bPos;
	/** Name */
	private String sName;
	/** Object to be queried */
	private int bObject;
	/** Query type (textquery, date, ...) */
	private String sType;

	/**
	 * -1 and empty strings mark values not yet loaded or set.
	 */
	public PosField () {
		bPos = -1;
		sName = "";
		bObject = -1;
		sType = "";
	}

	/**
	 * Contruct with some built-in settings
	 * @param rgs Settings to load (see class fields)
	 */
	public PosField (Map<String, Object> rgs) {
		// Defaults are set first, so any key missing from rgs keeps its default.
		this();
		load(rgs);
	}

	/**
	 * Contruct with settings
	 * @param bPos Internal application ID for POS
	 * @param sName Name of POS display
	 * @param bObject Object to use
	 * @param sType Query method type (date, etc)
	 */
	public PosField (int bPos, String sName, int bObject, String sType) {
		// This constructor does not call this(); all four fields come from the arguments.
		this.bPos = bPos;
		this.sName = sName;
		this.bObject = bObject;
		this.sType = sType;
	}

	/**
	 * Clone object
	 * @return Separately created copy of this Object
	 * @throws CloneNotSupportedException  @see Cloneable
	 */
	protected PosField clone () throws CloneNotSupportedException {
		// The fields are ints and Strings, so the shallow copy shares nothing that can change.
		return (PosField)super.clone();
	}

	/**
	 * Load rules from hash
	 * @param rgs Key/Value pairs for fields
	 */
	public void load (Map<String, Object> rgs) {
		Iterator<String> iter;
		String sKey;

		try {
			iter = rgs.keySet().iterator();

			while(iter.hasNext()) {
				// Unknown keys are ignored. A wrong-typed value throws and is wrapped as
				// DataCorruptionError, leaving fields already assigned.
				sKey = iter.next();
				if (sKey.equals("bPos")) {
					bPos = (Integer)rgs.get(sKey);
				} else if (sKey.equals("sName")) {
					sName = (String)rgs.get(sKey);
				} else if (sKey.equals("bObject")) {
					bObject = (Integer)rgs.get(sKey);
				} else if (sKey.equals("sType")) {
					sType = (String)rgs.get(sKey);
				}
			}
		} catch(Exception e) {
			throw new DataCorruptionError("PosField data not correct (Pos, Name, Object, Type)", e);
		}
	}

	/**
	 * Gets the internal app id for the POS
	 * @return bPos
	 */
	public int getPos () {
		return bPos;
	}

	/**
	 * Sets the unique POS internal app ID
	 * @param bPos Internal app ID
	 */
	public void setPos (int bPos) {
		this.bPos = bPos;
	}

	/**
	 * Gets name of field
	 * @return Name of field
	 */
	public String getName () {
		return sName;
	}

	/**
	 * Sets the name of field
	 * @param sName Name of field
	 */
	public void setName (String sName) {
		this.sName = sName;
	}

	/**
	 * Gets object number to use
	 * @return Object number
	 */
	public int getObject () {
		return bObject;
	}

	/**
	 * Sets the object number
	 * @param bObject Object number
	 */
	public void setObject (int bObject) {
		this.bObject = bObject;
	}

	/**
	 * Gets type to use when querying object
	 * @return Query type
	 */
	public String getType () {
		return sType;
	}

	/**
	 * Sets type to use (date, etc)
	 * @param sType Query type
	 */
	public void setType (String sType) {
		this.sType = sType;
	}

}
