/*
 * Couples the layout button panel to the camera count in GeneralModel, to the CameraConfModel, and
 * to an optional CookieModel that remembers the chosen layout and fullscreen state. activate
 * registers this object as button listener and model observer, sizes the panel to the number of
 * cameras that may be shown and restores a layout; deactivate removes those registrations. Button
 * presses and model changes end in changeConf, which selects the button, saves the layout in the
 * cookie and can raise a "change-conf-N" action through throwAction.
 */
package net.dalnono.dview.live;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;

public class ConfButtonsController extends DController implements ActionListener, Observer {

	private ConfButtonsView oView;
	private GeneralModel oGeneralModel;
	private CameraConfModel oCameraConfModel;
	private CookieModel oCookieModel;
	/**
	 * Camera count the panel was last built for; starting at 0 makes the first activate rebuild
	 * whenever the computed count is nonzero.
	 */
	private int bNumcams;
	/**
	 * Layout currently shown, 0 until one is chosen.
	 */
	private int bConfCurr;
	private boolean fEview;
	private boolean fActive;
    
	public ConfButtonsController(CookieModel oCookieModel, GeneralModel oGeneralModel, CameraConfModel oCameraConfModel, ConfButtonsView oView) {
		this.oCookieModel = oCookieModel;
		this.oGeneralModel = oGeneralModel;
		this.oCameraConfModel = oCameraConfModel;
		this.oView = oView;
		bNumcams = 0;
		bConfCurr = 0;
		// The Store must hold "fEview" here, since unboxing a null value throws
		// NullPointerException.
		fEview = (Boolean)Store.getInstance().get("fEview");
		fActive = false;
	}
    
	public javax.swing.JPanel getView() {
		return (javax.swing.JPanel)oView;
	}

	public void activate() {
		oView.addActionListener(this);
		oCameraConfModel.addObserver(this);
		oGeneralModel.addObserver(this);
        
		int bNumcamsCurr = oGeneralModel.getNumcams(); 
		if (fEview) {
			// In this mode the count is fixed at 64, whatever GeneralModel reports.
			bNumcamsCurr = 64;
		}
		int bMaxDisplay = oGeneralModel.getMpeMaxDisplay();
		// A nonzero display limit below the count caps it and is passed on to the view; otherwise
		// 0 is passed, meaning no cap. So 16 cameras with a limit of 9 give (9, 9), while 8
		// cameras with a limit of 16 give (8, 0).
		if (bMaxDisplay != 0 && bMaxDisplay < bNumcamsCurr) {
			bNumcamsCurr = oGeneralModel.getMpeMaxDisplay();
		} else {
			bMaxDisplay = 0;
		}
        
		if (bNumcams != bNumcamsCurr) {
			bNumcams = bNumcamsCurr;
			oView.setNumcams(bNumcams, bMaxDisplay);
		
			if (oCookieModel != null && oCookieModel.isSupported())
				bConfCurr = oCookieModel.getConf();
				
			// A saved layout that needs more cameras than exist falls back to 1: layout 16 needs
			// at least 16 cameras, and layouts 6, 8, 9 and 12 need at least 8.
			if (bConfCurr == 0) {
				bConfCurr = 1;
			} else if ((bNumcams < 16) && (bConfCurr == 16)) {
				bConfCurr = 1;
			} else if ((bNumcams < 8) && ((bConfCurr == 6) || (bConfCurr == 8) || (bConfCurr == 9) || (bConfCurr == 12))) {
				bConfCurr = 1;
			}
			changeConf(bConfCurr, true);
		}
		
		if (oCookieModel != null && oCookieModel.isSupported() && oCookieModel.isFullscreen())
			throwAction("change-fullscreen-on");
			
		// Set last, so update ignores any GeneralModel notifications that arrive before activation
		// finishes.
		fActive = true;
	}

	public void deactivate() {
		fActive = false;
		oView.removeActionListener(this);
		oCameraConfModel.deleteObserver(this);
		oGeneralModel.deleteObserver(this);
	}

	public void update(Observable oObj, java.lang.Object arg) {
		// Model -> View updates
		if (oObj == oCameraConfModel) {
			// Once the camera configuration has loaded, the current layout is reapplied with
			// notification, provided a layout has been chosen.
			if (!oCameraConfModel.checkIsLoaded())
				return;

			if (bConfCurr == 0)
				return;

			changeConf(bConfCurr, true);
		} else if (oObj == oGeneralModel) {
			if (!fActive)
				return;

			// A changed camera count reruns activate to rebuild the buttons and recheck the
			// layout.
			if (bNumcams == oGeneralModel.getNumcams())
				return;

			activate();
			return;
		}
	}

	public void actionPerformed(ActionEvent evt) {
		// User input -> model
		String sCommand = evt.getActionCommand();
        
		if (sCommand.equals("conf-1")) {
			changeConf(1, true);
		} else if (sCommand.equals("conf-4")) {
			changeConf(4, true);
		} else if (sCommand.equals("conf-6")) {
			changeConf(6, true);
		} else if (sCommand.equals("conf-8")) {
			changeConf(8, true);
		} else if (sCommand.equals("conf-9")) {
			changeConf(9, true);
		} else if (sCommand.equals("conf-12")) {
			changeConf(12, true);
		} else if (sCommand.equals("conf-16")) {
			changeConf(16, true);
		} else if (sCommand.equals("conf-25")) {
			changeConf(25, true);
		} else if (sCommand.equals("conf-36")) {
			changeConf(36, true);
		} else if (sCommand.equals("conf-64")) {
			changeConf(64, true);
		} else if (sCommand.equals("conf-fs")) {
			throwAction("change-fullscreen-on");
		}
	}
	
	/**
	 * Selects and saves the layout without raising a change action.
	 */
	public void changeConf(int bConf) {
		changeConf(bConf, false);
	}
	
	private void changeConf(int bConf, boolean notify) {
		oView.selectConf(bConf);
		if (oCookieModel != null)
			oCookieModel.setConf(bConf);
		if (notify)
			throwAction("change-conf-"+bConf);
		// Recorded last, after the view and the cookie are updated.
		bConfCurr = bConf;
	}
}
