/*
 * Places the buttons in one horizontal BoxLayout row inside a 10-pixel empty border. Leading glue
 * pushes the row to the right edge.
 */
package net.dalnono.dview.widgets.controlbox;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Bottom panel for the Ordered Desktop 
 */
public class ControlBoxOrderedView extends ControlBoxView {

    public ControlBoxOrderedView(String sSelected) {
        super(sSelected);
    }

    protected void layoutButtons() {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        // The glue takes all extra width before the first button, so the row stays right-aligned
        // as the panel widens.
        add(Box.createHorizontalGlue());

        // Specifing size to forces proper spacing, is there a better way?
        add(btnLive);
        // Each 5-pixel rigid area keeps a fixed gap between neighbouring buttons.
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(btnPlayback);
        add(Box.createRigidArea(new Dimension(5, 0)));
        // Setup and its trailing gap are skipped together when fEview is set, so no doubled gap is
        // left behind.
        if( !fEview ) {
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
