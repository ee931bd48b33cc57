package net.dalnono.dview.setup.users;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * From the server to the user, displays rights for each server
 */
public class UserInfoDialog {
	// Return values
	public static final int		OK_OPTION = 0;
	public static final int		CANCEL_OPTION = 1;
	public static final int		UNDECIDED_OPTION = 2;

	// Dialog and layout
	private JDialog				oDialog = null; 
	private JPanel				vboxMain = null;
	private JPanel				hboxButton = null;

	private JButton       btnOk;
  private        JTextArea         txtLogArea;
  private        JScrollPane logScrollPane;
	
	// Dialog properties
	private int					retValue = UNDECIDED_OPTION;

	/**
	 * Constructor: Creates UserInfoDialog child-components.
	 */
	public UserInfoDialog() {
		vboxMain = createMain();
		hboxButton = createButton();
	}

	/**
	 * Display the dialog.
	 * @param oParent Parent window.
	 * @param fModal Modal setting.
	 */
	public void showDialog(JPanel oParent, boolean fModal) {		
		// Reset on each show, so a stale OK is never reported.
		retValue = UNDECIDED_OPTION;

		JFrame			fraParent = (JFrame)oParent.getTopLevelAncestor();
		// A new JDialog is created on every call. The panels built once in the constructor are
		// moved into it, so the log text carries over.
		if (oDialog != null) oDialog.dispose();
		oDialog = new JDialog(fraParent, "Server / User Rights List", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain, BorderLayout.CENTER);
		oDialog.add(hboxButton, BorderLayout.SOUTH);
		oDialog.setResizable(false);
		// The window close button does nothing. Only OK hides the dialog, which sets OK_OPTION.
		oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		oDialog.setSize(600, 500);
		oDialog.setLocationRelativeTo(fraParent);
		// When modal, this blocks until OK hides the dialog.
		oDialog.setVisible(true);
	}

	/** Creates the form fields. */
	private JPanel createMain() {
		// Create the read-only text area
		txtLogArea = new JTextArea();
    txtLogArea.setEditable(false);
    
    logScrollPane = new JScrollPane(txtLogArea);
    
    JPanel vbox = new JPanel();
		vbox.setLayout(new BoxLayout (vbox, BoxLayout.PAGE_AXIS));
		vbox.add(logScrollPane);
		vbox.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

		return vbox;
	}

	/** Creates the button fields. */
	private JPanel createButton() {
		Dimension			szButton;

		// Create and style buttons group
		szButton = new Dimension(100, 23);

		btnOk = new JButton("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				retValue = OK_OPTION;
				oDialog.setVisible(false);
			}
		});

		JPanel hbox = new JPanel();
		hbox.add(btnOk);
		hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		return hbox;
	}

	/**
	 * Returns the option result (OK, CANCEL or UNDECIDED).
	 * @return Option result.
	 */
	public int getUserOption() {
		return(retValue);
	}

	 /**
   * Set the given String as the new text of the
   * log area in the dialog.
   */
  public void setLogText (String sMsg) {
    txtLogArea.setText(sMsg);
	}

}
