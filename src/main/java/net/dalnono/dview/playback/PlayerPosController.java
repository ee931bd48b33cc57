package net.dalnono.dview.playback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JPanel;

import net.dalnono.dview.common.DController;

/**
 * Controller for the Position Record display, consisting on a set of snapshots
 * and an overlay text
 *
 */
class PlayerPosController extends DController implements ActionListener {
	private PlayerPosView oView;
	private String sAuth = null;
	private String sServer = null;

	/*
	 * CTOR
	 */
	public PlayerPosController(PlayerPosView oView)
	{
		super();
		this.oView = oView;
	}

	/**
	 * @see DController#getView()
	 */
	@Override
	public JPanel getView()
	{
		return(this.oView);
	}


	/**
	 * @see DController#activate()
	 */
	@Override
	public void activate()
	{
		// Buttons copy the listener list when they are created, so the listener is added before
		// reset builds new buttons.
		this.oView.addActionListener(this);
		this.oView.reset();
	}

	/**
	 * @see DController#deactivate()
	 */
	@Override
	public void deactivate()
	{
		// Order matters: reset reloads the placeholder if needed, so releaseMemory must follow it
		// to actually drop the images.
		this.setEnabled(false);
 		this.oView.reset();
		this.oView.releaseMemory();  // Extra step, release memory
		this.oView.removeActionListener(this);
	}

	/**
	 * Set's the server to use
	 */
	public void setServer(String sServer)
	{
		this.sServer = sServer;
		if (this.sServer != null && this.sAuth != null)
			this.oView.setServer(this.sServer + "?cmd=fetch&" + this.sAuth + "&file=");
	}

	/**
	 * Sets authentication details. The based on the set details, authentication
	 * can be center on a session running on the server, or a user and pass by
	 * user and password
	 */
	public void setAuth(String sSess, String sUser, String sPass)
	{
		// A session wins over user and password. With neither, the view keeps the last URL it was
		// given.
		if (sSess != null)
			this.sAuth = "session=" + encodeParam(sSess);
		else if (sUser != null && sPass != null)
			this.sAuth = "user="+encodeParam(sUser) + "&pass="+encodeParam(sPass);
		else
			this.sAuth = null;

		// Set the server to the view
		if (this.sServer != null && this.sAuth != null)
			this.oView.setServer(this.sServer + "?cmd=fetch&" + this.sAuth + "&file=");
	}

	/**
	 * Encodes a value for use as a query string parameter
	 */
	static String encodeParam(String sValue)
	{
		try
		{
			// UTF-8 is always supported, so the exception is not expected.
			return URLEncoder.encode(sValue, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/*
	 * Event Hnadler
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		String sCommand = evt.getActionCommand();
		String rgs[] = sCommand.split("-");

		// Commands come from the view's buttons as "select-file-N". Anything else is ignored.
		if (rgs[0].equals("select") && rgs[1].equals("file"))
			this.oView.setFile(Integer.parseInt(rgs[2]));
	}

	/**
	 * Sets the Possition record
	 */
	public void setEvent(PosLog oEvent)
	{
		this.oView.setFiles(oEvent.getFiles());
		this.oView.setOverlay(oEvent.getOverlay());

		if (!this.oView.isEnabled())
			this.setEnabled(true);

		// With no files, index 0 is the overlay button, so the overlay is shown.
		this.oView.setFile(0);  // By default, show the first file

	}

	/*
	 * Enabling
	 */
	public void setEnabled(boolean fEnable)
	{
		this.oView.setEnabled(fEnable);
	}

}
