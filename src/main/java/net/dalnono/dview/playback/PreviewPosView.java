package net.dalnono.dview.playback;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.widgets.DButton;

/**
 * The GUI representation that displays the Positional Timestamp event window just above the IndexTreeView.
 */
public class PreviewPosView extends JPanel {
	
	private DButton btnPrev;
    private DButton btnNext;
    private JPanel  tblPane;
    private PreviewPosButton[] rgbtnPreview;
    private final int bNumEvents;
    private int bColWidth = 3;
    /**
     * -1 means no event is selected; otherwise an index into rgbtnPreview.
     */
    private int ixCurr = -1;
    private DtimeModel oDtimeModel;
    
    /**
     * Create a new PreviewPosView with the common 3x3 grid however many events should
     * be displayed
     */
    public PreviewPosView(DtimeModel oDtimeModel, int bNumEvents) {
    	super();
    	this.oDtimeModel = oDtimeModel;
        this.bNumEvents  = bNumEvents;
        // CreateScreen replaces this empty array with one button per event.
        rgbtnPreview = new PreviewPosButton[0];
        CreateScreen();
        // Starts with every slot cleared, both navigation buttons disabled and no selection
        // (ixCurr -1).
        reset();
        releaseMemory();
    }
    
    /**
     * Registers a java.awt.event.ActionListener but passes the listener
     * to any child buttons as well
     */
    public synchronized void addActionListener(ActionListener oListener) {
        btnPrev.addActionListener(oListener);
        btnNext.addActionListener(oListener);
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            rgbtnPreview[ix].addActionListener(oListener);
        }
    }

    /**
     * Unregisters a java.awt.event.ActionListener but passes the listener
     * to any child buttons as well
     */
    public synchronized void removeActionListener(ActionListener oListener) {
        btnPrev.removeActionListener(oListener);
        btnNext.removeActionListener(oListener);
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            rgbtnPreview[ix].removeActionListener(oListener);
        }
    }
    
    /**
     * Create the screen design
     */
    private void CreateScreen() {
        // Set this panel to transparent
        setOpaque(false);
        // Set the panel layout
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
        
        // This is the Previous/Next buttons and the horizontal glue in between used to create justification
        // based on the panel width
        JPanel hboxNav = new JPanel();
        hboxNav.setOpaque(false);
        hboxNav.setLayout(new BoxLayout(hboxNav, BoxLayout.LINE_AXIS));
        btnPrev = new DButton("Back");
        btnPrev.setActionCommand("navigate-page-prev");  // Required for the actionPerformed() to pickup events
        btnPrev.setEnabled(false);                       // disabled by default
        btnNext = new DButton("Forward");
        btnNext.setActionCommand("navigate-page-next");  // Required for the actionPerformed() to pickup events
        btnNext.setEnabled(false);                       // disabled by default
        hboxNav.add(Box.createRigidArea(new Dimension(20, 0)));
        hboxNav.add(btnPrev);
        hboxNav.add(Box.createHorizontalGlue());
        hboxNav.add(btnNext);
        hboxNav.add(Box.createRigidArea(new Dimension(20, 0)));
        
        // This is the grid that contains all the preview events
        tblPane = new JPanel();
        tblPane.setOpaque(false);
        // GridLayout with a nonzero row count ignores the column count and adds columns as needed:
        // 9 events give 3x3, 12 events give 3 rows of 4.
        tblPane.setLayout(new GridLayout(bColWidth, bColWidth));
        // Every index below bNumEvents is filled here, so the other loops never meet a null slot.
        rgbtnPreview = new PreviewPosButton[bNumEvents];
        for (int ix = 0; ix < bNumEvents; ix++) {
            rgbtnPreview[ix] = new PreviewPosButton(oDtimeModel, ix);
            tblPane.add(rgbtnPreview[ix]);
        }
        
        add(hboxNav);
        add(Box.createRigidArea(new Dimension(0, 5)));
        add(tblPane);
        btnPrev.setMnemonic('B');
        btnNext.setMnemonic('R');
        // The navigation buttons are kept but hidden
        btnPrev.setVisible(false);
        btnNext.setVisible(false);
    }
    
    /**
     * Reset the state of the preview
     */
    public void reset() {
        // Reset each button
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            rgbtnPreview[ix].clearEvent();
        }
        btnPrev.setEnabled(false);  // No valid timestamps at reset
        btnNext.setEnabled(false);  // No valid timestamps at reset
        ixCurr = -1;
    }
    
    /**
     * Release memory used by preview buttons
     */
    public void releaseMemory() {
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            rgbtnPreview[ix].releaseMemory();
        }
        // This is only a hint to the JVM, sent after all buttons have released their data.
        Runtime.getRuntime().gc();
    }
    
    /**
     * Enables/disables the button to search backwards in time
     */
    public void enablePrevTimestamp(boolean fEnable) {
       btnPrev.setEnabled(fEnable);
    }
    
    /**
     * Enables/disables the button to search forward in time
     */
    public void enableNextTimestamp(boolean fEnable) {
       btnNext.setEnabled(fEnable);
    }
    
    /**
     * Set an event for a specific button
     */
    public void setEvent(int ixButton, String sServer, PosLog oEvent) {
        rgbtnPreview[ixButton].setEvent(sServer, oEvent);
        // The action command carries the event ID, the same ID setSelected matches on; oEvent must
        // not be null because getID is called on it.
        rgbtnPreview[ixButton].setActionCommand("select-event-" + oEvent.getID());
    }
    
    /**
     * Virtually selects the first preview event which routes some logic
     * to display the camera
     */
    public void selectFirst() {
        // Needs at least one button; a disabled first slot is skipped instead of clicked.
        if (!rgbtnPreview[0].isEnabled()) {
            return;
        }
        rgbtnPreview[0].doClick();
    }
    
    /**
     * Virtually selects the event relative behind the currently selected
     * event which routes some logic to display the camera
     */
    public void selectPrev() {
        // setSelected disables the selected button, so isEnabled also stops the current event
        // being clicked again.
        if ((ixCurr > 0) && rgbtnPreview[ixCurr - 1].isEnabled()) {
            rgbtnPreview[ixCurr - 1].doClick();
        }
        else if ((ixCurr == 0) && btnPrev.isEnabled()) {
            btnPrev.doClick();
        }
    }
    
    /**
     * Virtually selects the event relative ahead the currently selected
     * event which routes some logic to display the camera
     */
    public void selectNext() {
        // With nothing selected (ixCurr -1), this clicks slot 0.
        if ((ixCurr < (rgbtnPreview.length - 1)) &&  rgbtnPreview[ixCurr + 1].isEnabled()) {
            rgbtnPreview[ixCurr + 1].doClick();
        }
        else if ((ixCurr == (rgbtnPreview.length - 1)) && btnNext.isEnabled()) {
            btnNext.doClick();
        }
    }
    
    /**
     * Virtually selects the last preview event which routes some logic
     * to display the camera
     */
    public void selectLast() {
        // Needs at least one button; a disabled last slot is skipped.
        if (!rgbtnPreview[rgbtnPreview.length - 1].isEnabled()) {
            return;
        }
        rgbtnPreview[rgbtnPreview.length - 1].doClick();
    }
    
    /**
     * Virtually selects a specific preview event which routes some logic
     * to display the camera
     */
    public void selectIndex(int ix) {
        
        // Out-of-range indexes are ignored silently.
        if (ix < 0 || ix >= rgbtnPreview.length) {
            return;
        }
        
        rgbtnPreview[ix].doClick();
    }
    
    /**
     * Using the currently selected event, sets the border indicating
     * that this event is the currently selected
     */
    public void setSelected(int bEventID) {
        // Remove the border indicator from the current event
        if ((ixCurr != -1) && ixCurr >= 0 && (ixCurr < rgbtnPreview.length)) {
            // Re-enables the previous selection so it can be clicked again.
            rgbtnPreview[ixCurr].setEnabled(true);
        }
        // Set the border indicator for the selected event
        PosLog oEvent = null;
        // The first button holding bEventID wins. If none matches, ixCurr keeps its old value even
        // though that button was re-enabled.
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            oEvent = rgbtnPreview[ix].getEvent();
            if (oEvent != null && oEvent.getID() == bEventID) {
                // Mark this item as selected and don't allow it to be selected again
                rgbtnPreview[ix].setEnabled(false);
                ixCurr = ix;
                break;
            }
        }
    }
}
