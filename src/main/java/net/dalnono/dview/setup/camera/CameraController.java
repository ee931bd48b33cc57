/*
 * Runs the camera setup section: it builds every page view once, turns button and view action
 * commands into model calls, and refills the views when an observed model notifies. Work starts in
 * activate, which attaches listeners and observers, loads the models only this section reads, and
 * pushes each shared model through update so the first camera gets selected. changeCamera then
 * fills every page for one camera, and doSave writes the camera, VMD windows, object detection,
 * PTZ and LPR settings back in that order. The fields oCameraCurr, fAnalog, ixPage, rgoVmdWindow
 * and oLprRoi carry the shown camera between these steps. fLoading blocks the events that filling
 * the views sets off.
 */
package net.dalnono.dview.setup.camera;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.VIEWER_TYPE;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.PtzControlModel;
import net.dalnono.dview.backend.config.Camera;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.CameraSetupModel;
import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceType;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.LprConfigModel;
import net.dalnono.dview.backend.config.LprRoi;
import net.dalnono.dview.backend.config.NetworkModel;
import net.dalnono.dview.backend.config.ObjectDetectConfig;
import net.dalnono.dview.backend.config.ObjectDetectConfigModel;
import net.dalnono.dview.backend.config.Port;
import net.dalnono.dview.backend.config.PortModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PtzConfig;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPreset;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.backend.config.PtzProtocol;
import net.dalnono.dview.backend.config.PtzProtocolModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.backend.config.VmdWindow;
import net.dalnono.dview.backend.config.VmdWindowModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.setup.pos.PortView;

/**
 * Controller of the camera section. A row of camera buttons picks the camera, a row of page
 * buttons picks the page (general, video, PTZ, LPR) and the save buttons act on every page of the
 * camera at once. An analog camera gets the video page with picture adjustment and activity
 * (ContainerVideoView), every other camera the IP video page (ContainerVideoViewIP); the camera's
 * device type tells which.
 */
public class CameraController extends DController implements Observer, ActionListener {

    private Logger oLogger = Logger.getLogger(getClass().getName());

    // Models
    private AuthModel oAuthModel;
    /**
     * Shared models come in through the constructor. Five of them are observed, and only between
     * activate and deactivate.
     */
    private GeneralModel oGeneralModel;
    private SystemModel oSystemModel;
    private DeviceTypeModel oDeviceTypeModel;
    private DeviceModel oDeviceModel;
    private CameraModel oCameraModel;
    private PtzControlModel oPtzControlModel;
    private PtzConfigModel oPtzConfigModel;
    private PtzPresetModel oPtzPresetModel;
    private PortModel oPortModel;
    private PosModel oPosModel;
    private SetModel oSetModel;
    private NetworkModel oNetworkModel;
    // Models only the camera section reads; loaded on activate
    private PtzProtocolModel oPtzProtocolModel;
    private CameraSetupModel oCameraSetupModel;
    private VmdWindowModel oVmdWindowModel;
    private ObjectDetectConfigModel oObjectDetectConfigModel;
    private LprConfigModel oLprConfigModel;

    // Views
    private CameraView oView;
    /**
     * Each view is created once in the constructor, and the same instance serves whichever camera
     * is selected, so every fill method must overwrite or reset everything a previous camera left
     * behind.
     */
    private CameraButtonView oCameraButtonView;
    private PageButtonView oPageButtonView;
    private SaveButtonView oSaveButtonView;
    /**
     * There is only one preview. showPage hands it to the video, PTZ or LPR page, whichever is
     * shown.
     */
    private PreviewView oPreviewView;
    private ContainerGeneralView oContainerGeneralView;
    private GeneralView oGeneralView;
    private ContainerVideoViewIP oContainerVideoViewIP;
    private VMDControlView oVMDControlView;
    private ObjectDetectView oObjectDetectView;
    private RecordingViewIP oRecordingViewIP;
    private ContainerVideoView oContainerVideoView;
    private ActivityView oActivityView;
    private BrightnessView oBrightnessView;
    private RecordingView oRecordingView;
    private ContainerPtzView oContainerPtzView;
    private GeneralPtzView oGeneralPtzView;
    private PtzControlView oPtzControlView;
    private PortView oPortView;
    private ContainerLprView oContainerLprView;
    private GeneralLprView oGeneralLprView;

    // Dialogs
    private AddPresetDialog oAddPresetDialog;
    private DeletePresetDialog oDeletePresetDialog;

    // State
    private int bViewerType;
    /**
     * The camera shown, as loaded from the camera model; null while no camera is selected.
     */
    private Camera oCameraCurr;
    /**
     * True when the shown camera sits on an analog device and gets ContainerVideoView.
     */
    private boolean fAnalog;
    /**
     * The last page chosen, one of the PageButtonView page constants. It outlives a camera change,
     * so changeCamera can show the same page for the new camera.
     */
    private int ixPage;
    /**
     * The camera's VMD windows (five slots, unused ones null) as handed to the preview, which edits
     * them in place; null when the camera has none.
     */
    private VmdWindow[] rgoVmdWindow;
    /**
     * The LPR region of the shown camera, shared with the preview, which edits it. It is null when
     * the camera has no LPR config, and saveLpr then writes nothing.
     */
    private LprRoi oLprRoi;
    /**
     * Set while the views are filled from the models, so the view events this raises are ignored.
     */
    private boolean fLoading;

    /**
     * Stores the shared models and creates the section-only models empty. It builds each page with
     * its sub-views and starts on the general page with no camera. Nothing is observed, listened
     * to or loaded here; that waits for activate.
     */
    public CameraController(AuthModel oAuthModel, GeneralModel oGeneralModel, SystemModel oSystemModel, DeviceTypeModel oDeviceTypeModel,
            DeviceModel oDeviceModel, CameraModel oCameraModel, PtzControlModel oPtzControlModel, PtzConfigModel oPtzConfigModel,
            PtzPresetModel oPtzPresetModel, PortModel oPortModel, PosModel oPosModel, SetModel oSetModel, NetworkModel oNetworkModel,
            CameraView oView, int bViewerType) {
        this.oAuthModel = oAuthModel;
        this.oGeneralModel = oGeneralModel;
        this.oSystemModel = oSystemModel;
        this.oDeviceTypeModel = oDeviceTypeModel;
        this.oDeviceModel = oDeviceModel;
        this.oCameraModel = oCameraModel;
        this.oPtzControlModel = oPtzControlModel;
        this.oPtzConfigModel = oPtzConfigModel;
        this.oPtzPresetModel = oPtzPresetModel;
        this.oPortModel = oPortModel;
        this.oPosModel = oPosModel;
        this.oSetModel = oSetModel;
        this.oNetworkModel = oNetworkModel;
        this.oView = oView;
        this.bViewerType = bViewerType;

        // These models belong to this controller alone. In activate, the camera setup, VMD, object
        // detect and LPR models receive the session, and every one except the camera setup model
        // is loaded.
        oPtzProtocolModel = new PtzProtocolModel();
        oCameraSetupModel = new CameraSetupModel();
        oVmdWindowModel = new VmdWindowModel();
        oObjectDetectConfigModel = new ObjectDetectConfigModel();
        oLprConfigModel = new LprConfigModel();

        // Prepare views
        oCameraButtonView = new CameraButtonView();
        oPageButtonView = new PageButtonView(bViewerType);
        oSaveButtonView = new SaveButtonView();
        oPreviewView = new PreviewView();

        oGeneralView = new GeneralView(bViewerType);
        oContainerGeneralView = new ContainerGeneralView();
        oContainerGeneralView.addGeneralView(oGeneralView);

        oVMDControlView = new VMDControlView();
        oObjectDetectView = new ObjectDetectView();
        oRecordingViewIP = new RecordingViewIP();
        // The IP recording view gets the camera setup model, the same one doCameraSetup later
        // writes profiles through.
        oRecordingViewIP.setCameraSetupModel(oCameraSetupModel);
        oContainerVideoViewIP = new ContainerVideoViewIP();
        oContainerVideoViewIP.addVMDControlView(oVMDControlView);
        oContainerVideoViewIP.addObjectDetectView(oObjectDetectView);
        oContainerVideoViewIP.addRecordingView(oRecordingViewIP);

        oActivityView = new ActivityView();
        oBrightnessView = new BrightnessView();
        oRecordingView = new RecordingView();
        oContainerVideoView = new ContainerVideoView();
        oContainerVideoView.addActivityView(oActivityView);
        oContainerVideoView.addBrightnessView(oBrightnessView);
        oContainerVideoView.addRecordingView(oRecordingView);

        oGeneralPtzView = new GeneralPtzView();
        oPtzControlView = new PtzControlView();
        oPortView = new PortView();
        oContainerPtzView = new ContainerPtzView();
        oContainerPtzView.addGeneralPtzView(oGeneralPtzView);
        oContainerPtzView.addPtzControlView(oPtzControlView);
        oContainerPtzView.addPortView(oPortView);

        oGeneralLprView = new GeneralLprView();
        oContainerLprView = new ContainerLprView();
        oContainerLprView.addGeneralLprView(oGeneralLprView);

        oAddPresetDialog = new AddPresetDialog();
        oDeletePresetDialog = new DeletePresetDialog();

        // Set up the camera view
        oView.addCameraButtonView(oCameraButtonView);
        oView.addPageButtonView(oPageButtonView);
        oView.addMainView(oContainerGeneralView);
        oView.addSaveButtonView(oSaveButtonView);

        // A null current camera lets the first camera-model update in activate pick the first
        // camera on its own.
        oCameraCurr = null;
        ixPage = PageButtonView.PAGE_GENERAL;
    }

