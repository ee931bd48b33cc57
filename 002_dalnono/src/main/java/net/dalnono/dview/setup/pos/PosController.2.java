package net.dalnono.dview.setup.pos;
import java.awt.event.ActionListener;
import java.util.Observer;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.Port;
import net.dalnono.dview.backend.config.PortModel;
import net.dalnono.dview.backend.config.Pos;
import net.dalnono.dview.backend.config.PosDigiOutputModel;
import net.dalnono.dview.backend.config.PosLprDigiOutputModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosPLCModel;
import net.dalnono.dview.backend.config.PosPtzModel;
import net.dalnono.dview.backend.config.PosScaleModel;
import net.dalnono.dview.backend.config.PosType;
import net.dalnono.dview.backend.config.PosTypeModel;
import net.dalnono.dview.backend.config.PosValveModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;

/**
 * Setup controller for POS entries. It reads the current values from the setup views and dialogs,
 * and adds, deletes or renames POS records through the models.
 */
public class PosController extends DController implements Observer, ActionListener {
    //{{{ controller variables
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
    private TripwireDialog oTripwireDialog;
    private PsclDialog oPsclDialog;
    private FacilityTrackerDialog oFacilityTrackerDialog;
    /**
     * The POS that delete and rename act on.
     */
    private Pos oPosCurr;
    /**
     * When set, delete runs silently and skips changePos, and a following doNew reports "Saved"
     * instead of "Added" and shows no warning on failure. The two together act as an in-place save
     * of an existing POS.
     */
    private boolean fSoftDelete = false;
    //}}}

