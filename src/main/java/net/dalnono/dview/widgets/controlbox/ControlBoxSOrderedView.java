package net.dalnono.dview.widgets.controlbox;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Lays out a right-aligned horizontal BoxLayout row like the ordered view but without Playback:
 * Live, then Setup unless fEview is set, then Utilities, Logout and Power. The buttons are
 * separated by 5-pixel rigid gaps inside a 10-pixel empty border.
 */
public class ControlBoxSOrderedView extends ControlBoxView {

    public ControlBoxSOrderedView(String sSelected) {
        super(sSelected);
    }

    protected void layoutButtons() {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // The leading glue absorbs all spare width, so the buttons sit at the right edge.
        add(Box.createHorizontalGlue());

        // Specifing size to forces proper spacing, is there a better way?
        add(btnLive);
        add(Box.createRigidArea(new Dimension(5, 0)));

        // Setup and its gap are dropped together, so the spacing stays even when fEview is set.
        if(!fEview) {
            add(btnSetup);
            add(Box.createRigidArea(new Dimension(5, 0)));
        }

        add(btnUtilities);
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(btnLogout);
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(btnPower);
    }
}
