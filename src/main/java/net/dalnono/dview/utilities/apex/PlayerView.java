package net.dalnono.dview.utilities.apex;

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
 * View that controls the initial background and the camera.
 */
class PlayerView extends JPanel {
    private JPanel hboxSelect;
    private JRadioButton[] rgbtnSelect = null;
    private Image imgPlaceholder = null;
    private Image rgimgTicket[] = null;
    private String rgimgTicketName[] = null;
    private JTextArea txtOverlay = null;
    private JScrollPane scrOverlay = null;
    private String sServer, sAuth;
    private EventListenerList rgl;
    private CameraStill oCamera;
    private Logger oLogger = Logger.getLogger(getClass().getName());
    private Component oCurr;
    
    /**
     * Creates the Apex playback view.
     */
    public PlayerView() {
	rgl = new EventListenerList();
        rgbtnSelect = new JRadioButton[0];
        rgimgTicket = new Image[0];
        rgimgTicketName = new String[0];
	oCamera = new CameraStill();
	oCamera.setAspect(true);
	oCamera.setImage(imgPlaceholder);
	oCamera.setPreferredSize(new RelativeDimension(320, 240));
	txtOverlay = new JTextArea();
	txtOverlay.setEditable(false);
	scrOverlay = new JScrollPane(txtOverlay);
	scrOverlay.setPreferredSize(new RelativeDimension(320, 240));

	CreateScreen();
    }

    /**
     * Adds a listener for button actions.
     *
     * @param oListener Action listener for the buttons
     */
    public void addActionListener(ActionListener oListener) {
	rgl.add(ActionListener.class, oListener);
	for (int ix = 0; ix < rgbtnSelect.length; ix++)
	    rgbtnSelect[ix].addActionListener(oListener);
    }

    /**
     * Removes a listener for button actions.
     *
     * @param oListener Action listener for the buttons
     */
    public void removeActionListener(ActionListener oListener) {
	rgl.remove(ActionListener.class, oListener);
	for (int ix = 0; ix < rgbtnSelect.length; ix++)
	    rgbtnSelect[ix].removeActionListener(oListener);
    }

    /**
     * Sets the current camera ID.
     *
     * @param bSerial Camera ID
     * @param sName Camera name
     */
    public void setSerialAndName(int bSerial, String sName) {
	oCamera.setSerialAndName(bSerial, sName);
    }

    /**
     * Creates the interface.
     */
    private void CreateScreen() {
        setLayout(new GridBagLayout());
	setOpaque(false);

        hboxSelect = new JPanel();
	hboxSelect.setOpaque(false);
        add(hboxSelect, CreateConstraint(0, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL));
	add(oCamera, CreateConstraint(0, 1, 1.0, 1.0, GridBagConstraints.BOTH));
        oCurr = oCamera;

        setEnabled(false);
    }

    /**
     * Create a constraint for the GridBagLayout.
     *
     * @param gridx X position of the component.
     * @param gridy Y position of the component.
     * @param weightx Weight horizontal
     * @param weighty Weight vertical
     * @param fill Fill strategy (@see GridBagConstraints)
     * @return New constraint
     */
    private GridBagConstraints CreateConstraint(int gridx, int gridy, double weightx, double weighty, int fill) {
	GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
	gbc.gridy = gridy;
        gbc.weightx = weightx;
	gbc.weighty = weighty;
        gbc.fill = fill;
	return gbc;
    }

    @Override
    public void setEnabled(boolean fEnable) {
	super.setEnabled(fEnable);
	if (!fEnable)
	    oCamera.setImage(imgPlaceholder);
	for (int ix = 0; ix < rgbtnSelect.length; ix++)
	    rgbtnSelect[ix].setEnabled(fEnable);
	oCamera.setEnabled(fEnable);
	scrOverlay.setEnabled(fEnable);
    }

    /**
     * Resets the screen to the initial state.
     */
    public void reset() {
        // Load the placeholder image
        if (imgPlaceholder == null) {
	    try {
		imgPlaceholder = ImageLoader.GetImage("images/dtplaceholder.png");
	    }
	    catch(IOException e) {
		oLogger.severe("Error loading placeholder image");
		imgPlaceholder = null;
	    }
	}

	for (int ix = 0; ix < rgimgTicket.length; ix++)
	    rgimgTicket[ix].flush();
        createSelectButtons(1);
        rgimgTicket = new Image[0];
        rgimgTicketName = new String[0];

	oCamera.setImage(imgPlaceholder);
	txtOverlay.setText("No Overlay");

	if (oCurr != oCamera) {
	    remove(oCurr);
	    oCurr = oCamera;
	    add(oCurr, CreateConstraint(0, 1, 1.0, 1.0, GridBagConstraints.BOTH));
	    validate();
	    repaint();
	}

	setEnabled(false);
    }

    public void releaseMemory() {
	imgPlaceholder = null;
	oCamera.setImage(null);
    }

