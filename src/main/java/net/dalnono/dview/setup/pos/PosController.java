/*
 * Runs the POS setup screen by moving data between the configuration models and a set of sub views
 * and dialogs placed in one PosView. The constructor builds and places the views, activate()
 * registers the controller as listener and observer and loads every list, and deactivate() offers
 * to save, then unregisters. Model changes arrive in update(), which refreshes lists and option
 * toggles, while view commands arrive in actionPerformed(), which dispatches to new, delete,
 * rename, selection, connection, port, default, restore, save and dialog handling. changePos
 * copies the selected POS into the views by its numeric type, and doNew, doSave and
 * checkHasChanged read the views back with the same per-type field mapping. These paths share
 * oPosCurr and the fSkip, fSoftDelete and fVScale flags.
 */
package net.dalnono.dview.setup.pos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.LprConfigModel;
import net.dalnono.dview.backend.config.LprRoi;
import net.dalnono.dview.backend.config.ObjectDetectConfig;
import net.dalnono.dview.backend.config.ObjectDetectConfigModel;
import net.dalnono.dview.backend.config.Port;
import net.dalnono.dview.backend.config.PortModel;
import net.dalnono.dview.backend.config.Pos;
import net.dalnono.dview.backend.config.PosDigiOutput;
import net.dalnono.dview.backend.config.PosDigiOutputModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosPtz;
import net.dalnono.dview.backend.config.PosPtzModel;
import net.dalnono.dview.backend.config.PosScale;
import net.dalnono.dview.backend.config.PosScaleModel;
import net.dalnono.dview.backend.config.PosScaleTypeModel;
import net.dalnono.dview.backend.config.PosType;
import net.dalnono.dview.backend.config.PosType1;
import net.dalnono.dview.backend.config.PosType10;
import net.dalnono.dview.backend.config.PosType11;
import net.dalnono.dview.backend.config.PosType12;
import net.dalnono.dview.backend.config.PosType13;
import net.dalnono.dview.backend.config.PosType14;
import net.dalnono.dview.backend.config.PosType15;
import net.dalnono.dview.backend.config.PosType16;
import net.dalnono.dview.backend.config.PosType17;
import net.dalnono.dview.backend.config.PosType18;
import net.dalnono.dview.backend.config.PosType19;
import net.dalnono.dview.backend.config.PosType2;
import net.dalnono.dview.backend.config.PosType3;
import net.dalnono.dview.backend.config.PosType4;
import net.dalnono.dview.backend.config.PosType5;
import net.dalnono.dview.backend.config.PosType6;
import net.dalnono.dview.backend.config.PosType7;
import net.dalnono.dview.backend.config.PosType8;
import net.dalnono.dview.backend.config.PosType9;
import net.dalnono.dview.backend.config.PosTypeModel;
import net.dalnono.dview.backend.config.PosValve;
import net.dalnono.dview.backend.config.PosValveModel;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;

/**
 * Class: POSController
 * Purpose: Mediates between the POSView and POSModels
 * Use: Launched from Setup
 */
public class PosController extends DController implements Observer, ActionListener {

    /**
     * Used only by checkHasChanged, to log comparisons that throw.
     */
    private Logger oLogger = Logger.getLogger(getClass().getName());

    /**
     * oGeneralModel supplies the feature flags read in update() and the POS and LPR limits that
     * checkLocks enforces before a save.
     */
    private GeneralModel			oGeneralModel;
    private SystemModel				oSystemModel;
    private CameraModel				oCameraModel;
    private PtzConfigModel			oPtzConfigModel;
    /**
     * oPortModel maps port names and ids to Port records, which hold the line settings. A serial
     * POS stores only the port id, and the save paths write baud rate, data bits, stop bits,
     * parity and flow control back to the Port record itself.
     */
    private PortModel				oPortModel;
    /**
     * oPosTypeModel translates between the type names shown in the select view and the numeric ids
     * that changePos, changeType, doNew, doSave and checkHasChanged branch on. Lookups by an
     * unknown name or id throw NotFoundException.
     */
    private PosTypeModel			oPosTypeModel;
    /**
     * oPosModel holds the POS records. doNew adds, doDelete removes, doRename and the saveType
     * methods store through setPos, and its notifications drive the list refresh in update().
     */
    private PosModel				oPosModel;
    /**
     * The four supporting record models are looked up, added, updated and removed by the POS id.
     * They are not registered as observers; changePos reads them directly and the save helpers
     * write them directly.
     */
    private PosValveModel			oPosValveModel;
    private PosScaleModel				oPosScaleModel;
    private PosPtzModel				oPosPtzModel;
    private PosDigiOutputModel			oPosDigiOutputModel;
    /**
     * oDeviceModel feeds the image device lists of the overlay and association image views.
     */
    private DeviceModel				oDeviceModel;
    /**
     * The LPR and object detection models only switch flags on the scale watcher view, based on
     * whether any entry is enabled.
     */
    private LprConfigModel			oLprConfigModel;
    private ObjectDetectConfigModel oObjectDetectConfigModel;

    /**
     * oView is the container returned by getView(); every sub view is added to it in the
     * constructor, and each dialog takes it as its parent.
     */
    private PosView				    oView;
    /**
     * oSelectView holds the POS list, the type list and the connection type. It also raises the
     * new, delete and rename prompts and returns what the user typed.
     */
    private SelectView				oSelectView;
    /**
     * oNetworkView provides the listen port, the IP and the destination port; which of these a
     * type stores is decided per type in doNew, changePos and the save methods.
     */
    private NetworkView				oNetworkView;
    /**
     * oPortView shows the chosen serial port and its line settings. Choosing a port raises
     * "change-port", which changePort answers by loading the port's stored settings.
     */
    private PortView				oPortView;
    /**
     * oMiscView raises the "misc-" commands that open the dialogs, and its option toggles are set
     * from feature flags in update().
     */
    private MiscView				oMiscView;
    /**
     * The multi overlay view serves types 1, 15 and 17, and the single overlay view serves the
     * other camera types except 19.
     */
    private OverlayMultiView		oOverlayMultiView;
    private OverlaySingleView		oOverlaySingleView;
    private OverlayImgView			oOverlayImgView;
    private AssocView				oAssocView;
    private AssocImgView			oAssocImgView;
    private TerminalView			oTerminalView;
    private SubwayView				oSubwayView;
    private LaneView				oLaneView;
    private HMEView					oHMEView;
    private LPRView					oLPRView;
    /**
     * oScaleWatcherView holds the start and finish transaction and image settings of type 19, and
     * is also listened to for commands.
     */
    private ScaleWatcherView		oScaleWatcherView;
    /**
     * oSaveButtonView is one of the five views listened to in activate(), and its promptSave is
     * used before the view is overwritten or the screen is left.
     */
    private SaveButtonView			oSaveButtonView;

    /**
     * Each dialog is created once and reused for every POS. changePos fills it, doDefault resets
     * it, and the save helpers read it only when its user option is OK_OPTION. doNew reads type 1
     * and 19 dialog values without that check.
     */
    private ApexDialog				oApexDialog;
    private InboundDialog			oInboundDialog;
    private ValveDialog				oValveDialog;
    private ScaleDialog				oScaleDialog;
    private PtzDialog				oPtzDialog;
    private DigiOutputDialog		oDigiOutputDialog;
    private TripwireDialog			oTripwireDialog;
    /**
     * The valve monitor dialog is used for type 19 and shares the valve record of each POS id with
     * the valve dialog used by type 1.
     */
    private ValveMonitorDialog		oValveMonitorDialog;

    /**
     * The POS shown in the view, or null when none is selected. The save, delete and rename paths
     * read it without a null check.
     */
    private Pos						oPosCurr;
    /**
     * True only inside doSave while a type change deletes and re-adds the POS.
     */
    private boolean					fSoftDelete;
    /**
     * Starts true so commands are ignored until activate() has loaded the view.
     */
    private boolean					fSkip;
    /**
     * Set from the jws_cloud feature in update(); read by changeType() and the option toggles.
     */
    private boolean					fVScale;

    /**
     * Constructor
     * @param oView
     * @param bViewerType
     * @param oPosModel
     */
    public PosController(GeneralModel oGeneralModel,
                         SystemModel oSystemModel,
                         CameraModel oCameraModel,
                         PtzConfigModel oPtzConfigModel,
                         PtzPresetModel oPtzPresetModel,
                         PortModel oPortModel,
                         DeviceTypeModel oDeviceTypeModel,
                         DeviceModel oDeviceModel,
                         PosTypeModel oPosTypeModel,
                         PosModel oPosModel,
                         PosValveModel oPosValveModel,
                         PosScaleTypeModel oPosScaleTypeModel,
                         PosScaleModel oPosScaleModel,
                         PosPtzModel oPosPtzModel,
                         PosDigiOutputModel oPosDigiOutputModel,
                         LprConfigModel oLprConfigModel,
                         ObjectDetectConfigModel oObjectDetectConfigModel,
                         PosView oView,
                         int bViewerType) {
        // The constructor only stores references and builds views; no listener or observer is
        // registered until activate(). The PTZ preset, device type and scale type models are
        // passed to the dialogs and not kept as fields.
        this.oView						= oView;
        this.oGeneralModel				= oGeneralModel;
        this.oSystemModel				= oSystemModel;
        this.oCameraModel				= oCameraModel;
        this.oPtzConfigModel			= oPtzConfigModel;
        this.oPortModel					= oPortModel;
        this.oPosTypeModel				= oPosTypeModel;
        this.oPosModel					= oPosModel;
        this.oPosValveModel				= oPosValveModel;
        this.oPosScaleModel				= oPosScaleModel;
        this.oPosPtzModel				= oPosPtzModel;
        this.oPosDigiOutputModel		= oPosDigiOutputModel;
        this.oDeviceModel				= oDeviceModel;
        this.oLprConfigModel			= oLprConfigModel;
        this.oObjectDetectConfigModel   = oObjectDetectConfigModel;

        // Create the dialogs
        oApexDialog				= new ApexDialog(oView, true, bViewerType, oGeneralModel.checkHasFeature("jws_anti_theft"));
        // The dialogs take oView as parent. The Apex dialog also receives bViewerType and whether
        // jws_anti_theft is licensed.
        oInboundDialog			= new InboundDialog(oCameraModel, oView, true);
        // The valve, PTZ, digital output and valve monitor dialogs receive the device type and
        // device models, the scale dialog receives the scale type model, and the inbound dialog
        // receives the camera model.
        oValveDialog			= new ValveDialog(oDeviceTypeModel, oDeviceModel, oView, true);
        oScaleDialog			= new ScaleDialog(oPosScaleTypeModel, oView, true);
        oPtzDialog			= new PtzDialog(oDeviceTypeModel, oDeviceModel, oPtzConfigModel, oPtzPresetModel, oView, true);
        oDigiOutputDialog		= new DigiOutputDialog(oDeviceTypeModel, oDeviceModel, oView, true);
        // The tripwire dialog receives no model; its values are loaded in changePos and read in
        // doNew and saveApex.
        oTripwireDialog			= new TripwireDialog(oView, true);
        oValveMonitorDialog		= new ValveMonitorDialog(oDeviceTypeModel, oDeviceModel, oView, true);

        // Create the sub views
        oSelectView			= new SelectView();
        // The sub views are plain objects at this point; their lists are filled later by update()
        // during activate().
        oNetworkView		= new NetworkView();
        oPortView			= new PortView();
        oMiscView			= new MiscView();
        oOverlayMultiView	= new OverlayMultiView();
        oOverlaySingleView	= new OverlaySingleView();
        oOverlayImgView		= new OverlayImgView();
        oAssocView			= new AssocView();
        oAssocImgView		= new AssocImgView();
        oTerminalView		= new TerminalView();
        oSubwayView			= new SubwayView();
        oLaneView			= new LaneView();
        oHMEView			= new HMEView();
        oLPRView			= new LPRView();
        oScaleWatcherView 	= new ScaleWatcherView();
        oSaveButtonView		= new SaveButtonView();

        // Add the sub views to the view
        oView.addSelectView(oSelectView);
        // Each sub view has its own add method on PosView, which decides where it is placed.
        oView.addNetworkView(oNetworkView);
        oView.addPortView(oPortView);
        oView.addMiscView(oMiscView);
        oView.addOverlayMultiView(oOverlayMultiView);
        oView.addOverlaySingleView(oOverlaySingleView);
        oView.addOverlayImgView(oOverlayImgView);
        oView.addAssocView(oAssocView);
        oView.addAssocImgView(oAssocImgView);
        oView.addTerminalView(oTerminalView);
        oView.addSubwayView(oSubwayView);
        oView.addLaneView(oLaneView);
        oView.addHMEView(oHMEView);
        oView.addLPRView(oLPRView);
        oView.addScaleWatcherView(oScaleWatcherView);
        oView.addSaveButtonView(oSaveButtonView);

        // The controller starts with no type change in progress.
        this.fSoftDelete	= false;
        // Commands other than "change-type" are ignored until activate() has loaded every list.
        this.fSkip			= true;
        // fVScale stays false until update(oGeneralModel) reads the jws_cloud feature, so type 1
        // shows the camera views until then.
        this.fVScale        = false;
    }

    /**
     * Return the view
     */
    public JPanel getView() {
        // PosView is returned as the JPanel that Setup places.
        return(oView);
    }

    /**
     * Setup observers when we activate the controller
     */
    public void activate() {
        // Setup listeners for the view
        oSelectView.addActionListener(this);
        // Only these five views deliver commands to actionPerformed; each registration is undone
        // in deactivate().
        oMiscView.addActionListener(this);
        oScaleWatcherView.addActionListener(this);
        oPortView.addActionListener(this);
        oSaveButtonView.addActionListener(this);

        // Setup observers for the model
        oGeneralModel.addObserver(this);
        // The same nine models are registered here and removed in deactivate(), so update()
        // receives notifications only between those two calls.
        oCameraModel.addObserver(this);
        oPosModel.addObserver(this);
        oPosTypeModel.addObserver(this);
        oPtzConfigModel.addObserver(this);
        oPortModel.addObserver(this);
        oDeviceModel.addObserver(this);
        oLprConfigModel.addObserver(this);
        oObjectDetectConfigModel.addObserver(this);

        // Initialize the view
        update(oGeneralModel, null);
        // Each list is loaded by calling update() directly. Types are loaded before the POS list,
        // so the changePos run inside update(oPosModel) can find the type name; ports are loaded
        // after it, and the changePos below shows the port selection again.
        update(oCameraModel, null);
        update(oDeviceModel, null);
        update(oPosTypeModel, null);
        update(oPosModel, null);
        update(oPtzConfigModel, null);
        update(oPortModel, null);
        update(oLprConfigModel, null);
        update(oObjectDetectConfigModel, null);

        // fSkip is cleared only after every list is loaded. Commands raised while loading were
        // ignored, so changePos runs once more to show the current selection with commands
        // enabled.
        this.fSkip	= false;
        changePos();
    }

    /**
     * Remove observers when we deactivate the controller
     */
    public void deactivate() {
        // The save prompt comes while fSkip is still false and the listeners are still attached,
        // so any command it raises is still handled by actionPerformed.
        if (checkHasChanged()) oSaveButtonView.promptSave();
        // From here on actionPerformed ignores every command except "change-type".
        this.fSkip	= true;

        // Remove listeners for the view
        oSelectView.removeActionListener(this);
        // Removing the listeners and observers means later model changes no longer reach update()
        // until the next activate().
        oMiscView.removeActionListener(this);
        oScaleWatcherView.removeActionListener(this);
        oPortView.removeActionListener(this);
        oSaveButtonView.removeActionListener(this);

        // Remove observers for the model
        oGeneralModel.deleteObserver(this);
        // Removal order does not matter; each model only drops this observer.
        oCameraModel.deleteObserver(this);
        oPosModel.deleteObserver(this);
        oPosTypeModel.deleteObserver(this);
        oPtzConfigModel.deleteObserver(this);
        oPortModel.deleteObserver(this);
        oDeviceModel.deleteObserver(this);
        oLprConfigModel.deleteObserver(this);
        oObjectDetectConfigModel.deleteObserver(this);
    }

