/*
 * Provides a titled panel for editing a weekly run schedule: seven day checkboxes, a 12-hour start
 * time with AM/PM, a last-run field and a run-from/run-to range, plus three action buttons.
 * setSchedule parses a comma-separated schedule string into these widgets, and getSchedule
 * rebuilds the string with the start time as minutes after midnight. Day choices reach getSchedule
 * only through itemStateChanged, which copies each checkbox change into a boolean flag. Because
 * setSelected fires item events whenever a box's state changes, programmatic and user changes keep
 * the flags and boxes in step. Outside code handles the buttons through addActionListener and
 * tells them apart by action command.
 */
package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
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

import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

/**
 * A GUI widget representing a schedule summary
 */

public class ScheduleSummaryView extends JPanel implements ItemListener
{
    /**
     * Day checkboxes; their label text is also how itemStateChanged identifies them, so the labels
     * and the comparisons there must match.
     */
    private JCheckBox btnSun;
    private JCheckBox btnMon;
    private JCheckBox btnTue;
    private JCheckBox btnWed;
    private JCheckBox btnThu;
    private JCheckBox btnFri;
    private JCheckBox btnSat;

    /**
     * Start hour is on a 12-hour clock (1 to 12) and minute is 0 to 59; cbxTodStart supplies AM or
     * PM.
     */
    private JSpinner spiHourStart;
    private JSpinner spiMinuteStart;
    /**
     * Index 0 is AM and index 1 is PM; setSchedule and getSchedule both rely on this item order.
     */
    private JComboBox cbxTodStart;
    private DTextField entLastRun;

    private DButton btnReset;
    private DButton btnRun;

    private DTextField entRunFrom;
    private DTextField entRunTo;
    private DButton btnRunRange;

     private Logger oLogger = Logger.getLogger(getClass().getName());

    /**
     * Mirrors of the day checkboxes, written only by itemStateChanged and read by getSchedule.
     */
    private boolean fSun;
    private boolean fMon;
    private boolean fTue;
    private boolean fWed;
    private boolean fThu;
    private boolean fFri;
    private boolean fSat;
    