    /**
     * Sets the server URL.
     *
     * @param sServer String that references the server
     */
    public void setServer(String sServer) {
        this.sServer = sServer;
    }

    /**
     * Sets the image fetching authentication.
     *
     * @param sSess Session (null for not used)
     * @param sUser User name (null if session is used)
     * @param sPass Password (null if session is used)
     */
    public void setAuth(String sSess, String sUser, String sPass) {
        if (sSess != null)
            sAuth = "session=" + PreviewController.encodeParam(sSess);
        else if (sUser != null && sPass != null)
            sAuth = "user=" + PreviewController.encodeParam(sUser) + "&pass=" + PreviewController.encodeParam(sPass);
        else
            sAuth = null;
    }

    /**
     * Sets the active item of this view.
     *
     * @param ix Number of the item to select
     */
    public void setFile(int ix) {
	if (ix == rgbtnSelect.length - 1) {
	    if (oCurr != scrOverlay) {
		remove(oCurr);
		oCurr = scrOverlay;
		add(oCurr, CreateConstraint(0, 1, 1.0, 1.0, GridBagConstraints.BOTH));
		validate();
		repaint();
	    }
	    return;
	}
	else if (ix >= 0 && ix < rgimgTicket.length) {
	    oCamera.setImage(rgimgTicket[ix],rgimgTicketName[ix]);
	    if (oCurr != oCamera) {
		remove(oCurr);
		oCurr = oCamera;
		add(oCurr, CreateConstraint(0, 1, 1.0, 1.0, GridBagConstraints.BOTH));
		validate();
		repaint();
	    }
	    return;
	}
    }

    /**
     * Set the files to show in this view.
     *
     * @param rgsFile Relative path to the files to show in the view
     */
    public void setFiles(String rgsFile[]) {
        try {
	    loadImages(rgsFile);
            createSelectButtons(rgsFile.length);
            setEnabled(true);
        }
        catch(Exception e) {
            reset();
        }
    }

    /**
     * Set the overlay to display.
     *
     * @param sOverlay Overlay text
     */
    public void setOverlay(String sOverlay) {
        txtOverlay.setText(sOverlay);
    }

    /**
     * Create the selection buttons to control the displayed images.
     *
     * @param bLength Number of buttons to create
     */
    public void createSelectButtons(int bLength) {
        bLength++;
        if (rgbtnSelect.length == bLength) {
            for (int ix = 0; ix < rgbtnSelect.length; ix++) {
		if (rgbtnSelect[ix].isSelected()) {
		    rgbtnSelect[0].setSelected(true);
		    break;
		}
	    }
        }
        else {
	    hboxSelect.removeAll();
	    ButtonGroup grpSelect = new ButtonGroup();
	    rgbtnSelect = new JRadioButton[bLength];

	    for (int ix = 0; ix < bLength; ix++) {
		JRadioButton btn = new JRadioButton(String.valueOf(ix + 1));
		btn.setActionCommand("select-file-" + ix);
		btn.setMnemonic(String.valueOf(ix + 1).charAt(0));
		btn.setOpaque(false);
		grpSelect.add(btn);

		// Register the initial action listeners
		Object[] rgo = rgl.getListenerList();
		for (int ixListener = rgo.length - 2; ixListener >= 0; ixListener -= 2) {
			if (rgo[ixListener] == ActionListener.class)
				btn.addActionListener((ActionListener) rgo[ixListener + 1]);
		}

		hboxSelect.add(btn);
		hboxSelect.add(Box.createRigidArea(new Dimension(5, 0)));
		rgbtnSelect[ix] = btn;
	    }

	    if (rgbtnSelect.length > 0)
		rgbtnSelect[0].doClick();
	    hboxSelect.validate();
	    hboxSelect.repaint();
        }
    }

    /**
     * Loads the images into memory.
     *
     * @param rgsFile Array with the file names
     */
    public void loadImages(String rgsFile[]) {
	for (int ix = 0; ix < rgimgTicket.length; ix++)
	    rgimgTicket[ix].flush();
        rgimgTicket = new Image[rgsFile.length];
        rgimgTicketName = new String[rgsFile.length];

        for (int ix = 0; ix < rgsFile.length; ix++) {
            File oFile = new File(rgsFile[ix]);
            String sName = oFile.getName();
            int ixExt = sName.lastIndexOf('.');
            if (ixExt > 0)
                sName = sName.substring(0,ixExt);
            rgimgTicketName[ix] = sName;

            try {
                rgimgTicket[ix] = ImageLoader.GetImage(sServer + "?cmd=fetch" + (sAuth != null ? "&" + sAuth : "") + "&file=" + PreviewController.encodeParam(rgsFile[ix]));
            }
            catch(IOException e) {
                oLogger.info("Error loading ticket image [" + rgsFile[ix] + "]");
		rgimgTicket[ix] = imgPlaceholder;
            }
        }
    }
}
