/*
 * Asks for a preset name in a small dialog with OK and Cancel buttons. The name panel and the
 * button row are built once and reused. Each showDialog clears the field, resets the result to
 * UNDECIDED_OPTION and builds a new JDialog around those panels. After a modal call returns,
 * getUserOption tells which button was pressed and getPreset gives the typed text.
 */
package net.dalnono.dview.setup.camera;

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

import net.dalnono.dview.widgets.DTextField;

public class AddPresetDialog {
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int UNDECIDED_OPTION = 2;

	private JDialog oDialog=null;
	private JPanel vboxMain=null;
	private JPanel hboxButton=null;

	private DTextField entName;
	private int retValue=UNDECIDED_OPTION;
	
	public AddPresetDialog() {
		vboxMain = createMain();
		hboxButton = createButton();
	}

	/**
	 * oParent must already be inside a JFrame; with fModal false the call returns at once while
	 * the result is still UNDECIDED_OPTION.
	 */
	public void showDialog(JPanel oParent, boolean fModal) {
		entName.setText("");
		retValue = UNDECIDED_OPTION;
		JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
		// The previous window is released before the shared panels are placed in the new one.
		if (oDialog != null) oDialog.dispose();
		oDialog = new JDialog(fraParent, "Add Preset", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain,BorderLayout.CENTER);
		oDialog.add(hboxButton,BorderLayout.SOUTH);
		oDialog.setResizable(false);
		// The window's close button is ignored, so in this code only OK or Cancel hides the dialog
		// and sets retValue.
		oDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		// pack then replaces this size with the preferred size of the panels.
		oDialog.setSize(350,130);
		oDialog.pack();
		oDialog.setLocationRelativeTo(fraParent);
		oDialog.setVisible(true);
	}

	private JPanel createMain() {
		JLabel lblName = new JLabel("Preset Name");
		entName = new DTextField(16, 16);
		JPanel hbox = new JPanel();
		hbox.add(lblName);
		hbox.add(Box.createRigidArea(new Dimension(10,0)));
		hbox.add(entName);
		hbox.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		return hbox;
	}

	private JPanel createButton() {
		Dimension szButton = new Dimension(100,23);
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		btnCancel.addActionListener(new java.awt.event.ActionListener() {  
			public void actionPerformed(ActionEvent evt) {
				retValue = CANCEL_OPTION;
				oDialog.setVisible(false);
			}
		}); 
		JButton btnOk = new JButton("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new java.awt.event.ActionListener() {  
			public void actionPerformed(ActionEvent evt) {
				retValue = OK_OPTION;
				oDialog.setVisible(false);
			}
		});
		JPanel hbox = new JPanel();
		hbox.add(btnOk);
		hbox.add(Box.createRigidArea(new Dimension(10,10)));
		hbox.add(btnCancel);
		hbox.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
		return hbox;
	}

	public int getUserOption() {
		return retValue;
	}

	public String getPreset() {
		return entName.getText();
	}
}
