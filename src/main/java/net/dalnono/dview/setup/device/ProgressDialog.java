/*
 * Builds a modal, always-on-top "Find Devices" dialog over the JFrame that contains the given
 * panel, with a status message and an OK button row. reset sets the searching message and hides
 * the button row. showDialog blocks its caller until finish or the OK button hides the dialog. The
 * window's close button does nothing, so those two are the only ways to close it.
 */
package net.dalnono.dview.setup.device;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProgressDialog
{
    private JDialog oDialog = null;
    private JLabel lblMessage;
    private JPanel hboxButton;
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public ProgressDialog(final JPanel oParent)
    {
        JPanel vboxMain   = createMain();
        hboxButton = createButton();
        // Throws ClassCastException if the panel's top-level ancestor is not a JFrame.
        JFrame fraParent = (JFrame)oParent.getTopLevelAncestor();
        oDialog = new JDialog(fraParent,"Find Devices",true);
        oDialog.setAlwaysOnTop(true);
        oDialog.getContentPane().setBackground(new Color(9474192));
        oDialog.setLayout(new BorderLayout());
        oDialog.add(vboxMain,BorderLayout.CENTER);
        oDialog.add(hboxButton,BorderLayout.SOUTH);
        oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        oDialog.setLocationRelativeTo(fraParent);
        oDialog.setResizable(false);
        oDialog.pack();
        
        // reset repacks after hiding the buttons, so the dialog starts sized for the message
        // alone.
        reset();
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void showDialog()
    {
        // Because the dialog is modal, this call does not return until the dialog is hidden;
        // finish must therefore come from another thread or from an event handled while the dialog
        // is up.
        oDialog.setVisible(true);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    private JPanel createMain()
    {
        lblMessage = new JLabel();
        JPanel hbox = new JPanel();
            hbox.setOpaque(false);
            hbox.add(lblMessage);
        return hbox;
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    private JPanel createButton()
    {
        JButton btnOk = new JButton("OK");
        btnOk.setMnemonic('O');
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                oDialog.setVisible(false);
            }
        });
        JPanel hbox = new JPanel();
            hbox.setOpaque(false);
            hbox.add(btnOk);
            hbox.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
        return hbox;
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void reset()
    {
        // The button row is hidden here, and OK can only be used once the row is made visible
        // again.
        lblMessage.setText("Finding network devices ...");
        hboxButton.setVisible(false);
        oDialog.pack();
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public synchronized void finish()
    {
        // Hiding the dialog releases the caller blocked in showDialog.
        oDialog.setVisible(false);
    }
}
