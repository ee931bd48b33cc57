package net.dalnono.dview.setup.pos;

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
 * Setup View for terminal specific settings.
 */
public class TerminalView extends JPanel {

    JSpinner spiTerminal;
    JLabel lblTerminal;

    /**
     * Creates the components of the view.
     */
    public TerminalView() {
        super();

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
                                                   "Terminal Specific Settings"));

        lblTerminal = new JLabel("Terminal");
        // Starts at 1 and allows 0 to 999999999 in steps of 1.
        spiTerminal = new JSpinner(new SpinnerNumberModel(1, 0, 999999999, 1));
        // The "#" pattern drops grouping separators, so 1234 shows as "1234" rather than "1,234".
        spiTerminal.setEditor(new JSpinner.NumberEditor(spiTerminal, "#"));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx=0;
        c.gridy=0;
        c.anchor=GridBagConstraints.CENTER;
        c.fill=GridBagConstraints.BOTH;
        c.insets=new Insets(2,5,2,5);
        add(lblTerminal, c);

        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=0;
        c.anchor=GridBagConstraints.CENTER;
        c.fill=GridBagConstraints.BOTH;
        c.insets=new Insets(2,5,2,5);
        add(spiTerminal, c);
    }

    /**
     * Matches the view to the fEnable boolean.
     *
     * @param fEnable Enabling or disabling
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        spiTerminal.setEnabled(fEnable);
    }

    /**
     * Sets the default Terminal back to 1.
     */
    public void reset() {
        setTerminal(1);
    }

    /**
     * Sets the value of the Terminal spinbox.
     *
     * @param bTerminal Terminal value
     */
    public void setTerminal(int bTerminal) {
        spiTerminal.setValue(bTerminal);
    }

    /**
     * Gets the terminal value.
     *
     * @return Terminal value
     */
    public int getTerminal() {
        // The cast holds while the model holds only Integers. The model was built from int
        // arguments, and setTerminal autoboxes its int.
        return (Integer) spiTerminal.getValue();
    }
}
