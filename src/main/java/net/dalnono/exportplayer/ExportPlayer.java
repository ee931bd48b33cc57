package net.dalnono.exportplayer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;
import net.dalnono.dview.util.Drawing;
import net.dalnono.dview.widgets.DImagePanel;

/**
 * Main GUI frame object
 *
 * This class represents the top level GUI object.
 * It manages the principal JFrame and its player
 * and playlist views.
 */
public class ExportPlayer
		implements Observer,
				ActionListener, NotifyListener
{

	/*================================================
	| Declares
	==============================================*/
	/** principal JFrame for the main window */
	private JFrame fraMain;

	/** main image bg contains all windows */
	private DImagePanel winMain;

	private Store oStore;

	// Utilities
	private Logger oLogger;
	private PlayerView oPlayerView;
	private PlaylistView oPlaylistView;
	private PlayerController oPlayerController;

	// Flags
	private boolean fFullscreen = false;

	/*================================================
	| Constructor
	==============================================*/

	/**
	 * default constructor. Creates and shows the GUI
	 */
	public ExportPlayer() {
		// Everything below logs through this per-class logger, so it is set first.
		oLogger = Logger.getLogger(this.getClass().getName());

		try {
			// Failure here is not fatal; the GUI still starts with whatever look and feel is
			// active.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			oLogger.log(Level.SEVERE, "Unable to set the look and feel.  GUI may not look right.", e);
		}

		try {
			// A Store that cannot be obtained ends the program before any view is built.
			oStore = Store.getInstance();
			// The playback buffer lives under the JVM temp directory, e.g. /tmp/dview-pbuffer on
			// Linux.
			oStore.set("sPlaybackBufferPath", System.getProperty("java.io.tmpdir") + File.separator + "dview-pbuffer");
		} catch (Exception e) {
			oLogger.log(Level.SEVERE, "Error initializing Store", e);
			System.exit(1);
		}

		oPlayerView = new PlayerView();
		oPlaylistView = new PlaylistView();
		oPlayerController = new PlayerController(oPlayerView, oPlaylistView);
		// Actions re-thrown by the controller arrive in actionPerformed below.
		oPlayerController.addActionListener(this);

		// Show the window
		CreateScreen();
	}

	/*================================================
	| CreateScreen
	==============================================*/

	/**
	 * Creates and shows the window
	 *
	 * The playlist and player views are laid out on a
	 * brushed background panel; the window size is tracked
	 * in the store whenever it is resized.
	 */
	private void CreateScreen() {
		Rectangle oRect;

		// setup the main JFrame
		fraMain = new JFrame("Dalnono Export Player");
		// Closing the window always goes through the quit confirmation.
		fraMain.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				doQuit();
			}
		});
		// With the default close operation the frame would hide even when the user answers No in
		// doQuit.
		fraMain.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// setup the main DImagePanel container
		winMain = new DImagePanel();
		fraMain.getContentPane().add(winMain);
		// The background is a fixed 1024x1024 image, whatever the window size.
		winMain.setImage(Drawing.makeBrushedRectangle(1024, 1024, 0xFF757575));

		// Layout panels
		winMain.setLayout(new BorderLayout());
		winMain.add(oPlaylistView, BorderLayout.WEST);
		winMain.add(oPlayerView, BorderLayout.CENTER);
		winMain.addComponentListener(new ComponentListener() {
			public void componentHidden(ComponentEvent evt) {
			}

			public void componentMoved(ComponentEvent evt) {
			}

			// Records the content panel's size, not the frame's, so title bar and borders are not
			// included.
			public void componentResized(ComponentEvent evt) {
				Rectangle oRect = evt.getComponent().getBounds();
				oStore.set("bWinWidth", (int) oRect.getWidth());
				oStore.set("bWinHeight", (int) oRect.getHeight());
			}

			public void componentShown(ComponentEvent evt) {
			}
		});

		// Gives 965x616 for the content panel; pack() then sizes the frame around it.
		winMain.setPreferredSize(new Dimension(970 - 5, 616));
		fraMain.pack();

		// Show the window
		fraMain.setVisible(true);

		// Lock the sizing ...
		oRect = fraMain.getBounds();
		// Taken after pack and show, so the window can never be shrunk below its initial packed
		// size, decorations included.
		fraMain.setMinimumSize(new Dimension(oRect.width, oRect.height));
		oPlaylistView.requestFocus();

		// activate the player controller
		oPlayerController.activate();
		oPlaylistView.setVisible(true);

		// briefly force the window on top so it comes to the front
		fraMain.setAlwaysOnTop(true);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		fraMain.setAlwaysOnTop(false);
		fraMain.toFront();
	}

	/*================================================
	| NOTIFY GUI
	==============================================*/

	/**
	 * notifyEvent
	 *
	 * Notify callback; no events are handled here.
	 *
	 * @param ne reference to NotifyEvent object
	 */
	public void notifyEvent(NotifyEvent ne) {
	}

	/*================================================
	| ACTION BUTTONS
	==============================================*/

	/**
	 * handles action events from the various controllers
	 * that nominally effect this top-level view
	 * @param evt the ActionEvent
	 */
	public void actionPerformed(ActionEvent evt) {
		String sCommand = evt.getActionCommand();
		oLogger.info("Received action [" + sCommand + "]");

		// fFullscreen is only this object's own flag; maximizing from the title bar does not
		// change it, so the next toggle may seem to do nothing.
		if (sCommand.equals("toggle-fullscreen")) {
			fFullscreen = !fFullscreen;
			if (fFullscreen) {
				fraMain.setExtendedState(JFrame.MAXIMIZED_BOTH);
			} else {
				fraMain.setExtendedState(JFrame.NORMAL);
			}
		}
	}

	/*================================================
	| Observer
	==============================================*/

	@Override
	public void update(Observable oObj, Object oArg) {
	}

	/*================================================
	| doQuit
	==============================================*/

	private void doQuit() {
		String sMsg = "Quit?";
		// Any answer other than Yes, including closing the dialog, cancels the quit.
		int bResult = JOptionPane.showConfirmDialog(fraMain, sMsg, sMsg, JOptionPane.YES_NO_OPTION);
		if (bResult != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			// Waits one second before exiting; this blocks the Swing thread, so the GUI is
			// unresponsive meanwhile.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		oLogger.info("terminating");
		System.exit(0);
	}


}
