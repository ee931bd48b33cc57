package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.dalnono.dview.widgets.DImagePanel;

/**
 * Panel for the serial port: which port, and its line settings. Choosing a port fires
 * "change-port"; the line settings fire nothing and are read when the POS is saved.
 */
public class PortView extends DImagePanel {
	private static final Integer[] rgbBaudrate = { 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };
	private static final Integer[] rgbDatabits = { 7, 8 };
	private static final Integer[] rgbStopbits = { 1, 2 };
	private static final String[] rgsParity = { "none", "odd", "even" };
	private static final String[] rgsFlowcontrol = { "none", "rtscts", "xonxoff" };

	private JComboBox<String> cbxPort = new JComboBox<String>();
	private JComboBox<Integer> cbxBaudrate = new JComboBox<Integer>(rgbBaudrate);
	private JComboBox<Integer> cbxDatabits = new JComboBox<Integer>(rgbDatabits);
	private JComboBox<Integer> cbxStopbits = new JComboBox<Integer>(rgbStopbits);
	private JComboBox<String> cbxParity = new JComboBox<String>(rgsParity);
	private JComboBox<String> cbxFlowcontrol = new JComboBox<String>(rgsFlowcontrol);

	public PortView() {
		super();
		// Like the POS list, the port list starts with "None", which getPort also reports when
		// nothing is selected.
		cbxPort.addItem("None");
		cbxPort.setActionCommand("change-port");

		setOpaque(false);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Serial Port Settings"));

		addRow(0, new JLabel("Port"), cbxPort);
		addRow(1, new JLabel("Baud Rate"), cbxBaudrate);
		addRow(2, new JLabel("Data Bits"), cbxDatabits);
		addRow(3, new JLabel("Stop Bits"), cbxStopbits);
		addRow(4, new JLabel("Parity"), cbxParity);
		addRow(5, new JLabel("Flow Control"), cbxFlowcontrol);

		reset();
	}

	private void addRow(int ixRow, JLabel lbl, JComboBox<?> cbx) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = ixRow;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lbl, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(cbx, c);
	}

	@Override
	public void setEnabled(boolean fEnable) {
		super.setEnabled(fEnable);
		cbxPort.setEnabled(fEnable);
		cbxBaudrate.setEnabled(fEnable);
		cbxDatabits.setEnabled(fEnable);
		cbxStopbits.setEnabled(fEnable);
		cbxParity.setEnabled(fEnable);
		cbxFlowcontrol.setEnabled(fEnable);
	}

	public void addActionListener(ActionListener oListener) {
		cbxPort.addActionListener(oListener);
	}

	public void removeActionListener(ActionListener oListener) {
		cbxPort.removeActionListener(oListener);
	}

	/**
	 * Replaces the port names, keeping the chosen port when it is still listed. An empty array
	 * leaves only "None". No "change-port" is fired.
	 */
	public void setPortList(String[] rgs) {
		toggleUpdates(cbxPort, true);
		String sPort = getPort();
		cbxPort.removeAllItems();
		if (rgs.length == 0) {
			cbxPort.addItem("None");
		} else {
			for (int ix = 0; ix < rgs.length; ix++) {
				cbxPort.addItem(rgs[ix]);
			}
		}
		setPort(sPort);
		toggleUpdates(cbxPort, false);
	}

	/**
	 * Selects the port by name, or the first entry when the name is not listed. Fires
	 * "change-port", so a listener can load that port's line settings.
	 */
	public void setPort(String sPort) {
		for (int ix = 0; ix < cbxPort.getItemCount(); ix++) {
			if (cbxPort.getItemAt(ix).equals(sPort)) {
				cbxPort.setSelectedIndex(ix);
				return;
			}
		}
		cbxPort.setSelectedIndex(0);
	}

	public String getPort() {
		String sPort = (String) cbxPort.getSelectedItem();
		if (sPort == null) {
			sPort = "None";
		}
		return sPort;
	}

	// A value that is not offered leaves the current choice, as setType does in SelectView.
	public void setBaudrate(int bBaudrate) {
		cbxBaudrate.setSelectedItem(bBaudrate);
	}

	public int getBaudrate() {
		return (Integer) cbxBaudrate.getSelectedItem();
	}

	public void setDatabits(int bDatabits) {
		cbxDatabits.setSelectedItem(bDatabits);
	}

	public int getDatabits() {
		return (Integer) cbxDatabits.getSelectedItem();
	}

	public void setStopbits(int bStopbits) {
		cbxStopbits.setSelectedItem(bStopbits);
	}

	public int getStopbits() {
		return (Integer) cbxStopbits.getSelectedItem();
	}

	public void setParity(String sParity) {
		cbxParity.setSelectedItem(sParity);
	}

	public String getParity() {
		return (String) cbxParity.getSelectedItem();
	}

	public void setFlowcontrol(String sFlowcontrol) {
		cbxFlowcontrol.setSelectedItem(sFlowcontrol);
	}

	public String getFlowcontrol() {
		return (String) cbxFlowcontrol.getSelectedItem();
	}

	/**
	 * Selects the first port without firing "change-port" and sets the line settings to a new
	 * Port's defaults: 9600 baud, 8 data bits, 1 stop bit, no parity, no flow control.
	 */
	public void reset() {
		toggleUpdates(cbxPort, true);
		if (cbxPort.getItemCount() > 0) {
			cbxPort.setSelectedIndex(0);
		}
		toggleUpdates(cbxPort, false);
		cbxBaudrate.setSelectedItem(9600);
		cbxDatabits.setSelectedItem(8);
		cbxStopbits.setSelectedItem(1);
		cbxParity.setSelectedItem("none");
		cbxFlowcontrol.setSelectedItem("none");
	}
}
