/*
 * A transparent Swing button that shows one event's preview thumbnail, with the event time as a
 * caption below it. While a cloud sync runs, it paints a translucent progress pie, a percentage
 * and a "Synchronizing" label over the icon, and on failure it paints a red "Err" disc. clearEvent
 * loads this button's placeholder image once and resets the sync state. setEvent shows the
 * placeholder and starts a background thread that fetches the real thumbnail. The thread swaps the
 * thumbnail in on the event dispatch thread, but only if the button still holds the same event.
 * The sync methods only set fields and repaint, and paintComponent reads those fields.
 */
package net.dalnono.dview.playback;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.dalnono.dview.backend.CloudEvent;
import net.dalnono.dview.backend.CloudModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.util.RelativeDimension;

class PreviewButton extends JButton {
    private Logger oLogger = Logger.getLogger(getClass().getName());

    private DtimeModel oDtimeModel;
    private CloudModel oCloudModel;
    /**
     * The event currently shown, or null after clearEvent. The loader callback compares it by
     * identity so that a thumbnail for an earlier event is dropped.
     */
    private Event oEvent;
    private ImageIcon imgCurr;
    /**
     * Null until the first clearEvent loads it, null again after releaseMemory, and still null if
     * the image file could not be read.
     */
    private ImageIcon imgPlaceholder = null;
    int ixButton;
    /**
     * Set only when clearEvent loads the placeholder; setEvent's loader passes it as the target
     * size of every thumbnail.
     */
    Dimension oSize;
    /**
     * Cache percentage, 0 to 100, from updateSyncProgress; any value above 0 turns the overlay on.
     */
    int syncProgress;
    boolean fSyncError;
    /**
     * True from syncing(true) until updateSyncProgress gets exactly 100, so the overlay is visible
     * even while progress is still 0.
     */
    boolean fSyncing;

    public PreviewButton(DtimeModel oDtimeModel, int ixButton, CloudModel oCloudModel) {

        this.oCloudModel = oCloudModel;

        // --------------------
        // Set Event Button Look
        // --------------------
        this.oDtimeModel = oDtimeModel;
        this.ixButton = ixButton;

        this.setOpaque(false);
        this.setBorderPainted(false);
        this.setContentAreaFilled(false);
        this.setFocusPainted(false);
        this.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.setHorizontalTextPosition(SwingConstants.CENTER);
        // The placeholder is still null here, so the button starts with no icon until clearEvent
        // runs.
        this.setIcon(imgPlaceholder);
        this.setIconTextGap(5);
        this.setBackground(new Color(0x5fa3));
        this.setForeground(Color.WHITE);
        this.setFont(this.getFont().deriveFont(8.0f));
        // A single space rather than empty text keeps a caption row laid out under the icon before
        // any time is set.
        this.setText(" ");

        syncProgress = 0;
        fSyncError = false;
        fSyncing = false;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Let normal painting happen
        super.paintComponent(g);

        // ---------------
        // "synchronizing" overlay; see updateSyncProgress
        // ---------------
        Graphics2D g2 = (Graphics2D) g.create();
        // Only the clip height is used, to place the "Synchronizing" label halfway down the
        // painted area.
        Rectangle area = g2.getClipBounds();

        if (syncProgress > 0 || fSyncing) {
            float alpha = (float)0.65;
            AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g2.setComposite(composite);

            g2.setColor(Color.WHITE);
            // Maps percent to degrees for the pie: 25 gives 90 degrees. fillArc starts at the
            // three o'clock position and sweeps counterclockwise.
            float angle = ((float)syncProgress / (float)100) * 360;
            g2.fillArc(18, 6, 20, 20, 0, (int)angle);

            // From 48 upward the percentage text turns black; up to 47 it stays white.
            if (syncProgress > 47) {
                g2.setPaint(Color.BLACK);
            } else {
                g2.setPaint(Color.WHITE);
            }

            // Once progress is 100 and no sync is flagged, only the short "Syn" badge is drawn.
            // The composite is not restored in this branch, so this text is translucent too.
            if (syncProgress >= 100 && !fSyncing) {
                g2.drawString("Syn", 21, 19);
            } else {
                g2.drawString(Integer.valueOf(syncProgress).toString() + "%", 21, 19);

                // Drop shadow: a black copy offset 2 pixels right and down, then the white text on
                // top.
                g2.setPaint(Color.BLACK);
                g2.drawString("Synchronizing", 52, area.height/2 + 2);
                g2.setPaint(Color.WHITE);
                g2.drawString("Synchronizing", 50, area.height/2);
            }
        } // if progressing

        // Painted after the progress overlay, so the red disc covers the pie. The original
        // composite is restored before the text so that "Err" is drawn opaque.
        if (fSyncError) {
            Composite orig = g2.getComposite();
            float alpha = (float)0.65;
            AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g2.setComposite(composite);

            g2.setColor(Color.RED);
            g2.fillArc(18, 6, 20, 20, 0, 360);
            g2.setComposite(orig);

            g2.setPaint(Color.WHITE);
            g2.drawString("Err", 21, 19);
        } // if sync error

        // g2 is a copy made by create(), so disposing it leaves the caller's Graphics untouched.
        g2.dispose();
    }

