package net.dalnono.dview.utilities.report;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.stream.CameraStill;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.util.RelativeDimension;

/**
 * Player for alert images. Shows the total amount of images on the camera
 * and interactively views the selected ones.
 *
 */
class PlayerView extends JPanel {
	/** selector buttons area */
	private JPanel hboxSelect;
	
	/** selector for amount of images */
	private JRadioButton[] rgbtnSelect;
	
	/** placeholder image */
	private Image imgPlaceholder;
	
	/** report images */
	private Image[] rgimgReport;
	/**
	 * File names without extension. Kept the same length as rgimgReport and indexed alike.
	 */
	private String[] rgimgReportName;
	
	/** overlay text box */
	private JTextArea txtOverlay;
	
	/** scroll pane for overlay text box */
	private JScrollPane scrOverlay;
	
	/** url of report server */
	private String sServer;
	
	/** action listeners */
	private EventListenerList rgl;
	
	/** camera still */
	private CameraStill oCamera;
	
	/** logger object */
	private Logger oLogger;
	
	/** current component */
	private Component oCurr;
	
	/**
	 * Creates the PlayerView while initializing members to default values.
	 */
	public PlayerView() {
		super();
		oLogger = Logger.getLogger(getClass().getName());
		rgl = new EventListenerList();
		// The placeholder is loaded lazily by reset. Until then the camera shows no image.
		imgPlaceholder = null;
		rgbtnSelect = new JRadioButton[0];
		rgimgReport = new Image[0];
		rgimgReportName = new String[0];
		oCamera = new CameraStill();
		oCamera.setAspect(true);
		oCamera.setImage(imgPlaceholder);
		oCamera.setPreferredSize(new RelativeDimension(320,240));
		txtOverlay = new JTextArea();
		txtOverlay.setEditable(false);
		scrOverlay = new JScrollPane(txtOverlay);
		scrOverlay.setPreferredSize(new RelativeDimension(320,240));
		CreateScreen();
	}
	
	/**
	 * Adds an ActionListener for this view
	 * 
	 * @param oListener ActionListener to add
	 */
	public void addActionListener(ActionListener oListener) {
		rgl.add(ActionListener.class,oListener);
	}
	
	/**
	 * Removes an ActionListener for this view
	 * 
	 * @param oListener ActionListener to remove
	 */
	public void removeActionListener(ActionListener oListener) {
		rgl.remove(ActionListener.class,oListener);
	}
	
	/**
	 * Sets up the serial number and name of the camera that the alert
	 * image represents
	 *
	 * @param bSerial serial number of camera to represent
	 * @param sName name of camera to represent
	 */
	public void setSerialAndName(int bSerial,String sName) {
		oCamera.setSerialAndName(bSerial,sName);
	}
	
	/**
	 * Creates the screen with the playback capabilities
	 */
	private void CreateScreen() {
		setLayout(new GridBagLayout());
		setOpaque(false);

		hboxSelect = new JPanel();
		hboxSelect.setOpaque(false);
		add(hboxSelect,CreateConstraint(0,0,0,0,GridBagConstraints.HORIZONTAL));
		add(oCamera,CreateConstraint(0,1,1,1,GridBagConstraints.BOTH));
		// Tracks which of oCamera or scrOverlay occupies grid cell (0,1). Only one is added at a
		// time.
		oCurr = oCamera;
		setEnabled(false);
	}
	
	/**
	 * Creates the GridBagConstraint object with the necessary parameters
	 * 
	 * @param gridx x coordinate of position
	 * @param gridy y coordinate of position
	 * @param weightx x coordinate of weight
	 * @param weighty y coordinate of weight
	 * @param fill fill direction
	 */
	private GridBagConstraints CreateConstraint(int gridx,int gridy,double weightx,double weighty,int fill) {
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.fill = fill;
		return gbc;
	}
	
	/**
	 * {@inheritDoc}
	 * Sets the enabled or disabled state of the alert images player
	 */
	public void setEnabled(boolean fEnable) {
		super.setEnabled(fEnable);
		// Only covers buttons that exist now. Buttons built later start out enabled.
		for (int ix=0;ix<rgbtnSelect.length;ix++)
			rgbtnSelect[ix].setEnabled(fEnable);
		oCamera.setEnabled(fEnable);
		scrOverlay.setEnabled(fEnable);
	}
	
	/**
	 * Resets the player by erasing the loaded images, removing the
	 * selection buttons and placing the placeholder image.
	 */
	public void reset() {
		if (imgPlaceholder == null) {
			try {
				// On failure the field stays null, so the next reset tries again.
				imgPlaceholder = ImageLoader.GetImage("images/dtplaceholder.gif");
			}
			catch (IOException e) {
				oLogger.severe("Error loading placeholder image");
				imgPlaceholder = null;
			}
		}
		// Creates two buttons: one image slot plus the overlay. The click on the first button can
		// show a stale image, which the placeholder below then overwrites.
		createSelectButtons(1);
		rgimgReport = new Image[0];
		rgimgReportName = new String[0];
		oCamera.setImage(imgPlaceholder);
		txtOverlay.setText("No Overlay");
		if (oCurr != oCamera) {
			remove(oCurr);
			oCurr = oCamera;
			add(oCurr,CreateConstraint(0,1,1,1,GridBagConstraints.BOTH));
			validate();
			repaint();
		}
		setEnabled(false);
	}
	
