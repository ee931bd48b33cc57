/*
 * Drives the utilities/support screen by wiring a SupportView to the auth, general, user, cookie
 * and util models. Button commands become model calls, and model notifications become view
 * updates. The constructor resets the view and applies the local-mode flag and client version from
 * the shared Store. activate must run before the screen is used: it registers this object as
 * listener and observer, pushes the current model state and restores saved cookie settings.
 * deactivate writes those settings back and unregisters everything. Player downloads run on a
 * background thread that drives the view's progress bar.
 */
package net.dalnono.dview.utilities.support;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.UserModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;

public class SupportController extends DController implements Observer, ActionListener, ItemListener {
	private Logger oLogger = Logger.getLogger(this.getClass().getName());
	private AuthModel oAuthModel;
	private GeneralModel oGeneralModel;
	private UtilModel oUtilModel;
	private UserModel oUserModel;
	private CookieModel oCookieModel;
	private SupportView oView;
	/**
	 * Last known network-enabled state. It is seeded in activate from the util model and compared
	 * in itemStateChanged, so only real changes reach the backend.
	 */
	private boolean fEnable;
	/**
	 * Read once from the Store in the constructor. It decides which support path runs and which
	 * tool buttons the vendor account sees.
	 */
	private boolean fLocal;
	
	public SupportController(AuthModel oAuthModel, GeneralModel oGeneralModel, UserModel oUserModel, CookieModel oCookieModel, UtilModel oUtilModel, SupportView oView) {
		this.oView = oView;
		this.oAuthModel = oAuthModel;
		this.oGeneralModel = oGeneralModel;
		this.oUserModel = oUserModel;
		this.oCookieModel = oCookieModel;
		this.oUtilModel = oUtilModel;
		oView.reset();
		Store oStore = Store.getInstance();
                // The Store value is cast and unboxed here, so a Boolean "fLocal" entry must exist
                // before this controller is built.
                this.fLocal = (Boolean)oStore.get("fLocal");
		oView.toggleLocal(this.fLocal);
		oView.setVersion((String)oStore.get("sVersion"));
	}
	
	public JPanel getView() {
		return this.oView;
	}
	
	public void activate() {
		this.oView.addActionListener(this);
		this.oView.addItemListener(this);
		this.oAuthModel.addObserver(this);
		this.oGeneralModel.addObserver(this);
		// Direct calls paint the view from current model state instead of waiting for the next
		// notification. Auth runs second, so once it is loaded its network visibility rule
		// overrides the one set by the general branch.
		this.update(this.oGeneralModel, null);
		this.update(this.oAuthModel, null);
		
		oLogger.fine("Loading models needed to display Utilities/Support screen");
		// Cached in fEnable so itemStateChanged can tell a user change from an event repeating the
		// same state.
		this.fEnable = this.oUtilModel.checkNetworkEnabled();
		this.oView.setNetwork(this.fEnable);
		if (!this.oUserModel.checkIsLoaded())
		    this.oUserModel.load();
		// The cookie model may be null or unsupported, in which case the view keeps its defaults.
		// deactivate uses the same test before saving.
		if (this.oCookieModel != null && this.oCookieModel.isSupported()) {
			this.oView.setFullscreen(this.oCookieModel.isFullscreen());
			this.oView.setAutoScan(this.oCookieModel.isAutoScan());
			this.oView.setMonitor(this.oCookieModel.getMonitor());
		}
	}
	
	public void deactivate() {
		// View settings are copied back before reset below clears them.
		if (this.oCookieModel != null && this.oCookieModel.isSupported()) {
			this.oCookieModel.setFullscreen(this.oView.isFullscreen());
			this.oCookieModel.setAutoScan(this.oView.isAutoScan());
			this.oCookieModel.setMonitor(this.oView.getMonitor());
		}
		this.oView.reset();
		this.oView.removeActionListener(this);
		this.oView.removeItemListener(this);
		this.oAuthModel.deleteObserver(this);
		this.oGeneralModel.deleteObserver(this);
	}
	
