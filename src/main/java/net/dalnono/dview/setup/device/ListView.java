/*
 * Shows an editable name field above a read-only, single-selection table of devices with "Device
 * Name" and "Camera" columns. The panel listens to the table's selection model itself and forwards
 * each settled selection change to its own ActionListeners, with the command "device-selection-"
 * plus the selected row, so a cleared selection gives "device-selection--1". Callers fill the
 * table with setDeviceList and move the selection with selectDevice, and either one can set off
 * that event.
 */
package net.dalnono.dview.setup.device;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import net.dalnono.dview.widgets.DTextField;

// ===========================================================
// ListView
// ===========================================================
public class ListView extends JPanel implements ListSelectionListener
{
    DTextField       entName;
    JTable           tblDevice;
    DefaultTableModel tblDeviceModel;
    /**
     * Passed again to setDataVector in setDeviceList so the column names survive each reload.
     */
    final String[]  rgsHeader = {"Device Name","Camera"};
    /**
     * Holds this panel's own listeners, separate from any listeners registered on the table
     * itself.
     */
    EventListenerList rglDevice = new EventListenerList();
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public ListView()
    {
        // -------------------------------------------------
        // Create Controls
        // -------------------------------------------------
        JLabel lblName = new JLabel("Name");
        entName = new DTextField(32,32);
        lblName.setLabelFor(entName);
        
        // Overriding isCellEditable makes every cell read-only, so clicking a row only selects it.
        tblDeviceModel = new DefaultTableModel(rgsHeader,0) {
                                public boolean isCellEditable(int ixRow,int ixCol) { return false; }
                             };
        tblDevice = new JTable(tblDeviceModel);
        tblDevice.setShowGrid(false);
        ListSelectionModel tblDeviceSelectionModel = tblDevice.getSelectionModel();
        tblDeviceSelectionModel.addListSelectionListener(this);
        // With single selection, getSelectedRow always describes the one selected row.
        tblDeviceSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrDevice = new JScrollPane(tblDevice);

        // -------------------------------------------------
        // Build view
        // -------------------------------------------------
        setOpaque(false);
        setLayout(new GridBagLayout());
        
        GridBagConstraints c;
        
        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5,5,5,5);
            add(lblName,c);

        c = new GridBagConstraints();
        c.gridx  = 1;
        c.gridy  = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5,5,5,5);
        c.weightx = 1.0;
        c.fill    = GridBagConstraints.HORIZONTAL;
            add(entName,c);

        c = new GridBagConstraints();
        c.gridx  = 0;
        c.gridy  = 1;
        // The table spans both columns and takes all extra width and height.
        c.fill   = GridBagConstraints.BOTH;
        c.gridwidth  = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(5,5,5,5);
            add(scrDevice,c);
            
        // -------------------------------------------------
        // Mnemonics
        // -------------------------------------------------
        lblName.setDisplayedMnemonic('N');
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void addActionListener(ActionListener oListener)
    {
        rglDevice.add(ActionListener.class,oListener);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void removeActionListener(ActionListener oListener)
    {
        rglDevice.remove(ActionListener.class,oListener);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void fireSelectionEvent(int ixRow)
    {
        // The listener list stores class/listener pairs, so the loop walks from the end two at a
        // time and calls listeners in reverse order of registration. One ActionEvent with id 1 is
        // built at the first matching listener and shared by all of them; with no listeners none
        // is made. Example: row 3 gives the command "device-selection-3".
        Object[] rgoListener = rglDevice.getListenerList();
        ActionEvent e = null;
        for (int ix=rgoListener.length-2;ix>=0;ix-=2) {
            if (rgoListener[ix] == ActionListener.class) {
                if (e == null)
                        e = new ActionEvent(this,1,"device-selection-" + ixRow);
                ((ActionListener)rgoListener[ix+1]).actionPerformed(e);
            }
        }
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void valueChanged(ListSelectionEvent evt)
    {
        // Skips the intermediate events of a mouse drag so listeners hear each final selection
        // once.
        if (evt.getValueIsAdjusting())
                return;
        
        // -1 when the selection was cleared, which listeners receive as "device-selection--1".
        int ixRow = tblDevice.getSelectedRow();
        fireSelectionEvent(ixRow);
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setName(String sName)
    {
        // These override Component.setName and getName, so the panel's component name is whatever
        // the name field holds.
        entName.setText(sName);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public String getName()
    {
        return entName.getText();
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void setDeviceList(String[][] rgsDevice)
    {
        int ixSave = tblDevice.getSelectedRow();
        // setDataVector rebuilds the model and drops the selection. The previous row index, if it
        // still exists, is selected again, not the same device, and that fires a selection event for the row.
        tblDeviceModel.setDataVector(rgsDevice,rgsHeader);
        if (ixSave >= 0 && ixSave < tblDeviceModel.getRowCount())
            tblDevice.getSelectionModel().setSelectionInterval(ixSave,ixSave);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void selectDevice(int ixDevice)
    {
        // -1 clears the selection; any other index selects that single row. Either way a change
        // fires valueChanged and so a selection event.
        if (ixDevice == -1)
            tblDevice.getSelectionModel().clearSelection();
        else
            tblDevice.getSelectionModel().setSelectionInterval(ixDevice,ixDevice);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void toggleName(boolean fEnable)
    {
        entName.setEnabled(fEnable);
    }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public void reset()
    {
        // Clears and enables the name field and asks for keyboard focus there; the table and its
        // selection are left alone.
        setName("");
        toggleName(true);
        entName.requestFocusInWindow();
    }
}
