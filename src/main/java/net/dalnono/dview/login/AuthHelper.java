/*
 * Connects the program to a chosen server and runs its login, logout, admin and session checks as
 * RDAServer queries. The constructor reads the fLocal, fEview and fDirect flags from Store.
 * setServer builds the backend URL and is the only place the oServer field is set, so it must run
 * before any query method. storeServer then writes the matching service URLs, a fresh RDAServer
 * and the notify address back to Store for the rest of the program. whichIP probes the addresses
 * of a server description and records in fUsePublic whether the public route was the one chosen.
 */
package net.dalnono.dview.login;

import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.RDAServer;
import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.BackendException;

public class AuthHelper {
	private Store oStore;
	private Logger oLogger = Logger.getLogger(getClass().getName());
	private String sVersion;
	private String[] rgsVersion;
	private boolean fLocal;
	private boolean fEview;
	private boolean fDirect;
	private String sServer;
	private RDAServer oServer;
	private NotifyModel oNotifyModel;
	/**
	 * Starts true, so the first whichIP call probes the public address first; every later call
	 * sets it to the route it returned.
	 */
	private boolean fUsePublic;

	public AuthHelper(NotifyModel oNotifyModel) throws MalformedURLException {
		this.oNotifyModel = oNotifyModel;
		oStore = Store.getInstance();
		sVersion = (String) oStore.get("sVersion");
		rgsVersion = sVersion.split("\\.");
		fLocal = (Boolean) oStore.get("fLocal");
		fEview = (Boolean) oStore.get("fEview");
		fDirect= (Boolean) oStore.get("fDirect");
		fUsePublic = true;
		sServer = "";
	}

	public AuthHelper(NotifyModel oNotifyModel, String sServer)
	  throws MalformedURLException {
		this(oNotifyModel);
		setServer(sServer);
		storeServer();
	}

	public void setServer(String sServer) throws MalformedURLException {
		// A null name, or one equal to the current name, keeps the existing connection. Because
		// sServer starts as "", an empty name is also ignored.
		if (sServer == null
		 || sServer.equals(this.sServer)) {
			return;
		}

		String sServerBackend;
		if (fLocal) {
			sServerBackend = "http://localhost:43204/";
		} else if (fDirect) {
			sServerBackend = "http://" + sServer + ":43204/";
		} else {
			sServerBackend = "http://" + sServer + "/RDA/";
		}

		oServer = new RDAServer(sServerBackend);
		this.sServer = sServer;
		oLogger.fine("Setting login server to sServer-[" + sServer + "] sServerBackend-[" + sServerBackend + "]");
	}

	public String getServer() {
		return sServer;
	}

	public void storeServer() {
		// Any exception is logged and stops the remaining steps, so the notify model may keep
		// pointing at the old server.
		try {
			// Now set all the values we need elsewhere through storage
			oStore.set("sServer", sServer);

			if (fLocal) {
				oStore.set("sServerBackend", "http://localhost:43204/");
				oStore.set("sServerPlayback", "http://localhost:43203/");
				oStore.set("sServerLive", "http://localhost:43202/?format=rgb&cam=");
				oStore.set("sServerLiveAudio", "http://localhost:43202/?format=pcm&type=aud&cam=");
				oStore.set("sServerActivity", "http://localhost:43202/?type=act&format=rgb&cam=");
				oStore.set("sServerNotify", "localhost:43205");
				oStore.set("sServerPtz", "http://localhost:43207/");
			} else if (fDirect) {
				oStore.set("sServerBackend", "http://" + sServer + ":43204/");
				oStore.set("sServerPlayback", "http://" + sServer + ":43203/");
				oStore.set("sServerLive", "http://" + sServer + ":43202/?format=rgb&cam=");
				oStore.set("sServerLiveAudio", "http://" + sServer + ":43202/?format=pcm&type=aud&cam=");
				oStore.set("sServerActivity", "http://" + sServer + ":43202/?type=act&format=rgb&cam=");
				oStore.set("sServerNotify", sServer + ":43205");
				oStore.set("sServerPtz", "http://" + sServer + ":43207/");
			} else {
				oStore.set("sServerBackend", "http://" + sServer + "/RDA/");
				// This branch builds the playback and live URLs from path suffixes stored in Store
				// instead of from fixed ports.
				oStore.set("sServerPlayback", "http://" + sServer + (String) oStore.get("sServerPlaybackPath"));
				oStore.set("sServerLive", "http://" + sServer + (String) oStore.get("sServerLivePath"));
				oStore.set("sServerLiveAudio", "http://" + sServer + (String) oStore.get("sServerLiveAudioPath"));
				oStore.set("sServerActivity", "http://" + sServer + "/live/?type=act&format=jpeg&fps=5&cam=");
				oStore.set("sServerNotify", "http://" + sServer + "/NOTIFY/");
				oStore.set("sServerPtz", "http://" + sServer + "/PTZ/");
			}

			// This RDAServer is built from the stored backend URL and shared through Store. It is
			// a separate object from the oServer field created by setServer.
			RDAServer oServer = new RDAServer((String) oStore.get("sServerBackend"));
			oStore.set("oServer", oServer);

			// Point the notify model at the new server
			oNotifyModel.setServer((String) oStore.get("sServerNotify"));

			oLogger.fine("Setting new backend server to [" + sServer + "]");
		} catch (Exception e) {
			oLogger.log(Level.SEVERE, "Error setting backend server", e);
		}
	}

