package net.dalnono.dview.setup.pos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.dalnono.dview.widgets.DButton;

/**
 * Dialog for the tripwire settings. OK and Cancel only hide it, so one instance can be shown again
 * and read through its getters after showDialog returns.
 */
public class TripwireDialog implements ItemListener {

    /* Fields used by dialog for communication with callee */
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int UNDECIDED_OPTION = 2;

    /* Main dialog skeleton */
    private JPanel oParent = null;
    private JDialog oDialog = null;
    private JPanel vboxMain = null;
    private JPanel hboxButton = null;

    /* Settings */
    boolean fEnable;
    private JCheckBox btnEnable;
    private JSpinner spiCamera;
    private JSpinner spiVMDWindow;
    private JSpinner spiTripwireTimeout;
    private JComboBox cbxMode;
    boolean fUseScale;
    private JCheckBox btnUseScale;
    private JComboBox cbxScaleEvent;

    /* State */
    private int retValue = UNDECIDED_OPTION;

    /**
     * Create a tripwire which use parent element oParent to define
     * position on the screen. The boolean fModal decide if the dialog
     * is modal or not.
     *
     * @param oParent Parent element
     * @param fModal Modal or normal dialog
     */
    public TripwireDialog(JPanel oParent, boolean fModal) {
        // oParent must already sit inside a JFrame, here and in showDialog, because its top-level
        // ancestor is cast to JFrame.
        this.oParent = oParent;

        vboxMain = createMain();
        hboxButton = createButton();

        /* Instantiate and setup frame */
        JFrame fraParent = (JFrame) oParent.getTopLevelAncestor();
        oDialog = new JDialog(fraParent, "Tripwire Configuration", fModal);
        oDialog.setAlwaysOnTop(true);
        oDialog.getContentPane().setBackground(new Color(9474192));
        oDialog.setLayout(new BorderLayout());
        oDialog.add(vboxMain, BorderLayout.CENTER);
        oDialog.add(hboxButton, BorderLayout.SOUTH);
        // The window's close button does nothing, so only OK or Cancel can close the dialog and
        // set retValue.
        oDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        oDialog.setResizable(false);
        oDialog.pack();
        // reset runs after both panels exist, because it calls setters on their controls.
        reset();
    }

    /**
     * Show dialog.
     */
    public void showDialog() {
        // Clears any earlier answer. A modal dialog blocks in setVisible until OK or Cancel hides
        // it, while a non-modal one returns at once with UNDECIDED_OPTION.
        retValue = UNDECIDED_OPTION;
        oDialog.setLocationRelativeTo((JFrame) oParent.getTopLevelAncestor());
        oDialog.setVisible(true);
    }

    // -- PRIVATE METHODS --

