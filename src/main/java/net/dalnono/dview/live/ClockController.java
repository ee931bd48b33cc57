package net.dalnono.dview.live;

import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

import net.dalnono.dview.backend.NotifyEvents;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.OnlineModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;

/**
 * <i>ClockController</i>.
 * <br>
 * <br><b>NOTES</b>:
 * <br><i>This controller shows either a local clock or the server time, depending on the
 * RUNNING notification received.</i>
 * <br>
 * <br><b>Events</b>: If we are using the server time then on each OnlineModel update we proceed
 * with the update of the clock view.
 */
public class ClockController extends DController implements Observer, NotifyListener {

	/**
	 * Period in milliseconds. The first tick comes 1000 ms after start, and later ticks every 30
	 * s. The SHORT time format shows minutes only.
	 */
	private int bDelay=30000;

	ClockView oView;

	private Timer oTimer;

	private TimerTask oTask;

	private OnlineModel oOnlineModel;

	private NotifyModel oNotifyModel;

	private boolean fLocalClock;

	public ClockController(NotifyModel oNotifyModel,OnlineModel oOnlineModel,ClockView oView) {
		this.oView=oView;
		this.oOnlineModel=oOnlineModel;
		this.oNotifyModel=oNotifyModel;
		this.fLocalClock=true;		
	}

	/**
	* Overwridten from parent.
	*/
	public JPanel getView() {
		return this.oView;
	}

	/**
	* Registers the listeners and starts the local clock or shows the server time.
	*/
	public void activate() {
		oOnlineModel.addObserver(this);
		oNotifyModel.addNotifyListener(this);
		//	when activated the clock must have a start ticking
		if (this.fLocalClock) {
			this.startClock(); 
		}
		else { this.oView.updateTime(oOnlineModel.getServerTime()); }
	}

	/**
	* Overwridten from parent.
	*/
	public void deactivate() { 
		this.stopClock();
		oOnlineModel.deleteObserver(this);
		oNotifyModel.removeNotifyListener(this);
	}
  
	/**
	* Start the clock. 
	*/
	public void startClock() {
		// The null checks make startClock repeatable. A cancelled Timer cannot be rescheduled, so
		// stopClock nulls both and they are recreated here.
		if (null == this.oTimer) { this.oTimer=new Timer("ClockTimer"); }
		if (null == this.oTask) { this.oTask=new DUpdateTimeTask(); this.oTimer.schedule(this.oTask,1000,this.bDelay); }
	}

	/**
	* Stop the clock.
	*/
	public void stopClock()	{
		if (null != this.oTask) { this.oTask.cancel(); this.oTask=null; }
		if (null != this.oTimer) { this.oTimer.cancel(); this.oTimer=null; }
	}

	class DUpdateTimeTask extends TimerTask {

		public DUpdateTimeTask() { }

		public void run() { 
			// Runs on the timer's own thread, not the Swing event thread.
			ClockController.this.oView.updateTime(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
		}

	}

	/**
	* When the model change, update the view according it
	*/
	public void update(Observable oObj,Object oArg) {
		// Server updates are ignored while the local clock is running.
		if (this.fLocalClock) { return; }
		if (oObj == oOnlineModel) {
			this.oView.updateTime(oOnlineModel.getServerTime());
		}
	}

	public void notifyEvent(NotifyEvent evt) {
		int bEvent = evt.getEvent(); 
		String sMessage = evt.getMessage();
		if (bEvent == NotifyEvents.RUNNING) {
			// The message "FALSE" selects the local clock. Any other value switches to server
			// time, which is shown at once.
			this.fLocalClock=sMessage.equals("FALSE");
			if (this.fLocalClock&&(null==this.oTask)) { this.startClock(); }
			else if (!this.fLocalClock) { this.stopClock(); this.oView.updateTime(oOnlineModel.getServerTime()); }
		}
	}


}
