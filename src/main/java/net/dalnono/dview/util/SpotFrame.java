/*
 * Shows one slot's live video stream in its own window. The constructor builds the stream
 * component and registers the window listeners. It also subscribes to the system model, then may
 * move and maximize the window onto another display. set() loads a slot's connection details into
 * the stream, brings playback in line with the slot's enabled flag and raises the window. Each
 * system model notification makes update() copy render and date settings into the stream.
 */
package net.dalnono.dview.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.Slot;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.stream.LiveStream;

public class SpotFrame extends JFrame implements Observer
{
	private Logger oLogger;

	private LiveStream oStream;
	private Slot oSlot;;
	private final String sPlaceholder = "images/dtplaceholder.gif";

	private final String USER_AGENT = "Dalnono Video System 3.0";

	private SystemModel oSystemModel;
	private DtimeModel oDtimeModel;

	/**
	 * Set only when the window was maximized onto another display; the state listener clears it
	 * after the first restore to normal resets the size.
	 */
	private boolean fFirstResizeFix=false;

	public SpotFrame(Container oTopLevel,SystemModel oSystemModel, DtimeModel oDtimeModel)
	{
		this.oSystemModel = oSystemModel;
		this.oDtimeModel = oDtimeModel;

		Dimension oSize = new Dimension(800,600);
		oLogger = Logger.getLogger(this.getClass().getName());
		setSize(oSize);

			
		oStream = new LiveStream();
		oStream.setParams(true,null,null,null,null,-1);
		oStream.setKeepAspect(false);

		// Placeholder slot until set() supplies one; start() reads its enabled flag.
		oSlot = new Slot(0);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				oStream.stop();
				try
				{
					// Waits a second on the event thread after stopping the stream; an interrupt
					// just ends the wait early.
					Thread.sleep(1000);
				}
				catch (InterruptedException ie)
				{
				}
			}
		});


		addWindowStateListener(
				new WindowStateListener()
				{
					public void windowStateChanged(WindowEvent evt)
					{
						if(evt.getNewState()==JFrame.NORMAL)
						{
							//Restore the default size once after the multi-monitor maximize
							if(fFirstResizeFix)
							{
								setSize(new Dimension(800,600));
								fFirstResizeFix = false;
							}

						}
					}
				}
				);

		getContentPane().add(oStream);

		pack();

		// update() runs only on notification, so render and date settings are not copied into the
		// stream until the model first notifies.
		oSystemModel.addObserver(this);

		// Runs after pack(), so the location and maximize set here override the packed placement.
		handleMultipleMonitors(oTopLevel);
	}

	public void setVisible(boolean f)
	{
		super.setVisible(f);
		// On show, playback is brought back in line with the slot's enabled flag; on hide, a
		// running stream is only stopped if the slot is disabled, never started.
		if(f || oStream.isRunning())
		{
			start();
		}
	}

	/**
	 * Moves the window to the first screen whose bounds do not contain the top-level container's
	 * on-screen origin, then maximizes it there. With screens at x 0-1920 and 1920-3840 and the
	 * main window at (100,100), the second screen is chosen and the frame goes to (1920,0). With
	 * one screen nothing happens. Any exception is logged, for example when the container is not
	 * showing, and the window keeps its place.
	 */
	private void handleMultipleMonitors(Container oTopLevel)
	{
		try {
			GraphicsEnvironment oEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice[] rgoDevice = oEnv.getScreenDevices();

			if(rgoDevice.length<=1)
			{
				return;
			}

			Point oPoint = oTopLevel.getLocationOnScreen();

			for(GraphicsDevice o:rgoDevice)
			{
				Rectangle oRect = o.getDefaultConfiguration().getBounds();

				int bLeft = oRect.x;
				int bRight = oRect.x + oRect.width;
				int bTop = oRect.y;
				int bBottom = oRect.y + oRect.height;

				// Both edges count as inside, so a point exactly on the right or bottom edge is
				// not treated as off this screen.
				if(
						oPoint.x < bLeft
						|| oPoint.x > bRight
						|| oPoint.y < bTop
						|| oPoint.y > bBottom
				)
				{
					setLocation(bLeft,bTop);
					setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
					fFirstResizeFix = true;
					return;
				}
			}
		}
		catch (Exception e)
		{
			oLogger.info("Error detecting multiple displays for Spot Monitor");
		}
	}

	public void start()
	{
		// Plays an enabled, stopped stream and stops a disabled, running one; in any other case it
		// does nothing.
		if(oSlot.checkIsEnabled()&&!oStream.isRunning())
		{
			oStream.play();
		}
		else if(!oSlot.checkIsEnabled()&&oStream.isRunning())
		{
			oStream.stop();
		}
	}

	public void stop()
	{
		oStream.stop();
	}

	public void pause(boolean fPause)
	{
		oStream.pause(fPause,true);
	}

	public boolean checkPaused()
	{
		return oStream.isPaused;
	}

	public boolean check()
	{
		return oStream.isRunning();
	}

	public void pause()
	{
		// Toggles by reading the stream's current pause flag.
		oStream.pause(!oStream.isPaused,true);
	}

	public void set(SetModel oSetModel, Slot oSlot)
	{
		this.oSlot = oSlot;

		oStream.setDirectConnect(oSetModel.getDirectConnect(oSlot.getSerial(),oSlot.getCamera()));
		oStream.setLowResUrl(oSetModel.getDirectConnect(oSlot.getSerial(),oSlot.getCamera()));

		oStream.setServer(oSetModel.whichServerString(oSlot.getSerial(),SetModel.TYPE_LIVE,oSlot.checkIsMPE()));
		oStream.setSession(oSlot.getSess());
		oStream.setUser(oSlot.getUser());
		oStream.setPassword(oSlot.getPass());
		oStream.setCamera(oSlot.getCamera());
		oStream.setSlotIndex(oSlot.getSlot());
		oStream.setLowDelay(oSlot.checkHasPtz());

		// Settings are pushed before this check, so a stream started here uses the new slot; a
		// stream already running is not restarted.
		if(oSlot.checkIsEnabled()&&!oStream.isRunning())
		{
			oStream.play();
		}
		else if(!oSlot.checkIsEnabled()&&oStream.isRunning())
		{
			oStream.stop();
		}

		oStream.setToolTipText(oSlot.getFullName());

		oStream.setFooter(oSlot.getSerial(),oSlot.getServerName());

		SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{
						// Clears only the iconified bit, so a maximized state survives;
						// always-on-top is set briefly so toFront() raises the window above
						// others.
						int bState = getExtendedState();
						bState = bState & ~ JFrame.ICONIFIED;
						setExtendedState(bState);

						setAlwaysOnTop(true);
						toFront();
						repaint();
						requestFocus();
						setAlwaysOnTop(false);
					}
				}
		);
	}

	public Slot get()
	{
		return this.oSlot;
	}

	public void update(Observable oObj, Object oArg)
	{
		// Notifications from any other observable are ignored, even though the time model is read
		// below.
		if(oObj != oSystemModel)
		{
			return;
		}
		else
		{
			oStream.renderQuality = oSystemModel.checkRenderQuality();
			oStream.setShowRecord(oSystemModel.checkHasShowRecord());
			oStream.showLiveOverlay = oSystemModel.checkHasLiveOverlay();
			oStream.setDateFormat(oDtimeModel.getDateFormat());
			oStream.timezone = oDtimeModel.getTimezone();
		}
	}
}
