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
import net.dalnono.dview.backend.config.PosTypeModel;
import net.dalnono.dview.backend.config.PosValve;
import net.dalnono.dview.backend.config.PosValveModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.NotFoundException;

/**
 * Controller for the position setup screen. It holds the position models, the views and dialogs
 * that edit them, and the position currently loaded into them.
 */
public class PosController extends DController implements Observer, ActionListener {
  private PortModel oPortModel;
  private PosTypeModel oPosTypeModel;
  private PosModel oPosModel;
  private PosValveModel oPosValveModel;
  private PosScaleModel oPosScaleModel;
  private PosPtzModel oPosPtzModel;
  private PosDigiOutputModel oPosDigiOutputModel;
  private PosLprDigiOutputModel oPosLprDigiOutputModel;
  private PosPLCModel oPosPLCModel;

  private SelectView oSelectView;
  private NetworkView oNetworkView;
  private PortView oPortView;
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
   * This is null when "None" is selected or the lookup failed. Otherwise it is the position whose
   * values fill the views, cast in changePos to the subclass for its type.
   */
  private Pos oPosCurr;

  // Loads the selected position and fills the views and dialogs for its type
  private void changePos() {
    String sPos = oSelectView.getPos();

    try {
      // "None" is the selector's entry for no position and skips the model lookup. getPos must not
      // return null, or equals throws NullPointerException.
      if(sPos.equals("None"))
        oPosCurr = null;
      else
        oPosCurr = oPosModel.getPos(sPos);
    } catch(NotFoundException e) {
      // A name the model no longer knows is handled the same as "None".
      oPosCurr = null;
    }

    // The method returns here, before any cast, so no code below sees a null position. doDefault
    // restores the views after toggleEnabled(false).
    if(oPosCurr == null) {
      toggleEnabled(false);
      doDefault();
      return;
    }
    // The views are enabled before they are filled, matching the disabled state used for no
    // position.
    toggleEnabled(true);

    // The type name starts empty, so a type id missing from oPosTypeModel shows a blank name
    // instead of stopping the load.
    String sType = "";
    try {
      PosType oPosType = oPosTypeModel.getType(oPosCurr.getType());
      sType = oPosType.getName();
    } catch(NotFoundException e) { }

    // Each branch pairs a type id with the PosType subclass it casts to, so an id stored against a
    // different class throws ClassCastException here. An id outside 1 to 22 matches no branch and
    // leaves the views enabled but unfilled.
    if(oPosCurr.getType() == 1) {
      PosType1 oPos = (PosType1)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      // A serial id of 0 means the position reads from the network. Any other value is a port id
      // looked up in oPortModel.
      if(oPos.getSerial() != 0) {
        oSelectView.toggleSerial(true);
        try {
          Port oPort = oPortModel.getPort(oPos.getSerial());
          oPortView.setPort(oPort.getName());
        } catch(NotFoundException e) {
          // The serial port id no longer exists. The notice appears only once the port list has
          // loaded, so an unloaded model raises no false alarm. The port view is not updated in
          // either case.
          if(oPortModel.checkIsLoaded()) {
            Messages.getInstance().showMessage("Notify", "There are no longer any serial ports on this system.");
          }
        }
      } else {
        oSelectView.toggleSerial(false);
        oNetworkView.setPort(oPos.getTcpPort());
      }
      // The position field is shown again because types 17 and 22 hide it in the same view.
      oOverlayMultiView.showPosition();
      oOverlayMultiView.setPosition(oPos.getPosition());
      oOverlayMultiView.setCameras(oPos.getOverlay());

      oAssocView.setCameras(oPos.getAssoc());

      // The Apex dialog holds type 1's retention, share and ticket settings. Type 19 fills the
      // same dialog along with its port and timing values.
      oApexDialog.setKeep(oPos.getKeep());
      oApexDialog.setShare(oPos.checkHasShare());
      oApexDialog.setSharePW(oPos.getSharePW());
      oApexDialog.setTicketThreshold(oPos.getTicketThreshold());
      // Only format 2 ticks the box; every other value clears it.
      oApexDialog.setFormat(oPos.getFormat() == 2);
      oApexDialog.setFileFormat(oPos.getFileFormat());
      oApexDialog.setUseCache(oPos.checkUseCache());
      oApexDialog.setCombineFileType(oPos.getCombineFileType());

      // Inbound overlay, assoc and match settings are only loaded for type 1.
      oInboundDialog.setOverlay(oPos.getOverlayInbound());
      oInboundDialog.setAssoc(oPos.getAssocInbound());
      oInboundDialog.setTimeout(oPos.getTimeoutInbound());
      oInboundDialog.setMatch(oPos.getMatchInbound());
      oInboundDialog.setFileFormat(oPos.getFileFormatInbound());

      // The inbound dialog stays enabled only if at least one of the overlay, assoc or match
      // inbound strings is non-empty. With all three empty it is disabled. The getters must not
      // return null, because equals is called on each.
      oInboundDialog.setEnabled(true);
      if(oPos.getOverlayInbound().equals("") && oPos.getAssocInbound().equals("") && oPos.getMatchInbound().equals(""))
        oInboundDialog.setEnabled(false);

      // Image overlay and assoc devices are only set for type 1.
      oOverlayImgView.setDevices(oPos.getOverlayImg());

      oAssocImgView.setDevices(oPos.getAssocImg());

      // Valve, scale, PTZ and digital output settings sit in separate models keyed by the position
      // ID. When an entry is missing, the dialog is reset so values from the previously selected
      // position do not carry over.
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

      // Type 1 does not load sensitivity or the state-change limit. Types 19 and 21 do.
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

      // Tripwire settings are stored on the position itself rather than in a separate model, so
      // they are set every time with no not-found case.
      oTripwireDialog.setEnabled(oPos.checkTripwireEnabled());
      oTripwireDialog.setCamera(oPos.getTripwireCamera());
      oTripwireDialog.setVMDWindow(oPos.getTripwireVMDWindow());
      oTripwireDialog.setTimeout(oPos.getTripwireTimeout());
      oTripwireDialog.setMode(oPos.getTripwireMode());
      oTripwireDialog.setUseScaleEnabled(oPos.checkTripwireUseScale());
      oTripwireDialog.setScaleEvent(oPos.getTripwireScaleEvent());
    } else if(oPosCurr.getType() == 2) {
      PosType2 oPos = (PosType2)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showNetwork();

      // This is the same serial or network choice as type 1. With a serial id the TCP port is not
      // loaded.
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
      // Types 2 to 14, 16 and 18 use the single-camera overlay.
      oOverlaySingleView.setCamera(oPos.getOverlay());

      // A terminal is set for types 2, 10, 12, 13 and 16.
      oTerminalView.setTerminal(oPos.getTerminal());
    } else if(oPosCurr.getType() == 3) {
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

      // Only type 3 sets the strict flag.
      oSubwayView.setStrict(oPos.checkHasStrict());
    } else if(oPosCurr.getType() == 4) {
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
      PosType12 oPos = (PosType12)oPosCurr;
      oSelectView.setType(sType);
      // Types 12 to 17 are network only. The serial choice is hidden and switched off, and no port
      // lookup is made.
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.setPort(oPos.getTcpPort());
      oOverlaySingleView.setCamera(oPos.getOverlay());
      oTerminalView.setTerminal(oPos.getTerminal());
    } else if(oPosCurr.getType() == 13) {
      PosType13 oPos = (PosType13)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      // Type 13 sets the IP together with the listen port. Types 14 and 16 pair the IP with
      // setDstPort instead.
      oNetworkView.setIP(oPos.getIP());
      oNetworkView.setPort(oPos.getTcpPort());
      oOverlaySingleView.setCamera(oPos.getOverlay());
      oTerminalView.setTerminal(oPos.getTerminal());
    } else if(oPosCurr.getType() == 14) {
      PosType14 oPos = (PosType14)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.setIP(oPos.getIP());
      // This port goes to the destination field, not the listen port set by setPort.
      oNetworkView.setDstPort(oPos.getTcpPort());
      oOverlaySingleView.setCamera(oPos.getOverlay());
      // Only type 14 fills the HME view: the debug flag, the red and yellow timers, and the
      // current and average values.
      oHMEView.setDebug(oPos.checkHasDebug());
      oHMEView.setRedTimer(oPos.getRedTimer());
      oHMEView.setYellowTimer(oPos.getYellowTimer());
      oHMEView.setCurrent(oPos.getCurrent());
      oHMEView.setAverage(oPos.getAverage());
    } else if(oPosCurr.getType() == 15) {
      PosType15 oPos = (PosType15)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.setPort(oPos.getTcpPort());
      // Type 15 uses the multi-camera overlay with a position, like type 1, and adds lane
      // settings.
      oOverlayMultiView.showPosition();
      oOverlayMultiView.setPosition(oPos.getPosition());
      oOverlayMultiView.setCameras(oPos.getOverlay());
      oAssocView.setCameras(oPos.getAssoc());

      // Lane, keep and share settings for type 15 go to the lane view, not the Apex dialog.
      oLaneView.setLane(oPos.getLane());
      oLaneView.setKeep(oPos.getKeep());
      oLaneView.setShare(oPos.checkHasShare());
      oLaneView.setSharePW(oPos.getSharePW());
      oLaneView.setFileFormat(oPos.getFileFormat());
    } else if(oPosCurr.getType() == 16) {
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
      PosType17 oPos = (PosType17)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);
      oSelectView.showNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.setPort(oPos.getTcpPort());
      // LPR positions hide the position field of the multi-camera overlay. Only the camera list is
      // set.
      oOverlayMultiView.hidePosition();
      oOverlayMultiView.setCameras(oPos.getOverlay());
      oOverlayMultiView.setCameras(oPos.getOverlay());
      oAssocView.setCameras(oPos.getAssoc());
      // The minimum confidence for type 17 goes to the LPR view. Type 22 sends it to the LPR gate
      // view, along with a direction.
      oLPRView.setMinConfidence(oPos.getMinConfidence());
      oLPRView.setReportFormat(oPos.getReportFormat());
    } else if(oPosCurr.getType() == 18) {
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
        // The IP is set only in network mode. In serial mode the network view keeps its earlier
        // IP.
        oNetworkView.setIP(oPos.getIP());
        oNetworkView.setPort(oPos.getTcpPort());
      }
      oOverlaySingleView.setCamera(oPos.getOverlay());
    } else if(oPosCurr.getType() == 19) {
      PosType19 oPos = (PosType19)oPosCurr;
      // Types 19, 20 and 21 set only the type name in the select view. They call neither
      // showNetwork nor toggleSerial, and their TCP port, where there is one, goes to a dialog.
      oSelectView.setType(sType);

      // Type 19 keeps its port in the Apex dialog rather than the network view.
      oApexDialog.setPort(oPos.getTcpPort());
      oApexDialog.setFileFormat(oPos.getFileFormat());
      oApexDialog.setCombineFileType(oPos.getCombineFileType());
      oApexDialog.setKeep(oPos.getKeep());
      oApexDialog.setShare(oPos.checkHasShare());
      oApexDialog.setSharePW(oPos.getSharePW());
      oApexDialog.setTicketThreshold(oPos.getTicketThreshold());

      // These three timing values appear only for types 19 and 21. Type 21 puts them in the Pscl
      // dialog.
      oApexDialog.setTicketPrintDelay(oPos.getTicketPrintDelay());
      oApexDialog.setMinTransDuration(oPos.getMinTransDuration());
      oApexDialog.setHungTransTimeout(oPos.getHungTransTimeout());

      // The start and finish transaction settings and the image list go to the scale watcher view
      // for type 19 and to the Pscl view for type 21.
      oScaleWatcherView.setStartTransaction(oPos.getStartTransaction());
      oScaleWatcherView.setFinishTransaction(oPos.getFinishTransaction());
      oScaleWatcherView.setImages(oPos.getImages());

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

      // Type 19 shows its valve in the monitor dialog, not in ValveDialog, and fills only device,
      // input, edge and report format. There is no timer type or timeout.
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

      // Only type 19 loads a PLC entry.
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
      PosType20 oPos = (PosType20)oPosCurr;
      oSelectView.setType(sType);

      // Type 20 has no device sub-models. It loads only the two expiry timeouts and its image
      // list.
      oFacilityTrackerDialog.setExpireFacilityInTimeout(oPos.getExpireFacilityInTimeout());
      oFacilityTrackerDialog.setExpireTruckTransactionTimeout(oPos.getExpireTruckTransactionTimeout());

      oFacilityView.setImages(oPos.getImages());
    } else if(oPosCurr.getType() == 21) {
      PosType21 oPos = (PosType21)oPosCurr;
      oSelectView.setType(sType);

      // Type 21 keeps its file, share and timing settings in the Pscl dialog instead of the Apex
      // dialog.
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

      oPsclView.setStartTransaction(oPos.getStartTransaction());
      oPsclView.setFinishTransaction(oPos.getFinishTransaction());
      oPsclView.setImages(oPos.getImages());

      // Type 21 loads the same scale fields as type 19, including sensitivity and the state-change
      // limit.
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
      PosType22 oPos = (PosType22)oPosCurr;
      oSelectView.setType(sType);
      oSelectView.showSerial(false);

      // Type 22 has no network input. The section, the IP field, the listen port and the network
      // view itself are all hidden or switched off, and no network values are loaded.
      oSelectView.hideNetwork();
      oSelectView.toggleSerial(false);
      oNetworkView.showIP(false);
      oNetworkView.toggleListenPort(false);
      oNetworkView.setVisible(false);

      // Type 22 uses the same overlay layout as type 17, with the position field hidden.
      oOverlayMultiView.hidePosition();
      oOverlayMultiView.setCameras(oPos.getOverlay());
      oOverlayMultiView.setCameras(oPos.getOverlay());
      oAssocView.setCameras(oPos.getAssoc());
      oLPRGateView.setMinConfidence(oPos.getMinConfidence());
      oLPRGateView.setDir(oPos.getDir());

      // This fills the LPR variant of the digital output dialog, which sets an LPR hit where the
      // plain dialog sets a ticket.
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

}
