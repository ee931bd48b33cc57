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

/**
 * Controller for the POS setup screen. It wires up the views and dialogs,
 * reacts to model changes and to user commands, and checks the POS and LPR
 * limits before saving.
 */
public class PosController extends DController implements Observer, ActionListener {

	private Logger oLogger=Logger.getLogger(this.getClass().getName());

	private GeneralModel oGeneralModel;
	private SystemModel oSystemModel;
	private CameraModel oCameraModel;
	private PtzConfigModel oPtzConfigModel;
	private PortModel oPortModel;
	private PosTypeModel oPosTypeModel;
	private PosModel oPosModel;
	private PosValveModel oPosValveModel;
	private PosScaleModel oPosScaleModel;
	private PosPtzModel oPosPtzModel;
	private PosDigiOutputModel oPosDigiOutputModel;
	private PosLprDigiOutputModel oPosLprDigiOutputModel;

	private DeviceModel oDeviceModel;
	private LprConfigModel oLprConfigModel;
	private ObjectDetectConfigModel oObjectDetectConfigModel;
	private PosPLCModel oPosPLCModel;

	private PosView oView;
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
		// bViewerType is passed only to the Apex and Pscl dialogs. The anti-theft feature is read
		// once here, not on later model updates.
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

		fSoftDelete=false;
		// Starts true so view actions are ignored until activate has filled every field.
		fSkip=true;
		fVScale=false;
	}

	@Override
	public JPanel getView() {
		return(oView);
	}

	@Override
	public void activate() {
		/* Subscribe to our views */
		oSelectView.addActionListener(this);
		oMiscView.addActionListener(this);
		oScaleWatcherView.addActionListener(this);
		oFacilityView.addActionListener(this);
		oLPRGateView.addActionListener(this);
		oPsclView.addActionListener(this);
		oPortView.addActionListener(this);
		oSaveButtonView.addActionListener(this);

		/* Subscribe to our models */
		oGeneralModel.addObserver(this);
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
		update(oCameraModel, null);
		update(oDeviceModel, null);
		update(oPosTypeModel, null);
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

	@Override
	public void deactivate() {
		/* If the user has changed something, warn about it */
		if(checkHasChanged())
			oSaveButtonView.promptSave();

		/* Skip actions so that we don't fire anything while removing listeners */
		fSkip=true;

		/* Unsubscribe from our views */
		oSelectView.removeActionListener(this);
		oMiscView.removeActionListener(this);
		oScaleWatcherView.removeActionListener(this);
		oFacilityView.removeActionListener(this);
		oPsclView.removeActionListener(this);
		oPortView.removeActionListener(this);
		oSaveButtonView.removeActionListener(this);

		/* Unsubscribe to our models */
		oGeneralModel.deleteObserver(this);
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
		// Searches the stored configs, not the view. It returns the first match, or null when no
		// POS uses the port.
		for(Pos pos : oPosModel.getList()) {
			if (TcpPort == pos.getTcpPort()) return pos.getName();
		}
		return null;
	}

	@Override
	public void update(Observable oObj, Object oArg) {
		/* Camera names have changed/added/removed */
		if(oObj==oCameraModel) {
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
			oOverlayImgView.setDeviceList(oDeviceModel.getList());
			oAssocImgView.setDeviceList(oDeviceModel.getList());

		/* POS types changed */
		} else if(oObj==oPosTypeModel) {
			oSelectView.setTypeList(oPosTypeModel.getListName());
	
		/* POS configurations changed */
		} else if(oObj==oPosModel) {
			// A soft delete changes the POS list in steps, so rebuilding the selector and calling
			// changePos is held off until it ends.
			if(fSoftDelete)
				return;
			oSelectView.setPosList(oPosModel.getListName());
			changePos();
	
		/* PTZ configurations changed */
		} else if(oObj==oPtzConfigModel) {
			/* We default to having it enabled, will disable it
			 * if there are no PTZ configs
			 */
			oMiscView.togglePtz(true);
			oScaleWatcherView.togglePtz(true);
			// With zero PTZ configs the PTZ options are hidden. Any config at all enables them.
			if(oPtzConfigModel.getList().length==0) {
				oMiscView.togglePtz(false);
				oScaleWatcherView.togglePtz(false);
			}

		/* Serial port names changed */
		} else if(oObj==oPortModel) {
			oPortView.setPortList(oPortModel.getListName());
			// The serial option is shown only when at least one serial port exists.
			oSelectView.showSerial(oPortModel.getList().length!=0);

		/* General model holding features */
		} else if(oObj==oGeneralModel) {
			boolean fApex=oGeneralModel.checkHasFeature("pos")&&oGeneralModel.checkHasPosType("jws_apex");
			// Both DIO flags are fixed true, so valve support depends only on Apex and anti-theft,
			// and digital output only on Apex and VScale.
			boolean fDio=true;
			boolean fMoxaDio=true;
			boolean fValve=oGeneralModel.checkHasFeature("jws_anti_theft");
			oGeneralModel.checkHasFeature("jws_anti_theft");
			// Kept in a field because it also hides the inbound and digital output options below.
			fVScale=oGeneralModel.checkHasFeature("jws_cloud");
			oMiscView.toggleApex(fApex);     
			oMiscView.toggleInbound(fApex&&!fVScale);
			oMiscView.toggleValve(fApex&&fValve&&(fDio||fMoxaDio));
			oMiscView.toggleScale(fApex);
			oMiscView.toggleDigiOutput(fApex&&(fDio||fMoxaDio)&&!fVScale);
			oMiscView.toggleTripwire(fApex);
			oScaleWatcherView.setValveFlag(fValve);
			

		/* LPR cameras changed */
		} else if(oObj==oLprConfigModel) {
			boolean fEnable=false;
			// The flag is true if any ROI is enabled. An empty list leaves it false. The object
			// detection branch follows the same rule.
			for(LprRoi c: oLprConfigModel.getList())
				if(c.isEnabled()) {
					fEnable=true;
					break;
				}
			oScaleWatcherView.setLprFlag(fEnable);

		/* Object detection cameras changed */
		} else if(oObj==oObjectDetectConfigModel) {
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
		String sCommand=evt.getActionCommand();

		/* This particular action does not follow skip pattern */
		if(sCommand.equals("change-type")) {
			changeType();
			return;
		}

		/* If we should be skipping things, skip here */
		if(fSkip)
			return;

		/* Figure out what action it is */
		if(sCommand.equals("new")) {
			oSelectView.promptNew();
		} else if(sCommand.equals("do-new")) {
			doNew(oSelectView.getNew());
		} else if(sCommand.equals("delete")) {
			oSelectView.promptDelete();
		} else if(sCommand.equals("do-delete")) {
			doDelete();
		} else if(sCommand.equals("rename")) {
			oSelectView.promptRename();
		} else if(sCommand.equals("do-rename")) {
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
			changeConnection("serial");
		} else if(sCommand.equals("change-conn-network")) {
			changeConnection("network");
		} else if(sCommand.equals("change-port")) {
			changePort();
		} else if(sCommand.equals("command-default")) {
			doDefault();
		} else if(sCommand.equals("command-restore")) {
			doRestore();
		} else if(sCommand.equals("command-save")) {
			// The count includes unsaved view values for the current POS, so a save can be refused
			// before anything is written.
			if(!checkLocks())
				return;
			try {
				int type=oPosTypeModel.getType(oSelectView.getType()).getID();
				// These type IDs skip the TCP port check entirely. Every other type is checked
				// against the ports already stored for the other POS configs.
				if(type!=2&&type!=10&&type!=12&&type!=13&&type!=14&&type!=15&&type!=16&&type!=20&&type!=21&&type!=22) { 
					String assignedTo=tcpPortAssignment(oNetworkView.getPort());
					// Type 19 takes its listen port from the Apex dialog, not the network view.
					if (type==19) {
						assignedTo=tcpPortAssignment(oApexDialog.getPort());
					}
					// A port is only a conflict when a POS with a different name holds it. The
					// current POS's own stored entry matches its name and passes.
					if ((assignedTo != null) && (!oPosCurr.getName().equals(assignedTo))) {
						Messages.getInstance().showMessage("Notify", "The selected TCP Listen Port is currently assigned to [ "+assignedTo+" ] please choose a diffent TCP Listen Port");
						return;
					}
				}
				doSave();
			} catch(Exception e) { return; }
		} else if(sCommand.equals("misc-apex")) {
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
		 // Rules: the current POS is counted from the view fields, so an unsaved type change
		 // counts. Every other POS is counted from its stored type. An LPR entry counts one per
		 // camera, and any other type counts one per POS. A count equal to the lock passes. With a
		 // POS lock of 4, four configs save and a fifth is refused.
		 int bPosCount=0;
		 int bLprCount=0;
		 for(Pos oPos : oPosModel.getList()) {
			 try {
				 /* We are about to save this one, include it */
				 if(oPos.getID()==oPosCurr.getID()) {
					 String sType=oSelectView.getType();
					 if(sType.equals("License Plate Recognition")) {
						 // The empty check is needed because "".split(",") returns one empty
						 // element and would count one camera. For example, "1,3" counts 2 and ""
						 // counts 0.
						 if(!oOverlayMultiView.getCameras().equals(""))
							 for(String s : oOverlayMultiView.getCameras().split(","))
								 bLprCount++;
						 if(!oAssocView.getCameras().equals(""))
							 for(String s : oAssocView.getCameras().split(","))
								 bLprCount++;
						 // Only the current POS adds its single overlay camera. Stored LPR entries
						 // are counted from overlay and assoc only.
						 if(!oOverlaySingleView.getCamera().equals(""))
							 bLprCount++;
					 } else {
						 bPosCount++;
					 }

				 /* It's an existing one, get the type and use it */
				 } else {
					 PosType oType=oPosTypeModel.getType(oPos.getType());
					 if(oType.getName().equals("License Plate Recognition")) {
						 // A stored LPR entry must be a PosType17. If the cast or a type lookup
						 // throws, the catch below skips that POS and it is not counted at all.
						 PosType17 oType17=(PosType17)oPos;
						 if(!oType17.getOverlay().equals(""))
							 for(String s : oType17.getOverlay().split(","))
								 bLprCount++;
						 if(!oType17.getAssoc().equals(""))
							 for(String s : oType17.getAssoc().split(","))
								 bLprCount++;
					 } else {
						 bPosCount++;
					 }
				 }
			 } catch(Exception e) {}
		 }
		 // The POS limit is checked before the LPR limit, so only the first exceeded limit is
		 // reported.
		 if(bPosCount>oGeneralModel.getPosLock()) {
			 Messages.getInstance().showMessage("Notify", "You may not exceed ["+oGeneralModel.getPosLock()+"] POS configs.\nIf you would like more, please contact Customer Support (800-555-0100).");
			 return(false);
		 }
		 if(bLprCount>oGeneralModel.getLprLock()) {
			 Messages.getInstance().showMessage("Notify", "You may not exceed ["+oGeneralModel.getLprLock()+"] LPR cameras.\nIf you would like more, please contact Customer Support (800-555-0100).");
			 return(false);
		 }
		 return(true);
	 }

}
