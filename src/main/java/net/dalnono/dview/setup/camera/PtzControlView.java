/*
 * Builds a camera pan/tilt/zoom control panel and turns user input into command strings for
 * registered action listeners. The joystick and the Open, Close, Go, Set and Unset buttons deliver
 * their own events straight to each listener given to addActionListener. The zoom and focus
 * buttons and the preset combo box instead go through throwAction, which sends events with this
 * panel as source to the same listeners kept in rgl. Zoom and focus work press-and-hold: a press
 * sends a start command and the release sends the matching stop command. The preset combo always
 * begins with five fixed entries, and setPresetList must fill it before preset selections produce
 * commands.
 */
package net.dalnono.dview.setup.camera;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.util.RelativeDimension;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DTextField;

public class PtzControlView extends JPanel implements ChangeListener, ActionListener {

    private VJoystick oVJoystick;
    private DButton btnOpen;
    private DButton btnClose;
    private DButton btnZoomTele;
    private DButton btnZoomWide;
    private DButton btnFocusNear;
    private DButton btnFocusFar;
    /**
     * Entries 0 to 4 are fixed headers written by setPresetList, so preset names start at index 4
     * and the count is 5 when no presets exist.
     */
    private JComboBox cbxPreset;
    private DTextField entPreset;
    private DButton btnGo;
    private DButton btnSet;
    private DButton btnUnset;

    /**
     * Holds (class, listener) pairs for the commands sent by throwAction, filled by
     * addActionListener.
     */
    private EventListenerList rgl;
    private Logger oLogger;

