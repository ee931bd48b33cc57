/*
 * Keeps the timelapse keep and interval fields of the setup screen in step with the SystemModel.
 * Each observer update caches the model's values. That cache is used to restore the view and to
 * detect edits. The view's values are written back only when they differ from it.
 */
package net.dalnono.dview.setup.system;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;

public class TimelapseController extends DController implements Observer {
    /**
     * Values shown by doDefault: keep 0 and interval 15.
     */
    private Integer bKeepDefault = 0;
    private Integer bIntervalDefault = 15;
    /**
     * Last values read from the model in update; they stay null until the first update, which
     * activate triggers.
     */
    private Integer bKeep;
    private Integer bInterval;
    private SystemModel oSystemModel;
    private TimelapseView oView;


    public TimelapseController (SystemModel oSystemModel, TimelapseView oView) {
        this.oSystemModel = oSystemModel;
        this.oView = oView;
    }

    @Override
    public JPanel getView () {
        return oView;
    }

    @Override
    public void activate() {
        oSystemModel.addObserver(this);
        // Defaults are written first and then immediately replaced by the model's values through
        // update, which also fills the cache.
        this.doDefault();
        this.update(oSystemModel, null);
    }

    @Override
    public void deactivate() {
        oSystemModel.deleteObserver(this);
    }

    // OBSERVER/OBSERVABLE
    @Override
    public void update(Observable oObj, Object oArg) {
        bKeep = oSystemModel.getTimelapseKeep();
        bInterval = oSystemModel.getTimelapseInterval();
        doRestore();
    }

    // ACTIONS
    public void doDefault() {
        oView.setKeep(bKeepDefault);
        oView.setInterval(bIntervalDefault);
    }
    public void doRestore() {
        oView.setKeep(bKeep);
        oView.setInterval(bInterval);
    }
    public void doSave() {
        // For example, if the model held keep 7 and the user pressed default, the view shows 0,
        // which differs from the cache, so both fields are written.
        if (!checkHasChanged()) { return; }

        oSystemModel.setTimelapseKeep(oView.getKeep());
        oSystemModel.setTimelapseInterval(oView.getInterval());
        // On failure an error dialog is shown, and this method undoes nothing.
        if (!oSystemModel.save()) {
            Messages.getInstance().showError("Error saving System settings");
            return;
        }
    }

    public boolean checkHasChanged() {
        if (!oView.getKeep().equals(bKeep)) { return true; }
        if (!oView.getInterval().equals(bInterval)) { return true; }
        return false;
    }
}
