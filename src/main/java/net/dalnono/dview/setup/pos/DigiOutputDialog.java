/*
 * Builds and runs a Swing dialog for configuring digital outputs. It holds an enable switch, a
 * device chosen from a combo box filled from an observed device model, three grids of per-input
 * Control/Close check boxes (start-up, ticket received, clear timeout) and a clear-timeout
 * spinner. Each grid keeps a pair of boolean arrays that mirror its check boxes: itemStateChanged
 * writes clicks into them, selectInputs pushes them back to the boxes, and thaw and freeze convert
 * them to and from comma-separated map strings such as "1O,3C". Choosing a device rebuilds all
 * three grids and clears every flag, so callers should set the device before the init, ticket and
 * clear maps. After showDialog returns, getUserOption reports which button closed the dialog.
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceType;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.widgets.DButton;

public class DigiOutputDialog implements ItemListener, ActionListener, Observer {
    /**
     * Values returned by getUserOption; UNDECIDED_OPTION is set each time the dialog is shown and
     * stays if neither button was pressed.
     */
    public static final int OK_OPTION = 0, CANCEL_OPTION = 1, UNDECIDED_OPTION = 2;

    private Logger oLogger;
    private JPanel oParent = null;
    private JDialog oDialog = null;

    private JPanel vboxMain = null, hboxButton = null;
    private JCheckBox btnEnable;
    private JComboBox cbxDevice;
    /**
     * In each grid the check box for input number n sits at array index n - 1, in the same slot as
     * its flag in the matching boolean array.
     */
    private JPanel hboxInit; private JCheckBox rgbtnInitControl[], rgbtnInitClose[];
    private JPanel hboxTicket; private JCheckBox rgbtnTicketControl[], rgbtnTicketClose[];
    private JPanel hboxClear; private JCheckBox rgbtnClearControl[], rgbtnClearClose[];
    private JSpinner spiClearTimeout;

    private DeviceTypeModel oDeviceTypeModel;
    private DeviceModel oDeviceModel;

    /**
     * Follows the Enable check box and is written only by itemStateChanged; createDeviceInputs
     * reads it so that newly built check boxes start with the right enabled state.
     */
    private boolean fEnable = false;
    /**
     * Each flag array has the same length as its check-box array, and both are replaced together
     * whenever the device changes.
     */
    private boolean rgfInitControl[], rgfInitClose[];
    private boolean rgfTicketControl[], rgfTicketClose[];
    private boolean rgfClearControl[], rgfClearClose[];

    private int bRetValue = UNDECIDED_OPTION;

    public DigiOutputDialog(DeviceTypeModel oDeviceTypeModel,
	DeviceModel oDeviceModel, JPanel oParent, boolean fModal) {
	oLogger = Logger.getLogger(getClass().getName());

	this.oParent = oParent;
	this.oDeviceTypeModel = oDeviceTypeModel;
	this.oDeviceModel = oDeviceModel;

	// The widgets must exist before update fills the device combo box and before reset selects its
	// first entry.
	createDialog(oParent, fModal);

	// Registering as an observer keeps the combo box's device names current whenever the device
	// model notifies.
	this.oDeviceModel.addObserver(this);

	update(this.oDeviceModel, null);
	reset();
    }

    private void createDialog(JPanel oParent, boolean fModal) {
	vboxMain = createMain();
	hboxButton = createButton();

	// The cast needs the parent panel to sit inside a JFrame; any other top-level ancestor makes
	// it throw ClassCastException.
	JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
	oDialog = new JDialog(fraParent, "Digital Output Configuration", fModal);
	oDialog.setAlwaysOnTop(true);
	oDialog.getContentPane().setBackground(new Color(0x909090));
	oDialog.setLayout(new BorderLayout());
	oDialog.add(vboxMain, BorderLayout.CENTER);
	oDialog.add(hboxButton, BorderLayout.SOUTH);
	// The window's close control does nothing, so only OK or Cancel hide the dialog and set a
	// decided option.
	oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	oDialog.setResizable(false);
	oDialog.pack();
    }

    private JPanel createMain() {
	btnEnable = new JCheckBox("Enable");
	btnEnable.addItemListener(this);
	btnEnable.setOpaque(false);

	JLabel lblDevice = new JLabel("How will we activate the digital output signals?");
	cbxDevice = new JComboBox();
	cbxDevice.setActionCommand("change-device");
	cbxDevice.addActionListener(this);

	JLabel lblInit = new JLabel("Which outputs should we initialize when we start?");
	hboxInit = new JPanel();
	hboxInit.setOpaque(false);
	hboxInit.setLayout(new GridBagLayout());
	rgbtnInitControl = new JCheckBox[0];
	rgbtnInitClose = new JCheckBox[0];
	rgfInitControl = new boolean[0];
	rgfInitClose = new boolean[0];

	JLabel lblTicket = new JLabel("Which outputs should we update when a ticket is received?");
	hboxTicket = new JPanel();
	hboxTicket.setOpaque(false);
	hboxTicket.setLayout(new GridBagLayout());
	rgbtnTicketControl = new JCheckBox[0];
	rgbtnTicketClose = new JCheckBox[0];
	rgfTicketControl = new boolean[0];
	rgfTicketClose = new boolean[0];

	JLabel lblClear = new JLabel("Which outputs should we update when our clear timeout expires?");
	hboxClear = new JPanel();
	hboxClear.setOpaque(false);
	hboxClear.setLayout(new GridBagLayout());
	rgbtnClearControl = new JCheckBox[0];
	rgbtnClearClose = new JCheckBox[0];
	rgfClearControl = new boolean[0];
	rgfClearClose = new boolean[0];

	// Seconds from 1 to 3600 in steps of 1, starting at 10, the same value reset restores.
	spiClearTimeout = new JSpinner(new SpinnerNumberModel(10, 1, 3600, 1));

	JPanel hboxClearTimeout = new JPanel();
	hboxClearTimeout.setOpaque(false);
	hboxClearTimeout.setLayout(new BoxLayout(hboxClearTimeout, BoxLayout.LINE_AXIS));
	hboxClearTimeout.add(new JLabel("Clear Timeout"));
	hboxClearTimeout.add(Box.createRigidArea(new Dimension(10, 0)));
	hboxClearTimeout.add(spiClearTimeout);
	hboxClearTimeout.add(Box.createRigidArea(new Dimension(10, 0)));
	hboxClearTimeout.add(new JLabel("seconds"));

	JPanel vbox = new JPanel();
	vbox.setOpaque(false);
	vbox.setLayout(new GridBagLayout());
	GridBagConstraints c;
	c = new GridBagConstraints();
	c.gridx = 0; c.gridy = 0; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = new Insets(2, 5, 2, 5);
	vbox.add(btnEnable, c);
	c = new GridBagConstraints();
	c.gridx = 0; c.gridy = 1; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = new Insets(2, 5, 2, 5);
	vbox.add(lblDevice, c);
	c = new GridBagConstraints();
	c.gridx = 0; c.gridy = 2; c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	vbox.add(cbxDevice, c);
	c = new GridBagConstraints();
	c.gridx = 0; c.gridy = 3; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = new Insets(2, 5, 2, 5);
	vbox.add(lblInit, c);
	c = new GridBagConstraints();
	c.gridx = 0; c.gridy = 4; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = new Insets(2, 5, 2, 5);
	vbox.add(hboxInit, c);
	c = new GridBagConstraints();
	c.gridx = 0; c.gridy = 5; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = new Insets(2, 5, 2, 5);
	vbox.add(lblTicket, c);
	c = new GridBagConstraints();
	c.gridx = 0; c.gridy = 6; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = new Insets(2, 5, 2, 5);
	vbox.add(hboxTicket, c);
	c = new GridBagConstraints();
	c.gridx = 0; c.gridy = 7; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = new Insets(2, 5, 2, 5);
	vbox.add(lblClear, c);
	c = new GridBagConstraints();
	c.gridx = 0; c.gridy = 8; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
	c.insets = new Insets(2, 5, 2, 5);
	vbox.add(hboxClear, c);
	c = new GridBagConstraints();
	c.gridx = 0; c.gridy = 9; c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	vbox.add(hboxClearTimeout, c);

	return vbox;
    }

    private JPanel createButton() {
	Dimension szButton = new Dimension(75, 23);
	DButton btnCancel = new DButton("Cancel");
	btnCancel.setMnemonic('C');
	btnCancel.setPreferredSize(szButton);
	btnCancel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    bRetValue = CANCEL_OPTION;
		    oDialog.setVisible(false);
		}
	    });

	DButton btnOk = new DButton("OK");
	btnOk.setMnemonic('O');
	btnOk.setPreferredSize(szButton);
	btnOk.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    bRetValue = OK_OPTION;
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

    public void showDialog() {
	// Cleared before showing so that an answer left from an earlier showing is not reported again.
	bRetValue = UNDECIDED_OPTION;
	oDialog.setLocationRelativeTo((JFrame)oParent.getTopLevelAncestor());
	// For a modal dialog this call blocks until OK or Cancel hides it, so getUserOption can be
	// read right afterwards.
	oDialog.setVisible(true);
    }

    public int getUserOption() {
	return bRetValue;
    }

    public boolean checkIsEnabled() {
	return fEnable;
    }

    /**
     * fEnable is not set here. btnEnable.setSelected fires itemStateChanged only when the state
     * actually changes, and that handler then updates fEnable and calls back into this method.
     */
    public void setEnabled(boolean fEnable) {
	this.btnEnable.setSelected(fEnable);
	this.cbxDevice.setEnabled(fEnable);
	this.spiClearTimeout.setEnabled(fEnable);

	if (this.rgbtnInitControl != null) {
	    for (int ix = 0; ix < rgbtnInitControl.length; ix++) {
		this.rgbtnInitControl[ix].setEnabled(fEnable);
	    }
	}
	if (this.rgbtnInitClose != null) {
	    for (int ix = 0; ix < rgbtnInitClose.length; ix++) {
		this.rgbtnInitClose[ix].setEnabled(fEnable);
	    }
	}

	if (this.rgbtnTicketControl != null) {
	    for (int ix = 0; ix < rgbtnTicketControl.length; ix++) {
		this.rgbtnTicketControl[ix].setEnabled(fEnable);
	    }
	}
	if (this.rgbtnTicketClose != null) {
	    for (int ix = 0; ix < rgbtnTicketClose.length; ix++) {
		this.rgbtnTicketClose[ix].setEnabled(fEnable);
	    }
	}

	if (this.rgbtnClearControl != null) {
	    for (int ix = 0; ix < rgbtnClearControl.length; ix++) {
		this.rgbtnClearControl[ix].setEnabled(fEnable);
	    }
	}
	if (this.rgbtnClearClose != null) {
	    for (int ix = 0; ix < rgbtnClearClose.length; ix++) {
		this.rgbtnClearClose[ix].setEnabled(fEnable);
	    }
	}
    }

    /**
     * Looks up the device by ID and selects the combo entry with the same name. Selecting it fires
     * the change-device action, which rebuilds the grids and clears their flags. A lookup failure
     * is rethrown as a new NotFoundException that carries the cause.
     */
    public void setDevice(int bDevice) throws NotFoundException {
	try {
	    Device oDevice = oDeviceModel.getDevice(bDevice);
	    for (int ix = 0; ix < cbxDevice.getItemCount(); ix++) {
		String sItem = (String)cbxDevice.getItemAt(ix);
		if (oDevice.getName().equals(sItem)) {
		    cbxDevice.setSelectedIndex(ix);
		    // Stops at the first matching name; if no entry matches, the selection stays as it was
		    // and nothing is thrown.
		    return;
		}
	    }
	} catch (NotFoundException e) {
	    throw new NotFoundException("Device is missing", e);
	}
    }

    public int getDevice() {
	try {
	    int ix = cbxDevice.getSelectedIndex();
	    // 0 is returned both when nothing is selected and when the lookup below fails; failures
	    // are also logged.
	    if (ix == -1) {
		return 0;
	    }
	    String sDevice = (String)cbxDevice.getItemAt(ix);
	    Device oDevice = oDeviceModel.getDevice(sDevice);
	    return oDevice.getID();
	} catch (Exception e) {
	    oLogger.log(Level.WARNING, "Get Device [" + e.getMessage() + "]", e);
	}

	return 0;
    }

    /**
     * Parses a map string into the two flag arrays. For "1O,3C" it sets rgfControl[0] and
     * rgfControl[2] and also rgfClose[2], because only the "C" status marks an input as closed.
     * Empty entries, such as the single "" that splitting an empty string gives, are skipped.
     */
    private void thaw(String sMap, boolean rgfControl[], boolean rgfClose[]) {
	try {
	    // Every flag is cleared first, so inputs absent from the map end up unselected; rgfClose
	    // must be at least as long as rgfControl.
	    for (int ix = 0; ix < rgfControl.length; ix++) {
		rgfControl[ix] = false;
		rgfClose[ix] = false;
	    }
	    String rgsMap[] = sMap.split(",");
	    for (int ix = 0; ix < rgsMap.length; ix++) {
		if (rgsMap[ix].equals("")) {
		    continue;
		}
		// The leading digits of an entry are read as the input number; the rest is the
		// status, and only "C" counts as closed.
		int ixSplit = 0;
		while ((ixSplit < rgsMap[ix].length()) && Character.isDigit(rgsMap[ix].charAt(ixSplit))) {
		    ixSplit++;
		}
		int bInput = Integer.parseInt(rgsMap[ix].substring(0, ixSplit));
		String sStatus = rgsMap[ix].substring(ixSplit);
		// Input numbers count from 1. A number past the array, zero, or an entry with no leading
		// digit throws; the catch below logs it, entries already applied stay set and the
		// remaining entries are not read.
		int ixInput = bInput - 1;
		rgfControl[ixInput] = true;
		if (sStatus.equals("C")) {
		    rgfClose[ixInput] = true;
		}
	    }
	} catch (Exception e) {
	    oLogger.log(Level.WARNING, "Input Map [" + e.getMessage() + "]", e);
	}
    }

    /**
     * Rebuilds the map string from the flags in index order, listing only inputs whose Control
     * flag is set. For example, control {true,false,true} with close {false,false,true} gives
     * "1O,3C", which thaw reads back into the same flags.
     */
    private String freeze(boolean rgfControl[], boolean rgfClose[]) {
	String sMap = "";

	for (int ix = 0; ix < rgfControl.length; ix++) {
	    if (rgfControl[ix]) {
		int bInput = ix + 1;
		// A comma goes before every entry except the first, so an empty map means no input is
		// controlled.
		if (!sMap.equals("")) {
		    sMap += ",";
		}
		String sStatus = "O";
		if (rgfClose[ix]) {
		    sStatus = "C";
		}
		sMap += bInput + sStatus;
	    }
	}

	return sMap;
    }

    public void setInit(String sInit) {
	// Parses the string into the start-up flags and then copies them onto that grid's check boxes;
	// setTicket and setClear repeat this for their own grids.
	if ((rgfInitControl == null) || (rgfInitClose == null)) {
	    return;
	}
	thaw(sInit, rgfInitControl, rgfInitClose);
 	selectInputs(rgbtnInitControl, rgfInitControl);
	selectInputs(rgbtnInitClose, rgfInitClose);
   }

    public String getInit() {
	return freeze(rgfInitControl, rgfInitClose);
    }

    public void setTicket(String sTicket) {
	if ((rgfTicketControl == null) || (rgfTicketClose == null)) {
	    return;
	}
	thaw(sTicket, rgfTicketControl, rgfTicketClose);
 	selectInputs(rgbtnTicketControl, rgfTicketControl);
	selectInputs(rgbtnTicketClose, rgfTicketClose);
   }

    public String getTicket() {
	return freeze(rgfTicketControl, rgfTicketClose);
    }

    public void setClear(String sClear) {
	if ((rgfClearControl == null) || (rgfClearClose == null)) {
	    return;
	}
	thaw(sClear, rgfClearControl, rgfClearClose);
 	selectInputs(rgbtnClearControl, rgfClearControl);
	selectInputs(rgbtnClearClose, rgfClearClose);
   }

    public String getClear() {
	return freeze(rgfClearControl, rgfClearClose);
    }

    public void setClearTimeout(int bTimeout) {
	spiClearTimeout.setValue(bTimeout);
    }

    public int getClearTimeout() {
	return (Integer)spiClearTimeout.getValue();
    }

    /**
     * Only notifications from the device model are handled; they refill the combo box from the
     * model's current list.
     */
    public void update(Observable oObj, Object oArg) {
	if (oObj == oDeviceModel) {
	    updateDeviceList();
	}
    }

    /**
     * Finds the clicked check box by identity among the enable box and the six grid arrays, stores
     * its new state in the flag at the same index and stops at the first match.
     */
    public void itemStateChanged(ItemEvent evt) {
	JCheckBox btn = (JCheckBox)evt.getSource();
	if (btn == btnEnable) {
	    // Changing the enable box also enables or disables every other control through setEnabled.
	    fEnable = evt.getStateChange() == ItemEvent.SELECTED;
	    setEnabled(fEnable);
	    return;
	}
	if (this.rgbtnInitControl != null) {
	    for (int ix = 0; ix < rgbtnInitControl.length; ix++) {
		if (btn == rgbtnInitControl[ix]) {
		    rgfInitControl[ix] = evt.getStateChange() == ItemEvent.SELECTED;
		    return;
		}
	    }
	}
	if (this.rgbtnInitClose != null) {
	    for (int ix = 0; ix < rgbtnInitClose.length; ix++) {
		if (btn == rgbtnInitClose[ix]) {
		    rgfInitClose[ix] = evt.getStateChange() == ItemEvent.SELECTED;
		    return;
		}
	    }
	}
	if (this.rgbtnTicketControl != null) {
	    for (int ix = 0; ix < rgbtnTicketControl.length; ix++) {
		if (btn == rgbtnTicketControl[ix]) {
		    rgfTicketControl[ix] = evt.getStateChange() == ItemEvent.SELECTED;
		    return;
		}
	    }
	}
	if (this.rgbtnTicketClose != null) {
	    for (int ix = 0; ix < rgbtnTicketClose.length; ix++) {
		if (btn == rgbtnTicketClose[ix]) {
		    rgfTicketClose[ix] = evt.getStateChange() == ItemEvent.SELECTED;
		    return;
		}
	    }
	}
	if (this.rgbtnClearControl != null) {
	    for (int ix = 0; ix < rgbtnClearControl.length; ix++) {
		if (btn == rgbtnClearControl[ix]) {
		    rgfClearControl[ix] = evt.getStateChange() == ItemEvent.SELECTED;
		    return;
		}
	    }
	}
	if (this.rgbtnClearClose != null) {
	    for (int ix = 0; ix < rgbtnClearClose.length; ix++) {
		if (btn == rgbtnClearClose[ix]) {
		    rgfClearClose[ix] = evt.getStateChange() == ItemEvent.SELECTED;
		    return;
		}
	    }
	}
    }

    public void actionPerformed(ActionEvent evt) {
	String sCommand = evt.getActionCommand();
	// Runs when the combo box selection changes; with no selection there is no device to size the
	// grids from, so nothing is rebuilt.
	if (sCommand.equals("change-device")) {
	    int ix = cbxDevice.getSelectedIndex();
	    if (ix == -1) {
		return;
	    }
	    createDeviceInputs((String)cbxDevice.getItemAt(ix));
	}
    }

    private void updateDeviceList() {
	try {
	    Device rgoDevice[] = oDeviceModel.getList();
	    // Lookup or list errors are logged and leave the combo box as it is when the error
	    // occurred.
	    cbxDevice.removeAllItems();
	    for (int ix = 0; ix < rgoDevice.length; ix++) {
		cbxDevice.addItem(rgoDevice[ix].getName());
	    }
	} catch (Exception e) {
	    oLogger.log(Level.WARNING, "Update Device List [" + e.getMessage() + "]", e);
	}
    }

    /**
     * Replaces the three check-box grids with ones sized to the input count of the named device's
     * type and resets all six flag arrays to false. If the device or its type is not found, the
     * exception is swallowed and the old grids stay.
     */
    private void createDeviceInputs(String sDevice) {
	try {
	    Device oDevice = oDeviceModel.getDevice(sDevice);
	    DeviceType oDeviceType = oDeviceTypeModel.getDeviceType(oDevice.getType());

	    int bNumInput = oDeviceType.getNumInput();

	    // Old boxes are removed from the panel before new arrays are made, so the panel and the
	    // arrays keep the same check boxes.
	    hboxInit.removeAll();
	    rgbtnInitControl = new JCheckBox[bNumInput];
	    rgbtnInitClose = new JCheckBox[bNumInput];
	    rgfInitControl = new boolean[bNumInput];
	    rgfInitClose = new boolean[bNumInput];

	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0; c.gridy = 0; c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(2, 5, 2, 5);
	    hboxInit.add(new JLabel("Control?"), c);
	    c.gridy = 1;
	    hboxInit.add(new JLabel("Close?"), c);

	    // Column 0 holds the row labels, and input n goes in column n with its Control box in row
	    // 0 and its Close box in row 1.
	    for (int ix = 1; ix <= bNumInput; ix++) {
		JCheckBox btnControl = new JCheckBox(String.valueOf(ix));
		btnControl.addItemListener(this);
		JCheckBox btnClose = new JCheckBox(String.valueOf(ix));
		btnClose.addItemListener(this);
		// New boxes take the current enable state, so a disabled dialog does not show clickable
		// inputs after a device change.
		btnControl.setEnabled(fEnable); btnClose.setEnabled(fEnable);

		btnControl.setOpaque(false);
		btnClose.setOpaque(false);

		c.gridx = ix; c.gridy = 0;
		hboxInit.add(btnControl, c);
		c.gridy = 1;
		hboxInit.add(btnClose, c);

		rgbtnInitControl[ix - 1] = btnControl;
		rgbtnInitClose[ix - 1] = btnClose;
		rgfInitControl[ix - 1] = false;
		rgfInitClose[ix - 1] = false;

		hboxInit.validate();
		hboxInit.repaint();
	    }

	    hboxTicket.removeAll();
	    rgbtnTicketControl = new JCheckBox[bNumInput];
	    rgbtnTicketClose = new JCheckBox[bNumInput];
	    rgfTicketControl = new boolean[bNumInput];
	    rgfTicketClose = new boolean[bNumInput];

	    c = new GridBagConstraints();
	    c.gridx = 0; c.gridy = 0;
	    hboxTicket.add(new JLabel("Control?"), c);
	    c.gridy = 1;
	    hboxTicket.add(new JLabel("Close?"), c);

	    for (int ix = 1; ix <= bNumInput; ix++) {
		JCheckBox btnControl = new JCheckBox(String.valueOf(ix));
		btnControl.addItemListener(this);
		JCheckBox btnClose = new JCheckBox(String.valueOf(ix));
		btnClose.addItemListener(this);
		btnControl.setEnabled(fEnable); btnClose.setEnabled(fEnable);

		btnControl.setOpaque(false);
		btnClose.setOpaque(false);

		c.gridx = ix; c.gridy = 0;
		hboxTicket.add(btnControl, c);
		c.gridy = 1;
		hboxTicket.add(btnClose, c);

		rgbtnTicketControl[ix - 1] = btnControl;
		rgbtnTicketClose[ix - 1] = btnClose;
		rgfTicketControl[ix - 1] = false;
		rgfTicketClose[ix - 1] = false;

		hboxTicket.validate();
		hboxTicket.repaint();
	    }

	    hboxClear.removeAll();
	    rgbtnClearControl = new JCheckBox[bNumInput];
	    rgbtnClearClose = new JCheckBox[bNumInput];
	    rgfClearControl = new boolean[bNumInput];
	    rgfClearClose = new boolean[bNumInput];

	    c.gridx = 0; c.gridy = 0;
	    hboxClear.add(new JLabel("Control?"), c);
	    c.gridy = 1;
	    hboxClear.add(new JLabel("Close?"), c);

	    for (int ix = 1; ix <= bNumInput; ix++) {
		JCheckBox btnControl = new JCheckBox(String.valueOf(ix));
		btnControl.addItemListener(this);
		JCheckBox btnClose = new JCheckBox(String.valueOf(ix));
		btnClose.addItemListener(this);
		btnControl.setEnabled(fEnable); btnClose.setEnabled(fEnable);

		btnControl.setOpaque(false);
		btnClose.setOpaque(false);

		c.gridx = ix; c.gridy = 0;
		hboxClear.add(btnControl, c);
		c.gridy = 1;
		hboxClear.add(btnClose, c);

		rgbtnClearControl[ix - 1] = btnControl;
		rgbtnClearClose[ix - 1] = btnClose;
		rgfClearControl[ix - 1] = false;
		rgfClearClose[ix - 1] = false;

		hboxClear.validate();
		hboxClear.repaint();
	    }

	    // The grids can change width with the input count, so the dialog is sized again to fit.
	    oDialog.pack();

	    // All flags were just cleared, so this unchecks every new box; any map set before the
	    // device change is therefore lost.
	    selectInputs();
	} catch (NotFoundException e) {
	}
    }

    private void selectInputs() {
	selectInputs(rgbtnInitControl, rgfInitControl);
	selectInputs(rgbtnInitClose, rgfInitClose);
	selectInputs(rgbtnTicketControl, rgfTicketControl);
	selectInputs(rgbtnTicketClose, rgfTicketClose);
	selectInputs(rgbtnClearControl, rgfClearControl);
	selectInputs(rgbtnClearClose, rgfClearClose);
    }

    /**
     * Copies each flag onto the check box at the same index; both arrays must have the same
     * length.
     */
    private void selectInputs(JCheckBox rgbtn[], boolean rgf[]) {
	for (int ix = 0; ix < rgbtn.length; ix++) {
	    if (rgf[ix]) {
		rgbtn[ix].setSelected(true);
	    } else {
		rgbtn[ix].setSelected(false);
	    }
	}
    }

    /**
     * Restores defaults: everything disabled, the first device selected when the list is not
     * empty, all three maps empty and a 10-second clear timeout.
     */
    public void reset() {
	setEnabled(false);
	if (cbxDevice.getItemCount() > 0) {
		cbxDevice.setSelectedIndex(0);
	}
	// An empty map clears every flag and check box in that grid.
	setInit("");
	setTicket("");
	setClear("");
	setClearTimeout(10);
    }
}
