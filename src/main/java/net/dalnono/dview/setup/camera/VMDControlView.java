/*
 * Builds a Swing panel that lays out five motion detection windows as grid rows, indexed 0 to 4.
 * Each row has a selector radio button, a threshold combo box, object detect and report
 * checkboxes, a tripwire combo box and an Enable checkbox. The constructor creates every control
 * disabled except the Enable boxes, and itemStateChanged turns the rest of a row on or off as its
 * Enable box toggles. Outside code registers one ActionListener for all controls and tells them
 * apart by action commands ending in the window index. It reads and writes each row through
 * index-based getters and setters.
 */
package net.dalnono.dview.setup.camera;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VMDControlView extends JPanel implements ItemListener {

    /**
     * One threshold combo per window, each holding 112 items in ascending order. Indexes 0 to 12
     * are fractional percents written with two decimals, and indexes 13 to 111 are whole percents
     * from 2% to 100%.
     */
    private JComboBox[] cbxSens;
    /**
     * One selector per window. They share rbtnGroup, so at most one window is selected at a time.
     * Each has its own background colour, which only shows while the button is opaque.
     */
    private JRadioButton[] rbtnSelected;
    /**
     * The master checkbox of each row, and the only control enabled when the panel is built.
     * Toggling it drives itemStateChanged, which enables or disables the rest of the row.
     */
    private JCheckBox[] btnEnabled;
    private JCheckBox[] btnObjectDetect;
    private JCheckBox[] btnReport;
    /**
     * Each combo offers "Off", "Bidirectional" and "Directional" in that order. Index 0 ("Off") is
     * the fallback that setTripwire uses.
     */
    private JComboBox[] cbxTripwire;
    /**
     * Groups the five selector buttons so that selecting one deselects the others. clearSelection
     * and setSelection work through this group instead of through the buttons.
     */
    ButtonGroup rbtnGroup;

    /**
     * Used only by getSensitivity, to log a selection that cannot be parsed.
     */
    private Logger oLogger = Logger.getLogger(getClass().getName());

    /**
     * Creates all controls first and only then adds them to the grid, because the layout code
     * indexes the already filled arrays.
     */
    public VMDControlView() {
	super();


	JLabel lblThreshold = new JLabel("Threshold");
	JLabel lblObjectDetect = new JLabel("Obj. Detect");
	JLabel lblTripwire = new JLabel("Tripwire");
	JLabel lblReport = new JLabel("Report");
	JLabel lblEnable = new JLabel("Enable");
	/** Initialize checkboxes */
	btnEnabled = new JCheckBox[5];
	// Each Enable box registers this panel as an item listener. Programmatic setSelected calls
	// also fire item events when the state changes, so setState enables or disables the row as
	// well.
	btnEnabled[0] = new JCheckBox();
	btnEnabled[0].setActionCommand("state-vmd-window-0");
	btnEnabled[0].setOpaque(false);
	btnEnabled[0].addItemListener(this);
	btnEnabled[1] = new JCheckBox();
	btnEnabled[1].setActionCommand("state-vmd-window-1");
	btnEnabled[1].setOpaque(false);
	btnEnabled[1].addItemListener(this);
	btnEnabled[2] = new JCheckBox();
	btnEnabled[2].setActionCommand("state-vmd-window-2");
	btnEnabled[2].setOpaque(false);
	btnEnabled[2].addItemListener(this);
	btnEnabled[3] = new JCheckBox();
	btnEnabled[3].setActionCommand("state-vmd-window-3");
	btnEnabled[3].setOpaque(false);
	btnEnabled[3].addItemListener(this);
	btnEnabled[4] = new JCheckBox();
	btnEnabled[4].setActionCommand("state-vmd-window-4");
	btnEnabled[4].setOpaque(false);
	btnEnabled[4].addItemListener(this);

	btnObjectDetect = new JCheckBox[5];
	// Object detect boxes start disabled and also report to this panel's item listener.
	// itemStateChanged ignores them because it only matches the Enable boxes.
	btnObjectDetect[0] = new JCheckBox();
	btnObjectDetect[0].setActionCommand("object-detect-vmd-window-0");
	btnObjectDetect[0].setOpaque(false);
	btnObjectDetect[0].setEnabled(false);
	btnObjectDetect[0].addItemListener(this);
	btnObjectDetect[1] = new JCheckBox();
	btnObjectDetect[1].setActionCommand("object-detect-vmd-window-1");
	btnObjectDetect[1].setOpaque(false);
	btnObjectDetect[1].setEnabled(false);
	btnObjectDetect[1].addItemListener(this);
	btnObjectDetect[2] = new JCheckBox();
	btnObjectDetect[2].setActionCommand("object-detect-vmd-window-2");
	btnObjectDetect[2].setOpaque(false);
	btnObjectDetect[2].setEnabled(false);
	btnObjectDetect[2].addItemListener(this);
	btnObjectDetect[3] = new JCheckBox();
	btnObjectDetect[3].setActionCommand("object-detect-vmd-window-3");
	btnObjectDetect[3].setOpaque(false);
	btnObjectDetect[3].setEnabled(false);
	btnObjectDetect[3].addItemListener(this);
	btnObjectDetect[4] = new JCheckBox();
	btnObjectDetect[4].setActionCommand("object-detect-vmd-window-4");
	btnObjectDetect[4].setOpaque(false);
	btnObjectDetect[4].setEnabled(false);
	btnObjectDetect[4].addItemListener(this);

        cbxTripwire = new JComboBox[5];
        // The panel adds no item listener to the tripwire combos. Their changes reach only the
        // listeners registered through addActionListener, under commands such as
        // "tripwire-vmd-window-0".
        cbxTripwire[0] = new JComboBox();
        cbxTripwire[0].setEnabled(false);
        cbxTripwire[0].setActionCommand("tripwire-vmd-window-0");
        cbxTripwire[0].addItem("Off");
        cbxTripwire[0].addItem("Bidirectional");
        cbxTripwire[0].addItem("Directional");
        cbxTripwire[1] = new JComboBox();
        cbxTripwire[1].setEnabled(false);
        cbxTripwire[1].setActionCommand("tripwire-vmd-window-1");
        cbxTripwire[1].addItem("Off");
        cbxTripwire[1].addItem("Bidirectional");
        cbxTripwire[1].addItem("Directional");
        cbxTripwire[2] = new JComboBox();
        cbxTripwire[2].setEnabled(false);
        cbxTripwire[2].setActionCommand("tripwire-vmd-window-2");
        cbxTripwire[2].addItem("Off");
        cbxTripwire[2].addItem("Bidirectional");
        cbxTripwire[2].addItem("Directional");
        cbxTripwire[3] = new JComboBox();
        cbxTripwire[3].setEnabled(false);
        cbxTripwire[3].setActionCommand("tripwire-vmd-window-3");
        cbxTripwire[3].addItem("Off");
        cbxTripwire[3].addItem("Bidirectional");
        cbxTripwire[3].addItem("Directional");
        cbxTripwire[4] = new JComboBox();
        cbxTripwire[4].setEnabled(false);
        cbxTripwire[4].setActionCommand("tripwire-vmd-window-4");
        cbxTripwire[4].addItem("Off");
        cbxTripwire[4].addItem("Bidirectional");
        cbxTripwire[4].addItem("Directional");

	btnReport = new JCheckBox[5];
	// Report boxes follow the same pattern as the object detect boxes: disabled until their row is
	// enabled, with item events ignored by itemStateChanged.
	btnReport[0] = new JCheckBox();
	btnReport[0].setActionCommand("report-vmd-window-0");
	btnReport[0].setOpaque(false);
	btnReport[0].setEnabled(false);
	btnReport[0].addItemListener(this);
	btnReport[1] = new JCheckBox();
	btnReport[1].setActionCommand("report-vmd-window-1");
	btnReport[1].setOpaque(false);
	btnReport[1].setEnabled(false);
	btnReport[1].addItemListener(this);
	btnReport[2] = new JCheckBox();
	btnReport[2].setActionCommand("report-vmd-window-2");
	btnReport[2].setOpaque(false);
	btnReport[2].setEnabled(false);
	btnReport[2].addItemListener(this);
	btnReport[3] = new JCheckBox();
	btnReport[3].setActionCommand("report-vmd-window-3");
	btnReport[3].setOpaque(false);
	btnReport[3].setEnabled(false);
	btnReport[3].addItemListener(this);
	btnReport[4] = new JCheckBox();
	btnReport[4].setActionCommand("report-vmd-window-4");
	btnReport[4].setOpaque(false);
	btnReport[4].setEnabled(false);
	btnReport[4].addItemListener(this);

	/** Initialize radio buttons */
	rbtnSelected = new JRadioButton[5];
	// The label is the window index, which also serves as the row header in column 0. The coloured
	// background stays hidden because the button is not opaque until itemStateChanged makes it so.
	rbtnSelected[0] = new JRadioButton("0");
	rbtnSelected[0].setActionCommand("selected-vmd-window-0");
	rbtnSelected[0].setBackground(new Color(255, 40, 40));
	rbtnSelected[0].setOpaque(false);
	rbtnSelected[0].setEnabled(false);
	rbtnSelected[1] = new JRadioButton("1");
	rbtnSelected[1].setActionCommand("selected-vmd-window-1");
	rbtnSelected[1].setBackground(Color.MAGENTA);
	rbtnSelected[1].setOpaque(false);
	rbtnSelected[1].setEnabled(false);
	rbtnSelected[2] = new JRadioButton("2");
	rbtnSelected[2].setActionCommand("selected-vmd-window-2");
	rbtnSelected[2].setBackground(new Color(50, 95, 255));
	rbtnSelected[2].setOpaque(false);
	rbtnSelected[2].setEnabled(false);
	rbtnSelected[3] = new JRadioButton("3");
	rbtnSelected[3].setActionCommand("selected-vmd-window-3");
	rbtnSelected[3].setBackground(Color.ORANGE);
	rbtnSelected[3].setOpaque(false);
	rbtnSelected[3].setEnabled(false);
	rbtnSelected[4] = new JRadioButton("4");
	rbtnSelected[4].setActionCommand("selected-vmd-window-4");
	rbtnSelected[4].setBackground(Color.GREEN);
	rbtnSelected[4].setOpaque(false);
	rbtnSelected[4].setEnabled(false);
	// Only the buttons are grouped; no listener is attached here, so selection changes are
	// reported only through addActionListener.
	rbtnGroup = new ButtonGroup();
        rbtnGroup.add(rbtnSelected[0]);
        rbtnGroup.add(rbtnSelected[1]);
        rbtnGroup.add(rbtnSelected[2]);
        rbtnGroup.add(rbtnSelected[3]);
        rbtnGroup.add(rbtnSelected[4]);

	/** Initialize combo boxes */
	cbxSens = new JComboBox[5];
	// The fractional items use two decimals and a period. setSensitivity formats its value the
	// same way so that a string comparison can find them. Their order puts "0.50%" at index 5.
	cbxSens[0] = new JComboBox();
	cbxSens[0].setEnabled(false);
	cbxSens[0].setActionCommand("changed-sens-vmd-window-0");
	cbxSens[0].addItem("0.05%");
	cbxSens[0].addItem("0.10%");
	cbxSens[0].addItem("0.15%");
	cbxSens[0].addItem("0.25%");
	cbxSens[0].addItem("0.35%");
	cbxSens[0].addItem("0.50%");
	cbxSens[0].addItem("0.65%");
	cbxSens[0].addItem("0.75%");
	cbxSens[0].addItem("0.85%");
	cbxSens[0].addItem("1.00%");
	cbxSens[0].addItem("1.25%");
	cbxSens[0].addItem("1.50%");
	cbxSens[0].addItem("1.75%");
	cbxSens[1] = new JComboBox();
	cbxSens[1].setEnabled(false);
	cbxSens[1].setActionCommand("changed-sens-vmd-window-1");
	cbxSens[1].addItem("0.05%");
	cbxSens[1].addItem("0.10%");
	cbxSens[1].addItem("0.15%");
	cbxSens[1].addItem("0.25%");
	cbxSens[1].addItem("0.35%");
	cbxSens[1].addItem("0.50%");
	cbxSens[1].addItem("0.65%");
	cbxSens[1].addItem("0.75%");
	cbxSens[1].addItem("0.85%");
	cbxSens[1].addItem("1.00%");
	cbxSens[1].addItem("1.25%");
	cbxSens[1].addItem("1.50%");
	cbxSens[1].addItem("1.75%");
	cbxSens[2] = new JComboBox();
	cbxSens[2].setEnabled(false);
	cbxSens[2].setActionCommand("changed-sens-vmd-window-2");
	cbxSens[2].addItem("0.05%");
	cbxSens[2].addItem("0.10%");
	cbxSens[2].addItem("0.15%");
	cbxSens[2].addItem("0.25%");
	cbxSens[2].addItem("0.35%");
	cbxSens[2].addItem("0.50%");
	cbxSens[2].addItem("0.65%");
	cbxSens[2].addItem("0.75%");
	cbxSens[2].addItem("0.85%");
	cbxSens[2].addItem("1.00%");
	cbxSens[2].addItem("1.25%");
	cbxSens[2].addItem("1.50%");
	cbxSens[2].addItem("1.75%");
	cbxSens[3] = new JComboBox();
	cbxSens[3].setEnabled(false);
	cbxSens[3].setActionCommand("changed-sens-vmd-window-3");
	cbxSens[3].addItem("0.05%");
	cbxSens[3].addItem("0.10%");
	cbxSens[3].addItem("0.15%");
	cbxSens[3].addItem("0.25%");
	cbxSens[3].addItem("0.35%");
	cbxSens[3].addItem("0.50%");
	cbxSens[3].addItem("0.65%");
	cbxSens[3].addItem("0.75%");
	cbxSens[3].addItem("0.85%");
	cbxSens[3].addItem("1.00%");
	cbxSens[3].addItem("1.25%");
	cbxSens[3].addItem("1.50%");
	cbxSens[3].addItem("1.75%");
	cbxSens[4] = new JComboBox();
	cbxSens[4].setEnabled(false);
	cbxSens[4].setActionCommand("changed-sens-vmd-window-4");
	cbxSens[4].addItem("0.05%");
	cbxSens[4].addItem("0.10%");
	cbxSens[4].addItem("0.15%");
	cbxSens[4].addItem("0.25%");
	cbxSens[4].addItem("0.35%");
	cbxSens[4].addItem("0.50%");
	cbxSens[4].addItem("0.65%");
	cbxSens[4].addItem("0.75%");
	cbxSens[4].addItem("0.85%");
	cbxSens[4].addItem("1.00%");
	cbxSens[4].addItem("1.25%");
	cbxSens[4].addItem("1.50%");
	cbxSens[4].addItem("1.75%");
	// Add percents from 2 to 100
	for (int ix = 2; ix <= 100; ix++) {
	    cbxSens[0].addItem(String.valueOf(ix) + "%");
	    cbxSens[1].addItem(String.valueOf(ix) + "%");
	    cbxSens[2].addItem(String.valueOf(ix) + "%");
	    cbxSens[3].addItem(String.valueOf(ix) + "%");
	    cbxSens[4].addItem(String.valueOf(ix) + "%");
	}

	// A non-opaque panel lets the parent's background show through, like the non-opaque checkboxes
	// and radio buttons.
	setOpaque(false);
	setLayout(new GridBagLayout());
	setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Detection Windows"));
	// Row 0 holds the headers in columns 1 to 5. Column 0 needs no header because each radio
	// button shows its window number. Each component gets a fresh constraints object so that no
	// setting carries over from the previous one.
	GridBagConstraints c = new GridBagConstraints();
	c.gridx = 1;
	c.gridy = 0;
	c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(2, 5, 2, 5);
	add(lblThreshold, c);
	c = new GridBagConstraints();
	c.gridx = 2;
	c.gridy = 0;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(lblObjectDetect, c);
	c = new GridBagConstraints();
	c.gridx = 3;
	c.gridy = 0;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(lblTripwire, c);
	c = new GridBagConstraints();
	c.gridx = 4;
	c.gridy = 0;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(lblReport, c);
	c = new GridBagConstraints();
	c.gridx = 5;
	c.gridy = 0;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(lblEnable, c);
	c = new GridBagConstraints();

	// Window rows start at gridy 1, so window n sits at gridy n + 1. Columns run selector,
	// threshold, object detect, tripwire, report and enable, matching the header columns.
	c.gridx = 0;
	c.gridy = 1;
	c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(2, 5, 2, 5);
	add(rbtnSelected[0], c);
	c = new GridBagConstraints();
	c.gridx = 1;
	c.gridy = 1;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(cbxSens[0], c);
	c = new GridBagConstraints();
	c.gridx = 2;
	c.gridy = 1;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnObjectDetect[0], c);
	c = new GridBagConstraints();
	c.gridx = 3;
	c.gridy = 1;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(cbxTripwire[0], c);
	c = new GridBagConstraints();
	c.gridx = 4;
	c.gridy = 1;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnReport[0], c);
	c = new GridBagConstraints();
	c.gridx = 5;
	c.gridy = 1;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnEnabled[0], c);


	// Window 1 on grid row 2, with the same column order.
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 2;
	c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(2, 5, 2, 5);
	add(rbtnSelected[1], c);
	c = new GridBagConstraints();
	c.gridx = 1;
	c.gridy = 2;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(cbxSens[1], c);
	c = new GridBagConstraints();
	c.gridx = 2;
	c.gridy = 2;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnObjectDetect[1], c);
	c = new GridBagConstraints();
	c.gridx = 3;
	c.gridy = 2;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(cbxTripwire[1], c);
	c = new GridBagConstraints();
	c.gridx = 4;
	c.gridy = 2;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnReport[1], c);
	c = new GridBagConstraints();
	c.gridx = 5;
	c.gridy = 2;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnEnabled[1], c);

	// Window 2 on grid row 3.
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 3;
	c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(2, 5, 2, 5);
	add(rbtnSelected[2], c);
	c = new GridBagConstraints();
	c.gridx = 1;
	c.gridy = 3;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(cbxSens[2], c);
	c = new GridBagConstraints();
	c.gridx = 2;
	c.gridy = 3;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnObjectDetect[2], c);
	c = new GridBagConstraints();
	c.gridx = 3;
	c.gridy = 3;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(cbxTripwire[2], c);
	c = new GridBagConstraints();
	c.gridx = 4;
	c.gridy = 3;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnReport[2], c);
	c = new GridBagConstraints();
	c.gridx = 5;
	c.gridy = 3;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnEnabled[2], c);

	// Window 3 on grid row 4.
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 4;
	c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(2, 5, 2, 5);
	add(rbtnSelected[3], c);
	c = new GridBagConstraints();
	c.gridx = 1;
	c.gridy = 4;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(cbxSens[3], c);
	c = new GridBagConstraints();
	c.gridx = 2;
	c.gridy = 4;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnObjectDetect[3], c);
	c = new GridBagConstraints();
	c.gridx = 3;
	c.gridy = 4;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(cbxTripwire[3], c);
	c = new GridBagConstraints();
	c.gridx = 4;
	c.gridy = 4;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnReport[3], c);
	c = new GridBagConstraints();
	c.gridx = 5;
	c.gridy = 4;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnEnabled[3], c);

	// Window 4 on grid row 5, the last row of the grid.
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 5;
	c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(2, 5, 2, 5);
	add(rbtnSelected[4], c);
	c = new GridBagConstraints();
	c.gridx = 1;
	c.gridy = 5;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(cbxSens[4], c);
	c = new GridBagConstraints();
	c.gridx = 2;
	c.gridy = 5;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnObjectDetect[4], c);
	c = new GridBagConstraints();
	c.gridx = 3;
	c.gridy = 5;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(cbxTripwire[4], c);
	c = new GridBagConstraints();
	c.gridx = 4;
	c.gridy = 5;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnReport[4], c);
	c = new GridBagConstraints();
	c.gridx = 5;
	c.gridy = 5;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(2, 5, 2, 5);
	add(btnEnabled[4], c);

    }

    /**
     * Attaches the same listener to all 30 controls, so it must read the event's action command to
     * learn which control and window fired. Calling this twice with the same listener registers it
     * twice, and each event is then delivered twice.
     */
    public void addActionListener(ActionListener oListener) {
	rbtnSelected[0].addActionListener(oListener);
	rbtnSelected[1].addActionListener(oListener);
	rbtnSelected[2].addActionListener(oListener);
	rbtnSelected[3].addActionListener(oListener);
	rbtnSelected[4].addActionListener(oListener);
	btnEnabled[0].addActionListener(oListener);
	btnEnabled[1].addActionListener(oListener);
	btnEnabled[2].addActionListener(oListener);
	btnEnabled[3].addActionListener(oListener);
	btnEnabled[4].addActionListener(oListener);
	btnObjectDetect[0].addActionListener(oListener);
	btnObjectDetect[1].addActionListener(oListener);
	btnObjectDetect[2].addActionListener(oListener);
	btnObjectDetect[3].addActionListener(oListener);
	btnObjectDetect[4].addActionListener(oListener);
	btnReport[0].addActionListener(oListener);
	btnReport[1].addActionListener(oListener);
	btnReport[2].addActionListener(oListener);
	btnReport[3].addActionListener(oListener);
	btnReport[4].addActionListener(oListener);
        cbxTripwire[0].addActionListener(oListener);
        cbxTripwire[1].addActionListener(oListener);
        cbxTripwire[2].addActionListener(oListener);
        cbxTripwire[3].addActionListener(oListener);
        cbxTripwire[4].addActionListener(oListener);
	cbxSens[0].addActionListener(oListener);
	cbxSens[1].addActionListener(oListener);
	cbxSens[2].addActionListener(oListener);
	cbxSens[3].addActionListener(oListener);
	cbxSens[4].addActionListener(oListener);
    }

    /**
     * @param vmdWindow
     *            The number of the window detection you want to check
     * @return Returns the state of the checkbox for the given window detection
     */
    public boolean getState(int vmdWindow) {
	// Valid windows are 0 to 4. Any other index throws ArrayIndexOutOfBoundsException from the
	// array access.
	return btnEnabled[vmdWindow].isSelected();
    }

    /**
     * @param vmdWindow
     *            The number of the window detection you want to set state for
     * @param selected
     *            The selected state for the checkbox for the given window
     *            detection
     */
    public void setState(int vmdWindow, boolean selected) {
	// If the state actually changes, the resulting item event enables or disables the row's other
	// controls. Setting the current state again fires nothing and leaves the row as it is.
	btnEnabled[vmdWindow].setSelected(selected);
    }

    /**
     * @param vmdWindow
     *            The number of the window detection you want to check
     * @return Returns the state of the checkbox for the given window detection
     */
    public boolean getObjectDetect(int vmdWindow) {
	// Returns the checkbox selection even while the row is disabled, since disabling a row never
	// clears its values.
	return btnObjectDetect[vmdWindow].isSelected();
    }

    /**
     * @param vmdWindow
     *            The number of the window detection you want to set state for
     * @param selected
     *            The selected state for the checkbox for the given window
     *            detection
     */
    public void setObjectDetect(int vmdWindow, boolean selected) {

	// Works even while the box is disabled, so a value can be loaded before the row's Enable box
	// is set.
	btnObjectDetect[vmdWindow].setSelected(selected);

    }
    /**
     * @param vmdWindow
     *            The number of the window detection you want to check
     * @return Returns the state of the checkbox for the given window detection
     */
    public boolean getReport(int vmdWindow) {
	// Like getObjectDetect, this reads the selection regardless of whether the row is enabled.
	return btnReport[vmdWindow].isSelected();
    }

    /**
     * @param vmdWindow
     *            The number of the window detection you want to set state for
     * @param selected
     *            The selected state for the checkbox for the given window
     *            detection
     */
    public void setReport(int vmdWindow, boolean selected) {

	// Selecting the box from code does not fire action events, so the listeners from
	// addActionListener are not told of this change.
	btnReport[vmdWindow].setSelected(selected);

    }

    /**
     * Selects the item whose text equals sTripwire exactly, with matching case. For example,
     * "Directional" selects index 2, while "directional" or null matches nothing and falls back to
     * index 0, "Off".
     */
    public void setTripwire(int vmdWindow, String sTripwire) {

        // A linear scan over the three items, stopping at the first match.
        for (int ix = 0; ix < cbxTripwire[vmdWindow].getItemCount(); ix++) {
            String sItem = (String) cbxTripwire[vmdWindow].getItemAt(ix);
            if (sItem.equals(sTripwire)) {
                cbxTripwire[vmdWindow].setSelectedIndex(ix);
                return;
            }
        }
        // Otherwise select "Off"
        cbxTripwire[vmdWindow].setSelectedIndex(0);
    }

    /**
     * Returns one of the three item strings. The first added item, "Off", became the selection
     * when the combo was filled, so the result starts as "Off".
     */
    public String getTripwire(int vmdWindow) {

        // The cast holds because only Strings are ever added to these combos.
        return (String) cbxTripwire[vmdWindow].getSelectedItem();
    }

    /**
     * Clears all currently selection
     */
    public void clearSelection() {
	// Leaves no window selected, including windows whose rows are disabled.
	rbtnGroup.clearSelection();
    }

    /**
     * Sets selection for the given VMD window
     * @param vmdWindow
     */
    public void setSelection(int vmdWindow) {
	// Marks the button's model selected through the group, which deselects the previous window.
	// This works even on a disabled row and fires no action event.
	rbtnGroup.setSelected(rbtnSelected[vmdWindow].getModel(), true);
    }

    /**
     * Sets the percentage of moving pixels that the sensitivity (thereshold) needs to detect
     * @param d Percent of pixels that camera needs to detect moving (0.00-100.00%)
     * @param vmdWindow The VMD window to be setting as
     */
    public void setSensitivity(double d, int vmdWindow) {

	// This pattern always uses a period as the decimal separator, as the items are written with a
	// period, so a fractional value matches under any default locale.
	DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
	// Two decimals with the default half-even rounding. For example, 0.5 becomes "0.50%", which is
	// index 5. A value such as 1.999 becomes "2.00%", which no item matches, so it falls back to
	// 0.50%.
	String sSensitivity = df.format(d) + "%";
	// From 2 upward the items are whole numbers, so the value is truncated instead. For example,
	// 2.7 becomes "2%" and 37.9 becomes "37%". Values above 100, negative values and fractions not
	// in the fixed list, such as 0.30, find no item.
	if (d >= 2) {
	    sSensitivity = String.valueOf((int) d) + "%";
	}
	// Compares the formatted text against each item and selects the first exact match. Selecting
	// an item from code also fires the combo's action event to the registered listeners.
	for (int ix = 0; ix < cbxSens[vmdWindow].getItemCount(); ix++) {
	    String sItem = (String) cbxSens[vmdWindow].getItemAt(ix);
	    if (sItem.equals(sSensitivity)) {
		cbxSens[vmdWindow].setSelectedIndex(ix);
		return;
	    }
	}
	// Otherwise select 0.50%
	cbxSens[vmdWindow].setSelectedIndex(5);
    }

    /**
     * @return a double containing the percent of pixels needed to change to be detected
     */
    public double getSensitivity(int vmdWindow) {

	try {
	    // The selection is normally one of the item strings. A null selection would throw here,
	    // and the catch below handles it.
	    String sSensitivity = (String) cbxSens[vmdWindow]
		    .getSelectedItem();
	    // Splitting on "%" leaves the number as the first element. For example, "0.50%" gives 0.5
	    // and "12%" gives 12.0. parseDouble always expects a period, which matches how the items
	    // are written.
	    String[] rgs = sSensitivity.split("%");
	    return Double.parseDouble(rgs[0]);
	} catch (Exception e) {
	    // Any failure, such as a missing selection, is logged and answered with 1.0, a value that
	    // does not correspond to the 0.50% default chosen by setSensitivity.
	    oLogger.warning("Error parsing sensitivity from combo box");
	    return 1.0;
	}

    }

    /**
     * Enables or disables a window's controls when its Enable checkbox changes
     */
    @Override
    public void itemStateChanged(ItemEvent evt) {
	// The cast holds because this panel registers itself only on JCheckBoxes: the Enable, object
	// detect and report boxes.
	JCheckBox btn = (JCheckBox)evt.getSource();
	// Both selection and deselection events arrive, and only SELECTED enables the row.
	boolean enabled = (evt.getStateChange() == ItemEvent.SELECTED);
	// Only Enable boxes match a branch, so events from object detect or report boxes pass through
	// with no effect. Disabling a row keeps its selections, so the getters still return them.
	if (btn == btnEnabled[0]) {
	    cbxSens[0].setEnabled(enabled);
	    rbtnSelected[0].setEnabled(enabled);
	    // Making the radio button opaque reveals its window colour only while the row is enabled.
	    rbtnSelected[0].setOpaque(enabled);
	    btnObjectDetect[0].setEnabled(enabled);
	    btnReport[0].setEnabled(enabled);
	    cbxTripwire[0].setEnabled(enabled);
	} else if (btn == btnEnabled[1]) {
	    // Window 1 gets the same treatment as window 0.
	    cbxSens[1].setEnabled(enabled);
	    rbtnSelected[1].setEnabled(enabled);
	    rbtnSelected[1].setOpaque(enabled);
	    btnObjectDetect[1].setEnabled(enabled);
	    btnReport[1].setEnabled(enabled);
	    cbxTripwire[1].setEnabled(enabled);
	} else if (btn == btnEnabled[2]) {
	    // Window 2, with the same set of controls toggled.
	    cbxSens[2].setEnabled(enabled);
	    rbtnSelected[2].setEnabled(enabled);
	    rbtnSelected[2].setOpaque(enabled);
	    btnObjectDetect[2].setEnabled(enabled);
	    btnReport[2].setEnabled(enabled);
	    cbxTripwire[2].setEnabled(enabled);
	} else if (btn == btnEnabled[3]) {
	    // Window 3, with the same set of controls toggled.
	    cbxSens[3].setEnabled(enabled);
	    rbtnSelected[3].setEnabled(enabled);
	    rbtnSelected[3].setOpaque(enabled);
	    btnObjectDetect[3].setEnabled(enabled);
	    btnReport[3].setEnabled(enabled);
	    cbxTripwire[3].setEnabled(enabled);
	} else if (btn == btnEnabled[4]) {
	    // Window 4, the last Enable box. An unmatched source ends here with nothing changed.
	    cbxSens[4].setEnabled(enabled);
	    rbtnSelected[4].setEnabled(enabled);
	    rbtnSelected[4].setOpaque(enabled);
	    btnObjectDetect[4].setEnabled(enabled);
	    btnReport[4].setEnabled(enabled);
	    cbxTripwire[4].setEnabled(enabled);
	}

    }

}
