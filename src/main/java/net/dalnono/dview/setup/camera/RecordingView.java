package net.dalnono.dview.setup.camera;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.backend.config.RecordType;

/**
 * Component for viewing and editing the video recording settings for a camera.  Includes all the
 * gui controls for changing these settings (such as resolution) 
 * 
 * Typical usage is the setXXXX/toggleXXXX methods called, and then
 * getXXXX methods called to get the user altered settings.
 *
 */
public class RecordingView extends JPanel implements ItemListener
{
    /** Label for the resolution combobox */
    private JLabel lblResolution;
    /** Combobox for selecting the resolution to record in */
    private JComboBox cbxResolution;
    /** Combobox for selecting the type of recording (always, on motion, etc.) */
    private JComboBox cbxType;
    /** Combobox for selecting the average amount of motion for triggering recording */
    private JComboBox cbxSensitivity;
    /** Label for the motion sensitivity combobox */
    private JLabel lblSensitivity;
    /** Label for the noise spinner */
    private JLabel lblNoise;
    /** Spinner for selecting the amount of noise to ignore for motion detection */
    private JSpinner spiNoise;
    /** Label for the quality spinner */
    private JLabel lblQuality;
    /** Spinner for selecting the quality output of the videos */
    private JSpinner spiQuality;
    /** Label for the despeckle checkbox */
    private JLabel lblDespeckle;
    /** checkbox for toggling despeckle on/off */
    private JCheckBox btnDespeckle;
    /** Label for the smartmask checkbox */
    private JLabel lblSmartmask;
    /** checkbox for toggling smartmask on/off */
    private JCheckBox btnSmartmask;
    /** Label for the flip checkbox */
    private JLabel lblFlip;
    /** checkbox for toggling flip on/off */
    private JCheckBox btnFlip;
    /** the state of despeckle */
    private boolean fDespeckle;
    /** the state of smartmask */
    private boolean fSmartmask;
    /** the state of the flip */
    private boolean fFlip;
    /** the state of audio */
    private boolean fAudio;
    /** the logger for this class */
    private Logger oLogger = Logger.getLogger(getClass().getName());

    
    /**
     * Creates new RecordingView
     */
    public RecordingView()
    {
        super();

        lblResolution = new JLabel("Resolution");
        cbxResolution = new JComboBox();
        // Listeners registered through addActionListener receive this command string, so they can
        // tell resolution changes apart from other actions.
        cbxResolution.setActionCommand("change-resolution");
        JLabel lblType = new JLabel("Record Type");
        cbxType = new JComboBox();
        // Columns 0 to 2 hold the left group of controls; the right group starts at column 3.
        JLabel lblSensitivity  = new JLabel("Threshold");
        cbxSensitivity         = new JComboBox();
        lblNoise               = new JLabel("Sensitivity");
        // The noise value ranges from 1 to 100 and defaults to 16.
        spiNoise               = new JSpinner(new SpinnerNumberModel(16, 1, 100,  1));
        lblQuality             = new JLabel("Quality");
        // The quality value ranges from 1 to 31 and defaults to 4.
        spiQuality             = new JSpinner(new SpinnerNumberModel(4, 1,  31  ,  1));
        lblDespeckle           = new JLabel("Despeckle");
        btnDespeckle           = new JCheckBox();
        btnDespeckle.setOpaque(false);
        // This panel listens to all three checkboxes, and itemStateChanged keeps the matching
        // flags in step with them.
        btnDespeckle.addItemListener(this);
        lblSmartmask           = new JLabel("Smartmask");
        btnSmartmask           = new JCheckBox();
        btnSmartmask.setOpaque(false);
        btnSmartmask.addItemListener(this);
        lblFlip                = new JLabel("Flip (180)");
        btnFlip                = new JCheckBox();
        btnFlip.setOpaque(false);
        btnFlip.addItemListener(this);

        // The item order must match the index mapping in setRecordType and getRecordType: 0
        // Always, 1 Motion, 2 Alarm, 3 Never.
        cbxType.addItem("Always");
        cbxType.addItem("Motion");
        cbxType.addItem("Alarm");
        cbxType.addItem("Never");

        // The checkboxes start unselected, so the flags start false to match them.
        fDespeckle = false;
        fSmartmask = false;
        fFlip      = false;
        fAudio     = false;

        // These strings must match what setSensitivity builds: two decimals below 1%, whole
        // numbers from 1% up. The five fractional entries make index 5 equal to "1%".
        cbxSensitivity.addItem("0.06%");
        cbxSensitivity.addItem("0.12%");
        cbxSensitivity.addItem("0.25%");
        cbxSensitivity.addItem("0.50%");
        cbxSensitivity.addItem("0.75%");
        for(int ix = 1; ix <=  100; ix++) {
            cbxSensitivity.addItem(String.valueOf(ix)+"%");
        }

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),"Recording Settings"));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        // Every cell uses the same 2 px vertical and 5 px horizontal padding.
        c.insets = new Insets(2,5,2,5);
        add(lblResolution,c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 2;
        add(cbxResolution,c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblType,c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 2;
        add(cbxType,c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblSensitivity,c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 2;
        add(cbxSensitivity,c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblNoise,c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 2;
        add(spiNoise,c);

        // The right group starts at column 3, because the left group's combo boxes span columns 1
        // and 2.
        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblDespeckle,c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(btnDespeckle,c);

        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblSmartmask,c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(btnSmartmask,c);

        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblFlip,c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 2;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(btnFlip,c);

        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 3;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblQuality,c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 3;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 2;
        add(spiQuality,c);
    }

    /**
     * Add an action listener for changes of the resolution combobox.
     */
    public void addActionListener(ActionListener oListener)
    {
        cbxResolution.addActionListener(oListener);
    }

    /** 
     * Set the list of supported resolutions to show to the user from the remote camera.
     */
    public void setResolutionList(String[] rgsResolution)
    {
        // Clearing and refilling the list can change the selection, so resolution listeners may
        // fire during this call. A null array throws.
        cbxResolution.removeAllItems();

        for(int ix = 0; ix < rgsResolution.length; ix++) {
            cbxResolution.addItem(rgsResolution[ix]);
        }
    }
    
    /**
     * Set the current resolution of the remote camera in the playback stream.
     */
    public void setResolution(Dimension dResolution)
    {
        // Items are matched as "WIDTHxHEIGHT", for example 640x480. If no item matches, the
        // current selection is left as it is.
        String sResolution = dResolution.width + "x" + dResolution.height;
        int szResolution = cbxResolution.getItemCount();

        for(int ix=0; ix < szResolution; ix++) {
            String sItem = (String)cbxResolution.getItemAt(ix);

            if(sItem.equals(sResolution)) {
                cbxResolution.setSelectedIndex(ix);
                break;
            }
        }
    }

    /**
     * Returns the resolution in the combobox as a Dimension class.  Typically called after the set resolution
     * methods to get the output from the component.
     */
    public Dimension getResolution()
    {
        try {
            String sResolution = (String)cbxResolution.getSelectedItem();
            // "640x480" splits into 640 and 480. An empty list gives a null selection, and that or
            // any malformed item falls back to 320x240.
            String rgs[]      = sResolution.split("x");
            Dimension dResolution = new Dimension(0,0);
            dResolution.width  = Integer.parseInt(rgs[0]);
            dResolution.height = Integer.parseInt(rgs[1]);

            return dResolution;

        } catch(Exception e) {
            oLogger.warning("Error parsing resolution from combo box");
            return new Dimension(320,240);
        }
    }

    /**
     * Set the current record type in the combobox.
     */
    public void setRecordType(RecordType bRecordType)
    {
        // Null or any other value leaves the current selection unchanged.
        if(RecordType.ALWAYS == bRecordType) {
            cbxType.setSelectedIndex(0);
        } else if(RecordType.MOTION == bRecordType) {
            cbxType.setSelectedIndex(1);
        } else if(RecordType.ALARM == bRecordType) {
            cbxType.setSelectedIndex(2);
        } else if(RecordType.NEVER == bRecordType) {
            cbxType.setSelectedIndex(3);
        }
    }

    /**
     * Returns the current record type for the camera.
     */
    public RecordType getRecordType()
    {
        // With no selection the index is -1, which falls through to MOTION.
        int bType = cbxType.getSelectedIndex();

        if(bType == 0) {
            return RecordType.ALWAYS;
        } else if(bType == 1) {
            return RecordType.MOTION;
        } else if(bType == 2) {
            return RecordType.ALARM;
        } else if(bType == 3) {
            return RecordType.NEVER;
        } else {
            return RecordType.MOTION;
        }
    }

    /**
     * Set the sensitivity of the motion detection.
     */
    public void setSensitivity(float bSensitivity)
    {
        // fractional entries in the combobox use two decimals ("0.50%")
        String sSensitivity = String.format(Locale.ROOT, "%.2f", bSensitivity) + "%";

        // Values of 1 or more are truncated to a whole percent, so 2.7f becomes "2%". Below 1,
        // 0.5f becomes "0.50%", but 0.1f gives "0.10%", which is not in the list.
        if(bSensitivity >= 1.0f) {
            sSensitivity = String.valueOf((int)bSensitivity) + "%";
        }

        String sItem;

        for(int ix = 0; ix < cbxSensitivity.getItemCount(); ix++) {
            sItem = (String)cbxSensitivity.getItemAt(ix);

            if(sItem.equals(sSensitivity)) {
                cbxSensitivity.setSelectedIndex(ix);                
                return;
            }
            
        }
        
        // When nothing matches, the selection falls back to index 5, the "1%" entry.
        cbxSensitivity.setSelectedIndex(5);
    }

    /**
     * Return the sensitivity for the motion detection from the combobox.
     */
    public float getSensitivity()
    {
        try {
            String sSensitivity = (String)cbxSensitivity.getSelectedItem();
            // "0.25%" parses to 0.25f and "12%" to 12f. Any parse failure returns 1.0.
            String rgs[] = sSensitivity.split("%");

            return Float.parseFloat(rgs[0]);

        } catch(Exception e) {
            oLogger.warning("Error parsing sensitivity from combo box");
            return 1.0f;
        }
    }

    /**
     * Set the noise threshold of the motion detection.
     */
    public void setNoise(int bNoise)
    {
        spiNoise.setValue(bNoise);
    }

    /**
     * Get the amount of noise to block out of the motion detection framework.
     */
    public int getNoise()
    {
        // The model was built with int arguments, so its values are Integers.
        return ((Integer)spiNoise.getValue());
    }

    /**
     * Sets the state of the despeckle button.
     */
    public void toggleDespeckle(boolean fDespeckle)
    {
        // The flag is not set here. setSelected fires an ItemEvent only when the state changes,
        // and itemStateChanged updates fDespeckle from it.
        btnDespeckle.setSelected(fDespeckle);
    }

    /**
     * Returns the state of the despeckle button.
     */
    public boolean getDespeckle()
    {
        return fDespeckle;
    }

    /**
     * Set the state of the smartmask button.
     */
    public void toggleSmartmask(boolean fSmartmask)
    {
        // The flag changes through itemStateChanged, as with despeckle.
        btnSmartmask.setSelected(fSmartmask);
    }

    /** 
     * Return the state of the smartmask button.
     */
    public boolean getSmartmask()
    {
        return fSmartmask;
    }
    /**
     * Set the state of the flip button.
     */
    public void toggleFlip(boolean fFlip)
    {
        // The flag changes through itemStateChanged, as with despeckle.
        btnFlip.setSelected(fFlip);
    }

    /** 
     * Return the state of the flip button.
     */
    public boolean getFlip()
    {
        return fFlip;
    }

    /** 
     * Set the quality of the data output of the camera.
     */
    public void setQuality(int bQuality)
    {
        spiQuality.setValue(bQuality);
    }

    /** 
     * Get the quality of the data output of the camera.
     */
    public int getQuality()
    {
        return ((Integer)spiQuality.getValue());
    }
    
    /**
     * Event listener to detect when the checkbox's are selected by the user.
     */
    @Override
    public void itemStateChanged(ItemEvent evt)
    {
        // The cast holds because only the three checkboxes register this listener.
        JCheckBox btn = (JCheckBox)evt.getSource();
        
        if(btn == btnDespeckle) {
            // Anything other than SELECTED counts as deselected.
            fDespeckle = (evt.getStateChange() == ItemEvent.SELECTED ? true : false);
        }
        else if(btn == btnSmartmask) {
            fSmartmask = (evt.getStateChange() == ItemEvent.SELECTED ? true : false);
        }
        else if(btn == btnFlip) {
            fFlip = (evt.getStateChange() == ItemEvent.SELECTED ? true : false);
        }
    }

    /**
     * Disables the resolution, quality, despeckle, smartmask and flip controls when f is true,
     * enables them otherwise.
     */
    public void setEnabledMPE(boolean f)
    {
        // The record type, threshold and noise controls stay enabled whatever f is.
        lblResolution.setEnabled(!f);
        cbxResolution.setEnabled(!f);

        lblQuality.setEnabled(!f);
        spiQuality.setEnabled(!f);

        lblDespeckle.setEnabled(!f);
        btnDespeckle.setEnabled(!f);
        lblSmartmask.setEnabled(!f);
        btnSmartmask.setEnabled(!f);
        lblFlip.setEnabled(!f);
        btnFlip.setEnabled(!f);
    }
}
