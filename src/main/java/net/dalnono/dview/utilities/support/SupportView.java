/*
 * Builds a Swing panel of support utilities: action buttons tagged with command strings, option
 * checkboxes, a monitor spinner, a product-key editor with a read-only key table, an inline
 * support-request form and a ticket/port form. The constructor creates every widget and then
 * places them in a GridBagLayout, leaving some out when the viewer type is SVIEW. A caller
 * registers one ActionListener through addActionListener. It is attached to each button and also
 * stored so that clicks on the key table can be forwarded as "key-click-N" or "key-dblclick-N"
 * commands. The remaining methods read or write widget state directly, and promptChangePass
 * validates dialog input before reporting success.
 */
package net.dalnono.dview.utilities.support;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * The panel is its own MouseListener only to receive clicks on the key table; the other four mouse
 * callbacks are empty.
 */
@SuppressWarnings("serial")
public class SupportView extends JPanel implements MouseListener {

	/**
	 * Only this checkbox forwards item events to outside listeners, through addItemListener.
	 */
	JCheckBox btnNetwork;
	DButton btnUpdateIP;
	/**
	 * Shares the action command "request-support" with btnSupportLocal, so a listener cannot tell
	 * the two buttons apart by command alone.
	 */
	DButton btnSupport;
	DButton btnReverseSSH;
	DButton btnPasswd;
	DButton btnUpdateSoftware;
	DButton btnSwitch;
	DButton btnTerminal;
	DButton btnBrowser;
	DButton btnInfo;
	DButton btnDlPlayer;
	JLabel lblSerial;
	JLabel lblVersion;
	JLabel lblVersionServer;

	/**
	 * Inline request form shown in place of btnSupport when toggleLocal(true) is called.
	 */
	JPanel boxSupport;
	DButton btnSupportLocal;
	DTextField entName;
	DTextField entProblem;

	DButton btnReload;

	/**
	 * Holds Integer values from 0 to 99, which getMonitor relies on when it casts.
	 */
	JSpinner spiMonitor;
	JCheckBox btnFullscreen;
	JCheckBox btnAutoScan;

	/**
	 * Each dialog is created once in the constructor and reused for every prompt, so the getters
	 * below return whatever the last showing left in it.
	 */
	PasswordChangeDialog oPasswdDialog;
	ProductKeyDialog oProductKeyDialog;
	InfoDialog oInfoDialog;

	JScrollPane scrKey;
	JPanel boxKey;
	JTable tblKey;
	/**
	 * Column names come from rgsHeader; the anonymous subclass built in the constructor makes
	 * every cell non-editable.
	 */
	DefaultTableModel tblKeyModel;
	final String[] rgsHeader = { "Type", "Key" };

	JLabel lblSeed;
	JLabel lblSeedPos;

	/**
	 * Keeps its own copy of each registered ActionListener so fireSelectionEvent can reach
	 * listeners that no button delivers to.
	 */
	EventListenerList rglKey = new EventListenerList();
	DButton btnSaveKey;
	DButton btnDumpKey;
	/**
	 * Eight fields, one per dash-separated group of the product key, laid out in columns 0 to 7.
	 */
	private DTextField[] rgentKey = new DTextField[8];

	/**
	 * Range 0 to 100; it occupies the same grid cell as btnDlPlayer and is swapped with it by
	 * toggleDlProgressBar.
	 */
	private JProgressBar dlProg;

	JPanel boxTicket;
	DButton btnTicket;
	DTextField entTicket;
	DTextField entPort;

