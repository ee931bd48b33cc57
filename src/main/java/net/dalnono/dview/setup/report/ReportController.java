/*
 * Drives the report configuration tab. It creates the sub-views, mounts them on the ReportView,
 * listens to their action commands and observes the configuration models that feed them. Data
 * flows one way on load and the other way on save: changeReport decodes the selected Report into
 * the sub-views, while doNew and doSave read the sub-views back into a Report and pass it to
 * ReportModel. The report kind is stored as an int type: 0x1 is summary, 0x2 is camera activity,
 * 0x200 is alarm and 0x2000 is POS, and any other value is a type code picked in the
 * TypeJWSAlertView. The selected report is shared state in oReportCurr. Calls must run
 * constructor, then activate, then deactivate, because only activate attaches the listeners and
 * observers and fills the views.
 */
package net.dalnono.dview.setup.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.dalnono.dview.Messages;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.Device;
import net.dalnono.dview.backend.config.DeviceModel;
import net.dalnono.dview.backend.config.DeviceType;
import net.dalnono.dview.backend.config.DeviceTypeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.PosField;
import net.dalnono.dview.backend.config.PosFieldModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.Report;
import net.dalnono.dview.backend.config.ReportModel;
import net.dalnono.dview.backend.config.ReportTypeModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.DataCorruptionError;
import net.dalnono.dview.error.NotFoundException;

/** Controller for the report tab
 *
 */
public class ReportController extends DController implements Observer, ActionListener {

    /**
     * Used only by checkHasChanged, which logs any exception raised while comparing and then
     * treats the report as unchanged.
     */
    private Logger oLogger = Logger.getLogger(this.getClass().getName());

    /**
     * The models stored below, except oDeviceTypeModel, are observed between activate and
     * deactivate, and update routes their notifications by reference.
     */
    private GeneralModel oGeneralModel;
    private CameraModel oCameraModel;
    private ReportModel oReportModel;
    private ReportTypeModel oReportTypeModel;
    private PosModel oPosModel;
    /**
     * Never observed; only changeDevice reads it, to turn a device's type into its number of
     * inputs.
     */
    private DeviceTypeModel oDeviceTypeModel;
    private DeviceModel oDeviceModel;
    /**
     * Keyed by POS ID, which findPos derives from the name chosen in the POS alert view.
     */
    private PosFieldModel oPosFieldModel;
    /**
     * Container panel that every sub-view is added to in the constructor and that getView hands
     * out.
     */
    private ReportView oView;
    private ListView oListView;
    private TypeView oTypeView;
    private TypeSummaryView oTypeSummaryView;
    /**
     * Holds the TypeJWSAlertView. It supplies the type code for reports outside the four fixed
     * kinds, and selectJWS shows it.
     */
    private TypeJWSAlertView oTypePosView;
    /**
     * Holds the selected POS name and search text for POS reports; findPos resolves its POS name
     * to an ID.
     */
    private TypePosAlertView oTypePosAlertView;
    private DigitalInputView oDigitalInputView;
    private CameraView oCameraView;
    /**
     * Checkbox list of POS systems. Its string value is stored in user5 for summary reports and in
     * user1 for type-code reports.
     */
    private PosCheckboxView oPosView;
    /**
     * Serves activity, alarm, POS and type-code reports. Summary reports use oScheduleSummaryView
     * instead, which also holds the last-run time and the run-from/run-to range.
     */
    private ScheduleView oScheduleView;
    private ScheduleSummaryView oScheduleSummaryView;
    private EmailView oEmailView;
    private MiscView oMiscView;
    private SaveButtonView oSaveButtonView;
    /**
     * Report currently shown, as loaded by changeReport; it is null when nothing is selected or
     * the selected name is not found. resetLastRun and the run methods check for null, while
     * doSave, doDelete and doRename use it directly, so they rely on a report being loaded.
     */
    private Report oReportCurr;
    /**
     * False until activate has pushed every model once, and false again after deactivate. It gates
     * the missing-fields message in update and the field load in selectPos.
     */
    private boolean fActive;

    /** Constructor
     *
     * @param oReportTypeModel report type model
     * @param oReportModel report model
     * @param oPosModel pos model
     * @param oGeneralModel general model
     * @param oCameraModel camera model
     * @param oDeviceTypeModel device type model
     * @param oDeviceModel device model
     * @param oPosFieldModel pos field model
     * @param oView reportview
     * @param bViewerType viewer type
     */
    public ReportController(ReportTypeModel oReportTypeModel, ReportModel oReportModel, PosModel oPosModel, GeneralModel oGeneralModel, CameraModel oCameraModel, DeviceTypeModel oDeviceTypeModel, DeviceModel oDeviceModel, PosFieldModel oPosFieldModel, ReportView oView, int bViewerType) {
        // Initialize
        this.oView = oView;
        // Only references are kept here; nothing is observed until activate.
        this.oReportModel = oReportModel;
        this.oReportTypeModel = oReportTypeModel;
        this.oGeneralModel = oGeneralModel;
        this.oCameraModel = oCameraModel;
        this.oPosModel = oPosModel;
        this.oDeviceTypeModel = oDeviceTypeModel;
        this.oDeviceModel = oDeviceModel;
        this.oPosFieldModel = oPosFieldModel;

        // Prepare views
        this.oListView = new ListView();
        // bViewerType is passed straight to TypeView, the only view that receives it.
        this.oTypeView = new TypeView(bViewerType);
        this.oTypeSummaryView = new TypeSummaryView();
        this.oTypePosView = new TypeJWSAlertView();
        // This is the only sub-view constructed with models of its own.
        this.oTypePosAlertView = new TypePosAlertView(oPosModel, oPosFieldModel);
        this.oDigitalInputView = new DigitalInputView();
        this.oCameraView = new CameraView();
        this.oPosView = new PosCheckboxView();
        this.oScheduleView = new ScheduleView();
        this.oScheduleSummaryView = new ScheduleSummaryView();
        this.oEmailView = new EmailView();
        this.oMiscView = new MiscView();
        this.oSaveButtonView = new SaveButtonView();

        // Set up ReportView
        this.oView.addListView(this.oListView);
        // Each sub-view is handed to ReportView, which owns its placement; the controller keeps
        // its own references so it can read and write their values.
        this.oView.addTypeView(this.oTypeView);
        this.oView.addTypeSummaryView(this.oTypeSummaryView);
        this.oView.addTypePosView(this.oTypePosView);
        this.oView.addTypePosAlertView(this.oTypePosAlertView);
        this.oView.addDigitalInputView(this.oDigitalInputView);
        this.oView.addCameraView(this.oCameraView);
        this.oView.addPosView(this.oPosView);
        this.oView.addScheduleView(this.oScheduleView);
        this.oView.addScheduleSummaryView(this.oScheduleSummaryView);
        this.oView.addEmailView(this.oEmailView);
        this.oView.addMiscView(this.oMiscView);
        this.oView.addSaveButtonView(this.oSaveButtonView);

        // Inactive until activate runs.
        this.fActive = false;
    }

