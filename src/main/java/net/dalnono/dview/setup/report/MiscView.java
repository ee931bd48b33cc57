/*
 * Lays out two integer spinners in a black-bordered "Misc" panel, keep on row 0 and delay on row
 * 1, each with a right-aligned label in column 0. Callers move values in and out as plain ints,
 * and setEnabled, reset and toggleDelay act on the spinner pair together.
 */
package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Keep and delay of a report. The delay row is shown only for alarm reports (toggleDelay).
 */
public class MiscView extends JPanel {
    private JSpinner spiKeep;
    private JLabel lblDelay;
    private JSpinner spiDelay;

    public MiscView() {
        JLabel lblKeep = new JLabel("Keep");
        // Alarm and POS reports are created with a keep of 10000, so the range holds it.
        spiKeep = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));
        lblKeep.setLabelFor(spiKeep);
        lblDelay = new JLabel("Delay");
        // Delay runs 0 to 3600 in steps of 1 and starts at 0.
        spiDelay = new JSpinner(new SpinnerNumberModel(0, 0, 3600, 1));
        lblDelay.setLabelFor(spiDelay);

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Misc"));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblKeep, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(spiKeep, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblDelay, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(spiDelay, c);

        lblKeep.setDisplayedMnemonic('K');
        // Alt with K or L moves focus to the keep or delay spinner, because each label was linked
        // to its spinner with setLabelFor.
        lblDelay.setDisplayedMnemonic('L');
    }

    public void setKeep(int bKeep) {
        // setValue autoboxes the int to an Integer, which keeps the Integer casts in the getters
        // valid.
        spiKeep.setValue(bKeep);
    }

    public int getKeep() {
        return ((Integer) spiKeep.getValue()).intValue();
    }

    public void setDelay(int bDelay) {
        spiDelay.setValue(bDelay);
    }

    public int getDelay() {
        return ((Integer) spiDelay.getValue()).intValue();
    }

    /**
     * GridBagLayout gives invisible components no space, so hiding both the label and the spinner
     * collapses the delay row; the value stays and getDelay still returns it.
     */
    public void toggleDelay(boolean fVisible) {
        lblDelay.setVisible(fVisible);
        spiDelay.setVisible(fVisible);
    }

    /**
     * Overrides JPanel so that disabling the panel also disables both spinners; the labels stay
     * enabled.
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        spiKeep.setEnabled(fEnable);
        spiDelay.setEnabled(fEnable);
    }

    /**
     * Leaves the delay row's visibility as it is; only enablement and the two values change.
     */
    public void reset() {
        setEnabled(true);
        setKeep(0);
        setDelay(0);
    }
}
