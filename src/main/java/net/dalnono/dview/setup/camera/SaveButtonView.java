/*
 * Provides a row of Default, Restore and Save buttons, spaced 10 pixels apart, that emit
 * "command-default", "command-restore" and "command-save" to whatever listener the parent
 * registers. promptSave asks the user whether to save and then fires one of these commands through
 * a programmatic click, so saving or restoring is still handled by the listener.
 */
package net.dalnono.dview.setup.camera;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DButton;

public class SaveButtonView extends JPanel
{
	DButton btnDefault;
	DButton btnRestore;
	DButton btnSave;
	
	public SaveButtonView()
	{
		btnDefault = new DButton("Default"); 
		btnDefault.setActionCommand("command-default");

		btnRestore = new DButton("Restore");
		btnRestore.setActionCommand("command-restore");

		btnSave = new DButton("Save");
		btnSave.setActionCommand("command-save");
		
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		
		add(btnDefault);
		add(Box.createRigidArea(new Dimension(10, 0)));
		add(btnRestore);
		add(Box.createRigidArea(new Dimension(10, 0)));
		add(btnSave);
		
		btnDefault.setMnemonic('D');
		btnRestore.setMnemonic('R');
		btnSave.setMnemonic('V');
	}
	
	/**
	 * Adds an action listener to the widget
	 */
	public void addActionListener(ActionListener oListener)
	{
		// One listener receives all three buttons and must tell them apart by action command.
		btnDefault.addActionListener(oListener);
		btnRestore.addActionListener(oListener);
		btnSave.addActionListener(oListener);
	}

	public void promptSave()
	{
		// Requires the panel to sit inside a JFrame; another kind of top-level window makes this
		// cast fail.
		JFrame oParent = (JFrame)getTopLevelAncestor();
		int bResult = JOptionPane.showConfirmDialog(oParent, "Save Changes?", "Save", JOptionPane.YES_NO_OPTION);

		// Any answer other than No, including closing the dialog, counts as saving.
		if (bResult != JOptionPane.NO_OPTION)
		{
			btnSave.doClick();
		} else {
			btnRestore.doClick();
		}
	}
}