    /** Get view
     *
     * @return report view
     */
    public JPanel getView() {
        // The ReportView is returned as the JPanel the tab hosts; its listeners and observers are
        // attached only by activate.
        return this.oView;
    }

    /** Activate */
    public void activate() {
        // Set listeners
        this.oListView.addActionListener(this);
        // Only these five sub-views send commands to actionPerformed; the others are read and
        // written directly. They are registered here rather than in the constructor so that
        // deactivate can undo the registration.
        this.oTypeView.addActionListener(this);
        this.oScheduleSummaryView.addActionListener(this);
        this.oSaveButtonView.addActionListener(this);
        this.oDigitalInputView.addActionListener(this);

        // Attach observers to models
        this.oGeneralModel.addObserver(this);
        // oDeviceTypeModel is left out, so a change to device types does not refresh this tab.
        this.oCameraModel.addObserver(this);
        this.oReportModel.addObserver(this);
        this.oReportTypeModel.addObserver(this);
        this.oPosModel.addObserver(this);
        this.oDeviceModel.addObserver(this);
        this.oPosFieldModel.addObserver(this);

        // Run updates (in case things aren't loaded yet)
        this.update(this.oCameraModel, null);
        // Each model is pushed once by hand so the views are filled even if the model finished
        // loading before this observer was attached.
        this.update(this.oGeneralModel, null);
        this.update(this.oDeviceModel, null);
        this.update(this.oReportTypeModel, null);
        // The report list is refreshed here, before changeReport below reads the current selection
        // from it.
        this.update(this.oReportModel, null);
        this.update(this.oPosModel, null);
        this.update(this.oPosFieldModel, null);

        // Set after the manual pushes, so the POS field branch of update does not warn while the
        // tab is still being filled.
        this.fActive = true;

        // Refresh
        this.changeReport();
    }


    /** Deactivate */
    public void deactivate() {
        // Cleared first, so a model notification arriving during the save prompt no longer
        // triggers the POS warning.
        this.fActive = false;

        // Check for changes
        if(this.checkHasChanged()) {
            // The prompt runs while the action listeners are still attached, before they are
            // removed below.
            this.oSaveButtonView.promptSave();
        }

        // Remove listeners
        this.oListView.removeActionListener(this);
        // Must mirror the registrations in activate; a listener left attached would keep routing
        // commands here while the tab is inactive.
        this.oTypeView.removeActionListener(this);
        this.oScheduleSummaryView.removeActionListener(this);
        this.oSaveButtonView.removeActionListener(this);
        this.oDigitalInputView.removeActionListener(this);

        // Detach observers
        this.oGeneralModel.deleteObserver(this);
        // Detached so the hidden tab stops reacting to model changes; activate re-pushes every
        // model the next time the tab is shown.
        this.oCameraModel.deleteObserver(this);
        this.oReportModel.deleteObserver(this);
        this.oReportTypeModel.deleteObserver(this);
        this.oPosModel.deleteObserver(this);
        this.oDeviceModel.deleteObserver(this);
        this.oPosFieldModel.deleteObserver(this);
    }


