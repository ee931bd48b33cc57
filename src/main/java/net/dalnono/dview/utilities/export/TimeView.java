/*
 * Builds a titled Swing panel for choosing an export range: a check box, then a start group and an
 * end group, each with a date selector, hour and minute spinners on a 12-hour scale and an AM/PM
 * box. reset fills both groups from the current clock, ticks the box and sets the range to run
 * from one hour before now to now. getTimestampStart and getTimestampEnd turn each group into a
 * 14-digit yyyyMMddHHmmss string with the seconds fixed at zero. itemStateChanged copies the box's
 * state into fEnable, and checkIsEnabled reports that copy rather than asking the box.
 */
package net.dalnono.dview.utilities.export;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.util.DateSelector;
import net.dalnono.dview.util.NavDateSelector;
import net.dalnono.dview.util.TitledDateSelector;

public class TimeView extends JPanel implements ItemListener {
    JCheckBox btnEnable = new JCheckBox("Export Block of Time");
    DateSelector calDateStart;
    JSpinner spiHourStart;
    JSpinner spiMinuteStart;
    JComboBox cbxTodStart;
    DateSelector calDateEnd;
    JSpinner spiHourEnd;
    JSpinner spiMinuteEnd;
    JComboBox cbxTodEnd;
    /**
     * Follows the check box only through item events; it starts false and changes only when the
     * selection changes.
     */
    boolean fEnable;

