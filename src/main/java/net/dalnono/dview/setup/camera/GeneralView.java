/*
 * Builds the camera "General Settings" form and links its Swing controls to a controller that
 * reads and writes camera settings through plain getters and setters. A listener passed to
 * addActionListener is stored in rgl and is also attached to the device combos and the browser
 * button. It therefore receives their action commands directly, plus the "camera-enable" command
 * that throwAction raises when the enable checkbox changes. itemStateChanged mirrors the two
 * checkbox states in fEnable and fAudioEnable, and setEnabled reads fAudioEnable to decide whether
 * the audio combos may be switched on. List setters replace a combo's items, and the matching
 * value setters then pick by name or by 1-based number, so a list must be filled before its value
 * is set.
 */
package net.dalnono.dview.setup.camera;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.DTextField;

public class GeneralView extends DImagePanel implements ItemListener {
    private JCheckBox btnEnable;
    private DTextField entName;

	private JComboBox cbxDevice;
    private JLabel lblDeviceIP;
    private JComboBox cbxDeviceSub;
    private JLabel lblDeviceSubSpecial;
    private JComboBox cbxDeviceLiveSub;
    private JLabel lblDeviceLiveSubSpecial;
    private JSpinner spiMinDay;
    private JSpinner spiFontSize;
    private JLabel lblAudioEnable;
    private JCheckBox btnAudioEnable;
    private JLabel lblAudioDevice;
    private JComboBox cbxAudioDevice;
    private JLabel lblAudioDeviceSub;
    private JComboBox cbxAudioDeviceSub;

    private DButton btnOpenCamera;

    /**
     * Mirror the two checkbox states; itemStateChanged writes both, and setAudioFeatureVisible can
     * also clear fAudioEnable.
     */
    private boolean fEnable;
    private boolean fAudioEnable;

    /**
     * Listeners registered through addActionListener, kept so throwAction can send them a command
     * that no child component fires.
     */
    private EventListenerList rgl = new EventListenerList();

