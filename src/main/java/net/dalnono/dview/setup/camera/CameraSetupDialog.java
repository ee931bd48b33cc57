/*
 * Builds and shows a dialog that edits two video profiles and a flip setting for one camera.
 * setModel, and usually setCamera, must be called before showDialog, which reads colon-separated
 * strings from the model, loads them into widgets built once in the constructor, and records what
 * the widgets then show as a snapshot. Each showDialog builds a fresh JDialog around those same
 * panels. OK or Cancel sets retValue and hides the dialog. The caller then reads getUserOption,
 * the getters and the checkHas*Changed methods, which compare the widgets against the snapshot.
 */
package net.dalnono.dview.setup.camera;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.backend.config.CameraSetupModel;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * DVIEW-GUI
 *
 * Camera setup dialog
 */
public class CameraSetupDialog {

    /**
     * Values returned by getUserOption. retValue starts at UNDECIDED_OPTION, and showDialog resets
     * it to that.
     */
    public final static int OK_OPTION = 0;
    public final static int CANCEL_OPTION = 1;
    public final static int UNDECIDED_OPTION = 2;

    private JDialog oDialog = null;
    private JPanel vboxMain = null;
    private JPanel hboxButton = null;

    /**
     * Profile 1 snapshot, read back from the widgets at the end of loading in showDialog;
     * checkHasP1Changed compares the widgets against it.
     */
    private String p1Resolution;
    private String p1Encoding;
    private int p1FrameRate;
    private String p1Quality;
    private String p1Audio;

    /**
     * Profile 2 snapshot, filled and compared the same way as the profile 1 fields.
     */
    private String p2Resolution;
    private String p2Encoding;
    private int p2FrameRate;
    private String p2Quality;
    private String p2Audio;
 
    /**
     * Widgets are created once in createMain and reused on every showing, so a value the model
     * string leaves out keeps whatever the widget held before.
     */
    private JComboBox cbxP1Resolution;
    private JComboBox cbxP1Encoding;
    private DTextField entP1FrameRate;
    private JComboBox cbxP1Quality;
    private JComboBox cbxP1Audio;

    private JComboBox cbxP2Resolution;
    private JComboBox cbxP2Encoding;
    private DTextField entP2FrameRate;
    private JComboBox cbxP2Quality;
    private JComboBox cbxP2Audio;

    /**
     * Flip snapshot taken in showDialog and compared by checkHasGeneralChanged.
     */
    private boolean fFlip;
    private JCheckBox btnFlip;

    private int retValue = UNDECIDED_OPTION;
    /**
     * Passed to every model getter in showDialog; it is 0 if setCamera was never called.
     */
    private int bCamera;
    /**
     * Must be set before showDialog, which dereferences it with no null check.
     */
    private CameraSetupModel oModel;

    // CONSTRUCTOR
    public CameraSetupDialog() {
        // Create main widgets
        this.vboxMain = this.createMain();
        // Both panels are built only here and re-added to each new JDialog that showDialog
        // creates; Swing's add moves a component out of its previous parent.
        this.hboxButton = this.createButton();
    }

