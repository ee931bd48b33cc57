/*
 * Builds a titled settings panel with a debug checkbox, two text fields and two timer spinners in
 * seconds, and exposes each value through a getter and setter pair. Labels sit in column 0 and
 * inputs in column 1 of a grid. The debug flag is not read from the checkbox on demand: the panel
 * listens to its own checkbox and copies each selection change into a boolean that checkHasDebug
 * returns. reset puts the spinners back to their constructor defaults and fills the text fields
 * with preset text.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.widgets.DTextField;

public class HMEView extends JPanel implements ItemListener {
	
	// HMEView Widgets
	private JCheckBox btnDebug;
	private DTextField entCurrent;
	private DTextField entAverage;
	private JSpinner spiRedTimer;
	private JSpinner spiYellowTimer;
	
	/**
	 * Copy of btnDebug's selection, written only by itemStateChanged; it starts false, matching
	 * the unselected checkbox.
	 */
	private boolean fDebug;
	
	public HMEView() {
		super();
		setOpaque(false);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "HME Specific Settings"));
		
		JLabel lblDebug = new JLabel("Dump debug info to log");
		
		btnDebug = new JCheckBox();
		btnDebug.setOpaque(false);
		// The panel listens to its own checkbox, so fDebug follows every change, whether it comes
		// from the user or from setDebug.
		btnDebug.addItemListener(this);
		
		JLabel lblCurrent = new JLabel("Current Field");
		entCurrent = new DTextField(32, 64);
		
		JLabel lblAverage = new JLabel("Average Field");
		entAverage = new DTextField(32, 64);
		
		JLabel lblRedTimer = new JLabel("Red Timer");
		// Starts at 60 seconds and steps by 1 between 1 and 300; reset restores 60.
		spiRedTimer = new JSpinner(new SpinnerNumberModel(60, 1, 300, 1));
		JPanel hboxRedTimer = new JPanel();
		hboxRedTimer.setLayout(new BoxLayout(hboxRedTimer, BoxLayout.LINE_AXIS));
		hboxRedTimer.add(spiRedTimer);
		hboxRedTimer.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxRedTimer.add(new JLabel("seconds"));
		hboxRedTimer.setOpaque(false);
		
		JLabel lblYellowTimer = new JLabel("Yellow Timer");
		// Uses the same 1 to 300 second range as the red timer, but defaults to 45, which reset
		// also restores.
		spiYellowTimer = new JSpinner(new SpinnerNumberModel(45, 1, 300, 1));
		JPanel hboxYellowTimer = new JPanel();
		hboxYellowTimer.setLayout(new BoxLayout(hboxYellowTimer, BoxLayout.LINE_AXIS));
		hboxYellowTimer.add(spiYellowTimer);
		hboxYellowTimer.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxYellowTimer.add(new JLabel("seconds"));
		hboxYellowTimer.setOpaque(false);
	
		// GridBagLayout
		GridBagConstraints c = new GridBagConstraints();
		// Each cell gets fresh constraints: fill BOTH stretches the widget to its grid slot, and
		// the insets add 2 pixels above and below and 5 on each side.
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblDebug, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnDebug, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblCurrent, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(entCurrent, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblAverage, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(entAverage, c);
		
		// The yellow timer takes row 3 and the red timer row 4, so the on-screen order is the
		// reverse of the order the widgets are built in.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblYellowTimer, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(hboxYellowTimer, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblRedTimer, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 4;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(hboxRedTimer, c);
	}
	
	/**
	 * JPanel.setEnabled does not reach child components, so each input is switched explicitly; the
	 * labels are left as they are.
	 */
	@Override
	public void setEnabled(boolean fEnable) {
		super.setEnabled(fEnable);
		btnDebug.setEnabled(fEnable);
		entCurrent.setEnabled(fEnable);
		entAverage.setEnabled(fEnable);
		spiRedTimer.setEnabled(fEnable);
		spiYellowTimer.setEnabled(fEnable);
	}
	
	public void reset() {
		// Goes through setDebug so the item listener also sets fDebug to false.
		setDebug(false);
		entCurrent.setText("Current Window Time");
		entAverage.setText("Window Daily Average");
		spiRedTimer.setValue(60);
		spiYellowTimer.setValue(45);
	}
	
	/**
	 * This only changes the checkbox. fDebug follows through itemStateChanged, which Swing fires
	 * only when the selection actually changes, so passing the current state changes nothing.
	 */
	public void setDebug(boolean fDebug) {
		btnDebug.setSelected(fDebug);
	}
	
	public boolean checkHasDebug() {
		return fDebug;
	}
	
	@Override
	public void itemStateChanged(ItemEvent evt) {
		// The cast holds because btnDebug is the only component this listener is registered on.
		JCheckBox btn = (JCheckBox) evt.getSource();
		
		if (btn == btnDebug) {
			fDebug = (evt.getStateChange() == ItemEvent.SELECTED);
		}
	}
	
	public void setCurrent(String s) {
		entCurrent.setText(s);
	}
	
	public String getCurrent() {
		return entCurrent.getText();
	}
	
	public void setAverage(String s) {
		entAverage.setText(s);
	}
	
	public String getAverage() {
		return entAverage.getText();
	}
	
	/**
	 * The Integer cast holds because the SpinnerNumberModel was built from int arguments.
	 */
	public int getRedTimer() {
		return (Integer) spiRedTimer.getValue();
	}
	
	public void setRedTimer(int value) {
		spiRedTimer.setValue(value);
	}
	
	public int getYellowTimer() {
		return (Integer) spiYellowTimer.getValue();
	}
	
	public void setYellowTimer(int value) {
		spiYellowTimer.setValue(value);
	}
	
}
