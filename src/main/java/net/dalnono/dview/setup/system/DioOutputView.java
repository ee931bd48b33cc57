/*
 * Builds a titled panel where the user switches the digital output on, picks a device by name and
 * ticks which numbered outputs to set at start. Device IDs and combo entries are matched by name
 * through the array given to setDeviceList, and check box n stands for bit n-1 of a mask. Item
 * events tie the panel's enabled state to the Enable box and copy output ticks into a boolean
 * array. While disabled, getDevice and getMask report 0. setDeviceList must come before setDevice,
 * and createDeviceOutputs before setMask.
 */
package net.dalnono.dview.setup.system;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.widgets.DImagePanel;

public class DioOutputView extends DImagePanel implements ItemListener {
    private JCheckBox       btnEnable;
    private JComboBox       cbxDevice;
    private JPanel			hboxOutput;
    /**
     * These two arrays are parallel, of equal length and replaced together; rgfOutput is filled
     * from item events, not read back from the boxes.
     */
    private JCheckBox[]     rgbtnOutput;
    private boolean[]       rgfOutput;

    private Device[]        rgoDevice = new Device[0];
    
    private Logger              oLogger = Logger.getLogger(getClass().getName());

    public DioOutputView() {
        JLabel  lblEnable;
        JLabel  lblDevice;
        JLabel  lblOutput;

        lblEnable = new JLabel("Enable");
        btnEnable = new JCheckBox();
        lblDevice = new JLabel("Which device is connected to the digital outputs?");
        cbxDevice = new JComboBox();
        // The controller watches for this command to rebuild the output row when the selection
        // changes.
        cbxDevice.setActionCommand("device-change");
        lblOutput = new JLabel("Which outputs should we initialize when we start?");

        hboxOutput = new JPanel();
        hboxOutput.setOpaque(false);
        hboxOutput.setLayout(new GridBagLayout());
        rgbtnOutput = new JCheckBox[0];
        rgfOutput = new boolean[0];

        btnEnable.setOpaque(false);
        btnEnable.addItemListener(this);

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Digital Output"));
        GridBagConstraints c;
        c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2, 5, 2, 5);
        add(lblEnable, c);
        c = new GridBagConstraints();
        c.gridx = 1; c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(btnEnable, c);
        c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(lblDevice, c);
        c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 2;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(cbxDevice, c);
        c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 3;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(lblOutput, c);
        c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 4;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(hboxOutput, c);

