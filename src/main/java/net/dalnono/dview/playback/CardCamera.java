/*
 * Builds a three-column Swing panel (search, date, time) where a camera, the archive and export
 * filters and a 12-hour playback timestamp are chosen, and gives a controller getters and setters
 * for each value. The Store flag "fEview" is read once, at construction, before the layout is
 * built; it decides whether the camera shows as a combo box or as a button. Outside listeners
 * reach only the buttons and tell them apart by action command. The checkbox states are copied
 * into private flags by itemStateChanged, and the getters return those flags.
 */
package net.dalnono.dview.playback;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.util.DateSelector;
import net.dalnono.dview.util.NavDateSelector;
import net.dalnono.dview.util.TitledDateSelector;
import net.dalnono.dview.widgets.DButton;

/**
 * Screen to select/filter cameras and select timestamp for viewing archive playback.
 */
public class CardCamera extends javax.swing.JPanel implements ItemListener
{
    JComboBox cbxCameras;
    DButton   btnCamera;
    JLabel    lblTime;
    JSpinner  spiHour;
    JSpinner  spiMinute;
    JComboBox cbxTOD;
    DateSelector calSelect;
    JCheckBox btnArchive;
    JCheckBox btnExport;
    DButton btnSearch;
    DButton btnPos;
    /**
     * Mirrors btnArchive and changes only in itemStateChanged; setArchive reaches it through the
     * item event the checkbox fires when its state changes.
     */
    private boolean fArchive;
    private boolean fExport;
    private boolean fEview;

    /**
     * Bare-bones constructor.
     */
    public CardCamera()
    {
        // Must run before CreateScreen, which branches on fEview; if Store holds no Boolean under
        // this key, the unboxing throws a NullPointerException.
        fEview = (Boolean)Store.getInstance().get("fEview");
        CreateScreen();
    }

    /**
     * Wires only the Find, POS and camera buttons, so listeners receive "perform-search",
     * "change-search-pos" or "camera-change"; the camera combo box is not connected here.
     */
    public synchronized void addActionListener(ActionListener l)
    {
        btnSearch.addActionListener(l);
        btnPos.addActionListener(l);
        btnCamera.addActionListener(l);
    }

    public synchronized void removeActionListener(ActionListener l)
    {
        btnSearch.removeActionListener(l);
        btnPos.removeActionListener(l);
        btnCamera.removeActionListener(l);
    }

