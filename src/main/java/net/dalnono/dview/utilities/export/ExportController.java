/*
 * Runs the export screen: it builds its sub-views, per-kind data models and modal dialogs, and
 * routes view commands to them. activate registers listeners and pulls the current auth, feature,
 * camera and device state into the views; deactivate undoes those registrations. On
 * "perform-export", promptExport loads events, alarm reports, tickets and timelapse into separate
 * models and asks the user to confirm. performExport then runs the export on a worker thread that
 * polls the export model while the UI thread blocks on a modal progress dialog. When the server
 * returns a file name, the zip is downloaded over HTTP on another thread and then deleted from the
 * server. Models and views are shared between the UI thread and these worker threads.
 */
package net.dalnono.dview.utilities.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.Event;
import net.dalnono.dview.backend.NotifyEvents;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.event.NotifyEvent;
import net.dalnono.dview.event.NotifyListener;
import net.dalnono.dview.playback.PosLog;
import net.dalnono.dview.utilities.apex.ApexLog;
import net.dalnono.dview.utilities.report.ReportLog;

public class ExportController extends DController implements Observer, ActionListener, NotifyListener {

    /**
     * The first four models and the notify model are passed in and shared with other code, so this
     * controller only observes them and never replaces them.
     */
    private AuthModel oAuthModel;
    private GeneralModel oGeneralModel;
    private CameraModel oCameraModel;
    private ExportDeviceModel oExportDeviceModel;
    /**
     * The per-kind models from here to oTimelapseModel are owned by this controller and receive
     * the login session in update.
     */
    private EventTimeModel oEventTimeModel;
    private EventFlagModel oEventFlagModel;
    private ApexLogModel oApexLogModel;
    private ReportLogModel oReportLogModel;
    private PosLogModel oPosLogModel;
    private TimelapseModel oTimelapseModel;
    /**
     * Runs the export, holds the export schedule, and deletes the exported file from the server.
     */
    private ExportModel oExportModel;
    private NotifyModel oNotifyModel;

    /**
     * Main panel. It is also the parent of the three dialogs and of the download progress monitor.
     */
    private ExportView oView;
    private CameraView oCameraView;
    private TimeView oTimeView;
    private OptionsView oOptionsView;
    private DeviceView oDeviceView;
    private ExportDialog oExportDialog;
    /**
     * Modal. Its user option is read by both the export worker thread and the UI thread to decide
     * when polling stops and whether to cancel.
     */
    private ProgressDialog oProgressDialog;
    private ExportScheduleDialog oExportScheduleDialog;

    private Logger oLogger = Logger.getLogger(getClass().getName());

    /**
     * Builds everything but registers no listeners, so the controller reacts to nothing until
     * activate is called. Each dialog is created modal with oView as its parent.
     */
    public ExportController(AuthModel oAuthModel, GeneralModel oGeneralModel, CameraModel oCameraModel, ExportDeviceModel oExportDeviceModel, ExportView oView, NotifyModel oNotifyModel) {
        this.oView = oView;
        this.oAuthModel = oAuthModel;
        this.oGeneralModel = oGeneralModel;
        this.oCameraModel = oCameraModel;
        this.oExportDeviceModel = oExportDeviceModel;
        this.oNotifyModel = oNotifyModel;
        oEventTimeModel = new EventTimeModel();
        oEventFlagModel = new EventFlagModel();
        oApexLogModel = new ApexLogModel();
        oReportLogModel = new ReportLogModel();
        oPosLogModel = new PosLogModel();
        oTimelapseModel = new TimelapseModel();
        oExportModel = new ExportModel();

        oCameraView = new CameraView();
        oTimeView = new TimeView();
        oOptionsView = new OptionsView();
        oDeviceView = new DeviceView();
        oExportDialog = new ExportDialog(oView, true);
        oProgressDialog = new ProgressDialog(oView, true);
        oExportScheduleDialog = new ExportScheduleDialog(oView, true);

        oView.addCameraView(oCameraView);
        oView.addTimeView(oTimeView);
        oView.addOptionsView(oOptionsView);
        oView.addDeviceView(oDeviceView);
    }