    /**
     * Create panel
     *
     * @return a panel holding the tripwire settings
     */
    private JPanel createMain() {

        btnEnable = new JCheckBox("Enable");
        btnEnable.addItemListener(this);
        btnEnable.setOpaque(false);

        JLabel lblCamera = new JLabel("Camera");
        // Camera ranges from 1 to 16 and starts at 1.
        spiCamera = new JSpinner(new SpinnerNumberModel(1, 1, 16, 1));
        spiCamera.setOpaque(false);

        JLabel lblVMDWindow = new JLabel("VMD Window");
        // VMD window ranges from 0 to 4 and starts at 0.
        spiVMDWindow = new JSpinner(new SpinnerNumberModel(0, 0, 4, 1));
        spiVMDWindow.setOpaque(false);

        JLabel lblTripwireTimeout = new JLabel("Reset Timeout");
        // Reset timeout ranges from 1 to 600 and starts at 3, the same value reset() sets.
        spiTripwireTimeout = new JSpinner(new SpinnerNumberModel(3, 1, 600, 1));
        spiTripwireTimeout.setOpaque(false);

        JLabel lblMode = new JLabel("Mode");
        cbxMode = new JComboBox();
        // The first item added becomes the selection, so getMode returns "after" until changed and
        // never "null".
        cbxMode.addItem("after");
        cbxMode.addItem("before");

        btnUseScale = new JCheckBox("Use Scale");
        btnUseScale.addItemListener(this);
        btnUseScale.setOpaque(false);

        JLabel lblScaleEvent = new JLabel("Scale Event");
        cbxScaleEvent = new JComboBox();
        // As with the mode, "enter" is selected until setScaleEvent picks another entry.
        cbxScaleEvent.addItem("enter");
        cbxScaleEvent.addItem("exit");

        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        hbox.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx=0;
        c.gridy=0;
        c.anchor=GridBagConstraints.EAST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(btnEnable, c);
        c=new GridBagConstraints();
        c.gridx=0;
        c.gridy=1;
        c.anchor=GridBagConstraints.EAST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(lblCamera, c);
        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=1;
        c.anchor=GridBagConstraints.WEST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(spiCamera, c);
        c=new GridBagConstraints();
        c.gridx=0;
        c.gridy=2;
        c.anchor=GridBagConstraints.EAST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(lblVMDWindow, c);
        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=2;
        c.anchor=GridBagConstraints.WEST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(spiVMDWindow, c);
        c=new GridBagConstraints();
        c.gridx=0;
        c.gridy=3;
        c.anchor=GridBagConstraints.EAST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(lblTripwireTimeout, c);
        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=3;
        c.anchor=GridBagConstraints.WEST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(spiTripwireTimeout, c);
        c=new GridBagConstraints();
        c.gridx=0;
        c.gridy=4;
        c.anchor=GridBagConstraints.EAST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(lblMode, c);
        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=4;
        c.anchor=GridBagConstraints.WEST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(cbxMode, c);
        c=new GridBagConstraints();
        c.gridx=0;
        c.gridy=5;
        c.anchor=GridBagConstraints.EAST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        // Use Scale sits alone in column 0 of its row, and its scale event sits on the row below.
        hbox.add(btnUseScale, c);
        c=new GridBagConstraints();
        c.gridx=0;
        c.gridy=6;
        c.anchor=GridBagConstraints.EAST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(lblScaleEvent, c);
        c=new GridBagConstraints();
        c.gridx=1;
        c.gridy=6;
        c.anchor=GridBagConstraints.WEST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(2,5,2,5);
        hbox.add(cbxScaleEvent, c);

        return hbox;
    }

