package net.dalnono.dview.setup.pos;

import java.awt.event.ActionListener;
import java.util.Observer;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.Port;
import net.dalnono.dview.backend.config.PortModel;
import net.dalnono.dview.backend.config.Pos;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosType;
import net.dalnono.dview.backend.config.PosType2;
import net.dalnono.dview.backend.config.PosType3;
import net.dalnono.dview.backend.config.PosTypeModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;

/**
 * Controller for the POS setup screen. oPosCurr is the POS being edited, fSoftDelete is true only
 * while a type change deletes and recreates it, and fVScale picks the image-based overlay and
 * association views for type 1.
 */
public class PosController extends DController implements Observer, ActionListener {

    private PortModel oPortModel;
    private PosTypeModel oPosTypeModel;
    private PosModel oPosModel;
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
    private Pos oPosCurr;
    private boolean fSoftDelete;
    private boolean fVScale;

    /**
     * Lays out the panels for the selected POS type ID. Each branch sets the views it uses
     * explicitly, because the previous type's layout otherwise stays on screen. An unknown type
     * name, or an ID outside 1 to 22, leaves the layout unchanged.
     */
    private void changeType() {
        try {
            String sType = oSelectView.getType();
            PosType oType = oPosTypeModel.getType(sType);
            // Type 1 switches between the multi-position overlay and association views and their
            // image variants according to fVScale. Exactly one view of each pair is shown.
            if (oType.getID() == 1) {
                oSelectView.showNetwork();
                oSelectView.toggleSerial(false);
                oMiscView.setVisible(true);
                oLaneView.setVisible(false);
                oOverlayMultiView.setVisible(!fVScale);
                oOverlayMultiView.showPosition();
                oOverlaySingleView.setVisible(false);
                oOverlayImgView.setVisible(fVScale);
                oAssocView.setVisible(!fVScale);
                oAssocImgView.setVisible(fVScale);
                oTerminalView.setVisible(false);
                oSubwayView.setVisible(false);
                // Branches 1 to 18 only change the IP field and listen port of the network view.
                // Its visibility is left to changeConnection.
                oNetworkView.showIP(false);
                oNetworkView.toggleListenPort(true);
                oHMEView.setVisible(false);
                oLPRView.setVisible(false);
                oLPRGateView.setVisible(false);
                oApexDialog.togglePort(false);
                oScaleWatcherView.setVisible(false);
                oFacilityView.setVisible(false);
                oPsclView.setVisible(false);
                // Only type 1 resets these dialogs when it is selected. The other branches up to
                // 18 leave dialog state as it was.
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
                // Types 13 to 17 and 22 also pass false to showSerial. The other network-based
                // types only call toggleSerial.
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
                // Types 17 and 22 show the multi overlay without its position field, while type 1
                // shows it with the field.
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
                // Types 19, 20 and 21 hide the connection type choice and the network view
                // entirely, so no serial or network settings are offered.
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
                // Type 19 is the only branch that passes true to togglePort on the Apex dialog.
                // Type 1 passes false.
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
                // Type 22 hides the network choice in the select view and also hides the network
                // view itself, after clearing its IP and listen-port fields.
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
     * Only the exact lower-case string "serial" selects the port view, and any other value shows
     * the network view. A null sType throws NullPointerException.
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
        String sPort = oPortView.getPort();
        // For the name "None" nothing is looked up and the fields keep their current values, as
        // they also do when the name is not in the port model.
        if (sPort.equals("None")) {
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
        }
    }

    /**
     * Resets every view and dialog to its defaults. oPosCurr and the models are not touched here.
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
     * Discards edits by running changePos, the same step doSave takes after a failed type lookup.
     */
    private void doRestore() {
        changePos();
    }

    private void doSave() {
        try {
            String sType = oSelectView.getType();
            try {
                PosType oType = oPosTypeModel.getType(sType);
                // A type change cannot be saved in place. The old POS is deleted and a new one is
                // created under the same name, and the per-type save below is never reached on
                // this path.
                if (oType.getID() != oPosCurr.getType()) {
                    // a type change needs to be done as a delete and create
                    // this is handled as a soft delete of the old POS and
                    // creation of the new
                    fSoftDelete = true;
                    // The name is read before doDelete so the new POS can be created and then
                    // looked up under it. fSoftDelete is set only for this span. If the lookup
                    // throws NotFoundException, the catch below clears the flag.
                    String sName = oPosCurr.getName();
                    doDelete();
                    doNew(sName);
                    // Looked up again by name so oPosCurr refers to the record doNew created
                    // rather than the one just deleted.
                    oPosCurr = oPosModel.getPos(sName);
                    fSoftDelete = false;
                    // Returning here means none of the saveTypeN methods run for a changed type.
                    return;
                }
                oPosCurr.setType(oType.getID());
            } catch (NotFoundException e) {
                fSoftDelete = false;
                oPosModel.notifyObservers();
                oPosCurr = null;
                changePos();
                return;
            }
            // Dispatch goes by the stored type ID. An ID outside 1 to 22 saves nothing and returns
            // without a message.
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
            return;
        } catch (NotFoundException e) {
            // A NotFoundException from any saveTypeN method ends up here and is rethrown as
            // DataCorruptionError. doSave declares no checked exception, so that error escapes
            // unchecked.
            throw new DataCorruptionError("POS missing", e);
        }
    }

    /**
     * Type 1 has no cast or setPos call here. Its settings go through these helpers in this order.
     */
    private void saveType1() throws NotFoundException {
        saveValve();
        saveScale();
        savePtz();
        saveDigiOutput();
        saveApex();
    }

    private void saveType2() throws NotFoundException {
        // The cast relies on every POS of type 2 being a PosType2 object. Any other class throws
        // ClassCastException.
        PosType2 oPos = (PosType2)oPosCurr;
        // Both links are zeroed first so only the chosen connection, serial or TCP, is stored, and
        // the other keeps 0.
        oPos.setSerial(0);
        oPos.setTcpPort(0);
        if (oSelectView.checkHasSerial()) {
            String sPort = oPortView.getPort();
            // If the named port is not in the model, the serial link stays 0 and the POS is still
            // saved without a port.
            try {
                Port oPort = oPortModel.getPort(sPort);
                oPos.setSerial(oPort.getID());
                oPort.setBaudrate(oPortView.getBaudrate());
                oPort.setDatabits(oPortView.getDatabits());
                oPort.setStopbits(oPortView.getStopbits());
                oPort.setParity(oPortView.getParity());
                oPort.setFlowcontrol(oPortView.getFlowcontrol());
                // The port's line settings are stored in the port model on their own. A failure
                // there only warns, and the POS save below still runs.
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
        // oPos is oPosCurr after a cast, so this assignment points at the same object and copies
        // nothing.
        oPosCurr = oPos;
        // A false result from setPos is only reported to the user. oPosCurr keeps the edited
        // values either way.
        if (oPosModel.setPos(oPosCurr)) {
            Messages.getInstance().showMessage("Save POS", "Saved");
        } else {
            Messages.getInstance().showWarning("Failed");
        }
    }

    private void saveType3() throws NotFoundException {
        // Same steps as saveType2, except the subway strict flag is stored instead of a terminal.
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

}
