/*
 * Keeps the configuration-button panel in step with the camera count from GeneralModel and the
 * chosen cameras-per-screen layout, and turns the panel's button commands into outgoing actions.
 * activate registers this object as listener and observer, computes the displayable camera count,
 * restores the saved layout from CookieModel, drops back to layout 1 when too few cameras exist
 * for it, and may request fullscreen. Model updates either reapply the layout once the camera
 * configuration has loaded or rerun deactivate then activate when the camera count changes.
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

/**
 * <i>ConfButtonsController</i>.
 * <br>
 * <br><b>NOTES</b>:
 * <br><i>Handles the configuration buttons and throws the actions
 * <i>change-conf-</i> (configuration selection) and <i>change-fullscreen-on</i> (fullscreen on).</i>
 */
public class ConfButtonsController extends DController implements ActionListener,Observer {

	private ConfButtonsView oView;

	private GeneralModel oGeneralModel;

	private CameraConfModel oCameraConfModel;

	private CookieModel oCookieModel;

	private int bNumcams;

	private int bConfCurr;

	private boolean fEview;

  	private boolean fActive;

	public ConfButtonsController(CookieModel oCookieModel,GeneralModel oGeneralModel,CameraConfModel oCameraConfModel,
		ConfButtonsView oView) {
		this.oCookieModel=oCookieModel;
		this.oGeneralModel=oGeneralModel;
		this.oCameraConfModel=oCameraConfModel;
		this.oView=oView;
		this.bNumcams=0; 
		this.bConfCurr=0;		
    	this.fEview=((Boolean)Store.getInstance().get("fEview")).booleanValue();
    	this.fActive = false;
	}

	/**
	* Returns the view handled by this controller
	*/
	public JPanel getView() {
		return this.oView;
	}

	public void activate() {
		this.oView.addActionListener(this);
		this.oCameraConfModel.addObserver(this);
		this.oGeneralModel.addObserver(this);
		int bNumcamsCurr=oGeneralModel.getNumcams();
		// In eview mode the count is fixed at 16, whatever the model reports.
		if (this.fEview) bNumcamsCurr=16; 
		int bMaxDisplay=oGeneralModel.getMpeMaxDisplay();
		// A max display of 0 means no cap; the view gets 0 whenever the cap does not lower the
		// count, e.g. 12 cameras with cap 8 yields 8 and 8, with cap 20 yields 12 and 0.
		if (bMaxDisplay!=0&&bMaxDisplay<bNumcamsCurr) {
			bNumcamsCurr=oGeneralModel.getMpeMaxDisplay(); 
		} else {
			bMaxDisplay=0;
		}
		// The saved layout is reread and checked only when the count changes; e.g. 10 cameras with
		// saved 16 becomes 1, 6 cameras with saved 9 becomes 1, 4 cameras with saved 4 stays.
		if (this.bNumcams!=bNumcamsCurr) {
			this.bNumcams=bNumcamsCurr; 
			this.oView.setNumcams(this.bNumcams, bMaxDisplay);

			if (null != this.oCookieModel && this.oCookieModel.isSupported()) {
				this.bConfCurr = this.oCookieModel.getConf();
			}

			//	Check if we have to still assume the current configuration
			if (this.bConfCurr==0) { this.bConfCurr=1; }
			else if ((this.bNumcams<16)&&(this.bConfCurr==16)) { this.bConfCurr=1; }
			else if ((this.bNumcams<8)&&((this.bConfCurr==6)||(this.bConfCurr==8)||(this.bConfCurr==9)||(this.bConfCurr==12))) { this.bConfCurr=1; }
			//	Change conf to the current configuration
			changeConf(this.bConfCurr, true);
		}
		if (this.oCookieModel != null && this.oCookieModel.isSupported()) {
			//	Read the fullscreen paramter
			boolean fullscreen = this.oCookieModel.isFullscreen();
			if (fullscreen) this.throwAction("change-fullscreen-on");
		}

    this.fActive = true;
	}

	public void deactivate() {
    	this.fActive = false;
		this.oView.removeActionListener(this);
		oCameraConfModel.deleteObserver(this);
		oGeneralModel.deleteObserver(this);
	}

	public void update(Observable oObj,Object arg)
	{
	if (oObj==oCameraConfModel) {
		if (!this.oCameraConfModel.checkIsLoaded()) return;
		// Zero means activate has not yet chosen a layout, so there is nothing to reapply.
		if (this.bConfCurr==0) return;
		changeConf(this.bConfCurr, true);
		} //	Check the number of cameras change
	  	else if (oObj==oGeneralModel) {
    	// This compares the raw model count with bNumcams, which may hold the capped or forced
    	// value, so a mismatch triggers a full cycle; activate then skips the rebuild if its
    	// computed count is unchanged.
    	if (!this.fActive) return;
		if (this.bNumcams==this.oGeneralModel.getNumcams()) return; 
		deactivate();
		activate();
	}
}

	/**
	* Called when an ActionEvent was received
	*/
	public void actionPerformed(ActionEvent evt) {
		String sCommand=evt.getActionCommand();
		//	Check configuration buttons
		if (sCommand.equals("conf-1")) changeConf(1, true);
		else if (sCommand.equals("conf-4")) changeConf(4, true);
		else if (sCommand.equals("conf-6")) changeConf(6, true);
		else if (sCommand.equals("conf-8")) changeConf(8, true);
		else if (sCommand.equals("conf-9")) changeConf(9, true);
		else if (sCommand.equals("conf-12")) changeConf(12, true);
		else if (sCommand.equals("conf-16")) changeConf(16, true);
		//	Check fullscreen button
		else if (sCommand.equals("conf-fs")) this.throwAction("change-fullscreen-on");
	}

  /**
   *   Change the configuration to one specified by param
   */
  public void changeConf(int bConf) { changeConf(bConf, false); }

  /**
   * The public overload passes false, so the view and cookie are updated but no change-conf action
   * is thrown.
   */
  private void changeConf(int bConf, boolean notify) {
    this.oView.selectConf(bConf);
    //	update configuration
    if (this.oCookieModel != null) this.oCookieModel.setConf(bConf);
    if (notify) this.throwAction("change-conf-"+bConf);
    this.bConfCurr=bConf;
  }

}
