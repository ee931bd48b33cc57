/*
 * Lays out a titled panel with one labeled spinner for the auto scan interval, followed by a
 * "seconds" label. The value goes in and out only as a whole number through setAutoScan and
 * getAutoScan.
 */
package net.dalnono.dview.setup.system;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.widgets.DImagePanel;

public class CameraView extends DImagePanel {

    JSpinner    spiAutoScan;
    JLabel      lblAutoScan;
    JLabel      lblSeconds;

    /**
     * Constructor.
     */
    public CameraView() {
        // Start value 1, limits 1 to 120, step 1, so the arrow keys and buttons stay within that
        // range.
        spiAutoScan = new JSpinner(new SpinnerNumberModel(1, 1, 120, 1));
        lblAutoScan = new JLabel("Auto Scan Interval");
        lblAutoScan.setLabelFor(spiAutoScan);
        lblSeconds = new JLabel("seconds");

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Global Camera Settings"));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.insets = new Insets(0, 5, 0, 0);
        add(lblAutoScan, c);
        c.gridx = 1;
        add(spiAutoScan, c);
        c.gridx = 2;
        add(lblSeconds, c);
        
        // Together with setLabelFor above, this mnemonic moves keyboard focus to the spinner.
        lblAutoScan.setDisplayedMnemonic('O');
    }

    /**
     * Set the auto scan timeout.
     */
    public void setAutoScan(int bAutoScanTimeout) {
        spiAutoScan.setValue(bAutoScanTimeout);
    }

    /**
     * Return the auto scan timeout.
     */
    public int getAutoScan() {
        // The model was built from int arguments, so its value is an Integer and the cast unboxes
        // it.
        return (Integer) spiAutoScan.getValue();
    }

}
