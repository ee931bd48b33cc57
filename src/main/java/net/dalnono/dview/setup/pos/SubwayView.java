package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Setup View for subway settings.
 */
public class SubwayView extends JPanel implements ItemListener {

    private JCheckBox btnStrict;
    /**
     * Mirrors btnStrict and is written only by itemStateChanged. It starts false, like the
     * unchecked box.
     */
    private boolean fStrict;

    /**
     * Creates the components of the view.
     */
    public SubwayView() {
        super();

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
                                                   "Subway Specific Settings"));

        JLabel lblStrict = new JLabel("Strict Mode");
        btnStrict = new JCheckBox();
        btnStrict.setOpaque(false);
        btnStrict.addItemListener(this);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx=0;
        c.gridy=0;
        c.anchor=GridBagConstraints.CENTER;
        c.fill=GridBagConstraints.BOTH;
        c.insets=new Insets(2,5,2,5);
        add(lblStrict, c);

        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=0;
        c.anchor=GridBagConstraints.CENTER;
        c.fill=GridBagConstraints.BOTH;
        c.insets=new Insets(2,5,2,5);
        add(btnStrict, c);
    }

    /**
     * Matches the view to the fEnable boolean.
     *
     * @param fEnable Enabling or disabling
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        btnStrict.setEnabled(fEnable);
    }

    /**
     * Sets the default Strict mode back to "on"
     */
    public void reset() {
        setStrict(true);
    }

    /**
     * Sets if strict mode should be enabled.
     *
     * @param fStrict Strict mode
     */
    public void setStrict(boolean fStrict) {
        // Does not write the field itself. setSelected fires an ItemEvent only when the state
        // changes, and itemStateChanged then updates fStrict. Passing the current value fires
        // nothing, and fStrict already matches.
        btnStrict.setSelected(fStrict);
    }

    /**
     * Returns if strict mode is enabled.
     *
     * @return Strict mode
     */
    public boolean checkHasStrict() {
        return fStrict;
    }

    /**
     * Updates fStrict if the StateChange gets updated for the
     * Strict mode check box.
     */
    public void itemStateChanged(ItemEvent evt) {
        // The cast holds because this listener is registered only on btnStrict.
        JCheckBox btn = (JCheckBox) evt.getSource();
        if (btn == btnStrict) {
            fStrict = (evt.getStateChange() == ItemEvent.SELECTED);
            return;
        }
    }
}