    /**
     * Builds the GUI.
     */
    private void CreateScreen()
    {
        // Create the screen
        this.setOpaque(false);
        this.setLayout(new GridLayout(1, 0));
        // The maximum width lets the panel stretch horizontally in layouts that honor preferred
        // size, while its height stays at 200.
        this.setPreferredSize(new Dimension(Integer.MAX_VALUE, 200));

        JPanel frSearch = new JPanel();
        frSearch.setOpaque(false);
        frSearch.setBorder(BorderFactory.createTitledBorder
                                (BorderFactory.createLineBorder(Color.BLACK), "Search"));
        frSearch.setLayout(new GridBagLayout());

        JLabel    lblCamera = new JLabel("Camera :");
        JLabel    lblFilter = new JLabel("Filters :");

        cbxCameras = new JComboBox();
        // Shares its command with btnCamera, so one handler branch covers both camera modes.
        cbxCameras.setActionCommand("camera-change");

        btnCamera = new DButton("No Camera Selected");
        btnCamera.setActionCommand("camera-change");

        // Based on if in eview or pos mode, only show one (and name the label
        // correctly)
        if (fEview)
        {
            lblCamera.setLabelFor(btnCamera);
        }
        else
        {
            lblCamera.setLabelFor(cbxCameras);
        }


        btnArchive = new JCheckBox("Archived");
        btnArchive.setOpaque(false);
        btnArchive.addItemListener(this);
        btnExport = new JCheckBox("Flagged for Export");
        btnExport.setOpaque(false);
        btnExport.addItemListener(this);

        btnSearch = new DButton("Find");
        btnSearch.setActionCommand("perform-search");
        btnPos = new DButton("POS");
        btnPos.setActionCommand("change-search-pos");

        // Put the main buttons in an hbox so that they are close together.
        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        hbox.setLayout(new BoxLayout(hbox, BoxLayout.LINE_AXIS));
        hbox.add(btnSearch);
        hbox.add(Box.createRigidArea(new Dimension(10, 0)));
        hbox.add(btnPos);

        // Column 0 holds right-aligned labels and column 1 holds left-aligned controls; row 2 puts
        // Export under Archive with an empty label cell, and row 3 spans both columns for the
        // button box.
        frSearch.add(lblCamera, CreateConstraint(0 ,0, 1, 1, GridBagConstraints.LINE_END));

        // Based on if in eview or pos mode, only show one
        if (fEview)
        {
            frSearch.add(btnCamera, CreateConstraint(1 ,0, 1, 1, GridBagConstraints.LINE_START));
        }
        else
        {
            frSearch.add(cbxCameras, CreateConstraint(1 ,0, 1, 1, GridBagConstraints.LINE_START));
        }

        frSearch.add(lblFilter, CreateConstraint(0 ,1, 1, 1, GridBagConstraints.LINE_END));
        frSearch.add(btnArchive, CreateConstraint(1 ,1, 1, 1, GridBagConstraints.LINE_START));
        frSearch.add(btnExport, CreateConstraint(1, 2, 1, 1, GridBagConstraints.LINE_START));
        frSearch.add(hbox, CreateConstraint(0 ,3, 2 ,1, GridBagConstraints.CENTER));


        JPanel frDate = new JPanel();
        frDate.setOpaque(false);
        frDate.setBorder(BorderFactory.createTitledBorder
                                (BorderFactory.createLineBorder(Color.BLACK), "Date"));
        // Cast to JPanel for adding; this works only because this DateSelector is also a JPanel.
        calSelect = new TitledDateSelector(new NavDateSelector());
        frDate.add((JPanel)calSelect);

        JPanel frTime = new JPanel();
        frTime.setOpaque(false);
        frTime.setBorder(BorderFactory.createTitledBorder
                                (BorderFactory.createLineBorder(Color.BLACK), "Time"));
        frTime.setLayout(new GridBagLayout());

        JLabel    lblCTime  = new JLabel("Current Time :");
        JLabel    lblHour   = new JLabel("Hour :");
        JLabel    lblMinute = new JLabel("Minute :");
        JLabel    lblTOD    = new JLabel("Time of Day :");

        lblTime  = new JLabel("00:00:00");
        // For civilian time.
        spiHour  = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
        lblHour.setLabelFor(spiHour);
        spiMinute = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        lblMinute.setLabelFor(spiMinute);
        cbxTOD = new JComboBox();
        lblTOD.setLabelFor(cbxTOD);
        // Insertion order sets the indices AM 0 and PM 1, which match Calendar.AM and Calendar.PM
        // as used by setDate and getTOD.
        cbxTOD.addItem("AM");
        cbxTOD.addItem("PM");

        frTime.add(lblCTime, CreateConstraint(0, 0, 1, 1, GridBagConstraints.LINE_END));
        frTime.add(lblHour, CreateConstraint(0, 1, 1, 1, GridBagConstraints.LINE_END));
        frTime.add(lblMinute, CreateConstraint(0, 2, 1, 1, GridBagConstraints.LINE_END));
        frTime.add(lblTOD, CreateConstraint(0, 3, 1, 1, GridBagConstraints.LINE_END));

        frTime.add(lblTime, CreateConstraint(1, 0, 1, 1, GridBagConstraints.LINE_START));
        frTime.add(spiHour, CreateConstraint(1, 1, 1, 1, GridBagConstraints.LINE_START));
        frTime.add(spiMinute, CreateConstraint(1, 2, 1, 1, GridBagConstraints.LINE_START));
        frTime.add(cbxTOD, CreateConstraint(1, 3, 1, 1, GridBagConstraints.LINE_START));

        btnSearch.setMnemonic('F');
        btnPos.setMnemonic('O');
        lblCamera.setDisplayedMnemonic('C');
        btnArchive.setMnemonic('A');
        btnExport.setMnemonic('X');
        lblHour.setDisplayedMnemonic('H');
        lblMinute.setDisplayedMnemonic('M');
        lblTOD.setDisplayedMnemonic('D');

        this.add(frSearch);
        this.add(frDate);
        this.add(frTime);
    }

