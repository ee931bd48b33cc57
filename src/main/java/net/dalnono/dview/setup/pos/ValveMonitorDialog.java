/*
 * Swing dialog for configuring a valve monitor: an enable checkbox, a device chosen from the
 * devices whose type has digital inputs, one input line on that device, and the NC or NO edge. The
 * dialog observes the device model, and every change rebuilds the device combo box and a parallel
 * array of input counts. Changing the selected device regenerates the input radio buttons. A
 * caller builds it, presets values with the setters, calls showDialog, then reads getUserOption
 * and the getters. OK and Cancel only record the choice and hide the dialog, so the widgets keep
 * whatever the user set either way.
 */
package net.dalnono.dview.setup.pos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceType;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.widgets.DButton;

/**
 * getUserOption reports OK_OPTION or CANCEL_OPTION once a button was pressed, and UNDECIDED_OPTION
 * before that.
 */
public class ValveMonitorDialog implements ItemListener, ActionListener, Observer {
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int UNDECIDED_OPTION = 2;

	private JPanel oParent = null;
	private JDialog oDialog = null;
	private JPanel vboxMain = null;
	private JPanel hboxButton = null;
	private DeviceTypeModel		oDeviceTypeModel;
	private DeviceModel				oDeviceModel;
	private JCheckBox					btnEnable;
	private JComboBox					cbxDevice;
	private JPanel						hboxDigiInput;
	private JRadioButton[]		rgbtnDigiInput;
	private JRadioButton			btnNC, 
	btnNO;
	/**
	 * Mirrors the Enable checkbox; only itemStateChanged writes it, so setEnabled updates it only
	 * when the checkbox state actually changes.
	 */
	private boolean		fEnable = false;
	/**
	 * Input counts parallel to the combo box items, e.g. index 1 holds the input count of the
	 * second listed device; null while the list is empty or being rebuilt.
	 */
	private int[]		rgbDevice;
	private int				retValue = UNDECIDED_OPTION;

	/** Creates a new instance of ValveMonitorDialog */
	public ValveMonitorDialog(DeviceTypeModel oDeviceTypeModel, DeviceModel oDeviceModel, JPanel oParent, boolean fModal) {
		this.oParent = oParent;
		this.oDeviceTypeModel = oDeviceTypeModel;
		this.oDeviceModel = oDeviceModel;
		// The dialog stays registered as an observer, so later model changes keep refreshing the
		// device list.
		oDeviceModel.addObserver(this);
		vboxMain = createMain();
		hboxButton = createButton();
		// The parent's top-level ancestor must be a JFrame, or this cast throws.
		JFrame				fraParent = (JFrame) oParent.getTopLevelAncestor();
		oDialog = new JDialog(fraParent, "Valve Monitor Configuration", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.getContentPane().setBackground(new Color(0x909090));
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain, BorderLayout.CENTER);
		oDialog.add(hboxButton, BorderLayout.SOUTH);
		// The window close button does nothing, so the dialog is left only through OK or Cancel,
		// which set retValue.
		oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		oDialog.setResizable(false);
		oDialog.pack();
		// Runs after the dialog exists, because building the device list reaches setInputList,
		// which validates and packs oDialog.
		update(oDeviceModel, null);
		reset();
	}

	/** Display the dialog */
	public void showDialog() {
		// Clears the previous answer so a stale OK or Cancel is not reported for this showing.
		retValue = UNDECIDED_OPTION;
		oDialog.setLocationRelativeTo((JFrame) oParent.getTopLevelAncestor());
		oDialog.setVisible(true);
	}

