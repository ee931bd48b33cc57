/*
 * Connects the network settings panel to the network configuration model and to the authentication
 * model. activate registers this controller as an observer of both models and as the panel's
 * action listener. Once authentication is loaded, it hands the current session to the network
 * model and asks that model to load. Each notification from the network model copies the model's
 * values into the panel through doRestore. Panel commands fill the panel with built-in defaults,
 * refill it from the model, validate and save the panel's values, or request a restart. deactivate
 * offers a save prompt if the panel and model differ, then unregisters everything and resets the
 * model.
 */
package net.dalnono.dview.setup.network;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.NetworkModel;
import net.dalnono.dview.common.DController;

public class NetworkController extends DController implements Observer, ActionListener
{
	/**
	 * doDefault applies these defaults to the panel only, and the model does not change until a
	 * later save. DHCP starts on for the first interface and off for IPv6. The public and RTSP
	 * ports start at 80 and 554, the two values that the low-port rule in doSave lets through.
	 */
	private boolean fDhcpV6Default = false;
	private boolean fDhcpDefault = true;
	private String sIPDefault = "";
	private String sIPV6Default = "";
	private String sPrefixV6Default = "";
	private String sNetmaskDefault = "";
	private String sGatewayDefault = "";
	private String sGatewayV6Default = "";
	private String sNameserverDefault = "";
	private String sNameserverV6Default = "";
	private int bPublicPortDefault = 80;
	private int bPublicRtspPortDefault = 554;
	private String sForceIPDefault = "";
	private String sForceNetmaskDefault = "";
	/**
	 * Second-interface defaults. There is no MAC default because doDefault leaves the MAC fields
	 * as they are.
	 */
	private boolean fDhcp2Default = true;
	private String sIP2Default = "";
	private String sIP2V6Default = "";
	private String sPrefix2V6Default = "";
	private String sNetmask2Default = "";
	private boolean fDhcpServerDefault = true;
	private boolean fNtpServerDefault = true;

	private NetworkView oView;
	private NetworkModel oNetworkModel;
	private AuthModel oAuthModel;

	/**
	 * Only stores the collaborators; no observers or listeners are attached until activate runs.
	 */
	public NetworkController(AuthModel oAuthModel, NetworkModel oNetworkModel, NetworkView oView)
	{
		this.oView = oView;
		this.oAuthModel = oAuthModel;
		this.oNetworkModel = oNetworkModel;
	}

	public JPanel getView()
	{
		return oView;
	}

	/**
	 * Registration comes before the direct update call and load, so any notification produced
	 * while loading reaches update and refills the panel. Passing the auth model to update copies
	 * its session into the network model when it is already loaded, so the session is set before
	 * load runs.
	 */
	public void activate()
	{
		oAuthModel.addObserver(this);
		oNetworkModel.addObserver(this);
		oView.addActionListener(this);

		update(oAuthModel, null);
		oNetworkModel.load();
	}

	/**
	 * The changed check must run before reset, because reset would discard the model values it
	 * compares against. The prompt also comes before the listeners are detached.
	 */
	public void deactivate()
	{
		if (checkHasChanged()) {
			oView.promptSave();
		}

		oAuthModel.deleteObserver(this);
		oNetworkModel.deleteObserver(this);
		oView.removeActionListener(this);
		oNetworkModel.reset();
	}

	/**
	 * Dispatches on which model sent the notification and ignores the argument. An auth
	 * notification that arrives before the auth model reports loaded is dropped, leaving the
	 * network model's session untouched. A network notification overwrites every panel field with
	 * model values, discarding unsaved edits.
	 */
	public void update(Observable oObj, Object oArg)
	{
		if (oObj == oAuthModel) {
			if (!oAuthModel.checkIsLoaded()) {
				return;
			}

			oNetworkModel.setSession(oAuthModel.getSession());
		} else if (oObj == oNetworkModel) {
			doRestore();
		}
	}