    /** Observer
     *
     * @param oObj Observable
     * @param oArg Object
     */
    public void update(Observable oObj, Object oArg) {
        // Dispatches on which model notified, compared by reference. oArg is ignored, so every
        // notification re-reads that model's whole state. In the device branch, the alarm type is
        // enabled only when at least one device exists.
        if(oObj==this.oCameraModel) {
            // Camera list updated
            this.oCameraView.setNumcams(this.oCameraModel.getList().length, this.oCameraModel.getListName());

            // Something changed
            this.oCameraView.setEnabledCams(this.oCameraModel.getEnabledList());
        } else if(oObj==this.oReportModel) {
            // Report list updated
            this.oListView.setReportList(this.oReportModel.getListName());
        } else if(oObj==this.oGeneralModel) {
            // Options changed
            this.oTypeView.togglePos(this.oGeneralModel.checkHasFeature("pos") && !this.oGeneralModel.checkHasPosType("jws_apex") && this.oGeneralModel.getPosLock()!=0);
            // Differs from togglePos only in requiring jws_apex, so at most one of POS and JWS is
            // enabled. Both are off when the pos feature is missing or the POS lock is 0.
            this.oTypeView.toggleJWS(this.oGeneralModel.checkHasFeature("pos") && this.oGeneralModel.checkHasPosType("jws_apex") && this.oGeneralModel.getPosLock()!=0);

            // Set report types
            String[][] rgsType = (String[][])null;
            // Uses the same test as toggleJWS. It must stay in step with the test below that fills
            // rows 4 and 5, or those writes would go past the end of a 4-row array.
            if(this.oGeneralModel.checkHasFeature("pos") && this.oGeneralModel.checkHasPosType("jws_apex") && this.oGeneralModel.getPosLock()!=0) {
                rgsType = new String[6][2];
            } else {
                rgsType = new String[4][2];
            }
            // Each row is a display name followed by a short code. With jws_apex enabled the codes
            // are et, ed, rt, rd, tt, td; otherwise only the first four.
            rgsType[0][0] = "Event Total";
            rgsType[0][1] = "et";
            rgsType[1][0] = "Event Detail";
            rgsType[1][1] = "ed";
            rgsType[2][0] = "Report Total";
            rgsType[2][1] = "rt";
            rgsType[3][0] = "Report Detail";
            rgsType[3][1] = "rd";
            if(this.oGeneralModel.checkHasFeature("pos") && this.oGeneralModel.checkHasPosType("jws_apex") && this.oGeneralModel.getPosLock()!=0) {
                rgsType[4][0] = "Ticket Total";
                rgsType[4][1] = "tt";
                rgsType[5][0] = "Ticket Detail";
                rgsType[5][1] = "td";
            }
            // changeReport later passes a summary report's user1 to this view's setType, so stored
            // codes are drawn from this list.
            this.oTypeSummaryView.setTypeList(rgsType);
        } else if(oObj==this.oReportTypeModel) {
            // Report types changed
            this.oTypePosView.setTypeList(this.oReportTypeModel.getList());
        } else if(oObj==this.oPosModel) {
            // Update list of POS systems
            this.oPosView.setPosList(this.oPosModel.getList());
            // The same POS model feeds the summary checkbox view and the single-POS selector used
            // by POS reports.
            this.oTypePosAlertView.setPos(this.oPosModel.getListName());
        } else if(oObj==this.oPosFieldModel) {
            // Update fields if we have any available
            PosField[] rgo = this.oPosFieldModel.getList(this.findPos());
            // Fields are fetched for the POS currently selected in the alert view. When nothing
            // matches, findPos gives -1 and that ID is requested instead.
            this.oTypePosAlertView.setFields(rgo);

            // Warn if no search fields are loaded for this POS
            if(this.fActive && rgo.length==0) {
                // Shown only while the tab is active and only when the list is empty, which also
                // covers the -1 ID case above.
                Messages.getInstance().showMessage("POS Missing Fields", "We do not have any search fields loaded for this POS.\nHave they sent us any information yet?");
            }
        } else if(oObj==this.oDeviceModel) {
            // Set device model list names
            this.oDigitalInputView.setDeviceList(this.oDeviceModel.getListName());
            
            // Don't allow alarm generation if no devices are setup
            this.oTypeView.toggleAlarm(this.oDeviceModel.getList().length!=0);
        }
    }


    /** Handler
     *
     * @param evt Event
     */
    public void actionPerformed(ActionEvent evt) {
        // Commands without a do- prefix only ask ListView to prompt. The do- commands read the
        // value ListView then holds (getNew, getRename) and act on it. Unknown commands match no
        // branch and are ignored.
        final String sCommand = evt.getActionCommand();

        if(sCommand.equals("new")) {
            this.oListView.promptNew();
        } else if(sCommand.equals("do-new")) {
            this.doNew(this.oListView.getNew());
        } else if(sCommand.equals("delete")) {
            this.oListView.promptDelete();
        } else if(sCommand.equals("do-delete")) {
            this.doDelete();
        } else if(sCommand.equals("rename")) {
            this.oListView.promptRename();
        } else if(sCommand.equals("do-rename")) {
            this.doRename(this.oListView.getRename());
        } else if(sCommand.equals("change-report")) {
            // The change check compares the still-loaded oReportCurr with the view contents, so it
            // must run before changeReport replaces both.
            if(this.checkHasChanged()) {
                this.oSaveButtonView.promptSave();
            }
            this.changeReport();
        } else if(sCommand.equals("change-type-summary")) {
            // The change-type commands only switch which sub-views are visible; report data is not
            // touched until a save.
            this.selectSummary();
        } else if(sCommand.equals("change-type-activity")) {
            this.selectActivity();
        } else if(sCommand.equals("change-type-alarm")) {
            this.selectAlarm();
        } else if(sCommand.equals("change-type-pos")) {
            this.selectPos();
        } else if(sCommand.equals("change-type-jws")) {
            this.selectJWS();
        } else if(sCommand.equals("command-default")) {
            // Default resets the views only. Restore reloads the selected report from the model,
            // dropping unsaved edits.
            this.doDefault();
        } else if(sCommand.equals("command-restore")) {
            this.doRestore();
        } else if(sCommand.equals("command-save")) {
            this.doSave();
        } else if(sCommand.equals("change-device")) {
            // Sent by DigitalInputView when another device is chosen, so that the device's input
            // count can be refreshed.
            this.changeDevice();
        } else if(sCommand.equals("reset-last-run")) {
            this.resetLastRun();
        } else if(sCommand.equals("run-report-now")) {
            this.runReportNow();
        } else if(sCommand.equals("run-report-range")) {
            this.runReportRange();
        }
    }