	/**
	 * Tells the two observed models apart by reference. Auth changes set the session and
	 * role-based visibility, while general changes fill in serial, versions, seed and key. Any
	 * other observable is ignored.
	 */
	public void update(Observable oObj, Object oArg) {
		if (oObj == this.oAuthModel) {
			// Auth notifications that arrive before its data is loaded are ignored.
			if (!this.oAuthModel.checkIsLoaded())
				return;
			this.oUtilModel.setSession(this.oAuthModel.getSession());
			// Only the account named "vendor" sees the reverse-SSH, terminal, browser and ticket
			// controls. For example, an account named "admin" gets all four hidden.
			boolean fVisibleDalnono = this.oAuthModel.getName().equals("vendor");
			this.oView.toggleReverseSSH(fVisibleDalnono);
			// Outside local mode the terminal and browser stay hidden even for the vendor account,
			// while ticket printing still follows the vendor test.
			if (!this.fLocal) {
				this.oView.toggleTerminal(false);
				this.oView.toggleBrowser(false);
				this.oView.toggleApexTicket(fVisibleDalnono);
			} else {
				this.oView.toggleTerminal(fVisibleDalnono);
				this.oView.toggleBrowser(fVisibleDalnono);
				this.oView.toggleApexTicket(fVisibleDalnono);
			}
			// The network toggle is shown by default, hidden for standalone installs, and
			// otherwise hidden for any account but vendor.
			this.oView.toggleNetwork(true);
			if (this.oGeneralModel.getInstallType().equals("standalone")) {
				this.oView.toggleNetwork(false);
			}
			else if ( !this.oAuthModel.getName().equals("vendor") ) {
				this.oView.toggleNetwork(false);
			}
			this.oView.toggleReload(true);
			// Reload requires right 2; a user without it has the button hidden.
			if (!this.oAuthModel.checkHasRight(2))
				this.oView.toggleReload(false);
			return;
		} else if (oObj == this.oGeneralModel) {
			this.oView.setSerial(this.oGeneralModel.getSerial());
			this.oView.setVersionServer(this.oGeneralModel.getVersion());
			this.oView.toggleNetwork(true);
			// Once auth is loaded, right 2 decides network visibility; before that, only a
			// standalone install hides it.
			if (this.oAuthModel.checkIsLoaded() && !this.oAuthModel.checkHasRight(2))
				this.oView.toggleNetwork(false);
			else if (this.oGeneralModel.getInstallType().equals("standalone")) {
				this.oView.toggleNetwork(false);
			}
			this.oView.setSeed(this.oGeneralModel.getProductSeed());
			// An empty stored key leaves whatever the view's key field already holds.
			if (!this.oGeneralModel.getProductKey().equals(""))
				this.oView.setProductKey(this.oGeneralModel.getProductKey());
			return;
		}
	}
	
	public void actionPerformed(ActionEvent evt) {
		// Commands are matched by exact string, and an unknown command does nothing.
		String sCommand = evt.getActionCommand();
		String[] rgstrArgs = sCommand.split("-");
		if (sCommand.equals("update-ip")) {
			this.oUtilModel.forceUpdate();
		} else if (sCommand.equals("update-software")) {
			this.oUtilModel.updateSoftware();
		} else if (sCommand.equals("request-support")) {
			// Local mode asks the backend to open a support session, and both name and problem
			// text are required first.
			if (this.fLocal) {
				String sName = this.oView.getName();
				String sProblem = this.oView.getProblem();

				if (sName.equals("") || sProblem.equals("")) {
					Messages.getInstance().showMessage("Notify", "You must enter your name and problem before requesting support.");
					return;
				}

				if (this.oUtilModel.openSupport(sName, sProblem)) {
					Messages.getInstance().showMessage("Notify", "Successfully requested support.");
				} else {
					Messages.getInstance().showMessage("Notify", "Failed to request support.\nPlease call 800-555-0199.");
				}
			}
			// Ctrl+Alt requests support on the DVR itself instead of opening the support page
			else if ((evt.getModifiers() & ActionEvent.CTRL_MASK) > 0 && (evt.getModifiers() & ActionEvent.ALT_MASK) > 0) {
				// The backend is called with an empty name and problem.
				if (this.oUtilModel.openSupport("","")) {
					Messages.getInstance().showMessage("Notify", "Successfully requested support on local DVR.");
				} else {
					Messages.getInstance().showMessage("Notify", "Failed to request support on local DVR.\nPlease call 800-555-0199.");
				}
			}
			else {
				// Otherwise the no-argument overload opens the support web page in the desktop
				// browser.
				if (this.oUtilModel.openSupport()) {
					Messages.getInstance().showMessage("Notify", "Successfully requested support.");
				} else {
					Messages.getInstance().showMessage("Notify", "Failed to request support.\nPlease call 800-555-0199.");
				}

			}
		} else if (sCommand.equals("open-terminal")) {
			this.oUtilModel.openTerminal();
		} else if (sCommand.equals("open-browser")) {
			this.oUtilModel.openBrowser();
		} else if (sCommand.equals("reverse-ssh")) {
			this.oUtilModel.reverseSSH();
		} else if (sCommand.equals("change-passwd")) {
			// Returns with nothing changed if the dialog is cancelled.
			if (!this.oView.promptChangePass())
				return;
			// The entered current password is compared with the one held in the auth model before
			// any backend call. On a match the user record is rewritten with the same ID, name,
			// description, timeout and expiry days, and only the password is replaced.
			if (this.oAuthModel.getPassword().equals(this.oView.getCurrPasswd())) {
				if (this.oUserModel.update(this.oAuthModel.getID(), this.oAuthModel.getName(), this.oAuthModel.getDescription(), this.oView.getNewPasswd(), this.oAuthModel.getInactivityTimeout(), this.oAuthModel.getPwExDays()))
					Messages.getInstance().showMessage("Notify", "Password Changed");
				else
					Messages.getInstance().showError("Password Change Failed\n" + this.oUserModel.getError());
			} else {
				Messages.getInstance().showError("Current password incorrect, Password Unchanged");
			}
			return;
		} else if (sCommand.equals("reload-backend")) {
			this.oUtilModel.reloadBackend();
		} else if (sCommand.equals("dump-product-key")) {
			// Newlines become <br/> because the text is shown as HTML inside a pre block.
			String sResult = this.oGeneralModel.dumpSeed(this.oView.getProductKey()).replace("\n", "<br/>");
			Messages.getInstance().showMessage("Notify", "<html><body><pre>" + sResult + "</pre></body></html>");
		} else if (sCommand.equals("save-key")) {
			this.saveKey();
		} else if (sCommand.equals("get-info")) {
			this.oView.showInfo(this.oUtilModel.getInfoPretty());
		} else if (sCommand.equals("download-player")) {
			this.doDownloadPlayer();
		} else if (sCommand.equals("print-ticket")) {
			if (this.oUtilModel.printTicket(this.oView.getPort(), this.oView.getTicket())) {
				Messages.getInstance().showMessage("Notify", "Successfully printed Demo Apex Ticket.");
			} else {
				Messages.getInstance().showMessage("Notify", "Failed to print Demo Apex Ticket.");
			}
		}
	}
	
