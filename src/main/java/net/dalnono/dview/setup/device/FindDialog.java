/*
 * Runs a device search on the recorder and collects the user's setup choices. showDialog clears
 * the previous result, starts IPDeviceModel.load on a background thread, shows the progress notice
 * and then this modal dialog. When the model notifies, update fills the Network and Type filters
 * and the table and closes the progress notice. After showDialog returns, the caller reads
 * getUserOption and, for OK, getSelectedIPs, getStartIP and isDefaultChecked. The table model is
 * replaced on every fill, so each getter reads whatever rows the current filter shows.
 */
package net.dalnono.dview.setup.device;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.common.InternetAddress;
import net.dalnono.dview.widgets.DTextField;

/**
 * Modal dialog that asks the recorder for the IP devices on its networks and lets the user check
 * the ones to set up, with the first address to give them. While the recorder searches, a
 * ProgressDialog is shown; the answer arrives through the IPDeviceModel's notification.
 */
public class FindDialog implements Observer {
	/**
	 * retValue goes back to UNDECIDED_OPTION at each showDialog; only the Setup and Cancel buttons
	 * change it.
	 */
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int UNDECIDED_OPTION = 2;

	private Logger oLogger = Logger.getLogger(getClass().getName());

	// UI Components
	private JPanel oParent;
	private JDialog oDialog = null;
	private ProgressDialog oProgressDialog;
	private JComboBox cbxInterface;
	private JComboBox cbxType;
	private JTable tblDevice;
	private DTextField entStartIP;
	private JCheckBox btnDefault;

	// Model Variables
	private final String[] rgsHeader = { "Setup", "IP Address", "MAC Address", "Type" };
	private final Class[] rgcHeader = { Boolean.class, String.class, String.class, String.class };
	private AuthModel oAuthModel;
	private IPDeviceModel oIPDeviceModel;
	private TreeDeviceModel tblDeviceModel;

	// State Storage
	private int retValue = UNDECIDED_OPTION;
	/**
	 * True while fillFilters rebuilds the combo boxes, whose item changes fire action events; the
	 * guard stops each of those events from rebuilding the table.
	 */
	private boolean fFilling = false;

	public FindDialog(JPanel oParent, AuthModel oAuthModel, IPDeviceModel oIPDeviceModel) {
		this.oParent = oParent;
		this.oAuthModel = oAuthModel;
		this.oIPDeviceModel = oIPDeviceModel;

		// The parent must already sit inside a JFrame, or this cast fails.
		JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
		oDialog = new JDialog(fraParent, "Find Devices", true);
		oDialog.setAlwaysOnTop(true);
		oDialog.getContentPane().setBackground(new Color(9474192));
		oDialog.setLayout(new BorderLayout());
		oDialog.add(createMain(), BorderLayout.CENTER);
		oDialog.add(createButton(), BorderLayout.SOUTH);
		// The window's close button does nothing, so the dialog closes only through Setup or
		// Cancel, and retValue is then never left undecided.
		oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		oDialog.setSize(500, 400);
		oProgressDialog = new ProgressDialog(oParent);

		// Registered once for the dialog's lifetime, so every later load of this model also calls
		// update.
		oIPDeviceModel.addObserver(this);
	}

