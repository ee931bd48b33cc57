package net.dalnono.dview.setup.pos;
import java.awt.event.ActionListener;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;
import net.dalnono.dview.backend.config.Port;
import net.dalnono.dview.backend.config.PortModel;
import net.dalnono.dview.backend.config.Pos;
import net.dalnono.dview.backend.config.PosDigiOutput;
import net.dalnono.dview.backend.config.PosDigiOutputModel;
import net.dalnono.dview.backend.config.PosLprDigiOutput;
import net.dalnono.dview.backend.config.PosLprDigiOutputModel;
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
 * Controller for the POS setup screens. It keeps the config models, the views and the option
 * dialogs that checkHasChanged compares against the current POS.
 */
public class PosController extends DController implements Observer, ActionListener {

    private Logger oLogger = Logger.getLogger(getClass().getName());
    private PortModel oPortModel;
    private PosTypeModel oPosTypeModel;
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
    private ValveMonitorDialog oValveMonitorDialog;
    private PLCDialog oPLCDialog;
    private PsclDialog oPsclDialog;
    private FacilityTrackerDialog oFacilityTrackerDialog;
    /**
     * The POS being edited, or null when none is loaded. Its getType() chooses which block of
     * checkHasChanged runs.
     */
    private Pos oPosCurr;

