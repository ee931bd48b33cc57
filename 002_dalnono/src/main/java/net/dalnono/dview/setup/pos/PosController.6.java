package net.dalnono.dview.setup.pos;
import java.awt.event.ActionListener;
import java.util.Observer;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.Port;
import net.dalnono.dview.backend.config.PortModel;
import net.dalnono.dview.backend.config.Pos;
import net.dalnono.dview.backend.config.PosDigiOutput;
import net.dalnono.dview.backend.config.PosDigiOutputModel;
import net.dalnono.dview.backend.config.PosLprDigiOutput;
import net.dalnono.dview.backend.config.PosLprDigiOutputModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosPLC;
import net.dalnono.dview.backend.config.PosPLCModel;
import net.dalnono.dview.backend.config.PosPtz;
import net.dalnono.dview.backend.config.PosPtzModel;
import net.dalnono.dview.backend.config.PosScale;
import net.dalnono.dview.backend.config.PosScaleModel;
import net.dalnono.dview.backend.config.PosType1;
import net.dalnono.dview.backend.config.PosValve;
import net.dalnono.dview.backend.config.PosValveModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.NotFoundException;

/**
 * Controller for POS setup that ties the config models to the setup views and option dialogs,
 * keeping the POS being edited in oPosCurr. Each save method below reads the UI and writes it back
 * through the matching model, keyed by the current POS ID.
 */
public class PosController extends DController implements Observer, ActionListener {

	private PortModel				oPortModel;
	private PosModel				oPosModel;
	private PosValveModel			oPosValveModel;
	private PosScaleModel			oPosScaleModel;
	private PosPtzModel				oPosPtzModel;
	private PosDigiOutputModel		oPosDigiOutputModel;
	private PosLprDigiOutputModel	oPosLprDigiOutputModel;
	private PosPLCModel				oPosPLCModel;
	
	private	SelectView				oSelectView;
	private	NetworkView				oNetworkView;
	private PortView				oPortView;
	private MiscView				oMiscView;
	private OverlayMultiView		oOverlayMultiView;
	private OverlaySingleView		oOverlaySingleView;
	private OverlayImgView			oOverlayImgView;
	private AssocView				oAssocView;
	private AssocImgView			oAssocImgView;
	private TerminalView			oTerminalView;
	private SubwayView				oSubwayView;
	private HMEView					oHMEView;
	private LPRView					oLPRView;
	private LPRGateView				oLPRGateView;
	private	ScaleWatcherView		oScaleWatcherView;
	private FacilityView			oFacilityView;
	private PsclView				oPsclView;
	private SaveButtonView			oSaveButtonView;

	private	ApexDialog				oApexDialog;
	private InboundDialog			oInboundDialog;
	private ValveDialog				oValveDialog;
	private ScaleDialog				oScaleDialog;
	private PtzDialog				oPtzDialog;
	private DigiOutputDialog		oDigiOutputDialog;
	private LprDigiOutputDialog		oLprDigiOutputDialog;
	private TripwireDialog			oTripwireDialog;
	private ValveMonitorDialog		oValveMonitorDialog;
	private PLCDialog				oPLCDialog;

