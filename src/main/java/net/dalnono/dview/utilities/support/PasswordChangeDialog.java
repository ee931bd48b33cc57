/*
 * Asks for a current, a new and a confirming password in a small fixed-size dialog with OK and
 * Cancel buttons. The constructor builds the field panel and the button panel once. Each
 * showDialog call clears the fields, resets the stored choice, disposes any earlier window and
 * wraps the same panels in a new JDialog. The button listeners store OK_OPTION or CANCEL_OPTION
 * and hide the window, and the getters hand out the field texts only when the choice was OK. With
 * fModal true, showDialog blocks until a button is pressed, so the choice can be read right after
 * it returns.
 */
package net.dalnono.dview.utilities.support;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class PasswordChangeDialog {

    public final static int OK_OPTION = 0;

    public final static int CANCEL_OPTION = 1;

    public final static int UNDECIDED_OPTION = 2;

    private JDialog oDialog = null;

    private JPanel vboxMain = null;

    private JPanel hboxButton = null;

    private JTextField entCurrPass;

    private JTextField entNewPass;

    private JTextField entConfPass;

    /**
     * Stays UNDECIDED_OPTION until a button is pressed; with a modeless dialog it is still
     * undecided when showDialog returns.
     */
    private int retValue = UNDECIDED_OPTION;

    public PasswordChangeDialog() {
        // Compose dialog from possible components.
        vboxMain = createMain();
        hboxButton = createButton();
    }

    public void showDialog(JPanel oParent, boolean fModal) {
        // Clear.
        entCurrPass.setText("");
        entNewPass.setText("");
        entConfPass.setText("");
        // Reset dialog option.
        retValue = UNDECIDED_OPTION;
        // Create.
        JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();
        // Only one window is kept: the previous dialog is disposed before a new one is built
        // around the same panels, which Swing moves out of the old window when they are added to
        // the new one.
        if (oDialog != null) {
            oDialog.dispose();
        }
        oDialog = new JDialog(fraParent, "Password Change", fModal);
        oDialog.setAlwaysOnTop(true);
        oDialog.setLayout(new BorderLayout());
        oDialog.add(vboxMain, BorderLayout.CENTER);
        oDialog.add(hboxButton, BorderLayout.SOUTH);
        oDialog.setResizable(false);
        // Closing the window from its frame does nothing, so only OK or Cancel hide it and set a
        // choice.
        oDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Set location.
        oDialog.setSize(400, 170);
        oDialog.setLocationRelativeTo(fraParent);
        // Show.
        oDialog.setVisible(true);
    }

    // Internal GUI construction methods.
    private JPanel createMain() {
        // Create.
        JLabel lblCurrPass = new JLabel("Current : ");
        // The field references are declared as JTextField, but each holds a JPasswordField, so the
        // typed characters are masked on screen.
        entCurrPass = new JPasswordField(20);
        JLabel lblNewPass = new JLabel("New : ");
        entNewPass = new JPasswordField(20);
        JLabel lblConfPass = new JLabel("Confirm : ");
        entConfPass = new JPasswordField(20);
        // Assemble.
        JPanel hbox = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 5, 5, 0);
        hbox.add(lblCurrPass, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.insets = new Insets(0, 5, 5, 0);
        // Only the field column gets horizontal weight, so extra width goes to the fields while
        // the labels keep their size.
        c.weightx = 0.5;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        hbox.add(entCurrPass, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(0, 5, 5, 0);
        hbox.add(lblNewPass, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.insets = new Insets(0, 5, 5, 0);
        c.weightx = 0.5;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        hbox.add(entNewPass, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(0, 5, 5, 0);
        hbox.add(lblConfPass, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.insets = new Insets(0, 5, 5, 0);
        c.weightx = 0.5;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        hbox.add(entConfPass, c);
        // Return.
        return (hbox);
    }

    private JPanel createButton() {
        Dimension szButton = new Dimension(100, 23);
        JButton btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setPreferredSize(szButton);
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                retValue = CANCEL_OPTION;
                oDialog.setVisible(false);
            }
        });
        JButton btnOk = new JButton("OK");
        btnOk.setMnemonic('O');
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                retValue = OK_OPTION;
                oDialog.setVisible(false);
            }
        });
        JPanel hbox = new JPanel();
        hbox.add(btnOk);
        // A 10-pixel rigid area keeps a gap between OK and Cancel.
        hbox.add(Box.createRigidArea(new Dimension(10, 10)));
        hbox.add(btnCancel);
        hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        // Return.
        return (hbox);
    }

    // External information methods.
    public int getUserOption() {
        return (retValue);
    }

    public String getCurrPass() {
        String sCurr = "";
        // Returns the empty string unless OK was pressed, so a cancelled or undecided dialog never
        // hands out the typed text; any exception while reading the field also leaves the empty
        // string.
        if (retValue == OK_OPTION) {
            try {
                sCurr = entCurrPass.getText();
            } catch (Exception e) {
                // Don't care.
            }
        }
        return (sCurr);
    }

    public String getNewPass() {
        String sNew = "";
        // Same rule as getCurrPass: the text only after OK, otherwise the empty string.
        if (retValue == OK_OPTION) {
            try {
                sNew = entNewPass.getText();
            } catch (Exception e) {
                // Don't care.
            }
        }
        return (sNew);
    }

    public String getConfPass() {
        String sConf = "";
        // Same rule as getCurrPass: the text only after OK, otherwise the empty string.
        if (retValue == OK_OPTION) {
            try {
                sConf = entConfPass.getText();
            } catch (Exception e) {
                // Don't care.
            }
        }
        return (sConf);
    }

}