    /**
     * Initialize a new {@link ScheduleSummaryView}.
     */
    public ScheduleSummaryView()
    {
        btnSun = new JCheckBox("Sun");
        btnMon = new JCheckBox("Mon");
        btnTue = new JCheckBox("Tue");
        btnWed = new JCheckBox("Wed");
        btnThu = new JCheckBox("Thu");
        btnFri = new JCheckBox("Fri");
        btnSat = new JCheckBox("Sat");
        
        // Hour starts at 1 because a 12-hour clock has no hour 0; midnight and noon both show as
        // 12.
        spiHourStart = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
        spiMinuteStart = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        
        cbxTodStart = new JComboBox();
        
        cbxTodStart.addItem("AM");
        cbxTodStart.addItem("PM");

        JLabel lblLastRun = new JLabel("Last Run : ");
        entLastRun = new DTextField(14, 14);

        btnReset = new DButton("Reset Last Run");
        btnReset.setActionCommand("reset-last-run");
        btnRun = new DButton("Run Now");
        btnRun.setActionCommand("run-report-now");

        JLabel lblRunFrom = new JLabel("Run From : ");
        entRunFrom = new DTextField(14, 14);
        JLabel lblRunTo = new JLabel("Run To : ");
        entRunTo = new DTextField(14, 14);

        btnRunRange = new DButton("Run Range");
        btnRunRange.setActionCommand("run-report-range");

        // Transparent boxes let the panel's parent background show through, matching the
        // non-opaque panel and sub-panels.
        btnSun.setOpaque(false);
        btnMon.setOpaque(false);
        btnTue.setOpaque(false);
        btnWed.setOpaque(false);
        btnThu.setOpaque(false);
        btnFri.setOpaque(false);
        btnSat.setOpaque(false);

        // The panel listens to its own day boxes so the f flags follow every selection change.
        btnSun.addItemListener(this);
        btnMon.addItemListener(this);
        btnTue.addItemListener(this);
        btnWed.addItemListener(this);
        btnThu.addItemListener(this);
        btnFri.addItemListener(this);
        btnSat.addItemListener(this);
        
        setOpaque(false);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createLineBorder(Color.BLACK), "Schedule"));

        // Row of day boxes laid out left to right with 5-pixel gaps.
        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        hbox.setLayout(new BoxLayout(hbox, BoxLayout.LINE_AXIS));
        
        JPanel tbl = new JPanel();
        tbl.setOpaque(false);
        tbl.setLayout(new GridBagLayout());
        
        hbox.add(btnSun);
        hbox.add(Box.createRigidArea(new Dimension(5, 0)));        
        hbox.add(btnMon);
        hbox.add(Box.createRigidArea(new Dimension(5, 0)));        
        hbox.add(btnTue);
        hbox.add(Box.createRigidArea(new Dimension(5, 0)));        
        hbox.add(btnWed);
        hbox.add(Box.createRigidArea(new Dimension(5, 0)));        
        hbox.add(btnThu);
        hbox.add(Box.createRigidArea(new Dimension(5, 0)));        
        hbox.add(btnFri);
        hbox.add(Box.createRigidArea(new Dimension(5, 0)));        
        hbox.add(btnSat);
        
        // Start time row: label, hour, colon, minute and AM/PM in columns 0 to 4 of the inner
        // grid.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        tbl.add(new JLabel("Start"), c);
        
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        tbl.add(spiHourStart, c);
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        tbl.add(new JLabel(":"), c);
        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        tbl.add(spiMinuteStart, c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        // Wider left inset separates the AM/PM box from the minute spinner.
        c.insets = new Insets(2, 10, 2, 5);
        tbl.add(cbxTodStart, c);

        // The outer grid has four rows: days, start time, last run with its buttons, and the run
        // range; the first two span all five columns.
        c = new GridBagConstraints();        
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        c.gridwidth = 5;
        add(hbox, c); 
        
        c = new GridBagConstraints();        
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        c.gridwidth = 5;
        add(tbl, c);

        // Row 2 places the last-run label, field and its two buttons in columns 0 to 3, aligned
        // left.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        c.gridwidth = 1;
        add(lblLastRun, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2; 
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(entLastRun, c);

        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(btnReset, c);

        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(btnRun, c);

        // Row 3 places the range fields and Run Range button in columns 0 to 4.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(lblRunFrom, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3; 
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(entRunFrom, c);

        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(lblRunTo, c);

        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 3; 
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(entRunTo, c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 3; 
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        add(btnRunRange, c);

    }

    /**
     * Add an action listener to this {@link ScheduleSummaryView}.
     * @param oListener Action listener to be added
     */
    public void addActionListener(ActionListener oListener)
    {
        // One listener is attached to all three buttons; it distinguishes them by the action
        // commands set in the constructor.
        btnReset.addActionListener(oListener);
        btnRun.addActionListener(oListener);        
        btnRunRange.addActionListener(oListener);                
    }

    /**
     * Remove an action listener from this {@link ScheduleSummaryView}.
     * @param oListener Action listener to be removed
     */
    public void removeActionListener(ActionListener oListener)
    {
        btnReset.removeActionListener(oListener);
        btnRun.removeActionListener(oListener);
        btnRunRange.removeActionListener(oListener);
    }
    
    /**
     * Set the current schedule. Schedule is specified as {@code <days>,<minutepos>,<x>,<y>} where
     * {@code <days>} is a string from 0 to 7 long with each character representing a day of the week [SMTWHFA],
     * {@code <minutepos>} is the minute of the day for the start of the scheduled period;
     * the last two fields are not used here. A schedule without exactly four fields is ignored.
     * @param sSchedule Schedule
     * @throws Exception if the schedule cannot be parsed
     */
    public void setSchedule(String sSchedule) throws Exception
    {
        try {
            // String.split drops trailing empty strings, so a schedule such as "SM,480,," yields
            // two tokens and is ignored.
            String[] rgsTok = sSchedule.split(",");
        
            // Returning here leaves every widget unchanged and raises no error.
            if (rgsTok.length != 4)
                return;

            // Splitting on the empty string yields one character per element; an empty day field
            // yields a single empty element, which matches no day.
            String[] rgsDay = rgsTok[0].split("");
            // Parsed before the boxes are cleared, so a bad minute field throws without changing
            // the day selection.
            int bStart = Integer.parseInt(rgsTok[1]);
        
            // Clearing first makes the day field the full selection rather than an addition to it;
            // each change fires itemStateChanged and resets the matching flag.
            btnSun.setSelected(false);
            btnMon.setSelected(false);
            btnTue.setSelected(false);
            btnWed.setSelected(false);
            btnThu.setSelected(false);
            btnFri.setSelected(false);
            btnSat.setSelected(false);

            // Characters are case-sensitive and any other character is skipped; repeated letters
            // just select the same day again.
            for (int ix = 0; ix < rgsDay.length; ix++) {
                if (rgsDay[ix].equals("S"))
                    btnSun.setSelected(true);
                else if (rgsDay[ix].equals("M"))
                    btnMon.setSelected(true);
                else if (rgsDay[ix].equals("T"))
                    btnTue.setSelected(true);
                else if (rgsDay[ix].equals("W"))
                    btnWed.setSelected(true);
                else if (rgsDay[ix].equals("H"))
                    btnThu.setSelected(true);
                else if (rgsDay[ix].equals("F"))
                    btnFri.setSelected(true);
                else if (rgsDay[ix].equals("A"))
                    btnSat.setSelected(true);
            }

            // Converts minutes after midnight to a 24-hour hour; for example 870 gives hour 14 and
            // minute 30.
            int bHour = bStart / 60;

            // AM is chosen by default, so a PM left over from an earlier schedule is cleared.
            cbxTodStart.setSelectedIndex(0);
        
            if (bHour >= 12) {
                cbxTodStart.setSelectedIndex(1);        
                bHour -=  12;
            }

            // Hour 0 becomes 12: 0 gives 12 AM and 720 gives 12 PM.
            if (bHour == 0) 
                bHour += 12;

            spiHourStart.setValue(bHour);
            // Continuing the example, 870 ends as 2:30 PM.
            spiMinuteStart.setValue(bStart % 60);
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "Set Schedule ["+e.getMessage()+"]", e);
            // The new exception carries only this fixed message; the original cause and its text
            // go to the log only.
            throw new Exception("Error parsing schedule");         
        }
    }

    /**
     * Obtain the schedule in the following format, {@code <days>,<minutepos>,0,0}.
     * @return schedule
     */
    public String getSchedule()
    {
        String sSchedule  = "";

        // Letters are always appended in the fixed order SMTWHFA, whatever order setSchedule
        // received; no days gives an empty first field.
        if (fSun)
            sSchedule += "S";
        if (fMon)
            sSchedule += "M";
        if (fTue)
            sSchedule += "T";
        if (fWed)
            sSchedule += "W";
        if (fThu)
            sSchedule += "H";
        if (fFri)
            sSchedule += "F";
        if (fSat)
            sSchedule += "A";

        sSchedule += ",";

        // The hour spinner holds an Integer, so the cast and unboxing rely on the
        // SpinnerNumberModel built in the constructor.
        int bHour = (Integer)spiHourStart.getValue();

        // Converts back to 24-hour time: 12 AM becomes 0, and PM adds 12 to every hour except 12.
        if (cbxTodStart.getSelectedIndex() == 0) {
            if (bHour == 12)
                bHour = 0;
        } else {
            if (bHour != 12)
                bHour += 12;
        }

        int bMinute = (Integer)spiMinuteStart.getValue();

        // For 2:30 PM this gives 14 * 60 + 30 = 870, so the result is "...,870,0,0"; the last two
        // fields are always written as zeros.
        sSchedule += String.valueOf((bHour * 60) + bMinute);
        sSchedule += ",0,0";

        return sSchedule;
    }

    public void reset()
    {
        try {
            // Selects every day with a start of 480 minutes, which is 8:00 AM, then sets a fixed
            // last run and clears the range.
            setSchedule("SMTWHFA,480,0,0");
            setLastRun("20010101080000");
            setRunFrom("");
            setRunTo("");
        } catch (Exception e) {
            // Failures are logged but not rethrown, so reset never throws a checked exception to
            // its caller.
            oLogger.log(Level.WARNING, "Reset Schedule ["+e.getMessage()+"]", e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent evt)
    {
        // The cast holds because the constructor registers this listener only on the seven day
        // checkboxes.
        JCheckBox btn = (JCheckBox)evt.getSource();

        // Each flag becomes true on SELECTED and false on DESELECTED, so the flag always matches
        // the box's last reported state.
        if (btn.getText().equals("Sun"))
            fSun = (evt.getStateChange() == ItemEvent.SELECTED);
        else if (btn.getText().equals("Mon"))
            fMon = (evt.getStateChange() == ItemEvent.SELECTED);
        else if (btn.getText().equals("Tue"))
            fTue = (evt.getStateChange() == ItemEvent.SELECTED);
        else if (btn.getText().equals("Wed"))
            fWed = (evt.getStateChange() == ItemEvent.SELECTED);
        else if (btn.getText().equals("Thu"))
            fThu = (evt.getStateChange() == ItemEvent.SELECTED);
        else if (btn.getText().equals("Fri"))
            fFri = (evt.getStateChange() == ItemEvent.SELECTED);
        else if (btn.getText().equals("Sat"))
            fSat = (evt.getStateChange() == ItemEvent.SELECTED);
    }

    @Override
    public void setEnabled(boolean fEnable)
    {
        // JPanel.setEnabled does not affect child components, so each child is enabled or disabled
        // below as well.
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
        entLastRun.setEnabled(fEnable);
        entRunTo.setEnabled(fEnable);
        entRunFrom.setEnabled(fEnable);

        btnReset.setEnabled(fEnable);
        btnRun.setEnabled(fEnable);
        btnRunRange.setEnabled(fEnable);
    }

    /**
     * Set the last run date for this {@link ScheduleSummaryView} in the format yyyyMMddHHmmss.
     * @param sLastRun Last run
     */
    public void setLastRun(String sLastRun)
    {
        entLastRun.setText(sLastRun);
    }

    /**
     * Obtain the last Run date for this {@link ScheduleSummaryView}
     * @return last run
     */
    public String getLastRun()
    {
        return entLastRun.getText();
    }

    /**
     * Set the Run From date for this {@link ScheduleSummaryView}.
     * @param sRunFrom Run From
     */
    public void setRunFrom(String sRunFrom)
    {
        entRunFrom.setText(sRunFrom);
    }

    /**
     * Obtain the Run From date for this {@link ScheduleSummaryView}.
     * @return Run From
     */
    public String getRunFrom()
    {
        return entRunFrom.getText();
    }

    /**
     * Set the Run To date for this {@link ScheduleSummaryView}.
     * @param sRunTo Run To
     */
    public void setRunTo(String sRunTo)
    {
        entRunTo.setText(sRunTo);
    }

    /**
     * Obtain the Run To date for this {@link ScheduleSummaryView}.
     * @return Run To
     */
    public String getRunTo()
    {
        return entRunTo.getText();
    }
}