	/**
	 * The POS under edit. saveApex casts it to PosType1 and every other save method keys its
	 * lookups on its ID, so it must be set before any save runs.
	 */
	private Pos						oPosCurr;

	
	/**
	 * Copies the main views and any confirmed dialogs into the current POS, then stores it. A
	 * failed serial-port update only warns, and the POS itself is still saved.
	 */
	private void saveApex() throws NotFoundException {
		// Throws ClassCastException if the current POS is not a PosType1.
		PosType1 oPos = (PosType1)oPosCurr;
		
		// Both transports are cleared first so that only the one chosen below ends up non-zero.
		// With serial selected, the TCP port stays 0, and the reverse.
		oPos.setSerial(0);
		oPos.setTcpPort(0);
		
		if(oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();
			
			// If the named port is not found, the exception is swallowed with no message. Serial
			// then stays 0 and no port settings are written, but the rest of the POS is still
			// saved.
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

		oPos.setPosition(oOverlayMultiView.getPosition());
		oPos.setOverlay(oOverlayMultiView.getCameras());
		oPos.setAssoc(oAssocView.getCameras());
		
		// Dialog values are copied only when the dialog's user option is 0. Any other option keeps
		// the values already on the POS. The inbound and tripwire dialogs below follow the same
		// rule.
		if(oApexDialog.getUserOption() == 0) {
			oPos.setKeep(oApexDialog.getKeep());
			oPos.setShare(oApexDialog.checkHasShare());
			oPos.setSharePW(oApexDialog.getSharePW());
			oPos.setTicketThreshold(oApexDialog.getTicketThreshold());
			// The boolean is stored as a number: true gives 2, false gives 1.
			oPos.setFormat(oApexDialog.getFormat() ? 2:1);
			oPos.setFileFormat(oApexDialog.getFileFormat());
			oPos.setUseCache(oApexDialog.checkHasUseCache());
			oPos.setCombineFileType(oApexDialog.getCombineFileType());
		}

		if(oInboundDialog.getUserOption() == 0) {
			oPos.setOverlayInbound(oInboundDialog.getOverlay());
			oPos.setAssocInbound(oInboundDialog.getAssoc());
			oPos.setTimeoutInbound(oInboundDialog.getTimeout());
			oPos.setMatchInbound(oInboundDialog.getMatch());
			oPos.setFileFormatInbound(oInboundDialog.getFileFormat());
		}

		if(oTripwireDialog.getUserOption() == 0) {
			oPos.setTripwireEnabled(oTripwireDialog.checkIsEnabled());
			oPos.setTripwireCamera(oTripwireDialog.getCamera());
			oPos.setTripwireVMDWindow(oTripwireDialog.getVMDWindow());
			oPos.setTripwireTimeout(oTripwireDialog.getTimeout());
			oPos.setTripwireMode(oTripwireDialog.getMode());
			oPos.setTripwireUseScale(oTripwireDialog.checkUseScale());
			oPos.setTripwireScaleEvent(oTripwireDialog.getScaleEvent());
		}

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
	 * Syncs the valve record for this POS with the dialog's enabled flag. Enabled with no record
	 * adds one, disabled with a record removes it, and enabled with a record updates it. Disabled
	 * with no record does nothing.
	 */
	private void saveValve() {
		if(oValveDialog.getUserOption() != 0) {
			return;
		}
		
		PosValve	oValve = null;

		// A missing record is expected here. It leaves oValve null, which selects the add branch.
		try { oValve = oPosValveModel.getValve(oPosCurr.getID()); } catch(NotFoundException e) {}

		if(oValveDialog.checkIsEnabled() && oValve == null) {	// added
			int		  bID					= oPosCurr.getID();
			int		  bDevice				= oValveDialog.getDevice();
			int       bInput                = oValveDialog.getInput();
			int       bEdge                 = oValveDialog.getEdge();
			boolean   fTrackTruckLeaving    = oValveDialog.getTimerType();
			int       bTimeout              = oValveDialog.getTimeout();
			String    sReportFormat         = oValveDialog.getReportFormat();

			if(!oPosValveModel.add(bID, bDevice, bInput, bEdge, fTrackTruckLeaving, bTimeout, sReportFormat)) {
				// If the add fails, the dialog is unchecked so it matches the stored state, which
				// has no valve record.
				oValveDialog.setEnabled(false);
			}
		}
		else if(!oValveDialog.checkIsEnabled() && oValve != null) {	// removed
			try { oPosValveModel.remove(oPosCurr.getID()); } catch(NotFoundException e) {}
		}
		else if(oValveDialog.checkIsEnabled() && oValve != null) {	// changed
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
	 * Uses the same valve model and POS-ID key as saveValve, so both dialogs edit one shared
	 * record. If both run in one save, the later call decides whether the record exists and what
	 * it holds.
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

			// Monitor mode adds with track-truck-leaving false and timeout 0. On update, those two
			// fields keep whatever value they already had.
			if(!oPosValveModel.add(bID, bDevice, bInput, bEdge, false, 0, sReportFormat)) {
				oValveMonitorDialog.setEnabled(false);
			}
		}
		else if(!oValveMonitorDialog.checkIsEnabled() && oValve != null) {	// removed
			try { oPosValveModel.remove(oPosCurr.getID()); } catch(NotFoundException e) {}
		}
		else if(oValveMonitorDialog.checkIsEnabled() && oValve != null) {	// changed
			oValve.setDevice(oValveMonitorDialog.getDevice());
			oValve.setInput(oValveMonitorDialog.getInput());
			oValve.setEdge(oValveMonitorDialog.getEdge());
			oValve.setReportFormat(oValveMonitorDialog.getReportFormat());

			try { oPosValveModel.setValve(oValve); } catch(NotFoundException e) {}
		}
	}

	/**
	 * Same add, remove or update sync as saveValve, applied to the PLC record for this POS.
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
	 * Same add, remove or update sync as saveValve, applied to the scale record.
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

			// The model's parameter order differs from the order the values are read above.
			// Sensitivity, truck enter and leaving weights, and state-change limit come last, so
			// match arguments by name when editing this call.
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
	 * Same add, remove or update sync as saveValve, applied to the PTZ record.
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

			// Edge is passed before delay here, unlike the order the values are read above.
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
	 * Same add, remove or update sync as saveValve, applied to the digital-output record.
	 * Exceptions from remove and update are swallowed.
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
	 * Same sync as saveDigiOutput, with an LPR-hit string in place of the ticket string.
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
	 * Enables or disables every view, including the save button, together. The dialogs are not
	 * affected.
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
}
