/*
 * Builds the setup screen: a row of section buttons, a section area below it and an optional
 * control box above. Each button sends "section-change-" plus its section name to the listeners
 * added through addActionListener. The caller then swaps panels with addSection and removeSection,
 * and highlights the button by passing the same name to selectButton. toggleAdmin and setNumDevice
 * share the admin flag and the device count, which together decide which buttons are enabled.
 */
package net.dalnono.dview.setup;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.controlbox.ControlBoxView;

/**
 * Setup screen with a row of section buttons above the area that holds
 * the currently selected section.
 */

public class SetupView extends DImagePanel {
	private JPanel hboxSetup;
	private JPanel vboxMain;

	private DButton btnSystem;
	private DButton btnUsers;
	private DButton btnCamera;
	private DButton btnDtime;
	private DButton btnDevice;
	private DButton btnNetwork;
	private DButton btnReport;
	private DButton btnPos;
	private DButton btnVideoStore;
	private DButton btnPrev;

	private int bNumDevice;
	private boolean fAdmin;
	private int bViewerType;

	public SetupView(int bViewerType){
		super();
		// Must be set before CreateScreen, which reads it to decide whether the Date/Time and
		// Network buttons join the row.
		this.bViewerType = bViewerType;
		bNumDevice = 0;
		fAdmin = false;
		CreateScreen();
	}

	/**
	 * Covers all nine section buttons, including Date/Time and Network when they are left out of
	 * the row.
	 */
	public synchronized void addActionListener(ActionListener oListener) {
		btnSystem.addActionListener(oListener);
		btnUsers.addActionListener(oListener);
		btnCamera.addActionListener(oListener);
		btnDtime.addActionListener(oListener);
		btnDevice.addActionListener(oListener);
		btnNetwork.addActionListener(oListener);
		btnReport.addActionListener(oListener);
		btnPos.addActionListener(oListener);
		btnVideoStore.addActionListener(oListener);
	}
	

	public synchronized void removeActionListener(ActionListener oListener) {
		btnSystem.removeActionListener(oListener);
		btnUsers.removeActionListener(oListener);
		btnCamera.removeActionListener(oListener);
		btnDtime.removeActionListener(oListener);
		btnDevice.removeActionListener(oListener);
		btnNetwork.removeActionListener(oListener);
		btnReport.removeActionListener(oListener);
		btnPos.removeActionListener(oListener);
		btnVideoStore.removeActionListener(oListener);
	}

	private void CreateScreen() {
		GridBagConstraints layC;
		setLayout(new GridBagLayout());

		btnSystem = CreateDButton("System","system",'M');
		btnUsers = CreateDButton("Users","users",'E');
		btnCamera = CreateDButton("Camera","camera",'C');
		btnDtime = CreateDButton("Date/Time","dtime",'D');
		btnDevice = CreateDButton("Device","device",'V');
		btnNetwork = CreateDButton("Network","network",'N');
		btnReport = CreateDButton("Report","report",'T');
		btnPos = CreateDButton("POS","pos",'S');
		btnVideoStore = CreateDButton("VideoStore","videostore",'I');
	

		hboxSetup = new JPanel();
		hboxSetup.setLayout(new BoxLayout(hboxSetup,BoxLayout.LINE_AXIS));
		hboxSetup.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
		hboxSetup.setOpaque(false);
		hboxSetup.add(btnSystem);
		hboxSetup.add(Box.createRigidArea(new Dimension(5,0)));
		hboxSetup.add(btnDevice);
		hboxSetup.add(Box.createRigidArea(new Dimension(5,0)));
		hboxSetup.add(btnUsers);
		hboxSetup.add(Box.createRigidArea(new Dimension(5,0)));
		hboxSetup.add(btnCamera);	
		hboxSetup.add(Box.createRigidArea(new Dimension(5,0)));
		// For SVIEW these two buttons are still created, wired and enabled but never added, so
		// only seven buttons show.
		if(bViewerType != VIEWER_TYPE.SVIEW){
			hboxSetup.add(btnDtime);
			hboxSetup.add(Box.createRigidArea(new Dimension(5,0)));
			hboxSetup.add(btnNetwork);
			hboxSetup.add(Box.createRigidArea(new Dimension(5,0)));
		}
		hboxSetup.add(btnReport);
		hboxSetup.add(Box.createRigidArea(new Dimension(5,0)));
		hboxSetup.add(btnPos);
		hboxSetup.add(Box.createRigidArea(new Dimension(5,0)));
		hboxSetup.add(btnVideoStore);
		hboxSetup.add(Box.createRigidArea(new Dimension(5,0)));


		vboxMain = new JPanel(new BorderLayout());
		vboxMain.setOpaque(false);		

		// Row 0 is left for the control box from addControlBoxView; the button row in row 1 has no
		// weight, so it keeps its preferred size.
		layC  = new GridBagConstraints();
		layC.gridx  = 0;
		layC.gridy  = 1;
		add(hboxSetup,layC);

		// All the weight and fill are in this row, so the section area takes whatever space the
		// other rows leave.
		layC  = new GridBagConstraints();
		layC.gridx  = 0;
		layC.gridy  = 2;
		layC.weightx  = 1.0;
		layC.weighty  = 1.0;
		layC.fill = GridBagConstraints.BOTH;
		add(vboxMain,layC);
	}
	

