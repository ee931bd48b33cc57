/*
 * Swing panel for a connection's address and port: an IP text field plus either a listen port or a
 * destination port, and toggleListenPort shows exactly one of the two. The port setters replace
 * out-of-range values with a fallback, and setIP turns an empty address into loopback. getIP turns
 * loopback, and any text that InternetAddress.isValid rejects, back into an empty string, so an
 * empty address survives a set-then-get round trip.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.common.InternetAddress;
import net.dalnono.dview.widgets.DTextField;

public class NetworkView extends JPanel {
	// Attributes
	private JLabel lblIP = new JLabel("IP Address");
	private DTextField entIP = new DTextField(15, 15);
	private JLabel lblPort = new JLabel("TCP Listen Port");
	/**
	 * The listen port runs from 6501 to 6755 in steps of 1; setPort applies the same bounds and
	 * falls back to 6501.
	 */
	private JSpinner spiPort = new JSpinner(new SpinnerNumberModel(6501, 6501, 6755, 1));
	private JLabel lblDstPort;
	private JSpinner spiDstPort;
	
	public NetworkView() {
		super();
		// The "0000" pattern has no grouping separator, so 6501 shows as 6501 rather than 6,501,
		// and it pads shorter numbers, so 80 shows as 0080.
		JSpinner.NumberEditor spiPortEditor = new JSpinner.NumberEditor(spiPort, "0000");
		spiPort.setEditor(spiPortEditor);
		lblDstPort = new JLabel("Port");
		// The destination port starts at 1079, ranges from 1 to 65535, and setDstPort and reset
		// fall back to 80.
		spiDstPort = new JSpinner(new SpinnerNumberModel(1079, 1, 65535, 1));
		JSpinner.NumberEditor spiDstPortEditor = new JSpinner.NumberEditor(spiDstPort, "0000");
		spiDstPort.setEditor(spiDstPortEditor);
		
		
		GridBagConstraints c;
		
		setOpaque(false);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Network Connection Settings"));
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblIP, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(entIP, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblPort, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(spiPort, c);
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblDstPort, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(spiDstPort, c);
	}
	
	@Override
	public void setEnabled(boolean fEnable) {
		super.setEnabled(fEnable);
		
		entIP.setEnabled(fEnable);
		spiPort.setEnabled(fEnable);
		spiDstPort.setEnabled(fEnable);
	}
	
	public void showIP(boolean fVisible) {
		lblIP.setVisible(fVisible);
		entIP.setVisible(fVisible);
	}
	
	public void setIP(String sIP) {
		// Only the empty string is mapped; any other text, valid or not, goes into the field as
		// given, and getIP filters it when it is read.
		if(!sIP.equals("")) {
			entIP.setText(sIP);
		} else {
			entIP.setText("127.0.0.1");
		}
	}
	
	public String getIP() {
		String sIP = entIP.getText();
		// loopback stands for "no address"
		if(sIP.equals("127.0.0.1")) return "";
		if(InternetAddress.isValid(sIP)) return sIP;
		return "";
	}
	
	public void toggleListenPort(boolean fVisible) {
		// One of the two port rows is always hidden, so the panel shows the address plus a single
		// port.
		if(fVisible) {
			lblPort.setVisible(true);
			spiPort.setVisible(true);
			lblDstPort.setVisible(false);
			spiDstPort.setVisible(false);
		} else {
			lblPort.setVisible(false);
			spiPort.setVisible(false);
			lblDstPort.setVisible(true);
			spiDstPort.setVisible(true);
		}
	}
	
	public void setPort(int bPort) {
		if(bPort >= 6501 && bPort <= 6755) spiPort.setValue(bPort);
		else spiPort.setValue(6501);
	}
	
	public int getPort() {
		return ((Integer) spiPort.getValue()).intValue();
	}
	
	public void setDstPort(int bPort) {
		if(bPort >= 1 && bPort <= 65535) spiDstPort.setValue(bPort);
		else spiDstPort.setValue(80);
	}
	
	public int getDstPort() {
		return ((Integer) spiDstPort.getValue()).intValue();
	}
	
	public void reset() {
		entIP.setText("127.0.0.1");
		spiPort.setValue(6501);
		spiDstPort.setValue(80);
	}
}