        btnEnable.setMnemonic('B');
    }

    /**
     * Swing does not pass enabled state to children, so the combo box and each output box are
     * switched here. The Enable box is left usable so the panel can be turned back on.
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        cbxDevice.setEnabled(fEnable);
        for (int ix = 0; ix < rgbtnOutput.length; ix++) {
            rgbtnOutput[ix].setEnabled(fEnable);
        }
    }

    /**
     * Add an ActionListener for the buttons
     */
    public void addActionListener(ActionListener oListener) {
        cbxDevice.addActionListener(oListener);
    }

    /**
     * Remove an ActionListener for the buttons
     */
    public void removeActionListener(ActionListener oListener) {
        cbxDevice.removeActionListener(oListener);
    }

    /**
     * Set the list of Devices.
     */
    public void setDeviceList(Device[] rgoDevice) {
        this.rgoDevice = rgoDevice;

        toggleUpdates(cbxDevice, true);

        // Items are names only, so getDevice and setDevice later map between name and ID through
        // rgoDevice, and the first device with a matching name wins.
        cbxDevice.removeAllItems();
        for (int ix = 0; ix < rgoDevice.length; ix++)
            cbxDevice.addItem(rgoDevice[ix].getName());

        toggleUpdates(cbxDevice, false);
    }

    /**
     * Set the value of the Device.
     */
    public void setDevice(int bDevice) {
        // Unticking Enable fires an item event that disables the panel if the box was ticked;
        // ticking it below enables the panel.
        if (bDevice == 0) {
            btnEnable.setSelected(false);
            return;
        }
        btnEnable.setSelected(true);
        String sDevice = "";
        // The ID becomes a name through rgoDevice, and then the first combo item with that name is
        // selected. If nothing matches, the selection stays as it was.
        for (int ix = 0; ix < rgoDevice.length; ix++) {
            if (rgoDevice[ix].getID() == bDevice) {
                sDevice = rgoDevice[ix].getName();
                break;
            }
        }
        int szDevice = cbxDevice.getItemCount();
        for (int ix = 0; ix < szDevice; ix++) {
            String sItem = (String) cbxDevice.getItemAt(ix);
            if (sItem.equals(sDevice)) {
                cbxDevice.setSelectedIndex(ix);
                break;
            }
        }
    }

    /**
     * Return the ID of the selected Device.
     */
    public int getDevice() {
        // isEnabled follows the Enable box through setEnabled, so a disabled panel reports no
        // device.
        if (!isEnabled())
            return 0;
        String sDevice = (String) cbxDevice.getSelectedItem();
        for (int ix = 0; ix < rgoDevice.length; ix++) {
            if (rgoDevice[ix].getName().equals(sDevice))
                return rgoDevice[ix].getID();
        }
        return 0;
    }

    /**
     * Set the outputs that needs to be on.
     */
    public void setMask(int bMask) {
        for (int ix = 0; ix < rgbtnOutput.length; ix++) {
            int bFlag = (1 << ix);
            // Bit ix drives box ix+1: a mask of 5 (binary 101) ticks boxes 1 and 3 and clears box
            // 2, and bits past the last box are ignored. setSelected fires item events, which copy
            // each change into rgfOutput.
            if ((bMask & bFlag) == bFlag)
                rgbtnOutput[ix].setSelected(true);
            else
                rgbtnOutput[ix].setSelected(false);
        }
    }

    /**
     * Return what outputs are turned on.
     */
    public int getMask() {
        if (!isEnabled())
            return 0;
        int bMask = 0;
        // This reverses setMask: rgfOutput {true, false, true} gives 1 | 4 = 5. Java shift
        // distances on int wrap at 32, so only the first 32 outputs get bits of their own.
        for (int ix = 0; ix < rgfOutput.length; ix++) {
            if (rgfOutput[ix])
                bMask |= (1 << ix);
        }
        return bMask;
    }

    /**
     * An ItemListener for the buttons.
     */
    public void itemStateChanged(ItemEvent evt) {
        JCheckBox btn = (JCheckBox) evt.getSource();
        if (btn == btnEnable)
            setEnabled((evt.getStateChange() == ItemEvent.SELECTED));
        else {
            // Any other source is looked up among the output boxes, and its new state is stored at
            // the same index.
            for (int ix = 0; ix < rgbtnOutput.length; ix++) {
                if (btn == rgbtnOutput[ix]) {
                    rgfOutput[ix] = (evt.getStateChange() == ItemEvent.SELECTED);
                    return;
                }
            }
        }
    }
    
    /**
     * Create the number of outputs for the device.
     * @param bNumOutput number of output check boxes to create
     */
    public void createDeviceOutputs(int bNumOutput) {
    	try {
			// The old boxes leave the row before new arrays replace the old ones. New boxes start
			// unticked and enabled, whatever state the panel is in.
			hboxOutput.removeAll();
			
    		rgbtnOutput = new JCheckBox[bNumOutput];
    		rgfOutput = new boolean[bNumOutput];
    		
    		GridBagConstraints c = new GridBagConstraints();
    		c.gridx = 0; c.gridy = 0;
    		c.anchor = GridBagConstraints.CENTER;
    		c.fill = GridBagConstraints.HORIZONTAL;
    		c.insets = new Insets(2, 5, 2, 5);
    		
    		for(int ix = 1; ix <= bNumOutput; ix++){
    			JCheckBox btn = new JCheckBox(String.valueOf(ix));
    			btn.addItemListener(this);
    			btn.setOpaque(false);
    			// Boxes labeled 1 to n sit in one row at columns 0 to n-1, and each is stored at
    			// index ix-1 to match its mask bit.
    			c.gridx = ix-1; c.gridy = 0;
    			hboxOutput.add(btn,c);
    			rgbtnOutput[ix-1] = btn;
    			rgfOutput[ix-1] = false;
    			hboxOutput.revalidate();
        		hboxOutput.repaint();
    		}
    	}
    	catch (Exception e) {
        	// Failures are logged as warnings and not rethrown; a negative count, for example,
        	// fails when the arrays are sized.
        	oLogger.log(Level.WARNING, "Create Device Outputs ["+e.getMessage()+"]", e);
        }
    }
}
