package net.dalnono.dview.setup.users;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents the list of Cameras for a specific user
 */
public class CameraView extends JPanel implements ItemListener {
	
	/**
	 * Camera checkboxes are labelled and addressed from 1. Index ix holds camera ix+1.
	 */
	JCheckBox btnAll;
	JCheckBox rgbtnCamera[];
	JPanel tblCamera;
	
	/**
	 * Mirrors each checkbox's state and is written only by itemStateChanged. setSelected calls
	 * keep it current because they fire item events.
	 */
	boolean rgfCamera[];
	int bNumcams;
	
	/**
	 * While true, item events from the All box are ignored. This lets code clear All without
	 * clearing every camera.
	 */
	boolean fBlock;
	

	/**
	 * Constructor... initialize the View
	 */
	public CameraView() {
		setLayout(new GridBagLayout());
		setOpaque(false);
		
		JLabel lblTitle = new JLabel("Cameras");
		GridBagConstraints c;
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5,5,15,5);
		add(lblTitle, c);
		
		btnAll = new JCheckBox("All");
		btnAll.setOpaque(false);
		btnAll.addItemListener(this);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,5,2,5);
		add(btnAll, c);

		tblCamera = new JPanel();
		tblCamera.setOpaque(false);
		tblCamera.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,5,2,5);
		add(tblCamera, c);
		
		// Setup State Variables
		rgbtnCamera = null;
		rgfCamera = null;
		bNumcams = 0;
		
		// Set Additional Display Items
		btnAll.setMnemonic('A');
	}
	
	/**
	 * Retrieve the number of cameras on the system
	 * @return the number of cameras on the system
	 */
	public Integer getNumcams() {
		return bNumcams;
	}
	
	/**
	 * Set the number of cameras on the system
	 * 
	 * @param bNumcams the number of cameras on the system
	 */
	public void setNumcams(int bNumcams) {
		// Bail out if no change
		if(this.bNumcams == bNumcams && rgbtnCamera != null) return;

		// A new count discards all old checkboxes and selections, and the new boxes start
		// unchecked. An unchanged count returns early and keeps the current selections.
		this.bNumcams = bNumcams;
		
		// Clear out the old Widgets
		if(rgbtnCamera != null) {
			for(int ix=0; ix<rgbtnCamera.length; ix++) {
				tblCamera.remove(rgbtnCamera[ix]);
			}
		}
		
		// Build new the Widgets
		rgbtnCamera = new JCheckBox[bNumcams];
		rgfCamera = new boolean[bNumcams];
		
		int bCol = 0;
		int bRow = 0;
		
		// Boxes fill four columns per row. For example, 10 cameras give two full rows, with
		// cameras 9 and 10 on row 2.
		for(int ix=0; ix<rgbtnCamera.length; ix++) {
			// Create the Checkbox
			JCheckBox btn = new JCheckBox(String.valueOf(ix+1));
			btn.setOpaque(false);
			btn.addItemListener(this);
			
			// Store the Widget for later use
			rgbtnCamera[ix] = btn;
			
			// Clear the State
			rgfCamera[ix] = false;
			
			// Add the checkbox to the panel in the next unused grid slot
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = bCol;
			c.gridy = bRow;
			c.anchor = GridBagConstraints.WEST;
			tblCamera.add(btn, c);
			
			// Update the grid location
			if(++bCol >= 4) {
				bCol = 0;
				bRow++;
			}
		}
		// Components were added and removed at run time, so the layout must be redone and
		// repainted.
		validate();
		repaint();
	}
	
	/**
	 * Set a tool tip for a camera checkbox
	 * 
	 * @param bCamera The Camera to set the description for
	 * @param sName the description to display in the tool tip
	 */
	public void setCameraName(int bCamera, String sName) {
		// Update the tooltip
		rgbtnCamera[bCamera-1].setToolTipText(sName);
	}
	/**
	 * Set whether a camera is selected
	 * 
	 * @param bCamera the camera to check
	 * @param fFlag if true, camera will be selected
	 */
	public void setCamera(int bCamera, boolean fFlag) {
		// Clear the All Checkbox without causing a false event
		fBlock = true;
		// The item listener runs synchronously inside setSelected, so it sees fBlock set. Without
		// the flag, clearing All would uncheck every camera.
		btnAll.setSelected(false);
		fBlock = false;
		
		// Update the appropriate button
		rgbtnCamera[bCamera-1].setSelected(fFlag);
	}

	/**
	 * Check to see if a given camera is selected
	 * 
	 * @param bCamera the camera to check
	 * @return true if camera is selected
	 */
	public boolean checkIsSelected(int bCamera) {
		// Cameras are numbered from 1. Out-of-range numbers throw ArrayIndexOutOfBoundsException.
		// setNumcams must run before this and the other array users, since the arrays start null.
		return rgfCamera[bCamera-1];
	}
	
	/**
	 * Return an array containing the indices of the selected cameras
	 * @return an array containing the indices of the selected cameras 
	 */
	public int[] getCameras() {
		// First collects selected numbers into a full-size array, then trims it. For example, with
		// 6 cameras and 2 and 5 checked, the result is [2, 5]. With none checked it is empty.
		int bCount = 0;
		int[] rgb = new int[rgbtnCamera.length];
		for(int ix=0; ix<rgb.length; ix++) {
			if(checkIsSelected(ix+1)) {
				rgb[bCount++] = ix+1;
			}
		}
		
		int[] rgbCamera = new int[bCount];
		for(int ix=0; ix<bCount; ix++) {
			rgbCamera[ix] = rgb[ix];
		}
		
		return rgbCamera;
	}

	/**
	 * Enable or disable the Camera List
	 * 
	 * @param fEnable if true, camera list will be enabled
	 */
	public void toggleEnabled(boolean fEnable) {
		btnAll.setEnabled(fEnable);
		for(int ix=0; ix<rgbtnCamera.length; ix++) {
			rgbtnCamera[ix].setEnabled(fEnable);
		}
	}

	/**
	 * Reset the widget by enabling it and unchecking all cameras
	 */
	public void reset() {
		btnAll.setEnabled(true);
		btnAll.setSelected(false);
		for(int ix=0; ix<rgbtnCamera.length; ix++) {
			rgbtnCamera[ix].setEnabled(true);
			rgbtnCamera[ix].setSelected(false);
		}
	}
	
	/**
	 * User clicked a Checkbox (or a tab key + space bar was pressed)
	 */
	public void itemStateChanged(ItemEvent evt) {
		JCheckBox btn = (JCheckBox) evt.getSource();
		// Checking All checks every camera, and unchecking All clears every camera. Each change
		// fires an event for that camera box, which updates rgfCamera below.
		if((btn == btnAll) && !fBlock) {
			// Get the new state of the All Checkbox
			boolean fAll = (evt.getStateChange() == ItemEvent.SELECTED);
			
			// Update the camera checkboxes
			for(int ix=0; ix<rgbtnCamera.length; ix++) {
				rgbtnCamera[ix].setSelected(fAll);
			}
			
			return;
		}
		
		// Get the new state of the checkbox
		for(int ix=0; ix<rgbtnCamera.length; ix++) {
			// Events from boxes no longer in the array match nothing and are ignored.
			if(btn == rgbtnCamera[ix]) {
				rgfCamera[ix] = (evt.getStateChange() == ItemEvent.SELECTED);
				break;
			}
		}
	}
}