    public JPanel getView() {
        return oView;
    }

    /**
     * Runs each time the section opens. It attaches listeners and observers, reloads the section's
     * own models with the current session, then calls update directly for four models so the views
     * fill without waiting for a notification.
     */
    public void activate() {
        oCameraButtonView.addActionListener(this);
        oPageButtonView.addActionListener(this);
        oSaveButtonView.addActionListener(this);
        oGeneralView.addActionListener(this);
        oVMDControlView.addActionListener(this);
        oRecordingViewIP.addActionListener(this);
        oBrightnessView.addActionListener(this);
        oGeneralPtzView.addActionListener(this);
        oPtzControlView.addActionListener(this);
        oPortView.addActionListener(this);

        oGeneralModel.addObserver(this);
        oCameraModel.addObserver(this);
        oDeviceModel.addObserver(this);
        oPortModel.addObserver(this);
        oPtzPresetModel.addObserver(this);

        // The models only this section reads are loaded each time it opens
        String sSess = oAuthModel.getSession();
        oCameraSetupModel.setSession(sSess);
        oVmdWindowModel.setSession(sSess);
        oObjectDetectConfigModel.setSession(sSess);
        oLprConfigModel.setSession(sSess);
        // The protocol list has to be loaded before the PTZ view receives its names. It also has
        // to be loaded before toggleEnabled counts the protocols to decide the PTZ page button.
        oPtzProtocolModel.load();
        oVmdWindowModel.load();
        oObjectDetectConfigModel.load();
        oLprConfigModel.load();

        oGeneralPtzView.setProtocolList(oPtzProtocolModel.getListName());

        // The order matters. Ports and devices reach their views before the camera update, because
        // that update may select the first camera, and filling it sets a device and a port chosen
        // from those lists.
        update(oGeneralModel, null);
        update(oPortModel, null);
        update(oDeviceModel, null);
        update(oCameraModel, null);
    }

    /**
     * The save prompt runs first, while the views still hold the edits, because checkHasChanged
     * rebuilds the camera from them.
     */
    public void deactivate() {
        if (checkHasChanged()) {
            oSaveButtonView.promptSave();
        }

        // Streams stop when the section is left
        oPreviewView.togglePreview(false);
        oActivityView.toggleActivity(false);
        // Server-side activity is stopped only for an analog camera, the only kind changeCamera
        // starts it for.
        if (oCameraCurr != null && fAnalog) {
            oCameraModel.toggleActivity(oCameraCurr.getID(), false);
        }

        // Once detached, model changes made while the section is hidden no longer touch its views.
        // The view listeners added in activate are not removed here.
        oGeneralModel.deleteObserver(this);
        oCameraModel.deleteObserver(this);
        oDeviceModel.deleteObserver(this);
        oPortModel.deleteObserver(this);
        oPtzPresetModel.deleteObserver(this);
    }

    /**
     * Picks its work by which model notified. The argument is not used, which is why activate can
     * call this with null to force a refill.
     */
    public void update(Observable oObj, Object oArg) {
        if (oObj == oGeneralModel) {
            // The LPR page button appears only when the general model reports the "lpr" feature.
            oPageButtonView.toggleLpr(oGeneralModel.checkHasFeature("lpr"));
        } else if (oObj == oCameraModel) {
            // The button row gets the camera count on every camera-model notice, whether it comes
            // from a load or from a save.
            int bNumcams = oCameraModel.getList().length;
            oCameraButtonView.setNumcams(bNumcams, 1);
            // A save reloads the camera into the model; the views already show what was saved.
            if (oCameraCurr == null && bNumcams > 0) {
                changeCamera(oCameraModel.getList()[0].getID());
            } else if (oCameraCurr != null) {
                oCameraButtonView.selectCamera(oCameraCurr.getID());
            }
        } else if (oObj == oDeviceModel) {
            // Filling the device lists can raise view events such as device-change. With fLoading
            // set, actionPerformed drops them instead of running changeDevice on a half-filled
            // view.
            fLoading = true;
            oGeneralView.setDeviceList(oDeviceModel.getListName());
            oGeneralView.setAudioDeviceList(getAudioDeviceList());
            fLoading = false;
            // After the lists change, the shown camera is filled again so its device and audio
            // selections match the new lists.
            if (oCameraCurr != null) {
                fillGeneral(oCameraCurr);
            }
        } else if (oObj == oPortModel) {
            oPortView.setPortList(oPortModel.getListName());
        } else if (oObj == oPtzPresetModel) {
            // A preset load that reports an error leaves both preset lists as they were. getError
            // must not return null, since equals is called on it.
            if (!oPtzPresetModel.getError().equals("")) {
                return;
            }
            String[] rgsPreset = oPtzPresetModel.getListName();
            oPtzControlView.setPresetList(rgsPreset);
            oDeletePresetDialog.setPresetList(rgsPreset);
        }
    }