	/**
	 * Searches, waits under the progress notice until the answer is in, then shows the found
	 * devices. Returns when the user presses OK or Cancel.
	 */
	public void showDialog() {
		retValue = UNDECIDED_OPTION;
		// Empties the table so rows and checks from an earlier search are not shown while the new
		// one runs.
		setDeviceList(new Object[0][]);
		// load passes the model's session to the query, so it must be set before the thread
		// starts.
		oIPDeviceModel.setSession(oAuthModel.getSession());

		// The query runs off the event thread; on success the model's posted notification reaches
		// update.
		new Thread(new Runnable() {
			public void run() {
				try {
					oIPDeviceModel.load();
				} catch (Exception e) {
					oLogger.log(Level.WARNING, "Find IPs [" + e.getMessage() + "]", e);
					// A failed search still ends the progress notice; the list stays empty.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							oProgressDialog.finish();
						}
					});
				}
			}
		}, "FindIPThread").start();

		// reset comes before showDialog so the notice starts fresh on each search.
		oProgressDialog.reset();
		oProgressDialog.showDialog();

		oDialog.setLocationRelativeTo(oParent.getTopLevelAncestor());
		oDialog.setVisible(true);
	}

	/**
	 * The IPDeviceModel posts its notification on the event thread once the search is done.
	 */
	public void update(Observable oObj, Object oArg) {
		fillFilters();
		fillDevices();
		oProgressDialog.finish();
	}

	private JPanel createMain() {
		cbxInterface = new JComboBox();
		cbxType = new JComboBox();
		// Any change of Network or Type rebuilds the table, which drops every check made under the
		// previous filter.
		ActionListener oFilter = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (!fFilling) {
					fillDevices();
				}
			}
		};
		cbxInterface.addActionListener(oFilter);
		cbxType.addActionListener(oFilter);

		// Starts with no rows; setDeviceList replaces this model on each fill.
		tblDeviceModel = new TreeDeviceModel(rgsHeader, rgcHeader, new Object[0][]);
		tblDevice = new JTable(tblDeviceModel);
		tblDevice.setShowGrid(false);
		tblDevice.setPreferredScrollableViewportSize(new Dimension(450, 200));
		JScrollPane scrDevice = new JScrollPane(tblDevice);

		entStartIP = new DTextField(15, 15);
		btnDefault = new JCheckBox("Reset cameras to default settings");
		btnDefault.setOpaque(false);

		JPanel vbox = new JPanel();
		vbox.setOpaque(false);
		vbox.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5, 5, 5, 5);
		vbox.add(new JLabel("Network"), c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		vbox.add(cbxInterface, c);

		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5, 5, 5, 5);
		vbox.add(new JLabel("Type"), c);

		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		vbox.add(cbxType, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		vbox.add(scrDevice, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5, 5, 5, 5);
		vbox.add(new JLabel("Start IP"), c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		vbox.add(entStartIP, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);
		vbox.add(btnDefault, c);

		return vbox;
	}

	private JPanel createButton() {
		Dimension szButton = new Dimension(100, 23);
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				retValue = CANCEL_OPTION;
				oDialog.setVisible(false);
			}
		});

		JButton btnOk = new JButton("Setup");
		btnOk.setMnemonic('S');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// An edit still open in the table is committed first, so its check counts.
				if (tblDevice.isEditing()) {
					tblDevice.getCellEditor().stopCellEditing();
				}
				retValue = OK_OPTION;
				oDialog.setVisible(false);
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

	/**
	 * Offers "All" and one entry per interface found, and the model's device types.
	 */
	private void fillFilters() {
		fFilling = true;
		cbxInterface.removeAllItems();
		// "All" is added first to the emptied box, so it becomes the selected item. The aliases
		// that follow ("First", "Second", ...) are mapped back to real interface names inside
		// getList.
		cbxInterface.addItem(IPDeviceModel.ALL_NETWORK);
		for (String s : oIPDeviceModel.getInterfacesSimple()) {
			cbxInterface.addItem(s);
		}
		cbxType.removeAllItems();
		// getTypes also starts with "All", so both filters begin unfiltered after a search.
		for (String s : oIPDeviceModel.getTypes()) {
			cbxType.addItem(s);
		}
		fFilling = false;
	}

	private void fillDevices() {
		String sInterface = (String)cbxInterface.getSelectedItem();
		String sType = (String)cbxType.getSelectedItem();
		// Either box is empty before the first search's filters arrive; an empty table is shown
		// then.
		if (sInterface == null || sType == null) {
			setDeviceList(new Object[0][]);
			return;
		}
		// Every row comes back unchecked, as the model builds each one with Boolean.FALSE in
		// column 0.
		setDeviceList(oIPDeviceModel.getListStrings(sInterface, sType));
	}

	private void setDeviceList(Object[][] rgo) {
		// The field is updated together with the JTable so getSelectedIPs reads the rows currently
		// shown.
		tblDeviceModel = new TreeDeviceModel(rgsHeader, rgcHeader, rgo);
		tblDevice.setModel(tblDeviceModel);
	}

	public int getUserOption() {
		return retValue;
	}

	/**
	 * @return the checked devices' addresses joined by commas, or "" when none is checked.
	 */
	public String getSelectedIPs() {
		ArrayList<String> rgsIP = new ArrayList<String>();
		for (int ixRow = 0; ixRow < tblDeviceModel.getRowCount(); ixRow++) {
			// Column 0 holds the check; equals on Boolean.TRUE also treats a null cell as
			// unchecked.
			if (Boolean.TRUE.equals(tblDeviceModel.getValueAt(ixRow, 0))) {
				rgsIP.add((String)tblDeviceModel.getValueAt(ixRow, 1));
			}
		}
		// For example, rows 0 and 2 checked with addresses a and c give "a,c"; with none checked
		// the list is empty and join returns "".
		return String.join(",", rgsIP);
	}

	public String getStartIP() {
		// Trimmed, so the text validated by isStartIPValid is the same text returned here.
		return entStartIP.getText().trim();
	}

	public boolean isStartIPValid() {
		return InternetAddress.isValid(getStartIP());
	}

	public boolean isDefaultChecked() {
		return btnDefault.isSelected();
	}

	public void setDefaultStartIP(String sStartIP) {
		entStartIP.setText(sStartIP);
	}
}
