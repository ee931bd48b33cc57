/*
 * Builds a Swing dialog for editing ticket retention, network-share, timing, file-naming and
 * RabbitMQ connection settings, and exposes each setting through a getter/setter pair that reads
 * or writes the matching widget. The constructor builds the form panel and the button row, wraps
 * them in a dialog owned by the parent's top-level frame, and then calls reset to load defaults.
 * Callers are expected to load values with the setters, call showDialog, then read getUserOption
 * and the getters. OK and Cancel only record the choice and hide the dialog, so edits remain in
 * the widgets either way. The share flag is tracked in a field that the item listener updates,
 * rather than read from the checkbox.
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DPasswordField;
import net.dalnono.dview.widgets.DTextField;

/**
 * Implements ItemListener so it can register itself on the share checkbox; its itemStateChanged is
 * the only code that writes fShare.
 */
public class PsclDialog implements ItemListener {
	/**
	 * Values returned by getUserOption; UNDECIDED_OPTION holds from each showDialog call until OK
	 * or Cancel is pressed.
	 */
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int UNDECIDED_OPTION = 2;

	/**
	 * Used both to find the owner frame at construction and to centre the dialog on each show; its
	 * top-level ancestor must be a JFrame or the casts throw ClassCastException.
	 */
	private JPanel oParent = null;
	private JDialog oDialog = null;

	private JPanel vboxMain = null;
	private JPanel hboxButton = null;

	private DTextField entKeep;
	private JCheckBox btnShare;
	private DPasswordField entSharePW;
	private DTextField entFileFormat;
	private JRadioButton btnTypePdf, btnTypeTiff;
	private JLabel lblTicketPrintDelay;
	private JSpinner spiTicketPrintDelay;
	private JLabel lblMinTransDuration;
	private JSpinner spiMinTransDuration;
	private JLabel lblHungTransTimeout;
	private JSpinner spiHungTransTimeout;

	private DTextField entRabbitHost;
	private DTextField entRabbitPort;
	private DTextField entRabbitUser;
	private DPasswordField entRabbitPass;
	private DTextField entRabbitVirtualHost;
	private DTextField entRabbitExchange;
	private DTextField entRabbitQueue;
	private DTextField entRabbitRoutingKey;
	
	/**
	 * Mirrors the share checkbox; setSelected fires an ItemEvent only when the state actually
	 * changes, so setShare(false) on a fresh unchecked box leaves this at its initial false.
	 */
	private boolean fShare = false;
	private int retValue = UNDECIDED_OPTION;
	/**
	 * Read by createMain to decide whether the network-share rows are laid out.
	 */
	private int bViewerType;

	public PsclDialog(JPanel oParent, boolean fModal, int bViewerType) {
		this.oParent = oParent;
		// Must be assigned before createMain runs, because the layout branches on this field.
		this.bViewerType = bViewerType;

		// createMain and createButton also create every editor field as a side effect, so they
		// must run before reset, which writes into those fields.
		vboxMain = createMain();
		hboxButton = createButton();

		JFrame fraParent = ((JFrame)oParent.getTopLevelAncestor());
		oDialog = new JDialog(fraParent, "PSCL Configuration", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.getContentPane().setBackground(new Color(0x909090));
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain, BorderLayout.CENTER);
		oDialog.add(hboxButton, BorderLayout.SOUTH);
		// The window's close button is ignored, so the dialog is only hidden through OK or Cancel,
		// and each of those sets retValue.
		oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		oDialog.setResizable(false);
		// Sizing uses the components' preferred sizes before any values are loaded; reset only
		// changes field contents afterwards.
		oDialog.pack();

		reset();
	}

	public void showDialog() {
		// Cleared on every show so that an answer from an earlier showing is not reported again.
		retValue = PsclDialog.UNDECIDED_OPTION;

		oDialog.setLocationRelativeTo((JFrame)oParent.getTopLevelAncestor());
		// With a modal dialog this call blocks until a button hides it; with a non-modal one it
		// returns at once, and getUserOption stays UNDECIDED_OPTION until a button is pressed.
		oDialog.setVisible(true);
	}

