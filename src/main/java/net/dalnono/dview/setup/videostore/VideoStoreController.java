package net.dalnono.dview.setup.videostore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.VideoStore;
import net.dalnono.dview.backend.config.VideoStoreModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;

/**
 * VideoStoreController
 * 
 * Controls video store related information.
 * 
 */
public class VideoStoreController extends DController implements Observer, ActionListener 
{
	private Logger oLogger = Logger.getLogger(this.getClass().getName());
	
	private AuthModel oAuthModel;
	private VideoStoreModel oVideoStoreModel;
	
	private VideoStoreView oView;
	private VideoStoreListView oListView;
	private VideoStoreInfoView oInfoView;
    private VideoStoreFindDialog oFindDialog;
    
	private VideoStore oVideoStoreCurr;
	
	/**
	 * 
	 * Controller constructor.
	 *
	 * @param oAuthModel The authentication model.
	 * @param oVideoStoreModel The video store model.
	 * @param oView The main video store view.
	 */
	public VideoStoreController(AuthModel oAuthModel, VideoStoreModel oVideoStoreModel, VideoStoreView oView)
	{
		super();

		this.oView = oView;
		this.oAuthModel = oAuthModel;
		this.oVideoStoreModel = oVideoStoreModel;

		// Initialize subviews.
        //
		oFindDialog = new VideoStoreFindDialog(oView, oVideoStoreModel);
		oListView = new VideoStoreListView();
		oInfoView = new VideoStoreInfoView();
		
		// Attach to main view.
        //
		oView.addListView(oListView);
		oView.addInfoView(oInfoView);
	}
	
	/* (non-Javadoc)
	 * @see net.dalnono.dview.common.DController#getView()
	 */
	public JPanel getView() 
	{
		return this.oView;
	}
	
	/* (non-Javadoc)
	 * @see net.dalnono.dview.common.DController#activate()
	 */
	public void activate() 
	{
		// Add ourselves as an observer.
        //
		this.oView.addActionListener(this);
		this.oListView.addActionListener(this);
		this.oInfoView.addActionListener(this);
		this.oVideoStoreModel.addObserver(this);
		this.oAuthModel.addObserver(this);
		
		// The selection is cleared before the views are refreshed, so no stale store survives
		// reactivation.
		this.oVideoStoreCurr = null;
		
// Ensure a clean slate by forcing an update of each view and their subviews.
//
		this.update( oAuthModel, null );
		this.update( oVideoStoreModel, null );
		
		// The first store is selected when one exists. Otherwise -1 puts the views into the empty,
		// no-selection state.
		if (this.oVideoStoreModel.getList().length > 0)
		{
			this.oListView.selectVideoStore(0);
		}
		else
		{
			this.oListView.selectVideoStore(-1);
		}
	}
	
