/*
 * A panel of rights checkboxes: "All" plus five rights, each identified by a bit value from 0x02
 * to 0x20. itemStateChanged copies each right's checkbox state into a boolean field. getButton and
 * getRights read those fields, not the checkboxes. Checking or unchecking "All" sets all five
 * rights the same way. fBlock stops that cascade when setButton only needs to clear "All".
 */
package net.dalnono.dview.setup.users;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RightsView extends JPanel implements ItemListener
{
    JCheckBox btnAll;
    JCheckBox btnAdmin;
    JCheckBox btnExport;
    JCheckBox btnRemote;
    JCheckBox btnPtz;
    JCheckBox btnPlayback;

    /**
     * Updated only in itemStateChanged; because setSelected fires an ItemEvent only when the state
     * actually changes, each field follows its checkbox.
     */
    boolean fAdmin, fExport, fRemote, fPtz, fPlayback;
    /**
     * True only while setButton clears "All", so that the uncheck does not clear every right.
     */
    boolean fBlock;

    public RightsView ()
    {
        JLabel lblTitle = new JLabel ("Server Rights");
        btnAll = new JCheckBox ("All");
        btnAdmin = new JCheckBox ("Administrator");
        btnExport = new JCheckBox ("Export");
        btnRemote = new JCheckBox ("Remote Viewing");
        btnPtz = new JCheckBox ("PTZ Control");
        btnPlayback = new JCheckBox ("Playback");

        btnAll.setOpaque (false);
        btnAdmin.setOpaque (false);
        btnExport.setOpaque (false);
        btnRemote.setOpaque (false);
        btnPtz.setOpaque (false);
        btnPlayback.setOpaque (false);

        // All six checkboxes share this single listener.
        btnAll.addItemListener (this);
        btnAdmin.addItemListener (this);
        btnExport.addItemListener (this);
        btnRemote.addItemListener (this);
        btnPtz.addItemListener (this);
        btnPlayback.addItemListener (this);
        
        setOpaque (false);
        setLayout (new GridBagLayout ());
        
        GridBagConstraints c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets (5, 5, 15, 5);
        add (lblTitle, c);
        c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets (2, 5, 2, 5);
        add (btnAll, c);
        c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets (2, 5, 2, 5);
        add (btnAdmin, c);
        c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets (2, 5, 2, 5);
        add (btnExport, c);
        c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 4;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets (2, 5, 2, 5);
        add (btnRemote, c);
        c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 5;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets (2, 5, 2, 5);
        add (btnPtz, c);
        c = new GridBagConstraints ();
        c.gridx = 0;
        c.gridy = 6;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets (2, 5, 2, 5);
        add (btnPlayback, c);
    }

    /**
     * Setting any right always unchecks "All". fBlock stops that uncheck from cascading, so the
     * other rights keep their state. An unknown bRight only unchecks "All".
     */
    public void setButton (int bRight, boolean flag)
    {
        fBlock = true;
        btnAll.setSelected (false);
        fBlock = false;
        if (bRight == 0x02)
            btnAdmin.setSelected (flag);
        else if (bRight == 0x04)
            btnExport.setSelected (flag);
        else if (bRight == 0x08)
            btnRemote.setSelected (flag);
        else if (bRight == 0x10)
            btnPtz.setSelected (flag);
        else if (bRight == 0x20)
            btnPlayback.setSelected (flag);
    }

    /**
     * Reads the mirrored flags; any value other than the five known rights returns false.
     */
    public boolean getButton (int bRight)
    {
        if (bRight == 0x02)
            return fAdmin;
        if (bRight == 0x04)
            return fExport;
        if (bRight == 0x08)
            return fRemote;
        if (bRight == 0x10)
            return fPtz;
        if (bRight == 0x20)
            return fPlayback;

        return false;
    }

    /**
     * Collects the checked rights in fixed ascending order; for example, with Export and PTZ
     * checked it returns {0x04, 0x10}, and with none checked it returns an empty array.
     */
    public int [ ] getRights ()
    {
        int bCount = 0;
        int rgb [ ] = new int [5];

        if (getButton (0x02))
            rgb [bCount++] = 0x02;
        if (getButton (0x04))
            rgb [bCount++] = 0x04;
        if (getButton (0x08))
            rgb [bCount++] = 0x08;
        if (getButton (0x10))
            rgb [bCount++] = 0x10;
        if (getButton (0x20))
            rgb [bCount++] = 0x20;
        
        // Copies the filled part into an array of exactly bCount entries.
        int rgbRight [ ] = new int [bCount];

        for (int ix = 0; ix < bCount; ++ix)
            rgbRight [ix] = rgb [ix];

        return rgbRight;
    }
    
    public void toggleEnabled (boolean fEnable)
    {
        btnAll.setEnabled (fEnable);
        btnAdmin.setEnabled (fEnable);
        btnExport.setEnabled (fEnable);
        btnRemote.setEnabled (fEnable);
        btnPtz.setEnabled (fEnable);
        btnPlayback.setEnabled (fEnable);
    }
    
    public void reset ()
    {
        toggleEnabled (true);
        // If "All" was checked, clearing it already clears the five rights through the listener;
        // the explicit calls below cover the case where it was not checked.
        btnAll.setSelected (false);
        btnAdmin.setSelected (false);
        btnExport.setSelected (false);
        btnRemote.setSelected (false);
        btnPtz.setSelected (false);
        btnPlayback.setSelected (false);
    }
    
    public void itemStateChanged (ItemEvent evt)
    {
        JCheckBox btn = (JCheckBox) evt.getSource ();

        // Checking all five rights one by one does not check "All"; only a direct change to "All",
        // made while fBlock is false, cascades to the five rights.
        if (btn == btnAll && ! fBlock) {
            boolean fAll;

            fAll = (evt.getStateChange () == ItemEvent.SELECTED);
            // Each of these calls fires its own ItemEvent, which updates the matching flag in the
            // branches below.
            btnAdmin.setSelected (fAll);
            btnExport.setSelected (fAll);
            btnRemote.setSelected (fAll);
            btnPtz.setSelected (fAll);
            btnPlayback.setSelected (fAll);
        } else if (btn == btnAdmin)
            fAdmin = (evt.getStateChange () == ItemEvent.SELECTED);
        else if (btn == btnExport)
            fExport = (evt.getStateChange () == ItemEvent.SELECTED);
        else if (btn == btnRemote)
            fRemote = (evt.getStateChange () == ItemEvent.SELECTED);
        else if (btn == btnPtz)
            fPtz = (evt.getStateChange () == ItemEvent.SELECTED);
        else if (btn == btnPlayback)
            fPlayback = (evt.getStateChange () == ItemEvent.SELECTED);
    }
}