    /**
     * Lays out a two-column GridBagLayout with labels in column 0 anchored east and editors in
     * column 1 anchored west; ixRow is incremented after each pair, so rows stay contiguous
     * whether or not the share rows are included.
     */
    private JPanel createMain() {
    	JLabel lblKeep, lblShare, lblShareUser, lblShareUserName, lblSharePW, lblFileFormat, lblFileType;
    	JPanel hboxFileType;

    	int ixRow;
    	GridBagConstraints c;
    	JLabel lblRabbitHost, lblRabbitPort, lblRabbitUser, lblRabbitPass, lblRabbitVirtualHost, lblRabbitExchange, lblRabbitQueue, lblRabbitRoutingKey;

        lblKeep = new JLabel("Num Tickets to Keep");
        entKeep = new DTextField(10, 10);

        lblShare = new JLabel("Share on Network");
        btnShare = new JCheckBox("Enable");
        // Routes checkbox changes to itemStateChanged, which keeps fShare in step with the box.
        btnShare.addItemListener(PsclDialog.this);
        btnShare.setOpaque(false);

        lblShareUser = new JLabel("Share Username");
        // The share username is a fixed, read-only label; no getter or setter exists for it.
        lblShareUserName = new JLabel("samba");

        lblSharePW = new JLabel("Share Password");
        entSharePW = new DPasswordField(10, 32);

        lblFileFormat = new JLabel("File Format");
        entFileFormat = new DTextField(10, 32);

        lblFileType = new JLabel("Combined File Type");
        btnTypePdf = new JRadioButton("PDF");
        btnTypeTiff = new JRadioButton("TIFF");
        ButtonGroup grpCombinedFileType = new ButtonGroup();
        grpCombinedFileType.add(btnTypePdf);
        grpCombinedFileType.add(btnTypeTiff);
            
        hboxFileType = new JPanel();
        hboxFileType.setLayout(new BoxLayout(hboxFileType, BoxLayout.LINE_AXIS));
        hboxFileType.add(btnTypePdf);
        hboxFileType.add(Box.createRigidArea(new Dimension(5, 0)));
        hboxFileType.add(btnTypeTiff);

        hboxFileType.setOpaque(false);
        btnTypePdf.setOpaque(false);
        btnTypeTiff.setOpaque(false);

        lblTicketPrintDelay = new JLabel("Ticket Print Delay (seconds)");
        // Bounds 0 to 10 with step 1; the "00" editor pattern shows two digits, so 5 displays as
        // 05.
        spiTicketPrintDelay = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
        JSpinner.NumberEditor spiTicketPrintDelayEditor = new JSpinner.NumberEditor(spiTicketPrintDelay, "00");
        spiTicketPrintDelay.setEditor(spiTicketPrintDelayEditor);

        lblMinTransDuration = new JLabel("Minimum Transaction Duration (seconds or 0 to skip it)");
        // The model's initial 5 is replaced by 0 when the constructor calls reset.
        spiMinTransDuration = new JSpinner(new SpinnerNumberModel(5, 0, 20, 1));
        JSpinner.NumberEditor spiMinTransDurationEditor = new JSpinner.NumberEditor(spiMinTransDuration, "00");
        spiMinTransDuration.setEditor(spiMinTransDurationEditor);

        lblHungTransTimeout = new JLabel("Hung Transaction Timeout (minutes)");
        // Allowed range is 0 to 60 minutes, and the initial value sits at the maximum.
        spiHungTransTimeout = new JSpinner(new SpinnerNumberModel(60, 0, 60, 1));
        JSpinner.NumberEditor spiHungTransTimeoutEditor = new JSpinner.NumberEditor(spiHungTransTimeout, "00");
        spiHungTransTimeout.setEditor(spiHungTransTimeoutEditor);

        lblRabbitHost = new JLabel("RabbitMQ Host");
        entRabbitHost = new DTextField(10, 32);
        lblRabbitPort = new JLabel("RabbitMQ Port");
        entRabbitPort = new DTextField(10, 10);
        lblRabbitUser = new JLabel("RabbitMQ User");
        entRabbitUser = new DTextField(10, 32);
        lblRabbitPass = new JLabel("RabbitMQ Password");
        entRabbitPass = new DPasswordField(10, 32);
        lblRabbitVirtualHost = new JLabel("RabbitMQ Virtual Host");
        entRabbitVirtualHost = new DTextField(10, 32);
        lblRabbitExchange = new JLabel("RabbitMQ Exchange");
        entRabbitExchange = new DTextField(10, 32);
        lblRabbitQueue = new JLabel("RabbitMQ Queue");
        entRabbitQueue = new DTextField(10, 32);
        lblRabbitRoutingKey = new JLabel("RabbitMQ Routing Key");
        entRabbitRoutingKey = new DTextField(10, 32);

		// Despite its name this panel uses a grid layout and holds every label/editor row.
		JPanel hbox = new JPanel();
		hbox.setOpaque(false);

		hbox.setLayout(new GridBagLayout());
		
		ixRow = 0;
		
		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblKeep, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entKeep, c);

