/*
 * Shows one checkbox per report type, except four named types, laid out three per row, and maps
 * the selection to and from an integer bitmask built from the types' IDs. setTypeList must run
 * before setType or getType do anything, since until then the arrays are empty. setType selects
 * checkboxes, itemStateChanged records each change in a flag array, and getType ORs together the
 * IDs of the flagged entries.
 */
package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.dalnono.dview.backend.config.ReportType;

/**
 * Report Type JWS and Alert Panel
 */
@SuppressWarnings("serial")
public class TypeJWSAlertView extends JPanel implements ItemListener {

    /**
     * Parallel arrays sharing one index: the checkbox, its selected state as last reported to
     * itemStateChanged, and the report type ID used as a bit flag.
     */
    JCheckBox[] rgbtn = null;
    JPanel tbl;
    boolean[] rgf;
    int[] rgb;
    
    /**
     * Default Constructor
     */
    public TypeJWSAlertView() {
        super();

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Options"));
        setOpaque(false);
        
        tbl = new JPanel();
        tbl.setOpaque(false);
        tbl.setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2,5,2,5);
        add(tbl, c);
        
        rgbtn = new JCheckBox[0];
        rgf = new boolean[0];
        rgb = new int[0];
    }
    
    /**
     * Set Type List
     * @param rgoType Report Type List
     */
    public void setTypeList(ReportType[] rgoType) {
        
        // Old checkboxes are removed from the table before the arrays are replaced, so a repeated
        // call does not stack a second set.
        if (rgbtn != null) {
            for (int ix = 0; ix < rgbtn.length; ix++) {
                tbl.remove(rgbtn[ix]);
            }
        }
        
        // The arrays are sized on the rule that the list contains each of the four skipped names
        // exactly once; every other type fills one slot.
        int bLength = rgoType.length - 4;
        rgbtn = new JCheckBox[bLength];
        rgf = new boolean[bLength];
        rgb = new int[bLength];
        
        int bCol = 0;
        int bRow = 0;
        int ixBtn = 0;
        
        for (int ixType = 0; ixType < rgoType.length; ixType++) {
            ReportType oType = rgoType[ixType];
            String sType = oType.getName();
            
            if (sType.equals("Summary") || sType.equals("Camera Activity") || sType.equals("Alarm") ||  sType.equals("POS Alert")) {
                continue;
            }
            
            JCheckBox btn = new JCheckBox(sType);
            btn.setOpaque(false);
            btn.addItemListener(this);
            rgbtn[ixBtn] = btn;
            rgf[ixBtn] = false;
            rgb[ixBtn] = oType.getID();
            ixBtn++;
            
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = bCol;
            c.gridy = bRow;
            c.anchor = GridBagConstraints.WEST;
            tbl.add(btn, c);
            
            // Columns 0 to 2 fill left to right, then a new row starts; with seven boxes the rows
            // hold 3, 3 and 1.
            if (++bCol >= 3) {
                bCol = 0;
                bRow++;
            }
        }
        
        // Lays out and repaints again so the added and removed checkboxes appear.
        validate();
        repaint();
    }

    /**
     * Set Type
     * @param bType Type
     */
    public void setType(int bType) {
        for (int ix = 0; ix < rgbtn.length; ix++) {
            rgbtn[ix].setSelected(false);
            // Selects a checkbox when its ID shares any bit with the mask: with IDs 2 and 8 and
            // bType 10, both end up checked, and rgf follows through itemStateChanged.
            if ((rgb[ix] & bType) != 0) {
                rgbtn[ix].setSelected(true);
            }
        }
    }
    
    /**
     * Get Type
     * @return Type
     */
    public int getType() {
        int bType = 0;
        for (int ix = 0; ix < rgbtn.length; ix++) {
            // ORs the IDs of the checked types, so with 2 and 8 checked the result is 10; with
            // nothing checked it is 0.
            if (rgf[ix]) {
                bType |= rgb[ix]; 
            }
        }
        
        return bType;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        for (int ix = 0; ix < rgbtn.length; ix++) {
            rgbtn[ix].setEnabled(fEnable);
        }
    }
    
    /**
     * Reset
     */
    public void reset() {
        setEnabled(true);
        for (int ix = 0; ix < rgbtn.length; ix++) {
            rgbtn[ix].setSelected(false);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void itemStateChanged(ItemEvent evt) {
        JCheckBox btn = (JCheckBox)evt.getSource();
        // Matches by reference because labels come from type names; an event from a checkbox that
        // setTypeList removed matches nothing and is ignored.
        for (int ix = 0; ix < rgbtn.length; ix++) {
            if (btn == rgbtn[ix]) {
                rgf[ix] = (evt.getStateChange() == ItemEvent.SELECTED);
                break;
            }
        }
    }
}
