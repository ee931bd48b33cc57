/*
 * Builds the recorder's network setup page and moves values between its controls and the caller
 * through paired setters and getters. The constructor fills three titled boxes with addRow, puts
 * the first card on the left across two grid rows, and stacks the services box and the hidden
 * second-card box on the right, with the button row underneath. The four buttons carry distinct
 * action commands, and one listener registered through addActionListener tells them apart.
 * promptSave presses Save or Restore in code, so the user's answer reaches that same listener.
 */
package net.dalnono.dview.setup.network;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.common.InternetAddress;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.DTextField;

/**
 * Setup page for the recorder's network settings: both network cards, the public ports and the
 * DHCP and NTP services. An address getter returns "" for an empty field and null for text that
 * is not a valid address.
 */
public class NetworkView extends DImagePanel {
	// data controls
	private DButton btnDefault;
	/**
	 * Created in the constructor, which also gives each one its action command and mnemonic.
	 */
	private DButton btnRestore;
	private DButton btnSave;
	private DButton btnRestart;

	/**
	 * Only getDhcp reads this box; ticking it does not disable the IPv4 fields here, so their
	 * getters still return whatever text they hold.
	 */
	private JCheckBox btnDhcp = new JCheckBox("Obtain an address automatically (DHCP)");
	private JLabel lblMac = new JLabel();
	private DTextField entIP = new DTextField(15, 15);
	private DTextField entNetmask = new DTextField(15, 15);
	private DTextField entGateway = new DTextField(15, 15);
	private DTextField entNameserver = new DTextField(15, 15);
	private JCheckBox btnDhcpV6 = new JCheckBox("Obtain an IPv6 address automatically (DHCPv6)");
	private DTextField entIPV6 = new DTextField(25, 39);
	private DTextField entPrefixV6 = new DTextField(4, 3);
	private DTextField entGatewayV6 = new DTextField(25, 39);
	private DTextField entNameserverV6 = new DTextField(25, 39);

	/**
	 * Kept as a field, unlike the other boxes, because toggleNIC2 must reach it after
	 * construction.
	 */
	private JPanel vboxNIC2;
	private JCheckBox btnDhcp2 = new JCheckBox("Obtain an address automatically (DHCP)");
	private JLabel lblMac2 = new JLabel();
	private DTextField entIP2 = new DTextField(15, 15);
	private DTextField entNetmask2 = new DTextField(15, 15);
	private DTextField entIP2V6 = new DTextField(25, 39);
	private DTextField entPrefix2V6 = new DTextField(4, 3);

	/**
	 * Typed or stepped values stay within 1 to 65535, and the page opens at 80 until setPublicPort
	 * is called.
	 */
	private JSpinner spiPublicPort = new JSpinner(new SpinnerNumberModel(80, 1, 65535, 1));
	private JSpinner spiPublicRtspPort = new JSpinner(new SpinnerNumberModel(554, 1, 65535, 1));
	private DTextField entForceIP = new DTextField(15, 15);
	private DTextField entForceNetmask = new DTextField(15, 15);
	private JCheckBox btnDhcpServer = new JCheckBox("DHCP server for cameras");
	private JCheckBox btnNtpServer = new JCheckBox("NTP server for cameras");

