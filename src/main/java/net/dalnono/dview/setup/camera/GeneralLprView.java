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
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.widgets.DImagePanel;

/**
 *
 * This class provides options to configure the general LPR settings for an LPR camera, which are
 * enable LPR, LPR Match Template and Detection Timeout values.
 * The general LPR settings configuration options available with the options to enable LPR and 
 * mark match template are provided with check boxes.
 * 
 *
 */
public class GeneralLprView extends DImagePanel implements ItemListener {
    private JCheckBox btnEnable;
    private JCheckBox btnMatchTemplate;
    private JSpinner spiDetectionTimeout;
    private boolean fEnable;
    private EventListenerList rgl = new EventListenerList();

    public GeneralLprView() {
        JLabel lblEnable = new JLabel("Enable LPR");
        btnEnable = new JCheckBox();
        lblEnable.setLabelFor(btnEnable);

        JLabel lblMatchTemplate = new JLabel("Match Template");
        btnMatchTemplate = new JCheckBox();
        lblMatchTemplate.setLabelFor(btnMatchTemplate);

        JLabel lblDetectionTimeout = new JLabel("Detection Timeout");
        // Starts at 1 and allows 1 to 200 in steps of 1. The int bounds keep the model's values as
        // Integer, which getDetectionTimeout casts to.
        spiDetectionTimeout = new JSpinner(new SpinnerNumberModel(1, 1, 200, 1));

        btnEnable.setOpaque(false);
        btnMatchTemplate.setOpaque(false);

        btnEnable.addItemListener(this);
        btnMatchTemplate.addItemListener(this);

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "LPR Settings"));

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
        add(lblMatchTemplate, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(btnMatchTemplate, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2,5,2,5);
        add(lblDetectionTimeout, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(spiDetectionTimeout, c);

        // Together with setLabelFor above, Alt+N and Alt+T move focus to the matching check box.
        lblEnable.setDisplayedMnemonic('N');
        lblMatchTemplate.setDisplayedMnemonic('T');
    }

    /**
     * Add an action listener to this panel.
     * @param oListener - The action listener.
     */
    public void addActionListener(ActionListener oListener) {
        rgl.add(ActionListener.class, oListener);
    }
    /**
     * Notifies the registered action listeners with the given command.
     * @param sCommand - Action event command .
     */
    private void throwAction(String sCommand) {
        // EventListenerList keeps class and listener pairs in one array. The loop steps by two
        // from the last pair, so the most recently added listener is notified first. One event is
        // built only once a listener is found, and all listeners share it.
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
     * setSelected sends an ItemEvent to itemStateChanged only when the state actually changes.
     */
    public void toggleEnable(boolean fSelect) {
        btnEnable.setSelected(fSelect);
    }
    /**
     * To check if the LPR feature is enabled.
     * @return true if LPR is enabled else false.
     */
    public boolean checkIsEnabled() {
        return btnEnable.isSelected();
    }

    public void toggleMatchTemplate(boolean fSelect) {
        btnMatchTemplate.setSelected(fSelect);
    }

    /**
     * To check if the LPR MatchTemplate is enabled.
     * @return true if MatchTemplate is enabled, else false.
     */
    public boolean checkIsMatchTemplate() {
        return btnMatchTemplate.isSelected();
    }

    /**
     * To set the LPR Detection Timeout.
     * @param bDetectionTimeout - value of timeout
     */
    public void setDetectionTimeout(int bDetectionTimeout) {
        // The int is boxed to Integer, which keeps the cast in getDetectionTimeout valid.
        spiDetectionTimeout.setValue(bDetectionTimeout);
    }
    /**
     * To get the LPR detection timeout value.
     * @return timeout value of type int.
     */
    public int getDetectionTimeout() {
        return (Integer)spiDetectionTimeout.getValue();
    }

    /**
     * Receives the changes of the Enable LPR and MatchTemplate options; they are ignored.
     * @param evt 
     */
    public void itemStateChanged(ItemEvent evt) {
    }
    /**
     * Set panel enabled or disbled.
     * @param fEnable - if true enabled the panel else disable if false.
     */
    public void setEnabled(boolean fEnable) {
        // super.setEnabled does not reach child components, so the spinner is set here. The two
        // check boxes keep their own state.
        super.setEnabled(fEnable);
        spiDetectionTimeout.setEnabled(fEnable);
    }
    /**
     * Enable or disable the detection timeout panel .
     * @param fEnable - if true enabled the panel else disable if false.
     */
    public void toggleDetectionTimeout(boolean fEnable) {
        spiDetectionTimeout.setEnabled(fEnable);
    }
    
    public void reset() {
       
    }
}
