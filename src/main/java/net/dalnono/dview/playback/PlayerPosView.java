package net.dalnono.dview.playback;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionListener;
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
 * View for a Position Record, showing its snapshots and overlay text
 *
 */
class PlayerPosView extends JPanel {
	// Widgets
	private JPanel hboxSelect;
	/**
	 * There is one button per snapshot plus a trailing overlay button, so the last index always
	 * means the overlay.
	 */
	private JRadioButton rgbtnSelect[] = null;
	private Image imgPlaceholder = null;
	private Image rgimgReport[] = null;

	private JTextArea txtOverlay = null;
	private JScrollPane scrOverlay = null;

	private String sServer;

	// Components
	private EventListenerList rgl;
	private CameraStill oCamera;

	// Logger
	private Logger oLogger = Logger.getLogger(this.getClass().getName());

	// Current image
	private Component oCurr;

	/**
	 * CTOR
	 */
    public PlayerPosView()
	{
		this.rgl = new EventListenerList();
		// Empty arrays let setEnabled and setFile run before the first reset.
		this.rgbtnSelect = new JRadioButton[0];
		this.rgimgReport = new Image[0];

		this.oCamera = new CameraStill();
		this.oCamera.setAspect(true);
		// The placeholder is still null here and is loaded lazily by reset.
		this.oCamera.setImage(this.imgPlaceholder);
		this.oCamera.setPreferredSize(new RelativeDimension(320, 240));

		this.txtOverlay = new JTextArea();
		this.txtOverlay.setEditable(false);
		this.scrOverlay = new JScrollPane(this.txtOverlay);
		this.scrOverlay.setPreferredSize(new RelativeDimension(320, 240));

		this.CreateScreen();
	}

	public void addActionListener(ActionListener oListener)
	{
		this.rgl.add(ActionListener.class, oListener);
	}

	public void removeActionListener(ActionListener oListener)
	{
		this.rgl.remove(ActionListener.class, oListener);
	}

	private void CreateScreen()
	{
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);

		// Adds te horizontal box for the select buttons
		this.hboxSelect = new JPanel();
		this.hboxSelect.setOpaque(false);

		this.add(this.hboxSelect, this.CreateConstraint(0, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL));

		// Adds the actual camera
		this.add(this.oCamera, this.CreateConstraint(0, 1, 1.0, 1.0, GridBagConstraints.BOTH ));
		// oCurr is whichever of the camera or the overlay pane occupies cell (0,1). Exactly one is
		// added at a time.
		this.oCurr = this.oCamera;

