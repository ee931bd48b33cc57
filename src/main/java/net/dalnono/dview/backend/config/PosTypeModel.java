package net.dalnono.dview.backend.config;

import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;

/**
 * model used to store and manipulate a list of PosType objects
 */

public class PosTypeModel extends Observable
{
	private Logger oLogger = Logger.getLogger(this.getClass().getName());
	private MetaModel oMetaModel;
	private PosType rgoType[];
	
	/**
	 * A shared zero-length array, so before the first load getList and getListName return empty
	 * arrays instead of failing on null.
	 */
	private static final PosType EMPTY_LIST[] = new PosType[0];
	
	/**
	 * default constructor
	 */
	
	public PosTypeModel()
	{
		// setup instance information
		this.oMetaModel = (MetaModel)Store.getInstance().get("oMetaModel");
		this.reset();
	}
	
	/**
	 * loads the list of POS report types from the server
	 */
	
	public void load()
	{
		// load up all types from the metamodel
		Object rgoResult[] = (Object[])this.oMetaModel.get("config.pos.getAllTypes");
		// The whole array is replaced on each load, never merged with the previous list.
		this.rgoType = new PosType[rgoResult.length];
		
		for ( int ix = 0; ix < rgoResult.length; ix++ )
			this.rgoType[ix] = new PosType((Map)rgoResult[ix]);
		
		this.oLogger.finest("loaded");
		// Observable only delivers notifyObservers after setChanged, so this order must stay.
		this.setChanged();
		this.notifyObservers();
	}
	
	/**
	 * clears all values and returns the object to its default state
	 */
	
	public void reset()
	{
		// clear list of types
		this.rgoType = EMPTY_LIST;
	}
	
	/**
	 * gets the list of types currently loaded
	 * 
	 * @return array of types currently loaded
	 */
	
	public PosType[] getList()
	{
		// The array copy is shallow, so callers may reorder or overwrite slots without touching
		// the model, but they share the same PosType objects.
		return this.rgoType.clone();
	}
	
	/**
	 * gets the list of names corresponding to the types currently loaded
	 * 
	 * @return array of names
	 */
	
	public String[] getListName()
	{
		// generate a list of names
		String oResult[] = new String[this.rgoType.length];
		
		for ( int ix = 0; ix < this.rgoType.length; ix++ )
			oResult[ix] = this.rgoType[ix].getName();
		
		return oResult;
	}
	
	/**
	 * gets the type represented by the passed id if it is currently loaded
	 * 
	 * @param bID id of type to retrieve
	 * 
	 * @return type if found
	 * 
	 * @exception NotFoundException if the id is unknown
	 */
	
	public PosType getType(int bID) throws NotFoundException
	{
		// attempt to find the type represented by the id
		try
		{
			// A linear search where the first entry with a matching id wins. Callers get clone()
			// of it, not the stored entry.
			for ( int ix = 0; ix < this.rgoType.length; ix++ )
				if ( this.rgoType[ix].getID() == bID )
					return this.rgoType[ix].clone();
		}
		catch ( CloneNotSupportedException e )
		{
			// A failed clone is treated as a programming error and is not handed back as a checked
			// exception.
			throw new Error("object should be clonable", e);
		}
		
		throw new NotFoundException("unknown pos type id-[" + bID + "]");
	}
	
	/**
	 * gets the type represented by the passed name if it is currently loaded
	 * 
	 * @param sName name of type to retrieve
	 * 
	 * @return type if found
	 * 
	 * @exception NotFoundException if the name is unknown
	 */
	
	public PosType getType(String sName) throws NotFoundException
	{
		// attempt to find the type represented by the name
		try
		{
			// The match is exact and case-sensitive. A null name matches nothing and ends in
			// NotFoundException.
			for ( int ix = 0; ix < this.rgoType.length; ix++ )
				if ( this.rgoType[ix].getName().equals(sName) )
					return this.rgoType[ix].clone();
		}
		catch ( CloneNotSupportedException e )
		{
			throw new Error("object should be clonable", e);
		}
		
		throw new NotFoundException("unknown pos type name-[" + sName + "]");
	}
}