    /**
     * Returns true as soon as any value in the views or dialogs differs from the stored
     * configuration of oPosCurr, and stops at the first difference. It returns false when there is
     * no current POS, when "None" is selected, when the POS type is outside 1 to 22, and when
     * anything throws.
     */
    private boolean checkHasChanged()
    {
            try
            {
                    // With no POS loaded there is nothing to compare, so this reports no change.
                    if (oPosCurr == null)
                            return false;

                    // A selection of "None" is never reported as changed, even if the views hold
                    // edits.
                    if (oSelectView.getPos().equals("None"))
                            return false;

                    // look up the id of the selected type
                    int bType = 1;
                    String sType = oSelectView.getType();
                    try
                    {
                            // If the name in the select view is not a known type, the lookup
                            // throws and bType keeps its default of 1. An unknown selection is
                            // therefore compared as if it were type 1.
                            PosType oType = oPosTypeModel.getType(sType);
                            bType = oType.getID();
                    }
                    catch (NotFoundException ex)
                    {
                    }

                    // type of POS has changed
                    if (oPosCurr.getType() != bType)
                            return true;

                    // This branch is reached only when the stored type equals the selected type.
                    // That keeps each cast below consistent with what the views are showing, and
                    // means type-specific fields are never compared across two different types.
                    if (oPosCurr.getType() == 1)
                    {
                            // The cast relies on getType() returning 1 only for PosType1 objects.
                            // Any other class throws here, and the outer catch turns that into
                            // false.
                            PosType1 oPos = (PosType1) oPosCurr;

                            // The serial and network settings are alternatives. Only the one the
                            // select view currently shows is compared, so a stale value in the
                            // hidden view never counts as a change.
                            if (oSelectView.checkHasSerial() == true)
                            {
                                    try
                                    {
                                            String sPort = oPortView.getPort();
                                            // If the chosen port name is not in the port model,
                                            // the catch below skips every remaining port check. It
                                            // does not return, so the overlay and dialog checks
                                            // still run.
                                            Port oPort = oPortModel.getPort(sPort);

                                            // The stored serial value is a port id, so a different
                                            // port selection counts as a change even when every
                                            // line setting matches.
                                            if (oPos.getSerial() != oPort.getID())
                                                    return true;

                                            // These fields compare the port model against the port
                                            // view, not against the POS. Editing baud rate, data
                                            // bits, stop bits, parity or flow control on an
                                            // unchanged port still reports a change.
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
                                    // A type 1 POS on the network path is compared by TCP port
                                    // only; the IP is not checked.
                                    if (oPos.getTcpPort() != oNetworkView.getPort())
                                            return true;
                            }

                            // The position and the overlay cameras both come from the multi-camera
                            // overlay view. The associated cameras and the image devices each come
                            // from their own view.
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
                                    // A getUserOption() of 0 means the dialog was not skipped. A
                                    // skipped dialog leaves its stored fields counted as
                                    // unchanged, whatever the dialog holds.
                                    if (oPos.getKeep() != oApexDialog.getKeep())
                                            return true;
                                    if (oPos.checkHasShare() != oApexDialog.checkHasShare())
                                            return true;
                                    if (oPos.getTicketThreshold() != oApexDialog.getTicketThreshold())
                                            return true;
                                    if (oPos.getSharePW().equals(oApexDialog.getSharePW()) == false)
                                            return true;

                                    // The dialog holds the format as a boolean, while the POS
                                    // stores 1 or 2. For example, getFormat() true becomes 2,
                                    // false becomes 1, and a stored 2 with the box unticked
                                    // reports a change.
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
                            // The inbound settings are compared only when the inbound dialog was
                            // not skipped. Timeout is compared by value and the other four by
                            // equals.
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
                                    // The valve record is optional and looked up by POS id. A
                                    // missing record throws NotFoundException, which is swallowed
                                    // and leaves oValve null.
                                    PosValve oValve = null;
                                    try
                                    {
                                            oValve = oPosValveModel.getValve(oPos.getID());
                                    }
                                    catch (NotFoundException ex)
                                    {
                                    }
                                    // When the record exists but the dialog is disabled, or the
                                    // reverse, that counts as a change. The field checks below run
                                    // only when the record exists, because a disabled dialog with
                                    // no record has nothing to compare.
                                    if (oValve == null && oValveDialog.checkIsEnabled() == true)
                                            return true;
                                    if (oValve != null && oValveDialog.checkIsEnabled() == false)
                                            return true;
                                    // With both a record and an enabled dialog, every valve field
                                    // must match. The timer type in the dialog is compared with
                                    // the stored track-truck-leaving value.
                                    if (oValve != null)
                                    {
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
                            // Scale settings use the same rule: if record presence does not match
                            // the enabled flag, that is a change. After that, all the connection,
                            // weight, report and custom-parse fields are compared.
                            if (oScaleDialog.getUserOption() == 0)
                            {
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

                                            // The custom parse fields are compared even when the
                                            // scale type may not use them, so editing them alone
                                            // still reports a change.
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
                            // The PTZ record is optional in the same way as the valve and scale
                            // records, and is keyed by this POS id.
                            if (oPtzDialog.getUserOption() == 0)
                            {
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

                            // The digital output record follows the same presence rule. Its init,
                            // ticket and clear values are compared by equals, while the device and
                            // the clear timeout are compared by value.
                            if (oDigiOutputDialog.getUserOption() == 0)
                            {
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
                            // Types 2 to 11 repeat the serial-or-network check from type 1 but
                            // take their overlay from the single-camera view. None of them consult
                            // the option dialogs.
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
                            // A single overlay camera string is compared here, not the
                            // multi-camera list used by type 1.
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;
                            // Types 2, 10, 12, 13 and 16 also compare the terminal number from the
                            // terminal view.
                            if (oPos.getTerminal() != oTerminalView.getTerminal())
                                    return true;
                    }
                    // subway reader
                    else if (oPosCurr.getType() == 3)
                    {
                            // For type 3 the strict flag from the subway view is the only field
                            // beyond port and overlay.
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
                            // The strict flag is compared as a boolean, so any toggle counts as a
                            // change.
                            if (oPos.checkHasStrict() != oSubwayView.checkHasStrict())
                                    return true;
                    }
                    else if (oPosCurr.getType() == 4)
                    {
                            // Types 4 through 9 and type 11 compare only the connection and the
                            // single overlay camera.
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
                            // Same checks as type 4; only the cast class differs.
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
                            // Same checks as type 4; only the cast class differs.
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
                            // Same checks as type 4; only the cast class differs.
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
                            // Same checks as type 4; only the cast class differs.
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
                            // Same checks as type 4; only the cast class differs.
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
                            // Same as type 2: connection, single overlay camera and terminal
                            // number.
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
                            // Same checks as type 4; only the cast class differs.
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
                            // Types 12 and 13 have no serial path. The network port is compared
                            // whatever the select view's serial flag says.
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
                            // Same fields as type 12.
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
                            // Type 14 compares the stored TCP port with the network view's
                            // destination port, not with getPort().
                            PosType14 oPos = (PosType14) oPosCurr;

                            if (oPos.getTcpPort() != oNetworkView.getDstPort())
                                    return true;
                            if (oPos.getOverlay().equals(oOverlaySingleView.getCamera()) == false)
                                    return true;

                            // The debug flag, both timers and the current and average strings all
                            // come from the HME view.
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
                            // Type 15 has a network path only and uses the multi-camera overlay
                            // with position and associated cameras.
                            PosType15 oPos = (PosType15) oPosCurr;

                            if (oPos.getTcpPort() != oNetworkView.getPort())
                                    return true;
                            if (oPos.getPosition().equals(oOverlayMultiView.getPosition()) == false)
                                    return true;
                            if (oPos.getOverlay().equals(oOverlayMultiView.getCameras()) == false)
                                    return true;
                            if (oPos.getAssoc().equals(oAssocView.getCameras()) == false)
                                    return true;

                            // The stored lane is compared against the terminal view's value, so
                            // the terminal field edits the lane for this type.
                            if (oPos.getLane() != oTerminalView.getTerminal())
                                    return true;
                    } 
                    else if (oPosCurr.getType() == 16)
                    {
                            // Type 16 compares both the IP and the destination port from the
                            // network view, and has no serial path.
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
                            // Type 17 uses the multi-camera overlay but has no position check. Its
                            // confidence and report format come from the LPR view.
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
                            // Type 18 may be serial. On the network path it compares IP and
                            // destination port, like type 16.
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
                                    // Here the IP is compared only when the serial flag is off. On
                                    // a serial selection the stored IP is ignored.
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
                            // Type 19 has no network view check. Its TCP port is compared against
                            // the port held in the Apex dialog, and only when that dialog was not
                            // skipped.
                            PosType19 oPos = (PosType19) oPosCurr;

                            if (oApexDialog.getUserOption() == 0)
                            {
                                    // This dialog block compares a different set of fields than
                                    // type 1. It includes the port and the ticket print delay, and
                                    // leaves out the format and the cache flag.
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

                            // The transaction and image settings come from the scale watcher view
                            // and are compared whether or not any dialog was skipped.
                            if (oPos.getStartTransaction().equals(oScaleWatcherView.getStartTransaction()) == false)
                                    return true;
                            if (oPos.getFinishTransaction().equals(oScaleWatcherView.getFinishTransaction()) == false)
                                    return true;

                            if (oPos.getImages().equals(oScaleWatcherView.getImages()) == false)
                                    return true;

                            // only check if we have not skipped this dialog
                            if (oValveMonitorDialog.getUserOption() == 0)
                            {
                                    // The valve monitor dialog reads the same valve record as type
                                    // 1 uses, but compares only device, input and edge. The timer,
                                    // timeout and report format are not checked here.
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
                                    // The PLC record is optional and keyed by POS id. It has the
                                    // same rule of presence against the enabled flag, then device,
                                    // input and edge.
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
                            // Same scale comparison as type 1, against the shared scale dialog.
                            if (oScaleDialog.getUserOption() == 0)
                            {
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

                            // Same digital output comparison as type 1, against the shared digital
                            // output dialog.
                            if (oDigiOutputDialog.getUserOption() == 0)
                            {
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
                            // Type 20 has no connection or overlay checks. Only the two expiry
                            // timeouts and the facility view's image list are compared.
                            PosType20 oPos = (PosType20) oPosCurr;

                            // Both timeouts are skipped when the facility tracker dialog was
                            // skipped, but the image list below is still compared.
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
                            // For type 21, all the dialog-backed fields are compared only when the
                            // PSCL dialog was not skipped. The view fields below are compared in
                            // every case.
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

                                    // The Rabbit connection values are compared one by one, so a
                                    // change to any one of host, port, user, password, virtual
                                    // host, exchange, queue or routing key reports a change.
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

                            // Start and finish transaction and images come from the PSCL view, not
                            // from the scale watcher view used by type 19.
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
                            // Type 22 compares neither a network port nor a serial port. It checks
                            // the multi-camera overlay, the associated cameras and the LPR gate
                            // view.
                            PosType22 oPos = (PosType22) oPosCurr;

                            if (oPos.getOverlay().equals(oOverlayMultiView.getCameras()) == false)
                                    return true;
                            if (oPos.getAssoc().equals(oAssocView.getCameras()) == false)
                                    return true;

                            if (oPos.getMinConfidence() != oLPRGateView.getMinConfidence())
                                    return true;
                            // The direction is a string compared by equals, so a difference in
                            // case alone counts as a change.
                            if (oPos.getDir().equals(oLPRGateView.getDir()) == false)
                                    return true;

                            // only check if we have not skipped this dialog
                            if (oLprDigiOutputDialog.getUserOption() == 0)
                            {
                                    // The LPR digital output record is looked up in its own model,
                                    // separate from the type 1 digital output. It follows the same
                                    // rule of presence against the enabled flag.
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
                                            // The LPR hit value takes the place of the ticket
                                            // value compared for the plain digital output.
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
                    // Any exception in the comparisons is logged here. That includes a
                    // ClassCastException from a type id that does not match the stored subclass,
                    // and a NullPointerException from a stored string that is null.
                    oLogger.log(Level.WARNING, "POS Controller Check Changes [" + ex.getMessage() + "]", ex);
                    // Errors are reported as "no change", so callers never get an exception from
                    // this method.
                    return false;
            }
}

}
