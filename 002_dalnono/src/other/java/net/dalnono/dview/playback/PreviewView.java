/*
 * A Swing panel that holds a row with Back and Forward page buttons above a grid of a fixed number
 * of PreviewButtons. The page buttons stay disabled until the controller reports neighbouring
 * pages. ixCurr tracks the selected button, which is shown by disabling it, or is -1 when nothing
 * is selected. The select methods move the selection by clicking a neighbouring button, or a page
 * button at either edge of the grid, so every move goes through the same action listener as a
 * mouse click. The sync methods find the button whose event has a given ID and forward the call to
 * it.
 */
package net.dalnono.dview.playback;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.dalnono.dview.backend.CloudModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.widgets.DButton;

/**
 * 
 * Sets up the grid of event preview buttons and the page navigation.
 *
 */
public class PreviewView extends JPanel {
    private DButton btnPrev;
    private DButton btnNext;
    private JPanel tblPane;
    private PreviewButton[] rgbtnPreview;
    
    /**
     * Number of preview buttons, fixed when the panel is built; the controller must not list more
     * events than this.
     */
    private final int bNumEvents;
    /**
     * Used as the row count; GridLayout ignores the column count when rows are non-zero, so 12
     * buttons lay out as 3 rows of 4.
     */
    private int bColWidth = 3;

    /**
     * Index of the selected, disabled button, or -1 for none; reset sets it back to -1.
     */
    private int ixCurr = -1;

    private DtimeModel oDtimeModel;
    private CloudModel oCloudModel;

    public PreviewView(DtimeModel oDtimeModel, int bNumEvents, CloudModel oCloudModel) {
        this.oCloudModel = oCloudModel;
        this.oDtimeModel = oDtimeModel;
        this.bNumEvents = bNumEvents;
        rgbtnPreview = new PreviewButton[0];

        // reset loads each button's placeholder through clearEvent, then releaseMemory drops them
        // again, so the grid starts with no icons until the next reset.
        CreateScreen();
        reset();
        releaseMemory();
    }

    /**
     * The same listener goes on both page buttons and every preview button, so one listener
     * receives navigation and selection commands alike.
     */
    public synchronized void addActionListener(ActionListener oListener) {
        btnPrev.addActionListener(oListener);
        btnNext.addActionListener(oListener);

        for (int ix = 0; ix < rgbtnPreview.length; ix ++)
            rgbtnPreview[ix].addActionListener(oListener);
    }

    public synchronized void removeActionListener(ActionListener oListener) {
        btnPrev.removeActionListener(oListener);
        btnNext.removeActionListener(oListener);

        for (int ix = 0; ix < rgbtnPreview.length; ix ++)
            rgbtnPreview[ix].removeActionListener(oListener);
    }

