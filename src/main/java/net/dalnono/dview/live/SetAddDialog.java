/*
 * Asks for a view name in a small dialog with OK and Cancel buttons; the caller shows it, then
 * reads getUserOption and getName. The content panels are built once and reused. Each showDialog
 * clears the field, sets the result back to UNDECIDED, disposes the previous JDialog and builds a
 * new one around the same panels. When modal, showDialog blocks in setVisible until a button hides
 * the dialog, so the result is ready on return. When not modal, it returns at once with UNDECIDED.
 * The window's close control does nothing, so only the buttons end the dialog.
 */
package net.dalnono.dview.live;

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

import net.dalnono.dview.widgets.DTextField;

public class SetAddDialog {
    /**
     * Result codes; UNDECIDED_OPTION stays until OK or Cancel is pressed.
     */
    public static final int  OK_OPTION        = 0;
    public static final int  CANCEL_OPTION     = 1;
    public static final int UNDECIDED_OPTION = 2;
    
    private JDialog oDialog = null;
    private JPanel vboxMain = null;
    private JPanel hboxButton = null;
    
    private DTextField entName;
    
    private int    retValue    = UNDECIDED_OPTION;
    
    /**
     * Create a SetAddDialog
     */
    public SetAddDialog() {
        vboxMain = createMain();
        hboxButton = createButton();
    }
        
    /**
     * Show the dialog to the user
     */
    public void showDialog(JPanel oParent, boolean fModal) {
        entName.setText("");
        retValue = UNDECIDED_OPTION;
        
        // oParent must sit inside a JFrame; the cast fails for any other kind of top-level window.
        JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
        // The old dialog is disposed before the shared panels are added to the new one, since a
        // Swing component has one parent at a time.
        if (oDialog != null) {
            oDialog.dispose();
        }
        oDialog = new JDialog(fraParent, "Add View", fModal);
        oDialog.setAlwaysOnTop(true);
        
        oDialog.setLayout(new BorderLayout());
        
        oDialog.add(vboxMain, BorderLayout.CENTER);
        oDialog.add(hboxButton, BorderLayout.SOUTH);
        
        oDialog.setResizable(false);
        oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        oDialog.setSize(350, 130);
        // pack resizes the dialog to its contents' preferred size after the fixed setSize.
        oDialog.pack();
        
        oDialog.setLocationRelativeTo(fraParent);
        oDialog.setVisible(true);
    }
    
    private JPanel createMain() {
        JLabel lblName = new JLabel("View Name");
        
        // Text field for the view name
        entName = new DTextField(16, 16);
        
        JPanel hbox = new JPanel();
        
        hbox.add(lblName);
        hbox.add(Box.createRigidArea(new Dimension(10, 0)));
        hbox.add(entName);
        
        hbox.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        
        return hbox;
    }
    
    private JPanel createButton() {
        Dimension szButton = new Dimension(100, 23);
        
        // Firstly the buttons
        JButton btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setPreferredSize(szButton);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The buttons only hide the dialog; it is disposed at the next showDialog.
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
        hbox.add(Box.createRigidArea(new Dimension(10, 10)));
        hbox.add(btnCancel);
        
        hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        
        return hbox;
    }
    
    public int getUserOption() {
        return retValue;
    }

    public String getName() {
        // Returns the field's current text, which is empty when nothing was typed. It can still be
        // read after the dialog is hidden.
        return entName.getText();
    }
}
