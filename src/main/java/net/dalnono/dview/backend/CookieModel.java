/*
 * Keeps the last login and display preferences and persists them as name=value lines. Under Java
 * Web Start they go to a JNLP PersistenceService entry at the codebase URL plus "cookie";
 * otherwise they go to dview-cookie.txt in the user's home directory. The constructor picks the
 * store by looking up BasicService, and load() and save() branch on that choice. fAutoChecked is
 * recomputed after loading and on every name or password change, and is true only when both are
 * non-empty. A failed load marks cookies unsupported, while a failed save only returns false.
 */
package net.dalnono.dview.backend;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

public class CookieModel {
	private Logger oLogger;
	/**
	 * Byte size requested when load() has to create the persistence entry (0x100 = 256 bytes).
	 */
	private int bMaxFileSize = 0x100;       // Used by Java Web Start PersistenceService
	
	private String  sUrl;
	private String  sName;                 // Last username
	private String  sPass;                 // Last password
	private int     bConf;                 // Last server
	private String  sSet;                  // User-defined setting
	private boolean fFullscreen;           // Auto-fullscreen into monitor
	private boolean fAutoScan;             // Auto-scan
	private int     bMonitor;              // Selected monitor
	private boolean fWebstart;         // Is this Java Web Start?
	
	private boolean fSupported;        // Cookies are supported
	private boolean fAutoChecked;      // Credentials retrieved
	
	// Constructor
	public CookieModel() {
		oLogger = Logger.getLogger(this.getClass().getName());

		sUrl = "";
		sName = "";
		sPass = "";
		bConf = 1;
		sSet = "";
		fFullscreen = false;
		fAutoScan = false;
		bMonitor = 0;
		
		fSupported = true;
		fAutoChecked = false;
		fWebstart = false;
		
		try {
			try {
				// A successful lookup means the program runs under Web Start and the codebase URL
				// becomes the storage key; UnavailableServiceException selects the home-directory
				// file instead.
				BasicService bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
				sUrl = bs.getCodeBase().toString() + "cookie";
				fWebstart = true;
			} catch ( UnavailableServiceException ue ) {
				fWebstart = false;
				File oFile = new File(System.getProperty("user.home")
									+ System.getProperty("file.separator")
									+ "dview-cookie.txt");
				
			}
			fSupported = true;
		} catch ( Exception e ) {
			oLogger.log(Level.WARNING, "Cannot setup cookie model", e);;
			fSupported = false;
		}
	}
	
	// Load from Storage
	public boolean load() {
		BufferedReader reader = null;
		try {
			
			// A missing file is created empty, so a first run reads no lines and every field keeps
			// its constructor default.
			if ( fWebstart == false ) {
				File oFile = new File(System.getProperty("user.home")
									+ System.getProperty("file.separator")
									+ "dview-cookie.txt");
				if ( ! oFile.exists() ) {
					oFile.createNewFile();
				}
				// Permissions are tightened on every load, before the file is opened, not only
				// when it is first created.
				restrictToOwner(oFile);
				reader = new BufferedReader(new FileReader(oFile));
			} else {
				PersistenceService ps = (PersistenceService)ServiceManager.lookup("javax.jnlp.PersistenceService");
				URL oUrl = new URL(sUrl);
				
				FileContents fc;
				try {
					// A missing entry is created with bMaxFileSize and then fetched again, so
					// save() later finds it.
					fc = ps.get(oUrl);
				} catch ( FileNotFoundException e ) {
					ps.create(oUrl, bMaxFileSize);
					fc = ps.get(oUrl);
				}
				reader = new BufferedReader(new InputStreamReader(fc.getInputStream()));
			}

			String s = reader.readLine();
			while ( s != null ) {
				// Only lines that split into exactly two parts are used, and unknown keys are
				// ignored. "pass=" splits to just ["pass"] because trailing empty parts are
				// dropped, so an empty value is skipped and the earlier value stays. "a=b=c" gives
				// three parts and is skipped too. A non-numeric number throws, so load() returns
				// false with the earlier fields already set.
				String[] rgs = s.split("=");
				if ( rgs.length == 2 ) {
					if ( rgs[0].equals("name") ) {
						sName = rgs[1];
					} else if ( rgs[0].equals("pass") ) {
						sPass = rgs[1];
					} else if ( rgs[0].equals("conf") ) {
						bConf = Integer.parseInt(rgs[1]);
					} else if ( rgs[0].equals("set") ) {
						sSet = rgs[1];
					} else if ( rgs[0].equals("fullscreen") ) {
						// Only the value 1 turns the option on; any other number turns it off.
						fFullscreen = Integer.parseInt(rgs[1]) == 1;
					} else if ( rgs[0].equals("autoscan") ) {
						fAutoScan = Integer.parseInt(rgs[1]) == 1;
					} else if ( rgs[0].equals("monitor") ) {
						bMonitor = Integer.parseInt(rgs[1]);
					}
				}
				s = reader.readLine();
			}
			fAutoChecked = false;
			if ( !sName.equals("") && !sPass.equals("") ) {
				fAutoChecked = true;
			}
		} catch ( Exception e ) {
			oLogger.log(Level.WARNING, "Cannot load cookie settings", e);;
			fSupported = false;
			return false;
		} finally {
			if ( reader != null ) {
				try {
					reader.close();
				} catch ( IOException e ) {
					oLogger.log(Level.FINE, "Cannot close cookie reader", e);
				}
			}
		}
		return true;
	}
	