     /**
     * Checks it port is already in assignment
     * @param TcpPort
     */
    public String tcpPortAssignment(int TcpPort) {
        // Returns the name of the first POS in list order whose stored TCP port equals the
        // argument. The current POS is included in the search, which is why the caller compares
        // the returned name with oPosCurr's name.
        for(Pos pos : oPosModel.getList()) {
            if (TcpPort == pos.getTcpPort())
                return  pos.getName();
        }
        // null means no stored POS uses this port.
        return null;
    }

    /**
     * Update the view using information from the model
     */
    public void update(Observable oObj, Object oArg) {
        // Update the overlays and associations
        if (oObj == oCameraModel) {
            // The camera count and names are passed together so the overlay and association views
            // can build one entry per camera.
            int bNumcams		= oCameraModel.getList().length;
            String[] rgsName	= oCameraModel.getListName();
            oOverlayMultiView.setNumcams(bNumcams, rgsName);
            oOverlaySingleView.setNumcams(bNumcams, rgsName);
            oAssocView.setNumcams(bNumcams, rgsName);
            // Enabled cameras are passed separately from the names, after setNumcams has built the
            // entries.
            oOverlayMultiView.setEnabledCams(oCameraModel.getEnabledList());
            oOverlaySingleView.setEnabledCams(oCameraModel.getEnabledList());
            oAssocView.setEnabledCams(oCameraModel.getEnabledList());
            // The scale watcher view receives the camera names only.
            oScaleWatcherView.setCameraList(rgsName);


        // Update image overlay lists
        } else if (oObj == oDeviceModel) {
            // Both image views get the same device list from the device model.
            oOverlayImgView.setDeviceList(oDeviceModel.getList());
            oAssocImgView.setDeviceList(oDeviceModel.getList());

        // Update POS types
        } else if (oObj == oPosTypeModel) {
            // The type list only offers names; ids are looked up by name when they are needed.
            oSelectView.setTypeList(oPosTypeModel.getListName());

        // Update POS list
        } else if (oObj == oPosModel) {
            // During a type change, doDelete and doNew each cause a notification. Reloading here
            // would run changePos while doSave still needs the view values, so the whole refresh
            // is skipped until the flag clears.
            if (this.fSoftDelete) return;

            // The POS names are replaced from the model before changePos reads the selection
            // again.
            oSelectView.setPosList(oPosModel.getListName());
            // The selection is read again after the list is replaced, because the selected entry
            // may have been added, renamed or removed.
            changePos();


        // Update PTZ list
        } else if (oObj == oPtzConfigModel) {
            // The PTZ option is available only while at least one PTZ config exists.
            oMiscView.togglePtz(true);
            // Enabling first and then disabling on an empty list leaves the PTZ option off only
            // when no PTZ config exists.
            if (oPtzConfigModel.getList().length == 0) {
                oMiscView.togglePtz(false);
            }

        // Update Port list
        } else if (oObj == oPortModel) {
            // setPortList keeps the chosen port when it is still listed and fires no
            // "change-port", so the line settings in the view are not reloaded here.
            oPortView.setPortList(oPortModel.getListName());
            // A serial connection is offered only when the system has at least one port.
            oSelectView.showSerial(oPortModel.getList().length != 0);

        // Update the view for General Model
        } else if (oObj == oGeneralModel) {
            // Apex options need both the "pos" feature and the jws_apex POS type. fDio and
            // fMoxaDio are fixed to true, so the valve and digital output toggles depend only on
            // the feature flags.
            boolean fApex		= oGeneralModel.checkHasFeature("pos") && oGeneralModel.checkHasPosType("jws_apex");
            // fApex combines the licensed "pos" feature with the jws_apex POS type; every toggle
            // below needs it.
            boolean fDio        = true;
            boolean fMoxaDio    = true;
            // fValve also controls the valve flag on the scale watcher view further down.
            boolean fValve		= oGeneralModel.checkHasFeature("jws_anti_theft");
            boolean fSmartVMD	= oGeneralModel.checkHasFeature("jws_anti_theft");
            // fVScale is kept in a field because changeType() reads it later to choose the image
            // device views over the camera views for type 1.
            this.fVScale		= oGeneralModel.checkHasFeature("jws_cloud");

            // Toggling Apex does not by itself hide the dependent options; each has its own toggle
            // below.
            oMiscView.toggleApex(fApex);

            // With jws_cloud, the inbound and digital output options stay hidden even when Apex is
            // available.
            oMiscView.toggleInbound(fApex && !fVScale);
            // With fDio and fMoxaDio fixed to true, the valve option reduces to fApex and
            // jws_anti_theft.
            oMiscView.toggleValve(fApex && fValve && (fDio || fMoxaDio));
            // Scale and tripwire options depend on fApex alone.
            oMiscView.toggleScale(fApex);
            oMiscView.toggleDigiOutput(fApex && (fDio || fMoxaDio) && !fVScale);
            oMiscView.toggleTripwire(fApex);

            // Control the valve checkbox in scale watcher view
            oScaleWatcherView.setValveFlag(fValve);

        } else if (oObj == oLprConfigModel) {
            // The LPR option in the scale watcher view is on when at least one ROI is enabled. An
            // empty list leaves it off; the object detection branch below follows the same rule.
            boolean fEnable = false;
            // The scan stops at the first enabled ROI. For example, ROIs disabled, enabled,
            // disabled set the flag at the second entry.
            for (LprRoi c : oLprConfigModel.getList()) {
                if (c.isEnabled()) {
                    fEnable = true;
                    break;
                }
            }
            // The flag is recomputed from the full list at each notification, so disabling the
            // last enabled ROI turns it off.
            oScaleWatcherView.setLprFlag(fEnable);
        } else if (oObj == oObjectDetectConfigModel) {
            // Same rule as the LPR branch: one enabled config is enough.
            boolean fEnable = false;
            for (ObjectDetectConfig c : oObjectDetectConfigModel.getList()) {
                if (c.isEnabled()) {
                    fEnable = true;
                    break;
                }
            }
            // An empty or all-disabled list passes false.
            oScaleWatcherView.setObjDetectFlag(fEnable);
        }
    }

    /**
     * Takes action on the view
     */
    public void actionPerformed(ActionEvent evt) {
        // The command string selects the branch; unrecognised commands fall through all branches
        // and do nothing.
        String sCommand = evt.getActionCommand();

        // Handle this here to allow changing the connection type
        if (sCommand.equals("change-type")) {
            // This runs even while fSkip is true, so the layout follows the type selection during
            // loading in activate() and after deactivate().
            changeType();
            return;
        }

        // Handle the rest if not skipping
        if (this.fSkip) return;

        // The prompt commands only ask the select view to show a prompt; the matching "do-"
        // command acts on what the user entered.
        if (sCommand.equals("new")) {
            oSelectView.promptNew();
        } else if (sCommand.equals("do-new")) {
            // getNew returns the typed name, or null if the prompt was cancelled, which doNew
            // ignores.
            doNew(oSelectView.getNew());
        } else if (sCommand.equals("delete")) {
            // Deleting is split into a prompt and "do-delete", so nothing is removed unless the
            // prompt sends the second command.
            oSelectView.promptDelete();
        } else if (sCommand.equals("do-delete")) {
            // doDelete acts on oPosCurr, the POS currently shown.
            doDelete();
        } else if (sCommand.equals("rename")) {
            oSelectView.promptRename();
        } else if (sCommand.equals("do-rename")) {
            // getRename returns null when the prompt was cancelled, which doRename ignores.
            doRename(oSelectView.getRename());
        } else if (sCommand.equals("change-pos")) {
            // During a type change, the selection events raised by the delete and re-add are
            // ignored. The save prompt and reload therefore do not run in the middle of doSave.
            if (this.fSoftDelete) return;

            // checkHasChanged still compares the previous oPosCurr with the view fields, which
            // hold its values until changePos replaces them. Unsaved edits are offered for saving
            // before they are overwritten.
            if (checkHasChanged()) oSaveButtonView.promptSave();
            // changePos loads the newly selected POS, or the defaults when "None" is chosen.
            changePos();
        } else if (sCommand.equals("change-conn-serial")) {
            // Only visibility changes here; the stored connection is written when the POS is
            // saved.
            changeConnection("serial");
        } else if (sCommand.equals("change-conn-network")) {
            changeConnection("network");
        } else if (sCommand.equals("change-port")) {
            // Loads the chosen port's stored line settings into the port view.
            changePort();
        } else if (sCommand.equals("command-default")) {
            // Only the views and dialogs are reset; oPosCurr and the models are left untouched
            // until a save.
            doDefault();
        } else if (sCommand.equals("command-restore")) {
            // Unsaved edits are replaced with the stored values of the current POS.
            doRestore();
        } else if (sCommand.equals("command-save")) {
            
            // Licence limits are checked against the values in the view first. If they are
            // exceeded, nothing is stored and the view keeps the edits.
            if (!checkLocks()) return;
            
            // Any exception inside this block, from the type lookup or from doSave, ends the save
            // without a message. DataCorruptionError, being an Error, is not caught here.
            try {
                
                // The type comes from the select view, so a type being changed is checked under
                // its new id.
                int type = oPosTypeModel.getType(oSelectView.getType()).getID();
                // Types 2, 10, 12, 13, 15 and 16 skip the listen port conflict check. Type 19
                // keeps its port in the Apex dialog, so the network view lookup is replaced. A
                // match on the POS being saved (same name) is not a conflict. Example: "A" stored
                // on 5000; saving "A" with 5000 passes, while saving "B" with 5000 shows the
                // notice and stops.
                if (type!=2&&type!=10&&type!=12&&type!=13&&type!=15&&type!=16) {
                    // Check for conflicting POS TCP listen port
                    String assignedTo = tcpPortAssignment(oNetworkView.getPort());
                    // For type 19 the network view's port lookup is replaced by the Apex dialog's
                    // port.
                    if (type==19)
                        assignedTo = tcpPortAssignment(oApexDialog.getPort());
            
                    // oPosCurr's name is the stored name, so a POS renamed earlier keeps passing
                    // against its own port.
                    if (assignedTo!=null&&!oPosCurr.getName().equals(assignedTo)){
                        Messages.getInstance().showMessage("Notify","The selected TCP Listen Port is currently assigned to [ " + assignedTo +
                                " ] please choose a diffent TCP Listen Port");
                        // Returning here leaves the view's edits in place so the user can pick
                        // another port.
                        return;
                    }
                }
                // doSave runs only after both checkLocks and the port check have passed.
                doSave();
            } catch (Exception e) {
                // The exception is swallowed; the view keeps its values.
                return;
            }
            
        } else if (sCommand.equals("misc-apex")) {
            // The dialogs only edit their own values; nothing reaches the model until a save reads
            // them.
            oApexDialog.showDialog();
        } else if (sCommand.equals("misc-inbound")) {
            oInboundDialog.showDialog();
        } else if (sCommand.equals("misc-valve")) {
            oValveDialog.showDialog();
        } else if (sCommand.equals("misc-scale")) {
            oScaleDialog.showDialog();
        } else if (sCommand.equals("misc-ptz")) {
            oPtzDialog.showDialog();
        } else if (sCommand.equals("misc-digioutput")) {
            // The digital output dialog is saved only for type 1, through saveType1.
            oDigiOutputDialog.showDialog();
        } else if (sCommand.equals("misc-tripwire")) {
            oTripwireDialog.showDialog();
        } else if (sCommand.equals("misc-valve-monitor")) {
            // The valve monitor dialog is saved only for type 19, through saveType19.
            oValveMonitorDialog.showDialog();
        }
    }

    /**
     * Counts licence use across every stored POS, taking the POS being edited from the view and
     * every other POS from the model, and returns false after a notice when either limit is
     * exceeded. It is called only before "command-save".
     */
    private boolean checkLocks() {
        // bPosCount counts non-LPR POS configs, one per POS.
        int bPosCount = 0;
        // bLprCount counts LPR cameras, one per camera entry in the overlay and association lists.
        int bLprCount = 0;

        // Loop through POS
        for (Pos oPos : oPosModel.getList()) {
           // Each POS is counted inside its own try, so an exception for one POS drops only that
           // POS from the counts.
           try {
                // If we are modifying the POS, use the UI. Otherwise, use the XML
                if (oPos.getID() == oPosCurr.getID()) {
                    // The type name from the view is used, so changing a POS to or from LPR is
                    // counted under the new type.
                    String sType = oSelectView.getType();
                    // Count the relevant memebers
                    if (sType.equals("License Plate Recognition")) {
                        // The user can have more than one POS watching one camera.  Need to parse our the seperate cams
                        if (!oOverlayMultiView.getCameras().equals("")) {
                            // Each comma-separated entry counts as one camera. For example,
                            // overlay "1,2" adds 2.
                            for (String s : oOverlayMultiView.getCameras().split(",")) {
                                bLprCount++;
                            }
                        }
                        if (!oAssocView.getCameras().equals("")) {
                            // Association cameras count as well. With overlay "1,2", association
                            // "3" and a single camera "4", this POS adds 4 to bLprCount.
                            for (String s : oAssocView.getCameras().split(",")) {
                                bLprCount++;
                            }
                        }
                        // For the POS being edited, a camera picked in the single overlay view
                        // also adds one to the LPR count.
                        if (!oOverlaySingleView.getCamera().equals("")) {
                            // getCamera returns one camera, so it adds at most one.
                            bLprCount++;
                        }
                    } else {
                        // Any other type counts as one POS config, regardless of how many cameras
                        // it uses.
                        bPosCount++;
                    }
                } else {
                    // What type of POS?
                    PosType oType = oPosTypeModel.getType(oPos.getType());
                    // The type name decides LPR here, not the id. A POS whose type name is
                    // "License Plate Recognition" is cast to PosType17. If that cast fails, the
                    // ClassCastException falls into the catch below and the POS is left out of
                    // both counts.
                    if (oType.getName().equals("License Plate Recognition")) {
                        // The stored POS's overlay and association lists are counted the same way
                        // as the view's.
                        PosType17 oType17 = (PosType17)oPos;
                        // Count the relevant memebers
                        if (!oType17.getOverlay().equals("")) {
                            for (String s : oType17.getOverlay().split(",")) {
                                // For example, a stored overlay of "5,6,7" adds 3.
                                bLprCount++;
                            }
                        }
                        if (!oType17.getAssoc().equals("")) {
                            for (String s : oType17.getAssoc().split(",")) {
                                bLprCount++;
                            }
                        }
                    } else {
                        // A stored non-LPR POS counts as one config.
                        bPosCount++;
                    }
                }
            } catch (Exception e) {
                // Ignore
            }
        }


        // The limits are inclusive. With a POS lock of 3, three non-LPR configs pass and a fourth
        // is refused. With an LPR lock of 4, cameras "1,2" plus "3,4" pass and a fifth camera is
        // refused.
        if (bPosCount > oGeneralModel.getPosLock()) {
            // The notice names the configured limit; the counts themselves are not shown.
            Messages.getInstance().showMessage("Notify","You may not exceed [" + oGeneralModel.getPosLock() + "] POS configs.\nIf you would like more, please contact Customer Support (555-010-0199).");
            // Returning false stops the save before anything is written.
            return false;
        }

        if (bLprCount > oGeneralModel.getLprLock()) {
            // Checked only after the POS limit has passed, so a save over both limits shows only
            // the POS notice.
            Messages.getInstance().showMessage("Notify","You may not exceed [" + oGeneralModel.getLprLock() + "] LPR cameras.\nIf you would like more, please contact Customer Support (555-010-0199).");
            return false;
        }

        // Both counts are within their limits.
        return true;
    }