	/**
	 * Releases memory by erasing the loaded images. Mainly used by swaps of
	 * this view to free as much memory as possible.
	 */
	public void releaseMemory() {
		// Nulling the placeholder forces reset to reload it on the next activation.
		imgPlaceholder = null;
		oCamera.setImage(null);
	}

	/**
	 * Sets the server where the alert images point to
	 * 
	 * @param sServer server of the alert images
	 */
	public void setServer(String sServer) {
		this.sServer = sServer;
	}
	
	/**
	 * Sets the current alert image view to show the selected file
	 * 
	 * @param ix file index of the file to select
	 */
	public void setFile(int ix) {
		// With n images there are n+1 buttons, and index n is the overlay. This is checked before
		// the image range. Any other out-of-range index is ignored.
		if (ix == rgbtnSelect.length-1) {
			if (oCurr != scrOverlay) {
				remove(oCurr);
				oCurr = scrOverlay;
				add(oCurr,CreateConstraint(0,1,1,1,GridBagConstraints.BOTH));
				validate();
				repaint();
			}
			return;
		}
		if (ix >= 0 && ix < rgimgReport.length) {
			oCamera.setImage(rgimgReport[ix],rgimgReportName[ix]);
			if (oCurr != oCamera) {
				remove(oCurr);
				oCurr = oCamera;
				add(oCurr,CreateConstraint(0,1,1,1,GridBagConstraints.BOTH));
				validate();
				repaint();
			}
			return;
		}
	}
	
	/**
	 * Sets the alert images to the passed server relative path filenames
	 * 
	 * @param rgsFile server files of the alert images
	 */
	public void setFiles(String[] rgsFile) {
		try {
			// Images must be loaded before the buttons are created. Creating them clicks button 0,
			// and that calls setFile(0) through the listeners. Any exception, including a null
			// array, falls back to reset.
			loadImages(rgsFile);
			createSelectButtons(rgsFile.length);
			setEnabled(true);
		}
		catch (Exception e) {
			reset();
		}
	}
	
	/**
	 * Sets the overlay text to be shown by an extra alert image.
	 * The overlay is the text format found in special alarms that
	 * overlap the video feed.
	 * 
	 * @param sOverlay text to show on the overlay view
	 */
	public void setOverlay(String sOverlay) {
		txtOverlay.setText(sOverlay);
	}
	
	/**
	 * Creates the viewer buttons depending on the length of the image list.
	 * 
	 * @param bLength amount of buttons to create
	 */
	public void createSelectButtons(int bLength) {
		bLength++; // add one extra for text overlay
		
		// When the count is unchanged, the selected button is re-clicked so that it shows the new
		// images instead of rebuilding the row.
		if (rgbtnSelect.length == bLength) {
			for (int ix=0;ix<rgbtnSelect.length;ix++)
				if (rgbtnSelect[ix].isSelected()) {
					rgbtnSelect[ix].doClick();
					break;
				}
			return;
		}
		
		hboxSelect.removeAll();

		ButtonGroup grpSelect = new ButtonGroup();
		rgbtnSelect = new JRadioButton[bLength];
		for (int ix=0;ix<bLength;ix++) {
			JRadioButton btn = new JRadioButton(String.valueOf(ix+1));
			btn.setActionCommand("select-file-"+ix);
			// Only the first digit is used, so button "10" shares mnemonic '1' with button "1".
			btn.setMnemonic(String.valueOf(ix+1).charAt(0));
			btn.setOpaque(false);
			grpSelect.add(btn);
			// Listeners are copied from rgl onto each new button. A listener added or removed
			// later only affects buttons built afterwards. The list holds (class, listener) pairs,
			// hence the step of 2.
			Object[] rgo = rgl.getListenerList();
			for (int ixListener=rgo.length-2;ixListener>=0;ixListener-=2)
				if (rgo[ixListener] == ActionListener.class)
					btn.addActionListener((ActionListener)rgo[ixListener+1]);
			hboxSelect.add(btn);
			hboxSelect.add(Box.createRigidArea(new Dimension(5,0)));
			rgbtnSelect[ix] = btn;
		}
		if (rgbtnSelect.length > 0)
			rgbtnSelect[0].doClick();
		hboxSelect.validate();
		hboxSelect.repaint();
	}
	
	/**
	 * Loads the alert images with the given file names.
	 * The filenames are server relative, hence the images are served
	 * from the playback server.
	 * 
	 * @param rgsFile filenames of the alert images
	 */
	public void loadImages(String[] rgsFile) {
		rgimgReport = new Image[rgsFile.length];
		rgimgReportName = new String[rgsFile.length];
		for (int ix=0;ix<rgsFile.length;ix++) {
			File oFile = new File(rgsFile[ix]);
			String sName = oFile.getName();
			// A value > 0 keeps names that start with a dot intact. For example, "cam/alert01.jpg"
			// gives "alert01", while ".jpg" stays ".jpg".
			int ixExt = sName.lastIndexOf('.');
			if (ixExt > 0)
				sName = sName.substring(0,ixExt);
			rgimgReportName[ix] = sName;

			try {
				rgimgReport[ix] = ImageLoader.GetImage(sServer+rgsFile[ix]);
			}
			catch (IOException e) {
				oLogger.info("Error loading report image ["+rgsFile[ix]+"]");
				// A failed image becomes the placeholder, which may be null. The remaining files
				// still load.
				rgimgReport[ix] = imgPlaceholder;
			}
		}
	}
}
