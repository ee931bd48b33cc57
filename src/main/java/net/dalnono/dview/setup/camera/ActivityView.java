/*
 * Shows a check box above a live stream panel; the stream plays while the box is checked and stops
 * when it is cleared. The setters pass the server, camera and session straight to the stream, and
 * fActivity mirrors the box so callers can read its state back.
 */
package net.dalnono.dview.setup.camera;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.dalnono.dview.stream.LiveStream;

public class ActivityView extends JPanel implements ItemListener {
	private JCheckBox btnActivity;
	private final String USER_AGENT = "Dalnono Video System 3.0";
	private boolean fActivity;
	private LiveStream oStream;
	private final String sPlaceholder = "images/dtplaceholder.gif";
	private Logger oLogger = Logger.getLogger(this.getClass().getName());

	public ActivityView() {
		super();
		btnActivity = new JCheckBox("Activity");
		oStream = new LiveStream();
		oStream.setParams(false,"","",null,null,-1);
		oStream.setKeepAspect(true);
		btnActivity.setOpaque(false);
		btnActivity.addItemListener(this);
		setOpaque(false);
		setLayout(new GridBagLayout());
		GridBagConstraints layC;
		layC = new GridBagConstraints();
		layC.gridx = 0;
		layC.gridy = 0;
		layC.anchor = GridBagConstraints.SOUTHWEST;
		layC.insets = new Insets(2, 5, 2, 5);
		add(btnActivity, layC);
		layC = new GridBagConstraints();
		layC.gridx = 0;
		layC.gridy = 1;
		layC.anchor = GridBagConstraints.NORTHWEST;
		layC.insets = new Insets(2, 5, 2, 5);
		layC.weightx = 1.0;
		layC.weighty = 1.0;
		layC.fill = GridBagConstraints.BOTH;
		add(oStream, layC);
	}

	/**
	 * Only the check box is disabled; a stream that is already playing keeps running.
	 */
	public void setEnabled(boolean f) {
		super.setEnabled(f);
		btnActivity.setEnabled(f);
	}

	public void setServer(String sServer) {
		oStream.setServer(sServer);
	}

	public void setCamera(int bCamera) {
		oStream.setCamera(bCamera);
	}

	public void setSession(String sSess) {
		oStream.setSession(sSess);
	}

	/**
	 * Changing the box to a new state fires itemStateChanged, so this also starts or stops the
	 * stream; setting the state it already has does nothing.
	 */
	public void toggleActivity(boolean fSelect) {
		btnActivity.setSelected(fSelect);
	}
	
	public boolean checkActivityEnabled() {
		return fActivity;
	}

	public void itemStateChanged(ItemEvent evt) {
		fActivity = (evt.getStateChange() == ItemEvent.SELECTED);
		if (fActivity) {
			oStream.play();
		} else {
			oStream.stop();
		}
	}
}