    public TimeView() {
        JLabel
            lblStart,
            lblColonStart,
            lblEnd,
            lblColonEnd;
        GridBagConstraints c;

        this.btnEnable.setOpaque(false);
        this.btnEnable.addItemListener(this);

        lblStart = new JLabel("From Date/Time");
        this.calDateStart = new TitledDateSelector(new NavDateSelector());
        this.spiHourStart = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
        lblColonStart = new JLabel(":");
        this.spiMinuteStart = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        this.cbxTodStart = new JComboBox();
        this.cbxTodStart.addItem("AM");
        this.cbxTodStart.addItem("PM");

        lblEnd = new JLabel("To Date/Time");
        this.calDateEnd = new TitledDateSelector(new NavDateSelector());
        this.spiHourEnd = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
        lblColonEnd = new JLabel(":");
        this.spiMinuteEnd = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        this.cbxTodEnd = new JComboBox();
        this.cbxTodEnd.addItem("AM");
        this.cbxTodEnd.addItem("PM");

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Select Time"));
        setOpaque(false);

        // The check box spans all 8 columns. The start group fills columns 0 to 3 and the end
        // group columns 4 to 7, each with its label on row 1, its date selector on row 2 and its
        // time controls on row 3.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 8;
        add(this.btnEnable, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 4;
        add(lblStart, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 4;
        // add takes a Component, so the DateSelector is cast; the cast needs the selector built
        // above to be a JPanel, or it throws ClassCastException.
        add((JPanel)this.calDateStart, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(this.spiHourStart, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(lblColonStart, c);

        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(this.spiMinuteStart, c);

        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        // The AM/PM box gets a left inset of 10 instead of 5, which sets it apart from the minute
        // spinner.
        c.insets = new Insets(2,10,2,5);
        add(this.cbxTodStart, c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 4;
        add(lblEnd, c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2,5,2,5);
        c.gridwidth = 4;
        add((JPanel)this.calDateEnd, c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(this.spiHourEnd, c);

        c = new GridBagConstraints();
        c.gridx = 5;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(lblColonEnd, c);

        c = new GridBagConstraints();
        c.gridx = 6;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(this.spiMinuteEnd, c);

        c = new GridBagConstraints();
        c.gridx = 7;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,10,2,5);
        add(this.cbxTodEnd, c);
    }

    public boolean checkIsEnabled() {
        return this.fEnable;
    }

    /**
     * Enabling a Swing container does not pass the flag on to its children, so each listed control
     * is switched here.
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        this.btnEnable.setEnabled(fEnable);
        this.spiHourStart.setEnabled(fEnable);
        this.spiMinuteStart.setEnabled(fEnable);
        this.cbxTodStart.setEnabled(fEnable);
        this.spiHourEnd.setEnabled(fEnable);
        this.spiMinuteEnd.setEnabled(fEnable);
        this.cbxTodEnd.setEnabled(fEnable);
    }

    public void reset() {
        int bYear, bMonth, bDay;
        int bHour;
        int bHourStart;
        int bMinute;
        int bTod;

        // Selecting the box fires an item event when its state changes, and that event sets
        // fEnable through itemStateChanged.
        this.btnEnable.setSelected(true);

        Calendar cal = Calendar.getInstance();
        bYear = cal.get(Calendar.YEAR);
        bMonth = cal.get(Calendar.MONTH);
        bDay = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.HOUR counts 0 to 11, so 0 is shown as 12 to fit the 1 to 12 spinners.
        bHour = cal.get(Calendar.HOUR);
        if (bHour == 0) {
            bHour = 12;
        }
        bMinute = cal.get(Calendar.MINUTE);
        // AM_PM is 0 for AM and 1 for PM, which matches the order the items were added to the
        // AM/PM boxes, so it serves directly as an index.
        bTod = cal.get(Calendar.AM_PM);

        // Both ends start on the current date; only the hour differs.
        this.calDateStart.set(bYear, bMonth, bDay);
        this.calDateEnd.set(bYear, bMonth, bDay);

        // At 1 o'clock there is no earlier hour on the 1 to 12 scale. The range becomes 1 to 2
        // instead, so the start still comes before the end. At 12 o'clock, which opens the half
        // of the day, the range becomes 12 to 1 for the same reason.
        bHourStart = bHour - 1;
        if (bHourStart < 1) {
            bHour++;
            bHourStart = 1;
        }
        else if (bHour == 12) {
            bHourStart = 12;
            bHour = 1;
        }
        // For example, at 3:40 PM the range becomes 2:40 PM to 3:40 PM; both groups take the same
        // minute and the same AM/PM.
        this.spiHourStart.setValue(bHourStart);
        this.spiMinuteStart.setValue(bMinute);
        this.cbxTodStart.setSelectedIndex(bTod);
        this.spiHourEnd.setValue(bHour);
        this.spiMinuteEnd.setValue(bMinute);
        this.cbxTodEnd.setSelectedIndex(bTod);
    }

    public String getTimestampStart() {
        int bYear;
        int bMonth;
        int bDay;
        int bHour;
        int bMinute;
        int bSecond;
        int bTod;
        Calendar oCal;

        oCal = this.calDateStart.getDate();
        bYear = oCal.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added for the two-digit month field.
        bMonth = oCal.get(Calendar.MONTH) + 1;
        bDay = oCal.get(Calendar.DAY_OF_MONTH);
        bHour = (Integer)this.spiHourStart.getValue();
        bMinute = (Integer)this.spiMinuteStart.getValue();
        bSecond = 0;
        bTod = this.cbxTodStart.getSelectedIndex();
        // The selected index is compared with Calendar.PM and Calendar.AM, which relies on the
        // same index order as reset. 2:05 PM becomes hour 14, 12:30 AM becomes hour 0, and 12:30
        // PM stays 12.
        if (bTod == Calendar.PM && bHour != 12) {
            bHour += 12;
        }
        else if (bTod == Calendar.AM && bHour == 12) {
            bHour = 0;
        }

        // Each field is zero-padded to a fixed width, so 2:05 PM gives a string ending in 140500,
        // and two timestamps compare in time order as plain text.
        return String.format("%04d%02d%02d%02d%02d%02d"
                             , bYear
                             , bMonth
                             , bDay
                             , bHour
                             , bMinute
                             , bSecond
                             );
    }

    /**
     * Does the same conversion as getTimestampStart over the end controls. A change to the format
     * or to the hour rule must be made in both, or the two ends stop being comparable.
     */
    public String getTimestampEnd() {
        int bYear;
        int bMonth;
        int bDay;
        int bHour;
        int bMinute;
        int bSecond;
        int bTod;
        Calendar oCal;

        oCal = this.calDateEnd.getDate();
        bYear = oCal.get(Calendar.YEAR);
        bMonth = oCal.get(Calendar.MONTH) + 1;
        bDay = oCal.get(Calendar.DAY_OF_MONTH);
        bHour = (Integer)this.spiHourEnd.getValue();
        bMinute = (Integer)this.spiMinuteEnd.getValue();
        bSecond = 0;
        bTod = this.cbxTodEnd.getSelectedIndex();
        if (bTod == Calendar.PM && bHour != 12) {
            bHour += 12;
        }
        else if (bTod == Calendar.AM && bHour == 12) {
            bHour = 0;
        }

        return String.format("%04d%02d%02d%02d%02d%02d"
                             , bYear
                             , bMonth
                             , bDay
                             , bHour
                             , bMinute
                             , bSecond
                             );
    }

    public void itemStateChanged(ItemEvent evt) {
        // Only SELECTED counts as enabled; a DESELECTED event sets the flag to false.
        this.fEnable = (evt.getStateChange() == ItemEvent.SELECTED);
    }
}
