package net.dalnono.dview.setup.report;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The cameras a report covers, one checkbox per camera numbered from 1. The selection is kept as
 * a comma list of camera numbers, e.g. "1,3,4".
 */
public class CameraView extends JPanel implements ItemListener {

	/**
	 * Index ix holds camera ix+1.
	 */
	JCheckBox btnAll;
	JCheckBox rgbtnCamera[];
	JPanel tblCamera;
	boolean rgfCamera[];
	/**
	 * Cameras that may be chosen; a disabled camera keeps its box greyed.
	 */
	boolean rgfEnabled[];
	int bNumcams;

	/**
	 * While true, item events from the All box are ignored, so All can be cleared without
	 * clearing every camera.
	 */
	boolean fBlock;

	public CameraView() {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Cameras"));
		setOpaque(false);

		btnAll = new JCheckBox("All");
		btnAll.setOpaque(false);
		btnAll.addItemListener(this);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,5,2,5);
		add(btnAll, c);

		tblCamera = new JPanel();
		tblCamera.setOpaque(false);
		tblCamera.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,5,2,5);
		add(tblCamera, c);

		rgbtnCamera = new JCheckBox[0];
		rgfCamera = new boolean[0];
		rgfEnabled = new boolean[0];
		bNumcams = 0;

		btnAll.setMnemonic('A');
	}

	/**
	 * Builds one box per camera, named by rgsName as tool tip. An unchanged count keeps the boxes
	 * and their selections and only renews the names.
	 */
	public void setNumcams(int bNumcams, String[] rgsName) {
		if (this.bNumcams != bNumcams) {
			this.bNumcams = bNumcams;

			for (int ix = 0; ix < rgbtnCamera.length; ix++) {
				tblCamera.remove(rgbtnCamera[ix]);
			}

			rgbtnCamera = new JCheckBox[bNumcams];
			rgfCamera = new boolean[bNumcams];
			rgfEnabled = new boolean[bNumcams];

			int bCol = 0;
			int bRow = 0;
			for (int ix = 0; ix < rgbtnCamera.length; ix++) {
				JCheckBox btn = new JCheckBox(String.valueOf(ix+1));
				btn.setOpaque(false);
				btn.addItemListener(this);
				rgbtnCamera[ix] = btn;
				rgfCamera[ix] = false;
				rgfEnabled[ix] = true;

				GridBagConstraints c = new GridBagConstraints();
				c.gridx = bCol;
				c.gridy = bRow;
				c.anchor = GridBagConstraints.WEST;
				tblCamera.add(btn, c);

				if (++bCol >= 8) {
					bCol = 0;
					bRow++;
				}
			}
			validate();
			repaint();
		}

		for (int ix = 0; ix < rgbtnCamera.length && ix < rgsName.length; ix++) {
			rgbtnCamera[ix].setToolTipText(rgsName[ix]);
		}
	}

	/**
	 * Takes CameraModel.getEnabledList(): each entry is {Boolean enabled, Integer camera}. Only
	 * enabled cameras can be chosen.
	 */
	public void setEnabledCams(Object[] rgo) {
		for (int ix = 0; ix < rgo.length; ix++) {
			Object[] rgoCam = (Object[]) rgo[ix];
			int bCamera = ((Integer) rgoCam[1]).intValue();
			if (bCamera < 1 || bCamera > rgbtnCamera.length) {
				continue;
			}
			rgfEnabled[bCamera-1] = ((Boolean) rgoCam[0]).booleanValue();
			rgbtnCamera[bCamera-1].setEnabled(isEnabled() && rgfEnabled[bCamera-1]);
		}
	}

	/**
	 * Selects the cameras of a comma list and clears the others. Numbers outside the camera count
	 * are ignored.
	 */
	public void setCameras(String sCameras) {
		fBlock = true;
		btnAll.setSelected(false);
		fBlock = false;

		for (int ix = 0; ix < rgbtnCamera.length; ix++) {
			rgbtnCamera[ix].setSelected(false);
		}

		String[] rgs = sCameras.split(",");
		for (int ix = 0; ix < rgs.length; ix++) {
			try {
				int bCamera = Integer.parseInt(rgs[ix].trim());
				if (bCamera >= 1 && bCamera <= rgbtnCamera.length) {
					rgbtnCamera[bCamera-1].setSelected(true);
				}
			} catch (NumberFormatException e) {
				// An empty list or a stray entry selects nothing
			}
		}
	}

	/**
	 * The selected cameras as a comma list in camera order; "" when none is selected.
	 */
	public String getCameras() {
		String sCameras = "";
		for (int ix = 0; ix < rgfCamera.length; ix++) {
			if (rgfCamera[ix]) {
				if (!sCameras.equals("")) {
					sCameras += ",";
				}
				sCameras += String.valueOf(ix+1);
			}
		}
		return sCameras;
	}

	public void setEnabled(boolean fEnable) {
		super.setEnabled(fEnable);
		btnAll.setEnabled(fEnable);
		for (int ix = 0; ix < rgbtnCamera.length; ix++) {
			rgbtnCamera[ix].setEnabled(fEnable && rgfEnabled[ix]);
		}
	}

	public void reset() {
		setEnabled(true);
		setCameras("");
	}

	public void itemStateChanged(ItemEvent evt) {
		JCheckBox btn = (JCheckBox) evt.getSource();
		// Checking All checks every camera that may be chosen; unchecking it clears them all.
		if (btn == btnAll) {
			if (fBlock) {
				return;
			}
			boolean fAll = (evt.getStateChange() == ItemEvent.SELECTED);
			for (int ix = 0; ix < rgbtnCamera.length; ix++) {
				rgbtnCamera[ix].setSelected(fAll && rgfEnabled[ix]);
			}
			return;
		}

		for (int ix = 0; ix < rgbtnCamera.length; ix++) {
			if (btn == rgbtnCamera[ix]) {
				rgfCamera[ix] = (evt.getStateChange() == ItemEvent.SELECTED);
				break;
			}
		}
	}
}