    /**
     * Routes a view command by its action string. The string is split on dashes into rgs, and the
     * tests run in order, so a command caught by an earlier test never reaches a later one. Every
     * event arriving while fLoading is set is dropped, camera selections included.
     */
    public void actionPerformed(ActionEvent evt) {
        String sCommand = evt.getActionCommand();
        String[] rgs = sCommand.split("-");

        if (fLoading) {
            return;
        }

        if (sCommand.startsWith("select-camera-")) {
            // For example, "select-camera-7" splits into select, camera and 7, and rgs[2] parses
            // to 7. The paging button's ID is handled apart from real camera IDs.
            int bCamera = Integer.parseInt(rgs[2]);
            if (bCamera == CameraButtonView.PAGING_BID) {
                // The paging button sends the first camera of the new page afterwards
                oCameraButtonView.updatePaging();
                return;
            }
            // The prompt runs before changeCamera overwrites the views with the new camera's
            // values.
            if (checkHasChanged()) {
                oSaveButtonView.promptSave();
            }
            changeCamera(bCamera);
        } else if (sCommand.equals("switch-page-general")) {
            showPage(PageButtonView.PAGE_GENERAL);
        } else if (sCommand.equals("switch-page-video")) {
            showPage(PageButtonView.PAGE_VIDEO);
        } else if (sCommand.equals("switch-page-ptz")) {
            showPage(PageButtonView.PAGE_PTZ);
        } else if (sCommand.equals("switch-page-lpr")) {
            showPage(PageButtonView.PAGE_LPR);
        } else if (sCommand.equals("command-default")) {
            doDefault();
        } else if (sCommand.equals("command-restore")) {
            doRestore();
        } else if (sCommand.equals("command-save")) {
            doSave();
        } else if (sCommand.equals("camera-enable")) {
            toggleEnabled(oGeneralView.checkIsEnabled());
        } else if (sCommand.equals("device-change")) {
            changeDevice();
        } else if (sCommand.equals("audio-device-change")) {
            changeAudioDevice();
        } else if (sCommand.equals("open-camera-browser")) {
            openCameraBrowser();
        } else if (sCommand.equals("open-camera-setup")) {
            doCameraSetup();
        } else if (rgs[0].equals("adjust") && rgs[1].equals("picture")) {
            adjustPicture(rgs[2]);
        } else if (sCommand.endsWith("-vmd-window-" + rgs[rgs.length - 1])) {
            changeVmdWindow(sCommand.substring(0, sCommand.lastIndexOf("-vmd-window-")), Integer.parseInt(rgs[rgs.length - 1]));
        } else if (sCommand.equals("ptz-enable")) {
            togglePtz();
        } else if (sCommand.equals("change-ptz-protocol")) {
            changePtzProtocol();
        } else if (sCommand.equals("change-port")) {
            changePort();
        } else if (rgs[0].equals("ptz")) {
            controlPtz(sCommand, rgs);
        }
    }

    /**
     * Shows the page, moving the one preview into it.
     */
    private void showPage(int ixPage) {
        // The page is stored before anything else, so changeCamera can show it again. The general
        // page never holds the preview.
        this.ixPage = ixPage;
        oPageButtonView.selectPage(ixPage);

        JPanel oPage;
        // The video page depends on fAnalog, so changeCamera must set fAnalog before calling here.
        if (ixPage == PageButtonView.PAGE_VIDEO) {
            if (fAnalog) {
                oContainerVideoView.addPreviewView(oPreviewView);
                oPage = oContainerVideoView;
            } else {
                oContainerVideoViewIP.addPreviewView(oPreviewView);
                oPage = oContainerVideoViewIP;
            }
        } else if (ixPage == PageButtonView.PAGE_PTZ) {
            oContainerPtzView.addPreviewView(oPreviewView);
            oPage = oContainerPtzView;
        } else if (ixPage == PageButtonView.PAGE_LPR) {
            oContainerLprView.addPreviewView(oPreviewView);
            oPage = oContainerLprView;
        } else {
            oPage = oContainerGeneralView;
        }

        // Drawing on the preview edits the VMD windows on the video page and the LPR region on the
        // LPR page
        oPreviewView.setShowVmd(ixPage == PageButtonView.PAGE_VIDEO);
        oPreviewView.setShowLpr(ixPage == PageButtonView.PAGE_LPR);
        // Leaving the video page clears the VMD window selection in both the preview and the
        // control view, so no hidden window stays selected.
        if (ixPage != PageButtonView.PAGE_VIDEO) {
            oPreviewView.selectVMDWindow(-1);
            oVMDControlView.clearSelection();
        }

        oView.addMainView(oPage);
    }

    /**
     * Loads a camera into every page.
     */
    private void changeCamera(int bCamera) {
        // An unknown ID logs a warning and changes nothing; the previous camera stays shown and
        // active.
        Camera oCamera;
        try {
            oCamera = oCameraModel.getCamera(bCamera);
        } catch (NotFoundException e) {
            oLogger.warning("Unknown camera [" + bCamera + "]");
            return;
        }

        // The analog page runs activity on the server only while it shows its camera
        if (oCameraCurr != null && fAnalog) {
            oCameraModel.toggleActivity(oCameraCurr.getID(), false);
        }
        // The local activity stream stops for any previous camera, analog or not, before the new
        // camera's stream is set.
        oActivityView.toggleActivity(false);

        // These two fields are set before anything below reads them. togglePtz, reached through
        // toggleEnabled, checks oCameraCurr, and showPage checks fAnalog.
        oCameraCurr = oCamera;
        fAnalog = checkIsAnalog(oCamera);
        oCameraButtonView.selectCamera(bCamera);

        // Streams of the preview and activity views
        String sServer = oSetModel.whichServerString(oAuthModel.getSerial(), SetModel.TYPE_LIVE, oCamera.checkIsMPE());
        oPreviewView.setServer(sServer);
        oPreviewView.setSession(oAuthModel.getSession());
        oPreviewView.setCamera(bCamera);
        oPreviewView.setName(oCamera.getFullName());
        // The activity stream shows what the recorder sees moving on an analog camera
        oActivityView.setServer((String) Store.getInstance().get("sServerActivity"));
        oActivityView.setSession(oAuthModel.getSession());
        oActivityView.setCamera(bCamera);
        // Server-side activity is switched on only for an analog camera. It is switched off again
        // on the next camera change or in deactivate.
        if (fAnalog) {
            oCameraModel.toggleActivity(bCamera, true);
        }

        oRecordingViewIP.setCamera(bCamera);

        // fillCamera goes first, and each load after it reads its own model by camera ID.
        // toggleEnabled has to come after loadVmd and loadPtz, because it reads rgoVmdWindow and
        // the PTZ enable state those two set.
        fillCamera(oCamera);
        loadVmd(bCamera);
        loadObjectDetect(bCamera);
        loadPtz(bCamera);
        loadLpr(bCamera);

        toggleEnabled(oCamera.checkIsEnabled());
        // The video page differs between analog and IP cameras, so the page is shown again
        showPage(ixPage);
    }

    /**
     * An analog camera sits on a device of the analog type; a camera whose device is unknown is
     * taken as an IP camera.
     */
    private boolean checkIsAnalog(Camera oCamera) {
        try {
            // Both lookups share one try, so an unknown device and an unknown device type both
            // count as IP.
            Device oDevice = oDeviceModel.getDevice(oCamera.getDeviceID());
            return oDeviceTypeModel.getDeviceType(oDevice.getType()).checkIsAnalog();
        } catch (NotFoundException e) {
            return false;
        }
    }

    /**
     * Fills the general, recording and picture views from the camera.
     */
    private void fillCamera(Camera oCamera) {
        // Resets fLoading to false at the end, not to its earlier value. fillGeneral, called
        // inside, restores the value it found, so the flag stays set until this finally clears it.
        fLoading = true;
        try {
            fillGeneral(oCamera);

            // Null when the camera's device ID is -1, or when the device or its type is unknown.
            DeviceType oDeviceType = findDeviceType(oCamera.getDeviceID());
            boolean fLocal = (oDeviceType != null) && oDeviceType.checkIsLocal();

            // IP video page
            if (oDeviceType != null && fLocal) {
                oRecordingViewIP.setResolutionList(oDeviceType.getResolution());
            } else {
                oRecordingViewIP.clearResolutionList();
            }
            oRecordingViewIP.setLocal(fLocal);
            oRecordingViewIP.setResolution(oCamera.getResolution());
            oRecordingViewIP.setRecordType(oCamera.getRecordType());
            oRecordingViewIP.setFramerate(oCamera.getFramerate());
            oRecordingViewIP.setPreCapture(oCamera.getPrecap());
            oRecordingViewIP.setPostCapture(oCamera.getPostcap());
            oRecordingViewIP.toggleFlip(oCamera.checkHasFlip());

            // Analog video page
            if (oDeviceType != null) {
                oRecordingView.setResolutionList(oDeviceType.getResolution());
            }
            oRecordingView.setEnabledMPE(oCamera.checkIsMPE());
            oRecordingView.setResolution(oCamera.getResolution());
            oRecordingView.setRecordType(oCamera.getRecordType());
            oRecordingView.setSensitivity(oCamera.getSensitivity());
            oRecordingView.setNoise(oCamera.getNoise());
            oRecordingView.setQuality(oCamera.getQuality());
            oRecordingView.toggleDespeckle(oCamera.getDespeckle());
            oRecordingView.toggleSmartmask(oCamera.getSmartmask());
            oRecordingView.toggleFlip(oCamera.checkHasFlip());
            oBrightnessView.setBrightness(oCamera.getBrightness());
            oBrightnessView.setContrast(oCamera.getContrast());
            oBrightnessView.setSaturation(oCamera.getSaturation());
            oBrightnessView.setHue(oCamera.getHue());
        } finally {
            fLoading = false;
        }
    }

