/*
 * Builds the login screen: a rounded panel centred on a full background, holding the server
 * picker, username and password fields, an auto-login box, a timed message line and the Power/Quit
 * and Login buttons. Button and combo-box commands go to listeners that the owner registers
 * through addActionListener. The owner then calls the show and prompt methods to report each login
 * outcome or server state. Two flags, one for a running update and one for disabled recording,
 * make the message line keep a fixed warning. Window sizes come from the shared Store, and resizes
 * schedule a delayed background redraw on a timer thread.
 */
package net.dalnono.dview.login;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.dalnono.dview.Messages;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.util.Drawing;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.DPasswordField;
import net.dalnono.dview.widgets.DTextField;
import net.dalnono.dview.widgets.DTimeoutLabel;

public class LoginView extends DImagePanel implements ComponentListener
{
	private DImagePanel panMain;
	private DButton btnLogin;
	private DButton btnPower;
	private DButton btnForce;
	private DTimeoutLabel lblMessage;
	private DTextField entName;
	private JPasswordField entPass;
	private JCheckBox btnAuto;
	private JComboBox cbxServer;
	private JLabel lblServer, lblSession;
	private JLabel lblVersion;
	private JLabel lblConnected;
	/**
	 * Read from the Store before the screen is built, because CreateScreen uses it to choose
	 * between a Power button and a Quit button.
	 */
	private boolean fLocal;
	/**
	 * While set, clearMessageLine shows the persistent update message instead of blanking the
	 * line; showUpdateStart sets it and showUpdateFinished and showUpdatePhase2 clear it.
	 */
	private boolean fUpdateInProgress;
	/**
	 * While set, clearMessageLine shows the persistent recording warning; clearMessageLine checks
	 * the update flag first, so that message wins when both flags are set.
	 */
	private boolean fKilled;
	private int bSession;
	private int bColorLight;
	private Store oStore;

	/**
	 * A value of -1 means no size has been recorded yet, so the first checkResize reports a change
	 * whenever the Store holds a real size, for example 800 by 600.
	 */
	private int bWinWidth = -1;
	private int bWinHeight = -1;

	/**
	 * Created on the first real resize and reused afterwards; oTask holds the single pending
	 * redraw so that a newer resize can cancel it.
	 */
	private Timer oTimer = null;
	private TimerTask oTask = null;

	public LoginView()
	{
		oStore = Store.getInstance();
		// Records the current window size before any resize event arrives, so a first
		// componentResized with an unchanged size does not schedule a redraw. The cast unboxes the
		// Store values, so a missing size entry throws a NullPointerException here.
		checkResize();

		fLocal = (Boolean)oStore.get("fLocal");
		fUpdateInProgress = false;
		fKilled = false;
		bSession = 0;

		CreateScreen();
	}

	public void cleanup()
	{
		// cancelTimer is on the label's own class, and it is called here with the timers below so
		// that no timer keeps running after the view is dropped. A Timer built with a name only
		// runs a non-daemon thread until it is cancelled.
		lblMessage.cancelTimer();

		if (oTask != null)
			oTask.cancel();
		if (oTimer != null)
			oTimer.cancel();
	}

