/*
 * Panel with a device drop-down and an Erase Media check box; a controller fills the list, listens
 * for selection changes, and reads back the chosen device and whether erasing was requested.
 * itemStateChanged mirrors the check box into fBlank, and checkHasBlank reports that field.
 */
package net.dalnono.dview.utilities.export;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeviceView extends JPanel implements ItemListener {

  //UI Components
  JComboBox cbxDevice;
  JCheckBox btnBlank;

  //State Variables
  boolean fBlank;

  public DeviceView() {
    // Set up layout.
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Device"));
    this.setOpaque(false);

    JLabel lblDevice = new JLabel("Device");
    // Alt+V moves focus to the drop-down through setLabelFor.
    lblDevice.setDisplayedMnemonic('V');
    cbxDevice = new JComboBox();
    lblDevice.setLabelFor(cbxDevice);
    // Listeners added through addActionListener can recognise drop-down changes by this command.
    cbxDevice.setActionCommand("change-device");

    btnBlank = new JCheckBox("Erase Media");
    btnBlank.setOpaque(false);
    btnBlank.addItemListener(this);

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 5, 2, 5);
    this.add(lblDevice, c);
    c.gridx = 1;
    this.add(cbxDevice, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 5, 2, 5);
    this.add(btnBlank, c);
  }

  public void addActionListener(ActionListener oListener) {
    cbxDevice.addActionListener(oListener);
  }

  public void removeActionListener(ActionListener oListener) {
    cbxDevice.removeActionListener(oListener);
  }

  public void setEnabled(boolean fEnable) {
    super.setEnabled(fEnable);
    cbxDevice.setEnabled(fEnable);
    btnBlank.setEnabled(fEnable);
  }

  public void reset() {
    if (cbxDevice.getItemCount() > 0) {
      cbxDevice.setSelectedIndex(0);
    }
    btnBlank.setSelected(false);
  }

  /**
   * An empty rgs yields one "No Device" entry, so index 0 is valid and getDevice returns that text
   * instead of null.
   */
  public void setDeviceList(String[] rgs) {
    cbxDevice.removeAllItems();
    for (int ix = 0; ix < rgs.length; ix++) {
      cbxDevice.addItem(rgs[ix]);
    }
    if (cbxDevice.getItemCount() == 0) {
      cbxDevice.addItem("No Device");
    }
    cbxDevice.setSelectedIndex(0);
  }

  public String getDevice() {
    int ix = cbxDevice.getSelectedIndex();
    if (ix == -1) {
      return null;
    }
    return (String)cbxDevice.getItemAt(ix);
  }

  /**
   * Changing the box fires itemStateChanged, which updates fBlank; setting the state it already
   * has fires nothing.
   */
  public void setBlank(boolean fBlank) {
    btnBlank.setSelected(fBlank);
  }

  public boolean checkHasBlank() {
    return fBlank;
  }

  /**
   * Hiding the box does not clear it, so checkHasBlank still reports its last state.
   */
  public void toggleBlank(boolean fVisible) {
    btnBlank.setVisible(fVisible);
  }

  public void itemStateChanged(ItemEvent evt) {
    fBlank = evt.getStateChange() == java.awt.event.ItemEvent.SELECTED;
  }
}
