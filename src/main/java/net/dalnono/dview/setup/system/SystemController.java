/*
 * Builds the System setup screen from five sub-screens (general, camera, email, digital output and
 * timelapse), each with its own view and controller, and places their views into the shared
 * SystemView. The sub-controllers share the SystemModel passed in, and some also get the general,
 * server, device-type and device models. Action commands from the main view fan out to every
 * sub-controller in a fixed order, and activate and deactivate reach them the same way. Listeners
 * and observers are attached only by activate.
 */
package net.dalnono.dview.setup.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;

public class SystemController extends DController implements ActionListener {
  private GeneralController oGeneralController;
  private CameraController oCameraController;
  private EmailController oEmailController;
  private DioOutputController oDioOutputController;
  private TimelapseController oTimelapseController;

  private SystemView oView;

  /**
   * All five controllers are created whatever the viewer type; bViewerType only decides which
   * views are added to the panel, and the general view also receives it.
   */
  public SystemController (AuthModel oAuthModel, SystemModel oSystemModel, GeneralModel oGeneralModel, ServerModel oServerModel, CameraModel oCameraModel, DeviceTypeModel oDeviceTypeModel, DeviceModel oDeviceModel, SystemView oView, int bViewerType) {
    this.oView = oView;

    GeneralView oGeneralView = new GeneralView(bViewerType);
    oGeneralController = new GeneralController(oAuthModel, oSystemModel, oGeneralModel, oServerModel, oGeneralView);
    CameraView oCameraView = new CameraView();
    oCameraController = new CameraController(oSystemModel, oCameraView);
    EmailView oEmailView = new EmailView();
    oEmailController = new EmailController(oSystemModel, oEmailView);
    DioOutputView oDioOutputView = new DioOutputView();
    oDioOutputController = new DioOutputController(oSystemModel, oGeneralModel, oDeviceTypeModel, oDeviceModel, oDioOutputView);
    TimelapseView oTimelapseView = new TimelapseView();
    oTimelapseController = new TimelapseController(oSystemModel, oTimelapseView);
    oView.addGeneralView(oGeneralView);
    // For the SVIEW viewer type the camera and timelapse views are left off the panel, but their
    // controllers still exist and still receive the activate, default, restore, save and
    // change-check calls below.
    if (bViewerType != VIEWER_TYPE.SVIEW) {
      oView.addCameraView(oCameraView);
    }
    oView.addEmailView(oEmailView);
    oView.addDioOutputView(oDioOutputView);
    if (bViewerType != VIEWER_TYPE.SVIEW) {
      oView.addTimelapseView(oTimelapseView);
    }
  }

  @Override
  public JPanel getView() {
    return oView;
  }

  // NB: We handle the association of models with views at this top layer
  // and pass the handling off to our sub-controllers...
  @Override
  public void activate() {
    // Bind to all action events on the main view
    oView.addActionListener(this);
    // Activate observers
    oGeneralController.activate();
    oCameraController.activate();
    oEmailController.activate();
    oDioOutputController.activate();
    oTimelapseController.activate();
  }

  @Override
  public void deactivate() {
    // The || chain stops at the first controller that reports a change, so later controllers are
    // not queried after that, and the prompt is shown at most once.
    if (
      oGeneralController.checkHasChanged()
      || oCameraController.checkHasChanged()
      || oEmailController.checkHasChanged()
      || oDioOutputController.checkHasChanged()
      || oTimelapseController.checkHasChanged()
    ) {
      // The prompt runs while this listener and the sub-controllers are still attached, before the
      // teardown below.
      oView.promptSave();
    }
    oView.removeActionListener(this);
    // Deactivate observers
    oGeneralController.deactivate();
    oCameraController.deactivate();
    oEmailController.deactivate();
    oDioOutputController.deactivate();
    oTimelapseController.deactivate();
  }

  // ACTION LISTENER - general controls
  @Override
  public void actionPerformed(ActionEvent evt) {
    String sCommand = evt.getActionCommand();
    // Any command other than these three is ignored.
    if (sCommand.equals("default")) {
      doDefault();
    } else if (sCommand.equals("restore")) {
      doRestore();
    } else if (sCommand.equals("save")) {
      doSave();
    }
  }

  // ACTIONS
  private void doDefault() {
    oGeneralController.doDefault();
    oCameraController.doDefault();
    oEmailController.doDefault();
    oDioOutputController.doDefault();
    oTimelapseController.doDefault();
  }

  private void doRestore() {
    oGeneralController.doRestore();
    oCameraController.doRestore();
    oEmailController.doRestore();
    oDioOutputController.doRestore();
    oTimelapseController.doRestore();
  }

  private void doSave() {
    // Each sub-controller decides for itself whether to write; the timelapse one, for example,
    // returns early when its view still matches the last model values.
    oGeneralController.doSave();
    oCameraController.doSave();
    oEmailController.doSave();
    oDioOutputController.doSave();
    oTimelapseController.doSave();
  }
}
