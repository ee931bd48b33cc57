/*
 * Swing panel that edits a lane number, a count of tickets to keep, a network share switch with
 * its password, and a file format string, laid out as a two-column grid of labels and inputs.
 * Callers fill it through the set methods or reset, and read it back through the get methods. The
 * share flag is not read from the check box directly; the item listener the panel registers on
 * itself copies the box state into a field. Text fields are returned as typed, and only the ticket
 * count is parsed, falling back to 10000 when it is not an integer.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.widgets.DPasswordField;
import net.dalnono.dview.widgets.DTextField;

public class LaneView extends JPanel implements ItemListener {
	// LaneView displays the lane, ticket and network share settings
	
	// Attributes
	private JSpinner spiLane;
	private DTextField entKeep;
	private JCheckBox btnShare;
	private DPasswordField entSharePW;
	private DTextField entFileFormat;
	/**
	 * Copy of the share check box state, written only by itemStateChanged; setShare reaches it
	 * through the box's item event rather than assigning it.
	 */
	private boolean fShare = false;
	
	public LaneView() {
		super();
		
		setOpaque(false);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Misc Settings"));
		
		GridBagConstraints c;
		
		JLabel lblLane = new JLabel("Lane");
		// Lane spinner starts at 1 and steps by 1 between 0 and 99; its values are Integer
		// objects, which getLane relies on when it casts.
		spiLane = new JSpinner(new SpinnerNumberModel(1, 0, 99, 1));
		JLabel lblKeep = new JLabel("Num Tickets to Keep");
		entKeep = new DTextField(10, 10);
		JLabel lblShare = new JLabel("Share on Network");
		btnShare = new JCheckBox("Enable");
		// This registration keeps fShare in step with the box, both for user clicks and for
		// setShare.
		btnShare.addItemListener(this);
		btnShare.setOpaque(false);
		JLabel lblShareUser = new JLabel("Share Username");
		JLabel lblShareUserName = new JLabel("samba");
		JLabel lblSharePW = new JLabel("Share Password");
		entSharePW = new DPasswordField(10, 10);
		JLabel lblFileFormat = new JLabel("File Format");
		entFileFormat = new DTextField(10, 32);
		
		// Every cell gets its own constraints object: column 0 holds the label anchored east,
		// column 1 holds the input anchored west, and gridy advances one row per setting.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblLane, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(spiLane, c);
		
 		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblKeep, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(entKeep, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblShare, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnShare, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblShareUser, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		// The username is a fixed label, not an input, so the panel has no getter or setter for
		// it.
		add(lblShareUserName, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblSharePW, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(entSharePW, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblFileFormat, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 5;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		add(entFileFormat, c);
	}
	
	@Override
	public void setEnabled(boolean fEnable) {
		// Disabling the panel alone does not reach its children, so each input is switched one by
		// one; the labels are left as they are.
		super.setEnabled(fEnable);
		
		spiLane.setEnabled(fEnable);
		entKeep.setEnabled(fEnable);
		btnShare.setEnabled(fEnable);
		entSharePW.setEnabled(fEnable);
		entFileFormat.setEnabled(fEnable);
	}
	
	public void setLane(int bLane) {
		spiLane.setValue(bLane);
	}
	
	public int getLane() {
		return ((Integer) spiLane.getValue()).intValue();
	}
	
	public int getKeep() {
		// Returned when the field text does not parse as an int, for example when it is empty or
		// reads "abc"; text of "250" returns 250.
		int bKeep = 10000;
		
		try {
			bKeep = Integer.parseInt(entKeep.getText());
		} catch (Exception e) {
			// not a number, keep the default
		}
		
		return bKeep;
	}
	
	public void setKeep(int bKeep) {
		entKeep.setText(String.valueOf(bKeep));
	}
	
	public boolean checkHasShare() {
		return fShare;
	}
	
	public void setShare(boolean fShare) {
		btnShare.setSelected(fShare);
	}
	
	public String getFileFormat() {
		return entFileFormat.getText();
	}
	
	public void setFileFormat(String sFileFormat) {
		entFileFormat.setText(sFileFormat);
	}
	
	/**
	 * Restores the defaults: lane 1, 10000 tickets, sharing off, an empty password and the format
	 * "%k.%d.%r".
	 */
	public void reset() {
		spiLane.setValue(1);
		setKeep(10000);
		setShare(false);
		setSharePW("");
		setFileFormat("%k.%d.%r");
	}
	
	@Override
	public void itemStateChanged(ItemEvent evt) {
		JCheckBox btn = (JCheckBox) evt.getSource();
		
		if (btn == btnShare) {
			// A check box fires only when its state actually changes, so calling setShare with the
			// current value leaves fShare untouched, and fShare already matches in that case.
			fShare = (evt.getStateChange() == ItemEvent.SELECTED);
		}
	}
	
	public String getSharePW() {
		return entSharePW.getText();
	}
	
	public void setSharePW(String sPassword) {
		entSharePW.setText(sPassword);
	}
}
