/*
 * Lays out the utilities screen as a three-row grid: the control box on row 0, a strip of section
 * buttons on row 1, and a content panel on row 2 that takes all spare space and holds one section
 * view at a time. Each button fires "section-change-<name>" to the listener given to
 * addActionListener, and the controller answers by calling removeSection, addSection and
 * selectButton. Button visibility and enabled state are set from outside through the toggle
 * methods.
 */
package net.dalnono.dview.utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.controlbox.ControlBoxView;

public class UtilitiesView extends DImagePanel {
	private JPanel hboxUtilities;
	private JPanel vboxMain;

	private DButton btnExport;
	private DButton btnReport;
	private DButton btnApex;
	private DButton btnLog;
	private DButton btnSupport;
	private DButton btnStats;
	private DButton btnBackup;
	/**
	 * Currently highlighted button, or null when a section without a button, such as welcome, is
	 * shown.
	 */
	private DButton btnPrev;
	private boolean fEview;
	private int bViewerType;


	public UtilitiesView(int bViewerType) {
		this.bViewerType = bViewerType;
		CreateScreen();
	}


	/**
	 * Registers on all seven buttons, including those left out of the strip for SVIEW, so one call
	 * covers every section command.
	 */
	public synchronized void addActionListener(ActionListener l) {
		btnExport.addActionListener(l);
		btnReport.addActionListener(l);
		btnApex.addActionListener(l);
		btnLog.addActionListener(l);
		btnBackup.addActionListener(l);
		btnStats.addActionListener(l);
		btnSupport.addActionListener(l);
	}


	/**
	 * All seven buttons are always created; SVIEW only leaves Export, Backup and Stats out of the
	 * strip, and each placed button is followed by a 5-pixel spacer.
	 */
	private void CreateScreen() {
		setLayout(new GridBagLayout());

		// DButtons
		btnExport = CreateDButton("Export", "export", 'X');
		btnReport = CreateDButton("Report", "report", 'T');
		btnApex = CreateDButton("ScaleWatcher", "apex", 'A');
		btnBackup = CreateDButton("Backup", "backup", 'B');
		btnStats = CreateDButton("Stats", "stats", 'O');
		btnLog = CreateDButton("Logs", "log", 'G');
		btnSupport = CreateDButton("Support", "support", 'S');

		hboxUtilities = new JPanel();
		hboxUtilities.setLayout(new BoxLayout(hboxUtilities, BoxLayout.LINE_AXIS));
		hboxUtilities.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		hboxUtilities.setOpaque(false);
		if (bViewerType != VIEWER_TYPE.SVIEW) {
			hboxUtilities.add(btnExport);
			hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
		}
		hboxUtilities.add(btnReport);
		hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxUtilities.add(btnApex);
		hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxUtilities.add(btnSupport);
		hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
		if (bViewerType != VIEWER_TYPE.SVIEW) {
			hboxUtilities.add(btnBackup);
			hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
			hboxUtilities.add(btnStats);
			hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
		}
		hboxUtilities.add(btnLog);
		hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));
		hboxUtilities.add(Box.createRigidArea(new Dimension(5, 0)));

		// Main
		vboxMain = new JPanel(new BorderLayout());
		vboxMain.setOpaque(false);

		// Place components
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		add(hboxUtilities, c);

		// Row 2 alone gets vertical weight and BOTH fill, so section views grow with the window
		// while the rows above keep their preferred height.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(vboxMain, c);
	}


	private DButton CreateDButton(String sLabel, String sCommand, char chMnemonic) {
		DButton btn = new DButton(sLabel);
		// Builds the exact commands the controller compares against; "report" becomes
		// "section-change-report".
		btn.setActionCommand("section-change-" + sCommand);
		btn.setMnemonic(chMnemonic);
		return btn;
	}


	/**
	 * Row 0, anchored east with horizontal weight, so the control box sits at the right edge above
	 * the button strip.
	 */
	public void addControlBoxView(ControlBoxView oControlBoxView) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 1;
		add(oControlBoxView, c);
	}


	/**
	 * Validation and repaint are needed because the view is added to a panel that may already be
	 * on screen.
	 */
	public void addSection(JPanel oSectionView) {
		vboxMain.add(oSectionView, BorderLayout.CENTER);
		oSectionView.setVisible(true);
		validate();
		repaint();
	}


	/**
	 * Does not revalidate; the controller always follows with addSection, which does.
	 */
	public void removeSection(JPanel oSectionView) {
		vboxMain.remove(oSectionView);
		oSectionView.setVisible(false);
	}






	public void toggleApex(boolean fVisible) {
		btnApex.setVisible(fVisible);
	}


	public void toggleLog(boolean fVisible) {
		btnLog.setVisible(fVisible);
	}


	/**
	 * Changes only the enabled state; visibility is set separately by toggleExportVisible, so the
	 * two can differ.
	 */
	public void toggleExport(boolean fEnable) {
		btnExport.setEnabled(fEnable);
	}

    public void toggleExportVisible(boolean fVisible) {
        btnExport.setVisible(fVisible);
    }



	/**
	 * Clears the previous highlight first, so at most one button is selected; names without a
	 * button leave none selected.
	 */
	public void selectButton(String sName) {
		if (btnPrev != null) {
			btnPrev.setSelected(false);
			btnPrev = null;
		}
		if (sName.equals("export"))
			btnPrev = btnExport;
		else if (sName.equals("report"))
			btnPrev = btnReport;
		else if (sName.equals("apex"))
			btnPrev = btnApex;
		else if (sName.equals("log"))
			btnPrev = btnLog;
		else if (sName.equals("support"))
			btnPrev = btnSupport;
		else if (sName.equals("backup"))
			btnPrev = btnBackup;
		else if (sName.equals("stats"))
			btnPrev = btnStats;
		if (btnPrev != null)
			btnPrev.setSelected(true);
	}
}
