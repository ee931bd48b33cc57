/*
 * Links a combo box of named camera slot sets to the set model and lets the user rewrite a single
 * slot. activate registers this object with the model and the view and fills the list; deactivate
 * offers to save unsaved changes and unregisters. Combo actions are deferred to the Swing event
 * queue and then dispatch on the view's selection: Add, Delete, Save, or switching sets after
 * offering to save. changeConf and selectButton store two numbers that changeSlot combines into a
 * flat slot index; that slot is filled from a dialog, handed to the model, and followed by a
 * "reload-cam" action.
 */
package net.dalnono.dview.live;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.Slot;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;

/**
 * Controler for user selected combinations
 */
public class SetController extends DController implements Observer, ActionListener {
  private SetModel oSetModel;
  private AuthModel oAuthModel;
  private ServerAuthModel oServerAuthModel;
  private CameraModel oCameraModel;
  private ControllerCameraModel oControllerCameraModel;
  private CameraConfModel oCameraConfModel;

  SetView oView;
  private Logger oLogger;

  private SetAddDialog oSetAddDialog;
  private SlotChangeDialog oSlotChangeDialog;

  /**
   * Multiplier applied to ixButton in changeSlot. It stays 0 until changeConf is called, and until
   * then the slot index is used unchanged.
   */
  private int bConf;
  private int ixButton;

  public SetController(SetModel oSetModel, AuthModel oAuthModel, ServerAuthModel oServerAuthModel,
      CameraModel oCameraModel, ControllerCameraModel oControllerCameraModel,
      CameraConfModel oCameraConfModel, SetView oView) {

    this.oSetModel = oSetModel;
    this.oAuthModel = oAuthModel;
    this.oServerAuthModel = oServerAuthModel;
    this.oCameraModel = oCameraModel;
    this.oControllerCameraModel = oControllerCameraModel;
    this.oCameraConfModel = oCameraConfModel;
    this.oView = oView;
    oLogger = Logger.getLogger(this.getClass().getName());

    // Both dialogs are created once and reused for every Add and every slot change.
    oSetAddDialog = new SetAddDialog();

    oSlotChangeDialog = new SlotChangeDialog(oView, true, oAuthModel, oServerAuthModel, oCameraModel, oControllerCameraModel);
  }

  public JPanel getView() {
    return oView;
  }

  public void activate() {
    oSetModel.addObserver(this);
    oView.addServerListener(this);
    // Calling update with a null argument refills the combo from getNames first. setSet only
    // selects items that already exist.
    update(oSetModel, null);
    oView.setSet(oSetModel.getCurrentSet());
  }

  public void deactivate() {
    doSaveSet(true);
    oSetModel.deleteObserver(this);
    oView.removeServerListener(this);
  }

  /**
   * A null argument means the list of names changed. A string argument is split on '-' and its
   * third field is selected; for example "x-y-Night" selects "Night". Strings with fewer than
   * three fields are ignored.
   */
  public void update(Observable oObj, Object oArg) {
    if(oObj == oSetModel) {
      if(null == oArg) {
        String[] rgs = oSetModel.getNames();
        oView.updateSetList(rgs);
      } else {
        String[] rgs = ((String)oArg).split("-");
        if(rgs.length > 2) {
          oView.setSet(rgs[2]);
        }
      }
    }
  }