	/* (non-Javadoc)
	 * @see net.dalnono.dview.common.DController#deactivate()
	 */
	public void deactivate() 
	{
		// Ensure no information would be lost if we were to de-activate ourselves.
		//
		if (this.checkHasChanged())
		{
			this.oView.promptSave();
		}
		
		// Remove all listeners.
		//
		this.oView.removeActionListener(this);
		this.oListView.removeActionListener(this);
		this.oInfoView.removeActionListener(this);
		this.oVideoStoreModel.deleteObserver(this);
		this.oAuthModel.deleteObserver(this);

		this.oVideoStoreCurr = null;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable oObj, Object oArg) 
	{
		// Only video store model changes refresh the list. Auth model notifications are accepted
		// but change nothing here.
		if (oObj == this.oVideoStoreModel)
		{
			this.oListView.setVideoStoreList(this.oVideoStoreModel.getListName());
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) 
	{
		String sCommand;
		String rgs[];
		
		sCommand = evt.getActionCommand();
		rgs = sCommand.split("-");
		
		// Commands are split on '-': "videostore-selection-2" gives index 2. A negative index, as
		// in "videostore-selection--1", splits into four parts with an empty third part, so that
		// part is set to "-1".
		if (rgs.length == 4)
		{
			rgs[2] = "-1";
		}
		
		// Exact commands are tested before the split "videostore-selection" form.
		if (sCommand.equals("add"))
		{
			this.doAdd();
		}
		else if (sCommand.equals("delete"))
		{
			this.oView.promptDelete();
		}
		else if (sCommand.equals("do-delete"))
		{
			this.doDelete();
		}
		else if (sCommand.equals("apply"))
		{
			this.doApply();
		}
        else if (rgs[0].equals("videostore") && rgs[1].equals("selection"))
        {
        	this.doVideoStoreSelect(Integer.parseInt(rgs[2]));
        }
		else if (sCommand.equals("find")) 
		{
		    if (!promptFind()) {
		        Messages.getInstance().showMessage("Find", "Unable to find video stores");
		    }
		}
	}
	
	/**
	 * 
	 * Checks unique name and returns true if unique, else false.
	 *
	 * @param sName The name to test.
	 * @return Returns true if unique, or false if not.
	 */
	private boolean isNameUnique(String sName)
	{
		String[] rgsVideoStoreName = this.oVideoStoreModel.getListName();
		int ix = 0;
		
		for (ix = 0; ix < rgsVideoStoreName.length; ix++)
		{
			if (sName.equals(rgsVideoStoreName[ix]))
			{
				return false;
			}
		}
		
		return true;
	}

	/**
	 * 
	 * Checks unique device name and returns true if unique, else false.
	 *
	 * @param sDevice The device to test.
	 * @return Returns true if unique, or false if not.
	 */
	private boolean isDeviceUnique(String sDevice)
	{
		String[] rgsVideoStoreDevice = this.oVideoStoreModel.getListDevice();
		int ix = 0;
		
		for (ix = 0; ix < rgsVideoStoreDevice.length; ix++)
		{
			if (sDevice.equals(rgsVideoStoreDevice[ix]))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Adds a new video store with the currently selected settings.
	 */
	private void doAdd()
	{
		VideoStore oVideoStore;
		String sMountPoint;
		
		try
		{
		    oVideoStore = new VideoStore();
		    oVideoStore.setName(this.oListView.getName());
		    oVideoStore.setDevice(this.oInfoView.getDevice());
		    oVideoStore.setLabel(this.oInfoView.getLabel());
		    oVideoStore.setUUID(this.oInfoView.getUUID());
		    oVideoStore.setUser(this.oInfoView.getUser());
		    oVideoStore.setPass(this.oInfoView.getPass());
		    oVideoStore.setFSType(this.oInfoView.getFSType());
		    oVideoStore.setReadOnly(this.oInfoView.getReadOnly());
		    
		    sMountPoint = this.oVideoStoreModel.findFreeMountPoint();
		    oVideoStore.setMountPoint(sMountPoint);
		    
		    // Check name before sending to server.
		    //
		    if (this.oListView.getName().equals("") || !this.isNameUnique(this.oListView.getName()))
		    {
		    	Messages.getInstance().showWarning("You must give this video store a unique name.");
		    	return;
		    }
		    
		    if (!this.isDeviceUnique( this.oInfoView.getDevice()))
		    {
		    	Messages.getInstance().showWarning("Device / NFS Path already exist in videostore.");
		    	return;
		    }
		    
		    if (this.oVideoStoreModel.addVideoStore(oVideoStore) != null)
		    {
		        Messages.getInstance().showMessage("Add Video Store", "Added");
	        	// After a successful add, the last entry of the model's list is selected.
	        	this.oListView.selectVideoStore(this.oVideoStoreModel.getList().length - 1);
		    }
		    else
		    {
		        Messages.getInstance().showWarning("Add failed\n");
		    }
		}
		catch (Exception e)
		{
			oLogger.log(Level.WARNING, "VideoStore add ["+e.getMessage()+"]", e);
			Messages.getInstance().showWarning("Add failed\n");
		}
	}

	/**
	 * Delete the currently selected video store.
	 */
	private void doDelete() 
	{
		// Without a selection, nothing happens.
		if (this.oVideoStoreCurr == null)
		{
			return;
		}
		
		if (!this.oVideoStoreModel.remove(this.oVideoStoreCurr.getID())) 
		{
		    Messages.getInstance().showWarning("Delete failed");
		    return;
		}
		else
		{
		    Messages.getInstance().showMessage("Remove Video Store", "Deleted");
        	// The last remaining entry is selected. With an empty list this passes -1, the same
        	// value activate uses for no selection.
        	this.oListView.selectVideoStore(this.oVideoStoreModel.getList().length - 1);
		}
	}	

	/**
	 * Apply the currently selected video store with any changes made.
	 */
	private void doApply()
	{
		try 
		{
			if (this.oVideoStoreCurr == null)
			{
				return;
			}
			
			if (!this.checkHasChanged())
			{
				return;
			}
			
			this.oVideoStoreCurr.setName(this.oListView.getName());
			this.oVideoStoreCurr.setEnable(this.oInfoView.getEnable());
			this.oVideoStoreCurr.setDevice(this.oInfoView.getDevice());
			this.oVideoStoreCurr.setLabel(this.oInfoView.getLabel());
			this.oVideoStoreCurr.setUUID(this.oInfoView.getUUID());
			// Unlike add, the mount point is taken from the info view instead of being allocated.
			this.oVideoStoreCurr.setMountPoint(this.oInfoView.getMountPoint());
			this.oVideoStoreCurr.setUser(this.oInfoView.getUser());
			this.oVideoStoreCurr.setPass(this.oInfoView.getPass());
			this.oVideoStoreCurr.setFSType(this.oInfoView.getFSType());
			this.oVideoStoreCurr.setReadOnly(this.oInfoView.getReadOnly());
					
			if (this.oVideoStoreModel.setVideoStore(this.oVideoStoreCurr))
			{
				Messages.getInstance().showMessage("Apply Changes", "Saved");
			}
			else
			{
		        Messages.getInstance().showWarning("Save failed\n");
		    }
		}
		catch (NotFoundException e)
		{
			// The selected store came from the model's own list, so the model not finding it is
			// treated as corrupt data rather than a user error.
			throw new DataCorruptionError("VideoStore not found", e);
		}
	}

	/**
	 * Select a new video store to be displayed and edited.
	 * 
	 * @param ixVideoStore The index of the video store to show.
	 */
	private void doVideoStoreSelect(int ixVideoStore)
	{
		try
		{
			if (ixVideoStore == -1)
			{
				this.oListView.reset();
				this.oInfoView.reset();
				this.oVideoStoreCurr = null;
				
				return;
			}
			
			this.oVideoStoreCurr = this.oVideoStoreModel.getList()[ixVideoStore];
			
			// Delete and Apply are enabled only once a valid store is selected.
			this.oView.toggleDelete(true);
			this.oView.toggleApply(true);
	
			this.oListView.setName(this.oVideoStoreCurr.getName());
			this.oInfoView.setEnable(this.oVideoStoreCurr.isEnable());
			this.oInfoView.setDevice(this.oVideoStoreCurr.getDevice());
			this.oInfoView.setLabel(this.oVideoStoreCurr.getLabel());
			this.oInfoView.setUUID(this.oVideoStoreCurr.getUUID());
			this.oInfoView.setMountPoint(this.oVideoStoreCurr.getMountPoint());
			this.oInfoView.setUser(this.oVideoStoreCurr.getUser());
			this.oInfoView.setPass(this.oVideoStoreCurr.getPass());
			this.oInfoView.setFSType(this.oVideoStoreCurr.getFSType());
			this.oInfoView.setReadOnly(this.oVideoStoreCurr.isReadOnly());
		}
		catch (Exception e) 
		{
			this.oListView.reset();
			this.oInfoView.reset();
			this.oVideoStoreCurr = null;
		}
	}

	/**
	 * Check to see that the currently selected video store has had info changed.
	 * 
	 * @return Returns true if changed, else false.
	 */
	private boolean checkHasChanged()
	{
		try
		{
			if (this.oVideoStoreCurr == null)
			{
				return false;
			}

			if (!this.oVideoStoreCurr.getName().equals(this.oListView.getName()))
			{
				return true;
			}
							
			if (this.oVideoStoreCurr.isEnable() != this.oInfoView.getEnable())
			{
				return true;
			}
					
			if (!this.oVideoStoreCurr.getDevice().equals(this.oInfoView.getDevice()))
			{
				return true;
			}
			
			if (!this.oVideoStoreCurr.getLabel().equals(this.oInfoView.getLabel()))
			{
				return true;
			}
			
			if (!this.oVideoStoreCurr.getUUID().equals(this.oInfoView.getUUID()))
			{
				return true;
			}
			
			if (!this.oVideoStoreCurr.getMountPoint().equals(this.oInfoView.getMountPoint()))
			{
				return true;
			}
			
			if (!this.oVideoStoreCurr.getUser().equals(this.oInfoView.getUser()))
			{
				return true;
			}
			
			if (!this.oVideoStoreCurr.getPass().equals(this.oInfoView.getPass()))
			{
				return true;
			}
			
			if (!this.oVideoStoreCurr.getFSType().equals(this.oInfoView.getFSType()))
			{
				return true;
			}
			
			// Read-only is the last field, so equality here means nothing differs.
			if (this.oVideoStoreCurr.isReadOnly() == this.oInfoView.getReadOnly())
			{
				return false;
			}
	
			return true;
		}
		catch (Exception e)
		{
			oLogger.log(Level.WARNING, "Check Changes ["+e.getMessage()+"]", e);
		}
		
		return false;
	}
	
    /**
     * Display the find VideoStore dialog.  If the user selects a VideoStore, it
     * is given a free mount point and added to the model.
     *
     * @return Always returns true.
     */
    private boolean promptFind() 
    {
        VideoStore oVideoStore;
        String sMountPoint;
        
        // Get VideoStore from user.
        //
        this.oFindDialog.showDialog();
        // A cancelled dialog, or OK with nothing selected, still returns true.
        if (oFindDialog.getUserOption() != JOptionPane.OK_OPTION) 
        {
            return true;
        }
        
        oVideoStore = this.oFindDialog.getSelectedVideoStore();
        if (oVideoStore == null)
        {
            return true;
        }
        
        // Find a free mount point for it.
        //
        sMountPoint = this.oVideoStoreModel.findFreeMountPoint();
        oVideoStore.setMountPoint(sMountPoint);
        
        this.oVideoStoreModel.addVideoStore(oVideoStore);
        
        return true;
    }
}
