/*
 * Wraps a JDialog for configuring an inbound lane: an enable checkbox, overlay and association
 * camera selectors, a timeout in minutes, a ticket match field and a file name format. It observes
 * a CameraModel, and each notification pushes the camera count, names and enabled list into both
 * selectors and then repacks the dialog. Ticking the checkbox enables every input and unticking
 * disables them, and checkIsEnabled reports the last state the listener saw. showDialog clears the
 * stored choice, and only the OK and Cancel buttons set it and hide the dialog, so getUserOption
 * reports which of them was used.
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

public class InboundDialog implements ItemListener,Observer {
	
	// Dialog Return Options
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	/**
	 * This is retValue's value until OK or Cancel is pressed; showDialog sets it back before each
	 * display.
	 */
	public static final int UNDECIDED_OPTION = 2;
	
	private JPanel oParent = null;
	private JDialog oDialog = null;
	private JPanel vboxMain = null;
	private JPanel hboxButton = null;
	
	private CameraModel oCameraModel;
	
	// Inbound Dialog Widgets
	private JCheckBox btnEnable;
	private OverlayMultiView oOverlayView;
	private AssocView oAssocView;
	private JSpinner spiTimeout;
	private DTextField entMatch;
	private DTextField entFileFormat;
	
	/**
	 * Written only by itemStateChanged; setEnabled changes the widgets but not this field.
	 */
	private boolean fEnable = false;
	private int retValue = InboundDialog.UNDECIDED_OPTION;
	
	public InboundDialog(CameraModel oCameraModel, JPanel oParent, boolean fModal) {
		this.oParent=oParent;
		this.oCameraModel=oCameraModel;
		oCameraModel.addObserver(this);
		
		vboxMain = createMain();
		hboxButton = createButton();
		
		// The parent's top-level ancestor must be a JFrame, or this cast throws
		// ClassCastException.
		JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();
		oDialog = new JDialog(fraParent, "Inbound Lane Configuration", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.getContentPane().setBackground(new Color(0x909090));
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain, BorderLayout.CENTER);
		oDialog.add(hboxButton, BorderLayout.SOUTH);
		// The window's close control does nothing, so the dialog can only be hidden by OK or
		// Cancel, and both record a choice before hiding it.
		oDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		oDialog.setResizable(false);
		
		oDialog.pack();
		
		// This must run after oDialog exists because update ends with oDialog.pack(). It sizes the
		// selectors for the current cameras, and reset then puts defaults on top.
		update(oCameraModel, null); 
		reset();
	}
	
	/**
	 * On a modal dialog, setVisible blocks until OK or Cancel hides it, so getUserOption can be
	 * read straight afterwards. On a non-modal dialog it returns at once, and the choice stays
	 * UNDECIDED_OPTION until a button is pressed.
	 */
	public void showDialog() {
		retValue = InboundDialog.UNDECIDED_OPTION;
		
		oDialog.setLocationRelativeTo((JFrame) oParent.getTopLevelAncestor());
		oDialog.setVisible(true);
	}
	
	private JPanel createMain() {
		btnEnable = new JCheckBox("Enable");
		btnEnable.addItemListener(this);
		btnEnable.setOpaque(false);
		
		oOverlayView = new OverlayMultiView();
		oOverlayView.hidePosition();
		
		oAssocView = new AssocView();
		
		JLabel lblTimeout = new JLabel("What is the maximum amount of time to wait for truck to leave outbound lane?");
		// Defaults to 60 and ranges from 1 to 1440 minutes, so the longest setting is a full day.
		spiTimeout = new JSpinner(new SpinnerNumberModel(60, 1, 1440, 1));
		JPanel hboxTimeout = new JPanel();
		hboxTimeout.setLayout(new BoxLayout(hboxTimeout, BoxLayout.LINE_AXIS));
		hboxTimeout.add(spiTimeout);
		hboxTimeout.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxTimeout.add(new JLabel("minutes"));
		hboxTimeout.setOpaque(false);
		
		JLabel lblMatch = new JLabel("Enter a comma separated list of input fields to match tickets on (max. 128 chars).");
		entMatch = new DTextField(32, 128);
		
		JLabel lblFileFormat = new JLabel("Enter a format to save files in (ex. Inbound.Alert.%u.%02i).");
		entFileFormat = new DTextField(32, 32);
		
		// GridBagLayout
		JPanel vboxGeneral = new JPanel();
		vboxGeneral.setOpaque(false);
		vboxGeneral.setLayout(new GridBagLayout());
		vboxGeneral.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "General Inbound Settings"));
		
		// Every widget sits in column 0 anchored west, so each label is stacked above its input
		// rather than beside it.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vboxGeneral.add(lblTimeout, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vboxGeneral.add(hboxTimeout, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vboxGeneral.add(lblMatch, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vboxGeneral.add(entMatch, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vboxGeneral.add(lblFileFormat, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vboxGeneral.add(entFileFormat, c);
		// End GridBagLayout
		
		// GridBagLayout
		JPanel vbox = new JPanel();
		vbox.setOpaque(false);
		vbox.setLayout(new GridBagLayout());
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vbox.add(btnEnable, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vbox.add(oOverlayView, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vbox.add(oAssocView, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		vbox.add(vboxGeneral, c);
		// End GridBagLayout
			
		return vbox;
	}
	
	private JPanel createButton() {
		// Both buttons share this preferred size, so they come out the same width.
		Dimension szButton = new Dimension(75, 23);
		
		DButton btnCancel = new DButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				retValue = InboundDialog.CANCEL_OPTION;
				oDialog.setVisible(false);
			}
		});
		
		DButton btnOk = new DButton("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				retValue = InboundDialog.OK_OPTION;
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
	
	@Override
	public void update(Observable oObj, Object oArg) {
		// Notifications from any other Observable are ignored, and oArg is never read, which is
		// why the constructor can pass null.
		if (oObj == oCameraModel) {
			int bNumcam = oCameraModel.getList().length;
			String[] rgsName = oCameraModel.getListName();
			
			oOverlayView.setNumcams(bNumcam, rgsName);
			oAssocView.setNumcams(bNumcam, rgsName);
			
			oOverlayView.setEnabledCams(oCameraModel.getEnabledList());
			oAssocView.setEnabledCams(oCameraModel.getEnabledList());
			
			// Repacks because the selector panels may grow or shrink with the new camera count.
			oDialog.pack();
		}
	}
	
	public int getUserOption() {
		return retValue;
	}
	
	public boolean checkIsEnabled() {
		return fEnable;
	}
	
	/**
	 * This does not set fEnable itself. If the checkbox state changes, itemStateChanged sets
	 * fEnable and calls back here, and the second setSelected matches the current state, so no
	 * further event fires.
	 */
	public void setEnabled(boolean fEnable) {
		btnEnable.setSelected(fEnable);
		oOverlayView.setEnabled(fEnable);
		oAssocView.setEnabled(fEnable);
		spiTimeout.setEnabled(fEnable);
		entMatch.setEnabled(fEnable);
		entFileFormat.setEnabled(fEnable);
	}
	
	public String getOverlay() {
		return oOverlayView.getCameras();
	}
	
	public void setOverlay(String sOverlay) {
		oOverlayView.setCameras(sOverlay);
	}
	
	public String getAssoc() {
		return oAssocView.getCameras();
	}
	
	public void setAssoc(String sAssoc) {
		oAssocView.setCameras(sAssoc);
	}
	
	public int getTimeout() {
		return (Integer) spiTimeout.getValue();
	}
	
	public void setTimeout(int bTimeout) {
		spiTimeout.setValue(bTimeout);
	}
	
	public String getMatch() {
		return entMatch.getText();
	}
	
	public void setMatch(String sMatch) {
		entMatch.setText(sMatch);
	}
	
	public String getFileFormat() {
		return entFileFormat.getText();
	}
	
	public void setFileFormat(String sFileFormat) {
		entFileFormat.setText(sFileFormat);
	}
	
	@Override
	public void itemStateChanged(ItemEvent evt) {
		// Every item event comes from btnEnable, the only component this listener is registered
		// on.
		fEnable = (evt.getStateChange() == ItemEvent.SELECTED);
		setEnabled(fEnable);
	}
	
	public void reset() {
		// Unticking the box disables every input. When the box was ticked, fEnable becomes false
		// through the item event; otherwise it is already false, because it always mirrors the
		// box.
		setEnabled(false);
		oOverlayView.reset();
		oAssocView.reset();
		setTimeout(60);
		setMatch("");
		setFileFormat("Inbound.Alert.%u.%02i");
	}

}