	/**
	 * Commands are matched exactly and case-sensitively; any other command string does nothing.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		String sCommand = evt.getActionCommand();

		if (sCommand.equals("default")) {
			doDefault();
		} else if (sCommand.equals("restore")) {
			doRestore();
		} else if (sCommand.equals("save")) {
			doSave();
		} else if (sCommand.equals("force-restart")) {
			doRestart();
		}
	}

	/**
	 * Resets the editable fields to the constants above. The MAC labels and the second-interface
	 * visibility stay as they are, and nothing is saved.
	 */
	private void doDefault()
	{
		oView.setDhcpV6(fDhcpV6Default);
		oView.setDhcp(fDhcpDefault);
		oView.setIP(sIPDefault);
		oView.setIPV6(sIPV6Default);
		oView.setPrefixV6(sPrefixV6Default);
		oView.setNetmask(sNetmaskDefault);
		oView.setGateway(sGatewayDefault);
		oView.setGatewayV6(sGatewayV6Default);
		oView.setNameserver(sNameserverDefault);
		oView.setNameserverV6(sNameserverV6Default);
		oView.setPublicPort(bPublicPortDefault);
		oView.setPublicRtspPort(bPublicRtspPortDefault);
		oView.setForceIP(sForceIPDefault);
		oView.setForceNetmask(sForceNetmaskDefault);

		oView.setDhcp2(fDhcp2Default);
		oView.setIP2(sIP2Default);
		oView.setIP2V6(sIP2V6Default);
		oView.setPrefix2V6(sPrefix2V6Default);
		oView.setNetmask2(sNetmask2Default);
		
		oView.setDhcpServer(fDhcpServerDefault);
		oView.setNtpServer(fNtpServerDefault);
	}

	/**
	 * Copies every model value into the panel, including the MAC addresses that doDefault skips.
	 * It then shows or hides the second-interface controls according to the model's NIC2 check.
	 */
	private void doRestore()
	{
		oView.setDhcpV6(oNetworkModel.getDhcpV6());
		oView.setDhcp(oNetworkModel.getDhcp());
		oView.setMac(oNetworkModel.getMac());
		oView.setIP(oNetworkModel.getIP());
		oView.setIPV6(oNetworkModel.getIPV6());
		oView.setPrefixV6(oNetworkModel.getPrefixV6());
		oView.setNetmask(oNetworkModel.getNetmask());
		oView.setGateway(oNetworkModel.getGateway());
		oView.setGatewayV6(oNetworkModel.getGatewayV6());
		oView.setNameserver(oNetworkModel.getNameserver());
		oView.setNameserverV6(oNetworkModel.getNameserverV6());
		oView.setPublicPort(oNetworkModel.getPublicPort());
		oView.setPublicRtspPort(oNetworkModel.getPublicRtspPort());
		oView.setForceIP(oNetworkModel.getForceIP());
		oView.setForceNetmask(oNetworkModel.getForceNetmask());

		oView.setDhcp2(oNetworkModel.getDhcp2());
		oView.setMac2(oNetworkModel.getMac2());
		oView.setIP2(oNetworkModel.getIP2());
		oView.setIP2V6(oNetworkModel.getIP2V6());
		oView.setPrefix2V6(oNetworkModel.getPrefix2V6());
		oView.setNetmask2(oNetworkModel.getNetmask2());
		
		oView.setDhcpServer(oNetworkModel.getDhcpServer());
		oView.setNtpServer(oNetworkModel.getNtpServer());
		
		oView.toggleNIC2(oNetworkModel.checkNIC2());
	}