    /**
     * Add a new POS
     */
    private void doNew(String sName) {
        // Builds a new POS from the view values for the type chosen in the select view. doSave
        // also calls it during a type change, passing the existing name. A null name means the
        // prompt was cancelled, and nothing happens.
        try {
            if (sName == null) return;
            // The type comes from the select view, so during a type change the new type decides
            // which add overload runs.
            String sType	= oSelectView.getType();
            // An unknown type name throws NotFoundException, which ends in DataCorruptionError at
            // the bottom of this method.
            PosType oType	= oPosTypeModel.getType(sType);
            int bType		= oType.getID();

            // Type 1 gathers overlay, association, Apex, inbound, image and tripwire values into
            // the longest add overload.
            if (bType == 1) {
                String sOverlay		= oOverlayMultiView.getCameras();
                String sAssoc		= oAssocView.getCameras();
                String sPosition	= oOverlayMultiView.getPosition();
                // The format is stored as 2 when the dialog's format option is set and 1
                // otherwise. saveApex and checkHasChanged use the same mapping, and changePos
                // reverses it with getFormat() == 2.
                int bFormat			= (oApexDialog.getFormat()) ? 2 : 1;
                // The Apex values are read directly from the dialog here, without checking its
                // user option as saveApex does.
                int bKeep			= oApexDialog.getKeep();
                String sFileFormat	= oApexDialog.getFileFormat();
                boolean fShare		= oApexDialog.checkHasShare();
                boolean fUseCache   = oApexDialog.checkHasUseCache();
                String sSharePW		= oApexDialog.getSharePW();
                int bTicketThreshold= oApexDialog.getTicketThreshold();
                // Both start at 0, and only one is set below according to the connection type.
                int bSerial			= 0;
                int bTcpPort		= 0;
                // On serial, the port's line settings from the view are written to the port model
                // and the POS stores the port id with TCP port 0. On network, the serial id stays
                // 0. A serial id of 0 is what changePos reads as a network connection.
                if (oSelectView.checkHasSerial()) {
                    try {
                        // The port is found by the name shown in the port view, and its id is what
                        // the POS stores.
                        Port oPort		= oPortModel.getPort(oPortView.getPort());
                        bSerial			= oPort.getID();
                        // The line settings are written onto the Port record before it is stored
                        // back with setPort.
                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        // A failed port settings save only warns; the POS is still added.
                        if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
                    } catch (NotFoundException e) {
                        // bSerial stays 0 after this notice, so the POS is added as if it were a
                        // network connection.
                        Messages.getInstance().showMessage("Notify","There are no serial ports available.  This POS might not function properly.");
                    }
                } else {
                    // On network, the listen port from the network view is stored.
                    bTcpPort		= oNetworkView.getPort();
                }
                // Inbound values are read without checking the inbound dialog's user option.
                String sOverlayInbound	= oInboundDialog.getOverlay();
                String sAssocInbound	= oInboundDialog.getAssoc();
                int bTimeoutInbound		= oInboundDialog.getTimeout();
                String sMatchInbound	= oInboundDialog.getMatch();
                String sFileFormatInbound	= oInboundDialog.getFileFormat();
                // The image device lists are stored for type 1 only.
                String sOverlayImg		= oOverlayImgView.getDevices();
                String sAssocImg		= oAssocImgView.getDevices();

                // The tripwire dialog is reset before it is read, so a new type 1 POS gets default
                // tripwire settings instead of those left from the previously shown POS. This also
                // happens when doNew runs for a type change.
                oTripwireDialog.reset();
                // After the reset, these reads return the dialog's default tripwire values.
                boolean fTripwireEnabled	= oTripwireDialog.checkIsEnabled();
                int bTripwireCamera			= oTripwireDialog.getCamera();
                int bTripwireVMDWindow		= oTripwireDialog.getVMDWindow();
                int bTripwireTimeout		= oTripwireDialog.getTimeout();
                String sTripwireMode		= oTripwireDialog.getMode();
                boolean fTripwireUseScale	= oTripwireDialog.checkUseScale();
                String sTripwireScaleEvent	= oTripwireDialog.getScaleEvent();

                // add returns false when the model refuses the new POS; no exception is thrown for
                // that case.
                if (oPosModel.add(sName, bType, sOverlay, sAssoc, sPosition, bFormat, bKeep, sFileFormat, fShare, bSerial, bTcpPort, sOverlayInbound, sAssocInbound, bTimeoutInbound, sMatchInbound, sFileFormatInbound, sOverlayImg, sAssocImg, sSharePW, bTicketThreshold, fTripwireEnabled, bTripwireCamera, bTripwireVMDWindow, bTripwireTimeout, sTripwireMode, fTripwireUseScale, sTripwireScaleEvent, fUseCache))	{
                    // During a type change, this add completes a save. It reports "Saved", and a
                    // failure shows no warning.
                    if (this.fSoftDelete)	Messages.getInstance().showMessage("Save POS", "Saved");
                    else					Messages.getInstance().showMessage("Add POS", "Added");
                } else {
                    // During a type change a failed add is not reported here, and the following
                    // lookup in doSave decides what happens.
                    if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");
                }

            } else if (bType == 2 || bType == 10 || bType == 12) {
                // Types 2, 10 and 12 share one add overload: terminal, single camera, serial id
                // and TCP port.
                int bTerminal	= oTerminalView.getTerminal();
                String sOverlay	= oOverlaySingleView.getCamera();
                int bSerial		= 0;
                int bTcpPort	= 0;
                // Whether serial is used is read from the select view, not from the type.
                if (oSelectView.checkHasSerial()) {
                    try {
                        Port oPort		= oPortModel.getPort(oPortView.getPort());
                        bSerial			= oPort.getID();
                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
                    } catch (Exception e) {
                        Messages.getInstance().showMessage("Notify","There are no serial ports available.  This POS might not function properly.");
                    }
                } else {
                    bTcpPort		= oNetworkView.getPort();
                }
                // The argument order is name, type, terminal, camera, serial id, TCP port.
                if (oPosModel.add(sName, bType, bTerminal, sOverlay, bSerial, bTcpPort)) {
                    if (this.fSoftDelete)	Messages.getInstance().showMessage("Save POS", "Saved");
                    else					Messages.getInstance().showMessage("Add POS", "Added");
                } else {
                    if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");
                }
            } else if (bType == 3) {
                // Type 3 adds the strict flag from the subway view.
                boolean fStrict		= oSubwayView.checkHasStrict();
                String sOverlay		= oOverlaySingleView.getCamera();
                int bSerial			= 0;
                int bTcpPort		= 0;
                if (oSelectView.checkHasSerial()) {
                    try {
                        Port oPort		= oPortModel.getPort(oPortView.getPort());
                        bSerial			= oPort.getID();
                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
                    } catch (Exception e) {
                        Messages.getInstance().showMessage("Notify","There are no serial ports available.  This POS might not function properly.");
                    }
                } else {
                    bTcpPort		= oNetworkView.getPort();
                }

                // The strict flag goes last in this overload.
                if (oPosModel.add(sName, bType, sOverlay, bSerial, bTcpPort, fStrict)) {
                    if (this.fSoftDelete)	Messages.getInstance().showMessage("Save POS", "Saved");
                    else					Messages.getInstance().showMessage("Add POS", "Added");
                } else {
                    if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");
                }

            } else if (bType >= 4 && bType <= 9 || bType == 11) {
                // Types 4 to 9 and 11 store only a camera and the connection.
                String sOverlay		= oOverlaySingleView.getCamera();
                int bSerial			= 0;
                int bTcpPort		= 0;
                if (oSelectView.checkHasSerial()) {
                    try {
                        Port oPort		= oPortModel.getPort(oPortView.getPort());
                        bSerial			= oPort.getID();
                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
                    } catch (Exception e) {
                        Messages.getInstance().showMessage("Notify","There are no serial ports available.  This POS might not function properly.");
                    }
                } else {
                    bTcpPort		= oNetworkView.getPort();
                }
                // This overload takes no terminal or type-specific option.
                if (oPosModel.add(sName, bType, sOverlay, bSerial, bTcpPort)) {
                    if (this.fSoftDelete)	Messages.getInstance().showMessage("Save POS", "Saved");
                    else					Messages.getInstance().showMessage("Add POS", "Added");
                } else {
                    if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");
                }
            } else if (bType == 13 || bType == 16) {
                // Types 13 and 16 share an overload that takes an IP and a port as well as the
                // terminal.
                int bTerminal	= oTerminalView.getTerminal();
                String sOverlay	= oOverlaySingleView.getCamera();
                // Type 13 is added with the loopback address and the listen port from the network
                // view; type 16 with the IP and destination port from the network view.
                String sIP		= (bType == 16) ? oNetworkView.getIP() : "127.0.0.1";
                int bTcpPort	= (bType == 16) ? oNetworkView.getDstPort() : oNetworkView.getPort();
                // Type 13 always sets the loopback address, so only type 16 can reach this notice,
                // when the IP field is empty.
                if (sIP.equals("")) {
                    Messages.getInstance().showMessage("Notify","IP Address is not valid");
                } else if (oPosModel.add(sName, bType, bTerminal, sOverlay, sIP, bTcpPort)) {
                    if (this.fSoftDelete)	Messages.getInstance().showMessage("Save POS", "Saved");
                    else					Messages.getInstance().showMessage("Add POS", "Added");
                } else {
                    if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");
                }

            } else if (bType == 14) {
                // Type 14 stores the IP and HME timers from the views.
                String sOverlay	= oOverlaySingleView.getCamera();
                String sIP		= oNetworkView.getIP();
                // Type 14 stores the destination port, not the listen port. An empty IP shows a
                // notice and adds nothing.
                int bTcpPort	= oNetworkView.getDstPort();
                // The HME values come from the HME view: debug flag, red and yellow timers, and
                // the current and average strings.
                boolean fDebug	= oHMEView.checkHasDebug();
                int bRedTimer	= oHMEView.getRedTimer();
                int bYellowTimer= oHMEView.getYellowTimer();
                String sCurrent	= oHMEView.getCurrent();
                String sAverage	= oHMEView.getAverage();
                // The notice replaces the add, and the select view is still pointed at sName
                // below.
                if (sIP.equals("")) {
                    Messages.getInstance().showMessage("Notify","IP Address is not valid");
                } else if (oPosModel.add(sName, bType, sOverlay, sIP, bTcpPort, fDebug, bRedTimer, bYellowTimer, sCurrent, sAverage)) {
                    if (this.fSoftDelete)	Messages.getInstance().showMessage("Save POS", "Saved");
                    else					Messages.getInstance().showMessage("Add POS", "Added");
                } else {
                    if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");
                }

            } else if (bType == 15) {
                // Type 15 takes the lane, keep, file format and share settings from the lane view.
                int bLane			= oLaneView.getLane();
                String sOverlay		= oOverlayMultiView.getCameras();
                String sAssoc		= oAssocView.getCameras();
                String sPosition	= oOverlayMultiView.getPosition();
                int bKeep			= oLaneView.getKeep();
                String sFileFormat	= oLaneView.getFileFormat();
                boolean fShare		= oLaneView.checkHasShare();
                String sSharePW		= oLaneView.getSharePW();
                int bSerial			= 0;
                // Type 15 is network only and is always added with serial id 0.
                int bTcpPort		= oNetworkView.getPort();
                // The serial id of 0 is passed explicitly in this overload.
                if (oPosModel.add(sName, bType, bLane, sOverlay, sAssoc, sPosition, bKeep, sFileFormat, fShare, bSerial, bTcpPort, sSharePW)) {
                    if (this.fSoftDelete)	Messages.getInstance().showMessage("Save POS", "Saved");
                    else					Messages.getInstance().showMessage("Add POS", "Added");
                } else {
                    if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");
                }

            } else if (bType == 17) {
                // Type 17 stores cameras, the listen port and the LPR settings; there is no serial
                // option.
                String sOverlay			= oOverlayMultiView.getCameras();
                String sAssoc			= oAssocView.getCameras();
                int bTcpPort			= oNetworkView.getPort();

                // getMinConfidence returns a double, stored as given.
                double bMinConfidence	= oLPRView.getMinConfidence();
                String sReportFormat	= oLPRView.getReportFormat();
                // This overload has no serial id, so a type 17 POS is network only.
                if (oPosModel.add(sName, bType, sOverlay, sAssoc, bTcpPort, bMinConfidence, sReportFormat)) {
                    if (this.fSoftDelete)	Messages.getInstance().showMessage("Save POS", "Saved");
                    else					Messages.getInstance().showMessage("Add POS", "Added");
                } else {
                    if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");
                }

            } else if (bType == 18) {
                // Type 18 starts with empty IP and port 0 so that a serial POS stores neither.
                String sOverlay		= oOverlaySingleView.getCamera();
                int bSerial			= 0;
                String sIP			= "";
                int bTcpPort		= 0;
                // The serial branch is the same as in the other types, including the notice and
                // serial id 0 on failure.
                if (oSelectView.checkHasSerial()) {
                    try {
                        Port oPort		= oPortModel.getPort(oPortView.getPort());
                        bSerial			= oPort.getID();
                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
                    } catch (Exception e) {
                        Messages.getInstance().showMessage("Notify","There are no serial ports available.  This POS might not function properly.");
                    }
                } else {
                    // On network, type 18 stores the IP and the destination port rather than the
                    // listen port.
                    sIP			= oNetworkView.getIP();
                    bTcpPort	= oNetworkView.getDstPort();
                }
                // The argument order is name, type, camera, serial id, IP, port.
                if (oPosModel.add(sName, bType, sOverlay, bSerial, sIP, bTcpPort)) {
                    if (this.fSoftDelete)	Messages.getInstance().showMessage("Save POS", "Saved");
                    else					Messages.getInstance().showMessage("Add POS", "Added");
                } else {
                    if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");
                }
            }  else if (bType == 19) {
                // Type 19 reads its port from the Apex dialog, because its network view is hidden.
                int bTcpPort		= oApexDialog.getPort();
                int bKeep			= oApexDialog.getKeep();
                String sFileFormat	= oApexDialog.getFileFormat();
                boolean fShare		= oApexDialog.checkHasShare();
                String sSharePW		= oApexDialog.getSharePW();
                int bTicketThreshold= oApexDialog.getTicketThreshold();
                // The transaction and image settings come from the scale watcher view.
                String sStartTransaction = oScaleWatcherView.getStartTransaction();
                String sFinishTransaction = oScaleWatcherView.getFinishTransaction();
                // Inbound
                String sStartTransactionInbound = "";
                String sFinishTransactionInbound = "";
                String sImages = oScaleWatcherView.getImages();
                String sImagesInbound = "";
                // Type 19 is added with empty inbound fields and an inbound timeout of 60.
                int bTimeoutInbound = 60;
                String sMatchInbound = "";
                String sFileFormatInbound = "";

                // The argument order puts the port and Apex values first, then outbound and
                // inbound transactions, images, timeout, match and file format.
                if (oPosModel.add(sName, bType, bTcpPort, bKeep, sFileFormat, fShare, sSharePW, bTicketThreshold, sStartTransaction, sFinishTransaction,
                        sStartTransactionInbound, sFinishTransactionInbound,
                        sImages, sImagesInbound,
                        bTimeoutInbound, sMatchInbound, sFileFormatInbound)) {
                    if (this.fSoftDelete)	Messages.getInstance().showMessage("Save POS", "Saved");
                    else					Messages.getInstance().showMessage("Add POS", "Added");
                } else if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");


            }



            // Set it to our current POS and let observers take care of the rest
            oSelectView.setPos(sName);

        } catch (NotFoundException e) {
            // DataCorruptionError is an Error, so it is not caught by the catch(Exception) in
            // actionPerformed.
            throw new DataCorruptionError("POS missing data", e);
        }
    }

    /**
     * Delete the current POS
     */
    private void doDelete() {
        // We need to try removing all of the supporting items related to this POS.
        try { oPosValveModel.remove(oPosCurr.getID()); } catch (NotFoundException e) {}
        // Each supporting record is removed in its own try, so a POS that has no record of one
        // kind still loses the others.
        try { oPosScaleModel.remove(oPosCurr.getID()); } catch (NotFoundException e) {}
        try { oPosPtzModel.remove(oPosCurr.getID()); } catch (NotFoundException e) {}
        try { oPosDigiOutputModel.remove(oPosCurr.getID()); } catch (NotFoundException e) {}

        // A false result from remove is reported as a failure outside a type change.
        try {
            // During a type change there is no message and no reload; doSave handles both.
            if (oPosModel.remove(oPosCurr.getID())&& !this.fSoftDelete)	Messages.getInstance().showMessage("Delete POS", "Deleted");
            else if (!this.fSoftDelete)	Messages.getInstance().showWarning("Failed");
            // The selection is read again so the view moves off the removed POS. If nothing else
            // is selected, it falls back to defaults.
            if (!this.fSoftDelete) changePos();
        } catch (NotFoundException e) {
            // A POS that cannot be removed by id is treated as corrupt data.
            throw new DataCorruptionError("POS not found", e);
        }
    }

