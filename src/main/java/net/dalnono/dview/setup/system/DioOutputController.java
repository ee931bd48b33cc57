/*
 * Keeps the system model's digital output settings, a device ID and a bitmask of outputs to set at
 * start, in step with DioOutputView. Between activate and deactivate it observes three models.
 * Device model changes rebuild the view's device list from devices whose type is local or whose
 * type name starts with Moxa, Axis, ACTi or Zavio. System model changes reload the stored pair
 * into fields; doRestore writes that pair to the view, and checkHasChanged compares the view
 * against it before doSave writes the view back.
 */
package net.dalnono.dview.setup.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceType;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;

/**
 * Controller for the DIO Outputs.
 *
 */
public class DioOutputController extends DController implements Observer, ActionListener {
    /**
     * Cached from the system model on each update; a device ID of 0 means the digital outputs are
     * off.
     */
    private int         bDevice;
    private int         bMask;
    /**
     * Devices that pass the type filter, in device model order; reset on activate and deactivate
     * so a list from an earlier session is not reused.
     */
    private Device[]    rgoDeviceLocal;

    private static final Device[]    EMPTY_LIST = new Device[0];

    private SystemModel     oSystemModel;
    private GeneralModel    oGeneralModel;
    private DeviceTypeModel oDeviceTypeModel;
    private DeviceModel     oDeviceModel;
    private DioOutputView   oView;

