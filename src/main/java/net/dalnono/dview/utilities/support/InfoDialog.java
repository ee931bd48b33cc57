/*
 * Shows a modal, read-only text window that lists status lines and closes only through its OK
 * button. The constructor builds the panels and the dialog once. showDialog then resets the stored
 * choice, refills the text area through clearStatus and addStatusText, centres and shows the
 * dialog, and blocks until OK hides it. getUserOption reads the choice afterwards, and
 * showMouseBusy changes the cursor of the parent's frame.
 */
package net.dalnono.dview.utilities.support;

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
import javax.swing.WindowConstants;

import net.dalnono.dview.util.RelativeDimension;
import net.dalnono.dview.widgets.DButton;

public class InfoDialog {

    public final static int OK_OPTION = 0;

    public final static int UNDECIDED_OPTION = 2;

    private JPanel oParent = null;

    private JDialog oDialog = null;

    private JPanel vboxMain = null;

    private JPanel hboxButton = null;

    // Buttons.
    private DButton btnOk = null;

    // Working variables.
    private JTextArea txtStatusArea;

    private JScrollPane scrStatusArea;

    /**
     * Holds UNDECIDED_OPTION until the OK button sets OK_OPTION; showDialog resets it on each
     * call, so a stale OK from an earlier showing is never read.
     */
    private int retValue = UNDECIDED_OPTION;

    private Logger oLogger;

    /*
     * Initialise the modal dialog in its initial state. The panels are built once here
     * rather than in the showDialog method itself.
     */
    public InfoDialog(JPanel oParent) {
        this.oParent = oParent;
        this.oLogger = Logger.getLogger(this.getClass().getName());
        // Compose dialog from possible components.
        vboxMain = createMain();
        hboxButton = createButton();
        // The parent must already sit inside a JFrame, since its top-level ancestor is cast to
        // one.
        JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();
        // The dialog is modal, so setVisible(true) in showDialog does not return until OK hides
        // it.
        oDialog = new JDialog(fraParent, "Hardware Info", true);
        oDialog.setAlwaysOnTop(true);
        oDialog.getContentPane().setBackground(new Color(0x909090));
        oDialog.setLayout(new BorderLayout());
        oDialog.add(vboxMain, BorderLayout.CENTER);
        oDialog.add(hboxButton, BorderLayout.SOUTH);
        // The window's close button does nothing, so OK is the only way the code hides the dialog.
        oDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        oDialog.setMinimumSize(new RelativeDimension(600, 400));
        oDialog.setPreferredSize(new RelativeDimension(600, 400));
        oDialog.pack();
    }

    /*
     * Show the modal dialog in its initial state, given an array of string status lines.
     */
    public void showDialog(String[] rgsLines) {
        // Reset dialog option.
        retValue = UNDECIDED_OPTION;
        // Display in initial state.
        clearStatus();
        // Add status lines.
        for (String s : rgsLines) {
            // Each line is appended with its own newline, so an empty array leaves the area blank.
            addStatusText(s);
        }
        // Center over parent.
        oDialog.setLocationRelativeTo(oParent.getTopLevelAncestor());
        // Set visible.
        oDialog.setVisible(true);
    }

    // Internal GUI construction methods.
    private JPanel createMain() {
        // Build.
        txtStatusArea = new JTextArea();
        txtStatusArea.setEditable(false);
        scrStatusArea = new JScrollPane(txtStatusArea);
        JPanel vbox = new JPanel();
        vbox.setOpaque(false);
        vbox.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(5, 5, 5, 5);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        vbox.add(scrStatusArea, c);
        // Return.
        return vbox;
    }

    private JPanel createButton() {
        Dimension szButton = new Dimension(75, 23);
        btnOk = new DButton("OK");
        btnOk.setMnemonic('O');
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Records the choice before hiding, so the blocked showDialog call returns with
                // retValue already set.
                retValue = OK_OPTION;
                oDialog.setVisible(false);
            }
        });
        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        hbox.add(btnOk);
        // Return.
        return hbox;
    }

    // External information methods.
    public int getUserOption() {
        return (retValue);
    }

    // External control methods.
    public void showMouseBusy(boolean fBusy) {
        Cursor oCursor;
        if (fBusy) {
            oCursor = new Cursor(Cursor.WAIT_CURSOR);
        } else {
            oCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        }
        // The cursor is set on the whole parent frame, not on the dialog.
        JFrame fra = (JFrame) oParent.getTopLevelAncestor();
        fra.setCursor(oCursor);
    }

    public void clearStatus() {
        txtStatusArea.setText("");
    }

    public void addStatusText(String sMsg) {
        JScrollBar vbar = scrStatusArea.getVerticalScrollBar();
        // Checked before appending: the view counts as at the bottom when the visible part ends at
        // the scroll range, for example value 300 plus visible 100 equals maximum 400.
        boolean fBottom = vbar.getValue() + vbar.getVisibleAmount() == vbar.getMaximum();
        txtStatusArea.append(sMsg + "\n");
        if (fBottom) {
            // Moving the caret to the end makes the text area scroll to the new line, so the view
            // only follows new text when the user had not scrolled up.
            txtStatusArea.setCaretPosition(txtStatusArea.getText().length());
        }
    }

    public void reset() {
        // Reset state.
        clearStatus();
    }

}
