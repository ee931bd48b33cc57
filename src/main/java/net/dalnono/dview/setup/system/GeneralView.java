/*
 * Builds the system "General" panel: name and home-link fields, five checkboxes, four spinners and
 * two combo boxes, set out as label and control pairs in rows 0 to 8 across columns 0 to 3.
 * Callers load stored values through the setters and read them back through the getters and check
 * methods. Each checkbox setter only moves the box, and the value reaches the caller by way of the
 * item event and the matching flag. Turning auto update on by hand opens a Yes/No warning first.
 * The constructor's viewer type decides the layout, and the two toggle methods hide single rows
 * later.
 */
package net.dalnono.dview.setup.system;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.widgets.DTextField;

/**
 * Settings panel for the system setup page. The boolean flags mirror checkbox state and change
 * only through itemStateChanged. fInternalChange stops programmatic changes from raising the
 * auto-update warning.
 */
public class GeneralView extends JPanel implements ItemListener, ChangeListener {
  DTextField entName;
  DTextField entHome;
  JCheckBox btnOverlay;
  JCheckBox btnAutoUpdate;
  JCheckBox btnHideOnline;
  JCheckBox btnRenderQuality;
  JCheckBox btnShowRecord;
  JSpinner spiMax;
  JLabel lblRenderQuality;
  JSpinner spiMaxLogin;
  JLabel lblShowRecord;
  JLabel lblOpenAlprCountry;
  JComboBox cbxOpenAlprCountry;
  JLabel lblResizeVideo;
  JSpinner spiResizeVideo;
  JLabel lblSSIdleSeconds;
  JSpinner spiSSIdleSeconds;
  JLabel lblSSPriority;
  JComboBox cbxSSPriority;
  /**
   * Flags start false, matching the unchecked boxes, so the check methods agree with the boxes
   * before any setter runs.
   */
  boolean fOverlay;
  boolean fAutoUpdate;
  boolean fHideOnline;
  boolean fRenderQuality;
  /**
   * Read only in the auto-update branch of itemStateChanged.
   */
  boolean fInternalChange = false;
  boolean fShowRecord;

