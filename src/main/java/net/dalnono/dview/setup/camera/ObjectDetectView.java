/*
 * Shows an object detection panel with an enable checkbox and a combo offering "face" and
 * "person". The combo starts disabled, and itemStateChanged enables it only while the checkbox is
 * selected. setEnabled selects the checkbox instead of enabling the panel, so it also unlocks the
 * combo through the item event it triggers. Object types are exchanged as strings and mapped to
 * combo indices 0 and 1.
 */
package net.dalnono.dview.setup.camera;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ObjectDetectView extends JPanel implements ItemListener {
    private JComboBox cbxObjectType;
    private JCheckBox btnEnable;

    private Logger oLogger = Logger.getLogger(getClass().getName());

    public ObjectDetectView() {

        JLabel lblObjectType = new JLabel("Object Type");
        this.cbxObjectType = new JComboBox();
        // Starts disabled to match the unticked checkbox; itemStateChanged controls it after that.
        this.cbxObjectType.setEnabled(false);

        JLabel lblEnable = new JLabel("Enable");
        this.btnEnable = new JCheckBox();

        this.btnEnable.setOpaque(false);
        this.btnEnable.addItemListener(this);
        // This order fixes the mapping used by setObjectType and getObjectType: index 0 is face
        // and index 1 is person.
        this.cbxObjectType.addItem("face");
        this.cbxObjectType.addItem("person");

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Object Detection"));
        
        GridBagConstraints c = null;
        c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2, 5, 2, 5);
        add(lblEnable, c);
        
        // Reusing c works because GridBagLayout copies the constraints when a component is added;
        // the checkbox keeps the east anchor set above.
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2, 5, 2, 5);
        add(this.btnEnable, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2, 5, 2, 5);
        add(lblObjectType, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        c.gridwidth = 2;
        add(this.cbxObjectType, c);
    }

    public void addActionListener(ActionListener oListener) {
    }

    /**
     * Any other string leaves the selection as it was.
     */
    public void setObjectType(String sObjectType) {
        if (sObjectType.equals("face"))
            this.cbxObjectType.setSelectedIndex(0);
        else if (sObjectType.equals("person"))
            this.cbxObjectType.setSelectedIndex(1);
    }

    /**
     * With no selection the index is -1, and the default "face" is returned.
     */
    public String getObjectType() {
        int bType = this.cbxObjectType.getSelectedIndex();
        if (bType == 0)
            return "face";
        else if (bType == 1)
            return "person";
        else
            return "face";
    }
    
    /**
     * Reads the checkbox, not the panel's enabled state.
     */
    public boolean getEnabled() {
    	return this.btnEnable.isSelected();
    }
    
    /**
     * Overrides Component.setEnabled: it ticks or unticks the checkbox and leaves the panel itself
     * enabled, and the resulting item event sets the combo's state.
     */
    public void setEnabled(boolean fEnable) {
    	this.btnEnable.setSelected(fEnable);
    }
    
    public void itemStateChanged(ItemEvent evt) {
        boolean fEnable;
        Object obj = evt.getSource();

        if (obj == this.btnEnable) {
            fEnable = (evt.getStateChange() == ItemEvent.SELECTED);
            this.cbxObjectType.setEnabled(fEnable);
        }
    }
}