	/**
	 * Create and initialize the UI layout.
	 */
	public NetworkView() {
		// Ports show without grouping, so 8080 reads "8080", not "8,080".
		spiPublicPort.setEditor(new JSpinner.NumberEditor(spiPublicPort, "0"));
		spiPublicRtspPort.setEditor(new JSpinner.NumberEditor(spiPublicRtspPort, "0"));

		btnDefault = new DButton("Default");
		// The listener compares against these command strings, so each must stay unique and match
		// what it expects.
		btnDefault.setActionCommand("default");
		btnRestore = new DButton("Restore");
		btnRestore.setActionCommand("restore");
		btnSave = new DButton("Save");
		btnSave.setActionCommand("save");
		btnRestart = new DButton("Restart Network");
		btnRestart.setActionCommand("force-restart");

		// NIC 1
		JPanel vboxNIC1 = createBox("Network Interface 1");
		// Rows are numbered from 0 within each box. A null label makes the checkbox span both
		// columns.
		addRow(vboxNIC1, 0, null, btnDhcp);
		addRow(vboxNIC1, 1, "MAC Address", lblMac);
		addRow(vboxNIC1, 2, "IP Address", entIP);
		addRow(vboxNIC1, 3, "Netmask", entNetmask);
		addRow(vboxNIC1, 4, "Gateway", entGateway);
		addRow(vboxNIC1, 5, "Name Server", entNameserver);
		addRow(vboxNIC1, 6, null, btnDhcpV6);
		addRow(vboxNIC1, 7, "IPv6 Address", entIPV6);
		addRow(vboxNIC1, 8, "IPv6 Prefix", entPrefixV6);
		addRow(vboxNIC1, 9, "IPv6 Gateway", entGatewayV6);
		addRow(vboxNIC1, 10, "IPv6 Name Server", entNameserverV6);

		// NIC 2, shown only when the recorder has one
		vboxNIC2 = createBox("Network Interface 2");
		addRow(vboxNIC2, 0, null, btnDhcp2);
		addRow(vboxNIC2, 1, "MAC Address", lblMac2);
		addRow(vboxNIC2, 2, "IP Address", entIP2);
		addRow(vboxNIC2, 3, "Netmask", entNetmask2);
		addRow(vboxNIC2, 4, "IPv6 Address", entIP2V6);
		addRow(vboxNIC2, 5, "IPv6 Prefix", entPrefix2V6);
		// Stays hidden until toggleNIC2(true). GridBagLayout leaves out invisible components, so
		// the right column then shows only the services box.
		vboxNIC2.setVisible(false);

		// Services
		JPanel vboxService = createBox("Services");
		addRow(vboxService, 0, "Public Port", spiPublicPort);
		addRow(vboxService, 1, "Public RTSP Port", spiPublicRtspPort);
		addRow(vboxService, 2, "Force IP", entForceIP);
		addRow(vboxService, 3, "Force Netmask", entForceNetmask);
		addRow(vboxService, 4, null, btnDhcpServer);
		addRow(vboxService, 5, null, btnNtpServer);

		JPanel hboxControl = new JPanel();
		hboxControl.setOpaque(false);
		hboxControl.setLayout(new BoxLayout(hboxControl, BoxLayout.LINE_AXIS));
		hboxControl.add(btnDefault);
		hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
		hboxControl.add(btnRestore);
		hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
		hboxControl.add(btnSave);
		hboxControl.add(Box.createRigidArea(new Dimension(10, 0)));
		hboxControl.add(btnRestart);

		// layout
		setOpaque(false);
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// Spanning rows 0 and 1 lets this box sit beside both the services box in row 0 and the
		// second card in row 1.
		c.gridheight = 2;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		add(vboxNIC1, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		add(vboxService, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		add(vboxNIC2, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		// Spans both columns, and with the default centre anchor the buttons sit centred under the
		// boxes.
		c.gridwidth = 2;
		c.insets = new Insets(5, 5, 5, 5);
		add(hboxControl, c);

		// enable mnemonics
		btnDefault.setMnemonic(KeyEvent.VK_D);
		btnRestore.setMnemonic(KeyEvent.VK_R);
		btnSave.setMnemonic(KeyEvent.VK_V);
		btnRestart.setMnemonic(KeyEvent.VK_N);
	}

	/**
	 * Returns an empty transparent GridBag panel with a black titled line border; addRow fills it
	 * afterwards.
	 */
	private JPanel createBox(String sTitle) {
		JPanel vbox = new JPanel();
		vbox.setOpaque(false);
		vbox.setLayout(new GridBagLayout());
		vbox.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), sTitle));
		return vbox;
	}