	public void doLogout(final String sSess, boolean fBackground) {
		// In the background case the method returns at once and the logout runs on its own named
		// thread; its outcome shows only in the log.
		if (! fBackground) {
			doLogout(sSess);
		} else {
			new Thread(new Runnable() {
				public void run() {
					doLogout(sSess);
				}
			}, "AuthHelperLogoutThread").start();
		}
	}

	public void doLogout(String sSess) {
		try {
			String sFunc = "auth.logoutUser";
			// The Enterprise variant is chosen by extending the method name, so "auth.logoutUser"
			// becomes "auth.logoutUserEnterprise" when fEview is set.
			if (fEview) sFunc += "Enterprise";

			// Only try and log us out if we have a session
			if (sSess != null) {
				oServer.Query(sFunc, new Object[] {sSess});
			}

			// This is logged after a successful call or when sSess is null. A BackendException
			// skips it.
			oLogger.info("Session terminated sess-[" + sSess + "]");
		} catch (BackendException e){
			// Remote not responding
		}
	}

	public boolean checkHasAdmin(String sName, String sPass) {
		Boolean fHasAdmin = false;

		try {
			// A null or non-Boolean reply throws inside the try, through unboxing or the cast, and
			// so gives false like any other failure.
			fHasAdmin = (Boolean) oServer.Query("auth.checkHasAdmin", new Object[] {sName, sPass});
			return fHasAdmin;
		} catch (Exception e) {
			oLogger.log(Level.SEVERE, "Error logging into server", e);
			return false;
		}
	}

	public LoginResult loginSession(String sName, String sPass, boolean fForce) {
		try {
			String sFunc = "auth.loginUser";
			if (fEview) sFunc += "Enterprise";

			// The reply is either a session id or one of the four status words checked below. A
			// null reply fails at equals and becomes ERROR.
			String sSess = (String) oServer.Query(sFunc, new Object[] {sName, sPass, fForce, !fLocal});

			oLogger.info("Session started name-[" + sName + "]");

			// Check for different results, special first
			if (sSess.equals("noauth")) {
				return new LoginResult(LoginStatus.NOAUTH);
			} else if (sSess.equals("noremote")) {
				return new LoginResult(LoginStatus.NOREMOTE);
			} else if (sSess.equals("exists")) {
				return new LoginResult(LoginStatus.EXISTS);
			} else if (sSess.equals("maxsession")) {
				return new LoginResult(LoginStatus.MAXSESSION);
			} else {
				return new LoginResult(LoginStatus.SUCCESS, sSess, sName, sPass);
			}
		} catch (Exception e) {
			oLogger.log(Level.SEVERE, "Error logging into server", e);
			return new LoginResult(LoginStatus.ERROR);
		}
	}