		ixRow++;

		// Network share settings are not shown for the SVIEW viewer type
		if (bViewerType != VIEWER_TYPE.SVIEW) {
			c = new GridBagConstraints();
			c.gridx = 0; c.gridy = ixRow;
			c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(2, 5, 2, 5);
			hbox.add(lblShare, c);
			
			c = new GridBagConstraints();
			c.gridx = 1; c.gridy = ixRow;
			c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(2, 5, 2, 5);
			hbox.add(btnShare, c);

			ixRow++;

			c = new GridBagConstraints();
			c.gridx = 0; c.gridy = ixRow;
			c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(2, 5, 2, 5);
			hbox.add(lblShareUser, c);
			
			c = new GridBagConstraints();
			c.gridx = 1; c.gridy = ixRow;
			c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(2, 5, 2, 5);
			hbox.add(lblShareUserName, c);

			ixRow++;

			c = new GridBagConstraints();
			c.gridx = 0; c.gridy = ixRow;
			c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(2, 5, 2, 5);
			hbox.add(lblSharePW, c);
			
			c = new GridBagConstraints();
			c.gridx = 1; c.gridy = ixRow;
			c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(2, 5, 2, 5);
			hbox.add(entSharePW, c);

			ixRow++;
		}

		// Without the share rows, this pair lands on row 1 (keep is row 0); with them it lands on
		// row 4, since the three share rows occupy rows 1 to 3.
		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblTicketPrintDelay, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(spiTicketPrintDelay, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblMinTransDuration, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(spiMinTransDuration, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblHungTransTimeout, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(spiHungTransTimeout, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblFileFormat, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entFileFormat, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblFileType, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(hboxFileType, c);

		ixRow++;

		// The RabbitMQ connection rows follow the file settings in the same two-column pattern.
		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblRabbitHost, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entRabbitHost, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblRabbitPort, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entRabbitPort, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblRabbitUser, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entRabbitUser, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblRabbitPass, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entRabbitPass, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblRabbitVirtualHost, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entRabbitVirtualHost, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblRabbitExchange, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entRabbitExchange, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblRabbitQueue, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entRabbitQueue, c);

		ixRow++;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblRabbitRoutingKey, c);
		
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entRabbitRoutingKey, c);

		ixRow++;

