/*
 * Swing panel that lists optional configuration areas as rows of a label and a Configure button,
 * and passes every button press to listeners supplied by the caller. Each button carries its own
 * action command beginning with "misc-", so one listener added through addActionListener can tell
 * the rows apart by command rather than by source. The toggle methods show or hide rows as
 * label-and-button pairs, and setEnabled switches all buttons together. The PTZ row starts hidden
 * while the other rows start visible.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DButton;

/**
 * Holds seven rows, Apex, Inbound, Valve, Scale, PTZ, Digital Output and Tripwire, each made of a
 * label field paired with a DButton field.
 */
public class MiscView extends JPanel {
	// Attributes
	private JLabel lblApex = new JLabel("Apex Config");
	private JLabel lblInbound;
	private JLabel lblValve;
	private JLabel lblScale;
	private JLabel lblPtz;
    private JLabel lblDigiOutput;
    private JLabel lblTripwire;
	
	private DButton btnApex = new DButton("Configure");
	private DButton btnInbound;
	private DButton btnValve;
	private DButton btnScale;
	private DButton btnPtz;
	private DButton btnDigiOutput;
	private DButton btnTripwire;
	
	public MiscView() {
		super();
		
		lblInbound = new JLabel("Inbound Lane");
		btnInbound = new DButton("Configure");
		
		lblValve = new JLabel("Valve Sensing");
		btnValve = new DButton("Configure");
		
		lblScale = new JLabel("Scale Sensing");
		btnScale = new DButton("Configure");
		
		// The PTZ label and button are both hidden below until togglePtz sets both.
		lblPtz = new JLabel("PTZ Control");
		btnPtz = new DButton("Configure");
		
		lblDigiOutput = new JLabel("Digital Output");
		btnDigiOutput = new DButton("Configure");
		
		lblTripwire = new JLabel("Tripwire");
		btnTripwire = new DButton("Configure");
		
		GridBagConstraints c;
		
		// PTZ button starts hidden
		lblPtz.setVisible(false);
		btnPtz.setVisible(false);
		
		// set commands
		btnApex.setActionCommand("misc-apex");
		btnInbound.setActionCommand("misc-inbound");
		btnValve.setActionCommand("misc-valve");
		btnScale.setActionCommand("misc-scale");
		btnPtz.setActionCommand("misc-ptz");
		btnDigiOutput.setActionCommand("misc-digioutput");
		btnTripwire.setActionCommand("misc-tripwire");
		
		setOpaque(false);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Miscellaneous"));
		
		// Rows are numbered 0 to 6 from top to bottom; GridBagLayout skips invisible components,
		// so hiding a pair collapses its row instead of leaving a gap.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblApex, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnApex, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblInbound, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnInbound, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblValve, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnValve, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblScale, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnScale, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblPtz, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnPtz, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblDigiOutput, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 5;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnDigiOutput, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 6;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblTripwire, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 6;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(btnTripwire, c);
	}
	
	/**
	 * The same listener is attached to all seven buttons; adding it twice makes each press reach
	 * it twice, and removeActionListener must be given the same instance to detach it.
	 */
	public void addActionListener(ActionListener oListener) {
		btnApex.addActionListener(oListener);
		btnInbound.addActionListener(oListener);
		btnValve.addActionListener(oListener);
		btnScale.addActionListener(oListener);
		btnPtz.addActionListener(oListener);
		btnDigiOutput.addActionListener(oListener);
		btnTripwire.addActionListener(oListener);
	}
	
	public void removeActionListener(ActionListener oListener) {
		btnApex.removeActionListener(oListener);
		btnInbound.removeActionListener(oListener);
		btnValve.removeActionListener(oListener);
		btnScale.removeActionListener(oListener);
		btnPtz.removeActionListener(oListener);
		btnDigiOutput.removeActionListener(oListener);
		btnTripwire.removeActionListener(oListener);
	}
	
	@Override
	public void setEnabled(boolean fEnable) {
		// Only the buttons are switched and the labels stay enabled; disabled buttons stop presses
		// from reaching the listeners.
		super.setEnabled(fEnable);
		
		btnApex.setEnabled(fEnable);
		btnInbound.setEnabled(fEnable);
		btnValve.setEnabled(fEnable);
		btnScale.setEnabled(fEnable);
		btnPtz.setEnabled(fEnable);
		btnDigiOutput.setEnabled(fEnable);
		btnTripwire.setEnabled(fEnable);
	}
	
	/**
	 * Each toggle method hides or shows the label and its button together, so a row is never
	 * half-drawn.
	 */
	public void toggleApex(boolean fVisible) {
		lblApex.setVisible(fVisible);
		btnApex.setVisible(fVisible);
	}
	
	public void toggleInbound(boolean fVisible) {
		lblInbound.setVisible(fVisible);
		btnInbound.setVisible(fVisible);
	}
	
	public void toggleValve(boolean fVisible) {
		lblValve.setVisible(fVisible);
		btnValve.setVisible(fVisible);
	}
	
	public void toggleScale(boolean fVisible) {
		lblScale.setVisible(fVisible);
		btnScale.setVisible(fVisible);
	}
	
	public void togglePtz(boolean fVisible) {
		lblPtz.setVisible(fVisible);
		btnPtz.setVisible(fVisible);
	}
	
	public void toggleDigiOutput(boolean fVisible) {
		lblDigiOutput.setVisible(fVisible);
		btnDigiOutput.setVisible(fVisible);
	}
	
    public void toggleTripwire(boolean fVisible) {
        lblTripwire.setVisible(fVisible);
        btnTripwire.setVisible(fVisible);
    }
}
