/*
 * Drives the POS setup screen by moving configuration between the config models and a set of
 * sub-views and dialogs hosted in one PosView. The constructor builds the parts, and activate
 * subscribes to eight command-sending views and nine models, seeds them with direct update calls
 * and then loads the selected POS through changePos. Commands reach actionPerformed, which
 * dispatches to doNew, doDelete, doRename or doSave; changePos copies the stored POS (held in
 * oPosCurr) into the widgets by numeric type ID, and the saveTypeN methods copy them back and
 * write through the models. checkHasChanged compares widgets with stored data so that switching
 * POS or deactivating can offer a save. A save that changes the type is done as a soft delete plus
 * recreate, with fSoftDelete muting model-driven reloads and messages in between, and fSkip drops
 * commands outside the activate/deactivate window.
 */
package net.dalnono.dview.setup.pos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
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
import net.dalnono.dview.backend.config.PortModel;
import net.dalnono.dview.backend.config.Pos;
import net.dalnono.dview.backend.config.PosDigiOutputModel;
import net.dalnono.dview.backend.config.PosLprDigiOutputModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosPLCModel;
import net.dalnono.dview.backend.config.PosPtzModel;
import net.dalnono.dview.backend.config.PosScaleModel;
import net.dalnono.dview.backend.config.PosScaleTypeModel;
import net.dalnono.dview.backend.config.PosType;
import net.dalnono.dview.backend.config.PosType17;
import net.dalnono.dview.backend.config.PosTypeModel;
import net.dalnono.dview.backend.config.PosValveModel;
import net.dalnono.dview.backend.config.PtzConfigModel;
import net.dalnono.dview.backend.config.PtzPresetModel;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.backend.config.Port;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.backend.config.PosDigiOutput;
import net.dalnono.dview.backend.config.PosLprDigiOutput;
import net.dalnono.dview.backend.config.PosPLC;
import net.dalnono.dview.backend.config.PosPtz;
import net.dalnono.dview.backend.config.PosScale;
import net.dalnono.dview.backend.config.PosType1;
import net.dalnono.dview.backend.config.PosType10;
import net.dalnono.dview.backend.config.PosType11;
import net.dalnono.dview.backend.config.PosType12;
import net.dalnono.dview.backend.config.PosType13;
import net.dalnono.dview.backend.config.PosType14;
import net.dalnono.dview.backend.config.PosType15;
import net.dalnono.dview.backend.config.PosType16;
import net.dalnono.dview.backend.config.PosType18;
import net.dalnono.dview.backend.config.PosType19;
import net.dalnono.dview.backend.config.PosType2;
import net.dalnono.dview.backend.config.PosType20;
import net.dalnono.dview.backend.config.PosType21;
import net.dalnono.dview.backend.config.PosType22;
import net.dalnono.dview.backend.config.PosType3;
import net.dalnono.dview.backend.config.PosType4;
import net.dalnono.dview.backend.config.PosType5;
import net.dalnono.dview.backend.config.PosType6;
import net.dalnono.dview.backend.config.PosType7;
import net.dalnono.dview.backend.config.PosType8;
import net.dalnono.dview.backend.config.PosType9;
import net.dalnono.dview.backend.config.PosValve;
import javax.swing.JOptionPane;
import java.util.logging.Level;

/**
 * Controller for the POS setup screen. It wires up the views and dialogs,
 * reacts to model changes and to user commands, and checks the POS and LPR
 * limits before saving.
 */
public class PosController extends DController implements Observer, ActionListener {

	/**
	 * Logger named after the runtime class; checkHasChanged is the one method that writes to it,
	 * logging any exception raised while comparing stored values with the widgets.
	 */
	private Logger oLogger=Logger.getLogger(this.getClass().getName());

	/**
	 * Configuration models kept for the controller's lifetime. Nine of them are observed between
	 * activate and deactivate; the per-POS sub-record models further down are not observed and are
	 * read or written on demand by changePos, the save helpers and doDelete.
	 */
	private GeneralModel oGeneralModel;
	private SystemModel oSystemModel;
	private CameraModel oCameraModel;
	private PtzConfigModel oPtzConfigModel;
	private PortModel oPortModel;
	/**
	 * Maps between the type names shown in oSelectView and the numeric IDs stored in each Pos;
	 * changePos, changeType, doNew, doSave, checkLocks and checkHasChanged all resolve types
	 * through it.
	 */
	private PosTypeModel oPosTypeModel;
	/**
	 * Holds the POS list: doNew creates records with its add overloads, setPos writes edits back,
	 * remove deletes, getPos finds a record by name and getList feeds checkLocks and
	 * tcpPortAssignment.
	 */
	private PosModel oPosModel;
	/**
	 * Sub-record models looked up by the owning POS ID. A NotFoundException from one of them means
	 * the POS has no such record, which this controller treats as a normal state rather than an
	 * error.
	 */
	private PosValveModel oPosValveModel;
	private PosScaleModel oPosScaleModel;
	private PosPtzModel oPosPtzModel;
	private PosDigiOutputModel oPosDigiOutputModel;
	private PosLprDigiOutputModel oPosLprDigiOutputModel;

	/**
	 * The device list feeds the two image-device views; the model is observed so that device
	 * changes reach them while the screen is active.
	 */
	private DeviceModel oDeviceModel;
	/**
	 * The LPR and object-detection configs are read only in update, to set flags on
	 * oScaleWatcherView from whether any of their entries is enabled.
	 */
	private LprConfigModel oLprConfigModel;
	private ObjectDetectConfigModel oObjectDetectConfigModel;
	private PosPLCModel oPosPLCModel;

	/**
	 * Root panel returned by getView and passed to every dialog constructor.
	 */
	private PosView oView;
	/**
	 * Sub-views built in the constructor and placed in oView; changeType decides which are visible
	 * for the selected type, and changePos and the save paths read and write their values.
	 */
	private SelectView oSelectView;
	private NetworkView oNetworkView;
	private PortView oPortView;
	private MiscView oMiscView;
	private OverlayMultiView oOverlayMultiView;
	private OverlaySingleView oOverlaySingleView;
	private OverlayImgView oOverlayImgView;
	private AssocView oAssocView;
	private AssocImgView oAssocImgView;
	private TerminalView oTerminalView;
	private SubwayView oSubwayView;
	private LaneView oLaneView;
	private HMEView oHMEView;
	private LPRView oLPRView;
	private LPRGateView oLPRGateView;
	private ScaleWatcherView oScaleWatcherView;
	private FacilityView oFacilityView;
	private PsclView oPsclView;
	private SaveButtonView oSaveButtonView;

	/**
	 * Dialogs hold settings that do not fit in the panel. The save paths and checkHasChanged use a
	 * dialog's values only when its getUserOption() returns 0, which is JOptionPane.YES_OPTION,
	 * while doNew reads them without that check.
	 */
	private ApexDialog oApexDialog;
	private InboundDialog oInboundDialog;
	private ValveDialog oValveDialog;
	private ScaleDialog oScaleDialog;
	private PtzDialog oPtzDialog;
	private DigiOutputDialog oDigiOutputDialog;
	private LprDigiOutputDialog oLprDigiOutputDialog;
	private TripwireDialog oTripwireDialog;
	private ValveMonitorDialog oValveMonitorDialog;
	private PLCDialog oPLCDialog;
	private PsclDialog oPsclDialog;
	private FacilityTrackerDialog oFacilityTrackerDialog;

	/**
	 * The POS that's currently being modified
	 */
	private Pos oPosCurr;

	/**
	 * Set while a soft delete is in progress
	 */
	private boolean fSoftDelete;

	/**
	 * Internal flag to skip actions for certain commands
	 */
	private boolean fSkip;

	/**
	 * Specific flag to enable VScale in the POS
	 */
	private boolean fVScale;

	/**
	 * Keeps the models it needs, builds every dialog and sub-view, and hands the sub-views to
	 * oView. PtzPresetModel, DeviceTypeModel and PosScaleTypeModel are not kept; they go straight
	 * to the dialogs that use them, and bViewerType goes to ApexDialog and PsclDialog. No listener
	 * or observer is registered here; activate does that.
	 */
	public PosController(GeneralModel oGeneralModel, SystemModel oSystemModel, CameraModel oCameraModel, PtzConfigModel oPtzConfigModel, PtzPresetModel oPtzPresetModel, PortModel oPortModel, DeviceTypeModel oDeviceTypeModel, DeviceModel oDeviceModel, PosTypeModel oPosTypeModel, PosModel oPosModel, PosValveModel oPosValveModel, PosScaleTypeModel oPosScaleTypeModel, PosScaleModel oPosScaleModel, PosPtzModel oPosPtzModel, PosDigiOutputModel oPosDigiOutputModel, PosLprDigiOutputModel oPosLprDigiOutputModel, LprConfigModel oLprConfigModel, ObjectDetectConfigModel oObjectDetectConfigModel, PosPLCModel oPosPLCModel, PosView oView, int bViewerType) {
		this.oView=oView;
		this.oGeneralModel=oGeneralModel;
		this.oSystemModel=oSystemModel;
		this.oCameraModel=oCameraModel;
		this.oPtzConfigModel=oPtzConfigModel;
		this.oPortModel=oPortModel;
		this.oPosTypeModel=oPosTypeModel;
		this.oPosModel=oPosModel;
		this.oPosValveModel=oPosValveModel;
		this.oPosScaleModel=oPosScaleModel;
		this.oPosPtzModel=oPosPtzModel;
		this.oPosDigiOutputModel=oPosDigiOutputModel;
		this.oPosLprDigiOutputModel=oPosLprDigiOutputModel;
		this.oDeviceModel=oDeviceModel;
		this.oLprConfigModel=oLprConfigModel;
		this.oObjectDetectConfigModel=oObjectDetectConfigModel;
		this.oPosPLCModel=oPosPLCModel;
		// The "jws_anti_theft" feature is checked here, when the dialog is built; update re-reads
		// the same feature for the MiscView and ScaleWatcher toggles on each GeneralModel
		// notification.
		oApexDialog=new ApexDialog(oView, true, bViewerType, oGeneralModel.checkHasFeature("jws_anti_theft"));
		oInboundDialog=new InboundDialog(oCameraModel, oView, true);
		oValveDialog=new ValveDialog(oDeviceTypeModel, oDeviceModel, oView, true);
		oScaleDialog=new ScaleDialog(oPosScaleTypeModel, oView, true);
		oPtzDialog=new PtzDialog(oDeviceTypeModel, oDeviceModel, oPtzConfigModel, oPtzPresetModel, oView, true);
		oDigiOutputDialog=new DigiOutputDialog(oDeviceTypeModel, oDeviceModel, oView, true);
		oLprDigiOutputDialog=new LprDigiOutputDialog(oDeviceTypeModel, oDeviceModel, oView, true);
		oTripwireDialog=new TripwireDialog(oView, true);
		oValveMonitorDialog=new ValveMonitorDialog(oDeviceTypeModel, oDeviceModel, oView, true);
		oPLCDialog=new PLCDialog(oDeviceTypeModel, oDeviceModel, oView, true);
		oPsclDialog=new PsclDialog(oView, true, bViewerType);
		oFacilityTrackerDialog=new FacilityTrackerDialog(oView, true);
		// Sub-views are built empty: camera, device, type and port lists arrive later through
		// update, and field values through changePos.
		oSelectView=new SelectView();
		oNetworkView=new NetworkView();
		oPortView=new PortView();
		oMiscView=new MiscView();
		oOverlayMultiView=new OverlayMultiView();
		oOverlaySingleView=new OverlaySingleView();
		oOverlayImgView=new OverlayImgView();
		oAssocView=new AssocView();
		oAssocImgView=new AssocImgView();
		oTerminalView=new TerminalView();
		oSubwayView=new SubwayView();
		oLaneView=new LaneView();
		oHMEView=new HMEView();
		oLPRView=new LPRView();
		oLPRGateView=new LPRGateView();
		oScaleWatcherView=new ScaleWatcherView();
		oFacilityView=new FacilityView();
		oPsclView=new PsclView();
		oSaveButtonView=new SaveButtonView();
		// Each sub-view is handed to oView through its own add method, once every sub-view has
		// been constructed.
		oView.addSelectView(oSelectView);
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
		oView.addLPRGateView(oLPRGateView);
		oView.addScaleWatcherView(oScaleWatcherView);
		oView.addFacilityView(oFacilityView);
		oView.addPsclView(oPsclView);
		oView.addSaveButtonView(oSaveButtonView);

		// Start with no soft delete in progress and fSkip set, so commands the views fire before
		// activate finishes are dropped; fVScale stays false until update reads the "jws_cloud"
		// feature.
		fSoftDelete=false;
		fSkip=true;
		fVScale=false;
	}

	/**
	 * Returns the PosView given to the constructor, which holds every sub-view.
	 */
	@Override
	public JPanel getView() {
		return(oView);
	}

	/**
	 * Wiring happens in three steps: listeners on the views that send commands, observers on the
	 * models, then one direct update per observed model, because Observer callbacks arrive only
	 * when a model notifies. fSkip is still set during the direct updates, so commands fired while
	 * lists are filled are ignored, apart from "change-type", which actionPerformed handles before
	 * the skip check.
	 */
	@Override
	public void activate() {
		/* Subscribe to our views */
		oSelectView.addActionListener(this);
		// Together with oSelectView these make eight command-sending views; the remaining
		// sub-views are only read and written by the controller.
		oMiscView.addActionListener(this);
		oScaleWatcherView.addActionListener(this);
		oFacilityView.addActionListener(this);
		oLPRGateView.addActionListener(this);
		oPsclView.addActionListener(this);
		oPortView.addActionListener(this);
		oSaveButtonView.addActionListener(this);

		/* Subscribe to our models */
		oGeneralModel.addObserver(this);
		// The nine observed models are the ones whose changes alter lists, toggles or flags on
		// screen; the per-POS sub-record models are not observed.
		oCameraModel.addObserver(this);
		oPosModel.addObserver(this);
		oPosTypeModel.addObserver(this);
		oPtzConfigModel.addObserver(this);
		oPortModel.addObserver(this);
		oDeviceModel.addObserver(this);
		oLprConfigModel.addObserver(this);
		oObjectDetectConfigModel.addObserver(this);

		/* We want to populate our fields now */
		update(oGeneralModel, null);
		// GeneralModel goes first so that fVScale, which changeType reads, already holds the
		// "jws_cloud" state when the type and POS lists are filled.
		update(oCameraModel, null);
		update(oDeviceModel, null);
		// Type names are filled before the POS list, so the names exist in oSelectView when
		// changePos calls setType for the selected POS.
		update(oPosTypeModel, null);
		// This call also fills the POS list and runs changePos; fSoftDelete is false at this
		// point, so the guard in update does not stop it.
		update(oPosModel, null);
		update(oPtzConfigModel, null);
		update(oPortModel, null);
		update(oLprConfigModel, null);
		update(oObjectDetectConfigModel, null);

		/* Okay we're ready to go return to normal operation */
		fSkip=false;

		/* Show the selected POS */
		changePos();
	}

