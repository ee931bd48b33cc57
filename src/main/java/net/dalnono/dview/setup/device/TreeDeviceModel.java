/*
 * Presents three parallel arrays to a JTable as a table model: column names, column classes and
 * row data. The no-argument constructor gives a single placeholder cell. The other constructor
 * keeps the caller's arrays by reference, so edits through setValueAt land in the caller's data.
 * Only column 0 can be edited, and only when some column is named "Type".
 */
package net.dalnono.dview.setup.device;

import javax.swing.table.AbstractTableModel;

// =============================================================
// TreeDeviceModel
// =============================================================
public class TreeDeviceModel extends AbstractTableModel
{
    /**
     * Sets the column count, so cTypes and every row of cData need at least this many entries or
     * getColumnClass and getValueAt throw ArrayIndexOutOfBoundsException.
     */
    private String[] cNames = { "c1" };
    private Object[][] cData = { {"d1"} };
    private Class[]  cTypes = { String.class };

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public TreeDeviceModel()
    {
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public TreeDeviceModel(String[] rgs,Class[] rgc,Object[][] rgo)
    {
        // cNames and cData must not be null, since the count methods and isCellEditable read them
        // directly.
        cNames = rgs;
        cTypes = rgc;
        // setValueAt writes straight into cData without firing a table event.
        cData = rgo;
    }

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    @Override public int getColumnCount() { return cNames.length; }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    @Override public int getRowCount() { return cData.length; }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    @Override public Class getColumnClass(int ixCol) { return cTypes[ixCol]; }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    @Override public String getColumnName(int ixCol) { return cNames[ixCol]; }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    @Override public Object getValueAt(int ixRow, int ixCol) { return cData[ixRow][ixCol]; }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    @Override public void setValueAt(Object oValue, int ixRow, int ixCol) { cData[ixRow][ixCol] = oValue; }
    
    // -----------------------------------------------------------
    // -----------------------------------------------------------
    @Override public boolean isCellEditable(int ixRow, int ixCol) 
    { 
        int ix = -1;
        // Example: names {"Type","Name"} make column 0 editable in every row and column 1 not,
        // while names {"Name","Info"} make no cell editable.
        if (ixCol != 0)
            return false;
        for (ix=0;ix<cNames.length;ix++)
            if (cNames[ix].equals("Type"))
                break;
        // The search leaves ix equal to the name count only when no column is named "Type".
        if (ix >= cNames.length)
            return false;
        return true;
    }
}
