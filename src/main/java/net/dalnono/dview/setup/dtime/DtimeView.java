/*
 * A Swing panel that edits date and time settings: a sync check box, a time server field, time
 * zone and date format combo boxes, a date selector, hour and minute spinners with an AM/PM
 * choice, and Default, Restore and Save buttons. A listener passed to addActionListener gets the
 * button clicks and tells them apart by action command, while the paired setters and getters move
 * values in and out. A time crosses that boundary as a YYYYMMDDHHMMSS string, which is split into
 * a 12-hour clock on the way in and rebuilt as 24-hour on the way out. setTimezoneList must run
 * before setTimezone, because setTimezone can only select an item already in the list.
 */
package net.dalnono.dview.setup.dtime;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.util.DateSelector;
import net.dalnono.dview.util.NavDateSelector;
import net.dalnono.dview.util.TitledDateSelector;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;
import net.dalnono.dview.widgets.DTextField;

/**
 * Setup the options and configuration for the date and time portion
 * of the system settings.
 */
public class DtimeView extends DImagePanel implements ItemListener {
    // data controls
    private DButton btnDefault;
    private DButton btnRestore;
    private DButton btnSave;
    private JCheckBox btnSync;

    private DTextField entServer;
    private JComboBox cbxTimezone;

    private DateSelector calDate;
    private JSpinner spiHour;
    private JSpinner spiMinute;
    private JComboBox cbxTod;

    private JComboBox cbxDateFormat;


    // system settings
    private Logger oLogger = Logger.getLogger(getClass().getName());
    /**
     * Written only by itemStateChanged, and getSyncStatus returns this field rather than asking
     * the check box. It starts false, like the unselected check box, so the two agree from the
     * start.
     */
    private boolean fSync;


