/*
 * Handles the set (view) selector: it fills the SetView list from SetModel, acts on the user's
 * choice of set or on the Add, Delete and Save entries, and logs each set shown. activate
 * registers this object as model observer and view listener, and deactivate saves with a prompt
 * before unregistering, so the two must be paired. changeSlot combines the values stored by
 * changeConf and selectButton with a slot index. It asks SlotChangeDialog for a camera, fills a
 * Slot from the auth, camera, controller-camera or cloud models, throws two actions and stores the
 * slot in SetModel.
 */
package net.dalnono.dview.live;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CloudCamera;
import net.dalnono.dview.backend.CloudModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.Slot;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.utilities.support.UtilModel;

public class SetController extends DController implements Observer, ActionListener {
    private SetModel oSetModel;
    private AuthModel oAuthModel;
    private ServerAuthModel oServerAuthModel;
    private CameraModel oCameraModel;
    private ControllerCameraModel oControllerCameraModel;
    private CameraConfModel oCameraConfModel;

    SetView oView;
    private CloudModel oCloudModel;
    private UtilModel oUtilModel;

    private Logger oLogger;

    private SetAddDialog oSetAddDialog;

    private SlotChangeDialog oSlotChangeDialog;

    /**
     * Both default to 0 until changeConf and selectButton are called, which makes the combined
     * slot index equal the raw index.
     */
    private int bConf;
    private int ixButton;

    public SetController (SetModel oSetModel, AuthModel oAuthModel, ServerAuthModel oServerAuthModel,
                          CameraModel oCameraModel, ControllerCameraModel oControllerCameraModel,
                          CameraConfModel oCameraConfModel, SetView oView,
                          CloudModel oCloudModel, UtilModel oUtilModel) {

        this.oSetModel = oSetModel;
        this.oAuthModel = oAuthModel;
        this.oServerAuthModel = oServerAuthModel;
        this.oCameraModel = oCameraModel;
        this.oControllerCameraModel = oControllerCameraModel;
        this.oCameraConfModel = oCameraConfModel;
        this.oView = oView;
        this.oCloudModel = oCloudModel;
        this.oUtilModel = oUtilModel;

        oLogger = Logger.getLogger (this.getClass().getName());

        // Both dialogs are built once here, so the right check passed to SetAddDialog uses the
        // rights held when the controller is created.
        oSetAddDialog = new SetAddDialog(oAuthModel.checkHasRight(2));

        oSlotChangeDialog = new SlotChangeDialog (oView,
                                                  true,
                                                  oAuthModel,
                                                  oServerAuthModel,
                                                  oCameraModel,
                                                  oControllerCameraModel,
                                                  oCloudModel);
    }

    /**
     * The view is always updated, even with null; only a non-null set name is logged together with
     * the current user's name.
     */
    public void setSetAndLog(String sSet) {
        oView.setSet(sSet);
        if (sSet!=null) {
            oUtilModel.logMsg("User: " + oAuthModel.getName() + " Vewing: " + sSet, "");
        }
    } // setSetAndLog ()

    @Override
    public JPanel getView () {
        return oView;
    }

    @Override
    public void activate() {
        oSetModel.addObserver(this);
        oView.addServerListener(this);

        // A null argument makes update reload the whole list before the current set is selected in
        // it.
        update(oSetModel, null);
        setSetAndLog(oSetModel.getCurrentSet());
    }

    @Override
    public void deactivate() {
        // Runs while this object is still the observer, so change notifications from the save
        // still reach it.
        doSaveSet(true);

        oSetModel.deleteObserver(this);
        oView.removeServerListener(this);
    }

    public void update (Observable oObj, Object oArg) {
        String[] rgs;

        if (oObj==oSetModel) {
            // Null means the set list changed; any other argument is a hyphen-separated string
            // whose third piece is the set to show.
            if (null==oArg) {
                rgs = oSetModel.getNames();
                oView.updateSetList(rgs);
            }
            else {
                // For "a-b-Lobby" the set shown is "Lobby"; strings with fewer than three pieces
                // are ignored.
                rgs = ((String)oArg).split("-");
                if (rgs.length>2) {
                    setSetAndLog(rgs[2]);
                }
            }
        }
    }