	/**
	 * Adds one row: a label in column 0 and its control in column 1, or, without a label, the
	 * control across both columns.
	 */
	private void addRow(JPanel vbox, int ixRow, String sLabel, JComponent oControl) {
		// A transparent checkbox lets the box's background show through instead of painting its
		// own.
		if (oControl instanceof JCheckBox) {
			oControl.setOpaque(false);
		}
		GridBagConstraints c = new GridBagConstraints();
		if (sLabel != null) {
			c.gridx = 0;
			c.gridy = ixRow;
			c.anchor = GridBagConstraints.EAST;
			c.insets = new Insets(2, 5, 2, 5);
			vbox.add(new JLabel(sLabel), c);
			// Fresh constraints keep gridwidth at 1 for the control. gridy, anchor and insets are
			// set again below for both branches.
			c = new GridBagConstraints();
			c.gridx = 1;
		} else {
			c.gridx = 0;
			// For example, addRow(vboxNIC1, 0, null, btnDhcp) puts the checkbox in row 0 across
			// columns 0 and 1.
			c.gridwidth = 2;
		}
		c.gridy = ixRow;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		// Each ixRow must be used once per box, because two controls given the same row and column
		// share one cell.
		vbox.add(oControl, c);
	}

	/**
	 * Register the action listener with the button controls.
	 *
	 * @param oListener to handle as action events.
	 */
	public void addActionListener(ActionListener oListener) {
		// One listener serves all four buttons and can read getActionCommand to tell them apart.
		btnDefault.addActionListener(oListener);
		btnRestore.addActionListener(oListener);
		btnSave.addActionListener(oListener);
		btnRestart.addActionListener(oListener);
	}

	/**
	 * Each button drops one registration of the listener, so a listener added twice still hears
	 * clicks once.
	 */
	public void removeActionListener(ActionListener oListener) {
		btnDefault.removeActionListener(oListener);
		btnRestore.removeActionListener(oListener);
		btnSave.removeActionListener(oListener);
		btnRestart.removeActionListener(oListener);
	}

	/**
	 * Prompt the user to see if they would like to save any changes.
	 */
	public void promptSave() {
		int bResult = Messages.getInstance().promptMessageYesNo("Save", "Save changes?");
		// Any result other than NO_OPTION counts as yes, so only an explicit No discards the
		// edits.
		if (bResult != JOptionPane.NO_OPTION) {
			// doClick fires the "save" action through the registered listeners, taking the same
			// path as a real click. If no listener is registered, nothing is saved or restored.
			btnSave.doClick();
		} else {
			btnRestore.doClick();
		}
	}

	/**
	 * Shows or hides the second network interface.
	 */
	public void toggleNIC2(boolean fVisible) {
		// Hiding the box keeps its values, and the getters for the second card still return them.
		vboxNIC2.setVisible(fVisible);
	}

	/**
	 * @return the trimmed text, "" for an empty field, or null when it is not an IPv4 address.
	 */
	private String getAddress(DTextField ent) {
		String sIP = ent.getText().trim();
		if (sIP.equals("") || InternetAddress.isValid(sIP)) {
			return sIP;
		}
		return null;
	}

	/**
	 * @return the trimmed text, "" for an empty field, or null when it is not an IPv6 address.
	 */
	private String getAddressV6(DTextField ent) {
		String sIP = ent.getText().trim();
		if (sIP.equals("")) {
			return sIP;
		}
		// Only hex digits, colons and dots, so the lookup below parses a literal and never asks a
		// name server.
		if (!sIP.matches("[0-9a-fA-F:][0-9a-fA-F:.]*") || sIP.indexOf(':') < 0) {
			return null;
		}
		try {
			if (InetAddress.getByName(sIP) instanceof Inet6Address) {
				return sIP;
			}
		} catch (Exception e) {
		}
		// Reached when getByName throws on a malformed literal such as "1:::2", or when the parsed
		// address is not IPv6.
		return null;
	}

	public void setDhcp(boolean fDhcp) {
		btnDhcp.setSelected(fDhcp);
	}

	public boolean getDhcp() {
		return btnDhcp.isSelected();
	}

	public void setDhcpV6(boolean fDhcpV6) {
		btnDhcpV6.setSelected(fDhcpV6);
	}

	public boolean getDhcpV6() {
		return btnDhcpV6.isSelected();
	}

	public void setMac(String sMac) {
		lblMac.setText(sMac);
	}

	public void setIP(String sIP) {
		entIP.setText(sIP);
	}

	public String getIP() {
		// An empty field gives "" and text that fails the IPv4 check gives null, so the caller can
		// tell "not set" apart from "invalid".
		return getAddress(entIP);
	}

