/*
 * Runs a camera setup command in a modal dialog and shows its progress lines in a read-only text
 * area. showDialog resets state and starts a worker thread through setupCameras, then blocks on
 * the modal dialog until OK hides it. OK stays disabled while the worker runs, and the window
 * close control does nothing, so OK is the only way out. The worker polls IPDeviceModel once a
 * second and hands each line to the event thread. Callers read getUserOption and getCommandReturn
 * after showDialog returns.
 */
package net.dalnono.dview.setup.device;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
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

public class CameraSetupDialog {
    public static final int OK_OPTION = 0;
    public static final int UNDECIDED_OPTION = 2;
    
    private JPanel oParent = null;
    private JDialog oDialog = null;
    private JPanel vboxMain = null;
    private JPanel hboxButton = null;
    private DButton btnOk = null;
    private JTextArea txtStatusArea;
    private JScrollPane scrStatusArea;
    /**
     * Reset to UNDECIDED_OPTION on every showDialog and set to OK_OPTION only by the OK button.
     */
    private int retValue = UNDECIDED_OPTION;
    private IPDeviceModel oIPDeviceModel;
    private Logger oLogger;
    /**
     * Volatile because the worker thread writes these and the event thread reads them through
     * getCommandReturn.
     */
    private volatile boolean fRunning;
    private volatile boolean fStatus;
    
    public CameraSetupDialog(JPanel oParent, IPDeviceModel oIPDeviceModel) {
        this.oParent = oParent;
        this.oIPDeviceModel = oIPDeviceModel;
        oLogger = Logger.getLogger(getClass().getName());
        vboxMain = createMain();
        hboxButton = createButton();
        JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();	    
        oDialog = new JDialog(fraParent, "Camera Setup", true);
        oDialog.setAlwaysOnTop(true);
        oDialog.getContentPane().setBackground(new Color(9474192));  
        oDialog.setLayout(new BorderLayout());
        oDialog.add(vboxMain, BorderLayout.CENTER);
        oDialog.add(hboxButton, BorderLayout.SOUTH);
        // Ignoring the close control keeps the user from leaving before the worker re-enables OK.
        oDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        oDialog.setMinimumSize(new RelativeDimension(600, 400));
        oDialog.setPreferredSize(new RelativeDimension(600, 400));
        oDialog.pack();
    }
    
    public void showDialog(String sIP, String sStartIP, boolean fDefault) {
        retValue = UNDECIDED_OPTION;
        setupCameras(sIP, sStartIP, fDefault);
        oDialog.setLocationRelativeTo(oParent.getTopLevelAncestor());
        oDialog.setVisible(true);
    }

    private JPanel createMain() {
        txtStatusArea = new JTextArea();
        txtStatusArea.setEditable(false);
        scrStatusArea = new JScrollPane(txtStatusArea);
        JPanel vbox = new JPanel();
        vbox.setOpaque(false);
        vbox.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Status Area
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(5, 5, 5, 5);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        vbox.add(scrStatusArea, c);
        return vbox;
    }

    private JPanel createButton() {
        Dimension szButton = new Dimension(75, 23);

        btnOk = new DButton("OK");
        btnOk.setMnemonic('O');
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {
    	    @Override
    	    public void actionPerformed(ActionEvent evt) {
    		// Hiding the modal dialog is what makes the blocked setVisible call in showDialog
    		// return.
    		retValue = OK_OPTION;
    		oDialog.setVisible(false);
    	    }
        });
        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        hbox.add(btnOk);
        return hbox;
    }
    
    public int getUserOption() {
        return retValue;
    }
    
    public boolean getCommandReturn() {
        // True only after the worker has finished and the model reported success; while it runs,
        // or after a failed start or an exception, this is false.
        return (fRunning == false) && fStatus;
    }
    
    private void setupCameras(final String sIP, final String sStartIP, final boolean fDefault) {
        reset();
        fRunning = true;
        fStatus = false;
        // Set here, on the event thread, so OK is already disabled when the modal dialog shows.
        showMouseBusy(true);
        btnOk.setEnabled(false);
        new Thread(new Runnable() {
    	    @Override
    	    public void run() {
    		try {
    		    
    		    // A false result means the command never started, so the worker stops without
    		    // polling.
    		    boolean fSetup = oIPDeviceModel.setupCamera(sIP, sStartIP, fDefault);
    		    if (fSetup == false) {
    			fRunning = false;
    			fStatus = false;
    			setBusyLater(false);
    			return;
    		    }
    		    boolean fDone = false;
    		    while (true) {
    			// Each pass fetches the latest lines before testing fDone, so output from the
    			// final update is still shown.
    			fDone = oIPDeviceModel.getCommandUpdate();
    			String[] rgLines = oIPDeviceModel.getLines();
    			for (final String sLine: rgLines) {
    			    // Text area changes go through invokeLater because Swing components must only
    			    // be touched on the event thread.
    			    SwingUtilities.invokeLater(new Runnable() {
    				    @Override
    				    public void run() {
    					addStatusText(sLine);
    				    }
    				});
    			}
    			if (fDone) {
    			    break;
    			}
    			try {
    			    // Interruptions are ignored; the loop ends only when the model reports done or
    			    // a call throws.
    			    Thread.sleep(1000);
    			} catch (InterruptedException e) {
    			}
    		    }
    		    // fStatus is written before fRunning is cleared, so a reader that sees fRunning
    		    // false also sees the final status.
    		    fStatus= oIPDeviceModel.getCommandReturn();
    		    fRunning = false;
    		    setBusyLater(false);
    		} catch (Exception e) {
    		    fRunning = false;
    		    fStatus = false;
    		    setBusyLater(false);
    		}
    	    }
    	}, "CameraSetupThread").start();
    }

    /**
     * Queues the cursor and OK button change onto the event thread, since the worker thread calls
     * this directly.
     */
    private void setBusyLater(final boolean fBusy) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                showMouseBusy(fBusy);
                btnOk.setEnabled(!fBusy);
            }
        });
    }

    public void showMouseBusy(boolean fBusy) {
        Cursor oCursor;
        if (fBusy) {
            oCursor = new Cursor(Cursor.WAIT_CURSOR);
        } else {
            oCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        }
        // The cursor is set on the parent's top-level frame, which must be a JFrame for this cast
        // to succeed.
        JFrame fra = (JFrame) oParent.getTopLevelAncestor();
        fra.setCursor(oCursor);
    }
    
    public void clearStatus() {
        txtStatusArea.setText("");
    }
    
    public void addStatusText(String sMsg) {
        JScrollBar vbar = scrStatusArea.getVerticalScrollBar();
        // The view is at the bottom when the visible window ends at the maximum, e.g. value 300
        // plus visible 100 equals maximum 400.
        boolean fBottom = (vbar.getValue() + vbar.getVisibleAmount() == vbar.getMaximum());
        txtStatusArea.append(sMsg + "\n");
        if (fBottom) {
            // Only then is the caret moved to the end, so new text scrolls into view without
            // pulling away a user who has scrolled up.
            txtStatusArea.setCaretPosition(txtStatusArea.getText().length());
        }
    }
    
    public void reset() {
        clearStatus();
    }

}