  /**
   * Get a JPanel representing this controller's view
   * @return the view as a JPanel
   */
    public JPanel getView() {
        return oView;
    }

  /**
   * The controller is being shown to the user.
   */
    public void activate() {
        // Each registration here has a matching removal in deactivate, so the two calls are meant
        // to be paired.
        oView.addActionListener(this);
        oDeviceView.addActionListener(this);
        oAuthModel.addObserver(this);
        oGeneralModel.addObserver(this);
        oCameraModel.addObserver(this);
        oExportDeviceModel.addObserver(this);
        oNotifyModel.addNotifyListener(this);

        // Calling update with a null argument pulls each model's current state right away, so the
        // views reflect data loaded before this controller began observing. The auth and device
        // branches return early if their model is not loaded yet.
        update(oAuthModel, null);
        update(oGeneralModel, null);
        update(oCameraModel, null);
        update(oExportDeviceModel, null);
        // Clears any selections left from the previous time the screen was shown.
        oCameraView.reset();
        oTimeView.reset();
        oOptionsView.reset();
        oDeviceView.reset();

        // The device list is loaded last, after this controller is registered as an observer of
        // oExportDeviceModel.
        oExportDeviceModel.load();
    }

  /**
   * The controller is being hidden from the user.
   */
    public void deactivate() {
        // The device list is reset before the listeners are removed, so the next activate's load
        // starts from an empty model.
        oExportDeviceModel.reset();

        oView.removeActionListener(this);
        oDeviceView.removeActionListener(this);
        oAuthModel.deleteObserver(this);
        oGeneralModel.deleteObserver(this);
        oCameraModel.deleteObserver(this);
        oExportDeviceModel.deleteObserver(this);
        oNotifyModel.removeNotifyListener(this);
    }

  /**
   * Update the controller's view with information from the model.
   */
    public void update(Observable oObj, Object oArg) {
        // The branch is chosen by which model changed; oArg is never used.
        if(oObj == oAuthModel) {
            // Until authentication is loaded, no session is pushed, and the per-kind models keep
            // whatever session they had.
            if(!oAuthModel.checkIsLoaded()) {
                return;
            }

            // The same session goes to every per-kind model so their loads run under the current
            // login. The login name becomes the user for the device list.
            oEventTimeModel.setSession(oAuthModel.getSession());
            oEventFlagModel.setSession(oAuthModel.getSession());
            oApexLogModel.setSession(oAuthModel.getSession());
            oReportLogModel.setSession(oAuthModel.getSession());
            oPosLogModel.setSession(oAuthModel.getSession());
            oTimelapseModel.setSession(oAuthModel.getSession());
            oExportModel.setSession(oAuthModel.getSession());
            oExportDeviceModel.setUser(oAuthModel.getName());

        } else if(oObj == oGeneralModel) {
            // The Apex ticket option is shown only when the "pos" feature and the "jws_apex" POS
            // type are both present.
            oOptionsView.toggleApex(oGeneralModel.checkHasFeature("pos") && oGeneralModel.checkHasPosType("jws_apex"));
        } else if(oObj == oCameraModel) {
            // The camera count is the length of the camera list. It is sent with the names to both
            // the camera view and the schedule dialog so they stay in step.
            oCameraView.setNumcams(oCameraModel.getList().length, oCameraModel.getListName());
            oExportScheduleDialog.setNumcams(oCameraModel.getList().length, oCameraModel.getListName());
        } else if(oObj == oExportDeviceModel) {
            // A device list that is not loaded yet leaves the views untouched.
            if(!oExportDeviceModel.checkIsLoaded()) { return; }

            String[] rgs = oExportDeviceModel.getListName();
            oDeviceView.setDeviceList(rgs);
            oExportScheduleDialog.setDeviceList(rgs);
            // With zero devices the whole view is disabled; for example, an empty name array gives
            // setEnabled(false).
            oView.setEnabled(rgs.length != 0);
        }
    }

