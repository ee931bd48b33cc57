/*
 * Lays out the control box buttons in a two-column, three-row grid; the Live button is never
 * placed. In eview mode Playback spans the first row at its own size, Spot and Utilities share the
 * second row, and there is no Setup. Otherwise a local box gives Playback the whole first row,
 * while a remote one splits it between Playback and Spot, with Setup and Utilities below. Logout
 * and Power always share the last row.
 */
package net.dalnono.dview.widgets.controlbox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class ControlBoxCollageView extends ControlBoxView {

    public ControlBoxCollageView(String sSelected) {
        super(sSelected);
    }

    @Override
    protected void layoutButtons() {
        setLayout(new GridBagLayout());

        if (fEview == true) {
            add(btnPlayback, CreateConstraint(0, 0, 2, 1, GridBagConstraints.NONE));
            add(btnSpot, CreateConstraint(0, 1, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnUtilities, CreateConstraint(1, 1, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnLogout, CreateConstraint(0, 2, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnPower, CreateConstraint(1, 2, 1, 1, GridBagConstraints.HORIZONTAL));
        } else {
            if (fLocal == true) {
                add(btnPlayback, CreateConstraint(0, 0, 2, 1, GridBagConstraints.NONE));
            } else {
                add(btnPlayback, CreateConstraint(0, 0, 1, 1, GridBagConstraints.HORIZONTAL));
                add(btnSpot, CreateConstraint(1, 0, 1, 1, GridBagConstraints.HORIZONTAL));
            }
            
            add(btnSetup, CreateConstraint(0, 1, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnUtilities, CreateConstraint(1, 1, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnLogout, CreateConstraint(0, 2, 1, 1, GridBagConstraints.HORIZONTAL));
            add(btnPower, CreateConstraint(1, 2, 1, 1, GridBagConstraints.HORIZONTAL));
        }
    }

    /**
     * Every cell gets weights of 0.5, so extra space is shared equally between the two columns and
     * three rows. A 3-pixel top inset separates the rows.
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
