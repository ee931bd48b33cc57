/*
 * Wraps the backend's utility calls for the support screen. Most methods fetch the RDAServer from
 * the shared Store and send a named query, with the session id from setSession as the first
 * argument, then unwrap a Boolean or array reply. A BackendException is logged and turned into
 * false, an empty array or no effect. Network state is cached: checkNetworkEnabled reads it once
 * from the MetaModel, and enableNetwork replaces it with the backend's answer. The no-argument
 * openSupport uses the desktop browser instead of the backend.
 */
package net.dalnono.dview.utilities.support;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

public class UtilModel {
	private Logger oLogger;
	private MetaModel oMetaModel;
	/**
	 * Session id sent first in every backend query; it stays null until setSession is called.
	 */
	private String sSess;
	private Store oStore;
	private boolean fNetworkEnabled = false;
	/**
	 * Set after the first successful MetaModel read so later checks use the cached value.
	 */
	private boolean fLoaded = false;
	public UtilModel() {
		this.oLogger = Logger.getLogger(this.getClass().getName());
		this.oStore = Store.getInstance();
		// The MetaModel is taken from the Store at construction, so it must be stored before the
		// first UtilModel is created.
		this.oMetaModel = (MetaModel)oStore.get("oMetaModel");
	}
	public void setSession(String sSess) {
		this.sSess = sSess;
	}
	public boolean forceUpdate() {
		try {
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			return ((Boolean)oServer.Query("util.forceUpdate",new Object[] {this.sSess})).booleanValue();
		} catch (BackendException e) {
			this.oLogger.log(Level.WARNING,"Force Update [" + e.getMessage() + "]",e);
		}
		return false;
	}
	public boolean updateSoftware() {
		try {
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			return ((Boolean)oServer.Query("util.updateSoftware",new Object[] {this.sSess})).booleanValue();
		} catch (BackendException e) {
			this.oLogger.log(Level.WARNING,"Update Software [" + e.getMessage() + "]",e);
		}
		return false;
	}
	public boolean reverseSSH() {
		try {
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			return ((Boolean)oServer.Query("util.reverseSSH",new Object[] {this.sSess})).booleanValue();
		} catch (BackendException e) {
			this.oLogger.log(Level.WARNING,"ReverseSSH [" + e.getMessage() + "]",e);
		}
		return false;
	}

	public boolean openTerminal() {
		try {
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			return ((Boolean)oServer.Query("util.openTerminal",new Object[] {this.sSess})).booleanValue();
		} catch (BackendException e) {
			this.oLogger.log(Level.WARNING,"Open Terminal [" + e.getMessage() + "]",e);
		}
		return false;
	}

	public boolean openBrowser() {
		try {
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			return ((Boolean)oServer.Query("util.openBrowser",new Object[] {this.sSess})).booleanValue();
		} catch (BackendException e) {
			this.oLogger.log(Level.WARNING,"Open Browser [" + e.getMessage() + "]",e);
		}
		return false;
	}

	public boolean openSupport(String sName, String sProblem) {
		try {
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			// Name and problem follow the session as positional query arguments.
			return ((Boolean)oServer.Query("util.openSupport",new Object[] {this.sSess, sName, sProblem})).booleanValue();
		} catch (BackendException e) {
			this.oLogger.log(Level.WARNING,"Open Vendor Support Client [" + e.getMessage() + "]",e);
		}
		return false;
	}
	public boolean openSupport() {
		try {
			// Returns false without logging when there is no desktop or no browse action, as in a
			// headless environment.
			if ( !Desktop.isDesktopSupported() )
				return false;
			Desktop oDesktop = Desktop.getDesktop();
			if ( !oDesktop.isSupported( Desktop.Action.BROWSE ) )
				return false;
			try {
				oDesktop.browse(new URI("http://support.vendor.example/"));
				return true;
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (URISyntaxException use) {
				use.printStackTrace();
			}
		} catch (Exception e) {
			this.oLogger.log(Level.WARNING,"Open Vendor Support Page [" + e.getMessage() + "]",e);
		}
		return false;
	}
	public boolean enableNetwork(boolean fEnable) {
		try {
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			// The cache takes the backend's reply, so later checkNetworkEnabled calls return it.
			// On an exception the cache is left unchanged.
			this.fNetworkEnabled = ((Boolean)oServer.Query("util.enableNetwork",new Object[] {this.sSess, fEnable}));
			return this.fNetworkEnabled;
		} catch (BackendException e) {
			this.oLogger.log(Level.WARNING,"Enable Network [" + e.getMessage() + "]",e);
		}
		return false;
	}
	public boolean checkNetworkEnabled() {
		try {
			if (this.fLoaded) {
				return this.fNetworkEnabled;
			}
			// A failed cast or lookup here is caught below.
			this.fNetworkEnabled = ((Boolean)this.oMetaModel.get("util.checkNetworkEnabled"));
			this.fLoaded = true;
			return this.fNetworkEnabled;
		} catch (Exception e) {
			this.oLogger.log(Level.WARNING,"Check Enable Network [" + e.getMessage() + "]",e);
		}
		// After a failed read this returns true and leaves fLoaded false, so the next call tries
		// the MetaModel again.
		return true;
	}
	public void reloadBackend() {
		try {
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			// The reply is ignored, and only failures are logged.
			oServer.Query("util.reloadBackend",new Object[] {this.sSess});
		} catch (BackendException e) {
			this.oLogger.log(Level.WARNING,"Reloading rda-backend [" + e.getMessage() + "]",e);
		}
	}
	public String[] getInfoPretty() {
		try {
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			Object[] rgo = ((Object[])oServer.Query("info.getInfoPretty",new Object[] {this.sSess}));
			// Each element is cast to String; a reply of two elements, for example, yields two
			// lines for the info dialog.
			String[] rgs = new String[rgo.length];
			for (int ix=0; ix<rgo.length; ix++) {
				rgs[ix] = (String)rgo[ix];
			}
			return rgs;
		} catch (BackendException e) {
			this.oLogger.log(Level.WARNING,"getInfoPretty [" + e.getMessage() + "]",e);
		}
		return new String[0];
	}

	public boolean printTicket(int bPort, int bTicket) {
		try {
			RDAServer oServer = (RDAServer)this.oStore.get("oServer");
			// Port and ticket follow the session as boxed integers.
			return ((Boolean)oServer.Query("util.printTicket",new Object[] {this.sSess, bPort, bTicket})).booleanValue();
		} catch (BackendException e) {
			this.oLogger.log(Level.WARNING,"Print Ticket [" + e.getMessage() + "]",e);
		}
		return false;
	}
}