  /**
   * Callback for view actions.
   * @param evt the action that occurred
   */
    public void actionPerformed(ActionEvent evt) {
        // Three commands are handled here; any other command string is ignored.
        String sCommand = evt.getActionCommand();
        if(sCommand.equals("change-device")) {
            try {
                ExportDevice oDevice = oExportDeviceModel.getDevice(oDeviceView.getDevice());
                // Only device types starting with "burn" enable the blank option. Any exception,
                // such as an unknown name, leaves the toggle as it was.
                oDeviceView.toggleBlank(oDevice.getType().startsWith("burn"));
            } catch(Exception e) {
          /* Can't find device in export device list */
            }
        } else if(sCommand.equals("perform-export")) {
            // The export runs only when promptExport returns true, that is, data was found and the
            // user pressed OK.
            if(!promptExport()) { return; }
            performExport();
        } else if(sCommand.equals("perform-export-schedule")) {
            // promptExportSchedule already stores the chosen schedule in oExportModel, so nothing
            // more happens here.
            if(!promptExportSchedule()) { return; }
        }
    }

    /**
     * The dialog is pre-filled with the first stored schedule, if there is one. The dialog's
     * schedule is written back to oExportModel only when the user picks OK_OPTION.
     */
    private boolean promptExportSchedule() {
        ExportSchedule[] sched = oExportModel.getExportSchedule();
        if(sched.length > 0) {
            oExportScheduleDialog.setExportSchedule(sched[0]);
        }
        oExportScheduleDialog.showDialog();
        if(oExportScheduleDialog.getUserOption() != ExportScheduleDialog.OK_OPTION) {
            return false;
        }

        oExportModel.setExportSchedule(oExportScheduleDialog.getExportSchedule());
        return true;
    }