    // Camera setup dialog
    public void showDialog(JPanel oParent, boolean fModal) {
        // Init user option
        this.retValue = UNDECIDED_OPTION;

        // Initialize resolutions
        String sResolutions = "";
        // These defaults hold no colon, so if a model call throws, split yields one element, every
        // length check below fails and the widgets keep their current values.
        String sProfile1 = "";
        String sProfile2 = "";
        String sFlip = "";

        // The calls run in order, so one that throws skips the rest; a failing getProfile1 leaves
        // profile 2 and flip at their defaults too.
        try {
            sResolutions = this.oModel.getResolutions(this.bCamera);
            sProfile1 = this.oModel.getProfile1(this.bCamera);
            sProfile2 = this.oModel.getProfile2(this.bCamera);
            sFlip = this.oModel.getFlip(this.bCamera);
        } catch (NotFoundException e) {
           // The failure is only printed, and the dialog still opens with the current widget
           // values.
           e.printStackTrace();
        }

        // Element 0 is ignored and element 1 is a comma-separated list, so "tag:640x480,1280x720"
        // fills both resolution combos with those two items.
        String[] rgs = sResolutions.split(":");
        if (rgs.length > 1) {
            String[] rgsResolutions = rgs[1].split(",");
            // The lists must be filled before setP1Resolution and setP2Resolution run, because
            // those setters only select items that already exist.
            this.setResolutionList(rgsResolutions);
        }

        // Fields are positional after an ignored element 0: encoding, resolution, frame rate,
        // quality, audio. "p:MPEG4" sets only the encoding, while "p:H264:640x480:15:High:on" sets
        // all five.
        String[] rgsProfile1 = sProfile1.split(":");
        if (rgsProfile1.length > 1) {
            this.setP1Encoding(rgsProfile1[1]);
        }
        if (rgsProfile1.length > 2) {
            this.setP1Resolution(rgsProfile1[2]);
        }
        if (rgsProfile1.length > 3) {
            this.setP1FrameRate(rgsProfile1[3]);
        }
        if (rgsProfile1.length > 4) {
            this.setP1Quality(rgsProfile1[4]);
        }
        if (rgsProfile1.length > 5) {
            this.setP1Audio(rgsProfile1[5]);
        }

        // The snapshot is read from the widgets, not from the string, so an unmatched value such
        // as "H265" records the selection actually shown, and non-numeric frame-rate text records
        // 5.
        this.p1Encoding = this.getP1Encoding();
        this.p1Resolution = this.getP1Resolution();
        this.p1FrameRate = this.getP1FrameRate();
        this.p1Quality = this.getP1Quality();
        this.p1Audio = this.getP1Audio();

        // Profile 2 uses the same positional layout as profile 1.
        String[] rgsProfile2 = sProfile2.split(":");
        if (rgsProfile2.length > 1) {
            this.setP2Encoding(rgsProfile2[1]);
        }
        if (rgsProfile2.length > 2) {
            this.setP2Resolution(rgsProfile2[2]);
        }
        if (rgsProfile2.length > 3) {
            this.setP2FrameRate(rgsProfile2[3]);
        }
        if (rgsProfile2.length > 4) {
            this.setP2Quality(rgsProfile2[4]);
        }
        if (rgsProfile2.length > 5) {
            this.setP2Audio(rgsProfile2[5]);
        }

        this.p2Encoding = this.getP2Encoding();
        this.p2Resolution = this.getP2Resolution();
        this.p2FrameRate = this.getP2FrameRate();
        this.p2Quality = this.getP2Quality();
        this.p2Audio = this.getP2Audio();

        // Initialize Flip
        String[] rgsFlip = sFlip.split(":");
        if (rgsFlip.length > 1) {
            this.setFlip(rgsFlip[1]);
        }
        this.fFlip = this.getFlip();
        
        // Create a new dialog box
        JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
        // A new dialog is built on every call and the previous one is released first.
        if (this.oDialog != null) {
            this.oDialog.dispose();
        }
        this.oDialog = new JDialog(fraParent, "Camera Setup", fModal);
        this.oDialog.setAlwaysOnTop(true);
        // Packed RGB colour; it shows through the non-opaque panels placed on the content pane.
        this.oDialog.getContentPane().setBackground(new Color(9474192));
        this.oDialog.setLayout(new BorderLayout());
        this.oDialog.add(this.vboxMain, BorderLayout.CENTER);
        this.oDialog.add(this.hboxButton, BorderLayout.SOUTH);
        // The title-bar close does nothing, so only OK or Cancel can hide the dialog and change
        // retValue from UNDECIDED_OPTION.
        this.oDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        this.oDialog.setResizable(false);
        // pack sizes the dialog to its content and must come before setLocationRelativeTo so
        // centring uses the final size.
        this.oDialog.pack();
        this.oDialog.setLocationRelativeTo(fraParent);
        // When modal, this blocks until a button hides the dialog, so getUserOption can be read as
        // soon as showDialog returns; when not modal it returns at once and the option is still
        // UNDECIDED_OPTION.
        this.oDialog.setVisible(true);
    }

