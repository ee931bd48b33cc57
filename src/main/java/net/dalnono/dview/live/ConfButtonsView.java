/*
 * Builds a transparent panel of camera-layout buttons labelled 1, 4, 6, 8, 9, 12, 16 and FS, each
 * firing an action command of the form "conf-N" or "conf-fs" to whatever listener is registered.
 * The buttons are created by the constructor but only placed on the grid by setNumcams, so that
 * must run before any of them appear. setNumcams chooses which buttons fit the camera count and
 * display limit. selectConf then marks one of them as current, remembering it so the next call can
 * clear it.
 */
package net.dalnono.dview.live;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.dalnono.dview.widgets.DConfButton;

public class ConfButtonsView extends JPanel
{
    /**
     * Button last marked selected by selectConf, or null before the first match; it lets the next
     * call deselect it without scanning all buttons.
     */
    private DConfButton btnPrev;
    private DConfButton btnConf1;
    private DConfButton btnConf4;
    private DConfButton btnConf6;
    private DConfButton btnConf8;
    private DConfButton btnConf9;
    private DConfButton btnConf12;
    private DConfButton btnConf16;
    private DConfButton btnConfFS;

    public ConfButtonsView ()
    {
        super ();

        CreateScreen ();
    }

    /**
     * The same listener goes on every button except btnPrev, so it must tell them apart by the
     * action command.
     */
    public void addActionListener (ActionListener l)
    {
        btnConf1.addActionListener (l);
        btnConf4.addActionListener (l);
        btnConf6.addActionListener (l);
        btnConf8.addActionListener (l);
        btnConf9.addActionListener (l);
        btnConf12.addActionListener (l);
        btnConf16.addActionListener (l);
        btnConfFS.addActionListener (l);
    }

    public void removeActionListener (ActionListener l)
    {
        btnConf1.removeActionListener (l);
        btnConf4.removeActionListener (l);
        btnConf6.removeActionListener (l);
        btnConf8.removeActionListener (l);
        btnConf9.removeActionListener (l);
        btnConf12.removeActionListener (l);
        btnConf16.removeActionListener (l);
        btnConfFS.removeActionListener (l);
    }

    private void CreateScreen ()
    {
        setLayout (new GridBagLayout ());
        setOpaque (false);

        // Buttons are only created and configured here; nothing is added to the panel until
        // setNumcams lays them out.
        btnConf1 = new DConfButton ("1");
        btnConf1.setActionCommand ("conf-1");
        btnConf4 = new DConfButton ("4");
        btnConf4.setActionCommand ("conf-4");
        btnConf6 = new DConfButton ("6");
        btnConf6.setActionCommand ("conf-6");
        btnConf8 = new DConfButton ("8");
        btnConf8.setActionCommand ("conf-8");
        btnConf9 = new DConfButton ("9");
        btnConf9.setActionCommand ("conf-9");
        btnConf12 = new DConfButton ("12");
        btnConf12.setActionCommand ("conf-12");
        btnConf16 = new DConfButton ("16");
        btnConf16.setActionCommand ("conf-16");
        btnConfFS = new DConfButton ("FS");
        btnConfFS.setActionCommand ("conf-fs");

        btnConf1.setMnemonic ('Z');
        btnConf4.setMnemonic ('X');
        btnConf6.setMnemonic ('E');
        btnConf8.setMnemonic ('C');
        btnConf9.setMnemonic ('V');
        btnConf12.setMnemonic ('Y');
        btnConf16.setMnemonic ('B');
        btnConfFS.setMnemonic ('F');
    }

    /**
     * Each cell is one column by one row with equal 0.5 weights and 3-pixel insets, so every
     * placed button gets the same share of spare space.
     */
    private GridBagConstraints CreateConstraint (int gridx, int gridy)
    {
        GridBagConstraints gbc = new GridBagConstraints ();

        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        gbc.insets = new Insets (3, 3, 3, 3);

        return gbc;
    }