    private void CreateScreen() {
        // --------------------
        // Top Level Screen Layout
        // --------------------
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));

        // --------------------
        // Nav Controls
        // --------------------
        final JPanel hboxNav = new JPanel();
        hboxNav.setOpaque(false);
        hboxNav.setLayout(new BoxLayout(hboxNav, BoxLayout.LINE_AXIS));
        btnPrev = new DButton("Back");
        // The controller passes these navigation commands on unchanged.
        btnPrev.setActionCommand("navigate-page-prev");
        btnPrev.setEnabled(false);
        btnNext = new DButton("Forward");
        btnNext.setActionCommand("navigate-page-next");
        btnNext.setEnabled(false);

        hboxNav.add(Box.createRigidArea(new Dimension(20, 0)));
        hboxNav.add(btnPrev);
        hboxNav.add(Box.createHorizontalGlue());
        hboxNav.add(btnNext);
        hboxNav.add(Box.createRigidArea(new Dimension(20, 0)));

        // --------------------
        // Event Table
        // --------------------
        tblPane = new JPanel();
        tblPane.setOpaque(false);
        tblPane.setLayout(new GridLayout(bColWidth, bColWidth));

        rgbtnPreview = new PreviewButton[bNumEvents];
        for (int ix = 0; ix < bNumEvents; ix ++) {
            rgbtnPreview[ix] = new PreviewButton(oDtimeModel, ix, oCloudModel);
            tblPane.add(rgbtnPreview[ix]);
        }

        // --------------------
        // Add Nav to Screen
        // --------------------
        add(hboxNav);
        add(Box.createRigidArea(new Dimension(0, 5)));
        add(tblPane);

        // --------------------
        // Keyboard Navigation
        // --------------------
        btnPrev.setMnemonic(KeyEvent.VK_B);
        btnNext.setMnemonic(KeyEvent.VK_R);
    }

    public void reset() {
        for (int ix = 0; ix < rgbtnPreview.length; ix ++) {
            // clearEvent also re-enables each button, so any selection highlight is cleared
            // together with the events.
            rgbtnPreview[ix].clearEvent();
        }

        // --------------------
        // Reset Button State
        // --------------------
        btnPrev.setEnabled(false);
        btnNext.setEnabled(false);
        ixCurr = -1;
    }

    public void releaseMemory() {
        for (int ix = 0; ix < rgbtnPreview.length; ix ++)
            rgbtnPreview[ix].releaseMemory();
        // Asks the JVM to collect the dropped images; this is only a request.
        Runtime.getRuntime().gc();
    }

    public void enablePrevTimestamp(boolean fEnable) {
        btnPrev.setEnabled(fEnable);
    }

    public void enableNextTimestamp(boolean fEnable) {
        btnNext.setEnabled(fEnable);
    }

    public void setEvent(int ixButton, String sServer, Event oEvent, String sToken) {
        rgbtnPreview[ixButton].setEvent(sServer, oEvent, sToken);
        rgbtnPreview[ixButton].setActionCommand("select-event-" + oEvent.getID());
    }

    public void selectFirst() {
        // A disabled first button is already the selected one, so it is not clicked again.
        if (! rgbtnPreview[0].isEnabled())
            return;
            
        rgbtnPreview[0].doClick();
    }

    public void selectPrev() {
        // With nothing selected (ixCurr -1) neither branch applies, so nothing happens. At index 0
        // with Back enabled, the page button is clicked instead.
        if (ixCurr > 0 && rgbtnPreview[ixCurr - 1].isEnabled())
            rgbtnPreview[ixCurr - 1].doClick();
        else if (ixCurr == 0 && btnPrev.isEnabled())
            btnPrev.doClick();
    }

    public void selectNext() {
        // With nothing selected (ixCurr -1) this clicks button 0. At the last index with Forward
        // enabled, it clicks Forward to move to the next page.
        if (ixCurr < rgbtnPreview.length - 1 && rgbtnPreview[ixCurr + 1].isEnabled()) {
            rgbtnPreview[ixCurr + 1].doClick();
        } else if (ixCurr == rgbtnPreview.length - 1 && btnNext.isEnabled()) {
            btnNext.doClick();
        }
    }

    public void selectLast() {
        if (! rgbtnPreview[rgbtnPreview.length - 1].isEnabled())
            return;

        rgbtnPreview[rgbtnPreview.length - 1].doClick();
    }

    public void selectIndex(int ix) {
        // An index outside the grid is ignored without an error.
        if (ix < 0 || ix >= rgbtnPreview.length)
            return;

        rgbtnPreview[ix].doClick();
    }

    public void unSelectCurr() {
        if (ixCurr == -1 || ixCurr < 0 || ixCurr >= rgbtnPreview.length)
            return;

        rgbtnPreview[ixCurr].setEnabled(true);
    }

    public void setSelected(int bEventID) {
        // Re-enables the previously selected button first. If no button holds bEventID, that
        // button stays enabled and ixCurr keeps its old index.
        if (ixCurr != -1  && ixCurr >= 0 && ixCurr < rgbtnPreview.length)
            rgbtnPreview[ixCurr].setEnabled(true);

        Event oEvent = null;
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            oEvent = rgbtnPreview[ix].getEvent();
            if (oEvent != null && oEvent.getID() == bEventID) {
                rgbtnPreview[ix].setEnabled(false);
                ixCurr = ix;
                break;
            }
        }
    }

    public Event getSelectedEvent() {
        // Null when nothing is selected; otherwise the event of the selected button, which may
        // itself be null for a cleared button.
        if (ixCurr != -1  && ixCurr >= 0 && ixCurr < rgbtnPreview.length)
            return rgbtnPreview[ixCurr].getEvent();
        return null;
    }

    public void updateSyncProgress(int bEventID, int prog) {
        Event oEvent = null;
        // Only the first button holding the ID is updated; if the page changed during a sync and
        // no button matches, the update is dropped.
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            oEvent = rgbtnPreview[ix].getEvent();
            if (oEvent != null && oEvent.getID() == bEventID) {
                rgbtnPreview[ix].updateSyncProgress(prog);
                break;
            }
        }
    } // updateSyncProgress

    public void syncError(int bEventID, boolean fError) {
        Event oEvent = null;
        // Uses the same lookup by event ID as updateSyncProgress, forwarding the error flag
        // instead.
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            oEvent = rgbtnPreview[ix].getEvent();
            if (oEvent != null && oEvent.getID() == bEventID) {
                rgbtnPreview[ix].syncError(fError);
                break;
            }
        }
    }

    public void syncing(int bEventID, boolean fSyncing) {
        Event oEvent = null;
        // Uses the same lookup by event ID, forwarding the syncing flag.
        for (int ix = 0; ix < rgbtnPreview.length; ix++) {
            oEvent = rgbtnPreview[ix].getEvent();
            if (oEvent != null && oEvent.getID() == bEventID) {
                rgbtnPreview[ix].syncing(fSyncing);
                break;
            }
        }
    }
}