    /** Prompt handler for report creation */
    private void doNew(String sName) {
        // Builds a new report from whatever the views currently show, so creating a report copies
        // the settings on screen. A null name returns without creating anything.
        try {
            if(sName==null) {
                return;
            }

            boolean fMinimalText = this.oEmailView.checkIsMinimalText();
            String sEmail1 = this.oEmailView.getEmail1();
            String sEmail2 = this.oEmailView.getEmail2();
            String sEmail3 = this.oEmailView.getEmail3();

            // Read from MiscView, then replaced for some kinds: alarm and type-code reports force
            // 10000, POS forces 0, and summary and activity keep this value.
            int bKeep = this.oMiscView.getKeep();

            // Defaults for the columns a kind does not use: empty strings and zeros.
            int bType = 0;
            String sSchedule = "";
            String sUser1 = "";
            String sUser2 = "";
            int bUser3 = 0;
            int bUser4 = 0;
            String sUser5 = "";
            // The TypeView string picks the kind. Anything other than Summary, Camera Activity,
            // Alarm or POS falls to the last branch, which takes its type code from the type-code
            // view.
            if(this.oTypeView.getType().equals("Summary")) {
                // Summary report
                bType = 0x1;

                // Summary reports use the summary schedule view; every other kind uses
                // ScheduleView.
                sSchedule = this.oScheduleSummaryView.getSchedule();

                sUser1 = this.oTypeSummaryView.getType();
                // For summary reports, user1 holds the summary type code (et, ed and so on) and
                // user2 the last-run time.
                sUser2 = this.oScheduleSummaryView.getLastRun();

                // user5 of a summary report carries the POS checkbox selection.
                sUser5 = this.oPosView.getPos();
            } else if(this.oTypeView.getType().equals("Camera Activity")) {
                // Camera activity report
                bType = 0x2;

                sSchedule = this.oScheduleView.getSchedule();

                // Find cameras
                sUser1 = this.oCameraView.getCameras();
            } else if(this.oTypeView.getType().equals("Alarm")) {
                // Alarm report
                bType = 0x200;

                sSchedule = this.oScheduleView.getSchedule();

                // Cameras
                sUser1 = this.oCameraView.getCameras();

                // Which input
                sUser2 = this.oDigitalInputView.getInput();

                // Delay
                bUser4 = this.oMiscView.getDelay();

                // Which device
                String sDevice = this.oDigitalInputView.getDevice();
                // The device is looked up by its displayed name, and its ID is stored in user3. An
                // unknown name raises NotFoundException, which is turned into DataCorruptionError
                // below, and no report is added.
                Device oDevice = this.oDeviceModel.getDevice(sDevice);
                bUser3 = oDevice.getID();

                // Force the pre-roll to high
                bKeep = 10000;
            } else if(this.oTypeView.getType().equals("POS")) {
                // POS
                bType = 0x2000;

                sSchedule = this.oScheduleView.getSchedule();

                // User 1 is the POS
                sUser1 = String.valueOf(this.findPos());

                // user5 of a POS report holds the search text entered in the alert view.
                sUser5 = this.oTypePosAlertView.getSearch();

                // Turn off previous
                bKeep = 0;
            } else {
                // POS Report
                bType = this.oTypePosView.getType();

                // The stored type is whatever code the type-code view returns, not a fixed
                // constant.
                sSchedule = this.oScheduleView.getSchedule();

                // User 1 is a list of IDs
                sUser1 = this.oPosView.getPos();

                // Force the pre-roll to high
                bKeep = 10000;
            }

            // Create report
            if(this.oReportModel.add(sName, bType, bKeep, sSchedule, sEmail1, sEmail2, sEmail3, sUser1, sUser2, bUser3, bUser4, sUser5, fMinimalText)) {
                // Selects the new report by name in ListView.
                this.oListView.setReport(sName);

                Messages.getInstance().showMessage("Create Report", "Created");
            } else {
                // The model's own error text is appended to the failure warning.
                Messages.getInstance().showWarning("Failed\n" + this.oReportModel.getError());
            }
        } catch(NotFoundException e) {
            // Rethrown as an unchecked error, since this method declares no throws clause; the
            // whole creation is abandoned.
            throw new DataCorruptionError("Report not found?", e);
        }
    }


    /** Prompt handler for delete */
    private void doDelete() {
        try {
            // Removal uses the ID of the loaded report. Whatever the outcome, changeReport then
            // reloads from the list's current selection, which may now be null and leave the views
            // reset and disabled.
            if(this.oReportModel.remove(this.oReportCurr.getID())) {
                Messages.getInstance().showMessage("Delete Report", "Deleted");
            } else {
                Messages.getInstance().showWarning("Failed");
            }

            this.changeReport();
        } catch(NotFoundException e) {
            throw new DataCorruptionError("Report not found?", e);
        }
    }


    /** Handler for rename
     *
     * @param sName new name
     */
    private void doRename(String sName) {
        try {
            if(sName==null) {
                return;
            }

            // The held Report is renamed before the model is asked. If setReport returns false,
            // the in-memory name stays changed until the report is reloaded.
            this.oReportCurr.setName(sName);
            if(this.oReportModel.setReport(this.oReportCurr)) {
                Messages.getInstance().showMessage("Rename Report", "Renamed");
            } else {
                Messages.getInstance().showWarning("Failed\n" + this.oReportModel.getError());
            }
        } catch(NotFoundException e) {
            throw new DataCorruptionError("Report not found?", e);
        }
    }