	private DButton CreateDButton(String sLabel, String sCommand, char chMnemonic){
		DButton btn = new DButton(sLabel);
		btn.setActionCommand("section-change-" + sCommand);
		btn.setMnemonic(chMnemonic);
		return btn;
	}

	public void addControlBoxView(ControlBoxView oControlBoxView) {
		GridBagConstraints layC;
		layC  = new GridBagConstraints();
		layC.gridx  = 0;
		layC.gridy  = 0;
		layC.anchor = GridBagConstraints.EAST;
		layC.weightx = 1.0;
		add(oControlBoxView,layC);
	}
	
	/**
	 * BorderLayout lays out only the last component added to CENTER, so take the previous section
	 * out with removeSection to keep one panel there; validate and repaint show the new panel at
	 * once.
	 */
	public void addSection(JPanel oSectionView) {
		vboxMain.add(oSectionView,BorderLayout.CENTER);
		oSectionView.setVisible(true);
		validate();
		repaint();
	}
	
	public void removeSection(JPanel oSectionView) {
		vboxMain.remove(oSectionView);
		oSectionView.setVisible(false);
	}
	
	public void togglePos(boolean fVisible) {
		btnPos.setVisible(fVisible);
	}

	public void toggleCamera(boolean fVisible) {
		btnCamera.setVisible(fVisible);
	}
	

	/**
	 * The camera button needs devices as well as admin rights: toggleAdmin(true) with bNumDevice 0
	 * leaves it disabled until setNumDevice(2) enables it, because setNumDevice applies the same
	 * rule.
	 */
	public void toggleAdmin(boolean fEnable) {
		fAdmin = fEnable;
		btnUsers.setEnabled(fEnable);
		btnSystem.setEnabled(fEnable);
		btnDtime.setEnabled(fEnable);
		btnDevice.setEnabled(fEnable);
		btnNetwork.setEnabled(fEnable);
		btnCamera.setEnabled((fEnable) && (bNumDevice != 0));
		btnReport.setEnabled(fEnable);
		btnPos.setEnabled(fEnable);
		btnVideoStore.setEnabled(fEnable);
	}

	public void setNumDevice(int bNumDevice) {
		this.bNumDevice = bNumDevice;
		btnCamera.setEnabled((fAdmin) && (bNumDevice != 0));
	}

	/**
	 * Deselects the previous button first, so at most one is selected; a name matching none of the
	 * nine section names leaves none selected, and a null name throws NullPointerException.
	 */
	public void selectButton(String sName) {
		if (btnPrev != null) {
			btnPrev.setSelected(false);
			btnPrev = null;
		}
		if (sName.equals("system")) {
			btnPrev = btnSystem;
		} else if (sName.equals("users")) {
			btnPrev = btnUsers;
		} else if (sName.equals("camera")) {
			btnPrev = btnCamera;
		} else if (sName.equals("dtime")) {
			btnPrev = btnDtime;
		} else if (sName.equals("device")) {
			btnPrev = btnDevice;
		} else if (sName.equals("network")) {
			btnPrev = btnNetwork;
		} else if (sName.equals("report")) {
			btnPrev = btnReport;
		} else if (sName.equals("pos")) {
			btnPrev = btnPos;
		} else if (sName.equals("videostore")) {
			btnPrev = btnVideoStore;
		}
		if (btnPrev != null) {
			btnPrev.setSelected(true);
		}
	}

	/**
	 * The cursor is set on the enclosing window, so this view must already sit inside a JFrame.
	 */
	public void showMouseBusy(boolean fBusy) {
		Cursor oCursor;
		if (fBusy) {
			oCursor = new Cursor(Cursor.WAIT_CURSOR);
		} else {
			oCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		}
		JFrame fra = (JFrame)getTopLevelAncestor();
		fra.setCursor(oCursor);
	}
}