    /**
     * Lays the form out on a three-column grid: labels in column 0 anchored east, controls in
     * column 1 anchored west, and notes such as the IP label or profile captions in column 2.
     * Controls without a note span columns 1 and 2. bViewerType is compared with VIEWER_TYPE.SVIEW
     * to leave out the minimum-days row.
     */
    public GeneralView(int bViewerType) {
        JLabel lblEnable = new JLabel("Enable");
            this.btnEnable = new JCheckBox();
            lblEnable.setLabelFor(this.btnEnable);
            JLabel lblName = new JLabel("Name");
            this.entName = new DTextField(32, 32);
            JLabel lblDevice = new JLabel("Device");
            this.cbxDevice = new JComboBox();
            // Both sub-device combos use the same action command, so a listener cannot tell from
            // the command alone which of them fired.
            this.cbxDevice.setActionCommand("device-change");
            this.lblDeviceIP = new JLabel("");
            JLabel lblDeviceSub = new JLabel("Device Input");
            this.cbxDeviceSub = new JComboBox();
            this.cbxDeviceSub.setActionCommand("device-sub-changed");
            this.lblDeviceSubSpecial = new JLabel("(Recording Profile)");
            this.cbxDeviceLiveSub = new JComboBox();
            this.cbxDeviceLiveSub.setActionCommand("device-sub-changed");
            this.lblDeviceLiveSubSpecial = new JLabel("(Live Profile)");
            JLabel lblMinDay = new JLabel("Minimum Days");
            // Minimum days runs from 0 to 365 in steps of 1 and starts at 0; the caption beside it
            // marks 0 as disabled.
            this.spiMinDay = new JSpinner(new SpinnerNumberModel(0, 0, 365, 1));
            JLabel lblMinDayDisabled = new JLabel("(0 disabled)");
            JLabel lblFontSize = new JLabel("Font Size");
            // Font size runs from 1 to 36 and starts at 18.
            this.spiFontSize = new JSpinner(new SpinnerNumberModel(18, 1, 36, 1));
            this.lblAudioEnable = new JLabel("Audio Enable");
            this.btnAudioEnable = new JCheckBox();
            this.lblAudioEnable.setLabelFor(this.btnAudioEnable);
            this.lblAudioDevice = new JLabel("Audio Device");
            this.cbxAudioDevice = new JComboBox();
            this.cbxAudioDevice.setActionCommand("audio-device-change");
            this.lblAudioDeviceSub = new JLabel("Audio Device Input");
            this.cbxAudioDeviceSub = new JComboBox();

            this.btnOpenCamera = new DButton("Open Camera Browser");
            this.btnOpenCamera.setActionCommand("open-camera-browser");

	    this.btnEnable.setOpaque(false);
	    this.btnAudioEnable.setOpaque(false);
	    // Both checkboxes report to itemStateChanged, which keeps fEnable and fAudioEnable in step
	    // with their selection.
	    this.btnEnable.addItemListener(this);
	    this.btnAudioEnable.addItemListener(this);

	    setOpaque(false);
            setLayout(new GridBagLayout());

            setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "General Settings"));
		GridBagConstraints c = null;
             c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 0;
                c.anchor = GridBagConstraints.EAST;
                c.insets = new Insets(2, 5, 2, 5);
                add(lblEnable, c);

                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = 0;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                c.gridwidth = 2;
                add(this.btnEnable, c);

                c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 1;
                c.anchor = GridBagConstraints.EAST;
                c.insets = new Insets(2, 5, 2, 5);
                add(lblName, c);

                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = 1;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                c.gridwidth = 2;
                add(this.entName, c);

                c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 2;
                c.anchor = GridBagConstraints.EAST;
                c.insets = new Insets(2, 5, 2, 5);
                add(lblDevice, c);

                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = 2;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                add(this.cbxDevice, c);

                c = new GridBagConstraints();
                c.gridx = 2;
                c.gridy = 2;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                add(this.lblDeviceIP, c);

                c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 3;
                c.anchor = GridBagConstraints.EAST;
                c.insets = new Insets(2, 5, 2, 5);
                add(lblDeviceSub, c);

                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = 3;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                add(this.cbxDeviceSub, c);
                c = new GridBagConstraints();
                c.gridx = 2;
                c.gridy = 3;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                add(this.lblDeviceSubSpecial, c);
                
                // Row 4 has no label in column 0, so the live-profile combo sits under the
                // recording-profile combo and shares the Device Input label.
                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = 4;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                add(this.cbxDeviceLiveSub, c);
                c = new GridBagConstraints();
                c.gridx = 2;
                c.gridy = 4;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                add(this.lblDeviceLiveSubSpecial, c);

		// For the SVIEW viewer type the minimum-days controls are never added, so row 5 stays
		// empty and GridBagLayout gives it no height. The spinner still exists, and getMinDay
		// returns 0 unless setMinDay changed it.
		if (bViewerType != VIEWER_TYPE.SVIEW) {
                		c = new GridBagConstraints();
                		c.gridx = 0;
                		c.gridy = 5;
                		c.anchor = GridBagConstraints.EAST;
                		c.insets = new Insets(2, 5, 2, 5);
                		add(lblMinDay, c);

                		c = new GridBagConstraints();
                		c.gridx = 1;
                		c.gridy = 5;
                		c.anchor = GridBagConstraints.WEST;
                		c.insets = new Insets(2, 5, 2, 5);
                		add(this.spiMinDay, c);

                		c = new GridBagConstraints();
                		c.gridx = 2;
                		c.gridy = 5;
                		c.anchor = GridBagConstraints.WEST;
                		c.insets = new Insets(2, 5, 2, 5);
                		add(lblMinDayDisabled, c);
		}

                c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 6;
                c.anchor = GridBagConstraints.EAST;
                c.insets = new Insets(2, 5, 2, 5);
                add(lblFontSize, c);

                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = 6;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                c.gridwidth = 2;
                add(this.spiFontSize, c);

                c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 7;
                c.anchor = GridBagConstraints.EAST;
                c.insets = new Insets(2, 5, 2, 5);
                add(this.lblAudioEnable, c);
                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = 7;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                c.gridwidth = 2;
                add(this.btnAudioEnable, c);

                c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 8;
                c.anchor = GridBagConstraints.EAST;
                c.insets = new Insets(2, 5, 2, 5);
                add(this.lblAudioDevice, c);
                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = 8;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                c.gridwidth = 2;
                add(this.cbxAudioDevice, c);

                c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 9;
                c.anchor = GridBagConstraints.EAST;
                c.insets = new Insets(2, 5, 2, 5);
                add(this.lblAudioDeviceSub, c);
                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = 9;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                c.gridwidth = 2;
                add(this.cbxAudioDeviceSub, c);
		
                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = 10;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(2, 5, 2, 5);
                c.gridwidth = 2;
                add(this.btnOpenCamera, c);

	    // setLabelFor links each label to its checkbox, so the displayed mnemonic moves focus to
	    // that checkbox.
	    lblEnable.setDisplayedMnemonic('N');
	    this.lblAudioEnable.setDisplayedMnemonic('L');
    }

    /**
     * Only changes visibility; setEnabled still enables or disables the button while it is hidden.
     */
    public void toggleLocalBrowser(boolean fVisible) {
	this.btnOpenCamera.setVisible(fVisible);
    }

    /**
     * Overrides the component's enable state and passes it to each editable control except
     * btnEnable, so a disabled form still lets the user tick its enable checkbox. The IP label is
     * hidden instead of greyed out.
     */
    public void setEnabled(boolean fEnable) {
	super.setEnabled(fEnable);
	this.entName.setEnabled(fEnable);
	this.cbxDevice.setEnabled(fEnable);
	this.cbxDeviceSub.setEnabled(fEnable);
	this.cbxDeviceLiveSub.setEnabled(fEnable);
	this.spiMinDay.setEnabled(fEnable);
	this.spiFontSize.setEnabled(fEnable);
	this.btnOpenCamera.setEnabled(fEnable);
	this.btnAudioEnable.setEnabled(fEnable);
	
	// Disabling always reaches the audio combos, but enabling reaches them only while fAudioEnable
	// is true. For example, fEnable true with fAudioEnable false leaves both audio combos in their
	// previous state.
	if ((! fEnable) || this.fAudioEnable) {
		this.cbxAudioDevice.setEnabled(fEnable);
		this.cbxAudioDeviceSub.setEnabled(fEnable);
	}

	this.lblDeviceIP.setVisible(fEnable);
    }

    /**
     * cbxAudioDeviceSub is not wired here, so its changes send no command. The other controls
     * reach the listener through their own action commands, and "camera-enable" reaches it through
     * rgl.
     */
    public void addActionListener(ActionListener oListener) {
	this.rgl.add(ActionListener.class, oListener);
	this.cbxDevice.addActionListener(oListener);
	this.cbxAudioDevice.addActionListener(oListener);
	this.cbxDeviceSub.addActionListener(oListener);
	this.cbxDeviceLiveSub.addActionListener(oListener);
	this.btnOpenCamera.addActionListener(oListener);
    }

    /**
     * Walks the array from the end in steps of two, because EventListenerList stores each class
     * and listener as an adjacent pair. The event is created once, at the first matching listener,
     * and shared by all of them, with this panel as source and id 1.
     */
    private void throwAction(String sCommand) {
	Object[] rgo = this.rgl.getListenerList();
	ActionEvent e = null;

	for (int ix = rgo.length - 2; ix >= 0; ix -= 2) {
		if (rgo[ix] == ActionListener.class) {
			if (e == null) e = new ActionEvent(this, 1, sCommand);
			((ActionListener)rgo[ix+1]).actionPerformed(e);
		}
	}
    }

    /**
     * setSelected fires an item event only when the selection actually changes, so passing the
     * current state leaves fEnable untouched and raises no "camera-enable" command.
     */
    public void toggleEnable(boolean fSelect) {
	this.btnEnable.setSelected(fSelect);
    }

    /**
     * Reflects the last item event from the enable checkbox, whether it came from the user or from
     * toggleEnable.
     */
    public boolean checkIsEnabled() {
	return this.fEnable;
    }

    /**
     * Overrides Component.setName and getName, so the text of the name field takes the place of
     * the component's name property.
     */
    public void setName(String sName) {
	this.entName.setText(sName);
    }

    public String getName() {
	return this.entName.getText();
    }

    /**
     * Replaces all device entries in array order; the refill is bracketed by toggleUpdates with
     * true and then false.
     */
    public void setDeviceList(String[] rgsDevice) {
	toggleUpdates(this.cbxDevice, true);
		this.cbxDevice.removeAllItems();

		for (int ix = 0; ix < rgsDevice.length; ix++) {
		    this.cbxDevice.addItem(rgsDevice[ix]);
		}
	toggleUpdates(this.cbxDevice, false);
    }

    /**
     * Selects the first entry equal to sDevice; when none matches, including on an empty list, the
     * previous selection stays. Each entry is cast to String, as setDeviceList supplies.
     */
    public void setDevice(String sDevice) {
	int szDevice = this.cbxDevice.getItemCount();

		for (int ix = 0; ix < szDevice; ix++) {
			String sItem = (String)this.cbxDevice.getItemAt(ix);
			if (sItem.equals(sDevice)) {
				this.cbxDevice.setSelectedIndex(ix);
				break;
			}
		}
    }

    /**
     * Returns null when nothing is selected, for example after an empty device list.
     */
    public String getDevice() {
	return (String)this.cbxDevice.getSelectedItem();
    }

    public void setDeviceIP(String sIP) {
	this.lblDeviceIP.setText(sIP);
    }

    /**
     * Fills the combo with Integer values 1 to bNumSubDevice, so index i holds the value i + 1; a
     * count of zero or less leaves it empty.
     */
    public void setDeviceSubList(int bNumSubDevice) {
	toggleUpdates(this.cbxDeviceSub, true);
		this.cbxDeviceSub.removeAllItems();
		for (int ix = 1; ix <= bNumSubDevice; ix++) {
		    this.cbxDeviceSub.addItem(new Integer(ix));
		}
	toggleUpdates(this.cbxDeviceSub, false);
    }

    /**
     * Converts the 1-based value to an index: after setDeviceSubList(4), setDeviceSub(3) selects
     * index 2, which holds 3, and setDeviceSub(0) gives index -1, which clears the selection.
     */
    public void setDeviceSub(int bSubDevice) {
	this.cbxDeviceSub.setSelectedIndex(bSubDevice - 1);
    }

    /**
     * Expects a selection; with none, getSelectedItem yields null and the intValue call throws
     * NullPointerException.
     */
    public int getDeviceSub() {
	return ((Integer)this.cbxDeviceSub.getSelectedItem()).intValue();
    }

    /**
     * Index 0 always holds the String "Disabled", and indices 1 to bNumLiveSubDevice hold Integers
     * equal to their index, so index and value coincide.
     */
    public void setDeviceLiveSubList(int bNumLiveSubDevice, boolean fMPE) {
	toggleUpdates(this.cbxDeviceLiveSub, true);
		this.cbxDeviceLiveSub.removeAllItems();
		this.cbxDeviceLiveSub.addItem("Disabled");
		for (int ix = 1; ix <= bNumLiveSubDevice; ix++) {
		    this.cbxDeviceLiveSub.addItem(new Integer(ix));
		}
	toggleUpdates(this.cbxDeviceLiveSub, false);

	// The live combo and both profile captions show only for MPE devices with at least two inputs.
	// For example, fMPE true with one input hides them and leaves the recording combo alone in row
	// 3.
	boolean fVisible = ((fMPE) && (bNumLiveSubDevice > 1));
	this.cbxDeviceLiveSub.setVisible(fVisible);
	this.lblDeviceSubSpecial.setVisible(fVisible);
	this.lblDeviceLiveSubSpecial.setVisible(fVisible);
    }

    /**
     * Uses the value directly as the index, so 0 selects "Disabled" and 2 selects the Integer 2.
     */
    public void setDeviceLiveSub(int bLiveSubDevice) {
	this.cbxDeviceLiveSub.setSelectedIndex(bLiveSubDevice);
    }

    public int getDeviceLiveSub() {
	// With "Disabled" selected the cast to Integer throws, and with no selection the intValue call
	// throws. Both are caught and returned as 0, the value setDeviceLiveSub uses for "Disabled".
	try {
	return ((Integer)this.cbxDeviceLiveSub.getSelectedItem()).intValue();
	} catch (Exception oError) {
		return 0;
	}
    }

    public void setMinDay(int bMinDay) {
	this.spiMinDay.setValue(bMinDay);
    }

    public int getMinDay() {
	// The spinner model was built from int values and setMinDay boxes an int, so getValue yields
	// an Integer and the cast holds.
	return ((Integer)this.spiMinDay.getValue()).intValue();
    }

    public void setFontSize(int bFontSize) {
	this.spiFontSize.setValue(bFontSize);
    }

    public int getFontSize() {
	return ((Integer)this.spiFontSize.getValue()).intValue();
    }

    /**
     * Same as the two-argument form with fMPE false, so the device selectors follow fVisible.
     */
    public void setAudioFeatureVisible(boolean fVisible) {
	setAudioFeatureVisible(fVisible, false);
    }

    public void setAudioFeatureVisible(boolean fVisible, boolean fMPE) {
	// Hiding clears fAudioEnable, so checkIsAudioEnabled reports false and setEnabled(true) no
	// longer enables the audio combos.
	if (!fVisible) this.fAudioEnable = false;
	// The enable checkbox and its label follow the caller's value even for MPE; only the selectors
	// below are forced hidden.
	this.lblAudioEnable.setVisible(fVisible);
	this.btnAudioEnable.setVisible(fVisible);

	if (fMPE) fVisible = false; /* MPE hides the audio device selectors */

	this.lblAudioDevice.setVisible(fVisible);
	this.cbxAudioDevice.setVisible(fVisible);
	this.lblAudioDeviceSub.setVisible(fVisible);
	this.cbxAudioDeviceSub.setVisible(fVisible);
    }

    /**
     * Enables the combos directly as well, because setSelected raises an item event only on an
     * actual change; when the selection does change, itemStateChanged also updates fAudioEnable.
     */
    public void toggleAudioEnable(boolean fSelect) {
	this.btnAudioEnable.setSelected(fSelect);
	this.cbxAudioDevice.setEnabled(fSelect);
	this.cbxAudioDeviceSub.setEnabled(fSelect);
    }

    public boolean checkIsAudioEnabled() {
	return this.fAudioEnable;
    }

    /**
     * Replaces the audio device entries in array order, bracketed by the same toggleUpdates calls
     * as setDeviceList.
     */
    public void setAudioDeviceList(String[] rgsDevice) {
	toggleUpdates(this.cbxAudioDevice, true);
		this.cbxAudioDevice.removeAllItems();

		for (int ix = 0; ix < rgsDevice.length; ix++) {
		    this.cbxAudioDevice.addItem(rgsDevice[ix]);
		}
	toggleUpdates(this.cbxAudioDevice, false);
    }

    /**
     * Selects the first entry equal to sDevice and returns true. Otherwise it selects the first
     * entry if one exists and returns false, so the caller can tell the stored device was not
     * found. An empty list changes nothing and returns false.
     */
    public boolean setAudioDevice(String sDevice) {
	int szDevice = this.cbxAudioDevice.getItemCount();

		for (int ix = 0; ix < szDevice; ix++) {
			String sItem = (String)this.cbxAudioDevice.getItemAt(ix);
			if (sItem.equals(sDevice)) {
				this.cbxAudioDevice.setSelectedIndex(ix);
				return true;
			}
		}

		if (szDevice > 0) {
			this.cbxAudioDevice.setSelectedIndex(0);
		}

	return false;
    }

    public String getAudioDevice() {
	return (String)this.cbxAudioDevice.getSelectedItem();
    }

    /**
     * Uses the same 1-based Integer fill as setDeviceSubList.
     */
    public void setAudioDeviceSubList(int bNumSubDevice) {
	toggleUpdates(this.cbxAudioDeviceSub, true);
		this.cbxAudioDeviceSub.removeAllItems();
		for (int ix = 1; ix <= bNumSubDevice; ix++) {
		    this.cbxAudioDeviceSub.addItem(new Integer(ix));
		}
	toggleUpdates(this.cbxAudioDeviceSub, false);
    }

    public void setAudioDeviceSub(int bSubDevice) {
	// An empty list returns early; otherwise the value is 1-based, so setAudioDeviceSub(1) selects
	// index 0.
	if (this.cbxAudioDeviceSub.getItemCount() <= 0) return;
	this.cbxAudioDeviceSub.setSelectedIndex(bSubDevice - 1);
    }

    /**
     * Like getDeviceSub, this expects a selection to exist.
     */
    public int getAudioDeviceSub() {
	return ((Integer)this.cbxAudioDeviceSub.getSelectedItem()).intValue();
    }

    /**
     * Only the main checkbox notifies listeners; the audio checkbox updates its flag and the
     * enabled state of both audio combos.
     */
    public void itemStateChanged(ItemEvent evt) {
	if (evt.getSource() == this.btnEnable) {
		this.fEnable = evt.getStateChange() == ItemEvent.SELECTED;
		throwAction("camera-enable");
	} else if (evt.getSource() == this.btnAudioEnable) {
		this.fAudioEnable = evt.getStateChange() == ItemEvent.SELECTED;
		this.cbxAudioDevice.setEnabled(this.fAudioEnable);
		this.cbxAudioDeviceSub.setEnabled(this.fAudioEnable);
	}
    }
}
