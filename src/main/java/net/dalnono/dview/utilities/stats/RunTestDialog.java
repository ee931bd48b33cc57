/*
 * Shows a modal dialog that runs a speed or ping test through StatsModel on a background thread
 * and streams the model's output lines into a scrolling text area. showDialog starts the worker
 * before making the dialog visible, and because the dialog is modal that call returns only after
 * OK hides it. The worker and the caller share the volatile flags fRunning and fStatus, which
 * getCommandReturn reads once the dialog is closed to tell whether the test finished and
 * succeeded. The worker disables OK while it runs and the window's close control does nothing, so
 * the dialog stays open until the run ends.
 */
package net.dalnono.dview.utilities.stats;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.dalnono.dview.util.RelativeDimension;
import net.dalnono.dview.widgets.DButton;

public class RunTestDialog {
    /**
     * Values of retValue: OK_OPTION after the OK button, UNDECIDED_OPTION from the start of
     * showDialog until then.
     */
    public static final int OK_OPTION = 0;
	public static final int UNDECIDED_OPTION = 2;
	
	/**
	 * Test selectors for showDialog; any other value starts no test command but still enters the
	 * polling loop.
	 */
	public static final int RUN_SPEED_TEST = 1;
	public static final int RUN_PING_TEST = 2;

	// parent panel
	private JPanel oParent = null;
	// oDialog
	private JDialog oDialog = null;
	// Components
	private JPanel vboxMain = null;
	private JPanel hboxButton = null;
	
	private DButton btnOk = null;
	private JTextArea txtStatusArea;
	private JScrollPane scrStatusArea;
	


	// retValue
	private int retValue = UNDECIDED_OPTION;
	private StatsModel oStatsModel;

	private Logger oLogger;
	/**
	 * Written by the worker thread and read on the caller's thread by getCommandReturn, hence
	 * volatile.
	 */
	private volatile boolean fRunning;
	private volatile boolean fStatus;

	/** Creates a new instance of RunTestDialog */
	public RunTestDialog(JPanel oParent, StatsModel oStatsModel) {
		// set properties
		this.oParent = oParent;
		this.oStatsModel = oStatsModel;
		oLogger = Logger.getLogger(getClass().getName());
		// create base components
		vboxMain = createMain();
		hboxButton = createButton();
		// create dialog
		JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
		oDialog = new JDialog(fraParent, "Running Test", true);
		oDialog.setAlwaysOnTop(true);
		oDialog.getContentPane().setBackground(new Color(0x909090));
		oDialog.setLayout(new BorderLayout());
		oDialog.add(vboxMain, BorderLayout.CENTER);
		oDialog.add(hboxButton, BorderLayout.SOUTH);
		// Closing through the window frame is ignored, leaving OK as the only way to dismiss the
		// dialog.
		oDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		oDialog.setMinimumSize(new RelativeDimension(600, 400));
		oDialog.setPreferredSize(new RelativeDimension(600, 400));
		oDialog.pack();
	}

	/**
	 * Clears the log and starts the worker first, then blocks in setVisible until OK hides the
	 * modal dialog; the worker keeps appending lines while it is shown.
	 */
	public void showDialog(int test_type) {
		retValue = UNDECIDED_OPTION;
		runTest(test_type);
		// center the dialog
		oDialog.setLocationRelativeTo(oParent.getTopLevelAncestor());
		// show the dialog
		oDialog.setVisible(true);
	}

	private JPanel createMain() {
		// init status area
		txtStatusArea = new JTextArea();
		txtStatusArea.setEditable(false);
		scrStatusArea = new JScrollPane(txtStatusArea);
		// init main and return it
		JPanel vbox = new JPanel();
		vbox.setOpaque(false);
		
		vbox.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 5, 5);
		c.weightx =  1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		// One cell that fills both directions with weight 1 makes the status area take all space
		// above the button row.
		c.fill = GridBagConstraints.BOTH;
		
		vbox.add(scrStatusArea,c);
		
