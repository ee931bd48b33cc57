package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DImagePanel;

/**
 * The device and its digital inputs that raise an alarm report. Choosing a device sends
 * "change-device"; the inputs are kept as a comma list of input numbers from 1, e.g. "1,4".
 */
public class DigitalInputView extends DImagePanel implements ItemListener {

    private JComboBox cbxDevice;
    private JPanel tblInput;
    /**
     * Index ix holds input ix+1.
     */
    private JCheckBox[] rgbtnInput;
    private boolean[] rgfInput;

    public DigitalInputView() {
        JLabel lblDevice = new JLabel("Device");
        cbxDevice = new JComboBox();
        lblDevice.setLabelFor(cbxDevice);
        cbxDevice.setActionCommand("change-device");

        JLabel lblInput = new JLabel("Inputs");
        tblInput = new JPanel();
        tblInput.setOpaque(false);
        tblInput.setLayout(new GridBagLayout());

        rgbtnInput = new JCheckBox[0];
        rgfInput = new boolean[0];

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Digital Input"));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblDevice, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(cbxDevice, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.insets = new Insets(2,5,2,5);
        add(lblInput, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(tblInput, c);

        lblDevice.setDisplayedMnemonic('E');
    }

    public void addActionListener(ActionListener oListener) {
        cbxDevice.addActionListener(oListener);
    }

    public void removeActionListener(ActionListener oListener) {
        cbxDevice.removeActionListener(oListener);
    }

    /**
     * Refills the device list and keeps the chosen device when it is still listed. Listeners get
     * "change-device" afterwards, so the inputs follow the device now shown.
     */
    public void setDeviceList(String[] rgsDevice) {
        toggleUpdates(cbxDevice, true);
        String sDevice = getDevice();
        cbxDevice.removeAllItems();
        for (int ix = 0; ix < rgsDevice.length; ix++) {
            cbxDevice.addItem(rgsDevice[ix]);
        }
        toggleUpdates(cbxDevice, false);
        if (rgsDevice.length > 0) {
            cbxDevice.setSelectedIndex(0);
            setDevice(sDevice);
        }
    }

    /**
     * Selects the device of that name; an unknown name leaves the selection as it is.
     */
    public void setDevice(String sDevice) {
        int bCount = cbxDevice.getItemCount();
        for (int ix = 0; ix < bCount; ix++) {
            if (cbxDevice.getItemAt(ix).equals(sDevice)) {
                cbxDevice.setSelectedIndex(ix);
                return;
            }
        }
    }

    /**
     * "" when the device list is empty.
     */
    public String getDevice() {
        String sDevice = (String) cbxDevice.getSelectedItem();
        if (sDevice == null) {
            return "";
        }
        return sDevice;
    }

    /**
     * Builds one box per input. An unchanged count keeps the boxes and their selections.
     */
    public void setNumInput(int bNumInput) {
        if (rgbtnInput.length == bNumInput) {
            return;
        }
        tblInput.removeAll();
        rgbtnInput = new JCheckBox[bNumInput];
        rgfInput = new boolean[bNumInput];

        int bCol = 0;
        int bRow = 0;
        for (int ix = 0; ix < bNumInput; ix++) {
            JCheckBox btn = new JCheckBox(String.valueOf(ix+1));
            btn.setOpaque(false);
            btn.setEnabled(isEnabled());
            btn.addItemListener(this);
            rgbtnInput[ix] = btn;

            GridBagConstraints c = new GridBagConstraints();
            c.gridx = bCol;
            c.gridy = bRow;
            c.anchor = GridBagConstraints.WEST;
            tblInput.add(btn, c);

            if (++bCol >= 8) {
                bCol = 0;
                bRow++;
            }
        }
        validate();
        repaint();
    }

    /**
     * Selects the inputs of a comma list and clears the others. Numbers outside the input count
     * are ignored.
     */
    public void setInput(String sInput) {
        for (int ix = 0; ix < rgbtnInput.length; ix++) {
            rgbtnInput[ix].setSelected(false);
        }
        String[] rgs = sInput.split(",");
        for (int ix = 0; ix < rgs.length; ix++) {
            try {
                int bInput = Integer.parseInt(rgs[ix].trim());
                if (bInput >= 1 && bInput <= rgbtnInput.length) {
                    rgbtnInput[bInput-1].setSelected(true);
                }
            } catch (NumberFormatException e) {
                // An empty list or a stray entry selects nothing
            }
        }
    }

    /**
     * The selected inputs in order, joined by commas; "" when none is selected.
     */
    public String getInput() {
        String sInput = "";
        for (int ix = 0; ix < rgfInput.length; ix++) {
            if (rgfInput[ix]) {
                if (!sInput.equals("")) {
                    sInput += ",";
                }
                sInput += String.valueOf(ix+1);
            }
        }
        return sInput;
    }

    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        cbxDevice.setEnabled(fEnable);
        for (int ix = 0; ix < rgbtnInput.length; ix++) {
            rgbtnInput[ix].setEnabled(fEnable);
        }
    }

    public void reset() {
        setEnabled(true);
        if (cbxDevice.getItemCount() > 0) {
            cbxDevice.setSelectedIndex(0);
        }
        setInput("");
    }

    public void itemStateChanged(ItemEvent evt) {
        for (int ix = 0; ix < rgbtnInput.length; ix++) {
            if (evt.getSource() == rgbtnInput[ix]) {
                rgfInput[ix] = (evt.getStateChange() == ItemEvent.SELECTED);
                break;
            }
        }
    }
}