    /**
     * Fills the general view from a camera. It saves the caller's fLoading value and puts it back,
     * so it works both inside fillCamera and on its own from update, where it clears the flag
     * afterwards.
     */
    private void fillGeneral(Camera oCamera) {
        boolean fLoadingPrev = fLoading;
        fLoading = true;
        try {
            oGeneralView.setName(oCamera.getName());
            oGeneralView.setMinDay(oCamera.getMinDay());
            oGeneralView.setFontSize(oCamera.getFontSize());

            // The device is chosen by name only when it exists; otherwise the view keeps its
            // previous choice. fillDevice reads the chosen device from the view, so this step has
            // to come first.
            Device oDevice = findDevice(oCamera.getDeviceID());
            if (oDevice != null) {
                oGeneralView.setDevice(oDevice.getName());
            }
            fillDevice(oCamera.checkIsMPE());
            // The input is set only when a device is chosen and the ID is above zero; 0 or -1
            // keeps the list's own default. An ID the view rejects with IllegalArgumentException,
            // for example 6 after fillDevice built a list of four inputs, is only logged.
            if (oGeneralView.getDevice() != null && oCamera.getDeviceSubID() > 0) {
                try {
                    oGeneralView.setDeviceSub(oCamera.getDeviceSubID());
                } catch (IllegalArgumentException e) {
                    oLogger.warning("Device input out of range [" + oCamera.getDeviceSubID() + "]");
                }
            }
            try {
                // Negative IDs are clamped, so a stored -1 shows as input 0.
                oGeneralView.setDeviceLiveSub(Math.max(oCamera.getDeviceLiveSubID(), 0));
            } catch (IllegalArgumentException e) {
                oLogger.warning("Live device input out of range [" + oCamera.getDeviceLiveSubID() + "]");
            }

            // An audio device ID of -1 means no audio. findDevice also returns null for -1, so no
            // audio device is chosen in that case.
            boolean fAudio = oCamera.getAudioDeviceID() != -1;
            Device oAudioDevice = findDevice(oCamera.getAudioDeviceID());
            if (oAudioDevice != null) {
                oGeneralView.setAudioDevice(oAudioDevice.getName());
            }
            // changeAudioDevice builds the audio input list for the chosen device before the
            // stored audio input is set in it. That input is applied only when it is above zero.
            changeAudioDevice();
            if (oCamera.getAudioDeviceSubID() > 0) {
                oGeneralView.setAudioDeviceSub(oCamera.getAudioDeviceSubID());
            }
            // The enable boxes are set last, after every list they govern has been filled.
            oGeneralView.toggleAudioEnable(fAudio);
            oGeneralView.toggleEnable(oCamera.checkIsEnabled());
        } finally {
            fLoading = fLoadingPrev;
        }
    }

    /**
     * Follows the device chosen in the general view: its address, its inputs and whether it
     * carries audio.
     */
    private void fillDevice(boolean fMPE) {
        Device oDevice = null;
        DeviceType oDeviceType = null;
        try {
            // This lookup is by the name chosen in the view. A missing device or type leaves the
            // matching local variable null.
            oDevice = oDeviceModel.getDevice(oGeneralView.getDevice());
            oDeviceType = oDeviceTypeModel.getDeviceType(oDevice.getType());
        } catch (NotFoundException e) {
            // No device chosen yet
        }

        // With no device or type, the general view is blanked: no address, no inputs, no audio
        // feature and no browser button.
        if (oDevice == null || oDeviceType == null) {
            oGeneralView.setDeviceIP("");
            oGeneralView.setDeviceSubList(0);
            oGeneralView.setDeviceLiveSubList(0, fMPE);
            oGeneralView.setAudioFeatureVisible(false);
            oGeneralView.toggleLocalBrowser(false);
            return;
        }

        // A local device type shows an empty address, and its input count sizes both the recording
        // input list and the live input list.
        oGeneralView.setDeviceIP(oDeviceType.checkIsLocal() ? "" : oDevice.getIP());
        oGeneralView.setDeviceSubList(oDeviceType.getNumInput());
        oGeneralView.setDeviceLiveSubList(oDeviceType.getNumInput(), fMPE);
        // An MPE camera carries its own audio; others take it from an audio device
        if (fMPE) {
            oGeneralView.setAudioFeatureVisible(oDeviceType.getNumAudio() > 0, true);
        } else {
            // For a non-MPE camera, the audio feature appears when any device in the model has
            // audio inputs, not only the chosen one.
            oGeneralView.setAudioFeatureVisible(getAudioDeviceList().length > 0, false);
        }
        // The camera's own web page can be opened where the browser runs beside the recorder
        boolean fLocal = (Boolean) Store.getInstance().get("fLocal");
        oGeneralView.toggleLocalBrowser(fLocal && !oDeviceType.checkIsLocal());
    }

    /**
     * Runs on the device-change event. It uses the shown camera's MPE flag, and it guards against
     * the events the list refill raises. Nothing happens while no camera is shown.
     */
    private void changeDevice() {
        if (oCameraCurr == null) {
            return;
        }
        fLoading = true;
        try {
            fillDevice(oCameraCurr.checkIsMPE());
        } finally {
            fLoading = false;
        }
    }

    /**
     * Sizes the audio input list from the chosen audio device's type, or to 0 when the device or
     * type is unknown. It is called both from the audio-device-change event and while fillGeneral
     * runs.
     */
    private void changeAudioDevice() {
        try {
            Device oDevice = oDeviceModel.getDevice(oGeneralView.getAudioDevice());
            oGeneralView.setAudioDeviceSubList(oDeviceTypeModel.getDeviceType(oDevice.getType()).getNumAudio());
        } catch (NotFoundException e) {
            oGeneralView.setAudioDeviceSubList(0);
        }
    }

    /**
     * Devices whose type has audio inputs.
     */
    private String[] getAudioDeviceList() {
        // Keeps the device model's order and leaves out devices whose type is unknown.
        ArrayList<String> rgs = new ArrayList<String>();
        for (Device oDevice : oDeviceModel.getList()) {
            DeviceType oDeviceType = findDeviceTypeOf(oDevice);
            if (oDeviceType != null && oDeviceType.getNumAudio() > 0) {
                rgs.add(oDevice.getName());
            }
        }
        return rgs.toArray(new String[rgs.size()]);
    }

