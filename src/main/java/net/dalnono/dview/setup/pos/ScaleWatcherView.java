/*
 * Swing panel for editing a scale-watcher setup. It has three top buttons whose clicks go to an
 * outside listener, start and finish transaction event pickers, and a variable list of camera
 * rows. Each row holds a camera choice, an event choice and an overlay checkbox. Rows live in four
 * parallel lists. Every add or remove takes all row components off the grid, then lays them out
 * again below the fixed header rows and binds fresh remove handlers. Event choices are filtered by
 * the valve, LPR and object-detection flags, and camera choices come from the list given to
 * setCameraList. Both are read only when a combo is populated, so they should be set before reset,
 * setStartTransaction or setImages.
 */
package net.dalnono.dview.setup.pos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DButton;

public class ScaleWatcherView extends JPanel 
{
    private DButton btnApex;
    private DButton btnScale;
    private DButton btnValve;
    private JComboBox<String> cbxStartTransaction;
    private JComboBox<String> cbxFinishTransaction;
    private DButton btnAdd;
    /**
     * These four lists are parallel: index ix in each belongs to the same row, so every add or
     * remove must touch all four together.
     */
    private ArrayList<DButton> rgbtnRemove;
    private ArrayList<JComboBox<String>> rgcbxCam;
    private ArrayList<JComboBox<String>> rgcbxEvent;
    private ArrayList<JCheckBox> rgbtnOverlay;
    /**
     * Stays empty until setCameraList is called, so rows created before then get camera combos
     * with no items.
     */
    private String[] rgsCam = new String[0];
    private ArrayList<String> events;
    /**
     * First grid row free for camera rows; the constructor leaves it at 3, after the top bar,
     * start row and finish row.
     */
    private int ixRow;
    /**
     * These flags only affect combos populated after they change; existing combos keep their
     * items.
     */
    private boolean fFlagValve = false;
    private boolean fFlagLpr = false;
    private boolean fFlagObj = false;

    
    public ScaleWatcherView()
    {
        super();
        
        // Insertion order is dropdown order, and the Valve_, LPR_ and ObjDetect_ prefixes drive
        // the filtering in populateEvents.
        events = new ArrayList<String>();
        events.add("Ticket_Received");
        events.add("Scale_TruckEntering");
        events.add("Scale_TruckOn");
        events.add("Scale_TruckLeaving");
        events.add("Valve_Opened");
        events.add("Valve_Closed");
        events.add("LPR_lpnHit");
        events.add("ObjDetect_TruckApproaching");
        events.add("ObjDetect_TruckLeaving");
        
        rgbtnRemove = new ArrayList<DButton>();
        rgcbxCam = new ArrayList<JComboBox<String>>();
        rgcbxEvent = new ArrayList<JComboBox<String>>();
        rgbtnOverlay = new ArrayList<JCheckBox>();
        
        btnApex = new DButton("Apex");
        btnScale = new DButton("Scale");
        btnValve = new DButton("Valve");
        // Distinct action commands let the single outside listener tell which top button fired.
        btnApex.setActionCommand("misc-apex");
        btnScale.setActionCommand("misc-scale");
        btnValve.setActionCommand("misc-valve-monitor");
        
        JLabel lblStartTransaction = new JLabel("Start Transaction");
        cbxStartTransaction = new JComboBox<String>();
        JLabel lblFinishTransaction = new JLabel("Finish Transaction");
        cbxFinishTransaction = new JComboBox<String>();
        
        btnAdd = new DButton("+");
        // Bound once here; removeAllRows strips listeners only from remove buttons, so this one is
        // never rebound.
        btnAdd.addActionListener(event -> {    
            addCamera();
        });
                
        this.setOpaque(false);
        this.setLayout(new GridBagLayout());        
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Scale Watcher"));
        
        GridBagConstraints c;
        ixRow = 0;
                        
        JPanel hboxTopBar = new JPanel();
        hboxTopBar.setOpaque(false);
        hboxTopBar.setLayout(new BoxLayout(hboxTopBar, BoxLayout.LINE_AXIS));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ixRow;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 5, 20, 5);
        c.gridwidth = 4;
        this.add(hboxTopBar, c);
        ixRow++;
        hboxTopBar.add(btnApex);
        hboxTopBar.add(Box.createRigidArea(new Dimension(10, 0)));
        hboxTopBar.add(btnScale);
        hboxTopBar.add(Box.createRigidArea(new Dimension(10, 0)));
        hboxTopBar.add(btnValve);
                                                       
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ixRow;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2, 5, 2, 5);
        c.gridwidth = 2;
        this.add(lblStartTransaction, c);
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = ixRow;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        c.gridwidth = 2;
        this.add(cbxStartTransaction, c);
        
        ixRow++;
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ixRow;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2, 5, 20, 5);
        c.gridwidth = 2;
        this.add(lblFinishTransaction, c);
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = ixRow;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 20, 5);
        c.gridwidth = 2;
        this.add(cbxFinishTransaction, c);
        
        // ixRow is 3 from here on and is not changed again.
        ixRow++;
    }
    
    /**
     * Appends without clearing, so it is only called on freshly made combos.
     */
    private void populateCams(JComboBox<String> cbx)
    {
        for (int ix = 0; ix < rgsCam.length; ix++)
        {
            cbx.addItem(rgsCam[ix]);
        }
    }
    
    private void populateEvents(JComboBox<String> cbx)
    {
        // Cleared first so repeated setStartTransaction or setFinishTransaction calls do not
        // duplicate entries.
        cbx.removeAllItems();
                
        // With only fFlagLpr true, the list is Ticket_Received, the three Scale_ events and
        // LPR_lpnHit: five items.
        for (String s : events) {
            if (s.startsWith("Valve_") && !fFlagValve)
                continue;
            
            if (s.startsWith("LPR_") && !fFlagLpr)
                continue;
            
            if (s.startsWith("ObjDetect_") && !fFlagObj)
                continue;
            
            cbx.addItem(s);
        }
    }
    
    /**
     * bCamera is one-based, so 1 selects index 0. An index past the item count makes JComboBox
     * throw IllegalArgumentException. An sEvent not in the list leaves the first event selected.
     */
    private void addCamera(int bCamera, String sEvent, boolean fOverlay)
    {        
        addCamera();
        
        // addCamera appends, so the new row is always the last index.
        int lastIndex = rgbtnRemove.size() - 1;

        rgcbxCam.get(lastIndex).setSelectedIndex(bCamera - 1);
        rgcbxEvent.get(lastIndex).setSelectedItem(sEvent);
        rgbtnOverlay.get(lastIndex).setSelected(fOverlay);
    }
    
    private void addCamera()
    {
        DButton btnRemove = new DButton("-");
        JComboBox<String> cbxCam = new JComboBox<String>();      
        JComboBox<String> cbxEvent = new JComboBox<String>();
        JCheckBox btnOverlay = new JCheckBox("Overlay");
        btnOverlay.setOpaque(false);
                    
        populateCams(cbxCam);
        populateEvents(cbxEvent);
                    
        // Must run before the new row is appended, because removeAllRows walks the lists and the
        // new components are not on the panel yet.
        removeAllRows();
                
        rgbtnRemove.add(btnRemove); 
        rgcbxCam.add(cbxCam);
        rgcbxEvent.add(cbxEvent);
        rgbtnOverlay.add(btnOverlay);
                       
        layoutRows();
    }
    
    /**
     * Remove handlers capture their row index. Once ix is gone, later rows shift down by one, and
     * only the full relayout rebinds them to correct indices.
     */
    private void removeCamera(int ix)
    {  
        // Runs while the lists still hold the doomed row, so its components come off the panel
        // too.
        removeAllRows();
                
        rgbtnRemove.remove(ix);
        rgcbxCam.remove(ix);
        rgcbxEvent.remove(ix);
        rgbtnOverlay.remove(ix);
        
        layoutRows();
    }
    
    private void removeAllCameras()
    {                
        // Always removes index 0. Each pass relays the panel out, and once one row is left its
        // remove button is hidden.
        while (rgbtnRemove.size() > 0) {
            removeCamera(0);  
        }
    }

    private void removeAllRows() 
    {
        // Listeners are stripped so layoutRows does not stack a second handler per button, which
        // would call removeCamera again with a stale index.
        remove(btnAdd);
        for (int ix = 0; ix < rgbtnRemove.size(); ix++)
        {
            remove(rgbtnRemove.get(ix)); 
            remove(rgcbxCam.get(ix));
            remove(rgcbxEvent.get(ix));
            remove(rgbtnOverlay.get(ix));
            
            DButton btnRemove = rgbtnRemove.get(ix);
            for (ActionListener l : btnRemove.getActionListeners()) {
                btnRemove.removeActionListener(l);
            }
        }
    }
    
    private void layoutRows() 
    {
        GridBagConstraints c;
        
        for (int ix = 0; ix < rgbtnRemove.size(); ix++)
        {
            c = new GridBagConstraints();
            c.gridx = 0;
            // Rows start at ixRow, just below the header, one grid row per camera.
            c.gridy = ixRow + ix;
            c.anchor = GridBagConstraints.EAST;
            c.insets = new Insets(2, 5, 2, 5);
            this.add(rgbtnRemove.get(ix), c);
                        
            // The same constraints object is reused because GridBagLayout keeps its own copy when
            // a component is added.
            c.gridx = 1;
            this.add(rgcbxCam.get(ix), c);
            
            c.gridx = 2;
            this.add(rgcbxEvent.get(ix), c);
            
            c.gridx = 3;
            this.add(rgbtnOverlay.get(ix), c);
                        
            final int ixCam = ix;
            DButton btnRemove = rgbtnRemove.get(ix);
            // Shown again because a lone row had its button hidden; it must reappear once a second
            // row exists.
            btnRemove.setVisible(true);
            btnRemove.addActionListener(event -> {    
                removeCamera(ixCam);
            });
        }
        
        c = new GridBagConstraints();
        c.gridx = 0;
        // The add button sits just after the last row, and weighty 1.0 gives it the spare height,
        // keeping the rows packed at the top.
        c.gridy = rgbtnRemove.size() + ixRow;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 5, 2, 5);
        c.gridwidth = 4;
        c.weighty = 1.0;
        this.add(btnAdd, c);
        
        // the only remaining row cannot be removed
        if (rgbtnRemove.size() == 1)
            rgbtnRemove.get(0).setVisible(false);
        
        // validate makes the layout pick up the added and removed components; repaint redraws the
        // panel.
        this.validate();
        this.repaint();
    }
    
    
    /* *************************************** External Interface **************************************** */
    public void addActionListener(final ActionListener oListener)
    {
        // Only the three top buttons forward to outside listeners; row buttons are handled inside
        // this panel.
        this.btnApex.addActionListener(oListener);
        this.btnScale.addActionListener(oListener);
        this.btnValve.addActionListener(oListener);
    }
    
    public void removeActionListener(final ActionListener oListener)
    {
        this.btnApex.removeActionListener(oListener);
        this.btnScale.removeActionListener(oListener);
        this.btnValve.removeActionListener(oListener);
    }
    
    @Override
    public void setEnabled(boolean fEnable)
    {
        super.setEnabled(fEnable);
        this.btnApex.setEnabled(fEnable);
        this.btnScale.setEnabled(fEnable);
        this.btnValve.setEnabled(fEnable);
        this.cbxStartTransaction.setEnabled(fEnable);
        this.cbxFinishTransaction.setEnabled(fEnable);
        this.btnAdd.setEnabled(fEnable);
        // Row controls follow the panel state too; rows added later start enabled.
        for (int ix = 0; ix < rgbtnRemove.size(); ix++)
        {
            rgbtnRemove.get(ix).setEnabled(fEnable);
            rgcbxCam.get(ix).setEnabled(fEnable);
            rgcbxEvent.get(ix).setEnabled(fEnable);
            rgbtnOverlay.get(ix).setEnabled(fEnable);
        }
    }
    
    public void setValveFlag(boolean f)
    {
        fFlagValve = f;
        // Only the valve flag has a button to show or hide.
        btnValve.setVisible(f);
    }
    
    public void setLprFlag(boolean f)
    {
        fFlagLpr = f;
    }
    
    public void setObjDetectFlag(boolean f)
    {
        fFlagObj = f;
    }
    
    public void reset()
    {
        // Repopulates both pickers under the current flags; Ticket_Received has no filtered
        // prefix, so it is always found.
        this.setStartTransaction("Ticket_Received");
        this.setFinishTransaction("Ticket_Received");
        this.removeAllCameras();
        // Leaves exactly one row, whose remove button is hidden.
        this.addCamera();
    }
    
    public void setStartTransaction(String sStartTransaction)
    {
        populateEvents(cbxStartTransaction);
        cbxStartTransaction.setSelectedItem(sStartTransaction);
    }
    
    public String getStartTransaction()
    {
        // Returns null when the combo has no selection.
        return (String)cbxStartTransaction.getSelectedItem();
    }
    
    public void setFinishTransaction(String sFinishTransaction)
    {
        populateEvents(cbxFinishTransaction);
        cbxFinishTransaction.setSelectedItem(sFinishTransaction);
    }
    
    public String getFinishTransaction()
    {
        return (String)cbxFinishTransaction.getSelectedItem();
    }
    
    /**
     * Example: "2-Scale_TruckOn-1~1-Ticket_Received-0" gives two rows: camera index 1 with
     * Scale_TruckOn and overlay on, then camera index 0 with Ticket_Received and overlay off.
     * Event names use underscores, so splitting on "-" yields three fields. Any overlay value
     * other than 1 means off.
     */
    public void setImages(String sImages)
    {
        removeAllCameras();
        
        for (String sImage : sImages.split("~")) {
            String[] rgs = sImage.split("-");         
            addCamera(Integer.parseInt(rgs[0]), rgs[1], Integer.parseInt(rgs[2]) == 1);
        }
    }
    
    public String getImages()
    {
        String sImages = "";
        int bCamera;
        String sEvent;
        boolean fOverlay;
        
        for (int ix = 0; ix < rgbtnRemove.size(); ix++) 
        {
            // Converted back to one-based; a combo with no selection yields 0.
            bCamera = rgcbxCam.get(ix).getSelectedIndex() + 1;
            sEvent = (String)rgcbxEvent.get(ix).getSelectedItem();
            fOverlay = rgbtnOverlay.get(ix).isSelected();
            
            // The "~" separator goes only between entries, matching the split in setImages.
            if (!sImages.equals("")) {
                sImages += "~";
            }
            String sOverlay = "0";
            if (fOverlay)
                sOverlay = "1";
            
            sImages += String.valueOf(bCamera) + "-" + sEvent + "-" + sOverlay;
        }
        
        return sImages;
    }
    
    public void setCameraList(String[] rgsCam)
    {    
        // The array is cloned so later changes to the caller's array do not reach the combos; only
        // rows created afterward use the new list.
        this.rgsCam = rgsCam.clone();
    }
}
