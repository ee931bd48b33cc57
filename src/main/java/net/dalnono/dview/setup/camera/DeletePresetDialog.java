/*
 * Lets the user pick one preset name from a combo box and records whether OK or Cancel closed the
 * dialog. The two inner panels are built once in the constructor and reused, while each showDialog
 * call wraps them in a new JDialog. Callers fill the list with setPresetList before showing, then
 * read getUserOption and getPreset once the dialog closes.
 */
package net.dalnono.dview.setup.camera;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class  provide the functionality of dialog which would allow the user to select the 
 * preset for deletion. The dialog contains the combo box which allow selection of the preset 
 * that user wants to delete.
 */
public class DeletePresetDialog {
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * Holds until a button is pressed; the window close button does nothing, so only OK or Cancel
     * changes the result.
     */
    public static final int UNDECIDED_OPTION = 2;
    private JDialog oDialog = null;
    private JPanel vboxMain = null;
    private JPanel hboxButton = null;
    private JComboBox cbxPreset;
    private int retValue = UNDECIDED_OPTION;

    public DeletePresetDialog() {
        vboxMain = createMain();
        hboxButton = createButton();
    }

    public void showDialog(JPanel oParent, boolean fModal) {
        // Selecting index 0 needs at least one item, so setPresetList must have been given a
        // non-empty array first.
        cbxPreset.setSelectedIndex(0);
        // Cleared on each show so that a result from an earlier showing is not reported again.
        retValue = UNDECIDED_OPTION;
        // The panel's top-level ancestor must be a JFrame, or this cast throws.
        JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
        oDialog = new JDialog(fraParent, "Delete Preset", fModal);
        oDialog.setAlwaysOnTop(true);
        oDialog.setLayout(new BorderLayout());
        oDialog.add(vboxMain, BorderLayout.CENTER);
        oDialog.add(hboxButton, BorderLayout.SOUTH);
        oDialog.setResizable(false);
        oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        oDialog.setSize(350, 130);
        oDialog.pack();
        oDialog.setLocationRelativeTo(fraParent);
        // When fModal is true this call blocks until a button disposes the dialog, so the caller
        // can read the result as soon as showDialog returns.
        oDialog.setVisible(true);
    }

    private JPanel createMain() {
        JLabel lblName = new JLabel("Preset Name");
        cbxPreset = new JComboBox();
        
        JPanel hbox = new JPanel();
        hbox.add(lblName);
        hbox.add(Box.createRigidArea(new Dimension(10,0)));
        hbox.add(cbxPreset);
        hbox.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        return hbox;
    }

    private JPanel createButton() {
        final Dimension szButton = new Dimension(100, 23);

        JButton btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setPreferredSize(szButton);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                retValue = CANCEL_OPTION;
                oDialog.dispose();
            }
        });
        JButton btnOk = new JButton("OK");
        btnOk.setMnemonic('O');
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                retValue = OK_OPTION;
                oDialog.dispose();
            }
        });
        
        JPanel hbox = new JPanel();
        hbox.add(btnOk);
        hbox.add(Box.createRigidArea(new Dimension(10, 10)));
        hbox.add(btnCancel);
        hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        return hbox;
    }

    public void setPresetList(String[] rgsPreset) {
        // Replaces any earlier list; an empty array leaves the combo box empty.
        cbxPreset.removeAllItems();
        for(int ix=0;ix<rgsPreset.length;ix++) {
            cbxPreset.addItem(rgsPreset[ix]);
        }
    }

    public int getUserOption() {
        return retValue;
    }

    public String getPreset() {
        // Returns null when the list is empty and nothing is selected.
        return (String)cbxPreset.getSelectedItem();
    }
}