    /** Handler for when report changes */
    private void changeReport() {
        // Load report
        String sReport = this.oListView.getReport();
        // A missing selection and a name the model cannot find are treated alike: both leave
        // oReportCurr null.
        try {
            if(sReport==null) {
                this.oReportCurr = null;
            } else {
                this.oReportCurr = this.oReportModel.getReport(sReport);
            }
        } catch(NotFoundException e) {
            this.oReportCurr = null;
        }

        // Refresh screen
        if(this.oReportCurr==null) {
            // With no report, the views are reset and every sub-view, ListView included, is
            // disabled.
            this.doDefault();
            this.toggleEnabled(false);

            return;
        }

        // Re-enabled here because an earlier call may have left everything disabled.
        this.toggleEnabled(true);

        // Email settings are common to all kinds, so they are loaded before the per-kind branch.
        this.oEmailView.setMinimalText(this.oReportCurr.checkIsMinimalText());
        this.oEmailView.setEmail1(this.oReportCurr.getEmail1());
        this.oEmailView.setEmail2(this.oReportCurr.getEmail2());
        this.oEmailView.setEmail3(this.oReportCurr.getEmail3());

        // Zero by default; only the alarm, POS and type-code branches load the saved keep value.
        this.oMiscView.setKeep(0);

        // The kind is decoded by bit tests in the fixed order 0x1, 0x2, 0x200, 0x2000, so the
        // first set bit wins: a stored type of 0x2002 shows as Camera Activity, and 0x201 as
        // Summary. A type with none of these bits goes to the last branch, which shows
        // ScaleWatcher in TypeView and hands the full value to the type-code view.
        if((this.oReportCurr.getType() & 0x1) != 0) {
            // Summary report
            this.oTypeView.setType("Summary");
            // user1 holds the summary type code written by doNew or doSave.
            this.oTypeSummaryView.setType(this.oReportCurr.getUser1());

            this.oPosView.setPos(this.oReportCurr.getUser5());

            // user2 of a summary report is its last-run time.
            this.oScheduleSummaryView.setLastRun(this.oReportCurr.getUser2());
            // The run range is filled only when run-from is empty. The first summary shown seeds
            // it from last-run to now, and a range already entered survives a switch to another
            // report.
            if(this.oScheduleSummaryView.getRunFrom().equals("")) {
                this.oScheduleSummaryView.setRunFrom(this.oReportCurr.getUser2());
                this.oScheduleSummaryView.setRunTo(this.getTimestamp());
            }

            // A schedule the view rejects only produces a warning; the rest of the report stays
            // loaded.
            try {
                this.oScheduleSummaryView.setSchedule(this.oReportCurr.getSchedule());
            } catch(Exception e) {
                Messages.getInstance().showWarning("Error setting schedule.");
            }
        } else if((this.oReportCurr.getType() & 0x2) != 0) {
            // Camera activity report
            this.oTypeView.setType("Camera Activity");

            this.oCameraView.setCameras(this.oReportCurr.getUser1());

            try {
                this.oScheduleView.setSchedule(this.oReportCurr.getSchedule());
            } catch(Exception e) {
                Messages.getInstance().showWarning("Error setting schedule.");
            }
        } else if((this.oReportCurr.getType() & 0x200) != 0) {
            // Alarm report
            this.oTypeView.setType("Alarm");

            // Find the device
            try {
                // user3 is looked up as a device ID, whereas saving looks devices up by name. All
                // five setters share this try, so a missing device also skips cameras, input, keep
                // and delay.
                Device oDevice = this.oDeviceModel.getDevice(this.oReportCurr.getUser3());
                this.oDigitalInputView.setDevice(oDevice.getName());
                this.oCameraView.setCameras(this.oReportCurr.getUser1());
                this.oDigitalInputView.setInput(this.oReportCurr.getUser2());
                this.oMiscView.setKeep(this.oReportCurr.getKeep());
                this.oMiscView.setDelay(this.oReportCurr.getUser4());
            } catch(Exception e) {
                Messages.getInstance().showWarning("Error setting device.");
            }

            try {
                this.oScheduleView.setSchedule(this.oReportCurr.getSchedule());
            } catch(Exception e) {
                Messages.getInstance().showWarning("Error setting schedule.");
            }
        } else if((this.oReportCurr.getType() & 0x2000) != 0) {
            // POS report
            this.oTypeView.setType("POS");

            // Set the right device
            try {
                // user1 is parsed as a POS ID. A non-number or an unknown ID, such as the "-1"
                // saved when no POS matched, lands in the catch and also leaves the search text
                // unset.
                this.oTypePosAlertView.setPos(this.oPosModel.getPos(Integer.parseInt(this.oReportCurr.getUser1())).getName());

                this.oTypePosAlertView.setSearch(this.oReportCurr.getUser5());
            } catch(Exception e) {
                Messages.getInstance().showWarning("Error setting pos.");
            }

            // Set the schedule
            try {
                this.oScheduleView.setSchedule(this.oReportCurr.getSchedule());
            } catch(Exception e) {
                Messages.getInstance().showWarning("Error setting schedule.");
            }

            // Keep
            this.oMiscView.setKeep(this.oReportCurr.getKeep());
        } else {
            // POS report
            this.oTypeView.setType("ScaleWatcher");

            // Set the right type
            this.oTypePosView.setType(this.oReportCurr.getType());

            // Set the POS list
            this.oPosView.setPos(this.oReportCurr.getUser1());

            // Keep
            this.oMiscView.setKeep(this.oReportCurr.getKeep());

            // Set the schedule
            try {
                // Keep is loaded before the schedule in this branch, so a schedule error still
                // leaves the keep value shown.
                this.oScheduleView.setSchedule(this.oReportCurr.getSchedule());
            } catch(Exception e) {
                Messages.getInstance().showWarning("Error setting schedule.");
            }
        }
    }