		return(vbox);
	}

	private JPanel createButton() {
		// init local variable
		Dimension szButton = new Dimension(75, 23);
		// init button
		
		btnOk = new DButton("OK");
		btnOk.setMnemonic('O');
		btnOk.setPreferredSize(szButton);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				retValue = OK_OPTION;
				oDialog.setVisible(false);
			}
		});

		// init panel and return it
		JPanel hbox = new JPanel();
		hbox.setOpaque(false);
		hbox.add(btnOk);

		return(hbox);
	}

	public int getUserOption()
	{
		return(retValue);
	}
	
	/**
	 * True only when the worker has finished and the model reported success; it is false while a
	 * test runs, after a failed start, after an exception, and before any run.
	 */
	public boolean getCommandReturn() {
		return !fRunning && fStatus;
	}

	private void runTest(final int type) {
		// reset
		reset();
		// start the commands
		new Thread(new Runnable() {
			public void run() {
				try {
					// These flags are set on the worker thread, so until it gets here
					// getCommandReturn still reflects the previous run.
					fRunning = true;
					fStatus = false;
					showMouseBusy(true);
					btnOk.setEnabled(false);
					// run the command
					if(type == RUN_SPEED_TEST) {
						// A false return means the test could not start; the flags are cleared and
						// OK re-enabled so the dialog can be closed.
						if(!oStatsModel.runSpeedTest()) {
							fRunning = false;
							fStatus = false;
							showMouseBusy(false);
							btnOk.setEnabled(true);
							return;
						}
					}
					else if(type == RUN_PING_TEST) {
						if(!oStatsModel.runPingTest()) {
							fRunning = false;
							fStatus = false;
							showMouseBusy(false);
							btnOk.setEnabled(true);
							return;
						}
					}
					// call it until it is finished
					while(true) {
						// check the command
						boolean fFinished = oStatsModel.getCommandUpdate();
						// render the lines
						for(final String sLine : oStatsModel.getLines()) {
							// change to the event thread
							SwingUtilities.invokeLater(new Runnable() {
								// Each line is posted to the event dispatch thread because the
								// text area is a Swing component; the final loop variable lets the
								// inner class capture it.
								public void run() {
									addStatusText(sLine);
								}
							});
						}
						// break out if needed
						if(fFinished)  {
							// The lines from the finishing poll were queued just above, so the
							// last output is kept; success is whatever the model reports at that
							// point, and until then the loop polls about once a second.
							fStatus = oStatsModel.getCommandReturn();
							break;
						}
						// sleep a little
						try {Thread.sleep(1000);} catch(InterruptedException x) { }
					}
					/* we are done, make the cursor normal again */
					fRunning = false;
					showMouseBusy(false);
					btnOk.setEnabled(true);
				}
				catch(Exception e) {
					showMouseBusy(false);
					btnOk.setEnabled(true);
					fRunning = false;
					fStatus = false;
				}
			}
		}, "RunTestThread").start();
	}

	/**
	 * Sets the cursor on the parent panel's frame rather than on the dialog.
	 */
	public void showMouseBusy(boolean fBusy)
	{
		// local variables
		Cursor oCursor;
		// get the cursor
		if(fBusy) { oCursor = new Cursor(Cursor.WAIT_CURSOR); }
		else { oCursor = new Cursor(Cursor.DEFAULT_CURSOR); }
		// set the cursor
		JFrame fra = (JFrame)oParent.getTopLevelAncestor();
		fra.setCursor(oCursor);
	}

	public void clearStatus()
	{
		txtStatusArea.setText("");
	}

	/**
	 * Auto-scrolls only when the view was already at the bottom: with value 300, visible amount
	 * 100 and maximum 400 the caret moves to the end after appending, while a user who has
	 * scrolled up keeps their place.
	 */
	public void addStatusText(String sMsg)
	{
		// check if we are at the bottom
		JScrollBar vbar = scrStatusArea.getVerticalScrollBar();
		boolean fBottom = (vbar.getValue() + vbar.getVisibleAmount() == vbar.getMaximum());
		// add the text
		txtStatusArea.append(sMsg + "\n");
		// put the scroll bar to the end if needed
		if(fBottom) { txtStatusArea.setCaretPosition(txtStatusArea.getText().length()); }
	}

	public void reset()
	{
		clearStatus();
	}

}
