/*
 * A Swing panel that shows a live camera preview under a "Preview" checkbox and a name label, and
 * passes camera, session, mask, motion-window and region settings through to an embedded
 * LiveMaskStream. Checking or unchecking the box, by the user or through togglePreview, runs
 * itemStateChanged, which records the preview flag and either shows the overlays and starts
 * playback or hides them and stops it.
 */
package net.dalnono.dview.setup.camera;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalnono.dview.backend.config.LprRoi;
import net.dalnono.dview.backend.config.VmdWindow;
import net.dalnono.dview.stream.LiveMaskStream;
import net.dalnono.dview.util.RelativeDimension;

public class PreviewView extends JPanel implements ItemListener {
	private JCheckBox btnPreview;
	private JLabel lblName;
	private final String USER_AGENT = "Dalnono Video System 3.0";
	
	private boolean fPreview;
	private LiveMaskStream oStream;
    private final String sPlaceholder = "images/dtplaceholder.png";

	
	private Logger oLogger = Logger.getLogger(getClass().getName());
		
	public PreviewView() {
		// Setup GUI Contents
		
		btnPreview = new JCheckBox("Preview");
		lblName = new JLabel();
		// The stream is sized at 320 by 240 with empty strings for two of its arguments; the
		// setters below supply server, camera and session afterwards.
		oStream = new LiveMaskStream(USER_AGENT, sPlaceholder, new RelativeDimension(320, 240), "", "", -1);
		oStream.setKeepAspect(true);
        oStream.setShowRecord(true);
		
		btnPreview.setOpaque(false);
		// The panel listens to its own checkbox, so itemStateChanged must check the event source.
		btnPreview.addItemListener(this);
		
		
		// Setup Layout

		setOpaque(false);
		setLayout(new GridBagLayout());
		GridBagConstraints c;
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.insets=new Insets(2,5,2,5);
		add(btnPreview, c);
		
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		// The label sits at the right of the top row, opposite the checkbox.
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.insets=new Insets(2,5,2,5);
		add(lblName, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		// The stream spans all three columns of the second row, and its weights and BOTH fill give
		// it all the extra space when the panel grows.
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets=new Insets(2,5,2,5);
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(oStream, c);
	}
	
	
	// Getters and Setters for the Stream
	public void setShowVmd(boolean fShow) {
		oStream.showVmd = fShow;
	}

	public void setShowLpr(boolean fShow) {
		oStream.showLpr = fShow;
	}

	/**
	 * super is not called, so this call never changes the value isEnabled returns.
	 */
	@Override
	public void setEnabled(boolean fEnabled) {
		// Deliberately ignores the enabled state
	}
	
	public void setServer(String sServer) {
		oStream.setServer(sServer);
	}
	
	public void setCamera(int camera) {
		oStream.setCamera(camera);
	}
	
	/**
	 * This replaces Component.setName, so only the label text changes and the component's own name
	 * stays as it was.
	 */
	public void setName (String sName) {
		lblName.setText(sName);
	}

	
	public void setSession(String sSess) {
		oStream.setSession(sSess);
	}
	
	public void setMask(int[] rgbMask) {
		oStream.setMask(rgbMask);
	}
	
	public int[] getMask() {
		return oStream.getMask();
	}
	
	public void setVMDWindows(VmdWindow[] windows) {
		oStream.setVMDWindows(windows);
	}
	public VmdWindow[] getVMDWindows() {
		return oStream.getVMDWindows();
	}
	
	public void setLprRoi(LprRoi roi) {
		oStream.setLprRoi(roi);
	}
	
	public LprRoi getLprRoi() {
		return oStream.getLprRoi();
	}

	public void setSens0(int win, double sens) {
		oStream.setSens0(win, sens);
	}

	
	public void selectVMDWindow(int win) {
		oStream.selectVMDWindow(win);
	}
	public void toggleVMDWindow(int win, boolean enabled) {
		oStream.toggleVMDWindow(win, enabled);
	}
	public void toggleObjectDetect(int win, boolean enabled) {
		oStream.toggleObjectDetect(win, enabled);
	}
	public void toggleReport(int win, boolean enabled) {
		oStream.toggleReport(win, enabled);
	}
	public void toggleTripwire(int win, boolean enabled) {
		oStream.toggleTripwire(win, enabled);
	}
	public void toggleDirectional(int win, boolean enabled) {
		oStream.toggleDirectional(win, enabled);
	}
	
	public void togglePreview(boolean fSelect) {
		// Swing fires an item event only on a real change, so selecting an already checked box
		// does not restart the stream.
		btnPreview.setSelected(fSelect);
	}
	
	public boolean checkPreviewEnabled() {
		// This is false until the first item event selects the checkbox.
		return fPreview;
	}
	
	
	@Override
	public void itemStateChanged(ItemEvent evt) {
		JCheckBox btn = (JCheckBox) evt.getSource();
		if (btn == btnPreview) {
			fPreview = (evt.getStateChange() == ItemEvent.SELECTED);
			if (fPreview) {
				oStream.showVMDWindows();
				oStream.showRoi();
				oStream.showOd = true;
				oStream.play();
			}
			else {
				oStream.hideVMDWindows();
				oStream.hideRoi();
				oStream.showOd = false;
				oStream.stop();
			}
		}
	}

}
