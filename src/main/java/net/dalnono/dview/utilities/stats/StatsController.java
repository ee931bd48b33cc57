/*
 * Connects the statistics view to a StatsModel it creates itself and to a shared AuthModel.
 * activate registers this controller as the view's action listener and as an observer of both
 * models, pushes the current session into the stats model and loads it if needed; deactivate
 * resets the model and removes those registrations, so the two calls go in pairs. Model
 * notifications redraw the camera list or CPU load, and button commands refresh stats, open the
 * test dialog or start a background system load test.
 */
package net.dalnono.dview.utilities.stats;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;

public class StatsController extends DController implements Observer, ActionListener, ItemListener, NotifyListener {
	private Logger oLogger = Logger.getLogger(getClass().getName());
	private StatsView oView;
	private StatsModel oStatsModel;
	private AuthModel oAuthModel;
	private RunTestDialog oRunTestDialog;
	
	public StatsController(AuthModel oAuthModel, StatsView oView) {
		this.oView = oView;
		this.oStatsModel = new StatsModel();
		this.oAuthModel = oAuthModel;
		// One dialog instance is reused for every speed and ping test.
		oRunTestDialog = new RunTestDialog(oView, oStatsModel);
	}

	@Override
	public JPanel getView() { 
		return oView; 
	}

	@Override
	public void activate() {
		oView.addActionListener(this);
		oStatsModel.addObserver(this);
		oAuthModel.addObserver(this);
		// Called directly so the stats model gets the session now instead of at the auth model's
		// next notification.
		update(oAuthModel, null);
		// load the needed models
		oLogger.fine("Loading models needed to display Utilities/Stats screen");
		if(!oStatsModel.checkIsLoaded()) { oStatsModel.load(); }
		// reset all the screen
		oView.reset();
	}

	@Override
	public void deactivate() {
		oStatsModel.reset();
		oView.removeActionListener(this);
		oStatsModel.deleteObserver(this);
		oAuthModel.deleteObserver(this);
	}

	/**
	 * Dispatches on the source and on the string argument the stats model sends; other sources and
	 * arguments are ignored, and a non-String argument from the stats model would fail the cast.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void update(Observable oObj, Object oArg)
	{
		// start to process the observed object
		if(oObj == oAuthModel) {
			// check if the auth model is loaded
			if(!oAuthModel.checkIsLoaded()) { return; }
			oStatsModel.setSession(oAuthModel.getSession());
		}
		else if(oObj == oStatsModel && oArg != null && ((String)oArg).equals("CameraStats"))
		{
			// check if we have reloaded the camera stats
			if(!oStatsModel.checkIsLoaded()) { return; }
			// The view's list is cleared and rebuilt in model order on each CameraStats
			// notification.
			CameraStat[] rgs = oStatsModel.getCameraStatList();
			// add each stat
			oView.clearCameraStats();
			for(int i=0;i<rgs.length;i++) {
				oView.addCameraStat(rgs[i]);
			}
		}
		else if(oObj == oStatsModel && oArg != null && ((String)oArg).equals("SystemStats")) {
			// update CPU Load here
			oView.setCpuLoad(oStatsModel.getCpuLoad());
		}
	}

	public void actionPerformed(ActionEvent evt) {
		// get the command
		String sCommand = evt.getActionCommand();
		// process the command
		if(sCommand.equals("Refresh Stats")) {
			// refresh runs on the calling thread, so the busy cursor is set around it.
			oView.showMouseBusy(true);
			oStatsModel.refresh();
			oView.showMouseBusy(false);
		}
		else if(sCommand.equals("Internet Speed Test")) {
			// showDialog returns only after the user closes the modal dialog, so the result
			// checked next belongs to a finished run.
			oRunTestDialog.showDialog(RunTestDialog.RUN_SPEED_TEST);
			if(!oRunTestDialog.getCommandReturn()) {
				oView.showMessage("Unable to run speed test");
			}
		}
		else if(sCommand.equals("Ping Test")) {
			oRunTestDialog.showDialog(RunTestDialog.RUN_PING_TEST);
			if(!oRunTestDialog.getCommandReturn()) {
				oView.showMessage("Unable to run ping test");
			}
		}
		else if(sCommand.equals("System Load Test")) {
			systemLoadTest();
		}
	}
	
	private void systemLoadTest() {
		// run the load test in the background
		final Thread thrdProgress = new Thread(new Runnable() {
			public void run() {
				int testRunTime = 30;
				int loadAvg = 0;
				int cnt = 0;
				oView.toggleSLTProgressBar(true);
				// With integer division the step is 100/30 = 3, so i takes 0, 3, ..., 99 and the
				// load is sampled 34 times; cnt is therefore at least 1 and the average below
				// never divides by zero.
				for (int i=0; i<100; i+=100/testRunTime) {
					oView.updateSLTProgressBar(i);
					oStatsModel.loadSystemStats(true);
					loadAvg += oStatsModel.getCpuLoad();
					cnt++;
				}
				oView.toggleSLTProgressBar(false);
				// Integer average of the samples; only an average above 90 reports high load, so
				// exactly 90 passes.
				loadAvg = loadAvg/cnt;
				if (loadAvg > 90) {
					oView.showMessage("System load is too high. To reduce load you should lower framerate, and/or resolution on one or many cameras.");
				} else {
					oView.showMessage("System load test passed!");
				}
			}
		},"ProgressThread");
		thrdProgress.start();
	}

	public void notifyEvent(NotifyEvent ne) {
	}

	public void itemStateChanged(ItemEvent evt) {
	}
}
