/*
 * Serves a fixed grid of values as a read-only table, taking column count and names from the names
 * array and rows from the data array.
 */
package net.dalnono.dview.playback;

import javax.swing.table.AbstractTableModel;

public class TreePosLogModel extends AbstractTableModel {
	
	private String[]   cNames = {"c1"};
	private Object[][] cData  = {{"d1"}};
	
	public TreePosLogModel() {
		super();
	}
	
	public TreePosLogModel(String[] rgs, Object[][] rgo) {
		super();
		
		// The arrays are kept by reference, not copied
		cNames = rgs;
		cData  = rgo;
	}

    @Override
    public int getColumnCount() {
    	return cNames.length;
    }
    
    @Override
    public int getRowCount() {
	    return cData.length;
    }
    
    @Override
    public String getColumnName(int ixCol) {
    	return cNames[ixCol];
    }
    
    @Override
    public Object getValueAt(int ixRow, int ixCol) {
	    // Indexed row first, then column; a row shorter than the names array throws when read past
	    // its end.
	    return cData[ixRow][ixCol];
    }
	
} // End TreePosLogModel
