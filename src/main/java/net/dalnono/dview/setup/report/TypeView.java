/*
 * Shows a titled row of five mutually exclusive radio buttons for choosing a report type, and
 * keeps its own record of the last one clicked. Each button reports to this panel's
 * actionPerformed, which sets one of five boolean flags. getType turns those flags back into the
 * button's label, and setType goes the other way by clicking the button whose label matches.
 * Outside listeners are attached to all five buttons at once. The constructor argument decides
 * whether the Camera Activity and Alarm buttons are placed on the panel at all.
 */
package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.dalnono.dview.VIEWER_TYPE;

/**
 * Selects the type of the report.
 */
public class TypeView extends JPanel implements ActionListener {
    JRadioButton        btnSummary;
    JRadioButton        btnActivity;
    JRadioButton		btnAlarm;
    JRadioButton		btnPos;
    JRadioButton        btnJWS;
    /**
     * One flag per button, and actionPerformed keeps at most one of them true; while all are
     * false, as before any click, getType reports Summary.
     */
    boolean             fSummary = false;
    boolean             fActivity = false;
    boolean				fAlarm = false;
    boolean				fPos = false;
    boolean             fJWS = false;
 
    /**
     * Constructor.
     */
    public TypeView(int bViewerType) {
        btnSummary = new JRadioButton("Summary");
        btnActivity = new JRadioButton("Camera Activity");
        btnAlarm = new JRadioButton("Alarm");
        btnPos = new JRadioButton("POS");
        btnJWS = new JRadioButton("JWS");
        // The group keeps only one button selected on screen, but getType reads the flags below
        // rather than the group.
        ButtonGroup grpType = new ButtonGroup();
        grpType.add(btnSummary);
        grpType.add(btnActivity);
        grpType.add(btnAlarm);
        grpType.add(btnPos);
        grpType.add(btnJWS);
        btnSummary.setOpaque(false);
        btnActivity.setOpaque(false);
        btnAlarm.setOpaque(false);
        btnPos.setOpaque(false);
        btnJWS.setOpaque(false);
        btnSummary.setActionCommand("change-type-summary");
        btnActivity.setActionCommand("change-type-activity");
        btnAlarm.setActionCommand("change-type-alarm");
        btnPos.setActionCommand("change-type-pos");
        btnJWS.setActionCommand("change-type-jws");
        // The panel listens to its own buttons so the flags follow every click, including those
        // made by setType through doClick.
        btnSummary.addActionListener(this);
        btnActivity.addActionListener(this);
        btnAlarm.addActionListener(this);
        btnPos.addActionListener(this);
        btnJWS.addActionListener(this);


        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Type"));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5, 0, 0, 5);
        add(btnSummary, c);
        // For the SVIEW viewer type the Activity and Alarm buttons are still created, grouped and
        // listened to, but never added, so grid columns 1 and 2 stay empty while POS and JWS keep
        // columns 3 and 4.
        if(bViewerType != VIEWER_TYPE.SVIEW){
        	c = new GridBagConstraints();
        	c.gridx = 1; c.gridy = 0;
        	c.anchor = GridBagConstraints.CENTER;
        	c.insets = new Insets(5, 0, 0, 5);
        	add(btnActivity, c);
        }
        if(bViewerType != VIEWER_TYPE.SVIEW){
	        c = new GridBagConstraints();
	        c.gridx = 2; c.gridy = 0;
	        c.anchor = GridBagConstraints.CENTER;
	        c.insets = new Insets(5, 0, 0, 5);
	        add(btnAlarm, c);
        }
        c = new GridBagConstraints();
        c.gridx = 3; c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5, 0, 0, 5);
        add(btnPos, c);
        c = new GridBagConstraints();
        c.gridx = 4; c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5, 0, 0, 5);
        add(btnJWS, c);
    }

    /**
     * Add an ActionListener for the buttons.
     */
    public void addActionListener(ActionListener oListener) {
        // The same listener goes on every button, shown or not, and can tell which type was picked
        // from the action command set in the constructor.
        btnSummary.addActionListener(oListener);
        btnActivity.addActionListener(oListener);
        btnAlarm.addActionListener(oListener);
        btnPos.addActionListener(oListener);
        btnJWS.addActionListener(oListener);
    }

    /**
     * Remove an ActionListener for the buttons.
     */
    public void removeActionListener(ActionListener oListener) {
        btnSummary.removeActionListener(oListener);
        btnActivity.removeActionListener(oListener);
        btnAlarm.removeActionListener(oListener);
        btnPos.removeActionListener(oListener);
        btnJWS.removeActionListener(oListener);
    }

    /**
     * Remember which button has been clicked.
     */
    public void actionPerformed(ActionEvent evt) {
        // The cast holds because this panel registers itself only on its five radio buttons.
        JRadioButton btn = (JRadioButton) evt.getSource();
        // Each branch rewrites all five flags so exactly one stays true; clicking Alarm, for
        // instance, leaves fAlarm true and the other four false.
        if (btn == btnSummary) {
            fSummary = true;
            fActivity = false;
            fAlarm = false;
            fPos=false;
            fJWS=false;
        }
        else if (btn == btnActivity) {
            fSummary = false;
            fActivity = true;
            fAlarm = false;
            fPos = false;
            fJWS = false;
        }
        else if (btn == btnAlarm) {
            fSummary = false;
            fActivity = false;
            fAlarm = true;
            fPos = false;
            fJWS = false;
            
        }
        else if (btn == btnPos){
        	 fSummary = false;
             fActivity = false;
             fAlarm = false;
             fPos = true;
             fJWS=false;
        }
        else if (btn == btnJWS) {
          fSummary = false;
          fActivity = false;
          fAlarm = false;
          fPos = false;
          fJWS=true;
     }
    }

    /**
     * Turn one of the radio buttons on.
     */
    public void setType(String sType) {
        // doClick selects the button and fires its action event, so the flags update through
        // actionPerformed and outside listeners are notified as if a user had clicked. A string
        // that matches no label changes nothing, and a null string throws NullPointerException.
        if (sType.equals("Summary"))
            btnSummary.doClick();
        else if (sType.equals("Camera Activity"))
            btnActivity.doClick();
        else if (sType.equals("Alarm"))
        	btnAlarm.doClick();
        else if (sType.equals("POS"))
        	btnPos.doClick();
        else if (sType.equals("JWS"))
        	btnJWS.doClick();
    }

    /**
     * Return which radio button is on.
     */
    public String getType() {
        // With no flag set it falls back to Summary even though no button was clicked.
        if (fSummary)
            return "Summary";
        else if (fActivity)
            return "Camera Activity";
        else if (fAlarm)
        	return "Alarm";
        else if (fPos)
        	return "POS";
        else if (fJWS) {
            return "JWS";
        }
        else
            return "Summary";
    }

    /**
     * Enable or disable everything.
     */
    public void setEnabled(boolean fEnable) {
        // Swing does not pass enabled state down to child components, so each button is switched
        // here too.
        super.setEnabled(fEnable);
        btnSummary.setEnabled(fEnable);
        btnActivity.setEnabled(fEnable);
        btnAlarm.setEnabled(fEnable);
        btnPos.setEnabled(fEnable);
        btnJWS.setEnabled(fEnable);
    }

	public void toggleAlarm(boolean fVisible) {
		// Only visibility changes: a hidden button keeps its flag and group selection, so getType
		// can still return its label.
		btnAlarm.setVisible(fVisible);
		
	}
	
	public void togglePos(boolean fVisible) {
		btnPos.setVisible(fVisible);
		
	}

    public void toggleJWS(boolean fVisible) {
      btnJWS.setVisible(fVisible);
    }
}