	public void setIPV6(String sIPV6) {
		entIPV6.setText(sIPV6);
	}

	public String getIPV6() {
		return getAddressV6(entIPV6);
	}

	public void setPrefixV6(String sPrefixV6) {
		entPrefixV6.setText(sPrefixV6);
	}

	public String getPrefixV6() {
		// Unlike the address getters this never returns null. The trimmed text comes back as
		// typed, so " 64 " gives "64".
		return entPrefixV6.getText().trim();
	}

	public void setNetmask(String sNetmask) {
		entNetmask.setText(sNetmask);
	}

	public String getNetmask() {
		return getAddress(entNetmask);
	}

	public void setGateway(String sGateway) {
		entGateway.setText(sGateway);
	}

	public String getGateway() {
		return getAddress(entGateway);
	}

	public void setGatewayV6(String sGatewayV6) {
		entGatewayV6.setText(sGatewayV6);
	}

	public String getGatewayV6() {
		return getAddressV6(entGatewayV6);
	}

	public void setNameserver(String sNameserver) {
		entNameserver.setText(sNameserver);
	}

	public String getNameserver() {
		return getAddress(entNameserver);
	}

	public void setNameserverV6(String sNameserverV6) {
		entNameserverV6.setText(sNameserverV6);
	}

	public String getNameserverV6() {
		return getAddressV6(entNameserverV6);
	}

	public void setPublicPort(int bPublicPort) {
		// The int is boxed to an Integer and handed to the model unchanged.
		spiPublicPort.setValue(bPublicPort);
	}

	public int getPublicPort() {
		// The cast holds because the model was built with int arguments and the setter stores
		// Integer values.
		return ((Integer) spiPublicPort.getValue()).intValue();
	}

	public void setPublicRtspPort(int bPublicRtspPort) {
		spiPublicRtspPort.setValue(bPublicRtspPort);
	}

	public int getPublicRtspPort() {
		return ((Integer) spiPublicRtspPort.getValue()).intValue();
	}

	public void setForceIP(String sForceIP) {
		entForceIP.setText(sForceIP);
	}

	public String getForceIP() {
		// Validated the same way as the interface addresses: "" when empty, null when the IPv4
		// check fails.
		return getAddress(entForceIP);
	}

	public void setForceNetmask(String sForceNetmask) {
		entForceNetmask.setText(sForceNetmask);
	}

	public String getForceNetmask() {
		return getAddress(entForceNetmask);
	}

	public void setDhcp2(boolean fDhcp2) {
		// The second card has only IPv4 DHCP; it has no DHCPv6 box, gateway or name server.
		btnDhcp2.setSelected(fDhcp2);
	}

	public boolean getDhcp2() {
		return btnDhcp2.isSelected();
	}

	public void setMac2(String sMac2) {
		// The MAC labels are display only and have no getters.
		lblMac2.setText(sMac2);
	}

	public void setIP2(String sIP2) {
		entIP2.setText(sIP2);
	}

	public String getIP2() {
		return getAddress(entIP2);
	}

	public void setIP2V6(String sIP2V6) {
		entIP2V6.setText(sIP2V6);
	}

	public String getIP2V6() {
		return getAddressV6(entIP2V6);
	}

	public void setPrefix2V6(String sPrefix2V6) {
		entPrefix2V6.setText(sPrefix2V6);
	}

	public String getPrefix2V6() {
		// Like getPrefixV6, this returns the trimmed text and never null.
		return entPrefix2V6.getText().trim();
	}

	public void setNetmask2(String sNetmask2) {
		entNetmask2.setText(sNetmask2);
	}

	public String getNetmask2() {
		return getAddress(entNetmask2);
	}

	public void setDhcpServer(boolean fDhcpServer) {
		// Read back by getDhcpServer as the checkbox's selected state.
		btnDhcpServer.setSelected(fDhcpServer);
	}

	public boolean getDhcpServer() {
		return btnDhcpServer.isSelected();
	}

	public void setNtpServer(boolean fNtpServer) {
		// Read back by getNtpServer as the checkbox's selected state.
		btnNtpServer.setSelected(fNtpServer);
	}

	public boolean getNtpServer() {
		return btnNtpServer.isSelected();
	}
}
