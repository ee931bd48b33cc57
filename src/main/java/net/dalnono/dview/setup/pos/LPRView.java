/*
 * Builds a titled panel with a minimum confidence spinner in percent and a report format text
 * field, laid out as a two-column grid of labels and inputs. The getters and setters read and
 * write the widgets directly. The confidence is held as a whole number in the spinner but passed
 * in and out as a double.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.widgets.DTextField;

public class LPRView extends JPanel {

	// LPRView Widgets
	private JSpinner spiMinConfidence;
	private DTextField entReportFormat;
	
	public LPRView() {
		super();
		setOpaque(false);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "LPR Specific Settings"));
		
		JLabel lblMinConfidence = new JLabel("Minimum Confidence");
		// Defaults to 75 and ranges from 1 to 100 in steps of 1; reset restores 75.
		spiMinConfidence = new JSpinner(new SpinnerNumberModel(75, 1, 100, 1));
		JPanel hboxMinConfidence = new JPanel();
		hboxMinConfidence.setLayout(new BoxLayout(hboxMinConfidence, BoxLayout.LINE_AXIS));
		hboxMinConfidence.add(spiMinConfidence);
		hboxMinConfidence.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxMinConfidence.add(new JLabel("percent"));
		hboxMinConfidence.setOpaque(false);
		
		JLabel lblReportFormat = new JLabel("Report Format");
		entReportFormat = new DTextField(10, 32);
	
		// GridBagLayout
		GridBagConstraints c = new GridBagConstraints();
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblMinConfidence, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(hboxMinConfidence, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblReportFormat, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(entReportFormat, c);
	}
	
	/**
	 * Passes the state on to both inputs because JPanel.setEnabled does not reach child
	 * components.
	 */
	@Override
	public void setEnabled(boolean fEnable) {
		super.setEnabled(fEnable);
		spiMinConfidence.setEnabled(fEnable);
		entReportFormat.setEnabled(fEnable);
	}
	
	/**
	 * Restores the default values only and leaves the enabled state unchanged.
	 */
	public void reset() {
		spiMinConfidence.setValue(75);
		entReportFormat.setText("LicensePlate.%u.%k");
	}
	
	/**
	 * Widens the spinner's Integer to a double, so 75 comes back as 75.0.
	 */
	public double getMinConfidence() {
		((Integer) spiMinConfidence.getValue()).intValue();
		return new Double(((Integer) spiMinConfidence.getValue()).intValue());
	}
	
	public void setMinConfidence(double value) {
		// intValue truncates toward zero, so 82.9 is stored as 82 and any fraction is lost.
		spiMinConfidence.setValue(new Double(value).intValue());
	}
	
	public String getReportFormat() {
		return entReportFormat.getText();
	}
	
	public void setReportFormat(String s) {
		entReportFormat.setText(s);
	}
	
}