    /**
     * Creates every control, attaches the press/release handlers, then nests four sub-panels in a
     * five-row grid.
     */
    public PtzControlView() {
        oLogger = Logger.getLogger(getClass().getName());

        rgl = new EventListenerList();
        
        oVJoystick = new VJoystick();
        oVJoystick.setPreferredSize(new RelativeDimension(100, 100));
        btnZoomTele = new DButton("T");
        btnZoomTele.addMouseListener(new MouseAdapter() {
            // isEnabled() here resolves to the enclosing panel, because MouseAdapter has no such
            // method, so these handlers follow setEnabled on this panel, not the button's own
            // state.
            public void mousePressed(MouseEvent e) {
                // A disabled button still reports presses to its mouse listeners.
                if (!isEnabled())
                    return;
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-zoom-tele");
            }

            // Release has no enabled check, so a stop is sent even if the panel was disabled while
            // the button was held.
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-zoom-stop");
            }
        });
        btnZoomWide = new DButton("W");
        btnZoomWide.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // A disabled button still reports presses to its mouse listeners.
                if (!isEnabled())
                    return;
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-zoom-wide");
            }

            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-zoom-stop");
            }
        });
        btnFocusNear = new DButton("+");
        btnFocusNear.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // A disabled button still reports presses to its mouse listeners.
                if (!isEnabled())
                    return;
                // A right press on the focus buttons drives the iris instead; the release handler
                // below picks the matching stop command by the same mouse-button test.
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-focus-near");
                else if (SwingUtilities.isRightMouseButton(e))
                    throwAction("ptz-iris-open");
            }

            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-focus-stop");
                else if (SwingUtilities.isRightMouseButton(e))
                    throwAction("ptz-iris-stop");
            }
        });
        btnFocusFar = new DButton("-");
        btnFocusFar.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // A disabled button still reports presses to its mouse listeners.
                if (!isEnabled())
                    return;
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-focus-far");
                else if (SwingUtilities.isRightMouseButton(e))
                    throwAction("ptz-iris-close");
            }

            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-focus-stop");
                else if (SwingUtilities.isRightMouseButton(e))
                    throwAction("ptz-iris-stop");
            }
        });
        btnOpen = new DButton("Open");
        btnClose = new DButton("Close");
        cbxPreset = new JComboBox();
        // The panel listens to its own combo box so that each selection is turned into a preset
        // command in actionPerformed.
        cbxPreset.addActionListener(this);
        // Sizes the combo box from this text rather than from its items, so its width does not
        // change when presets are loaded.
        cbxPreset.setPrototypeDisplayValue("Select Preset");
        JLabel lblPreset = new JLabel("Preset");
        entPreset = new DTextField(10, 3);
        btnGo = new DButton("Go");
        btnSet = new DButton("Set");
        btnUnset = new DButton("Unset");

        // Register action commands for all the buttons
        btnOpen.setActionCommand("ptz-wheel-open");
        btnClose.setActionCommand("ptz-wheel-close");
        btnGo.setActionCommand("ptz-preset-go");
        btnSet.setActionCommand("ptz-preset-set");
        btnUnset.setActionCommand("ptz-preset-unset");

        // Create horizontal boxes to arrange component
        JPanel hbox1 = new JPanel();
        hbox1.setOpaque(false);
        hbox1.setLayout(new GridBagLayout());

        JPanel hbox2 = new JPanel();
        hbox2.setOpaque(false);
        hbox2.setLayout(new BoxLayout(hbox2, BoxLayout.LINE_AXIS));

        JPanel hbox3 = new JPanel();
        hbox3.setOpaque(false);
        hbox3.setLayout(new BoxLayout(hbox3, BoxLayout.LINE_AXIS));

        JPanel hbox4 = new JPanel();
        hbox4.setOpaque(false);
        hbox4.setLayout(new BoxLayout(hbox4, BoxLayout.LINE_AXIS));

        // Set up layout for hbox1
        GridBagConstraints c = new GridBagConstraints();
        // VJoystick
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 4;
        c.weightx = 0.5f;
        c.weighty = 0.1f;
        // Leaves a 2-pixel gap between the joystick and the button column.
        c.insets = new Insets(0, 0, 0, 2);
        hbox1.add(oVJoystick, c);

        // Zoom Tele
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.5f;
        c.weighty = 0.1f;
        c.insets = new Insets(0, 0, 0, 0);
        hbox1.add(btnZoomTele, c);

        // Zoom Wide
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.5f;
        c.weighty = 0.1f;
        c.insets = new Insets(0, 0, 0, 0);
        hbox1.add(btnZoomWide, c);

        // Focus Near
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.5f;
        c.weighty = 0.1f;
        c.insets = new Insets(0, 0, 0, 0);
        hbox1.add(btnFocusNear, c);

        // Focus Far
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.5f;
        c.weighty = 0.1f;
        c.insets = new Insets(0, 0, 0, 0);
        hbox1.add(btnFocusFar, c);

        // Set up layout for hbox2
        hbox2.add(btnOpen);
        hbox2.add(Box.createRigidArea(new Dimension(20, 0)));
        hbox2.add(btnClose);

        // Set up layout for hbox3
        hbox3.add(lblPreset);
        hbox3.add(Box.createRigidArea(new Dimension(5, 0)));
        hbox3.add(entPreset);

        // Set up layout for hbox4
        hbox4.add(btnGo);
        hbox4.add(Box.createRigidArea(new Dimension(5, 0)));
        hbox4.add(btnSet);
        hbox4.add(Box.createRigidArea(new Dimension(5, 0)));
        hbox4.add(btnUnset);

        // Set up layout for this panel
        setOpaque(false);
        setLayout(new GridBagLayout());

        // hbox1
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        // Only hbox1 fills in both directions and hbox3 fills horizontally; the other rows keep
        // their preferred size, centred.
        c.fill = GridBagConstraints.BOTH;
        add(hbox1, c);

        // hbox2
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        add(hbox2, c);

        // cbxPreset
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        add(cbxPreset, c);

        // hbox3
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(hbox3, c);

        // hbox4
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 2, 5);
        add(hbox4, c);

    }

    /**
     * JPanel does not pass its enabled state to its children, so each control is switched one by
     * one; the mouse handlers above also read this panel's state.
     */
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        oVJoystick.setEnabled(fEnable);
        btnOpen.setEnabled(fEnable);
        btnClose.setEnabled(fEnable);
        btnZoomTele.setEnabled(fEnable);
        btnZoomWide.setEnabled(fEnable);
        btnFocusNear.setEnabled(fEnable);
        btnFocusFar.setEnabled(fEnable);
        cbxPreset.setEnabled(fEnable);
        entPreset.setEnabled(fEnable);
        btnGo.setEnabled(fEnable);
        btnSet.setEnabled(fEnable);
        btnUnset.setEnabled(fEnable);
    }

    /**
     * The listener is both stored for throwAction and attached directly to the joystick and five
     * buttons, so it receives events whose source is either this panel or one of those components.
     * Calling this twice with the same listener registers it twice.
     */
    public void addActionListener(ActionListener oListener) {
        rgl.add(ActionListener.class, oListener);
        oVJoystick.addActionListener(oListener);
        btnOpen.addActionListener(oListener);
        btnClose.addActionListener(oListener);
        btnGo.addActionListener(oListener);
        btnSet.addActionListener(oListener);
        btnUnset.addActionListener(oListener);
    }

    // Throw an action
    private void throwAction(String sCommand) {
        // EventListenerList stores entries as alternating class and listener, so stepping by 2
        // from the end visits each listener, the most recently added first. One event is created
        // lazily and shared, and none is created when no listener is registered.
        Object[] rgo = rgl.getListenerList();
        ActionEvent e = null;

        // Look for action listeners
        for (int ix = rgo.length - 2; ix >= 0; ix -= 2) {
            if (rgo[ix] == ActionListener.class) {
                if (e == null)
                    e = new ActionEvent(this, 1, sCommand);

                ((ActionListener) rgo[ix + 1]).actionPerformed(e);
            }
        }
    }

    /**
     * The panel's own listener is detached while the list is rebuilt, because the selection
     * changes caused by clearing, adding and selecting would otherwise reach actionPerformed and
     * could send preset commands. rgsPreset must not be null.
     */
    public void setPresetList(String[] rgsPreset) {
        cbxPreset.removeActionListener(this);
        cbxPreset.removeAllItems();

        cbxPreset.addItem("Select Preset");
        cbxPreset.addItem("-------------");
        cbxPreset.addItem("Add Preset");
        cbxPreset.addItem("Delete Preset");
        cbxPreset.addItem("-------------");

        for (int ix = 0; ix < rgsPreset.length; ix++)
            cbxPreset.addItem(rgsPreset[ix]);

        // Index 0 ("Select Preset") is the idle selection that actionPerformed ignores.
        cbxPreset.setSelectedIndex(0);
        cbxPreset.addActionListener(this);
    }

    /**
     * Selects the first entry equal to sPreset; with no match, or a null argument, the selection
     * stays as it was. The panel's listener stays attached, so a match is also handled by
     * actionPerformed.
     */
    public void setPreset(String sPreset) {
        int szPreset = cbxPreset.getItemCount();

        for (int ix = 0; ix < szPreset; ix++) {
            String sItem = (String) cbxPreset.getItemAt(ix);

            if (sItem.equals(sPreset)) {
                cbxPreset.setSelectedIndex(ix);
                break;
            }
        }
    }

    /**
     * Can return one of the header entries, or null while the combo box is empty.
     */
    public String getPreset() {
        return ((String) cbxPreset.getSelectedItem());
    }

    /**
     * Reads the preset number typed in the text field, for example "12" gives 12. Any parse
     * failure, such as "ab" or an empty field, clears the field and returns -1.
     */
    public int getPresetJump() {
        try {
            return (Integer.parseInt(entPreset.getText()));
        } catch (Exception e) {
            entPreset.setText("");
            return (-1);
        }
    }

    public void stateChanged(ChangeEvent evt) {
    }

    /**
     * Maps the selected combo entry to a command: "Add Preset" sends ptz-preset-add, "Delete
     * Preset" sends ptz-preset-remove, any preset name sends ptz-preset-change, and the
     * placeholder and separators snap back to index 0.
     */
    public void actionPerformed(ActionEvent evt) {
        ActionListener oListener = this;
        String sPreset = (String) cbxPreset.getSelectedItem();
        if (sPreset.equals("Select Preset") || sPreset.equals("-------------")) {
            // Ignore selections of Select Preset or ---------
            cbxPreset.removeActionListener(oListener);
            cbxPreset.setSelectedIndex(0);
            cbxPreset.addActionListener(oListener);
        } else if (sPreset.equals("Add Preset"))
            throwAction("ptz-preset-add");
        else if (sPreset.equals("Delete Preset")) {
            // A count of 5 means only the fixed headers are present. With presets "A" and "B"
            // there are 7 entries, so ptz-preset-remove is sent.
            if (cbxPreset.getItemCount() <= 5) {
                // Ignore attempts to delete when no presets exist
                cbxPreset.removeActionListener(oListener);
                cbxPreset.setSelectedIndex(0);
                cbxPreset.addActionListener(oListener);
            } else
                throwAction("ptz-preset-remove");
        } else
            throwAction("ptz-preset-change");
    }
}