    /** Show summary details */
    private void selectSummary() {
        // Each select method sets the visibility of the same nine sub-views; ListView, TypeView,
        // EmailView and SaveButtonView are never hidden. Summary shows the summary type, the POS
        // checkboxes and the summary schedule.
        this.oTypeSummaryView.setVisible(true);
        this.oTypePosView.setVisible(false);
        this.oTypePosAlertView.setVisible(false);
        this.oDigitalInputView.setVisible(false);
        this.oCameraView.setVisible(false);
        this.oPosView.setVisible(true);
        this.oScheduleView.setVisible(false);
        this.oScheduleSummaryView.setVisible(true);
        this.oMiscView.setVisible(false);
    }


    /** Show camera details */
    private void selectActivity() {
        // Camera activity needs only the camera selection and the normal schedule.
        this.oTypeSummaryView.setVisible(false);
        this.oTypePosView.setVisible(false);
        this.oTypePosAlertView.setVisible(false);
        this.oDigitalInputView.setVisible(false);
        this.oCameraView.setVisible(true);
        this.oPosView.setVisible(false);
        this.oScheduleView.setVisible(true);
        this.oScheduleSummaryView.setVisible(false);
        this.oMiscView.setVisible(false);
    }


    /** Show alarm details */
    private void selectAlarm() {
        this.oTypeSummaryView.setVisible(false);
        this.oTypePosView.setVisible(false);
        this.oTypePosAlertView.setVisible(false);
        // Alarm shows the device input, cameras, schedule and misc settings with the delay field
        // enabled, which are the values doSave reads for this kind.
        this.oDigitalInputView.setVisible(true);
        this.oCameraView.setVisible(true);
        this.oPosView.setVisible(false);
        this.oScheduleView.setVisible(true);
        this.oScheduleSummaryView.setVisible(false);
        this.oMiscView.setVisible(true);
        this.oMiscView.toggleDelay(true);
    }


    /** Show POS details */
    private void selectPos() {
        // Ask for POS Field update
        if(this.fActive && this.oPosFieldModel.getList(this.findPos()).length==0) {
            // Fields are requested only when the tab is active and nothing is cached for the
            // selected POS. They reach TypePosAlertView through update's PosFieldModel branch when
            // the model notifies.
            this.oPosFieldModel.load();
        }

        // Set visibility
        this.oTypeSummaryView.setVisible(false);
        this.oTypePosAlertView.setVisible(true);
        this.oTypePosView.setVisible(false);
        this.oDigitalInputView.setVisible(false);
        this.oCameraView.setVisible(false);
        this.oPosView.setVisible(false);
        this.oScheduleView.setVisible(true);
        this.oScheduleSummaryView.setVisible(false);
        this.oMiscView.setVisible(true);
        // The delay is read only for alarm reports, so it is switched off here and in selectJWS.
        this.oMiscView.toggleDelay(false);
    }


    /** Show JWS Apex details */
    private void selectJWS() {
        this.oTypeSummaryView.setVisible(false);
        // Type-code reports show the type picker together with the POS checkboxes.
        this.oTypePosView.setVisible(true);
        this.oTypePosAlertView.setVisible(false);
        this.oDigitalInputView.setVisible(false);
        this.oCameraView.setVisible(false);
        this.oPosView.setVisible(true);
        this.oScheduleView.setVisible(true);
        this.oScheduleSummaryView.setVisible(false);
        this.oMiscView.setVisible(true);
        this.oMiscView.toggleDelay(false);
    }


    /** Restore defaults */
    private void doDefault() {
        // Resets the views only. oReportCurr is untouched, so a save after this writes the
        // defaults into the loaded report.
        this.oTypeView.setType("Camera Activity");
        this.oTypeSummaryView.reset();
        this.oTypePosView.reset();
        this.oTypePosAlertView.reset();
        this.oDigitalInputView.reset();
        this.oCameraView.reset();
        this.oPosView.reset();
        this.oScheduleView.reset();
        this.oScheduleSummaryView.reset();
        this.oEmailView.reset();
        this.oMiscView.reset();
    }


    /** Restore from the saved report */
    private void doRestore() {
        // Reloads the selected report from the model, discarding unsaved view edits.
        this.changeReport();
    }


