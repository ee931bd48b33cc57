/*
 * Feeds the status panel from several models while activated. activate subscribes to the models
 * and notifications and pushes the current general, auth and online state into the view;
 * deactivate stops the timer and unsubscribes. A loaded auth model starts a timer that reloads the
 * info model periodically, and the info model's notifications then fill the space and days rows.
 * Whether the session row is visible depends on both the hide-online setting and a lock set by
 * RUNNING notifications.
 */
package net.dalnono.dview.live;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.InfoModel;
import net.dalnono.dview.backend.NotifyEvents;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.OnlineModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;

public class StatusController extends DController implements Observer, NotifyListener
{
    private int bDelay = 1000 * 60 * 60; // every hour

    AuthModel oAuthModel;
    InfoModel oInfoModel;
    OnlineModel oOnlineModel;
    GeneralModel oGeneralModel;
    NotifyModel oNotifyModel;
    
    StatusView oView;

    private Timer oTimer = null;
    private TimerTask oTask = null;
    
    /**
     * True while the last RUNNING notification said FALSE; it hides the session row whatever the
     * hide-online setting says.
     */
    private boolean fLockOnline;
    
    public StatusController(AuthModel oAuthModel, NotifyModel oNotifyModel, InfoModel oInfoModel, OnlineModel oOnlineModel, GeneralModel oGeneralModel, StatusView oView)
    {
        this.oAuthModel = oAuthModel;
        this.oInfoModel = oInfoModel;
        this.oOnlineModel = oOnlineModel;
        this.oGeneralModel = oGeneralModel;
        this.oNotifyModel = oNotifyModel;
        this.oView = oView;
        
        fLockOnline = false;
    }

    public JPanel getView()
    {
        return oView;
    }

    public void activate()
    {
        oNotifyModel.addNotifyListener(this);
        
        oAuthModel.addObserver(this);
        oOnlineModel.addObserver(this);
        oGeneralModel.addObserver(this);
        oInfoModel.addObserver(this);
        
        // Info is not pushed here; its rows stay as they are until the timer's first load
        // notifies.
        update(oGeneralModel, null);
	update(oAuthModel, null);
	update(oOnlineModel, null);
    }

    public void deactivate()
    {
        stopTimer();
        
        oNotifyModel.removeNotifyListener(this);
        
        oAuthModel.deleteObserver(this);
        oOnlineModel.deleteObserver(this);
        oGeneralModel.deleteObserver(this);
        oInfoModel.deleteObserver(this);
    }

    private void startTimer()
    {
        // A cancelled Timer cannot be reused, which is why stopTimer drops it and a new one is
        // created here.
        if(oTimer == null)
            oTimer = new Timer("UpdateServerInfo");
        
        // The null check prevents scheduling a second task when the auth model notifies again
        // while loaded. The first reload runs 100 ms after scheduling, on the timer's own thread.
        if(oTask == null) {
            oTask = new DUpdateStatusTask();
            oTimer.schedule(oTask, 100, bDelay);
        }
    }

    private void stopTimer()
    {
        if(oTask != null) {
            oTask.cancel();
            oTask = null;
        }

        if(oTimer != null) {
            oTimer.cancel();
            oTimer = null;
        }
    }
    
    public void update(Observable oObj, Object oArg)
    {
        // Each branch handles one model, so a single call matches at most one of them.
        if (oObj == oAuthModel)
        {
            if (!oAuthModel.checkIsLoaded())
            {
        	stopTimer();
            }
            else
            {
        	startTimer();
            }
        }
        
        if (oObj == oOnlineModel)
        {
            oView.updateUserlist(oOnlineModel.getUserList());
            oView.updateOnlineUserCount(oOnlineModel.getOnlineUserCount());
        }
        
        if (oObj == oGeneralModel)
        {
            oView.toggleSession(!fLockOnline && !oGeneralModel.checkHideOnline());
        }
        
        if (oObj == oInfoModel)
        {
            // Until info is loaded, both rows show question marks.
            if (!oInfoModel.checkIsLoaded())
            {
                oView.updateSpace("? / ?");
                oView.updateDays("? Days Rec");
                return;
            }
            
            oView.updateSpace(oInfoModel.getUsed() + " / " + oInfoModel.getTotal());
            
            // The singular form is used for one day or fewer: 1 gives "1 Day Rec" and 3 gives "3
            // Days Rec".
            if (oInfoModel.getDays() > 1)
            {
                oView.updateDays(oInfoModel.getDays() + " Days Rec");
            }
            else
            {
                oView.updateDays(oInfoModel.getDays() + " Day Rec");
            }
        }
    }

    public void notifyEvent(NotifyEvent evt)
    {
	int bEvent = evt.getEvent();
        String sMessage = evt.getMessage();

        // Only RUNNING events matter; a message of exactly FALSE locks the session row hidden, and
        // any other message unlocks it.
        if(bEvent ==  NotifyEvents.RUNNING) {
            
            fLockOnline = sMessage.equals("FALSE");
            oView.toggleSession(!fLockOnline && !oGeneralModel.checkHideOnline());
        }
    }

    /**
     * Runs on the timer thread and only triggers a reload; the view is updated through the info
     * model's observer callback.
     */
    class DUpdateStatusTask extends TimerTask
    {
        public void run()
        {
            oInfoModel.load();
        }
    }
    
}
