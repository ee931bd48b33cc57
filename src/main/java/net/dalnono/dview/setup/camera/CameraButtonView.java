package net.dalnono.dview.setup.camera;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.widgets.DButton;

/**
  * Camera buttons for selection. It uses a DButton for each camera
  * and a paging button to switch pages when there are too many cameras
  */
public class CameraButtonView extends JPanel {
	private DButton[] rgbtn;
	private DButton btnCurr;
	private DButton btnPage;
	private EventListenerList rgl;
	
	/**
	 * Camera buttons per page.
	 */
	private int bMaxButtons = 16;
	private int ixPage=1;
	private int bNumcams=-1;
	
	/**
	 * The paging button sends "select-camera-512", the same prefix as camera buttons, so listeners
	 * tell them apart by the id.
	 */
	public final static int PAGING_BID = 512;
		
	/**
	  * Constructor to initialize all stuffs
	  */
	public CameraButtonView() {
		super();
		btnCurr = null;
		rgbtn = null;
		rgl = new EventListenerList();
		btnPage = new DButton("+");
		btnPage.setActionCommand("select-camera-" + PAGING_BID);
		setOpaque(false);
		setLayout(new GridBagLayout());
	}

	/**
	  * Add action listener to data structure to give their control to the handler
	  *
	  * @param oListener Listener for the camera button
	  */
	public void addActionListener(ActionListener oListener) {
		// Kept in rgl so buttons built later by setNumcams get the listener too. It is also
		// attached to the buttons that already exist.
		rgl.add(ActionListener.class, oListener);
		btnPage.addActionListener(oListener);
		if (rgbtn == null) {
			return;
		}
		for (int ix=0;ix<rgbtn.length;ix++) {
			rgbtn[ix].addActionListener(oListener);
		}
	}

	/**
	  * Select a camera based on camera id
	  *
	  * @param bCamera camera id to be selected
	  */
	public void selectCamera(int bCamera) {
		// Labels are two-digit, e.g. 7 becomes "07". A camera not on the current page leaves
		// nothing selected. rgbtn is null until setNumcams runs.
		if (btnCurr != null) {
			btnCurr.setSelected(false);
		}
		String sLabel = String.valueOf(bCamera);
		if (bCamera < 10) {
			sLabel = "0" + sLabel;
		}
		for (int ixBtn=0;ixBtn<rgbtn.length;ixBtn++) {
			if (rgbtn[ixBtn].getLabel().equals(sLabel)) {
				btnCurr = rgbtn[ixBtn];
				btnCurr.setSelected(true);
				break;
			}
		}
	}
	
	/**
	  * Set total number of cameras and make the label for camera button
	  *
	  * @param bNumcams number of cameras
	  * @param ixPage page number to be shown
	  */
	public void setNumcams(int bNumcams, int ixPage) {
		// Skips the rebuild when the button count and page are unchanged, which also keeps the
		// current selection.
		if ( (rgbtn != null) && (rgbtn.length == bNumcams) && (ixPage == this.ixPage)) {
			return;
		}
		btnCurr = null;
		this.ixPage = ixPage;
		this.bNumcams = bNumcams;
		if (rgbtn != null) {
			for (int ix=0;ix<rgbtn.length;ix++) {
				remove(rgbtn[ix]);
			}
		}
		remove(btnPage);
		//Create camera button depending on the number of camera
		if (bNumcams <= bMaxButtons) {
			rgbtn = new DButton[bNumcams];
		} else if (ixPage * bMaxButtons <= bNumcams) {
			rgbtn = new DButton[bMaxButtons];
		} else {
			rgbtn = new DButton[(bNumcams - (ixPage-1) * bMaxButtons)];
		}
		//Add all camera button
		GridBagConstraints layC;
		// First camera number on the page, e.g. page 2 starts at 17.
		int ixCam = 1 + (ixPage-1)*bMaxButtons;
		for (int ixBtn=0;ixBtn<rgbtn.length && ixCam <= bNumcams; ixBtn++,ixCam++) {
			
			String sLabel = String.valueOf(ixCam);
			if (ixCam < 10) {
				sLabel = "0" + sLabel;
			}
			DButton btn = new DButton(sLabel);
			btn.setActionCommand("select-camera-" + ixCam);
			// Only cameras 1 to 8 get mnemonics, keys "1" to "8", where ixBtn + 1 equals the
			// camera number.
			if (ixCam < 9) {
				btn.setMnemonic(String.valueOf(ixBtn+1).charAt(0));
			}
			//Attach the registered listeners
			Object[] rgoListener = rgl.getListenerList();
			for (int ixListener = rgoListener.length-2;ixListener>=0;ixListener-=2) {
				if (rgoListener[ixListener] == ActionListener.class) {
					btn.addActionListener((ActionListener)rgoListener[ixListener+1]);
				}
			}
			
			layC = new GridBagConstraints();
			layC.gridx  = ixBtn;
			layC.gridy  = 0;
			layC.anchor = GridBagConstraints.CENTER;
			layC.insets = new Insets(2,5,2,5);
			add(btn,layC);
			rgbtn[ixBtn] = btn;
		}
		// The paging button sits after the last camera button and appears only when cameras exceed
		// one page.
		if (bNumcams > bMaxButtons) {
			layC = new GridBagConstraints();
			layC.gridx  = rgbtn.length;
			layC.gridy  = 0;
			layC.anchor = GridBagConstraints.CENTER;
			layC.insets = new Insets(2,5,2,5);
			add(btnPage,layC);
		}
	
		validate();
		repaint();
	}

	/**
	  * Update the paging number
	  */
	public void updatePaging() {
		// "+" moves forward one page and "-" moves back, so only two pages are reachable.
		// Afterwards the first camera of the new page is sent to listeners, e.g.
		// "select-camera-17".
		if (btnPage.getLabel().equals("+")) {
			setNumcams(bNumcams,ixPage+1);
			btnPage.setLabel("-");
		} else {
			setNumcams(bNumcams,ixPage-1);
			btnPage.setLabel("+");
		}
		throwAction(rgbtn[0].getActionCommand());
	}

	/**
	  * Throw action to all listening view
	  */
	private void throwAction(String sCommand) {
		ActionEvent e = null;
		Object[] rgo = rgl.getListenerList();
		for (int ix = rgo.length - 2; ix >= 0; ix -= 2) {
			if (rgo[ix] == ActionListener.class) {
				if (e == null) {
					e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, sCommand);
				}
				((ActionListener)rgo[ix+1]).actionPerformed(e);
			}
		}
	}
	
}
