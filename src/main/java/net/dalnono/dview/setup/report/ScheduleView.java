/*
 * Edits a weekly schedule made of seven day checkboxes, a start and end time in 12-hour form, and
 * an invert checkbox, and converts it to and from a comma-separated string. The string holds the
 * day letters, the start and end as minutes past midnight, and an invert flag. setSchedule parses
 * the string and sets the controls. Each checkbox change reaches itemStateChanged, which copies
 * the state into boolean fields. getSchedule then builds its string from those fields plus the
 * current spinner and combo values, so the fields stay correct only through the listener the
 * constructor registers.
 */
package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Schedule Panel
 */
@SuppressWarnings("serial")
public class ScheduleView extends JPanel implements ItemListener {

    /**
     * Day checkboxes, matched to the letters S, M, T, W, H, F and A in setSchedule and
     * getSchedule; itemStateChanged tells them apart by their label text.
     */
    private JCheckBox btnSun;
    private JCheckBox btnMon;
    private JCheckBox btnTue;
    private JCheckBox btnWed;
    private JCheckBox btnThu;
    private JCheckBox btnFri;
    private JCheckBox btnSat;
    /**
     * Hour spinners run 1 to 12 and minute spinners 0 to 59, so each time is held in 12-hour form
     * and converted to minutes past midnight only in getSchedule and setSchedule.
     */
    private JSpinner spiHourStart;
    private JSpinner spiMinuteStart;
    /**
     * Index 0 is AM and index 1 is PM; both conversion methods depend on the order in which the
     * items are added.
     */
    private JComboBox cbxTodStart;
    private JSpinner spiHourEnd;
    private JSpinner spiMinuteEnd;
    private JComboBox cbxTodEnd;
    private JCheckBox btnInvert;
    
    private JLabel lblStart;
    private JLabel lblEnd;
    private JLabel lblCol1;
    private JLabel lblCol2;
    
    private Logger oLogger = Logger.getLogger(this.getClass().getName());

    /**
     * Mirror the selected state of the day and invert checkboxes; only itemStateChanged writes
     * them, and getSchedule reads them instead of the checkboxes.
     */
    private boolean fSun;
    private boolean fMon;
    private boolean fTue;
    private boolean fWed;
    private boolean fThu;
    private boolean fFri;
    private boolean fSat;
    private boolean fInvert;
    
    /**
     * Default Constructor
     */
    public ScheduleView() {
        super();
        btnSun = new JCheckBox("Sun");
        btnMon = new JCheckBox("Mon");
        btnTue = new JCheckBox("Tue");
        btnWed = new JCheckBox("Wed");
        btnThu = new JCheckBox("Thu");
        btnFri = new JCheckBox("Fri");
        btnSat = new JCheckBox("Sat");
        
        // Both hour spinners start at 1, both minute spinners at 0 and each combo selects its
        // first item, so a fresh panel reads 1:00 AM until setSchedule or reset runs.
        spiHourStart = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
        spiMinuteStart = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        cbxTodStart = new JComboBox();
        cbxTodStart.addItem("AM");
        cbxTodStart.addItem("PM");
        spiHourEnd = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
        spiMinuteEnd = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        cbxTodEnd = new JComboBox();
        cbxTodEnd.addItem("AM");
        cbxTodEnd.addItem("PM");
        
        btnInvert = new JCheckBox("Invert");

        lblStart = new JLabel("Start");
        lblEnd = new JLabel("End");
        lblCol1 = new JLabel(":");
        lblCol2 = new JLabel(":");
        
        btnSun.setOpaque(false);
        btnMon.setOpaque(false);
        btnTue.setOpaque(false);
        btnWed.setOpaque(false);
        btnThu.setOpaque(false);
        btnFri.setOpaque(false);
        btnSat.setOpaque(false);
        
        btnInvert.setOpaque(false);
        
        // Registering the listener on every checkbox keeps the boolean fields in step with user
        // clicks and with the setSelected calls made in setSchedule.
        btnSun.addItemListener(this);
        btnMon.addItemListener(this);
        btnTue.addItemListener(this);
        btnWed.addItemListener(this);
        btnThu.addItemListener(this);
        btnFri.addItemListener(this);
        btnSat.addItemListener(this);
        btnInvert.addItemListener(this);

        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Schedule"));

        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        hbox.setLayout(new BoxLayout(hbox, BoxLayout.LINE_AXIS));
        
        JPanel tbl = new JPanel();
        tbl.setOpaque(false);
        tbl.setLayout(new GridBagLayout());
        
        // Row 0 of the outer grid holds the seven day checkboxes side by side with 5-pixel gaps.
        hbox.add(btnSun);
        hbox.add(Box.createRigidArea(new Dimension(5,0)));
        hbox.add(btnMon);
        hbox.add(Box.createRigidArea(new Dimension(5,0)));
        hbox.add(btnTue);
        hbox.add(Box.createRigidArea(new Dimension(5,0)));
        hbox.add(btnWed);
        hbox.add(Box.createRigidArea(new Dimension(5,0)));
        hbox.add(btnThu);
        hbox.add(Box.createRigidArea(new Dimension(5,0)));
        hbox.add(btnFri);
        hbox.add(Box.createRigidArea(new Dimension(5,0)));
        hbox.add(btnSat);
        
        // The time table is a two-row grid: label, hour, colon, minute and AM/PM in columns 0 to
        // 4, start on row 0 and end on row 1, with a wider left inset before the AM/PM box.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        tbl.add(lblStart, c);
        
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        tbl.add(spiHourStart, c);
        
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        tbl.add(lblCol1, c);    

        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        tbl.add(spiMinuteStart, c);        
        
        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,10,2,5);
        tbl.add(cbxTodStart, c);
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        tbl.add(lblEnd, c);
        
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        tbl.add(spiHourEnd, c);

        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        tbl.add(lblCol2, c);        
        
        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        tbl.add(spiMinuteEnd, c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,10,2,5);
        tbl.add(cbxTodEnd, c);
        