	/**
	 * Reverse of activate. A pending edit is offered for saving while the listeners are still
	 * attached, then fSkip is set so events raised during unsubscription are dropped; fSkip stays
	 * set until the next activate clears it.
	 */
	@Override
	public void deactivate() {
		/* If the user has changed something, warn about it */
		if(checkHasChanged())
			oSaveButtonView.promptSave();

		/* Skip actions so that we don't fire anything while removing listeners */
		fSkip=true;

		/* Unsubscribe from our views */
		oSelectView.removeActionListener(this);
		// The same eight views that activate subscribed to are detached here.
		oMiscView.removeActionListener(this);
		oScaleWatcherView.removeActionListener(this);
		oFacilityView.removeActionListener(this);
		oLPRGateView.removeActionListener(this);
		oPsclView.removeActionListener(this);
		oPortView.removeActionListener(this);
		oSaveButtonView.removeActionListener(this);

		/* Unsubscribe to our models */
		oGeneralModel.deleteObserver(this);
		// Observers are removed from the same nine models activate registered, so none of them
		// calls update while the screen is inactive.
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
	 * This method will return a poss name which is using a specific tcp port 
	 * @param TcpPort tcp port
	 * @return pos config name
	 */
	public String tcpPortAssignment(int TcpPort) {
		// Scans the POS list in order and returns the name of the first POS whose stored TCP port
		// equals TcpPort. The save paths for serial-connected types store a TCP port of 0, so a
		// query for 0 matches the first such POS in the list.
		for(Pos pos : oPosModel.getList()) {
			// Example: with "North" on 9100 and "South" on 9200, a query for 9200 returns "South"
			// at the second entry and the scan stops there.
			if (TcpPort == pos.getTcpPort()) return pos.getName();
		}
		// No POS uses the port, e.g. a query for 9300 in the example above; actionPerformed treats
		// null as a free port.
		return null;
	}

	/**
	 * Dispatches on which model notified by comparing references; oArg is ignored, so every
	 * notification refreshes the whole list or flag set tied to that model. activate calls it
	 * directly with a null argument to seed the views.
	 */
	@Override
	public void update(Observable oObj, Object oArg) {
		/* Camera names have changed/added/removed */
		if(oObj==oCameraModel) {
			// Camera count and names go to the three camera pickers, then each picker gets the
			// enabled list; the ScaleWatcher, Facility and Pscl views get the names only.
			int bNumcams=oCameraModel.getList().length;
			String[] rgsName=oCameraModel.getListName();
			oOverlayMultiView.setNumcams(bNumcams, rgsName);
			oOverlaySingleView.setNumcams(bNumcams, rgsName);
			oAssocView.setNumcams(bNumcams, rgsName);
			oOverlayMultiView.setEnabledCams(oCameraModel.getEnabledList());
			oOverlaySingleView.setEnabledCams(oCameraModel.getEnabledList());
			oAssocView.setEnabledCams(oCameraModel.getEnabledList());
			oScaleWatcherView.setCameraList(rgsName);
			oFacilityView.setCameraList(rgsName);
			oPsclView.setCameraList(rgsName);

		/* Device names changed */
		} else if(oObj==oDeviceModel) {
			// The same device list goes to both image-device views, which changeType shows for
			// type 1 when fVScale is set.
			oOverlayImgView.setDeviceList(oDeviceModel.getList());
			oAssocImgView.setDeviceList(oDeviceModel.getList());

		/* POS types changed */
		} else if(oObj==oPosTypeModel) {
			// The type selector is refilled with every type name the model holds.
			oSelectView.setTypeList(oPosTypeModel.getListName());
	
		/* POS configurations changed */
		} else if(oObj==oPosModel) {
			// Notifications that arrive during a soft delete are dropped: reloading the list and
			// calling changePos between doDelete and doNew would replace oPosCurr and overwrite
			// the widgets doNew still has to read. doSave fetches the recreated POS itself once
			// the soft delete ends.
			if(fSoftDelete)
				return;
			// Outside a soft delete the name list is refreshed and the selected POS reloaded, so
			// the widgets match the stored data after the change.
			oSelectView.setPosList(oPosModel.getListName());
			changePos();
	
		/* PTZ configurations changed */
		} else if(oObj==oPtzConfigModel) {
			/* We default to having it enabled, will disable it
			 * if there are no PTZ configs
			 */
			oMiscView.togglePtz(true);
			oScaleWatcherView.togglePtz(true);
			if(oPtzConfigModel.getList().length==0) {
				oMiscView.togglePtz(false);
				oScaleWatcherView.togglePtz(false);
			}

		/* Serial port names changed */
		} else if(oObj==oPortModel) {
			// The port names are refreshed, and the serial connection choice is offered only when
			// the port model has at least one port.
			oPortView.setPortList(oPortModel.getListName());
			oSelectView.showSerial(oPortModel.getList().length!=0);

		/* General model holding features */
		} else if(oObj==oGeneralModel) {
			// fApex needs both the "pos" feature and the "jws_apex" POS type; it gates every
			// MiscView toggle in this branch.
			boolean fApex=oGeneralModel.checkHasFeature("pos")&&oGeneralModel.checkHasPosType("jws_apex");
			// With fDio and fMoxaDio both set true, the (fDio||fMoxaDio) terms below are true, so
			// the valve button follows fApex && fValve and the digital output button follows fApex
			// && !fVScale.
			boolean fDio=true;
			boolean fMoxaDio=true;
			boolean fValve=oGeneralModel.checkHasFeature("jws_anti_theft");
			oGeneralModel.checkHasFeature("jws_anti_theft");
			// Kept in a field because changeType reads it to choose between camera views and
			// image-device views for type 1.
			fVScale=oGeneralModel.checkHasFeature("jws_cloud");
			oMiscView.toggleApex(fApex);     
			// Example: with "pos", "jws_apex" and "jws_cloud" all present, fApex and fVScale are
			// both true, so the inbound button is hidden while the apex, scale and tripwire
			// buttons show.
			oMiscView.toggleInbound(fApex&&!fVScale);
			oMiscView.toggleValve(fApex&&fValve&&(fDio||fMoxaDio));
			oMiscView.toggleScale(fApex);
			oMiscView.toggleDigiOutput(fApex&&(fDio||fMoxaDio)&&!fVScale);
			oMiscView.toggleTripwire(fApex);
			// The ScaleWatcher valve flag uses fValve alone, without the fApex condition the
			// MiscView buttons need.
			oScaleWatcherView.setValveFlag(fValve);
			

		/* LPR cameras changed */
		} else if(oObj==oLprConfigModel) {
			// The scan stops at the first enabled ROI; an empty list or a list with every ROI
			// disabled leaves the flag false.
			boolean fEnable=false;
			for(LprRoi c: oLprConfigModel.getList())
				if(c.isEnabled()) {
					fEnable=true;
					break;
				}
			oScaleWatcherView.setLprFlag(fEnable);

		/* Object detection cameras changed */
		} else if(oObj==oObjectDetectConfigModel) {
			// Same rule for object detection: one enabled config sets the flag, an empty list
			// leaves it false.
			boolean fEnable=false;
			for(ObjectDetectConfig c: oObjectDetectConfigModel.getList())
				if(c.isEnabled()) {
					fEnable=true;
					break;
				}
			oScaleWatcherView.setObjDetectFlag(fEnable);

		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Single entry point for commands from the eight subscribed views; commands not matched
		// below fall through and do nothing.
		String sCommand=evt.getActionCommand();

		/* This particular action does not follow skip pattern */
		if(sCommand.equals("change-type")) {
			// "change-type" is handled before the skip check, so the visible layout follows the
			// type selector even while activate fills lists or after deactivate has set fSkip.
			changeType();
			return;
		}

		/* If we should be skipping things, skip here */
		if(fSkip)
			return;

		/* Figure out what action it is */
		if(sCommand.equals("new")) {
			// Create, delete and rename arrive in two steps: the plain command asks oSelectView to
			// prompt, and the matching do- command performs the change, reading the entered value
			// back from oSelectView.
			oSelectView.promptNew();
		} else if(sCommand.equals("do-new")) {
			// getNew may yield null, which doNew treats as nothing to create.
			doNew(oSelectView.getNew());
		} else if(sCommand.equals("delete")) {
			oSelectView.promptDelete();
		} else if(sCommand.equals("do-delete")) {
			// doDelete acts on oPosCurr, the POS loaded by the last changePos, not on a name read
			// from the view.
			doDelete();
		} else if(sCommand.equals("rename")) {
			oSelectView.promptRename();
		} else if(sCommand.equals("do-rename")) {
			// A null rename value leaves the POS unchanged.
			doRename(oSelectView.getRename());
		} else if(sCommand.equals("change-pos")) {
			/* If we are in the middle of a soft-delete, don't handle this event */
			if(fSoftDelete)
				return;

			/* If the user has changed something, warn about it */
			if(checkHasChanged())
				oSaveButtonView.promptSave();

			/* Change POS to new position */
			changePos();
		} else if(sCommand.equals("change-conn-serial")) {
			// Switching the connection type only swaps which of oNetworkView and oPortView is
			// visible; the save paths decide what is stored from oSelectView.checkHasSerial().
			changeConnection("serial");
		} else if(sCommand.equals("change-conn-network")) {
			changeConnection("network");
		} else if(sCommand.equals("change-port")) {
			// Loads the stored settings of the port just picked into oPortView.
			changePort();
		} else if(sCommand.equals("command-default")) {
			// doDefault clears the widgets without touching stored data; doRestore below reloads
			// the stored values of the selected POS, dropping unsaved edits.
			doDefault();
		} else if(sCommand.equals("command-restore")) {
			doRestore();
		} else if(sCommand.equals("command-save")) {
			// Limits are checked before anything is written; checkLocks shows its own notice when
			// it refuses.
			if(!checkLocks())
				return;
			try {
				// The listen-port clash check uses the selected type, not the stored one, because
				// the save may change the type. An unknown type name throws NotFoundException into
				// the catch below, which ends the command without saving.
				int type=oPosTypeModel.getType(oSelectView.getType()).getID();
				// Types 2, 10, 12 to 16 and 20 to 22 skip the clash check. The rest look up the
				// listen port from oNetworkView, or for type 19 the port held in oApexDialog.
				// Example: saving "South" on port 9100 while "North" owns 9100 shows the notice
				// and stops; if the owner found is "South" itself the save goes ahead.
				if(type!=2&&type!=10&&type!=12&&type!=13&&type!=14&&type!=15&&type!=16&&type!=20&&type!=21&&type!=22) { 
					String assignedTo=tcpPortAssignment(oNetworkView.getPort());
					if (type==19) {
						assignedTo=tcpPortAssignment(oApexDialog.getPort());
					}
					// A null owner short-circuits before oPosCurr is read; the name comparison
					// lets a POS keep the port it already owns.
					if ((assignedTo != null) && (!oPosCurr.getName().equals(assignedTo))) {
						Messages.getInstance().showMessage("Notify", "The selected TCP Listen Port is currently assigned to [ "+assignedTo+" ] please choose a diffent TCP Listen Port");
						return;
					}
				}
				// doSave handles both an in-place save and a save that changes the type.
				doSave();
			} catch(Exception e) { return; }
		} else if(sCommand.equals("misc-apex")) {
			// Each misc- command only opens its dialog; what the user enters stays in the dialog
			// until doNew, a save helper or checkHasChanged reads it.
			oApexDialog.showDialog();
		} else if(sCommand.equals("misc-inbound")) {
			oInboundDialog.showDialog();
		} else if(sCommand.equals("misc-valve")) {
			oValveDialog.showDialog();
		} else if(sCommand.equals("misc-scale")) {
			oScaleDialog.showDialog();
		} else if(sCommand.equals("misc-ptz")) {
			oPtzDialog.showDialog();
		} else if(sCommand.equals("misc-digioutput")) {
			oDigiOutputDialog.showDialog();
		} else if(sCommand.equals("misc-tripwire")) {
			oTripwireDialog.showDialog();
		} else if(sCommand.equals("misc-valve-monitor")) {
			oValveMonitorDialog.showDialog();
		} else if(sCommand.equals("misc-plc")) {
			oPLCDialog.showDialog();
		} else if(sCommand.equals("misc-pscl")) {
			oPsclDialog.showDialog();
		} else if (sCommand.equals("misc-lpr-digioutput")) {
			oLprDigiOutputDialog.showDialog();
		} else if (sCommand.equals("misc-facility-tracker")) {
			oFacilityTrackerDialog.showDialog();
		}
	}

	/**
	 * Counts how many cameras/POS have been used, and compares that against the configured limits
	 * @return True okay they can save, false kill it
	 */
	 private boolean checkLocks() {
		 // Counts run over the stored POS list. The entry with the current POS's ID is counted
		 // from the widgets, since those values are about to be saved; every other entry is
		 // counted from its stored type.
		 int bPosCount=0;
		 int bLprCount=0;
		 // If oPosCurr is null, the ID comparison throws inside the try on every entry, each entry
		 // is skipped by the empty catch, and both counts stay 0.
		 for(Pos oPos : oPosModel.getList()) {
			 try {
				 /* We are about to save this one, include it */
				 if(oPos.getID()==oPosCurr.getID()) {
					 // The selected type name, not the stored one, decides how the current POS
					 // counts.
					 String sType=oSelectView.getType();
					 // An LPR POS counts each comma-separated camera in the overlay and associated
					 // lists, plus one for a single overlay camera. The empty-string guards matter
					 // because "".split(",") returns one empty element and would count 1. Example:
					 // overlay "1,4", associated "2" and single "" give 3.
					 if(sType.equals("License Plate Recognition")) {
						 if(!oOverlayMultiView.getCameras().equals(""))
							 for(String s : oOverlayMultiView.getCameras().split(","))
								 bLprCount++;
						 if(!oAssocView.getCameras().equals(""))
							 for(String s : oAssocView.getCameras().split(","))
								 bLprCount++;
						 if(!oOverlaySingleView.getCamera().equals(""))
							 bLprCount++;
					 } else {
						 // Any other type counts as one POS config.
						 bPosCount++;
					 }

				 /* It's an existing one, get the type and use it */
				 } else {
					 // Stored entries resolve their type name from the stored ID; an LPR entry is
					 // cast to PosType17 and counts the cameras in its stored overlay and
					 // associated lists, without a single-camera term.
					 PosType oType=oPosTypeModel.getType(oPos.getType());
					 if(oType.getName().equals("License Plate Recognition")) {
						 PosType17 oType17=(PosType17)oPos;
						 if(!oType17.getOverlay().equals(""))
							 for(String s : oType17.getOverlay().split(","))
								 bLprCount++;
						 if(!oType17.getAssoc().equals(""))
							 for(String s : oType17.getAssoc().split(","))
								 bLprCount++;
					 } else {
						 // A stored non-LPR entry adds one POS.
						 bPosCount++;
					 }
				 }
			 } catch(Exception e) {}
		 }
		 // Limits are inclusive: with a POS limit of 4, four configs pass and a fifth is refused
		 // with a notice.
		 if(bPosCount>oGeneralModel.getPosLock()) {
			 Messages.getInstance().showMessage("Notify", "You may not exceed ["+oGeneralModel.getPosLock()+"] POS configs.\nIf you would like more, please contact Customer Support (800-555-0100).");
			 return(false);
		 }
		 // The LPR camera total follows the same rule against its own limit, e.g. a limit of 3
		 // accepts the 3 cameras of the example above.
		 if(bLprCount>oGeneralModel.getLprLock()) {
			 Messages.getInstance().showMessage("Notify", "You may not exceed ["+oGeneralModel.getLprLock()+"] LPR cameras.\nIf you would like more, please contact Customer Support (800-555-0100).");
			 return(false);
		 }
		 // Both totals are within their limits.
		 return(true);
	 }


    /**
     * Creates a POS named sName of the selected type from the widget and dialog values, using the
     * PosModel.add overload that takes that type's fields, then selects sName. doSave also calls
     * it during a soft delete to recreate a POS under its old name after a type change;
     * fSoftDelete then turns the success message into "Saved" and hides the failure warning. A
     * type name or record the model cannot find becomes a DataCorruptionError.
     */
    private void doNew(String sName) {
        try {
            // A null name means nothing was entered; no POS is created and the selection is left
            // as it was.
            if (sName == null) {
                return;
            }

            String sType = oSelectView.getType();
            // NotFoundException from this lookup is caught at the end of the method and rethrown
            // as DataCorruptionError.
            PosType oType = oPosTypeModel.getType(sType);

            // Branches are keyed on the type ID and cover IDs 1 to 22; an ID outside that range
            // adds nothing but still reaches the setPos call at the end.
            int bType = oType.getID();
            // Type 1 gathers the most fields: multi-camera overlay and position, associated
            // cameras, ApexDialog archive and share settings, serial or network connection,
            // inbound settings, image-device lists and tripwire settings.
            if ((bType == 1)) {
                String sOverlay = oOverlayMultiView.getCameras();
                String sAssoc = oAssocView.getCameras();
                String sPosition = oOverlayMultiView.getPosition();
                // The boolean format flag is stored as 2 when set and 1 when clear, the same
                // mapping saveApex writes and changePos reads back with getFormat() == 2.
                int bFormat = (oApexDialog.getFormat() ? 2 : 1);
                int bKeep = oApexDialog.getKeep();
                String sFileFormat = oApexDialog.getFileFormat();

                boolean fShare = oApexDialog.checkHasShare();
                boolean fUseCache = oApexDialog.checkHasUseCache();
                String sSharePW = oApexDialog.getSharePW();
                int bTicketThreshold = oApexDialog.getTicketThreshold();
                String sCombineFileType = oApexDialog.getCombineFileType();

                int bSerial = 0;
                int bTcpPort = 0;

                // With serial selected, the chosen port's ID is stored and the port-view settings
                // are written to that port's record; a failed port write warns but the POS is
                // still added.
                if (oSelectView.checkHasSerial()) {
                    try {
                        Port oPort = oPortModel.getPort(oPortView.getPort());
                        bSerial = oPort.getID();

                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        if (!oPortModel.setPort(oPort)) {
                            Messages.getInstance().showWarning("Serial Port settings save failed!");
                        }
                    } catch (NotFoundException e) {
                        //This check does not need to be done.
                    }
                } else {
                    // With network selected the listen port from oNetworkView is used and bSerial
                    // stays 0.
                    bTcpPort = oNetworkView.getPort();
                }

                // Inbound values are read from oInboundDialog whether or not the user confirmed
                // it.
                String sOverlayInbound = oInboundDialog.getOverlay();
                String sAssocInbound = oInboundDialog.getAssoc();
                int bTimeoutInbound = oInboundDialog.getTimeout();
                String sMatchInbound = oInboundDialog.getMatch();
                String sFileFormatInbound = oInboundDialog.getFileFormat();

                // Device lists from the image-device views are stored alongside the camera lists,
                // whichever pair changeType made visible.
                String sOverlayImg = oOverlayImgView.getDevices();
                String sAssocImg = oAssocImgView.getDevices();

                oTripwireDialog.reset();

                boolean fTripwireEnabled = oTripwireDialog.checkIsEnabled();
                int bTripwireCamera = oTripwireDialog.getCamera();
                int bTripwireVMDWindow = oTripwireDialog.getVMDWindow();
                int bTripwireTimeout = oTripwireDialog.getTimeout();
                String sTripwireMode = oTripwireDialog.getMode();
                boolean fTripwireUseScale = oTripwireDialog.checkUseScale();
                String sTripwireScaleEvent = oTripwireDialog.getScaleEvent();

                // Arguments must follow the order of this PosModel.add overload; several
                // neighbouring parameters share a Java type, so a swapped pair would compile.
                if (oPosModel.add(sName, bType, sOverlay, sAssoc, sPosition, bFormat, bKeep, sFileFormat, fShare, bSerial, bTcpPort, sOverlayInbound, sAssocInbound, bTimeoutInbound, sMatchInbound, sFileFormatInbound, sOverlayImg, sAssocImg, sSharePW, bTicketThreshold, fTripwireEnabled, bTripwireCamera, bTripwireVMDWindow, bTripwireTimeout, sTripwireMode, fTripwireUseScale, sTripwireScaleEvent, fUseCache, sCombineFileType)) {
                    // During a soft delete this add is the second half of a save, so success reads
                    // "Saved" rather than "Added".
                    if (fSoftDelete) {
                        Messages.getInstance().showMessage("Save POS", "Saved");
                    } else {
                        Messages.getInstance().showMessage("Add POS", "Added");
                    }
                } else {
                    // The failure warning is held back during a soft delete; doSave then fails to
                    // find the recreated POS and resets the screen in its catch.
                    if (!fSoftDelete) {
                        Messages.getInstance().showWarning("Failed");
                    }
                }
            } else if ((bType == 2) || (bType == 10) || (bType == 12)) {
                int bTerminal = oTerminalView.getTerminal();
                String sOverlay = oOverlaySingleView.getCamera();

                int bSerial = 0;
                int bTcpPort = 0;

                // Same port handling as type 1: the port's ID is stored and the port-view settings
                // are written back to that port's record.
                if (oSelectView.checkHasSerial()) {
                    try {
                        Port oPort = oPortModel.getPort(oPortView.getPort());
                        bSerial = oPort.getID();

                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        if (!oPortModel.setPort(oPort)) {
                            Messages.getInstance().showWarning("Serial Port settings save failed!");
                        }
                    } catch (Exception e) {
                        Messages.getInstance()
                                .showMessage("Notify",
                                "There are no serial ports available.  This POS might not function properly.");
                    }
                } else {
                    bTcpPort = oNetworkView.getPort();
                }

                if (oPosModel.add(sName, bType, bTerminal, sOverlay, bSerial, bTcpPort)) {
                    if (fSoftDelete) {
                        Messages.getInstance().showMessage("Save POS", "Saved");
                    } else {
                        Messages.getInstance().showMessage("Add POS", "Added");
                    }
                } else {
                    if (!fSoftDelete) {
                        Messages.getInstance().showWarning("Failed");
                    }
                }
            } else if (bType == 3) {
                boolean fStrict = oSubwayView.checkHasStrict();
                String sOverlay = oOverlaySingleView.getCamera();
                int bSerial = 0;
                int bTcpPort = 0;
                if (oSelectView.checkHasSerial()) {
                    try {
                        Port oPort = oPortModel.getPort(oPortView.getPort());
                        bSerial = oPort.getID();

                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        if (!oPortModel.setPort(oPort)) {
                            Messages.getInstance().showWarning("Serial Port settings save failed!");
                        }
                    } catch (Exception e) {
                        Messages.getInstance()
                                .showMessage("Notify",
                                "There are no serial ports available.  This POS might not function properly.");
                    }
                } else {
                    bTcpPort = oNetworkView.getPort();
                }

                if (oPosModel.add(sName, bType, sOverlay, bSerial, bTcpPort, fStrict)) {
                    if (fSoftDelete) {
                        Messages.getInstance().showMessage("Save POS", "Saved");
                    } else {
                        Messages.getInstance().showMessage("Add POS", "Added");
                    }
                } else {
                    if (!fSoftDelete) {
                        Messages.getInstance().showWarning("Failed");
                    }
                }
            } else if (((bType >= 4) && (bType <= 9)) || (bType == 11)) {
                String sOverlay = oOverlaySingleView.getCamera();

                int bSerial = 0;
                int bTcpPort = 0;

                if (oSelectView.checkHasSerial()) {
                    try {
                        Port oPort = oPortModel.getPort(oPortView.getPort());
                        bSerial = oPort.getID();

                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        if (!oPortModel.setPort(oPort)) {
                            Messages.getInstance().showWarning("Serial Port settings save failed!");
                        }
                    } catch (Exception e) {
                        Messages.getInstance()
                                .showMessage("Notify",
                                "There are no serial ports available.  This POS might not function properly.");
                    }
                } else {
                    bTcpPort = oNetworkView.getPort();
                }

                if (oPosModel.add(sName, bType, sOverlay, bSerial, bTcpPort)) {
                    if (fSoftDelete) {
                        Messages.getInstance().showMessage("Save POS", "Saved");
                    } else {
                        Messages.getInstance().showMessage("Add POS", "Added");
                    }
                } else {
                    if (!fSoftDelete) {
                        Messages.getInstance().showWarning("Failed");
                    }
                }
            } else if ((bType == 13) || (bType == 16)) {
                // Terminal number and single overlay camera are shared by types 13 and 16.
                int bTerminal = oTerminalView.getTerminal();
                String sOverlay = oOverlaySingleView.getCamera();
                // Type 13 uses the loopback address and the listen port. Type 16 takes the entered
                // IP and destination port. The terminal and camera come from the views.
                String sIP = (bType == 16) ? oNetworkView.getIP() : "127.0.0.1";
                int bTcpPort = (bType == 16) ? oNetworkView.getDstPort() : oNetworkView.getPort();

                // For type 13 sIP is the literal loopback address, so this check can only stop a
                // type 16 POS with an empty IP field; the user then gets a notice and nothing is
                // added.
                if (sIP.equals("")) {
                    Messages.getInstance().showMessage("Notify", "IP Address is not valid");
                } else {
                    if (oPosModel.add(sName, bType, bTerminal, sOverlay, sIP, bTcpPort)) {
                        if (fSoftDelete) {
                            Messages.getInstance().showMessage("Save POS", "Saved");
                        } else {
                            Messages.getInstance().showMessage("Add POS", "Added");
                        }
                    } else {
                        if (!fSoftDelete) {
                            Messages.getInstance().showWarning("Failed");
                        }
                    }
                }
            } else if (bType == 14) {
                // Type 14 connects out to a remote address: IP and destination port from
                // oNetworkView, plus the HME view's debug flag, red and yellow timers and current
                // and average strings.
                String sOverlay = oOverlaySingleView.getCamera();
                String sIP = oNetworkView.getIP();
                int bTcpPort = oNetworkView.getDstPort();
                boolean fDebug = oHMEView.checkHasDebug();
                int bRedTimer = oHMEView.getRedTimer();
                int bYellowTimer = oHMEView.getYellowTimer();
                String sCurrent = oHMEView.getCurrent();
                String sAverage = oHMEView.getAverage();

                // An empty IP shows a notice and skips the add; no "Failed" warning appears in
                // that case.
                if (sIP.equals("")) {
                    Messages.getInstance().showMessage("Notify", "IP Address is not valid");
                } else {
                    if (oPosModel.add(sName, bType, sOverlay, sIP, bTcpPort, fDebug, bRedTimer, bYellowTimer, sCurrent, sAverage)) {
                        if (fSoftDelete) {
                            Messages.getInstance().showMessage("Save POS", "Saved");
                        } else {
                            Messages.getInstance().showMessage("Add POS", "Added");
                        }
                    } else {
                        if (!fSoftDelete) {
                            Messages.getInstance().showWarning("Failed");
                        }
                    }
                }
            } else if (bType == 15) {
                // Type 15 takes lane, keep, file format and share settings from oLaneView rather
                // than a dialog.
                int bLane = oLaneView.getLane();
                String sOverlay = oOverlayMultiView.getCameras();
                String sAssoc = oAssocView.getCameras();
                String sPosition = oOverlayMultiView.getPosition();
                int bKeep = oLaneView.getKeep();
                String sFileFormat = oLaneView.getFileFormat();

                boolean fShare = oLaneView.checkHasShare();
                String sSharePW = oLaneView.getSharePW();

                // Type 15 has no serial option, so 0 is passed for the serial port and the listen
                // port comes from oNetworkView.
                int bSerial = 0;
                int bTcpPort = oNetworkView.getPort();

                if (oPosModel.add(sName, bType, bLane, sOverlay, sAssoc, sPosition, bKeep, sFileFormat, fShare, bSerial, bTcpPort, sSharePW)) {
                    if (fSoftDelete) {
                        Messages.getInstance().showMessage("Save POS", "Saved");
                    } else {
                        Messages.getInstance().showMessage("Add POS", "Added");
                    }
                } else {
                    if (!fSoftDelete) {
                        Messages.getInstance().showWarning("Failed");
                    }
                }
            } else if (bType == 17) {
                // Type 17 passes the multi overlay and associated camera lists, the listen port,
                // and the LPR view's minimum confidence as a double along with its report format.
                String sOverlay = oOverlayMultiView.getCameras();
                String sAssoc = oAssocView.getCameras();

                int bTcpPort = oNetworkView.getPort();

                double bMinConfidence = oLPRView.getMinConfidence();
                String sReportFormat = oLPRView.getReportFormat();

                if (oPosModel.add(sName, bType, sOverlay, sAssoc, bTcpPort, bMinConfidence, sReportFormat)) {
                    if (fSoftDelete) {
                        Messages.getInstance().showMessage("Save POS", "Saved");
                    } else {
                        Messages.getInstance().showMessage("Add POS", "Added");
                    }
                } else {
                    if (!fSoftDelete) {
                        Messages.getInstance().showWarning("Failed");
                    }
                }
            } else if (bType == 18) {
                // Type 18 may be serial or network. In the serial case IP stays "" and port 0; in
                // the network case bSerial stays 0 and the remote IP and destination port are
                // used.
                String sOverlay = oOverlaySingleView.getCamera();

                int bSerial = 0;
                String sIP = "";
                int bTcpPort = 0;

                if (oSelectView.checkHasSerial()) {
                    try {
                        Port oPort = oPortModel.getPort(oPortView.getPort());
                        bSerial = oPort.getID();

                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        if (!oPortModel.setPort(oPort)) {
                            Messages.getInstance().showWarning("Serial Port settings save failed!");
                        }
                    } catch (Exception e) {
                        Messages.getInstance()
                                .showMessage("Notify",
                                "There are no serial ports available.  This POS might not function properly.");
                    }
                } else {
                    sIP = oNetworkView.getIP();
                    bTcpPort = oNetworkView.getDstPort();
                }

                if (oPosModel.add(sName, bType, sOverlay, bSerial, sIP, bTcpPort)) {
                    if (fSoftDelete) {
                        Messages.getInstance().showMessage("Save POS", "Saved");
                    } else {
                        Messages.getInstance().showMessage("Add POS", "Added");
                    }
                } else {
                    if (!fSoftDelete) {
                        Messages.getInstance().showWarning("Failed");
                    }
                }
            } else if (bType == 19) {
                // Type 19 takes its listen port from oApexDialog, the same port actionPerformed
                // checks for clashes.
                int bTcpPort = oApexDialog.getPort();

                int bTicketPrintDelay = oApexDialog.getTicketPrintDelay();

                int bKeep = oApexDialog.getKeep();
                String sFileFormat = oApexDialog.getFileFormat();
                boolean fShare = oApexDialog.checkHasShare();
                String sSharePW = oApexDialog.getSharePW();
                int bTicketThreshold = oApexDialog.getTicketThreshold();
                String sCombineFileType = oApexDialog.getCombineFileType();

                int bMinTransDuration = oApexDialog.getMinTransDuration();

                int bHungTransTimeout = oApexDialog.getHungTransTimeout();

                // Start and finish transaction settings and images come from oScaleWatcherView.
                String sStartTransaction = oScaleWatcherView.getStartTransaction();
                String sFinishTransaction = oScaleWatcherView.getFinishTransaction();

                // The inbound arguments of this overload are not backed by widgets for type 19:
                // empty strings and a fixed timeout of 60 are passed.
                String sStartTransactionInbound = "";
                String sFinishTransactionInbound = "";
                String sImages = oScaleWatcherView.getImages();
                String sImagesInbound = "";
                int bTimeoutInbound = 60;
                String sMatchInbound = "";
                String sFileFormatInbound = "";

                if (oPosModel.add(sName, bType, bTcpPort, bKeep, sFileFormat, fShare, sSharePW, bTicketThreshold, sStartTransaction, sFinishTransaction, sStartTransactionInbound, sFinishTransactionInbound, sImages, sImagesInbound, bTimeoutInbound, sMatchInbound, sFileFormatInbound, sCombineFileType, bTicketPrintDelay, bMinTransDuration, bHungTransTimeout)) {
                    if (fSoftDelete) {
                        Messages.getInstance().showMessage("Save POS", "Saved");
                    } else {
                        Messages.getInstance().showMessage("Add POS", "Added");
                    }
                } else {
                    if (!fSoftDelete) {
                        Messages.getInstance().showWarning("Failed");
                    }
                }
            } else if (bType == 20) {
                // Type 20 stores two expiry timeouts from oFacilityTrackerDialog and the image
                // setting from oFacilityView.
                int bExpireFacilityInTimeout = oFacilityTrackerDialog.getExpireFacilityInTimeout();
                int bExpireTruckTransactionTimeout = oFacilityTrackerDialog.getExpireTruckTransactionTimeout();
                String sImages = oFacilityView.getImages();

                if (oPosModel.add(sName, bType, sImages, bExpireFacilityInTimeout, bExpireTruckTransactionTimeout)) {
                    if (fSoftDelete) {
                        Messages.getInstance().showMessage("Save POS", "Saved");
                    } else {
                        Messages.getInstance().showMessage("Add POS", "Added");
                    }
                } else {
                    if (!fSoftDelete) {
                        Messages.getInstance().showWarning("Failed");
                    }
                }

            } else if (bType == 21) {

                // Type 21 takes archive, share, timing and the Rabbit connection settings from
                // oPsclDialog.
                int bKeep = oPsclDialog.getKeep();
                String sFileFormat = oPsclDialog.getFileFormat();
                boolean fShare = oPsclDialog.checkHasShare();
                String sSharePW = oPsclDialog.getSharePW();
                String sCombineFileType = oPsclDialog.getCombineFileType();

                int bTicketPrintDelay = oPsclDialog.getTicketPrintDelay();
                int bMinTransDuration = oPsclDialog.getMinTransDuration();
                int bHungTransTimeout = oPsclDialog.getHungTransTimeout();

                // Transaction start, finish and image settings come from oPsclView.
                String sStartTransaction = oPsclView.getStartTransaction();
                String sFinishTransaction = oPsclView.getFinishTransaction();
                String sImages = oPsclView.getImages();

                String sRabbitHost = oPsclDialog.getRabbitHost();
                int bRabbitPort = oPsclDialog.getRabbitPort();
                String sRabbitUser = oPsclDialog.getRabbitUser();
                String sRabbitPass = oPsclDialog.getRabbitPass();
                String sRabbitVirtualHost = oPsclDialog.getRabbitVirtualHost();
                String sRabbitExchange = oPsclDialog.getRabbitExchange();
                String sRabbitQueue = oPsclDialog.getRabbitQueue();
                String sRabbitRoutingKey = oPsclDialog.getRabbitRoutingKey();

                if (oPosModel.add(sName, bType, bKeep, sFileFormat, fShare, sSharePW, sStartTransaction, sFinishTransaction, sImages, sCombineFileType, 
                        bTicketPrintDelay, bMinTransDuration, bHungTransTimeout, sRabbitHost, bRabbitPort, sRabbitUser, sRabbitPass, sRabbitVirtualHost, 
                        sRabbitExchange, sRabbitQueue, sRabbitRoutingKey)) {
                    if (fSoftDelete) {
                        Messages.getInstance().showMessage("Save POS", "Saved");
                    } else {
                        Messages.getInstance().showMessage("Add POS", "Added");
                    }
                } else {
                    if (!fSoftDelete) {
                        Messages.getInstance().showWarning("Failed");
                    }
                }
            } else if (bType == 22) {
			// Type 22 stores no connection: the overlay and associated cameras, plus minimum
			// confidence and direction from oLPRGateView.
			String sOverlay = oOverlayMultiView.getCameras();
			String sAssoc = oAssocView.getCameras();
			
			double bMinConfidence = oLPRGateView.getMinConfidence();
			String sDir = oLPRGateView.getDir();

			if (oPosModel.add(sName, bType, sOverlay, sAssoc, bMinConfidence, sDir)) {
				if (fSoftDelete) {
					Messages.getInstance().showMessage("Save POS", "Saved");
				} else {
					Messages.getInstance().showMessage("Add POS", "Added");
				}
			} else {
                if (!fSoftDelete) {
                    Messages.getInstance().showWarning("Failed");
                }
            }
		}

            // The new name is selected after every branch, whether the add succeeded, failed, or
            // was stopped by an IP check.
            oSelectView.setPos(sName);
        } catch (NotFoundException e) {
            // A missing type or record is treated as corrupt configuration; the NotFoundException
            // is passed on as the cause.
            throw new DataCorruptionError("POS missing data", e);
        }
    }

    /**
     * Removes oPosCurr together with its per-POS records. Sub-records go first, each looked up by
     * the POS ID, and a missing one is ignored since a POS need not have any of them. On a type
     * change these records go with the old POS; doNew then adds the POS record only.
     */
    private void doDelete() {
        try {
            // Valve, scale, PTZ, digital output, LPR digital output and PLC records are removed in
            // turn with the same ID.
            oPosValveModel.remove(oPosCurr.getID());
        } catch (NotFoundException e) {
        }

        try {
            oPosScaleModel.remove(oPosCurr.getID());
        } catch (NotFoundException e) {
        }

        try {
            oPosPtzModel.remove(oPosCurr.getID());
        } catch (NotFoundException e) {
        }

        try {
            oPosDigiOutputModel.remove(oPosCurr.getID());
        } catch (NotFoundException e) {
        }

        try {
            oPosLprDigiOutputModel.remove(oPosCurr.getID());
        } catch (NotFoundException e) {
        }

        // Remove the PLC settings of the POS too
        try {
            oPosPLCModel.remove(oPosCurr.getID());
        } catch (NotFoundException e) {
        }

        try {
            // The POS record itself is removed last; a NotFoundException from it is rethrown as
            // DataCorruptionError below.
            if (oPosModel.remove(oPosCurr.getID())) {
                // Messages are hidden during a soft delete, where the delete is the first half of
                // a save.
                if (!fSoftDelete) {
                    Messages.getInstance().showMessage("Delete POS", "Deleted");
                }
            } else {
                if (!fSoftDelete) {
                    Messages.getInstance().showWarning("Failed");
                }
            }

            // During a soft delete changePos is skipped so the widgets keep the user's edits for
            // doNew, which doSave calls next. Otherwise the screen reloads from whatever
            // oSelectView selects after the removal.
            if (!fSoftDelete) {
                changePos();
            }
        } catch (NotFoundException e) {
            // The POS was expected to exist because oPosCurr came from the model.
            throw new DataCorruptionError("POS not found", e);
        }
    }

    /**
     * Renames oPosCurr in place and writes it through setPos. A null name does nothing. The name
     * is set on the object before the write, so it carries the new name even when setPos reports
     * failure.
     */
    private void doRename(String sName) {
        try {
            if (sName == null) {
                return;
            }

            oPosCurr.setName(sName);

            if (oPosModel.setPos(oPosCurr)) {
                Messages.getInstance().showMessage("Rename POS", "Renamed");

                // The new name is selected in oSelectView after a successful write.
                oSelectView.setPos(sName);
            } else {
                Messages.getInstance().showWarning("Failed");
            }
        } catch (NotFoundException e) {
            // setPos could not find the POS being renamed.
            throw new DataCorruptionError("POS missing", e);
        }
    }

  // Loads the selected position and fills the views and dialogs for its type
  private void changePos() {
    // "None" is the placeholder selection for no POS; a name the model cannot find is handled the
    // same way.
    String sPos = oSelectView.getPos();

    try {
      if(sPos.equals("None"))
        oPosCurr = null;
      else
        oPosCurr = oPosModel.getPos(sPos);
    } catch(NotFoundException e) {
      oPosCurr = null;
    }

    // With no POS the views and save button are disabled and the widgets cleared to defaults.
    if(oPosCurr == null) {
      toggleEnabled(false);
      doDefault();
      return;
    }
    // A POS is loaded, so the views and save button are enabled again before the fields are
    // filled.
    toggleEnabled(true);

    // If the stored type ID has no name in the type model, sType stays "" and setType receives an
    // empty name.
    String sType = "";
    try {
      PosType oPosType = oPosTypeModel.getType(oPosCurr.getType());
      sType = oPosType.getName();
    } catch(NotFoundException e) { }

    // Each branch casts oPosCurr to the PosTypeN class matching its type ID, so the model must
    // build that subclass for that ID or the cast throws ClassCastException. Only the views and
    // dialogs the type uses are loaded; the rest keep whatever they held before.
    if(oPosCurr.getType() == 1) {
      PosType1 oPos = (PosType1)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      // A serial value of 0 means a network connection; otherwise it is a port ID, e.g. serial 2
      // selects, by name, the port whose ID is 2.
      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          // The notice shows only once the port model reports it has loaded, so an ID that fails
          // to resolve before the port list is available stays silent.
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      // Type 1 uses the multi-camera overlay with its position field shown.
      oOverlayMultiView.showPosition();
      oOverlayMultiView.setPosition(oPos.getPosition());
      oOverlayMultiView.setCameras(oPos.getOverlay());

      oAssocView.setCameras(oPos.getAssoc());

      // Archive, share, threshold, format, cache and combine settings go to oApexDialog.
      oApexDialog.setKeep(oPos.getKeep());
      oApexDialog.setShare(oPos.checkHasShare());
      oApexDialog.setSharePW(oPos.getSharePW());
      oApexDialog.setTicketThreshold(oPos.getTicketThreshold());
      // A stored format of 2 ticks the format option; 1 leaves it clear.
      oApexDialog.setFormat(oPos.getFormat() == 2);
      oApexDialog.setFileFormat(oPos.getFileFormat());
      oApexDialog.setUseCache(oPos.checkUseCache());
      oApexDialog.setCombineFileType(oPos.getCombineFileType());

      oInboundDialog.setOverlay(oPos.getOverlayInbound());
      oInboundDialog.setAssoc(oPos.getAssocInbound());
      oInboundDialog.setTimeout(oPos.getTimeoutInbound());
      oInboundDialog.setMatch(oPos.getMatchInbound());
      oInboundDialog.setFileFormat(oPos.getFileFormatInbound());

      // The inbound dialog is enabled unless the overlay, associated and match strings are all
      // empty; e.g. an inbound overlay of "3" with the rest empty leaves it enabled.
      oInboundDialog.setEnabled(true);
      if(oPos.getOverlayInbound().equals("") && oPos.getAssocInbound().equals("") && oPos.getMatchInbound().equals(""))
        oInboundDialog.setEnabled(false);

      oOverlayImgView.setDevices(oPos.getOverlayImg());

      oAssocImgView.setDevices(oPos.getAssocImg());

      // A valve record for this POS ID fills and enables the valve dialog; without one the dialog
      // is reset.
      try {
        PosValve oValve = oPosValveModel.getValve(oPos.getID());
        oValveDialog.setEnabled(true);
        oValveDialog.setDevice(oValve.getDevice());
        oValveDialog.setInput(oValve.getInput());
        oValveDialog.setEdge(oValve.getEdge());
        oValveDialog.setTimerType(oValve.getTrackTruckLeaving());
        oValveDialog.setTimeout(oValve.getTimeout());
        oValveDialog.setReportFormat(oValve.getReportFormat());
      } catch(NotFoundException e) {
        oValveDialog.reset();
      }

      // A scale record fills and enables the scale dialog; without one the dialog is reset.
      try {
        PosScale oScale = oPosScaleModel.getScale(oPos.getID());
        oScaleDialog.setEnabled(true);
        oScaleDialog.setType(oScale.getType());
        oScaleDialog.setIP(oScale.getIP());
        oScaleDialog.setPort(oScale.getPort());
        oScaleDialog.setTareMinimum(oScale.getTareMinimum());
        oScaleDialog.setTareLimit(oScale.getTareLimit());
        oScaleDialog.setTruckEnterMinWeight(oScale.getTruckEnterMinWeight());
        oScaleDialog.setTruckLeavingMaxWeight(oScale.getTruckLeavingMaxWeight());
        oScaleDialog.setWeightField(oScale.getWeightField());
        oScaleDialog.setWeightDecreaseLimit(oScale.getWeightDecreaseLimit());
        oScaleDialog.setWeightDiffLimit(oScale.getWeightDiffLimit());
        oScaleDialog.setOverweightLimit(oScale.getOverweightLimit());
        oScaleDialog.setReportFormat(oScale.getReportFormat());
        oScaleDialog.setCustomSTX(oScale.getCustomSTX());
        oScaleDialog.setCustomOffset(oScale.getCustomOffset());
        oScaleDialog.setCustomLength(oScale.getCustomLength());
        oScaleDialog.setCustomUnit(oScale.getCustomUnit());
        oScaleDialog.setCustomImpliedDecimal(oScale.getCustomImpliedDecimal());
        oScaleDialog.setCustomPrecision(oScale.getCustomPrecision());
      } catch(NotFoundException e) {
        oScaleDialog.reset();
      }

      // A PTZ record fills and enables the PTZ dialog; without one the dialog is reset.
      try {
        PosPtz oPtz = oPosPtzModel.getPtz(oPos.getID());
        oPtzDialog.setEnabled(true);
        oPtzDialog.setField(oPtz.getField());
        oPtzDialog.setDelay(oPtz.getDelay());
        oPtzDialog.setDevice(oPtz.getDevice());
        oPtzDialog.setMask(oPtz.getMask());
        oPtzDialog.setMap(oPtz.getMap());
        oPtzDialog.setCamera(oPtz.getCamera());
        oPtzDialog.setEdge(oPtz.getEdge());
      } catch(NotFoundException e) {
        oPtzDialog.reset();
      }

      // A digital output record fills and enables its dialog; without one the dialog is reset.
      try {
        PosDigiOutput oDigiOutput = oPosDigiOutputModel.getDigiOutput(oPos.getID());
        oDigiOutputDialog.setEnabled(true);
        oDigiOutputDialog.setDevice(oDigiOutput.getDevice());
        oDigiOutputDialog.setInit(oDigiOutput.getInit());
        oDigiOutputDialog.setTicket(oDigiOutput.getTicket());
        oDigiOutputDialog.setClear(oDigiOutput.getClear());
        oDigiOutputDialog.setClearTimeout(oDigiOutput.getClearTimeout());
      } catch(NotFoundException e) {
        oDigiOutputDialog.reset();
      }

      // Tripwire settings are fields of the POS itself, not a sub-record, so there is no reset
      // path.
      oTripwireDialog.setEnabled(oPos.checkTripwireEnabled());
      oTripwireDialog.setCamera(oPos.getTripwireCamera());
      oTripwireDialog.setVMDWindow(oPos.getTripwireVMDWindow());
      oTripwireDialog.setTimeout(oPos.getTripwireTimeout());
      oTripwireDialog.setMode(oPos.getTripwireMode());
      oTripwireDialog.setUseScaleEnabled(oPos.checkTripwireUseScale());
      oTripwireDialog.setScaleEvent(oPos.getTripwireScaleEvent());
    } else if(oPosCurr.getType() == 2) {
      // Type 2: connection, single overlay camera and terminal number.
      PosType2 oPos = (PosType2)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());

      oTerminalView.setTerminal(oPos.getTerminal());
    } else if(oPosCurr.getType() == 3) {
      // Type 3 loads the connection and camera like type 4 and also restores the strict flag into
      // oSubwayView.
      PosType3 oPos = (PosType3)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());

      oSubwayView.setStrict(oPos.checkHasStrict());
    } else if(oPosCurr.getType() == 4) {
      // Types 4 to 9 share this shape: the connection and the single overlay camera.
      PosType4 oPos = (PosType4)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());
    } else if(oPosCurr.getType() == 5) {
      // Type 5 loads exactly as type 4, through its own class.
      PosType5 oPos = (PosType5)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());
    } else if(oPosCurr.getType() == 6) {
      // Type 6 loads exactly as type 4, through its own class.
      PosType6 oPos = (PosType6)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());
    } else if(oPosCurr.getType() == 7) {
      // Type 7 loads exactly as type 4, through its own class.
      PosType7 oPos = (PosType7)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());
    } else if(oPosCurr.getType() == 8) {
      // Type 8 loads exactly as type 4, through its own class.
      PosType8 oPos = (PosType8)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());
    } else if(oPosCurr.getType() == 9) {
      // Type 9 loads exactly as type 4, through its own class.
      PosType9 oPos = (PosType9)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());
    } else if(oPosCurr.getType() == 10) {
      // Type 10 loads like type 2, with the terminal number.
      PosType10 oPos = (PosType10)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());

      oTerminalView.setTerminal(oPos.getTerminal());
    } else if(oPosCurr.getType() == 11) {
      // Type 11 loads like type 4: connection and single camera.
      PosType11 oPos = (PosType11)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());
    } else if(oPosCurr.getType() == 12) {
      // Type 12 is network only: the serial option is hidden and switched off before the listen
      // port is set.
      PosType12 oPos = (PosType12)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.setPort(oPos.getTcpPort());
      oOverlaySingleView.setCamera(oPos.getOverlay());
      oTerminalView.setTerminal(oPos.getTerminal());
    } else if(oPosCurr.getType() == 13) {
      // Type 13 stores an IP, which is shown in oNetworkView together with the listen port.
      PosType13 oPos = (PosType13)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.setIP(oPos.getIP());
      oNetworkView.setPort(oPos.getTcpPort());
      oOverlaySingleView.setCamera(oPos.getOverlay());
      oTerminalView.setTerminal(oPos.getTerminal());
    } else if(oPosCurr.getType() == 14) {
      // Type 14 shows IP and destination port, then its HME debug flag, timers and strings.
      PosType14 oPos = (PosType14)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.setIP(oPos.getIP());
      oNetworkView.setDstPort(oPos.getTcpPort());
      oOverlaySingleView.setCamera(oPos.getOverlay());
      oHMEView.setDebug(oPos.checkHasDebug());
      oHMEView.setRedTimer(oPos.getRedTimer());
      oHMEView.setYellowTimer(oPos.getYellowTimer());
      oHMEView.setCurrent(oPos.getCurrent());
      oHMEView.setAverage(oPos.getAverage());
    } else if(oPosCurr.getType() == 15) {
      // Type 15 uses the multi-camera overlay with position, the associated cameras and the lane
      // view.
      PosType15 oPos = (PosType15)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.setPort(oPos.getTcpPort());
      oOverlayMultiView.showPosition();
      oOverlayMultiView.setPosition(oPos.getPosition());
      oOverlayMultiView.setCameras(oPos.getOverlay());
      oAssocView.setCameras(oPos.getAssoc());

      oLaneView.setLane(oPos.getLane());
      oLaneView.setKeep(oPos.getKeep());
      oLaneView.setShare(oPos.checkHasShare());
      oLaneView.setSharePW(oPos.getSharePW());
      oLaneView.setFileFormat(oPos.getFileFormat());
    } else if(oPosCurr.getType() == 16) {
      // Type 16 shows IP and destination port, the single camera and the terminal number.
      PosType16 oPos = (PosType16)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.setIP(oPos.getIP());
      oNetworkView.setDstPort(oPos.getTcpPort());
      oOverlaySingleView.setCamera(oPos.getOverlay());
      oTerminalView.setTerminal(oPos.getTerminal());
    } else if(oPosCurr.getType() == 17) {
      // Type 17 uses the multi-camera overlay without its position field, plus the LPR view
      // settings.
      PosType17 oPos = (PosType17)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.setPort(oPos.getTcpPort());
      oOverlayMultiView.hidePosition();
      oOverlayMultiView.setCameras(oPos.getOverlay());
      oOverlayMultiView.setCameras(oPos.getOverlay());
      oAssocView.setCameras(oPos.getAssoc());
      oLPRView.setMinConfidence(oPos.getMinConfidence());
      oLPRView.setReportFormat(oPos.getReportFormat());
    } else if(oPosCurr.getType() == 18) {
      // Type 18 restores either the serial port or the stored IP and port.
      PosType18 oPos = (PosType18)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setIP(oPos.getIP());
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());
    } else if(oPosCurr.getType() == 19) {
      // Type 19 has no connection choice in oSelectView; its listen port lives in oApexDialog.
      PosType19 oPos = (PosType19)oPosCurr;
      oSelectView.setType(sType);

      oApexDialog.setPort(oPos.getTcpPort());
      oApexDialog.setFileFormat(oPos.getFileFormat());
      oApexDialog.setCombineFileType(oPos.getCombineFileType());
      oApexDialog.setKeep(oPos.getKeep());
      oApexDialog.setShare(oPos.checkHasShare());
      oApexDialog.setSharePW(oPos.getSharePW());
      oApexDialog.setTicketThreshold(oPos.getTicketThreshold());

      oApexDialog.setTicketPrintDelay(oPos.getTicketPrintDelay());
      oApexDialog.setMinTransDuration(oPos.getMinTransDuration());
      oApexDialog.setHungTransTimeout(oPos.getHungTransTimeout());

      oScaleWatcherView.setStartTransaction(oPos.getStartTransaction());
      oScaleWatcherView.setFinishTransaction(oPos.getFinishTransaction());
      oScaleWatcherView.setImages(oPos.getImages());

      // For this type the scale dialog also receives the sensitivity and state-change limit.
      try {
        PosScale oScale = oPosScaleModel.getScale(oPos.getID());
        oScaleDialog.setEnabled(true);
        oScaleDialog.setType(oScale.getType());
        oScaleDialog.setIP(oScale.getIP());
        oScaleDialog.setPort(oScale.getPort());
        oScaleDialog.setSensitivity(oScale.getSensitivity());
        oScaleDialog.setTareMinimum(oScale.getTareMinimum());
        oScaleDialog.setTareLimit(oScale.getTareLimit());
        oScaleDialog.setTruckEnterMinWeight(oScale.getTruckEnterMinWeight());
        oScaleDialog.setTruckLeavingMaxWeight(oScale.getTruckLeavingMaxWeight());
        oScaleDialog.setWeightField(oScale.getWeightField());
        oScaleDialog.setWeightDecreaseLimit(oScale.getWeightDecreaseLimit());
        oScaleDialog.setWeightDiffLimit(oScale.getWeightDiffLimit());
        oScaleDialog.setOverweightLimit(oScale.getOverweightLimit());
        oScaleDialog.setReportFormat(oScale.getReportFormat());
        oScaleDialog.setCustomSTX(oScale.getCustomSTX());
        oScaleDialog.setCustomOffset(oScale.getCustomOffset());
        oScaleDialog.setCustomLength(oScale.getCustomLength());
        oScaleDialog.setCustomUnit(oScale.getCustomUnit());
        oScaleDialog.setCustomImpliedDecimal(oScale.getCustomImpliedDecimal());
        oScaleDialog.setCustomPrecision(oScale.getCustomPrecision());

        oScaleDialog.setStateChangeLimit(oScale.getStateChangeLimit());
      } catch(NotFoundException e) {
        oScaleDialog.reset();
      }

      // Type 19 shows its valve record in the valve monitor dialog; it is the same per-POS valve
      // record that type 1 shows in the valve dialog.
      try {
        PosValve oValve = oPosValveModel.getValve(oPos.getID());
        oValveMonitorDialog.setEnabled(true);
        oValveMonitorDialog.setDevice(oValve.getDevice());
        oValveMonitorDialog.setInput(oValve.getInput());
        oValveMonitorDialog.setEdge(oValve.getEdge());
        oValveMonitorDialog.setReportFormat(oValve.getReportFormat());
      } catch(NotFoundException e) {
        oValveMonitorDialog.reset();
      }

      try {
        PosDigiOutput oDigiOutput = oPosDigiOutputModel.getDigiOutput(oPos.getID());
        oDigiOutputDialog.setEnabled(true);
        oDigiOutputDialog.setDevice(oDigiOutput.getDevice());
        oDigiOutputDialog.setInit(oDigiOutput.getInit());
        oDigiOutputDialog.setTicket(oDigiOutput.getTicket());
        oDigiOutputDialog.setClear(oDigiOutput.getClear());
        oDigiOutputDialog.setClearTimeout(oDigiOutput.getClearTimeout());
      } catch(NotFoundException e) {
        oDigiOutputDialog.reset();
      }

      try {
        PosPtz oPtz = oPosPtzModel.getPtz(oPos.getID());
        oPtzDialog.setEnabled(true);
        oPtzDialog.setField(oPtz.getField());
        oPtzDialog.setDelay(oPtz.getDelay());
        oPtzDialog.setDevice(oPtz.getDevice());
        oPtzDialog.setMask(oPtz.getMask());
        oPtzDialog.setMap(oPtz.getMap());
        oPtzDialog.setCamera(oPtz.getCamera());
        oPtzDialog.setEdge(oPtz.getEdge());
      } catch(NotFoundException e) {
        oPtzDialog.reset();
      }

      // A PLC record is loaded for type 19 alone; without one the PLC dialog is reset.
      try {
        PosPLC oPLC = oPosPLCModel.getPLC(oPos.getID());
        oPLCDialog.setEnabled(true);
        oPLCDialog.setDevice(oPLC.getDevice());
        oPLCDialog.setInput(oPLC.getInput());
        oPLCDialog.setEdge(oPLC.getEdge());
      } catch(NotFoundException e) {
        oPLCDialog.reset();
      }
    } else if(oPosCurr.getType() == 20) {
      // Type 20 has no connection; its tracker timeouts go to the dialog and images to
      // oFacilityView.
      PosType20 oPos = (PosType20)oPosCurr;
      oSelectView.setType(sType);

      oFacilityTrackerDialog.setExpireFacilityInTimeout(oPos.getExpireFacilityInTimeout());
      oFacilityTrackerDialog.setExpireTruckTransactionTimeout(oPos.getExpireTruckTransactionTimeout());

      oFacilityView.setImages(oPos.getImages());
    } else if(oPosCurr.getType() == 21) {
      // Type 21 loads archive, share, timing and Rabbit connection settings into oPsclDialog.
      PosType21 oPos = (PosType21)oPosCurr;
      oSelectView.setType(sType);

      oPsclDialog.setFileFormat(oPos.getFileFormat());
      oPsclDialog.setCombineFileType(oPos.getCombineFileType());
      oPsclDialog.setTicketPrintDelay(oPos.getTicketPrintDelay());
      oPsclDialog.setMinTransDuration(oPos.getMinTransDuration());
      oPsclDialog.setHungTransTimeout(oPos.getHungTransTimeout());
      oPsclDialog.setKeep(oPos.getKeep());
      oPsclDialog.setShare(oPos.checkHasShare());
      oPsclDialog.setSharePW(oPos.getSharePW());
      oPsclDialog.setRabbitHost(oPos.getRabbitHost());
      oPsclDialog.setRabbitPort(oPos.getRabbitPort());
      oPsclDialog.setRabbitUser(oPos.getRabbitUser());
      oPsclDialog.setRabbitPass(oPos.getRabbitPass());
      oPsclDialog.setRabbitVirtualHost(oPos.getRabbitVirtualHost());
      oPsclDialog.setRabbitExchange(oPos.getRabbitExchange());
      oPsclDialog.setRabbitQueue(oPos.getRabbitQueue());
      oPsclDialog.setRabbitRoutingKey(oPos.getRabbitRoutingKey());

      // Transaction and image settings go to oPsclView.
      oPsclView.setStartTransaction(oPos.getStartTransaction());
      oPsclView.setFinishTransaction(oPos.getFinishTransaction());
      oPsclView.setImages(oPos.getImages());

      // Scale settings load as for type 19, sensitivity and state-change limit included.
      try {
        PosScale oScale = oPosScaleModel.getScale(oPos.getID());
        oScaleDialog.setEnabled(true);
        oScaleDialog.setType(oScale.getType());
        oScaleDialog.setIP(oScale.getIP());
        oScaleDialog.setPort(oScale.getPort());
        oScaleDialog.setSensitivity(oScale.getSensitivity());
        oScaleDialog.setTareMinimum(oScale.getTareMinimum());
        oScaleDialog.setTareLimit(oScale.getTareLimit());
        oScaleDialog.setTruckEnterMinWeight(oScale.getTruckEnterMinWeight());
        oScaleDialog.setTruckLeavingMaxWeight(oScale.getTruckLeavingMaxWeight());
        oScaleDialog.setWeightField(oScale.getWeightField());
        oScaleDialog.setWeightDecreaseLimit(oScale.getWeightDecreaseLimit());
        oScaleDialog.setWeightDiffLimit(oScale.getWeightDiffLimit());
        oScaleDialog.setOverweightLimit(oScale.getOverweightLimit());
        oScaleDialog.setReportFormat(oScale.getReportFormat());
        oScaleDialog.setCustomSTX(oScale.getCustomSTX());
        oScaleDialog.setCustomOffset(oScale.getCustomOffset());
        oScaleDialog.setCustomLength(oScale.getCustomLength());
        oScaleDialog.setCustomUnit(oScale.getCustomUnit());
        oScaleDialog.setCustomImpliedDecimal(oScale.getCustomImpliedDecimal());
        oScaleDialog.setCustomPrecision(oScale.getCustomPrecision());

        oScaleDialog.setStateChangeLimit(oScale.getStateChangeLimit());
      } catch(NotFoundException e) {
        oScaleDialog.reset();
      }
    } else if(oPosCurr.getType() == 22) {
      // Type 22 has no connection, so the connection controls and the network view itself are
      // hidden.
      PosType22 oPos = (PosType22)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);

      oSelectView.hideNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.showIP(false);
      oNetworkView.toggleListenPort(false);
      oNetworkView.setVisible(false);

      oOverlayMultiView.hidePosition();
      oOverlayMultiView.setCameras(oPos.getOverlay());
      oOverlayMultiView.setCameras(oPos.getOverlay());
      oAssocView.setCameras(oPos.getAssoc());
      oLPRGateView.setMinConfidence(oPos.getMinConfidence());
      oLPRGateView.setDir(oPos.getDir());

      // An LPR digital output record fills and enables its dialog; without one the dialog is
      // reset.
      try {
        PosLprDigiOutput oLprDigiOutput = oPosLprDigiOutputModel.getLprDigiOutput(oPos.getID());
        oLprDigiOutputDialog.setEnabled(true);
        oLprDigiOutputDialog.setDevice(oLprDigiOutput.getDevice());
        oLprDigiOutputDialog.setInit(oLprDigiOutput.getInit());
        oLprDigiOutputDialog.setLprHit(oLprDigiOutput.getLprHit());
        oLprDigiOutputDialog.setClear(oLprDigiOutput.getClear());
        oLprDigiOutputDialog.setClearTimeout(oLprDigiOutput.getClearTimeout());
      } catch(NotFoundException e) {
        oLprDigiOutputDialog.reset();
      }
    }
  }

    /**
     * Sets the layout for the type selected in oSelectView: which connection controls and
     * sub-views are visible. For types 1, 19, 20 and 21 it also resets dialogs and views so a new
     * POS of that type starts from defaults. It runs on every "change-type", even while fSkip is
     * set; an unknown type name leaves the layout unchanged.
     */
    private void changeType() {
        try {
            String sType = oSelectView.getType();
            PosType oType = oPosTypeModel.getType(sType);
            // Type 1 shows the misc buttons and picks camera or image-device views from fVScale.
            if (oType.getID() == 1) {
                oSelectView.showNetwork();
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(true);
                oLaneView.setVisible(false);
                // With fVScale set, the image-device views replace the camera views: with
                // "jws_cloud" present OverlayImg and AssocImg show while OverlayMulti and Assoc
                // hide, and the reverse without it.
                oOverlayMultiView.setVisible(!fVScale);
                oOverlayMultiView.showPosition();
                oOverlaySingleView.setVisible(false);
                oOverlayImgView.setVisible(fVScale);
                oAssocView.setVisible(!fVScale);
                oAssocImgView.setVisible(fVScale);
                oTerminalView.setVisible(false);
                oSubwayView.setVisible(false);
                oNetworkView.showIP(false);
                oNetworkView.toggleListenPort(true);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oLPRGateView.setVisible(false);
                // The port field in oApexDialog is switched off because type 1 takes its listen
                // port from oNetworkView.
                oApexDialog.togglePort(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
                // The apex, scale, valve, digital output and tripwire dialogs are reset so a POS
                // of this type starts from their defaults.
                oApexDialog.reset();
                oScaleDialog.reset();
                oValveDialog.reset();
                oDigiOutputDialog.reset();
                oTripwireDialog.reset();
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
                oLPRGateView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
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
                oLPRGateView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
            } else if ((oType.getID() >= 4 && oType.getID() <= 9) || oType.getID() == 11) {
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
                oLPRGateView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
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
                oLPRGateView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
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
                oLPRGateView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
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
                oLPRGateView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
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
                oLPRGateView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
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
                oLPRGateView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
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
                oLPRGateView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
            } else if (oType.getID() == 19) {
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
                oNetworkView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oLPRGateView.setVisible(false);
                oApexDialog.togglePort(true);
                oScaleWatcherView.setVisible(true);
                oApexDialog.reset();
                oScaleDialog.reset();
                oValveMonitorDialog.reset();
                oDigiOutputDialog.reset();
                oPLCDialog.reset();
                oScaleWatcherView.reset();
                oPtzDialog.reset();
            } else if (oType.getID() == 20) {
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
                oNetworkView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oPsclView.setVisible(false);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oLPRGateView.setVisible(false);
                oFacilityView.setVisible(true);
                oFacilityView.reset();
                oFacilityTrackerDialog.reset();
            } else if (oType.getID() == 21) {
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
                oNetworkView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oLPRGateView.setVisible(false);
                oPsclView.setVisible(true);
                oPsclView.reset();
                oPsclDialog.reset();
                oScaleDialog.reset();
            } else if (oType.getID() == 22) {
                oSelectView.hideNetwork();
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
                oNetworkView.toggleListenPort(false);
                oNetworkView.setVisible(false);
                oHMEView.setVisible(false);
                oLPRGateView.setVisible(true);
                oLPRView.setVisible(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
            }
        } catch (NotFoundException e) {
        }
    }

    /**
     * "serial" shows the port view and hides the network view; any other value does the opposite.
     */
    private void changeConnection(String sType) {
        if (sType.equals("serial")) {
            oNetworkView.setVisible(false);
            oPortView.setVisible(true);
        } else {
            oNetworkView.setVisible(true);
            oPortView.setVisible(false);
        }
    }

    private void changePort() {
        // "None" is the placeholder for no port; nothing is loaded for it.
        String sPort = oPortView.getPort();
        if (sPort.equals("None")) {
            return;
        }
        // The stored settings of the picked port fill oPortView; these are the values the save
        // paths write back to that port's record. An unknown name leaves the view unchanged.
        try {
            Port oPort = oPortModel.getPort(sPort);
            oPortView.setBaudrate(oPort.getBaudrate());
            oPortView.setDatabits(oPort.getDatabits());
            oPortView.setStopbits(oPort.getStopbits());
            oPortView.setParity(oPort.getParity());
            oPortView.setFlowcontrol(oPort.getFlowcontrol());
        } catch (NotFoundException e) {
        }
    }

    /**
     * Clears seventeen sub-views and eleven of the twelve dialogs to their defaults without
     * touching stored data; oMiscView, oSaveButtonView and oValveMonitorDialog are not reset here.
     * changePos uses it when no POS is selected.
     */
    private void doDefault() {
        oSelectView.reset();
        oNetworkView.reset();
        oPortView.reset();
        oOverlayMultiView.reset();
        oOverlaySingleView.reset();
        oOverlayImgView.reset();
        oAssocImgView.reset();
        oAssocView.reset();
        oTerminalView.reset();
        oSubwayView.reset();
        oLaneView.reset();
        oHMEView.reset();
        oLPRView.reset();
        oLPRGateView.reset();
        oScaleWatcherView.reset();
        oFacilityView.reset();
        oPsclView.reset();

        oApexDialog.reset();
        oInboundDialog.reset();
        oValveDialog.reset();
        oScaleDialog.reset();
        oPtzDialog.reset();
        oDigiOutputDialog.reset();
        oLprDigiOutputDialog.reset();
        oPLCDialog.reset();
        oTripwireDialog.reset();
        oPsclDialog.reset();
        oFacilityTrackerDialog.reset();
    }

    /**
     * Drops unsaved edits by reloading the selected POS from the model through changePos.
     */
    private void doRestore() {
        changePos();
    }

    /**
     * Saves the selected POS. If the selected type differs from the stored one, the POS is
     * replaced through a soft delete and recreate; otherwise the saveTypeN method for its type
     * copies widget values into oPosCurr and writes it.
     */
    private void doSave() {
        try {
            String sType = oSelectView.getType();
            try {
                PosType oType = oPosTypeModel.getType(sType);
                // Example: a stored type of 4 with the selector on a name resolving to 17 takes
                // the soft-delete path.
                if (oType.getID() != oPosCurr.getType()) {
                    // a type change needs to be done as a delete and create
                    // this is handled as a soft delete of the old POS and
                    // creation of the new
                    fSoftDelete = true;
                    // The name is kept before the delete so doNew can recreate the POS under it.
                    // With fSoftDelete set, update ignores PosModel notifications, doDelete skips
                    // its messages and changePos call, and doNew reports success as "Saved".
                    String sName = oPosCurr.getName();
                    // doDelete runs first and leaves the widgets untouched, so doNew builds the
                    // new POS from the user's current entries.
                    doDelete();
                    doNew(sName);
                    // The old object has been removed, so the recreated POS is fetched by name; if
                    // doNew created nothing this throws NotFoundException into the catch below.
                    oPosCurr = oPosModel.getPos(sName);
                    // The flag is cleared on the success path here and in the catch on the failure
                    // path.
                    fSoftDelete = false;
                    return;
                }
                // The IDs are equal at this point, so the stored type stays as it was.
                oPosCurr.setType(oType.getID());
            } catch (NotFoundException e) {
                // Reached when the selected type name is unknown or the recreated POS cannot be
                // found: the flag is cleared, PosModel observers are notified, oPosCurr is dropped
                // and the screen reloads from the selection.
                fSoftDelete = false;
                oPosModel.notifyObservers();
                oPosCurr = null;
                changePos();
                return;
            }
            // Each type ID has its own save method; types 1 to 22 are covered.
            if (oPosCurr.getType() == 1) {
                saveType1();
                return;
            } else if (oPosCurr.getType() == 2) {
                saveType2();
                return;
            } else if (oPosCurr.getType() == 3) {
                saveType3();
                return;
            } else if (oPosCurr.getType() == 4) {
                saveType4();
                return;
            } else if (oPosCurr.getType() == 5) {
                saveType5();
                return;
            } else if (oPosCurr.getType() == 6) {
                saveType6();
                return;
            } else if (oPosCurr.getType() == 7) {
                saveType7();
                return;
            } else if (oPosCurr.getType() == 8) {
                saveType8();
                return;
            } else if (oPosCurr.getType() == 9) {
                saveType9();
                return;
            } else if (oPosCurr.getType() == 10) {
                saveType10();
                return;
            } else if (oPosCurr.getType() == 11) {
                saveType11();
                return;
            } else if (oPosCurr.getType() == 12) {
                saveType12();
                return;
            } else if (oPosCurr.getType() == 13) {
                saveType13();
                return;
            } else if (oPosCurr.getType() == 14) {
                saveType14();
                return;
            } else if (oPosCurr.getType() == 15) {
                saveType15();
                return;
            } else if (oPosCurr.getType() == 16) {
                saveType16();
                return;
            } else if (oPosCurr.getType() == 17) {
                saveType17();
                return;
            } else if (oPosCurr.getType() == 18) {
                saveType18();
                return;
            } else if (oPosCurr.getType() == 19) {
                saveType19();
                return;
            } else if (oPosCurr.getType() == 20) {
                saveType20();
                return;
            } else if (oPosCurr.getType() == 21) {
                saveType21();
                return;
            } else if (oPosCurr.getType() == 22) {
                saveType22();
            }
            // A type ID outside 1 to 22 saves nothing.
            return;
        } catch (NotFoundException e) {
            // A NotFoundException from a saveTypeN write means the POS vanished from the model.
            throw new DataCorruptionError("POS missing", e);
        }
    }

    /**
     * Type 1 writes its sub-records first, valve, scale, PTZ and digital output, each only if its
     * dialog was confirmed, then saveApex writes the POS itself.
     */
    private void saveType1() throws NotFoundException {
        saveValve();
        saveScale();
        savePtz();
        saveDigiOutput();
        saveApex();
    }

    /**
     * Copies the connection, single camera and terminal into oPosCurr and writes it. Serial and
     * TCP fields are zeroed first so only the chosen connection holds a value; e.g. switching from
     * network port 9100 to serial stores port 0 and the port's ID.
     */
    private void saveType2() throws NotFoundException {
        PosType2 oPos = (PosType2)oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);
        if (oSelectView.checkHasSerial()) {
            String sPort = oPortView.getPort();
            // An unknown port name leaves serial at 0 without a message, and the POS is still
            // written.
            try {
                Port oPort = oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                // Port-view settings are written to the port's own record, not to the POS.
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) {
                    Messages.getInstance().showWarning("Serial Port settings save failed!");
                }
            } catch (NotFoundException e) {
            }
        } else {
            oPos.setTcpPort(oNetworkView.getPort());
        }
        oPos.setOverlay(oOverlaySingleView.getCamera());
        oPos.setTerminal(oTerminalView.getTerminal());
        oPosCurr = oPos;
        // The POS write result decides between "Saved" and "Failed".
        if (oPosModel.setPos(oPosCurr)) {
            Messages.getInstance().showMessage("Save POS", "Saved");
        } else {
            Messages.getInstance().showWarning("Failed");
        }
    }

    /**
     * Same steps as saveType2, with the strict flag from oSubwayView in place of the terminal.
     */
    private void saveType3() throws NotFoundException {
        PosType3 oPos = (PosType3)oPosCurr;
        oPos.setSerial(0);
        oPos.setTcpPort(0);
        if (oSelectView.checkHasSerial()) {
            String sPort = oPortView.getPort();
            try {
                Port oPort = oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                if (!oPortModel.setPort(oPort)) {
                    Messages.getInstance().showWarning("Serial Port settings save failed!");
                }
            } catch (NotFoundException e) {
            }
        } else {
            oPos.setTcpPort(oNetworkView.getPort());
        }
        oPos.setOverlay(oOverlaySingleView.getCamera());
        oPos.setStrict(oSubwayView.checkHasStrict());
        oPosCurr = oPos;
        if (oPosModel.setPos(oPosCurr)) {
            Messages.getInstance().showMessage("Save POS", "Saved");
        } else {
            Messages.getInstance().showWarning("Failed");
        }
    }

	/**
	 * Writes the connection and single overlay camera; saveType5 to saveType9 and saveType11
	 * repeat these steps on their own classes.
	 */
	private void saveType4() throws NotFoundException {
		PosType4 oPos = (PosType4)oPosCurr;

		// Both connection fields are cleared before the chosen one is set, so a POS moved from
		// network to serial keeps no stale TCP port.
		oPos.setSerial(0);
		oPos.setTcpPort(0);

		if (oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();

			// The port is looked up by the name shown in oPortView; a miss leaves serial at 0.
			try {
				Port oPort = oPortModel.getPort(sPort);

				oPos.setSerial(oPort.getID());

				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());

				// A failed port write warns but does not stop the POS write.
				if (!oPortModel.setPort(oPort)) {
					Messages.getInstance().showWarning("Serial Port settings save failed!");
				}
			} catch (NotFoundException e) {
			}
		} else {
			// Network connections store the listen port from oNetworkView.
			oPos.setTcpPort(oNetworkView.getPort());
		}

		oPos.setOverlay(oOverlaySingleView.getCamera());

		oPosCurr = oPos;

		// setPos returns whether the POS was written.
		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Same steps as saveType4 for type 5.
	 */
	private void saveType5() throws NotFoundException {
		PosType5 oPos = (PosType5)oPosCurr;
		oPos.setSerial(0);
		oPos.setTcpPort(0);

		// Serial selection stores the port ID and writes the port settings; otherwise the listen
		// port is stored.
		if (oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();

			try {
				Port oPort = oPortModel.getPort(sPort);

				oPos.setSerial(oPort.getID());

				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());

				if (!oPortModel.setPort(oPort)) {
					Messages.getInstance().showWarning("Serial Port settings save failed!");
				}
			} catch (NotFoundException e) {
			}
		} else {
			oPos.setTcpPort(oNetworkView.getPort());
		}

		oPos.setOverlay(oOverlaySingleView.getCamera());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Same steps as saveType4 for type 6.
	 */
	private void saveType6() throws NotFoundException {
		PosType6 oPos = (PosType6)oPosCurr;

		oPos.setSerial(0);
		oPos.setTcpPort(0);

		if (oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();

			try {
				Port oPort = oPortModel.getPort(sPort);
				
				oPos.setSerial(oPort.getID());

				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());

				// A failed port write warns but the POS write below still runs.
				if (!oPortModel.setPort(oPort)) {
					Messages.getInstance().showWarning("Serial Port settings save failed!");
				}
			} catch (NotFoundException e) {
			}
		} else {
			oPos.setTcpPort(oNetworkView.getPort());
		}

		oPos.setOverlay(oOverlaySingleView.getCamera());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Same steps as saveType4 for type 7.
	 */
	private void saveType7() throws NotFoundException {
		PosType7 oPos = (PosType7)oPosCurr;

		oPos.setSerial(0);
		oPos.setTcpPort(0);

		// Serial selection stores the port ID and writes the port settings; otherwise the listen
		// port is stored.
		if (oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();

			try {
				Port oPort = oPortModel.getPort(sPort);

				oPos.setSerial(oPort.getID());

				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());

				if (!oPortModel.setPort(oPort)) {
					Messages.getInstance().showWarning("Serial Port settings save failed!");
				}
			} catch (NotFoundException e) {
			}
		} else {
			oPos.setTcpPort(oNetworkView.getPort());
		}

		oPos.setOverlay(oOverlaySingleView.getCamera());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Same steps as saveType4 for type 8.
	 */
	private void saveType8() throws NotFoundException {
		PosType8 oPos = (PosType8)oPosCurr;

		oPos.setSerial(0);
		oPos.setTcpPort(0);

		if (oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();

			try {
				Port oPort = oPortModel.getPort(sPort);

				oPos.setSerial(oPort.getID());

				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());

				// A failed port write warns but the POS write below still runs.
				if (!oPortModel.setPort(oPort)) {
					Messages.getInstance().showWarning("Serial Port settings save failed!");
				}
			} catch (NotFoundException e) {
			}
		} else {
			oPos.setTcpPort(oNetworkView.getPort());
		}

		oPos.setOverlay(oOverlaySingleView.getCamera());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}
	
	/**
	 * Same steps as saveType4 for type 9.
	 */
	private void saveType9() throws NotFoundException {
		PosType9 oPos = (PosType9)oPosCurr;

		oPos.setSerial(0);
		oPos.setTcpPort(0);

		// Serial selection stores the port ID and writes the port settings; otherwise the listen
		// port is stored.
		if (oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();

			try {
				Port oPort = oPortModel.getPort(sPort);

				oPos.setSerial(oPort.getID());

				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());

				if (!oPortModel.setPort(oPort)) {
					Messages.getInstance().showWarning("Serial Port settings save failed!");
				}
			} catch (NotFoundException e) {
			}
		} else {
			oPos.setTcpPort(oNetworkView.getPort());
		}

		oPos.setOverlay(oOverlaySingleView.getCamera());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}
	
	/**
	 * Same steps as saveType2 for type 10, terminal number included.
	 */
	private void saveType10() throws NotFoundException {
		PosType10 oPos = (PosType10)oPosCurr;

		oPos.setSerial(0);
		oPos.setTcpPort(0);

		if (oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();

			try {
				Port oPort = oPortModel.getPort(sPort);

				oPos.setSerial(oPort.getID());

				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());

				if (!oPortModel.setPort(oPort)) {
					Messages.getInstance().showWarning("Serial Port settings save failed!");
				}
			} catch (NotFoundException e) {
			}
		} else {
			oPos.setTcpPort(oNetworkView.getPort());
		}

		// Camera and terminal are written whichever connection was chosen.
		oPos.setOverlay(oOverlaySingleView.getCamera());
		oPos.setTerminal(oTerminalView.getTerminal());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Same steps as saveType4 for type 11.
	 */
	private void saveType11() throws NotFoundException {
		PosType11 oPos = (PosType11)oPosCurr;

		oPos.setSerial(0);
		oPos.setTcpPort(0);

		if (oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();

			try {
				Port oPort = oPortModel.getPort(sPort);

				oPos.setSerial(oPort.getID());

				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());

				if (!oPortModel.setPort(oPort)) {
					Messages.getInstance().showWarning("Serial Port settings save failed!");
				}
			} catch (NotFoundException e) {
			}
		} else {
			oPos.setTcpPort(oNetworkView.getPort());
		}

		oPos.setOverlay(oOverlaySingleView.getCamera());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Type 12 is network only: listen port, single camera and terminal; the serial field is not
	 * touched.
	 */
	private void saveType12() throws NotFoundException {
		PosType12 oPos = (PosType12)oPosCurr;

		oPos.setTcpPort(oNetworkView.getPort());
		oPos.setOverlay(oOverlaySingleView.getCamera());
		oPos.setTerminal(oTerminalView.getTerminal());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Writes listen port, camera and terminal; the stored IP is not rewritten, so it keeps the
	 * value doNew passed.
	 */
	private void saveType13() throws NotFoundException {
		PosType13 oPos = (PosType13)oPosCurr;

		oPos.setTcpPort(oNetworkView.getPort());
		oPos.setOverlay(oOverlaySingleView.getCamera());
		oPos.setTerminal(oTerminalView.getTerminal());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}
	
	/**
	 * Writes the remote IP and destination port, the single camera and the HME view settings.
	 */
	private void saveType14() throws NotFoundException {
		PosType14 oPos = (PosType14)oPosCurr;
		
		oPos.setIP(oNetworkView.getIP());
		oPos.setTcpPort(oNetworkView.getDstPort());
		oPos.setOverlay(oOverlaySingleView.getCamera());

		oPos.setDebug(oHMEView.checkHasDebug());
		oPos.setRedTimer(oHMEView.getRedTimer());
		oPos.setYellowTimer(oHMEView.getYellowTimer());
		oPos.setCurrent(oHMEView.getCurrent());
		oPos.setAverage(oHMEView.getAverage());

		oPosCurr = oPos;
		
		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Writes listen port, multi overlay position and cameras, associated cameras and the lane
	 * view's lane, keep, file format and share settings.
	 */
	private void saveType15() throws NotFoundException {
		PosType15 oPos = (PosType15)oPosCurr;

		oPos.setTcpPort(oNetworkView.getPort());

		oPos.setPosition(oOverlayMultiView.getPosition());

		oPos.setOverlay(oOverlayMultiView.getCameras());

		oPos.setAssoc(oAssocView.getCameras());

		oPos.setLane(oLaneView.getLane());
		oPos.setKeep(oLaneView.getKeep());
		oPos.setFileFormat(oLaneView.getFileFormat());
		oPos.setShare(oLaneView.checkHasShare());
		oPos.setSharePW(oLaneView.getSharePW());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Writes the remote IP and destination port, the single camera and the terminal number.
	 */
	private void saveType16() throws NotFoundException {
		PosType16 oPos = (PosType16)oPosCurr;
		
		oPos.setIP(oNetworkView.getIP());
		oPos.setTcpPort(oNetworkView.getDstPort());
		oPos.setOverlay(oOverlaySingleView.getCamera());
		oPos.setTerminal(oTerminalView.getTerminal());

		oPosCurr = oPos;
		
		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Writes listen port, overlay and associated camera lists and the LPR view's confidence and
	 * report format.
	 */
	private void saveType17() throws NotFoundException {
		PosType17 oPos = (PosType17)oPosCurr;

		oPos.setTcpPort(oNetworkView.getPort());

		oPos.setOverlay(oOverlayMultiView.getCameras());

		oPos.setAssoc(oAssocView.getCameras());

		oPos.setMinConfidence(oLPRView.getMinConfidence());
		oPos.setReportFormat(oLPRView.getReportFormat());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}
	
	/**
	 * Serial, IP and port are all cleared first; serial stores the port ID, network stores the
	 * remote IP and destination port.
	 */
	private void saveType18() throws NotFoundException {
		PosType18 oPos = (PosType18)oPosCurr;

		oPos.setSerial(0);
		oPos.setIP("");
		oPos.setTcpPort(0);

		if (oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();

			try {
				Port oPort = oPortModel.getPort(sPort);

				oPos.setSerial(oPort.getID());

				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());

				if (!oPortModel.setPort(oPort)) {
					Messages.getInstance().showWarning("Serial Port settings save failed!");
				}
			} catch (NotFoundException e) {
			}
		} else {
			// Network mode reads the destination port, not the listen port.
			oPos.setIP(oNetworkView.getIP());
			oPos.setTcpPort(oNetworkView.getDstPort());
		}

		oPos.setOverlay(oOverlaySingleView.getCamera());

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * oApexDialog values are copied only when the user confirmed that dialog (YES_OPTION); the
	 * ScaleWatcher fields are always copied. Sub-records are written next and the POS last.
	 */
	private void saveType19() throws NotFoundException {
		PosType19 oPos = (PosType19)oPosCurr;

		if (oApexDialog.getUserOption() == JOptionPane.YES_OPTION) {
			oPos.setTcpPort(oApexDialog.getPort());
			oPos.setKeep(oApexDialog.getKeep());
			oPos.setFileFormat(oApexDialog.getFileFormat());
			oPos.setCombineFileType(oApexDialog.getCombineFileType());
			oPos.setShare(oApexDialog.checkHasShare());
			oPos.setSharePW(oApexDialog.getSharePW());
			oPos.setTicketThreshold(oApexDialog.getTicketThreshold());
			oPos.setTicketPrintDelay(oApexDialog.getTicketPrintDelay());
			oPos.setMinTransDuration(oApexDialog.getMinTransDuration());
			oPos.setHungTransTimeout(oApexDialog.getHungTransTimeout());
		}

		// Transaction and image fields come from the always-visible ScaleWatcher view, so they
		// need no confirmation.
		oPos.setStartTransaction(oScaleWatcherView.getStartTransaction());
		oPos.setFinishTransaction(oScaleWatcherView.getFinishTransaction());
		oPos.setImages(oScaleWatcherView.getImages());
		
		// Scale, valve monitor, PLC, digital output and PTZ records are keyed by oPosCurr's ID;
		// each helper returns early unless its own dialog was confirmed.
		saveScale();
		saveValveMonitor();
		savePLC();
		saveDigiOutput();
		savePtz();

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Tracker timeouts are copied only when the dialog was confirmed; the image setting from
	 * oFacilityView is always copied.
	 */
	private void saveType20() throws NotFoundException {
		PosType20 oPos = (PosType20)oPosCurr;

		if (this.oFacilityTrackerDialog.getUserOption() == JOptionPane.YES_OPTION) {
			oPos.setExpireFacilityInTimeout(this.oFacilityTrackerDialog.getExpireFacilityInTimeout());
			oPos.setExpireTruckTransactionTimeout(this.oFacilityTrackerDialog.getExpireTruckTransactionTimeout());
		}

		oPos.setImages(oFacilityView.getImages());
		
		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * PSCL dialog settings, Rabbit ones included, are copied only when the dialog was confirmed;
	 * the PsclView fields always are, then the scale record is reconciled and the POS written.
	 */
	private void saveType21() throws NotFoundException {
		PosType21 oPos = (PosType21)oPosCurr;

		if (oPsclDialog.getUserOption() == JOptionPane.YES_OPTION) {
			oPos.setKeep(oPsclDialog.getKeep());
			oPos.setFileFormat(oPsclDialog.getFileFormat());
			oPos.setCombineFileType(oPsclDialog.getCombineFileType());
			oPos.setTicketPrintDelay(oPsclDialog.getTicketPrintDelay());
			oPos.setMinTransDuration(oPsclDialog.getMinTransDuration());
			oPos.setHungTransTimeout(oPsclDialog.getHungTransTimeout());
			oPos.setShare(oPsclDialog.checkHasShare());
			oPos.setSharePW(oPsclDialog.getSharePW());
			
			oPos.setRabbitHost(oPsclDialog.getRabbitHost());
			oPos.setRabbitPort(oPsclDialog.getRabbitPort());
			oPos.setRabbitUser(oPsclDialog.getRabbitUser());
			oPos.setRabbitPass(oPsclDialog.getRabbitPass());
			oPos.setRabbitVirtualHost(oPsclDialog.getRabbitVirtualHost());
			oPos.setRabbitExchange(oPsclDialog.getRabbitExchange());
			oPos.setRabbitQueue(oPsclDialog.getRabbitQueue());
			oPos.setRabbitRoutingKey(oPsclDialog.getRabbitRoutingKey());
		}

		oPos.setStartTransaction(oPsclView.getStartTransaction());
		oPos.setFinishTransaction(oPsclView.getFinishTransaction());
		oPos.setImages(oPsclView.getImages());
		
		saveScale();
		
		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}
	
	/**
	 * Writes overlay and associated cameras, confidence and direction, and reconciles the LPR
	 * digital output record.
	 */
	private void saveType22() throws NotFoundException {
		PosType22 oPos = (PosType22)oPosCurr;

		oPos.setOverlay(oOverlayMultiView.getCameras());
		oPos.setAssoc(oAssocView.getCameras());
		oPos.setMinConfidence(oLPRGateView.getMinConfidence());
		oPos.setDir(oLPRGateView.getDir());
		
		// The LPR digital output record is reconciled before the POS write.
		saveLprDigiOutput();

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
		
		saveLprDigiOutput();
	}

	/**
	 * Writes a type 1 POS: connection, multi overlay and associated cameras always, then each
	 * dialog's values only when that dialog was confirmed.
	 */
	private void saveApex() throws NotFoundException {
		PosType1 oPos = (PosType1)oPosCurr;
		
		// Both connection fields are cleared before the chosen one is set.
		oPos.setSerial(0);
		oPos.setTcpPort(0);
		
		if(oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();
			
			try {
				Port oPort = oPortModel.getPort(sPort);
				
				oPos.setSerial(oPort.getID());
				
				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());
				
				if(!oPortModel.setPort(oPort)) {
					Messages.getInstance().showWarning("Serial Port settings save failed!");
				}
			} catch(NotFoundException e) { }
		} else {
			oPos.setTcpPort(oNetworkView.getPort());
		}

		// Position and camera lists come from the always-visible views and are copied on every
		// save.
		oPos.setPosition(oOverlayMultiView.getPosition());
		oPos.setOverlay(oOverlayMultiView.getCameras());
		oPos.setAssoc(oAssocView.getCameras());
		
		// A user option of 0 is JOptionPane.YES_OPTION; a dialog that was not confirmed leaves its
		// stored fields as they were instead of writing the dialog's reset values.
		if(oApexDialog.getUserOption() == 0) {
			oPos.setKeep(oApexDialog.getKeep());
			oPos.setShare(oApexDialog.checkHasShare());
			oPos.setSharePW(oApexDialog.getSharePW());
			oPos.setTicketThreshold(oApexDialog.getTicketThreshold());
			// Same format mapping as doNew: a set flag stores 2, a clear one stores 1.
			oPos.setFormat(oApexDialog.getFormat() ? 2:1);
			oPos.setFileFormat(oApexDialog.getFileFormat());
			oPos.setUseCache(oApexDialog.checkHasUseCache());
			oPos.setCombineFileType(oApexDialog.getCombineFileType());
		}

		// Inbound fields are copied only when oInboundDialog was confirmed.
		if(oInboundDialog.getUserOption() == 0) {
			oPos.setOverlayInbound(oInboundDialog.getOverlay());
			oPos.setAssocInbound(oInboundDialog.getAssoc());
			oPos.setTimeoutInbound(oInboundDialog.getTimeout());
			oPos.setMatchInbound(oInboundDialog.getMatch());
			oPos.setFileFormatInbound(oInboundDialog.getFileFormat());
		}

		// Tripwire fields are copied only when oTripwireDialog was confirmed.
		if(oTripwireDialog.getUserOption() == 0) {
			oPos.setTripwireEnabled(oTripwireDialog.checkIsEnabled());
			oPos.setTripwireCamera(oTripwireDialog.getCamera());
			oPos.setTripwireVMDWindow(oTripwireDialog.getVMDWindow());
			oPos.setTripwireTimeout(oTripwireDialog.getTimeout());
			oPos.setTripwireMode(oTripwireDialog.getMode());
			oPos.setTripwireUseScale(oTripwireDialog.checkUseScale());
			oPos.setTripwireScaleEvent(oTripwireDialog.getScaleEvent());
		}

		// Device lists are copied on every save, like the camera lists.
		oPos.setOverlayImg(oOverlayImgView.getDevices());
		oPos.setAssocImg(oAssocImgView.getDevices());
	
		oPosCurr = oPos;
		if(oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		}
		else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Reconciles the valve record with the dialog. By (dialog enabled, record exists): (yes, no)
	 * adds, (no, yes) removes, (yes, yes) updates, and (no, no) does nothing.
	 */
	private void saveValve() {
		// An unconfirmed dialog leaves the record untouched.
		if(oValveDialog.getUserOption() != 0) {
			return;
		}
		
		PosValve	oValve = null;

		// A lookup miss leaves oValve null, meaning there is no record.
		try { oValve = oPosValveModel.getValve(oPosCurr.getID()); } catch(NotFoundException e) {}

		if(oValveDialog.checkIsEnabled() && oValve == null) {	// added
			int		  bID					= oPosCurr.getID();
			int		  bDevice				= oValveDialog.getDevice();
			int       bInput                = oValveDialog.getInput();
			int       bEdge                 = oValveDialog.getEdge();
			boolean   fTrackTruckLeaving    = oValveDialog.getTimerType();
			int       bTimeout              = oValveDialog.getTimeout();
			String    sReportFormat         = oValveDialog.getReportFormat();

			// A failed add turns the dialog off so it matches the absent record.
			if(!oPosValveModel.add(bID, bDevice, bInput, bEdge, fTrackTruckLeaving, bTimeout, sReportFormat)) {
				oValveDialog.setEnabled(false);
			}
		}
		else if(!oValveDialog.checkIsEnabled() && oValve != null) {	// removed
			// The dialog was switched off while a record exists, so the record is removed; a
			// missing record is ignored.
			try { oPosValveModel.remove(oPosCurr.getID()); } catch(NotFoundException e) {}
		}
		else if(oValveDialog.checkIsEnabled() && oValve != null) {	// changed
			// The existing record is updated in place and written back; a NotFoundException on the
			// write is ignored.
			oValve.setDevice(oValveDialog.getDevice());
			oValve.setInput(oValveDialog.getInput());
			oValve.setEdge(oValveDialog.getEdge());
			oValve.setTrackTruckLeaving(oValveDialog.getTimerType());
			oValve.setTimeout(oValveDialog.getTimeout());
			oValve.setReportFormat(oValveDialog.getReportFormat());

			try { oPosValveModel.setValve(oValve); } catch(NotFoundException e) {}
		}
	}

	/**
	 * Same reconciliation as saveValve against the same valve model, using oValveMonitorDialog.
	 */
	private void saveValveMonitor() {
		if(oValveMonitorDialog.getUserOption() != 0) {
			return;
		}
		
		PosValve	oValve = null;

		try { oValve = oPosValveModel.getValve(oPosCurr.getID()); } catch(NotFoundException e) {}

		if(oValveMonitorDialog.checkIsEnabled() && oValve == null) {	// added
			int		  bID					= oPosCurr.getID();
			int		  bDevice				= oValveMonitorDialog.getDevice();
			int       bInput                = oValveMonitorDialog.getInput();
			int       bEdge                 = oValveMonitorDialog.getEdge();
			String    sReportFormat         = oValveMonitorDialog.getReportFormat();

			// The monitor dialog has no track-leaving or timeout fields, so a new record gets
			// false and 0 for them.
			if(!oPosValveModel.add(bID, bDevice, bInput, bEdge, false, 0, sReportFormat)) {
				oValveMonitorDialog.setEnabled(false);
			}
		}
		else if(!oValveMonitorDialog.checkIsEnabled() && oValve != null) {	// removed
			try { oPosValveModel.remove(oPosCurr.getID()); } catch(NotFoundException e) {}
		}
		else if(oValveMonitorDialog.checkIsEnabled() && oValve != null) {	// changed
			// Updates change device, input, edge and report format, leaving the stored
			// track-leaving flag and timeout as they were.
			oValve.setDevice(oValveMonitorDialog.getDevice());
			oValve.setInput(oValveMonitorDialog.getInput());
			oValve.setEdge(oValveMonitorDialog.getEdge());
			oValve.setReportFormat(oValveMonitorDialog.getReportFormat());

			try { oPosValveModel.setValve(oValve); } catch(NotFoundException e) {}
		}
	}

	/**
	 * Same add, remove or update reconciliation for the PLC record, keyed by oPosCurr's ID.
	 */
	private void savePLC() {
		if(oPLCDialog.getUserOption() != 0) {
			return;
		}
		
		PosPLC		oPLC = null;

		try { oPLC = oPosPLCModel.getPLC(oPosCurr.getID()); } catch(NotFoundException e) {}

		if(oPLCDialog.checkIsEnabled() && oPLC == null) {	// added
			int		  bID					= oPosCurr.getID();
			int		  bDevice				= oPLCDialog.getDevice();
			int       bInput                = oPLCDialog.getInput();
			int       bEdge                 = oPLCDialog.getEdge();

			// A failed add turns the PLC dialog off so it matches the absent record.
			if(!oPosPLCModel.add(bID, bDevice, bInput, bEdge)) {
				oPLCDialog.setEnabled(false);
			}
		}
		else if(!oPLCDialog.checkIsEnabled() && oPLC != null) {	// removed
			try { oPosPLCModel.remove(oPosCurr.getID()); } catch(NotFoundException e) {}
		}
		else if(oPLCDialog.checkIsEnabled() && oPLC != null) {	// changed
			oPLC.setDevice(oPLCDialog.getDevice());
			oPLC.setInput(oPLCDialog.getInput());
			oPLC.setEdge(oPLCDialog.getEdge());

			try { oPosPLCModel.setPLC(oPLC); } catch(NotFoundException e) {}
		}
	}

	/**
	 * Same add, remove or update reconciliation for the scale record.
	 */
	private void saveScale() {
		if(oScaleDialog.getUserOption() != 0) {
			return;
		}

		PosScale	oScale = null;

		try { oScale = oPosScaleModel.getScale(oPosCurr.getID()); } catch(NotFoundException e) {}
			
		if(oScaleDialog.checkIsEnabled() && oScale == null) {	// added
			int		  bID					 = oPosCurr.getID();
			int       bType                  = oScaleDialog.getType();
			String    sIP                    = oScaleDialog.getIP();
			int       bPort                  = oScaleDialog.getPort();
			
			int       bStateChangeLimit		 = oScaleDialog.getStateChangeLimit();
			int		  bSensitivity			 = oScaleDialog.getSensitivity();
			int       bTareMinimum           = oScaleDialog.getTareMinimum();
			int       bTareLimit             = oScaleDialog.getTareLimit();
			int       bTruckEnterMinWeight   = oScaleDialog.getTruckEnterMinWeight();
			int       bTruckLeavingMaxWeight = oScaleDialog.getTruckLeavingMaxWeight();
			String    sWeightField           = oScaleDialog.getWeightField();
			int       bWeightDecreaseLimit   = oScaleDialog.getWeightDecreaseLimit();
			int       bWeightDiffLimit       = oScaleDialog.getWeightDiffLimit();
			int       bOverweightLimit       = oScaleDialog.getOverweightLimit();
			String    sReportFormat          = oScaleDialog.getReportFormat();
			boolean   fCustomSTX			 = oScaleDialog.getCustomSTX();
			int       bCustomOffset          = oScaleDialog.getCustomOffset();
			int       bCustomLength          = oScaleDialog.getCustomLength();
			String    sCustomUnit            = oScaleDialog.getCustomUnit();
			boolean   fCustomImpliedDecimal  = oScaleDialog.getCustomImpliedDecimal();
			int       bCustomPrecision       = oScaleDialog.getCustomPrecision();

			// The add overload takes sensitivity and the two truck weights after the custom fields
			// and the state-change limit last, in a different order from the reads above.
			if(!oPosScaleModel.add(bID, bType, sIP, bPort,
								   bTareMinimum, bTareLimit, sWeightField, bWeightDecreaseLimit,
								   bWeightDiffLimit, bOverweightLimit, sReportFormat, fCustomSTX, bCustomOffset,
								   bCustomLength, sCustomUnit, fCustomImpliedDecimal, bCustomPrecision, bSensitivity,
								   bTruckEnterMinWeight, bTruckLeavingMaxWeight, bStateChangeLimit)) {
				oScaleDialog.setEnabled(false);
			}
		}
		else if(!oScaleDialog.checkIsEnabled() && oScale != null) {	// removed
			try { oPosScaleModel.remove(oPosCurr.getID()); } catch(NotFoundException e) {}
		}
		else if(oScaleDialog.checkIsEnabled() && oScale != null) {	// changed
			// Updates copy every dialog field onto the existing record before writing it back.
			oScale.setType(oScaleDialog.getType());
			oScale.setIP(oScaleDialog.getIP());
			oScale.setPort(oScaleDialog.getPort());
			oScale.setStateChangeLimit(oScaleDialog.getStateChangeLimit());
			oScale.setSensitivity(oScaleDialog.getSensitivity());
			oScale.setTareMinimum(oScaleDialog.getTareMinimum());
			oScale.setTareLimit(oScaleDialog.getTareLimit());
			oScale.setTruckEnterMinWeight(oScaleDialog.getTruckEnterMinWeight());
			oScale.setTruckLeavingMaxWeight(oScaleDialog.getTruckLeavingMaxWeight());
			oScale.setWeightField(oScaleDialog.getWeightField());
			oScale.setWeightDecreaseLimit(oScaleDialog.getWeightDecreaseLimit());
			oScale.setWeightDiffLimit(oScaleDialog.getWeightDiffLimit());
			oScale.setOverweightLimit(oScaleDialog.getOverweightLimit());
			oScale.setReportFormat(oScaleDialog.getReportFormat());
			oScale.setCustomSTX(oScaleDialog.getCustomSTX());
			oScale.setCustomOffset(oScaleDialog.getCustomOffset());
			oScale.setCustomLength(oScaleDialog.getCustomLength());
			oScale.setCustomUnit(oScaleDialog.getCustomUnit());
			oScale.setCustomImpliedDecimal(oScaleDialog.getCustomImpliedDecimal());
			oScale.setCustomPrecision(oScaleDialog.getCustomPrecision());
			
			try { oPosScaleModel.setScale(oScale); } catch(NotFoundException e) {}
		}
	}

	/**
	 * Same add, remove or update reconciliation for the PTZ record.
	 */
	private void savePtz() {
		if(oPtzDialog.getUserOption() != 0) {
			return;
		}
		
		PosPtz	oPtz = null;

		try { oPtz = oPosPtzModel.getPtz(oPosCurr.getID()); } catch(NotFoundException e) {}
			
		if(oPtzDialog.checkIsEnabled() && oPtz == null) {	// added
			int		  bID	     = oPosCurr.getID();
			String	  sField     = oPtzDialog.getField();
			int		  bDelay     = oPtzDialog.getDelay();
			int		  bDevice    = oPtzDialog.getDevice();
			int		  bMask      = oPtzDialog.getMask();
			String	  sMap       = oPtzDialog.getMap();
			String	  sCamera    = oPtzDialog.getCamera();
			int		  bEdge		 = oPtzDialog.getEdge();

			// The add overload takes the delay last, after the edge.
			if(!oPosPtzModel.add(bID, sField, bDevice, bMask, sMap, sCamera, bEdge, bDelay)) {
				oPtzDialog.setEnabled(false);
			}
		}
		else if(!oPtzDialog.checkIsEnabled() && oPtz != null) {	// removed
			try { oPosPtzModel.remove(oPosCurr.getID()); } catch(NotFoundException e) {}
		}
		else if(oPtzDialog.checkIsEnabled() && oPtz != null) {	// changed
			oPtz.setField(oPtzDialog.getField());
			oPtz.setDelay(oPtzDialog.getDelay());
			oPtz.setDevice(oPtzDialog.getDevice());
			oPtz.setMask(oPtzDialog.getMask());
			oPtz.setMap(oPtzDialog.getMap());
			oPtz.setCamera(oPtzDialog.getCamera());
			oPtz.setEdge(oPtzDialog.getEdge());
			
			try { oPosPtzModel.setPtz(oPtz); } catch(NotFoundException e) {}
		}
	}

	/**
	 * Same add, remove or update reconciliation for the digital output record.
	 */
	private void saveDigiOutput() {
		if(oDigiOutputDialog.getUserOption() != 0) {
			return;
		}
		
		PosDigiOutput	oDigiOutput = null;

		try { oDigiOutput = oPosDigiOutputModel.getDigiOutput(oPosCurr.getID()); } catch(NotFoundException e) {}
		
		if(oDigiOutputDialog.checkIsEnabled() && oDigiOutput == null) {	// added
			int		bID				= oPosCurr.getID();
			int		bDevice			= oDigiOutputDialog.getDevice();
			String	sInit			= oDigiOutputDialog.getInit();
			String	sTicket			= oDigiOutputDialog.getTicket();
			String	sClear			= oDigiOutputDialog.getClear();
			int		bClearTimeout	= oDigiOutputDialog.getClearTimeout();
			
			// A failed add turns the dialog off so it matches the absent record.
			if(!oPosDigiOutputModel.add(bID, bDevice, sInit, sTicket, sClear, bClearTimeout)) {
				oDigiOutputDialog.setEnabled(false);
			}
		}
		else if(!oDigiOutputDialog.checkIsEnabled() && oDigiOutput != null) {	// removed
			try { oPosDigiOutputModel.remove(oPosCurr.getID()); } catch(NotFoundException e) {}
		}
		else if(oDigiOutputDialog.checkIsEnabled() && oDigiOutput != null) {	// changed
			oDigiOutput.setDevice(oDigiOutputDialog.getDevice());
			oDigiOutput.setInit(oDigiOutputDialog.getInit());
			oDigiOutput.setTicket(oDigiOutputDialog.getTicket());
			oDigiOutput.setClear(oDigiOutputDialog.getClear());
			oDigiOutput.setClearTimeout(oDigiOutputDialog.getClearTimeout());

			try { oPosDigiOutputModel.setDigiOutput(oDigiOutput); } catch(NotFoundException e) {}
		}
	}

	/**
	 * Same add, remove or update reconciliation for the LPR digital output record, used by type
	 * 22.
	 */
	private void saveLprDigiOutput() {
		if(oLprDigiOutputDialog.getUserOption() != 0) {
			return;
		}
		
		PosLprDigiOutput	oLprDigiOutput = null;

		try { oLprDigiOutput = oPosLprDigiOutputModel.getLprDigiOutput(oPosCurr.getID()); } catch(NotFoundException e) {}
		
		if(oLprDigiOutputDialog.checkIsEnabled() && oLprDigiOutput == null) {	// added
			int		bID				= oPosCurr.getID();
			int		bDevice			= oLprDigiOutputDialog.getDevice();
			String	sInit			= oLprDigiOutputDialog.getInit();
			String	sLprHit			= oLprDigiOutputDialog.getLprHit();
			String	sClear			= oLprDigiOutputDialog.getClear();
			int		bClearTimeout	= oLprDigiOutputDialog.getClearTimeout();
			
			// A failed add turns the dialog off so it matches the absent record.
			if(!oPosLprDigiOutputModel.add(bID, bDevice, sInit, sLprHit, sClear, bClearTimeout)) {
				oLprDigiOutputDialog.setEnabled(false);
			}
		}
		else if(!oLprDigiOutputDialog.checkIsEnabled() && oLprDigiOutput != null) {	// removed
			try { oPosLprDigiOutputModel.remove(oPosCurr.getID()); } catch(NotFoundException e) {}
		}
		else if(oLprDigiOutputDialog.checkIsEnabled() && oLprDigiOutput != null) {	// changed
			oLprDigiOutput.setDevice(oLprDigiOutputDialog.getDevice());
			oLprDigiOutput.setInit(oLprDigiOutputDialog.getInit());
			oLprDigiOutput.setLprHit(oLprDigiOutputDialog.getLprHit());
			oLprDigiOutput.setClear(oLprDigiOutputDialog.getClear());
			oLprDigiOutput.setClearTimeout(oLprDigiOutputDialog.getClearTimeout());

			try { oPosLprDigiOutputModel.setLprDigiOutput(oLprDigiOutput); } catch(NotFoundException e) {}
		}
	}

	/**
	 * Enables or disables the sub-views, oMiscView and the save button together; dialogs are not
	 * touched.
	 */
	private void toggleEnabled(boolean fEnable) {
		oSelectView.setEnabled(fEnable);
		oNetworkView.setEnabled(fEnable);
		oPortView.setEnabled(fEnable);
		oMiscView.setEnabled(fEnable);
		oOverlayMultiView.setEnabled(fEnable);
		oOverlaySingleView.setEnabled(fEnable);
		oOverlayImgView.setEnabled(fEnable);
		oAssocImgView.setEnabled(fEnable);
		oAssocView.setEnabled(fEnable);
		oTerminalView.setEnabled(fEnable);
		oSubwayView.setEnabled(fEnable);
		oHMEView.setEnabled(fEnable);
		oLPRView.setEnabled(fEnable);
		oLPRGateView.setEnabled(fEnable);
		oScaleWatcherView.setEnabled(fEnable);
		oFacilityView.setEnabled(fEnable);
		oPsclView.setEnabled(fEnable);
		oSaveButtonView.setEnabled(fEnable);
	}

    /**
     * Reports whether the widgets differ from the stored POS and its sub-records, returning true
     * at the first difference. Dialog-held fields are compared only when the dialog's
     * getUserOption() is 0, matching the save paths. Any exception is logged as a warning and
     * reported as no change, so a failed comparison does not trigger the save prompt.
     */
    private boolean checkHasChanged()
    {
            try
            {
                    // With no POS loaded there is nothing to compare.
                    if (oPosCurr == null)
                            return false;

                    // The placeholder selection counts as unchanged.
                    if (oSelectView.getPos().equals("None"))
                            return false;

                    // look up the id of the selected type
                    int bType = 1;
                    // An unresolvable type name keeps bType at 1; e.g. a stored type 5 then
                    // reports a change.
                    String sType = oSelectView.getType();
                    try
                    {
                            PosType oType = oPosTypeModel.getType(sType);
                            bType = oType.getID();
                    }
                    catch (NotFoundException ex)
                    {
                    }

                    // type of POS has changed
                    if (oPosCurr.getType() != bType)
                            return true;

                    if (oPosCurr.getType() == 1)
                    {
                            PosType1 oPos = (PosType1) oPosCurr;

                            // Serial mode compares the stored port ID with the selected port, then
                            // the port-view settings with that port's stored record; an unknown
                            // port name skips these checks.
                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    // Network mode compares the stored listen port.
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }

                            // Position, camera lists and device lists are compared on every check.
                            if (oPos.getPosition().equals(oOverlayMultiView.getPosition()) == false)
                                    return true;
                            if (oPos.getOverlay().equals(oOverlayMultiView.getCameras()) == false)
                                    return true;
                            if (oPos.getAssoc().equals(oAssocView.getCameras()) == false)
                                    return true;
                            if (oPos.getOverlayImg().equals(oOverlayImgView.getDevices()) == false)
                                    return true;
                            if (oPos.getAssocImg().equals(oAssocImgView.getDevices()) == false)
                                    return true;

                            // only check if we have not skipped this dialog
                            if (oApexDialog.getUserOption() == 0)
                            {
                                    // Apex fields are compared only when the dialog was confirmed.
                                    if (oPos.getKeep() != oApexDialog.getKeep())
                                            return true;
                                    if (oPos.checkHasShare() != oApexDialog.checkHasShare())
                                            return true;
                                    if (oPos.getTicketThreshold() != oApexDialog.getTicketThreshold())
                                            return true;
                                    if (oPos.getSharePW().equals(oApexDialog.getSharePW()) == false)
                                            return true;

                                    // The format flag is mapped to 2 or 1 before comparing, as the
                                    // save paths do.
                                    int bFormat = 1;
                                    if (oApexDialog.getFormat() == true)
                                            bFormat = 2;
                                    if (oPos.getFormat() != bFormat)
                                            return true;
                                    if (oPos.getFileFormat().equals(oApexDialog.getFileFormat()) == false)
                                            return true;
                                    if (oPos.checkUseCache() != oApexDialog.checkHasUseCache())
                                            return true;
                                    if (oPos.getCombineFileType().equals(oApexDialog.getCombineFileType()) == false)
                                            return true;
                            }
                            // Inbound fields are compared only when the dialog was confirmed.
                            if (oInboundDialog.getUserOption() == 0)
                            {
                                    if (oPos.getOverlayInbound().equals(oInboundDialog.getOverlay()) == false)
                                            return true;
                                    if (oPos.getAssocInbound().equals(oInboundDialog.getAssoc()) == false)
                                            return true;
                                    if (oPos.getTimeoutInbound() != oInboundDialog.getTimeout())
                                            return true;
                                    if (oPos.getMatchInbound().equals(oInboundDialog.getMatch()) == false)
                                            return true;
                                    if (oPos.getFileFormatInbound().equals(oInboundDialog.getFileFormat()) == false)
                                            return true;
                            }
                            if (oValveDialog.getUserOption() == 0)
                            {
                                    // A valve lookup miss leaves oValve null, meaning no record.
                                    PosValve oValve = null;
                                    try
                                    {
                                            oValve = oPosValveModel.getValve(oPos.getID());
                                    }
                                    catch (NotFoundException ex)
                                    {
                                    }
                                    // A mismatch between the enabled state and record presence
                                    // counts as a change in either direction.
                                    if (oValve == null && oValveDialog.checkIsEnabled() == true)
                                            return true;
                                    if (oValve != null && oValveDialog.checkIsEnabled() == false)
                                            return true;
                                    if (oValve != null)
                                    {
                                            // With a record present each valve field is compared
                                            // with the dialog.
                                            if (oValve.getDevice() != oValveDialog.getDevice())
                                                    return true;
                                            if (oValve.getInput() != oValveDialog.getInput())
                                                    return true;
                                            if (oValve.getEdge() != oValveDialog.getEdge())
                                                    return true;
                                            if (oValve.getTrackTruckLeaving() != oValveDialog.getTimerType())
                                                    return true;
                                            if (oValve.getTimeout() != oValveDialog.getTimeout())
                                                    return true;
                                            if (oValve.getReportFormat().equals(oValveDialog.getReportFormat()) == false)
                                                    return true;
                                    }
                            }
                            if (oScaleDialog.getUserOption() == 0)
                            {
                                    // Scale record presence and fields are compared like the
                                    // valve.
                                    PosScale oScale = null;
                                    try
                                    {
                                            oScale = oPosScaleModel.getScale(oPos.getID());
                                    }
                                    catch (NotFoundException ex)
                                    {
                                    }
                                    if (oScale == null && oScaleDialog.checkIsEnabled() == true)
                                            return true;
                                    if (oScale != null && oScaleDialog.checkIsEnabled() == false)
                                            return true;
                                    if (oScale != null)
                                    {
                                            if (oScale.getType() != oScaleDialog.getType())
                                                    return true;
                                            if (oScale.getIP().equals(oScaleDialog.getIP()) == false)
                                                    return true;
                                            if (oScale.getPort() != oScaleDialog.getPort())
                                                    return true;

                                            if (oScale.getSensitivity() != oScaleDialog.getSensitivity())
                                                    return true;
                                            if (oScale.getTareMinimum() != oScaleDialog.getTareMinimum())
                                                    return true;
                                            if (oScale.getTareLimit() != oScaleDialog.getTareLimit())
                                                    return true;
                                            if (oScale.getTruckEnterMinWeight() != oScaleDialog.getTruckEnterMinWeight())
                                                    return true;
                                            if (oScale.getTruckLeavingMaxWeight() != oScaleDialog.getTruckLeavingMaxWeight())
                                                    return true;
                                            if (oScale.getWeightField().equals(oScaleDialog.getWeightField()) == false)
                                                    return true;
                                            if (oScale.getWeightDecreaseLimit() != oScaleDialog.getWeightDecreaseLimit())
                                                    return true;
                                            if (oScale.getWeightDiffLimit() != oScaleDialog.getWeightDiffLimit())
                                                    return true;
                                            if (oScale.getOverweightLimit() != oScaleDialog.getOverweightLimit())
                                                    return true;
                                            if (oScale.getReportFormat().equals(oScaleDialog.getReportFormat()) == false)
                                                    return true;

                                            if (oScale.getCustomSTX() != oScaleDialog.getCustomSTX())
                                                    return true;
                                            if (oScale.getCustomOffset() != oScaleDialog.getCustomOffset())
                                                    return true;
                                            if (oScale.getCustomLength() != oScaleDialog.getCustomLength())
                                                    return true;
                                            if (oScale.getCustomUnit().equals(oScaleDialog.getCustomUnit()) == false)
                                                    return true;
                                            if (oScale.getCustomImpliedDecimal() != oScaleDialog.getCustomImpliedDecimal())
                                                    return true;
                                            if (oScale.getCustomPrecision() != oScaleDialog.getCustomPrecision())
                                                    return true;
                                    }
                            }
                            if (oPtzDialog.getUserOption() == 0)
                            {
                                    // PTZ record presence and fields are compared like the valve.
                                    PosPtz oPtz = null;
                                    try
                                    {
                                            oPtz = oPosPtzModel.getPtz(oPos.getID());
                                    }
                                    catch (NotFoundException ex)
                                    {
                                    }
                                    if (oPtz == null && oPtzDialog.checkIsEnabled() == true)
                                            return true;
                                    if (oPtz != null && oPtzDialog.checkIsEnabled() == false)
                                            return true;
                                    if (oPtz != null)
                                    {
                                            if (oPtz.getField().equals(oPtzDialog.getField()) == false)
                                                    return true;
                                            if (oPtz.getDelay() != oPtzDialog.getDelay())
                                                    return true;
                                            if (oPtz.getDevice() != oPtzDialog.getDevice())
                                                    return true;
                                            if (oPtz.getMask() != oPtzDialog.getMask())
                                                    return true;
                                            if (oPtz.getMap().equals(oPtzDialog.getMap()) == false)
                                                    return true;
                                            if (oPtz.getCamera().equals(oPtzDialog.getCamera()) == false)
                                                    return true;
                                            if (oPtz.getEdge() != oPtzDialog.getEdge())
                                                    return true;
                                    }
                            }

                            if (oDigiOutputDialog.getUserOption() == 0)
                            {
                                    // Digital output record presence and fields are compared like
                                    // the valve.
                                    PosDigiOutput oDigiOutput = null;
                                    try
                                    {
                                            oDigiOutput = oPosDigiOutputModel.getDigiOutput(oPos.getID());
                                    }
                                    catch (NotFoundException ex)
                                    {
                                    }
                                    if (oDigiOutput == null && oDigiOutputDialog.checkIsEnabled() == true)
                                            return true;
                                    if (oDigiOutput != null && oDigiOutputDialog.checkIsEnabled() == false)
                                            return true;
                                    if (oDigiOutput != null)
                                    {
                                            if (oDigiOutput.getDevice() != oDigiOutputDialog.getDevice())
                                                    return true;
                                            if (oDigiOutput.getInit().equals(oDigiOutputDialog.getInit()) == false)
                                                    return true;
                                            if (oDigiOutput.getTicket().equals(oDigiOutputDialog.getTicket()) == false)
                                                    return true;
                                            if (oDigiOutput.getClear().equals(oDigiOutputDialog.getClear()) == false)
                                                    return true;
                                            if (oDigiOutput.getClearTimeout() != oDigiOutputDialog.getClearTimeout())
                                                    return true;
                                    }
                            }
                    }
                    else if (oPosCurr.getType() == 2)
                    {
                            // Type 2: connection, single camera and terminal.
                            PosType2 oPos = (PosType2) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                            if (oPos.getTerminal() != oTerminalView.getTerminal())
                                    return true;
                    }
                    // subway reader
                    else if (oPosCurr.getType() == 3)
                    {
                            // Type 3: connection, single camera and the strict flag.
                            PosType3 oPos = (PosType3) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                            if (oPos.checkHasStrict() != oSubwayView.checkHasStrict())
                                    return true;
                    }
                    else if (oPosCurr.getType() == 4)
                    {
                            // Type 4: connection and single camera only.
                            PosType4 oPos = (PosType4) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                    }
                    else if (oPosCurr.getType() == 5)
                    {
                            // Type 5 is compared exactly as type 4.
                            PosType5 oPos = (PosType5) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                    }
                    else if (oPosCurr.getType() == 6)
                    {
                            // Type 6 is compared exactly as type 4.
                            PosType6 oPos = (PosType6) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                    }
                    else if (oPosCurr.getType() == 7)
                    {
                            // Type 7 is compared exactly as type 4.
                            PosType7 oPos = (PosType7) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                    }
                    else if (oPosCurr.getType() == 8)
                    {
                            // Type 8 is compared exactly as type 4.
                            PosType8 oPos = (PosType8) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                    }
                    else if (oPosCurr.getType() == 9)
                    {
                            // Type 9 is compared exactly as type 4.
                            PosType9 oPos = (PosType9) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                    }
                    else if (oPosCurr.getType() == 10)
                    {
                            // Type 10 is compared as type 2, terminal included.
                            PosType10 oPos = (PosType10) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                            if (oPos.getTerminal() != oTerminalView.getTerminal())
                                    return true;
                    }
                    else if (oPosCurr.getType() == 11)
                    {
                            // Type 11 is compared exactly as type 4.
                            PosType11 oPos = (PosType11) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                    }
                    else if (oPosCurr.getType() == 12)
                    {
                            // Type 12 is network only: listen port, camera and terminal.
                            PosType12 oPos = (PosType12) oPosCurr;

                            if (oPos.getTcpPort() != oNetworkView.getPort())
                                    return true;
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                            if (oPos.getTerminal() != oTerminalView.getTerminal())
                                    return true;
                    }
                    else if (oPosCurr.getType() == 13)
                    {
                            // Type 13: listen port, camera and terminal; the stored IP is not
                            // compared.
                            PosType13 oPos = (PosType13) oPosCurr;

                            if (oPos.getTcpPort() != oNetworkView.getPort())
                                    return true;
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                            if (oPos.getTerminal() != oTerminalView.getTerminal())
                                    return true;
                    }
                    // HME
                    else if (oPosCurr.getType() == 14)
                    {
                            // Type 14 compares the destination port, not the listen port, then the
                            // HME fields.
                            PosType14 oPos = (PosType14) oPosCurr;

                            if (oPos.getTcpPort() != oNetworkView.getDstPort())
                                    return true;
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;

                            if (oPos.checkHasDebug() != oHMEView.checkHasDebug())
                                    return true;
                            if (oPos.getRedTimer() != oHMEView.getRedTimer())
                                    return true;
                            if (oPos.getYellowTimer() != oHMEView.getYellowTimer())
                                    return true;
                            if (oPos.getCurrent().equals(oHMEView.getCurrent()) == false)
                                    return true;
                            if (oPos.getAverage().equals(oHMEView.getAverage()) == false)
                                    return true;
                    }
                    else if (oPosCurr.getType() == 15)
                    {
                            // Type 15: listen port, position, camera lists and lane.
                            PosType15 oPos = (PosType15) oPosCurr;

                            if (oPos.getTcpPort() != oNetworkView.getPort())
                                    return true;
                            if (oPos.getPosition().equals(oOverlayMultiView.getPosition()) == false)
                                    return true;
                            if (oPos.getOverlay().equals(oOverlayMultiView.getCameras()) == false)
                                    return true;
                            if (oPos.getAssoc().equals(oAssocView.getCameras()) == false)
                                    return true;

                            // The stored lane is compared against the lane view's value.
                            if (oPos.getLane() != oLaneView.getLane())
                                    return true;
                    } 
                    else if (oPosCurr.getType() == 16)
                    {
                            // Type 16: IP, destination port, camera and terminal.
                            PosType16 oPos = (PosType16) oPosCurr;

                            if (oPos.getIP().equals(oNetworkView.getIP()) == false)
                                    return true;
                            if (oPos.getTcpPort() != oNetworkView.getDstPort())
                                    return true;

                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;

                            if (oPos.getTerminal() != oTerminalView.getTerminal())
                                    return true;
                    } 
                    // LPR
                    else if (oPosCurr.getType() == 17)
                    {
                            // Type 17: listen port, camera lists and the LPR view fields.
                            PosType17 oPos = (PosType17) oPosCurr;

                            if (oPos.getTcpPort() != oNetworkView.getPort())
                                    return true;
                            if (oPos.getOverlay().equals(oOverlayMultiView.getCameras()) == false)
                                    return true;
                            if (oPos.getAssoc().equals(oAssocView.getCameras()) == false)
                                    return true;

                            if (oPos.getMinConfidence() != oLPRView.getMinConfidence())
                                    return true;
                            if (oPos.getReportFormat().equals(oLPRView.getReportFormat()) == false)
                                    return true;
                    }
                    else if (oPosCurr.getType() == 18)
                    {
                            // Type 18 compares serial settings, or IP and destination port in
                            // network mode.
                            PosType18 oPos = (PosType18) oPosCurr;

                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            Port oPort = oPortModel.getPort(sPort);

                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            if (oPort.getBaudrate() != oPortView.getBaudrate())
                                                    return true;
                                            if (oPort.getDatabits() != oPortView.getDatabits())
                                                    return true;
                                            if (oPort.getStopbits() != oPortView.getStopbits())
                                                    return true;
                                            if (oPort.getParity().equals(oPortView.getParity()) == false)
                                                    return true;
                                            if (oPort.getFlowcontrol().equals(oPortView.getFlowcontrol()) == false)
                                                    return true;
                                    }
                                    catch (NotFoundException ex)
                                    {
                                            // unknown port: skip the port checks
                                    }
                            }
                            else
                            {
                                    if (oPos.getIP().equals(oNetworkView.getIP()) == false)
                                            return true;
                                    if (oPos.getTcpPort() != oNetworkView.getDstPort())
                                            return true;
                            }
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                    }
                    // Scale Watcher
                    else if (oPosCurr.getType() == 19)
                    {
                            // Type 19 compares part of the apex settings when that dialog was
                            // confirmed, then the ScaleWatcher fields and each confirmed
                            // sub-record dialog.
                            PosType19 oPos = (PosType19) oPosCurr;

                            if (oApexDialog.getUserOption() == 0)
                            {
                                    if (oPos.getTcpPort() != oApexDialog.getPort())
                                            return true;
                                    if (oPos.getKeep() != oApexDialog.getKeep())
                                            return true;
                                    if (oPos.getFileFormat().equals(oApexDialog.getFileFormat()) == false)
                                            return true;
                                    if (oPos.getCombineFileType().equals(oApexDialog.getCombineFileType()) == false)
                                            return true;
                                    if (oPos.checkHasShare() != oApexDialog.checkHasShare())
                                            return true;
                                    if (oPos.getSharePW().equals(oApexDialog.getSharePW()) == false)
                                            return true;
                                    if (oPos.getTicketThreshold() != oApexDialog.getTicketThreshold())
                                            return true;
                                    if (oPos.getTicketPrintDelay() != oApexDialog.getTicketPrintDelay())
                                            return true;
                            }

                            // ScaleWatcher fields are compared on every check.
                            if (oPos.getStartTransaction().equals(oScaleWatcherView.getStartTransaction()) == false)
                                    return true;
                            if (oPos.getFinishTransaction().equals(oScaleWatcherView.getFinishTransaction()) == false)
                                    return true;

                            if (oPos.getImages().equals(oScaleWatcherView.getImages()) == false)
                                    return true;

                            // only check if we have not skipped this dialog
                            if (oValveMonitorDialog.getUserOption() == 0)
                            {
                                    // The valve record is compared against the valve monitor
                                    // dialog on device, input and edge.
                                    PosValve oValve = null;
                                    try
                                    {
                                            oValve = oPosValveModel.getValve(oPos.getID());
                                    }
                                    catch (NotFoundException ex)
                                    {
                                    }
                                    if (oValve == null && oValveMonitorDialog.checkIsEnabled() == true)
                                            return true;
                                    if (oValve != null && oValveMonitorDialog.checkIsEnabled() == false)
                                            return true;
                                    if (oValve != null)
                                    {
                                            if (oValve.getDevice() != oValveMonitorDialog.getDevice())
                                                    return true;
                                            if (oValve.getInput() != oValveMonitorDialog.getInput())
                                                    return true;
                                            if (oValve.getEdge() != oValveMonitorDialog.getEdge())
                                                    return true;
                                    }
                            }

                            if (oPLCDialog.getUserOption() == 0)
                            {
                                    // PLC record presence and fields are compared like the valve.
                                    PosPLC oPLC = null;
                                    try
                                    {
                                            oPLC = oPosPLCModel.getPLC(oPos.getID());
                                    }
                                    catch (NotFoundException ex)
                                    {
                                    }
                                    if (oPLC == null && oPLCDialog.checkIsEnabled() == true)
                                            return true;
                                    if (oPLC != null && oPLCDialog.checkIsEnabled() == false)
                                            return true;
                                    if (oPLC != null)
                                    {
                                            if (oPLC.getDevice() != oPLCDialog.getDevice())
                                                    return true;
                                            if (oPLC.getInput() != oPLCDialog.getInput())
                                                    return true;
                                            if (oPLC.getEdge() != oPLCDialog.getEdge())
                                                    return true;
                                    }
                            }
                            if (oScaleDialog.getUserOption() == 0)
                            {
                                    // Scale record presence and fields are compared as for type 1.
                                    PosScale oScale = null;
                                    try
                                    {
                                            oScale = oPosScaleModel.getScale(oPos.getID());
                                    }
                                    catch (NotFoundException ex)
                                    {
                                    }
                                    if (oScale == null && oScaleDialog.checkIsEnabled() == true)
                                            return true;
                                    if (oScale != null && oScaleDialog.checkIsEnabled() == false)
                                            return true;
                                    if (oScale != null)
                                    {
                                            if (oScale.getType() != oScaleDialog.getType())
                                                    return true;
                                            if (oScale.getIP().equals(oScaleDialog.getIP()) == false)
                                                    return true;
                                            if (oScale.getPort() != oScaleDialog.getPort())
                                                    return true;

                                            if (oScale.getSensitivity() != oScaleDialog.getSensitivity())
                                                    return true;
                                            if (oScale.getTareMinimum() != oScaleDialog.getTareMinimum())
                                                    return true;
                                            if (oScale.getTareLimit() != oScaleDialog.getTareLimit())
                                                    return true;
                                            if (oScale.getTruckEnterMinWeight() != oScaleDialog.getTruckEnterMinWeight())
                                                    return true;
                                            if (oScale.getTruckLeavingMaxWeight() != oScaleDialog.getTruckLeavingMaxWeight())
                                                    return true;
                                            if (oScale.getWeightField().equals(oScaleDialog.getWeightField()) == false)
                                                    return true;
                                            if (oScale.getWeightDecreaseLimit() != oScaleDialog.getWeightDecreaseLimit())
                                                    return true;
                                            if (oScale.getWeightDiffLimit() != oScaleDialog.getWeightDiffLimit())
                                                    return true;
                                            if (oScale.getOverweightLimit() != oScaleDialog.getOverweightLimit())
                                                    return true;
                                            if (oScale.getReportFormat().equals(oScaleDialog.getReportFormat()) == false)
                                                    return true;

                                            if (oScale.getCustomSTX() != oScaleDialog.getCustomSTX())
                                                    return true;
                                            if (oScale.getCustomOffset() != oScaleDialog.getCustomOffset())
                                                    return true;
                                            if (oScale.getCustomLength() != oScaleDialog.getCustomLength())
                                                    return true;
                                            if (oScale.getCustomUnit().equals(oScaleDialog.getCustomUnit()) == false)
                                                    return true;
                                            if (oScale.getCustomImpliedDecimal() != oScaleDialog.getCustomImpliedDecimal())
                                                    return true;
                                            if (oScale.getCustomPrecision() != oScaleDialog.getCustomPrecision())
                                                    return true;
                                    }
                            }

                            if (oDigiOutputDialog.getUserOption() == 0)
                            {
                                    // Digital output record presence and fields are compared as
                                    // for type 1.
                                    PosDigiOutput oDigiOutput = null;
                                    try
                                    {
                                            oDigiOutput = oPosDigiOutputModel.getDigiOutput(oPos.getID());
                                    }
                                    catch (NotFoundException ex)
                                    {
                                    }
                                    if (oDigiOutput == null && oDigiOutputDialog.checkIsEnabled() == true)
                                            return true;
                                    if (oDigiOutput != null && oDigiOutputDialog.checkIsEnabled() == false)
                                            return true;
                                    if (oDigiOutput != null)
                                    {
                                            if (oDigiOutput.getDevice() != oDigiOutputDialog.getDevice())
                                                    return true;
                                            if (oDigiOutput.getInit().equals(oDigiOutputDialog.getInit()) == false)
                                                    return true;
                                            if (oDigiOutput.getTicket().equals(oDigiOutputDialog.getTicket()) == false)
                                                    return true;
                                            if (oDigiOutput.getClear().equals(oDigiOutputDialog.getClear()) == false)
                                                    return true;
                                            if (oDigiOutput.getClearTimeout() != oDigiOutputDialog.getClearTimeout())
                                                    return true;
                                    }
                            }
                    }
                    // Facility Tracker
                    else if (oPosCurr.getType() == 20) 
                    {
                            // Type 20: tracker timeouts when the dialog was confirmed, and the
                            // image setting on every check.
                            PosType20 oPos = (PosType20) oPosCurr;

                            if(oFacilityTrackerDialog.getUserOption() == 0) 
                            {
                                    if(oPos.getExpireFacilityInTimeout() != oFacilityTrackerDialog.getExpireFacilityInTimeout())
                                    {
                                            return true;
                                    }

                                    if(oPos.getExpireTruckTransactionTimeout() != oFacilityTrackerDialog.getExpireTruckTransactionTimeout())
                                    {
                                            return true;
                                    }
                            }

                            if(oPos.getImages().equals(oFacilityView.getImages()) == false)
                            {
                                    return true;
                            }
                    }
                    // PSCL scale
                    else if (oPosCurr.getType() == 21)
                    {
                            // Type 21: PSCL dialog fields when confirmed, then the PsclView fields
                            // on every check.
                            PosType21 oPos = (PosType21) oPosCurr;

                            if(oPsclDialog.getUserOption() == 0) 
                            {
                                    if (oPos.getKeep() != oPsclDialog.getKeep())
                                            return true;
                                    if (oPos.getFileFormat().equals(oPsclDialog.getFileFormat()) == false)
                                            return true;
                                    if (oPos.getCombineFileType().equals(oPsclDialog.getCombineFileType()) == false)
                                            return true;
                                    if (oPos.getTicketPrintDelay() != oPsclDialog.getTicketPrintDelay())
                                            return true;
                                    if (oPos.getMinTransDuration() != oPsclDialog.getMinTransDuration())
                                            return true;
                                    if (oPos.getHungTransTimeout() != oPsclDialog.getHungTransTimeout())
                                            return true;
                                    if (oPos.checkHasShare() != oPsclDialog.checkHasShare())
                                            return true;
                                    if (oPos.getSharePW().equals(oPsclDialog.getSharePW()) == false)
                                            return true;

                                    if (oPos.getRabbitHost().equals(oPsclDialog.getRabbitHost()) == false)
                                            return true;
                                    if (oPos.getRabbitPort() != oPsclDialog.getRabbitPort())
                                            return true;
                                    if (oPos.getRabbitUser().equals(oPsclDialog.getRabbitUser()) == false)
                                            return true;
                                    if (oPos.getRabbitPass().equals(oPsclDialog.getRabbitPass()) == false)
                                            return true;
                                    if (oPos.getRabbitVirtualHost().equals(oPsclDialog.getRabbitVirtualHost()) == false)
                                            return true;
                                    if (oPos.getRabbitExchange().equals(oPsclDialog.getRabbitExchange()) == false)
                                            return true;
                                    if (oPos.getRabbitQueue().equals(oPsclDialog.getRabbitQueue()) == false)
                                            return true;
                                    if (oPos.getRabbitRoutingKey().equals(oPsclDialog.getRabbitRoutingKey()) == false)
                                            return true;
                            }

                            if (oPos.getStartTransaction().equals(oPsclView.getStartTransaction()) == false)
                                    return true;

                            if (oPos.getFinishTransaction().equals(oPsclView.getFinishTransaction()) == false)
                                    return true;
                            
                            if (oPos.getImages().equals(oPsclView.getImages()) == false)
                                    return true;
                    }
                    // LPR gate
                    else if (oPosCurr.getType() == 22)
                    {
                            // Type 22: camera lists, confidence and direction, then the LPR
                            // digital output record when its dialog was confirmed.
                            PosType22 oPos = (PosType22) oPosCurr;

                            if (oPos.getOverlay().equals(oOverlayMultiView.getCameras()) == false)
                                    return true;
                            if (oPos.getAssoc().equals(oAssocView.getCameras()) == false)
                                    return true;

                            if (oPos.getMinConfidence() != oLPRGateView.getMinConfidence())
                                    return true;
                            if (oPos.getDir().equals(oLPRGateView.getDir()) == false)
                                    return true;

                            // only check if we have not skipped this dialog
                            if (oLprDigiOutputDialog.getUserOption() == 0)
                            {
                                    // A lookup miss leaves the record null, meaning none exists.
                                    PosLprDigiOutput oDigiOutput = null;
                                    try
                                    {
                                            oDigiOutput = oPosLprDigiOutputModel.getLprDigiOutput(oPos.getID());
                                    }
                                    catch (NotFoundException ex)
                                    {
                                    }
                                    if (oDigiOutput == null && oLprDigiOutputDialog.checkIsEnabled() == true)
                                            return true;
                                    if (oDigiOutput != null && oLprDigiOutputDialog.checkIsEnabled() == false)
                                            return true;
                                    if (oDigiOutput != null)
                                    {
                                            if (oDigiOutput.getDevice() != oLprDigiOutputDialog.getDevice())
                                                    return true;
                                            if (oDigiOutput.getInit().equals(oLprDigiOutputDialog.getInit()) == false)
                                                    return true;
                                            if (oDigiOutput.getLprHit().equals(oLprDigiOutputDialog.getLprHit()) == false)
                                                    return true;
                                            if (oDigiOutput.getClear().equals(oLprDigiOutputDialog.getClear()) == false)
                                                    return true;
                                            if (oDigiOutput.getClearTimeout() != oLprDigiOutputDialog.getClearTimeout())
                                                    return true;
                                    }
                            }
                    }

                    // if we made it this far, nothing changed
                    return false;
            }
            catch (Exception ex)
            {
                    // The exception is logged with its message and stack, and the method reports
                    // no change.
                    oLogger.log(Level.WARNING, "POS Controller Check Changes [" + ex.getMessage() + "]", ex);
                    return false;
            }
}
}