    /**
     * Returns true only when at least one model list is non-empty and the user confirmed the
     * export dialog. Load errors are shown but do not stop the other kinds from loading.
     */
    private boolean promptExport() {
        // Clears results from an earlier prompt so stale lists cannot reach the dialog.
        resetModels();

        // At least one of these must be chosen: a time range, flagged video, alarms, or tickets by
        // number. Tickets chosen by time alone pass only through the time-range check.
        if( !oTimeView.checkIsEnabled() && !oOptionsView.checkHasVideoFlagged() && !oOptionsView.checkHasAlarm() && !oOptionsView.checkHasTicketsByNum()) {
            oView.showMessage("You must select something to export.");
            return false;
        }

        /* Check that the device selected has not been removed since selection occurred */
        ExportDevice oDevice = null;
        try {
            // The device is looked up by the name currently selected in the device view. Any
            // exception is treated as a device that has gone away.
            oDevice = oExportDeviceModel.getDevice(oDeviceView.getDevice());
        } catch(Exception e) {
            oLogger.warning("The export device you selected is not currently available.");
            oView.showError("The export device you selected is not currently available.");
            return false;
        }

        /* Load heuristic models */
        Integer[] rgbCamera = oCameraView.getCameras();

        // This model's start and end timestamps are later passed to doExport. Resetting it here
        // means they hold the reset state when the video branch below does not load it.
        oEventTimeModel.reset();
        // Video events need both the video option and at least one selected camera. The flagged
        // and by-time loads are independent, so both can run and their results are merged later.
        if(oOptionsView.checkHasVideo() && rgbCamera.length != 0) {
            if(oOptionsView.checkHasVideoFlagged()) {
                if(!oEventFlagModel.load(rgbCamera)) {
                    oView.showError("Error loading flagged events.");
                }
            }
            if(oTimeView.checkIsEnabled()) {
                if(!oEventTimeModel.load(rgbCamera, oTimeView.getTimestampStart(), oTimeView.getTimestampEnd())) {
                    oView.showError("Error loading events by time.");
                }
            }
        }

        // Alarm reports are loaded only when a time range is set.
        if (oOptionsView.checkHasAlarm() && oTimeView.checkIsEnabled()) {
            String sTimestampStart = oTimeView.getTimestampStart();
            String sTimestampEnd = oTimeView.getTimestampEnd();
            if(!oReportLogModel.load(sTimestampStart, sTimestampEnd)) {
                oView.showError("Error loading alarm reports.");
            }
        }

        // Both ticket models get the same criteria. The time bounds stay empty strings unless
        // tickets-by-time is set with a time range, and the numbers stay 0 unless
        // tickets-by-number is set. For example, numbers 100 to 120 without time give load("", "",
        // 100, 120).
        if(oOptionsView.checkHasTicketsByTime() || oOptionsView.checkHasTicketsByNum()) {
            String sTimestampStart = "";
            String sTimestampEnd = "";
            int bTicketFrom = 0;
            int bTicketTo = 0;
            if( oOptionsView.checkHasTicketsByTime() && oTimeView.checkIsEnabled()) {
                sTimestampStart = oTimeView.getTimestampStart();
                sTimestampEnd = oTimeView.getTimestampEnd();
            }
            if( oOptionsView.checkHasTicketsByNum()) {
                bTicketFrom = oOptionsView.getTicketFrom();
                bTicketTo = oOptionsView.getTicketTo();
            }
            if(!oApexLogModel.load(sTimestampStart, sTimestampEnd, bTicketFrom, bTicketTo)) {
                oView.showError("Error loading tickets.");
            }
            if(!oPosLogModel.load(sTimestampStart, sTimestampEnd, bTicketFrom, bTicketTo)) {
                oView.showError("Error loading tickets.");
            }
        }

        // Timelapse needs both the time range and the timelapse option.
        if(oTimeView.checkIsEnabled() && oOptionsView.checkHasTimelapse()) {
            String sTimestampStart = oTimeView.getTimestampStart();
            String sTimestampEnd = oTimeView.getTimestampEnd();
            if(!oTimelapseModel.load(sTimestampStart, sTimestampEnd)) {
                oView.showError("Error loading timelapse.");
            }
        }

        // All six lists are empty, so there is nothing to export. The message names only the kinds
        // that were loaded; for example, only the report model loaded gives "events or alarm
        // reports".
        if( (oEventTimeModel.getList().length == 0) &&
                (oEventFlagModel.getList().length == 0) &&
                (oApexLogModel.getList().length == 0) &&
                (oReportLogModel.getList().length == 0) &&
                (oPosLogModel.getList().length == 0) &&
                (oTimelapseModel.getList().length == 0) ) {
            if((oApexLogModel.checkIsLoaded() || oPosLogModel.checkIsLoaded()) && (oReportLogModel.checkIsLoaded())) {
                oView.showMessage("There are no events, alarm reports, or tickets matching your criteria to export.");
            } else if(oApexLogModel.checkIsLoaded() || oPosLogModel.checkIsLoaded()) {
                oView.showMessage("There are no events or tickets matching your criteria to export.");
            } else if(oReportLogModel.checkIsLoaded()) {
                oView.showMessage("There are no events or alarm reports matching your criteria to export.");
            } else {
                oView.showMessage("There are no events matching your criteria to export.");
            }
            return false;
        }

        /* Show export preferences dialog with loaded models */
        oExportDialog.setMax(oDevice.getMax());
        // Time-based events come first, then flagged events. The same event can appear twice if
        // both loads returned it.
        oExportDialog.setEvents(concatenateEventList(oEventTimeModel.getList(), oEventFlagModel.getList()));
        oExportDialog.setApexLogs(oApexLogModel.getList());
        oExportDialog.setReportLogs(oReportLogModel.getList());
        oExportDialog.setPosLogs(oPosLogModel.getList());
        oExportDialog.setTimelapseLogs(oTimelapseModel.getList());

        /* Export confirmation and customizing */
        oExportDialog.showDialog();
        // On cancel the models are cleared so the loaded lists are not kept until the next prompt.
        if(oExportDialog.getUserOption() != ExportDialog.OK_OPTION) {
            /* Reset models */
            resetModels();

            return false;
        }
        return true;
    }

