/*
 * Links a playback panel with a playlist panel: both views send string action commands here, which
 * are split on '-' and passed to speed, seek, fullscreen, marker, fisheye and export handlers.
 * Selecting a file copies that playlist entry's start and end markers and its zoom into the player
 * before playback. Export opens an FFmpeg encoder at 1920x1080, hands it to the player to record,
 * and plays the playlist from its top at 4x speed. The stream status callback moves to the next
 * file at end of stream, or stops playback and any export after the last file.
 */
package net.dalnono.exportplayer;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalnono.dview.Messages;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.event.NotificationEvent;
import net.dalnono.dview.event.NotificationListener;
import net.dalnono.dview.playback.EventModel;
import net.dalnono.dview.stream.DStreamFrame;
import net.dalnono.dview.stream.DstreamDelegate;
import net.dalnono.dview.stream.PlaybackStream;
import net.dalnono.dview.stream.SnapshotDialog;
import net.dalnono.ffmpeg.FFmpeg;

class PlayerController extends DController implements Observer, ActionListener, DstreamDelegate, ChangeListener, NotificationListener {

	// storage vars
	private Logger oLogger;
	/**
	 * True until the first successful file selection, which starts playback whatever the pause
	 * state is.
	 */
	private boolean fFirstSelection = true;
	/**
	 * Kept here because the view is only told the new state; flipped on every toggle-fullscreen
	 * command.
	 */
	private boolean fFullscreen = false;
	private float bVolume = -1f; // volume

	// linked classes
	private EventModel oEventModel; // playlist of events

	// linked views
	private PlayerView oView; // playback panel
	private PlaylistView oPlaylistView; // navigation panel

	// export vars
	private FFmpeg vOutFFM = null;
	/**
	 * True between startExport and stopExport; it decides whether the export command starts or
	 * stops, and whether reaching the end of the playlist also ends the export.
	 */
	private boolean fRecording = false;

    /**
     * Popup labels double as their action commands, and popupMenuActionPerformed matches them by
     * prefix before any '-' splitting.
     */
    private static final String PUM_SNAPSHOT = "Snapshot ...";
    private static final String PUM_TOGGLEINFO = "Toggle Info";

	/**
	 * Each label is appended to 'fisheye-change-' to form its radio item's command, so its third
	 * token after splitting is the label itself.
	 */
	private static final String PUM_FISHEYE_NONE = "None";
	private static final String PUM_FISHEYE_WALL = "Wall";
	private static final String PUM_FISHEYE_CEIL = "Ceiling";
	private static final String PUM_FISHEYE_QUAD = "Quad";

	/**
	 * Registers with the player view as action, change, delegate and notification listener, and
	 * with the playlist view for actions. One FFmpeg encoder is created and initialised here and
	 * reused by every export.
	 */
	public PlayerController(PlayerView oView, PlaylistView oPlaylistView) {
		super();

		// setup logging
		oLogger = Logger.getLogger(getClass().getName());

		// store view refs
		this.oView = oView;
		this.oPlaylistView = oPlaylistView;

		oView.addActionListener(this);
		oView.addChangeListener(this);
		oView.addPlayerDelegate(this);
		oView.addListener(this);
		
		// This self-registration is lifted briefly while toggle-fullscreen is passed upward, so
		// that the passed action is not handled here a second time.
		addActionListener(this);

		// setup export components
		vOutFFM = new FFmpeg();
		vOutFFM.init();

		oPlaylistView.addActionListener(this);
	}

	public JPanel getView() {
		return oView;
	}

	public void activate() {
	}

	/**
	 * Stops playback and disables the view through setEnabled, then stops listening to actions
	 * thrown by this controller.
	 */
	public void deactivate() {
		setEnabled(false);
		removeActionListener(this);
	}

	/**
	 * Reacts only to oEventModel: an unloaded or empty list disables the panel, which also stops
	 * playback; other updates are ignored.
	 */
	public void update(Observable oObj, Object oArg) {
		if (oObj == oEventModel) {
			if (!oEventModel.checkIsLoaded() || oEventModel.getList().length == 0) {
				setEnabled(false);
			}
		}
	}