    /**
     * Creates the buttons.
     *
     * @return Panel that contains the OK and Cancel buttons
     */
    private JPanel createButton() {
        Dimension szButton = new Dimension(75, 23);

        DButton btnCancel = new DButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setPreferredSize(szButton);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                retValue = CANCEL_OPTION;
                oDialog.setVisible(false);
            }
        });

        DButton btnOk = new DButton("OK");
        btnOk.setMnemonic('O');
        btnOk.setPreferredSize(szButton);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                retValue = OK_OPTION;
                oDialog.setVisible(false);
            }
        });

        JPanel hbox = new JPanel();
        hbox.setOpaque(false);
        hbox.add(btnOk);
        hbox.add(Box.createRigidArea(new Dimension(10, 10)));
        hbox.add(btnCancel);
        hbox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        return hbox;
    }

    // -- PUBLIC METHODS --

    public int getUserOption() {
        // After a modal showDialog returns, this is OK_OPTION or CANCEL_OPTION. Before that it is
        // UNDECIDED_OPTION.
        return retValue;
    }

    /**
     * @param bCamera Camera value to set.
     */
    public void setCamera(int bCamera) {
        spiCamera.setValue(bCamera);
    }

    /**
     * @return Current camera value.
     */
    public int getCamera() {
        // The cast holds because the spinner models hold Integers.
        return (Integer) spiCamera.getValue();
    }

    /**
     * @return Current VMD value.
     */
    public int getVMDWindow() {
        return (Integer) spiVMDWindow.getValue();
    }

    /**
     * @param bVMDwindow VMD value to set.
     */
    public void setVMDWindow(int bVMDwindow) {
        spiVMDWindow.setValue(bVMDwindow);
    }

    /**
     * @return Current Timeout value.
     */
    public int getTimeout() {
        return (Integer) spiTripwireTimeout.getValue();
    }

    /**
     * @param bTimeout Timeout value to set.
     */
    public void setTimeout(int bTimeout) {
        spiTripwireTimeout.setValue(bTimeout);
    }

    /**
     * @return Tripwire mode
     */
    public String getMode() {
        return String.valueOf(cbxMode.getSelectedItem());
    }

    /**
     * Set tripwire mode.
     *
     * @param mode Mode to set.
     */
    public void setMode(String mode) {
        // A non-editable JComboBox ignores a value not in its list, so a mode other than "after"
        // or "before" keeps the current selection.
        cbxMode.setSelectedItem(mode);
    }

    /**
     * @return True if enabled, false if not
     */
    public boolean checkIsEnabled() {
        return fEnable;
    }

    /**
     * Sets if tripwire settings are enabled or not.
     *
     * @param fEnable
     */
    public void setEnabled(boolean fEnable) {
        this.fEnable = fEnable;
        btnUseScale.setEnabled(fEnable);
        // setSelected fires itemStateChanged when the state changes, so unchecking this way also
        // clears Use Scale through that handler.
        btnEnable.setSelected(fEnable);
        setUseCameraEnabled(fEnable);
    }

    /**
     * Sets if camera, VMD window, timeout and mode are enabled or not.
     *
     * @param fEnable
     */
    public void setUseCameraEnabled(boolean fEnable) {
        spiCamera.setEnabled(fEnable);
        spiVMDWindow.setEnabled(fEnable);
        spiTripwireTimeout.setEnabled(fEnable);
        cbxMode.setEnabled(fEnable);
    }

    /**
     * @return True if scale should be used, false if not
     */
    public boolean checkUseScale() {
        return fUseScale;
    }

    /**
     * Sets if scale is enabled or not.
     *
     * @param fUseScale
     */
    public void setUseScaleEnabled(boolean fUseScale) {
        this.fUseScale = fUseScale;
        setUseCameraEnabled(!fUseScale); /* camera settings off if use scale on */
        // setSelected re-enters itemStateChanged only on a real change, and that handler calls
        // back here with the same value. The second setSelected changes nothing, so the recursion
        // stops after one level.
        btnUseScale.setSelected(fUseScale);
        cbxScaleEvent.setEnabled(fUseScale);
    }

    /**
     * @return Event which will trigger the tripwire
     */
    public String getScaleEvent() {
        return String.valueOf(cbxScaleEvent.getSelectedItem());
    }

    /**
     * Set tripwire event.
     *
     * @param sScaleEvent Scale event to set.
     */
    public void setScaleEvent(String sScaleEvent) {
        cbxScaleEvent.setSelectedItem(sScaleEvent);
    }

    public void itemStateChanged(ItemEvent evt) {
        // The cast holds because this listener is registered only on btnEnable and btnUseScale.
        JCheckBox btn = (JCheckBox) evt.getSource();
        if (btn == btnEnable) {
            fEnable = (evt.getStateChange() == ItemEvent.SELECTED);
            if (!fEnable) {
                /* Disabling the tripwire also clears the scale option. */
                fUseScale = false;
                setUseScaleEnabled(fUseScale);
            }
            // Must follow setUseScaleEnabled(false), which enables the camera controls. This call
            // disables them again when the tripwire is off.
            setUseCameraEnabled(fEnable);
            btnUseScale.setEnabled(fEnable);
            return;
        }

        if (btn == btnUseScale) {
            fUseScale = (evt.getStateChange() == ItemEvent.SELECTED);
            setUseScaleEnabled(fUseScale);
            return;
        }
    }

    /**
     * Restores the default settings.
     */
    public void reset() {
        /* These buttons cannot be used unless the main enable checkbox is on. */
        btnUseScale.setEnabled(false);
        setUseCameraEnabled(false);

        /* Reset the check box values to default. */
        setUseScaleEnabled(false);
        // These match the initial values of the spinner models.
        setCamera(1);
        setVMDWindow(0);
        setTimeout(3);
    }
}
