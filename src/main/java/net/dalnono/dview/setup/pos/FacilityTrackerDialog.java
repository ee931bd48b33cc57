/*
 * Shows a modal-or-modeless Swing dialog for two LPR read expiry timeouts in minutes, each picked
 * with a spinner that steps by 15, and records whether OK or Cancel closed it. The constructor
 * builds the spinner grid and the button row, packs the dialog and loads the defaults through
 * reset. Callers set the current values, call showDialog, then read getUserOption and the two
 * getters. The dialog only hides and is reused, so retValue and the spinner values carry over
 * between showings until they are set again.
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import net.dalnono.dview.widgets.DButton;

public class FacilityTrackerDialog
{
	/**
	 * Result codes returned by getUserOption; UNDECIDED_OPTION means neither button has been
	 * pressed since the last showDialog.
	 */
	public final static int OK_OPTION = 0;
	public final static int CANCEL_OPTION = 1;
	public final static int UNDECIDED_OPTION = 2;

	private JPanel oParent = null;
	private JDialog oDialog = null;
	private JPanel vboxMain = null;
	private JPanel hboxButton = null;
	
	private JLabel lblExpireFacilityInTimeout;
	private JSpinner spiExpireFacilityInTimeout;
	
	private JLabel lblExpireTruckTransactionTimeout;
	private JSpinner spiExpireTruckTransactionTimeout;
	
	/**
	 * Written only by the OK and Cancel listeners and reset by showDialog.
	 */
	private int retValue = UNDECIDED_OPTION;
	private int bViewerType;
	
	public FacilityTrackerDialog(JPanel oParent, boolean fModal){
		this.oParent = oParent;
		bViewerType = bViewerType;
	
		vboxMain = createMain();
		hboxButton = createButton();

		// The cast throws ClassCastException if the panel's top-level ancestor is not a JFrame,
		// for example a JDialog.
		JFrame fraParent = (JFrame)(oParent.getTopLevelAncestor());
		
		oDialog = new JDialog(fraParent, "Facility Tracker Configuration", fModal);
		oDialog.setAlwaysOnTop(true);
		oDialog.getContentPane().setBackground(new Color(0x909090));
		oDialog.setLayout(new java.awt.BorderLayout());
		oDialog.add(vboxMain, java.awt.BorderLayout.CENTER);
		oDialog.add(hboxButton, java.awt.BorderLayout.SOUTH);

		// The window close button does nothing, so OK or Cancel are the only ways to hide the
		// dialog and set a result.
		oDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		oDialog.setResizable(false);
		oDialog.pack();	
		// Runs after the spinners exist, because the setters it calls write into them.
		reset();
		
	}
	
	public void showDialog(){
		// Clears the previous showing's result so a stale OK is not read back.
		retValue = UNDECIDED_OPTION;
	
		oDialog.setLocationRelativeTo((JFrame)(oParent.getTopLevelAncestor()));
		// For a modal dialog this call blocks until a button hides the dialog, so getUserOption
		// can be read right after it returns.
		oDialog.setVisible(true);
	}
	
	private JPanel createMain(){
		lblExpireFacilityInTimeout = new JLabel("Expire Facility In LPR Reads Timeout (minutes)");
		// Range 15 to 240 minutes in 15-minute steps, starting at 120.
		spiExpireFacilityInTimeout = new JSpinner(new SpinnerNumberModel(120, 15, 240, 15));
		// The "00" pattern pads to at least two digits; with a minimum of 15, every value already
		// has two or more.
		JSpinner.NumberEditor spiExpireFacilityInTimeoutEditor = new JSpinner.NumberEditor(spiExpireFacilityInTimeout, "00");
		spiExpireFacilityInTimeout.setEditor(spiExpireFacilityInTimeoutEditor);
		
		lblExpireTruckTransactionTimeout = new JLabel("Expire Scale LPR Reads (minutes)");
		spiExpireTruckTransactionTimeout = new JSpinner(new SpinnerNumberModel(30, 15, 60, 15));
		JSpinner.NumberEditor spiExpireTruckTransactionTimeoutEditor = new JSpinner.NumberEditor(spiExpireTruckTransactionTimeout, "00");
		spiExpireTruckTransactionTimeout.setEditor(spiExpireTruckTransactionTimeoutEditor);
	
		JPanel hbox = new JPanel();
		hbox.setOpaque(false);
		hbox.setLayout(new GridBagLayout());
		
		int ixRow = 0;
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow; c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(2,5,2,5);
		hbox.add(lblExpireFacilityInTimeout, c);
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(2,5,2,5);
		hbox.add(spiExpireFacilityInTimeout, c);		
		ixRow++;
		
		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = ixRow; c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(2,5,2,5);
		hbox.add(lblExpireTruckTransactionTimeout, c);
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = ixRow; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL; c.insets = new Insets(2,5,2,5);
		hbox.add(spiExpireTruckTransactionTimeout, c);		
		ixRow++;
		
		return hbox;		
	}
	
	private JPanel createButton(){
		Dimension szButton = new Dimension(75, 23);
		DButton btnCancel = new DButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				retValue = CANCEL_OPTION;
				oDialog.setVisible(false);
			}				
		});
		
		DButton btnOk = new DButton("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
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
	
	public int getUserOption(){
		return retValue;
	}
	
	/**
	 * Values outside 15 to 240 fall back to 120, e.g. 300 becomes 120; an in-range value off the
	 * step is kept, e.g. 20 stays 20 and the up arrow then gives 35.
	 */
	public void setExpireFacilityInTimeout(int bExpireFacilityInTimeout){
		if ((bExpireFacilityInTimeout < 15) || (bExpireFacilityInTimeout > 240)){
			spiExpireFacilityInTimeout.setValue(120);
		} else {
			spiExpireFacilityInTimeout.setValue(bExpireFacilityInTimeout);
		}
	}
	
	public int getExpireFacilityInTimeout(){
		// The model holds an Integer because it was built from int arguments and the setters pass
		// ints.
		return ((Integer)spiExpireFacilityInTimeout.getValue()).intValue();
	}	
	
	public void setExpireTruckTransactionTimeout(int bExpireTruckTransactionTimeout){
		// Same rule with range 15 to 60 and fallback 30, e.g. 90 becomes 30.
		if ((bExpireTruckTransactionTimeout < 15) || (bExpireTruckTransactionTimeout > 60)){
			spiExpireTruckTransactionTimeout.setValue(30);
		} else {
			spiExpireTruckTransactionTimeout.setValue(bExpireTruckTransactionTimeout);
		}
	}
	
	public int getExpireTruckTransactionTimeout(){
		return ((Integer)spiExpireTruckTransactionTimeout.getValue()).intValue();
	}	
	
	public void reset(){
		// Both defaults lie inside their ranges, so neither fallback branch is taken.
		setExpireFacilityInTimeout(120);
		setExpireTruckTransactionTimeout(30);
	}
}