	boolean fNetwork;
	
	
	/**
	 * When bViewerType equals VIEWER_TYPE.SVIEW, the reload, reverse SSH, switch, terminal,
	 * browser, info and download controls, the progress bar and the ticket box are still created
	 * but never added. As a result addActionListener, setEnabled and the toggle methods can touch
	 * them without null checks.
	 */
	public SupportView(int bViewerType){
		super();
		GridBagConstraints c;

		this.boxTicket = new JPanel();
		this.boxTicket.setOpaque(false);
		this.boxTicket.setLayout(new GridBagLayout());
		this.boxTicket.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.BLACK), "Demo Apex Ticket"));

		this.btnTicket = new DButton("Print");
		this.btnTicket.setActionCommand("print-ticket");

		JLabel lblTicket = new JLabel("Ticket");
		this.entTicket = new DTextField(5, 10);

		JLabel lblPort = new JLabel("Port");
		this.entPort = new DTextField(5, 5);
		
		// One constraints object is reused for the ticket row, and only gridx changes, so label,
		// field, label, field and button sit left to right on row 0.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		this.boxTicket.add(lblTicket, c);
		c.gridx = 1;
		this.boxTicket.add(this.entTicket, c);
		c.gridx = 2;
		this.boxTicket.add(lblPort, c);
		c.gridx = 3;
		this.boxTicket.add(this.entPort, c);
		c.gridx = 4;
		this.boxTicket.add(this.btnTicket, c);

		this.oPasswdDialog = new PasswordChangeDialog();
		this.oProductKeyDialog = new ProductKeyDialog();
		this.oInfoDialog = new InfoDialog(this);

		this.btnNetwork = new JCheckBox("Enable Network Access");
		this.btnNetwork.setOpaque(false);
		this.btnUpdateIP = new DButton("Update IP");
		this.btnUpdateIP.setActionCommand("update-ip");
		this.btnPasswd = new DButton("Change Password");
		this.btnPasswd.setActionCommand("change-passwd");
		this.btnReload = new DButton("Reload Backend");
		this.btnReload.setActionCommand("reload-backend");
		this.btnSupport = new DButton("Request Support");
		this.btnSupport.setActionCommand("request-support");
		this.btnReverseSSH = new DButton("Reverse SSH");
		this.btnReverseSSH.setActionCommand("reverse-ssh");
		this.btnUpdateSoftware = new DButton("Update Software");
		this.btnUpdateSoftware.setActionCommand("update-software");
		this.btnSwitch = new DButton("Switch to Desktop");
		this.btnSwitch.setActionCommand("switch-desktop");
		this.btnTerminal = new DButton("Open Terminal");
		this.btnTerminal.setActionCommand("open-terminal");
		this.btnBrowser = new DButton("Open Browser");
		this.btnBrowser.setActionCommand("open-browser");
		this.btnInfo = new DButton("Hardware Info");
		this.btnInfo.setActionCommand("get-info");
		this.btnDlPlayer = new DButton("Download Player");
		this.btnDlPlayer.setActionCommand("download-player");
		// Starts hidden at 0; setStringPainted makes it draw text, which is the percentage until
		// drawStringDlProgressBar supplies a string.
		this.dlProg = new JProgressBar(0, 100);
		this.dlProg.setOpaque(true);
		this.dlProg.setVisible(false);
		this.dlProg.setValue(0);
		this.dlProg.setStringPainted(true);
		// Taking the button's preferred size lets the bar and button swap in their shared cell
		// without the column changing width.
		this.dlProg.setPreferredSize(this.btnDlPlayer.getPreferredSize());
		// Placeholder texts stay until setSerial, setVersion and setVersionServer are called.
		this.lblSerial = new JLabel("Serial #1");
		this.lblVersion = new JLabel("Client Version 3.0");
		this.lblVersionServer = new JLabel("Server Version 3.0");
		this.btnFullscreen = new JCheckBox("AutoLogin Fullscreen");
		this.btnFullscreen.setOpaque(false);
		this.btnAutoScan = new JCheckBox("AutoLogin AutoScan");
		this.btnAutoScan.setOpaque(false);

		JLabel lblMonitor = new JLabel("Monitor");
		// Initial value 0, minimum 0, maximum 99, step 1.
		this.spiMonitor = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
		lblMonitor.setOpaque(false);

		this.lblSeed = new JLabel();
		this.lblSeedPos = new JLabel();
		// Must run after lblSeed is created; with an empty seed the label reads "Seed: ".
		setSeed("");
		this.btnSaveKey = new DButton("Save");
		this.btnSaveKey.setActionCommand("save-key");
		this.btnDumpKey = new DButton("Info");
		this.btnDumpKey.setActionCommand("dump-product-key");
		// Returning false for every cell keeps the table read-only, so double clicks reach
		// mouseClicked instead of opening a cell editor.
		this.tblKeyModel = new DefaultTableModel(this.rgsHeader, 0) {
			public boolean isCellEditable(int x, int y) {
				return false;
			}
		};
		this.tblKey = new JTable(this.tblKeyModel);
		this.tblKey.setShowGrid(false);
		ListSelectionModel tblKeySelectionModel = this.tblKey
				.getSelectionModel();
		// Single selection lets mouseClicked select exactly the clicked row and nothing else.
		tblKeySelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.tblKey.addMouseListener(this);
		this.scrKey = new JScrollPane(this.tblKey);
		this.scrKey.setPreferredSize(new Dimension(400, 250));

		// Panel for the product key
		this.boxKey = new JPanel();
		this.boxKey.setOpaque(false);
		this.boxKey.setLayout(new GridBagLayout());
		this.boxKey.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.BLACK), "Product Key"));

		// Key box grid: the seed label on row 0, the eight key fields on row 1, and the Info and
		// Save buttons on row 2.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		c.weightx = 0.5;
		// Spanning eight columns matches the eight key fields on the row below.
		c.gridwidth = 8;
		this.boxKey.add(this.lblSeed, c);

		for (int ix = 0; ix < this.rgentKey.length; ix++) {
			this.rgentKey[ix] = new DTextField(4, 4);
			c = new GridBagConstraints();
			c.gridx = ix;
			c.gridy = 1;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 5, 2, 5);
			c.weightx = 0.5;
			this.boxKey.add(this.rgentKey[ix], c);
		}

		// Info sits in column 0 and Save spans the remaining seven columns, so the buttons line up
		// under the key fields.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		c.weightx = 0.5;
		this.boxKey.add(this.btnDumpKey, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 2, 5);
		c.weightx = 0.5;
		c.gridwidth = 7;
		this.boxKey.add(this.btnSaveKey, c);

		// Begin Support Panel
		this.boxSupport = new JPanel();
		this.boxSupport.setOpaque(false);
		this.boxSupport.setLayout(new GridBagLayout());
		this.boxSupport
				.setBorder(BorderFactory.createTitledBorder(BorderFactory
						.createLineBorder(Color.BLACK),
						"Request a Support Session"));

		JLabel lblName = new JLabel("Your Name");
		this.entName = new DTextField(20, 100);
		JLabel lblProblem = new JLabel("Describe Problem");
		this.entProblem = new DTextField(20, 1024);
		this.btnSupportLocal = new DButton("Request Support");
		// Same command as btnSupport; toggleLocal decides which of the two is visible.
		this.btnSupportLocal.setActionCommand("request-support");

		// Two-column form: labels in column 0 and fields in column 1, with the request button
		// spanning both on row 2.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		this.boxSupport.add(lblName, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		this.boxSupport.add(this.entName, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		this.boxSupport.add(lblProblem, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		this.boxSupport.add(this.entProblem, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		this.boxSupport.add(this.btnSupportLocal, c);

		// Setup components for main panel
		setLayout(new GridBagLayout());

		setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.BLACK), "Tech Support Utilities"));
		setOpaque(false);

		// The main panel uses column 0 for a vertical stack at rows 0 to 19, and column 1 for the
		// key box and ticket box.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.btnNetwork, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.btnUpdateIP, c);
		c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.btnPasswd, c);

		// Each control keeps a fixed gridy whether or not it is added, so the order of the
		// remaining rows is the same for every viewer type.
		if (bViewerType != VIEWER_TYPE.SVIEW) {
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 3;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 5, 2, 5);
			add(this.btnReload, c);
		}

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.btnSupport, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.btnUpdateSoftware, c);

		if (bViewerType != VIEWER_TYPE.SVIEW) {
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 6;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 5, 2, 5);
			add(this.btnReverseSSH, c);

			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 7;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 5, 2, 5);
			add(this.btnSwitch, c);

			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 8;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 5, 2, 5);
			add(this.btnTerminal, c);

			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 9;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 5, 2, 5);
			add(this.btnBrowser, c);

			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 10;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 5, 2, 5);
			add(this.btnInfo, c);
			
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 11;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 5, 2, 5);
			add(this.btnDlPlayer, c);
			
			// Placed in the same cell, (0, 11), as btnDlPlayer; only one of the two is visible at
			// a time.
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 11;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 5, 2, 5);
			add(this.dlProg, c);
		}

		// Rows 12 to 19 are added for every viewer type.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 12;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.boxSupport, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 13;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(lblMonitor, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 14;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.spiMonitor, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 15;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.btnFullscreen, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 16;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.btnAutoScan, c);

		// The serial and version labels are anchored NORTH rather than WEST, unlike the rows
		// above.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 17;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.lblSerial, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 18;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.lblVersion, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 19;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.lblVersionServer, c);

		// Key box goes to column 1, row 0, beside the top of the button stack.
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(2, 5, 2, 5);
		add(this.boxKey, c);

		if (bViewerType != VIEWER_TYPE.SVIEW) {
			c.gridy = 1;
			// The ticket box fills the rest of column 1 below the key box; gridx and anchor carry
			// over from the key box.
			c.gridheight = GridBagConstraints.REMAINDER;
			add(this.boxTicket, c);
		}

		// Hidden after layout, and toggleSwitch never shows it, so the switch button only keeps
		// its cell.
		this.btnSwitch.setVisible(false);

		// Each control gets a different mnemonic letter.
		this.btnNetwork.setMnemonic('E');
		this.btnUpdateIP.setMnemonic('D');
		this.btnPasswd.setMnemonic('W');
		this.btnReload.setMnemonic('O');
		this.btnSupport.setMnemonic('S');
		this.btnReverseSSH.setMnemonic('V');
		this.btnUpdateSoftware.setMnemonic('U');
		this.btnTerminal.setMnemonic('M');
		this.btnBrowser.setMnemonic('B');
		this.btnFullscreen.setMnemonic('F');
		this.btnAutoScan.setMnemonic('C');
		this.btnInfo.setMnemonic('H');
		this.btnDlPlayer.setMnemonic('P');
	}

	/**
	 * Item events come only from the network checkbox; the fullscreen and autoscan boxes are read
	 * through isFullscreen and isAutoScan instead.
	 */
	public void addItemListener(ItemListener oListener) {
		this.btnNetwork.addItemListener(oListener);
	}

	public void removeItemListener(ItemListener oListener) {
		this.btnNetwork.removeItemListener(oListener);
	}

	/**
	 * Attaches the listener to all fifteen buttons and records it in rglKey. Adding the same
	 * instance twice makes it receive each event twice, because both the buttons and
	 * EventListenerList keep duplicates.
	 */
	public void addActionListener(ActionListener oListener) {
		this.btnUpdateIP.addActionListener(oListener);
		this.btnSupport.addActionListener(oListener);
		this.btnSupportLocal.addActionListener(oListener);
		this.btnReverseSSH.addActionListener(oListener);
		this.btnUpdateSoftware.addActionListener(oListener);
		this.btnSwitch.addActionListener(oListener);
		this.btnTerminal.addActionListener(oListener);
		this.btnBrowser.addActionListener(oListener);
		this.btnPasswd.addActionListener(oListener);
		this.btnReload.addActionListener(oListener);
		this.btnInfo.addActionListener(oListener);
		this.btnDlPlayer.addActionListener(oListener);
		this.btnTicket.addActionListener(oListener);
		this.btnSaveKey.addActionListener(oListener);
		this.btnDumpKey.addActionListener(oListener);
		// Storing the listener here is what lets table clicks reach it through fireSelectionEvent.
		this.rglKey.add(ActionListener.class, oListener);
	}

	/**
	 * Removes one registration of the same instance from each button and from rglKey; passing a
	 * different object removes nothing.
	 */
	public void removeActionListener(ActionListener oListener) {
		this.btnUpdateIP.removeActionListener(oListener);
		this.btnSupport.removeActionListener(oListener);
		this.btnSupportLocal.removeActionListener(oListener);
		this.btnReverseSSH.removeActionListener(oListener);
		this.btnUpdateSoftware.removeActionListener(oListener);
		this.btnSwitch.removeActionListener(oListener);
		this.btnTerminal.removeActionListener(oListener);
		this.btnBrowser.removeActionListener(oListener);
		this.btnPasswd.removeActionListener(oListener);
		this.btnReload.removeActionListener(oListener);
		this.btnInfo.removeActionListener(oListener);
		this.btnDlPlayer.removeActionListener(oListener);
		this.btnTicket.removeActionListener(oListener);
		this.btnSaveKey.removeActionListener(oListener);
		this.btnDumpKey.removeActionListener(oListener);
		this.rglKey.remove(ActionListener.class, oListener);
	}

	/**
	 * Sends sType followed by ixRow as the action command. For example, row 3 with "key-dblclick-"
	 * gives "key-dblclick-3".
	 */
	public void fireSelectionEvent(int ixRow, String sType) {
		Object[] rgoListener = this.rglKey.getListenerList();
		ActionEvent e = null;

		// EventListenerList stores pairs of class and listener, so stepping by two from the end
		// visits the most recently added listener first.
		for (int ix = rgoListener.length - 2; ix >= 0; ix -= 2) {
			if (rgoListener[ix] == ActionListener.class) {
				// One event is built lazily and shared by every listener; listeners receive sType
				// followed by the row index as the action command.
				if (e == null)
					e = new ActionEvent(this, 1,
							sType + ixRow);
				((ActionListener) rgoListener[ix + 1]).actionPerformed(e);
			}
		}
	}

	/**
	 * Restores ticket 1000 and port 6501, the same values getTicket and getPort fall back to when
	 * parsing fails.
	 */
	public void reset() {
		this.entName.setText("");
		this.entProblem.setText("");
		this.entTicket.setText("1000");
		this.entPort.setText("6501");
	}

	/**
	 * Propagates the flag to the buttons, checkboxes and spinner. The name, problem, ticket, port
	 * and key text fields and the key table are not changed here.
	 */
	public void setEnabled(boolean fEnable) {
		super.setEnabled(fEnable);
		this.btnNetwork.setEnabled(fEnable);
		this.btnUpdateIP.setEnabled(fEnable);
		this.btnSupport.setEnabled(fEnable);
		this.btnReverseSSH.setEnabled(fEnable);
		this.btnUpdateSoftware.setEnabled(fEnable);
		this.btnSwitch.setEnabled(fEnable);
		this.btnTerminal.setEnabled(fEnable);
		this.btnBrowser.setEnabled(fEnable);
		this.btnPasswd.setEnabled(fEnable);
		this.btnReload.setEnabled(fEnable);
		this.spiMonitor.setEnabled(fEnable);
		this.btnFullscreen.setEnabled(fEnable);
		this.btnAutoScan.setEnabled(fEnable);
		this.btnInfo.setEnabled(fEnable);
		this.btnDlPlayer.setEnabled(fEnable);
		this.btnSaveKey.setEnabled(fEnable);
		this.btnDumpKey.setEnabled(fEnable);
		this.btnSupportLocal.setEnabled(fEnable);
		this.btnTicket.setEnabled(fEnable);
		// Swing's setEnabled on a container does not cascade to its children, so these two calls
		// affect only the panels themselves.
		this.boxKey.setEnabled(fEnable);
		this.boxTicket.setEnabled(fEnable);
	}
	
	/**
	 * The given filename is pre-filled as a suggestion; the method returns null when the user
	 * cancels or the dialog reports an error.
	 */
	public File pickDownloadLocation(String filename) {		
		JFileChooser fc = new JFileChooser();
		fc.setSelectedFile(new File(filename));
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
		    return fc.getSelectedFile();
		} else {
			return null;
		}
	}
	
	/**
	 * Swaps the download button and the progress bar in their shared cell, so exactly one of them
	 * is visible after each call.
	 */
	public void toggleDlProgressBar(boolean fVisible) {
		if(fVisible) {
			this.btnDlPlayer.setVisible(false);
			this.dlProg.setVisible(fVisible);
		}
		else {
			this.btnDlPlayer.setVisible(true);
			this.dlProg.setVisible(fVisible);
		}
	}
	
	public void updateDlProgressBar(int value) {
		// Values above 100 are capped here; values below 0 are clamped to 0 by the bar's range
		// model.
		this.dlProg.setValue((value > 100) ? 100 : value);
	}
	
	public void drawStringDlProgressBar(String s) {
		this.dlProg.setString(s);
	}
	
	/**
	 * A null string makes the bar go back to painting its percentage, which reset to 0% here.
	 */
	public void resetDLProgressBar() {
		this.dlProg.setString(null);
		this.dlProg.setValue(0);
	}

	/**
	 * setSelected fires an ItemEvent to listeners added through addItemListener whenever the state
	 * actually changes.
	 */
	public void setNetwork(boolean fSelect) {
		this.btnNetwork.setSelected(fSelect);
	}

	public void toggleNetwork(boolean fVisible) {
		this.btnNetwork.setVisible(fVisible);
	}

	public void setMonitor(int b) {
		this.spiMonitor.setValue(b);
	}

	/**
	 * The cast works because the spinner model holds Integer values.
	 */
	public int getMonitor() {
		return ((Integer) this.spiMonitor.getValue()).intValue();
	}

	public void setFullscreen(boolean f) {
		this.btnFullscreen.setSelected(f);
	}

	public boolean isFullscreen() {
		return this.btnFullscreen.isSelected();
	}

	public void setAutoScan(boolean f) {
		this.btnAutoScan.setSelected(f);
	}

	public boolean isAutoScan() {
		return this.btnAutoScan.isSelected();
	}

	/**
	 * For example, 42 shows as "Serial #42".
	 */
	public void setSerial(int bSerial) {
		this.lblSerial.setText("Serial #" + bSerial);
	}

	public void setVersion(String sVersion) {
		this.lblVersion.setText("Client Version " + sVersion);
	}

	public void setVersionServer(String sVersion) {
		this.lblVersionServer.setText("Server Version " + sVersion);
	}

	public void toggleSwitch(boolean fVisible) {
		// The switch utility stays hidden
	}

	public void toggleTerminal(boolean fVisible) {
		this.btnTerminal.setVisible(fVisible);
	}

	public void toggleBrowser(boolean fVisible) {
		this.btnBrowser.setVisible(fVisible);
	}

	public void toggleReverseSSH(boolean fVisible) {
		this.btnReverseSSH.setVisible(fVisible);
	}

	public void toggleReload(boolean fVisible) {
		this.btnReload.setVisible(fVisible);
	}

	/**
	 * In local mode the inline form replaces the request button, and the download button is hidden
	 * too. Otherwise the request and download buttons return and the form is hidden.
	 */
	public void toggleLocal(boolean fLocal) {
		if (fLocal) {
			this.btnDlPlayer.setVisible(false);
			this.btnSupport.setVisible(false);
			this.boxSupport.setVisible(true);
		} else {
			this.btnDlPlayer.setVisible(true);
			this.btnSupport.setVisible(true);
			this.boxSupport.setVisible(false);
		}
	}

	/**
	 * This overrides Component.getName, so any code asking the panel for its component name
	 * receives the typed user name instead.
	 */
	public String getName() {
		return this.entName.getText();
	}

	public String getProblem() {
		return this.entProblem.getText();
	}

	/**
	 * Returns what the password dialog holds from its last showing; call promptChangePass first.
	 */
	public String getNewPasswd() {
		return this.oPasswdDialog.getNewPass();
	}

	public String getCurrPasswd() {
		return this.oPasswdDialog.getCurrPass();
	}

	/**
	 * Returns true only when the user did not cancel, the new password has at least three
	 * characters, and it equals the confirmation. The current password is not checked here; the
	 * caller reads it with getCurrPasswd.
	 */
	public boolean promptChangePass() {
		this.oPasswdDialog.showDialog(this, true);

		// Any option other than CANCEL_OPTION is treated as acceptance.
		int bStatus = this.oPasswdDialog.getUserOption();
		if (bStatus == PasswordChangeDialog.CANCEL_OPTION) {
			// Do nothing if user cancels
			return false;
		} else {
			// The length check comes first, so "ab" with confirmation "xy" reports the length
			// error, while "abc" with "abc" passes both checks.
			if (this.oPasswdDialog.getNewPass().length() < 3) {
				Messages.getInstance().showError("Password must be a minimum of 3 characters, Password unchanged");
				return false;
			}
			// An exact, case-sensitive comparison; "Abc" and "abc" do not match.
			if (!this.oPasswdDialog.getNewPass().equals(
					this.oPasswdDialog.getConfPass())) {
				Messages.getInstance().showError("Passwords did not match, Password unchanged");
				return false;
			} else {
				return true;
			}
		}
	}

	public void setSeed(String sSeed) {
		this.lblSeed.setText("Seed: " + sSeed);
	}

	/**
	 * Fills the fields in order and blanks any field past the last group, and groups beyond the
	 * eighth are dropped. For example, "AB12-CD34" fills fields 0 and 1 and clears fields 2 to 7;
	 * a null key throws.
	 */
	public void setProductKey(String sKey) {
		// String.split drops trailing empty strings, so "A-B--" yields two groups and not four.
		String[] rgsKey = sKey.split("-");

		for (int ix = 0; ix < this.rgentKey.length; ix++) {
			if (ix < rgsKey.length)
				this.rgentKey[ix].setText(rgsKey[ix]);
			else
				this.rgentKey[ix].setText("");
		}
	}

	/**
	 * Joins all eight fields with seven dashes and upper-cases the result. For example, "ab12" and
	 * "cd34" with six blank fields give "AB12-CD34------", which setProductKey turns back into the
	 * same two groups.
	 */
	public String getProductKey() {
		String sKey = this.rgentKey[0].getText();

		for (int ix = 1; ix < this.rgentKey.length; ix++)
			sKey = sKey + "-" + this.rgentKey[ix].getText();

		// Upper-casing happens only on read; the fields keep whatever case was typed.
		return sKey.toUpperCase();
	}

	// Mouse Listener Begin
	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Only left clicks are forwarded. Right and middle clicks return before any selection change
	 * or event.
	 */
	public void mouseClicked(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e))
			return;

		String sCommand = "key-click-";
		// Swing reports a double click as a click with count 1 followed by one with count 2, so
		// listeners first get "key-click-N" and then "key-dblclick-N".
		if (e.getClickCount() >= 2)
			sCommand = "key-dblclick-";

		// rowAtPoint returns -1 for a click below the last row or on an empty table.
		int ixRow = this.tblKey.rowAtPoint(e.getPoint());
		this.tblKey.getSelectionModel().setSelectionInterval(ixRow, ixRow);
		// The row index is not range-checked, so a click outside the rows produces a command such
		// as "key-click--1".
		fireSelectionEvent(ixRow, sCommand);
	}

	// Mouse Listener End

	public void showInfo(String[] rgsInfo) {
		// The strings are passed unchanged to the info dialog created once in the constructor.
		this.oInfoDialog.showDialog(rgsInfo);
	}

	public void toggleApexTicket(boolean fVisible) {
		this.boxTicket.setVisible(fVisible);
	}

	/**
	 * Empty, non-numeric or out-of-int-range text such as "65x1" falls back to 6501; negative
	 * numbers such as "-5" parse and are returned as they are.
	 */
	public int getPort() {
		try {
			return Integer.parseInt(this.entPort.getText());
		} catch (Exception e) {
			return 6501;
		}
	}

	/**
	 * Same parsing rule as getPort, with 1000 as the fallback; "abc" gives 1000 and "42" gives 42.
	 */
	public int getTicket() {
		try {
			return Integer.parseInt(this.entTicket.getText());
		} catch (Exception e) {
			return 1000;
		}
	}
}
