/*
 * Builds a JTreeTable over an EventModel holding four events on two cameras, shows it in a frame
 * and drives it on the event thread with synthetic mouse clicks and the select column's editor. It
 * checks rows, cell values and the model's total size after each step.
 */
package net.dalnono.dview.utilities.export.treetable;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import net.dalnono.dview.backend.Event;

/** The export dialog's event table: a tree of cameras and their events with a select column. */
public class JTreeTableTest {

	/**
	 * Builds an Event from a map of its fields; the size goes in as a double.
	 */
	private static Event event(int bID, int bCamera, String sTimestamp, int bSize) {
		Map<String, Object> rgh = new HashMap<String, Object>();
		rgh.put("bID", bID);
		rgh.put("bCamera", bCamera);
		rgh.put("sTimestamp", sTimestamp);
		rgh.put("bSize", (double) bSize);
		return new Event(rgh);
	}

	@Test
	public void eventsGroupByCameraInTimeOrderAndTheSelectBoxesEditTheExport() throws Exception {
		EventModel oModel = new EventModel();
		JTreeTable oTable = new JTreeTable(oModel);
		JFrame oFrame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			oModel.setEvents(new Event[] { event(3, 2, "20240501100000", 300), event(2, 1, "20240501120000", 200),
				event(1, 1, "20240501090000", 100), event(4, 1, "20240501140000", 50) });
			oFrame.add(new JScrollPane(oTable));
			oFrame.setSize(600, 300);
			oFrame.setVisible(true);
		});
		// An empty task queued behind the setup, so any event-thread work the setup posted has run
		// before the asserts; the same step follows each later action.
		SwingUtilities.invokeAndWait(() -> { });
		// root and the two camera nodes; the events are folded under their cameras
		assertEquals(3, oTable.getRowCount());
		assertEquals("CAM 1", oTable.getValueAt(1, 0));
		// 650 is the sum of all four sizes: 300 + 200 + 100 + 50.
		assertEquals(650L, oModel.getSize());

		// a double click on camera 1 in the tree column opens it: its events in time order
		SwingUtilities.invokeAndWait(() -> click(oTable, 1, 0, 2));
		SwingUtilities.invokeAndWait(() -> { });
		// Expanding camera 1 adds its three events below it, so 3 rows become 6, in time order
		// 09:00, 12:00, 14:00 although they were given as 12:00, 09:00, 14:00.
		assertEquals(6, oTable.getRowCount());
		assertEquals("09:00:00 AM", oTable.getValueAt(2, 2));
		assertEquals("12:00:00 PM", oTable.getValueAt(3, 2));
		assertEquals("02:00:00 PM", oTable.getValueAt(4, 2));
		assertFalse(oTable.isCellEditable(2, 2));
		// Painting into an off-screen image runs the renderers over the expanded rows; no pixels
		// are checked.
		SwingUtilities.invokeAndWait(() -> oTable.paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics()));

		// the select box of camera 1 clears all its events
		SwingUtilities.invokeAndWait(() -> {
			// Editing the camera row's select cell yields a check box editor; clicking it clears
			// that camera and with it each of its events.
			assertTrue(oTable.editCellAt(1, 4));
			((JCheckBox) oTable.getEditorComponent()).doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(Boolean.FALSE, oTable.getValueAt(2, 4));
		// Only camera 2's event stays chosen: 650 - 200 - 100 - 50 = 300, and getEvents returns
		// just that event, ID 3.
		assertEquals(300L, oModel.getSize());
		Event[] rgo = oModel.getEvents();
		assertEquals(1, rgo.length);
		assertEquals(3, rgo[0].getID());
		SwingUtilities.invokeAndWait(() -> oFrame.dispose());
	}

	private static void click(JTreeTable oTable, int ixRow, int ixColumn, int bClicks) {
		Rectangle rc = oTable.getCellRect(ixRow, ixColumn, true);
		// A fixed point 45 pixels in from the cell's left edge, at its vertical middle, receives
		// every click.
		int x = rc.x + 45;
		int y = rc.y + rc.height / 2;
		// Each pass sends a press and a release with click count 1, then 2, so the second pair
		// arrives as a double click.
		for (int ix = 1; ix <= bClicks; ix++) {
			oTable.dispatchEvent(new MouseEvent(oTable, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, ix, false, MouseEvent.BUTTON1));
			oTable.dispatchEvent(new MouseEvent(oTable, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, ix,
				false, MouseEvent.BUTTON1));
		}
	}
}
