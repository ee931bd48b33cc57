package net.dalnono.dview.setup.system;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;

/**
 * Keeps the model's auto-scan timeout in a field. The View is compared against that copy to decide
 * whether anything needs saving.
 */
public class CameraController extends DController implements Observer {
    /**
     * The default of 10 seconds falls inside the spinner's 1 to 120 range.
     */
    private int                 bAutoScanTimeoutDefault = 10;
    private Logger              oLogger = Logger.getLogger(getClass().getName());

    private int                 bAutoScanTimeout;
    private SystemModel         oSystemModel;
    private CameraView          oView;

    /**
     * Constructor.
     */
    public CameraController(SystemModel oSystemModel, CameraView oView) {
        this.oSystemModel = oSystemModel;
        this.oView = oView;
    }

    /**
     * Return the sub-View.
     */
    public JPanel getView() {
        return oView;
    }

    /**
     * Get ready to work. Add ourselves as an Observer to be
     * notified when the Model changes and prep the display
     * with what we are showing.
     */
    public void activate() {
        oSystemModel.addObserver(this);
        // Calling update at once fills the View before the model reports any change.
        update(oSystemModel, null);
    }

    /**
     * Taking a break. Remove ourselves as Observers of the Model.
     */
    public void deactivate() {
        oSystemModel.deleteObserver(this);
    }
    
    /**
     * The model has changed. Update the values we have displaying.
     */
    public void update(Observable oObj, Object oArg) {
        // doRestore runs on every update, so unsaved edits in the View are overwritten whenever
        // the model notifies.
        if (oObj == oSystemModel)
            bAutoScanTimeout = oSystemModel.getAutoScanTimeout();
        doRestore();
    }

    /**
     * Overwrite the View with the default values.
     */
    public void doDefault() {
        oView.setAutoScan(bAutoScanTimeoutDefault);
    }

    /**
     * Overwrite the View with what we have stored in the Model.
     */
    public void doRestore() {
        oView.setAutoScan(bAutoScanTimeout);
    }

    /**
     * Save what is in the View.
     */
    public void doSave() {
        // Nothing is written and no message is shown when the View matches the stored value.
        if (!checkHasChanged())
            return;
        oSystemModel.setAutoScanTimeout(oView.getAutoScan());
        if (oSystemModel.save())
            Messages.getInstance().showMessage("Save Changes", "Saved");
        else
            Messages.getInstance().showError("Failed");
    }

    /**
     * Return true if the View is different from what is in the model.
     */
    public boolean checkHasChanged() {
        // The comparison is against the cached copy, which reflects the model's value as of the
        // last update.
        if (oView.getAutoScan() != bAutoScanTimeout)
            return true;
        return false;
    }

}