    private void doNew(String sName) {
        try {
            // A null name returns before any view is read or any model is touched.
            if (sName == null) {
                return;
            }

            String sType = oSelectView.getType();
            PosType oType = oPosTypeModel.getType(sType);

            // The numeric type ID picks which fields are gathered and which add overload is
            // called. Each overload takes a different set of values, so a new type needs its own
            // branch here.
            int bType = oType.getID();
            if ((bType == 1)) {
                String sOverlay = oOverlayMultiView.getCameras();
                String sAssoc = oAssocView.getCameras();
                String sPosition = oOverlayMultiView.getPosition();
                // Maps the dialog's boolean to a format code: true gives 2, false gives 1.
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

                // Serial and TCP are exclusive. Whichever one is not chosen stays 0 in the stored
                // POS.
                if (oSelectView.checkHasSerial()) {
                    try {
                        Port oPort = oPortModel.getPort(oPortView.getPort());
                        bSerial = oPort.getID();

                        oPort.setBaudrate(oPortView.getBaudrate());
                        oPort.setDatabits(oPortView.getDatabits());
                        oPort.setStopbits(oPortView.getStopbits());
                        oPort.setParity(oPortView.getParity());
                        oPort.setFlowcontrol(oPortView.getFlowcontrol());
                        // The port settings are saved before the POS. A failed port save only
                        // warns, and the POS is still added with this port's ID.
                        if (!oPortModel.setPort(oPort)) {
                            Messages.getInstance().showWarning("Serial Port settings save failed!");
                        }
                    } catch (NotFoundException e) {
                        //This check does not need to be done.
                    }
                } else {
                    bTcpPort = oNetworkView.getPort();
                }

                String sOverlayInbound = oInboundDialog.getOverlay();
                String sAssocInbound = oInboundDialog.getAssoc();
                int bTimeoutInbound = oInboundDialog.getTimeout();
                String sMatchInbound = oInboundDialog.getMatch();
                String sFileFormatInbound = oInboundDialog.getFileFormat();

                String sOverlayImg = oOverlayImgView.getDevices();
                String sAssocImg = oAssocImgView.getDevices();

                // The tripwire values are read after reset, so what gets stored is whatever reset
                // leaves in the dialog.
                oTripwireDialog.reset();

                boolean fTripwireEnabled = oTripwireDialog.checkIsEnabled();
                int bTripwireCamera = oTripwireDialog.getCamera();
                int bTripwireVMDWindow = oTripwireDialog.getVMDWindow();
                int bTripwireTimeout = oTripwireDialog.getTimeout();
                String sTripwireMode = oTripwireDialog.getMode();
                boolean fTripwireUseScale = oTripwireDialog.checkUseScale();
                String sTripwireScaleEvent = oTripwireDialog.getScaleEvent();

                if (oPosModel.add(sName, bType, sOverlay, sAssoc, sPosition, bFormat, bKeep, sFileFormat, fShare, bSerial, bTcpPort, sOverlayInbound, sAssocInbound, bTimeoutInbound, sMatchInbound, sFileFormatInbound, sOverlayImg, sAssocImg, sSharePW, bTicketThreshold, fTripwireEnabled, bTripwireCamera, bTripwireVMDWindow, bTripwireTimeout, sTripwireMode, fTripwireUseScale, sTripwireScaleEvent, fUseCache, sCombineFileType)) {
                    // fSoftDelete marks a re-add after a silent delete, so success reads as a
                    // save. Failure stays silent in that mode.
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
            } else if ((bType == 2) || (bType == 10) || (bType == 12)) {
                // Types 2, 10 and 12 share one layout: a terminal number, a single overlay camera,
                // and serial or TCP.
                int bTerminal = oTerminalView.getTerminal();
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
                // Subway is the only single-camera type with a strict flag.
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
                int bTerminal = oTerminalView.getTerminal();
                String sOverlay = oOverlaySingleView.getCamera();
                // These types always use the loopback address. Only the terminal, camera and TCP
                // port come from the views.
                String sIP = "127.0.0.1";
                int bTcpPort = oNetworkView.getPort();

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
                String sOverlay = oOverlaySingleView.getCamera();
                // This type needs a destination IP and port. An empty IP stops the add with a
                // notice, but the selection below still changes.
                String sIP = oNetworkView.getIP();
                int bTcpPort = oNetworkView.getDstPort();
                boolean fDebug = oHMEView.checkHasDebug();
                int bRedTimer = oHMEView.getRedTimer();
                int bYellowTimer = oHMEView.getYellowTimer();
                String sCurrent = oHMEView.getCurrent();
                String sAverage = oHMEView.getAverage();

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
                int bLane = oLaneView.getLane();
                String sOverlay = oOverlayMultiView.getCameras();
                String sAssoc = oAssocView.getCameras();
                String sPosition = oOverlayMultiView.getPosition();
                int bKeep = oLaneView.getKeep();
                String sFileFormat = oLaneView.getFileFormat();

                boolean fShare = oLaneView.checkHasShare();
                String sSharePW = oLaneView.getSharePW();

                int bSerial = 0;
                // This type has no serial option. bSerial is always 0 and only the TCP port is
                // used.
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
                String sOverlay = oOverlayMultiView.getCameras();
                String sAssoc = oAssocView.getCameras();

                int bTcpPort = oNetworkView.getPort();

                double bMinConfidence = oLPRView.getMinConfidence();
                String sReportFormat = oLPRView.getReportFormat();

                // LPR takes multiple overlay and associated cameras, a listening port and a
                // minimum confidence. It has no serial option.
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
                String sOverlay = oOverlaySingleView.getCamera();

                int bSerial = 0;
                String sIP = "";
                int bTcpPort = 0;

                // Type 18 uses either a serial port or an IP plus destination port. On the serial
                // path sIP stays empty and bTcpPort stays 0.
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
                // The port for this type comes from the Apex dialog rather than the network view.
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

                String sStartTransaction = oScaleWatcherView.getStartTransaction();
                String sFinishTransaction = oScaleWatcherView.getFinishTransaction();

                // This type stores no inbound settings. Those fields are fixed to empty strings,
                // with a 60 timeout, to fill the shared add signature.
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
                // This type has no camera or port settings, only the images and the two expiry
                // timeouts.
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

                int bKeep = oPsclDialog.getKeep();
                String sFileFormat = oPsclDialog.getFileFormat();
                boolean fShare = oPsclDialog.checkHasShare();
                String sSharePW = oPsclDialog.getSharePW();
                String sCombineFileType = oPsclDialog.getCombineFileType();

                int bTicketPrintDelay = oPsclDialog.getTicketPrintDelay();
                int bMinTransDuration = oPsclDialog.getMinTransDuration();
                int bHungTransTimeout = oPsclDialog.getHungTransTimeout();

                String sStartTransaction = oPsclView.getStartTransaction();
                String sFinishTransaction = oPsclView.getFinishTransaction();
                String sImages = oPsclView.getImages();

                // Connection settings for the message broker are stored with the POS and passed
                // straight through to the model.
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
			String sOverlay = oOverlayMultiView.getCameras();
			String sAssoc = oAssocView.getCameras();
			
			double bMinConfidence = oLPRGateView.getMinConfidence();
			String sDir = oLPRGateView.getDir();

			// This type takes cameras, a minimum confidence and a direction. It has no serial, IP
			// or port values.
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

            // Runs after every branch, whether or not the add succeeded or any branch matched. An
            // unknown type ID or a rejected add still moves the selection to sName.
            oSelectView.setPos(sName);
        } catch (NotFoundException e) {
            // Port lookups handle their own failures inside each branch, so this catches the
            // remaining lookups, such as the type from the selector.
            throw new DataCorruptionError("POS missing data", e);
        }
    }

    /**
     * Removes the current POS and every per-POS setting keyed by its ID. oPosCurr must be
     * non-null, since each step reads its ID. The settings go before the POS record itself.
     */
    private void doDelete() {
        // A POS may have none of a given setting, so NotFoundException from each settings model is
        // ignored and the next removal still runs.
        try {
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
            if (oPosModel.remove(oPosCurr.getID())) {
                if (!fSoftDelete) {
                    Messages.getInstance().showMessage("Delete POS", "Deleted");
                }
            } else {
                if (!fSoftDelete) {
                    Messages.getInstance().showWarning("Failed");
                }
            }

            // On a soft delete the selection is left alone, so the following re-add can select the
            // same name again.
            if (!fSoftDelete) {
                changePos();
            }
        } catch (NotFoundException e) {
            // Only the POS record itself is treated as required; its absence means the list shown
            // and the stored data disagree.
            throw new DataCorruptionError("POS not found", e);
        }
    }

    /**
     * Renames oPosCurr. A null name does nothing.
     */
    private void doRename(String sName) {
        try {
            if (sName == null) {
                return;
            }

            // The name is set on the current object before saving. If setPos returns false, the
            // object still holds the new name, while the selector keeps the old one.
            oPosCurr.setName(sName);

            if (oPosModel.setPos(oPosCurr)) {
                Messages.getInstance().showMessage("Rename POS", "Renamed");

                // The selector is updated only after a successful save, so it keeps showing the
                // stored name on failure.
                oSelectView.setPos(sName);
            } else {
                Messages.getInstance().showWarning("Failed");
            }
        } catch (NotFoundException e) {
            // A NotFoundException from saving means the current POS no longer exists in the model.
            throw new DataCorruptionError("POS missing", e);
        }
    }
}
