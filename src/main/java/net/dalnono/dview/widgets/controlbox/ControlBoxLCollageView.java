/*
 * Places only the Setup and Power buttons, side by side in a single GridBagLayout row, for the
 * live collage. The other buttons the base class creates are not added to this panel.
 */
package net.dalnono.dview.widgets.controlbox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Bottom panel for the Live Collage
 */
public class ControlBoxLCollageView extends ControlBoxView {

    public ControlBoxLCollageView(String sSelected) {
        super(sSelected);
    }

    protected void layoutButtons() {
        setLayout(new GridBagLayout());

        add(btnSetup, CreateConstraint(0, 0, 1, 1, GridBagConstraints.HORIZONTAL));
        add(btnPower, CreateConstraint(1, 0, 1, 1, GridBagConstraints.HORIZONTAL));
    }

    /**
     * Each cell gets 0.5 weights, so the two columns share spare width evenly, and a 3-pixel top
     * inset above the button.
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
