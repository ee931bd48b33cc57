package net.dalnono.dview.setup;

import static net.dalnono.dview.ViewerDriver.find;
import static net.dalnono.dview.ViewerDriver.findAll;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.setup.pos.MiscView;
import net.dalnono.dview.setup.pos.NetworkView;
import net.dalnono.dview.setup.pos.OverlayMultiView;
import net.dalnono.dview.setup.pos.OverlaySingleView;
import net.dalnono.dview.setup.pos.PortView;
import net.dalnono.dview.setup.pos.PosView;
import net.dalnono.dview.setup.pos.SaveButtonView;
import net.dalnono.dview.setup.pos.ScaleWatcherView;
import net.dalnono.dview.setup.pos.SelectView;
import net.dalnono.dview.setup.pos.TerminalView;
import net.dalnono.recorder.Recorder;

/**
 * Setup's POS section (section-change-pos, which SetupView hides on this unlicensed recorder)
 * against the recorder stand-in. The licence's POS count is 0 here, so saving an existing terminal
 * is refused by PosController's own check; adding, renaming and deleting are not behind it.
 */
public class SetupPosTest {
	private static final String[] TABLES = { "pos", "port", "posvalve", "posscale", "posptz", "posdigioutput" };
	private SetupFixture f;
	private Recorder oRec;
	private PosView oView;
	private Map<String, List<Map<String, Object>>> rghSaved = new HashMap<String, List<Map<String, Object>>>();

