package net.dalnono.dview.utilities.report;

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
 * View for a preview of a bunch of alerts.
 */
public class PreviewView extends JPanel {
	/** previous timestamp button */
	private DButton btnPrev;
	
	/** next timestamp button */
	private DButton btnNext;
	
	/** table of buttons */
	private JPanel tblPane;
	
	/** buttons of table */
	private PreviewButton[] rgbtnPreview;
	
	/** number of report logs to show */
	private final int bNumReport;
	
	/** number of columns (and rows) */
	private int bColWidth;
	
	/** current report log */
	private int ixCurr;
	
	/** dtime model */
	private DtimeModel oDtimeModel;
	
	/**
	 * Creates the PreviewView setting up all the grid rows and columns using
	 * a square matrix style for the report logs preview. Also sets up default values
	 * for the rest of the view.
	 * 
	 * @param oDtimeModel DtimeModel for the date format
	 * @param bNumReport number of report logs to show in the preview
	 */
	public PreviewView(DtimeModel oDtimeModel,int bNumReport) {
		super();
		this.oDtimeModel = oDtimeModel;
		this.bNumReport = bNumReport;
		// GridLayout with three rows adds columns as needed. For example, 9 reports give 3x3, and
		// 12 give 3x4.
		bColWidth = 3;
		// -1 means no report is selected.
		ixCurr = -1;
		rgbtnPreview = new PreviewButton[0];
		CreateScreen();
		// reset sets each button's size and placeholder before any preview loads. releaseMemory
		// then drops the images until activation.
		reset();
		releaseMemory();
	}
	
	/**
	 * Adds the ActionListener for the preview buttons
	 * 
	 * @param oListener the ActionListener to add
	 */
	public synchronized void addActionListener(ActionListener oListener) {
		btnPrev.addActionListener(oListener);
		btnNext.addActionListener(oListener);
		// Only reaches buttons that already exist. They are all built in CreateScreen, before any
		// listener is added.
		for (int ix=0;ix<rgbtnPreview.length;ix++) 
			rgbtnPreview[ix].addActionListener(oListener);
	}
	
	/**
	 * Removes the ActionListener of the preview buttons
	 * 
	 * @param oListener the ActionListener to remove
	 */
	public synchronized void removeActionListener(ActionListener oListener) {
		btnPrev.removeActionListener(oListener);
		btnNext.removeActionListener(oListener);
		for (int ix=0;ix<rgbtnPreview.length;ix++) 
			rgbtnPreview[ix].removeActionListener(oListener);
	}
	
	/**
	 * Creates the screen floating the preview buttons table along with the
	 * previous and next timestamp buttons
	 */
	private void CreateScreen() {
		setOpaque(false);

		setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
		setBorder(BorderFactory.createEmptyBorder(5,2,5,2));
		
		JPanel hboxNav = new JPanel();
		hboxNav.setOpaque(false);
		hboxNav.setLayout(new BoxLayout(hboxNav,BoxLayout.LINE_AXIS));
		btnPrev = new DButton("Back");
		btnPrev.setActionCommand("navigate-page-prev");
		btnPrev.setEnabled(false);
		btnNext = new DButton("Forward");
		btnNext.setActionCommand("navigate-page-next");
		btnNext.setEnabled(false);
		hboxNav.add(Box.createRigidArea(new Dimension(20,0)));
		hboxNav.add(btnPrev);
		hboxNav.add(Box.createHorizontalGlue());
		hboxNav.add(btnNext);
		hboxNav.add(Box.createRigidArea(new Dimension(20,0)));

		tblPane = new JPanel();
		tblPane.setOpaque(false);
		tblPane.setLayout(new GridLayout(bColWidth,bColWidth));
		rgbtnPreview = new PreviewButton[bNumReport];
		for (int ix=0;ix<bNumReport;ix++) {
			rgbtnPreview[ix] = new PreviewButton(oDtimeModel,ix);
			tblPane.add(rgbtnPreview[ix]);
		}

		add(hboxNav);
		add(Box.createRigidArea(new Dimension(0,5)));
		add(tblPane);
		
		btnPrev.setMnemonic('B');
		btnNext.setMnemonic('R');
	}
	
