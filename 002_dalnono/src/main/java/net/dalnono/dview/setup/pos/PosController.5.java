package net.dalnono.dview.setup.pos;
import java.awt.event.ActionListener;
import java.util.Observer;

import javax.swing.JOptionPane;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.Port;
import net.dalnono.dview.backend.config.PortModel;
import net.dalnono.dview.backend.config.Pos;
import net.dalnono.dview.backend.config.PosModel;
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
import net.dalnono.dview.backend.config.PosType20;
import net.dalnono.dview.backend.config.PosType21;
import net.dalnono.dview.backend.config.PosType22;
import net.dalnono.dview.backend.config.PosType4;
import net.dalnono.dview.backend.config.PosType5;
import net.dalnono.dview.backend.config.PosType6;
import net.dalnono.dview.backend.config.PosType7;
import net.dalnono.dview.backend.config.PosType8;
import net.dalnono.dview.backend.config.PosType9;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.NotFoundException;

/**
 * Setup controller for POS entries. Each saveTypeN method copies the view and dialog values into
 * the current Pos, stores it through PosModel, and shows a "Saved" or "Failed" message.
 */
public class PosController extends DController
	implements Observer, ActionListener {

	private PortModel oPortModel;
	private PosModel oPosModel;

	private SelectView oSelectView;
	private NetworkView oNetworkView;
	private PortView oPortView;
	private OverlayMultiView oOverlayMultiView;
	private OverlaySingleView oOverlaySingleView;
	private AssocView oAssocView;
	private TerminalView oTerminalView;
	private LaneView oLaneView;
	private HMEView oHMEView;
	private LPRView oLPRView;
	private LPRGateView oLPRGateView;
	private ScaleWatcherView oScaleWatcherView;
	private FacilityView oFacilityView;
	private PsclView oPsclView;

	private ApexDialog oApexDialog;
	private PsclDialog oPsclDialog;
	private FacilityTrackerDialog oFacilityTrackerDialog;

	/**
	 * The POS being edited. Every saveTypeN method casts it to its own subtype, so the caller must
	 * pick the method that matches its runtime class, or a ClassCastException is thrown.
	 */
	private Pos oPosCurr;

	/**
	 * Serial-or-TCP POS type. Only one transport ends up set, chosen by the serial checkbox in the
	 * select view.
	 */
	private void saveType4() throws NotFoundException {
		PosType4 oPos = (PosType4)oPosCurr;

		// Both transports are cleared first, so switching from serial to TCP (or back) leaves no
		// stale value from the other one.
		oPos.setSerial(0);
		oPos.setTcpPort(0);

		if (oSelectView.checkHasSerial()) {
			String sPort = oPortView.getPort();

			// If the named port is not found, the exception is swallowed. Serial and TCP port both
			// stay 0, and the POS is still saved below.
			try {
				Port oPort = oPortModel.getPort(sPort);

				// The POS keeps only the port's ID. Line settings live on the Port record and are
				// saved separately through PortModel.
				oPos.setSerial(oPort.getID());

				oPort.setBaudrate(oPortView.getBaudrate());
				oPort.setDatabits(oPortView.getDatabits());
				oPort.setStopbits(oPortView.getStopbits());
				oPort.setParity(oPortView.getParity());
				oPort.setFlowcontrol(oPortView.getFlowcontrol());

				// A failed port save only warns. It does not stop the POS save that follows, so
				// the POS can point at a port whose settings were not stored.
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
	 * Same serial-or-TCP flow as saveType4.
	 */
	private void saveType5() throws NotFoundException {
		PosType5 oPos = (PosType5)oPosCurr;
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
	 * Same serial-or-TCP flow as saveType4.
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
	 * Same serial-or-TCP flow as saveType4.
	 */
	private void saveType7() throws NotFoundException {
		PosType7 oPos = (PosType7)oPosCurr;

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
	 * Same serial-or-TCP flow as saveType4.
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
	 * Same serial-or-TCP flow as saveType4.
	 */
	private void saveType9() throws NotFoundException {
		PosType9 oPos = (PosType9)oPosCurr;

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
	 * Same serial-or-TCP flow as saveType4, plus the terminal from the terminal view.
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
	 * Same serial-or-TCP flow as saveType4.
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
	 * TCP-only type. Nothing is reset here, so any serial value already on the object is left as
	 * it was.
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
	 * TCP-only type with a terminal, like saveType12.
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
	 * Connects out to an IP, so it uses the destination port rather than the listening port that
	 * the other TCP types use.
	 */
	private void saveType14() throws NotFoundException {
		PosType14 oPos = (PosType14)oPosCurr;
		
		oPos.setIP(oNetworkView.getIP());
		oPos.setTcpPort(oNetworkView.getDstPort());
		oPos.setOverlay(oOverlaySingleView.getCamera());

		// Debug flag, timers and current/average values all come from the HME view.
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
	 * Uses the multi-camera overlay view with a position, plus associated cameras and lane
	 * settings.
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

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}

	/**
	 * Outbound IP and destination port, like saveType14, with a terminal.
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
	 * Multi-camera overlay and associated cameras, with the LPR view's confidence and report
	 * format.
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
	 * Serial or outbound network. Unlike saveType4, the IP is also cleared first, so a serial POS
	 * keeps no address.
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
			// The network branch takes the IP and destination port, not the listening port.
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
	 * Apex settings are copied only when the user closed the dialog with YES. Any other choice
	 * keeps the values already on the POS.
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

		// Scale-watcher fields are copied on every save, whatever the dialog choice was.
		oPos.setStartTransaction(oScaleWatcherView.getStartTransaction());
		oPos.setFinishTransaction(oScaleWatcherView.getFinishTransaction());
		oPos.setImages(oScaleWatcherView.getImages());
		
		// These related records are written before the POS itself, so they are already stored even
		// if the POS save below fails.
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
	 * Both timeouts change only when the facility tracker dialog returned YES. The images setting
	 * is always copied.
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
	 * Dialog values, including the message-broker connection settings, are copied only when the
	 * user answered YES.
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

		// Transaction markers and images come from the view on every save.
		oPos.setStartTransaction(oPsclView.getStartTransaction());
		oPos.setFinishTransaction(oPsclView.getFinishTransaction());
		oPos.setImages(oPsclView.getImages());
		
		// The scale is saved before the POS record, so it is stored even if the POS save fails.
		saveScale();
		
		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
	}
	
	/**
	 * LPR gate type: multi-camera overlay, associated cameras, and confidence and direction from
	 * the gate view.
	 */
	private void saveType22() throws NotFoundException {
		PosType22 oPos = (PosType22)oPosCurr;

		oPos.setOverlay(oOverlayMultiView.getCameras());
		oPos.setAssoc(oAssocView.getCameras());
		oPos.setMinConfidence(oLPRGateView.getMinConfidence());
		oPos.setDir(oLPRGateView.getDir());
		
		saveLprDigiOutput();

		oPosCurr = oPos;

		if (oPosModel.setPos(oPosCurr)) {
			Messages.getInstance().showMessage("Save POS", "Saved");
		} else {
			Messages.getInstance().showWarning("Failed");
		}
		
		saveLprDigiOutput();
	}
}