        return hbox;
    }

    /**
     * Builds the OK/Cancel row; each handler stores its option in retValue and then hides the
     * dialog, which returns control from a modal showDialog.
     */
    private JPanel createButton() {
        DButton btnCancel, btnOk;
        JPanel hbox;

        // Both buttons share one fixed preferred size of 75 by 23 pixels so they line up evenly.
        Dimension szButton = new Dimension(75, 23);

        btnCancel = new DButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setPreferredSize(szButton);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Only the choice is recorded; field contents edited before Cancel are not rolled
                // back.
                retValue = CANCEL_OPTION;
                oDialog.setVisible(false);
            }
        });

        btnOk = new DButton("OK");
        btnOk.setMnemonic('O');
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                retValue = OK_OPTION;
                oDialog.setVisible(false);
            }
        });
        
        hbox = new JPanel();
        hbox.setOpaque(false);
        hbox.add(btnOk);
        // Puts a 10-pixel gap between OK and Cancel.
        hbox.add(Box.createRigidArea(new Dimension(10, 10)));
        hbox.add(btnCancel);
        // Adds padding on the left, bottom and right, so the buttons do not touch the dialog
        // edges.
        hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        return hbox;
    }

	public int getUserOption() {
		return retValue;
	}

	public int getKeep() {
		// Falls back to 10000 when the text does not parse: "abc", an empty field, " 12" (parseInt
		// does not trim) or a value beyond int range all give 10000, while "-5" is returned as -5.
		int bKeep = 10000;
		
		try { bKeep = Integer.parseInt(entKeep.getText()); } catch (Exception e) {  }
		
		return bKeep;
	}

	public void setKeep(int bKeep) {
		entKeep.setText(String.valueOf(bKeep));
	}

	/**
	 * Returns the tracked field rather than querying the checkbox; the two agree because
	 * itemStateChanged updates the field on every state change.
	 */
	public boolean checkHasShare() {
		return fShare;
	}

	public void setShare(boolean fShare) {
		// A change in selection fires itemStateChanged, which is how fShare follows this call.
		btnShare.setSelected(fShare);
	}

	public String getSharePW() {
		return entSharePW.getText();
	}

	public void setSharePW(String sPassword) {
		entSharePW.setText(sPassword);
	}
	
	public String getFileFormat() {
		return entFileFormat.getText();
	}
	
	public void setFileFormat(String sFileFormat) {
		entFileFormat.setText(sFileFormat);
	}

	/**
	 * Any state other than TIFF selected yields "pdf", including neither button being selected,
	 * which is the case after construction because reset does not touch these buttons.
	 */
	public String getCombineFileType() {
		if (btnTypeTiff.isSelected()) {
			return "tif";
		}
		else {
			return "pdf";
		}
	}

	public void setCombineFileType(String sCombineFileType) {
		// The match is exact and case-sensitive, so "TIF" or "tiff" selects PDF; a null argument
		// throws NullPointerException.
		if (sCombineFileType.equals("tif")) {
			btnTypeTiff.setSelected(true);
		}
		else {
			btnTypePdf.setSelected(true);
		}
	}

	/**
	 * Values outside 0 to 10 are replaced by 0, not clamped to the nearest bound, so 15 is stored
	 * as 0.
	 */
	public void setTicketPrintDelay(int bTicketPrintDelay) {
		if (bTicketPrintDelay >= 0 && bTicketPrintDelay <= 10) {
			spiTicketPrintDelay.setValue(bTicketPrintDelay);
		}
		else {
			spiTicketPrintDelay.setValue(0);
		}
	}

	public int getTicketPrintDelay() {
		// The cast holds because the model is built from int values and the setter passes
		// autoboxed ints.
		return (Integer)spiTicketPrintDelay.getValue();
	}

	/**
	 * Values outside 0 to 20 become 0; for example 25 is stored as 0, which the label treats as
	 * skipping the check.
	 */
	public void setMinTransDuration(int bMinTransDuration) {
		if (bMinTransDuration >= 0 && bMinTransDuration <= 20) {
			spiMinTransDuration.setValue(bMinTransDuration);
		}
		else {
			spiMinTransDuration.setValue(0);
		}
	}

	public int getMinTransDuration() {
		return (Integer)spiMinTransDuration.getValue();
	}

	/**
	 * Values outside 0 to 60 become 0 rather than 60, so 90 is stored as 0, unlike the default of
	 * 60 that reset applies.
	 */
	public void setHungTransTimeout(int bHungTransTimeout) {
		if (bHungTransTimeout >= 0 && bHungTransTimeout <= 60) {
			spiHungTransTimeout.setValue(bHungTransTimeout);
		}
		else {
			spiHungTransTimeout.setValue(0);
		}
	}

	public int getHungTransTimeout() {
		return (Integer)spiHungTransTimeout.getValue();
	}
	
	public String getRabbitHost() {
		return entRabbitHost.getText();
	}

	public void setRabbitHost(String sRabbitHost) {
		entRabbitHost.setText(sRabbitHost);
	}

	public int getRabbitPort() {
		// Falls back to 5672 when the text does not parse; any parsable int is returned unchanged,
		// so "70000" or "-1" comes back as typed.
		int bRabbitPort = 5672;
		
		try { bRabbitPort = Integer.parseInt(entRabbitPort.getText()); } catch (Exception e) {  }
		
		return bRabbitPort;
	}

	public void setRabbitPort(int bRabbitPort) {
		entRabbitPort.setText(String.valueOf(bRabbitPort));
	}

	public String getRabbitUser() {
		return entRabbitUser.getText();
	}

	public void setRabbitUser(String sRabbitUser) {
		entRabbitUser.setText(sRabbitUser);
	}

	public String getRabbitPass() {
		return entRabbitPass.getText();
	}

	public void setRabbitPass(String sRabbitPass) {
		entRabbitPass.setText(sRabbitPass);
	}

	public String getRabbitVirtualHost() {
		return entRabbitVirtualHost.getText();
	}

	public void setRabbitVirtualHost(String sRabbitVirtualHost) {
		entRabbitVirtualHost.setText(sRabbitVirtualHost);
	}

	public String getRabbitExchange() {
		return entRabbitExchange.getText();
	}

	public void setRabbitExchange(String sRabbitExchange) {
		entRabbitExchange.setText(sRabbitExchange);
	}

	public String getRabbitQueue() {
		return entRabbitQueue.getText();
	}

	public void setRabbitQueue(String sRabbitQueue) {
		entRabbitQueue.setText(sRabbitQueue);
	}

	public String getRabbitRoutingKey() {
		return entRabbitRoutingKey.getText();
	}

	public void setRabbitRoutingKey(String sRabbitRoutingKey) {
		entRabbitRoutingKey.setText(sRabbitRoutingKey);
	}

	public void itemStateChanged(ItemEvent evt) {
		// The cast assumes the event comes from a JCheckBox; btnShare is the only component this
		// listener is registered on.
		JCheckBox btn = (JCheckBox)evt.getSource();

		if (btn == btnShare) {
			// SELECTED sets the flag and DESELECTED clears it, so the field follows the box both
			// ways.
			fShare = (evt.getStateChange() == ItemEvent.SELECTED);
		}
	}

	/**
	 * Restores every field's default through the public setters and is called by the constructor;
	 * the combined file type radio buttons are left as they are, so getCombineFileType reports
	 * "pdf" until setCombineFileType is called.
	 */
	public void reset() {
		setKeep(10000);
		setShare(false);
		setSharePW("");
		setFileFormat("Tk.%k.%u.D%02r");
		setTicketPrintDelay(0);
		setMinTransDuration(0);
		setHungTransTimeout(60);
		setRabbitHost("");
		setRabbitPort(5672);
		setRabbitUser("external");
		setRabbitPass("CHANGE_ME");
		setRabbitVirtualHost("/");
		setRabbitExchange("");
		setRabbitQueue("dalnono-shipment");
		setRabbitRoutingKey("dalnono-shipment");
	}
}
