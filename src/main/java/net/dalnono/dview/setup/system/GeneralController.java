/*
 * Edits general system settings by moving values between a SystemModel and a GeneralView. These
 * include the name, home link, display and session options, a country code, and video resize, idle
 * seconds and priority values. It observes three models. The auth model sets the view's
 * render-quality toggle, and the general model supplies the default name and the country-control
 * flag. The system model supplies the values cached in private fields, which doRestore shows and
 * checkHasChanged compares against. doSave checks the home link over HTTP and saves the system
 * model, then renames the matching server entry and mirrors two values into the general model.
 */
package net.dalnono.dview.setup.system;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.Server;
import net.dalnono.dview.backend.config.ServerModel;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;

public class GeneralController extends DController implements Observer {
  /**
   * Defaults for doDefault; sNameDefault is replaced in update once the general model reports its
   * camera count.
   */
  private String sNameDefault = "DVS";
  private String sHomeDefault = "";
  private boolean fOverlayDefault = false;
  private boolean fAutoUpdateDefault = false;
  private boolean fHideOnlineDefault = false;
  private boolean fRenderQualityDefault = false;
  private int bMaxEventTimeDefault = 5;
  private int bMaxLoginSessionDefault = 0;
  private boolean fShowRecordDefault = false;
  private boolean fSkipPtzDelayDefault = false;
  private String sOpenAlprCountryDefault = "us";
  private int bResizeVideoDefault = 0;
  private int bSSIdleSecondsDefault = 0;
  private int bSSPriorityDefault = 0;

  /**
   * Snapshot of the system model taken in update; doRestore shows it and checkHasChanged compares
   * against it.
   */
  private String sName;
  private String sHome;
  private boolean fOverlay;
  private boolean fAutoUpdate;
  private boolean fHideOnline;
  private boolean fRenderQuality;
  private int bMaxEventTime;
  private int bMaxLoginSession;
  private boolean fShowRecord;
  private boolean fSkipPtzDelay;
  private String sOpenAlprCountry;
  private int bResizeVideo;
  private int bSSIdleSeconds;
  private int bSSPriority;

  private AuthModel oAuthModel;
  private SystemModel oSystemModel;
  private GeneralModel oGeneralModel;
  private ServerModel oServerModel;
  private GeneralView oView;

  public GeneralController(final AuthModel oAuthModel, final SystemModel oSystemModel, final GeneralModel oGeneralModel,
   final ServerModel oServerModel, final GeneralView oView) {  
    this.oAuthModel = oAuthModel;
    this.oSystemModel = oSystemModel;
    this.oGeneralModel = oGeneralModel;
    this.oServerModel = oServerModel;
    this.oView = oView;
  }

  public JPanel getView() {
    return this.oView;
  }

  public void activate() {
    this.oAuthModel.addObserver(this);
    this.oSystemModel.addObserver(this);
    this.oGeneralModel.addObserver(this);

    // Defaults go in before the three update calls; the system-model call ends in doRestore, which
    // overwrites every field doDefault set, while the general-model call only changes the name
    // default used by later doDefault calls.
    this.doDefault();
    this.update(this.oGeneralModel, null);
    this.update(this.oAuthModel, null);
    this.update(this.oSystemModel, null);
  }

  public void deactivate() {
    this.oAuthModel.deleteObserver(this);
    this.oSystemModel.deleteObserver(this);
    this.oGeneralModel.deleteObserver(this);
  }

  public void update(final Observable oObj, final Object oArg) {
    if(oObj == this.oAuthModel) {
      // Skipped until the auth model has loaded, since the account name is needed.
      if(!this.oAuthModel.checkIsLoaded()) return;
      // Only the account named vendoradmin passes true; every other name passes false.
      this.oView.toggleRenderQuality(this.oAuthModel.getName().equals("vendoradmin"));
    } else if(oObj == this.oSystemModel) {
      this.sName = this.oSystemModel.getName();
      this.sHome = this.oSystemModel.getHome();
      this.fOverlay = this.oSystemModel.checkHasLiveOverlay();
      this.fAutoUpdate = this.oSystemModel.checkAutoUpdate();
      this.fHideOnline = this.oSystemModel.checkHideOnline();
      this.fRenderQuality = this.oSystemModel.checkRenderQuality();
      this.bMaxEventTime  = this.oSystemModel.getMaxEventTime();
      this.bMaxLoginSession = this.oSystemModel.getMaxLoginSession();
      this.fShowRecord = this.oSystemModel.checkHasShowRecord();
      this.fSkipPtzDelay = this.oSystemModel.checkHasSkipPtzDelay();
      this.sOpenAlprCountry = this.oSystemModel.getOpenAlprCountry();
      this.bResizeVideo = this.oSystemModel.getResizeVideo();
      this.bSSIdleSeconds = this.oSystemModel.getSSIdleSeconds();
      this.bSSPriority = this.oSystemModel.getSSPriority();

      this.doRestore();
    } else if (oObj == this.oGeneralModel) {
      // For example, a camera count of 8 gives the default name DVS-8.
      this.sNameDefault = "DVS-" + this.oGeneralModel.getNumcams();
      // The country control follows whether the lpr feature is present.
      this.oView.toggleOpenAlprCountry(this.oGeneralModel.checkHasFeature("lpr"));
    }
  }