	public void itemStateChanged(ItemEvent evt) {
		// Any state other than SELECTED counts as disabling, and an event repeating the current
		// state makes no backend call.
		boolean fEnableNew = evt.getStateChange() == ItemEvent.SELECTED;
		if (fEnableNew != this.fEnable) {
			this.oUtilModel.enableNetwork(fEnableNew);
			this.fEnable = fEnableNew;
		}
	}

	/**
	 * Saves the export player jar from the server named by the Store's "sServer" entry into a file
	 * the user picks. The work runs on its own thread so the event thread is not blocked.
	 * Cancelling the picker (null file) does nothing.
	 */
	private void doDownloadPlayer() {
		new Thread( new Runnable() {
			public void run() {
				String sUrl = "http://" + Store.getInstance().get("sServer").toString() + "/files/Dalnono_Export_Player.jar";
				File file = SupportController.this.oView.pickDownloadLocation("Dalnono_Export_Player.jar");
				if (file != null) {
					SupportController.this.oView.resetDLProgressBar();
					SupportController.this.oView.toggleDlProgressBar(true);
					InputStream input = null;
					OutputStream output = null;
					try {
						URL url = new URL(sUrl);
						URLConnection con = url.openConnection();
						// This ten-second limit applies to establishing the connection.
						con.setConnectTimeout(10000);
						// The length is -1 when the server sends none, in which case the progress
						// bar is never advanced.
						int filesize = con.getContentLength();
						input = new BufferedInputStream(con.getInputStream());
						output = new FileOutputStream(file);

						long total = 0;
						int len;
						byte data[] = new byte[4096];
						while ((len = input.read(data)) != -1) {
							output.write(data, 0, len);
							total += len;
							// Percent equals bytes so far times 100 divided by size; for example
							// 2048 of 8192 bytes gives 25. total is a long, so the multiplication
							// does not overflow for large files.
							if (filesize > 0)
								SupportController.this.oView.updateDlProgressBar((int)(total*100/filesize));
						}
						output.flush();
						output.close();
						input.close();

					} catch (Exception e) {
						e.printStackTrace();
						SupportController.this.oView.drawStringDlProgressBar("Error!");
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						SupportController.this.oView.toggleDlProgressBar(false);
						return;
					} finally {
						// finally runs on both paths and ignores errors from closing streams that
						// may already be closed.
						try {
							if (output != null)
								output.close();
						} catch (Exception e) {
						}
						try {
							if (input != null)
								input.close();
						} catch (Exception e) {
						}
					}
					SupportController.this.oView.drawStringDlProgressBar("Done");
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
					}
					SupportController.this.oView.toggleDlProgressBar(false);
				}
			}
		}, "DownloadClipThread").start();
	}

	/**
	 * The general model decides validity: if its key reads back empty after setProductKey, the
	 * entry was rejected and an error is shown.
	 */
	public void saveKey()
	{
		oLogger.info("Saving product key [" + this.oView.getProductKey() + "]");
		this.oGeneralModel.setProductKey(this.oView.getProductKey());
		if (this.oGeneralModel.getProductKey().equals(""))
		{
			oLogger.info("Product Key save failed");
			Messages.getInstance().showError("Product Key Invalid!");
		}
		else
		{
			Messages.getInstance().showMessage("Notify", "Product Key saved");
		}
	}
}