	@Before
	public void openSection() throws Exception {
		f = new SetupFixture();
		oRec = f.oRec;
		for (String sTable : TABLES) {
			List<Map<String, Object>> rgo = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rgh : oRec.table(sTable))
				rgo.add(new LinkedHashMap<String, Object>(rgh));
			rghSaved.put(sTable, rgo);
		}
		act(() -> f.oController.actionPerformed(new ActionEvent(f.oController.getView(), ActionEvent.ACTION_PERFORMED, "section-change-pos")));
		oView = find(f.fraMain, PosView.class);
	}

	@After
	public void closeSection() throws Exception {
		ViewerDriver.closeAll();
		synchronized (oRec) {
			for (String sTable : TABLES) {
				oRec.table(sTable).clear();
				oRec.table(sTable).addAll(rghSaved.get(sTable));
			}
		}
	}

	private String typeName(int bType) {
		return (String) oRec.find("postype", "bID", bType).get("sName");
	}

	@Test
	public void newRenameAndDeleteChangeTheRecorder() throws Exception {
		SelectView oSelect = find(oView, SelectView.class);
		int bCount = oRec.table("pos").size();
		String sType1 = typeName(1);
		act(() -> oSelect.setType(sType1));

		// an empty name is refused by the recorder, and nothing is added
		// (choosing the list's first terminal after it then offers to save the changed type)
		assertEquals(Arrays.asList("dialog:New", "Failed"), act(() -> click(oSelect, "new"), type("")).subList(0, 2));
		assertEquals(bCount, oRec.table("pos").size());

		act(() -> oSelect.setType(sType1));
		assertEquals(Arrays.asList("dialog:New", "Added"), act(() -> click(oSelect, "new"), type("Till 1")));
		assertEquals("Till 1", oSelect.getPos());
		Map<String, Object> rgh = oRec.find("pos", "sName", "Till 1");
		assertEquals(1, rgh.get("bType"));

		assertEquals(Arrays.asList("dialog:Rename", "Renamed"), act(() -> click(oSelect, "rename"), type("Till 2")));
		assertEquals("Till 2", rgh.get("sName"));
		assertEquals("Till 2", oSelect.getPos());

		assertEquals(Arrays.asList("Deleting this pos will automatically remove any\ninformation associated with this pos.\n\nContinue?", "Deleted"),
			act(() -> click(oSelect, "delete")));
		assertNull(oRec.find("pos", "bID", rgh.get("bID")));
		assertEquals("None", oSelect.getPos());
	}

	@Test
	public void eachTypeShowsItsViewsAndItsValuesAddAndLoadBack() throws Exception {
		SelectView oSelect = find(oView, SelectView.class);
		NetworkView oNetwork = find(oView, NetworkView.class);
		OverlaySingleView oSingle = find(oView, OverlaySingleView.class);
		OverlayMultiView oMulti = find(oView, OverlayMultiView.class);
		// the views take values while a terminal is chosen
		act(() -> click(oSelect, "new"), type("Walk 0"));
		for (int bType = 1; bType <= 19; bType++) {
			String sType = typeName(bType);
			String sName = "Walk " + bType;
			int bPort = 6600 + bType;
			act(() -> {
				oSelect.setType(sType);
				oSingle.setCamera("2");
				oMulti.setCameras("1,3");
				oMulti.setPosition("right");
				oNetwork.setPort(bPort);
				oNetwork.setIP("10.0.0." + bPort % 100);
				oNetwork.setDstPort(bPort);
			});
			assertEquals(sType, bType == 1 || bType == 15 || bType == 17, oMulti.isVisible() && !oSingle.isVisible());
			assertEquals(sType, bType == 19, find(oView, ScaleWatcherView.class).isVisible());
			assertEquals(sType, bType != 19, oNetwork.isVisible());
			assertEquals(sType, bType == 2 || bType == 10 || bType == 12 || bType == 13 || bType == 16,
				find(oView, TerminalView.class).isVisible());
			// (a change of terminal may first offer to save the one before)
			assertEquals(sType, Arrays.asList("dialog:New", "Added"), act(() -> click(oSelect, "new"), type(sName)).subList(0, 2));

			Map<String, Object> rgh = oRec.find("pos", "sName", sName);
			assertEquals(bType, rgh.get("bType"));
			if (bType == 1 || bType == 15) {
				assertEquals("1,3", rgh.get("sOverlay"));
				assertEquals("right", rgh.get("sPosition"));
			} else if (bType == 17) {
				assertEquals("1,3", rgh.get("sOverlay"));
			} else if (bType != 19) {
				assertEquals(sType, "2", rgh.get("sOverlay"));
			}
			// types 14, 16 and 18 send an address and its port; 19 keeps its port in the Apex dialog
			if (bType == 14 || bType == 16 || bType == 18)
				assertEquals(sType, "10.0.0." + bPort % 100, rgh.get("sIP"));
			assertEquals(sType, bType == 19 ? 6501 : bPort, rgh.get("bTcpPort"));
		}

		// each loads back into its views when chosen again
		for (int bType : new int[] { 1, 3, 14, 16, 17, 18 }) {
			int bPort = 6600 + bType;
			act(() -> oSelect.setPos("Walk " + bType));
			assertEquals(typeName(bType), oSelect.getType());
			if (bType == 1) {
				assertEquals("1,3", oMulti.getCameras());
				assertEquals("right", oMulti.getPosition());
			} else if (bType == 17) {
				assertEquals("1,3", oMulti.getCameras());
			} else {
				assertEquals("2", oSingle.getCamera());
			}
			assertEquals(bPort, bType == 14 || bType == 16 || bType == 18 ? oNetwork.getDstPort() : oNetwork.getPort());
		}
	}

	@Test
	public void connectionBySerialPortOrAddressAndDefaultRestoreSave() throws Exception {
		SelectView oSelect = find(oView, SelectView.class);
		NetworkView oNetwork = find(oView, NetworkView.class);
		PortView oPort = find(oView, PortView.class);
		SaveButtonView oSave = find(oView, SaveButtonView.class);

		act(() -> click(oSelect, "new"), type("Base"));
		// choosing the port loads its line settings; adding stores the POS on that port and the
		// settings on the port
		String sType4 = typeName(4);
		act(() -> {
			oSelect.setType(sType4);
			oSelect.toggleSerial(true);
			oPort.setPort("COM2");
		});
		assertTrue(oPort.isVisible());
		assertFalse(oNetwork.isVisible());
		assertEquals(Arrays.asList(19200, 7, 2), Arrays.asList(oPort.getBaudrate(), oPort.getDatabits(), oPort.getStopbits()));
		assertEquals(Arrays.asList("even", "rtscts"), Arrays.asList(oPort.getParity(), oPort.getFlowcontrol()));
		act(() -> oPort.setBaudrate(38400));
		assertEquals(Arrays.asList("dialog:New", "Added"), act(() -> click(oSelect, "new"), type("Serial 4")));
		Map<String, Object> rgh = oRec.find("pos", "sName", "Serial 4");
		assertEquals(Arrays.asList(2, 0), Arrays.asList(rgh.get("bSerial"), rgh.get("bTcpPort")));
		assertEquals(38400, oRec.find("port", "bID", 2).get("bBaudrate"));

		// default resets the views; restore loads the terminal again
		act(() -> click(oSave, "command-default"));
		assertFalse(oSelect.checkHasSerial());
		assertEquals(Arrays.asList("COM1", 9600), Arrays.asList(oPort.getPort(), oPort.getBaudrate()));
		act(() -> click(oSave, "command-restore"));
		assertTrue(oSelect.checkHasSerial());
		assertEquals(Arrays.asList("COM2", 38400, "even"), Arrays.asList(oPort.getPort(), oPort.getBaudrate(), oPort.getParity()));

		// saving stays behind the licence's POS count, which is 0 on this recorder
		act(() -> oPort.setBaudrate(4800));
		assertEquals(Arrays.asList("You may not exceed [0] POS configs.\nIf you would like more, please contact Customer Support (555-010-0199)."),
			act(() -> click(oSave, "command-save")));
		assertEquals(38400, oRec.find("port", "bID", 2).get("bBaudrate"));

		// a terminal reached by address needs a valid one
		int bCount = oRec.table("pos").size();
		String sType14 = typeName(14);
		act(() -> {
			oSelect.setType(sType14);
			oNetwork.setIP("not-an-address");
		});
		assertEquals(Arrays.asList("dialog:New", "IP Address is not valid"), act(() -> click(oSelect, "new"), type("HME 1")).subList(0, 2));
		assertEquals(bCount, oRec.table("pos").size());
	}

	@Test
	public void dialogsOpenFromTheirButtonsAndApexAndInboundGoToTheRecorderWithANewTerminal() throws Exception {
		SelectView oSelect = find(oView, SelectView.class);
		MiscView oMisc = find(oView, MiscView.class);
		ScaleWatcherView oWatcher = find(oView, ScaleWatcherView.class);

		String sType1 = typeName(1);
		act(() -> oSelect.setType(sType1));
		assertEquals(Arrays.asList("dialog:New", "Added"), act(() -> click(oSelect, "new"), type("Apex 1")).subList(0, 2));
		List<String> rgs = new ArrayList<String>();
		for (String sCommand : new String[] { "misc-apex", "misc-inbound", "misc-valve", "misc-scale", "misc-ptz",
			"misc-digioutput", "misc-tripwire" })
			rgs.addAll(act(() -> click(oMisc, sCommand), ok()));
		assertEquals(Arrays.asList("dialog:Apex Configuration", "dialog:Inbound Lane Configuration",
			"dialog:Valve Sensing Configuration", "dialog:Scale Sensing Configuration", "dialog:Ptz Sensing Configuration",
			"dialog:Digital Output Configuration", "dialog:Tripwire Configuration"), rgs);

		// the Apex values and the inbound lane go with a new type 1 terminal
		act(() -> click(oMisc, "misc-apex"), oDialog -> {
			((JTextField) after(oDialog, "Num Tickets to Keep")).setText("77");
			click(oDialog, "OK");
		});
		act(() -> click(oMisc, "misc-inbound"), oDialog -> {
			click(oDialog, "Enable");
			((JTextField) after(oDialog, "Enter a comma separated list of input fields to match tickets on (max. 128 chars).")).setText("ticket");
			click(oDialog, "OK");
		});
		assertEquals(Arrays.asList("dialog:New", "Added"), act(() -> click(oSelect, "new"), type("Apex 2")));
		Map<String, Object> rgh = oRec.find("pos", "sName", "Apex 2");
		assertEquals(Arrays.asList(77, "ticket"), Arrays.asList(rgh.get("bKeep"), rgh.get("sMatchInbound")));

		// the valve and the rest go with Save, which the licence's POS count of 0 refuses
		act(() -> click(oMisc, "misc-valve"), oDialog -> {
			click(oDialog, "Enable");
			click(oDialog, "OK");
		});
		assertTrue(act(() -> click(find(oView, SaveButtonView.class), "command-save")).get(0).startsWith("You may not exceed [0] POS configs."));
		assertNull(oRec.find("posvalve", "bID", rgh.get("bID")));

		// the scale watcher (type 19) opens its dialogs from its own buttons
		String sType19 = typeName(19);
		act(() -> oSelect.setType(sType19));
		rgs.clear();
		for (String sCommand : new String[] { "misc-apex", "misc-scale", "misc-valve-monitor" })
			rgs.addAll(act(() -> click(oWatcher, sCommand), ok()));
		assertEquals(Arrays.asList("dialog:Apex Configuration", "dialog:Scale Sensing Configuration",
			"dialog:Valve Monitor Configuration"), rgs);
	}

	//------------------------------------
	// Driving the real views
	//------------------------------------
	/**
	 * Runs oAction on the event thread as a click would, and answers the modal dialogs it opens
	 * meanwhile: a message box (JOptionPane) is recorded and its first button pressed; any other
	 * dialog is recorded as "dialog:TITLE" and given the next answer. Returns what was recorded.
	 */
	@SafeVarargs
	private static List<String> act(Runnable oAction, Consumer<JDialog>... rgoAnswer) throws Exception {
		List<String> rgs = new ArrayList<String>();
		Deque<Consumer<JDialog>> rgoLeft = new ArrayDeque<Consumer<JDialog>>(Arrays.asList(rgoAnswer));
		AtomicBoolean fDone = new AtomicBoolean();
		AtomicReference<Throwable> oError = new AtomicReference<Throwable>();
		SwingUtilities.invokeLater(() -> {
			try {
				oAction.run();
			} catch (Throwable e) {
				oError.set(e);
			} finally {
				fDone.set(true);
			}
		});
		long tEnd = System.currentTimeMillis() + 60000;
		while (!fDone.get()) {
			assertTrue("timed out", System.currentTimeMillis() < tEnd);
			for (Window o : Window.getWindows()) {
				if (o instanceof JDialog && o.isShowing()) {
					JDialog oDialog = (JDialog) o;
					SwingUtilities.invokeAndWait(() -> {
						if (!oDialog.isShowing())
							return;
						JOptionPane oPane = find(oDialog, JOptionPane.class);
						if (oPane != null) {
							rgs.add(String.valueOf(oPane.getMessage()));
							find(oPane, AbstractButton.class).doClick();
						} else {
							rgs.add("dialog:" + oDialog.getTitle());
							(rgoLeft.isEmpty() ? no() : rgoLeft.poll()).accept(oDialog);
						}
					});
				}
			}
			Thread.sleep(20);
		}
		if (oError.get() != null)
			throw new AssertionError(oError.get());
		return rgs;
	}

	private static Consumer<JDialog> type(String sText) {
		return oDialog -> {
			find(oDialog, JTextField.class).setText(sText);
			click(oDialog, "OK");
		};
	}

	private static Consumer<JDialog> ok() {
		return oDialog -> click(oDialog, "OK");
	}

	/** Cancel, or No for a question. */
	private static Consumer<JDialog> no() {
		return oDialog -> click(oDialog, "Cancel");
	}

	/** Clicks the button whose action command or text is sWhat. */
	private static void click(Container oIn, String sWhat) {
		for (AbstractButton o : findAll(oIn, AbstractButton.class)) {
			if (sWhat.equals(o.getActionCommand()) || sWhat.equals(o.getText())) {
				o.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + sWhat);
	}

	/** The component laid out after the label with this text. */
	private static Component after(Container oIn, String sLabel) {
		for (JLabel o : findAll(oIn, JLabel.class)) {
			if (sLabel.equals(o.getText())) {
				Container oParent = o.getParent();
				List<Component> rgo = Arrays.asList(oParent.getComponents());
				return rgo.get(rgo.indexOf(o) + 1);
			}
		}
		throw new AssertionError("no label " + sLabel);
	}

}
