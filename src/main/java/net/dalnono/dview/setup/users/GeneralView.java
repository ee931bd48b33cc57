/*
 * A Swing panel with two settings, inactivity timeout and password expiry days, each a checkbox
 * paired with a number spinner. A value of zero means the setting is off. The setters, the
 * checkbox listener and reset keep the checkbox, the spinner's enabled state and its value in
 * step. Checked means a value of at least 1; unchecked means a disabled spinner holding 0.
 */
package net.dalnono.dview.setup.users;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class GeneralView extends JPanel implements ItemListener
{    
    private JCheckBox btnInactivityTimeout;
    private JSpinner spiTimeout;
    private JCheckBox btnPwExDays;
    private JSpinner spiPwExDays;

    public GeneralView ()
    {
    	setLayout (new GridBagLayout ());
    	setOpaque (false);
    	
    	JLabel lblTitle = new JLabel ("General");
    	// Title in row 0, with a larger bottom inset to separate it from the settings.
    	GridBagConstraints c = new GridBagConstraints ();
    	c.gridx = 0;
    	c.gridy = 0;
    	c.anchor = GridBagConstraints.CENTER;
    	c.insets = new Insets (5, 5, 15, 5);
    	add (lblTitle, c);


        btnInactivityTimeout = new JCheckBox ("Inactivity Timeout");
        btnInactivityTimeout.setOpaque (false);
        btnInactivityTimeout.addItemListener (this);
        // Range 0 to 999 in steps of 1; 0 stands for no timeout.
        spiTimeout = new JSpinner (new SpinnerNumberModel (0, 0, 999, 1));

        btnPwExDays = new JCheckBox ("Password Expiry Days");
        btnPwExDays.setOpaque (false);
        btnPwExDays.addItemListener (this);
        // Range 0 to 365 days; 0 stands for no expiry.
        spiPwExDays = new JSpinner (new SpinnerNumberModel (0, 0, 365, 1));
    	    	
    	c = new GridBagConstraints ();
    	c.gridx = 0;
    	c.gridy = 1;
    	c.anchor = GridBagConstraints.WEST;
    	c.insets = new Insets (2, 5, 2, 5);
    	add (btnInactivityTimeout, c);
    	c = new GridBagConstraints ();
    	c.gridx = 0;
    	c.gridy = 2;
    	c.anchor = GridBagConstraints.WEST;
    	c.insets = new Insets (2, 5, 2, 5);
    	add (spiTimeout, c);
    	c = new GridBagConstraints ();
    	c.gridx = 0;
    	// Row 3 is left empty, and GridBagLayout gives an empty row no height, so the expiry
    	// checkbox sits directly below the timeout spinner.
    	c.gridy = 4;
    	c.anchor = GridBagConstraints.WEST;
    	c.insets = new Insets (2, 5, 2, 5);
    	add (btnPwExDays, c);
    	c = new GridBagConstraints ();
    	c.gridx = 0;
    	c.gridy = 5;
    	c.anchor = GridBagConstraints.WEST;
    	c.insets = new Insets (2, 5, 2, 5);
    	add (spiPwExDays, c);
    	
    	btnInactivityTimeout.setMnemonic('I');
    }


    /**
     * Returns 0 when the checkbox is off, because unchecking writes 0 into the spinner.
     */
    public int getInactivityTimeout ()
    {
        return (Integer) spiTimeout.getValue ();
    }

        /**
         * Update the inactivity time.
         * @param bInactivityTimeout the new inactivity time, or zero for no inactivity time
         */
    public void setInactivityTimeout (int bInactivityTimeout)
    {
    	// setSelected fires itemStateChanged whenever the state changes. For example,
    	// setInactivityTimeout(30) on an unchecked box fires the handler, which raises 0 to 1, and
    	// the line below then overwrites that with 30.
    	if (bInactivityTimeout > 0) {
    		btnInactivityTimeout.setSelected (true);
    		spiTimeout.setEnabled (true);
    	} else {
    		btnInactivityTimeout.setSelected (false);
    		spiTimeout.setEnabled (false);
    	}
        // Set after the checkbox, so the value the listener may have forced is replaced by the
        // requested one.
        spiTimeout.setValue (bInactivityTimeout);
    }


    public int getPwExDays ()
    {
        return (Integer) spiPwExDays.getValue ();
    }
            /**
         * Update the password expiry (in days).
         * @param bPwExDays password expiry (in days), or zero for no expiry
         */
    public void setPwExDays (int bPwExDays)
    {
    	if (bPwExDays > 0) {
    		btnPwExDays.setSelected (true);
    		spiPwExDays.setEnabled (true);
    	} else {
    		btnPwExDays.setSelected (false);
    		spiPwExDays.setEnabled (false);
    	}
        // Placed after setSelected for the same reason as in setInactivityTimeout.
        spiPwExDays.setValue (bPwExDays);
    }
    
    /**
     * Enables or disables the setup options.
     */

    public void toggleEnabled (boolean fEnable)
    {    	
    	// Applies to all four controls, so re-enabling also enables a spinner whose checkbox is
    	// unchecked.
    	btnInactivityTimeout.setEnabled (fEnable);
    	spiTimeout.setEnabled (fEnable);
    	btnPwExDays.setEnabled (fEnable);
    	spiPwExDays.setEnabled (fEnable);
    }

    
    public void reset ()
    {
    	// Re-enables the checkboxes, then zeroes both settings, which unchecks them and disables
    	// their spinners.
    	btnInactivityTimeout.setEnabled (true);
    	setInactivityTimeout (0);
    	btnPwExDays.setEnabled (true);
        setPwExDays (0);   
    }


    @Override
    public void itemStateChanged (ItemEvent evt)
    {
        // Only the two checkboxes register this listener, so the cast always holds.
        JCheckBox btn = (JCheckBox) evt.getSource ();

        if (btn == btnInactivityTimeout) {
            boolean fInactivityTimeout;

            fInactivityTimeout = (evt.getStateChange () == ItemEvent.SELECTED);
            if (fInactivityTimeout) {
            	spiTimeout.setEnabled (true);
            	// Checking a box whose spinner holds 0 raises it to 1, so a checked setting never
            	// reads as off; a nonzero value is kept.
            	if (((Integer)spiTimeout.getValue ()).intValue ()==0) {
            		spiTimeout.setValue (1);
            	}
            } else{
            	spiTimeout.setEnabled (false);
            	// Writing 0 here makes the getter report the setting as off.
            	spiTimeout.setValue (0);
            }
                
            return;
        }
        
        if (btn == btnPwExDays) {
            boolean fPwExDays;

            fPwExDays = (evt.getStateChange () == ItemEvent.SELECTED);
            if (fPwExDays) {
            	spiPwExDays.setEnabled (true);
            	if (((Integer)spiPwExDays.getValue ()).intValue ()==0) {
                    spiPwExDays.setValue (1);
            	}
            } else{
            	spiPwExDays.setEnabled (false);
                spiPwExDays.setValue (0);
            }
                
            return;
        }
    }
        
}
