package net.dalnono.dview.utilities.apex;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.dalnono.dview.widgets.DButton;

/**
 * View for a preview of a page of tickets.
 */
public class PreviewView extends JPanel {
	/** previous page button */
	private DButton btnPrev;
	
	/** next page button */
	private DButton btnNext;
	
	/** table of buttons */
	private JPanel tblPane;
	
	/** buttons of table */
	private PreviewButton[] rgbtnPreview;
	
	/** number of tickets to show */
	private final int bNumTicket;
	
	/** number of rows */
	private int bColWidth;
	
	/** current ticket button */
	private int ixCurr;
	
	/**
	 * Creates the PreviewView with a grid of three rows of ticket previews.
	 * 
	 * @param bNumTicket number of tickets to show in the preview
	 */
	public PreviewView(int bNumTicket) {
		super();
		this.bNumTicket = bNumTicket;
		bColWidth = 3;
		// -1 means no ticket is selected.
		ixCurr = -1;
		rgbtnPreview = new PreviewButton[0];
		CreateScreen();
		reset();
		releaseMemory();
	}
	
	/**
	 * Adds the ActionListener for the page and preview buttons
	 * 
	 * @param oListener the ActionListener to add
	 */
	public synchronized void addActionListener(ActionListener oListener) {
		btnPrev.addActionListener(oListener);
		btnNext.addActionListener(oListener);
		for (int ix=0;ix<rgbtnPreview.length;ix++) 
			rgbtnPreview[ix].addActionListener(oListener);
	}
	
	/**
	 * Removes the ActionListener of the page and preview buttons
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
	 * Creates the screen with the previous and next page buttons above the table of previews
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
		rgbtnPreview = new PreviewButton[bNumTicket];
		for (int ix=0;ix<bNumTicket;ix++) {
			rgbtnPreview[ix] = new PreviewButton(ix);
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
	 * previous and next page buttons
	 */
	public void reset() {
		for (int ix=0;ix<rgbtnPreview.length;ix++)
			rgbtnPreview[ix].clearApexLog();
		btnPrev.setEnabled(false);
		btnNext.setEnabled(false);
		ixCurr = -1;
	}
	
	/**
	 * Releases the memory held by the ticket previews.
	 */
	public void releaseMemory() {
		for (int ix=0;ix<rgbtnPreview.length;ix++)
			rgbtnPreview[ix].releaseMemory();
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Enables or disables the previous page button
	 * 
	 * @param fEnable enable or disable the previous page button
	 */
	public void enablePrevTicket(boolean fEnable) {
		btnPrev.setEnabled(fEnable);
	}

	/**
	 * Enables or disables the next page button
	 * 
	 * @param fEnable enable or disable the next page button
	 */
	public void enableNextTicket(boolean fEnable) {
		btnNext.setEnabled(fEnable);
	}
	
	/**
	 * Loads a ticket into a preview button
	 * 
	 * @param ixButton preview button to set up
	 * @param sServer url of the preview file, without the file name
	 * @param oApexLog ApexLog object to set
	 */
	public void setApexLog(int ixButton,String sServer,ApexLog oApexLog) {
		rgbtnPreview[ixButton].setApexLog(sServer,oApexLog);
	}
	
	/**
	 * Selects the first ticket preview
	 */
	public void selectFirst() {
		// A disabled preview button is the current selection.
		if (rgbtnPreview[0].isEnabled() == false)
			return;
		rgbtnPreview[0].doClick();
	}
	
	/**
	 * Selects the previous ticket preview, or goes back a page from the first one
	 */
	public void selectPrev() {
		if (ixCurr > 0 && rgbtnPreview[ixCurr-1].isEnabled())
			rgbtnPreview[ixCurr-1].doClick();
		else if (ixCurr == 0 && btnPrev.isEnabled())
			btnPrev.doClick();
	}

	/**
	 * Selects the next ticket preview, or goes forward a page from the last one
	 */
	public void selectNext() {
		if (ixCurr < rgbtnPreview.length-1 && rgbtnPreview[ixCurr+1].isEnabled())
			rgbtnPreview[ixCurr+1].doClick();
		else if (ixCurr == rgbtnPreview.length-1 && btnNext.isEnabled())
			btnNext.doClick();
	}

	/**
	 * Selects the last ticket preview
	 */
	public void selectLast() {
		if (rgbtnPreview[rgbtnPreview.length-1].isEnabled() == false)
			return;
		rgbtnPreview[rgbtnPreview.length-1].doClick();
	}
	
	/**
	 * Marks the given ticket selected by turning its button disabled.
	 * 
	 * @param bID ID of the ticket to select
	 */
	public void setSelected(int bID) {
		if (ixCurr >= 0 && ixCurr < rgbtnPreview.length)
			rgbtnPreview[ixCurr].setEnabled(true);
		ApexLog oLog = null;
		for (int ix=0;ix<rgbtnPreview.length;ix++) {
			oLog = rgbtnPreview[ix].getApexLog();
			if (oLog != null && oLog.getID() == bID) {
				rgbtnPreview[ix].setEnabled(false);
				ixCurr = ix;
				break;
			}
		}
	}
}
