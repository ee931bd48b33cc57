/*
 * Builds a titled panel where the user maps cameras to facility events, one row per mapping, with
 * an Advanced button whose clicks go to outside listeners. Each row's remove button, camera combo
 * and event combo sit at the same index in three parallel lists. Every add or remove first takes
 * all rows off the panel, changes the lists, then lays every row out again and rebinds each remove
 * button to its new index. setImages and getImages convert the rows to and from a text form such
 * as "1-Facility_In~2-Facility_Out".
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DButton;

public class FacilityView extends JPanel {

	private DButton btnAdvanced, btnAdd;
	/**
	 * Index ix in all three lists is the same row; every change must touch all three together.
	 */
	private ArrayList<DButton> rgbtnRemove;
	private ArrayList<JComboBox<String>> rgcbxCam, rgcbxEvent;
	/**
	 * Camera names copied into each new row's camera combo; empty until setCameraList is called.
	 */
	private String rgsCam[] = new String[0];
	private ArrayList<String> events = new ArrayList<String>();
	
	/**
	 * First grid row for camera rows; it is 1 because the top bar takes row 0.
	 */
	private int ixRow;

	public FacilityView() {
		
		events.add("Facility_In");
		events.add("Facility_Out");
		
		rgbtnRemove = new ArrayList<DButton>();
		rgcbxCam = new ArrayList<JComboBox<String>>();
		rgcbxEvent = new ArrayList<JComboBox<String>>();

		btnAdvanced = new DButton("Advanced");
		// Listeners added through addActionListener can tell this button's events apart by this
		// command string.
		btnAdvanced.setActionCommand("misc-facility-tracker");
		
		btnAdd = new DButton("+");
		btnAdd.addActionListener(event -> addCamera());
		
		setOpaque(false);
		setLayout(new java.awt.GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Facility Tracker"));
		
		ixRow = 0;

		GridBagConstraints c;
		JPanel hboxTopBar = new JPanel();
		hboxTopBar.setOpaque(false);
		hboxTopBar.setLayout(new BoxLayout(hboxTopBar, BoxLayout.LINE_AXIS));
		// Spans four grid columns so the bar centres over the row columns below.
		c = new GridBagConstraints();c.gridx = 0; c.gridy = ixRow; c.anchor = GridBagConstraints.CENTER; c.insets = new Insets(2,5,20,5); c.gridwidth = 4;
		add(hboxTopBar, c);
		ixRow++;
		hboxTopBar.add(btnAdvanced);
		hboxTopBar.add(Box.createRigidArea(new Dimension(10, 0)));
	}
	
	private void populateCams(JComboBox<String> cbx) {
		for (int ix = 0; ix < rgsCam.length; ix++) {
			cbx.addItem(rgsCam[ix]);
		}
	}
	
	private void populateEvents(JComboBox<String> cbx) {
		// Clears first so any items already in the combo are not duplicated.
		cbx.removeAllItems();
		for(String s : events) {
			cbx.addItem(s);
		}
	}
	
	/**
	 * bCamera is 1-based, so camera 2 selects combo index 1; an event not in the list leaves the
	 * event combo's selection unchanged.
	 */
	private void addCamera(int bCamera, String sEvent) {
		addCamera();
		int lastIndex = rgbtnRemove.size() - 1;
		rgcbxCam.get(lastIndex).setSelectedIndex(bCamera - 1);
		rgcbxEvent.get(lastIndex).setSelectedItem(sEvent);
	}
	
	private void addCamera() {
		DButton btnRemove = new DButton("-");
		JComboBox<String> cbxCam = new JComboBox<String>();
		JComboBox<String> cbxEvent = new JComboBox<String>();

		populateCams(cbxCam);
		populateEvents(cbxEvent);
		
		// Rows must come off the panel before the lists change, since removeAllRows walks the
		// lists to find the components.
		removeAllRows();
		
		rgbtnRemove.add(btnRemove);
		rgcbxCam.add(cbxCam);
		rgcbxEvent.add(cbxEvent);
		
		layoutRows();
	}
	
	private void removeCamera(int ix) {
		removeAllRows();
		
		// Later rows shift down one index here; layoutRows then rebinds their buttons, e.g. with
		// three rows, removing 0 makes the old row 2 answer to index 1.
		rgbtnRemove.remove(ix);
		rgcbxCam.remove(ix);
		rgcbxEvent.remove(ix);
	
		layoutRows();
		
		
	}
	
	private void removeAllCameras() {
		while(rgbtnRemove.size() > 0) {
			removeCamera(0);
		}
		
	}
	
	private void removeAllRows() {
		this.remove(btnAdd);
		for (int ix = 0; ix < rgbtnRemove.size(); ix++) {
			this.remove(rgbtnRemove.get(ix));
			this.remove(rgcbxCam.get(ix));
			this.remove(rgcbxEvent.get(ix));
			
			DButton btnRemove = rgbtnRemove.get(ix);
			// Drops each button's listeners so the rebinding in layoutRows does not leave a second
			// listener holding an old index.
			for(ActionListener l : btnRemove.getActionListeners()) {
				btnRemove.removeActionListener(l);
			}
		}
	}
	
	private void layoutRows() {
		for (int ix = 0; ix < rgbtnRemove.size(); ix++) {
			// Copied into a local that is never reassigned so the lambda captures this row's
			// index.
			int ixCam = ix;
		
			GridBagConstraints c;
			c = new GridBagConstraints();c.gridx = 0; c.gridy = ixRow+ix; c.anchor = GridBagConstraints.EAST; c.insets = new Insets(2,5,2,5);
			this.add(rgbtnRemove.get(ix), c);
			
			c.gridx = 1;
			this.add(rgcbxCam.get(ix), c);
			
			c.gridx = 2;
			this.add(rgcbxEvent.get(ix), c);			
			
			DButton btnRemove = rgbtnRemove.get(ix);
			btnRemove.setVisible(true);
			btnRemove.addActionListener(event -> {
				removeCamera(ixCam);
			});
		}
		
		GridBagConstraints c;
		// The last grid row takes all spare height via weighty, and NORTHWEST keeps the + button
		// at its top-left.
		c = new GridBagConstraints(); c.gridx = 0; c.gridy = rgbtnRemove.size() + ixRow; c.anchor = GridBagConstraints.NORTHWEST; c.insets = new Insets(2,5,2,5); c.gridwidth = 4; c.weighty = 1.0;
		add(btnAdd, c);
		
		//a lone row cannot be removed, so hide its remove button
		if (rgbtnRemove.size() == 1) {
			rgbtnRemove.get(0).setVisible(false);
		}
		
		// Needed because components were added and removed after the panel was shown.
		validate();
		repaint();
	}

	public void addActionListener(ActionListener oListener){
		// Only the Advanced button reports to these listeners; add and remove clicks are handled
		// inside this panel.
		btnAdvanced.addActionListener(oListener);
	}

	public void removeActionListener(ActionListener oListener){
		btnAdvanced.removeActionListener(oListener);
	}

	public void setEnabled(boolean fEnable){
		super.setEnabled(fEnable);
		btnAdvanced.setEnabled(fEnable);
		btnAdd.setEnabled(fEnable);

		for (int ix = 0; ix < rgbtnRemove.size(); ix++) {
			rgbtnRemove.get(ix).setEnabled(fEnable);
			rgcbxCam.get(ix).setEnabled(fEnable);
			rgcbxEvent.get(ix).setEnabled(fEnable);
		}
	}

	public void reset(){
		removeAllCameras();
		addCamera();
	}
	
	public void setImages(String sImages){
		
		removeAllCameras();
		
		// Entries are split on "~" and each on "-"; an entry without a number and an event throws
		// NumberFormatException or ArrayIndexOutOfBoundsException.
		String rgsImages[] = sImages.split("~");
		for (String sImage : rgsImages) {
			String[] rgs = sImage.split("-");
			addCamera(Integer.parseInt(rgs[0]), rgs[1]);
		}
	}
	
	
	public String getImages(){
		String sImages = "";
		for (int ix = 0; ix < rgbtnRemove.size(); ix++) {
			
			// Converts back to 1-based; a combo with no selection gives index -1, written as
			// camera 0.
			int bCamera = rgcbxCam.get(ix).getSelectedIndex() + 1;
			String sEvent = (String) rgcbxEvent.get(ix).getSelectedItem();
			
			if (sImages.equals("") == false){
				sImages += "~";
			}
			// For rows camera 1 Facility_In and camera 2 Facility_Out this yields
			// "1-Facility_In~2-Facility_Out", the form setImages reads.
			sImages += String.valueOf(bCamera) + "-" + sEvent;
		}
		return sImages;
	}
	
	public void setCameraList(String rgsCam[]){
		// Only rows created after this call get the new names; existing rows keep their combo
		// items.
		this.rgsCam = rgsCam.clone();
	}
	
}