    /**
     * Only the seven numeric layouts can be selected; any other value, including one for FS,
     * deselects the previous button, selects none and leaves btnPrev pointing at the old button.
     */
    public void selectConf (int bConf)
    {
        if (btnPrev != null)
            btnPrev.setSelected (false);
        if (bConf == 1) {
            btnConf1.setSelected (true);
            btnPrev = btnConf1;
        } else if (bConf == 4) {
            btnConf4.setSelected (true);
            btnPrev = btnConf4;
        } else if (bConf == 6) {
            btnConf6.setSelected (true);
            btnPrev = btnConf6;
        } else if (bConf == 8) {
            btnConf8.setSelected (true);
            btnPrev = btnConf8;
        } else if (bConf == 9) {
            btnConf9.setSelected (true);
            btnPrev = btnConf9;
        } else if (bConf == 12) {
            btnConf12.setSelected (true);
            btnPrev = btnConf12;
        } else if (bConf == 16) {
            btnConf16.setSelected (true);
            btnPrev = btnConf16;
        }
    }

    public void setNumcams (int bNumcams, int bMaxDisplay)
    {
        // Detaches only buttons that currently have a parent, so the layout can be rebuilt from
        // scratch on every call.
        if (btnConf1.getParent () != null)
            remove (btnConf1);
        if (btnConf4.getParent () != null)
            remove (btnConf4);
        if (btnConf6.getParent () != null)
            remove (btnConf6);
        if (btnConf8.getParent () != null)
            remove (btnConf8);
        if (btnConf9.getParent () != null)
            remove (btnConf9);
        if (btnConf12.getParent () != null)
            remove (btnConf12);
        if (btnConf16.getParent () != null)
            remove (btnConf16);
        if (btnConfFS.getParent () != null)
            remove (btnConfFS);

        // Counts the tiers of buttons shown so FS lands in column 1 below the last tier; a tier
        // counts even when bMaxDisplay hides its buttons.
        int bRow = 0;

        // A bMaxDisplay of 0 means no limit; otherwise a button needs bMaxDisplay at least its
        // count.
        if (bMaxDisplay == 0 || bMaxDisplay >= 1)
            add (btnConf1, CreateConstraint (0, 0));

        // Holds for any bNumcams of 1 or more.
        if ((bNumcams >= 1 && bNumcams <= 4) || bNumcams >= 4) {

            if (bMaxDisplay == 0 || bMaxDisplay >= 4)
                add (btnConf4, CreateConstraint (1, 0));
            bRow++;
        }
        // For example, bNumcams 6 with bMaxDisplay 0 puts 1 and 4 in row 0 and 6 and 8 in row 1;
        // the 9/12 tier needs 8 or more cameras, so FS goes to (1, 2).
        if ((bNumcams >= 4 && bNumcams <= 8) || bNumcams >= 8) {

            if (bMaxDisplay == 0 || bMaxDisplay >= 6)
                add (btnConf6, CreateConstraint (0, 1));
            if (bMaxDisplay == 0 || bMaxDisplay >= 8)
                add (btnConf8, CreateConstraint (1, 1));
            bRow++;
        }
        if ((bNumcams >= 8 && bNumcams <= 12) || bNumcams >= 12) {

            if (bMaxDisplay == 0 || bMaxDisplay >= 9)
                add (btnConf9, CreateConstraint (0, 2));
            if (bMaxDisplay == 0 || bMaxDisplay >= 12)
                add (btnConf12, CreateConstraint (1, 2));
            bRow++;
        }
        // With 12 or more cameras bRow reaches 3, so 16 shares row 3 with FS at column 1.
        if (((bNumcams >= 12 && bNumcams <= 16) || bNumcams >= 16)
                && (bMaxDisplay == 0 || bMaxDisplay >= 16))
            add (btnConf16, CreateConstraint (0, 3));
        add (btnConfFS, CreateConstraint (1, bRow));

        // Keeps the current position but resizes the panel to the preferred size of the new grid.
        Rectangle oPoint = getBounds ();

        Dimension oSize = getPreferredSize ();

        setBounds (oPoint.x, oPoint.y, oSize.width, oSize.height);
    }
}
