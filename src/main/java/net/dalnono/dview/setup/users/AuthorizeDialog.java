package net.dalnono.dview.setup.users;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a member ID. Read the result with getUserOption and getID after the dialog has closed.
 */
public class AuthorizeDialog {
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int UNDECIDED_OPTION = 2;

	// UI Components
	private JDialog oDialog  = null;
	
	private JPanel vboxMain = null;
	private JPanel hboxButton = null;
	
	private JTextField entID;
	
	// State Storage
	private int retValue = UNDECIDED_OPTION;
	
	/*
	 * Constructor & Public Methods
	 */
	
	public AuthorizeDialog() {
		// Create the UI for the Dialog
		vboxMain = createMain();	
		hboxButton = createButton();
	}
	
	/**
	 * The text and result are cleared on every show, so nothing is kept from an earlier use. Each
	 * call builds a new JDialog around the same panels. The parent's top-level ancestor must be a
	 * JFrame or the cast fails.
	 */
	public void showDialog(JPanel oParent, boolean fModal) {
		// Reset the User's Selection
		entID.setText("");
		retValue = UNDECIDED_OPTION;
		
	    // Create the Dialog
		JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
		if (oDialog != null) {
			oDialog.dispose();
		}
		oDialog = new JDialog(fraParent, "Authorize", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain, BorderLayout.CENTER);
		oDialog.add(hboxButton, BorderLayout.SOUTH);
		oDialog.setResizable(false);
		// The window's close box does nothing, so only OK or Cancel can dismiss the dialog.
		oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		oDialog.setLocationRelativeTo(fraParent);
		oDialog.setSize(350, 130);
		// When modal, this blocks until a button hides the dialog. When not modal, it returns at
		// once with the result still UNDECIDED_OPTION.
		oDialog.setVisible(true);	
	}
	
	/*
	 * User Interface
	 */
	
	private JPanel createMain() {
		// Build the Label Widget
		JLabel lblID = new JLabel("Member ID");
		
		// Build the Text Field Widget
		entID = new JTextField(10);
		
		// Add the Widgets to a panel
		JPanel hbox  = new JPanel();
		hbox.add(lblID);
		hbox.add(Box.createRigidArea(new Dimension(10,0)));
		hbox.add(entID);
		
		// Pad the panel
		hbox.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		
		// Return the panel
		return hbox;
	}
	
	private JPanel createButton() {
		// Set common button size
		Dimension szButton = new Dimension(100, 23);
		// Build the Cancel Button
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The result is stored before hiding because hiding releases the modal caller,
				// which then reads it.
				retValue = CANCEL_OPTION;
				oDialog.setVisible(false);
			}
		});
		
		// Build the OK Button
		JButton btnOk = new JButton("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				retValue = OK_OPTION;
				oDialog.setVisible(false);
			}
		});
		
		// Create a panel to hold the buttons
		JPanel hbox = new JPanel();
		hbox.add(btnOk);
		hbox.add(Box.createRigidArea(new Dimension(10,10)));
		hbox.add(btnCancel);
		
		// pad the panel
		hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		
		// Return the panel
		return hbox;
	}
	
	/*
	 * Internal State Methods
	 */
	
	public int getUserOption() {
		return retValue;
	}

	/**
	 * Returns -1 unless OK was pressed and the text parses as an int. Blank, padded or non-numeric
	 * text also gives -1, and so does a typed "-1".
	 */
	public int getID() {
		int bValue = -1;
		if(retValue == OK_OPTION) {
			try {
				bValue = Integer.parseInt(entID.getText());
			} catch (Exception e) { }
		}
		return bValue;
	}
}
