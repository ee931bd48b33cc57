/*
 * Builds a pan-tilt-zoom control panel and turns what the user does into string action commands
 * for the registered ActionListeners. Mouse press and release on the zoom and focus buttons send
 * matching start and stop commands. The left button drives zoom or focus, and the right button on
 * the two focus buttons drives the iris. Each listener is also registered on the joystick. Picks
 * in the camera and preset combo boxes arrive in actionPerformed, which reads them later on the
 * event thread and maps them to camera or preset commands. setCameraList and setPresetList detach
 * this panel from their combo box while refilling it, so a refill sends no commands. The panel's
 * visibility follows the value from setHasRight, so that must be set before setCameraList.
 */
package net.dalnono.dview.live;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.setup.camera.VJoystick;
import net.dalnono.dview.widgets.DButton;
import net.dalnono.dview.widgets.DImagePanel;

/**
 * A simple PTZ view and control panel
 *
 */
public class PtzView extends DImagePanel implements ChangeListener, ActionListener {
    
    /**
     * Stays visible only while the list holds two or more cameras; a pick here sends
     * "ptz-camera-change".
     */
    private JComboBox cbxCamera;
    
    private VJoystick oVJoystick;
    private DButton btnZoomTele;
    private DButton btnZoomWide;
    private DButton btnFocusNear;
    private DButton btnFocusFar;
    
    private JComboBox cbxPreset;

    /**
     * Holds every listener added through addActionListener; throwAction sends each command to all
     * of them.
     */
    private EventListenerList rgl;
    private Logger oLogger = Logger.getLogger(getClass().getName());
    
    /**
     * Read only by setCameraList to decide whether the panel is shown; false until setHasRight
     * says otherwise.
     */
    private boolean fHasRight;
    
    /**
     * Indexed by the camera combo's selected index to build the "ptz-view-changed-" command; null
     * until setEptzSlotIndex is called.
     */
    private Integer[] ePtzSlotIndex;
    
