/*
 * Connects a PlayerView to a PlaylistView by registering itself with both as their action, change
 * and stream delegate listener. Action commands are hyphen-separated strings that are split into
 * tokens and dispatched to playback, seek, speed, volume and playlist operations on the views.
 * Stream status callbacks are moved onto the Swing event thread with invokeLater, and at end of
 * file they advance the playlist or stop. Selecting a file plays it at once only the first time,
 * or when playback is paused.
 */
package net.dalnono.exportplayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalnono.dview.Messages;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.playback.EventModel;
import net.dalnono.dview.stream.DStreamFrame;
import net.dalnono.dview.stream.DstreamDelegate;

class PlayerController extends DController implements Observer, ActionListener, DstreamDelegate, ChangeListener {

	private Logger oLogger;
	/**
	 * Cleared by the first successful file selection, so only that selection starts playback
	 * regardless of the pause state.
	 */
	private boolean fFirstSelection = true;
	/**
	 * Flipped on each toggle-fullscreen command and handed to the view, separately from the
	 * frame's own flag.
	 */
	private boolean fFullscreen = false;
	private float bVolume = -1;
	private EventModel oEventModel;
	private PlayerView oView;
	private PlaylistView oPlaylistView;

	/*================================================
	| CONSTRUCTOR
	==============================================*/


	public PlayerController(final PlayerView oView, final PlaylistView oPlaylistView) {
		oLogger = Logger.getLogger(getClass().getName());
		this.oView = oView;
		this.oPlaylistView = oPlaylistView;
		oView.addActionListener(this);
		oView.addChangeListener(this);
		oView.addPlayerDelegate(this);
		oPlaylistView.addActionListener(this);
	}

	/*================================================
	| P U B L I C   M E T H O D S
	==============================================*/

	public JPanel getView() {
		return oView;
	}

	public void activate() {
	}

	public void deactivate() {
		setEnabled(false);
	}


	/*================================================
	| observer
	==============================================*/

	public void update(Observable oObj, Object oArg) {
		if (oObj == oEventModel) {
			// Playback stops and the view is disabled when the model isn't loaded or has no
			// entries; updates from any other observable are ignored.
			if (oEventModel.checkIsLoaded() == false || oEventModel.getList().length == 0) {
				// just disable it for now ...
				setEnabled(false);
				return;
			}
		}
	}

	/*================================================
	| ACTION BUTTONS
	==============================================*/

	/**
	 * delegate for action events
	 */
	public void actionPerformed(ActionEvent evt) {
		String sCommand = evt.getActionCommand();
		oLogger.info("Received action [" + sCommand + "]");

		// For example "change-speed-1.5" splits into ["change", "speed", "1.5"] and calls
		// doSpeed(1.5), and "pbar-seek-40" calls doPbarSeek(40).
		String[] rgs = sCommand.split("-");

		// This hack makes audio popup go away when you click on anything except the audio
		if (!(rgs[0].equals("event") && rgs[1].equals("audio"))) {
			// The volume popup is hidden for every command except event-audio, which shows it
			// further down.
			oView.hideVolumePopup();
		}
		if (rgs[0].equals("change") && rgs[1].equals("speed")) {
			doSpeed(Double.parseDouble(rgs[2]));
		} else if (sCommand.equals("toggle-fullscreen")) {
			// The command is passed on through throwAction before the view switches its layout.
			throwAction(sCommand);
			fFullscreen = !fFullscreen;
			oView.toggleFullscreen(fFullscreen);
		} else if (sCommand.equals("change-dir")) {
			doChangeDir();
		} else if (sCommand.equals("select-file")) {
			doSelectFile();
		} else if (rgs[0].equals("navigate")) {
			// Only the third token decides the direction: "next" or "prev"; any other value does
			// nothing.
			if (rgs[2].equals("next")) {
				oPlaylistView.navNext();
			}
			if (rgs[2].equals("prev")) {
				oPlaylistView.navPrev();
			}
		} else if (sCommand.equals("watermark-good")) {

		} else if (sCommand.equals("watermark-bad")) {
			Messages.getInstance().showMessage("Watermark", "Watermark is bad. Video may have been tampered with");
		} else if (rgs[0].equals("pbar") && rgs[1].equals("seek")) {
			doPbarSeek(Integer.parseInt(rgs[2]));
		} else if (rgs[0].equals("event") && rgs[1].equals("rewind")) {
			doRewind();
		} else if (rgs[0].equals("event") && rgs[1].equals("play")) {
			doPlay();
		} else if (rgs[0].equals("event") && rgs[1].equals("stop")) {
			doStop();
		} else if (rgs[0].equals("event") && rgs[1].equals("ffwd")) {
			doForward();
		} else if (rgs[0].equals("event") && rgs[1].equals("audio")) {
			oView.showVolumePopup();
		}

	}

