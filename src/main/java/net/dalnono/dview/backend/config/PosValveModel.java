package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;
import net.dalnono.dview.error.NotFoundException;

/**
 * model used to store and manipulate information about currently configured POS valves
 */

public class PosValveModel extends Observable
{
	private Logger oLogger = Logger.getLogger(this.getClass().getName());
	private MetaModel oMetaModel;
	private String sSess;
	private ArrayList<PosValve> rgoValve;
	private Store oStore = Store.getInstance();
	private String sError;
	
	/**
	 * default constructor
	 */
	
	public PosValveModel()
	{
		// setup instance information
		this.oMetaModel = (MetaModel)this.oStore.get("oMetaModel");
		// The list must exist before reset runs, because reset clears it.
		this.rgoValve = new ArrayList<PosValve>();
		this.reset();
	}
	
	/**
	 * loads up the current list of POS valves from the server
	 */
	
	public void load()
	{
		// Passes false as the fresh flag to the metamodel.
		this.load(false);
	}
	
	/**
	 * loads up the current list of POS valves from the server
	 * 
	 * @param fFresh load fresh if true
	 */
	
	public void load(boolean fFresh)
	{
		// clear list of POS valves
		this.rgoValve.clear();
		
		// load up a list of POS valves from the server
		Object rgoResult[] = (Object[])this.oMetaModel.get("config.pos.getAllValve", fFresh);
		// Only a sizing hint. The list was cleared above, so if the metamodel call throws, the
		// model is left empty and observers are not told.
		this.rgoValve.ensureCapacity(rgoResult.length);
		
		for ( int ix = 0; ix < rgoResult.length; ix++ )
			this.rgoValve.add(new PosValve((Map)rgoResult[ix]));
		
		this.oLogger.finest("loaded");
		// Observable only delivers notifyObservers after setChanged.
		this.setChanged();
		this.notifyObservers();
	}
	
	/**
	 * clears all values and returns the object to its default state
	 */
	
	public void reset()
	{
		this.rgoValve.clear();
		// The session is cleared here too, so setSession must be called again before add, remove
		// or setValve.
		this.sSess = "";
		this.sError = "";
	}
	
	/**
	 * adds the id as a POS valve if it is a valid ID and if the logged in user has the required permissions
	 * to write to the configuration portion of the software
	 * 
	 * @param bID id for the input to make POS valve associated to
	 * @param bDevice id of device to record edges on
	 * @param bInput id of input on device to record edges on
	 * @param bEdge edge of input to record from
	 * @param fTrackTruckLeaving true if model should track when it leaves and ignore multiple successive edges
	 * @param bTimeout number of seconds to hold truck data
	 * @param sReportFormat how to lay out data in printouts
	 * 
	 * @return true if the add succeeded and false if it fails
	 */
	
	public boolean add(int bID, int bDevice, int bInput, int bEdge, boolean fTrackTruckLeaving, int bTimeout, String sReportFormat)
	{
		// add the input info to the backend server
		try
		{
			// ask the server to add the new pos valve
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer)oStore.get("oServer");
			// The arguments are positional and their order must match the server call. The reply
			// carries a Boolean status in slot 0 and, in slot 1, either the error text or the new
			// valve's map.
			Object rgo[] = (Object[])oServer.Query("config.pos.addValve", new Object[] {this.sSess, bID, bDevice, bInput, bEdge, fTrackTruckLeaving, bTimeout, sReportFormat});
			
			// check for an error
			boolean fStatus = ((Boolean)rgo[0]).booleanValue();
			
			if ( fStatus == false )
			{
				// store error and send notification
				this.sError = (String)rgo[1];
				// sError is only overwritten on failure. A later success does not clear it, so
				// getError may return an older message.
				this.oLogger.info("Error adding POS valve [" + this.sError + "]");
				return false;
			}
			
			// store new pos valve and notify observers
			this.rgoValve.add(new PosValve((Map)rgo[1]));
			// The stored valve comes from the map the server returned, not from the arguments
			// passed in.
			this.oLogger.finest("added pos valve for id-[" + bID + "]");
			this.setChanged();
			this.notifyObservers();
			
			return true;
		}
		catch ( BackendException e )
		{
			// On a BackendException, sError is left unchanged and observers are not notified. The
			// caller only sees false.
			this.oLogger.log(Level.WARNING, "POS Valve Model Add [" + e.getMessage() + "]", e);
		}
		
