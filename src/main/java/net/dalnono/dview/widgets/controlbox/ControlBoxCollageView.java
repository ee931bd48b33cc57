/*
 * Arranges the control-box buttons in a two-column GridBagLayout grid for the collage desktop. The
 * base constructor creates every button before it calls layoutButtons, so the buttons already
 * exist when this runs. CreateConstraint gives every cell the same weights and top inset, so
 * buttons differ only in position, span and fill.
 */
package net.dalnono.dview.widgets.controlbox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Bottom panel for Collage layout destop
 */
public class ControlBoxCollageView extends ControlBoxView {

    public ControlBoxCollageView(String sSelected) {
        super(sSelected);
    }

    protected void layoutButtons() {

        setLayout(new GridBagLayout());

        // When fEview is set, Setup is left out and Playback spans both columns of row 0 at its
        // natural size. Otherwise Playback and Spot share row 0, and Setup moves into row 1 beside
        // Utilities.
        if (fEview) {
            add(btnPlayback, CreateConstraint(0, 0, 2, 1, GridBagConstraints.NONE));
            add(btnSpot, CreateConstraint(0, 1, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnUtilities, CreateConstraint(1, 1, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnLogout, CreateConstraint(0, 2, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnPower, CreateConstraint(1, 2, 1, 1, GridBagConstraints.HORIZONTAL));
        } else {
            add(btnPlayback, CreateConstraint(0, 0, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnSpot, CreateConstraint(1, 0, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnSetup, CreateConstraint(0, 1, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnUtilities, CreateConstraint(1, 1, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnLogout, CreateConstraint(0, 2, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnPower, CreateConstraint(1, 2, 1, 1, GridBagConstraints.HORIZONTAL));
        }
    }

    /**
     * Builds a constraint for one cell from the given position, span and fill.
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight, int fill) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        // Equal 0.5 weights split spare width evenly between the two columns and spare height
        // evenly among the rows.
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        gbc.fill = fill;
        // The 3-pixel top inset puts a small gap above each button and none at the sides.
        gbc.insets = new Insets(3, 0, 0, 0);
        return gbc;
    }
}
