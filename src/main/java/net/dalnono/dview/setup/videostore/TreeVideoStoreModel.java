/*
 * Serves a table from three parallel arrays of column names, column types and row data, which are
 * stored as given rather than copied. Column 0 behaves like a radio selection: writing any value
 * there first clears every true cell in that column.
 */
package net.dalnono.dview.setup.videostore;

import javax.swing.table.AbstractTableModel;

public class TreeVideoStoreModel extends AbstractTableModel 
{
    private String[] cNames = { "c1" };
    private Object[][] cData = { { "d1" } };
    private Class[] cTypes = { String.class };

	public TreeVideoStoreModel() 
	{
    }

    public TreeVideoStoreModel(String[] rgs, Class[] rgc, Object[][] rgo) 
	{
        cNames = rgs;
        cTypes = rgc;
        cData = rgo;
	}

    public int getColumnCount() { return cNames.length; }

    public int getRowCount() { return cData.length; }

    public Class getColumnClass(int ixCol) { return cTypes[ixCol]; }

    public String getColumnName(int ixCol) { return cNames[ixCol]; }

    public Object getValueAt(int ixRow, int ixCol) { return cData[ixRow][ixCol]; }

    public void setValueAt(Object oValue, int ixRow, int ixCol) 
	{ 
		int i;
	
		if (ixCol == 0)
		{
			for (i = 0; i < cData.length; i++)
			{
				// This assumes every column-0 value is a non-null Boolean; any other value makes
				// the cast or unboxing throw.
				if ((Boolean) cData[i][0])
				{
					cData[i][0] = false;
					this.fireTableCellUpdated(i, 0);
				}
			}
		}
		
		cData[ixRow][ixCol] = oValue; 
	}

    public boolean isCellEditable(int ixRow, int ixCol) 
	{ 
		int ix = -1;
		
		if (ixCol != 0)
		{
			return false;
		}
		
		// The loop stops at the first column named "Type"; for names {"Sel","Type"} ix ends at 1,
		// so column 0 is editable, and with no such name ix reaches the length and editing is
		// refused.
		for (ix = 0; ix < cNames.length && !cNames[ix].equals("Type"); ix++)
		{
		}
		
		if (ix >= cNames.length)
		{
			return false;
		}
		
		return true; 
	}
}
