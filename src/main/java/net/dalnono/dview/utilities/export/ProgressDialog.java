/*
 * Wraps a JDialog that shows an export's stage text and a 0–100 progress bar, then a success or
 * failure message with OK enabled. A caller runs reset() to restore the waiting state,
 * showDialog() to display it, setStage() as work proceeds and setStatus() when it ends. The OK and
 * Cancel buttons record the choice in retValue and hide the dialog, and getUserOption() reads that
 * choice back. The window's own close button is disabled, so the dialog is closed through those
 * two buttons.
 */
package net.dalnono.dview.utilities.export;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Manages the dialog box that displays the progress of an
 * active export.
 */
public class ProgressDialog {

    //{ attributes
        private JPanel oParent = null;
        private JDialog oDialog = null;
        private JLabel lblMessage;
        private JProgressBar pbar;
        private JPanel hboxButton;
        private JButton btnOk;
        private JButton btnCancel;

        public static final int OK_OPTION = 0;
        public static final int CANCEL_OPTION = 1;
        public static final int UNDECIDED_OPTION = 2;

        /**
         * Holds OK_OPTION or CANCEL_OPTION once a button is pressed; showDialog puts it back to
         * UNDECIDED_OPTION, so a choice from an earlier run is not reported for the next one.
         */
        private int retValue = UNDECIDED_OPTION;
    //} attributes


    //{ construction
        /**
         * Create the progress dialog.
         *
         *
         * @param oParent - panel whose top level frame owns the dialog
         * @param fModal - whether the dialog is modal
         */
        public ProgressDialog(JPanel oParent, boolean fModal) {
            this.oParent = oParent;

            // create the components
            JPanel vboxMain = createMain();
            hboxButton = createButton();

            // build actual dialog; the window close button does nothing
            JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();
            oDialog = new JDialog(fraParent, "Export in progress", fModal);
            oDialog.setAlwaysOnTop(true);
            oDialog.setLayout(new BorderLayout());
            oDialog.add(vboxMain, BorderLayout.CENTER);
            oDialog.add(hboxButton, BorderLayout.SOUTH);
            // With DO_NOTHING_ON_CLOSE the title-bar close does not hide the dialog, which leaves
            // the OK and Cancel handlers as the code here that hides it.
            oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

            // place it relative to the parent frame, and configure it
            oDialog.setLocationRelativeTo(fraParent);
            oDialog.setResizable(false);
            oDialog.pack();
        }
    //} construction

    //{ methods
        public void showDialog() {
            retValue = UNDECIDED_OPTION;
            // Re-centred on each show, so the position follows the parent window's current
            // location rather than its location at construction.
            oDialog.setLocationRelativeTo(oParent.getTopLevelAncestor());
            // For a modal dialog this call blocks until OK or Cancel hides it, after which
            // getUserOption returns the choice; for a modeless one it returns at once and the
            // option stays UNDECIDED_OPTION until a button is pressed.
            oDialog.setVisible(true);
        }

        public int getUserOption() {
            return retValue;
    	}
    //} methods

    //{ widget creation
    //
    // these methods build the widgets of the dialog into the components
    // needed for it to function
    //
        private JPanel createMain() {
            lblMessage = new JLabel();
            // The bar runs from 0 to 100, so setStage expects a percentage; the bar's range model
            // clamps values outside that range.
            pbar = new JProgressBar(0, 100);
            pbar.setStringPainted(true);
            pbar.setValue(0);

            JPanel hbox = new JPanel();
            hbox.setLayout(new BorderLayout(10, 10));
            hbox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            hbox.add(lblMessage, BorderLayout.CENTER);
            hbox.add(pbar, BorderLayout.SOUTH);
            return hbox;
        }

        private JPanel createButton() {
            btnCancel = new JButton("Cancel");
            btnCancel.setMnemonic('C');
            btnCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    retValue = CANCEL_OPTION;
                    oDialog.setVisible(false);
                }
            });

            btnOk = new JButton("OK");
            btnOk.setMnemonic('O');
            btnOk.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    retValue = OK_OPTION;
                    oDialog.setVisible(false);
                }
            });

            JPanel hbox = new JPanel();
            hbox.setOpaque(false);
            hbox.add(btnOk);
            hbox.add(Box.createRigidArea(new Dimension(10, 10)));
            hbox.add(btnCancel);
            hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            return hbox;
        }

        public void reset() {
            lblMessage.setText("Please wait while we export ...");
            btnOk.setEnabled(false);
            btnCancel.setEnabled(true);
            pbar.setVisible(true);
            pbar.setValue(0);
            // Packing resizes the dialog back to fit the short waiting text after a longer result
            // message from a previous run.
            oDialog.pack();
        }

        public synchronized void setStatus(boolean fStatus, String sDevice, String sError) {
            if (fStatus) {
                String sMsg = "<html>The export was SUCCESSFUL.";
                // sDevice is read only on success and sError only on failure, and each must be
                // non-null when it is read because equals is called on it.
                if (sDevice.equals("Zip & Download")) {
                    sMsg += "<p />Please wait for the download dialog box to appear.";
                }
                sMsg += "</html>";

                lblMessage.setText(sMsg);
            }
            else {
                String sMsg = "<html>The export FAILED.";
                if (!sError.equals("")) {
                    sMsg += "<p />";
                    // Each newline-separated line of the error becomes its own HTML line; for
                    // example "disk full\nretry" gives "The export FAILED.<p />disk full<br
                    // />retry<br />".
                    for (String s: sError.split("\n")) {
                        sMsg += s + "<br />";
                    }
                }
                sMsg += "</html>";

                lblMessage.setText(sMsg);
            }
            // Finishing swaps the buttons, so OK becomes the only enabled choice, and the progress
            // bar is hidden.
            btnOk.setEnabled(true);
            btnCancel.setEnabled(false);
            pbar.setVisible(false);
            oDialog.pack();
        }

        /**
         * Synchronized with setStatus on this instance, so a stage update and the final status
         * never run at the same time through these methods.
         */
        public synchronized void setStage(String sStage, int bProgress) {
            lblMessage.setText(sStage);
            pbar.setVisible(true);
            pbar.setValue(bProgress);
        }
    //} widget creation

}