	// Save to Storage
	public boolean save() {
		// Writes every field in a fixed order, one line each. An empty name or password is written
		// as "name=", which load() then skips.
		try {
			BufferedWriter out = null;
			if ( fWebstart == false ) {
				File oFile = new File(System.getProperty("user.home")
									+ System.getProperty("file.separator")
									+ "dview-cookie.txt");
				if ( ! oFile.exists() ) {
					oFile.createNewFile();
				}
				restrictToOwner(oFile);
				out = new BufferedWriter(new FileWriter(oFile));
			} else {
				PersistenceService ps = (PersistenceService)ServiceManager.lookup("javax.jnlp.PersistenceService");
				URL oUrl = new URL(sUrl);
				
				FileContents fc = ps.get(oUrl);
				// Passing true overwrites the stored contents. If the entry was never created by
				// load(), get throws and save returns false.
				out = new BufferedWriter(new OutputStreamWriter(fc.getOutputStream(true)));
			}
			out.write("name=" + sName + "\n");
			out.write("pass=" + sPass + "\n");
			out.write("conf=" + String.valueOf(bConf) + "\n");
			out.write("set=" + sSet + "\n");
			if ( fFullscreen ) {
				out.write("fullscreen=1\n");
			} else {
				out.write("fullscreen=0\n");
			}
			if ( fAutoScan ) {
				out.write("autoscan=1\n");
			} else {
				out.write("autoscan=0\n");
			}
			out.write("monitor=" + String.valueOf(bMonitor) + "\n");
			out.close();
		} catch ( Exception e ) {
			oLogger.log(Level.WARNING, "Cannot save cookie settings", e);;
			return false;
		}
		return true;
	}
	
	// Limit access to the settings file to its owner
	private void restrictToOwner(File oFile) {
		// Each permission is first removed for everybody and then granted back with ownerOnly set,
		// leaving read and write for the owner alone. The boolean results are ignored, so on file
		// systems without such permissions nothing may change.
		oFile.setReadable(false, false);
		oFile.setReadable(true, true);
		oFile.setWritable(false, false);
		oFile.setWritable(true, true);
	}
	
	// "Atomic" methods
	public boolean isSupported() {
		return fSupported;
	}
	
	public boolean isAutoChecked() {
		return fAutoChecked;
	}
	
	public String getName() {
		return sName;
	}
	
	/**
	 * Uses the same rule as load(): auto-login is offered only when both name and password are
	 * non-empty. A null argument would throw here.
	 */
	public void setName(String sName) {
		this.sName = sName;
		fAutoChecked = false;
		if ( !sName.equals("") && !sPass.equals("") ) {
			fAutoChecked = true;
		}
	}
	
	public String getPass() {
		return sPass;
	}
	
	public void setPass(String sPass) {
		this.sPass = sPass;
		fAutoChecked = false;
		if ( !sName.equals("") && !sPass.equals("") ) {
			fAutoChecked = true;
		}
	}
	
	public int getConf() {
		return bConf;
	}
	
	public void setConf(int bConf) {
		this.bConf = bConf;
	}

	public String getSet() {
		return sSet;
	}
	
	public void setSet(String sSet) {
		this.sSet = sSet;
	}
	
	public boolean isFullscreen() {
		return fFullscreen;
	}
	
	public void setFullscreen(boolean f) {
		fFullscreen = f;
	}

	public boolean isAutoScan() {
		return fAutoScan;
	}
	
	public void setAutoScan(boolean f) {
		fAutoScan = f;
	}
	
	public int getMonitor() {
		return bMonitor;
	}
	
	public void setMonitor(int bMonitor) {
		this.bMonitor = bMonitor;
	}
}
