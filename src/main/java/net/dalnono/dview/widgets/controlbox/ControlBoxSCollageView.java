package net.dalnono.dview.widgets.controlbox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Places Setup, Utilities, Logout and Power in a two-by-two GridBagLayout grid, with Setup and
 * Utilities on the top row. Live, Playback and Spot are created by the base class but are not
 * placed here, and fEview is not consulted.
 */
public class ControlBoxSCollageView extends ControlBoxView {

    public ControlBoxSCollageView(String sSelected) {
        super(sSelected);
    }

    protected void layoutButtons() {
        setLayout(new GridBagLayout());

        add(btnSetup, CreateConstraint(0, 0, 1, 1, GridBagConstraints.HORIZONTAL));
        add(btnUtilities, CreateConstraint(1, 0, 1, 1, GridBagConstraints.HORIZONTAL));
        add(btnLogout, CreateConstraint(0, 1, 1, 1, GridBagConstraints.HORIZONTAL));
        add(btnPower, CreateConstraint(1, 1, 1, 1, GridBagConstraints.HORIZONTAL));
    }

    /**
     * Each cell gets 0.5 weights in both directions, so spare space is divided evenly across the
     * grid, plus a 3-pixel top inset.
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight, int fill) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        gbc.fill = fill;
        gbc.insets = new Insets(3, 0, 0, 0);
        return gbc;
    }
}