  public void actionPerformed(final ActionEvent evt) {
    // The handler runs after the combo event has finished, and the dialogs and model calls below
    // happen from there.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        String sCommand = evt.getActionCommand();

        if(sCommand.equals("change-set")) {
          String sSet = oView.getSet();
          // getSet returns "None" for the title and separator entries, so the combo is moved back
          // to the current set.
          if(sSet.equals("None")) {
            oView.setSet(oSetModel.getCurrentSet());
            return;
          } else if(sSet.equals(oSetModel.getCurrentSet())) {
            return;
          } else if(sSet.equals("Add")) {
            doAddSet();
            return;
          } else if(sSet.equals("Delete")) {
            doDeleteSet();
            return;
          } else if(sSet.equals("Save")) {
            doSaveSet(false);
            // Moves the combo off the "Save" entry back to the set name.
            oView.setSet(oSetModel.getCurrentSet());
            return;
          } else {
            // do save only if change. Otherwise dialog box asks "Save Changes".
            doSaveSet(true);
            oSetModel.selectSet(sSet);
            oView.setSet(oSetModel.getCurrentSet());
            return;
          }
        } else {
          oLogger.warning("Unknown command from SetView [" + sCommand + "]");
        }
      }
    });
  }

  public void updateCurrentSet() {
    oView.setSet(oSetModel.getCurrentSet());
  }

  private void doAddSet() {
    oSetAddDialog.showDialog(oView, true);
    // Any option other than OK cancels and moves the combo off "Add" back to the current set.
    if(oSetAddDialog.getUserOption() != SetAddDialog.OK_OPTION) {
      oView.setSet(oSetModel.getCurrentSet());
      return;
    }

    String sSet = oSetAddDialog.getName();
    if(oSetModel.addSet(sSet) == true) {
      Messages.getInstance().showMessage("Add View", "Added");
      oView.setSet(sSet);
    } else {
      Messages.getInstance().showError("Failed to add view\n" + oSetModel.getError());
      oView.setSet(oSetModel.getCurrentSet());
    }
  }

  private void doDeleteSet() {
    // Uses the view's remembered set, because the combo selection itself is "Delete" at this
    // point.
    String sSet = oView.getCurrentSet();
    if(oSetModel.delSet(sSet) == true) {
      Messages.getInstance().showMessage("Delete View", "Deleted");
      oView.setSet("None");
    } else {
      Messages.getInstance().showError("Failed to delete view\n" + oSetModel.getError());
      oView.setSet(oSetModel.getCurrentSet());
    }
  }

  /**
   * With fPromptSave false, a click on Save reports when there is nothing to save. With true, an
   * unchanged set is passed silently and changes need OK first.
   */
  public void doSaveSet(boolean fPromptSave) {
    if(fPromptSave==false && oSetModel.checkHasChanges()==false) {
      Messages.getInstance().showMessage("Save View Changes", "Nothing new to save.");
      return;
    } else if(oSetModel.checkHasChanges()==false) {
      return;
    }

    // Only the prompting path asks for confirmation. A Save click saves straight away.
    if(fPromptSave && Messages.getInstance().promptMessageOkCancel(
          "Save View Changes?", "Save View Changes?") != JOptionPane.OK_OPTION) {
      return;
    }
    
    // On failure the model's getError text is added to the message.
    if(oSetModel.saveChanges() == false) {
      Messages.getInstance().showError("Failed to save view\n" + oSetModel.getError());
    } else {
      Messages.getInstance().showMessage("Save View", "Saved");
    }
  }

  public void changeConf(int bConf) {
    this.bConf = bConf;
  }

  public void selectButton(int ixButton) {
    this.ixButton = ixButton;
  }

  /**
   * Turns the slot index within the shown layout into the flat slot index. For example, bConf 4,
   * ixButton 2 and ixSlot 1 give 9.
   */
  public void changeSlot(int ixSlot) {
    ixSlot = bConf * ixButton + ixSlot;
    // The "fEview" store entry is cast to Boolean, so a missing or non-Boolean value throws here.
    boolean fEview = ((Boolean)Store.getInstance().get("fEview")).booleanValue();
    // The limit is the number of cameras in the model, or a fixed 16 when fEview is set. For
    // example, with 8 cameras and fEview false, a flat index of 9 is rejected.
    int bMax = oCameraModel.getList().length;
    if(fEview) {
      bMax = 16;
    }

    if(ixSlot >= bMax) {
      Messages.getInstance().showMessage("Not supported",
          "A maximum of " + String.valueOf(bMax) + " cameras can be configured.");
      return;
    }

    int bSerial = 0;
    int bCamera = 0;

    // The slot object comes from the camera configuration model and is edited in place below.
    Slot oSlot = oCameraConfModel.getSlot(ixSlot);
    if(oSlot != null) {
      bSerial = oSlot.getSerial();
      bCamera = oSlot.getCamera();
    } else {
      Messages.getInstance().showError("Cannot find information for this slot.");
      return;
    }

    oSlotChangeDialog.showDialog(bSerial, bCamera);
    if(oSlotChangeDialog.getUserOption() != SlotChangeDialog.OK_OPTION) {
      return;
    }

    // A null result means a server entry was chosen. Otherwise element 0 is the serial and element
    // 1 is the camera.
    Integer[] rgb = oSlotChangeDialog.getCamera();
    if(rgb == null) {
      Messages.getInstance().showMessage("Invalid Selection", "Please select a camera and not a server.");
      return;
    }

    bSerial = rgb[0];
    bCamera = rgb[1];

    // A zero serial or a zero camera clears the slot to disabled defaults. This path skips the
    // access check.
    if(bSerial == 0 || bCamera == 0) {
      oSlot.setEnable(false);
      oSlot.setSerial(0);
      oSlot.setCamera(0);
      oSlot.setSess("");
      oSlot.setUser("");
      oSlot.setPass("");
      oSlot.setName("Disabled");
      oSlot.setServerName("");
      oSlot.setFontSize(18);
    } else {
      // The user must hold rights to the camera before any field of the slot is written.
      if(oAuthModel.checkHasCamera(bSerial, bCamera) == false) {
        Messages.getInstance().showMessage("Access Denied", "You do not have rights to that camera.");
        return;
      }

      oSlot.setSerial(bSerial);
      // An unknown server leaves the server name empty instead of cancelling the change.
      try {
        oSlot.setServerName(oServerAuthModel.getServerBySerial(bSerial).getName());
      } catch (NotFoundException e) {
        oSlot.setServerName("");
      }
      oSlot.setCamera(bCamera);
      oSlot.setUser(oAuthModel.getName());
      oSlot.setPass(oAuthModel.getPassword());
      try {
        // The camera's name and flags come from CameraModel when the serial is the logged-in
        // server's, and from ControllerCameraModel otherwise.
        if(bSerial == oAuthModel.getSerial()) {
          // camera on the logged-in server
          oSlot.setName(oCameraModel.getCamera(bCamera).getName());
          oSlot.setEnable(oCameraModel.getCamera(bCamera).checkIsEnabled());
          oSlot.setMPE(oCameraModel.getCamera(bCamera).checkIsMPE());
          oSlot.setFisheye(oCameraModel.getCamera(bCamera).checkIsFisheye());
        } else {
          // foreign server camera
          oSlot.setName(oControllerCameraModel.getCamera(bSerial, bCamera).getName());
          oSlot.setEnable(oControllerCameraModel.getCamera(bSerial, bCamera).checkIsEnabled());
          oSlot.setMPE(oControllerCameraModel.getCamera(bSerial, bCamera).checkIsMPE());
          oSlot.setFisheye(oControllerCameraModel.getCamera(bSerial, bCamera).checkIsFisheye());
        }
      } catch (NotFoundException e) {
        Messages.getInstance().showError("Cannot find information for this Server.");
        return;
      }
    }

    // The edited slot goes back to the set model, then the inherited throwAction raises
    // "reload-cam".
    oSetModel.updateSlot(oSlot);
    throwAction("reload-cam");
  }

}