	/**
	 * Resets the view erasing all the preview images and disabling the
	 * previous and next timestamp buttons
	 */
	public void reset() {
		for (int ix=0;ix<rgbtnPreview.length;ix++)
			rgbtnPreview[ix].clearReportLog();
		btnPrev.setEnabled(false);
		btnNext.setEnabled(false);
		ixCurr = -1;
	}
	
	/**
	 * Releases the memory occupied by throwing away the report log previews
	 * freeing associated resources.
	 */
	public void releaseMemory() {
		for (int ix=0;ix<rgbtnPreview.length;ix++)
			rgbtnPreview[ix].releaseMemory();
		// Asks the JVM to reclaim the dropped icons right away.
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Enables or disables the previous timestamp button
	 * 
	 * @param fEnable enable or disable the previous timestamp button
	 */
	public void enablePrevTimestamp(boolean fEnable) {
		btnPrev.setEnabled(fEnable);
	}

	/**
	 * Enables or disables the next timestamp button
	 * 
	 * @param fEnable enable or disable the next timestamp button
	 */
	public void enableNextTimestamp(boolean fEnable) {
		btnNext.setEnabled(fEnable);
	}
	
	/**
	 * Loads a report log into a preview button with the given parameters
	 * 
	 * @param ixButton report log to set up
	 * @param sServer complete url of the preview file
	 * @param oReportLog ReportLog object to set
	 */
	public void setReportLog(int ixButton,String sServer,ReportLog oReportLog) {
		rgbtnPreview[ixButton].setReportLog(sServer,oReportLog);
		rgbtnPreview[ixButton].setActionCommand("select-report-"+oReportLog.getID());
	}
	
	/**
	 * Selects the first report log preview
	 */
	public void selectFirst() {
		// A disabled preview button is the current selection. Empty slots stay enabled but send ID
		// 0. Assumes at least one preview button.
		if (rgbtnPreview[0].isEnabled() == false)
			return;
		rgbtnPreview[0].doClick();
	}
	
	/**
	 * Selects the previous report log preview
	 */
	public void selectPrev() {
		// From the first slot this goes back a page. Does nothing while ixCurr is -1.
		if (ixCurr > 0 && rgbtnPreview[ixCurr-1].isEnabled())
			rgbtnPreview[ixCurr-1].doClick();
		else if (ixCurr == 0 && btnPrev.isEnabled())
			btnPrev.doClick();
	}

	/**
	 * Selects the next report log preview
	 */
	public void selectNext() {
		// With ixCurr at -1, this selects slot 0. From the last slot it goes forward a page.
		if (ixCurr < rgbtnPreview.length-1 && rgbtnPreview[ixCurr+1].isEnabled())
			rgbtnPreview[ixCurr+1].doClick();
		else if (ixCurr == rgbtnPreview.length-1 && btnNext.isEnabled())
			btnNext.doClick();
	}

	/**
	 * Selects the last report log preview
	 */
	public void selectLast() {
		if (rgbtnPreview[rgbtnPreview.length-1].isEnabled() == false)
			return;
		rgbtnPreview[rgbtnPreview.length-1].doClick();
	}
	
	/**
	 * Sets the given report log selected in the view
	 * by turning the button disabled.
	 * 
	 * @param bReport ID of the report log to disable
	 */
	public void setSelected(int bReport) {
		// Re-enables the previous selection before disabling the new one. When no button holds
		// this ID, ixCurr keeps its old value.
		if (ixCurr != -1 && ixCurr >= 0 && ixCurr < rgbtnPreview.length)
			rgbtnPreview[ixCurr].setEnabled(true);
		ReportLog oLog = null;
		for (int ix=0;ix<rgbtnPreview.length;ix++) {
			oLog = rgbtnPreview[ix].getReportLog();
			if (oLog != null && oLog.getID() == bReport) {
				rgbtnPreview[ix].setEnabled(false);
				ixCurr = ix;
				break;
			}
		}
	}
}