    public PtzView() {
        super();
        
        rgl = new EventListenerList();
        
        this.cbxCamera = new JComboBox();
        this.cbxCamera.setPreferredSize(new Dimension(125, 25));
        this.cbxCamera.setPrototypeDisplayValue("Select Camera");
        this.cbxCamera.addActionListener(this);
        ePtzSlotIndex = null;
        
        this.oVJoystick = new VJoystick();
        this.oVJoystick.setPreferredSize(new Dimension(100, 100));
        
        this.btnZoomTele = new DButton("T");
        // A press sends "ptz-zoom-tele" and the release sends "ptz-zoom-stop", so the zoom runs
        // only while the button is held. Other mouse buttons are ignored.
        this.btnZoomTele.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-zoom-tele");
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-zoom-stop");
            }
        });
        
        this.btnZoomWide = new DButton("W");
        this.btnZoomWide.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-zoom-wide");
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-zoom-stop");
            }
        });
        
        this.btnFocusNear = new DButton("+");
        // Each button is checked on release as well as on press, so a right-button hold that sent
        // "ptz-iris-open" ends with "ptz-iris-stop" and never with a focus stop.
        this.btnFocusNear.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-focus-near");
                else if (SwingUtilities.isRightMouseButton(e))
                    throwAction("ptz-iris-open");
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-focus-stop");
                else if (SwingUtilities.isRightMouseButton(e))
                    throwAction("ptz-iris-stop");
            }
        });
        
        this.btnFocusFar = new DButton("-");
        this.btnFocusFar.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-focus-far");
                else if (SwingUtilities.isRightMouseButton(e))
                    throwAction("ptz-iris-close");
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e))
                    throwAction("ptz-focus-stop");
                else if (SwingUtilities.isRightMouseButton(e))
                    throwAction("ptz-iris-stop");
            }
        });
        
        this.cbxPreset = new JComboBox();
        this.cbxPreset.setPreferredSize(new Dimension(125, 25));
        this.cbxPreset.addActionListener(this);
        this.cbxPreset.setPrototypeDisplayValue("Select Preset");
        
        this.setOpaque(false);
        this.setLayout(new GridBagLayout());
        
        GridBagConstraints c;

        // The camera combo (row 5) and the preset combo (row 6) span both columns. The joystick
        // fills column 0 over rows 1 to 4, and the four buttons stack in column 1 over rows 1 to
        // 4. The weighty of 0.9 gives the combo rows most of the spare height.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.weightx = 0.5;
        c.weighty = 0.9;
        c.insets = new Insets(0, 0, 2, 0);
        add(this.cbxCamera, c);
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 4;
        c.weightx = 0.5;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 2);
        add(this.oVJoystick, c);
        
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.5;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        add(this.btnZoomTele, c);
        
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.5;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        add(this.btnZoomWide, c);
        
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.5;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        add(this.btnFocusNear, c);
        
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.5;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        add(this.btnFocusFar, c);
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.weightx = 0.5;
        c.weighty = 0.9;
        c.insets = new Insets(0, 0, 0, 0);
        add(cbxPreset, c);
        
        // Starts hidden. Only setCameraList shows it, and only with fHasRight true and a non-empty
        // camera list.
        this.setVisible(false);
        fHasRight = false;
    }
    
    /**
     * Enabled state is pushed to each child by hand, because disabling the panel alone would leave
     * the joystick, buttons and combos usable.
     */
    @Override
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        this.cbxCamera.setEnabled(fEnable);
        this.oVJoystick.setEnabled(fEnable);
        this.btnZoomTele.setEnabled(fEnable);
        this.btnZoomWide.setEnabled(fEnable);
        this.btnFocusNear.setEnabled(fEnable);
        this.btnFocusFar.setEnabled(fEnable);
        this.cbxPreset.setEnabled(fEnable);
    }
    
    public void setHasRight(boolean fHasRight) {
        this.fHasRight = fHasRight;
    }
    
    /**
     * A listener added here gets the button and combo commands through throwAction, and it is also
     * registered on the joystick.
     */
    public void addActionListener(ActionListener oListener) {
        rgl.add(ActionListener.class, oListener);
        this.oVJoystick.addActionListener(oListener);
    }
    
    public void removeActionListener(ActionListener oListener) {
        rgl.remove(ActionListener.class, oListener);
        this.oVJoystick.removeActionListener(oListener);
    }
    
    /**
     * EventListenerList keeps a flat array of (class, listener) pairs, so the loop steps back two
     * slots at a time from the end. Example: two listeners give length 4, so it visits ix 2 and
     * then ix 0, and the most recently added listener hears first. One event with id 1 is built
     * only when a listener exists and is shared by all of them.
     */
    private void throwAction(String sCommand) {
        Object[] rgo = rgl.getListenerList();
        ActionEvent e = null;
        for (int ix = rgo.length - 2; ix >= 0; ix -= 2) {
            if (rgo[ix] == ActionListener.class) {
                if (e == null)
                    e = new ActionEvent(this, 1, sCommand);
                ((ActionListener)rgo[ix + 1]).actionPerformed(e);
            }
        }
    }
    
    public void setEptzSlotIndex(Integer[] ePtzSlotIndex) {
        this.ePtzSlotIndex = ePtzSlotIndex;
    }
    
    /**
     * Each hide or show command fires only when the combo's visibility really changes. Example:
     * going from three cameras to one hides the combo and sends "ptz-camera-hide" once, and a
     * second one-camera list sends nothing.
     */
    public void setCameraList(String[] rgsCamera) {
        // Force ONLY refresh
        this.cbxCamera.removeActionListener(this);
        
        this.cbxCamera.removeAllItems();
    
        for (int ix = 0; ix < rgsCamera.length; ix++)
            this.cbxCamera.addItem(rgsCamera[ix]);
        
        if (rgsCamera.length < 2) {
            if (this.cbxCamera.isVisible()) {
                this.cbxCamera.setVisible(false);
                throwAction("ptz-camera-hide");
            }
        } else if (!this.cbxCamera.isVisible()) {
            this.cbxCamera.setVisible(true);
            throwAction("ptz-camera-show");
        }
        
        // The panel follows fHasRight, but an empty camera array always hides it.
        this.setVisible(fHasRight);
        if (rgsCamera.length <= 0)
            this.setVisible(false);
        
        // The listener goes back on before the first camera is selected, so that selection goes
        // through actionPerformed like a user pick.
        this.cbxCamera.addActionListener(this);
        if (rgsCamera.length > 0)
            this.cbxCamera.setSelectedIndex(0);
    }
    
    /**
     * Exact-text linear search; a name not in the list leaves the selection as it is. The listener
     * stays attached, so a match is handled as a camera change.
     */
    public void setCamera(String sCamera) {
        int szCamera = this.cbxCamera.getItemCount();
        for (int ix = 0; ix < szCamera; ix++) {
            String sItem = (String)this.cbxCamera.getItemAt(ix);
            if (sItem.equals(sCamera)) {
                this.cbxCamera.setSelectedIndex(ix);
                break;
            }
        }
    }
    
    public String getCamera() {
        return (String)this.cbxCamera.getSelectedItem();
    }
    
    /**
     * Indices 0 to 4 always hold the fixed entries, and real preset names start at index 5. Row 0
     * is reselected while the listener is off, so rebuilding sends no command.
     */
    public void setPresetList(String[] rgsPreset) {
        this.cbxPreset.removeActionListener(this);
        
        this.cbxPreset.removeAllItems();
        this.cbxPreset.addItem("Select Preset");
        this.cbxPreset.addItem("-------------");
        this.cbxPreset.addItem("Add Preset");
        this.cbxPreset.addItem("Delete Preset");
        this.cbxPreset.addItem("-------------");
    
        for (int ix = 0; ix < rgsPreset.length; ix++)
            this.cbxPreset.addItem(rgsPreset[ix]);
        
        this.cbxPreset.setSelectedIndex(0);
        
        this.cbxPreset.addActionListener(this);
    }
    
    /**
     * Same search as setCamera. Matching a fixed entry such as "Add Preset" selects it, and
     * actionPerformed then sends that entry's command.
     */
    public void setPreset(String sPreset) {
        int szPreset = this.cbxPreset.getItemCount();
        for (int ix = 0; ix < szPreset; ix++) {
            String sItem = (String)this.cbxPreset.getItemAt(ix);
            if (sItem.equals(sPreset)) {
                this.cbxPreset.setSelectedIndex(ix);
                break;
            }
        }
    }
    
    public String getPreset() {
        return (String)this.cbxPreset.getSelectedItem();
    }
    
    @Override
    public void stateChanged(ChangeEvent evt) {
    }

    /**
     * The work runs later on the event thread, so it reads the combo's selection after the current
     * event has finished. Only the two combo boxes register this panel, so the source is cast to
     * JComboBox.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        final ActionListener oListener = this;
        
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JComboBox cbx = (JComboBox)evt.getSource();
                
                if (cbx == cbxPreset) {
                    String sPreset = (String)cbxPreset.getSelectedItem();
                    
                    // Picking the placeholder or a separator, such as row 1 "-------------", snaps
                    // back to row 0 with the listener detached, so no command is sent and this
                    // method is not entered again.
                    if (sPreset.equals("Select Preset") || sPreset.equals("-------------")) {
                        cbxPreset.removeActionListener(oListener);
                        cbxPreset.setSelectedIndex(0);
                        cbxPreset.addActionListener(oListener);
                        
                        return;
                    } else if (sPreset.equals("Add Preset")) {
                        throwAction("ptz-preset-add");
                    } else if (sPreset.equals("Delete Preset")) {
                        throwAction("ptz-preset-remove");
                    } else {
                        // The preset name is appended to the command, so "Home" becomes
                        // "ptz-preset-change-Home". After Add or Delete the combo keeps showing
                        // that entry.
                        throwAction("ptz-preset-change-" + getPreset());
                    }
                } else if (cbx == cbxCamera) {
                    throwAction("ptz-camera-change");
                    
                    // Try to send to fixed PTZ camera if necessary
                    try {
                        // Example: index 2 with slot array {4, 7, 9} sends "ptz-view-changed-9". A
                        // null array or an index past its end throws, the exception is dropped,
                        // and only "ptz-camera-change" has been sent.
                        if (cbx.getSelectedIndex() > -1) {
                            throwAction("ptz-view-changed-" + ePtzSlotIndex[cbx.getSelectedIndex()]);
                        }
                    } catch (Exception oException) {
                    }
                }
            }
        });
    }
}
