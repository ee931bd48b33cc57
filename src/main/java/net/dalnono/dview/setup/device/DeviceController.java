/*
 * Drives the device setup page: it keeps the list view and info view in step with the device,
 * device type, auth and network models, and turns view actions into add, delete, apply, select and
 * find operations. activate attaches listeners and observers and pulls initial state by calling
 * update directly; deactivate offers to save unsaved edits and detaches them again. The selected
 * Device is held in oDeviceCurr, which apply, delete and change checks act on. The find flow
 * chains FindDialog into CameraSetupDialog, both sharing one IPDeviceModel whose session comes
 * from the auth model.
 */
package net.dalnono.dview.setup.device;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.Camera;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceType;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.NetworkModel;
import net.dalnono.dview.backend.config.PosDigiOutputModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosPtzModel;
import net.dalnono.dview.backend.config.PosValveModel;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;

public class DeviceController extends DController implements Observer, ActionListener {
    private Logger oLogger;
    private AuthModel oAuthModel;  
    private GeneralModel oGeneralModel;
    private CameraModel oCameraModel;
    private PtzConfigModel oPtzConfigModel;
    private PtzPresetModel oPtzPresetModel;
    private DeviceModel oDeviceModel;
    private DeviceTypeModel oDeviceTypeModel;
    private PosModel oPosModel;
    private PosPtzModel oPosPtzModel;
    private PosDigiOutputModel oPosDigiOutputModel;
    private PosValveModel oPosValveModel;
    private NetworkModel oNetworkModel;
    private DeviceView oView;
    private ListView oListView;
    private InfoView oInfoView;
    private IPDeviceModel oIPDeviceModel;
    private FindDialog oFindDialog;
    private CameraSetupDialog oCameraSetupDialog;
    /**
     * Null when nothing is selected; set by doDeviceSelect.
     */
    private Device oDeviceCurr;
    
    public DeviceController(AuthModel oAuthModel, GeneralModel oGeneralModel, DeviceTypeModel oDeviceTypeModel, DeviceModel oDeviceModel, CameraModel oCameraModel, PosModel oPosModel, PosPtzModel oPosPtzModel, PosDigiOutputModel oPosDigiOutputModel, PosValveModel oPosValveModel, PtzConfigModel oPtzConfigModel, PtzPresetModel oPtzPresetModel, NetworkModel oNetworkModel, DeviceView oView) {
        oLogger = Logger.getLogger(getClass().getName());
        this.oView = oView;
        this.oAuthModel = oAuthModel;
        this.oGeneralModel = oGeneralModel;
        this.oDeviceModel = oDeviceModel;
        this.oDeviceTypeModel = oDeviceTypeModel;
        this.oCameraModel = oCameraModel;
        this.oPtzConfigModel = oPtzConfigModel;
        this.oPtzPresetModel = oPtzPresetModel;
        this.oPosModel = oPosModel;
        this.oPosPtzModel = oPosPtzModel;
        this.oPosDigiOutputModel = oPosDigiOutputModel;
        this.oPosValveModel = oPosValveModel;
        this.oNetworkModel = oNetworkModel;
        // One IPDeviceModel is shared by both dialogs, so the session set in update reaches the
        // find and setup commands alike.
        oIPDeviceModel = new IPDeviceModel();
        oFindDialog = new FindDialog(oView, oAuthModel, oIPDeviceModel);
        oCameraSetupDialog = new CameraSetupDialog(oView, oIPDeviceModel);
        oListView = new ListView();
        oInfoView = new InfoView();
        oView.addListView(oListView);
        oView.addInfoView(oInfoView);
        oDeviceCurr = null;
    }
    
    @Override
    public JPanel getView() {
	return oView;
    }
    