		return false;
	}
	
	/**
	 * removes the input represented by the passed id if the logged in user has the required permissions
	 * to write to the configuration portion of the software
	 * 
	 * @param bID id of input to remove
	 * 
	 * @return true if the delete succeeded and false if it failed
	 */
	
	public boolean remove(int bID) throws NotFoundException
	{
		// delete an input from the backend server
		try
		{
			Store oStore = Store.getInstance();
			RDAServer oServer = (RDAServer)oStore.get("oServer");
			
			// ask the server to delete the input with id bID
			for ( int ix = 0; ix < this.rgoValve.size(); ix ++ )
			{
				PosValve oValve = this.rgoValve.get(ix);
				
				if ( oValve.getID() == bID )
				{
					// try to delete from the server
					Object rgs = oValve.freeze();
					// The server is asked first. A BackendException or a refused delete stops the
					// local removal, and then the list is unchanged and false is returned.
					if (!(Boolean)oServer.Query("config.pos.delValve", new Object[] {this.sSess, rgs}))
						return false;
					
					// Removing by index is safe here because the method returns right after, so
					// the loop never resumes on shifted indices.
					this.rgoValve.remove(ix);
					this.oLogger.finest("removed pos valve for id-[" + bID + "]");
					this.setChanged();
					this.notifyObservers();
					
					return true;
				}
			}
			
			// Only reached when the id is absent locally, and the server is not contacted in that
			// case.
			throw new NotFoundException("POS Valve id-[" + bID + "]");
		}
		catch ( BackendException e )
		{
			this.oLogger.log(Level.WARNING, "POS Valve Model Remove [" + e.getMessage() + "]", e);
		}
		
		return false;
	}
	
	/**
	 * gets the last error set by a failed operation
	 * 
	 * @return error if set
	 */
	
	public String getError()
	{
		return this.sError;
	}
	
	/**
	 * sets the session to use when connecting to backend server
	 * 
	 * @param sSess session id
	 */
	
	public void setSession(String sSess)
	{
		this.sSess = sSess;
	}
	
	/**
	 * gets the list of currently configured POS valves
	 * 
	 * @return array of PosValve objects
	 */
	
	public PosValve[] getList()
	{
		// The array is new, but its PosValve objects are the ones held by the model, so changing
		// them changes the model without any server call or notification. Use getValve for a
		// detached copy.
		PosValve rgo[] = new PosValve[this.rgoValve.size()];
		return this.rgoValve.toArray(rgo);
	}
	
	/**
	 * gets the PosValve object represented by the passed id
	 * 
	 * @param bID id of POS valve to retrieve
	 * 
	 * @return PosValve object if found
	 * 
	 * @exception NotFoundException if the id is unknown
	 */
	
	public PosValve getValve(int bID) throws NotFoundException
	{
		// attempt to find the valve represented by the id
		try
		{
			for ( int ix = 0; ix < this.rgoValve.size(); ix++ )
			{
				PosValve oValve = this.rgoValve.get(ix);
				
				// The first match is returned as a clone, so a caller's edits stay local until
				// passed to setValve.
				if ( oValve.getID() == bID )
					return oValve.clone();
			}
		}
		catch ( CloneNotSupportedException e )
		{
			throw new Error("object should be clonable", e);
		}
		
		throw new NotFoundException("unknown pos valve id-[" + bID + "]");
	}
	
	/**
	 * saves the passed PosValve object if the object's id is currently assigned to a POS valve and if the logged
	 * in user has the required permissions to write to the configuration portion of the software
	 * 
	 * @param oValve PosValve object to save
	 * 
	 * @return true if the set succeeded and false if it failed
	 */
	
	public boolean setValve(PosValve oValve) throws NotFoundException
	{
		// save a POS valve to the backend server
		try
		{
			// ask the server to set a POS valve
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			
			for ( int ix = 0; ix < this.rgoValve.size(); ix++ )
			{
				// Matching is by id alone. The server is only called when that id already exists
				// in the local list.
				if ( this.rgoValve.get(ix).getID() == oValve.getID() )
				{
					// POS valve id found try to set the values
					Object rgs = oValve.freeze();
					Object rgo[] = (Object[])oServer.Query("config.pos.setValve", new Object[] {this.sSess, rgs});
					
					// see if there was an error saving the valve
					boolean fStatus = ((Boolean)rgo[0]).booleanValue();
					
					if ( fStatus == false )
					{
						// store error and send notification
						this.sError = (String)rgo[1];
						this.oLogger.info("Error adding POS valve [" + this.sError + "]");
						return false;
					}
					
					// The caller's object itself is stored, not a copy, so later changes to oValve
					// by the caller show up in the model.
					this.rgoValve.set(ix, oValve);
					
					this.oLogger.finest("saved pos valve id-[" + oValve.getID() + "]");
					this.setChanged();
					this.notifyObservers();
					
					return true;
				}
			}
			
			// Thrown outside the BackendException path, so it reaches the caller instead of
			// turning into false.
			throw new NotFoundException("unknown pos valve id-[" + oValve.getID() + "]");
		}
		catch ( BackendException e )
		{
			this.oLogger.log(Level.WARNING, "POS Valve Model Set [" + e.getMessage() + "]", e);
		}
		
		return false;
	}
}