	public void doSelectFile() {
		String sFile = oPlaylistView.getSelectedFile();
		File oDir = oPlaylistView.getCurrentDir();
		// Nothing happens unless both a file and a directory are selected.
		if (sFile != null && oDir != null) {
				String path = oDir.toString() + File.separator + sFile;
				oView.setFile(path);
				oView.toggleNext(oPlaylistView.hasNext());
				oView.togglePrev(oPlaylistView.hasPrev());
				// A running, unpaused stream is left alone here, because doPlay would toggle it
				// into pause.
				if (fFirstSelection || oView.isPaused()) {
					fFirstSelection = false;
					doPlay();
				}
				System.out.println(path);
		}
	}

	public void doChangeDir() {
			// The directory picked by the playlist view goes straight into populatePlaylist.
			oPlaylistView.populatePlaylist(oPlaylistView.pickDirectory());
	}

	public void setFontSize(int bFontSize) {
		oView.setFontSize(bFontSize);
	}

	public void stateChanged(ChangeEvent evt) {
		// The popup's value drives both the volume button and the player, so they stay in step.
		float bVolume = oView.getVolumePopup();
		oView.updateVolumeButton(bVolume);
		oView.setVolumePlayer(bVolume);
	}

	/*================================================
	| enable / disable
	==============================================*/

	/**
	 * enables or disables the controller
	 * @param fEnable if true enables, else disables
	 */
	public void setEnabled(boolean fEnable) {
		// doPlay toggles pause when a stream is already running, so enabling then flips the pause
		// state instead of starting a new play.
		if (fEnable == true) {
			doPlay();
		} else {
			doStop();
		}
		oView.setEnabled(fEnable);
	}

	/*================================================
	| controller actions
	==============================================*/

	private void doRewind() {
		// While paused this is a single "step" of -1; while playing it is an "amt" seek of -30.
		if (oView.isPaused() == true) {
			oView.doSeek("step", -1);
		} else {
			oView.doSeek("amt", -30);
		}
	}

	private void doPlay() {
		// A running stream is toggled: if not paused it pauses, and the play button is redrawn for
		// the new state.
		if (oView.isRunning()) {
			oView.doPause(oView.isPaused() == false, true);
			oView.updatePlayButton(oView.isPaused());
			return;
		}
		oView.updatePlayButton(false);
		oView.doPlay();
	}

	private void doStop() {
		// Stopping when nothing runs is a no-op; otherwise position and buffer displays are reset
		// to 0.
		if (oView.isRunning() == false) {
			return;
		}

		oView.doStop();
		oView.updatePlayButton(true);
		oView.updatePlayerPosition(0);
		oView.updatePlayerBuffer(0, 0);
		oView.repaint();
	}

	private void doForward() {
		if (oView.isPaused() == true) {
			oView.doSeek("step", 1);
		} else {
			oView.doSeek("amt", 30);
		}
	}

	private void doPbarSeek(int bPosition) {
		// Seeks from the progress bar are dropped when no stream is running.
		if (oView.isRunning() == false) {
			return;
		}
		oView.doSeek("pos", bPosition);
	}

	public void doSeek(int bAmount) {
		if (oView.isRunning() == false) {
			return;
		}
		oView.doSeek("time", bAmount);
	}

	private void doSpeed(double bSpeed) {
		oView.doSpeed(bSpeed);
	}

	/*================================================
	| Notifications for screen updates
	==============================================*/

	/**
	 * DstreamDelegate method
	 */
	public void displayNextFrame(DStreamFrame frame) {
	}

	/**
	 * DstreamDelegate method
	 *
	 * updates the audio button on the Swing thread
	 */
	public void audioUpdate(boolean on) {

		// The view is changed only inside invokeLater, so Swing components are touched on the
		// event-dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				oView.toggleAudio(on);
			}
		});
	}

	/**
	 * DstreamDelegate method
	 *
	 * updates the progress bar and, at end of file, moves to the
	 * next playlist entry or stops playback
	 */
	public void updateStreamStatus(boolean isBuffering, double progress, double cached, boolean isEOF) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Progress and cached values are truncated to ints, so 42.9 shows as 42.
				oView.updatePlayerPosition((int) progress);
				oView.updatePlayerBuffer(0, (int) cached);
				if (isEOF != true) {
					return;
				}
				// At end of file the playlist moves to the next entry if the view reports one;
				// otherwise playback stops and the displays reset.
				if (oView.checkNext()) {
					oPlaylistView.navNext();
				} else {
					doStop();
				}
			}
		});
	}


}
