/*
 * A daemon thread samples the viewer's window every 300 ms on the event dispatch thread and prints
 * the state only when it changes, while the main thread goes to DialogPresser, which runs this
 * package's Main with no arguments. state() tests the showing frame titled "Dalnono DSX Driver"
 * for a live view, then a playback view, then a login view, and the first match decides the line.
 */
package net.dalnono.dsx;

import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.dalnono.dsx.login.LoginView;
import net.dalnono.dview.DialogPresser;
import net.dalnono.dview.ViewerDriver;
import net.dalnono.dview.live.CamButtonsView;
import net.dalnono.dview.live.LiveView;
import net.dalnono.dview.playback.CardCamera;
import net.dalnono.dview.playback.PlaybackView;
import net.dalnono.dview.stream.DstreamView;
import net.dalnono.dview.stream.LiveStream;
import net.dalnono.dview.stream.PlaybackStream;

/**
 * Test code: runs the DSX viewer's Main in this process (in the working folder it was started in),
 * answers its message dialogs as DialogPresser does, and prints what its window shows whenever
 * that changes, as "DSX: LOGIN", "DSX: LIVE streams=[2:image] buttons=[02 Parking Lot]" or
 * "DSX: PLAYBACK cameras=[02 Parking Lot] at=2026-03-14 10:20 AM video=image".
 */
public class DsxProbe {
	public static void main(String[] args) throws Exception {
		Thread oWatcher = new Thread(() -> {
			String sLast = "";
			while (true) {
				try {
					Thread.sleep(300);
					String[] rgs = new String[1];
					// Swing components are read on the event dispatch thread; the one-element
					// array carries the result out, since a lambda cannot assign a captured local.
					SwingUtilities.invokeAndWait(() -> rgs[0] = state());
					// state() never returns an empty string, so the first sample, often "NONE", is
					// always printed.
					if (!rgs[0].equals(sLast))
						System.out.println("DSX: " + (sLast = rgs[0]));
				} catch (Exception e) {
					// Any failure, including an exception inside state() that invokeAndWait wraps,
					// ends the watcher, and no later state is printed.
					return;
				}
			}
		}, "DsxProbe");
		oWatcher.setDaemon(true);
		oWatcher.start();
		DialogPresser.main(new String[] { Main.class.getName() });
	}

	private static String state() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JFrame) || !w.isShowing() || !"Dalnono DSX Driver".equals(((JFrame) w).getTitle()))
				continue;
			if (!ViewerDriver.findAll(w, LiveView.class).isEmpty()) {
				List<String> rgsStream = new ArrayList<String>();
				for (LiveStream o : ViewerDriver.findAll(w, LiveStream.class))
					rgsStream.add(o.getCamera() + image(o));
				List<String> rgsButton = new ArrayList<String>();
				for (CamButtonsView oView : ViewerDriver.findAll(w, CamButtonsView.class))
					for (AbstractButton btn : ViewerDriver.findAll(oView, AbstractButton.class))
						if (btn.getToolTipText() != null)
							rgsButton.add(btn.getToolTipText());
				return "LIVE streams=" + rgsStream + " buttons=" + rgsButton;
			}
			if (!ViewerDriver.findAll(w, PlaybackView.class).isEmpty()) {
				CardCamera oCard = ViewerDriver.findAll(w, CardCamera.class).get(0);
				List<Object> rgsCamera = new ArrayList<Object>();
				// Camera names are the items of the first combo box in the first CardCamera, in
				// list order.
				JComboBox<?> cbx = ViewerDriver.findAll(oCard, JComboBox.class).get(0);
				for (int ix = 0; ix < cbx.getItemCount(); ix++)
					rgsCamera.add(cbx.getItemAt(ix));
				List<PlaybackStream> rgo = ViewerDriver.findAll(w, PlaybackStream.class);
				// Minutes are padded and hours are not, and getTOD() of 1 gives PM: hour 2, minute
				// 5, TOD 1 prints " 2:05 PM". A stream without an image prints "video=" with
				// nothing after it.
				return "PLAYBACK cameras=" + rgsCamera + " at=" + new SimpleDateFormat("yyyy-MM-dd").format(oCard.getDate().getTime())
						+ String.format(" %d:%02d %s", oCard.getHour(), oCard.getMinute(), oCard.getTOD() == 1 ? "PM" : "AM")
						+ " video=" + (rgo.isEmpty() ? "none" : image(rgo.get(0)));
			}
			if (!ViewerDriver.findAll(w, LoginView.class).isEmpty())
				return "LOGIN";
		}
		return "NONE";
	}

	private static String image(DstreamView o) {
		return o.getImage() != null ? ":image" : "";
	}
}
