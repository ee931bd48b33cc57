/*
 * Connects the PTZ view to the authentication, preset, control and camera-configuration models.
 * activate() registers this controller as observer of the auth and preset models and as action
 * listener of the view, then calls update() once for each so the view shows the current state;
 * deactivate() undoes both registrations. Dash-separated view commands are dispatched in
 * actionPerformed(). A camera-change command goes to changeCameraControl(), which finds the named
 * slot, points the control and preset models at its server and camera, and records
 * bSerialCurr/bCameraCurr. selectButton() fills the view's camera list from the configuration
 * chosen with changeConf(). Every command except camera change is dropped while fEptz is set, and
 * preset actions also need bCameraCurr other than -1.
 */
package net.dalnono.dview.live;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.PtzControlModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.PtzConfig;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPreset;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.Slot;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.setup.camera.AddPresetDialog;
import net.dalnono.dview.setup.camera.DeletePresetDialog;

public class PtzController extends DController implements Observer, ActionListener {
    // Logger
    private Logger oLogger;
   
    // Model
    private AuthModel oAuthModel;
    private CameraConfModel oCameraConfModel;
    private PtzControlModel oPtzControlModel;
    private PtzPresetModel oPtzPresetModel;
    private PtzConfigModel oPtzConfigModel;
    private SetModel oSetModel;
   
    // View
    private PtzView oView;
   
    // Dialogs
    private AddPresetDialog oAddPresetDialog;
    private DeletePresetDialog oDeletePresetDialog;
   
    // State
    private int  bCam           = -1;
    /**
     * Configuration index that selectButton() reads slots from, set only through changeConf().
     */
    private int  bConf          = -1;
    /**
     * Serial and camera of the slot last applied by changeCameraControl(); -1 means none, which
     * blocks preset actions and preset list updates.
     */
    private int  bSerialCurr    = -1;
    private int  bCameraCurr    = -1;
    private int  bViewerType;
    /**
     * True when the selected slot's fisheye mode is "eptc" or "eptw", ignoring case; while set,
     * pan, tilt, zoom, focus, iris, speed and preset commands are ignored.
     */
    private boolean fEptz       ;

    public PtzController(AuthModel oAuthModel, CameraConfModel oCameraConfModel, PtzControlModel oPtzControlModel, PtzPresetModel oPtzPresetModel,
            SetModel oSetModel, PtzView oView, PtzConfigModel oPtzConfigModel, int bViewerType) {
        super();
        this.bViewerType = bViewerType;
        this.oAuthModel = oAuthModel;
        this.oCameraConfModel = oCameraConfModel;
        this.oPtzPresetModel = oPtzPresetModel;
        this.oPtzControlModel = oPtzControlModel;
        this.oPtzConfigModel = oPtzConfigModel;
        this.oSetModel = oSetModel;
        this.oView = oView;
       
        oLogger = Logger.getLogger(this.getClass().getName());
        // Both dialogs are created once and reused for every add and delete, so the delete dialog
        // keeps the preset list last pushed by update().
        oAddPresetDialog = new AddPresetDialog();
        oDeletePresetDialog = new DeletePresetDialog();
    }

    @Override
    public JPanel getView() {
        return oView;
    }

    @Override
    public void activate() {
        // Add Observers
        oAuthModel.addObserver(this);
        oPtzPresetModel.addObserver(this);
       
        oView.addActionListener(this);
       
        // Calling update() directly pushes the current rights and preset list into the view
        // without waiting for the next model notification.
        update(oAuthModel, null);
        update(oPtzPresetModel, null);
    }

    @Override
    public void deactivate() {
        // Delete Observers
        oAuthModel.deleteObserver(this);
        oPtzPresetModel.deleteObserver(this);
       
        // Mirrors activate(), so after this call neither model changes nor view commands reach
        // this controller.
        oView.removeActionListener(this);
    }