    /**
     * Rename the current POS
     */
    private void doRename(String sName) {
        try {
            // null means the rename prompt was cancelled.
            if (sName == null) return;
            // The name is set on the current object and then stored with setPos.
            oPosCurr.setName(sName);
            // setPos stores the POS under its id, so only the name changes.
            if (oPosModel.setPos(oPosCurr)) {
                Messages.getInstance().showMessage("Rename POS", "Renamed");
                // The view selects POS by name, so it is pointed at the new name. Otherwise the
                // next changePos would not find the POS.
                oSelectView.setPos(sName);
            } else {
                // On failure the view keeps selecting the old name.
                Messages.getInstance().showWarning("Failed");
            }
        } catch (NotFoundException e) {
            // The POS was not found by setPos.
            throw new DataCorruptionError("POS missing", e);
        }
    }

    /**
     * Change the current POS
     */
    private void changePos() {
        // Loads the POS selected in the select view into every sub view and dialog. "None", or a
        // name the model does not have, clears oPosCurr, disables the views and resets them to
        // defaults.
        String sPos	= oSelectView.getPos();

        try {
            // "None" is the placeholder entry at the top of the POS list.
            if (sPos.equals("None")) {
                oPosCurr	= null;
            } else {
                // The lookup is by name, which is why doRename points the view at a new name.
                oPosCurr	= oPosModel.getPos(sPos);
            }
        } catch (NotFoundException e) {
            // A name missing from the model is treated the same as "None".
            oPosCurr	= null;
        }

        // The views are disabled before doDefault resets them, so a POS cannot be edited while
        // none is selected.
        if (oPosCurr == null) {
            toggleEnabled(false);
            doDefault();
            return;
        }
        // Views are enabled before they are filled with the POS's values.
        toggleEnabled(true);
        // The empty default is used when the type id has no name.
        String sType	= "";
        try {
            // If the type id has no name in the type model, sType stays "" and setType receives
            // "".
            PosType oPosType	= oPosTypeModel.getType(oPosCurr.getType());
            // getName returns the label the select view offers, which setType then selects.
            sType				= oPosType.getName();
        } catch (NotFoundException e) {}

        // Each branch casts to the subclass that matches the stored type id, so getType() and the
        // object's class must agree.
        if (oPosCurr.getType() == 1) {
            // Type 1 fills the multi overlay and association views and every dialog; the other
            // serial types fill fewer views.
            PosType1 oPos	= (PosType1) oPosCurr;
            oSelectView.setType(sType);
            // showNetwork is called for every type except 19.
            oSelectView.showNetwork();
            // A stored serial id of 0 marks a network connection; any other value is a port id.
            if (oPos.getSerial() != 0) {
                // The serial toggle is switched on before the port is selected.
                oSelectView.toggleSerial(true);
                try	{
                    // The stored id is turned back into a name, since the port view lists names.
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    // setPort fires "change-port", so once commands are handled changePort loads
                    // this port's stored line settings into the port view.
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    // A missing port is reported only once the port model has loaded. A POS shown
                    // before the port list arrives does not raise the notice.
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                // On network, only the listen port is loaded; the IP and destination port are not
                // used for type 1.
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            // Position is shown for types 1 and 15 and hidden for 17.
            oOverlayMultiView.showPosition();
            oOverlayMultiView.setPosition(oPos.getPosition());
            oOverlayMultiView.setCameras(oPos.getOverlay());
            oAssocView.setCameras(oPos.getAssoc());
            // These Apex values are the same ones saveApex writes when the dialog's user option is
            // OK_OPTION.
            oApexDialog.setKeep(oPos.getKeep());
            oApexDialog.setShare(oPos.checkHasShare());
            oApexDialog.setSharePW(oPos.getSharePW());
            oApexDialog.setTicketThreshold(oPos.getTicketThreshold());
            // A stored format of 2 turns the dialog option on; any other value turns it off.
            oApexDialog.setFormat(oPos.getFormat() == 2);
            oApexDialog.setFileFormat(oPos.getFileFormat());
            // setUseCache reverses the checkHasUseCache value that saveApex stores.
            oApexDialog.setUseCache(oPos.checkUseCache());

            // The inbound dialog is filled even when its values are empty.
            oInboundDialog.setOverlay(oPos.getOverlayInbound());
            oInboundDialog.setAssoc(oPos.getAssocInbound());
            oInboundDialog.setTimeout(oPos.getTimeoutInbound());
            oInboundDialog.setMatch(oPos.getMatchInbound());
            oInboundDialog.setFileFormat(oPos.getFileFormatInbound());
            // The inbound dialog counts as enabled when any of overlay, assoc or match is
            // non-empty. Timeout and file format alone do not enable it.
            oInboundDialog.setEnabled(true);
            if (oPos.getOverlayInbound().equals("") && oPos.getAssocInbound().equals("") && oPos.getMatchInbound().equals("")) {
                oInboundDialog.setEnabled(false);
            }
            // The image device lists are loaded even when fVScale hides their views.
            oOverlayImgView.setDevices(oPos.getOverlayImg());
            oAssocImgView.setDevices(oPos.getAssocImg());
            // Each supporting record is optional. Its dialog is enabled and filled when a record
            // exists for this POS id, and disabled otherwise.
            try {
                // getValve throws NotFoundException when no valve record exists for this POS id,
                // which disables the dialog.
                PosValve oValve	= oPosValveModel.getValve(oPos.getID());
                oValveDialog.setEnabled(true);
                oValveDialog.setDevice(oValve.getDevice());
                oValveDialog.setInput(oValve.getInput());
                oValveDialog.setEdge(oValve.getEdge());
                oValveDialog.setTimerType(oValve.getTrackTruckLeaving());
                oValveDialog.setTimeout(oValve.getTimeout());
                // The stored timer type from getTrackTruckLeaving is shown through setTimerType.
                oValveDialog.setReportFormat(oValve.getReportFormat());
            } catch (NotFoundException e) {
                oValveDialog.setEnabled(false);
            }
            try {
                // Scale records follow the same rule: a missing record disables the dialog.
                PosScale oScale	= oPosScaleModel.getScale(oPos.getID());
                oScaleDialog.setEnabled(true);
                oScaleDialog.setType(oScale.getType());
                oScaleDialog.setIP(oScale.getIP());
                oScaleDialog.setPort(oScale.getPort());
                oScaleDialog.setTareMinimum(oScale.getTareMinimum());
                oScaleDialog.setTareLimit(oScale.getTareLimit());
                oScaleDialog.setWeightField(oScale.getWeightField());
                oScaleDialog.setWeightDecreaseLimit(oScale.getWeightDecreaseLimit());
                oScaleDialog.setWeightDiffLimit(oScale.getWeightDiffLimit());
                oScaleDialog.setOverweightLimit(oScale.getOverweightLimit());
                oScaleDialog.setReportFormat(oScale.getReportFormat());
                oScaleDialog.setCustomSTX(oScale.getCustomSTX());
                oScaleDialog.setCustomOffset(oScale.getCustomOffset());
                oScaleDialog.setCustomLength(oScale.getCustomLength());
                oScaleDialog.setCustomUnit(oScale.getCustomUnit());
            } catch (NotFoundException e) {
                oScaleDialog.setEnabled(false);
            }
            try {
                // The PTZ dialog is enabled only when a PTZ record exists for this POS.
                PosPtz oPtz	= oPosPtzModel.getPtz(oPos.getID());
                oPtzDialog.setEnabled(true);
                oPtzDialog.setField(oPtz.getField());
                oPtzDialog.setDelay(oPtz.getDelay()); 
                oPtzDialog.setDevice(oPtz.getDevice());
                oPtzDialog.setMask(oPtz.getMask());
                oPtzDialog.setMap(oPtz.getMap());
                oPtzDialog.setCamera(oPtz.getCamera());
                oPtzDialog.setEdge(oPtz.getEdge());
            } catch (NotFoundException e) {
                oPtzDialog.setEnabled(false);
            }
            try {
                // The digital output record is looked up and shown in the same way.
                PosDigiOutput oDigiOutput	= oPosDigiOutputModel.getDigiOutput(oPos.getID());
                oDigiOutputDialog.setEnabled(true);
                oDigiOutputDialog.setDevice(oDigiOutput.getDevice());
                oDigiOutputDialog.setInit(oDigiOutput.getInit());
                oDigiOutputDialog.setTicket(oDigiOutput.getTicket());
                oDigiOutputDialog.setClear(oDigiOutput.getClear());
                oDigiOutputDialog.setClearTimeout(oDigiOutput.getClearTimeout());
            } catch (NotFoundException e) {
                oDigiOutputDialog.setEnabled(false);
            }

            // Unlike the other dialogs, the tripwire dialog is enabled from a stored flag on the
            // POS itself rather than from a separate record.
            oTripwireDialog.setEnabled(oPos.checkTripwireEnabled());
            oTripwireDialog.setCamera(oPos.getTripwireCamera());
            oTripwireDialog.setVMDWindow(oPos.getTripwireVMDWindow());
            oTripwireDialog.setTimeout(oPos.getTripwireTimeout());
            oTripwireDialog.setMode(oPos.getTripwireMode());
            oTripwireDialog.setUseScaleEnabled(oPos.checkTripwireUseScale());
            // All tripwire values are loaded, enabled or not, so turning the tripwire on again
            // shows the last stored settings.
            oTripwireDialog.setScaleEvent(oPos.getTripwireScaleEvent());
            
        } else if (oPosCurr.getType() == 2) {
            // Type 2 fills the single overlay camera and the terminal.
            PosType2 oPos	= (PosType2) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            // Only the camera and terminal differ from the connection part shared with the other
            // serial types.
            oOverlaySingleView.setCamera(oPos.getOverlay());
            oTerminalView.setTerminal(oPos.getTerminal());

        } else if (oPosCurr.getType() == 3) {
            // Type 3 adds the strict flag to the shared connection handling.
            PosType3 oPos	= (PosType3) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            oOverlaySingleView.setCamera(oPos.getOverlay());
            // The strict flag is shown in the subway view.
            oSubwayView.setStrict(oPos.checkHasStrict());

        } else if (oPosCurr.getType() == 4) {
            // Types 4 to 9 and 11 load only the connection and one camera.
            PosType4 oPos	= (PosType4) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            // No other type-specific value exists for type 4.
            oOverlaySingleView.setCamera(oPos.getOverlay());

        } else if (oPosCurr.getType() == 5) {
            PosType5 oPos	= (PosType5) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            // Same as type 4.
            oOverlaySingleView.setCamera(oPos.getOverlay());

        } else if (oPosCurr.getType() == 6) {
            PosType6 oPos	= (PosType6) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            // Same as type 4.
            oOverlaySingleView.setCamera(oPos.getOverlay());

        } else if (oPosCurr.getType() == 7) {
            PosType7 oPos	= (PosType7) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            // Same as type 4.
            oOverlaySingleView.setCamera(oPos.getOverlay());

        } else if (oPosCurr.getType() == 8) {
            PosType8 oPos	= (PosType8) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            // Same as type 4.
            oOverlaySingleView.setCamera(oPos.getOverlay());

       } else if (oPosCurr.getType() == 9) {
            PosType9 oPos	= (PosType9) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            // Same as type 4.
            oOverlaySingleView.setCamera(oPos.getOverlay());

  
        } else if (oPosCurr.getType() == 10) {
            // Type 10 loads the same fields as type 2.
            PosType10 oPos	= (PosType10) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            oOverlaySingleView.setCamera(oPos.getOverlay());
            // The terminal is the only value beyond the camera and connection.
            oTerminalView.setTerminal(oPos.getTerminal());

        } else if (oPosCurr.getType() == 11) {
            PosType11 oPos	= (PosType11) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                oNetworkView.setPort(oPos.getTcpPort());
            }
            // Same as type 4.
            oOverlaySingleView.setCamera(oPos.getOverlay());

        } else if (oPosCurr.getType() == 12) {
            // Type 12 loads the terminal and camera with a listen port only.
            PosType12 oPos	= (PosType12) oPosCurr;
            oSelectView.setType(sType);
            // Types 12 to 17 are network only: the serial option is hidden and turned off.
            oSelectView.showSerial(false);
            oSelectView.showNetwork();
            oSelectView.toggleSerial(false);
            // Type 12 shows no IP; only the listen port is loaded.
            oNetworkView.setPort(oPos.getTcpPort());
            oOverlaySingleView.setCamera(oPos.getOverlay());
            oTerminalView.setTerminal(oPos.getTerminal());

        } else if (oPosCurr.getType() == 13) {
            // Type 13 also loads the IP, although doNew stores the loopback address for it and
            // saveType13 does not write the IP.
            PosType13 oPos	= (PosType13) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showSerial(false);
            oSelectView.showNetwork();
            oSelectView.toggleSerial(false);
            // The IP is shown from the stored record.
            oNetworkView.setIP(oPos.getIP());
            // Type 13 keeps its listen port in the TCP port field.
            oNetworkView.setPort(oPos.getTcpPort());
            oOverlaySingleView.setCamera(oPos.getOverlay());
            oTerminalView.setTerminal(oPos.getTerminal());

        } else if (oPosCurr.getType() == 14) {
            // Type 14 loads the IP, the destination port and the HME timers.
            PosType14 oPos	= (PosType14) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showSerial(false);
            oSelectView.showNetwork();
            oSelectView.toggleSerial(false);
            oNetworkView.setIP(oPos.getIP());
            // Types 14 and 16 keep the destination port in the TCP port field.
            oNetworkView.setDstPort(oPos.getTcpPort());
            oOverlaySingleView.setCamera(oPos.getOverlay());
            // The HME view holds the debug flag, two timers and the current and average strings.
            oHMEView.setDebug(oPos.checkHasDebug());
            oHMEView.setRedTimer(oPos.getRedTimer());
            oHMEView.setYellowTimer(oPos.getYellowTimer());
            oHMEView.setCurrent(oPos.getCurrent());
            oHMEView.setAverage(oPos.getAverage());

        } else if (oPosCurr.getType() == 15) {
            // Type 15 uses the multi overlay with position and the lane view.
            PosType15 oPos	= (PosType15) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showSerial(false);
            oSelectView.showNetwork();
            oSelectView.toggleSerial(false);
            oNetworkView.setPort(oPos.getTcpPort());
            oOverlayMultiView.showPosition();
            oOverlayMultiView.setPosition(oPos.getPosition());
            oOverlayMultiView.setCameras(oPos.getOverlay());
            oAssocView.setCameras(oPos.getAssoc());
            // The lane, keep, share and file format values are stored on the POS itself, not in a
            // dialog.
            oLaneView.setLane(oPos.getLane());
            oLaneView.setKeep(oPos.getKeep());
            oLaneView.setShare(oPos.checkHasShare());
            oLaneView.setSharePW(oPos.getSharePW());
            oLaneView.setFileFormat(oPos.getFileFormat());

        } else if (oPosCurr.getType() == 16) {
            // Type 16 loads the IP and destination port like type 14, plus the terminal.
            PosType16 oPos	= (PosType16) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showSerial(false);
            oSelectView.showNetwork();
            oSelectView.toggleSerial(false);
            oNetworkView.setIP(oPos.getIP());
            oNetworkView.setDstPort(oPos.getTcpPort());
            oOverlaySingleView.setCamera(oPos.getOverlay());
            oTerminalView.setTerminal(oPos.getTerminal());

        } else if (oPosCurr.getType() == 17) {
            // Type 17 hides the position, which is not stored for LPR.
            PosType17 oPos	= (PosType17) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showSerial(false);
            oSelectView.showNetwork();
            oSelectView.toggleSerial(false);
            oNetworkView.setPort(oPos.getTcpPort());
            oOverlayMultiView.hidePosition();
            oOverlayMultiView.setCameras(oPos.getOverlay());
            oOverlayMultiView.setCameras(oPos.getOverlay());
            // The association cameras are counted by checkLocks together with the overlay cameras.
            oAssocView.setCameras(oPos.getAssoc());
            // The LPR view takes the minimum confidence as stored, a double.
            oLPRView.setMinConfidence(oPos.getMinConfidence());
            oLPRView.setReportFormat(oPos.getReportFormat());

        } else if (oPosCurr.getType() == 18) {
            // Type 18 can be serial or network, and on network it uses the IP and destination
            // port.
            PosType18 oPos	= (PosType18) oPosCurr;
            oSelectView.setType(sType);
            oSelectView.showNetwork();
            if (oPos.getSerial() != 0) {
                oSelectView.toggleSerial(true);
                try	{
                    Port oPort	= oPortModel.getPort(oPos.getSerial());
                    oPortView.setPort(oPort.getName());
                } catch (NotFoundException e) {
                    if (oPortModel.checkIsLoaded()) Messages.getInstance().showMessage("Notify","There are no longer any serial ports on this system.");
                }
            } else {
                oSelectView.toggleSerial(false);
                // These two fields are loaded only for a network type 18.
                oNetworkView.setIP(oPos.getIP());
                oNetworkView.setDstPort(oPos.getTcpPort());
            }
            oOverlaySingleView.setCamera(oPos.getOverlay());
        } else if (oPosCurr.getType() == 19) {
            // Type 19 has no connection section; its port is edited in the Apex dialog. Its valve
            // record is shown in the valve monitor dialog, not the valve dialog.
            PosType19 oPos	= (PosType19) oPosCurr;
            // Type 19 calls neither showNetwork nor toggleSerial; the select view's connection
            // section is hidden by changeType.
            oSelectView.setType(sType);

            // The port goes into the Apex dialog because the network view is hidden for type 19.
            oApexDialog.setPort(oPos.getTcpPort());
            oApexDialog.setFileFormat(oPos.getFileFormat());
            oApexDialog.setKeep(oPos.getKeep());
            oApexDialog.setShare(oPos.checkHasShare());
            oApexDialog.setSharePW(oPos.getSharePW());
            oApexDialog.setTicketThreshold(oPos.getTicketThreshold());
            
           
            // Transaction and image settings are stored on the POS and shown in the scale watcher
            // view.
            oScaleWatcherView.setStartTransaction(oPos.getStartTransaction());
            oScaleWatcherView.setFinishTransaction(oPos.getFinishTransaction());

            oScaleWatcherView.setImages(oPos.getImages());

            try {
                // The scale record is loaded the same way as for type 1.
                PosScale oScale	= oPosScaleModel.getScale(oPos.getID());
                oScaleDialog.setEnabled(true);
                oScaleDialog.setType(oScale.getType());
                oScaleDialog.setIP(oScale.getIP());
                oScaleDialog.setPort(oScale.getPort());
                oScaleDialog.setTareMinimum(oScale.getTareMinimum());
                oScaleDialog.setTareLimit(oScale.getTareLimit());
                oScaleDialog.setWeightField(oScale.getWeightField());
                oScaleDialog.setWeightDecreaseLimit(oScale.getWeightDecreaseLimit());
                oScaleDialog.setWeightDiffLimit(oScale.getWeightDiffLimit());
                oScaleDialog.setOverweightLimit(oScale.getOverweightLimit());
                oScaleDialog.setReportFormat(oScale.getReportFormat());
                oScaleDialog.setCustomSTX(oScale.getCustomSTX());
                oScaleDialog.setCustomOffset(oScale.getCustomOffset());
                oScaleDialog.setCustomLength(oScale.getCustomLength());
                oScaleDialog.setCustomUnit(oScale.getCustomUnit());
            } catch (NotFoundException e) {
                oScaleDialog.setEnabled(false);
            }
            try {
                // Type 19 shows only device, input and edge from the valve record; the other valve
                // fields are not edited here.
                PosValve oValve	= oPosValveModel.getValve(oPos.getID());
                oValveMonitorDialog.setEnabled(true);
                oValveMonitorDialog.setDevice(oValve.getDevice());
                oValveMonitorDialog.setInput(oValve.getInput());
                oValveMonitorDialog.setEdge(oValve.getEdge());
            } catch (NotFoundException e) {
                oValveMonitorDialog.setEnabled(false);
            }
        }
    }

    /**
     * Changes the view for the selected POS type
     */
    private void changeType() {
        // Only shows and hides sub views for the selected type; no values are loaded. A type name
        // that is not in the model leaves the layout unchanged.
        try {
            // The type is read from the select view, so this follows the user's current choice,
            // not the stored type.
            String sType	= oSelectView.getType();
            PosType oType	= oPosTypeModel.getType(sType);

            // Each branch sets every view's visibility explicitly, so switching between types
            // leaves no view of the previous type showing.
            if (oType.getID() == 1) {
                oSelectView.showNetwork();
                // Each branch starts on the network connection; changePos then turns serial on for
                // a stored serial POS.
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(true);
                oLaneView.setVisible(false);
                // With jws_cloud, type 1 shows the image device overlay and assoc views in place
                // of the camera views.
                oOverlayMultiView.setVisible(!this.fVScale);
                oOverlayMultiView.showPosition();
                oOverlaySingleView.setVisible(false);
                oOverlayImgView.setVisible(this.fVScale);
                oAssocView.setVisible(!this.fVScale);
                oAssocImgView.setVisible(this.fVScale);
                oTerminalView.setVisible(false);
                oSubwayView.setVisible(false);
                // showIP(false) with the listen port on is the layout where the POS side connects
                // in. Types 14, 16 and 18 use showIP(true) with the listen port off, and store an
                // IP and destination port instead.
                oNetworkView.showIP(false);
                oNetworkView.toggleListenPort(true);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                // The Apex dialog's port field is on only for type 19.
                oApexDialog.togglePort(false);
                oScaleWatcherView.setVisible(false);
            } else if (oType.getID() == 2 || oType.getID() == 10 || oType.getID() == 12) {
                oSelectView.showNetwork();
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(false);
                oLaneView.setVisible(false);
                oOverlayMultiView.setVisible(false);
                oOverlaySingleView.setVisible(true);
                oOverlayImgView.setVisible(false);
                oAssocImgView.setVisible(false);
                oAssocView.setVisible(false);
                oTerminalView.setVisible(true);
                oSubwayView.setVisible(false);
                oNetworkView.showIP(false);
                oNetworkView.toggleListenPort(true);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oScaleWatcherView.setVisible(false);
            } else if (oType.getID() == 3) {
                oSelectView.showNetwork();
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(false);
                oLaneView.setVisible(false);
                oOverlayMultiView.setVisible(false);
                oOverlaySingleView.setVisible(true);
                oOverlayImgView.setVisible(false);
                oAssocImgView.setVisible(false);
                oAssocView.setVisible(false);
                oTerminalView.setVisible(false);
                oSubwayView.setVisible(true);
                oNetworkView.showIP(false);
                oNetworkView.toggleListenPort(true);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oScaleWatcherView.setVisible(false);
            } else if ((oType.getID() >= 4 && oType.getID() <= 9) || oType.getID() == 11 ) {
                oSelectView.showNetwork();
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(false);
                oLaneView.setVisible(false);
                oOverlayMultiView.setVisible(false);
                oOverlaySingleView.setVisible(true);
                oOverlayImgView.setVisible(false);
                oAssocImgView.setVisible(false);
                oAssocView.setVisible(false);
                oTerminalView.setVisible(false);
                oSubwayView.setVisible(false);
                oNetworkView.showIP(false);
                oNetworkView.toggleListenPort(true);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oScaleWatcherView.setVisible(false);
            } else if (oType.getID() == 13) {
                oSelectView.showNetwork();
                oSelectView.showSerial(false);
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(false);
                oLaneView.setVisible(false);
                oOverlayMultiView.setVisible(false);
                oOverlaySingleView.setVisible(true);
                oOverlayImgView.setVisible(false);
                oAssocImgView.setVisible(false);
                oAssocView.setVisible(false);
                oTerminalView.setVisible(true);
                oSubwayView.setVisible(false);
                oNetworkView.showIP(false);
                oNetworkView.toggleListenPort(true);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oScaleWatcherView.setVisible(false);
            } else if (oType.getID() == 14) {
                oSelectView.showNetwork();
                oSelectView.showSerial(false);
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(false);
                oLaneView.setVisible(false);
                oOverlayMultiView.setVisible(false);
                oOverlaySingleView.setVisible(true);
                oOverlayImgView.setVisible(false);
                oAssocImgView.setVisible(false);
                oAssocView.setVisible(false);
                oTerminalView.setVisible(false);
                oSubwayView.setVisible(false);
                oNetworkView.showIP(true);
                oNetworkView.toggleListenPort(false);
                oHMEView.setVisible(true);
                oLPRView.setVisible(false);
                oScaleWatcherView.setVisible(false);
            } else if (oType.getID() == 15) {
                oSelectView.showNetwork();
                oSelectView.showSerial(false);
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(false);
                oLaneView.setVisible(true);
                oOverlayMultiView.setVisible(true);
                oOverlaySingleView.setVisible(false);
                oOverlayImgView.setVisible(false);
                oAssocImgView.setVisible(false);
                oAssocView.setVisible(true);
                oTerminalView.setVisible(false);
                oSubwayView.setVisible(false);
                oNetworkView.showIP(false);
                oNetworkView.toggleListenPort(true);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oScaleWatcherView.setVisible(false);
            } else if (oType.getID() == 16) {
                oSelectView.showNetwork();
                oSelectView.showSerial(false);
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(false);
                oLaneView.setVisible(false);
                oOverlayMultiView.setVisible(false);
                oOverlaySingleView.setVisible(true);
                oOverlayImgView.setVisible(false);
                oAssocImgView.setVisible(false);
                oAssocView.setVisible(false);
                oTerminalView.setVisible(true);
                oSubwayView.setVisible(false);
                oNetworkView.showIP(true);
                oNetworkView.toggleListenPort(false);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oScaleWatcherView.setVisible(false);
            } else if (oType.getID() == 17) {
                oSelectView.showNetwork();
                oSelectView.showSerial(false);
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(false);
                oLaneView.setVisible(false);
                oOverlayMultiView.setVisible(true);
                oOverlayMultiView.hidePosition();
                oOverlaySingleView.setVisible(false);
                oOverlayImgView.setVisible(false);
                oAssocImgView.setVisible(false);
                oAssocView.setVisible(true);
                oTerminalView.setVisible(false);
                oSubwayView.setVisible(false);
                oNetworkView.showIP(false);
                oNetworkView.toggleListenPort(true);
                oHMEView.setVisible(false);
                oLPRView.setVisible(true);
                oScaleWatcherView.setVisible(false);
            } else if (oType.getID() == 18) {
                oSelectView.showNetwork();
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(false);
                oLaneView.setVisible(false);
                oOverlayMultiView.setVisible(false);
                oOverlaySingleView.setVisible(true);
                oOverlayImgView.setVisible(false);
                oAssocImgView.setVisible(false);
                oAssocView.setVisible(false);
                oTerminalView.setVisible(false);
                oSubwayView.setVisible(false);
                oNetworkView.showIP(true);
                oNetworkView.toggleListenPort(false);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oScaleWatcherView.setVisible(false);
            } else if (oType.getID() == 19) {
                // Type 19 hides the connection type and the network view, and turns on the port
                // field in the Apex dialog.
                oSelectView.showConnectionType(false);
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(false);
                oLaneView.setVisible(false);
                oOverlayMultiView.setVisible(false);
                oOverlaySingleView.setVisible(false);
                oOverlayImgView.setVisible(false);
                oAssocView.setVisible(false);
                oAssocImgView.setVisible(false);
                oTerminalView.setVisible(false);
                oSubwayView.setVisible(false);
                // The network view itself is hidden as well as the connection type.
                oNetworkView.setVisible(false);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                // The Apex dialog's port field stands in for the network view for type 19.
                oApexDialog.togglePort(true);
                oScaleWatcherView.setVisible(true);
            }
        } catch (NotFoundException e) {
            // Ignore
        }
    }

    /**
     * Change between serial and network
     */
    private void changeConnection(String sType) {
        // Any value other than "serial" shows the network view.
        if (sType.equals("serial")) {
            // Exactly one of the two connection views is shown at a time.
            oNetworkView.setVisible(false);
            oPortView.setVisible(true);
        } else {
            oNetworkView.setVisible(true);
            oPortView.setVisible(false);
        }
    }

    /**
     * Change the port
     */
    private void changePort() {
        // The port name shown in the port view is looked up in the port model.
        String sPort	= oPortView.getPort();
        // "None" means no port is chosen, so nothing is loaded. A name the port model does not
        // have leaves the view as it is.
        if (sPort.equals("None")) return;

        try {
            // The lookup is by name, the same key the port view lists.
            Port oPort		= oPortModel.getPort(sPort);
            // Each setter selects the stored value only when the port view offers it; otherwise
            // that setting keeps its current choice.
            oPortView.setBaudrate(oPort.getBaudrate());
            oPortView.setDatabits(oPort.getDatabits());
            oPortView.setStopbits(oPort.getStopbits());
            oPortView.setParity(oPort.getParity());
            // Nothing is written back here; the settings reach the model only on save or add.
            oPortView.setFlowcontrol(oPort.getFlowcontrol());
        } catch (NotFoundException e) {
            // Ignore
        }
    }

    /**
     * Set all the views to defaults
     */
    private void doDefault() {
        // Set select view back to defaults
        oSelectView.reset();

        // Set network port view back to defaults
        oNetworkView.reset();

        // Set serial port view back to defaults
        oPortView.reset();

        // Set the overlay views back to defaults
        oOverlayMultiView.reset();
        // Both overlay views are reset, whichever is visible for the current type.
        oOverlaySingleView.reset();

        // Set the image overlay view back to defaults
        oOverlayImgView.reset();
        // The image device views are reset with the camera overlay views.
        oAssocImgView.reset();

        // Set the assoc view back to defaults
        oAssocView.reset();

        // Set the terminal view back to defaults
        oTerminalView.reset();

        // Set the subway view back to defaults
        oSubwayView.reset();

        // Set the lane view back to defaults
        oLaneView.reset();

        // Set the hme view back to defaults
        oHMEView.reset();

        // Set the LPR view back to defaults
        oLPRView.reset();

        // The scale watcher view is reset with the other type-specific views.
        oScaleWatcherView.reset();

        // Reset the dialogs
        oApexDialog.reset();
        // Each dialog is reset to its own defaults; the model keeps its records until a save.
        oInboundDialog.reset();
        oValveDialog.reset();
        oScaleDialog.reset();
        oPtzDialog.reset();
        oDigiOutputDialog.reset();
        oTripwireDialog.reset();
    }

    /**
     * Reload the view from the current POS
     */
    private void doRestore() {
        // Discards unsaved edits by reloading the selected POS from the model.
        changePos();
    }

    /**
     * Save the current POS
     */
    private void doSave() {
        // Writes the view back to the selected POS. A type change goes through delete and re-add;
        // otherwise the per-type save method copies the fields. NotFoundException from the save
        // methods becomes DataCorruptionError, which is an Error and so is not caught by the
        // catch(Exception) in actionPerformed.
        try {
            // The selected type decides whether this save is in place or a type change.
            String sType	= oSelectView.getType();

            try {
                // An unknown type name throws here and is handled by the inner catch.
                PosType oType	= oPosTypeModel.getType(sType);
                // A type change cannot be saved in place, because every type is stored as its own
                // Pos subclass and the save methods below cast oPosCurr to the class of its stored
                // type. So the record is deleted and added again under the same name with the new
                // type, and doNew reads every value straight from the views. fSoftDelete stays
                // true across both calls, with three effects. doDelete and doNew show none of
                // their own messages; doNew reports "Saved" instead of "Added". doDelete does not
                // reload the view. update() ignores the PosModel notifications, which would
                // otherwise call changePos and overwrite the view values doNew still has to read.
                // Clearing the flag before doNew has run would lose those values.
                if (oType.getID() != oPosCurr.getType()) {
                    this.fSoftDelete	= true;
                    String sName		= oPosCurr.getName();
                    // doDelete also removes the valve, scale, PTZ and digital output records for
                    // this POS id, and doNew does not add them again. After a type change the POS
                    // has none of these supporting records.
                    doDelete();
                    doNew(sName);
                    // oPosCurr still refers to the object that was just deleted, so it is fetched
                    // again by name. If doNew added nothing, getPos throws NotFoundException and
                    // the catch below takes over.
                    oPosCurr			= oPosModel.getPos(sName);
                    this.fSoftDelete	= false;
                    return;
                } else {
                    // In this branch the ids are equal, so the same type id is written back.
                    oPosCurr.setType(oType.getID());
                }
            } catch (NotFoundException e) {
                // Reached when the selected type name has no entry in the type model, or when the
                // re-added POS cannot be found by name. The flag is cleared here because the
                // type-change path never reached its own reset. Observers are then notified, which
                // refreshes the list (update() no longer returns early), and changePos shows
                // defaults if the POS is gone.
                this.fSoftDelete	= false;
                oPosModel.notifyObservers();
                oPosCurr	= null;
                changePos();
                return;
            }

            // Each saveTypeN stores the POS and shows its own result message. A stored type id
            // outside 1 to 19 saves nothing and shows nothing.
            if (oPosCurr.getType() == 1) {
                // Each saveTypeN casts oPosCurr to its own subclass before reading the views.
                saveType1();
            } else if (oPosCurr.getType() == 2) {
                saveType2();
            } else if (oPosCurr.getType() == 3) {
                saveType3();
            } else if (oPosCurr.getType() == 4) {
                saveType4();
            } else if (oPosCurr.getType() == 5) {
                saveType5();
            } else if (oPosCurr.getType() == 6) {
                saveType6();
            } else if (oPosCurr.getType() == 7) {
                saveType7();
            } else if (oPosCurr.getType() == 8) {
                saveType8();
            } else if (oPosCurr.getType() == 9) {
                saveType9();
            } else if (oPosCurr.getType() == 10) {
                saveType10();
            } else if (oPosCurr.getType() == 11) {
                saveType11();
            } else if (oPosCurr.getType() == 12) {
                saveType12();
            } else if (oPosCurr.getType() == 13) {
                saveType13();
            } else if (oPosCurr.getType() == 14) {
                saveType14();
            } else if (oPosCurr.getType() == 15) {
                saveType15();
            } else if (oPosCurr.getType() == 16) {
                saveType16();
            } else if (oPosCurr.getType() == 17) {
                saveType17();
            } else if (oPosCurr.getType() == 18) {
                saveType18();
            } else if (oPosCurr.getType() == 19) {
                saveType19();
            }
        } catch (NotFoundException e) {
            // The POS is missing data
            throw new DataCorruptionError("POS missing", e);
        }
    }

    /**
     * Save Type 1 POS (Apex)
     */
    private void saveType1() throws NotFoundException {
        // Supporting records are written first, keyed by the id of the existing POS. saveApex then
        // stores the POS and shows the result message. Each step is skipped when its dialog's user
        // option is not OK_OPTION.
        saveValve();
        // saveValve, saveScale, savePtz and saveDigiOutput each return at once unless their
        // dialog's user option is OK_OPTION.
        saveScale();
        savePtz();
        saveDigiOutput();
        // saveApex writes the POS itself and shows the single "Saved" or "Failed" message for type
        // 1.
        saveApex();
    }

    /**
     * Save Type 2 POS
     */
    private void saveType2() throws NotFoundException {
        // Serial and TCP port are cleared first so only the chosen connection is stored. If the
        // selected port no longer exists, both stay 0.
        PosType2 oPos	= (PosType2) oPosCurr;
        // For example, a POS moved from serial port id 3 to network port 5000 stores serial 0 and
        // TCP port 5000.
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                // The name shown in the port view is turned into a port id; a missing name leaves
                // serial 0.
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                // Line settings belong to the port record in the port model. A failed port save
                // only warns, and the POS is still saved below.
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        // The single overlay camera is stored as shown.
        oPos.setOverlay(oOverlaySingleView.getCamera());

        // The terminal comes from the terminal view.
        oPos.setTerminal(oTerminalView.getTerminal());

        // Save the POS
        oPosCurr	= oPos;
        // setPos stores the POS under its id and returns false on failure, which is reported as
        // "Failed".
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");

    }

    /**
     * Save Type 3 POS (Subway)
     */
    private void saveType3() throws NotFoundException {
        // Type 3 saves the same connection and camera as type 2, plus the strict flag.
        PosType3 oPos	= (PosType3) oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        oPos.setOverlay(oOverlaySingleView.getCamera());

        // Type 3 - Subway
        oPos.setStrict(oSubwayView.checkHasStrict());

        // Save the POS
        oPosCurr	= oPos;
        // The result is reported the same way for every type.
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }


    /**
     * Save Type 4 POS
     */
    private void saveType4() throws NotFoundException {
        // Types 4 to 9 and 11 save only the connection and camera.
        PosType4 oPos	= (PosType4) oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        // No other field is written for these types.
        oPos.setOverlay(oOverlaySingleView.getCamera());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }

    /**
     * Save Type 5 POS
     */
    private void saveType5() throws NotFoundException {
        // Same as type 4.
        PosType5 oPos	= (PosType5) oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        oPos.setOverlay(oOverlaySingleView.getCamera());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }
    
    /**
     * Save Type 6 POS
     */
    private void saveType6() throws NotFoundException {
        // Same as type 4.
        PosType6 oPos	= (PosType6) oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        oPos.setOverlay(oOverlaySingleView.getCamera());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }
    
    /**
     * Save Type 7 POS
     */
    private void saveType7() throws NotFoundException {
        // Same as type 4.
        PosType7 oPos	= (PosType7) oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        oPos.setOverlay(oOverlaySingleView.getCamera());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }
    
    /**
     * Save Type 8 POS
     */
    private void saveType8() throws NotFoundException {
        // Same as type 4.
        PosType8 oPos	= (PosType8) oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        oPos.setOverlay(oOverlaySingleView.getCamera());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }

    /**
     * Save Type 9 POS
     */
    private void saveType9() throws NotFoundException {
        // Same as type 4.
        PosType9 oPos	= (PosType9) oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        oPos.setOverlay(oOverlaySingleView.getCamera());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }    
    
    /**
     * Save Type 10 POS (Terminal)
     */
    private void saveType10() throws NotFoundException {
        // Type 10 saves the same fields as type 2.
        PosType10 oPos	= (PosType10) oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        oPos.setOverlay(oOverlaySingleView.getCamera());

        // The terminal is stored as in type 2.
        oPos.setTerminal(oTerminalView.getTerminal());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");

    }    
 
    /**
     * Save Type 11 POS
     */
    private void saveType11() throws NotFoundException {
        // Same as type 4.
        PosType11 oPos	= (PosType11) oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        oPos.setOverlay(oOverlaySingleView.getCamera());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");

    }  
 
    /**
     * Save Type 12 POS (Terminal)
     */
    private void saveType12() throws NotFoundException {
        // Type 12 is network only; the serial id is not touched.
        PosType12 oPos	= (PosType12) oPosCurr;

        // Network
        oPos.setTcpPort(oNetworkView.getPort());

        // Camera and terminal are stored as for type 2.
        oPos.setOverlay(oOverlaySingleView.getCamera());

        oPos.setTerminal(oTerminalView.getTerminal());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }

    /**
     * Save Type 13 POS (Terminal)
     */
    private void saveType13() throws NotFoundException {
        // Type 13 writes only the listen port, camera and terminal; the IP set when it was added
        // stays as stored.
        PosType13 oPos	= (PosType13) oPosCurr;

        // Network
        oPos.setTcpPort(oNetworkView.getPort());

        oPos.setOverlay(oOverlaySingleView.getCamera());

        // The terminal is stored as for type 2.
        oPos.setTerminal(oTerminalView.getTerminal());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }

    /**
     * Save Type 14 POS (HME)
     */
    private void saveType14() throws NotFoundException {
        // Type 14 writes the IP and HME values; there is no serial path.
        PosType14 oPos	= (PosType14) oPosCurr;

        // The IP is stored as shown, even when empty; the empty-IP notice exists only in doNew.
        oPos.setIP(oNetworkView.getIP());
        // Type 14 stores the destination port, matching doNew and changePos.
        oPos.setTcpPort(oNetworkView.getDstPort());
        oPos.setOverlay(oOverlaySingleView.getCamera());
        oPos.setDebug(oHMEView.checkHasDebug());
        oPos.setRedTimer(oHMEView.getRedTimer());
        oPos.setYellowTimer(oHMEView.getYellowTimer());
        oPos.setCurrent(oHMEView.getCurrent());
        // The current and average strings are stored as given.
        oPos.setAverage(oHMEView.getAverage());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }

    /**
     * Save Type 15 POS (Lane)
     */
    private void saveType15() throws NotFoundException {
        // Type 15 writes the listen port, multi overlay with position, association and lane
        // settings.
        PosType15 oPos	= (PosType15) oPosCurr;

        // The listen port from the network view is stored.
        oPos.setTcpPort(oNetworkView.getPort());
        oPos.setPosition(oOverlayMultiView.getPosition());
        oPos.setOverlay(oOverlayMultiView.getCameras());
        oPos.setAssoc(oAssocView.getCameras());
        oPos.setLane(oLaneView.getLane());
        oPos.setKeep(oLaneView.getKeep());
        oPos.setFileFormat(oLaneView.getFileFormat());
        oPos.setShare(oLaneView.checkHasShare());
        // The share password comes from the lane view, not from the Apex dialog.
        oPos.setSharePW(oLaneView.getSharePW());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }

    /**
     * Save Type 16 POS
     */
    private void saveType16() throws NotFoundException {
        // Type 16 writes the IP and destination port, matching changePos.
        PosType16 oPos	= (PosType16) oPosCurr;

        oPos.setIP(oNetworkView.getIP());
        oPos.setTcpPort(oNetworkView.getDstPort());

        oPos.setOverlay(oOverlaySingleView.getCamera());
        // The terminal is stored as for type 2.
        oPos.setTerminal(oTerminalView.getTerminal());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }

    /**
     * Save Type 17 POS (LPR)
     */
    private void saveType17() throws NotFoundException {
        // Type 17 does not write the position, which is hidden for LPR.
        PosType17 oPos	= (PosType17) oPosCurr;

        // Network
        oPos.setTcpPort(oNetworkView.getPort());

        // Overlay/Assoc
        oPos.setOverlay(oOverlayMultiView.getCameras());
        // The overlay and association lists are stored as comma-separated strings, the form
        // checkLocks splits.
        oPos.setAssoc(oAssocView.getCameras());

        oPos.setMinConfidence(oLPRView.getMinConfidence());
        // The report format is stored as given.
        oPos.setReportFormat(oLPRView.getReportFormat());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }

    /**
     * Save Type 18 POS
     */
    private void saveType18() throws NotFoundException {
        PosType18 oPos	= (PosType18) oPosCurr;
        // Serial, IP and port are all cleared before only the chosen connection is set.
        oPos.setSerial(0);
        // The IP is cleared as well, so a serial type 18 keeps no stale network address.
        oPos.setIP("");
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setIP(oNetworkView.getIP());
            // Network type 18 stores the destination port.
            oPos.setTcpPort(oNetworkView.getDstPort());
        }

        oPos.setOverlay(oOverlaySingleView.getCamera());

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }

