/*
 * Builds a row of page-switch buttons, one per PAGE_ constant, whose action commands name the
 * target page and go to each listener passed to addActionListener. The PAGE_ constants serve both
 * as indices into rgbtn and as grid columns. ixCurr remembers the selected page so selectPage can
 * clear the previous button before marking the new one.
 */
package net.dalnono.dview.setup.camera;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.widgets.DButton;

public class PageButtonView extends JPanel {
    private DButton[] rgbtn;

    public static final int PAGE_GENERAL = 0;
    public static final int PAGE_VIDEO = 1;
    public static final int PAGE_PTZ = 2;
    public static final int PAGE_LPR = 3;

    /**
     * -1 means no page has been selected yet.
     */
    private int ixCurr = -1;

    public PageButtonView(int bViewerType) {
	this.rgbtn = new DButton[4];

	this.rgbtn[PAGE_GENERAL] = new DButton("General");
	this.rgbtn[PAGE_GENERAL].setActionCommand("switch-page-general");
	
	this.rgbtn[PAGE_VIDEO] = new DButton("Video");
	this.rgbtn[PAGE_VIDEO].setActionCommand("switch-page-video");
	
	this.rgbtn[PAGE_PTZ] = new DButton("PTZ");
	this.rgbtn[PAGE_PTZ].setActionCommand("switch-page-ptz");

	this.rgbtn[PAGE_LPR] = new DButton("LPR");
	this.rgbtn[PAGE_LPR].setActionCommand("switch-page-lpr");

	setOpaque(false);
	setLayout(new GridBagLayout());
	for (int ix = 0; ix < this.rgbtn.length; ix++) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = ix;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 10, 2, 10);
			// For SVIEW the video button is created and wired but never added, so column 1 stays
			// empty.
			if ((bViewerType != VIEWER_TYPE.SVIEW) || (ix != PAGE_VIDEO))
				add(this.rgbtn[ix], c);
	}

	this.rgbtn[PAGE_GENERAL].setMnemonic('G');
	this.rgbtn[PAGE_VIDEO].setMnemonic('O');
	this.rgbtn[PAGE_PTZ].setMnemonic('Z');
	this.rgbtn[PAGE_LPR].setMnemonic('R');
    }

    public void addActionListener(ActionListener oListener) {
	for (int ix = 0; ix < this.rgbtn.length; ix++) {
		this.rgbtn[ix].addActionListener(oListener);
	}
    }

    /**
     * The General button is never disabled here; disabling the panel clicks it, which sends
     * "switch-page-general" to the listeners.
     */
    public void setEnabled(boolean fEnable) {
	super.setEnabled(fEnable);
        this.rgbtn[PAGE_VIDEO].setEnabled(fEnable);
	this.rgbtn[PAGE_PTZ].setEnabled(fEnable);
	this.rgbtn[PAGE_LPR].setEnabled(fEnable);

	if (!fEnable) {
		this.rgbtn[PAGE_GENERAL].doClick();
	}
    }

    public void setPtzEnabled(boolean fEnable) {
	// A request to enable PTZ is ignored while the panel is disabled; disabling always applies.
	if (fEnable && !isEnabled()) return;
        this.rgbtn[PAGE_PTZ].setEnabled(fEnable);
    }

    /**
     * ixPage must be a PAGE_ index; a value outside 0 to 3 throws from the array access.
     */
    public void selectPage(int ixPage) {
	if (this.ixCurr != -1)
		this.rgbtn[this.ixCurr].setSelected(false);

	this.ixCurr = ixPage;
	this.rgbtn[this.ixCurr].setSelected(true);
    }

    public void toggleLpr(boolean fVisible) {
	this.rgbtn[PAGE_LPR].setVisible(fVisible);
    }
}
