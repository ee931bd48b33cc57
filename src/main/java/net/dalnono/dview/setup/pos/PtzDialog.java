/*
 * A Swing dialog that edits one PTZ sensing setup: an enable switch, a control type (a template
 * field with a delay, or digital inputs), one camera chosen from radio buttons, an input device, a
 * trigger edge and a map from input numbers to preset names. The dialog observes three models, and
 * update() rebuilds the device combo, the camera buttons or the preset names when the matching
 * model notifies. A caller fills the controls through the setters, calls showDialog(), checks
 * getUserOption() and then reads the getters. Digital input checkboxes, the parallel flag array
 * and the PresetMap are kept in step by selectInputs() and itemStateChanged(), and unchecked
 * inputs are pruned from the map when OK is pressed.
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
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceType;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.PtzConfig;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

public class PtzDialog implements ItemListener, ActionListener, Observer {
	/**
	 * Values returned by getUserOption(); showDialog() resets it to UNDECIDED_OPTION, and within
	 * this class only the OK and Cancel buttons change it.
	 */
	static public final int OK_OPTION = 0;
	static public final int CANCEL_OPTION = 1;
	static public final int UNDECIDED_OPTION = 2;
	
	private Logger oLogger;
	private JPanel oParent = null;
	private JDialog oDialog = null;
	private JPanel vboxMain = null;
	private JPanel hboxButton = null;
	private PresetDialog oPresetDialog = null;
	private JPanel hboxType, hboxCamera, hboxField, hboxDigiInput;
	private JCheckBox btnEnable;
	private JRadioButton[] rgbtnCamera;
	private JRadioButton btnField, btnDigiInput;
	private DTextField entField;
	private JSpinner spiDelay;
	private JComboBox cbxDevice;
	private JPanel hboxInput;
	private JCheckBox[] rgbtnInput;
	/**
	 * One flag per digital input, parallel to rgbtnInput: index ix is input ix+1.
	 * itemStateChanged() sets these flags, and updateInputMap() reads them when OK is pressed.
	 */
	private boolean[] rgfInput;
	private DButton[] rgbtnPreset;
	private JRadioButton btnEdgeHigh, btnEdgeLow;
	private DeviceTypeModel oDeviceTypeModel;
	private DeviceModel oDeviceModel;
	private PtzConfigModel oPtzConfigModel;
	private PtzPresetModel oPtzPresetModel;
	/**
	 * Camera whose presets are loaded, parsed from the camera button text; -1 until one is chosen,
	 * which makes updatePresetList() do nothing.
	 */
	private int bCamera = -1;
	/**
	 * Mirrors the Enable checkbox; only itemStateChanged() writes it.
	 */
	private boolean fEnable = false;
	private PresetMap oPresetMap;
	private int bRetValue = UNDECIDED_OPTION;
	
	/**
	 * createDialog() must run first, because the update handlers and reset() use the combo, the
	 * camera panel and oDialog. The three direct update() calls fill the controls from the models'
	 * current state. The camera update clicks the first camera, which loads its presets. reset()
	 * then sets the default values.
	 */
	public PtzDialog(DeviceTypeModel oDeviceTypeModel, DeviceModel oDeviceModel, 
		PtzConfigModel oPtzConfigModel, PtzPresetModel oPtzPresetModel, JPanel oParent, boolean fModal) {

		oLogger = Logger.getLogger(getClass().getName()); 
		this.oParent = oParent;
		this.oDeviceTypeModel = oDeviceTypeModel;
		this.oDeviceModel = oDeviceModel;
		this.oPtzConfigModel = oPtzConfigModel;
		this.oPtzPresetModel = oPtzPresetModel;
		
		createDialog(oParent, fModal);
		oDeviceModel.addObserver(this);
		oPtzConfigModel.addObserver(this);
		oPtzPresetModel.addObserver(this);
		
		update(oDeviceModel, null);
		update(oPtzConfigModel, null);
		update(oPtzPresetModel, null);
		
		reset();
	}
	
	/**
	 * The PresetDialog is built here and reused for every Preset click. The parent panel must sit
	 * inside a JFrame, or the cast to JFrame fails.
	 */
	private void createDialog(JPanel oParent, boolean fModal) {
		//
		// Create the dialog
		//
		oPresetDialog = new PresetDialog(oParent, fModal);
		vboxMain = createMain();
		hboxButton = createButton();
		
		JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
		oDialog = new JDialog(fraParent, "Ptz Sensing Configuration", fModal);
	    oDialog.setAlwaysOnTop(true);
	    oDialog.getContentPane().setBackground(new Color(0x909090));
	    oDialog.setLayout(new BorderLayout());
	    oDialog.add(vboxMain, BorderLayout.CENTER);
	    oDialog.add(hboxButton, BorderLayout.SOUTH);
	    // The window's close control is ignored, so the dialog can only be hidden through OK or
	    // Cancel, which set bRetValue.
	    oDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	    oDialog.setResizable(false);
	    oDialog.pack();
		
	}
	
	/**
	 * Stacks the Enable box and the four sections in one column at rows 0 to 4. The field section
	 * and the digital input section are shown one at a time by actionPerformed().
	 */
	private JPanel createMain() {
		//
		// Create Controls
		//
		btnEnable = new JCheckBox("Enable");
		btnEnable.addItemListener(this);
		btnEnable.setOpaque(false);
	
		hboxType = createType();
		hboxCamera = createCamera();
		hboxField = createField();
		hboxDigiInput = createDigiInput();
		
		//
		// Layout
		//
        JPanel vbox = new JPanel();
        vbox.setOpaque(false);
        vbox.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
        vbox.add(btnEnable, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
        vbox.add(hboxType, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
        vbox.add(hboxCamera, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
        vbox.add(hboxField, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
        vbox.add(hboxDigiInput, c);
		
		return(vbox);
	}
	
	/**
	 * OK hides the dialog and then drops mappings for unchecked inputs. Cancel prunes nothing, so
	 * those mappings stay in the PresetMap.
	 */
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
                updateInputMap();
            }
        });

	    JPanel hbox = new JPanel();
        hbox.setOpaque(false);
	    hbox.add(btnOk);
	    hbox.add(Box.createRigidArea(new Dimension(10, 10)));
	    hbox.add(btnCancel);
	    hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

	    return(hbox);
	}
	
	/**
	 * The two choices share a ButtonGroup, and their action commands reach actionPerformed(),
	 * which shows the matching section and re-packs the dialog.
	 */
	private JPanel createType() {
		btnField = new JRadioButton("Template Field");
		btnDigiInput = new JRadioButton("Digital Input");

        ButtonGroup grpType = new ButtonGroup();
        grpType.add(btnField);
        grpType.add(btnDigiInput);
        
        btnField.setOpaque(false);
        btnDigiInput.setOpaque(false);
        
        btnField.setActionCommand("type-field");
		btnField.addActionListener(this);
        btnDigiInput.setActionCommand("type-dinput");
		btnDigiInput.addActionListener(this);
		
		JPanel hbox = new JPanel();
        hbox.setOpaque(false);
		hbox.setLayout(new BoxLayout(hbox, BoxLayout.LINE_AXIS));
		hbox.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createLineBorder(Color.BLACK),"Control Type"));
		hbox.add(btnField);
		hbox.add(Box.createRigidArea(new Dimension(5, 0)));
		hbox.add(btnDigiInput);
		
		return(hbox);
	}
	
	/**
	 * Starts empty with no button array; updateCameraList() fills it. Code that reads rgbtnCamera
	 * must allow for null until then.
	 */
	private JPanel createCamera() {
		rgbtnCamera = null;
		
		JPanel hbox = new JPanel();
        hbox.setOpaque(false);
		hbox.setLayout(new GridBagLayout());
		hbox.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createLineBorder(Color.BLACK),"Cameras"));

		return(hbox);
	}
	
	/**
	 * The delay spinner allows 0 to 60 in steps of 1, starting at 1. The "0" editor pattern shows
	 * whole numbers only.
	 */
	private JPanel createField() {
		JLabel lblField = new JLabel("Field Name");
		entField = new DTextField(10, 32);
		
		JLabel lblDelay = new JLabel("Delay");
		spiDelay = new JSpinner(new SpinnerNumberModel(1, 0, 60, 1));
	    JSpinner.NumberEditor spiDelayEditor = new JSpinner.NumberEditor(spiDelay, "0");
	    spiDelay.setEditor(spiDelayEditor);
		
		JPanel hbox = new JPanel();
        hbox.setOpaque(false);
		hbox.setLayout(new BoxLayout(hbox, BoxLayout.LINE_AXIS));
		hbox.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createLineBorder(Color.BLACK),"Field"));
		hbox.add(lblField);
		hbox.add(Box.createRigidArea(new Dimension(5, 0)));
		hbox.add(entField);
		hbox.add(Box.createRigidArea(new Dimension(10, 0)));
		hbox.add(lblDelay);
		hbox.add(Box.createRigidArea(new Dimension(5, 0)));
		hbox.add(spiDelay);
		
		return(hbox);
	}
	
	/**
	 * The input arrays stay null until a device is selected; createDeviceInputs() then builds
	 * them. Selection changes in the combo go to actionPerformed() as "change-device".
	 */
	private JPanel createDigiInput() {
		rgbtnInput = null;
		rgfInput = null;
		rgbtnPreset = null;
		oPresetMap = new PresetMap();
		
		JLabel lblDigiInput = new JLabel("How will we receive the digital input signals?");
		cbxDevice = new JComboBox();
		cbxDevice.setActionCommand("change-device");
		cbxDevice.addActionListener(this);
		
		hboxInput = new JPanel();
        hboxInput.setOpaque(false);
		hboxInput.setLayout(new GridBagLayout());
		
		JLabel lblEdge = new JLabel("How should the input be triggered?");
		btnEdgeHigh = new JRadioButton("High (+5V)");
        btnEdgeHigh.setOpaque(false);
		btnEdgeLow = new JRadioButton("Low (0V)");
        btnEdgeLow.setOpaque(false);
		
		ButtonGroup grpEdge = new ButtonGroup();
		grpEdge.add(btnEdgeHigh);
		grpEdge.add(btnEdgeLow);
		
		JPanel hboxEdge = new JPanel();
        hboxEdge.setOpaque(false);
		hboxEdge.setLayout(new BoxLayout(hboxEdge, BoxLayout.LINE_AXIS));
		hboxEdge.add(btnEdgeHigh);
		hboxEdge.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxEdge.add(btnEdgeLow);
		
        JPanel vbox = new JPanel();
        vbox.setOpaque(false);
        vbox.setLayout(new GridBagLayout());
		vbox.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createLineBorder(Color.BLACK),"Digital Inputs"));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
        vbox.add(lblDigiInput, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
        vbox.add(hboxInput, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
        vbox.add(lblEdge, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
        vbox.add(hboxEdge, c);
		
		return(vbox);
	}
	
	/**
	 * For a modal dialog, setVisible(true) blocks until OK or Cancel hides it, so getUserOption()
	 * can be read right after this returns.
	 */
	public void showDialog() {
		bRetValue = UNDECIDED_OPTION;
		oDialog.setLocationRelativeTo((JFrame)oParent.getTopLevelAncestor());
        oDialog.setVisible(true);
	}
	
	public int getUserOption() {
		return(bRetValue);
	}
	
	/**
	 * Changes to the checkbox made through setEnabled() reach this value too, because
	 * setSelected() fires the item event that updates fEnable.
	 */
	public boolean checkIsEnabled() {
		return(fEnable);
	}
	
	/**
	 * Enabling lets selectInputs() decide which Preset buttons are active from the map. Disabling
	 * turns all of them off.
	 */
	public void setEnabled(boolean fEnable) {
		btnEnable.setSelected(fEnable);
		
		btnField.setEnabled(fEnable);
		btnDigiInput.setEnabled(fEnable);
		btnEdgeHigh.setEnabled(fEnable);
		btnEdgeLow.setEnabled(fEnable);

		entField.setEnabled(fEnable);
		if (rgbtnCamera != null) {
			for (int ix = 0; ix < rgbtnCamera.length; ix++) {
				rgbtnCamera[ix].setEnabled(fEnable);
			}
		}
		if (rgbtnInput != null) {
			for (int ix = 0; ix < rgbtnInput.length; ix++) {
				rgbtnInput[ix].setEnabled(fEnable);
			}
		}
		if (fEnable) {
			selectInputs();
		} else {
			if (rgbtnPreset != null) {
				for (int ix = 0; ix < rgbtnPreset.length; ix++) {
					rgbtnPreset[ix].setEnabled(fEnable);
				}
			}
		}
		
		// btnField was disabled just above, and a disabled button's model ignores the press that
		// doClick() simulates. The panels' visibility is therefore set directly here, so Template
		// Field becomes the default type.
		if (!fEnable && (!btnField.isSelected() && !btnDigiInput.isSelected())) {
			btnField.setSelected(true);
			btnField.doClick();
			hboxField.setVisible(true);
			hboxDigiInput.setVisible(false);
		}
	}
	
	/**
	 * A non-empty name switches to Template Field. An empty one leaves the type as it is. sField
	 * must not be null.
	 */
	public void setField(String sField) {
		entField.setText(sField);
		if (!sField.equals("")) {
			btnField.setSelected(true);
			btnField.doClick();
		}
	}
	
	/**
	 * Returns "" unless Template Field is the selected type, so a stale field name is not reported
	 * in Digital Input mode.
	 */
	public String getField() {
		if (btnField.isSelected()) {
			return(entField.getText());
		} else {
			return("");
		}
	}
	
	public void setDelay(int bDelay) {
		spiDelay.setValue(bDelay);
	}
	
	/**
	 * The value is an Integer, because the model was built from int values and setDelay() boxes an
	 * int.
	 */
	public int getDelay() {
		return((Integer)spiDelay.getValue());
	}
	
	/**
	 * Looks the device up by ID and selects the combo item with the same name. That selection
	 * fires "change-device", which rebuilds the input row. If no item matches, the selection stays
	 * unchanged. A missing ID raises NotFoundException to the caller.
	 */
	public void setDevice(int bDevice) 
		throws NotFoundException {
		
		Device oDevice = oDeviceModel.getDevice(bDevice);
		
		for (int ix = 0; ix < cbxDevice.getItemCount(); ix++) {
			String sItem = (String)cbxDevice.getItemAt(ix);
			if (oDevice.getName().equals(sItem)) {
				cbxDevice.setSelectedIndex(ix);
				break;
			}
		}
	}
	
	/**
	 * Maps the selected name back to a device ID. It returns 0 when nothing is selected or the
	 * lookup throws.
	 */
	public int getDevice() {
		try {
			int ix = cbxDevice.getSelectedIndex();
			if (ix == -1) {
				return(0);
			} else {
				String sDevice = (String)cbxDevice.getItemAt(ix);
				Device oDevice = oDeviceModel.getDevice(sDevice);
				return(oDevice.getID());
			}
		} catch (Exception e) {
			oLogger.log(Level.WARNING, "Get Device [" + e.getMessage() + "]", e);
			return(0);
		}
	}
	
	/**
	 * The mask is not stored; getMask() derives it from the PresetMap.
	 */
	public void setMask(int bMask) {
		// nothing
	}
	
	public int getMask() {
		return(oPresetMap.freezeMask());
	}
	
	/**
	 * A non-empty map switches to Digital Input. The map is loaded either way, and selectInputs()
	 * then ticks the mapped inputs, whose item events update rgfInput and the Preset buttons.
	 */
	public void setMap(String sMap) {

		if (!"".equals(sMap)) {
			btnDigiInput.setSelected(true);
			btnDigiInput.doClick();
			hboxField.setVisible(false);
			hboxDigiInput.setVisible(true);
			oDialog.pack();
		}

		oPresetMap.thaw(sMap);
		selectInputs();
	}
	
	public String getMap() {
		return(oPresetMap.freeze());
	}
	
	/**
	 * Takes a comma-separated list and selects the first entry that matches a camera button, then
	 * stops. For example, "3,5" with buttons 1 to 4 selects camera 3 and loads its presets.
	 * setSelected() fires no action event, so unlike a user click this does not reset the map. A
	 * non-numeric entry is logged and ends the search.
	 */
	public void setCamera(String sCamera) {
		try {
			String[] rgs = sCamera.split(",");
			for (int ixCamera = 0; ixCamera < rgs.length; ixCamera += 1) {
				int bCamera = Integer.parseInt(rgs[ixCamera]);
				
				for (int ixButton = 0; ixButton < rgbtnCamera.length; ixButton += 1) {
					int bButton = Integer.parseInt(rgbtnCamera[ixButton].getText());
					
					if (bCamera == bButton) {
						rgbtnCamera[ixButton].setSelected(true);
						this.bCamera = bCamera;
						oPtzPresetModel.load(bCamera);
						return;
					}
				}
			}
		} catch (Exception e) {
			oLogger.log(Level.WARNING, "Set Camera [" + e.getMessage() + "]", e);
		}
	}
	
	/**
	 * Returns the selected camera button's text, or "" when none is selected.
	 */
	public String getCamera() {
		for (int ix = 0; ix < rgbtnCamera.length; ix++) {
			if (rgbtnCamera[ix].isSelected()) {
				return(rgbtnCamera[ix].getText());
			}
		}
		return("");
	}
	
	/**
	 * 1 selects High; any other value selects Low. getEdge() returns only 1 or 0.
	 */
	public void setEdge(int bEdge) {
		if (bEdge == 1) {
			btnEdgeHigh.setSelected(true);
		} else {
			btnEdgeLow.setSelected(true);
		}
	}
	
	public int getEdge() {
		if (btnEdgeHigh.isSelected()) {
			return(1);
		} else {
			return(0);
		}
	}
		
	/**
	 * Dispatches by model identity; other observables and oArg are ignored.
	 */
	public void update(Observable oObj, Object oArg) {
		if (oObj == oDeviceModel) {
			updateDeviceList();
		} else if (oObj == oPtzConfigModel) {
			updateCameraList();
		} else if (oObj == oPtzPresetModel) {
			updatePresetList();
		}
	}
	
	/**
	 * Only the Enable box and the input checkboxes register this listener, so the cast holds.
	 * Input ix toggles its own flag and enables or disables the Preset button at the same index.
	 */
	public void itemStateChanged(ItemEvent evt) {
		JCheckBox btn = (JCheckBox)evt.getSource();
		if (btn == btnEnable) {
			fEnable = evt.getStateChange() == ItemEvent.SELECTED;
			setEnabled(fEnable);
			return;
		}
		
		if (rgbtnInput != null) {
			for (int ix = 0; ix < rgbtnInput.length; ix++) {
				if (btn == rgbtnInput[ix]) {
					rgfInput[ix] = evt.getStateChange() == ItemEvent.SELECTED;
					rgbtnPreset[ix].setEnabled(rgfInput[ix]);
					return;
				}
			}
		}
	}
	
	public void actionPerformed(ActionEvent evt) {
		String sCommand = evt.getActionCommand();
		
		if (sCommand.equals("type-field")) {
			hboxField.setVisible(true);
			hboxDigiInput.setVisible(false);
			oDialog.pack();
			
		} else if (sCommand.equals("type-dinput")) {
			hboxField.setVisible(false);
			hboxDigiInput.setVisible(true);
			selectInputs();
			oDialog.pack();
			
		} else if (sCommand.equals("change-camera")) {
			// Camera button text is the camera number set by updateCameraList(). Switching cameras
			// reloads the presets and passes an empty map, which also resyncs the checkboxes.
			bCamera = Integer.parseInt(((JRadioButton)evt.getSource()).getText());
			oPtzPresetModel.load(bCamera);
			setMap("");
			
		} else if (sCommand.equals("change-device")) {
			int ix = cbxDevice.getSelectedIndex();
			if (ix == -1) {
				return;
			}
			createDeviceInputs((String)cbxDevice.getItemAt(ix));
			
		} else if (sCommand.equals("preset-click")) {
			// The button index gives the input number; for example, the third Preset button edits
			// input 3. An existing preset is shown first. After OK, a null result removes the
			// mapping and any other result stores it.
			DButton btn = (DButton)evt.getSource();
			for (int ix = 0; ix < rgbtnPreset.length; ix++) {
				if (rgbtnPreset[ix] == btn) {
					int bInput = ix + 1;
					String sPreset = oPresetMap.getInput(bInput);
					if (sPreset != null) {
						oPresetDialog.setPreset(sPreset);
					}
					oPresetDialog.showDialog();
					if (oPresetDialog.getUserOption() == OK_OPTION) {
						sPreset = oPresetDialog.getPreset();
						if (sPreset == null) {
							oPresetMap.delInput(bInput);
						} else {
							oPresetMap.setInput(bInput, sPreset);
						}
					}
					return;
				}
			}
		}
	}
	
	/**
	 * Refills the combo with device names only. getDevice() later maps a name back to an ID.
	 */
	private void updateDeviceList() {
		try {
			Device[] rgoDevice = oDeviceModel.getList();
			cbxDevice.removeAllItems();
			for (int ix = 0; ix < rgoDevice.length; ix++) {
				cbxDevice.addItem(rgoDevice[ix].getName());
			}
		} catch (Exception e) {
			oLogger.log(Level.WARNING, "Update Device List [" + e.getMessage() + "]", e);
		}
	}
	
	/**
	 * Rebuilds the camera buttons four per row. For example, index 5 goes to column 1 of row 1.
	 * The first button is clicked so that a camera is always chosen and its presets are loaded
	 * when the list is not empty.
	 */
	private void updateCameraList() {
		try {
			PtzConfig[] rgoConfig = oPtzConfigModel.getList();
			
			hboxCamera.removeAll();
			
			ButtonGroup grpCamera = new ButtonGroup();
			rgbtnCamera = new JRadioButton[rgoConfig.length];
			int bCol = 0, bRow = 0;
			for (int ix = 0; ix < rgoConfig.length; ix++) {
				JRadioButton btn = new JRadioButton(String.valueOf(rgoConfig[ix].getCamera()));
	            btn.setOpaque(false);
				btn.setActionCommand("change-camera");
				btn.addActionListener(this);
				grpCamera.add(btn);
				rgbtnCamera[ix] = btn;
				
				GridBagConstraints c = new GridBagConstraints();
				c.gridx = bCol;
				c.gridy = bRow;
				c.anchor = GridBagConstraints.WEST;
				hboxCamera.add(btn, c);
				
				bCol += 1;
				if (bCol >= 4) {
					bCol = 0;
					bRow += 1;
				}
			}
			if (rgbtnCamera.length > 0) {
				rgbtnCamera[0].doClick();
			}
			
			hboxCamera.validate();
			hboxCamera.repaint();
			
			oDialog.pack();
			
		} catch (Exception e) {
			oLogger.log(Level.WARNING, "Update Camera List [" + e.getMessage() + "]", e);
		}
	}
	
	/**
	 * Names are passed to the PresetDialog only after a camera is chosen and while the model
	 * reports no error text.
	 */
	private void updatePresetList() {
		try {
			if (bCamera == -1) {
				return;
			}

			if (!oPtzPresetModel.getError().equals("")) {
				return;
			}
			
			String[] rgsPreset = oPtzPresetModel.getListName();
			oPresetDialog.setPresetList(rgsPreset);
			
		} catch (Exception e) {
			oLogger.log(Level.WARNING, "Update Preset List [" + e.getMessage() + "]", e);
		}
	}
	
	/**
	 * An unknown device or device type leaves zero inputs and an empty row. Each input ix gets a
	 * column holding its checkbox above its Preset button. GridBagLayout copies the constraints on
	 * add(), so reusing c for the second row is fine. The flags start false, and selectInputs()
	 * then ticks the inputs present in the map.
	 */
	private void createDeviceInputs(String sDevice) {
		int bNumInput = 0;
		
		try {
			Device oDevice = oDeviceModel.getDevice(sDevice);
			DeviceType oDeviceType = oDeviceTypeModel.getDeviceType(oDevice.getType());
			bNumInput = oDeviceType.getNumInput();
		} catch (NotFoundException e) {
			// ignore...
		}
		hboxInput.removeAll();

		rgbtnInput = new JCheckBox[bNumInput];
		rgfInput = new boolean[bNumInput];
		rgbtnPreset = new DButton[bNumInput];
		for (int ix = 0; ix < bNumInput; ix++) {
			JCheckBox btnInput = new JCheckBox(String.valueOf(ix + 1));
			btnInput.addItemListener(this);
            btnInput.setOpaque(false);
			
			DButton btnPreset = new DButton("Preset");
			btnPreset.setActionCommand("preset-click");
			btnPreset.addActionListener(this);
			
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = ix;
			c.gridy = 0;
            c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(2, 5, 2, 5);
			hboxInput.add(btnInput, c);
			
			c.gridy = 1;
			hboxInput.add(btnPreset, c);
			
			rgbtnInput[ix] = btnInput;
			rgfInput[ix] = false;
			rgbtnPreset[ix] = btnPreset;
		}

		oPresetMap.setMaxInput(bNumInput);
		selectInputs();
		
		hboxInput.validate();
		hboxInput.repaint();
		
		oDialog.pack();
	}
	
	/**
	 * An input counts as selected when the PresetMap holds a preset for it. Each tick also enables
	 * that input's Preset button.
	 */
	private void selectInputs() {
		if (rgbtnInput == null) {
			return;
		}
		for (int ix = 0; ix < rgbtnInput.length; ix++) {
			if (oPresetMap.getInput(ix + 1) == null) {
				rgbtnInput[ix].setSelected(false);
				rgbtnPreset[ix].setEnabled(false);
			} else {
				rgbtnInput[ix].setSelected(true);
				rgbtnPreset[ix].setEnabled(true);
			}
		}
	}
	
	/**
	 * For example, if input 2 has a preset but its box is unchecked, the mapping for input 2 is
	 * deleted.
	 */
	private void updateInputMap() {
		// No device inputs have been created yet
		if (rgfInput == null) {
			return;
		}
		for (int ix = 0; ix < rgfInput.length; ix++) {
			int bInput = ix + 1;
			if (!rgfInput[ix]) {
				oPresetMap.delInput(bInput);
			}
		}
	}
	
	/**
	 * setEnabled(false) runs first, so the type falls back to Template Field when none is chosen.
	 * The first device is then selected, which rebuilds the inputs before the map is cleared. The
	 * edge defaults to High.
	 */
	public void reset() {
		setEnabled(false);
		setField("");
		setDelay(1);
		if (cbxDevice.getItemCount() > 0) {
			cbxDevice.setSelectedIndex(0);
		}
		setMap("");
		setEdge(1);
	}
}