    /** Save the report */
    private void doSave() {
        // Copies every view field relevant to the selected kind into oReportCurr, then hands the
        // report to the model. Columns a kind does not use are cleared to "" or 0, so values from
        // an earlier kind are not kept.
        try {
            // Set email addresses
            this.oReportCurr.setMinimalText(this.oEmailView.checkIsMinimalText());
            this.oReportCurr.setEmail1(this.oEmailView.getEmail1());
            this.oReportCurr.setEmail2(this.oEmailView.getEmail2());
            this.oReportCurr.setEmail3(this.oEmailView.getEmail3());

            // See if this is a summary/activity/alarm report
            String sType = this.oTypeView.getType();
            // Summary and activity reports save keep as 0 here, whereas doNew stores the MiscView
            // value for them.
            if(sType.equals("Summary")) {
                // Summary report
                this.oReportCurr.setType(0x1);
                this.oReportCurr.setUser1(this.oTypeSummaryView.getType());
                this.oReportCurr.setUser2("");
                this.oReportCurr.setUser3(0);
                this.oReportCurr.setUser4(0);
                this.oReportCurr.setSchedule(this.oScheduleSummaryView.getSchedule());
                this.oReportCurr.setKeep(0);
                this.oReportCurr.setUser5(this.oPosView.getPos());
            } else if(sType.equals("Camera Activity")) {
                // Camera activity report
                this.oReportCurr.setType(0x2);
                this.oReportCurr.setUser1(this.oCameraView.getCameras());
                this.oReportCurr.setUser2("");
                this.oReportCurr.setUser3(0);
                this.oReportCurr.setUser4(0);
                this.oReportCurr.setUser5("");
                this.oReportCurr.setSchedule(this.oScheduleView.getSchedule());
                this.oReportCurr.setKeep(0);
            } else if(sType.equals("Alarm")) {
                // Alarm report
                this.oReportCurr.setType(0x200);
                this.oReportCurr.setUser1(this.oCameraView.getCameras());
                this.oReportCurr.setUser2(this.oDigitalInputView.getInput());

                // When an unknown device name throws here, the setters above have already changed
                // oReportCurr, and the DataCorruptionError leaves those changes unsaved in memory.
                Device oDevice = this.oDeviceModel.getDevice(this.oDigitalInputView.getDevice());
                this.oReportCurr.setUser3(oDevice.getID());

                this.oReportCurr.setUser4(this.oMiscView.getDelay());
                this.oReportCurr.setSchedule(this.oScheduleView.getSchedule());
                this.oReportCurr.setKeep(this.oMiscView.getKeep());
                this.oReportCurr.setUser5("");
            } else if(sType.equals("POS")) {
                // POS report
                this.oReportCurr.setType(0x2000);

                // User 1 is the POS
                this.oReportCurr.setUser1(String.valueOf(this.findPos()));

                this.oReportCurr.setUser2("");
                this.oReportCurr.setUser3(0);
                this.oReportCurr.setUser4(0);
                this.oReportCurr.setSchedule(this.oScheduleView.getSchedule());
                this.oReportCurr.setKeep(this.oMiscView.getKeep());

                this.oReportCurr.setUser5(this.oTypePosAlertView.getSearch());
            } else {
                // POS Report
                this.oReportCurr.setType(this.oTypePosView.getType());
                // This branch does not set user5, so any earlier value in it is kept.
                this.oReportCurr.setUser1(this.oPosView.getPos());
                this.oReportCurr.setUser2("");
                this.oReportCurr.setUser3(0);
                this.oReportCurr.setUser4(0);
                this.oReportCurr.setSchedule(this.oScheduleView.getSchedule());
                this.oReportCurr.setKeep(this.oMiscView.getKeep());
            }

            // The boolean returned by setReport decides which message appears; getError supplies
            // the failure detail.
            if(this.oReportModel.setReport(this.oReportCurr)) {
                Messages.getInstance().showMessage("Save Changes", "Saved");
            } else {
                Messages.getInstance().showWarning("Failed\n" + this.oReportModel.getError());
            }
        } catch(NotFoundException e) {
            throw new DataCorruptionError("Report not found?", e);
        }
    }


    /** Change the device information */
    private void changeDevice() {
        // Find how many inputs the device has
        try {
            String sDevice = this.oDigitalInputView.getDevice();
            
            if(sDevice.equals("")) {
                // List is blank (perhaps it just updated?)
                return;
            }

            // Resolves device name, then device, then its DeviceType, then the input count. Either
            // lookup failing is treated as corrupt data.
            Device oDevice = this.oDeviceModel.getDevice(sDevice);
            DeviceType oDeviceType = this.oDeviceTypeModel.getDeviceType(oDevice.getType());

            this.oDigitalInputView.setNumInput(oDeviceType.getNumInput());
        } catch(NotFoundException e) {
            throw new DataCorruptionError("Device is missing", e);
        }
    }


    /** Enable/disable everything
     *
     * @param fEnable true to enable
     */
    private void toggleEnabled(boolean fEnable) {
        // Covers all thirteen sub-views, ListView and SaveButtonView included, so with no report
        // loaded even the list is disabled.
        this.oListView.setEnabled(fEnable);
        this.oTypeView.setEnabled(fEnable);
        this.oTypeSummaryView.setEnabled(fEnable);
        this.oTypePosView.setEnabled(fEnable);
        this.oTypePosAlertView.setEnabled(fEnable);
        this.oDigitalInputView.setEnabled(fEnable);
        this.oCameraView.setEnabled(fEnable);
        this.oPosView.setEnabled(fEnable);
        this.oScheduleView.setEnabled(fEnable);
        this.oScheduleSummaryView.setEnabled(fEnable);
        this.oEmailView.setEnabled(fEnable);
        this.oMiscView.setEnabled(fEnable);
        this.oSaveButtonView.setEnabled(fEnable);
    }


