/*
 * A horizontal row of Default, Restore and Save buttons that passes their clicks to
 * caller-supplied listeners. Each button carries its own action command, so one listener can tell
 * them apart. Enabling or disabling the row switches all three buttons. promptSave asks the user
 * to confirm and then clicks Save or Restore in code, so the same listeners handle the answer.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DButton;

public class SaveButtonView extends JPanel  {

    DButton btnDefault = new DButton("Default");
    DButton btnRestore;
    DButton btnSave;
    public SaveButtonView() {
        // The strings command-default, command-restore and command-save are what a shared listener
        // gets from getActionCommand.
        this.btnDefault.setActionCommand("command-default");
        this.btnRestore = new DButton("Restore");
        this.btnRestore.setActionCommand("command-restore");
        this.btnSave = new DButton("Save");
        this.btnSave.setActionCommand("command-save");
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        add(this.btnDefault);
        add(Box.createRigidArea(new Dimension(10,0)));        
        add(this.btnRestore);
        add(Box.createRigidArea(new Dimension(10,0)));        
        add(this.btnSave);
        this.btnDefault.setMnemonic('F');
        this.btnRestore.setMnemonic('R');        
        this.btnSave.setMnemonic('V');
    }

    /**
     * The listener is registered on every button, and adding the same listener twice delivers each
     * click twice.
     */
    public void addActionListener(ActionListener oListener) {
        this.btnDefault.addActionListener(oListener);
        this.btnRestore.addActionListener(oListener);
        this.btnSave.addActionListener(oListener);        
    }

    public void removeActionListener(ActionListener oListener) {
        this.btnDefault.removeActionListener(oListener);
        this.btnRestore.removeActionListener(oListener);
        this.btnSave.removeActionListener(oListener);
    }

    /**
     * A panel's enabled flag does not reach its children in Swing, so each button is switched as
     * well.
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        this.btnDefault.setEnabled(fEnable);
        this.btnRestore.setEnabled(fEnable);
        this.btnSave.setEnabled(fEnable);
    }

    public void promptSave() {
        JFrame oParent = (JFrame) this.getTopLevelAncestor();
        int bResult = JOptionPane.showConfirmDialog(oParent, 
                                                    "Save Changes?", 
                                                    "Save", 
                                                    JOptionPane.YES_NO_OPTION);
        // Anything but an explicit No saves: Yes, and also closing the prompt (CLOSED_OPTION),
        // clicks Save, and only No clicks Restore.
        if(bResult != JOptionPane.NO_OPTION) {
            this.btnSave.doClick();
        } else {
            this.btnRestore.doClick();
        }
    }
}