    /**
     * Create and initialze the UI layout.
     */
    public DtimeView() {
        // create

        btnSync = new JCheckBox("Sync time automatically with a time server");
        // Registering here keeps fSync in step with the check box, both for user clicks and for
        // setSyncStatus calls that change the selection.
        btnSync.addItemListener(this);
        btnSync.setOpaque(false);

        JLabel lblTimezone = new JLabel("Time Zone");
        cbxTimezone = new JComboBox();

        JLabel lblServer = new JLabel("Time Server");
        entServer = new DTextField(32, 50);

        JLabel lblDate = new JLabel("Date");
        calDate = new TitledDateSelector(new NavDateSelector());

        JLabel lblDateFormat = new JLabel("Date Format");
        cbxDateFormat = new JComboBox();
        // setDateFormat matches these strings exactly, so a format string not in this list leaves
        // the current selection unchanged.
        cbxDateFormat.addItem("MM/DD/YYYY HH:MM:SS");
        cbxDateFormat.addItem("DD/MM/YYYY HH:MM:SS");
        cbxDateFormat.addItem("MM/DD/YYYY hh:MM:SS PP");
        cbxDateFormat.addItem("DD/MM/YYYY hh:MM:SS PP");
        cbxDateFormat.setSelectedIndex(0);

        JLabel lblTime = new JLabel("Time");
        // The hour is kept on a 1 to 12 scale, with AM or PM chosen in cbxTod. setTimestamp and
        // getTimestamp convert to and from a 24-hour hour.
        spiHour = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
        JLabel lblColon = new JLabel(":");
        spiMinute = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        cbxTod = new JComboBox();
        cbxTod.addItem("AM");
        cbxTod.addItem("PM");

        btnDefault = new DButton("Default");
        // Action commands are the only thing the listener uses to tell the three buttons apart, so
        // they must match the strings it compares against.
        btnDefault.setActionCommand("default");
        btnRestore = new DButton("Restore");
        btnRestore.setActionCommand("restore");
        btnSave = new DButton("Save");
        btnSave.setActionCommand("save");

        // layout
        setOpaque(false);
        setLayout(new GridBagLayout());

        JPanel vboxMain = new JPanel();
        vboxMain.setOpaque(false);
        vboxMain.setLayout(new GridBagLayout());
        vboxMain.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        // No weights are set, so the bordered panel keeps its preferred size and stays centred in
        // this panel.
        add(vboxMain, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 5);
        vboxMain.add(btnSync, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(5, 5, 5, 5);
        vboxMain.add(lblTimezone, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        vboxMain.add(cbxTimezone, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(5, 5, 5, 5);
        vboxMain.add(lblServer, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        vboxMain.add(entServer, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(5, 5, 5, 5);
        vboxMain.add(lblDate, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        vboxMain.add((JPanel)calDate, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.insets = new Insets(5, 5, 5, 5);
        vboxMain.add(lblDateFormat, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 4;
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        vboxMain.add(cbxDateFormat, c);

        JPanel hboxTime = new JPanel();
        hboxTime.setOpaque(false);
        hboxTime.setLayout(new BoxLayout(hboxTime, BoxLayout.LINE_AXIS));
        hboxTime.add(spiHour);
        hboxTime.add(Box.createRigidArea(new Dimension(10,0)));
        hboxTime.add(lblColon);
        hboxTime.add(Box.createRigidArea(new Dimension(10,0)));
        hboxTime.add(spiMinute);
        hboxTime.add(Box.createRigidArea(new Dimension(10,0)));
        hboxTime.add(cbxTod);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.insets = new Insets(5, 5, 5, 5);
        vboxMain.add(lblTime, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 5;
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        vboxMain.add(hboxTime, c);

        JPanel hboxControl = new JPanel();
        hboxControl.setOpaque(false);
        hboxControl.setLayout(new BoxLayout(hboxControl, BoxLayout.LINE_AXIS));
        hboxControl.add(btnDefault);
        hboxControl.add(Box.createRigidArea(new Dimension(10,0)));
        hboxControl.add(btnRestore);
        hboxControl.add(Box.createRigidArea(new Dimension(10,0)));
        hboxControl.add(btnSave);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 2;
        c.insets = new Insets(5, 5, 5, 5);
        vboxMain.add(hboxControl, c);

        // enable mnemonics
        btnDefault.setMnemonic(KeyEvent.VK_D);
        btnRestore.setMnemonic(KeyEvent.VK_R);
        btnSave.setMnemonic(KeyEvent.VK_V);
        btnSync.setMnemonic(KeyEvent.VK_Y);
    }


    /**
     * Register the action listener with the button controls.
     *
     * @param oListener to handle as action events.
     */
    public void addActionListener(ActionListener oListener) {
        // All three buttons share one listener. The sync check box is not registered here, because
        // its state is tracked through the item listener instead.
        btnDefault.addActionListener(oListener);
        btnRestore.addActionListener(oListener);
        btnSave.addActionListener(oListener);
    }


    /**
     * Prompt the user to see if they would like to save any changes.
     *
     * Note: Generate a swing action event on the associated control.
     */
    public void promptSave() {
        int bResult;

        bResult = Messages.getInstance().promptMessageYesNo("Save", "Save changes?");
        // Any result other than No saves, and only No restores. doClick() runs the controller's
        // action handler before returning.
        if (bResult != JOptionPane.NO_OPTION) {
            btnSave.doClick();
        } else {
            btnRestore.doClick();
        }
    }


    /**
     * Set the time synchronization status.
     *
     * @param fSync <code>true</code> is enabled.
     */
    public void setSyncStatus(boolean fSync) {
        // JCheckBox fires an item event only when the selection actually changes, and that event
        // is what updates fSync.
        btnSync.setSelected(fSync);
    }


    /**
     * Get the synchronization status.
     *
     * @return <code>true</code> is enabled.
     */
    public boolean getSyncStatus() {
        // Returns the cached flag kept by itemStateChanged, not a fresh read of the check box.
        return fSync;
    }


    /**
     * Set the time server to use for synchronization.
     *
     * @param sServer to use.
     */
    public void setSyncServer(String sServer) {
        entServer.setText(sServer);
    }


    /**
     * Get the time server to use for synchronization.
     *
     * @return the server in hostname or IP format.
     */
    public String getSyncServer() {
        return entServer.getText();
    }


    /**
     * Set the system date/time.
     *
     * @param sTimestamp in YYYYMMDDHHMMSS format.
     */
     public void setTimestamp(String sTimestamp) {
         try {
             // Fixed positions are read: year 0-4, month 4-6, day 6-8, hour 8-10, minute 10-12.
             // Seconds, if present, are ignored. All parsing happens before any control is
             // touched.
             int bYear = Integer.parseInt(sTimestamp.substring(0,4));
             int bMonth = Integer.parseInt(sTimestamp.substring(4,6));
             int bDay = Integer.parseInt(sTimestamp.substring(6,8));
             int bHour = Integer.parseInt(sTimestamp.substring(8,10));
             int bMinute = Integer.parseInt(sTimestamp.substring(10,12));

             // Calendar months are zero-based, so the two-digit month is reduced by one.
             calDate.set(bYear, bMonth - 1, bDay);

             // Resetting to AM first stops a PM left over from an earlier value from sticking.
             cbxTod.setSelectedIndex(0);
             if (bHour >= 12) {
                 cbxTod.setSelectedIndex(1);
                 // Example: hour 14 selects PM and becomes 2. Hour 00 stays AM and becomes 12 in
                 // the next step.
                 bHour -= 12;
             }
             if (bHour == 0) {
                 bHour += 12;
             }

             spiHour.setValue(bHour);
             spiMinute.setValue(bMinute);

         } catch (Exception e) {
             // A short, non-numeric or null timestamp fails during parsing, before any control
             // changes, so the view keeps its previous values and the failure is only logged.
             oLogger.log(Level.WARNING, "Set Calendar [" + e.getMessage() + "]", e);
         }
     }


    /**
     * Get the system date/time.
     *
     * @return the time in YYYYMMDDHHMMSS format.
     */
    public String getTimestamp() {
        int bYear, bMonth, bDay;
        int bHour, bMinute, bSecond;
        String sYMDHMS;

        Calendar oCal = calDate.getDate();
        bYear = oCal.get(Calendar.YEAR);
        bMonth = oCal.get(Calendar.MONTH) + 1;
        bDay = oCal.get(Calendar.DAY_OF_MONTH);

        // The casts hold because both spinner models were built with int values, so they hold
        // Integer objects.
        bHour = (Integer)spiHour.getValue();
        bMinute = (Integer)spiMinute.getValue();
        // Seconds are always written as 00. Minute precision is all the spinners can express.
        bSecond = 0;

        int bTod = cbxTod.getSelectedIndex();
        // The 12-hour value is converted back to 24-hour: 12 AM becomes 0, 12 PM stays 12, and 1
        // to 11 PM gain 12, so 3 PM gives 15.
        if (bTod == 1 && bHour != 12) {
            bHour += 12;
        } else if (bTod == 0 && bHour == 12) {
            bHour = 0;
        }

        // Each field after the year is zero-padded to two digits, so hour 9 and minute 5 give
        // "0905". The year is not padded, so it is four characters only for years 1000 to 9999.
        sYMDHMS = String.valueOf(bYear);
        if (bMonth < 10) sYMDHMS += "0";
        sYMDHMS += bMonth;
        if (bDay < 10) sYMDHMS += "0";
        sYMDHMS += bDay;

        if (bHour < 10) sYMDHMS += "0";
        sYMDHMS += bHour;
        if (bMinute < 10) sYMDHMS += "0";
        sYMDHMS += bMinute;
        if (bSecond < 10) sYMDHMS += "0";
        sYMDHMS += bSecond;

        return sYMDHMS;
    }


    /**
     * Set the time-zone string.
     *
     * @param sTimezone to set.
     */
    public void setTimezone(String sTimezone) {
        // A linear search for an exact string match. If nothing matches, the earlier selection is
        // kept, so the list must already be loaded by setTimezoneList.
        int szTimezone = cbxTimezone.getItemCount();
        for (int ix = 0; ix < szTimezone; ix++) {
            String sItem = (String)cbxTimezone.getItemAt(ix);
            if (sItem.equals(sTimezone)) {
                cbxTimezone.setSelectedIndex(ix);
                break;
            }
        }
    }


    /**
     * Get the set time-zone string.
     *
     * @return the selected time-zone.
     */
    public String getTimezone() {
        // Returns null when the combo box is empty or nothing is selected.
        return (String)cbxTimezone.getSelectedItem();
    }


    /**
     * Set the list of supported time-zones.
     *
     * @param rgsTimezone list of supported time-zones.
     */
    public void setTimezoneList(String[] rgsTimezone) {
        // After the clear, the combo box model selects the first item added. So a new list shows
        // its first zone until setTimezone picks another one.
        cbxTimezone.removeAllItems();
        for (int ix = 0; ix < rgsTimezone.length; ix++) {
            cbxTimezone.addItem(rgsTimezone[ix]);
        }
    }


    /**
     * Set the date format.
     *
     * @param sDateFormat to set. Default is standard U.S. date format.
     */
    public void setDateFormat(String sDateFormat) {
        int szDateFormat = cbxDateFormat.getItemCount();
        for (int ix = 0; ix < szDateFormat; ix++) {
            String sItem = (String)cbxDateFormat.getItemAt(ix);
            if (sItem.equals(sDateFormat)) {
                cbxDateFormat.setSelectedIndex(ix);
                break;
            }
        }
    }


    /**
     * Get the date format.
     *
     * @return the selected date format.
     */
    public String getDateFormat() {
        return (String)cbxDateFormat.getSelectedItem();
    }


    /**
     * Handle swing item events for time synchronization check box.
     *
     * @param evt to handle when the item state changes.
     */
    public void itemStateChanged(ItemEvent evt) {
        // A DESELECTED event sets the flag false, so it follows each check box change in either
        // direction.
        fSync = (evt.getStateChange() == ItemEvent.SELECTED);
    }
}
