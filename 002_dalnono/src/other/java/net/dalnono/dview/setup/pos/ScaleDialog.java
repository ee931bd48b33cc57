/*
 * Builds and runs a Swing dialog that edits the settings for one scale indicator: an enable
 * switch, the indicator type, its network address, weight-tuning thresholds, report thresholds and
 * a row of custom parsing options. A caller constructs it with a PosScaleTypeModel and a parent
 * panel, pushes stored values in through the setters, calls showDialog, and then reads
 * getUserOption and the getters. The dialog observes the type model, so every notification from it
 * refills the type combo box. Check-box changes are mirrored into boolean fields by
 * itemStateChanged, and changes to the type selection show or hide the custom row. The constructor
 * finishes by calling reset, so a new dialog starts from fixed defaults.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.backend.config.PosScaleType;
import net.dalnono.dview.backend.config.PosScaleTypeModel;
import net.dalnono.dview.common.InternetAddress;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * Acts as its own listener in three roles: item events from the three check boxes, action events
 * from the type combo box, and Observer callbacks from the scale type model.
 */
public class ScaleDialog implements ItemListener, ActionListener, Observer {
	/**
	 * Possible values of retValue; OK and Cancel are set by the two buttons, and UNDECIDED is
	 * restored each time showDialog runs.
	 */
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int UNDECIDED_OPTION = 2;

	/** panel this control is shown from.
	 */
	private JPanel oParent = null;

	/** dialog to hosts our panel.
	 */
	private JDialog oDialog = null;

	/** main panel of the dialog
	 */
	private JPanel vboxMain = null;

	/** panel with buttons on bottom of dialog.
	 */
	private JPanel hboxButton = null;

	/** scale indicator type model.
	 */
	private PosScaleTypeModel oPosScaleTypeModel;

	/** controls
	 */
	private JCheckBox btnEnable;
	/**
	 * Holds only type names taken from the model; getType and setType convert between those names
	 * and numeric IDs by matching names against the model's list.
	 */
	private JComboBox cbxType;
	private DTextField entIP;
	private DTextField entPort;
	private JSpinner spiTareMinimum;
	private JSpinner spiTareLimit;
	private JSpinner spiTruckEnterMinWeight;
	private JSpinner spiTruckLeavingMaxWeight;
	private JSpinner spiWeightDecreaseLimit;
	private JSpinner spiWeightDiffLimit;
	private JSpinner spiOverweightLimit;
	private DTextField entWeightField;
	private DTextField entReportFormat;
	private JSpinner spiSensitivity;
	private JSpinner spiStateChangeLimit;

	/** custom panel for custom indicator.
	 */
	private JPanel hboxCustom;
	/**
	 * Controls of the custom row; actionPerformed keeps that row visible only while the selected
	 * type ID is 12.
	 */
	private JCheckBox btnCustomSTX;
	private JSpinner spiCustomOffset;
	private JSpinner spiCustomLength;
	private JComboBox cbxCustomUnit;
	private JCheckBox btnCustomImpliedDecimal;
	private JSpinner spiCustomPrecision;

	/** State of custom STX check box
	 */
	private boolean fCustomSTX = false;
	/**
	 * Like fCustomSTX, this mirrors its check box and is written only by itemStateChanged, so it
	 * changes only when the box's selected state actually flips.
	 */
	private boolean fCustomImpliedDecimal = false;
	private boolean fEnable = false;

	/** used to hold value the user selected: OK or Cancel
	 */
	private int retValue = UNDECIDED_OPTION;

	/**
	 * Order matters: the controls must exist before update fills the type list and before reset
	 * writes the defaults, and the dialog must be packed before it is shown.
	 */
	public ScaleDialog (PosScaleTypeModel oPosScaleTypeModel, JPanel oParent, boolean fModal) {
		this.oParent = oParent;

		/* save our scale type model and listen for notification of changes so we can update our panel
		 * on-the-fly.
		 */
		this.oPosScaleTypeModel = oPosScaleTypeModel;
		// Registers for model notifications so the type list follows later model changes; update
		// ignores notifications from any other Observable.
		oPosScaleTypeModel.addObserver(this);

		/* Create controls.
		 */
		vboxMain = createMain();
		hboxButton = createButton();
		// The parent panel's top-level ancestor must be a JFrame, otherwise this cast throws
		// ClassCastException; the frame becomes the dialog's owner.
		JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();

		/* Set up dialog.
		 */
		oDialog = new JDialog(fraParent, "Scale Sensing Configuration", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.getContentPane().setBackground(new Color(0x90, 0x90, 0x90));
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain, BorderLayout.CENTER);
		oDialog.add(hboxButton, BorderLayout.SOUTH);
		// The window's close control is ignored, so the dialog is hidden only through OK or
		// Cancel, and each of those sets retValue before hiding it.
		oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		oDialog.setResizable(false);
		// Packing happens while the type combo is still empty and the custom row is visible;
		// because the dialog is not resizable, its size stays fixed from this layout.
		oDialog.pack();
		// Fills the type combo from the model and selects its first entry, which fires
		// actionPerformed and sets the visibility of the custom row.
		update(oPosScaleTypeModel, null);
		// Overwrites the spinner values used at construction with the reset defaults, e.g. the
		// state change limit goes from 4999 to 5.
		reset();
	}