	/**
	 * Popup commands are checked first, since they are matched by label rather than by dash
	 * tokens. Other commands split on '-': e.g. 'change-speed-2.0' gives ["change","speed","2.0"]
	 * and calls doSpeed(2.0), and 'pbar-seek-120' seeks to position 120.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (popupMenuActionPerformed(evt)) {
			return;
		}
		String sCommand = evt.getActionCommand();
		oLogger.info("Received action [" + sCommand + "]");

		String[] rgs = sCommand.split("-");

		// if input was not volume- related, hide popup
		if (!(rgs[0].equals("event") && rgs[1].equals("audio"))) {
			oView.hideVolumePopup();
		}

		if (rgs[0].equals("change") && rgs[1].equals("speed")) {
			double bSpeed = Double.parseDouble(rgs[2]);
			doSpeed(bSpeed);
		} else if (sCommand.equals("toggle-fullscreen")) {
			// disable listener, or we get a loop
			removeActionListener(this);
			throwAction(sCommand); // propagate the action up
			addActionListener(this);
			fFullscreen = !fFullscreen;
			oView.toggleFullscreen(fFullscreen);
		} else if (sCommand.equals("change-dir")) {
			doChangeDir();
		} else if (sCommand.equals("select-file")) {
			doSelectFile();
		} else if (rgs[0].equals("navigate")) {
			// Only the third token is checked, so 'navigate-x-next' moves forward and
			// 'navigate-x-prev' moves back.
			if (rgs[2].equals("next")) {
				oPlaylistView.navNext();
			}
			if (rgs[2].equals("prev")) {
				oPlaylistView.navPrev();
			}
		} else if (sCommand.equals("watermark-good")) {
		} else if (sCommand.equals("watermark-bad")) {
			Messages.getInstance().showMessage("Watermark",
					"Watermark is bad. Video may have been tampered with");
		} else if (rgs[0].equals("pbar") && rgs[1].equals("seek")) {
			int bPosition = Integer.parseInt(rgs[2]);
			doPbarSeek(bPosition);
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
		} else if (rgs[0].equals("fisheye") && rgs[1].equals("change")) {
			String sType = rgs[2];
			// 'None' becomes the empty filter name, which checkShowPopup also reads as no fisheye;
			// 'Wall' and 'Quad' pass through unchanged.
			if (sType.equalsIgnoreCase("none")) {	sType = "";	}
			// The Ceiling item's label is not a filter name; the player knows it as "ceil".
			if (sType.equalsIgnoreCase(PUM_FISHEYE_CEIL)) {	sType = "ceil";	}
			oView.changeFisheye(sType);
		} else if (rgs[0].equals("export")) {
			// Acts as a toggle: it starts only when not recording and the playlist has files, and
			// stops when recording. With no files and no recording it does nothing.
			if (!fRecording && oPlaylistView.hasFiles()) {
				startExport();
			} else if (fRecording) {
				stopExport();
			}
		} else if (rgs[0].equals("mark") && rgs[1].equals("start")) {
			// mark start position for the current video
			int progress = oView.getProgress();
			oView.setStartMarker(progress);
			oPlaylistView.setSelectedStartMarker(progress);
			oPlaylistView.setSelectedZoom(oView.getZoom());
		} else if (rgs[0].equals("mark") && rgs[1].equals("end")) {
			// mark end position for the current video
			int progress = oView.getProgress();
			oView.setEndMarker(progress);
			oPlaylistView.setSelectedEndMarker(progress);
		}
	}

	/**
	 * Does nothing if no location is picked. The current selection is loaded and stopped before
	 * the encoder opens, and the player holds the encoder before the playlist moves to its top and
	 * play begins at 4x.
	 */
	private void startExport() {
		File file = oPlaylistView.pickExportLocation("sequence.mp4");
		if (file != null) {
			doSelectFile();
			oView.doStop();
			vOutFFM.videoOutStart(1920, 1080, file.getPath());
			oView.startRecording(vOutFFM);
			oView.doSpeed(4.0);
			fRecording = true;
			// playlist stuff
			oPlaylistView.exportStarted();
			oPlaylistView.navTop();
			// play
			oView.doPlay();
			System.out.println("Recording On");
		}
	}