	private JPanel createMain() {
		btnEnable = new JCheckBox("Enable");
		btnEnable.addItemListener(this);
		btnEnable.setOpaque(false);

		JLabel			lblDigiInput = new JLabel("Which digital input line should we monitor?");
		cbxDevice = new JComboBox();
		cbxDevice.setActionCommand("change-device");
		cbxDevice.addActionListener(this);
		hboxDigiInput = new JPanel();
		hboxDigiInput.setOpaque(false);
		hboxDigiInput.setLayout(new BoxLayout(hboxDigiInput, BoxLayout.LINE_AXIS));
		rgbtnDigiInput = null;
		rgbDevice = null;

		JLabel		lblEdge = new JLabel("Which edge should we monitor for Valve Open?");
		btnNC = new JRadioButton("NC");
		btnNO = new JRadioButton("NO");
		ButtonGroup		grpEdge = new ButtonGroup();
		grpEdge.add(btnNC);
		grpEdge.add(btnNO);
		JPanel	hboxEdge = new JPanel();
		hboxEdge.setLayout(new BoxLayout(hboxEdge, BoxLayout.LINE_AXIS));
		hboxEdge.add(btnNC);
		hboxEdge.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxEdge.add(btnNO);
		hboxEdge.setOpaque(false);
		btnNC.setOpaque(false);
		btnNO.setOpaque(false);

		JPanel		vbox = new JPanel();
		vbox.setOpaque(false);
		vbox.setLayout(new GridBagLayout());
		GridBagConstraints		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,5,2,5);
		vbox.add(btnEnable, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,5,2,5);
		vbox.add(lblDigiInput, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,5,2,5);
		vbox.add(cbxDevice, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,5,2,5);
		vbox.add(hboxDigiInput, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,5,2,5);
		vbox.add(lblEdge, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,5,2,5);
		vbox.add(hboxEdge, c);
		return vbox;
}

	private JPanel createButton() {
		Dimension szButton = new Dimension(75, 23);
		DButton	btnCancel = new DButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		btnCancel.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						retValue = CANCEL_OPTION;
						oDialog.setVisible(false);
					}
				}
		);
		DButton btnOk = new DButton("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						retValue = OK_OPTION;
						oDialog.setVisible(false);
					}
				}
		);
		JPanel hbox = new JPanel();
		hbox.setOpaque(false);
		hbox.add(btnOk);
		hbox.add(Box.createRigidArea(new Dimension(10, 10)));
		hbox.add(btnCancel);
		hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		return hbox;
	}

	public void update(Observable oObj, Object oArg) {
		if (oObj == oDeviceModel) {
			updateDeviceList();
		}
	}

	/** Return what the user chose */
	public int getUserOption() {
		return retValue;
	}

	public boolean checkIsEnabled() {
		return fEnable;
	}

	/**
	 * Selecting the checkbox fires itemStateChanged when its state changes, which also updates
	 * fEnable.
	 */
	public void setEnabled(boolean fEnable) {
		btnEnable.setSelected(fEnable);
		cbxDevice.setEnabled(fEnable);
		btnNC.setEnabled(fEnable);
		btnNO.setEnabled(fEnable);
		if (rgbtnDigiInput != null) {
			for (int ix=0; ix<rgbtnDigiInput.length; ix++) {
				rgbtnDigiInput[ix].setEnabled(fEnable);
			}
		}
	}

	private void updateDeviceList() {
		// Nulled first so the action events fired while the combo box is cleared and refilled make
		// changeDevice return early instead of indexing a stale array.
		rgbDevice = null;
		cbxDevice.removeAllItems();
		Device[]	rgoDevice = oDeviceModel.getList();
		for (int ix=0; ix<rgoDevice.length; ix++) {
			try {
				DeviceType		oDeviceType = oDeviceTypeModel.getDeviceType(rgoDevice[ix].getType());
				// Devices whose type has no inputs are left out, and devices whose type is unknown
				// are skipped silently.
				if (oDeviceType.getNumInput() != 0) {
					cbxDevice.addItem(rgoDevice[ix].getName());
				}
			} catch (NotFoundException e) {
				// nothing to do
			}
		}
		if (cbxDevice.getItemCount() == 0) {
			rgbDevice = null;
			return;
		}
		// A second pass looks each listed name up again; if that lookup fails, the entry gets 0
		// inputs and shows no input buttons.
		rgbDevice = new int[cbxDevice.getItemCount()];
		for (int ix=0; ix<rgbDevice.length; ix++) {
			try {
				String				sDevice = (String) cbxDevice.getItemAt(ix);
				Device 				oDevice = oDeviceModel.getDevice(sDevice);
				DeviceType		oDeviceType = oDeviceTypeModel.getDeviceType(oDevice.getType());
				rgbDevice[ix] = oDeviceType.getNumInput();
			} catch (NotFoundException e) {
				rgbDevice[ix] = 0;
			}
		}
		// Selecting the first device and calling changeDevice builds the input buttons for it now
		// that rgbDevice is filled.
		cbxDevice.setSelectedIndex(0);
		changeDevice();
	}

	/**
	 * Returns the selected device's ID, or 0 when nothing is selected or any exception occurs
	 * while looking the name up.
	 */
	public int getDevice() {
		try {
			int ix = cbxDevice.getSelectedIndex();
			if (ix == -1) {
				throw new Exception("not selected");
			}
			String		sDevice = (String) cbxDevice.getItemAt(ix);
			Device		oDevice = oDeviceModel.getDevice(sDevice);
			return oDevice.getID();
		} catch (Exception e) {
			// no selection or unknown device
			return 0;
		}
	}

	/**
	 * An unknown ID throws DataCorruptionError; a known device that is not listed, such as one
	 * without inputs, leaves the selection unchanged.
	 */
	public void setDevice(int bID) {
		try {
			Device oDevice = oDeviceModel.getDevice(bID);
			String sDevice = oDevice.getName();
			for (int ix=0; ix<cbxDevice.getItemCount(); ix++) {
				String		sItem = (String) cbxDevice.getItemAt(ix);
				if (sItem.equals(sDevice) == true) {
					// Selecting an index fires the combo box action listener, which rebuilds the
					// input buttons for this device.
					cbxDevice.setSelectedIndex(ix);
					return;
				}
			}
		} catch (NotFoundException e) {
			throw new DataCorruptionError("Device is missing", e);
		}
	}

	private void setInputList(int bNumInput) {
		// The current input number is kept across the rebuild; e.g. input 3 stays selected on a
		// device with 4 inputs, but on a device with 2 inputs none is selected afterwards.
		int				bInput = getInput();
		hboxDigiInput.removeAll();
		ButtonGroup		grpDigiInput = new ButtonGroup();
		rgbtnDigiInput = new JRadioButton[bNumInput];
		for (int ix=0; ix<bNumInput; ix++) {
			JRadioButton btn = new JRadioButton(String.valueOf(ix+1));
			btn.setOpaque(false);
			// New buttons follow the current enable state, since setEnabled only reaches buttons
			// that already exist.
			btn.setEnabled(fEnable);
			grpDigiInput.add(btn);
			hboxDigiInput.add(btn);
			hboxDigiInput.add(Box.createRigidArea(new Dimension(5, 0)));
			rgbtnDigiInput[ix] = btn;
		}
		setInput(bInput);
		oDialog.validate();
		oDialog.repaint();
		// The number of input buttons changes the panel width, so the dialog is laid out and sized
		// again.
		oDialog.pack();	// resize the dlgbox based on resized UI
	}

	/**
	 * Input numbers are 1-based button positions; 0 means no buttons exist or none is selected.
	 */
	public int getInput() {
		if (rgbtnDigiInput == null) {
			return 0;
		}
		for (int ix=0; ix<rgbtnDigiInput.length; ix++) {
			if (rgbtnDigiInput[ix].isSelected()) {
				return ix+1;
			}
		}
		return 0;
	}

	public void setInput(int bInput) {
		int ix = bInput - 1;
		// Values outside 1..button count, including 0, leave the current selection untouched.
		if ((rgbtnDigiInput == null) || (ix < 0) || (ix >= rgbtnDigiInput.length)) {
			// don't change anything
			return;
		}
		rgbtnDigiInput[ix].setSelected(true);
	}

	/** Return 1 for NC, 0 for NO */
	public int getEdge() {
		if (btnNC.isSelected()) {
			return 1;
		}
		return 0;
	}

	public void setEdge(int bEdge) {
		// Any value other than 1 selects NO.
		if (bEdge == 1) {
			btnNC.setSelected(true);
		} else {
			// NO is the default
			btnNO.setSelected(true);
		}
	}

	/**
	 * Registered only on the Enable checkbox, so every item event here is an enable toggle.
	 */
	public void itemStateChanged(ItemEvent evt) {
		fEnable = (evt.getStateChange() == ItemEvent.SELECTED);
		setEnabled(fEnable);
	}

	public void actionPerformed(ActionEvent evt) {
		String sCommand = evt.getActionCommand();
		if (sCommand.equals("change-device")) {
			changeDevice();
		}
	}

	public void changeDevice() {
		int		ix = cbxDevice.getSelectedIndex();
		// Returns when nothing is selected or the count array is not built yet, which happens
		// while the list is being refilled.
		if ((ix == -1) || (rgbDevice == null)) {
			return;
		}
		setInputList(rgbDevice[ix]);
	}
	
	/**
	 * Clears the enable flag, selects the first device if any, and picks NO; the input line is
	 * left as it was.
	 */
	public void reset() {
		setEnabled(false);
		if (cbxDevice.getItemCount() > 0) {
			cbxDevice.setSelectedIndex(0);
		}
		setEdge(0);
	}
}