    // Create the main dialog widgets (profile 1, profile 2, general)
    private JPanel createMain() {
        // Profile 1
        JLabel lblP1Encoding = new JLabel("Encoding");
        this.cbxP1Encoding = new JComboBox();
        JLabel lblP1Resolution = new JLabel("Resolution");
        this.cbxP1Resolution = new JComboBox();
        JLabel lblP1FrameRate = new JLabel("Frame Rate");
        this.entP1FrameRate = new DTextField(2, 2);
        JLabel lblP1Quality = new JLabel("Quality");
        this.cbxP1Quality = new JComboBox();
        JLabel lblP1Audio = new JLabel("Audio");
        this.cbxP1Audio = new JComboBox();

        // Profile 2
        JLabel lblP2Encoding = new JLabel("Encoding");
        this.cbxP2Encoding = new JComboBox();
        JLabel lblP2Resolution = new JLabel("Resolution");
        this.cbxP2Resolution = new JComboBox();
        JLabel lblP2FrameRate = new JLabel("Frame Rate");
        this.entP2FrameRate = new DTextField(2, 2);
        JLabel lblP2Audio = new JLabel("Audio");
        this.cbxP2Audio = new JComboBox();
        JLabel lblP2Quality = new JLabel("Quality");
        this.cbxP2Quality = new JComboBox();

        // Init profile 1
        this.cbxP1Encoding.addItem("H264");
        this.cbxP1Encoding.addItem("MPEG4");
        this.cbxP1Quality.addItem("Low");
        this.cbxP1Quality.addItem("Med");
        this.cbxP1Quality.addItem("High");
        this.cbxP1Audio.addItem("on");
        this.cbxP1Audio.addItem("off");

        // Init profile 2
        this.cbxP2Encoding.addItem("H264");
        this.cbxP2Encoding.addItem("MPEG4");
        this.cbxP2Quality.addItem("Low");
        this.cbxP2Quality.addItem("Med");
        this.cbxP2Quality.addItem("High");
        this.cbxP2Audio.addItem("on");
        this.cbxP2Audio.addItem("off");

        // Flip
        JLabel lblFlip = new JLabel("Flip");
        this.btnFlip = new JCheckBox();
        // Not opaque, like the panels below, so the dialog background colour shows through.
        this.btnFlip.setOpaque(false);

        // Horizontal box profile 1
        JPanel boxP1 = new JPanel();
        boxP1.setLayout(new GridBagLayout());
        boxP1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Profile 1"));
        boxP1.setOpaque(false);
        // Each row places a right-aligned label in column 0 with a 5-pixel gap and its control
        // left-aligned in column 1. A fresh GridBagConstraints for each cell keeps settings from
        // carrying over. Rows run resolution, encoding, frame rate, quality, audio.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxP1.add(lblP1Resolution, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxP1.add(this.cbxP1Resolution, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxP1.add(lblP1Encoding, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxP1.add(this.cbxP1Encoding, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxP1.add(lblP1FrameRate, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxP1.add(this.entP1FrameRate, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxP1.add(lblP1Quality, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxP1.add(this.cbxP1Quality, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxP1.add(lblP1Audio, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 4;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxP1.add(this.cbxP1Audio, c);

        // Horizontal box profile 2
        JPanel boxP2 = new JPanel();
        boxP2.setLayout(new GridBagLayout());
        boxP2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Profile 2"));
        boxP2.setOpaque(false);
        // Profile 2 uses the same grid; its labels were created with audio before quality, but
        // gridy fixes quality in row 3 and audio in row 4.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxP2.add(lblP2Resolution, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxP2.add(this.cbxP2Resolution, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxP2.add(lblP2Encoding, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxP2.add(this.cbxP2Encoding, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxP2.add(lblP2FrameRate, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxP2.add(this.entP2FrameRate, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxP2.add(lblP2Quality, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxP2.add(this.cbxP2Quality, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxP2.add(lblP2Audio, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 4;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxP2.add(this.cbxP2Audio, c);

        // Horizontal box general
        JPanel boxGeneral = new JPanel();
        boxGeneral.setLayout(new GridBagLayout());
        boxGeneral.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "General"));
        boxGeneral.setOpaque(false);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 5);
        boxGeneral.add(lblFlip, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        boxGeneral.add(this.btnFlip, c);

        // Horizontal box
        JPanel hbox = new JPanel();
        hbox.setLayout(new GridBagLayout());
        hbox.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        hbox.setOpaque(false);
        // The outer grid puts the two profile panels side by side in row 0 and the general panel
        // in row 1.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 5);
        hbox.add(boxP1, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 5);
        hbox.add(boxP2, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 5);
        // Spanning both columns with horizontal fill stretches the general panel under both
        // profile panels.
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        hbox.add(boxGeneral, c);

        return hbox;
    }

    // Set Resolution List
    private void setResolutionList(String[] rgsResolution) {
        // For profile 1 (Video1)
        this.cbxP1Resolution.removeAllItems();
        for (int ix = 0; ix < rgsResolution.length; ix++) {
            this.cbxP1Resolution.addItem(rgsResolution[ix]);
        }

        // For profile 2 (Video2)
        this.cbxP2Resolution.removeAllItems();
        for (int ix = 0; ix < rgsResolution.length; ix++) {
            this.cbxP2Resolution.addItem(rgsResolution[ix]);
        }
    }
    
    // Set Video1 Resolution
    private void setP1Resolution(String sResolution){
        // Exact, case-sensitive linear search; the first matching item is selected and no match
        // leaves the current selection unchanged, so "high" would not select "High".
        int szResolution = this.cbxP1Resolution.getItemCount();
        for (int ix = 0; ix < szResolution; ix++) {
            String sItem = (String) this.cbxP1Resolution.getItemAt(ix);
            if (sItem.equals(sResolution)) {
                this.cbxP1Resolution.setSelectedIndex(ix);
                break;
            }
        }
    }

    // Get Video1 Resolution
    public String getP1Resolution() {
        // Returns null when the combo is empty, which happens if no resolution list was ever
        // loaded.
        return (String) this.cbxP1Resolution.getSelectedItem();
    }    

    // Set Video2 Resolution
    private void setP2Resolution(String sResolution){
        // Same exact-match search as setP1Resolution, on the profile 2 combo.
        int szResolution = this.cbxP2Resolution.getItemCount();
        for (int ix = 0; ix < szResolution; ix++) {
            String sItem = (String) this.cbxP2Resolution.getItemAt(ix);
            if (sItem.equals(sResolution)) {
                this.cbxP2Resolution.setSelectedIndex(ix);
                break;
            }
        }
    }

    // Get Video2 Resolution
    public String getP2Resolution() {
        return (String) this.cbxP2Resolution.getSelectedItem();
    }

    // Set Video1 Encoding
    private void setP1Encoding(String sEncoding){
        // Same exact-match search; only "H264" or "MPEG4" can match.
        int szEncoding = this.cbxP1Encoding.getItemCount();
        for (int ix = 0; ix < szEncoding; ix++) {
            String sItem = (String) this.cbxP1Encoding.getItemAt(ix);
            if (sItem.equals(sEncoding)) {
                this.cbxP1Encoding.setSelectedIndex(ix);
                break;
            }
        }
    }

    // Get Video1 Encoding
    public String getP1Encoding() {
        return (String) this.cbxP1Encoding.getSelectedItem();
    }

    // Set Video2 Encoding
    private void setP2Encoding(String sEncoding){
        int szEncoding = this.cbxP2Encoding.getItemCount();
        for (int ix = 0; ix < szEncoding; ix++) {
            String sItem = (String) this.cbxP2Encoding.getItemAt(ix);
            if (sItem.equals(sEncoding)) {
                this.cbxP2Encoding.setSelectedIndex(ix);
                break;
            }
        }
    }

    // Get Video2 Encoding
    public String getP2Encoding() {
        return (String) this.cbxP2Encoding.getSelectedItem();
    }

    // Set Video1 FrameRate
    private void setP1FrameRate(String sFrameRate){
        // Text is stored as given; it is only parsed when read back.
        this.entP1FrameRate.setText(sFrameRate);
    }

    // Get Video1 FrameRate
    public int getP1FrameRate() {
        try {
            // Any text Integer.valueOf rejects, such as "", "15 ", "abc" or a value beyond int
            // range, falls back to 5, while "15" returns 15.
            return Integer.valueOf(this.entP1FrameRate.getText());
        } catch(Exception e) {
            return 5;
        }
    }

    // Set Video2 FrameRate
    private void setP2FrameRate(String sFrameRate){
        this.entP2FrameRate.setText(sFrameRate);
    }

    // Get Video2 FrameRate
    public int getP2FrameRate() {
        try {
            // Same parsing and fallback of 5 as getP1FrameRate.
            return Integer.valueOf(this.entP2FrameRate.getText());
        } catch(Exception e) {
            return 5;
        }
    } 

    // Set Video1 Quality
    private void setP1Quality(String sQuality){
        // Only "Low", "Med" or "High" can match; anything else keeps the current selection.
        int szQuality = this.cbxP1Quality.getItemCount();
        for (int ix = 0; ix < szQuality; ix++) {
            String sItem = (String) this.cbxP1Quality.getItemAt(ix);
            if (sItem.equals(sQuality)) {
                this.cbxP1Quality.setSelectedIndex(ix);
                break;
            }
        }
    }

    // Get Video1 Quality
    public String getP1Quality() {
        return (String) this.cbxP1Quality.getSelectedItem();
    }

    // Set Video2 Quality
    private void setP2Quality(String sQuality){
        int szQuality = this.cbxP2Quality.getItemCount();
        for (int ix = 0; ix < szQuality; ix++) {
            String sItem = (String) this.cbxP2Quality.getItemAt(ix);
            if (sItem.equals(sQuality)) {
                this.cbxP2Quality.setSelectedIndex(ix);
                break;
            }
        }
    }

    // Get Video2 Quality
    public String getP2Quality() {
        return (String) this.cbxP2Quality.getSelectedItem();
    }

    // Set Video1 Audio
    private void setP1Audio(String sAudio){
        // Only "on" or "off" can match; anything else keeps the current selection.
        int szAudio = this.cbxP1Audio.getItemCount();
        for (int ix = 0; ix < szAudio; ix++) {
            String sItem = (String) this.cbxP1Audio.getItemAt(ix);
            if (sItem.equals(sAudio)) {
                this.cbxP1Audio.setSelectedIndex(ix);
                break;
            }
        }
    }

    // Get Video1 Audio
    public String getP1Audio() {
        return (String) this.cbxP1Audio.getSelectedItem();
    }

    // Set Video2 Audio
    private void setP2Audio(String sAudio){
        int szAudio = this.cbxP2Audio.getItemCount();
        for (int ix = 0; ix < szAudio; ix++) {
            String sItem = (String) this.cbxP2Audio.getItemAt(ix);
            if (sItem.equals(sAudio)) {
                this.cbxP2Audio.setSelectedIndex(ix);
                break;
            }
        }
    }

    // Get Video2 Audio
    public String getP2Audio() {
        return (String) this.cbxP2Audio.getSelectedItem();
    }

    // Set Flip
    private void setFlip(String sFlip){
        // Only the exact string "on" checks the box; "ON", "1" or any other value clears it.
        if (sFlip.equals("on")) {
            this.btnFlip.setSelected(true);
        } else {
            this.btnFlip.setSelected(false);
        }
    }

    // Get Flip
    public boolean getFlip() {
        return this.btnFlip.isSelected();
    }

    // Create Cancel/OK buttons
    private JPanel createButton() {
        // Both buttons share this fixed preferred size.
        final Dimension szButton = new Dimension(75,23);
        DButton btnCancel = new DButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setPreferredSize(szButton);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Exit dialog
                CameraSetupDialog.this.retValue = CANCEL_OPTION;
                // The dialog is hidden, not disposed, so the widgets keep their values for the
                // getters until the next showDialog.
                CameraSetupDialog.this.oDialog.setVisible(false);
            }
        });

        DButton btnOk = new DButton("OK");
        btnOk.setMnemonic('O');
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Exit dialog
                CameraSetupDialog.this.retValue = OK_OPTION;
                CameraSetupDialog.this.oDialog.setVisible(false);
            }
        });

        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        // OK goes on the left, then a 10-pixel gap, then Cancel.
        hbox.add(btnOk);
        hbox.add(Box.createRigidArea(new Dimension(10,10)));
        hbox.add(btnCancel);
        hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        return hbox;
    }

    // Set camera we want the setup dialog
    public void setCamera(int bCamera) {
        // Read only by the next showDialog; changing it does not reload an open dialog.
        this.bCamera = bCamera;
    }

    // Set the model of the Camera setup dialog
    public void setModel(CameraSetupModel oModel) {
        this.oModel = oModel;
    }

    // Get the user option (OK/Cancel/Undecided)
    public int getUserOption() {
        // Holds OK_OPTION or CANCEL_OPTION only after a button was pressed during the latest
        // showing.
        return this.retValue;
    }

    // Return true if Profile1 settings have been changed
    public boolean checkHasP1Changed() {
        // Only meaningful after showDialog has filled the snapshot. Encoding, quality and audio
        // always have a selection from their fixed items, so those compare directly. The first
        // difference found returns true.
        if (!this.p1Encoding.equals(this.getP1Encoding())) {
            return true;
        }
        // Resolution may be null when no list was loaded, so nulls are compared explicitly.
        if (this.p1Resolution == null ? this.getP1Resolution() != null : !this.p1Resolution.equals(this.getP1Resolution())) {
            return true;
        }
        // Compared as parsed ints, so changing "15" to "015" counts as unchanged.
        if (this.p1FrameRate != this.getP1FrameRate()) {
            return true;
        }
        if (!this.p1Quality.equals(this.getP1Quality())) {
            return true;
        }
        if (!this.p1Audio.equals(this.getP1Audio())) {
            return true;
        }
        return false;
    }

    // Return true if Profile2 settings have been changed
    public boolean checkHasP2Changed() {
        // Same comparisons as checkHasP1Changed, against the profile 2 snapshot.
        if (!this.p2Encoding.equals(this.getP2Encoding())) {
            return true;
        }
        if (this.p2Resolution == null ? this.getP2Resolution() != null : !this.p2Resolution.equals(this.getP2Resolution())) {
            return true;
        }
        if (this.p2FrameRate != this.getP2FrameRate()) {
            return true;
        }
        if (!this.p2Quality.equals(this.getP2Quality())) {
            return true;
        }
        if (!this.p2Audio.equals(this.getP2Audio())) {
            return true;
        }
        return false;
    }

    // Return true if General settings have been changed
    public boolean checkHasGeneralChanged() {
        // True only when the checkbox differs from the state recorded in showDialog.
        if (this.fFlip != this.getFlip()) {
            return true;
        }
        return false;
    }
}
