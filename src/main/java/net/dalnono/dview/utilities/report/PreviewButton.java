package net.dalnono.dview.utilities.report;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.util.RelativeDimension;

/**
 * Gets a preview from 1 report log and displays it as a button.
 */
class PreviewButton extends JButton {
	
	/** current image */
	private ImageIcon imgCurr;
	
	/** placeholder image */
	private ImageIcon imgPlaceholder;
	
	/** report log of block */
	private ReportLog oReportLog;
	
	/** size of preview */
	Dimension oSize;
	
	/** button index */
	int ixButton;
	
	/** logger object */
	private Logger oLogger;
	
	/** dtime model */
	private DtimeModel oDtimeModel;
	
	/**
	 * Creates the PreviewButton setting up all the parameters with the passed
	 * DtimeModel and button index.
	 * 
	 * @param oDtimeModel DtimeModel to use for the preview
	 * @param ixButton button index of the preview on table
	 */
	public PreviewButton(DtimeModel oDtimeModel,int ixButton) {
		super();
		oLogger = Logger.getLogger(getClass().getName());
		// oSize and the placeholder are set only by clearReportLog, so that must run before
		// setReportLog loads a preview.
		imgPlaceholder = null;

		this.oDtimeModel = oDtimeModel;
		this.ixButton = ixButton;
		setOpaque(false);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setIcon(imgPlaceholder);
		setIconTextGap(5);
		setBackground(new Color(24483));
		setForeground(Color.WHITE);
		setFont(getFont().deriveFont(8f));
		setText(" ");
	}

	/** {@inheritDoc} */
	public void setEnabled(boolean fEnabled) {
		super.setEnabled(fEnabled);
		// An opaque button paints its background. Disabled buttons mark the selected report, so
		// the selection shows as a filled background.
		if (fEnabled)
			setOpaque(false);
		else
			setOpaque(true);
	}
	
	/**
	 * Clears the preview leaving it blank and only showing the placeholder icon
	 */
	public void clearReportLog() {
		if (imgPlaceholder == null) {
			oSize = new RelativeDimension(100,75);
			// On failure the placeholder stays null and is retried on the next call.
			try {imgPlaceholder = new ImageIcon(ImageLoader.GetImage("images/dtplaceholder.gif",oSize));	}
			catch (IOException e) {}
		}
		setEnabled(true);
		// ID 0 marks an empty slot. PreviewController ignores clicks that carry it.
		setActionCommand("select-report-0");
		setIcon(imgPlaceholder);
		setText(" ");
		oReportLog = null;
	}

	/**
	 * Releases memory by removing reference to image
	 */
	public void releaseMemory() {
		setIcon(null);
		imgPlaceholder = null;
	}

	/**
	 * Loads a preview image from the passed report server
	 * from the passed ReportLog parameter.
	 * 
	 * @param sServer URL of report server
	 * @param oReportLog ReportLog of preview image
	 */
	public void setReportLog(final String sServer,final ReportLog oReportLog) {
		this.oReportLog = oReportLog;
		setActionCommand("select-report-"+oReportLog.getID());
		setText(oReportLog.getTimeAsText(oDtimeModel.getDateFormat()));
		// The placeholder shows at once. The real preview replaces it when the background load
		// finishes.
		setIcon(imgPlaceholder);
		setDisabledIcon(imgPlaceholder);
		new Thread(new Runnable() { public void run() {
			ImageIcon img;
			try {
				String sPreview = oReportLog.getPreview();
				// An empty preview name means no preview file, so the placeholder is kept.
				if (sPreview.equals(""))
					img = imgPlaceholder;
				else
					img = new ImageIcon(ImageLoader.GetImage(sServer+sPreview,oSize));
			}
			catch (IOException e) {
				oLogger.info("Error loading preview image ["+oReportLog.getPreview()+"]");
				img = imgPlaceholder;
			}
			final ImageIcon imgLoaded = img;
			// When no image is available, the placeholder stays. Icons are changed only on the
			// event dispatch thread, and only if the button still shows this report.
			if (imgLoaded != null)
				SwingUtilities.invokeLater(new Runnable() { public void run() {
					if (PreviewButton.this.oReportLog != oReportLog)
						return;
					imgCurr = imgLoaded;
					setIcon(imgCurr);
					setDisabledIcon(imgCurr);
				}});
		}},"PreviewThread").start();
	}
	
	/**
	 * Return the report log of this button
	 * 
	 * @return report log of button
	 */
	public ReportLog getReportLog() {
		return oReportLog;
	}
	
	/**
	 * Returns the index of this button on the table
	 * 
	 * @return index of button on table
	 */
	public int getIndex() {
		return ixButton;
	}

}
