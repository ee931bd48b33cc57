/*
 * Shows the disks that oVideoStoreModel.findVideoStores returns in a modal dialog with one table
 * row per disk. showDialog resets the result and refills the table, and setVisible then blocks
 * until Add or Cancel hides the dialog. After that, getUserOption and getSelectedVideoStore read
 * the stored result and whichever row is checked. Initialize works without closing the dialog: it
 * initializes the checked disk and then refills the list with that disk still checked.
 */
package net.dalnono.dview.setup.videostore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.VideoStore;
import net.dalnono.dview.backend.config.VideoStoreModel;

/**
 * Modal dialog listing the disks the recorder finds that are not yet video stores. One of them can
 * be checked (the table model allows a single check) and then added, or initialized first.
 */
public class VideoStoreFindDialog {
	/**
	 * Result before any button is pressed. showDialog restores it on every call.
	 */
	public static final int UNDECIDED_OPTION = 2;

	// UI Components
	private JPanel oParent;
	private JDialog oDialog = null;
	private JTable tblVideoStore;

	// Model Variables
	private final String[] rgsHeader = { "Select", "Device", "Label", "UUID", "Type" };
	private final Class[] rgcHeader = { Boolean.class, String.class, String.class, String.class, String.class };
	private VideoStoreModel oVideoStoreModel;
	private TreeVideoStoreModel tblVideoStoreModel;
	/**
	 * Row ix of the table model always describes rgoFound.get(ix), because fillFound builds both
	 * from the same list in the same order. getCheckedVideoStore depends on this.
	 */
	private ArrayList<VideoStore> rgoFound = new ArrayList<VideoStore>();

	// State Storage
	private int retValue = UNDECIDED_OPTION;

	public VideoStoreFindDialog(JPanel oParent, VideoStoreModel oVideoStoreModel) {
		this.oParent = oParent;
		this.oVideoStoreModel = oVideoStoreModel;

		// A null ancestor passes the cast and leaves the dialog unparented. A top-level window
		// that is not a JFrame makes the cast throw.
		JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
		oDialog = new JDialog(fraParent, "Find Video Stores", true);
		oDialog.setAlwaysOnTop(true);
		oDialog.getContentPane().setBackground(new Color(9474192));
		oDialog.setLayout(new BorderLayout());
		oDialog.add(createMain(), BorderLayout.CENTER);
		oDialog.add(createButton(), BorderLayout.SOUTH);
		// The window's close button does nothing, so the dialog ends only through Add or Cancel,
		// which set retValue before hiding it.
		oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		oDialog.setSize(550, 300);
	}

	/**
	 * Asks the recorder for the disks it finds, shows them and returns when the user presses Add
	 * or Cancel.
	 */
	public void showDialog() {
		retValue = UNDECIDED_OPTION;
		// With null, equals is false for every device, so each showing starts with no row checked
		// and a fresh query.
		fillFound(null);

		oDialog.setLocationRelativeTo(oParent.getTopLevelAncestor());
		// The dialog is modal, so this call returns only after a button hides it, and the result
		// getters are meant to be read then.
		oDialog.setVisible(true);
	}

	/**
	 * Asks the recorder for the disks it finds and lists them, the disk on device sChecked checked.
	 */
	private void fillFound(String sChecked) {
		rgoFound = oVideoStoreModel.findVideoStores();
		Object[][] rgo = new Object[rgoFound.size()][];
		for (int ix = 0; ix < rgoFound.size(); ix++) {
			VideoStore o = rgoFound.get(ix);
			// Column 0 is true only for the row whose device equals sChecked.
			rgo[ix] = new Object[] { o.getDevice().equals(sChecked), o.getDevice(), o.getLabel(), o.getUUID(), o.getFSType() };
		}
		tblVideoStoreModel = new TreeVideoStoreModel(rgsHeader, rgcHeader, rgo);
		// A new model replaces the old one, so checks made earlier are dropped.
		tblVideoStore.setModel(tblVideoStoreModel);
	}

	private JPanel createMain() {
		// Runs in the constructor before any fillFound, so the table exists, though empty, when
		// fillFound later sets its model.
		tblVideoStoreModel = new TreeVideoStoreModel(rgsHeader, rgcHeader, new Object[0][]);
		tblVideoStore = new JTable(tblVideoStoreModel);
		tblVideoStore.setShowGrid(false);
		JScrollPane scrVideoStore = new JScrollPane(tblVideoStore);

		JPanel vbox = new JPanel();
		vbox.setOpaque(false);
		vbox.setLayout(new BoxLayout(vbox, BoxLayout.PAGE_AXIS));
		vbox.add(scrVideoStore);
		vbox.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		return vbox;
	}

	private JPanel createButton() {
		Dimension szButton = new Dimension(100, 23);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setPreferredSize(szButton);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				retValue = JOptionPane.CANCEL_OPTION;
				oDialog.setVisible(false);
			}
		});

		JButton btnInit = new JButton("Initialize");
		btnInit.setMnemonic('I');
		btnInit.setPreferredSize(szButton);
		btnInit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doInit();
			}
		});

		JButton btnOk = new JButton("Add");
		btnOk.setMnemonic('A');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Ends an edit still in progress so the last checkbox click reaches the model
				// before getSelectedVideoStore reads it.
				stopEditing();
				retValue = JOptionPane.OK_OPTION;
				oDialog.setVisible(false);
			}
		});

		JPanel hbox = new JPanel();
		hbox.setOpaque(false);
		hbox.add(btnOk);
		hbox.add(Box.createRigidArea(new Dimension(10, 10)));
		hbox.add(btnInit);
		hbox.add(Box.createRigidArea(new Dimension(10, 10)));
		hbox.add(btnCancel);
		hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		return hbox;
	}

	private void stopEditing() {
		if (tblVideoStore.isEditing()) {
			tblVideoStore.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Initializing prepares the checked disk for recording and erases what it holds, so it asks
	 * first.
	 */
	private void doInit() {
		stopEditing();
		VideoStore oVideoStore = getCheckedVideoStore();
		if (oVideoStore == null) {
			Messages.getInstance().showWarning("Select a video store to initialize.");
			return;
		}
		int bResult = Messages.getInstance().promptMessageYesNo("Initialize",
				"Initializing " + oVideoStore.getDevice() + " erases all data on it.\n\nContinue?");
		// Only NO_OPTION stops here. Any other value from the prompt goes on to initialize.
		if (bResult == JOptionPane.NO_OPTION) {
			return;
		}
		if (oVideoStoreModel.initVideoStore(oVideoStore)) {
			// The list is queried again after initializing, and the same device is checked again
			// so Add can take it at once.
			fillFound(oVideoStore.getDevice());
			Messages.getInstance().showMessage("Initialize Video Store", "Initialized");
		} else {
			Messages.getInstance().showWarning("Initialize failed");
		}
	}

	private VideoStore getCheckedVideoStore() {
		for (int ixRow = 0; ixRow < tblVideoStoreModel.getRowCount(); ixRow++) {
			// Boolean.TRUE.equals tolerates a null cell, and the first checked row wins.
			if (Boolean.TRUE.equals(tblVideoStoreModel.getValueAt(ixRow, 0))) {
				return rgoFound.get(ixRow);
			}
		}
		return null;
	}

	public int getUserOption() {
		return retValue;
	}

	/**
	 * @return the checked video store, or null after Cancel or with nothing checked.
	 */
	public VideoStore getSelectedVideoStore() {
		// After Cancel this returns null even when a row is checked.
		if (retValue != JOptionPane.OK_OPTION) {
			return null;
		}
		return getCheckedVideoStore();
	}
}
