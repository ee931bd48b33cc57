package net.dalnono.dview.setup.dtime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.common.DController;

/**
 * Setup the date and time settings MVC controller.
 */
public class DtimeController extends DController implements Observer, ActionListener {
    // defaults
    private boolean fSyncDefault = true;
    private String sServerDefault = "pool.ntp.org";
    private String sTimezoneDefault = "America/Chicago";
    private String sDateFormatDefault = "MM/DD/YYYY";

    // view and model
    private DtimeView oView;
    private DtimeModel oDtimeModel;


    /**
     * Connect the view and the model to the controller and setup event
     * listeners.
     *
     * @param oDtimeModel system date/time settings.
     * @param oView date/time setup view.
     */
    public DtimeController(DtimeModel oDtimeModel, DtimeView oView) {
        this.oView = oView;
        this.oDtimeModel = oDtimeModel;

        // Registered as an observer so that any model notification repopulates the view through
        // update().
        oDtimeModel.addObserver(this);
        oView.addActionListener(this);
    }


    /**
     * Return the view associated with this controller.
     *
     * @return a JPanel of the view.
     */
    public JPanel getView() {
        return oView;
    }


    /**
     * Inform controller to get new data from model as it is being revealed in UI.
     */
    public void activate() {
        // The view is not filled here. It is refreshed in update() when the model notifies its
        // observers.
        oDtimeModel.load();
    }


    /**
     * Inform controller that it is no longer being accessed and to save
     * any pending changes if necessary.
     */
    public void deactivate() {
        // The check and any save or restore run before reset(). promptSave() fires the button
        // action synchronously, so the save finishes first.
        if (checkHasChanged()) {
            oView.promptSave();
        }
        oDtimeModel.reset();
    }


    /**
     * Handle model change notification.
     *
     * @param oObj where Observer was added.
     * @param oArg event details.
     */
    public void update(Observable oObj, Object oArg) {
        // Notifications from any other observable are ignored, and the argument is never used.
        if (oObj == oDtimeModel) {
            doRestore();
        }
    }


    /**
     * Handle swing action events from the view.
     *
     * @param evt action that was performed.
     */
    public void actionPerformed(ActionEvent evt) {
        String sCommand = evt.getActionCommand();

        // Commands must match the action commands set on the view's buttons. Any other command is
        // ignored.
        if (sCommand.equals("default")) {
            doDefault();
        } else if (sCommand.equals("restore")) {
            doRestore();
        } else if (sCommand.equals("save")) {
            doSave();
        }
    }


    /**
     * Set the default values into the view.
     *
     * Note: The view is updated.  Not the model.
     */
    private void doDefault() {
        // Only the view changes, and nothing is persisted until Save. The date and time controls
        // are left as they are.
        oView.setSyncStatus(fSyncDefault);
        oView.setSyncServer(sServerDefault);
        oView.setTimezone(sTimezoneDefault);
        oView.setDateFormat(sDateFormatDefault);
    }


    /**
     * Restore any changes made to the view by getting the current model configuration.
     *
     * Note: The view is updated not the model.
     */
    private void doRestore() {
        oView.setSyncStatus(oDtimeModel.getSyncStatus());
        oView.setSyncServer(oDtimeModel.getSyncServer());
        oView.setTimestamp(oDtimeModel.getTime());
        // The list must be filled before the zone is selected, because setTimezone() only picks an
        // entry that already exists.
        oView.setTimezoneList(oDtimeModel.getTimezoneList());
        oView.setTimezone(oDtimeModel.getTimezone());
        oView.setDateFormat(oDtimeModel.getDateFormat());
    }


    /**
     * Save the current view settings by persisiting the model.
     */
    private void doSave() {
        // Every view field is copied into the model before save() is called, including the time
        // even when sync is on.
        oDtimeModel.setSyncStatus(oView.getSyncStatus());
        oDtimeModel.setSyncServer(oView.getSyncServer());
        oDtimeModel.setTime(oView.getTimestamp());
        oDtimeModel.setTimezone(oView.getTimezone());
        oDtimeModel.setDateFormat(oView.getDateFormat());

        if (oDtimeModel.save()) {
            Messages.getInstance().showMessage("Save Changes", "Saved");
        } else {
            Messages.getInstance().showError("Date/Time Setting Save Failed");
        }
    }


    /**
     * Check if any changes have been made to the view since 
     * the last data flush.
     *
     * @return <code>true</code> if form has changed.
     */
    private boolean checkHasChanged() {
        // Fields are compared in turn, and the first difference returns true.
        if (oDtimeModel.getSyncStatus() != oView.getSyncStatus()) {
            return true;
        }

        if (!oDtimeModel.getSyncServer().equals(oView.getSyncServer())) {
            return true;
        }

        // The time counts only when sync is off. The first 12 characters are YYYYMMDDHHMM, so
        // values ending 093000 and 093045 match; the view always reports 00 seconds.
        if (! oView.getSyncStatus()) {
            // Manually set time must have minute precision.
            String sModelTime = oDtimeModel.getTime().substring(0, 12);
            String sViewTime = oView.getTimestamp().substring(0, 12);
            if (! sModelTime.equals(sViewTime)) {
                return true;
            }
        }

        if (!oDtimeModel.getTimezone().equals(oView.getTimezone())) {
            return true;
        }

        if (!oDtimeModel.getDateFormat().equals(oView.getDateFormat())) {
            return true;
        }

        return false;
    }

}