    public void actionPerformed(ActionEvent evt) {
        String sCommand = evt.getActionCommand();
       
        oLogger.info("Received action [" + sCommand + "]");
       
        // Splits the command into fields, e.g. "ptz-joystick-200-64" becomes ["ptz", "joystick",
        // "200", "64"]; the branches below match on the fields or on the whole string.
        String[] rgs = sCommand.split("-");
      
        if (rgs[0].equals("ptz") && rgs[1].equals("joystick")) { // PTZ Joystick
            if (!fEptz) {
                // Joystick values are shifted by 128 so the centre becomes zero: 200 and 64 become
                // pan 72 and tilt -64.
                oPtzControlModel.absPanTilt(Integer.parseInt(rgs[2]) - 128, Integer.parseInt(rgs[3]) - 128);
            }
        } else if (sCommand.equals("ptz-zoom-tele")) { // Zooming
            if (!fEptz) {
                oPtzControlModel.zoomIn();
            }
        } else if (sCommand.equals("ptz-zoom-wide")) {
            if (!fEptz) {
                oPtzControlModel.zoomOut();
            }
        } else if (sCommand.equals("ptz-zoom-stop")) {
            if (!fEptz) {
                oPtzControlModel.zoomStop();
            }
        } else if (sCommand.equals("ptz-focus-near")) { // Focusing
            if (!fEptz) {
                oPtzControlModel.focusNear();
            }
        } else if (sCommand.equals("ptz-focus-far")) {
            if (!fEptz) {
                oPtzControlModel.focusFar();
            }
        } else if (sCommand.equals("ptz-iris-stop")) { // Iris
            if (!fEptz) {
                oPtzControlModel.irisStop();
            }
        } else if (sCommand.equals("ptz-iris-open")) {
            if (!fEptz) {
                oPtzControlModel.irisOpen();
            }
        } else if (sCommand.equals("ptz-iris-close")) {
            if (!fEptz) {
                oPtzControlModel.irisClose();
            }
        } else if (sCommand.equals("ptz-focus-stop")) {
            if (!fEptz) {
                oPtzControlModel.focusStop();
            }
        } else if (sCommand.equals("ptz-wheel-up")) { // PTZ Wheel
            if (!fEptz) {
                oPtzControlModel.moveUp();
            }
        } else if (sCommand.equals("ptz-wheel-down")) {
            if (!fEptz) {
                oPtzControlModel.moveDown();
            }
        } else if (sCommand.equals("ptz-wheel-left")) {
            if (!fEptz) {
                oPtzControlModel.moveLeft();
            }
        } else if (sCommand.equals("ptz-wheel-right")) {
            if (!fEptz) {
                oPtzControlModel.moveRight();
            }
        } else if (sCommand.equals("ptz-wheel-tele")) { // PTZ Wheel
            if (!fEptz) {
                oPtzControlModel.zoomIn();
            }
        } else if (sCommand.equals("ptz-wheel-wide")) {
            if (!fEptz) {
                oPtzControlModel.zoomOut();
            }
        } else if (sCommand.equals("ptz-wheel-near")) {
            if (!fEptz) {
                oPtzControlModel.focusNear();
            }
        } else if (sCommand.equals("ptz-wheel-far")) {
            if (!fEptz) {
                oPtzControlModel.focusFar();
            }
        } else if (sCommand.equals("ptz-wheel-stop")) {
            if (!fEptz) {
                oPtzControlModel.stopAll();
            }
        } else if (sCommand.equals("ptz-preset-add")) { // PTZ Preset
            if (!fEptz) {
                doAddPreset();
            }
        } else if (sCommand.equals("ptz-preset-remove")) {
            if (!fEptz) {
                doDeletePreset();
            }
        } else if (rgs[0].equals("ptz") && rgs[1].equals("preset") && rgs[2].equals("change")) {
            if (!fEptz) {
                doGoToPreset();
            }
        } else if (rgs[0].equals("ptz") && rgs[1].equals("speed")) { // PTZ Speed
            if (!fEptz) {
                // The third field is the speed, e.g. "ptz-speed-5" sets speed 5.
                oPtzControlModel.setSpeed(Integer.parseInt(rgs[2]));
            }
        } else if (rgs[0].equals("ptz") && rgs[1].equals("camera") && rgs[2].equals("change")) { // PTZ Camera change
            String sCamera = oView.getCamera();
            // Optional fourth field is the view slot index: "ptz-camera-change" gives -1,
            // "ptz-camera-change-3" gives 3.
            int ix = rgs.length < 4 ? -1 : Integer.parseInt(rgs[3]);
           
            changeCameraControl(sCamera, ix);
        }
    }
   
    public void update(Observable oObj, Object oArg ) {
       
        // The preset list is pushed only when a camera is selected and the model's error text is
        // empty, and it goes to both the view and the delete dialog so both offer the same names.
        if (oObj == oPtzPresetModel) { // Preset Model
            if (bCameraCurr == -1) {
                return;
            }
           
            if (!oPtzPresetModel.getError().equals(""))
                return;
           
            String[] rgsPreset = oPtzPresetModel.getListName();
           
            oView.setPresetList(rgsPreset);
            oDeletePresetDialog.setPresetList(rgsPreset);
        } else if (oObj == oAuthModel) { // Auth
            // Until auth data is loaded the view keeps whatever right it had before.
            if (!oAuthModel.checkIsLoaded()) {
                return;
            }
           
            // Right 16: PTZ control
            oView.setHasRight(oAuthModel.checkHasRight(16));
        }
    }
   