    /**
     * Two threads cooperate here: the worker thread starts the export and polls its progress,
     * while the UI thread blocks in the modal progress dialog. After OK with a server file name,
     * the user picks a save location and a second thread downloads the zip.
     */
    private void performExport() {
        // Reset runs before the worker starts, because the worker's loop reads the dialog's user
        // option from its first pass.
        oProgressDialog.reset();
        new Thread(new Runnable() {
            public void run() {
                try {
                    /* Check that the device selected has not been removed since selection occurred */
                    ExportDevice oDevice = null;
                    try {
                        // The device is looked up again because the list may have been reloaded
                        // since the prompt, for example by notifyEvent. A null result is handled
                        // the same as an exception.
                        oDevice = oExportDeviceModel.getDevice(oDeviceView.getDevice());
                        if(oDevice == null) {
                            throw new Exception();
                        }
                    } catch(Exception e) {
                        oLogger.warning("The export device you selected is not currently available.");
                        oView.showError("The export device you selected is not currently available.");
                        oProgressDialog.setStatus(false, "", "Export device is not available.");
                        return;
                    }

                    /* Prepare data to send to server */
                    Event[] rgoEvent = oExportDialog.getEvents();
                    // Each selection list is turned into an array of IDs in the same order; the
                    // four loops differ only in element type.
                    Integer[] rgbEvent = new Integer[rgoEvent.length];
                    for(int ix = 0; ix < rgoEvent.length; ++ix) {
                        rgbEvent[ix] = new Integer(rgoEvent[ix].getID());
                    }
                    ReportLog[] rgoReportLog = oExportDialog.getReportLogs();
                    Integer[] rgbReportLog = new Integer[rgoReportLog.length];
                    for(int ix = 0; ix < rgoReportLog.length; ++ix) {
                        rgbReportLog[ix] = new Integer(rgoReportLog[ix].getID());
                    }
                    ApexLog[] rgoApexLog = oExportDialog.getApexLogs();
                    Integer[] rgbApexLog = new Integer[rgoApexLog.length];
                    for(int ix = 0; ix < rgoApexLog.length; ++ix) {
                        rgbApexLog[ix] = new Integer(rgoApexLog[ix].getID());
                    }
                    PosLog[] rgoPosLog = oExportDialog.getPosLogs();
                    Integer[] rgbPosLog = new Integer[rgoPosLog.length];
                    for(int ix = 0; ix < rgoPosLog.length; ++ix) {
                        rgbPosLog[ix] = new Integer(rgoPosLog[ix].getID());
                    }
                    // Timelapse selections are sent as strings, not as IDs.
                    String[] rgoTimelapse = oExportDialog.getTimelapseLogs();
                    boolean fPostOverlay = oOptionsView.checkHasPostOverlay();
                    boolean fPlayer = oOptionsView.checkHasPlayer();
                    boolean fBlank = oDeviceView.checkHasBlank();
                    boolean fClearFlag = oOptionsView.checkHasClearFlags();

                    /* Start export */
                    boolean fStatus = oExportModel.doExport(oDevice.getName(), rgbEvent, rgbApexLog, rgbReportLog, rgbPosLog, rgoTimelapse, fBlank, fClearFlag, fPlayer, fPostOverlay, oEventTimeModel.getTimestampStart(), oEventTimeModel.getTimestampEnd());
                    // If the export fails to start, a failed status is shown with the device name
                    // and an empty message, and no polling happens.
                    if(!fStatus) {
                        oProgressDialog.setStatus(fStatus, oDevice.getName(), "");
                        return;
                    }
                    while(true) {
                        // The loop polls once a second and ends when the model reports an update
                        // or the progress dialog's option leaves UNDECIDED_OPTION, the value that
                        // keeps the export treated as running.
                        if(oExportModel.getUpdate() || oProgressDialog.getUserOption() != ProgressDialog.UNDECIDED_OPTION) {
                            break;
                        }
                        // Stage and progress are pushed to the dialog on each pass, about once a
                        // second.
                        oProgressDialog.setStage(oExportModel.getStage(), oExportModel.getProgress());
                        try {
                            Thread.sleep(1000);
                        } catch(InterruptedException e) {
                            /*  No-op to allow regular UI updates */
                        }
                    }

                    // CANCEL_OPTION ends the thread without setting a final status; the cancel
                    // itself is sent by the UI thread after the modal dialog closes.
                    if(oProgressDialog.getUserOption() == ProgressDialog.CANCEL_OPTION) {
                        return;
                    }
                    // After the model reports its update, its return value and error text become
                    // the dialog's final status.
                    fStatus = oExportModel.getReturn();
                    oProgressDialog.setStatus(fStatus, oDevice.getName(), oExportModel.getError());
                    return;
                } catch(Exception e) {
                    oLogger.log(Level.WARNING, "Unknown error while exporting", e);
                    oView.showError("An unknown error occurred while exporting.");
                    oProgressDialog.setStatus(false, "", "Unknown Error");
                    return;
                }
            }
        }, "ExportThread").start();
        // The dialog is modal, so this call blocks the UI thread while the export thread above
        // feeds it stages and the final status. Any option other than OK_OPTION cancels the export
        // on the server.
        oProgressDialog.showDialog();
        // The modal dialog has closed at this point.
        if(oProgressDialog.getUserOption() != ProgressDialog.OK_OPTION) {
            oExportModel.cancelExport();
            return;
        }

        // An empty file name means there is nothing to download.
        if(oExportModel.getFilename().equals("")) { return; } // User exported to a local device

        // Prompt for a location to save zip file
        final JFileChooser oDownloadDialog = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Zipped Files", "zip");
        oDownloadDialog.setFileFilter(filter);
        // The default save name is a fixed prefix followed by the server's export file name.
        oDownloadDialog.setSelectedFile(new File("dalnono-video-export-" + oExportModel.getFilename()));
        int result = oDownloadDialog.showSaveDialog(null);
        // Any result other than CANCEL_OPTION, including JFileChooser.ERROR_OPTION, goes on to the
        // download.
        if(result != JFileChooser.CANCEL_OPTION) {
            // Create a thread to download zip file from server
            Thread oDThread = new Thread(new Runnable() {
                public void run() {
                    Store oStore = Store.getInstance();
                    String sServer = (String)oStore.get("sServer");
                    String sTargetURL = "http://" + sServer + "/export/" + oExportModel.getFilename();
                    File file = oDownloadDialog.getSelectedFile();

                    // Data is copied in 4096-byte chunks. bytesWritten adds up the total only for
                    // the log line.
                    byte[] buf = new byte[4096];
                    int bytesRead = 0;
                    int bytesWritten = 0;
                    OutputStream outstream = null;
                    URLConnection uCon = null;
                    InputStream instream = null;
                    boolean fComplete = false;

                    try {
                        outstream = new BufferedOutputStream(new FileOutputStream(file));
                        URL url = new URL(sTargetURL);
                        uCon = url.openConnection();
                        instream = uCon.getInputStream();
                        // Wrap content in progress monitor
                        ProgressMonitorInputStream progressIs = new ProgressMonitorInputStream(
                                oView,
                                "Downloading...",
                                instream);
                        // Set size for ProgressMonitor label and progress updates
                        ProgressMonitor pm = progressIs.getProgressMonitor();
                        // URLConnection.getContentLength returns -1 when the server sends no
                        // length, and that value becomes the monitor's maximum.
                        pm.setMaximum(uCon.getContentLength());
                        // A delay of zero lets the monitor decide about its popup on the first
                        // progress update.
                        pm.setMillisToDecideToPopup(0);
                        // Download/write zip binary data
                        while( (bytesRead = progressIs.read(buf)) != -1) {
                            outstream.write(buf, 0, bytesRead);
                            bytesWritten += bytesRead;
                        }
                        instream.close();
                        outstream.close();
                        progressIs.close();
                        // fComplete is set only after every stream has closed without error. The
                        // finally block uses it to decide whether to delete the file.
                        fComplete = true;
                        oLogger.info("ZipDownload of " + file.getName() + " Size: " + bytesWritten + " completed");
                        oView.showMessage("Download of " + file.getName() + " is complete");
                    } catch(java.io.FileNotFoundException e) {
                        oView.showMessage("File Not Found: " + file.getName());
                    } catch(java.io.InterruptedIOException e) {
                        // Release the file before deleting the partial download
                        if(outstream != null) {
                            try {
                                outstream.close();
                            } catch(java.io.IOException ignored) {
                            }
                        }
                        file.delete(); // Delete partial download
                    } catch(java.io.IOException e) {
                        oView.showMessage("Export Error: " + e.getMessage());
                    } finally {
                        // Each close has its own try, so a failure closing one stream still lets
                        // the other close.
                        try {
                            if(instream != null) { instream.close(); }
                        } catch(java.io.IOException ignored) {
                        }
                        try {
                            if(outstream != null) { outstream.close(); }
                        } catch(java.io.IOException ignored) {
                        }
                        // Any attempt that opened the file but did not complete removes what was
                        // written.
                        if(!fComplete && outstream != null) {
                            file.delete(); // Delete empty or partial download
                        }
                    }

                    // Delete zip file from server, once user has confirmed download
                    if(!oExportModel.doDelete(oExportModel.getFilename())) {
                        oLogger.warning("Unable to delete exported file " + oExportModel.getFilename() + " from server");
                    } else {
                        oLogger.info("Deletion of exported file " + oExportModel.getFilename() + " completed");
                    }
                }
            }, "Download Thread");
            // Start thread and return
            oDThread.start();
        } else {
            // User Cancelled download
            if(!oExportModel.doDelete(oExportModel.getFilename())) {
                oLogger.warning("User Cancelled Download & Unable to delete exported file " + oExportModel.getFilename() + " from server");
            }
            oView.showError("The file download has been cancelled");
        }
    }