    /**
     * Constructor.
     */
    public DioOutputController(SystemModel oSystemModel, GeneralModel oGeneralModel, DeviceTypeModel oDeviceTypeModel, DeviceModel oDeviceModel, DioOutputView oView) {
        this.oSystemModel = oSystemModel;
        this.oGeneralModel = oGeneralModel;
        this.oDeviceTypeModel = oDeviceTypeModel;
        this.oDeviceModel = oDeviceModel;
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
     * notified when the Models change. Get ourselves added as
     * ActionListener on the View. Prep the display with what
     * we are showing.
     */
    public void activate() {
        oSystemModel.addObserver(this);
        oGeneralModel.addObserver(this);
        oDeviceModel.addObserver(this);
        oView.addActionListener(this);
        // Reset before the updates below because the general model update reads this array: with
        // it empty the view is hidden until the device model update fills the list and sets
        // visibility again. The device update runs last so the stored device can be found in the
        // freshly filled combo box.
        rgoDeviceLocal = EMPTY_LIST;
        update(oGeneralModel, null);
        update(oSystemModel, null);
        update(oDeviceModel, null);
    }

    /**
     * Taking a break. Remove ourselves as Observers of the Model.
     * Remove ourselves as ActionListeners for the Views
     */
    public void deactivate() {
        oSystemModel.deleteObserver(this);
        oGeneralModel.deleteObserver(this);
        oDeviceModel.deleteObserver(this);
        oView.removeActionListener(this);
        rgoDeviceLocal = EMPTY_LIST;
    }
    
    /**
     * The model has changed. Update the lists we have displaying.
     */
    public void update(Observable oObj, Object oArg) {
        if (oObj == oSystemModel) {
            bDevice = oSystemModel.getDioOutputDevice();
            bMask = oSystemModel.getDioOutputMask();
            doRestore();
        }
        else if (oObj == oGeneralModel)
            oView.setVisible(rgoDeviceLocal.length != 0);
        else if (oObj == oDeviceModel) {
            try {
                int bCount = 0;
                Device[] rgoDevice = oDeviceModel.getList();
                for (int ix = 0; ix < rgoDevice.length; ix++) {
                    DeviceType oType = oDeviceTypeModel.getDeviceType(rgoDevice[ix].getType());
                    // The first pass only counts matches so the array can be sized exactly; with
                    // three devices whose types are local, Axis and something else, the count is
                    // 2.
                    if (oType.checkIsLocal() || oType.getName().startsWith("Moxa") 
                    		|| oType.getName().startsWith("Axis") 
                    		|| oType.getName().startsWith("ACTi") || oType.getName().startsWith("Zavio"))
                        bCount++;
                }
                rgoDeviceLocal = new Device[bCount];
                int ixLocal = 0;
                // The second pass applies the same test and copies matches in order.
                for (int ix = 0; ix < rgoDevice.length; ix++) {
                    DeviceType oType = oDeviceTypeModel.getDeviceType(rgoDevice[ix].getType());
                    if (oType.checkIsLocal() || oType.getName().startsWith("Moxa") 
                    		|| oType.getName().startsWith("Axis") 
                    		|| oType.getName().startsWith("ACTi") || oType.getName().startsWith("Zavio")) {
                        rgoDeviceLocal[ixLocal] = rgoDevice[ix];
                        ixLocal++;
                    }
                }
                oView.setDeviceList(rgoDeviceLocal);
                // When the view is disabled and devices exist, the output check boxes are built
                // from the first listed device's type, so a row exists before doRestore applies
                // the mask.
                if (!oView.isEnabled() && rgoDeviceLocal.length > 0) {
                    Device oDevice = oDeviceModel.getDevice(rgoDeviceLocal[0].getID());
                    DeviceType oDeviceType = oDeviceTypeModel.getDeviceType(oDevice.getType());
                    int bNumOutput = oDeviceType.getNumInput();
                    oView.createDeviceOutputs(bNumOutput);
                    if (!oView.isEnabled())
                        oView.setEnabled(false);
                }
                // Restoring after the list is set lets setDevice find the stored device's name
                // among the new combo items.
                doRestore();
                oView.setVisible(rgoDeviceLocal.length != 0);
            }
            catch (NotFoundException e) {
                // A listed device whose entry or type cannot be found is raised as an unchecked
                // data corruption error.
                throw new DataCorruptionError("Device list updated but some Devices are missing", e);
            }
        }
    }

    /**
     * Overwrite the View with the default values.
     */
    public void doDefault() {
        oView.setEnabled(false);
    }

    /**
     * Overwrite the View with what we have stored in the Model.
     */
    public void doRestore() {
        // A nonzero ID enables the view, then selects the device before applying the mask, which
        // acts on whichever output check boxes are currently shown.
        if (bDevice != 0) {
            oView.setEnabled(true);
            oView.setDevice(bDevice);
            oView.setMask(bMask);
        }
        else
            oView.setEnabled(false);
    }

    /**
     * Save what is in the View.
     */
    public void doSave() {
        if (!checkHasChanged())
            return;
        // The view reports 0 for both values while it is disabled, so saving a disabled panel
        // stores device 0 and an empty mask.
        oSystemModel.setDioOutputDevice(oView.getDevice());
        oSystemModel.setDioOutputMask(oView.getMask());
        // A failed save shows an error; a successful one shows no message.
        if (!oSystemModel.save()) {
            Messages.getInstance().showError("Error saving System settings");
            return;
        }
    }

    /**
     * Return true if the View is different from what is in the model.
     */
    public boolean checkHasChanged() {
        if (oView.getDevice() != bDevice)
            return true;
        if (oView.getMask() != bMask)
            return true;
        return false;
    }

    /**
     * The View has changed.
     */
    public void actionPerformed(ActionEvent evt) {
        String sCommand = evt.getActionCommand();
        if (sCommand.equals("device-change")) {
            try {
                // This local shadows the field: it is the device now picked in the view, not the
                // stored one. Its type's count rebuilds the check box row, which drops earlier
                // ticks.
                int bDevice = oView.getDevice();
                Device oDevice = oDeviceModel.getDevice(bDevice);
                DeviceType oDeviceType = oDeviceTypeModel.getDeviceType(oDevice.getType());
                int bNumOutput = oDeviceType.getNumInput();
                oView.createDeviceOutputs(bNumOutput);
            }
            catch (NotFoundException e) {
                throw new DataCorruptionError("Device is missing", e);
            }
        }
    }

}
