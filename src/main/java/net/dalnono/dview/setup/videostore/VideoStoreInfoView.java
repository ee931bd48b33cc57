/*
 * Form panel for editing one video store's settings: an enable box, device, username, password,
 * label, UUID, mount point, filesystem type, and NFS and read-only flags, laid out as
 * label/control pairs on rows 0 to 9. Callers fill it through the setters, read it back through
 * the getters and clear it with reset. The panel listens to its own enable and NFS boxes. The
 * enable box switches the other controls on or off. The NFS box swaps which rows are shown and
 * keeps the FS type text and the NFS box in step through setFSType.
 */
package net.dalnono.dview.setup.videostore;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.DPasswordField;
import net.dalnono.dview.widgets.DTextField;

public class VideoStoreInfoView extends DImagePanel
  implements ItemListener {
  JLabel lblDevice;
  DTextField entDevice;
  JLabel lblLabel;
  DTextField entLabel;
  JLabel lblUUID;
  DTextField entUUID;
  JLabel lblMountPoint;
  DTextField entMountPoint;
  JLabel lblUser;
  DTextField entUser;
  JLabel lblPass;
  DPasswordField entPass;
  JLabel lblFSType;
  DTextField entFSType;
  JLabel lblNFS;
  JCheckBox btnNFS;
  JLabel lblReadOnly;
  JCheckBox btnReadOnly;

  // General
  JLabel lblEnable = new JLabel("Enable");
  JCheckBox btnEnable = new JCheckBox();

  /**
   * Create an instance of VideoStoreInfoView. This will create only the info
   * panel, which can be added to any container of your choice.
   */
  public VideoStoreInfoView() {
    // A non-opaque check box does not paint its own background, so the panel behind it shows
    // through; the NFS and read-only boxes get the same treatment.
    btnEnable.setOpaque(false);

    lblDevice = new JLabel("Device");
    entDevice = new DTextField(40, 40);
    lblLabel = new JLabel("Label");
    entLabel = new DTextField(40, 40);
    lblUUID = new JLabel("UUID");
    entUUID = new DTextField(40, 40);
    lblMountPoint = new JLabel("Mount Point");
    entMountPoint = new DTextField(40, 40);
    // The user cannot type a mount point; only setMountPoint changes it.
    entMountPoint.setEditable(false);
    lblUser = new JLabel("Username");
    entUser = new DTextField(40, 40);
    lblPass = new JLabel("Password");
    entPass = new DPasswordField(40, 40);
    lblFSType = new JLabel("FS Type");
    entFSType = new DTextField(40, 40);
    // The FS type is likewise only set in code, either directly through setFSType or indirectly
    // when the NFS box is ticked or unticked.
    entFSType.setEditable(false);
    lblNFS = new JLabel("NFS");
    btnNFS = new JCheckBox();
    btnNFS.setOpaque(false);
    lblReadOnly = new JLabel("Read Only");
    btnReadOnly = new JCheckBox();
    btnReadOnly.setOpaque(false);

    // Listeners are attached before the initial toggle. The NFS box starts unticked, so the
    // username and password rows start hidden. The constructor never calls setEnabled, so the
    // fields stay enabled until the enable box first changes state.
    btnEnable.addItemListener(this);
    btnNFS.addItemListener(this);
    toggleCredentials(btnNFS.isSelected());

    setOpaque(false);
    // Every row uses the same pattern: the label sits in column 0 anchored east, and the control
    // sits in column 1 with weightx 1 and horizontal fill, so column 1 takes all extra width.
    this.setLayout(new GridBagLayout());
    GridBagConstraints c;

    // General
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblEnable, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(btnEnable, c);

    // Device
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblDevice, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 1;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(entDevice, c);

    // User
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblUser, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 2;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(entUser, c);

    // Pass
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 3;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblPass, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 3;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(entPass, c);

    // Label
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 4;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblLabel, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 4;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(entLabel, c);

    // UUID
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 5;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblUUID, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 5;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(entUUID, c);

    // Mount Point
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 6;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblMountPoint, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 6;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(entMountPoint, c);

    // FS Type
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 7;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblFSType, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 7;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(entFSType, c);

    // NFS
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 8;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblNFS, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 8;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(btnNFS, c);

    // Read Only
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 9;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(lblReadOnly, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 9;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);
    c.weightx = 1.0f;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add(btnReadOnly, c);
  }

  public void addActionListener(ActionListener oListener) {
  }

  public void removeActionListener(ActionListener oListener) {
  }

  public boolean getEnable() {
    return this.btnEnable.isSelected();
  }

  public void setEnable(boolean fSelected) {
    this.btnEnable.setSelected(fSelected);
  }

  public void setDevice(String sDevice) {
    this.entDevice.setText(sDevice);
  }

  public String getDevice() {
    return this.entDevice.getText();
  }

  public void setLabel(String sLabel) {
    this.entLabel.setText(sLabel);
  }

  public String getLabel() {
    return this.entLabel.getText();
  }

  public void setUUID(String sUUID) {
    this.entUUID.setText(sUUID);
  }

  public String getUUID() {
    return this.entUUID.getText();
  }

  public void setMountPoint(String sMountPoint) {
    this.entMountPoint.setText(sMountPoint);
  }

  public String getMountPoint() {
    return this.entMountPoint.getText();
  }

  public void setUser(String sUser) {
    this.entUser.setText(sUser);
  }

  public String getUser() {
    return this.entUser.getText();
  }

  public void setPass(String sPass) {
    this.entPass.setText(sPass);
  }

  /**
   * The password field hands back a char array, which is turned into a String here.
   */
  public String getPass() {
    return new String(this.entPass.getPassword());
  }

  public void setFSType(String sFSType) {
    // The NFS box is set before the text because changing the box runs itemStateChanged
    // synchronously, and that handler may itself rewrite the FS type. For example,
    // setFSType("nfs") on an unticked box ticks it, and the handler calls setFSType("nfs") again.
    // That inner setNFS(true) changes nothing and fires no event, so the recursion stops, and both
    // calls write "nfs". A null argument throws NullPointerException here.
    setNFS(sFSType.equals("nfs"));
    this.entFSType.setText(sFSType);
  }

  public String getFSType() {
    return this.entFSType.getText();
  }

  public boolean getNFS() {
    return this.btnNFS.isSelected();
  }

  /**
   * A Swing button model fires an item event only when the selection actually changes, so setting
   * the current value again does not reach itemStateChanged.
   */
  public void setNFS(boolean fSelected) {
    this.btnNFS.setSelected(fSelected);
  }

  public boolean getReadOnly() {
    return this.btnReadOnly.isSelected();
  }

  public void setReadOnly(boolean fSelected) {
    this.btnReadOnly.setSelected(fSelected);
  }

  /**
   * setEnable(false) disables the fields only if the box was ticked, because otherwise no item
   * event fires. If NFS was ticked, setFSType("") unticks it, which shows the label and UUID rows
   * again, hides the credentials and restores the "Device" caption; the following setNFS(false)
   * then has nothing left to change.
   */
  public void reset() {
    setEnable(false);
    setDevice("");
    setLabel("");
    setUUID("");
    setMountPoint("");
    setUser("");
    setPass("");
    setFSType("");
    setNFS(false);
    setReadOnly(false);
  }

  /**
   * Covers every control except the enable box itself, so the user can always tick it again. It
   * does not call the inherited setEnabled, so the panel's own enabled flag is untouched. Row
   * visibility set by the toggle methods is independent of this.
   */
  public void setEnabled(boolean fEnable) {
    entDevice.setEnabled(fEnable);
    entLabel.setEnabled(fEnable);
    entUUID.setEnabled(fEnable);
    entMountPoint.setEnabled(fEnable);
    entUser.setEnabled(fEnable);
    entPass.setEnabled(fEnable);
    entFSType.setEnabled(fEnable);
    btnNFS.setEnabled(fEnable);
    btnReadOnly.setEnabled(fEnable);
  }

  public void itemStateChanged(ItemEvent evt) {
    // Enable/Disable
    if (evt.getSource() == btnEnable) {
      // getStateChange is SELECTED or DESELECTED, so a tick enables and an untick disables.
      boolean fEnable = (evt.getStateChange() == ItemEvent.SELECTED);
      setEnabled(fEnable);
    }
    // Enable/Disable credentials
    else if (evt.getSource() == btnNFS) {
      boolean fEnable = (evt.getStateChange() == ItemEvent.SELECTED);
      // Ticking NFS shows username and password and hides label and UUID; unticking reverses all
      // three.
      toggleCredentials(fEnable);
      toggleLabel(!fEnable);
      toggleUUID(!fEnable);
      // NFS, so device is the nfs path
      if (fEnable) {
        lblDevice.setText("NFS Path");
        // setFSType("nfs") calls setNFS(true) on a box that is already ticked, so no second event
        // fires.
        setFSType("nfs");
      } // No longer NFS
      else {
        lblDevice.setText("Device");
        // Only an "nfs" value is cleared, so other types survive. For example, setFSType("ext4")
        // while NFS is ticked first unticks the box. The text is still "nfs" at that moment, so it
        // is blanked here, and then setFSType writes "ext4".
        if (getFSType().equals("nfs")) {
          setFSType("");
        }
      }
    }
  }

  /**
   * GridBagLayout skips invisible components, so hiding both the label and its field collapses the
   * whole row; the other toggles work the same way.
   */
  public void toggleLabel(boolean fVisible) {
    lblLabel.setVisible(fVisible);
    entLabel.setVisible(fVisible);
  }

  public void toggleUUID(boolean fVisible) {
    lblUUID.setVisible(fVisible);
    entUUID.setVisible(fVisible);
  }

  public void toggleCredentials(boolean fVisible) {
    lblUser.setVisible(fVisible);
    entUser.setVisible(fVisible);
    lblPass.setVisible(fVisible);
    entPass.setVisible(fVisible);
  }
}
