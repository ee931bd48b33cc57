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
 * Modal or modeless Swing dialog for Apex settings: the constructor builds the form and calls
 * reset(), callers push values in with the setters, call showDialog(), then read getUserOption()
 * and the getters once the dialog is hidden.
 */
public class ApexDialog implements ItemListener {

	/**
	 * Result codes kept in retValue; UNDECIDED_OPTION means neither OK nor Cancel has been pressed
	 * since the last showDialog().
	 */
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int UNDECIDED_OPTION = 2;

	private JPanel oParent = null;
	private JDialog oDialog = null;
	private JPanel vboxMain = null;
	private JPanel hboxButton = null;

	private DTextField entKeep;
	private DTextField entTicketThreshold;
	private JCheckBox btnShare;
	private DPasswordField entSharePW;
	private JLabel lblFormat;
	private JCheckBox btnFormat;
	private DTextField entFileFormat;
	private JLabel lblUseCache;
	private JCheckBox btnUseCache;
	private JLabel lblPort;
	private JSpinner spiPort;
	private JRadioButton btnTypePdf;
	private JRadioButton btnTypeTiff;
	private JLabel lblTicketPrintDelay;
	private JSpinner spiTicketPrintDelay;
	private JLabel lblMinTransDuration;
	private JSpinner spiMinTransDuration;
	private JLabel lblHungTransTimeout;
	private JSpinner spiHungTransTimeout;
	
	
	/**
	 * These flags mirror the three checkboxes and change only inside itemStateChanged, so they
	 * follow the boxes only through selection events, never by being assigned directly.
	 */
	private boolean fShare = false;
	private boolean fUseCache = false;
	private boolean fFormat = false;
	/**
	 * Written by the OK and Cancel handlers before they hide the dialog, so a caller blocked in a
	 * modal showDialog() sees the final choice.
	 */
	private int retValue = UNDECIDED_OPTION;
	
	/**
	 * Compared against VIEWER_TYPE.SVIEW in createMain to decide whether the network share rows
	 * are laid out.
	 */
	private int bViewerType;

	/**
	 * oParent must already sit inside a JFrame, because its top-level ancestor is cast to JFrame
	 * here and again in showDialog(); any other ancestor makes the cast throw ClassCastException.
	 */
	public ApexDialog(JPanel oParent, boolean fModal, int bViewerType, boolean fHasAntiTheft) {
		this.oParent = oParent;
		this.bViewerType = bViewerType;	
		
		// Both panels are built before the JDialog exists, so all widget fields are set before
		// reset() calls the setters on them.
		vboxMain = createMain(fHasAntiTheft);
		hboxButton = createButton();
		
		JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();
		oDialog = new JDialog (fraParent, "Apex Configuration", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.getContentPane().setBackground(new Color(0x909090));
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain, BorderLayout.CENTER);
		oDialog.add(hboxButton, BorderLayout.SOUTH);
		// The window's close control does nothing, so the dialog is hidden only by the OK or
		// Cancel buttons, and retValue always ends on one of those two codes.
		oDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		oDialog.setResizable(false);
		// Sizes the dialog to the rows actually added, so the SVIEW and anti-theft choices change
		// its height.
		oDialog.pack();

		// Runs last, after the checkbox listeners are attached; setFormat(true) selects an
		// unselected box and fires an event that sets fFormat, while setShare(false) and
		// setUseCache(false) fire nothing and leave their flags at false.
		reset();
	}

	public void showDialog() {
		// Cleared on every showing, so a result from an earlier session is not read back after
		// this one.
		this.retValue = UNDECIDED_OPTION;
		oDialog.setLocationRelativeTo((JFrame) this.oParent.getTopLevelAncestor());
		// For a modal dialog this call blocks until a button handler hides the window; for a
		// modeless one it returns at once and retValue stays UNDECIDED_OPTION until a button is
		// pressed.
		oDialog.setVisible(true);
	}

