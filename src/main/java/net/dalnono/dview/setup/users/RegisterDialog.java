/*
 * A small dialog that asks for a controller ID and a controller IP address. Its panels are built
 * once in the constructor. Each showDialog call clears the fields and puts the same panels into a
 * new JDialog. The OK and Cancel buttons record the choice in retValue and hide the dialog. The
 * caller then reads getUserOption, getID and getIP, and the last two return -1 or null unless OK
 * was pressed.
 */
package net.dalnono.dview.setup.users;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.dalnono.dview.common.InternetAddress;

public class RegisterDialog
{
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * Stays in force until a button is pressed; closing the window cannot change it.
     */
    public static final int UNDECIDED_OPTION = 2;

    /**
     * Replaced by a new JDialog on every showDialog call.
     */
    private JDialog oDialog = null;
    private JPanel vboxMain = null;
    private JPanel hboxButton = null;
    private JTextField entID;
    private JTextField entIP;
    private int retValue = UNDECIDED_OPTION;
    
    public RegisterDialog ()
    {
        vboxMain = createMain ();
        hboxButton = createButton ();
    }
    
    /**
     * With fModal true, setVisible blocks until a button hides the dialog, so the caller can read
     * the results as soon as this returns. oParent must sit inside a JFrame for the cast to hold.
     */
    public void showDialog (JPanel oParent, boolean fModal)
    {
        entID.setText ("");
        entIP.setText ("");
        retValue = UNDECIDED_OPTION;
        JFrame fraParent = (JFrame) oParent.getTopLevelAncestor ();
        // The previous dialog is disposed before the shared panels are added to the new one.
        if (oDialog != null)
            oDialog.dispose ();
        oDialog = new JDialog (fraParent, "Register", fModal);
        oDialog.setAlwaysOnTop (true);
        oDialog.setLayout (new BorderLayout ());
        oDialog.add (vboxMain, BorderLayout.CENTER);
        oDialog.add (hboxButton, BorderLayout.SOUTH);
        oDialog.setResizable (false);
        // The close box does nothing, so only OK or Cancel can end the dialog and set retValue.
        oDialog.setDefaultCloseOperation (JDialog.DO_NOTHING_ON_CLOSE);
        oDialog.setLocationRelativeTo (fraParent);
        oDialog.setSize (350, 130);
        oDialog.setVisible (true);
    }

    private JPanel createMain ()
    {
        JLabel lblID = new JLabel ("Controller ID");
        entID = new JTextField (10);
        JLabel lblIP = new JLabel ("Controller IP");
        entIP = new JTextField (15);
        
        JPanel panLabel = new JPanel (new GridLayout (2, 1));
        JPanel panEntry = new JPanel (new GridLayout (2, 1));
        
        panLabel.add (lblID);
        panLabel.add (lblIP);
        panEntry.add (entID);
        panEntry.add (entIP);
        JPanel hbox = new JPanel ();
        hbox.add (panLabel);
        hbox.add (panEntry);
        hbox.setBorder (BorderFactory.createEmptyBorder (5, 5, 0, 5));
        
        return hbox;
    }

    private JPanel createButton ()
    {
        Dimension szButton = new Dimension (100, 23);
        
        JButton btnCancel = new JButton ("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setPreferredSize (szButton);
        btnCancel.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent evt)
                {
                    retValue = CANCEL_OPTION;
                    // Hiding the dialog releases a caller blocked in a modal showDialog.
                    oDialog.setVisible (false);
                }
            });

        JButton btnOk = new JButton ("OK");
        btnOk.setMnemonic('O');
        btnOk.setPreferredSize (szButton);
        btnOk.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent evt)
                {
                    retValue = OK_OPTION;
                    oDialog.setVisible (false);
                }
            });

        JPanel hbox = new JPanel ();
        hbox.add (btnOk);
        hbox.add (Box.createRigidArea (new Dimension (10, 10)));
        hbox.add (btnCancel);
        hbox.setBorder (BorderFactory.createEmptyBorder (0, 10, 10, 10));

        return hbox;
    }

    public int getUserOption ()
    {
        return retValue;
    }
    
    /**
     * Returns -1 unless OK was pressed and the text parses as an int; for example "12a" or " 12"
     * give -1, because parseInt does not trim.
     */
    public int getID ()
    {
        int bValue = -1;
        
        if (retValue != OK_OPTION)
            return bValue;
            
        try
        {
            bValue = Integer.parseInt (entID.getText ());
        }
        catch (Exception e)
        {
            // do nothing
        }
        
        return bValue;
    }
    
    public String getIP ()
    {
        if (retValue != OK_OPTION)
            return null;
            
        String sAddress = entIP.getText ();
        String [ ] sIPTokens = sAddress.split (":");
        String sIP = sIPTokens [0];
        if (InternetAddress.isValid (sIP))
            return sAddress;
            
        return null;
    }
}