	/**
	 * Validates panel input before touching the model. Each address getter returns null for an
	 * entry it cannot accept, and the first null stops the save with a warning naming that field,
	 * leaving the model unchanged. The IPv6 prefix fields and the check boxes are not checked
	 * here.
	 */
	private void doSave()
	{
		String sIP = oView.getIP();
		if (sIP == null) {
			Messages.getInstance().showWarning("IP is not valid.");
			return;
		}

		String sIPV6 = oView.getIPV6();
		if (sIPV6 == null) {
			Messages.getInstance().showWarning("IPv6 is not valid.");
			return;
		}

		String sNetmask = oView.getNetmask();
		if (sNetmask == null) {
			Messages.getInstance().showWarning("Netmask is not valid.");
			return;
		}

		String sIP2 = oView.getIP2();
		if (sIP2 == null) {
			Messages.getInstance().showWarning("IP2 is not valid.");
			return;
		}

		String sIP2V6 = oView.getIP2V6();
		if (sIP2V6 == null) {
			Messages.getInstance().showWarning("IP2v6 is not valid.");
			return;
		}

		String sNetmask2 = oView.getNetmask2();
		if (sNetmask2 == null) {
			Messages.getInstance().showWarning("Netmask2 is not valid.");
			return;
		}

		String sGateway = oView.getGateway();
		if (sGateway == null) {
			Messages.getInstance().showWarning("Gateway is not valid.");
			return;
		}

		String sGatewayV6 = oView.getGatewayV6();
		if (sGatewayV6 == null) {
			Messages.getInstance().showWarning("IPv6 Gateway is not valid.");
			return;
		}

		String sNameserver = oView.getNameserver();
		if (sNameserver == null) {
			Messages.getInstance().showWarning("Nameserver is not valid.");
			return;
		}
		
		String sNameserverV6 = oView.getNameserverV6();
		if (sNameserverV6 == null) {
			Messages.getInstance().showWarning("IPv6 Nameserver is not valid.");
			return;
		}

		String sForceIP = oView.getForceIP();
		if (sForceIP == null) {
			Messages.getInstance().showWarning("Force IP is not valid.");
			return;
		}

		String sForceNetmask = oView.getForceNetmask();
		if (sForceNetmask == null) {
			Messages.getInstance().showWarning("Force Netmask is not valid.");
			return;
		}

		// Each port passes three checks in order: it must avoid the listed ports and ranges, it
		// must be 1024 or higher unless it has its standard value, and the two ports must differ.
		// For example, 8080 passes, 6050 fails the range check, 443 fails the low-port check and
		// 80 passes.
		int bPublicPort = oView.getPublicPort();
		int bPublicRtspPort = oView.getPublicRtspPort();

		// Reject ports already used by other services
		if ((bPublicPort >= 43200 && bPublicPort <= 43299) ||
			(bPublicPort >= 6501 && bPublicPort <= 6516) ||
			(bPublicPort >= 6000 && bPublicPort <= 6100) ||
			bPublicPort == 2008 ||
			bPublicPort == 2207 ||
			bPublicPort == 3306 ||
			bPublicPort == 4444 ||
			bPublicPort == 8887 ||
			bPublicPort == 9996
			) {
			Messages.getInstance().showWarning("Public Port cannot be assigned to a port already in use.\n1-1024, 2008, 2207, 3306, 4444, 6000-6100, 6501-6516, 8887, 9996, 43200-43299");
			return;
		}

		// 80 is the only value below 1024 allowed here, and 1024 itself passes.
		if (bPublicPort != 80 && bPublicPort < 1024) {
			Messages.getInstance().showWarning("Public Port must be above port 1024." );
			return;
		}

		// This test runs before the RTSP port's own checks, so equal ports are reported even when
		// the RTSP value would also be rejected.
		if (bPublicPort == bPublicRtspPort) {
			Messages.getInstance().showWarning("Public Port cannot be the same as Public RTSP Port.");
			return;
		}

		if ((bPublicRtspPort >= 43200 && bPublicRtspPort <= 43299) ||
			(bPublicRtspPort >= 6501 && bPublicRtspPort <= 6516) ||
			(bPublicRtspPort >= 6000 && bPublicRtspPort <= 6100) ||
			bPublicRtspPort == 2008 ||
			bPublicRtspPort == 2207 ||
			bPublicRtspPort == 3306 ||
			bPublicRtspPort == 4444 ||
			bPublicRtspPort == 8887 ||
			bPublicRtspPort == 9996
			) {
			Messages.getInstance().showWarning("Public RTSP Port cannot be assigned to a port already in use.\n1-1024, 2008, 2207, 3306, 4444, 6000-6100, 6501-6516, 8887, 9996, 43200-43299");
			return;
		}

		// 554 is the only RTSP value below 1024 accepted. For example, 555 is rejected, while 1554
		// is allowed because it is not in the listed ports.
		if (bPublicRtspPort != 554 && bPublicRtspPort < 1024) {
			Messages.getInstance().showWarning("Public RTSP Port must be above port 1024." );
			return;
		}

		// Only reached once every check passes. All values are written into the model before save
		// is attempted, so after a failed save the model already holds the panel's values, and
		// checkHasChanged then finds no difference.
		oNetworkModel.setDhcpV6(oView.getDhcpV6());
		oNetworkModel.setDhcp(oView.getDhcp());
		oNetworkModel.setIP(sIP);
		oNetworkModel.setIPV6(sIPV6);
		oNetworkModel.setPrefixV6(oView.getPrefixV6());
		oNetworkModel.setNetmask(sNetmask);
		oNetworkModel.setGateway(sGateway);
		oNetworkModel.setGatewayV6(sGatewayV6);
		oNetworkModel.setNameserver(sNameserver);
		oNetworkModel.setNameserverV6(sNameserverV6);
		oNetworkModel.setPublicPort(bPublicPort);
		oNetworkModel.setPublicRtspPort(bPublicRtspPort);
		oNetworkModel.setForceIP(sForceIP);
		oNetworkModel.setForceNetmask(sForceNetmask);

		oNetworkModel.setDhcp2(oView.getDhcp2());
		oNetworkModel.setIP2(sIP2);
		oNetworkModel.setIP2V6(sIP2V6);
		oNetworkModel.setPrefix2V6(oView.getPrefix2V6());
		oNetworkModel.setNetmask2(sNetmask2);

		oNetworkModel.setDhcpServer(oView.getDhcpServer());
		oNetworkModel.setNtpServer(oView.getNtpServer());
		
		// The panel is not refreshed from the model here, whether save succeeds or fails.
		if (oNetworkModel.save()) {
			Messages.getInstance().showMessage("Save Changes", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Calls the model's restart directly, without running doSave first.
	 */
	private void doRestart()
	{
		if (oNetworkModel.restart()) {
			Messages.getInstance().showMessage("Network Restart", "Restarted");
		} else {
			Messages.getInstance().showWarning("Network Restart Failed");
		}
	}

	/**
	 * Compares the model and the panel field by field and returns at the first difference. MAC
	 * addresses are not compared because doSave never writes them. Booleans and ports use !=, and
	 * strings call equals on the model's value, so a null from a panel getter for an unaccepted
	 * entry counts as a change.
	 */
	private boolean checkHasChanged()
	{
		if (oNetworkModel.getDhcpV6() != oView.getDhcpV6()) { return true; }
		if (oNetworkModel.getDhcp() != oView.getDhcp()) { return true; }
		if (!oNetworkModel.getIP().equals(oView.getIP())) { return true; }
		if (!oNetworkModel.getIPV6().equals(oView.getIPV6())) { return true; }
		if (!oNetworkModel.getPrefixV6().equals(oView.getPrefixV6())) { return true; }
		if (!oNetworkModel.getNetmask().equals(oView.getNetmask())) { return true; }
		if (!oNetworkModel.getGateway().equals(oView.getGateway())) { return true; }
		if (!oNetworkModel.getGatewayV6().equals(oView.getGatewayV6())) { return true; }
		if (!oNetworkModel.getNameserver().equals(oView.getNameserver())) { return true; }
		if (!oNetworkModel.getNameserverV6().equals(oView.getNameserverV6())) { return true; }
		if (oNetworkModel.getPublicPort() != oView.getPublicPort()) { return true; }
		if (oNetworkModel.getPublicRtspPort() != oView.getPublicRtspPort()) { return true; }
		if (!oNetworkModel.getForceIP().equals(oView.getForceIP())) { return true; }
		if (!oNetworkModel.getForceNetmask().equals(oView.getForceNetmask())) { return true; }

		if (oNetworkModel.getDhcp2() != oView.getDhcp2()) { return true; }
		if (!oNetworkModel.getIP2().equals(oView.getIP2())) { return true; }
		if (!oNetworkModel.getIP2V6().equals(oView.getIP2V6())) { return true; }
		if (!oNetworkModel.getPrefix2V6().equals(oView.getPrefix2V6())) { return true; }
		if (!oNetworkModel.getNetmask2().equals(oView.getNetmask2())) { return true; }

		if (oNetworkModel.getDhcpServer() != oView.getDhcpServer()) { return true; }
		if (oNetworkModel.getNtpServer() != oView.getNtpServer()) { return true; }
		return false;
	}
}
