/*
 * Builds a titled Swing panel for a daily export schedule: an enable check box, an export time on
 * a 12-hour scale (hour and minute spinners plus an AM/PM box), and a spinner for how many hours
 * to export. Callers read and write the settings through the accessors. getTime and setTime
 * translate between the 12-hour controls and a 24-hour "HH:mm" string, so a value written by
 * setTime reads back the same from getTime. setEnabled passes the enabled state on to each
 * control.
 */
package net.dalnono.dview.utilities.export;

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
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ScheduleTimeView extends JPanel implements ItemListener {
    private JCheckBox btnEnable;
    private JSpinner spiHours;
    private JSpinner spiHourTime;
    private JSpinner spiMinuteTime;
    private JComboBox cbxTodTime;

    public ScheduleTimeView() {
        JLabel
            lblTime,
            lblColonTime,
            lblHours;
        GridBagConstraints c;

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Schedule"));
        setOpaque(false);

        btnEnable = new JCheckBox("Enabled");
        btnEnable.setOpaque(false);
        btnEnable.addItemListener(this);
        btnEnable.setActionCommand("change-enable");

        lblTime = new JLabel("Export Time");

        // The hour runs 1 to 12 and starts at 1; together with cbxTodTime it forms a 12-hour clock
        // value that getTime converts to 24-hour form.
        spiHourTime = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
        lblColonTime = new JLabel(":");
        spiMinuteTime = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));

        cbxTodTime = new JComboBox();
        cbxTodTime.addItem("AM");
        cbxTodTime.addItem("PM");

        lblHours = new JLabel("Hours to export");

        // Hours to export default to 24 and are bounded from 1 to 168, that is one day up to seven
        // days.
        spiHours = new JSpinner(new SpinnerNumberModel(24, 1, 168, 1));

        // Row 0 holds the check box, row 1 the time controls in columns 0 to 4, and row 2 the
        // hours; every cell anchors west with the same insets.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(btnEnable, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(lblTime, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(spiHourTime, c);

        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(lblColonTime, c);

        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(spiMinuteTime, c);

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(cbxTodTime, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(lblHours, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(spiHours, c);
    }

    public boolean checkEnable() {
        return this.btnEnable.isSelected();
    }

    /**
     * The Boolean is unboxed for setSelected, so a null argument throws NullPointerException.
     */
    public void setEnable(Boolean fEnable) {
        this.btnEnable.setSelected(fEnable);
    }

    public Integer getHours() {
        return (Integer)this.spiHours.getValue();
    }

    public void setHours(int bHours) {
        this.spiHours.setValue(bHours);
    }

    public String getTime() {
        String sTime = "";
        int bHour = (Integer)this.spiHourTime.getValue();

        // PM adds 12 except at 12 PM, which is already noon; AM maps 12 to 0 for midnight. For
        // example 3 PM gives 15 and 12 AM gives 0.
        if (this.cbxTodTime.getSelectedItem().equals("PM")) {
            if (bHour != 12) {
                bHour += 12;
            }
        }
        else {
            if (bHour == 12) {
                bHour = 0;
            }
        }

        // Both parts are zero-padded, so 9:05 AM yields "09:05".
        sTime = String.format("%02d", bHour)
            + ":"
            + String.format("%02d", this.spiMinuteTime.getValue());

        return sTime;
    }

    public void setTime(String sTime) {
        // Input is read as 24-hour "HH:mm". Text with no colon returns with the controls
        // unchanged, parts after the second are ignored, and non-numeric parts throw
        // NumberFormatException from parseInt.
        String[] s = sTime.split(":");
        if (s.length < 2) {
            return;
        }

        int bHour  = Integer.parseInt(s[0]);
        // Hours 12 to 23 select PM, and 13 to 23 drop by 12; hour 0 becomes 12 AM. For example
        // "13:05" sets 1:05 PM and "00:30" sets 12:30 AM.
        if (bHour > 11) {
            this.cbxTodTime.setSelectedItem("PM");
            if (bHour > 12) bHour -= 12;
        }
        else {
            if (bHour == 0) bHour = 12;
            this.cbxTodTime.setSelectedItem("AM");
        }
        this.spiHourTime.setValue(bHour);
        this.spiMinuteTime.setValue(Integer.parseInt(s[1]));
    }

    public void addActionListener(ActionListener oListener) {
    }

    /**
     * Enabling a Swing container does not cascade to its children, so each child control is
     * switched here.
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        this.btnEnable.setEnabled(fEnable);
        this.spiHourTime.setEnabled(fEnable);
        this.spiMinuteTime.setEnabled(fEnable);
        this.cbxTodTime.setEnabled(fEnable);
        this.spiHours.setEnabled(fEnable);
    }

    public void reset() {

    }

    public void itemStateChanged(ItemEvent evt) {
    }
}