    /**
     * Returns a new array with rgo1's elements first and then rgo2's, with no de-duplication. For
     * example, lengths 2 and 3 give a result of length 5 with rgo2 starting at index 2.
     */
    private Event[] concatenateEventList(Event[] rgo1, Event[] rgo2) {
        Event[] rgoResult = new Event[rgo1.length + rgo2.length];
        System.arraycopy(rgo1, 0, rgoResult, 0, rgo1.length);
        System.arraycopy(rgo2, 0, rgoResult, rgo1.length, rgo2.length);
        return rgoResult;
    }

    /**
     * Clears the six per-kind models and empties the dialog's event, Apex, report and POS lists,
     * so a later prompt starts from nothing.
     */
    private void resetModels() {
        oEventTimeModel.reset();
        oEventFlagModel.reset();
        oApexLogModel.reset();
        oReportLogModel.reset();
        oPosLogModel.reset();
        oTimelapseModel.reset();
        oExportDialog.setEvents(new Event[0]);
        oExportDialog.setApexLogs(new ApexLog[0]);
        oExportDialog.setReportLogs(new ReportLog[0]);
        oExportDialog.setPosLogs(new PosLog[0]);
    }

    /**
     * Only EXTERNAL_DRIVE_EVENT is handled, and only once the device list has loaded. The reload
     * runs on its own thread so the notifier is not blocked.
     */
    public void notifyEvent(NotifyEvent ne) {
        // An external drive event: retry reloading the device list until it changes
        if(ne.getEvent() == NotifyEvents.EXTERNAL_DRIVE_EVENT && oExportDeviceModel.checkIsLoaded()) {
            Thread t = new Thread() {
                public void run() {
                    // Up to 12 reload attempts with a 5-second sleep after each failure, about 60
                    // seconds in all. The first reload that returns true ends the loop.
                    for(int tries = 0; tries < 12; tries++) {
                        if(oExportDeviceModel.reload()) {
                            break;
                        }
                        try {
                            Thread.sleep(5000);
                        } catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            t.start();
        }
    }
}