	/**
	 * Lays out a two-column GridBagLayout with labels in column 0 and inputs in column 1, with
	 * ixRow counting rows so that optional sections leave no gaps.
	 */
	private JPanel createMain(boolean fHasAntiTheft) {
		// main panel
		JPanel hbox;
		GridBagConstraints c;
		
		lblPort = new JLabel("TCP Listen Port");
		// The spinner starts at its minimum of 6501, and the "0000" pattern shows it as at least
		// four digits with no grouping separator.
		spiPort = new JSpinner(new SpinnerNumberModel(6501, 6501, 6755, 1)); // 6501 - 6755
		JSpinner.NumberEditor spiPortEditor = new JSpinner.NumberEditor(spiPort, "0000");
		spiPort.setEditor(spiPortEditor);
		
		lblTicketPrintDelay = new JLabel("Ticket Print Delay (seconds)");
		spiTicketPrintDelay = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1)); // 0 - 10
		JSpinner.NumberEditor spiTicketPrintDelayEditor = new JSpinner.NumberEditor(spiTicketPrintDelay, "00");
		spiTicketPrintDelay.setEditor(spiTicketPrintDelayEditor);
		
		lblMinTransDuration = new JLabel("Minimum Transaction Duration (seconds or 0 to skip it)");
		// Starts at 5, but reset() later sets it to 0.
		spiMinTransDuration = new JSpinner(new SpinnerNumberModel(5, 0, 20, 1)); // 0 - 20
		JSpinner.NumberEditor spiMinTransDurationEditor = new JSpinner.NumberEditor(spiMinTransDuration, "00");
		spiMinTransDuration.setEditor(spiMinTransDurationEditor);
		
		lblHungTransTimeout = new JLabel("Hung Transaction Timeout (minutes)");
		// The initial value of 60 is also the maximum.
		spiHungTransTimeout = new JSpinner(new SpinnerNumberModel(60, 0, 60, 1)); // 0 - 60;
		JSpinner.NumberEditor spiHungTransTimeoutEditor = new JSpinner.NumberEditor(spiHungTransTimeout, "00");
		spiHungTransTimeout.setEditor(spiHungTransTimeoutEditor);
		

		JLabel lblKeep = new JLabel("Num Tickets to Keep");
		entKeep = new DTextField(10, 10);

		JLabel lblTicketThreshold = new JLabel("Hourly Ticket Threshold");
		entTicketThreshold = new DTextField(10, 10);

		JLabel lblShare = new JLabel("Share on Network");
		btnShare = new JCheckBox("Enable");
		btnShare.addItemListener(this);
		btnShare.setOpaque(false);

		JLabel lblShareUser =  new JLabel("Share Username");
		// The username is a fixed label with no field or getter, so it cannot be edited or read
		// back.
		JLabel lblShareUserName =  new JLabel("samba");

		JLabel lblSharePW = new JLabel("Share Password");
		entSharePW = new DPasswordField(10, 32);

		lblFormat = new JLabel("Apex XML Report Format");
		btnFormat = new JCheckBox("Enable");
		btnFormat.addItemListener(this);
		btnFormat.setOpaque(false);

		JLabel lblFileFormat = new JLabel("File Format");
		entFileFormat = new DTextField(10, 32);

		JLabel lblFileType = new JLabel("Combined File Type");
		btnTypePdf = new JRadioButton("PDF");
		btnTypeTiff = new JRadioButton("TIFF");
		ButtonGroup grpCombinedFileType = new ButtonGroup();
		grpCombinedFileType.add(btnTypePdf);
		grpCombinedFileType.add(btnTypeTiff);
		JPanel hboxFileType = new JPanel();
		hboxFileType.setLayout(new BoxLayout(hboxFileType, BoxLayout.LINE_AXIS));
		hboxFileType.add(btnTypePdf);
		hboxFileType.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxFileType.add(btnTypeTiff);
		hboxFileType.setOpaque(false);
		btnTypePdf.setOpaque(false);
		btnTypeTiff.setOpaque(false);

		lblUseCache = new JLabel("Use Cached Images");
		btnUseCache = new JCheckBox("Enable");
		btnUseCache.addItemListener(this);
		btnUseCache.setOpaque(false);

		hbox = new JPanel();
		hbox.setOpaque(false);
		hbox.setLayout(new GridBagLayout());
		int ixRow = 0;

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblPort, c);

		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(spiPort, c);
		ixRow++;
		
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
		hbox.add(lblKeep, c);

		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entKeep, c);
		ixRow++;
		
		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblTicketThreshold, c);

		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(entTicketThreshold, c);
		ixRow++;
		
		// The share widgets are built in every case, so setShare, setSharePW and getSharePW still
		// work when the rows are left out for SVIEW; they are simply never shown.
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

		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(lblFormat, c);

		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		hbox.add(btnFormat, c);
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
		
		// The cache row is added only when fHasAntiTheft is true; togglePort may still set
		// lblUseCache and btnUseCache visible, but that has no effect while they are not in a
		// container.
		if (fHasAntiTheft) {
			c = new GridBagConstraints();
			c.gridx = 0; c.gridy = ixRow;
			c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(2, 5, 2, 5);
			hbox.add(lblUseCache, c);

			c = new GridBagConstraints();
			c.gridx = 1; c.gridy = ixRow;
			c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(2, 5, 2, 5);
			hbox.add(btnUseCache, c);
			ixRow++;
		}
		return hbox;
	}

	private JPanel createButton() {
		Dimension szButton = new Dimension(75, 23);

		// CANCEL BUTTON
		DButton btnCancel = new DButton ("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		// Sets retValue before hiding the window, because hiding is what releases a caller blocked
		// in a modal showDialog().
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				retValue = CANCEL_OPTION;
				oDialog.setVisible(false);
			}
		});

		// OK BUTTON
		DButton btnOk = new DButton ("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				retValue = OK_OPTION;
				oDialog.setVisible(false);
			}
		});

		JPanel hbox = new JPanel();
		hbox.setOpaque(false);

		// OK is placed first, with a 10-pixel rigid gap before Cancel.
		hbox.add(btnOk);
		hbox.add(Box.createRigidArea(new Dimension(10, 10)));
		hbox.add(btnCancel);
		hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		return hbox;

	}

	public int getUserOption() {
		return retValue;
	}

	/**
	 * Falls back to 10000 whenever the text is not a plain integer: "abc", "" or "12a" all give
	 * 10000, while "-5" passes through as -5.
	 */
	public int getKeep() {
		int bKeep = 10000;
		try { bKeep = Integer.parseInt(entKeep.getText()); } catch (Exception e) {}
		return bKeep;
	}

	public void setKeep(int bKeep) {
		entKeep.setText(String.valueOf(bKeep));
	}

	/**
	 * Same fallback pattern with 1000. reset() never sets this field, so unless setTicketThreshold
	 * was called the empty text fails to parse and 1000 comes back.
	 */
	public int getTicketThreshold() {
		int bTicketThreshold = 1000;
		try { bTicketThreshold = Integer.parseInt(entTicketThreshold.getText()); } catch (Exception e) {}
		return bTicketThreshold;
	}

	public void setTicketThreshold(int bTicketThreshold) {
		entTicketThreshold.setText(String.valueOf(bTicketThreshold));
	}

	/**
	 * Returns the flag kept by itemStateChanged, not btnShare.isSelected().
	 */
	public boolean checkHasShare() {
		return fShare;
	}

	public void setShare(boolean fShare) {
		btnShare.setSelected(fShare);
	}

	public String getSharePW() {
		return entSharePW.getText();
	}

	public void setSharePW(String sPassword) {
		entSharePW.setText(sPassword);
	}

	public boolean getFormat() {
		return fFormat;
	}

	public void setFormat(boolean fFormat) {
		btnFormat.setSelected(fFormat);
	}

	public String getFileFormat() {
		return entFileFormat.getText();
	}

	public void setFileFormat(String sFileFormat) {
		entFileFormat.setText(sFileFormat);
	}

	/**
	 * Any state other than TIFF selected gives "pdf", including the initial state where neither
	 * radio button is selected, since reset() does not choose one.
	 */
	public String getCombineFileType() {
		if (btnTypeTiff.isSelected())
			return "tif";
		else
			return "pdf";
	}

	/**
	 * Only the exact string "tif" selects TIFF; "TIF", "tiff" or "" select PDF, and null throws
	 * NullPointerException from equals.
	 */
	public void setCombineFileType(String sCombineFileType) {
		if (sCombineFileType.equals("tif"))
			btnTypeTiff.setSelected(true);
		else
			btnTypePdf.setSelected(true);
	}

	public boolean checkHasUseCache() {
		return fUseCache;
	}

	public void setUseCache(boolean fUseCache) {
		btnUseCache.setSelected(fUseCache);
	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		// The cast holds because this listener is registered only on the three checkboxes; the
		// else-if chain ignores any other source.
		JCheckBox btn = (JCheckBox) evt.getSource();
		// The flag is taken from the event's state, so a box selected by setShare, setFormat or
		// setUseCache updates its flag just as a click does.
		if (btn == btnShare)
			fShare = evt.getStateChange() == ItemEvent.SELECTED;
		else if (btn == btnFormat)
			fFormat = evt.getStateChange() == ItemEvent.SELECTED;
		else if (btn == btnUseCache)
			fUseCache = evt.getStateChange() == ItemEvent.SELECTED;

	}
	
	/**
	 * Switches between two sets of rows: true shows port, print delay, minimum duration and hung
	 * timeout and hides cache and XML format; false does the reverse. GridBagLayout skips
	 * invisible components, so hidden rows take no space. Share, keep, threshold, file format and
	 * file type are left as they are.
	 */
	public void togglePort(boolean fVisible) {
		if (fVisible) {
			lblPort.setVisible(true); spiPort.setVisible(true);
			lblTicketPrintDelay.setVisible(true); spiTicketPrintDelay.setVisible(true);
			
			lblUseCache.setVisible(false); btnUseCache.setVisible(false);
			lblFormat.setVisible(false); btnFormat.setVisible(false);
			lblMinTransDuration.setVisible(true); spiMinTransDuration.setVisible(true);
			lblHungTransTimeout.setVisible(true); spiHungTransTimeout.setVisible(true);

			
		} else {
			lblPort.setVisible(false); spiPort.setVisible(false);
			lblTicketPrintDelay.setVisible(false); spiTicketPrintDelay.setVisible(false);
			
			lblUseCache.setVisible(true); btnUseCache.setVisible(true);
			lblFormat.setVisible(true); btnFormat.setVisible(true);
			lblMinTransDuration.setVisible(false); spiMinTransDuration.setVisible(false);
			lblHungTransTimeout.setVisible(false); spiHungTransTimeout.setVisible(false);
		}
	}
	
	public void setPort(int bPort) {
		// Values outside the spinner's 6501–6755 range are replaced by the minimum, so
		// setPort(7000) shows 6501 while setPort(6600) shows 6600.
		if (bPort < 6501 || bPort > 6755) {
			spiPort.setValue(6501);
			return;
		}
		spiPort.setValue(bPort);
	}
	
	public int getPort() {
		// Unboxes the model's Integer; it stays an Integer because the model was built from int
		// arguments and the setters store int values.
		return (int)spiPort.getValue();
	}
	
	public void setTicketPrintDelay(int bTicketPrintDelay) {
		// Out-of-range input falls back to 0, the lower bound: setTicketPrintDelay(15) gives 0.
		if (bTicketPrintDelay < 0 || bTicketPrintDelay > 10) {
			spiTicketPrintDelay.setValue(0);
			return;
		}
		spiTicketPrintDelay.setValue(bTicketPrintDelay);
	}
	
	public int getTicketPrintDelay() {
		return (int)spiTicketPrintDelay.getValue();
	}
	
	public void setMinTransDuration(int bMinTransDuration) {
		// Out-of-range input becomes 0, not the initial 5: setMinTransDuration(25) gives 0, which
		// the label describes as skipping the check.
		if (bMinTransDuration < 0 || bMinTransDuration > 20) {
			spiMinTransDuration.setValue(0);
			return;
		}
		spiMinTransDuration.setValue(bMinTransDuration);
	}
	
	public int getMinTransDuration() {
		return (int)spiMinTransDuration.getValue();
	}
	
	public void setHungTransTimeout(int bHungTransTimeout) {
		// Out-of-range input becomes 0, not the default 60: setHungTransTimeout(90) gives 0, while
		// setHungTransTimeout(60) keeps 60.
		if (bHungTransTimeout < 0 || bHungTransTimeout > 60) {
			spiHungTransTimeout.setValue(0);
			return;
		}
		spiHungTransTimeout.setValue(bHungTransTimeout);
	}
	
	public int getHungTransTimeout() {
		return (int)spiHungTransTimeout.getValue();
	}

	/**
	 * Restores most fields, but leaves the ticket threshold text and the combined file type
	 * selection as they are.
	 */
	public void reset() {
		// our default settings
		setPort(6501);
		setKeep(10000);
		setShare(false);
		setSharePW("");
		// Because the box starts unselected, this call fires an item event and fFormat becomes
		// true, so getFormat() agrees with the checkbox after construction.
		setFormat(true);
		setFileFormat("Tk.%k.%u.D%02r");
		setUseCache(false);
		setTicketPrintDelay(0);
		// Sets 0 and overrides the spinner's initial value of 5.
		setMinTransDuration(0);
		setHungTransTimeout(60);
	}
}
