/*
 * Runs a command-file parser on a background thread and relays its results to this model's own
 * observers. The parser's notifications arrive through update and are re-broadcast without an
 * argument. Observers then read the parsed values through the getters, each of which asks the
 * parser directly. A new thread is created and started by start only when no earlier parser thread
 * outlives a short grace wait.
 */
package net.dalnono.dsx;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

public class CommandModel extends Observable implements Observer
{
	private Logger oLogger = Logger.getLogger(getClass().getName());
	private Parser oParser = new Parser();
	private Thread oThread;
	
	public CommandModel ()
	{
		oParser.addObserver(this);
	}
	/**
	 * Waits up to 10 × 100 ms, about one second, for a live thread to end, and reports true only
	 * if it is still alive afterwards. A null or already finished thread gives false at once.
	 * Interrupts during the wait are swallowed and the loop carries on.
	 */
	private boolean isThreadRunning (Thread oThread)
	{
		if (oThread != null && oThread.isAlive())
		{
			int ix;
			for (ix = 1; ix <= 10 && oThread.isAlive(); ix++)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
			}
			if (oThread.isAlive())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	public void start()
	{
		// prevent running more than once concurrently
		if (isThreadRunning(oThread))
		{
			return;
		}
		
		oLogger.info("Running Command File parser in background");
		
		// The parser is armed before the new thread is created and started, so it is ready before
		// its run begins.
		oParser.arm();
		oThread = new Thread(oParser, "CommandThread");
		oThread.start();
	}
	public void stop()
	{
		// Nothing is signalled when no thread remains alive after the grace wait in
		// isThreadRunning.
		if (!isThreadRunning(oThread))
		{
			return;
		}
		
		oLogger.info("Stopping Command File parser");
		oParser.stop();
	}
	@Override
	public void update(Observable oObj, Object oArg)
	{
		// Observable.notifyObservers does nothing unless the changed flag is set first, so the
		// order of these two calls matters.
		setChanged();
		notifyObservers();
	}
	public int getAction ()
	{
		return oParser.getAction();
	}
	public String getServer ()
	{
		return oParser.getServer();
	}
	public Integer[] getCameraList ()
	{
		return oParser.getCameraList();
	}
	public boolean isPtz ()
	{
		return oParser.isPtz();
	}
	public int getPreset ()
	{
		return oParser.getPreset();
	}
	public String getTimestampStart ()
	{
		return oParser.getTimestampStart();
	}
	public String getTimestampEnd ()
	{
		return oParser.getTimestampEnd();
	}
	public String getUsername ()
	{
		return oParser.getUsername();
	}
	public String getPassword ()
	{
		return oParser.getPassword();
	}
}
