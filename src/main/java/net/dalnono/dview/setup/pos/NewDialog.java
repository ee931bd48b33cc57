/*
 * Asks for a POS name in a small dialog with OK and Cancel buttons and records which button closed
 * it. The panels are built once in the constructor and placed into a new JDialog on each
 * showDialog call, which also clears the name and resets the result to UNDECIDED_OPTION. Callers
 * read getUserOption and getName after the dialog closes; for a modal dialog, that is simply after
 * showDialog returns.
 */
package net.dalnono.dview.setup.pos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.dalnono.dview.widgets.DButton;

// Dialog class
public class NewDialog {
	public final static int OK_OPTION = 0;
	public final static int CANCEL_OPTION = 1;
	public final static int UNDECIDED_OPTION = 2;
	
	private JDialog oDialog = null;
	private JPanel vboxMain = null;
	private JPanel hboxButton = null;
	
	private JTextField entName;
	
	private int retValue = UNDECIDED_OPTION;
	
	public NewDialog() {
		vboxMain = createMain();
		hboxButton = createButton();
	}
	
	public void showDialog(JPanel oParent, boolean fModal) {
		entName.setText("");
		retValue = UNDECIDED_OPTION;
		
		// The parent panel must sit inside a JFrame, because its top-level ancestor is cast to
		// one.
		JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();
		oDialog = new JDialog(fraParent, "New", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.getContentPane().setBackground(new Color(0x909090));
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain, BorderLayout.CENTER);
		oDialog.add(hboxButton, BorderLayout.SOUTH);
		// The window's close button does nothing, so only OK or Cancel can close the dialog and
		// set a result.
		oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		oDialog.setResizable(false);
		oDialog.pack();
		oDialog.setLocationRelativeTo(fraParent);
		// For a modal dialog this call blocks until a button disposes the dialog; a non-modal call
		// returns at once, with the result still UNDECIDED_OPTION.
		oDialog.setVisible(true);
	}
	
	private JPanel createMain() {
		JLabel lblName = new JLabel("POS Name");
		entName = new JTextField(10);
		JPanel hbox = new JPanel();
		
		hbox.add(lblName);
		hbox.add(Box.createRigidArea(new Dimension(10, 0)));
		hbox.add(entName);
		hbox.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		hbox.setOpaque(false);
		
		return hbox;
	}
	
	private JPanel createButton() {
		Dimension szButton = new Dimension(75, 23);
		
		DButton btnCancel = new DButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				retValue = CANCEL_OPTION;
				oDialog.dispose();
			}
		});
		
		DButton btnOk = new DButton("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				retValue = NewDialog.OK_OPTION;
				oDialog.dispose();
			}
		});
		
		JPanel hbox = new JPanel();
		hbox.setOpaque(false);
		hbox.add(btnOk);
		hbox.add(Box.createRigidArea(new Dimension(10, 10)));
		hbox.add(btnCancel);
		hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		
		return hbox;
	}
	
	public int getUserOption() {
		return retValue;
	}
	
	public String getName() {
		// Stays null for Cancel or while undecided; after OK the text is returned as typed, which
		// may be empty.
		String sValue = null;
		
		if(retValue == NewDialog.OK_OPTION) {
			sValue = entName.getText();
		}
		
		return sValue;
	}
}