        // The outer grid stacks the day row, the time table and the invert checkbox in rows 0 to
        // 2, all left-aligned.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(hbox, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(tbl, c);
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(btnInvert, c);
    }
    
    /**
     * Set Schedule
     * 
     * @param sSchedule Schedule string as SMTWHFA,420,1020,1
     */
    public void setSchedule(String sSchedule) throws Exception {
        try {
            // Expects exactly four tokens, for example "MWF,420,1020,0"; any other count returns
            // without touching the controls or throwing.
            String rgsTok[] = sSchedule.split(",");
            if (rgsTok.length != 4) return;
            // Splitting on the empty string yields one-character strings, so "MWF" gives M, W and
            // F; an empty day token matches no letter and leaves every day unchecked.
            String rgsDay[] = rgsTok[0].split("");
            // All numbers are parsed before any control changes, so a non-numeric field leaves the
            // panel as it was and ends in the catch block.
            int bStart = Integer.parseInt(rgsTok[1]);
            int bEnd = Integer.parseInt(rgsTok[2]);
            boolean fInvert = Integer.parseInt(rgsTok[3]) == 1;
            
            // Every day is cleared first so days absent from the string end up unchecked; letters
            // may repeat or come in any order, and unknown letters are ignored.
            btnSun.setSelected(false);
            btnMon.setSelected(false);
            btnTue.setSelected(false);
            btnWed.setSelected(false);
            btnThu.setSelected(false);
            btnFri.setSelected(false);
            btnSat.setSelected(false);
            for (int ix = 0; ix < rgsDay.length; ix++) {
                if (rgsDay[ix].equals("S")) btnSun.setSelected(true);
                else if (rgsDay[ix].equals("M")) btnMon.setSelected(true);
                else if (rgsDay[ix].equals("T")) btnTue.setSelected(true);
                else if (rgsDay[ix].equals("W")) btnWed.setSelected(true);
                else if (rgsDay[ix].equals("H")) btnThu.setSelected(true);
                else if (rgsDay[ix].equals("F")) btnFri.setSelected(true);
                else if (rgsDay[ix].equals("A")) btnSat.setSelected(true);
            }
            
            // Converts minutes past midnight to 12-hour form: 420 gives hour 7, AM, 7:00; 1020
            // gives hour 17, PM, 5:00; 0 gives hour 0, which becomes 12 AM; 750 gives hour 12, PM,
            // then 0, which becomes 12:30 PM.
            int bHour = bStart / 60;
            cbxTodStart.setSelectedIndex(0);
            if (bHour >= 12) {
                cbxTodStart.setSelectedIndex(1);
                bHour -= 12;
            }
            if (bHour == 0) bHour += 12;
            
            spiHourStart.setValue(bHour);
            spiMinuteStart.setValue(bStart % 60);

            // The end time uses the same conversion, so 1020 shows as 5:00 PM.
            bHour = bEnd / 60;
            cbxTodEnd.setSelectedIndex(0);
            if (bHour >= 12) {
                cbxTodEnd.setSelectedIndex(1);
                bHour -= 12;
            }
            if (bHour == 0) bHour += 12;
            
            spiHourEnd.setValue(bHour);
            spiMinuteEnd.setValue(bEnd % 60);          
            
            btnInvert.setSelected(fInvert);
        
        } catch (Exception e) {
            // The caught exception, including a NullPointerException for a null string, goes only
            // to the log; callers see a generic message.
            oLogger.log(Level.WARNING,"Set Schedule [" + e.getMessage() + "]", e);
            throw new Exception("Error parsing schedule");
        }
    }
    
    /**
     * Get Schedule
     * @return Schedule string as SMTWHFA,420,1020,1
     */
    public String getSchedule() {
        // Builds the day letters from the flag fields in the fixed order S, M, T, W, H, F, A,
        // whatever order setSchedule received, so "FM,..." comes back as "MF,...".
        String sSchedule = "";
        
        if (fSun) sSchedule += "S";
        if (fMon) sSchedule += "M";
        if (fTue) sSchedule += "T";
        if (fWed) sSchedule += "W";
        if (fThu) sSchedule += "H";
        if (fFri) sSchedule += "F";
        if (fSat) sSchedule += "A";
        sSchedule += ",";
        
        // Converts 12-hour form to minutes past midnight: 12 AM becomes hour 0 and any PM hour but
        // 12 gains 12, so 5:00 PM gives 17 * 60 + 0 = 1020 and 12:30 AM gives 30.
        int bHour = (Integer)spiHourStart.getValue();
        if (cbxTodStart.getSelectedIndex() == 0) {
            if (bHour == 12) bHour = 0;
        } else {
            if (bHour != 12) bHour += 12;
        }
        
        int bMinute = (Integer)spiMinuteStart.getValue();

        sSchedule += String.valueOf(bHour * 60 + bMinute);
        sSchedule += ",";
        
        bHour = (Integer)spiHourEnd.getValue();
        if (cbxTodEnd.getSelectedIndex() == 0) {
            if (bHour == 12) bHour = 0;
        } else {
            if (bHour != 12) bHour += 12;
        }
        
        bMinute = (Integer)spiMinuteEnd.getValue();
        
        sSchedule += String.valueOf(bHour * 60 + bMinute);
        sSchedule += ",";       
        
        // Invert is written as 1 or 0, the form setSchedule reads back with its == 1 test.
        if (fInvert) sSchedule += "1";
        else sSchedule += "0";
    
        return sSchedule;
    }
    
    /**
     * Reset
     */
    public void reset() {
        try {
            // Clears every day and sets 8:00 AM to 5:00 PM with invert on; the leading comma
            // leaves the day token empty but keeps four tokens. A failure is logged and not passed
            // on.
            setSchedule(",480,1020,1");
        } catch (Exception e) {
            oLogger.log(Level.WARNING,"Reset Schedule [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Item State Changed
     */
    @Override
    public void itemStateChanged(ItemEvent evt) {
        // The cast holds because only JCheckBox instances were given this listener; the match is
        // on label text, so changing a checkbox label without changing these strings stops its
        // flag from updating.
        JCheckBox btn = (JCheckBox)evt.getSource();
        
        if (btn.getText().equals("Sun")) {
            fSun = (evt.getStateChange() == ItemEvent.SELECTED);
        } else if (btn.getText().equals("Mon")) {
            fMon = (evt.getStateChange() == ItemEvent.SELECTED);
        } else if (btn.getText().equals("Tue")) {
            fTue = (evt.getStateChange() == ItemEvent.SELECTED);
        } else if (btn.getText().equals("Wed")) {
            fWed = (evt.getStateChange() == ItemEvent.SELECTED);
        } else if (btn.getText().equals("Thu")) {
            fThu = (evt.getStateChange() == ItemEvent.SELECTED);
        } else if (btn.getText().equals("Fri")) {
            fFri = (evt.getStateChange() == ItemEvent.SELECTED);
        } else if (btn.getText().equals("Sat")) {
            fSat = (evt.getStateChange() == ItemEvent.SELECTED);
        } else if (btn.getText().equals("Invert")) {
            fInvert = (evt.getStateChange() == ItemEvent.SELECTED);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean fEnable) {
        // Disabling a Swing container does not disable its children, so every control and label is
        // switched along with the panel.
        super.setEnabled(fEnable);
        btnSun.setEnabled(fEnable);
        btnMon.setEnabled(fEnable);
        btnTue.setEnabled(fEnable);
        btnWed.setEnabled(fEnable);
        btnThu.setEnabled(fEnable);
        btnFri.setEnabled(fEnable);
        btnSat.setEnabled(fEnable);
        spiHourStart.setEnabled(fEnable);
        spiMinuteStart.setEnabled(fEnable);
        cbxTodStart.setEnabled(fEnable);
        spiHourEnd.setEnabled(fEnable);
        spiMinuteEnd.setEnabled(fEnable);
        cbxTodEnd.setEnabled(fEnable);
        btnInvert.setEnabled(fEnable);
        lblStart.setEnabled(fEnable);
        lblEnd.setEnabled(fEnable);
        lblCol1.setEnabled(fEnable);
        lblCol2.setEnabled(fEnable);
    }
}