    /**
     * Save Type 19 POS (Scale Watcher)
     */
    private void saveType19() throws NotFoundException {
        // Type 19 keeps no serial or network view values.
        PosType19 oPos	= (PosType19) oPosCurr;
        // Apex dialog values are copied only when getUserOption() is OK_OPTION; any other value
        // keeps the stored ones. The scale and valve monitor saves below follow the same rule.
        if (oApexDialog.getUserOption() == ApexDialog.OK_OPTION) {
            oPos.setTcpPort(oApexDialog.getPort());
            oPos.setKeep(oApexDialog.getKeep());
            oPos.setFileFormat(oApexDialog.getFileFormat());
            oPos.setShare(oApexDialog.checkHasShare());
            oPos.setSharePW(oApexDialog.getSharePW());
            oPos.setTicketThreshold(oApexDialog.getTicketThreshold());
        }
        // The scale watcher values are copied every time, whatever the dialog options.
        oPos.setStartTransaction(oScaleWatcherView.getStartTransaction());
        oPos.setFinishTransaction(oScaleWatcherView.getFinishTransaction());
        oPos.setImages(oScaleWatcherView.getImages());
        

        // The scale and valve monitor records are saved before the POS. A failure in either only
        // disables its dialog and does not stop the POS save.
        saveScale();
        // saveValveMonitor writes the same valve record that saveValve writes for type 1.
        saveValveMonitor();

        // Save the POS
        oPosCurr	= oPos;
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");
    }

