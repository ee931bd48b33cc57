/*
 * Runs a NotifyServer on a background thread named "NotificationChannel". The listener and server
 * setters pass straight to that server. Start() makes sure an earlier channel thread has ended
 * before starting a new one, and run() simply calls the server's start().
 */
package net.dalnono.dview.backend;

import java.util.logging.Logger;

import net.dalnono.dview.event.NotifyListener;

public class NotifyModel implements Runnable {
	private Logger oLogger;
	private NotifyServer oNotifyServer;
	private Thread oThread;
	
	// Constructor
	public NotifyModel() {
		oLogger = Logger.getLogger(this.getClass().getName());

		oNotifyServer = new NotifyServer();
	}
	
	// Add one NotifyListener
	public void addNotifyListener(NotifyListener oListener) {
		oNotifyServer.addNotifyListener(oListener);
	}
	
	// Remove one NotifyListener
	public void removeNotifyListener(NotifyListener oListener) {
		oNotifyServer.removeNotifyListener(oListener);
	}
	
	// Set notification server
	public void setServer(String sServer) {
		oNotifyServer.setServer(sServer);
	}

	// Start the thread itself
	public void Start() {
		// Polls up to ten times, 100 ms apart, for about one second. If the old thread is still
		// alive after that, it returns without starting a second one, and interrupts during the
		// wait are ignored.
		if ( oThread != null && oThread.isAlive() ) {
			int ix;
			for ( ix = 1; ix <= 10; ix++ ) {
				if ( ! oThread.isAlive() ) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch ( InterruptedException e ) {
				}
			}
			if ( ix > 10 ) {
				return;
			}
		}
		
		oThread = new Thread(this, "NotificationChannel");
		oThread.start();
	}
	
	// Implement runnable
	@Override
	public void run() {
		oLogger.info("Running Push Notification channel in background");
		// The thread ends when NotifyServer.start returns, after which Start() can launch a new
		// one.
		oNotifyServer.start();
	}
}