    @Override
    public void activate() {
        oView.addActionListener(this);
        oListView.addActionListener(this);
        oInfoView.addActionListener(this);
        oDeviceModel.addObserver(this);
        oDeviceTypeModel.addObserver(this);
        oAuthModel.addObserver(this);
        oNetworkModel.addObserver(this);
        // Calling update directly fills the views from current model state without waiting for a
        // change notification.
        update(oAuthModel, null);
        update(oDeviceModel, null);
        update(oDeviceTypeModel, null);
        update(oNetworkModel, null);
        oNetworkModel.load();
        // Selects the first device when any exist; index -1 clears both views and the current
        // device.
        if (oDeviceModel.getList().length > 0) {
            oListView.selectDevice(0);
        } else {
            oListView.selectDevice(-1);
        }
    }
    
    @Override
    public void deactivate() {
        oNetworkModel.reset();
        // Unsaved edits are detected by comparing the view fields with oDeviceCurr, and only then
        // is a save prompt shown.
        if (checkHasChanged()) {
            oView.promptSave();
        }
        oView.removeActionListener(this);
        oListView.removeActionListener(this);
        oInfoView.removeActionListener(this);
        oDeviceModel.deleteObserver(this);
        oDeviceTypeModel.deleteObserver(this);
        oAuthModel.deleteObserver(this);
        oNetworkModel.deleteObserver(this);
    }

