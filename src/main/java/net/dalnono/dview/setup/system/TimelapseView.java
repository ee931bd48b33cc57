package net.dalnono.dview.setup.system;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.widgets.DImagePanel;

/**
 * This class represents the timelapse settings
 */
public class TimelapseView extends DImagePanel  {
	
	JSpinner spiKeep;
	JLabel lblKeep;
	JLabel lblDays;
	JSpinner spiInterval;
	JLabel lblInterval;
	JLabel lblMinutes;
	
	/**
	 * Constructor... setup the GUI
	 */
	public TimelapseView() {
		// Days to keep range from 0 to 365 in steps of 1 and start at 0.
		spiKeep = new JSpinner(new SpinnerNumberModel(0,0,365,1));
		lblKeep = new JLabel("Keep");
		// Ties the label to the spinner, so the label's mnemonic set below moves focus to the
		// spinner.
		lblKeep.setLabelFor(spiKeep);
		
		lblDays = new JLabel("days");
		
		// The snapshot interval starts at 15 minutes and ranges from 1 to 60.
		spiInterval = new JSpinner(new SpinnerNumberModel(15,1,60,1));
		lblInterval = new JLabel("Snapshot Interval");
		lblInterval.setLabelFor(spiInterval);
		lblMinutes = new JLabel("minutes");
		
		setOpaque(false);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),"Timelapse Settings"));
		GridBagConstraints c;
		c = new GridBagConstraints();
		// Column 0 holds the right-aligned captions, column 1 the spinners and column 2 the unit
		// labels. The top inset of 5 on row 1 separates the two rows.
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(0,0,0,5); 
		add(lblKeep, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0,0,0,0);
		add(spiKeep, c);
		
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0,0,0,0);
		add(lblDays, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,0,0,5);
		add(lblInterval, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,0,0);
		add(spiInterval, c);
		
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5,0,0,0);
		add(lblMinutes, c);
		
		lblKeep.setDisplayedMnemonic('K');
		lblInterval.setDisplayedMnemonic('I');
	}
	
	/**
	 * Set the number of days to keep
	 * 
	 * @param bKeep number of days to keep
	 */
	public void setKeep(Integer bKeep) {
		// SpinnerNumberModel rejects a null value with IllegalArgumentException.
		spiKeep.setValue(bKeep);
	}
	/**
	 * Get the number of days to keep
	 * @return the number of days to keep
	 */
	public Integer getKeep() {
		// The cast holds because the model was built from int arguments and setKeep only passes an
		// Integer.
		return (Integer) spiKeep.getValue();
	}
	/**
	 * Set the interval between snapshots
	 * 
	 * @param bInterval interval between snapshots
	 */
	public void setInterval(Integer bInterval) {
		spiInterval.setValue(bInterval);
	}
	/**
	 * Get the interval between snapshots
	 * @return the interval between snapshots
	 */
	public Integer getInterval() {
		return (Integer) spiInterval.getValue();
	}
}