  /**
   * bViewerType is compared only with VIEWER_TYPE.SVIEW; any other value gives the full layout.
   */
  public GeneralView(int bViewerType) {
    super();

    JLabel lblName;
    JLabel lblHome;
    JLabel lblOverlay;
    JLabel lblAutoUpdate;
    JLabel lblHideOnline;
    JLabel lblMax;
    JLabel lblMaxLogin;

    entName = new DTextField(15, 32);
    entHome = new DTextField(15, 128);

    btnOverlay = new JCheckBox();
    btnOverlay.addItemListener(this);
    btnOverlay.setOpaque(false);

    btnAutoUpdate = new JCheckBox();
    btnAutoUpdate.addItemListener(this);
    btnAutoUpdate.setOpaque(false);
    // itemStateChanged tells the boxes apart by reference, so these action commands play no part
    // in it.
    btnAutoUpdate.setActionCommand("auto-update-selected");

    btnHideOnline = new JCheckBox();
    btnHideOnline.addItemListener(this);
    btnHideOnline.setOpaque(false);
    btnHideOnline.setActionCommand("hide-online-selected");

    btnRenderQuality = new JCheckBox();
    btnRenderQuality.addItemListener(this);
    btnRenderQuality.setOpaque(false);
    btnRenderQuality.setActionCommand("render-quality-selected");

    // Max event minutes run 5 to 60. Max sessions run 0 to 10. Both step by 1, and the getters
    // cast the value to Integer.
    spiMax = new JSpinner(new SpinnerNumberModel(5, 5, 60, 1));
    spiMaxLogin = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));

    btnShowRecord = new JCheckBox();
    btnShowRecord.addItemListener(this);
    btnShowRecord.setOpaque(false);
    btnShowRecord.setActionCommand("show-record-selected");

    lblOpenAlprCountry = new JLabel("LPR Country");
    cbxOpenAlprCountry = new JComboBox();
    // As built, "us" is the only item, so setOpenAlprCountry falls back to it for any other code.
    cbxOpenAlprCountry.addItem("us");

    lblResizeVideo = new JLabel("Resize Video (after days)");
    // Resize-after-days runs 0 to 90.
    spiResizeVideo = new JSpinner(new SpinnerNumberModel(0, 0, 90, 1));


    lblSSIdleSeconds = new JLabel("Stream Idle Seconds");
    // Stream idle seconds run 0 to 600.
    spiSSIdleSeconds = new JSpinner(new SpinnerNumberModel(0, 0, 600, 1));

    lblSSPriority = new JLabel("Stream Priority");
    cbxSSPriority = new JComboBox();
    // Item order sets the index used by get/setSSPriority: 0 Balanced, 1 Quality, 2 FPS.
    cbxSSPriority.addItem("Balanced");
    cbxSSPriority.addItem("Quality");
    cbxSSPriority.addItem("FPS");



    lblName = new JLabel("DVS Name");
    // Only the name label is linked to its field, which lets the 'N' mnemonic set at the end move
    // focus into entName.
    lblName.setLabelFor(entName);
    lblHome = new JLabel("Home Link");
    lblOverlay = new JLabel("Live Overlay");
    lblAutoUpdate = new JLabel("Auto Update");
    lblHideOnline = new JLabel("Hide Online User Count");
    lblRenderQuality = new JLabel("Force Render Quality");
    lblMax = new JLabel("Max Event (minutes)");
    lblMaxLogin = new JLabel("Max Sessions");
    lblShowRecord = new JLabel("Show Rec Status");

    setOpaque(false);

    setLayout(new GridBagLayout());

    setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "General"));

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.EAST;
    add(lblName, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    // Spanning three columns lets the name field, like the home link on row 7, use the width of
    // the checkbox pairs in columns 2 and 3.
    c.gridwidth = 3;
    c.anchor = GridBagConstraints.WEST;
    add(entName, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.anchor = GridBagConstraints.EAST;
    add(lblOpenAlprCountry, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 1;
    c.anchor = GridBagConstraints.WEST;
    add(cbxOpenAlprCountry, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.anchor = GridBagConstraints.EAST;
    add(lblOverlay, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 2;
    c.anchor = GridBagConstraints.WEST;
    add(btnOverlay, c);

    // For SVIEW the auto-update, hide-online, max-event and show-record controls are built but
    // never added. Their flags keep whatever the setters last gave them.
    if (bViewerType != VIEWER_TYPE.SVIEW) {
      c = new GridBagConstraints();
      c.gridx = 2;
      c.gridy = 2;
      c.anchor = GridBagConstraints.EAST;
      add(lblAutoUpdate, c);
      c = new GridBagConstraints();
      c.gridx = 3;
      c.gridy = 2;
      c.anchor = GridBagConstraints.WEST;
      add(btnAutoUpdate, c);
    }

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 3;
    c.anchor = GridBagConstraints.EAST;
    add(lblRenderQuality, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 3;
    c.anchor = GridBagConstraints.WEST;
    add(btnRenderQuality, c);

    if (bViewerType != VIEWER_TYPE.SVIEW) {
      c = new GridBagConstraints();
      c.gridx = 2;
      c.gridy = 3;
      c.anchor = GridBagConstraints.EAST;
      add(lblHideOnline, c);
      c = new GridBagConstraints();
      c.gridx = 3;
      c.gridy = 3;
      c.anchor = GridBagConstraints.WEST;
      add(btnHideOnline, c);
    }

    if (bViewerType != VIEWER_TYPE.SVIEW) {
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 4;
      c.anchor = GridBagConstraints.EAST;
      add(lblMax, c);
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 4;
      c.anchor = GridBagConstraints.WEST;
      add(spiMax, c);

      c = new GridBagConstraints();
      c.gridx = 2;
      c.gridy = 4;
      c.anchor = GridBagConstraints.EAST;
      add(lblShowRecord, c);
      c = new GridBagConstraints();
      c.gridx = 3;
      c.gridy = 4;
      c.gridwidth = 3;
      c.anchor = GridBagConstraints.WEST;
      add(btnShowRecord, c);
    }

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 5;
    c.anchor = GridBagConstraints.EAST;
    add(lblMaxLogin, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 5;
    c.anchor = GridBagConstraints.WEST;
    add(spiMaxLogin, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 6;
    c.anchor = GridBagConstraints.EAST;
    add(lblResizeVideo, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 6;
    c.anchor = GridBagConstraints.WEST;
    add(spiResizeVideo, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 7;
    c.anchor = GridBagConstraints.EAST;
    add(lblHome, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 7;
    c.gridwidth = 3;
    c.anchor = GridBagConstraints.WEST;
    add(entHome, c);

    // Row 8 puts stream priority in columns 0 and 1 and idle seconds in columns 2 and 3, so this
    // pair stays side by side for every viewer type.
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 8;
    c.anchor = GridBagConstraints.EAST;
    add(lblSSPriority, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 8;
    c.anchor = GridBagConstraints.WEST;
    add(cbxSSPriority, c);

    c = new GridBagConstraints();
    c.gridx = 2;
    c.gridy = 8;
    c.anchor = GridBagConstraints.EAST;
    add(lblSSIdleSeconds, c);
    c = new GridBagConstraints();
    c.gridx = 3;
    c.gridy = 8;
    c.anchor = GridBagConstraints.WEST;
    add(spiSSIdleSeconds, c);

    lblName.setDisplayedMnemonic('N');
  }

  // Misc
  public void setSSIdleSeconds(int bSeconds) { spiSSIdleSeconds.setValue(bSeconds); }
  /**
   * The cast holds because the model was built with Integer values and the setters pass autoboxed
   * ints.
   */
  public int getSSIdleSeconds() { return (Integer) spiSSIdleSeconds.getValue(); }
  /**
   * setSelectedIndex with -1 clears the selection, and getSSPriority then returns -1; an index of
   * 3 or more is outside the three items, and JComboBox rejects it with IllegalArgumentException.
   */
  public void setSSPriority(int bPriority) { cbxSSPriority.setSelectedIndex(bPriority); }
  public int getSSPriority() { return cbxSSPriority.getSelectedIndex(); }

  // NAME
  @Override
  public void setName(String sName) { entName.setText(sName); }
  /**
   * These overrides replace Component's own name accessors, so any code reading the panel's
   * component name gets the DVS name text instead.
   */
  @Override
  public String getName() { return entName.getText(); }

  // HOME LINK
  public void setHome(String sHome) { entHome.setText(sHome); }
  public String getHome() {
    String sHome = entHome.getText();
    if (!sHome.equals("") && !sHome.startsWith("http")) {
      sHome = "http://" + sHome;
    }
    return sHome;
  }

  // OVERLAY
  public void setOverlay(boolean fOverlay) { this.btnOverlay.setSelected(fOverlay); }
  /**
   * Reads the flag from itemStateChanged, not the checkbox. setSelected fires an ItemEvent only
   * when the state actually changes, so the flag stays in step.
   */
  public boolean checkHasOverlay() { return fOverlay; }

  /**
   * Show-record follows the overlay pattern: the setter moves the box, and the resulting item
   * event sets the flag.
   */
  public void setShowRecord(boolean fShowRecord) { this.btnShowRecord.setSelected(fShowRecord); }
  public boolean checkHasShowRecord() { return fShowRecord; }

  // AUTO UPDATE
  public void setAutoUpdate(boolean fAutoUpdate) {
    // Sets fInternalChange so that loading a saved "on" value does not pop up the confirmation
    // dialog.
    fInternalChange = true;
    // Setting the box to the state it already has fires no event, so in that case neither
    // fAutoUpdate nor the dialog is touched.
    btnAutoUpdate.setSelected(fAutoUpdate);
    // Cleared straight after because the listener runs synchronously within setSelected; later
    // clicks by the user are confirmed again.
    fInternalChange = false;
  }
  public boolean checkAutoUpdate() {
    return fAutoUpdate;
  }

  // HIDE ONLINE
  public void setHideOnline(boolean fHide) {
    // Raised the same way as in setAutoUpdate, although itemStateChanged reads it only for the
    // auto-update box.
    fInternalChange = true;
    btnHideOnline.setSelected(fHide);
    fInternalChange = false;
  }
  public boolean checkHideOnline() {
    return fHideOnline;
  }

  // RENDER QUALITY
  public void setRenderQuality(boolean f) {
    fInternalChange = true;
    btnRenderQuality.setSelected(f);
    fInternalChange = false;
  }
  public boolean checkRenderQuality() {
    return fRenderQuality;
  }


  // MAX EVENT TIME
  public void setMaxEventTime (int bMax) { spiMax.setValue(bMax); }
  public int getMaxEventTime () { return (Integer) spiMax.getValue(); }

  // MAX LOGIN SESSION
  public void setMaxLoginSession (int bMax) { spiMaxLogin.setValue(bMax); }
  public int getMaxLoginSession () { return (Integer) spiMaxLogin.getValue(); }

  // OpenALPR country
  public void setOpenAlprCountry(String sCountry) {
    // A linear search by equal text; an unknown or null country misses every item and falls
    // through to index 0.
    int bCount = cbxOpenAlprCountry.getItemCount();

    for (int ix = 0; ix < bCount; ix++) {
      String sItem = (String)cbxOpenAlprCountry.getItemAt(ix);
      if(sItem.equals(sCountry)) {
        cbxOpenAlprCountry.setSelectedIndex(ix);
        return;
      }
    }

    cbxOpenAlprCountry.setSelectedIndex(0);
        
  }
    public String getOpenAlprCountry() { 
      // getSelectedItem returns an Object, so the cast depends on only Strings being added to this
      // box.
      String sCountry = (String)cbxOpenAlprCountry.getSelectedItem(); 
      // With nothing selected the getter still returns "us", never null.
      if (sCountry == null) {
        sCountry = "us";
      }
      return sCountry;
    }

  public void setResizeVideo(int bResizeVideo) { spiResizeVideo.setValue(bResizeVideo); }
  /**
   * Like the other spinner getters, this unboxes the model's Integer to an int.
   */
  public int getResizeVideo() { return (Integer)spiResizeVideo.getValue(); }

  // ERROR MESSAGE
  public void showError(String sMessage) {
    // Requires the top-level ancestor to be a JFrame, or null when the panel is not shown. Inside
    // any other window the cast throws ClassCastException.
    JFrame oParent = (JFrame) this.getTopLevelAncestor();
    JOptionPane.showMessageDialog(oParent, sMessage, "Error", JOptionPane.ERROR_MESSAGE);
  }
  @Override
  public void itemStateChanged(ItemEvent evt) {
    // The cast holds because only the JCheckBoxes register this listener.
    JCheckBox btn = (JCheckBox) evt.getSource();

    // Each branch sets its flag to whether the event is SELECTED, so a DESELECTED event writes
    // false.
    if (btn == btnOverlay) {
      fOverlay = evt.getStateChange() == ItemEvent.SELECTED;
    }

    if (btn == btnShowRecord) {
      fShowRecord = evt.getStateChange() == ItemEvent.SELECTED;
    }

    // NB:  if this is de-selected, nothing happens...
    if (btn == btnAutoUpdate) {
      // The flag is stored before the dialog opens, so checkAutoUpdate already reports true while
      // the question is on screen.
      fAutoUpdate = evt.getStateChange() == ItemEvent.SELECTED;
      // Only user-made selections are confirmed. Answering No calls setAutoUpdate(false), which
      // fires a DESELECTED event that clears fAutoUpdate. Closing the dialog returns CLOSED_OPTION
      // and leaves it enabled.
      if (fAutoUpdate && !fInternalChange) {
        // This has the same JFrame requirement as showError; a null ancestor is allowed, and
        // JOptionPane then uses a default frame.
        JFrame oParent = (JFrame) this.getTopLevelAncestor();
        String sWarning = "WARNING\nAutomatic system updates sometimes can cause performance degredation while updates\na"
            + "re automatically downloaded and installed.  The system also may be rebooted.\n\n Do you still want to"
            + " enable automatic updates?\n";
        // The dialog is modal, so this handler, and the setSelected call that fired it, wait until
        // the user answers.
        int bResult = JOptionPane.showConfirmDialog(oParent, sWarning, "Are you Sure?", JOptionPane.YES_NO_OPTION);
        if (bResult == JOptionPane.NO_OPTION) {
          setAutoUpdate(false);
        }
      }
    }

    if (btn == btnHideOnline) {
      fHideOnline = evt.getStateChange() == ItemEvent.SELECTED;
    }

    if (btn == btnRenderQuality) {
      fRenderQuality = evt.getStateChange() == ItemEvent.SELECTED;
    }
  }

  @Override
  public void stateChanged(ChangeEvent evt) {
    evt.getSource();
  }

  /**
   * Hides the render-quality label and box together, and GridBagLayout then gives them no space;
   * the flag keeps its value.
   */
  public void toggleRenderQuality(boolean f) {
    lblRenderQuality.setVisible(f);
    btnRenderQuality.setVisible(f);
  }

  /**
   * Hides the country row the same way; getOpenAlprCountry still returns the selected item while
   * the row is hidden.
   */
  public void toggleOpenAlprCountry(boolean f) {
    lblOpenAlprCountry.setVisible(f);
    cbxOpenAlprCountry.setVisible(f);
  }
}