    @Override
    public void update(Observable oObj, Object oArg) {
        if (oObj == oAuthModel) {
            // Until the auth model has loaded there is no session to pass on, so the notification
            // is ignored.
            if (!oAuthModel.checkIsLoaded()) {
                return;
            }
            oIPDeviceModel.setSession(oAuthModel.getSession());
        } else if (oObj == oDeviceModel) {
            oListView.setDeviceList(buildDeviceList(oDeviceModel, oCameraModel));
        } else if (oObj == oDeviceTypeModel) {
            // Only one fixed account name enables the loop file option.
            boolean fAdmin = (oAuthModel.getName().equals("dalnono"));
            oInfoView.toggleLoopFile(fAdmin);
            // The type list offered may depend on whether the general model reports the jws_cloud
            // feature.
            oInfoView.setTypeList(oDeviceTypeModel.getListName(oGeneralModel.checkHasFeature("jws_cloud")));
        } else if (oObj == oNetworkModel) {
            // Recomputed on every network change so the find dialog's default start address
            // follows the current interface address.
            String sStartIP = getStartIP();
            oFindDialog.setDefaultStartIP(sStartIP);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        String sCommand = evt.getActionCommand();
        // Commands are split on hyphens to parse selection commands such as device-selection-3,
        // which gives rgs[2] = 3.
        String []rgs = sCommand.split("-");
        // A negative index yields an empty part: device-selection--1 splits into device,
        // selection, empty, 1, so four parts means the index was -1 and rgs[2] is rewritten to -1.
        if (rgs.length == 4) {
            rgs[2] = "-1";
        }
        if (sCommand.equals("add")) {
            doAdd();
        } else if (sCommand.equals("delete")) {
            // Delete only prompts here; removal happens on the separate do-delete command.
            oView.promptDelete();
        } else if (sCommand.equals("do-delete")) {
            doDelete();
        } else if (sCommand.equals("apply")) {
            doApply();
        } else if ((rgs[0].equals("device")) && (rgs[1].equals("selection"))) {
            doDeviceSelect(Integer.parseInt(rgs[2]));
        } else if (sCommand.equals("device-type")) {
            doDeviceTypeSelect();
        } else if (sCommand.equals("find")) {
            // promptFind returns false only when camera setup ran and did not succeed.
            if (!promptFind()) {
                Messages.getInstance().showMessage("Camera Setup", "Unable to setup Cameras using FindIP Utility");
            }
        }
    }

    /**
     * Builds a new device from the current view fields; the name must be non-empty and differ from
     * the selected device's name, and a null IP from the info view counts as invalid.
     */
    private void doAdd() {
        try {
            String sName = oListView.getName();
            String sType = oInfoView.getType();
            String sPath = oInfoView.getPath();
            String sIP = oInfoView.getIP();
            int bPort = oInfoView.getPort();
            int bRtspPort = oInfoView.getRtspPort();
            String sUser = oInfoView.getUser();
            String sPass = oInfoView.getPassword();
            boolean fInternal = oInfoView.getInternal();
            String sFisheye = oInfoView.getFisheye();
            if ((sName.equals("")) || ((oDeviceCurr != null) && (oDeviceCurr.getName().equals(sName)))) {
                Messages.getInstance().showWarning("You must give this device a unique name.");
                return;
            }
            if (sIP == null) {
                Messages.getInstance().showWarning("IP address is not valid.");
                return;
            }
            // A type name the model does not know raises NotFoundException, which is rethrown as
            // DataCorruptionError, since the type list shown comes from this same model.
            int bType = oDeviceTypeModel.getDeviceType(sType).getID();
            if (oDeviceModel.add(sName, bType, sIP, bPort, bRtspPort, sUser, sPass, sPath, fInternal, sFisheye)) {
                Messages.getInstance().showMessage("Add Device", "Added");
                // Selects the last list entry after a successful add.
                oListView.selectDevice(oDeviceModel.getList().length - 1);
            } else {
                Messages.getInstance().showWarning("Add failed\n" + oDeviceModel.getError());
            }
        } catch (NotFoundException e) {
            throw new DataCorruptionError("Device Type not found", e);
        }
    }

    private void doDelete() {
        if (oDeviceCurr == null) {
            return;
        }
        // On failure the selection and dependent models are left untouched.
        if (!oDeviceModel.remove(oDeviceCurr.getID())) {
            Messages.getInstance().showWarning("Delete failed");
            return;
        }
        Messages.getInstance().showMessage("Remove Device", "Deleted");
        // The last remaining device is selected; if none remain the index is -1, which clears the
        // views.
        oListView.selectDevice(oDeviceModel.getList().length - 1);
        // Cameras, PTZ config and the POS models are reloaded with true after a removal so they
        // reflect it.
        oCameraModel.load(true);
        oPtzConfigModel.load(true);
        oPosDigiOutputModel.load(true);
        oPosPtzModel.load(true);
        oPosValveModel.load(true);
        oPosModel.load(true);
    }
    
    private void doApply() {
        try {
            if (oDeviceCurr == null) {
                return;
            }
            // Nothing is saved when the view fields match the current device.
            if (!checkHasChanged()) {
                return;
            }
            DeviceType oDeviceType = oDeviceTypeModel.getDeviceType(oInfoView.getType());
            String sIP = "";
            // The Other type hides its IP field, so its IP is stored as empty and not validated.
            if (!oDeviceType.getName().equals("Other")) {
                sIP = oInfoView.getIP();
                if (sIP == null) {
                    Messages.getInstance().showWarning("IP address is not valid.");
                    return;
                }
            }
            oDeviceCurr.setType(oDeviceType.getID());
            oDeviceCurr.setPath(oInfoView.getPath());
            oDeviceCurr.setIP(sIP);
            oDeviceCurr.setPort(oInfoView.getPort());
            oDeviceCurr.setRtspPort(oInfoView.getRtspPort());
            oDeviceCurr.setName(oListView.getName());
            oDeviceCurr.setUser(oInfoView.getUser());
            oDeviceCurr.setPassword(oInfoView.getPassword());
            oDeviceCurr.setInternal(oInfoView.getInternal());
            oDeviceCurr.setFisheye(oInfoView.getFisheye());
            // Fields are copied into oDeviceCurr before saving, so after a failed save the
            // in-memory device still holds the edited values.
            if (oDeviceModel.save(oDeviceCurr.getID())) {
                Messages.getInstance().showMessage("Apply Changes", "Saved");
            } else {
                Messages.getInstance().showWarning("Save failed\n" + oDeviceModel.getError());
            }
        } catch (NotFoundException e) {
            throw new DataCorruptionError("Device Type not found", e);
        }
    }
    
    private void doDeviceSelect(int ixDevice) {
        try {
            // -1 comes from actionPerformed's selection parsing or from an empty list.
            if (ixDevice == -1) {
                oListView.reset();
                oInfoView.reset();
                oDeviceCurr = null;
                return;
            }
            oDeviceCurr = oDeviceModel.getList()[ixDevice];
            DeviceType oDeviceType = oDeviceTypeModel.getDeviceType(oDeviceCurr.getType());
            oView.toggleDelete(true);
            oView.toggleApply(true);
            oListView.setName(oDeviceCurr.getName());
            oInfoView.setType(oDeviceType.getName());
            oInfoView.setIP(oDeviceCurr.getIP());
            oInfoView.setPort(oDeviceCurr.getPort());
            oInfoView.setRtspPort(oDeviceCurr.getRtspPort());
            oInfoView.setUser(oDeviceCurr.getUser());
            oInfoView.setPassword(oDeviceCurr.getPassword());
            oInfoView.setPath(oDeviceCurr.getPath());
            oInfoView.setInternal(oDeviceCurr.getInternal());
            oInfoView.setFisheye(oDeviceCurr.getFisheye());
            // Local device types can be shown but not deleted or edited, so delete and apply are
            // turned back off.
            if (oDeviceType.checkIsLocal()) {
                oView.toggleDelete(false);
                oView.toggleApply(false);
            }
        } catch (Exception e) {
            // Any failure, such as an out-of-range index or unknown type, clears the selection
            // instead of leaving the views half filled.
            oListView.reset();
            oInfoView.reset();
            oDeviceCurr = null;
        }
    }

    /**
     * Shows or hides info view fields to suit the chosen type: Other takes a path and credentials,
     * Loop File only a path with its hint, types whose path starts with rtsp take IP, both ports,
     * credentials and the internal flag, and other types take IP, port and credentials.
     */
    private void doDeviceTypeSelect() {
        try {
            String sDeviceType = oInfoView.getType();
            if (sDeviceType == null) {
                return;
            }
            DeviceType oDeviceType = oDeviceTypeModel.getDeviceType(sDeviceType);
            oInfoView.toggleNetwork(!oDeviceType.checkIsLocal());
            if (oDeviceType.getName().equals("Other")){
                oInfoView.togglePath(true);
                oInfoView.toggleLoopHint(false);
                oInfoView.toggleIP(false);
                oInfoView.togglePort(false);
                oInfoView.toggleRtspPort(false);
                oInfoView.toggleUser(true);
                oInfoView.togglePass(true);
                oInfoView.toggleInternal(false);
            } else if (oDeviceType.getName().equals("Loop File")) {
                oInfoView.togglePath(true);
                oInfoView.toggleLoopHint(true);
                oInfoView.toggleIP(false);
                oInfoView.togglePort(false);
                oInfoView.toggleRtspPort(false);
                oInfoView.toggleUser(false);
                oInfoView.togglePass(false);
                oInfoView.toggleInternal(false);
            } else if (oDeviceType.getPath().startsWith("rtsp")) {
                oInfoView.togglePath(false);
                oInfoView.toggleLoopHint(false);
                oInfoView.toggleIP(true);
                oInfoView.toggleRtspPort(true);
                oInfoView.togglePort(true);
                oInfoView.toggleUser(true);
                oInfoView.togglePass(true);
                oInfoView.toggleInternal(true);
            } else {
                oInfoView.togglePath(false);
                oInfoView.toggleLoopHint(false);
                oInfoView.toggleIP(true);
                oInfoView.toggleRtspPort(false);
                oInfoView.togglePort(true);
                oInfoView.toggleUser(true);
                oInfoView.togglePass(true);
                oInfoView.toggleInternal(false);
            }
            // Adding is allowed only for non-local types.
            oView.toggleAdd(!oDeviceType.checkIsLocal());
            oInfoView.toggleFisheye(oDeviceType.checkIsFisheye());
            // Both port fields are overwritten with the type's defaults on every type change.
            oInfoView.setPort(oDeviceType.getPort());
            oInfoView.setRtspPort(oDeviceType.getRtspPort());
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "Device Type Select [" + e.getMessage() + "]", e);
            Messages.getInstance().showError("Error selecting device type");
        }
    }
    