    public void actionPerformed (final ActionEvent evt) {
        // The command is handled later on the event thread, after the listener call has returned.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    String sCommand = evt.getActionCommand();
                    String sSet;

                    if (sCommand.equals("change-set")) {
                        sSet = oView.getSet();

                        // "None", "Add", "Delete" and "Save" are list entries handled as commands;
                        // None, Save and cancelled or failed Add/Delete put the selector back on
                        // the model's current set.
                        if (sSet.equals("None")) {
                            setSetAndLog(oSetModel.getCurrentSet());
                            return;
                        }
                        else if (sSet.equals(oSetModel.getCurrentSet())) {
                            return;
                        }
                        else if (sSet.equals("Add")) {
                            doAddSet();
                            return;
                        }
                        else if (sSet.equals("Delete")) {
                            doDeleteSet();
                            return;
                        }
                        else if (sSet.equals("Save")) {
                            doSaveSet(false); // fPrompt = false;
                            setSetAndLog(oSetModel.getCurrentSet());
                            return;
                        }
                        else {
                            // Pending changes to the set being left are offered for saving before
                            // the switch; the new set is then read back from the model for
                            // display.
                            doSaveSet(true);
                            oSetModel.selectSet(sSet);
                            setSetAndLog(oSetModel.getCurrentSet());
                        }
                    }
                    else {
                        oLogger.warning ("Unknown command from SetView [" + sCommand + "]");
                    }
                } // run ()
            });
    }

    public void updateCurrentSet() {
        setSetAndLog(oSetModel.getCurrentSet());
    } // updateCurrentSet ()

    private void doAddSet() {
        oSetAddDialog.showDialog(oView, true);
        // Any option other than 0 counts as cancel and restores the selector.
        if (oSetAddDialog.getUserOption() != 0) {
            setSetAndLog(oSetModel.getCurrentSet());
            return;
        }

        String sSet = oSetAddDialog.getName();
        boolean fGlobal = oSetAddDialog.getGlobal();
        boolean fDefault = oSetAddDialog.getDefault();

        if (oSetModel.addSet(sSet, fGlobal, fDefault)) {
            Messages.getInstance().showMessage("Add View", "Added");
            setSetAndLog(sSet);
        }
        else {
            Messages.getInstance().showError("Failed to add view\n" +
                                             oSetModel.getError());
            setSetAndLog(oSetModel.getCurrentSet());
        }
    }

    private void doDeleteSet() {
        String sSet = oView.getCurrentSet();

        // Deleting a set the model reports as global needs right 2; without it the delete is
        // refused before the model is called.
        if (oSetModel.checkSetIsGlobal(sSet) && !oAuthModel.checkHasRight(2)) {
            Messages.getInstance().showError("Admin permission required to delete global view\n");
            setSetAndLog(oSetModel.getCurrentSet());
            return;
        }

        if (oSetModel.delSet(sSet)) {
            Messages.getInstance().showMessage("Delete View", "Deleted");
            // After a successful delete the selector shows "None" rather than another set.
            setSetAndLog("None");
        }
        else {
            Messages.getInstance().showError("Failed to delete view\n" +
                                             oSetModel.getError());
            setSetAndLog(oSetModel.getCurrentSet());
        }
    }

    /**
     * With fPromptSave false (the Save entry) an unchanged set gets a "Nothing new to save"
     * message; with true it returns silently. When changes exist and fPromptSave is true, the user
     * must answer 0 (OK) before saveChanges runs. The outcome is reported either way.
     */
    public void doSaveSet (boolean fPromptSave) {
        if (!fPromptSave && !oSetModel.checkHasChanges()) {
            Messages.getInstance().showMessage("Save View Changes", "Nothing new to save.");
            return;
        }

        if (!oSetModel.checkHasChanges()) {
            return;
        }
        else {
            if (fPromptSave &&
                0!=Messages.getInstance().promptMessageOkCancel("Save View Changes?", "Save View Changes?")) {
                return;
            }

            if (!oSetModel.saveChanges()) {
                Messages.getInstance().showError("Failed to save view\n" +
                                                 oSetModel.getError());
            }
            else {
                Messages.getInstance().showMessage("Save View", "Saved");
            }
        }
    }

    public void changeConf(int bConf) {
        this.bConf = bConf;
    } // changeConf ()

    public void selectButton(int ixButton) {
        this.ixButton = ixButton;
    } // selectButton ()

    public void changeSlot (int ixSlot) {
        Slot oSlot;
        // Combined index: with bConf 4, ixButton 2 and ixSlot 1 the slot is 4*2+1 = 9.
        ixSlot = bConf * ixButton + ixSlot;

        boolean fEview = (Boolean)Store.getInstance().get("fEview");
        int bMax = oCameraModel.getList().length;
        if (fEview) {
            bMax = 64;
        }

        bMax = 64;
        // bMax is 64 when this runs, so combined indexes 64 and up are refused before any dialog
        // opens.
        if (ixSlot>=bMax) {
            Messages.getInstance().showMessage("Not supported", "A maximum of " + String.valueOf(bMax) + " cameras can be configured.");
            return;
        }

        int bSerial = 0;
        int bCamera = 0;

        // With no stored slot, the dialog opens with serial and camera 0 on a new disabled slot.
        oSlot = oCameraConfModel.getSlot (ixSlot);
        if (null!=oSlot) {
            bSerial = oSlot.getSerial();
            bCamera = oSlot.getCamera();
            // A stored slot is given the combined index before it is edited.
            oSlot.setSlot (ixSlot);
        } else {
            oSlot = new Slot (ixSlot);
        }

        oSlotChangeDialog.showDialog(bSerial, bCamera);
        // Any option other than 0 cancels, and the slot and model stay unchanged.
        if (oSlotChangeDialog.getUserOption()!=0) {
            return;
        }

        Integer[] rgb = oSlotChangeDialog.getCamera();

        // A null result means the selection was not a camera, and nothing is changed.
        if (rgb==null) {
            Messages.getInstance().showMessage("Invalid Selection", "Please select a camera and not a server.");
            return;
        }

        bSerial = rgb[0];
        bCamera = rgb[1];

        // A zero serial or camera turns the slot into a disabled "Disabled" entry. Its session and
        // credentials are cleared and its font size is reset to 18.
        if (bSerial==0 || bCamera==0) {
            oSlot.setEnable (false);
            oSlot.setSerial (0);
            oSlot.setCamera (0);
            oSlot.setSess ("");
            oSlot.setUser ("");
            oSlot.setPass ("");
            oSlot.setName ("Disabled");
            oSlot.setServerName ("");
            oSlot.setFontSize (18);
        }
        else if (bSerial>=9999) {
            CloudCamera oCam = oCloudModel.getCamera(bCamera);

            oSlot.setEnable (true);
            oSlot.setSerial (bSerial);
            oSlot.setCamera (bCamera);
            oSlot.setSess ("");
            oSlot.setUser ("");
            oSlot.setPass ("");
            oSlot.setName (oCam.getName());
            oSlot.setServerName ("");
            oSlot.setFontSize (18);
        }
        else {
            // The access check comes before the slot is edited, so a denied camera leaves it as it
            // was.
            if (!oAuthModel.checkHasCamera (bSerial, bCamera)) {
                Messages.getInstance().showMessage("Access Denied", "You do not have rights to that camera.");
                return;
            }

            oSlot.setSerial (bSerial);
            try {
                oSlot.setServerName (oServerAuthModel.getServerBySerial(bSerial).getName());
            } catch (NotFoundException e) {
                oSlot.setServerName ("");
            }
            oSlot.setCamera (bCamera);
            oSlot.setUser (oAuthModel.getName());
            oSlot.setPass (oAuthModel.getPassword());

            // get config for camera
            try {
                // A camera on the server the user is logged into comes from the camera model;
                // other serials come from the controller camera model keyed by serial and camera.
                if (bSerial == oAuthModel.getSerial()) {
                    oSlot.setName     (oCameraModel.getCamera (bCamera).getName());
                    oSlot.setEnable   (oCameraModel.getCamera (bCamera).checkIsEnabled());
                    oSlot.setMPE      (oCameraModel.getCamera (bCamera).checkIsMPE());
                    oSlot.setFisheye  (oCameraModel.getCamera (bCamera).checkIsFisheye());
                }
                else {
                    oSlot.setName     (oControllerCameraModel.getCamera (bSerial, bCamera).getName());
                    oSlot.setEnable   (oControllerCameraModel.getCamera (bSerial, bCamera).checkIsEnabled());
                    oSlot.setMPE      (oControllerCameraModel.getCamera (bSerial, bCamera).checkIsMPE());
                    oSlot.setFisheye  (oControllerCameraModel.getCamera (bSerial, bCamera).checkIsFisheye());
                }
            } catch (NotFoundException e) {
                // When the camera is not found, nothing is stored and no action is thrown.
                Messages.getInstance().showError("Cannot find information for this Server."); return;
            }
        }

        // The double-click action for the chosen serial and camera is thrown before the slot is
        // stored; "reload-cam" follows the store.
        throwAction ("camera-click-double-0-" + bSerial + "-" + bCamera);

        oSetModel.updateSlot (oSlot);

        // update the view with the new slot
        throwAction ("reload-cam");
    } // changeSlot ()
}
