/*
 * Connects a ControlBoxView to the application's event path. The constructor registers this
 * controller on every button of the view, and each click's action command is forwarded unchanged
 * to throwAction, inherited from DController. activate decides whether Playback is enabled, using
 * the fEview store flag or the user's rights in AuthModel.
 */
package net.dalnono.dview.widgets.controlbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;

/**
 * Puts together the Controlbox
 */
public class ControlBoxController extends DController implements ActionListener {

    ControlBoxView oView;
    AuthModel oAuthModel;
    GeneralModel oGeneralModel;
    CameraConfModel oCameraConfModel;
    private boolean fEview;

    public ControlBoxController(AuthModel oAuthModel, GeneralModel oGeneralModel, CameraConfModel oCameraConfModel, ControlBoxView oView) {
        this.oView = oView;
        oView.addActionListener(this);
        this.oAuthModel = oAuthModel;
        this.oGeneralModel = oGeneralModel;
        this.oCameraConfModel = oCameraConfModel;

        // The Store entry is cast and unboxed, so a missing or non-Boolean "fEview" value throws
        // here.
        fEview = (Boolean) Store.getInstance().get("fEview");
    }

    public JPanel getView() {
        return oView;
    }

    public void actionPerformed(ActionEvent evt) {

        String sCommand = evt.getActionCommand();

        // The command is passed on as the button set it, for example "screen-change-live".
        throwAction(sCommand);
    }

    public void activate() {
        // Playback is enabled whenever fEview is set; otherwise AuthModel's check with 32 decides.
        oView.enablePlayback(fEview || oAuthModel.checkHasRight(32));
    }

    public void deactivate() {
    }
}
