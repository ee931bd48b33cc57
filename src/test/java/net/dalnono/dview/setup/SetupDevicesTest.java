/*
 * Tests Setup's device and video store sections by adding, editing, finding and deleting rows and
 * checking the recorder's tables after each step. No tables are copied or restored. Each test
 * deletes what it added and writes back the fields it changed at the end of its own body.
 */
package net.dalnono.dview.setup;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.setup.device.InfoView;
import net.dalnono.dview.setup.device.ListView;
import net.dalnono.dview.setup.videostore.VideoStoreInfoView;
import net.dalnono.dview.setup.videostore.VideoStoreListView;

/** Setup's devices and video stores sections against the recorder stand-in. */
public class SetupDevicesTest {
	private SetupFixture f;

	@Before
	public void open() throws Exception {
		f = new SetupFixture();
	}

	@After
	public void close() throws Exception {
		// Only the viewers are closed here; any table changes stay in the recorder.
		ViewerDriver.closeAll();
	}

	@Test
	public void addEditApplyAndDeleteAnIPDevice() {
		f.open("device");
		ListView l = f.view(ListView.class);
		InfoView i = f.view(InfoView.class);
		f.onEdt(() -> {
			i.setType("ACTi");
			l.setName("Door camera");
			i.setIP("192.168.0.160");
			i.setUser("admin");
		});
		// The recorder fills in RTSP port 554 for the new device.
		f.press("add");
		assertEquals("Added", f.answer("OK"));
		f.idle();
		Map<String, Object> rgh = f.row("device", "sName", "Door camera");
		assertEquals("192.168.0.160", rgh.get("sIP"));
		assertEquals(554, rgh.get("bRtspPort"));

		// the new device is selected: edit and apply
		assertEquals("Door camera", l.getName());
		f.onEdt(() -> i.setPort(8080));
		f.press("apply");
		assertEquals("Saved", f.answer("OK"));
		f.idle();
		// rgh is the recorder's live row, so the applied port shows in the map fetched before the
		// apply.
		assertEquals(8080, rgh.get("bPort"));

		// a second device of the same name is refused with the recorder's reason
		f.onEdt(() -> l.setName("Encoder 1"));
		f.press("add");
		assertEquals("Add failed\nDevice Encoder 1 already exists", f.answer("OK"));
		f.idle();

		f.select("Door camera");
		// The confirm dialog is dismissed with its close box, and the device stays.
		f.press("delete");
		f.close();
		f.idle();
		assertNotNull(f.row("device", "sName", "Door camera"));
		f.press("delete");
		f.answer("Yes");
		assertEquals("Deleted", f.answer("OK"));
		f.idle();
		assertNull(f.row("device", "sName", "Door camera"));
		f.select("Encoder 1");
		f.idle();
	}

	@Test
	public void findListsTheFoundDevicesAndSetsUpTheCheckedCamera() {
		f.open("device");
		// find opens a dialog listing found devices. The ticked row and the address typed into the
		// answer are what Setup acts on.
		f.press("find");
		f.check("192.168.0.100");
		// The find lists four devices in the findip table.
		assertEquals(4, f.oRec.table("findip").size());
		f.answer("Setup", "192.168.0.200");
		// The result lines arrive in the dialog while it is open, so dialogText is polled until
		// the added-device line appears.
		SetupFixture.waitFor(() -> f.dialogText().contains("192.168.0.100: added device ACTi 192.168.0.200"));
		assertTrue(f.dialogText().contains("192.168.0.100: ACTi camera 00:0F:7C:0A:11:22 address set to 192.168.0.200"));
		f.answer("OK");
		f.idle();
		Map<String, Object> rgh = f.row("device", "sName", "ACTi 192.168.0.200");
		assertNotNull(rgh);
		// Setting up the device also changes its address in findip.
		assertEquals("192.168.0.200", f.row("findip", "sMac", "00:0F:7C:0A:11:22").get("sIP"));

		// a device of a kind the recorder can't set up makes the setup fail
		f.press("find");
		f.check("10.0.0.5");
		f.answer("Setup", "192.168.0.210");
		// A found device with an empty type gets its own line, and the run ends with a failure
		// message.
		SetupFixture.waitFor(() -> f.dialogText().contains("10.0.0.5: no setup for type \"\""));
		f.answer("OK");
		assertEquals("Unable to setup Cameras using FindIP Utility", f.answer("OK"));
		f.idle();

		f.select("ACTi 192.168.0.200");
		f.press("delete");
		f.answer("Yes");
		assertEquals("Deleted", f.answer("OK"));
		f.idle();
		f.select("Encoder 1");
		f.idle();
		// The found device's findip address is put back by hand for later tests.
		f.row("findip", "sMac", "00:0F:7C:0A:11:22").put("sIP", "192.168.0.100");
	}

	@Test
	public void videoStoresAreAddedFoundInitializedAndDeleted() {
		f.open("videostore");
		VideoStoreListView l = f.view(VideoStoreListView.class);
		VideoStoreInfoView i = f.view(VideoStoreInfoView.class);
		f.onEdt(() -> {
			l.setName("Archive");
			i.setDevice("/dev/sdb1");
		});
		f.press("add");
		assertEquals("Added", f.answer("OK"));
		f.idle();
		// The new store gets the next mount point, video2.
		assertEquals("/mnt/dview/video2", f.row("videostore", "sName", "Archive").get("sMountPoint"));

		// found: the disk not yet a store; it is initialized, then added
		f.press("find");
		f.check("/dev/sdc1");
		// click keeps the find dialog open. Initialize asks for a Yes, whose message is returned,
		// and then reports its result.
		f.click("Initialize");
		assertTrue(f.answer("Yes").contains("Initializing /dev/sdc1 erases all data on it."));
		assertEquals("Initialized", f.answer("OK"));
		assertEquals("ext4", f.row("disk", "sDevice", "/dev/sdc1").get("sFSType"));
		// Add closes the find dialog and adds the ticked disk as a store.
		f.answer("Add");
		f.idle();
		Map<String, Object> rghFound = f.row("videostore", "sDevice", "/dev/sdc1");
		assertEquals("/mnt/dview/video3", rghFound.get("sMountPoint"));
		// it is added as the recorder reports it after the initialize
		assertEquals("ext4", rghFound.get("sFSType"));

		// the store that is recording can't be deleted
		f.select("Internal");
		// Internal is the recording store, so its delete fails.
		f.press("delete");
		f.answer("Yes");
		assertEquals("Delete failed", f.answer("OK"));
		f.idle();

		// The found store's name is read from its row rather than assumed.
		for (String sName : new String[] { "Archive", (String) rghFound.get("sName") }) {
			f.select(sName);
			f.press("delete");
			f.answer("Yes");
			assertEquals("Deleted", f.answer("OK"));
			f.idle();
		}
		// Only the Internal store remains.
		assertEquals(1, f.oRec.table("videostore").size());
		Map<String, Object> rghDisk = f.row("disk", "sDevice", "/dev/sdc1");
		// The fields initialize gave /dev/sdc1 are cleared for later tests.
		rghDisk.put("sFSType", "");
		rghDisk.put("sLabel", "");
		rghDisk.put("sUUID", "");
	}
}