    /**
     * Creates a constraint.
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy, int gridwidth, int gridheight, int anchor)
    {
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;

        // Equal weights on every cell share any extra space evenly instead of bunching all
        // components in the center.
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        gbc.anchor = anchor;
        gbc.insets = new Insets(2, 2, 2, 2);

        return gbc;
    }

    /**
     * Replaces the whole list; a null array throws. In combo mode an empty array leaves the
     * placeholder "No Cameras" and disables both the combo and Find, so a search cannot start
     * without a camera; in eview mode both stay enabled because the camera comes from the button.
     */
    public void setCameras(String[] rgsCamera)
    {
        cbxCameras.removeAllItems();
        for (int ix = 0; ix < rgsCamera.length; ix++)
        {
            cbxCameras.addItem(rgsCamera[ix]);
        }
        if (!fEview && cbxCameras.getItemCount() == 0)
        {
            cbxCameras.addItem("No Cameras");
            cbxCameras.setEnabled(false);
            btnSearch.setEnabled(false);
        }
        else
        {
            cbxCameras.setEnabled(true);
            btnSearch.setEnabled(true);
        }
    }

    public String getCamera()
    {
        // Returns the placeholder text "No Cameras" when the list was empty, and null when nothing
        // is selected.
        return ((String)cbxCameras.getSelectedItem());
    }

    /** 
     * Set the label displaying the currently selected camera.
     */
    public void setCameraEview(String sName)
    {
        btnCamera.setText(sName);
    }

    public Calendar getDate()
    {
        return (calSelect.getDate());
    }

    public void setDate(int bYear, int bMonth, int bDay)
    {
        calSelect.set(bYear, bMonth, bDay);
    }

    /**
     * Sets the date and time to the specified Calendar object.
     */
    public void setDate(Calendar oCal)
    {
        calSelect.setFromCalendar(oCal);
        // Calendar.HOUR runs from 0 to 11, so 0 becomes 12 on the 1 to 12 spinner: 00:30 gives
        // 12:30 with AM index 0, and 13:05 gives HOUR 1 with AM_PM 1, that is 1:05 PM.
        int bHour = oCal.get(Calendar.HOUR);
        if (bHour == 0) bHour = 12;
        int bMinute = oCal.get(Calendar.MINUTE);
        int bTOD = oCal.get(Calendar.AM_PM);
        spiHour.setValue(bHour);
        spiMinute.setValue(bMinute);
        cbxTOD.setSelectedIndex(bTOD);
    }

    /**
     * Sets the time in the four input fields.
     * For civillian time, pass 12 for hour if hour should be zero.
     */
    public void setTime(int bHour, int bMinute, int bSecond, int bTOD)
    {
        setHour(bHour);
        setMinute(bMinute);
        setTOD(bTOD);
    }

    /**
     * For civilian time, pass 12 if hour should be zero.
     */
    public void setHour(int bHour)
    {
        // The value is boxed to Integer, matching the type getHour casts back to; callers pass
        // values from 1 to 12.
        spiHour.setValue(bHour);
    }
    public int getHour()
    {
        // The cast holds because the model was created with int arguments, so its values are
        // Integers.
        return (Integer)spiHour.getValue();
    }

    public void setMinute(int bMinute)
    {
        spiMinute.setValue(bMinute);
    }
    public int getMinute()
    {
        return (Integer)spiMinute.getValue();
    }

    public void setTOD(int bTOD)
    {
        // Uses index 0 for AM and 1 for PM; JComboBox throws IllegalArgumentException for an index
        // outside the two items.
        cbxTOD.setSelectedIndex(bTOD);
    }
    public int getTOD()
    {
        return (cbxTOD.getSelectedIndex());
    }

    public boolean getArchive()
    {
        return fArchive;
    }

    public void setArchive(boolean fArchive)
    {
        btnArchive.setSelected(fArchive);
    }

    public boolean getExport()
    {
        return (fExport);
    }

    public void setExport(boolean fExport)
    {
        btnExport.setSelected(fExport);
    }

    @Override
    public void itemStateChanged(ItemEvent evt)
    {
        // Identity comparison is enough because this listener is registered only on the two
        // checkboxes.
        Object oSource = evt.getItemSelectable();

        if (oSource == btnArchive)
        {
            // SELECTED marks checked and DESELECTED unchecked, so the flag tracks the box exactly.
            fArchive = (evt.getStateChange() == ItemEvent.SELECTED);
        }
        else if (oSource == btnExport)
        {
            fExport = (evt.getStateChange() == ItemEvent.SELECTED); 
        }
    }

    /**
     * Updates the text displaying the current time.
     */
    public void updateTime(String sTime)
    {
        lblTime.setText(sTime);
    }

    /**
     * Simulates a click on the Search button.
     */
    public void doSearch()
    {
        // Fires the button's listeners with "perform-search", just as a user click would.
        btnSearch.doClick();
    }

    public void togglePos(boolean fVisible)
    {
        // Hiding POS leaves Find alone in the box; the rigid spacer stays.
        btnPos.setVisible(fVisible);
    }
}