	public LoginResult loginSessionDalnono(String sSess, boolean fForce) {
		try {
			String sFunc = "auth.loginSession";
			if (fEview) sFunc += "Enterprise";

			// Resumes an existing session: the server answers with the user name or a status word.
			// On success the result carries AuthModel.NO_PASSWORD instead of a password.
			String sName = (String) oServer.Query(sFunc, new Object[] {sSess, fForce, !fLocal});

			oLogger.info("Session started name-[" + sName + "]");

			// Check for different results, special first
			if (sName.equals("noauth")) {
				return new LoginResult(LoginStatus.NOAUTH);
			} else if (sName.equals("noremote")) {
				return new LoginResult(LoginStatus.NOREMOTE);
			} else if (sName.equals("exists")) {
				return new LoginResult(LoginStatus.EXISTS);
			} else if (sName.equals("maxsession")) {
				return new LoginResult(LoginStatus.MAXSESSION);
			} else {
				return new LoginResult(LoginStatus.SUCCESS, sSess, sName, AuthModel.NO_PASSWORD);
			}
		} catch (Exception e) {
			oLogger.log(Level.SEVERE, "Error logging into server", e);
			return new LoginResult(LoginStatus.ERROR);
		}
	}

	/*
	 * We have 4 ways of getting in -
	 * 1. Public Direct IP - host:port
	 * 2. Public Forwarded IP - host:80
	 * 3. Local Direct IP - host:port
	 * 4. Local Forwarded IP - host:80
	 *
	 * Section the top two, then bottom two, then go with remaining forward
	 * depending on the preference this session
	 */
	public String whichIP(Server oServ) {
		// Tries the public address, then the local address, then the local address with the port.
		// It accepts the first address whose info.getSerial reply equals the serial of oServ, so a
		// reachable but different server is rejected.
		int bSerial = -1;
		String sServer;
		String sUrl;
		RDAServer oServerTemp;

		// Check public connection
		if (fUsePublic) {
			try {
				sServer = oServ.getIP();
				if (oServ.getPort() != 80) {
					sServer += ":" + oServ.getPort();
				}

				sUrl = "http://" + sServer + "/RDA/";

				oServerTemp = new RDAServer(sUrl, 500);
				// A failed connection, a non-Integer reply or a mismatched serial all fall through
				// to the next candidate.
				bSerial = (Integer) oServerTemp.Query("info.getSerial", new Object[] {});

				// If it worked, then use what we've got
				if (bSerial == oServ.getSerial()) {
					oLogger.info("Using public ip for server [" + sServer + "]");
					fUsePublic = true;
					return sServer;
				}
			} catch (Exception e) {
				// This is only a quick probe, so any failure is ignored
			}
		}

		// Check local connection is next
		try {
			// This probe uses the local IP with no port. It runs even when the public probe was
			// skipped because fUsePublic was false.
			sServer = oServ.getLocalIP();
			sUrl = "http://" + sServer + "/RDA/";

			oServerTemp = new RDAServer(sUrl, 500);
			bSerial = (Integer) oServerTemp.Query("info.getSerial", new Object[] {});

			// If it worked, then use what we've got
			if (bSerial == oServ.getSerial()) {
				oLogger.info("Using local ip for server [" + sServer + "]");
				// Picking a local address clears fUsePublic, so later calls skip the public probe
				// until a fallback sets it again.
				fUsePublic = false;
				return sServer;
			}
		} catch (Exception e) {
			// This is only a quick probe, so any failure is ignored
		}

		// Now try again, but use the server port number
		if (oServ.getPort() != 80) {
			try {
				sServer = oServ.getLocalIP() + ":" + oServ.getPort();
				sUrl = "http://" + sServer + "/RDA/";

				oServerTemp = new RDAServer(sUrl, 500);
				bSerial = (Integer) oServerTemp.Query("info.getSerial", new Object[] {});

				// If it worked, then use what we've got
				if (bSerial == oServ.getSerial()) {
					oLogger.info("Using local ip/port for server [" + sServer + "]");
					fUsePublic = false;
					return sServer;
				}
			} catch (Exception e) {
				// This is only a quick probe, so any failure is ignored
			}
		}

		// Now for the fallback, stick with public addresses
		sServer = oServ.getIP();
		// When no probe matched, the public address is returned untested and fUsePublic is set
		// again, so the next call tries it first.
		if (oServ.getPort() != 80) {
			sServer += ":" + oServ.getPort();
		}
		oLogger.info("Using public ip for server fallback [" + sServer + "]");
		fUsePublic = true;
		return sServer;
	}

	public boolean checkExists(String sSess) {
		try {
			// Any failure or a null reply gives false, so callers cannot tell an unreachable
			// server from a missing session.
			return (Boolean) oServer.Query("auth.checkExists", new Object[] {sSess});
		} catch (Exception e) {
			oLogger.log(Level.SEVERE, "Error checking if session exists on server", e);
			return false;
		}
	}
}
