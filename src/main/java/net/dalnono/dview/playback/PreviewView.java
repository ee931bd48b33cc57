/*
 * Shows a grid of event preview buttons, with Back and Forward buttons above it for paging to
 * earlier or later events. A caller fills buttons with setEvent, registers one ActionListener that
 * hears every button's action command, and calls setSelected when an event is chosen. The select
 * methods simulate clicks, so keyboard-style navigation reaches the listener the same way a mouse
 * click does, and ixCurr links setSelected with selectPrev and selectNext.
 */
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

public class PreviewView extends JPanel {

    private DButton btnPrev;
    private DButton btnNext;
    private JPanel  tblPane;

    private PreviewButton[] rgbtnPreview;
    private final int bNumEvents;
    
    // The total number of columns when adding events
    private int bColWidth = 3;
    /**
     * Index of the selected button, or -1 when none is selected, as after reset or before
     * setSelected has matched an event.
     */
    private int ixCurr = -1;
    private DtimeModel oDtimeModel;

    public PreviewView(DtimeModel oDtimeModel, int bNumEvents) {
        super();

        this.oDtimeModel = oDtimeModel;
        this.bNumEvents  = bNumEvents;

        // Placeholder until CreateScreen builds the real array; CreateScreen must run before reset
        // and releaseMemory, since both call methods on the buttons it creates.
        rgbtnPreview = new PreviewButton[0];
        CreateScreen();
        reset();
        releaseMemory();
    }


    /**
     * The listener is attached to each child button that exists now; the grid is only built in the
     * constructor, so every button receives it, and the listener tells clicks apart by action
     * command.
     */
    public synchronized void addActionListener(ActionListener oListener) {
        btnPrev.addActionListener(oListener);
        btnNext.addActionListener(oListener);
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            rgbtnPreview[ix].addActionListener(oListener);
        }
    }

    public synchronized void removeActionListener(ActionListener oListener) {
        btnPrev.removeActionListener(oListener);
        btnNext.removeActionListener(oListener);
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            rgbtnPreview[ix].removeActionListener(oListener);
        }
    }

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
        // With a non-zero row count GridLayout ignores the column argument and derives columns
        // from the number of children: 9 events give 3 by 3, while 12 events give 3 rows of 4.
        tblPane.setLayout(new GridLayout(bColWidth, bColWidth));
        rgbtnPreview = new PreviewButton[bNumEvents];

        for (int ix = 0; ix < bNumEvents; ix++) {
            rgbtnPreview[ix] = new PreviewButton(oDtimeModel, ix);
            tblPane.add(rgbtnPreview[ix]);
        }

        add(hboxNav);
        add(Box.createRigidArea(new Dimension(0, 5)));
        add(tblPane);
        btnPrev.setMnemonic('B');
        btnNext.setMnemonic('R');
    }

    public void reset() {
        // Reset each button
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            rgbtnPreview[ix].clearEvent();
        }
        btnPrev.setEnabled(false);  // No valid timestamps at reset
        btnNext.setEnabled(false);  // No valid timestamps at reset
        ixCurr = -1;
    }
    
    public void releaseMemory() {
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            rgbtnPreview[ix].releaseMemory();
        }
        Runtime.getRuntime().gc();
    }


    public void enablePrevTimestamp(boolean fEnable) {
       btnPrev.setEnabled(fEnable);
    }

    public void enableNextTimestamp(boolean fEnable) {
       btnNext.setEnabled(fEnable);
    }
    
    /**
     * The action command carries the event id, so for an event with id 42 a click on this button
     * reports select-event-42 to the listener; ixButton must lie within the grid.
     */
    public void setEvent(int ixButton, String sServer, Event oEvent) {
        rgbtnPreview[ixButton].setEvent(sServer, oEvent);
        rgbtnPreview[ixButton].setActionCommand("select-event-" + oEvent.getID());
    }
    
    public void selectFirst() {
        if (!rgbtnPreview[0].isEnabled()) {
            return;
        }
        rgbtnPreview[0].doClick();
    }

    /**
     * At the first button, moving back clicks Back instead and leaves paging to the listener; with
     * ixCurr at -1 neither branch runs.
     */
    public void selectPrev() {
        if ((ixCurr > 0) && rgbtnPreview[ixCurr - 1].isEnabled()) {
            rgbtnPreview[ixCurr - 1].doClick();
        }
        else if ((ixCurr == 0) && btnPrev.isEnabled()) {
            btnPrev.doClick();
        }
    }

    /**
     * With ixCurr at -1 the first branch tests button 0, so this selects the first event when
     * nothing is selected; at the last index (8 of 9 buttons) it clicks Forward if that is
     * enabled.
     */
    public void selectNext() {
        if ((ixCurr < (rgbtnPreview.length - 1)) &&  rgbtnPreview[ixCurr + 1].isEnabled()) {
            rgbtnPreview[ixCurr + 1].doClick();
        }
        else if ((ixCurr == (rgbtnPreview.length - 1)) && btnNext.isEnabled()) {
            btnNext.doClick();
        }
    }

    public void selectLast() {
        if (!rgbtnPreview[rgbtnPreview.length - 1].isEnabled()) {
            return;
        }
        rgbtnPreview[rgbtnPreview.length - 1].doClick();
    }

    public void selectIndex(int ix) {
        if (ix < 0 || ix >= rgbtnPreview.length) {
            return;
        }
        rgbtnPreview[ix].doClick();
    }

    /**
     * The previously selected button is re-enabled, then the button holding this id is disabled so
     * it can't be clicked again, and becomes ixCurr. If no button holds the id, the old button
     * stays re-enabled and ixCurr keeps its old index.
     */
    public void setSelected(int bEventID) {
        // Remove the border indicator from the current event
        if ((ixCurr != -1) && ixCurr >= 0 && (ixCurr < rgbtnPreview.length)) {
            rgbtnPreview[ixCurr].setEnabled(true);
        }
        // Set the border indicator for the selected event
        Event oEvent = null;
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
