/*
 * Swing panel for LPR gate settings: a digital output button, a direction combo of IN or OUT, and
 * a whole-percent confidence spinner. Callers read and write each setting through getter and
 * setter pairs, and action listeners added to the panel go to the button alone. setEnabled
 * switches all three controls together, while reset restores only the confidence and leaves the
 * direction as it was.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.widgets.DButton;

/**
 * Gate settings: direction IN or OUT, and a minimum confidence of 1 to 100 percent.
 */
public class LPRGateView extends JPanel
{
	private JSpinner spiMinConfidence;
	private DButton btnDigiOutput;
	/**
	 * The String casts in getDir and setDir rely on its items being the strings added in the
	 * constructor.
	 */
	JComboBox cbxDir;

	public LPRGateView()
	{
		setOpaque(false);
		setLayout(new java.awt.GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "LPR Gate Specific Settings"));

		btnDigiOutput = new DButton("Gate Digital Output");
		// The action command lets a listener shared through addActionListener identify this
		// button.
		btnDigiOutput.setActionCommand("misc-lpr-digioutput");

		JLabel lblMinConfidence = new JLabel("Minimum Confidence");
		// The default of 75 must match the value set in reset.
		spiMinConfidence = new JSpinner(new SpinnerNumberModel(75, 1, 100, 1));
		JPanel hboxMinConfidence = new JPanel();
		hboxMinConfidence.setLayout(new BoxLayout(hboxMinConfidence, BoxLayout.LINE_AXIS));
		hboxMinConfidence.add(spiMinConfidence);
		hboxMinConfidence.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxMinConfidence.add(new JLabel("percent"));
		hboxMinConfidence.setOpaque(false);

		JLabel lblDir = new JLabel("Direction");
		cbxDir = new JComboBox();
		cbxDir.addItem("IN");
		cbxDir.addItem("OUT");

		GridBagConstraints c;
		// Column 0 holds labels and column 1 holds controls, so the button sits in column 1 of row
		// 0 above the controls, and row 0 has nothing in column 0.
		c = new GridBagConstraints(); c.gridx = 1; c.gridy = 0; c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(2,5,2,5);
		add(btnDigiOutput, c);
		c = new GridBagConstraints(); c.gridx = 0; c.gridy = 1; c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(2,5,2,5);
		add(lblDir, c);
		c = new GridBagConstraints(); c.gridx = 1; c.gridy = 1; c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(2,5,2,5);
		add(cbxDir, c);
		c = new GridBagConstraints(); c.gridx = 0; c.gridy = 2; c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(2,5,2,5);
		add(lblMinConfidence, c);
		c = new GridBagConstraints(); c.gridx = 1; c.gridy = 2; c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH; c.insets = new Insets(2,5,2,5);
		add(hboxMinConfidence, c);
	}

	/**
	 * Action events from this panel come only from the digital output button, and its action
	 * command lets a shared listener tell it apart.
	 */
	public void addActionListener(ActionListener oListener)
	{
		btnDigiOutput.addActionListener(oListener);
	}

	public void removeActionListener(ActionListener oListener)
	{
		btnDigiOutput.removeActionListener(oListener);
	}

	/**
	 * Disabling the panel alone does not disable its child controls in Swing, so each control is
	 * switched here as well.
	 */
	public void setEnabled(boolean fEnable)
	{
		super.setEnabled(fEnable);
		btnDigiOutput.setEnabled(fEnable);
		spiMinConfidence.setEnabled(fEnable);
		cbxDir.setEnabled(fEnable);
	}

	/**
	 * Direction is not touched, so a reset keeps the previously chosen IN or OUT.
	 */
	public void reset()
	{
		spiMinConfidence.setValue(75);
	}

	public String getDir()
	{
		int ix = cbxDir.getSelectedIndex();
		// Returns null when nothing is selected.
		if(ix == -1) return null;
		
		return (String) cbxDir.getItemAt(ix);
	}
	
	public void setDir(String sDir){
		// Items are compared by exact, case-sensitive text, so "in" matches nothing while "OUT"
		// selects the second entry.
		int bCount = cbxDir.getItemCount();
		for (int ix = 0; ix < bCount; ix ++){
			String sItem = (String)cbxDir.getItemAt(ix);
			// A direction matching no item, including null, leaves the current selection
			// unchanged.
			if (sItem.equals(sDir) == true){
				cbxDir.setSelectedIndex(ix);
				break;
			}
		}
	}
	
	public double getMinConfidence(){
		((Integer)spiMinConfidence.getValue()).intValue();
		// The spinner holds whole percents, returned as a double, e.g. 75 gives 75.0.
		return new Double(((Integer)spiMinConfidence.getValue()).intValue());
	}

	public void setMinConfidence(double b){
		// The fraction is dropped toward zero, so 75.9 is shown as 75.
		spiMinConfidence.setValue(new Double(b).intValue());
	}
}
