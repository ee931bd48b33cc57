/*
 * Rename prompt for a POS name: the constructor builds a name panel and an OK/Cancel row once, and
 * each showDialog call puts those same panels into a new JDialog owned by the caller's frame. The
 * buttons store the choice in retValue and hide the window, and callers then read getUserOption
 * and getName. With fModal true, showDialog blocks until a button is pressed, so the result is
 * ready when it returns. Otherwise it returns at once with the option still undecided.
 */
package net.dalnono.dview.setup.pos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.dalnono.dview.widgets.DButton;

public class RenameDialog {
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * Means neither button has been pressed since the last showDialog, for example straight after
     * a non-modal show.
     */
    public static final int UNDECIDED_OPTION = 2; // *No* option...
    
    private JDialog oDialog = null;              // Main dialog
    // Dialog panels with option controls
    private JPanel vboxMain = null;     // Name panel
    private JPanel hboxButton = null;         // OK, Cancel
    // Name entry
    private JTextField entName;
    /**
     * Reset on every showDialog and changed only by the two button listeners.
     */
    private int retValue = UNDECIDED_OPTION;;
    
    public RenameDialog() {
        // createMain must run before any showDialog because it is what assigns entName, which
        // showDialog clears.
        vboxMain = createMain(); 
        hboxButton = createButton();        
    }

    public void showDialog(JPanel oParent, boolean fModal) {
        // Clearing the field and the result each time keeps a reused instance from reporting the
        // previous rename.
        entName.setText("");
        retValue = UNDECIDED_OPTION;
        
        // The frame holding the given panel owns the new dialog and is the window it is centred
        // on.
        JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();
        // The old dialog is released before a new one is built, and the shared panels move into
        // the new dialog because a Swing component belongs to one container at a time.
        if (oDialog != null) {
            oDialog.dispose();
        }
        oDialog = new JDialog(fraParent, "Rename", fModal);
        oDialog.setAlwaysOnTop(true);
        oDialog.getContentPane().setBackground(new Color(0x909090));
        oDialog.setLayout(new BorderLayout());

        oDialog.add(vboxMain, BorderLayout.CENTER);
        oDialog.add(hboxButton, BorderLayout.SOUTH);
        oDialog.setResizable(false);
        // The title-bar close is ignored, so a result can only come from OK or Cancel.
        oDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        oDialog.setResizable(false);
                
        oDialog.pack();
        oDialog.setLocationRelativeTo(fraParent);
        // For a modal dialog this call blocks until a button listener hides the window.
        oDialog.setVisible(true);
    }
    
    private JPanel createMain() {
        JLabel lblName = new JLabel("POS Name");
        this.entName = new JTextField(10);
        
        // *** Name panel (label and entry)
        JPanel hbox = new JPanel();
        hbox.add(lblName);
        hbox.add(Box.createRigidArea(new Dimension(10, 0))); // Horizontal spacing
        hbox.add(entName);
        // Configure the borders
        hbox.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        hbox.setOpaque(false);
        
        return hbox;
    }

    private JPanel createButton() {
        // Create OK, and Cancel buttons
        Dimension szButton = new Dimension(75, 23);
        DButton btnCancel = new DButton("Cancel");
        btnCancel.setMnemonic(KeyEvent.VK_C);
        btnCancel.setPreferredSize(szButton);
        btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    retValue = CANCEL_OPTION;
                    // Hiding rather than disposing lets a blocked modal setVisible in showDialog
                    // return, and the dialog is disposed on the next showDialog.
                    oDialog.setVisible(false);
                }
        });
        // OK BUTTON
        DButton btnOk = new DButton("OK");
        btnOk.setMnemonic(KeyEvent.VK_O);
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Capture the OK Button
                retValue = OK_OPTION;
                oDialog.setVisible(false);
            }
        });
        // (OK, Cancel)
        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        hbox.add(btnOk);
        hbox.add(Box.createRigidArea(new Dimension(10, 10)));
        hbox.add(btnCancel);
        // Configure the borders
        hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        
        return hbox;
    }
    
    public int getUserOption() {
        return this.retValue;
    }

    public String getName() {
        String sValue = null;
        // Text is returned only after OK, and Cancel or an undecided state gives null: Cancel with
        // "abc" typed returns null, while OK with an empty field returns "".
        if (this.retValue == OK_OPTION) {
            sValue =  this.entName.getText();
        }
        
        return sValue;
    }
}
