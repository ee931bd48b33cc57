/*
 * Builds a device-setup panel whose single GridBagLayout column holds a list view in row 0, an
 * info view in row 1 and a row of Add, Delete, Apply and Find buttons in row 2. A controller
 * registers one ActionListener on all four buttons and tells them apart by action command.
 * promptSave and promptDelete ask the user a yes/no question and then fire a button through
 * doClick, so confirmed actions reach the listener the same way a real press does.
 */
package net.dalnono.dview.setup.device;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

public class DeviceView extends DImagePanel {
		
	// Components
	DButton btnAdd = new DButton("Add");
	/**
	 * Each button's action command, set in the constructor, is the string a shared listener uses
	 * to tell which button was pressed.
	 */
	DButton btnDelete;
	DButton btnApply;
	DButton btnFind;
	
	public DeviceView(int bViewerType) {
		
		// Buttons
		btnAdd.setActionCommand("add");
		
		btnDelete = new DButton("Delete");
		btnDelete.setActionCommand("delete");
		
		btnApply = new DButton("Apply");
		btnApply.setActionCommand("apply");
		
		btnFind = new DButton("Find");
		btnFind.setActionCommand("find");
		
		// Button Helper Panel
		JPanel hboxControl = new JPanel();
		
		// Device View : We don't always have a background image behind us!!
		this.setOpaque(false);
		// The grid has one column, and each child's gridy fixes its row, so the order of the add
		// calls does not decide placement.
		this.setLayout(new GridBagLayout());
		
		// Control Buttons Widget
		hboxControl.setOpaque(false);
		// LINE_AXIS lays the buttons out left to right, with 10-pixel rigid gaps between them.
		hboxControl.setLayout(new BoxLayout(hboxControl, BoxLayout.LINE_AXIS));
		hboxControl.add(btnAdd);
		hboxControl.add(Box.createRigidArea(new Dimension(10,0)));
		hboxControl.add(btnDelete);
		hboxControl.add(Box.createRigidArea(new Dimension(10,0)));
		hboxControl.add(btnApply);
		hboxControl.add(Box.createRigidArea(new Dimension(10,0)));
		hboxControl.add(btnFind);
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		// Row 2 puts the controls below the list and info rows; with no weighty set, this row gets
		// no spare height.
		c.gridy = 2;
		c.insets = new Insets(5,5,5,5);
		this.add(hboxControl, c);
		
		btnAdd.setMnemonic('A');
		btnDelete.setMnemonic('D');
		// Apply takes 'Y' because 'A' is already used by Add.
		btnApply.setMnemonic('Y');
		btnFind.setMnemonic('F');
		
	}
	
	/**
	 * A listener added here receives events from all four buttons and must switch on
	 * getActionCommand: "add", "delete", "apply", "find", or "do-delete" from promptDelete.
	 */
	public void addActionListener(ActionListener oListener) {
		
		btnAdd.addActionListener(oListener);
		btnDelete.addActionListener(oListener);
		btnApply.addActionListener(oListener);
		btnFind.addActionListener(oListener);
		
	}
	
	/**
	 * Detaches the listener from every button; pass the same instance that was given to
	 * addActionListener.
	 */
	public void removeActionListener(ActionListener oListener) {
		
		btnAdd.removeActionListener(oListener);
		btnDelete.removeActionListener(oListener);
		btnApply.removeActionListener(oListener);
		btnFind.removeActionListener(oListener);
		
	}
	
	public void addListView(ListView oListView) {
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.SOUTH;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5,5,5,5);
		// The list and info rows both have weighty 0.5, so they split any spare vertical space
		// evenly.
		c.weighty = 0.5;
		this.add(oListView, c);
		
	}
	
	public void addInfoView(InfoView oInfoView) {
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5,5,5,5);
		c.weighty = 0.5;
		this.add(oInfoView, c);
		
	}
	
	public void promptSave() {
		
    	// Any answer but No fires Apply through doClick, so listeners get the same "apply" command
    	// as a real press.
    	int bResult = Messages.getInstance().promptMessageYesNo("Save", "Save Changes?");
    	
    	if(bResult != JOptionPane.NO_OPTION)
    		btnApply.doClick();
		
	}
	
	public void promptDelete() {
		
		String sMsg = "Deleting this device will automatically disable any\n" +
				"cameras associated with this device.\n\n" +
				"Continue?";
		int bResult = Messages.getInstance().promptMessageYesNo("Delete", sMsg);
    	
    	// Only an explicit Yes proceeds here, while promptSave proceeds on any answer other than
    	// No.
    	if(bResult == JOptionPane.YES_OPTION) {
    		// The command is swapped so the listener can tell a confirmed delete from the first
    		// press that asked for confirmation. doClick notifies listeners before it returns, so
    		// restoring "delete" afterwards makes the next real press report "delete" again.
    		btnDelete.setActionCommand("do-delete");
    		btnDelete.doClick();
    		btnDelete.setActionCommand("delete");
    	}
		
	}
	
	public void toggleAdd(boolean fEnable) {
		
		btnAdd.setEnabled(fEnable);
		
	}
	
	public void toggleDelete(boolean fEnable) {
		
		btnDelete.setEnabled(fEnable);
		
	}
	
	public void toggleApply(boolean fEnable) {
		
		btnApply.setEnabled(fEnable);
		
	}
	
}