    private void doGoToPreset() {
        if (bCameraCurr == -1) {
            return;
        }
       
        String sPreset = oView.getPreset();
        PtzPreset oPtzPreset = null;
       
        try {
            // A missing preset is printed and swallowed; oPtzPreset stays null and the camera is
            // not moved.
            oPtzPreset = oPtzPresetModel.getPreset(sPreset);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
       
        if (oPtzPreset != null) {
            // The camera is sent the preset's numeric ID, not its name.
            oPtzControlModel.presetGo(oPtzPreset.getID());
        }
    }
   
    private void doAddPreset() {
        if (bCameraCurr == -1) {
            return;
        }
       
        oAddPresetDialog.showDialog(oView, true);
       
        // The dialog is modal, so this runs after it closes. Any result other than OK leaves the
        // presets unchanged.
        if (oAddPresetDialog.getUserOption() != AddPresetDialog.OK_OPTION) {
            return;
        }
       
        String sPreset = oAddPresetDialog.getPreset();
        // addPreset() returns the new ID; only a positive ID is also stored on the camera through
        // presetSet(), while zero or less reports the model's error text.
        int bPresetID = oPtzPresetModel.addPreset(sPreset);
       
        if (bPresetID > 0) {
            oPtzControlModel.presetSet(bPresetID, sPreset);
            Messages.getInstance().showMessage("Add Preset", "Added");
        } else {
            Messages.getInstance().showError("Failed\n" + oPtzPresetModel.getError());
        }
    }
   
    private void doDeletePreset() {
        if (bCameraCurr == -1) {
            return;
        }
       
        // Checked before opening the dialog so it is never shown with nothing to choose.
        if (oPtzPresetModel.getSize() == 0) {
            Messages.getInstance().showMessage("Delete Preset", "There are no presets to delete");
            return;
        }
       
        oDeletePresetDialog.showDialog(oView, true);
       
        if (oDeletePresetDialog.getUserOption() != DeletePresetDialog.OK_OPTION) {
            return;
        }
       
        String sPreset = oDeletePresetDialog.getPreset();
        // Success or failure is taken from the boolean returned by delPreset().
        if (oPtzPresetModel.delPreset(sPreset)) {
            Messages.getInstance().showMessage("Delete Preset", "Deleted");
        } else {
            Messages.getInstance().showError("Failed");
        }
    }
   
    private void changeCameraControl(String sCamera, int slotIx) {
        try {
            Slot oSlotCur = null;
           
            // Scans button indices 0 to 99 of configuration 1, comparing only the first slot of
            // each; the scan ends at the first index with no slots, e.g. if indices 0 and 1 have
            // slots and 2 is empty, three lookups are made.
            for (int index = 0; index <= 99; index++) {
                Slot[] slots = oCameraConfModel.getConfCameras(1, index);
               
                if (slots.length == 0) {
                    break;
                }
               
                if (slots[0].getFullName().equals(sCamera)) {
                    oSlotCur = slots[0];
                    break;
                }
            }
           
            // An unmatched name lands in the NotFoundException handler below, which clears
            // bCameraCurr.
            if(oSlotCur == null)
                throw new NotFoundException("unknown");
           
            // A disabled slot returns before any field is touched, so the previous camera and
            // fEptz stay in force.
            if (!oSlotCur.checkIsEnabled()) {
                return;
            }
           
            if (oSlotCur.getFisheye().equalsIgnoreCase("eptc") || oSlotCur.getFisheye().equalsIgnoreCase("eptw")) {
                fEptz = true;
            } else {
                fEptz = false;
            }
           
            int bSerial = oSlotCur.getSerial();
            int bCamera = oSlotCur.getCamera();
           
            // Auth and the preset server are reset only when the serial changes: the auth model's
            // own serial uses its session, any other serial uses name and password.
            if (bSerialCurr != bSerial) {
                if(oAuthModel.getSerial() == bSerial) {
                    oPtzControlModel.setAuth(oAuthModel.getSession(), null , null);
                    oPtzPresetModel.setAuth(oAuthModel.getSession(), null, null);
                } else {
                    oPtzControlModel.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
                    oPtzPresetModel.setAuth(null, oAuthModel.getName(), oAuthModel.getPassword());
                }
               
                oPtzPresetModel.setServer(bSerial, oSetModel.whichServerString(bSerial, SetModel.TYPE_BACKEND));
            }
           
            // Reconfigures only when camera or serial differs, so reselecting the same camera
            // reloads nothing.
            if (bCamera != bCameraCurr || bSerial != bSerialCurr) {
                bCameraCurr = bCamera;
                bSerialCurr = bSerial;
               
                // For an ePTZ slot the control model is left untouched; the preset model is still
                // loaded below.
                if (!fEptz) {
                    try {
                        PtzConfig oPtzConfig = oPtzConfigModel.getConfig(bCameraCurr);
                       
                        // Protocols 2 and 5 are driven through the backend in legacy mode
                        switch(oPtzConfig.getProtocol()) {
                        case 2:
                        case 5:
                            oPtzControlModel.setLegacy(true);
                            oPtzControlModel.setServer(oSetModel.whichServerString(bSerial, SetModel.TYPE_BACKEND));
                            break;
                        default:
                            oPtzControlModel.setLegacy(false);
                            oPtzControlModel.setServer(oSetModel.whichServerString(bSerial,
                                    bViewerType == VIEWER_TYPE.SVIEW ? SetModel.TYPE_BACKEND :SetModel.TYPE_PTZ));
                        }
                    } catch (NotFoundException e) {
                        // A camera with no PTZ config is treated like the default branch:
                        // non-legacy, with the server type picked by viewer type.
                        oPtzControlModel.setLegacy(false);
                        oPtzControlModel.setServer(oSetModel.whichServerString(bSerial,
                                bViewerType == VIEWER_TYPE.SVIEW ? SetModel.TYPE_BACKEND :SetModel.TYPE_PTZ));
                    }
                   
                    // Set after the server so the camera number applies to the server just chosen.
                    oPtzControlModel.setCamera(bCameraCurr);
                }
               
                oPtzPresetModel.load(bCameraCurr);
               
                // Announces the new pair, e.g. serial 2 and camera 5 give
                // "ptz-camera-changed-2-5".
                throwAction("ptz-camera-changed-" + String.valueOf(bSerialCurr) + "-" + String.valueOf(bCameraCurr));
            }
           
            // Only a positive slot index is announced; -1 from a command without a fourth field
            // emits nothing.
            if (slotIx > 0) {
                throwAction("ptz-view-changed-" + slotIx);
            }
        } catch(NotFoundException e) {
            // Only bCameraCurr is cleared; bSerialCurr keeps its value, so a later change to the
            // same serial skips the auth and preset-server reset.
            bCameraCurr = -1;
        } catch(NullPointerException e) {
            bCameraCurr = -1;
        }
    }
   
    public void changeConf(int bConf) {
        // Only stores the value; it takes effect on the next selectButton() or reloadSlots().
        this.bConf = bConf;
    }
   
    public void reloadSlots() {
        // Rebuilds the camera list for the last selected button, e.g. after the slot configuration
        // changed.
        selectButton(bCam);
    }
   
    /**
     * bCam is 1-based. For example, bCam 3 reads button index 2 of the current configuration.
     */
    public void selectButton(int bCam) {
        int ixButton = 0;
        Slot[] rgoSlot = null;
        ArrayList<String> rgsCamera = null;
        String[] rgsCameraAr = null;
        ArrayList<Integer> ePtzSlotIndex = null;
        Integer[] ePtzSlotIndexAr = null;
        
        ixButton = bCam - 1;
        this.bCam = bCam;
        
        rgoSlot = oCameraConfModel.getConfCameras(bConf, ixButton);
        rgsCamera = new ArrayList<String>(rgoSlot.length);
        ePtzSlotIndex = new ArrayList<Integer>(rgoSlot.length);
        
        for (int ix = 0; ix < rgoSlot.length; ix++) {
            Slot oSlot = rgoSlot[ix];
            boolean fEPTZ = oSlot.getFisheye().equalsIgnoreCase("eptw") || oSlot.getFisheye().equalsIgnoreCase("eptc");
            
            // A slot is listed when it is enabled and either has PTZ or uses an ePTZ fisheye mode.
            if ( oSlot.checkIsEnabled() && (oSlot.checkHasPtz() || fEPTZ) ) {
                rgsCamera.add(oSlot.getFullName());
                // Records the slot's position in rgoSlot for every listed slot, e.g. slots 0
                // disabled, 1 PTZ, 2 without PTZ and 3 "eptw" give names of slots 1 and 3 with
                // indices [1, 3].
                ePtzSlotIndex.add(ix);
            }
        }
        
        // With nothing listed the current camera and serial are cleared, so preset actions stop
        // and the next camera change resets auth and the preset server.
        if (rgsCamera.size() < 1) {
            bCameraCurr = -1;
            bSerialCurr = -1;
        }

        rgsCameraAr = new String[rgsCamera.size()];
        // The array is sized to the list, so toArray() fills it rather than allocating a new one.
        oView.setCameraList(rgsCamera.toArray(rgsCameraAr));
        
        ePtzSlotIndexAr = new Integer[ePtzSlotIndex.size()];
        oView.setEptzSlotIndex(ePtzSlotIndex.toArray(ePtzSlotIndexAr));
    }
}