	private void CreateScreen()
	{
		setLayout(new GridBagLayout());

		addComponentListener(this);

		panMain = new DImagePanel();
		panMain.setLayout(new GridBagLayout());
		// The weights from CreateConstraint leave panMain centred in this panel's single cell. The
		// rows inside panMain run from 0 for the title to 9 for the connection line.
		add(panMain, CreateConstraint(0, 0, 1, 1, null));

		JLabel lblTitle = new JLabel("Norvale Video System");
		lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 14.0f));
		lblTitle.setForeground(Color.white);
		panMain.add(lblTitle, CreateConstraint(0, 0, 2, 1, new Insets(10, 0, 5, 0)));

		lblVersion = new JLabel("Version");
		lblVersion.setFont(lblVersion.getFont().deriveFont(Font.BOLD, 10.0f));
		lblVersion.setForeground(Color.white);
		panMain.add(lblVersion, CreateConstraint(0, 1, 2, 1, new Insets(0, 0, 5, 0)));

		cbxServer = new JComboBox();
		cbxServer.setActionCommand("update-server");
		panMain.add(cbxServer, CreateConstraint(0, 2, 2, 1, new Insets(10, 0, 5, 0)));

		lblServer = new JLabel();
		lblServer.setFont(lblServer.getFont().deriveFont(Font.BOLD, 12.0f));
		lblServer.setForeground(Color.white);
		panMain.add(lblServer, CreateConstraint(0, 3, 2, 1, new Insets(10, 0, 5, 0)));

		JLabel lblName = new JLabel("Username:");
		lblName.setFont(lblName.getFont().deriveFont(Font.PLAIN));
		lblName.setForeground(Color.white);

		entName = new DTextField(20, 32);
		panMain.add(lblName,       CreateConstraint(0, 4, 1, 1, new Insets(5, 10, 5, 5)));
		panMain.add(entName,       CreateConstraint(1, 4, 1, 1, new Insets(5, 5, 5, 10)));

		JLabel lblPasswd = new JLabel("Password:");
		lblPasswd.setFont(lblPasswd.getFont().deriveFont(Font.PLAIN));
		lblPasswd.setForeground(Color.white);

		entPass = new DPasswordField(20, 16);
		panMain.add(lblPasswd,          CreateConstraint(0, 5, 1, 1, new Insets(5, 10, 5, 5)));
		panMain.add(entPass,            CreateConstraint(1, 5, 1, 1, new Insets(5, 5, 5, 10)));

		btnAuto = new JCheckBox("Auto-Login");
		btnAuto.setHorizontalTextPosition(SwingConstants.LEADING);
		btnAuto.setOpaque(false);
		btnAuto.setFont(btnAuto.getFont().deriveFont(Font.PLAIN));
		btnAuto.setForeground(Color.black);
		panMain.add(btnAuto, CreateConstraint(0, 6, 2, 1, new Insets(5, 10, 5, 10), GridBagConstraints.EAST));

		lblMessage = new DTimeoutLabel();
		lblMessage.setFont(lblMessage.getFont().deriveFont(Font.BOLD, 12.0f));
		lblMessage.setForeground(Color.red);
		lblMessage.setTimeout(10000L);
		panMain.add(lblMessage, CreateConstraint(0, 7, 2, 1, new Insets(5, 10, 5, 10)));

		JPanel panButtons = new JPanel();
		panButtons.setOpaque(false);
		panButtons.setLayout(new BoxLayout(panButtons, BoxLayout.X_AXIS));

		// In local mode the left button powers the machine off and has the R mnemonic; otherwise
		// it quits and has Q. The owner's listener tells them apart by the action command.
		if (fLocal)
		{
			btnPower = new DButton("Power");
			btnPower.setActionCommand("power");
		}
		else
		{
			btnPower = new DButton("Quit");
			btnPower.setActionCommand("quit");
		}
		panButtons.add(Box.createRigidArea(new Dimension(70, 0)));
		panButtons.add(btnPower);

		panButtons.add(Box.createRigidArea(new Dimension(20, 0)));

		btnLogin = new DButton("Login");
		btnLogin.setActionCommand("login");
		panButtons.add(btnLogin);

		panMain.add(panButtons, CreateConstraint(0, 8, 2, 1, new Insets(5, 10, 10, 10)));

		// This button is never added to a container. It exists so promptSessionExists can send the
		// "force" command to the listeners registered on it, through doClick.
		btnForce = new DButton("Force");
		btnForce.setActionCommand("force");

		lblSession = new JLabel("0 Online");
		lblSession.setOpaque(false);
		lblSession.setForeground(Color.white);

		panButtons.add(Box.createRigidArea(new Dimension(20, 0)));
		panButtons.add(lblSession);

		lblConnected = new JLabel();
		lblConnected.setFont(lblName.getFont().deriveFont(Font.ITALIC, 10.0f));
		lblConnected.setForeground(Color.white);
		panMain.add(lblConnected, CreateConstraint(0, 9, 2, 1, new Insets(5, 10, 5, 10), GridBagConstraints.EAST));

		if (fLocal)
			btnPower.setMnemonic('R');
		else
			btnPower.setMnemonic('Q');

		btnLogin.setMnemonic('L');

		entName.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent e)
			{
			}

			public void keyPressed(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
				// Enter in the username field only moves focus to the password field; it does not
				// submit.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					entPass.requestFocusInWindow();
			}
		});

		entPass.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent e)
			{
			}

			public void keyPressed(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
				// Enter in the password field submits through the Login button. A disabled button
				// ignores doClick, so Enter does nothing while an update is running or recording
				// is disabled.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btnLogin.doClick();
			}
		});

		// The first background drawing is deferred to the event thread so that it runs after the
		// constructor has returned.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run() { updateGraphics(); }
		});
	}

	private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight, Insets insets)
	{
		return CreateConstraint(gridx, gridy, gridwidth, gridheight, insets, GridBagConstraints.CENTER);
	}

	/**
	 * Both weights are 0.5, so every cell takes an equal share of spare space. A null insets
	 * argument keeps GridBagConstraints' default of zero insets.
	 */
	private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight, Insets insets, int anchor)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;

		if (insets != null)
			gbc.insets = insets;

		gbc.weightx = 0.5;
		gbc.weighty = 0.5;
		gbc.anchor = anchor;
		return gbc;
	}

	public void setVisible(boolean fVisible)
	{
		// Each time the view is shown, focus goes to the username field so the user can type at
		// once.
		super.setVisible(fVisible);

		if (fVisible)
			entName.requestFocusInWindow();
	}

	/**
	 * One listener receives all four command sources, "login", "force", "power" or "quit", and
	 * "update-server", and has to tell them apart by getActionCommand.
	 */
	public void addActionListener(ActionListener l)
	{
		btnLogin.addActionListener(l);
		btnForce.addActionListener(l);
		btnPower.addActionListener(l);
		cbxServer.addActionListener(l);
	}

	public void removeActionListener(ActionListener l)
	{
		btnLogin.removeActionListener(l);
		btnForce.removeActionListener(l);
		btnPower.removeActionListener(l);
		cbxServer.removeActionListener(l);
	}

	/**
	 * This override sends mouse listeners to the session-count label only, not to the view itself.
	 */
	public void addMouseListener(MouseListener l)
	{
		lblSession.addMouseListener(l);
	}

	public void removeMouseListener(MouseListener l)
	{
		lblSession.removeMouseListener(l);
	}

	/**
	 * Exactly one of the two is visible: the combo box when choosing is allowed, otherwise the
	 * fixed server label.
	 */
	public void toggleServerList(boolean fVisible)
	{
		cbxServer.setVisible(fVisible);
		lblServer.setVisible(!fVisible);
	}

	public void updateServerList(String[] rgsServer)
	{
		//!!! FIXME: don't rebuild every time, make it smart

		toggleUpdates(cbxServer, true);

		// The list is rebuilt from scratch in array order. An empty array leaves the combo box
		// empty, and getServer then returns null.
		cbxServer.removeAllItems();

		for (int ix = 0; ix < rgsServer.length; ix++)
			cbxServer.addItem(rgsServer[ix]);

		toggleUpdates(cbxServer, false);
	}

	public void resetComboBox()
	{
		// Selects the first entry not ending in "*": for items "A*", "B", "C" it selects index 1.
		// If every entry ends in "*", or the list is empty, the selection is left unchanged.
		for (int ix = 0; ix < cbxServer.getItemCount(); ix++)
		{
			String sServer = (String)cbxServer.getItemAt(ix);

			if (!sServer.endsWith("*"))
			{
				cbxServer.setSelectedIndex(ix);
				break;
			}
		}
	}

	public void setServer(String sServer)
	{
		toggleUpdates(cbxServer, true);

		// The label is always updated, but the combo box selection moves only on an exact,
		// case-sensitive match. With no match the previous selection stays.
		lblServer.setText(sServer);

		int sz = cbxServer.getItemCount();
		for (int ix = 0; ix < sz; ix++)
		{
			String sItem = (String)cbxServer.getItemAt(ix);

			if (sItem.equals(sServer))
			{
				cbxServer.setSelectedIndex(ix);
				break;
			}
		}

		toggleUpdates(cbxServer, false);
	}

	public String getServer() { return (String)cbxServer.getSelectedItem(); }

	/**
	 * Overrides Component.getName, so it returns the trimmed username rather than the component's
	 * name.
	 */
	public String getName() { return entName.getText().trim(); }
	public void setName(String sName) { entName.setText(sName); }

	/**
	 * The password is copied into a String and trimmed, so leading and trailing spaces are not
	 * part of it.
	 */
	public String getPassword() { return new String(entPass.getPassword()).trim(); }
	public void setPassword(String sPass) { entPass.setText(sPass); }

	public void setSession(int bSession)
	{
		this.bSession = bSession;

		lblSession.setText(bSession + " Online");

		// Through clearMessageLine, a session update blanks the message line unless the update or
		// disabled-recording warning must stay.
		clearMessageLine();
	}

	public int getSession() { return bSession; }
	public void toggleSession(boolean fVisible) { lblSession.setVisible(fVisible); }

	public void setVersion(String sVersion) { lblVersion.setText("Version " + sVersion); }

	public void toggleAuto(boolean fDisable)
	{
		btnAuto.setEnabled(!fDisable);
	}

	public void setAuto(boolean fCheck)
	{
		btnAuto.setSelected(fCheck);
	}

	public boolean isAutoChecked()
	{
		return btnAuto.isSelected();
	}

	public void showLoginSuccess()
	{
		clearMessageLine();
		entName.setText("");
		entPass.setText("");
	}

	public void showLoginFailed()
	{
		showNotificationMsg("Access Denied!");

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();
	}

	public void showLoginMax()
	{
		String sMsg;

		sMsg = "Maximum login sessions exceeded.\nTry again later.";
		Messages.getInstance().showMessage("Login Failed", sMsg);

		showNotificationMsg("Max Sessions Exceeded");

		entName.selectAll();
		entName.requestFocusInWindow();
	}

	public void promptSessionExists()
	{
		String sMsg;
		int bResult;

		sMsg = "You are already logged in to the server.\nWould you like to logout your other session?";

		bResult = Messages.getInstance().promptMessageYesNo("Already logged in", sMsg);
		// Any result other than NO_OPTION triggers the forced login, including a value that is
		// neither yes nor no. promptResetSettings, by contrast, accepts only YES_OPTION.
		if (bResult != JOptionPane.NO_OPTION)
		{
			btnForce.doClick();
			return;
		}

		showNotificationMsg("Login Cancelled");

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();
	}

	public void showAdminNeeded()
	{
		showNotificationMsg("Invalid Admin Credentials");

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();
	}

	public void showLoginBooted()
	{
		String sMsg;

		sMsg = "Someone has logged in from a different computer with your username.\nYour session has been terminated.";
		Messages.getInstance().showMessage("Session Terminated", sMsg);

		showNotificationMsg("Session Terminated");

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();
	}

	public void showNoAuth()
	{
		String sMsg;

		sMsg = "Your session is no longer valid on the DVR.\nPlease login again.";
		Messages.getInstance().showMessage("Session Terminated", sMsg);

		showNotificationMsg("Session Terminated");

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();
	}

	public void showNoRemote()
	{
		showNotificationMsg("Access Denied (No remote rights)!");

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();
	}

	public void showUpdateMessage()
	{
		// A timeout of 0 keeps this text until something else replaces it, unlike the 10-second
		// notifications.
		lblMessage.setTimeout(0L);
		lblMessage.setText("Software Update in progress");
	}

	public void showUpdateStart()
	{
		fUpdateInProgress = true;

		String sMsg;

		sMsg = "A software update on the server is being performed.\nYou may log back in when this is finished.";
		Messages.getInstance().showMessage("Software Update", sMsg);

		showUpdateMessage();

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();

		// Login stays disabled until showUpdateFinished re-enables it.
		btnLogin.setEnabled(false);
	}

	public void showUpdateFinished()
	{
		fUpdateInProgress = false;

		String sMsg;

		sMsg = "The software on the server has been updated.\nYou may now log back into the system.";
		Messages.getInstance().showMessage("Software Update", sMsg);

		clearMessageLine();

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();

		btnLogin.setEnabled(true);
	}

	public void showUpdatePhase2()
	{
		// Clears the update flag so the message line can be blanked, but does not change whether
		// the Login button is enabled.
		fUpdateInProgress = false;

		String sMsg;

		sMsg = "The update has been downloaded.\n" +
				"Viewer will now exit, please continue the update with the installer dialog.";
		Messages.getInstance().showMessage("Software Update", sMsg);

		clearMessageLine();

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();
	}

	public void promptUpdateCDMismatch()
	{
		String sMsg;

		sMsg =
				"A valid update CD was found in the drive.\n" +
				"However, the OS version does not match.\n" +
				"Please reboot your system and perform a full upgrade.";

		Messages.getInstance().showMessage("Software Update", sMsg);

		showNotificationMsg("Full software upgrade required!");

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();
	}

	// Resets due to timeout if non-zero
	public void showNotificationMsg(String sMsg)
	{
		lblMessage.setTimeout(10000L);
		lblMessage.setText(sMsg);
	}

	// Does the right thing for force update and kill mode
	public void clearMessageLine()
	{
		// The checks run in order, update first and disabled recording second, and only with
		// neither flag set is the line blanked with a 10-second timeout.
		if (fUpdateInProgress)
		{
			showUpdateMessage();
			return;
		}

		if (fKilled)
		{
			showKillMessage();
			return;
		}

		lblMessage.setTimeout(10000L);
		lblMessage.setText("\n");
	}

	public boolean promptResetSettings()
	{
		int bResult;

		bResult = Messages.getInstance().promptMessageYesNo("Reset Settings", "Are you sure you want to restore this DVR to default settings?\nAll settings will be lost (including user information)!");
		return bResult == JOptionPane.YES_OPTION;
	}

	public void showKillStart()
	{
		// The flag must be set before showKillMessage and before any later clearMessageLine, so
		// the warning keeps coming back until showKillEnd clears it.
		fKilled = true;

		String sMsg;
		sMsg = "Norvale has detected a problem with this DVR and has disabled all recording functionality.\n" +
			"Please contact Norvale at 800-555-0199 to resolve this issue.";

		Messages.getInstance().showMessage("DVR Disabled", sMsg);

		showKillMessage();

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();

		btnLogin.setEnabled(false);
	}

	public void showKillEnd()
	{
		fKilled = false;

		String sMsg;
		sMsg = "Norvale has re-enabled all DVR functionality.\nThank you for your assistance.";

		Messages.getInstance().showMessage("DVR Enabled", sMsg);

		// If an update is still running, the update message appears here instead of a blank line.
		clearMessageLine();

		entPass.setText("");
		entName.selectAll();
		entName.requestFocusInWindow();

		btnLogin.setEnabled(true);
	}

	public void showKillMessage()
	{
		lblMessage.setTimeout(0L);
		lblMessage.setText("DVR is not recording, call 800-555-0199");
	}

	public void componentHidden(ComponentEvent evt) {}
	public void componentMoved(ComponentEvent evt) {}
	public void componentResized(ComponentEvent evt)
	{
		// Only a change of the stored window size counts, so moves or repeated events at the same
		// size do nothing.
		if (!checkResize())
			return;

		if (oTimer == null)
			oTimer = new Timer("GraphicsRedrawTimer");
		// Cancel any pending redraw and reschedule
		if (oTask != null)
		{
			// Cancelling the earlier task is what debounces resizing. During a drag, each new
			// event pushes the redraw back, and only the task scheduled by the last event runs,
			// 1000 ms later.
			oTask.cancel();
			oTask = null;
		}

		oTask = new DUpdateGraphics();
		oTimer.schedule(oTask, 1000L);
	}
	public void componentShown(ComponentEvent evt) {}

	/**
	 * Runs on the Timer's thread and passes the redraw to the Swing event thread.
	 */
	class DUpdateGraphics extends TimerTask
	{
		public void run()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run() { updateGraphics(); }
			});
		}
	}

	public void updateGraphics()
	{
		// Redraws at fixed sizes of 800 by 600 for the background and 400 by 300 for the panel.
		// The panel colour is read from the Store on every call, so a changed bColorLight takes
		// effect at the next redraw. This must run on the event thread, which is why both callers
		// pass it through invokeLater.
		setImage(Drawing.makeLoginBackground(800, 600));

		bColorLight = (Integer) Store.getInstance().get("bColorLight");
		panMain.setImage(Drawing.makeBrushedRectangleRoundedRaised(400, 300, bColorLight));
	}

	private boolean checkResize()
	{
		// Updates the stored size as a side effect and reports whether it changed. For example,
		// going from 800 by 600 to 1024 by 600 returns true, and calling again without a change
		// returns false.
		int bWidthPrev = bWinWidth;
		int bHeightPrev = bWinHeight;

		bWinWidth = (Integer) oStore.get("bWinWidth");
		bWinHeight = (Integer) oStore.get("bWinHeight");

		return (bWidthPrev != bWinWidth || bHeightPrev != bWinHeight);
	}
	public void setConnectedServer(int bSerial, String sServer)
	{
		// For serial 42 and server "dvr1" this shows "Connected to Serial-[42] Server-[dvr1]".
		lblConnected.setText("Connected to Serial-[" + String.valueOf(bSerial) + "] Server-[" + sServer + "]");
	}
}
