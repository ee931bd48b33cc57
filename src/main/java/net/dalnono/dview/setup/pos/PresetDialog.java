/*
 * Wraps a JDialog that lets the user pick one preset name from a combo box and confirm it with OK
 * or Cancel. The constructor builds the content and sizes the dialog. showDialog resets the
 * recorded choice and shows the dialog, and each button's listener records its option before
 * hiding it. Callers fill the list with setPresetList, may preselect an entry with setPreset, and
 * after the dialog closes read getUserOption and getPreset.
 */
package net.dalnono.dview.setup.pos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DButton;

public class PresetDialog {
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * retValue holds this value until a button is pressed. The window's close control does not
     * change it.
     */
    public static final int UNDECIDED_OPTION = 2;

    private JPanel oParent = null;
    private JDialog oDialog = null;

    private JPanel vboxMain = null;
    
    private JPanel hboxButton = null;

    private JComboBox cbxPreset;
    
    private int retValue = UNDECIDED_OPTION;

    public PresetDialog(JPanel oParent, boolean fModal) {
        this.oParent = oParent;

        vboxMain = createMain();
        hboxButton = createButton();

        // The parent must sit in a JFrame, or in no window yet, when this runs, because the cast
        // fails for any other top-level ancestor.
        JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
        oDialog = new JDialog(fraParent, "Select Preset", fModal);
        oDialog.setAlwaysOnTop(true);
        oDialog.getContentPane().setBackground(new Color(0x909090));
        oDialog.setLayout(new BorderLayout());
        oDialog.add(vboxMain,    BorderLayout.CENTER);
        oDialog.add(hboxButton, BorderLayout.SOUTH);

        // The title-bar close control is ignored, so in the code here only OK and Cancel hide the
        // dialog and set retValue.
        oDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        oDialog.setResizable(false);
        // The size is fixed here, while the combo box is still empty. Since the dialog is not
        // resizable and is never packed again, entries added later do not change its size.
        oDialog.pack();
    }

    public void showDialog() {
        // Resetting the value first stops a choice from an earlier showing from being reported
        // again.
        retValue = UNDECIDED_OPTION;

        oDialog.setLocationRelativeTo((JFrame)oParent.getTopLevelAncestor());
        // When the dialog is modal, this call blocks until a button hides it, so getUserOption can
        // be read right after showDialog returns.
        oDialog.setVisible(true);
    }

    private JPanel createMain() {
        JLabel lblPreset  = new JLabel("Preset");
        // The combo box is raw, but only strings are added to it, which is why setPreset and
        // getPreset cast its items to String.
        cbxPreset = new JComboBox();
        
        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        
        hbox.add(lblPreset);
        hbox.add(Box.createRigidArea(new Dimension(10, 0)));
        hbox.add(cbxPreset);
        
        return hbox;
    }

    private JPanel createButton() {
        Dimension szButton = new Dimension(75, 23);

        DButton btnCancel = new DButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setPreferredSize(szButton);
        btnCancel.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) {
            retValue = CANCEL_OPTION;
            oDialog.setVisible(false);
        }});

        DButton btnOk = new DButton("OK");
        btnOk.setMnemonic('O');
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) {
            retValue = OK_OPTION;
            oDialog.setVisible(false);
        }});

        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        
        hbox.add(btnOk);
        hbox.add(Box.createRigidArea(new Dimension(10, 10)));
        hbox.add(btnCancel);
        hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        return hbox;
    }

    public int getUserOption() {
        return retValue;
    }

    //
    //  Information Selector
    //
    public void setPresetList(String[] rgs) {
        // Clearing first makes each call replace the list rather than add to it. An empty array
        // leaves nothing selectable, so getPreset then returns null.
        cbxPreset.removeAllItems();
        
        for (int ix = 0; ix < rgs.length; ix++) {
            cbxPreset.addItem(rgs[ix]);
        }
    }
    
    /**
     * Selects the first item equal to sPreset. If nothing matches, the current selection stays,
     * which after setPresetList is normally the first item added.
     */
    public void setPreset(String sPreset) {
        for (int ix = 0; ix < cbxPreset.getItemCount(); ix++) {
            String sItem = (String)cbxPreset.getItemAt(ix);

            if (sItem.equals(sPreset)) {
                cbxPreset.setSelectedIndex(ix);
                break;
            }
        }
    }
        
    public String getPreset() {
        int ix = cbxPreset.getSelectedIndex();
        
        // getSelectedIndex gives -1 when the list is empty or nothing is selected.
        if (ix == -1) {
            return null;
        } else {
            return (String)cbxPreset.getItemAt(ix);
        }
    }

}