		// Disables the window
		this.setEnabled(false);
	}

	/**
	 * Method for creating the constraint for the grid bag
	 */
	private GridBagConstraints CreateConstraint(int gridx, int gridy, double weightx, double weighty, int fill)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;

		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.fill = fill;

		return(gbc);
	}

	/*
	 * Enable / Disable
	 */
	@Override
	public void setEnabled(boolean fEnable)
	{
		super.setEnabled(fEnable);

		for (int ix = 0; ix < this.rgbtnSelect.length; ix++)
			this.rgbtnSelect[ix].setEnabled(fEnable);

		this.oCamera.setEnabled(fEnable);
		this.scrOverlay.setEnabled(fEnable);

	}

	/**
	 * Resets the view, using default images
	 */
	public void reset()
	{

		// Loaded on first use and again after releaseMemory. On failure it stays null and the
		// camera gets a null image.
		if (this.imgPlaceholder == null)
		{
			try
			{
				this.imgPlaceholder = ImageLoader.GetImage("images/dtplaceholder.gif");
			} catch (IOException e)
			{
				this.oLogger.severe("Error loading placeholder image");
				this.imgPlaceholder = null;
			}
		}

		// Creates a placeholder button
		this.createSelectButtons(1);
		this.rgimgReport = new Image[0];
		this.oCamera.setImage(this.imgPlaceholder);
		this.txtOverlay.setText("No Overlay");

		if (this.oCurr != this.oCamera)
		{
			this.remove(this.oCurr);
			this.oCurr = this.oCamera;
			this.add(this.oCurr, this.CreateConstraint(0, 1, 1.0, 1.0, GridBagConstraints.BOTH ));
			this.validate();
			this.repaint();
		}

		this.setEnabled(false);
	}

	/**
	 * Does a soft release of the data, i.e. removing the camera image, but
	 * not the textdata ( the reason for this is the textdata is generally
	 * on small size to release memory for )
	 */
	public void releaseMemory()
	{
		this.imgPlaceholder = null;
 		this.oCamera.setImage(null);
	}

	/**
	 * Sets the server
	 */
	public void setServer(String sServer)
	{
		this.sServer = sServer;
	}

	/**
	 * Changes the current background image ( the one the user sees ), using
     * the image indicated by ix
	 */
	public void setFile(int ix)
	{
		// The radio button follows the image shown, also when the controller picks the file.
		if (ix >= 0 && ix < this.rgbtnSelect.length)
			this.rgbtnSelect[ix].setSelected(true);

		// If is the Last one, then is the overlay. Check if we need to change
		// individual overly
		if (ix == this.rgbtnSelect.length - 1 )
		{
			if (this.oCurr != this.scrOverlay)
			{
				this.remove(this.oCurr);
				this.oCurr = this.scrOverlay;
				this.add(this.oCurr, this.CreateConstraint(0, 1, 1.0, 1.0, GridBagConstraints.BOTH ));
				this.validate();
				this.repaint();
			}
			return;
		}

		if (ix < 0 || ix >= this.rgimgReport.length)
			return;

		// Changes the camera
		this.oCamera.setImage(this.rgimgReport[ix]);
		if (this.oCurr != this.oCamera)
		{
			this.remove(this.oCurr);
			this.oCurr = this.oCamera;
			this.add(this.oCurr, this.CreateConstraint(0, 1, 1.0, 1.0, GridBagConstraints.BOTH ));
			this.validate();
			this.repaint();
		}
	}

	/**
	 * Load snapshots and creates button
	 */
	public void setFiles(String rgsFile[])
	{
		// The thin here is, try to load all images, and in case of
		// failure, reset the control
		try
		{
			// Images load before the buttons, because the first button's simulated click reaches
			// setFile through the controller. loadImages handles IOException per file, so only
			// other exceptions reset the view.
			this.loadImages(rgsFile);
			this.createSelectButtons(rgsFile.length);
			this.setEnabled(true);
		} catch (Exception e)
		{
			this.reset();
		}
	}

	/**
	 * Sets the overlay text
	 */
	public void setOverlay(String sOverlay)
	{
		this.txtOverlay.setText(sOverlay);
	}

	/*
	 * Internal method
	 */
	public void createSelectButtons(int bLength)
	{
		// Adds one, to add the Overlay
		bLength = bLength + 1;

		// In case of the same number of buttons, simply refresh selection
		if (this.rgbtnSelect.length == bLength)
		{
			for (int ix = 0; ix < this.rgbtnSelect.length; ix++)
			{
				if (this.rgbtnSelect[ix].isSelected())
				{
					this.rgbtnSelect[ix].doClick();  // Simulate click
					break;
				}
			}
			return;
		}

		// Generate buttons
		this.hboxSelect.removeAll();
		ButtonGroup grpSelect = new ButtonGroup();
		this.rgbtnSelect = new JRadioButton[bLength];

		// Goes on the array, and converts items
		for (int ix = 0; ix < bLength; ix++)
		{
			JRadioButton btn = new JRadioButton(String.valueOf(ix + 1));
			btn.setActionCommand("select-file-" + ix);
			// Only the first digit is used, so "10" shares mnemonic '1' with "1".
			btn.setMnemonic(String.valueOf(ix + 1).charAt(0));
			btn.setOpaque(false);
			grpSelect.add(btn);

			// Adds listeners
			Object rgo[] = this.rgl.getListenerList();
			// EventListenerList holds class/listener pairs, so the loop steps by two.
			for (int ixListener = rgo.length - 2; ixListener >= 0; ixListener = ixListener - 2)
			{
				if (rgo[ixListener] == ActionListener.class)
					btn.addActionListener((ActionListener) rgo[ixListener + 1]);
			}

			// Add to box
			this.hboxSelect.add(btn);
			this.hboxSelect.add(Box.createRigidArea(new Dimension(5, 0)));
			this.rgbtnSelect[ix] = btn;
		}

		// Simulates a click on first button
		if (this.rgbtnSelect.length > 0)
			this.rgbtnSelect[0].doClick();

		this.hboxSelect.validate();
		this.hboxSelect.repaint();
	}

	/**
	 * Fetches the images
	 */
	public void loadImages(String rgsFile[])
	{
		this.rgimgReport = new Image[rgsFile.length];
		for (int ix = 0; ix < rgsFile.length; ix++)
		{
			try
			{
				// sServer already ends in "file=", so the file name completes the URL.
				this.rgimgReport[ix] = ImageLoader.GetImage(this.sServer + rgsFile[ix]);
			} catch (IOException e)
			{
				this.oLogger.info("Error loading report image [" + rgsFile[ix] + "]");
				// The placeholder may be null if it failed to load.
				this.rgimgReport[ix] = this.imgPlaceholder; // Sets the default
			}
		}
	}
}