  public void doDefault() {
    this.oView.setName(this.sNameDefault);
    this.oView.setHome(this.sHomeDefault);
    this.oView.setOverlay(this.fOverlayDefault);
    this.oView.setAutoUpdate(this.fAutoUpdateDefault);
    this.oView.setHideOnline(this.fHideOnlineDefault);
    this.oView.setRenderQuality(this.fRenderQualityDefault);
    this.oView.setMaxEventTime(this.bMaxEventTimeDefault);
    this.oView.setMaxLoginSession(this.bMaxLoginSessionDefault);
    this.oView.setShowRecord(this.fShowRecordDefault);
    this.oView.setOpenAlprCountry(this.sOpenAlprCountryDefault);
    this.oView.setResizeVideo(this.bResizeVideoDefault);
    this.oView.setSSIdleSeconds(this.bSSIdleSecondsDefault);
    this.oView.setSSPriority(this.bSSPriorityDefault);
  }

  public void doRestore() {
    this.oView.setName(this.sName);
    this.oView.setHome(this.sHome);
    this.oView.setOverlay(this.fOverlay);
    this.oView.setAutoUpdate(this.fAutoUpdate);
    this.oView.setHideOnline(this.fHideOnline);
    this.oView.setRenderQuality(this.fRenderQuality);
    this.oView.setMaxEventTime(this.bMaxEventTime);
    this.oView.setMaxLoginSession(this.bMaxLoginSession);
    this.oView.setShowRecord(this.fShowRecord);
    this.oView.setOpenAlprCountry(this.sOpenAlprCountry);
    this.oView.setResizeVideo(this.bResizeVideo);
    this.oView.setSSIdleSeconds(this.bSSIdleSeconds);
    this.oView.setSSPriority(this.bSSPriority);
  }

  public void doSave() {
    // Nothing is written when the view still matches the snapshot.
    if(!this.checkHasChanged()) return;

    // The home link is checked before any setter runs, so a failed check leaves the model
    // untouched.
    if(!this.checkUrl(this.oView.getHome())) {
      this.oView.showError("Home Link does not exist.\nAborting save.");
      return;
    }

    this.oSystemModel.setName(this.oView.getName());
    this.oSystemModel.setHome(this.oView.getHome());
    this.oSystemModel.setLiveOverlay(this.oView.checkHasOverlay());
    this.oSystemModel.setAutoUpdate(this.oView.checkAutoUpdate());
    this.oSystemModel.setHideOnline(this.oView.checkHideOnline());
    this.oSystemModel.setRenderQuality(this.oView.checkRenderQuality());
    this.oSystemModel.setMaxEventTime(this.oView.getMaxEventTime());
    this.oSystemModel.setMaxLoginSession(this.oView.getMaxLoginSession());
    this.oSystemModel.setShowRecord(this.oView.checkHasShowRecord());
    this.oSystemModel.setOpenAlprCountry(this.oView.getOpenAlprCountry());
    this.oSystemModel.setResizeVideo(this.oView.getResizeVideo());
    this.oSystemModel.setSSIdleSeconds(this.oView.getSSIdleSeconds());
    this.oSystemModel.setSSPriority(this.oView.getSSPriority());

    // After a failed save, the server list and general model are left as they were.
    if(!this.oSystemModel.save()) {
      this.oView.showError("Error saving System settings");
      return;
    }

    // Finds the first server whose serial equals the general model's serial and gives it the saved
    // name; with no match the list is left unchanged.
    Server[] rgoServer = this.oServerModel.getList();
    for(int ix = 0; ix < rgoServer.length; ix++) {
      if(rgoServer[ix].getSerial() == this.oGeneralModel.getSerial()) {
        rgoServer[ix].setName(this.oSystemModel.getName());
        this.oServerModel.setServer(rgoServer[ix]);
        break;
      }
    }

    // Name and hide-online are mirrored into the general model only after a successful save.
    this.oGeneralModel.setName(this.oView.getName());
    this.oGeneralModel.setHideOnline(this.oView.checkHideOnline());
  }

  public boolean checkHasChanged() {
    // Fields are checked in order, stopping at the first difference; strings compare with equals
    // and the rest by value.
    if(!this.oView.getName().equals(this.sName)) return true;
    if(!this.oView.getHome().equals(this.sHome)) return true;
    if(this.oView.checkHasOverlay() != this.fOverlay) return true;
    if(this.oView.checkAutoUpdate() != this.fAutoUpdate) return true;
    if(this.oView.checkHideOnline() != this.fHideOnline) return true;
    if(this.oView.checkRenderQuality() != this.fRenderQuality) return true;
    if(this.oView.getMaxEventTime() != this.bMaxEventTime) return true;
    if(this.oView.getMaxLoginSession() != this.bMaxLoginSession) return true;
    if(this.oView.checkHasShowRecord() != this.fShowRecord) return true;
    if(!this.oView.getOpenAlprCountry().equals(this.sOpenAlprCountry)) return true;
    if(this.oView.getResizeVideo()   != this.bResizeVideo) return true;
    if(this.oView.getSSIdleSeconds() != this.bSSIdleSeconds) return true;
    if(this.oView.getSSPriority()    != this.bSSPriority) return true;

    return false;
  }

  private boolean checkUrl(final String sUrl) {
    try {
      // A blank link counts as valid, so the home link may be cleared.
      if(sUrl.equals("")) return true;

      // This static setting applies to every HttpURLConnection created afterwards in the JVM, not
      // only this one; with it off, a redirect reply such as 301 comes back as is and fails the
      // check.
      HttpURLConnection.setFollowRedirects(false);
      HttpURLConnection oConn = (HttpURLConnection)(new URL(sUrl)).openConnection();
      // HEAD asks for headers only, so the page body is not downloaded.
      oConn.setRequestMethod("HEAD");
      // Only a 200 reply passes; a 404 or a redirect returns false.
      return (oConn.getResponseCode() == HttpURLConnection.HTTP_OK);
    } catch(Exception e) {
      return false;
    }
  }
}