    /**
     * Save Apex POS
     */
    private void saveApex() throws NotFoundException {
        // The save helpers before this call have already written the supporting records under
        // oPosCurr's id.
        PosType1 oPos	= (PosType1) oPosCurr;
        // Same connection rule as the other types: both are cleared, then only the chosen one is
        // set.
        oPos.setSerial(0);
        oPos.setTcpPort(0);

        if (oSelectView.checkHasSerial()) {
            // Serial
            String sPort	= oPortView.getPort();
            try {
                Port oPort	= oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) Messages.getInstance().showWarning("Serial Port settings save failed!");
            } catch (NotFoundException e) {
                // Ignore
            }
        } else {
            // Network
            oPos.setTcpPort(oNetworkView.getPort());
        }

        // Position, overlay and association are copied every time, whatever the dialog options.
        oPos.setPosition(oOverlayMultiView.getPosition());
        oPos.setOverlay(oOverlayMultiView.getCameras());
        oPos.setAssoc(oAssocView.getCameras());

        // OK_OPTION gates the whole Apex section, so a dialog closed another way leaves every
        // stored Apex value as it was.
        if (oApexDialog.getUserOption() == ApexDialog.OK_OPTION) {
            // Type 1 - Apex
            oPos.setKeep(oApexDialog.getKeep());
            oPos.setShare(oApexDialog.checkHasShare());
            oPos.setSharePW(oApexDialog.getSharePW());
            oPos.setTicketThreshold(oApexDialog.getTicketThreshold());
            // Same mapping as doNew: format option set stores 2, otherwise 1.
            oPos.setFormat((oApexDialog.getFormat()) ? 2 : 1);
            oPos.setFileFormat(oApexDialog.getFileFormat());
            // The cache flag is stored with the other Apex values.
            oPos.setUseCache(oApexDialog.checkHasUseCache());
        }

        // Inbound values are copied only when the inbound dialog's user option is OK_OPTION;
        // otherwise the stored ones stay.
        if (oInboundDialog.getUserOption() == InboundDialog.OK_OPTION) {
            // Type 1 - Apex Inbound
            oPos.setOverlayInbound(oInboundDialog.getOverlay());
            // All five inbound values are written together.
            oPos.setAssocInbound(oInboundDialog.getAssoc());
            oPos.setTimeoutInbound(oInboundDialog.getTimeout());
            oPos.setMatchInbound(oInboundDialog.getMatch());
            oPos.setFileFormatInbound(oInboundDialog.getFileFormat());
        }

        // Tripwire values are copied only when the tripwire dialog's user option is OK_OPTION.
        if (oTripwireDialog.getUserOption() == TripwireDialog.OK_OPTION) {
            // Type 1 - Apex Tripwire
            oPos.setTripwireEnabled(oTripwireDialog.checkIsEnabled());
            oPos.setTripwireCamera(oTripwireDialog.getCamera());
            oPos.setTripwireVMDWindow(oTripwireDialog.getVMDWindow());
            oPos.setTripwireTimeout(oTripwireDialog.getTimeout());
            oPos.setTripwireMode(oTripwireDialog.getMode());
            oPos.setTripwireUseScale(oTripwireDialog.checkUseScale());
            // The scale event is stored with the other tripwire values.
            oPos.setTripwireScaleEvent(oTripwireDialog.getScaleEvent());
        }


        // The image device lists are always copied, whatever the dialog options.
        oPos.setOverlayImg(oOverlayImgView.getDevices());
        // Both image lists are written together.
        oPos.setAssocImg(oAssocImgView.getDevices());