	/** Show the dialog centered on the parent window.
	 */
	public void showDialog () {
		// Clears any answer from an earlier showing, so getUserOption cannot report a stale OK or
		// Cancel.
		retValue = UNDECIDED_OPTION;
		oDialog.setLocationRelativeTo((JFrame)oParent.getTopLevelAncestor());
		// For a modal dialog this call blocks until OK or Cancel hides the dialog; for a modeless
		// one it returns at once, and getUserOption still reports UNDECIDED.
		oDialog.setVisible(true);
	}


	/**
	 * Creates every input control, stores it in its field for the getters and setters, and lays
	 * the controls out in three titled GridBag sections stacked in one column. Each row gets its
	 * own gridy from a running counter. Returns the outer panel, which the constructor places in
	 * the dialog centre.
	 */
	private JPanel createMain () {

		/* Create controls.
		 */
		btnEnable = new JCheckBox("Enable");
		// These check boxes report to itemStateChanged, which keeps fEnable, fCustomSTX and
		// fCustomImpliedDecimal in step with them.
		btnEnable.addItemListener(this);
		btnEnable.setOpaque(false);

		JLabel lblType = new JLabel("Scale Indicator Type");
		cbxType = new JComboBox();
		// Every selection change in the type list, including those made by setTypeList and
		// setType, runs actionPerformed.
		cbxType.addActionListener(this);

		JLabel lblCustom = new JLabel("Custom Settings");

		btnCustomSTX = new JCheckBox("STX");
		btnCustomSTX.addItemListener(this);
		btnCustomSTX.setOpaque(false);

		// The spinner models bound the offset to 0..128 and the length to 1..128 in steps of 1;
		// reset later sets them to 0 and 6.
		spiCustomOffset = new JSpinner(new SpinnerNumberModel(0, 0, 128, 1));
		spiCustomLength = new JSpinner(new SpinnerNumberModel(1, 1, 128, 1));

		btnCustomImpliedDecimal = new JCheckBox("Implied Decimal");
		btnCustomImpliedDecimal.addItemListener(this);
		btnCustomImpliedDecimal.setOpaque(false);

		// Precision is bounded to 0..4 with a starting value of 2, the same value reset writes.
		spiCustomPrecision = new JSpinner(new SpinnerNumberModel(2, 0, 4, 1));

		// A fixed list of three units; getCustomUnit returns "LB" when nothing is selected and
		// setCustomUnit selects only exact matches.
		cbxCustomUnit = new JComboBox();
		cbxCustomUnit.addItem("LB");
		cbxCustomUnit.addItem("KG");
		cbxCustomUnit.addItem("TN");

		/* Packing.
		 */
		hboxCustom = new JPanel();
		hboxCustom.setOpaque(false);
		hboxCustom.setLayout(new BoxLayout(hboxCustom, BoxLayout.LINE_AXIS));
		hboxCustom.add(btnCustomSTX);
		hboxCustom.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxCustom.add(spiCustomOffset);
		JLabel lblOffset = new JLabel("Offset");
		lblOffset.setOpaque(false);
		hboxCustom.add(lblOffset);
		hboxCustom.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxCustom.add(spiCustomLength);
		JLabel lblLength = new JLabel("Length");
		lblLength.setOpaque(false);
		hboxCustom.add(lblLength);
		hboxCustom.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxCustom.add(btnCustomImpliedDecimal);
		hboxCustom.add(Box.createRigidArea(new Dimension(5, 0)));
		JLabel lblPrecision = new JLabel("Precision");
		lblPrecision.setOpaque(false);
		hboxCustom.add(spiCustomPrecision);
		hboxCustom.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxCustom.add(lblPrecision);
		hboxCustom.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxCustom.add(cbxCustomUnit);
		JLabel lblUnit = new JLabel("Unit");
		lblUnit.setOpaque(false);
		hboxCustom.add(lblUnit);

		/* Network address of the scale.
		 */
		JLabel lblAddress = new JLabel("Scale Network Address");
		entIP = new DTextField(15, 15);
		entPort = new DTextField(5, 5);

		JPanel hboxAddress = new JPanel();
		hboxAddress.setOpaque(false);
		hboxAddress.setLayout(new BoxLayout(hboxAddress, BoxLayout.LINE_AXIS));
		hboxAddress.add(entIP);
		hboxAddress.add(Box.createRigidArea(new Dimension(5, 0)));
		JLabel lblColon = new JLabel(":");
		lblColon.setOpaque(false);
		hboxAddress.add(lblColon);
		hboxAddress.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxAddress.add(entPort);

		/* State change limit
		 */
		JLabel lblStateChangeLimit = new JLabel("State Change Limit (Consequtive reads for rising/falling/holding)");
		lblStateChangeLimit.setToolTipText("<html>This is the number of consequtive reads in the same direction before we change<br/>our scale weight direction (rising/falling/holding).  This can be used to<br/>workaround <i>bouncy</i> scales.  You can increase this number if you are getting<br/>false TruckEntering/Leaving events as trucks are pulling on/off the scale.</html>");
		// The value 4999 is only a construction-time value; reset replaces it with 5. The model
		// allows 1..10000.
		spiStateChangeLimit = new JSpinner(new SpinnerNumberModel(4999, 1, 10000, 1));
		JPanel hboxStateChangeLimit = new JPanel();
		hboxStateChangeLimit.setLayout(new BoxLayout(hboxStateChangeLimit, BoxLayout.LINE_AXIS));
		hboxStateChangeLimit.add(spiStateChangeLimit);
		hboxStateChangeLimit.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxStateChangeLimit.add(new JLabel("seconds"));
		hboxStateChangeLimit.setOpaque(false);

		/* Sensitivity.
		 */
		JLabel lblSensitivity = new JLabel("Scale Sensitivity (Bounce threshold)");
		lblSensitivity.setToolTipText("<html>Minimum weight change needed to flip from state from rising to falling.<br/>This prevents small changes where the weight is increasing,<br/>but we are overall still rising.<br/>1000, 1100, 1200, 1150, 1250</html>");
		// Sensitivity is bounded to 1..10000; reset sets 4999.
		spiSensitivity = new JSpinner(new SpinnerNumberModel(4999, 1, 10000, 1));
		JPanel hboxSensitivity = new JPanel();
		hboxSensitivity.setLayout(new BoxLayout(hboxSensitivity, BoxLayout.LINE_AXIS));
		hboxSensitivity.add(spiSensitivity);
		hboxSensitivity.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxSensitivity.add(new JLabel("pounds"));
		hboxSensitivity.setOpaque(false);

		/* Truck entering minimum.
		 */
		JLabel lblTruckEnterMinWeight = new JLabel("Truck Enter Minimum Weight");
		lblTruckEnterMinWeight.setToolTipText("<html>We need to have this much weight and be rising before we fire TruckEntering event</html>");
		// The minimum of 0 lets this threshold be zero, which is also its reset value; steps are
		// 100.
		spiTruckEnterMinWeight = new JSpinner(new SpinnerNumberModel(0, 0, 100000, 100));
		JPanel hboxTruckEnterMinWeight = new JPanel();
		hboxTruckEnterMinWeight.setLayout(new BoxLayout(hboxTruckEnterMinWeight, BoxLayout.LINE_AXIS));
		hboxTruckEnterMinWeight.add(spiTruckEnterMinWeight);
		hboxTruckEnterMinWeight.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxTruckEnterMinWeight.add(new JLabel("pounds"));
		hboxTruckEnterMinWeight.setOpaque(false);

		/* Truck leaving max weight
		 */
		JLabel lblTruckLeavingMaxWeight = new JLabel("Truck Leaving Max Weight Threshold (0 is disabled)");
		lblTruckLeavingMaxWeight.setToolTipText("<html>If this is non-zero, we require the weight to be below this threshold and falling<br/>before we fire the TruckLeaving event.</html>");
		// Zero is allowed here because the label defines 0 as disabled; reset uses 0.
		spiTruckLeavingMaxWeight = new JSpinner(new SpinnerNumberModel(0, 0, 100000, 100));
		JPanel hboxTruckLeavingMaxWeight = new JPanel();
		hboxTruckLeavingMaxWeight.setLayout(new BoxLayout(hboxTruckLeavingMaxWeight, BoxLayout.LINE_AXIS));
		hboxTruckLeavingMaxWeight.add(spiTruckLeavingMaxWeight);
		hboxTruckLeavingMaxWeight.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxTruckLeavingMaxWeight.add(new JLabel("pounds"));
		hboxTruckLeavingMaxWeight.setOpaque(false);

		/* Weight decrease limit.
		 */
		JLabel lblWeightDecreaseLimit = new JLabel("Weight Decrease Limit (not used if Max Weight Threshold is not 0)");
		lblWeightDecreaseLimit.setToolTipText("<html>If <i>Truck Leaving Max Weight</i> is zero, then we will use this setting.<br/>This is the amount of weight that needs to drop off the scale<br/>before we fire our TruckLeaving event.</html>");
		// Unlike the two truck thresholds, this limit cannot go below 1; reset sets 2000.
		spiWeightDecreaseLimit = new JSpinner(new SpinnerNumberModel(1000, 1, 100000, 100));
		JPanel hboxWeightDecreaseLimit = new JPanel();
		hboxWeightDecreaseLimit.setLayout(new BoxLayout(hboxWeightDecreaseLimit, BoxLayout.LINE_AXIS));
		hboxWeightDecreaseLimit.add(spiWeightDecreaseLimit);
		hboxWeightDecreaseLimit.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxWeightDecreaseLimit.add(new JLabel("pounds"));
		hboxWeightDecreaseLimit.setOpaque(false);

		/* Minimum tare that we care about contamination on.
		 */
		JLabel lblTareMinimum = new JLabel("Tare Minimum");
		lblTareMinimum.setToolTipText("<html>Minimum weight we will consider as a Tare Weight.<br/>This is used to ignore reporting on small passenger trucks driving over the scale.</html>");
		spiTareMinimum = new JSpinner(new SpinnerNumberModel(1000, 1, 100000, 100));
		JPanel hboxTareMinimum = new JPanel();
		hboxTareMinimum.setLayout(new BoxLayout(hboxTareMinimum, BoxLayout.LINE_AXIS));
		hboxTareMinimum.add(spiTareMinimum);
		hboxTareMinimum.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxTareMinimum.add(new JLabel("pounds"));
		hboxTareMinimum.setOpaque(false);

		/* Tare weight limit for contamination.
		 */
		JLabel lblTareLimit = new JLabel("Tare Maximum (Contamination)");
		lblTareLimit.setToolTipText("<html>When the truck pulls on the scale and stops, we fire the TruckOn event<br/>and record this stable weight as our Tare Weight.<br/>If that weight is above this threshold, we will generate a Tare Contamination Report if configured under Setup->Reports.</html>");
		spiTareLimit = new JSpinner(new SpinnerNumberModel(1000, 1, 100000, 100));
		JPanel hboxTareLimit = new JPanel();
		hboxTareLimit.setLayout(new BoxLayout(hboxTareLimit, BoxLayout.LINE_AXIS));
		hboxTareLimit.add(spiTareLimit);
		hboxTareLimit.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxTareLimit.add(new JLabel("pounds"));
		hboxTareLimit.setOpaque(false);

		/* Gross Weight mismatch limit.
		 */
		JLabel lblWeightDiffLimit = new JLabel("Ticket Weight Difference Limit (Ignore smaller than this)");
		lblWeightDiffLimit.setToolTipText("<html>If the max weight we read on the scale differs from the Ticketed weight by more than this amount,<br/>we will generate a Gross Weight Mismatch report if it is configured under Setup->Reports.</html>");
		spiWeightDiffLimit = new JSpinner(new SpinnerNumberModel(500, 1, 100000, 100));
		JPanel hboxWeightDiffLimit = new JPanel();
		hboxWeightDiffLimit.setLayout(new BoxLayout(hboxWeightDiffLimit, BoxLayout.LINE_AXIS));
		hboxWeightDiffLimit.add(spiWeightDiffLimit);
		hboxWeightDiffLimit.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxWeightDiffLimit.add(new JLabel("pounds"));
		hboxWeightDiffLimit.setOpaque(false);

		/* Overweight limit alert.
		 */
		JLabel lblOverweightLimit = new JLabel("Maximum Weight Limit (Overweight)");
		lblOverweightLimit.setToolTipText("<html>If the max weight we read on the scale is above this threshold,<br/>we will generate our Overweight alert.</html>");
		// The overweight limit has a wider upper bound (500000) than the other weight spinners
		// (100000); reset sets 82000.
		spiOverweightLimit = new JSpinner(new SpinnerNumberModel(1000, 1, 500000, 100));
		JPanel hboxOverweightLimit = new JPanel();
		hboxOverweightLimit.setLayout(new BoxLayout(hboxOverweightLimit, BoxLayout.LINE_AXIS));
		hboxOverweightLimit.add(spiOverweightLimit);
		hboxOverweightLimit.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxOverweightLimit.add(new JLabel("pounds"));
		hboxOverweightLimit.setOpaque(false);

		/* Ticket weight field
		 */
		JLabel lblWeightField = new JLabel("Ticket Weight Field");
		lblWeightField.setToolTipText("<html>The XML field on the ticket overlay that contains the gross weight we should use<br/>when comparing our max weight for our Gross Weight Mismatch report.</html>");
		entWeightField = new DTextField(10, 32);

		JLabel lblReportFormat = new JLabel("Enter a format to save files in (ex. Scale.Alert.%u.%02i).");
		entReportFormat = new DTextField(10, 32);

		// Row counters for the GridBag sections; each is post-incremented so consecutive
		// components land on consecutive rows.
		int ixMain = 0;
		int ixSub = 0;

		/* Top level panel.
		 */
		JPanel vbox = new JPanel();
		vbox.setOpaque(false);
		vbox.setLayout(new GridBagLayout());

		/* Indicator frame.
		 */
		JPanel vboxIndicator = new JPanel();
		vboxIndicator.setOpaque(false);
		vboxIndicator.setLayout(new GridBagLayout());
		vboxIndicator.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Scale Indicator"));

		/* Tuning Frame
		 */
		JPanel vboxTuning = new JPanel();
		vboxTuning.setOpaque(false);
		vboxTuning.setLayout(new GridBagLayout());
		vboxTuning.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Tuning Parameters"));

		/* Report frame.
		 */
		JPanel vboxReport = new JPanel();
		vboxReport.setOpaque(false);
		vboxReport.setLayout(new GridBagLayout());
		vboxReport.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "AntiTheft Report Settings"));

		/* Main frame.
		 */
		ixMain = 0;
		// One constraints object is reused and only gridy is advanced; this works because
		// GridBagLayout stores its own copy of the constraints on each add. gridx 0 keeps a single
		// column, and WEST anchoring left-aligns the rows.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = ixMain++;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vbox.add(vboxIndicator, c);
		c.gridy = ixMain++;
		vbox.add(vboxTuning, c);
		c.gridy = ixMain++;
		vbox.add(vboxReport, c);

		/* Indicator frame
		 */
		ixSub = 0;
		// A fresh constraints object and ixSub reset to 0 start row numbering over for each
		// section's own grid.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = ixSub++;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vboxIndicator.add(btnEnable, c);
		c.gridy = ixSub++;
		vboxIndicator.add(lblType, c);
		c.gridy = ixSub++;
		vboxIndicator.add(cbxType, c);
		c.gridy = ixSub++;
		vboxIndicator.add(hboxCustom, c);
		c.gridy = ixSub++;
		vboxIndicator.add(lblAddress, c);
		c.gridy = ixSub++;
		vboxIndicator.add(hboxAddress, c);

		/* Tuning frame
		 */
		ixSub = 0;
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = ixSub++;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vboxTuning.add(lblStateChangeLimit, c);
		c.gridy = ixSub++;
		vboxTuning.add(hboxStateChangeLimit, c);
		c.gridy = ixSub++;
		vboxTuning.add(lblSensitivity, c);
		c.gridy = ixSub++;
		vboxTuning.add(hboxSensitivity, c);
		c.gridy = ixSub++;
		vboxTuning.add(lblTruckEnterMinWeight, c);
		c.gridy = ixSub++;
		vboxTuning.add(hboxTruckEnterMinWeight, c);
		c.gridy = ixSub++;
		vboxTuning.add(lblTruckLeavingMaxWeight, c);
		c.gridy = ixSub++;
		vboxTuning.add(hboxTruckLeavingMaxWeight, c);
		c.gridy = ixSub++;
		vboxTuning.add(lblWeightDecreaseLimit, c);
		c.gridy = ixSub++;
		vboxTuning.add(hboxWeightDecreaseLimit, c);

		/* Report frame
		 */
		ixSub = 0;
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = ixSub++;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vboxReport.add(lblTareMinimum, c);
		c.gridy = ixSub++;
		vboxReport.add(hboxTareMinimum, c);
		c.gridy = ixSub++;
		vboxReport.add(lblTareLimit, c);
		c.gridy = ixSub++;
		vboxReport.add(hboxTareLimit, c);
		c.gridy = ixSub++;
		vboxReport.add(lblWeightDiffLimit, c);
		c.gridy = ixSub++;
		vboxReport.add(hboxWeightDiffLimit, c);
		c.gridy = ixSub++;
		vboxReport.add(lblOverweightLimit, c);
		c.gridy = ixSub++;
		vboxReport.add(hboxOverweightLimit, c);
		c.gridy = ixSub++;
		vboxReport.add(lblWeightField, c);
		c.gridy = ixSub++;
		vboxReport.add(entWeightField, c);
		c.gridy = ixSub++;
		vboxReport.add(lblReportFormat, c);
		c.gridy = ixSub++;
		vboxReport.add(entReportFormat, c);

		return vbox;
	}

	/**
	 * Builds the OK/Cancel row. Each button records its choice in retValue and then hides the
	 * dialog, which ends the modal wait in showDialog.
	 */
	private JPanel createButton () {
		// Both buttons get the same preferred size of 75 by 23 pixels so they match in width.
		Dimension szButton = new Dimension(75, 23);

		DButton btnCancel = new DButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent evt) {
				retValue = CANCEL_OPTION;
				oDialog.setVisible(false);
			}
		});

		DButton btnOk = new DButton("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent evt) {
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
	 * Reacts only to the model given to the constructor. Refilling selects the first type, so a
	 * selection made earlier is lost; a caller that needs it back must call setType again.
	 */
	public void update (Observable oObj, Object oArg) {
		if (oObj == oPosScaleTypeModel) setTypeList(oPosScaleTypeModel.getListName());
	}

	public int getUserOption () {
		return retValue;
	}

	/**
	 * Reports the mirrored fEnable flag, which follows the Enable check box through
	 * itemStateChanged rather than reading the box itself.
	 */
	public boolean checkIsEnabled () {
		return fEnable;
	}

	/**
	 * Ticks or clears the Enable box and enables or disables every other input to match; the
	 * Enable box itself stays usable. If setSelected changes the box's state, it fires
	 * itemStateChanged, which updates fEnable and calls this method again with the same value.
	 * That nested call changes no state, so the recursion stops there.
	 */
	public void setEnabled (boolean fEnable) {
		btnEnable.setSelected(fEnable);
		cbxType.setEnabled(fEnable);
		entIP.setEnabled(fEnable);
		entPort.setEnabled(fEnable);
		spiTareMinimum.setEnabled(fEnable);
		spiTareLimit.setEnabled(fEnable);
		spiTruckEnterMinWeight.setEnabled(fEnable);
		spiTruckLeavingMaxWeight.setEnabled(fEnable);
		spiWeightDecreaseLimit.setEnabled(fEnable);
		spiWeightDiffLimit.setEnabled(fEnable);
		spiOverweightLimit.setEnabled(fEnable);
		entWeightField.setEnabled(fEnable);
		entReportFormat.setEnabled(fEnable);
		btnCustomSTX.setEnabled(fEnable);
		spiCustomOffset.setEnabled(fEnable);
		spiCustomLength.setEnabled(fEnable);
		cbxCustomUnit.setEnabled(fEnable);
		btnCustomImpliedDecimal.setEnabled(fEnable);
		spiCustomPrecision.setEnabled(fEnable);
		spiSensitivity.setEnabled(fEnable);
		spiStateChangeLimit.setEnabled(fEnable);
	}

	/**
	 * Replaces the combo contents with the given names in order and selects the first one; an
	 * empty array leaves the combo empty, and getType then returns 0.
	 */
	private void setTypeList (String[] rgs) {
		cbxType.removeAllItems();
		for (int ix = 0; ix < rgs.length; ++ix) cbxType.addItem(rgs[ix]);
		if (cbxType.getItemCount() > 0) cbxType.setSelectedIndex(0);
	}

	/**
	 * Maps the selected name back to its model ID by the first entry with an equal name. It
	 * returns 0 both when nothing is selected and when no model entry matches, so 0 cannot be told
	 * apart from a real ID of 0.
	 */
	public int getType () {
		int ix = cbxType.getSelectedIndex();
		if (ix == -1) return 0;
		String sItem = (String)cbxType.getItemAt(ix);
		PosScaleType[] rgoType = oPosScaleTypeModel.getList();
		for (ix = 0; ix < rgoType.length; ++ix) {
			if (rgoType[ix].getName().equals(sItem)) return rgoType[ix].getID();
		}
		return 0;
	}

	/**
	 * Looks up the name for the given ID and falls back to the name "UMC 2000" when no model entry
	 * has that ID. It then selects the first combo item with that name; if no item matches, the
	 * current selection stays as it is. For example, reset calls setType(0), which selects "UMC
	 * 2000" when no type has ID 0 and that name is listed.
	 */
	public void setType (int bType) {
		String sType = "UMC 2000";
		PosScaleType[] rgoType = oPosScaleTypeModel.getList();
		for (int ix = 0; ix < rgoType.length; ++ix) {
			if (rgoType[ix].getID() == bType) {
				sType = rgoType[ix].getName();
				break;
			}
		}
		for (int ix = 0; ix < cbxType.getItemCount(); ++ix) {
			String sItem = (String)cbxType.getItemAt(ix);
			if (sItem.equals(sType)) {
				cbxType.setSelectedIndex(ix);
				break;
			}
		}
	}

	/**
	 * Returns the typed text only when InternetAddress.isValid accepts it; otherwise it returns
	 * null, which callers must handle.
	 */
	public String getIP () {
		String sIP = entIP.getText();
		if (InternetAddress.isValid(sIP)) return sIP;
		return null;
	}

	public void setIP (String sIP) {
		entIP.setText(sIP);
	}

	/**
	 * Parses the port text and accepts 0..0xffff (0..65535). Any failure falls back to 80: for
	 * example "70000" is out of range and "" or "abc" throw NumberFormatException, so each returns
	 * 80, while reset itself writes 2101.
	 */
	public int getPort () {
		try {
			int bPort = Integer.parseInt(entPort.getText());
			if ((bPort < 0) || (bPort > 0xffff)) throw new Exception("port out of range");
			return bPort;
		}
		catch (Exception e) {
			return 80;
		}
	}

	public void setPort (int bPort) {
		entPort.setText(String.valueOf(bPort));
	}

	public int getTareMinimum () {
		// The cast is valid because the spinner model was built from int arguments and holds
		// Integer values; every setter also stores an Integer, boxed explicitly or by autoboxing.
		return (Integer)spiTareMinimum.getValue();
	}

	public void setTareMinimum (int bTareMinimum) {
		spiTareMinimum.setValue(Integer.valueOf(bTareMinimum));
	}

	public int getTareLimit () {
		return (Integer)spiTareLimit.getValue();
	}

	public void setTareLimit (int bTareLimit) {
		spiTareLimit.setValue(bTareLimit);
	}

	public int getWeightDecreaseLimit () {
		return (Integer)spiWeightDecreaseLimit.getValue();
	}

	public void setWeightDecreaseLimit (int bWeightDecreaseLimit) {
		spiWeightDecreaseLimit.setValue(bWeightDecreaseLimit);
	}

	public int getWeightDiffLimit () {
		return (Integer)spiWeightDiffLimit.getValue();
	}

	public void setWeightDiffLimit (int bWeightDiffLimit) {
		spiWeightDiffLimit.setValue(bWeightDiffLimit);
	}

	public int getOverweightLimit () {
		return (Integer)spiOverweightLimit.getValue();
	}

	public void setOverweightLimit (int bOverweightLimit) {
		spiOverweightLimit.setValue(bOverweightLimit);
	}

	public String getWeightField () {
		return entWeightField.getText();
	}

	public void setWeightField (String sWeightField) {
		entWeightField.setText(sWeightField);
	}

	public String getReportFormat () {
		return entReportFormat.getText();
	}

	public void setReportFormat (String sReportFormat) {
		entReportFormat.setText(sReportFormat);
	}

	/**
	 * Returns the mirrored flag, not the check box state; setCustomSTX updates it indirectly
	 * through the item event that setSelected fires.
	 */
	public boolean getCustomSTX () {
		return fCustomSTX;
	}

	public void setCustomSTX (boolean fCustomSTX) {
		btnCustomSTX.setSelected(fCustomSTX);
	}

	public int getCustomOffset () {
		return (Integer)spiCustomOffset.getValue();
	}

	public void setCustomOffset (int bCustomOffset) {
		spiCustomOffset.setValue(Integer.valueOf(bCustomOffset));
	}

	public int getCustomLength () {
		return (Integer)spiCustomLength.getValue();
	}

	public void setCustomLength (int bCustomLength) {
		spiCustomLength.setValue(Integer.valueOf(bCustomLength));
	}

	/**
	 * Falls back to "LB" only when no unit is selected; otherwise it returns the selected item
	 * text.
	 */
	public String getCustomUnit () {
		int ix = cbxCustomUnit.getSelectedIndex();
		if (ix == -1) return "LB";
		return (String)cbxCustomUnit.getItemAt(ix);
	}

	/**
	 * Case-sensitive exact match against the three units; an unknown value or null leaves the
	 * current selection unchanged.
	 */
	public void setCustomUnit (String sCustomUnit) {
		for (int ix = 0; ix < cbxCustomUnit.getItemCount(); ++ix) {
			String sUnit = (String)cbxCustomUnit.getItemAt(ix);
			if (sUnit.equals(sCustomUnit)) {
				cbxCustomUnit.setSelectedIndex(ix);
				break;
			}
		}
	}

	public boolean getCustomImpliedDecimal () {
		return fCustomImpliedDecimal;
	}

	public void setCustomImpliedDecimal (boolean fCustomImpliedDecimal) {
		btnCustomImpliedDecimal.setSelected(fCustomImpliedDecimal);
	}

	public int getCustomPrecision () {
		return (Integer)spiCustomPrecision.getValue();
	}

	public void setCustomPrecision (int bCustomPrecision) {
		spiCustomPrecision.setValue(Integer.valueOf(bCustomPrecision));
	}

	public int getSensitivity () {
		return (Integer)spiSensitivity.getValue();
	}

	public void setSensitivity (int bSensitivity) {
		spiSensitivity.setValue(Integer.valueOf(bSensitivity));
	}

	public int getStateChangeLimit () {
		return (Integer)spiStateChangeLimit.getValue();
	}

	public void setStateChangeLimit (int bStateChangeLimit) {
		spiStateChangeLimit.setValue(Integer.valueOf(bStateChangeLimit));
	}

	public int getTruckEnterMinWeight () {
		return (Integer)spiTruckEnterMinWeight.getValue();
	}

	public void setTruckEnterMinWeight (int bTruckEnterMinWeight) {
		spiTruckEnterMinWeight.setValue(Integer.valueOf(bTruckEnterMinWeight));
	}

	public int getTruckLeavingMaxWeight () {
		return (Integer)spiTruckLeavingMaxWeight.getValue();
	}

	public void setTruckLeavingMaxWeight (int bTruckLeavingMaxWeight) {
		spiTruckLeavingMaxWeight.setValue(Integer.valueOf(bTruckLeavingMaxWeight));
	}

	/**
	 * Sends each event by source to the flag it mirrors; a change of the Enable box also enables
	 * or disables all other inputs through setEnabled.
	 */
	public void itemStateChanged (ItemEvent evt) {
		if (evt.getSource() == btnEnable) {
			fEnable = evt.getStateChange() == ItemEvent.SELECTED;
			setEnabled(fEnable);
		}
		else if (evt.getSource() == btnCustomSTX) {
			fCustomSTX = (evt.getStateChange() == ItemEvent.SELECTED);
		}
		else if (evt.getSource() == btnCustomImpliedDecimal) {
			fCustomImpliedDecimal = (evt.getStateChange() == ItemEvent.SELECTED);
		}
	}

	public void actionPerformed (ActionEvent evt) {
		// The custom row is shown only for type ID 12, as resolved by getType from the selected
		// name; any other ID, or 0 for no match, hides it.
		hboxCustom.setVisible(getType() == 12);
	}

	/**
	 * Restores the default for every setting; the constructor calls it last. It changes neither
	 * retValue nor the type model, and it disables the inputs before writing values into them.
	 */
	public void reset () {
		setEnabled(false);
		// Passing 0 makes setType fall back to the "UMC 2000" name unless some model type has ID
		// 0.
		setType(0);
		setIP("127.0.0.1");
		setPort(2101);
		setTareMinimum(10000);
		setTareLimit(35000);
		setWeightDecreaseLimit(2000);
		setWeightDiffLimit(500);
		setOverweightLimit(82000);
		setWeightField("weight");
		setReportFormat("Scale.Alert.%u.%02i");
		setCustomSTX(false);
		setCustomOffset(0);
		setCustomLength(6);
		setCustomUnit("LB");
		setCustomImpliedDecimal(false);
		setCustomPrecision(2);
		setSensitivity(4999);
		setTruckEnterMinWeight(0);
		setTruckLeavingMaxWeight(0);
		setStateChangeLimit(5);
	}
}