    /** Checks to see if any changes have happened since the last save
     *
     * @return true if something has changed
     */
    private boolean checkHasChanged() {
        // Compares the loaded report with the views field by field for the selected kind and
        // returns at the first difference. Last-run, the run range and, for summary and activity
        // reports, keep are not compared.
        try {
            if(this.oReportCurr==null) {
                // Nothing has happened yet
                return false;
            }

            if(this.oReportCurr.checkIsMinimalText()!=this.oEmailView.checkIsMinimalText()) {
                return true;
            }
            if(!this.oReportCurr.getEmail1().equals(this.oEmailView.getEmail1())) {
                return true;
            }
            if(!this.oReportCurr.getEmail2().equals(this.oEmailView.getEmail2())) {
                return true;
            }
            if(!this.oReportCurr.getEmail3().equals(this.oEmailView.getEmail3())) {
                return true;
            }

            // A switch of kind counts as a change: for example, a stored type of 0x2 with TypeView
            // on Summary fails the first test in that branch.
            String sType = this.oTypeView.getType();
            if(sType.equals("Summary")) {
                // Summary report
                if(this.oReportCurr.getType()!=0x1) {
                    return true;
                }
                if(!this.oReportCurr.getUser1().equals(this.oTypeSummaryView.getType())) {
                    return true;
                }
                if(!this.oReportCurr.getSchedule().equals(this.oScheduleSummaryView.getSchedule())) {
                    return true;
                }
                if(!this.oReportCurr.getUser5().equals(this.oPosView.getPos())) {
                    return true;
                }
            } else if(sType.equals("Camera Activity")) {
                // Camera activity report
                if(this.oReportCurr.getType()!=0x2) {
                    return true;
                }
                if(!this.oReportCurr.getUser1().equals(this.oCameraView.getCameras())) {
                    return true;
                }
                if(!this.oReportCurr.getSchedule().equals(this.oScheduleView.getSchedule())) {
                    return true;
                }
            } else if(sType.equals("Alarm")) {
                // Alarm report
                if(this.oReportCurr.getType()!=0x200) {
                    return true;
                }
                if(!this.oReportCurr.getUser1().equals(this.oCameraView.getCameras())) {
                    return true;
                }
                if(!this.oReportCurr.getUser2().equals(this.oDigitalInputView.getInput())) {
                    return true;
                }
                if(!this.oReportCurr.getSchedule().equals(this.oScheduleView.getSchedule())) {
                    return true;
                }
                if(this.oReportCurr.getKeep()!=this.oMiscView.getKeep()) {
                    return true;
                }
                if(this.oReportCurr.getUser4()!=this.oMiscView.getDelay()) {
                    return true;
                }
                // Last, as an unknown device name throws and ends the comparison.
                if(this.oReportCurr.getUser3()!=this.oDeviceModel.getDevice(this.oDigitalInputView.getDevice()).getID()) {
                    return true;
                }
            } else if(sType.equals("POS")) {
                // POS report
                if(this.oReportCurr.getType()!=0x2000) {
                    return true;
                }
                if(!this.oReportCurr.getUser1().equals(String.valueOf(this.findPos()))) {
                    return true;
                }
                if(!this.oReportCurr.getUser5().equals(this.oTypePosAlertView.getSearch())) {
                    return true;
                }
                if(!this.oReportCurr.getSchedule().equals(this.oScheduleView.getSchedule())) {
                    return true;
                }
                if(this.oReportCurr.getKeep()!=this.oMiscView.getKeep()) {
                    return true;
                }
            } else {
                // POS report
                if(this.oReportCurr.getType()!=this.oTypePosView.getType()) {
                    return true;
                }
                if(!this.oReportCurr.getUser1().equals(this.oPosView.getPos())) {
                    return true;
                }
                if(!this.oReportCurr.getSchedule().equals(this.oScheduleView.getSchedule())) {
                    return true;
                }
                if(this.oReportCurr.getKeep()!=this.oMiscView.getKeep()) {
                    return true;
                }
            }

            // No difference was found in the email fields or in the fields of the selected kind.
            return false;
        } catch(Exception e) {
            // Any exception, such as a device name the model cannot find or a null field, is
            // logged and reported as no change, so no save prompt appears.
            oLogger.log(Level.WARNING, "Report Controller Check Changes [" + e.getMessage() + "]", e);

            // Don't bother the user for this
            return false;
        }
    }


    /** Reset the last run time */
    private void resetLastRun() {
        try {
            // Check there is an active report
            if(this.oReportCurr==null) {
                return;
            }

            // Only the last-run field is copied into oReportCurr before the model call; other
            // unsaved view edits are not applied.
            this.oReportCurr.setUser2(this.oScheduleSummaryView.getLastRun());

            if(this.oReportModel.resetLastRun(this.oReportCurr)) {
                Messages.getInstance().showMessage("Reset Last Run Time", "Success");
            } else {
                Messages.getInstance().showWarning("Failed");
            }
        } catch(NotFoundException e) {
            throw new DataCorruptionError("Report not found?", e);
        }
    }


    /** Run a report right now */
    private void runReportNow() {
        try {
            // Check there is an active report
            if(this.oReportCurr==null) {
                return;
            }

            // Send to the model to run
            if(this.oReportModel.runNow(this.oReportCurr)) {
                Messages.getInstance().showMessage("Run Now", "Success");
            } else {
                Messages.getInstance().showWarning("Failed");
            }
        } catch(NotFoundException e) {
            throw new DataCorruptionError("Report not found?", e);
        }
    }


    /** Run a report for a specific range */
    private void runReportRange() {
        try {
            // Check there is an active report
            if(this.oReportCurr==null) {
                return;
            }

            // Run it
            if(this.oReportModel.runRange(this.oReportCurr, this.oScheduleSummaryView.getRunFrom(), this.oScheduleSummaryView.getRunTo())) {
                Messages.getInstance().showMessage("Run Range", "Success");
            } else {
                Messages.getInstance().showWarning("Failed");
            }
        } catch(NotFoundException e) {
            throw new DataCorruptionError("Report not found?", e);
        }
    }


    /** Get timestamp
     *
     * @return timestamp
     */
    private String getTimestamp() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // pattern gives a 14-digit local time, from year down to seconds, in the JVM default time
        // zone.
        SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        return oFormat.format(new Date());
    }


    /** Get ID of POS system that's being searched for
     *
     * @return pos ID or -1
     */
    private int findPos() {
        try {
            // Resolves the POS name selected in TypePosAlertView to its ID, or -1 when the model
            // has no such name. update, selectPos, doNew, doSave and checkHasChanged all pass -1
            // on rather than rejecting it.
            return this.oPosModel.getPos(this.oTypePosAlertView.getPos()).getID();
        } catch(NotFoundException e) {
            return -1;
        }
    }
    
}