        // Save the POS
        oPosCurr	= oPos;
        // This is the only message shown for a type 1 save.
        if (oPosModel.setPos(oPosCurr))	Messages.getInstance().showMessage("Save POS", "Saved");
        else							Messages.getInstance().showWarning("Failed");

    }

    /**
     * Save Valve
     */
    private void saveValve() {
        // There are four cases. If the dialog is enabled and no record exists, one is added. If it
        // is disabled and a record exists, that record is removed. If it is enabled and a record
        // exists, the record is updated. If it is disabled and no record exists, nothing happens.
        // A failed add disables the dialog so the view matches the model.
        if (oValveDialog.getUserOption() != ValveDialog.OK_OPTION) return;
        // null stands for no valve record for this POS.
        PosValve oValve	= null;
        // A missing record is expected here and leaves oValve null.
        try                             { oValve	= oPosValveModel.getValve(oPosCurr.getID()); } catch (NotFoundException e) {}

        if (oValveDialog.checkIsEnabled() && oValve == null) {
            // The new record is keyed by the current POS id.
            int bID						= oPosCurr.getID();
            int bDevice					= oValveDialog.getDevice();
            int bInput					= oValveDialog.getInput();
            int bEdge					= oValveDialog.getEdge();
            boolean fTrackTruckLeaving	= oValveDialog.getTimerType();
            int bTimeout				= oValveDialog.getTimeout();
            String sReportFormat		= oValveDialog.getReportFormat();
            // A failed add disables the dialog, so checkHasChanged finds the dialog disabled and
            // no record present.
            if (!oPosValveModel.add(bID, bDevice, bInput, bEdge, fTrackTruckLeaving, bTimeout, sReportFormat)) oValveDialog.setEnabled(false);

        } else if (!oValveDialog.checkIsEnabled() && oValve != null) {
            try {
                // The record is removed by the POS id, the same key used to find it.
                oPosValveModel.remove(oPosCurr.getID());
            } catch (NotFoundException e) {
                // Ignore
            }
        } else if (oValveDialog.checkIsEnabled() && oValve != null) {
            // The existing record object is changed in place and then stored with setValve.
            oValve.setDevice(oValveDialog.getDevice());
            oValve.setInput(oValveDialog.getInput());
            oValve.setEdge(oValveDialog.getEdge());
            oValve.setTrackTruckLeaving(oValveDialog.getTimerType());
            oValve.setTimeout(oValveDialog.getTimeout());
            oValve.setReportFormat(oValveDialog.getReportFormat());
            // A failed setValve is ignored; no message is shown.
            try             { oPosValveModel.setValve(oValve); } catch (NotFoundException e) {}
        }
    }

    /**
     * Save Valve Monitor
     */
    private void saveValveMonitor() {
        // This shares the single PosValveModel record per POS id with saveValve. Adds use fixed
        // values false, 0 and "" for timer type, timeout and report format. Updates change only
        // device, input and edge.
        if (oValveMonitorDialog.getUserOption() != ValveMonitorDialog.OK_OPTION) return;
        // The lookup is the same as in saveValve, by the current POS id.
        PosValve oValve	= null;
        try                             { oValve	= oPosValveModel.getValve(oPosCurr.getID()); } catch (NotFoundException e) {}

        if (oValveMonitorDialog.checkIsEnabled() && oValve == null) {
            int bID						= oPosCurr.getID();
            int bDevice					= oValveMonitorDialog.getDevice();
            int bInput					= oValveMonitorDialog.getInput();
            int bEdge					= oValveMonitorDialog.getEdge();
            // Timer type, timeout and report format are fixed, since the monitor dialog does not
            // edit them.
            if (!oPosValveModel.add(bID, bDevice, bInput, bEdge, false, 0, "")) oValveMonitorDialog.setEnabled(false);

        } else if (!oValveMonitorDialog.checkIsEnabled() && oValve != null) {
            try {
                // Removing here also removes a record created through the valve dialog, since both
                // use the same id.
                oPosValveModel.remove(oPosCurr.getID());
            } catch (NotFoundException e) {
                // Ignore
            }
        } else if (oValveMonitorDialog.checkIsEnabled() && oValve != null) {
            oValve.setDevice(oValveMonitorDialog.getDevice());
            oValve.setInput(oValveMonitorDialog.getInput());
            oValve.setEdge(oValveMonitorDialog.getEdge());
            // A failed update is ignored.
            try             { oPosValveModel.setValve(oValve); } catch (NotFoundException e) {}
        }
    }

    /**
     * Save Scale
     */
    private void saveScale() {
        // Same four cases as saveValve, applied to the scale record for this POS id.
        if (oScaleDialog.getUserOption() != ScaleDialog.OK_OPTION) return;
        // null stands for no scale record for this POS.
        PosScale oScale	= null;
        try	{ oScale	= oPosScaleModel.getScale(oPosCurr.getID()); } catch (NotFoundException e) {}

        if (oScaleDialog.checkIsEnabled() && oScale == null) {
            int bID						= oPosCurr.getID();
            int bType					= oScaleDialog.getType();
            String sIP					= oScaleDialog.getIP();
            int bPort					= oScaleDialog.getPort();
            int bTareMinimum			= oScaleDialog.getTareMinimum();
            int bTareLimit				= oScaleDialog.getTareLimit();
            String sWeightField			= oScaleDialog.getWeightField();
            int bWeightDecreaseLimit	= oScaleDialog.getWeightDecreaseLimit();
            int bWeightDiffLimit		= oScaleDialog.getWeightDiffLimit();
            int bOverweightLimit		= oScaleDialog.getOverweightLimit();
            String sReportFormat		= oScaleDialog.getReportFormat();
            boolean fCustomSTX			= oScaleDialog.getCustomSTX();
            int bCustomOffset			= oScaleDialog.getCustomOffset();
            int bCustomLength			= oScaleDialog.getCustomLength();
            String sCustomUnit			= oScaleDialog.getCustomUnit();
            // The fourteen dialog values are passed in the order they are read above; a failed add
            // disables the dialog.
            if (!oPosScaleModel.add(bID, bType, sIP, bPort, bTareMinimum, bTareLimit, sWeightField, bWeightDecreaseLimit, bWeightDiffLimit, bOverweightLimit, sReportFormat, fCustomSTX, bCustomOffset, bCustomLength, sCustomUnit)) oScaleDialog.setEnabled(false);

        } else if (!oScaleDialog.checkIsEnabled() && oScale != null) {
            try {
                // The scale record is removed by POS id.
                oPosScaleModel.remove(oPosCurr.getID());
            } catch (NotFoundException e) {
                // Ignore
            }
        } else if (oScaleDialog.checkIsEnabled() && oScale != null) {
            oScale.setType(oScaleDialog.getType());
            oScale.setIP(oScaleDialog.getIP());
            oScale.setPort(oScaleDialog.getPort());
            oScale.setTareMinimum(oScaleDialog.getTareMinimum());
            oScale.setTareLimit(oScaleDialog.getTareLimit());
            oScale.setWeightField(oScaleDialog.getWeightField());
            oScale.setWeightDecreaseLimit(oScaleDialog.getWeightDecreaseLimit());
            oScale.setWeightDiffLimit(oScaleDialog.getWeightDiffLimit());
            oScale.setOverweightLimit(oScaleDialog.getOverweightLimit());
            oScale.setReportFormat(oScaleDialog.getReportFormat());
            oScale.setCustomSTX(oScaleDialog.getCustomSTX());
            oScale.setCustomOffset(oScaleDialog.getCustomOffset());
            oScale.setCustomLength(oScaleDialog.getCustomLength());
            oScale.setCustomUnit(oScaleDialog.getCustomUnit());
            // The updated record is stored; a failure is ignored.
            try 			{ oPosScaleModel.setScale(oScale); } catch (NotFoundException e) {}
        }
    }

    /**
     * Save PTZ
     */
    private void savePtz() {
        // Same four cases as saveValve, applied to the PTZ record. add() takes the delay last,
        // although it is read second.
        if (oPtzDialog.getUserOption() != PtzDialog.OK_OPTION) return;
        // null stands for no PTZ record for this POS.
        PosPtz oPtz	= null;
        try 			{ oPtz	= oPosPtzModel.getPtz(oPosCurr.getID()); } catch (NotFoundException e) {}

        if (oPtzDialog.checkIsEnabled() && oPtz == null) {
            int bID					= oPosCurr.getID();
            String sField			= oPtzDialog.getField();
            int bDelay				= oPtzDialog.getDelay();            
            int bDevice				= oPtzDialog.getDevice();
            int bMask				= oPtzDialog.getMask();
            String sMap				= oPtzDialog.getMap();
            String sCamera			= oPtzDialog.getCamera();
            int bEdge				= oPtzDialog.getEdge();
            // The delay, read second, is passed last.
            if (!oPosPtzModel.add(bID, sField, bDevice, bMask, sMap, sCamera, bEdge, bDelay)) oPtzDialog.setEnabled(false);

        } else if (!oPtzDialog.checkIsEnabled() && oPtz != null) {
            try {
                // The PTZ record is removed by POS id.
                oPosPtzModel.remove(oPosCurr.getID());
            } catch (NotFoundException e) {
                // Ignore
            }
        } else if (oPtzDialog.checkIsEnabled() && oPtz != null) {
            oPtz.setField(oPtzDialog.getField());
            oPtz.setDelay(oPtzDialog.getDelay());
            oPtz.setDevice(oPtzDialog.getDevice());
            oPtz.setMask(oPtzDialog.getMask());
            oPtz.setMap(oPtzDialog.getMap());
            oPtz.setCamera(oPtzDialog.getCamera());
            oPtz.setEdge(oPtzDialog.getEdge());
            // A failed update is ignored.
            try 			{ oPosPtzModel.setPtz(oPtz); } catch (NotFoundException e) {}
        }
    }

    /**
     * Save DigiOutput
     */
    private void saveDigiOutput() {
        // Same four cases as saveValve, applied to the digital output record.
        if (oDigiOutputDialog.getUserOption() != DigiOutputDialog.OK_OPTION) return;
        // null stands for no digital output record for this POS.
        PosDigiOutput oDigiOutput	= null;
        try 			{ oDigiOutput	= oPosDigiOutputModel.getDigiOutput(oPosCurr.getID()); } catch (NotFoundException e) {}

        if (oDigiOutputDialog.checkIsEnabled() && oDigiOutput == null) {
            int bID					= oPosCurr.getID();
            int bDevice				= oDigiOutputDialog.getDevice();
            String sInit			= oDigiOutputDialog.getInit();
            String sTicket			= oDigiOutputDialog.getTicket();
            String sClear			= oDigiOutputDialog.getClear();
            int bClearTimeout		= oDigiOutputDialog.getClearTimeout();
            // The five dialog values follow the POS id; a failed add disables the dialog.
            if (!oPosDigiOutputModel.add(bID, bDevice, sInit, sTicket, sClear, bClearTimeout)) oDigiOutputDialog.setEnabled(false);

        } else if (!oDigiOutputDialog.checkIsEnabled() && oDigiOutput != null) {
            try {
                // The digital output record is removed by POS id.
                oPosDigiOutputModel.remove(oPosCurr.getID());
            } catch (NotFoundException e) {
                // Ignore
            }
        } else if (oDigiOutputDialog.checkIsEnabled() && oDigiOutput != null) {
            oDigiOutput.setDevice(oDigiOutputDialog.getDevice());
            oDigiOutput.setInit(oDigiOutputDialog.getInit());
            oDigiOutput.setTicket(oDigiOutputDialog.getTicket());
            oDigiOutput.setClear(oDigiOutputDialog.getClear());
            oDigiOutput.setClearTimeout(oDigiOutputDialog.getClearTimeout());
            // A failed update is ignored.
            try             { oPosDigiOutputModel.setDigiOutput(oDigiOutput); } catch (NotFoundException e) {}
        }
    }

    /**
     * Called to toggle all the view elements
     */
    private void toggleEnabled(boolean fEnable) {
        // Select View
        oSelectView.setEnabled(fEnable);

        // Network View
        oNetworkView.setEnabled(fEnable);
        // The port view's own setEnabled also passes the flag to each of its combo boxes.
        oPortView.setEnabled(fEnable);

        // Misc View
        oMiscView.setEnabled(fEnable);

        // Overlay Views
        oOverlayMultiView.setEnabled(fEnable);
        // Both overlay views are toggled whichever is visible.
        oOverlaySingleView.setEnabled(fEnable);

        // Image Overlay View
        oOverlayImgView.setEnabled(fEnable);
        // The image device views follow the same flag.
        oAssocImgView.setEnabled(fEnable);

        // Assoc View
        oAssocView.setEnabled(fEnable);

        // Terminal View
        oTerminalView.setEnabled(fEnable);

        // Subway View
        oSubwayView.setEnabled(fEnable);

        // HME View
        oHMEView.setEnabled(fEnable);

        // LPR View
        oLPRView.setEnabled(fEnable);

        // The dialogs are not toggled here; changePos enables each one by whether its record
        // exists.
        oScaleWatcherView.setEnabled(fEnable);

        // Save Button View
        oSaveButtonView.setEnabled(fEnable);
    }

    /**
     * Called to check if anything has changed
     */
    private boolean checkHasChanged() {
        // Returns true at the first difference between the view and the stored POS. No current
        // POS, or "None" selected, means there is nothing to save. Any exception is logged and
        // treated as no change, so a failure never raises the save prompt.
        try {
            // A null oPosCurr means nothing is loaded, so there is nothing to compare.
            if (oPosCurr == null) return false;
            // "None" can be selected while oPosCurr still holds the previous POS, and that case
            // also reports no change.
            if (oSelectView.getPos().equals("None")) return false;

            // An unknown type name falls back to id 1 for the comparison below.
            int bType	= 1;
            // The type name from the view is turned into an id to compare with the stored one.
            String sType	= oSelectView.getType();

            try {
                // Unknown names keep bType at 1, so a stored type 1 POS shows no type change for
                // them.
                PosType oType	= oPosTypeModel.getType(sType);
                bType			= oType.getID();
            } catch (NotFoundException e) {}

            // A different selected type always counts as a change, since saving it means delete
            // and re-add.
            if (oPosCurr.getType() != bType) return true;

            if (oPosCurr.getType() == 1) {
                // Apex
                PosType1 oPos	= (PosType1) oPosCurr;
                // The connection compared follows the view's serial toggle, not the stored
                // connection.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        // The lookup is by the name shown in the port view.
                        Port oPort		= oPortModel.getPort(sPort);
                        // Serial settings are compared against the port record in the port model.
                        // A port that no longer exists is not counted as a change.
                        if (oPos.getSerial() != oPort.getID()) return true;
                        // For example, a stored baud rate of 9600 with 19200 in the view returns
                        // true here.
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    // Only the listen port is compared on network; type 1 stores no IP.
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                // Position, cameras and image device lists are compared every time, matching
                // saveApex.
                if (!oPos.getPosition().equals(oOverlayMultiView.getPosition())) return true;
                if (!oPos.getOverlay().equals(oOverlayMultiView.getCameras())) return true;
                if (!oPos.getAssoc().equals(oAssocView.getCameras())) return true;
                if (!oPos.getOverlayImg().equals(oOverlayImgView.getDevices())) return true;
                // Both image lists are compared as strings.
                if (!oPos.getAssocImg().equals(oAssocImgView.getDevices())) return true;
                // Each dialog section is compared only when its user option is OK_OPTION, because
                // the save methods only write those values then.
                if (oApexDialog.getUserOption() == ApexDialog.OK_OPTION) {
                    // These Apex fields mirror the ones saveApex writes under the same option.
                    if (oPos.getKeep() != oApexDialog.getKeep()) return true;
                    if (oPos.checkHasShare() != oApexDialog.checkHasShare()) return true;
                    if (oPos.getTicketThreshold() != oApexDialog.getTicketThreshold()) return true;
                    if (!oPos.getSharePW().equals(oApexDialog.getSharePW())) return true;
                    // Same mapping as saveApex: the format option gives 2, otherwise 1.
                    int bFormat	= ((oApexDialog.getFormat())) ? 2 : 1;
                    if (oPos.getFormat() != bFormat) return true;
                    if (!oPos.getFileFormat().equals(oApexDialog.getFileFormat())) return true;
                    // The cache flag is compared with the other Apex values.
                    if (oPos.checkUseCache() != oApexDialog.checkHasUseCache()) return true;
                }
                // Inbound values are compared only under OK_OPTION, as saveApex writes them.
                if (oInboundDialog.getUserOption() == InboundDialog.OK_OPTION) {
                    if (!oPos.getOverlayInbound().equals(oInboundDialog.getOverlay())) return true;
                    if (!oPos.getAssocInbound().equals(oInboundDialog.getAssoc())) return true;
                    if (oPos.getTimeoutInbound() != oInboundDialog.getTimeout()) return true;
                    if (!oPos.getMatchInbound().equals(oInboundDialog.getMatch())) return true;
                    if (!oPos.getFileFormatInbound().equals(oInboundDialog.getFileFormat())) return true;
                }
                if (oValveDialog.getUserOption() == ValveDialog.OK_OPTION) {
                    PosValve oValve	= null;
                    try {
                        // A missing record leaves oValve null, which the checks below rely on.
                        oValve	= oPosValveModel.getValve(oPos.getID());
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                    // A record that exists while its dialog is disabled, or the reverse, counts as
                    // a change on its own.
                    if (oValve == null && oValveDialog.checkIsEnabled()) return true;
                    if (oValve != null && !oValveDialog.checkIsEnabled()) return true;
                    if (oValve != null) {
                        // Each field the valve dialog saves is compared.
                        if (oValve.getDevice() != oValveDialog.getDevice()) return true;
                        if (oValve.getInput() != oValveDialog.getInput()) return true;
                        if (oValve.getEdge() != oValveDialog.getEdge()) return true;
                        if (oValve.getTrackTruckLeaving() != oValveDialog.getTimerType()) return true;
                        if (oValve.getTimeout() != oValveDialog.getTimeout()) return true;
                        // The report format is compared as a string.
                        if (!oValve.getReportFormat().equals(oValveDialog.getReportFormat())) return true;
                    }
                }
                if (oScaleDialog.getUserOption() == ScaleDialog.OK_OPTION) {
                    PosScale oScale	= null;
                    try {
                        // The scale record is looked up by the stored POS id.
                        oScale	= oPosScaleModel.getScale(oPos.getID());
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                    // As with the valve, a record and the enabled state that disagree count as a
                    // change.
                    if (oScale == null && oScaleDialog.checkIsEnabled()) return true;
                    if (oScale != null && !oScaleDialog.checkIsEnabled()) return true;
                    if (oScale != null) {
                        // All fourteen saved scale fields are compared one by one.
                        if (oScale.getType() != oScaleDialog.getType()) return true;
                        if (!oScale.getIP().equals(oScaleDialog.getIP())) return true;
                        if (oScale.getPort() != oScaleDialog.getPort()) return true;
                        if (oScale.getTareMinimum() != oScaleDialog.getTareMinimum()) return true;
                        if (oScale.getTareLimit() != oScaleDialog.getTareLimit()) return true;
                        if (!oScale.getWeightField().equals(oScaleDialog.getWeightField())) return true;
                        if (oScale.getWeightDecreaseLimit() != oScaleDialog.getWeightDecreaseLimit()) return true;
                        if (oScale.getWeightDiffLimit() != oScaleDialog.getWeightDiffLimit()) return true;
                        if (oScale.getOverweightLimit() != oScaleDialog.getOverweightLimit()) return true;
                        if (!oScale.getReportFormat().equals(oScaleDialog.getReportFormat())) return true;
                        if (oScale.getCustomSTX() != oScaleDialog.getCustomSTX()) return true;
                        if (oScale.getCustomOffset() != oScaleDialog.getCustomOffset()) return true;
                        if (oScale.getCustomLength() != oScaleDialog.getCustomLength()) return true;
                        // The custom unit is compared as a string.
                        if (!oScale.getCustomUnit().equals(oScaleDialog.getCustomUnit())) return true;
                    }
                }
                if (oPtzDialog.getUserOption() == PtzDialog.OK_OPTION) {
                    PosPtz oPtz	= null;
                    // The PTZ record is looked up by the stored POS id.
                    try 			{ oPtz	= oPosPtzModel.getPtz(oPos.getID()); } catch (NotFoundException e) {}
                    if (oPtz == null && oPtzDialog.checkIsEnabled()) return true;
                    if (oPtz != null && !oPtzDialog.checkIsEnabled()) return true;

                    if (oPtz != null) {
                        // All seven saved PTZ fields are compared.
                        if (!oPtz.getField().equals(oPtzDialog.getField())) return true;
                        if (oPtz.getDelay() != oPtzDialog.getDelay())return true;
                        if (oPtz.getDevice() != oPtzDialog.getDevice()) return true;
                        if (oPtz.getMask() != oPtzDialog.getMask()) return true;
                        if (!oPtz.getMap().equals(oPtzDialog.getMap())) return true;
                        if (!oPtz.getCamera().equals(oPtzDialog.getCamera())) return true;
                        if (oPtz.getEdge() != oPtzDialog.getEdge()) return true;
                    }
                }
                if (oDigiOutputDialog.getUserOption() == DigiOutputDialog.OK_OPTION) {
                    PosDigiOutput oDigiOutput	= null;
                    // The digital output record is looked up by the stored POS id.
                    try 			{ oDigiOutput	= oPosDigiOutputModel.getDigiOutput(oPos.getID()); } catch (NotFoundException e) {}
                    if (oDigiOutput == null && oDigiOutputDialog.checkIsEnabled()) return true;
                    if (oDigiOutput != null && !oDigiOutputDialog.checkIsEnabled()) return true;

                    if (oDigiOutput != null) {
                        // All five saved digital output fields are compared.
                        if (oDigiOutput.getDevice() != oDigiOutputDialog.getDevice()) return true;
                        if (!oDigiOutput.getInit().equals(oDigiOutputDialog.getInit())) return true;
                        if (!oDigiOutput.getTicket().equals(oDigiOutputDialog.getTicket())) return true;
                        if (!oDigiOutput.getClear().equals(oDigiOutputDialog.getClear())) return true;
                        if (oDigiOutput.getClearTimeout() != oDigiOutputDialog.getClearTimeout()) return true;
                    }
                }
            } else if (oPosCurr.getType() == 2) {
                // Terminal
                PosType2 oPos	= (PosType2) oPosCurr;
                // Type 2 compares the connection, camera and terminal.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                // The single camera is compared as a string.
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                // The terminal is compared as a number.
                if (oPos.getTerminal() != oTerminalView.getTerminal()) return true;

            } else if (oPosCurr.getType() == 3) {
                // Subway
                PosType3 oPos	= (PosType3) oPosCurr;
                // Type 3 compares the same connection and camera, plus the strict flag.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                // The strict flag is compared with the subway view.
                if (oPos.checkHasStrict() != oSubwayView.checkHasStrict()) return true;

            } else if (oPosCurr.getType() == 4) {
                PosType4 oPos	= (PosType4) oPosCurr;
                // Types 4 to 9 and 11 compare only the connection and camera.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                // The camera is compared as a string.
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;				
                
            } else if (oPosCurr.getType() == 5) {
                PosType5 oPos	= (PosType5) oPosCurr;
                // Same as type 4.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                
            } else if (oPosCurr.getType() == 6) {
                PosType6 oPos	= (PosType6) oPosCurr;
                // Same as type 4.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                                
            } else if (oPosCurr.getType() == 7) {
                PosType7 oPos	= (PosType7) oPosCurr;
                // Same as type 4.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                                
            } else if (oPosCurr.getType() == 8) {
                PosType8 oPos	= (PosType8) oPosCurr;
                // Same as type 4.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                                
            } else if (oPosCurr.getType() == 9) {
                PosType9 oPos	= (PosType9) oPosCurr;
                // Same as type 4.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                                
             } else if (oPosCurr.getType() == 10) {
                // Terminal
                PosType10 oPos	= (PosType10) oPosCurr;
                // Type 10 compares the same fields as type 2.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                // The terminal is compared as for type 2.
                if (oPos.getTerminal() != oTerminalView.getTerminal()) return true;
               
            } else if (oPosCurr.getType() == 11) {
                PosType11 oPos	= (PosType11) oPosCurr;
                // Same as type 4.
                if (oSelectView.checkHasSerial()) {
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                }
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                
            } else if (oPosCurr.getType() == 12) {
                // Terminal
                PosType12 oPos	= (PosType12) oPosCurr;

                // Network
                if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                // Camera and terminal are compared as for type 2.
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                if (oPos.getTerminal() != oTerminalView.getTerminal()) return true;

            } else if (oPosCurr.getType() == 13) {
                // Terminal
                PosType13 oPos	= (PosType13) oPosCurr;

                // Network
                if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                // The IP is not compared for type 13, matching saveType13.
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                // The terminal is compared as for type 2.
                if (oPos.getTerminal() != oTerminalView.getTerminal()) return true;

             } else if (oPosCurr.getType() == 14) {
                // HME
                PosType14 oPos	= (PosType14) oPosCurr;

                // Type 14 compares the destination port, the field it saves.
                if (oPos.getTcpPort() != oNetworkView.getDstPort()) return true;
                // The HME view values are compared field by field, as saveType14 writes them.
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                if (oPos.checkHasDebug() != oHMEView.checkHasDebug()) return true;
                if (oPos.getRedTimer() != oHMEView.getRedTimer()) return true;
                if (oPos.getYellowTimer() != oHMEView.getYellowTimer()) return true;
                if (!oPos.getCurrent().equals(oHMEView.getCurrent())) return true;
                // The average string is compared with equals.
                if (!oPos.getAverage().equals(oHMEView.getAverage())) return true;

            } else if (oPosCurr.getType() == 15) {
                // Lane
                PosType15 oPos	= (PosType15) oPosCurr;

                // Type 15 compares the listen port, multi overlay with position, association and
                // lane values.
                if (oPos.getTcpPort() != oNetworkView.getPort()) return true;
                if (!oPos.getPosition().equals(oOverlayMultiView.getPosition())) return true;
                if (!oPos.getOverlay().equals(oOverlayMultiView.getCameras())) return true;
                if (!oPos.getAssoc().equals(oAssocView.getCameras())) return true;
                if (oPos.getLane() != oLaneView.getLane()) return true;
                if (oPos.getKeep() != oLaneView.getKeep()) return true;
                if (!oPos.getFileFormat().equals(oLaneView.getFileFormat())) return true;
                if (oPos.checkHasShare() != oLaneView.checkHasShare()) return true;
                // The share password is compared with the lane view's value.
                if (!oPos.getSharePW().equals(oLaneView.getSharePW())) return true;

            } else if (oPosCurr.getType() == 16) {
                PosType16 oPos	= (PosType16) oPosCurr;

                // Type 16 compares the IP as well as the destination port.
                if (!oPos.getIP().equals(oNetworkView.getIP())) return true;
                if (oPos.getTcpPort() != oNetworkView.getDstPort()) return true;
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;
                // The terminal is compared as for type 2.
                if (oPos.getTerminal() != oTerminalView.getTerminal()) return true;

            } else if (oPosCurr.getType() == 17) {
                // LPR
                PosType17 oPos	= (PosType17) oPosCurr;

                // Network
                if (oPos.getTcpPort() != oNetworkView.getPort()) return true;

                // Overlay/Assoc
                if (!oPos.getOverlay().equals(oOverlayMultiView.getCameras())) return true;
                // Both camera lists are compared as strings.
                if (!oPos.getAssoc().equals(oAssocView.getCameras())) return true;

                // The minimum confidence doubles are compared for exact equality.
                if (oPos.getMinConfidence() != oLPRView.getMinConfidence()) return true;
                // The report format is compared as a string.
                if (!oPos.getReportFormat().equals(oLPRView.getReportFormat())) return true;

            } else if (oPosCurr.getType() == 18) {
                PosType18 oPos	= (PosType18) oPosCurr;

                if (oSelectView.checkHasSerial()) {
                    // Serial
                    try {
                        String sPort	= oPortView.getPort();
                        Port oPort		= oPortModel.getPort(sPort);
                        // Type 18 compares the serial id and port settings when serial is chosen.
                        if (oPos.getSerial() != oPort.getID()) return true;
                        if (oPort.getBaudrate() != oPortView.getBaudrate()) return true;
                        if (oPort.getDatabits() != oPortView.getDatabits()) return true;
                        if (oPort.getStopbits() != oPortView.getStopbits()) return true;
                        if (!oPort.getParity().equals(oPortView.getParity())) return true;
                        if (!oPort.getFlowcontrol().equals(oPortView.getFlowcontrol())) return true;
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                } else {
                    // Network
                    if (!oPos.getIP().equals(oNetworkView.getIP())) return true;
                    // On network, the destination port is compared, as saveType18 writes it.
                    if (oPos.getTcpPort() != oNetworkView.getDstPort()) return true;
                }
                // The camera is compared in both connection cases.
                if (!oPos.getOverlay().equals(oOverlaySingleView.getCamera())) return true;

            } else if (oPosCurr.getType() == 19) {
                // Scale Watcher
                PosType19 oPos	= (PosType19) oPosCurr;
                // Type 19 takes its port from the Apex dialog, so that port is compared only under
                // the same user option rule.
                if (oApexDialog.getUserOption() == ApexDialog.OK_OPTION) {
                    // The Apex values are compared only under OK_OPTION, as saveType19 writes
                    // them.
                    if (oPos.getTcpPort() != oApexDialog.getPort()) return true;
                    if (oPos.getKeep() != oApexDialog.getKeep()) return true;
                    if (!oPos.getFileFormat().equals(oApexDialog.getFileFormat())) return true;
                    if (oPos.checkHasShare() != oApexDialog.checkHasShare()) return true;
                    if (!oPos.getSharePW().equals(oApexDialog.getSharePW())) return true;
                    if (oPos.getTicketThreshold() != oApexDialog.getTicketThreshold()) return true;
                }

                // The scale watcher values are compared every time, matching saveType19.
                if (!oPos.getStartTransaction().equals(oScaleWatcherView.getStartTransaction())) return true;
                if (!oPos.getFinishTransaction().equals(oScaleWatcherView.getFinishTransaction())) return true;

                // The images string is compared as a whole.
                if (!oPos.getImages().equals(oScaleWatcherView.getImages())) return true;


                // Valve Monitor
                if (oValveMonitorDialog.getUserOption() == ValveMonitorDialog.OK_OPTION) {
                    PosValve oValve	= null;
                    try {
                        // The valve record is looked up by the stored POS id.
                        oValve	= oPosValveModel.getValve(oPos.getID());
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                    if (oValve == null && oValveMonitorDialog.checkIsEnabled()) return true;
                    if (oValve != null && !oValveMonitorDialog.checkIsEnabled()) return true;
                    if (oValve != null) {
                        // Only device, input and edge are compared, the fields saveValveMonitor
                        // updates.
                        if (oValve.getDevice() != oValveMonitorDialog.getDevice()) return true;
                        if (oValve.getInput() != oValveMonitorDialog.getInput()) return true;
                        if (oValve.getEdge() != oValveMonitorDialog.getEdge()) return true;
                    }
                }

                // Scale
                if (oScaleDialog.getUserOption() == ScaleDialog.OK_OPTION) {
                    PosScale oScale	= null;
                    try {
                        // The scale record is compared as for type 1.
                        oScale	= oPosScaleModel.getScale(oPos.getID());
                    } catch (NotFoundException e) {
                        // Ignore
                    }
                    if (oScale == null && oScaleDialog.checkIsEnabled()) return true;
                    if (oScale != null && !oScaleDialog.checkIsEnabled()) return true;
                    if (oScale != null) {
                        // All fourteen saved scale fields are compared.
                        if (oScale.getType() != oScaleDialog.getType()) return true;
                        if (!oScale.getIP().equals(oScaleDialog.getIP())) return true;
                        if (oScale.getPort() != oScaleDialog.getPort()) return true;
                        if (oScale.getTareMinimum() != oScaleDialog.getTareMinimum()) return true;
                        if (oScale.getTareLimit() != oScaleDialog.getTareLimit()) return true;
                        if (!oScale.getWeightField().equals(oScaleDialog.getWeightField())) return true;
                        if (oScale.getWeightDecreaseLimit() != oScaleDialog.getWeightDecreaseLimit()) return true;
                        if (oScale.getWeightDiffLimit() != oScaleDialog.getWeightDiffLimit()) return true;
                        if (oScale.getOverweightLimit() != oScaleDialog.getOverweightLimit()) return true;
                        if (!oScale.getReportFormat().equals(oScaleDialog.getReportFormat())) return true;
                        if (oScale.getCustomSTX() != oScaleDialog.getCustomSTX()) return true;
                        if (oScale.getCustomOffset() != oScaleDialog.getCustomOffset()) return true;
                        if (oScale.getCustomLength() != oScaleDialog.getCustomLength()) return true;
                        if (!oScale.getCustomUnit().equals(oScaleDialog.getCustomUnit())) return true;
                    }
                }
            }
        } catch (Exception oExc) {
            // The warning includes the exception, and the method goes on to report no change.
            oLogger.log(Level.WARNING, "POS Controller Check Changes [" + oExc.getMessage() + "]", oExc);
        }
        // Reaching the end means every compared field matched.
        return false;
    }

}