    /**
     * Compares each field of oDeviceCurr with the views and returns true at the first difference;
     * with no selection or on any exception it returns false.
     */
    private boolean checkHasChanged() {
        try {
            if (oDeviceCurr == null) {
                return false;
            }
            DeviceType oDeviceType = oDeviceTypeModel.getDeviceType(oInfoView.getType());
            if (!oDeviceCurr.getName().equals(oListView.getName())) {
                return true;
            }
            if (oDeviceCurr.getType() != oDeviceType.getID()) {
                return true;
            }
            if (!oDeviceCurr.getPath().equals(oInfoView.getPath())) {
                return true;
            }
            if (!oDeviceCurr.getIP().equals(oInfoView.getIP())) {
                return true;
            }
            if (oDeviceCurr.getPort() != oInfoView.getPort()) {
                return true;
            }
            if (oDeviceCurr.getRtspPort() != oInfoView.getRtspPort()) {
                return true;
            }
            if (!oDeviceCurr.getUser().equals(oInfoView.getUser())) {
                return true;
            }
            if (!oDeviceCurr.getPassword().equals(oInfoView.getPassword())) {
                return true;
            }
            if (oDeviceCurr.getInternal() != oInfoView.getInternal()) {
                return true;
            }
            // Fisheye is checked last, so an equal fisheye here means nothing differed.
            if (oDeviceCurr.getFisheye().equals(oInfoView.getFisheye())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "Check Changes [" + e.getMessage() + "]", e);
        }
        return false;
    }
    