    /**
     * Returns null for -1 without asking the model, and also for any ID the model does not know.
     */
    private Device findDevice(int bDevice) {
        if (bDevice == -1) {
            return null;
        }
        try {
            return oDeviceModel.getDevice(bDevice);
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * Returns null when either the device or its type cannot be found, so callers check for null
     * instead of catching exceptions.
     */
    private DeviceType findDeviceType(int bDevice) {
        Device oDevice = findDevice(bDevice);
        if (oDevice == null) {
            return null;
        }
        return findDeviceTypeOf(oDevice);
    }

    private DeviceType findDeviceTypeOf(Device oDevice) {
        try {
            return oDeviceTypeModel.getDeviceType(oDevice.getType());
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * The VMD windows go to the preview, which edits them in place, and to the control view.
     */
    private void loadVmd(int bCamera) {
        fLoading = true;
        try {
            try {
                // A camera without VMD windows leaves rgoVmdWindow null, and saveVmd and
                // toggleEnabled rely on that null.
                rgoVmdWindow = oVmdWindowModel.getVmdWindows(bCamera);
            } catch (NotFoundException e) {
                rgoVmdWindow = null;
            }
            // The old selection is cleared before new windows are handed over, so no previous
            // camera's index stays selected.
            oVMDControlView.clearSelection();
            oPreviewView.selectVMDWindow(-1);
            // With no windows, the preview gets five empty slots and all five controls go off and
            // are disabled. finally still clears fLoading after this return.
            if (rgoVmdWindow == null) {
                oPreviewView.setVMDWindows(new VmdWindow[5]);
                for (int ix = 0; ix < 5; ix++) {
                    oVMDControlView.setState(ix, false);
                }
                oVMDControlView.setEnabled(false);
                return;
            }
            oVMDControlView.setEnabled(true);
            oPreviewView.setVMDWindows(rgoVmdWindow);
            for (int ix = 0; ix < rgoVmdWindow.length; ix++) {
                VmdWindow oWindow = rgoVmdWindow[ix];
                if (oWindow == null) {
                    oVMDControlView.setState(ix, false);
                    continue;
                }
                oVMDControlView.setState(ix, oWindow.isEnabled());
                oVMDControlView.setSensitivity(oWindow.getSens0(), ix);
                oVMDControlView.setObjectDetect(ix, oWindow.isObjectDetect());
                oVMDControlView.setReport(ix, oWindow.isReport());
                // The two flags map to one of three choices: tripwire off gives "Off", tripwire on
                // and directional gives "Directional", and tripwire on without it gives
                // "Bidirectional".
                oVMDControlView.setTripwire(ix, !oWindow.isTripwire() ? "Off" : (oWindow.isDirectional() ? "Directional" : "Bidirectional"));
            }
        } finally {
            fLoading = false;
        }
    }

    /**
     * Carries a change in the VMD control view to the window in the preview.
     */
    private void changeVmdWindow(String sWhat, int ixWindow) {
        // The command is ignored when the camera has no windows or the slot is empty, so controls
        // for unused slots change nothing.
        if (rgoVmdWindow == null || rgoVmdWindow[ixWindow] == null) {
            return;
        }
        if (sWhat.equals("state")) {
            oPreviewView.toggleVMDWindow(ixWindow, oVMDControlView.getState(ixWindow));
        } else if (sWhat.equals("selected")) {
            oPreviewView.selectVMDWindow(ixWindow);
        } else if (sWhat.equals("object-detect")) {
            oPreviewView.toggleObjectDetect(ixWindow, oVMDControlView.getObjectDetect(ixWindow));
        } else if (sWhat.equals("report")) {
            oPreviewView.toggleReport(ixWindow, oVMDControlView.getReport(ixWindow));
        } else if (sWhat.equals("tripwire")) {
            // The reverse of the mapping in loadVmd. For example, "Bidirectional" turns the
            // tripwire on and directional off.
            String sTripwire = oVMDControlView.getTripwire(ixWindow);
            oPreviewView.toggleTripwire(ixWindow, !sTripwire.equals("Off"));
            oPreviewView.toggleDirectional(ixWindow, sTripwire.equals("Directional"));
        } else if (sWhat.equals("changed-sens")) {
            oPreviewView.setSens0(ixWindow, oVMDControlView.getSensitivity(ixWindow));
        }
    }

    /**
     * The object detection view has no action listener attached in activate, so it needs no
     * fLoading guard. An unknown camera only disables the view and leaves its object type as it
     * was.
     */
    private void loadObjectDetect(int bCamera) {
        try {
            ObjectDetectConfig oConfig = oObjectDetectConfigModel.getObjectDetectConfig(bCamera);
            oObjectDetectView.setEnabled(oConfig.isEnabled());
            oObjectDetectView.setObjectType(oConfig.getObjectType());
        } catch (NotFoundException e) {
            oObjectDetectView.setEnabled(false);
        }
    }

    private void loadLpr(int bCamera) {
        try {
            oLprRoi = oLprConfigModel.getConfig(bCamera);
            oGeneralLprView.setEnabled(true);
            oGeneralLprView.toggleEnable(oLprRoi.isEnabled());
            oGeneralLprView.toggleMatchTemplate(oLprRoi.isRequireValid());
            // The timeout is clamped to at least 1, so a stored 0 shows as 1.
            oGeneralLprView.setDetectionTimeout(Math.max(oLprRoi.getDetectionTimeout(), 1));
        } catch (NotFoundException e) {
            // Without a config, the view is unchecked and disabled, and the preview gets null as
            // its region.
            oLprRoi = null;
            oGeneralLprView.toggleEnable(false);
            oGeneralLprView.setEnabled(false);
        }
        // The preview edits this copy of the region in place
        oPreviewView.setLprRoi(oLprRoi);
    }

    /**
     * Loads the PTZ settings and presets of the camera and points PTZ control at it.
     */
    private void loadPtz(int bCamera) {
        fLoading = true;
        try {
            PtzConfig oConfig = null;
            try {
                oConfig = oPtzConfigModel.getConfig(bCamera);
            } catch (NotFoundException e) {
                // No PTZ on this camera
            }

            // With no config, both PTZ views are reset. Otherwise the protocol is shown by name,
            // and a port ID the model does not know resets the port view.
            if (oConfig == null) {
                oGeneralPtzView.reset();
                oPortView.reset();
            } else {
                oGeneralPtzView.toggleEnable(true);
                oGeneralPtzView.setProtocol(findProtocolName(oConfig.getProtocol()));
                oGeneralPtzView.setAddress(oConfig.getAddress());
                try {
                    oPortView.setPort(oPortModel.getPort(oConfig.getPort()).getName());
                } catch (NotFoundException e) {
                    oPortView.reset();
                }
            }
            // These three calls bring the dependent fields in line with the values just set: the
            // port's serial settings, the visibility of the port and address, and what is enabled.
            // togglePtz comes last because it depends on the other two.
            changePort();
            changePtzProtocol();
            togglePtz();

            // Protocols 2 and 5 are driven through the backend in legacy mode
            int bProtocol = (oConfig == null) ? 0 : oConfig.getProtocol();
            int bSerial = oAuthModel.getSerial();
            if (bProtocol == 2 || bProtocol == 5) {
                oPtzControlModel.setLegacy(true);
                oPtzControlModel.setServer(oSetModel.whichServerString(bSerial, SetModel.TYPE_BACKEND));
            } else {
                oPtzControlModel.setLegacy(false);
                // Outside legacy mode, the SVIEW viewer still sends PTZ commands to the backend
                // server, while other viewers use the PTZ server.
                oPtzControlModel.setServer(oSetModel.whichServerString(bSerial,
                        bViewerType == VIEWER_TYPE.SVIEW ? SetModel.TYPE_BACKEND : SetModel.TYPE_PTZ));
            }
            oPtzControlModel.setCamera(bCamera);
            // The preset lists are filled in update when this model notifies.
            oPtzPresetModel.load(bCamera);
        } finally {
            fLoading = false;
        }
    }

    private String findProtocolName(int bProtocol) {
        try {
            return oPtzProtocolModel.getProtocol(bProtocol).getName();
        } catch (NotFoundException e) {
            // Falls back to "None", the same text savePtz treats as no protocol.
            return "None";
        }
    }

    private void togglePtz() {
        // PTZ controls work only when the PTZ box is checked, a camera is shown and the camera's
        // enable box is checked.
        boolean fEnable = oGeneralPtzView.checkIsEnabled() && (oCameraCurr != null) && oGeneralView.checkIsEnabled();
        oGeneralPtzView.setEnabled(fEnable);
        oPtzControlView.setEnabled(fEnable);
        oPortView.setEnabled(fEnable);
        if (fEnable) {
            changePtzProtocol();
        }
    }

    /**
     * A serial (local) protocol needs the port and the camera address; a network protocol neither.
     */
    private void changePtzProtocol() {
        // Starts as true, so an unknown protocol name such as "None" keeps the port and address
        // fields showing.
        boolean fSerial = true;
        try {
            fSerial = oPtzProtocolModel.getProtocol(oGeneralPtzView.getProtocol()).checkIsLocal();
        } catch (NotFoundException e) {
            // "None" keeps the serial settings in view
        }
        oPortView.setVisible(fSerial);
        // The address is editable only for a serial protocol while PTZ is checked.
        oGeneralPtzView.toggleAddress(fSerial && oGeneralPtzView.checkIsEnabled());
    }

    /**
     * Shows the settings of the serial port chosen.
     */
    private void changePort() {
        String sPort = oPortView.getPort();
        // A null port or "None" leaves the serial fields as they are, and an unknown port name is
        // ignored.
        if (sPort == null || sPort.equals("None")) {
            return;
        }
        try {
            Port oPort = oPortModel.getPort(sPort);
            oPortView.setBaudrate(oPort.getBaudrate());
            oPortView.setDatabits(oPort.getDatabits());
            oPortView.setStopbits(oPort.getStopbits());
            oPortView.setParity(oPort.getParity());
            oPortView.setFlowcontrol(oPort.getFlowcontrol());
        } catch (NotFoundException e) {
            // Ignore
        }
    }

    /**
     * Moves the camera from the PTZ control view, and adds, deletes and uses presets.
     */
    private void controlPtz(String sCommand, String[] rgs) {
        // Every PTZ command is ignored while no camera is shown.
        if (oCameraCurr == null) {
            return;
        }
        if (rgs[1].equals("joystick")) {
            // Joystick values are centred on 128. "ptz-joystick-200-60" sends a pan of 72 and a
            // tilt of -68.
            oPtzControlModel.absPanTilt(Integer.parseInt(rgs[2]) - 128, Integer.parseInt(rgs[3]) - 128);
        } else if (sCommand.equals("ptz-zoom-tele")) {
            oPtzControlModel.zoomIn();
        } else if (sCommand.equals("ptz-zoom-wide")) {
            oPtzControlModel.zoomOut();
        } else if (sCommand.equals("ptz-zoom-stop")) {
            oPtzControlModel.zoomStop();
        } else if (sCommand.equals("ptz-focus-near")) {
            oPtzControlModel.focusNear();
        } else if (sCommand.equals("ptz-focus-far")) {
            oPtzControlModel.focusFar();
        } else if (sCommand.equals("ptz-focus-stop")) {
            oPtzControlModel.focusStop();
        } else if (sCommand.equals("ptz-iris-open") || sCommand.equals("ptz-wheel-open")) {
            oPtzControlModel.irisOpen();
        } else if (sCommand.equals("ptz-iris-close") || sCommand.equals("ptz-wheel-close")) {
            oPtzControlModel.irisClose();
        } else if (sCommand.equals("ptz-iris-stop")) {
            oPtzControlModel.irisStop();
        } else if (sCommand.equals("ptz-preset-add")) {
            doAddPreset();
        } else if (sCommand.equals("ptz-preset-remove")) {
            doDeletePreset();
        } else if (sCommand.equals("ptz-preset-change")) {
            try {
                // Moves to the preset chosen by name from the list, using its ID.
                PtzPreset oPreset = oPtzPresetModel.getPreset(oPtzControlView.getPreset());
                oPtzControlModel.presetGo(oPreset.getID());
            } catch (NotFoundException e) {
                oLogger.warning("Unknown preset [" + oPtzControlView.getPreset() + "]");
            }
        } else if (sCommand.equals("ptz-preset-go")) {
            // The jump field takes a preset number directly. The go, set and unset commands do
            // nothing unless it is above zero.
            int bPreset = oPtzControlView.getPresetJump();
            if (bPreset > 0) oPtzControlModel.presetGo(bPreset);
        } else if (sCommand.equals("ptz-preset-set")) {
            int bPreset = oPtzControlView.getPresetJump();
            if (bPreset > 0) oPtzControlModel.presetSet(bPreset);
        } else if (sCommand.equals("ptz-preset-unset")) {
            int bPreset = oPtzControlView.getPresetJump();
            if (bPreset > 0) oPtzControlModel.presetUnset(bPreset);
        }
    }

    private void doAddPreset() {
        oAddPresetDialog.showDialog(oView, true);
        if (oAddPresetDialog.getUserOption() != AddPresetDialog.OK_OPTION) {
            return;
        }

        String sPreset = oAddPresetDialog.getPreset();
        // An ID above zero means the preset model accepted the name. Anything else shows the
        // model's error text.
        int bPresetID = oPtzPresetModel.addPreset(sPreset);
        // The camera stores its position under the new preset's ID
        if (bPresetID > 0) {
            oPtzControlModel.presetSet(bPresetID, sPreset);
            Messages.getInstance().showMessage("Add Preset", "Added");
        } else {
            Messages.getInstance().showError("Failed\n" + oPtzPresetModel.getError());
        }
    }

    private void doDeletePreset() {
        // With no presets, a message replaces the dialog.
        if (oPtzPresetModel.getSize() == 0) {
            Messages.getInstance().showMessage("Delete Preset", "There are no presets to delete");
            return;
        }

        oDeletePresetDialog.showDialog(oView, true);
        if (oDeletePresetDialog.getUserOption() != DeletePresetDialog.OK_OPTION) {
            return;
        }

        if (oPtzPresetModel.delPreset(oDeletePresetDialog.getPreset())) {
            Messages.getInstance().showMessage("Delete Preset", "Deleted");
        } else {
            Messages.getInstance().showError("Failed");
        }
    }

    /**
     * Sends a picture slider to the camera at once; the value is kept with the camera on save.
     */
    private void adjustPicture(String sType) {
        // Nothing is sent while no camera is shown. An unknown slider name returns without sending
        // anything.
        if (oCameraCurr == null) {
            return;
        }
        int bValue;
        if (sType.equals("brightness")) {
            bValue = oBrightnessView.getBrightness();
        } else if (sType.equals("contrast")) {
            bValue = oBrightnessView.getContrast();
        } else if (sType.equals("saturation")) {
            bValue = oBrightnessView.getSaturation();
        } else if (sType.equals("hue")) {
            bValue = oBrightnessView.getHue();
        } else {
            return;
        }
        // Sent as soon as the slider moves, apart from saving. buildCamera later copies the same
        // sliders into an analog camera.
        oCameraModel.adjustPicture(oCameraCurr.getID(), sType, bValue);
    }

    /**
     * Opens the camera setup dialog of an IP camera and sends the profiles that changed.
     */
    private void doCameraSetup() {
        if (oCameraCurr == null) {
            return;
        }
        // Nothing is sent unless the dialog ends with OK.
        if (oRecordingViewIP.showCameraSetupDialog() != CameraSetupDialog.OK_OPTION) {
            return;
        }

        // Only the parts that changed are sent. Because the result is combined with &=, each later
        // part is still sent after an earlier failure. A NotFoundException stops the parts that
        // follow and counts as a failure.
        int bCamera = oCameraCurr.getID();
        boolean fOk = true;
        try {
            if (oRecordingViewIP.checkHasP1Changed()) {
                fOk &= oCameraSetupModel.setProfile1(bCamera, oRecordingViewIP.getP1Resolution(), oRecordingViewIP.getP1Encoding(),
                        oRecordingViewIP.getP1FrameRate(), oRecordingViewIP.getP1Quality(), oRecordingViewIP.getP1Audio());
            }
            if (oRecordingViewIP.checkHasP2Changed()) {
                fOk &= oCameraSetupModel.setProfile2(bCamera, oRecordingViewIP.getP2Resolution(), oRecordingViewIP.getP2Encoding(),
                        oRecordingViewIP.getP2FrameRate(), oRecordingViewIP.getP2Quality(), oRecordingViewIP.getP2Audio());
            }
            if (oRecordingViewIP.checkHasGeneralChanged()) {
                fOk &= oCameraSetupModel.setFlip(bCamera, oRecordingViewIP.getCSFlip());
            }
        } catch (NotFoundException e) {
            fOk = false;
        }

        if (fOk) {
            Messages.getInstance().showMessage("Camera Setup", "Saved");
        } else {
            Messages.getInstance().showWarning("Failed\n" + oCameraSetupModel.getError());
        }
    }

    private void openCameraBrowser() {
        try {
            Device oDevice = oDeviceModel.getDevice(oGeneralView.getDevice());
            Desktop.getDesktop().browse(new URI("http://" + oDevice.getIP() + ":" + oDevice.getPort() + "/"));
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "Open camera browser [" + e.getMessage() + "]", e);
            Messages.getInstance().showWarning("Cannot open a browser for this camera.");
        }
    }

    /**
     * A disabled camera keeps only its enable box and the general page.
     */
    private void toggleEnabled(boolean fEnable) {
        // The PTZ page button also needs at least one loaded protocol, and the VMD controls need
        // the camera to have windows. togglePtz then reads the general view's enable box.
        oGeneralView.setEnabled(fEnable);
        oPageButtonView.setEnabled(fEnable);
        oPageButtonView.setPtzEnabled(fEnable && oPtzProtocolModel.getList().length > 0);
        oPreviewView.setEnabled(fEnable);
        oVMDControlView.setEnabled(fEnable && rgoVmdWindow != null);
        togglePtz();
    }

    /**
     * Builds the camera as the general, recording and picture views show it.
     */
    private Camera buildCamera() throws NotFoundException {
        // Starts from the model's camera for the shown ID and overwrites it from the views, so
        // fields no view shows keep their stored values. It throws NotFoundException when the
        // camera, the chosen device or the chosen audio device is unknown.
        Camera oCamera = oCameraModel.getCamera(oCameraCurr.getID());

        oCamera.setEnable(oGeneralView.checkIsEnabled());
        oCamera.setName(oGeneralView.getName());
        Device oDevice = oDeviceModel.getDevice(oGeneralView.getDevice());
        oCamera.setDeviceID(oDevice.getID());
        oCamera.setDeviceSubID(oGeneralView.getDeviceSub());
        // Only an MPE camera has a live profile to choose
        if (oCamera.checkIsMPE()) {
            oCamera.setDeviceLiveSubID(oGeneralView.getDeviceLiveSub());
        }
        oCamera.setMinDay(oGeneralView.getMinDay());
        oCamera.setFontSize(oGeneralView.getFontSize());

        // Without audio, both IDs become -1, which fillGeneral reads as no audio. An MPE camera
        // takes its audio from its own device and its video input.
        if (!oGeneralView.checkIsAudioEnabled()) {
            oCamera.setAudioDeviceID(-1);
            oCamera.setAudioDeviceSubID(-1);
        } else if (oCamera.checkIsMPE()) {
            // An MPE camera's audio comes with its own stream
            oCamera.setAudioDeviceID(oDevice.getID());
            oCamera.setAudioDeviceSubID(oGeneralView.getDeviceSub());
        } else {
            oCamera.setAudioDeviceID(oDeviceModel.getDevice(oGeneralView.getAudioDevice()).getID());
            oCamera.setAudioDeviceSubID(oGeneralView.getAudioDeviceSub());
        }

        // Only the shown video page is read. An analog camera takes recording and picture values
        // from the analog views; an IP camera takes them from the IP recording view.
        if (fAnalog) {
            oCamera.setResolution(oRecordingView.getResolution());
            oCamera.setRecordType(oRecordingView.getRecordType());
            oCamera.setSensitivity(oRecordingView.getSensitivity());
            oCamera.setNoise(oRecordingView.getNoise());
            oCamera.setQuality(oRecordingView.getQuality());
            oCamera.setDespeckle(oRecordingView.getDespeckle());
            oCamera.setSmartmask(oRecordingView.getSmartmask());
            oCamera.setFlip(oRecordingView.getFlip());
            oCamera.setBrightness(oBrightnessView.getBrightness());
            oCamera.setContrast(oBrightnessView.getContrast());
            oCamera.setSaturation(oBrightnessView.getSaturation());
            oCamera.setHue(oBrightnessView.getHue());
        } else {
            DeviceType oDeviceType = findDeviceTypeOf(oDevice);
            // Resolution, frame rate and flip are set here only for a local device; an IP camera
            // sets them in its own setup dialog
            if (oDeviceType != null && oDeviceType.checkIsLocal()) {
                oCamera.setResolution(oRecordingViewIP.getResolution());
                oCamera.setFramerate(oRecordingViewIP.getFramerate());
                oCamera.setFlip(oRecordingViewIP.getFlip());
            }
            oCamera.setRecordType(oRecordingViewIP.getRecordType());
            oCamera.setPrecap(oRecordingViewIP.getPreCapture());
            oCamera.setPostcap(oRecordingViewIP.getPostCapture());
        }
        return oCamera;
    }

    /**
     * Saves the camera first and stops at once if that fails. After a successful camera save, the
     * other four parts are each tried even when an earlier one fails, and a single message reports
     * the combined result.
     */
    private void doSave() {
        if (oCameraCurr == null) {
            return;
        }
        int bCamera = oCameraCurr.getID();
        try {
            Camera oCamera = buildCamera();
            if (!oCameraModel.setCamera(oCamera)) {
                Messages.getInstance().showWarning("Failed\n" + oCameraModel.getError());
                return;
            }
            // The shown camera is reloaded from the model, so checkHasChanged compares against the
            // values just stored.
            oCameraCurr = oCameraModel.getCamera(bCamera);
            oPreviewView.setName(oCameraCurr.getFullName());

            boolean fOk = saveVmd(bCamera);
            fOk &= saveObjectDetect(bCamera);
            fOk &= savePtz(bCamera);
            fOk &= saveLpr(bCamera);

            if (fOk) {
                Messages.getInstance().showMessage("Save Changes", "Saved");
            } else {
                Messages.getInstance().showWarning("Failed");
            }
        } catch (NotFoundException e) {
            // Raised by buildCamera, by savePtz for an unknown protocol, or by the reload in
            // saveLpr.
            Messages.getInstance().showWarning("Failed\nUnknown camera or device");
        }
    }

    private boolean saveVmd(int bCamera) {
        // A camera without windows saves nothing and counts as success.
        if (rgoVmdWindow == null) {
            return true;
        }
        // The preview holds the windows with the regions drawn; the flags come from the controls
        VmdWindow[] rgo = oPreviewView.getVMDWindows();
        ArrayList<VmdWindow> rgoSave = new ArrayList<VmdWindow>();
        // Empty slots are dropped, so the saved array can be shorter than five. Windows in slots 0
        // and 3 save as two entries.
        for (int ix = 0; ix < rgo.length; ix++) {
            if (rgo[ix] == null) {
                continue;
            }
            rgo[ix].toggle(oVMDControlView.getState(ix));
            rgo[ix].setSens0(oVMDControlView.getSensitivity(ix));
            rgo[ix].setObjectDetect(oVMDControlView.getObjectDetect(ix));
            rgo[ix].setReport(oVMDControlView.getReport(ix));
            String sTripwire = oVMDControlView.getTripwire(ix);
            rgo[ix].setTripwire(!sTripwire.equals("Off"));
            rgo[ix].setDirectional(sTripwire.equals("Directional"));
            rgoSave.add(rgo[ix]);
        }
        oVmdWindowModel.setVmdWindows(rgoSave.toArray(new VmdWindow[rgoSave.size()]));
        return oVmdWindowModel.save();
    }

    /**
     * A camera with no object detection config saves nothing and counts as success.
     */
    private boolean saveObjectDetect(int bCamera) {
        try {
            ObjectDetectConfig oConfig = oObjectDetectConfigModel.getObjectDetectConfig(bCamera);
            oConfig.setEnabled(oObjectDetectView.getEnabled());
            oConfig.setObjectType(oObjectDetectView.getObjectType());
            oObjectDetectConfigModel.setObjectDetectConfig(oConfig);
            return oObjectDetectConfigModel.save();
        } catch (NotFoundException e) {
            // No object detection on this camera
            return true;
        }
    }

    /**
     * An enabled PTZ is added or changed, a disabled one removed. The serial port settings are
     * stored with it.
     */
    private boolean savePtz(int bCamera) throws NotFoundException {
        PtzConfig oConfig = null;
        try {
            oConfig = oPtzConfigModel.getConfig(bCamera);
        } catch (NotFoundException e) {
            // No PTZ yet
        }

        // A PTZ that is unchecked or set to "None" deletes an existing config, or does nothing
        // when there was none.
        if (!oGeneralPtzView.checkIsEnabled() || oGeneralPtzView.getProtocol().equals("None")) {
            if (oConfig != null) {
                return oPtzConfigModel.delConfig(oConfig);
            }
            return true;
        }

        // An unknown protocol name throws here and reaches doSave.
        PtzProtocol oProtocol = oPtzProtocolModel.getProtocol(oGeneralPtzView.getProtocol());
        int bPort = -1;
        // A serial protocol stores the port's settings along with it. A failed port save only
        // warns and does not change the result. An unknown port, or a network protocol, leaves the
        // port at -1.
        if (oProtocol.checkIsLocal()) {
            try {
                Port oPort = oPortModel.getPort(oPortView.getPort());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) {
                    Messages.getInstance().showWarning("Serial Port settings save failed!");
                }
                bPort = oPort.getID();
            } catch (NotFoundException e) {
                // No port chosen
            }
        }

        // Adds a new config when none exists, and otherwise updates the existing one in place.
        if (oConfig == null) {
            return oPtzConfigModel.addConfig(bCamera, oProtocol.getID(), bPort, oGeneralPtzView.getAddress());
        }
        oConfig.setProtocol(oProtocol.getID());
        oConfig.setPort(bPort);
        oConfig.setAddress(oGeneralPtzView.getAddress());
        return oPtzConfigModel.setConfig(oConfig);
    }

    /**
     * A camera without an LPR region saves nothing. Otherwise the view's flags and timeout are
     * copied onto the region the preview edited.
     */
    private boolean saveLpr(int bCamera) throws NotFoundException {
        if (oLprRoi == null) {
            return true;
        }
        // The region was drawn on the preview into this same object
        oLprRoi.toggleEnable(oGeneralLprView.checkIsEnabled());
        oLprRoi.toggleRequireValid(oGeneralLprView.checkIsMatchTemplate());
        oLprRoi.setDetectionTimeout(oGeneralLprView.getDetectionTimeout());
        oLprConfigModel.setConfig(oLprRoi);
        boolean fOk = oLprConfigModel.save(bCamera);
        // The model keeps this object; the preview goes on with a copy
        oLprRoi = oLprConfigModel.getConfig(bCamera);
        oPreviewView.setLprRoi(oLprRoi);
        return fOk;
    }

    /**
     * Shows the camera again as it is stored.
     */
    private void doRestore() {
        // Runs changeCamera again, so every page, VMD windows and PTZ included, drops its unsaved
        // values.
        if (oCameraCurr == null) {
            return;
        }
        changeCamera(oCameraCurr.getID());
    }

    /**
     * Puts the default settings of a camera into the views; the camera's name, device and inputs
     * stay.
     */
    private void doDefault() {
        if (oCameraCurr == null) {
            return;
        }
        // A new Camera supplies the default values. They are copied onto the stored camera, which
        // keeps its name, device, inputs and enable state. Only the views change; nothing is
        // stored until save.
        Camera oDefault = new Camera();
        try {
            Camera oCamera = oCameraModel.getCamera(oCameraCurr.getID());
            oCamera.setMinDay(oDefault.getMinDay());
            oCamera.setFontSize(oDefault.getFontSize());
            oCamera.setAudioDeviceID(oDefault.getAudioDeviceID());
            oCamera.setAudioDeviceSubID(oDefault.getAudioDeviceSubID());
            oCamera.setResolution(oDefault.getResolution());
            oCamera.setRecordType(oDefault.getRecordType());
            oCamera.setSensitivity(oDefault.getSensitivity());
            oCamera.setNoise(oDefault.getNoise());
            oCamera.setQuality(oDefault.getQuality());
            oCamera.setDespeckle(oDefault.getDespeckle());
            oCamera.setSmartmask(oDefault.getSmartmask());
            oCamera.setFlip(oDefault.checkHasFlip());
            oCamera.setFramerate(oDefault.getFramerate());
            oCamera.setPrecap(oDefault.getPrecap());
            oCamera.setPostcap(oDefault.getPostcap());
            oCamera.setBrightness(oDefault.getBrightness());
            oCamera.setContrast(oDefault.getContrast());
            oCamera.setSaturation(oDefault.getSaturation());
            oCamera.setHue(oDefault.getHue());
            fillCamera(oCamera);
        } catch (NotFoundException e) {
            return;
        }

        // The other pages go back to their off states as well: every VMD window off, object
        // detection off, the PTZ view reset and the LPR options unchecked.
        for (int ix = 0; ix < 5; ix++) {
            oVMDControlView.setState(ix, false);
        }
        oObjectDetectView.setEnabled(false);
        oGeneralPtzView.reset();
        oGeneralLprView.toggleEnable(false);
        oGeneralLprView.toggleMatchTemplate(false);
    }

    /**
     * True when the views differ from the stored camera in what the user sets most.
     */
    private boolean checkHasChanged() {
        // Compares a camera built from the views with the stored one on the main fields.
        // Pre-capture and post-capture count only for an IP camera, and picture and analog
        // recording values are not compared. Any exception is logged and returns false, so a
        // failed build never triggers the save prompt.
        if (oCameraCurr == null) {
            return false;
        }
        try {
            Camera oCamera = buildCamera();
            if (oCamera.checkIsEnabled() != oCameraCurr.checkIsEnabled()) return true;
            if (!oCamera.getName().equals(oCameraCurr.getName())) return true;
            if (oCamera.getDeviceID() != oCameraCurr.getDeviceID()) return true;
            if (oCamera.getDeviceSubID() != oCameraCurr.getDeviceSubID()) return true;
            if (oCamera.getMinDay() != oCameraCurr.getMinDay()) return true;
            if (oCamera.getFontSize() != oCameraCurr.getFontSize()) return true;
            if (oCamera.getRecordType() != oCameraCurr.getRecordType()) return true;
            if (!fAnalog && oCamera.getPrecap() != oCameraCurr.getPrecap()) return true;
            if (!fAnalog && oCamera.getPostcap() != oCameraCurr.getPostcap()) return true;

            PtzConfig oConfig = null;
            try {
                oConfig = oPtzConfigModel.getConfig(oCameraCurr.getID());
            } catch (NotFoundException e) {
                // No PTZ
            }
            // PTZ counts as changed when the box disagrees with whether a config is stored. For
            // example, a checked box with no stored config returns true.
            if (oGeneralPtzView.checkIsEnabled() != (oConfig != null)) return true;
            if (oConfig != null && oConfig.getAddress() != oGeneralPtzView.getAddress()) return true;
            return false;
        } catch (Exception e) {
            oLogger.log(Level.WARNING, "Camera Controller Check Changes [" + e.getMessage() + "]", e);
            return false;
        }
    }
}