    @Override
    public void setEnabled(boolean fEnabled) {
        super.setEnabled(fEnabled);
        if (fEnabled) {
            this.setOpaque(false);
        } else {
            this.setOpaque(true);
        }
    }

    /**
     * Called by PreviewView.reset. If the placeholder fails to load, the IOException is ignored
     * and the button shows no icon.
     */
    public void clearEvent() {
        // --------------------
        // Clear the box (while we retrieve the preview thumbnail)
        // --------------------
        if (imgPlaceholder == null) {
            oSize = new RelativeDimension(100, 75);

            try {
                imgPlaceholder = new ImageIcon(ImageLoader.GetImage("images/dtplaceholder.png", oSize));
            } catch (IOException oErr) {
            }
        }

        this.setEnabled(true);
        // Event ID 0 marks an empty button; PreviewController ignores a select command with that
        // ID.
        this.setActionCommand("select-event-0");
        this.setIcon(imgPlaceholder);
        this.setText(" ");
        oEvent = null;
        syncProgress = 0;
        fSyncError = false;
        fSyncing = false;
    } // clearEvent

    /**
     * After this, the next clearEvent loads the placeholder again and recreates oSize.
     */
    public void releaseMemory() {
        this.setIcon(null);
        imgPlaceholder = null;
    }

    public void updateSyncProgress(int prog) {
        syncProgress = prog;
        // Only exactly 100 ends the syncing state; lower values keep the overlay as it is.
        if (prog == 100)
            fSyncing = false;
        repaint();
    }

    public void syncError(boolean fError) {
        fSyncError = fError;
        repaint();
    }

    public void syncing(boolean fSyncing) {
        this.fSyncing = fSyncing;
        repaint();
    }

    /**
     * sServer is a URL prefix used only for events held on that server; sToken is sent only with
     * the two cloud sources.
     */
    public void setEvent(String sServer, Event oEvent, String sToken) {
        this.oEvent = oEvent;
        setActionCommand("select-event-" + oEvent.getID());
        setText(oEvent.getTimeAsText(oDtimeModel.getDateFormat()));
        setIcon(imgPlaceholder);
        setDisabledIcon(imgPlaceholder);

        // Read on the calling thread before the loader thread starts; the thread captures it.
        String sCloudUrl = (String)Store.getInstance().get("sCloudUrl");
        final CloudEvent oCloudEvent = oEvent.getCloudEvent();

        // --------------------
        // Load Event Preview Image in the background, then change icon
        // --------------------
        (new Thread(new Runnable() {
            public void run() {
                ImageIcon imgLoaded;
                try {
                    // Source order: a CloudVS event loads the cloud URL plus "/uploads" plus its
                    // preview path, e.g. preview "/a.jpg" gives sCloudUrl + "/uploads/a.jpg", with
                    // the token. Otherwise an event with a cloud record uses CloudModel's
                    // thumbnail URL with the token. Anything else appends the preview path to
                    // sServer and sends no token.
                    if (oEvent.getCloudVS()) {
                        String sUrl = sCloudUrl + "/uploads" + oEvent.getPreview();
                        oLogger.info("DEBUG: Using CloudVS [" + sUrl + "]");
                        imgLoaded = new ImageIcon(ImageLoader.GetImageWithSizeAndAuthorization(sUrl, oSize, sToken));
                    } else if (oCloudEvent != null) {
                        imgLoaded = new ImageIcon(ImageLoader.GetImageWithSizeAndAuthorization(oCloudModel.getRecordEventThumbnailURL(oCloudEvent), oSize, sToken));
                    } else {
                        String sUrl = sServer + oEvent.getPreview();
                        imgLoaded = new ImageIcon(ImageLoader.GetImage(sUrl, oSize));
                    }
                } catch (IOException oErr) {
                    oLogger.info("Error loading preview image [" + oEvent.getPreview() + "]");
                    // On a read failure the button shows the placeholder instead of the thumbnail.
                    imgLoaded = imgPlaceholder;
                }

                // imgLoaded is null only when the load failed and no placeholder was ever loaded;
                // the icon is then left unchanged. A load for an event the button no longer holds
                // is dropped.
                if (imgLoaded != null) {
                    final ImageIcon imgShow = imgLoaded;
                    // Icon changes are queued onto the Swing event thread rather than made from
                    // the loader thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (PreviewButton.this.oEvent != oEvent)
                                return;
                            imgCurr = imgShow;
                            setIcon(imgCurr);
                            setDisabledIcon(imgCurr);
                        }
                    });
                }
            }
        }, "PreviewThread")).start();
    }

    public Event getEvent() {
        return oEvent;
    }

    public int getIndex() {
        return ixButton;
    }

}