    private boolean promptFind() {
        oFindDialog.showDialog();
        // Any option other than OK, no selected IPs, or an invalid start IP ends quietly with true.
        if (oFindDialog.getUserOption() != FindDialog.OK_OPTION) {
            return true;
        }
        String sIP = oFindDialog.getSelectedIPs();
        if (sIP.equals("")) {
            return true;
        }
        if (!oFindDialog.isStartIPValid()) {
            return true;
        }
        // This call blocks until the modal setup dialog is closed with OK, so getCommandReturn
        // reads the finished result.
        oCameraSetupDialog.showDialog(sIP, oFindDialog.getStartIP(), oFindDialog.isDefaultChecked());
        // The device list is reloaded on both outcomes; only the return value differs.
        if (!oCameraSetupDialog.getCommandReturn()) {
            oDeviceModel.load(true);
            return false;
        }
        oDeviceModel.load(true);
        return true;
    }

    private String getStartIP() {
        try {
            String sStartIP = oNetworkModel.getIP();
            if (oNetworkModel.checkNIC2()) {
                sStartIP = oNetworkModel.getIP2();
            }
            String []rgs = sStartIP.split("\\.");
            int iLastOctet = Integer.parseInt(rgs[3]);
            rgs[3] = String.valueOf(iLastOctet + 1);
            sStartIP = rgs[0];
            for (int ix = 1; ix < rgs.length; ix++) {
                sStartIP += ("." + rgs[ix]);
            }
            return sStartIP;
        } catch (Exception e) {
            // Any failure, such as fewer than four parts or a non-numeric last part, falls back to
            // a fixed address.
            return "192.168.37.151";
        }
    }
    
    /**
     * Returns one row per device: its name, and the full name of its camera when one exists and is
     * enabled, else empty. Rows are sized by getListName, so that array and getList must have the
     * same length.
     */
    private String [][] buildDeviceList(DeviceModel oDeviceModel, CameraModel oCameraModel) {
        String [][] rgsDevice = new String[oDeviceModel.getListName().length][2];
        int ix = 0;
        for (Device oDevice : oDeviceModel.getList()) {
            String sCamera = "";
            Camera oCamera = oCameraModel.getCameraByDeviceID(oDevice.getID());
            if (oCamera != null) {
                if (oCamera.checkIsEnabled()) {
                    sCamera = oCamera.getFullName();
                }
            }
            rgsDevice[ix][0] = oDevice.getName();
            rgsDevice[ix][1] = sCamera;
            ix++;
        }
        return rgsDevice;
    }
}
