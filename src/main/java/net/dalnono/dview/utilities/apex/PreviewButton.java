/*
 * A thumbnail button for one Apex log entry, showing the entry's label under a preview image and
 * firing an action command that carries the entry's ID. clearApexLog lazily loads the placeholder
 * and sets oSize, which setApexLog uses both as the interim icon and as the size of the fetched
 * preview, so clearApexLog needs to run first. The preview is fetched on a background thread and
 * applied on the event thread only if the button still holds the same log. releaseMemory drops
 * both icons, and a later clearApexLog reloads the placeholder.
 */
package net.dalnono.dview.utilities.apex;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.util.RelativeDimension;

/**
 * Preview button for the Apex application.
 */
class PreviewButton extends JButton {
    private ImageIcon imgCurr, imgPlaceholder = null;
    private ApexLog oApexLog;
    Dimension oSize;
    int ixButton;
    private Logger oLogger = Logger.getLogger(getClass().getName());

    /**
     * Creates the preview button.
     */
    public PreviewButton(int ixButton) {
	this.ixButton = ixButton;
	setOpaque(false);
	setBorderPainted(false);
	setContentAreaFilled(false);
	setFocusPainted(false);
	setVerticalTextPosition(SwingConstants.BOTTOM);
	setHorizontalTextPosition(SwingConstants.CENTER);
	setIcon(imgPlaceholder);
	setIconTextGap(5);
	setBackground(new Color(0x5FA3));
	setForeground(Color.WHITE);
	setFont(getFont().deriveFont(8.0f));
	setText(" ");
    }

    /**
     * A disabled button turns opaque so its background colour shows, which is how the view marks
     * the selected entry.
     */
    @Override
    public void setEnabled(boolean fEnabled) {
	super.setEnabled(fEnabled);
	if (fEnabled)
	    setOpaque(false);
	else
	    setOpaque(true);
    }

    /**
     * Clears the apex log.
     */
    public void clearApexLog() {
	if (imgPlaceholder == null) {
	    // oSize is set only here, together with the placeholder, and is reused for every preview
	    // fetched later.
	    oSize = new RelativeDimension(100, 75);
	    try {
		imgPlaceholder = new ImageIcon(ImageLoader.GetImage("images/dtplaceholder.png", oSize));
	    }
	    catch(IOException e) {
		oLogger.info("Error loading placeholder image [images/dtplaceholder.png]");
	    }
	}

	setEnabled(true);
	// ID 0 marks an empty button, and the controller ignores select-ticket-0.
	setActionCommand("select-ticket-" + 0);
	setIcon(imgPlaceholder);
	setText(" ");
	oApexLog = null;
    }

    public void releaseMemory() {
	setIcon(null);
	setDisabledIcon(null);

	if (imgCurr != null) {
	    imgCurr.getImage().flush();
	    imgCurr = null;
	}
	if (imgPlaceholder != null) {
	    imgPlaceholder.getImage().flush();
	    imgPlaceholder = null;
	}
    }

    /**
     * Sets the Apex log to display.
     *
     * @param oApexLog Apex log
     */
    public void setApexLog(final String sServer, final ApexLog oApexLog) {
	this.oApexLog = oApexLog;

	// Set the buttons
	setActionCommand("select-ticket-" + oApexLog.getID());
	setText(oApexLog.getLabel());
	setIcon(imgPlaceholder);
	setDisabledIcon(imgPlaceholder);

	// Load the preview image
	new Thread(new Runnable() {
	    public void run() {
		ImageIcon img;
		try {
		    String sPreview = oApexLog.getPreview();
		    // An empty preview name uses the placeholder without making a request.
		    if (sPreview.equals(""))
			img = imgPlaceholder;
		    else
			img = new ImageIcon(ImageLoader.GetImage(sServer + URLEncoder.encode(sPreview, "UTF-8"), oSize));
		} catch(IOException e) {
		    oLogger.info("Error loading preview image [" + oApexLog.getPreview() + "]");
		    img = imgPlaceholder;
		}
		final ImageIcon imgLoaded = img;

		// imgLoaded is null only when the placeholder fallback itself failed to load.
		if (imgLoaded != null) {
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    // This drops a result that arrives after the button was cleared or given another
			    // log, such as after a quick page change.
			    if (PreviewButton.this.oApexLog != oApexLog)
				return;
			    setIcon(imgLoaded);
			    setDisabledIcon(imgLoaded);
			    imgLoaded.getImage().flush();
			}
		    });
		}
	    }
	},"PreviewThread").start();
    }

    public ApexLog getApexLog() {
	return oApexLog;
    }

    public int getIndex() {
	return ixButton;
    }
}
