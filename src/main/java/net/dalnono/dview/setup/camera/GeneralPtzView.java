package net.dalnono.dview.setup.camera;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.widgets.DImagePanel;

/**
 * This class extends the DImagePanel to contain the configuration for the PTZ camera and provide the 
 * option to select the PTZ  protocol and the camera address of PTZ camera.
 * The PTZ general settings contains following configurable parameters:
 * 1. PTZ option to Enable PTZ
 * 2. PTZ Protocol,
 * 3. PTZ Camera address
 */

public class GeneralPtzView extends DImagePanel implements ItemListener {
    private JCheckBox btnEnable;
    private JComboBox cbxProtocol;
    private JSpinner spiAddress;
    private boolean fEnable;
   
    private EventListenerList rgl = new EventListenerList();

   public GeneralPtzView() {
        JLabel lblEnable = new JLabel("Enable");
        btnEnable = new JCheckBox();
        lblEnable.setLabelFor(btnEnable);

        JLabel lblProtocol = new JLabel("Protocol");
        cbxProtocol = new JComboBox();
        // The two placeholder entries always sit at indexes 0 and 1, and getProtocol reports
        // either one as "None".
        cbxProtocol.addItem("Select One");
        cbxProtocol.addItem("----------");
        cbxProtocol.setSelectedIndex(0);
        cbxProtocol.setActionCommand("change-ptz-protocol");

        JLabel lblAddress = new JLabel("Camera Address");
        // Addresses run from 1 to 16, starting at 1.
        spiAddress = new JSpinner(new SpinnerNumberModel(1, 1, 16, 1));

        btnEnable.setOpaque(false);
        btnEnable.addItemListener(this);

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "General Settings"));

        GridBagConstraints c;
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblEnable, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(btnEnable, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblProtocol, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(cbxProtocol, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblAddress, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(spiAddress, c);

        lblEnable.setDisplayedMnemonic('N');
    }
    /**
     * Add the action listener for PTZ enable and PTZ parameters .
     * @param oListener - The action listener.
     */
    public void addActionListener(ActionListener oListener) {
        // The listener also receives the combo box's own action events with command
        // "change-ptz-protocol", besides "ptz-enable" from throwAction.
        rgl.add(ActionListener.class, oListener);
        cbxProtocol.addActionListener(oListener);
    }
    /**
     * Notifies the registered action listeners with the given command.
     * @param sCommand - Action event command .
     */
    private void throwAction(String sCommand) {
        // Pairs are walked from the end, so the last added listener is notified first. One event
        // is built lazily and shared by all listeners.
        Object[] rgo = rgl.getListenerList();
        ActionEvent e = null;
         for(int ix=rgo.length-2;ix>=0;ix-=2) {
            if(rgo[ix] == ActionListener.class) {
                if(e == null) {
                    e = new ActionEvent(this, 1, sCommand);
                }
                ((ActionListener)rgo[ix+1]).actionPerformed(e);
            }
        }
    }

    /**
     * Method to set the PTZ control option to selected.
     * @param fSelect - Boolean value to indicate of the PTZ enable option selected.
     */
    public void toggleEnable(boolean fSelect) {
        // An ItemEvent is raised only on a real change. That event updates fEnable and fires
        // "ptz-enable". Selecting an already selected box notifies no one.
        btnEnable.setSelected(fSelect);
    }
    /**
     * Method to check if the PTZ control option is enabled.
     * @return return the boolean value to indicate is PTZ control is enabled.
     */
    public boolean checkIsEnabled() {
        // fEnable follows the box only through itemStateChanged. It starts false, which matches
        // the unchecked box.
        return fEnable;
    }

    /**
     * Adds a list of protocols into the combo box.
     * @param rgsProtocol - The list of protocols.
     */
    public void setProtocolList(String[] rgsProtocol) {
        toggleUpdates(cbxProtocol, true);
        // The current choice is read before the items are cleared so it can be restored
        // afterwards. If the new list lacks it, index 0 is selected and getProtocol returns
        // "None".
        String sProtocol = getProtocol();
        cbxProtocol.removeAllItems();
        cbxProtocol.addItem("Select One");
        cbxProtocol.addItem("----------");
        for(int ix=0;ix<rgsProtocol.length;ix++) {
            cbxProtocol.addItem(rgsProtocol[ix]);
        }
        setProtocol(sProtocol);
        toggleUpdates(cbxProtocol, false);
    }

    /**
     * Set the combo boq to the selected protocol.
     * @param sProtocol - Protocol to be selected for PTZ control.
     */
    public void setProtocol(String sProtocol) {
        // A null name throws NullPointerException. "None" and any name not in the list both select
        // index 0.
        if(sProtocol.equals("None")) {
            cbxProtocol.setSelectedIndex(0);
            return;
        }
        int szProtocol = cbxProtocol.getItemCount();
        for(int ix=0;ix<szProtocol;ix++) {
            String sItem = (String)cbxProtocol.getItemAt(ix);
            if(sItem.equals(sProtocol)) {
                cbxProtocol.setSelectedIndex(ix);
                return;
            }
        }
        cbxProtocol.setSelectedIndex(0);
    }
    /**
     * Getter for protocol used for PTZ control.
     * @return returns the protocol used for PTZ control.
     */
    public String getProtocol() {
        String sProtocol = (String)cbxProtocol.getSelectedItem();
        // The selected item is null when the combo box is empty.
        if(sProtocol == null || sProtocol.equals("Select One") || sProtocol.equals("----------")) {
            return "None";
        }
        return sProtocol;
    }

    /**
     * Setter for PTZ control camera address .
     * @param bAddress - address for ptz control camera.
     */
    public void setAddress(int bAddress) {
        spiAddress.setValue(bAddress);
    }
    /**
     * Getter for PTZ control camera address .
     * @return address for ptz control.
     */
    public int getAddress() {
        return (Integer)spiAddress.getValue();
    }
    /**
     * Records the state of the enable check box and notifies the listeners with "ptz-enable".
     * @param evt 
     */
    public void itemStateChanged(ItemEvent evt) {
        // Runs on every check or uncheck, whether from the user, toggleEnable or reset.
        fEnable = (evt.getStateChange() == ItemEvent.SELECTED);
        throwAction("ptz-enable");
    }
    /**
     * Sets the components to enable for PTZ control if tru else disable
     * @param fEnable  
     */
    public void setEnabled(boolean fEnable) {
        // btnEnable is left alone, so it stays usable while the protocol and address are disabled.
        super.setEnabled(fEnable);
        cbxProtocol.setEnabled(fEnable);
        spiAddress.setEnabled(fEnable);
    }
    /**
     * To set enabled or disabled  the camera address panel for PTZ control
     * @param fEnable - Boolean value to indicate to enable the address panel.  
     */
    public void toggleAddress(boolean fEnable) {
        spiAddress.setEnabled(fEnable);
    }
    /**
     * Reset the PTZ General panel to default values.
     */
    public void reset() {
        // toggleEnable comes last. If the box was checked, listeners get "ptz-enable" after the
        // protocol and address are already reset.
        setProtocol("None");
        setAddress(1);
        toggleEnable(false);
    }
}