	/**
	 * Undoes startExport in reverse: the player stops feeding frames before the encoder is closed,
	 * and speed returns to 1.0.
	 */
	private void stopExport() {
		oView.stopRecording();
		oView.doStop();
		oView.doSpeed(1.0);
		vOutFFM.videoOutStop();
		fRecording = false;
		// playlist stuff
		oPlaylistView.exportStopped();
		System.out.println("Recording Off");
	}

	/**
	 * Only camera right-clicks are handled, by opening the popup menu; other notification actions
	 * are ignored.
	 */
	public void notification(NotificationEvent event) {
		switch (event.action) {
		case CAMERA_CLICK_RIGHT:
			checkShowPopup(event);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing unless both a selected name and a current directory exist; the path is the
	 * directory, the separator, then the name. The entry's markers set both the playback range and
	 * the markers shown.
	 */
	public void doSelectFile() {
		String sFile = oPlaylistView.getSelectedFile();
		File oDir = oPlaylistView.getCurrentDir();
		if (sFile != null && oDir != null) {
			String path = oDir.toString() + File.separator + sFile;
			oView.setFile(path);
			// toggle back/next buttons for playlist
			oView.toggleNext(oPlaylistView.hasNext());
			oView.togglePrev(oPlaylistView.hasPrev());
			// set/reset playback markers
			int startMarker = oPlaylistView.getSelectedStartMarker();
			int endMarker = oPlaylistView.getSelectedEndMarker();
			oView.doSetStartPos(startMarker);
			oView.doSetEndPos(endMarker);
			oView.setStartMarker(startMarker);
			oView.setEndMarker(endMarker);
			// set/reset zoom
			Rectangle zoom = oPlaylistView.getSelectedZoom();
			oView.setZoom(zoom);
			// set/reset and start playback if needed
			if (fFirstSelection || oView.isPaused()) {
				fFirstSelection = false;
				doPlay();
			}
			System.out.println(path);
		}

	}

	public void doChangeDir() {
		File oDir = oPlaylistView.pickDirectory();
		oPlaylistView.populatePlaylist(oDir);
	}

	public void setFontSize(int bFontSize) {
		oView.setFontSize(bFontSize);
	}

	/**
	 * The value is read back from the view rather than from the event, then sent to both the
	 * button icon and the player.
	 */
	public void stateChanged(ChangeEvent evt) {
		float bVolume = oView.getVolumePopup();
		// update volume on button icon and player
		oView.updateVolumeButton(bVolume);
		oView.setVolumePlayer(bVolume);
	}

	/**
	 * Enabling calls doPlay, which toggles the pause if a stream is already running; disabling
	 * stops playback only if one is running.
	 */
	public void setEnabled(boolean fEnable) {
		// if enable, play
		if (fEnable) {
			doPlay();
		} else {
			doStop();
		}

		// in any case, enable or disable the panel
		oView.setEnabled(fEnable);
	}

	// private actions
	// REWIND
	private void doRewind() {
		// While paused this steps back one frame; while playing it jumps by -30 in 'amt' mode.
		if (oView.isPaused()) {
			oView.doSeek("step", -1);
		} else {
			oView.doSeek("amt", -30);
		}
	}

	// PLAY
	private void doPlay() {
		// updatePlayButton takes the paused flag. A running stream treats play as a pause toggle:
		// e.g. playing becomes paused and the button gets true. Otherwise the button is set to not
		// paused and playback starts.
		if (oView.isRunning()) {
			oView.doPause(!oView.isPaused(), true);
			oView.updatePlayButton(oView.isPaused());
			return;
		}
		oView.updatePlayButton(false);
		oView.doPlay();
	}

	// STOP
	private void doStop() {
		// Ignored when nothing runs; otherwise the position and buffer displays are reset to 0 and
		// the panel repaints.
		if (!oView.isRunning()) {
			return;
		}
		oView.doStop();
		oView.updatePlayButton(true);
		oView.updatePlayerPosition(0);
		oView.updatePlayerBuffer(0, 0);
		oView.repaint();
	}

	// FORWARD
	private void doForward() {
		// Mirrors doRewind: one frame forward while paused, +30 in 'amt' mode while playing.
		if (oView.isPaused()) {
			oView.doSeek("step", 1);
		} else {
			oView.doSeek("amt", 30);
		}
	}

	/**
	 * Seeks are dropped while nothing runs; 'pos' mode takes the progress bar value as is.
	 */
	private void doPbarSeek(int bPosition) {
		if (!oView.isRunning()) {
			return;
		}
		oView.doSeek("pos", bPosition);
	}

	/**
	 * Same guard as doPbarSeek, but the amount goes to the player in 'time' mode.
	 */
	public void doSeek(int bAmount) {
		if (!oView.isRunning()) {
			return;
		}
		oView.doSeek("time", bAmount);
	}

	private void doSpeed(double bSpeed) {
		oView.doSpeed(bSpeed);
	}

	// DELEGATE METHODS

	public void displayNextFrame(DStreamFrame frame) {
		// not used
	}

	public void audioUpdate(final boolean on) {
		// Posted with invokeLater so the view is changed on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				oView.toggleAudio(on);
			}
		});
	}

	/**
	 * Progress and cached values are cut to int for the view. At end of stream the playlist moves
	 * on if the view reports a next file; otherwise playback stops and any running export is
	 * finished.
	 */
	public void updateStreamStatus(final boolean isBuffering, final double progress, final double cached,
			final boolean isEOF) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// obtain playback time tracking info
				oView.updatePlayerPosition((int) progress);
				oView.updatePlayerBuffer(0, (int) cached);
				if (!isEOF) {
					return;
				}
				// at end of stream, go to the next file or stop
				if (oView.checkNext()) {
					// auto go to next 
					oPlaylistView.navNext();
				} else {
					// otherwise stop 
					doStop(); 
					if (fRecording) {
						stopExport();
					}
				} 
			}
		});
	}

	// POPUP MENU

	public boolean popupMenuActionPerformed(ActionEvent evt) {
		// Returns true when the command was a popup item, so actionPerformed stops there. Toggle
		// Info flips each overlay flag on its own and reports On or Off from the new drawFPS
		// value.
		if (evt.getActionCommand().startsWith(PUM_TOGGLEINFO)) {
			try {
				// get video player
				PlaybackStream oStream = oView.getPlayer();
				oStream.drawFPS = !oStream.drawFPS;
				oStream.showVmd = !oStream.showVmd;
				oStream.showOd = !oStream.showOd;
				oStream.setShowRecord(!oStream.getShowRecord());
				oStream.showLpr = !oStream.showLpr;
				oStream.showNotification(PUM_TOGGLEINFO, oStream.drawFPS ? "On" : "Off", 2.0);
			} catch (Exception e) {
			}
		} else if (evt.getActionCommand().startsWith(PUM_SNAPSHOT)) {
		    // The time text needs at least two lines split on newline: e.g. 'A\nB' gives printTime
		    // 'A, B'. Any failure, including a null image, shows 'Cannot save' if the stream was
		    // reached.
		    PlaybackStream oStream = null;
		    try {
                // get video player
                oStream = oView.getPlayer();
                // get image
                BufferedImage snapshot = oStream.getImage();
                if (snapshot == null) {
                    throw new Exception("Cannot get image");
                }
                // build header and default filename
                String[] rgs = oStream.getTimeAsText().split("\n");
                String printTime = rgs[0] + ", " + rgs[1];
                String header = oStream.getCamName() + ", " + printTime;
                String defaultFilename = oStream.getCamName() + "_" + oStream.getTimeAsTimestamp();
                // launch dialog
                // no need to show notification/cursor here as there is a wait-for-user dialog
                SnapshotDialog sd = new SnapshotDialog(header, snapshot, oStream.getFooter(), defaultFilename);
                sd.showDialogAndProcess(false, true);
		    } catch (Exception e) {
                if (oStream != null) {
                    oStream.showNotification("Snapshot", "Cannot save", 2.0);
                }
		    }
		} else {
		    return false;
		}
		return true;
	}

	private boolean checkShowPopup(NotificationEvent event) {

		// A new menu is built on every right-click from the MouseEvent stored under 'theEvent'.
		// The fisheye submenu appears only for fisheye streams, with the item for the current
		// filter preselected ('' for None, 'ceil' for Ceiling). All items send their commands back
		// to actionPerformed.
		MouseEvent evt = (MouseEvent) event.userInfo.get("theEvent");
		JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem mi;
		mi = new JMenuItem(PUM_SNAPSHOT);
		mi.setActionCommand(PUM_SNAPSHOT);
		mi.addActionListener(this);
		popupMenu.add(mi);

		mi = new JMenuItem(PUM_TOGGLEINFO);
		mi.setActionCommand(PUM_TOGGLEINFO);
		mi.addActionListener(this);
		popupMenu.add(mi);

		// add fisheye selections if possible
		PlaybackStream oPlayer = oView.getPlayer();
		if (oPlayer.isFisheye) {

			String sFisheye = oPlayer.getFisheyeFilter();

			ButtonGroup btnGroup = new ButtonGroup();
			JMenu popupMenuFisheye = new JMenu("Fisheye"); 	

			JRadioButtonMenuItem mb;
			mb = new JRadioButtonMenuItem(PUM_FISHEYE_NONE);
			mb.setActionCommand("fisheye-change-" + PUM_FISHEYE_NONE);
			mb.addActionListener(this);
			popupMenuFisheye.add(mb);
			if ("".equalsIgnoreCase(sFisheye)) {	
				mb.setSelected(true);
			}
			btnGroup.add(mb);

			mb = new JRadioButtonMenuItem(PUM_FISHEYE_WALL);
			mb.setActionCommand("fisheye-change-" + PUM_FISHEYE_WALL); 
			mb.addActionListener(this);
			popupMenuFisheye.add(mb);
			if ("wall".equalsIgnoreCase(sFisheye)) {	
				mb.setSelected(true);
			}
			btnGroup.add(mb);

			mb = new JRadioButtonMenuItem(PUM_FISHEYE_CEIL);
			mb.setActionCommand("fisheye-change-" + PUM_FISHEYE_CEIL); 
			mb.addActionListener(this);
			popupMenuFisheye.add(mb);
			if ("ceil".equalsIgnoreCase(sFisheye)) {	
				mb.setSelected(true);
			}
			btnGroup.add(mb);

			mb = new JRadioButtonMenuItem(PUM_FISHEYE_QUAD);
			mb.setActionCommand("fisheye-change-" + PUM_FISHEYE_QUAD); 
			mb.addActionListener(this);
			popupMenuFisheye.add(mb);
			if ("quad".equalsIgnoreCase(sFisheye)) {	
				mb.setSelected(true);
			}
			btnGroup.add(mb);

 			popupMenu.add(popupMenuFisheye);
		}

		// add markers for video playback 
		
		mi = new JMenuItem("Mark Start");
		mi.setActionCommand("mark-start");
		mi.addActionListener(this);
		popupMenu.add(mi);
		
		mi = new JMenuItem("Mark End");
		mi.setActionCommand("mark-end");
		mi.addActionListener(this);
		popupMenu.add(mi);

		
		// display
		popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
		return true;
	}

}
