package net.dalnono.dview;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.common.DController;
import net.dalnono.recorder.Recorder;

/**
 * Test code: a screen of the Full Viewer's own DView (ViewerDriver) after an administrator's
 * log-in, opened by DView's own screen-change command, with the window and the models DView made.
 */
public class ViewerFixture {
	public final ViewerDriver oDriver;
	public final JFrame fraMain;
	public final JPanel winMain;
	public final DController oController;
	public final AuthModel oAuthModel;
	public final SetModel oSetModel;
	public final CameraConfModel oCameraConfModel;

	/** Starts the stand-in and DView, logs in as admin and opens the screen (live, playback ...) */
	public ViewerFixture(String sScreen) throws Exception {
		Recorder.start();
		oDriver = ViewerDriver.open("admin", "admin", sScreen);
		oController = oDriver.controller();
		fraMain = (JFrame) field("fraMain");
		winMain = (JPanel) field("winMain");
		oAuthModel = (AuthModel) field("oAuthModel");
		oSetModel = (SetModel) field("oSetModel");
		oCameraConfModel = (CameraConfModel) field("oCameraConfModel");
	}

	/** A field of DView */
	public Object field(String sName) throws Exception {
		return ViewerDriver.field(oDriver.oDView, sName);
	}

	/** Sends an action command to the screen's controller, as its buttons do */
	public void command(String sCommand) throws Exception {
		oDriver.screenCommand(sCommand);
	}
}
