/*
 * Runs a search screen with three cards: a camera and time picker, a POS search form, and a POS
 * results table. It reacts to the cards' action, selection and mouse events and observes a set of
 * backend models. activate registers the controller with every model and card and pushes their
 * current state into the view; deactivate removes the same registrations, so the two calls must be
 * paired. A POS search saves the chosen POS and query and asks the log model for a page of
 * results. When that model notifies, update builds the table and shows the results card. Selecting
 * a row stores its timestamp and raises an action to the controller's own listeners through
 * throwAction. The getters for timestamp, camera, archive and export read the camera card only
 * while it is the current card; otherwise they fall back to stored fields or false.
 */
package net.dalnono.dview.playback;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.dalnono.dview.backend.AuthModel;
import net.dalnono.dview.backend.NotifyModel;
import net.dalnono.dview.backend.config.Camera;
import net.dalnono.dview.backend.config.CameraModel;
import net.dalnono.dview.backend.config.ControllerCameraModel;
import net.dalnono.dview.backend.config.DtimeModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.MetaModel;
import net.dalnono.dview.backend.config.Pos;
import net.dalnono.dview.backend.config.PosField;
import net.dalnono.dview.backend.config.PosFieldModel;
import net.dalnono.dview.backend.config.PosModel;
import net.dalnono.dview.backend.config.PosSearch;
import net.dalnono.dview.backend.config.PosSearchModel;
import net.dalnono.dview.backend.config.ServerAuthModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.NotFoundException;
import net.dalnono.dview.live.SlotChangeDialog;
import net.dalnono.dview.login.AuthHelper;
import net.dalnono.dview.login.LoginResult;
import net.dalnono.dview.login.LoginStatus;
import net.dalnono.dview.util.ParseArgs;

/**
 * Controller for Search screen
 */
public class SearchController extends DController implements Observer,
        ActionListener, ListSelectionListener, MouseListener {

    private Logger oLogger;

    private AuthModel oAuthModel;

    private SearchView oView;
    /**
     * The card most recently passed to showCard. It is null before the first activation and again
     * after the auth model reports it is not loaded. The getters compare against it to decide
     * whether the camera card's widgets are the source of truth.
     */
    private JPanel oCardCurr;
    /**
     * True from activate until deactivate. It decides whether showCard may trigger a field load
     * and whether update warns about a POS with no fields.
     */
    private boolean fActive;

    /**
     * Keys under which the three panels are registered in the view's card layout; showCard maps
     * each panel, compared by identity, to its key.
     */
    private static final String CARD_CAMERA = "Camera";
    private static final String CARD_POS_SEARCH = "PosSearch";
    private static final String CARD_POS_RESULTS = "PosResults";

    private CardCamera oCardCamera;

    /**
     * Replaced on every startClock call; stopClock stops only the most recent timer.
     */
    private Timer oTimer;

    private GeneralModel oGeneralModel;
    private CameraModel oCameraModel;
    /**
     * Read once from the Store at construction. When true, the camera is picked through the slot
     * dialog, and getCamera returns the stored serial and camera pair instead of reading the card.
     */
    private boolean fEview;
    private SlotChangeDialog oSlotChangeDialog;
    private ControllerCameraModel oControllerCameraModel;

    private CardPosSearch oCardPosSearch;
    private PosModel oPosModel;
    private PosFieldModel oPosFieldModel;
    private PosSearchModel oPosSearchModel;
    private PosLogModel oPosLogModel;
    private DtimeModel oDtimeModel;
    /**
     * Serial of the selected server; 0 means none selected.
     */
    private int bSerial;
    /**
     * Selected camera ID, where 0 means none. pos-change overwrites it with the POS overlay camera
     * from findCamera, which can be -1; valueChanged treats a negative value as nothing to play
     * back.
     */
    private int bCamera;
    /**
     * ID of the POS last chosen through pos-change, or -1 before any choice. Both search commands
     * refuse to run while it is negative.
     */
    private int bPosCurr;
    /**
     * Query text saved by the last perform-search-pos and reused unchanged by more-results.
     */
    private String sSearchCurr;
    /**
     * One-based offset of the first result requested. Each new search resets it to 1, and each
     * more-results adds bNumResult, giving 1, 11, 21 and so on.
     */
    private int bStart;
    /**
     * Page size passed to every log load; also the step by which more-results advances bStart.
     */
    private static final int bNumResult = 10;

    private CardPosResults oCardPosResults;
    private PosSubLogDialog oSubDialog;

    /**
     * Timestamp of the last selected result row. getTimestamp returns it whenever the camera card
     * is not current.
     */
    private String sTimestamp;
    /**
     * Set by more-results so that the next log notification scrolls the rebuilt table to the new
     * page; it is cleared after that one use.
     */
    private boolean fTail;

    // Sometimes changing POSes causes extra notifications due to the way we load
    // things.
    private boolean fIgnoreChanges = false;

    /**
     * Constructs a new controller
     */
    public SearchController(AuthModel oAuthModel, GeneralModel oGeneralModel,
            ServerAuthModel oServerAuthModel, CameraModel oCameraModel,
            ControllerCameraModel oControllerCameraModel,
            PosModel oPosModel, PosFieldModel oPosFieldModel,
            PosLogModel oPosLogModel, PosSearchModel oPosSearchModel,
            DtimeModel oDtimeModel, SearchView oView) {
        this.oAuthModel = oAuthModel;
        this.oGeneralModel = oGeneralModel;
        this.oCameraModel = oCameraModel;
        this.oControllerCameraModel = oControllerCameraModel;
        this.oPosModel = oPosModel;
        this.oPosFieldModel = oPosFieldModel;
        this.oPosLogModel = oPosLogModel;
        this.oDtimeModel = oDtimeModel;
        this.oView = oView;
        oLogger = Logger.getLogger(getClass().getName());

        fActive = false;
        oCardCurr = null;

        // Cards are created and added to the view here, but listeners are attached only in
        // activate, so the cards send no events before activation.
        oCardCamera = new CardCamera();
        oCardPosSearch = new CardPosSearch();
        oCardPosResults = new CardPosResults();

        oView.addCard(oCardCamera, CARD_CAMERA);
        oView.addCard(oCardPosSearch, CARD_POS_SEARCH);
        oView.addCard(oCardPosResults, CARD_POS_RESULTS);

        // Unboxing cast: the Store must hold a Boolean under this key, or the cast or unboxing
        // throws.
        fEview = (Boolean) Store.getInstance().get("fEview");
        oSlotChangeDialog = new SlotChangeDialog(oView, true, oAuthModel,
                oServerAuthModel, oCameraModel, oControllerCameraModel);

        this.oPosSearchModel = oPosSearchModel;
        bSerial = 0;
        bCamera = 0;
        // -1 matches the value findPos returns when no POS is found, so the two compare
        // consistently.
        bPosCurr = -1;
        sSearchCurr = "";
        // Offsets are one-based, so the first page starts at 1.
        bStart = 1;

        oSubDialog = new PosSubLogDialog(oView, true);

        sTimestamp = "";
        fTail = false;
    }

    public JPanel getView() {
        return oView;
    }

    /**
     * This observes all models This receives events from cardcamera
     */
    public void activate() {
        // Set before the replayed updates below, so any showCard they trigger already counts the
        // screen as active.
        fActive = true;

        oCameraModel.addObserver(this);
        oCardCamera.addActionListener(this);
        oAuthModel.addObserver(this);
        oPosModel.addObserver(this);
        oPosFieldModel.addObserver(this);
        oPosSearchModel.addObserver(this);
        oPosLogModel.addObserver(this);
        oDtimeModel.addObserver(this);
        oCardPosSearch.addActionListener(this);
        oCardPosResults.addActionListener(this);
        oCardPosResults.addListSelectionListener(this);
        oCardPosResults.addMouseListener(this);

        // Replays the current state of these models into the cards as if each had just notified.
        // The auth update runs first, and the camera list built next is filtered through the auth
        // model's camera check. The field, saved-search and log models are not replayed here.
        update(oAuthModel, null);
        update(oCameraModel, null);
        update(oPosModel, null);
        update(oDtimeModel, null);

        // Each activation builds a new timer, which the next deactivate stops.
        startClock();
        // The first activation, or one after the auth model unloads, lands on the camera card with
        // the current date. If the results card was showing, activation returns to the search
        // form, so the results card is not restored.
        if (oCardCurr == null) {
            showCard(oCardCamera);
            oCardCamera.setDate(Calendar.getInstance());
        } else if (oCardCurr == oCardPosResults) {
            showCard(oCardPosSearch);
        }
    }

    /**
     * stops the clock stops observing all models
     */
    public void deactivate() {
        fActive = false;

        // Requires that startClock has run; deactivate before any activate would reach a null
        // timer.
        stopClock();

        oCameraModel.deleteObserver(this);
        oCardCamera.removeActionListener(this);
        oAuthModel.deleteObserver(this);
        oPosModel.deleteObserver(this);
        oPosFieldModel.deleteObserver(this);
        oPosSearchModel.deleteObserver(this);
        oPosLogModel.deleteObserver(this);
        oDtimeModel.deleteObserver(this);
        oCardPosSearch.removeActionListener(this);
        oCardPosResults.removeActionListener(this);
        oCardPosResults.removeListSelectionListener(this);
        oCardPosResults.removeMouseListener(this);
    }

    // Format for the clock shown on the camera card
    private DateFormat oDateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

    public void startClock() {
        // The clock uses the time zone from the dtime model. A later dtime notification resets it
        // in update without restarting the timer.
        oDateFormat.setTimeZone(TimeZone.getTimeZone(oDtimeModel.getTimezone()));
        // Fires every 1000 ms on the Swing event thread. An initial delay of 0 makes the clock
        // appear at once instead of after a second.
        oTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                oCardCamera.updateTime(oDateFormat.format(new Date()));
            }
        });
        oTimer.setInitialDelay(0);
        oTimer.start();
    }

    public void stopClock() {
        oTimer.stop();
    }

    /**
     * Shows a card to the end user
     * 
     * @param oCard the card view to display
     */
    private void showCard(JPanel oCard) {
        // The current card is recorded before switching, so the getters see the new card
        // immediately.
        oCardCurr = oCard;
        if (oCard == oCardCamera) {
            oView.showCard(CARD_CAMERA);
        } else if (oCard == oCardPosSearch) {
            oView.showCard(CARD_POS_SEARCH);
        } else if (oCard == oCardPosResults) {
            oView.showCard(CARD_POS_RESULTS);
        }
        // Showing the search form while active, with no fields cached for the selected POS, asks
        // the field model to load. Its notification comes back through update, which fills the
        // form's fields.
        if (fActive && oCard == oCardPosSearch
                && oPosFieldModel.getList(findPos()).length == 0) {
            oPosFieldModel.load(); // This will call ourselves again when it has our data
        }
    }

    /**
     * gets the timestamp from the camera card, or the stored one otherwise
     * 
     * @return timestamp as yyyyMMddHHmmss
     */
    public String getTimestamp() {
        // Builds yyyyMMddHHmmss from the card's date and 12-hour time. Seconds are always 0
        // because the card supplies only hours and minutes.
        if (oCardCurr == oCardCamera) {
            Calendar oCal = oCardCamera.getDate();
            int bYear = oCal.get(Calendar.YEAR);
            // Calendar months start at 0, hence the +1.
            int bMonth = oCal.get(Calendar.MONTH) + 1;
            int bDay = oCal.get(Calendar.DATE);
            int bHour = oCardCamera.getHour();
            int bMinute = oCardCamera.getMinute();
            int bSecond = 0;
            int bTOD = oCardCamera.getTOD();

            // This turns the 12-hour card time into 24-hour: 3 pm becomes 15, 12 am becomes 00,
            // and 12 pm stays 12.
            if (bTOD == Calendar.PM && bHour != 12) {
                bHour += 12;
            } else if (bTOD == Calendar.AM && bHour == 12) {
                bHour = 00;
            }

            // Each part is zero-padded to two digits. For example, month 3, day 2, 3:05 PM gives
            // the four-digit year followed by "0302150500".
            String sYMDHMS = String.valueOf(bYear);
            if (bMonth < 10) {
                sYMDHMS += "0";
            }
            sYMDHMS += bMonth;
            if (bDay < 10) {
                sYMDHMS += "0";
            }
            sYMDHMS += bDay;

            if (bHour < 10) {
                sYMDHMS += "0";
            }
            sYMDHMS += bHour;

            if (bMinute < 10) {
                sYMDHMS += "0";
            }
            sYMDHMS += bMinute;

            if (bSecond < 10) {
                sYMDHMS += "0";
            }
            sYMDHMS += bSecond;

            return sYMDHMS;
        }
        return sTimestamp;
    }

    public void setTimestamp(String sTimestamp) {
        try {
            // Ignored unless the camera card is current; the stored sTimestamp is not updated here
            // either.
            if (oCardCurr != oCardCamera) {
                return;
            }
            // Expects at least 14 digits in yyyyMMddHHmmss order. Input that is shorter,
            // non-numeric or null throws, is caught and logged, and leaves the card unchanged if
            // the failure comes before setDate.
            int bYear = Integer.parseInt(sTimestamp.substring(0, 4));
            // Converted to Calendar's zero-based month.
            int bMonth = Integer.parseInt(sTimestamp.substring(4, 6)) - 1;
            int bDay = Integer.parseInt(sTimestamp.substring(6, 8));
            int bHour = Integer.parseInt(sTimestamp.substring(8, 10));
            int bMinute = Integer.parseInt(sTimestamp.substring(10, 12));
            int bSecond = Integer.parseInt(sTimestamp.substring(12, 14));
            int bTOD = Calendar.AM;

            // Converts 24-hour to 12-hour time: 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 lose
            // 12 and become PM. For example, 15 becomes 3 PM.
            if (bHour == 0) {
                bHour += 12;
            } else if (bHour == 12) {
                bTOD = Calendar.PM;
            } else if (bHour > 12) {
                bHour -= 12;
                bTOD = Calendar.PM;
            }

            oCardCamera.setDate(bYear, bMonth, bDay);
            oCardCamera.setTime(bHour, bMinute, bSecond, bTOD);
        } catch (Exception e) {
            oLogger.info("Cannot perform search [" + sTimestamp + "]");
        }
    }

    /**
     * uses the camera card to determine the checkbox for archive
     * 
     * @return whether archive is checked
     */
    public boolean getArchive() {
        // Returns false whenever another card is current, even if the checkbox is ticked.
        if (oCardCurr == oCardCamera) {
            return oCardCamera.getArchive();
        }
        return false;
    }

    /**
     * Unlike the getter, writes to the camera card whichever card is current.
     */
    public void setArchive(boolean fArchive) {
        oCardCamera.setArchive(fArchive);
    }

    public boolean getExport() {
        if (oCardCurr == oCardCamera) {
            return oCardCamera.getExport();
        }
        return false;
    }

    /**
     * Writes the export flag to the camera card whichever card is current; getExport reads it back
     * only while that card shows.
     */
    public void setExport(boolean fExport) {
        oCardCamera.setExport(fExport);
    }

    /**
     * Gets the selected camera
     * 
     * @return returns the selected camera
     */
    public int[] getCamera() {
        // Outside eview mode, the serial is always refreshed from the auth model. On the camera
        // card, the camera ID is found by matching the selected full name against the camera list;
        // no match gives 0. On another card, the last stored bCamera is returned, which pos-change
        // may have set. In eview mode, the pair chosen in the slot dialog is returned unchanged.
        if (!fEview) {
            bSerial = oAuthModel.getSerial();
            if (oCardCurr == oCardCamera) {
                String sName = oCardCamera.getCamera();
                Camera[] rgoCamera = oCameraModel.getList();
                bCamera = 0;
                for (int ix = 0; ix < rgoCamera.length; ix++) {
                    if (rgoCamera[ix].getFullName().equals(sName)) {
                        bCamera = rgoCamera[ix].getID();
                        break;
                    }
                }

                return new int[] { bSerial, bCamera };
            }
        }

        return new int[] { bSerial, bCamera };
    }

    /**
     * responds to the authmodel, cameramodel, posmodel, posfieldmodel, possearchmodel,
     * poslogmodel, dtimemodel
     */
    public void update(Observable oObj, Object oArg) {
        // Dispatches on the identity of the notifying model; notifications from any other
        // Observable are ignored.
        if (oObj == oAuthModel) { // (observes AuthModel)
            if (oAuthModel.checkIsLoaded()) {
                // The session is passed on at every auth notification, but saved searches are
                // fetched from the server only the first time.
                oPosSearchModel.setSession(oAuthModel.getSession());
                // Only load this once
                if (!oPosSearchModel.checkIsLoaded()) {
                    oPosSearchModel.load();
                }
            } else {
                // When auth is not loaded, the current card is forgotten so the next activate
                // starts on the camera card, and saved searches are cleared.
                oCardCurr = null;
                oPosSearchModel.reset();
            }
        } else if (oObj == oCameraModel) { // (observes CameraModel)
            // Two passes: permitted camera names fill a full-size temporary array, then the first
            // ixCount entries are copied into an array of exact size. For example, 5 cameras with
            // 2 permitted give an array of 2.
            Camera[] rgoCamera = oCameraModel.getList();
            String[] rgsCameraTmp = new String[rgoCamera.length];

            int ixCount = 0;
            for (int ix = 0; ix < rgoCamera.length; ix++) {
                int bCam = rgoCamera[ix].getID();
                String sName = rgoCamera[ix].getFullName();
                if (oAuthModel.checkHasCamera(bCam)) {
                    rgsCameraTmp[ixCount] = sName;
                    ixCount++;
                }
            }

            String[] rgsCamera = new String[ixCount];
            for (int ix = 0; ix < ixCount; ix++) {
                rgsCamera[ix] = rgsCameraTmp[ix];
            }
            oCardCamera.setCameras(rgsCamera);
        } else if (oObj == oPosModel) { // (observes PosModel)
            String[] rgs = oPosModel.getListName();

            // If someone selects a pos with fields, it'll call show card to load the fields.
            // We don't want to infinite loop here if that causes a model change.
            fIgnoreChanges = true;
            // setPos can fire pos-change back into actionPerformed. fIgnoreChanges stops that
            // handler from asking the field model to load while the list is being replaced.
            oCardPosSearch.setPos(rgs);
            fIgnoreChanges = false;

            // POS search is offered only if at least one POS has a type other than 1 or 17.
            boolean fIsPosSearchSupported = false;
            for (Pos o : oPosModel.getList()) {
                if (o.getType() != 1 && o.getType() != 17) {
                    fIsPosSearchSupported = true;
                    break;
                }
            }
            // The camera card's POS control is enabled only outside eview mode, with the "pos"
            // feature and a searchable POS. Otherwise it is disabled, and a showing POS card is
            // replaced by the camera card.
            if (!fEview && oGeneralModel.checkHasFeature("pos") && fIsPosSearchSupported) {
                oCardCamera.togglePos(true);
            } else {
                oCardCamera.togglePos(false);
                if (oCardCurr != null && oCardCurr != oCardCamera) {
                    showCard(oCardCamera); 
                }
            }
        } else if (oObj == oPosFieldModel) { // (observes PosFieldModel)
            // Fields for the POS now selected on the search form are pushed into it.
            PosField[] rgo = oPosFieldModel.getList(findPos());

            // This will also configure the list of options in the more intelligent search box
            oCardPosSearch.setFields(rgo);

            // Only warn while the screen is active
            if (fActive && rgo.length == 0) {
                oView.showMessage("POS Missing Fields",
                    "We do not have any search fields loaded for this POS.\n" +
                    "Have they sent us any information yet?");
            }
        } else if (oObj == oPosSearchModel) { // (observes PossearchModel)
            // Saved-search names are filtered by the selected POS type; the type is -1 when none
            // is selected.
            oCardPosSearch.setSavedSearchList(oPosSearchModel.getListNames(findPosType()));
        } else if (oObj == oPosLogModel) {
            PosLog[] rgoLog = oPosLogModel.getList();
            // An empty result raises pos-clear-events and leaves the results card untouched and
            // hidden.
            if (rgoLog.length == 0) {
                throwAction("pos-clear-events");
                return;
            }

            // The "None" entry, or no selection, counts as no saved search.
            String sSearchName = oCardPosSearch.getSavedSearch();
            if (sSearchName == null || sSearchName.equals("None")) {
                sSearchName = "";
            }

            // fChanged is true only when a saved search is selected and the form's query differs
            // from its stored value; a saved search that cannot be found compares as "". For
            // example, saved "a=1" with form "a=2" is marked changed.
            boolean fChanged = false;
            if (!sSearchName.equals("")) {
                String sSearchLoaded = oCardPosSearch.getSearch();
                String sSearchSaved = "";
                try {
                    sSearchSaved = oPosSearchModel.get(findPosType(), oCardPosSearch.getSavedSearch()).getValue();
                } catch (NotFoundException e) {
                    // Treat a missing saved search as empty
                }
                fChanged = !sSearchLoaded.equals(sSearchSaved);
            }
            oCardPosResults.setSavedSearch(sSearchName, fChanged);
            oCardPosResults.toggleMore(oPosLogModel.checkHasMore());

            // Builds the table with one column per top-level field name and one row per log.
            // Columns typed "date" in the field model are rewritten from yyyyMMddHHmmss to
            // MM/dd/yyyy HH:mm:ss, so "...0302150500" becomes "03/02/" plus the year and "
            // 15:05:00". Date values must be strings of at least 14 characters.
            int bPos = findPos();
            String[] rgsField = oPosLogModel.getFieldNameTop();
            Object[][] rgo = new Object[rgoLog.length][rgsField.length];
            for (int ixCol = 0; ixCol < rgsField.length; ixCol++) {
                boolean fDate = oPosFieldModel.getType(bPos, rgsField[ixCol]).equals("date");
                for (int ixRow = 0; ixRow < rgoLog.length; ixRow++) {
                    if (fDate) {
                        String sDate = (String) rgoLog[ixRow].getField(rgsField[ixCol]);
                        sDate =
                                sDate.substring(4,6) + "/" + sDate.substring(6,8) + "/" + sDate.substring(0,4) + " " +
                                sDate.substring(8,10) + ":" + sDate.substring(10,12) + ":" + sDate.substring(12,14);
                        rgo[ixRow][ixCol] = sDate;
                    } else {
                        rgo[ixRow][ixCol] = rgoLog[ixRow].getField(rgsField[ixCol]);
                    }
                }
            }
            oCardPosResults.setResultData(rgsField, rgo);
            // The results card is shown on every log load, including later pages from
            // more-results.
            showCard(oCardPosResults);

            if (fTail) {
                fTail = false;
                // After a more-results load, scrolls to the first row of the newly requested page.
                oCardPosResults.scrollToBottom(bStart);
            }
        } else if (oObj == oDtimeModel) {
            oDateFormat.setTimeZone(TimeZone.getTimeZone(oDtimeModel.getTimezone()));
        }
    }

    /**
     * Receives events from the camera, POS search and POS results cards
     * 
     * @param evt the action event fired by a card
     */
    public void actionPerformed(ActionEvent evt) {
        // Dispatches on the action command; unmatched commands are ignored.
        String sCommand = evt.getActionCommand();

        if (sCommand.equals("perform-search")) {
            // Raised unchanged to the listeners registered on this controller; main registers one
            // of these.
            throwAction(sCommand);
        } else if (sCommand.equals("change-search-pos")) {
            showCard(oCardPosSearch);
        } else if (sCommand.equals("camera-change")) {
            // Only eviews pick the camera through the slot dialog
            if (fEview) {
                // The modal dialog opens on the current pair; anything but OK leaves the selection
                // unchanged.
                oSlotChangeDialog.showDialog(bSerial, bCamera);
                if (oSlotChangeDialog.getUserOption() != JOptionPane.OK_OPTION) {
                    return;
                }

                Integer[] rgb = oSlotChangeDialog.getCamera();
                // A null result means a server row was chosen rather than a camera.
                if (rgb == null) {
                    oView.showMessage("Invalid Selection", "Please select a camera and not a server.");
                    return;
                }

                // Requires right code 32 on the chosen serial and access to that camera before the
                // selection is accepted.
                if (!oAuthModel.checkHasRight(rgb[0], 32) || !oAuthModel.checkHasCamera(rgb[0], rgb[1])) {
                    oView.showMessage("Access Denied", "You do not have rights to that camera.");
                    return;
                }

                bSerial = rgb[0];
                bCamera = rgb[1];

                // A zero serial or camera is labelled "No Camera Selected". For the local serial,
                // the name comes from the camera model; for any other serial, from the controller
                // camera model. getFullName formats the label.
                if (bSerial == 0 || bCamera == 0) {
                    oCardCamera.setCameraEview("No Camera Selected");
                } else if (bSerial == oAuthModel.getSerial()) {
                    try {
                        oCardCamera.setCameraEview(getFullName(bSerial, bCamera, oCameraModel.getCamera(bCamera).getName()));
                    } catch (NotFoundException e) {
                        oCardCamera.setCameraEview("No Camera Selected");
                    }
                } else {
                    oCardCamera.setCameraEview(getFullName(bSerial, bCamera, oControllerCameraModel.getCamera(bSerial, bCamera).getName()));
                }
            }
        } else if (sCommand.equals("change-search-camera")) {
            showCard(oCardCamera);
        } else if (sCommand.equals("perform-search-pos")) {
            // bStart is reset before validation, so even a rejected search restarts paging. The
            // search is rejected when no POS has been chosen or the query is empty.
            sSearchCurr = oCardPosSearch.getSearch();
            bStart = 1; // reset results
            if (bPosCurr < 0 || "".equals(sSearchCurr)) {
                oLogger.info("Search parameters are not valid");
                oView.showMessage("Search", "Search parameters are not valid!");
                return;
            }
            // The setup action is raised before the load. Results come back through update when
            // the log model notifies.
            throwAction("perform-search-pos-setup");
            oLogger.info("Searching with bPos-[" + bPosCurr + "] " +
                    "sSearch-[" + sSearchCurr + "] " +
                    "bNumResult-[" + bNumResult + "] " +
                    "bStart-[" + bStart + "]");
            oPosLogModel.load(bPosCurr, sSearchCurr, bNumResult, bStart);
        } else if (sCommand.equals("pos-change")) {
            // Does nothing when the selected POS has not changed.
            if (bPosCurr == findPos()) {
                return;
            }
            bPosCurr = findPos();
            // The camera becomes the POS overlay camera, or -1 when findCamera cannot resolve one.
            bCamera = findCamera();
            PosField[] rgo = oPosFieldModel.getList(bPosCurr);
            oCardPosSearch.setFields(rgo);
            // Fields are fetched only when none are cached, and never during the setPos echo that
            // update triggers.
            if (rgo.length == 0 && !fIgnoreChanges) {
                oPosFieldModel.load();
            }
            oCardPosSearch.setSavedSearchList(oPosSearchModel.getListNames(findPosType()));

            try {
                // The picture-flag control is visible only for POS type 15, and hidden when the
                // POS cannot be found.
                oCardPosSearch.togglePicFlagVisible(oPosModel.getPos(bPosCurr).getType() == 15);
            } catch (NotFoundException e) {
                oCardPosSearch.togglePicFlagVisible(false);
            }
        } else if (sCommand.equals("change-search-saved")) {
            String sSearch = oCardPosSearch.getSavedSearch();
            // Selecting "None" disables the remove button. Any other name enables it and copies
            // its stored query into the form; a missing saved search leaves the form unchanged.
            if (sSearch == null || sSearch.equals("None")) {
                oCardPosSearch.toggleRemove(false);
                return;
            }

            oCardPosSearch.toggleRemove(true);
            try {
                oCardPosSearch.setSearch(oPosSearchModel.get(findPosType(), oCardPosSearch.getSavedSearch()).getValue());
            } catch (NotFoundException e) {
                // Leave the search unchanged
            }
        } else if (sCommand.equals("remove-saved-search")) {
            // Removes the selected saved search for the current POS type and reports success or
            // failure in a message.
            if (oPosSearchModel.remove(findPosType(), oCardPosSearch.getSavedSearch())) {
                oView.showMessage("Remove Saved Search", "Removed");
            } else {
                oView.showMessage("Remove Saved Search", "Failed");
            }
        } else if (sCommand.equals("edit-search")) {
            showCard(oCardPosSearch);
        } else if (sCommand.equals("save-search")) {
            String sTitle = "Pos Search Save";

            // The new name comes from the results card and must not be empty. If it equals the
            // saved search loaded on the form, that entry's value is overwritten and saved.
            // Otherwise a new entry is added and selected. For example, loaded "daily" with typed
            // "daily" updates; typed "weekly" adds.
            String sNameLoaded = oCardPosSearch.getSavedSearch();
            if (sNameLoaded == null || sNameLoaded.equals("None")) {
                sNameLoaded = "";
            }
            String sNameNew = oCardPosResults.getSavedSearch();
            if (sNameNew.equals("")) {
                oView.showMessage(sTitle, "Invalid name for a search");
                return;
            }

            if (!sNameLoaded.equals("") && sNameLoaded.equals(sNameNew)) {
                try {
                    int bType = findPosType();
                    PosSearch o = oPosSearchModel.get(bType, sNameNew);
                    o.setValue(oCardPosSearch.getSearch());
                    oPosSearchModel.set(o);
                    if (oPosSearchModel.save(bType, sNameNew)) {
                        oView.showMessage(sTitle, "Saved");
                    } else {
                        oView.showMessage(sTitle, "Failed");
                    }
                } catch (NotFoundException e) {
                    oView.showMessage(sTitle, "Failed");
                }
            } else {
                if (oPosSearchModel.add(findPosType(), sNameNew, oCardPosSearch.getSearch())) {
                    oView.showMessage(sTitle, "Saved");
                    oCardPosSearch.setSavedSearch(sNameNew);
                } else {
                    oView.showMessage(sTitle, "Failed");
                }
            }


        } else if (sCommand.equals("more-results")) {
            // bStart moves ahead by one page before the validity check, for example from 1 to 11.
            // fTail makes the next update scroll to the new rows.
            bStart += bNumResult;
            if (bPosCurr < 0 || "".equals(sSearchCurr)) {
                oLogger.info("Search parameters are not valid");
                return;
            }
            fTail = true;
            oLogger.info("Searching with bPos-[" + bPosCurr + "] " +
                    "sSearch-[" + sSearchCurr + "] " +
                    "bNumResult-[" + bNumResult + "] " +
                    "bStart-[" + bStart + "]");
            oPosLogModel.load(bPosCurr, sSearchCurr, bNumResult, bStart);
        }
    }

    /**
     * triggers the performSearch routine
     */
    public void doSearch() {
        // Delegates to the camera card's own search routine.
        oCardCamera.doSearch();
    }

    /**
     * Maps the POS name selected on the search form to its ID, or -1 if no POS has that name.
     */
    private int findPos() {
        try {
            return oPosModel.getPos(oCardPosSearch.getPos()).getID();
        } catch (NotFoundException e) {
            return -1;
        }
    }

    /**
     * Same lookup as findPos but returns the POS type, which keys saved searches; -1 when not
     * found.
     */
    private int findPosType() {
        try {
            return oPosModel.getPos(oCardPosSearch.getPos()).getType();
        } catch (NotFoundException e) {
            return -1;
        }
    }

    /**
     * Uses reflection to load the config class named PosType followed by the numeric type, for
     * example PosType15 for type 15. It casts the POS to that class, calls its no-argument
     * getOverlay and parses the returned string as an int. Any failure, such as a missing class or
     * method, a failed cast, or a null or non-numeric value, yields -1.
     */
    private int findCamera() {
        try {
            Pos oPos = oPosModel.getPos(oCardPosSearch.getPos());
            // Load the concrete pos type class by name to read its overlay camera
            Class<?> cPosType = Class.forName("net.dalnono.dview.backend.config.PosType" + oPos.getType());
            Object o = cPosType.cast(oPos);
            Method m = cPosType.getMethod("getOverlay");
            return Integer.parseInt((String) m.invoke(o));
        } catch (Exception e) {
            // Some poses are unrecognized. Do some basic fall back.
            return -1;
        }
    }

    /**
     * Loads the sub log of the selected result and requests playback for it
     * 
     * @param evt, if an event log item is selected
     */
    public void valueChanged(ListSelectionEvent evt) {
        // If the user starts selecting from the top to bottom (or vice versa)
        // the first call to this is spurious,
        // So we skip it and get called again with the appropriate results
        if (evt.getValueIsAdjusting()) {
            // Intermediate adjusting events are skipped; only the final selection is handled.
            return;
        }
        try {
            // The selected row indexes the log model directly. Its sub rows crossed with the sub
            // field names fill the dialog that a double click opens.
            int ixLog = oCardPosResults.getSelectedRowIndex();
            PosLog oLog = oPosLogModel.getLog(ixLog);
            String[] rgsSubField = oPosLogModel.getFieldNameSub();
            Object[][] rgo = new Object[oLog.getSubCount()][rgsSubField.length];
            for (int ixRow = 0; ixRow < oLog.getSubCount(); ixRow++) {
                for (int ixCol = 0; ixCol < rgsSubField.length; ixCol++) {
                    rgo[ixRow][ixCol] = oLog.getSubField(ixRow, rgsSubField[ixCol]);
                }
            }
            oSubDialog.setResultData(rgsSubField, rgo);

            // Stored so getTimestamp returns this row's time while the camera card is not current.
            sTimestamp = oLog.getTimestamp();
            // With no overlay camera, the sub data and timestamp are still updated but no playback
            // action is raised.
            if (bCamera < 0) {
                return;
            }

            // With the picture flag set, the row index is appended to the command, so row 4 raises
            // "perform-search-pos-pics-4".
            if (oCardPosSearch.getPicFlag()) {
                throwAction("perform-search-pos-pics-" + ixLog);
                return;
            }

            throwAction("perform-search-pos");
        } catch (Exception e) {
        }
    }

    /**
     * Selects a row in the results list
     * 
     * @param ix index of the row to select
     */
    public void selectEvent(int ix) {
        // Selects the given row in the results table.
        oCardPosResults.setSelectedRowIndex(ix);
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseClicked(MouseEvent evt) {
        // The dialog opens only on a double click, and only when the log model has sub fields to
        // show. It uses the data valueChanged last prepared.
        if (oPosLogModel.getFieldNameSub().length == 0) {
            return; // No sub fields, so don't do anything
        }

        if (evt.getClickCount() < 2) {
            return;
        }
        oSubDialog.showDialog();
    }

    public void mouseReleased(MouseEvent evt) {
    }

    /**
     * Standalone test harness
     * 
     * @param args, testing
     */
    public static void main(String[] args) {
        // Defaults for the harness; a "server" argument overrides the host.
        String sServer = "localhost";
        String sUser = "admin";
        String sPass = "admin";

        Store oStore = null;
        MetaModel oMetaModel = null;
        NotifyModel oNotifyModel = null;
        AuthHelper oAuthHelper = null;
        LoginResult oResult = null;
        AuthModel oAuthModel = null;
        SearchView oView = null;
        SearchController oController = null;
        GeneralModel oGeneralModel = null;
        ServerAuthModel oServerAuthModel = null;
        CameraModel oCameraModel = null;
        ControllerCameraModel oControllerCameraModel = null;
        PosFieldModel oPosFieldModel = null;
        PosModel oPosModel = null;
        PosLogModel oPosLogModel = null;
        PosSearchModel oPosSearchModel = null;
        DtimeModel oDtimeModel = null;

        // Parse command line arguments
        Map<String, Object> hArgs = ParseArgs.Parse(args);
        if (hArgs.containsKey("server")) {
            sServer = (String) hArgs.get("server");
        }
        // The following emulates the usual structure of how the app is
        // expected to be used.
        try {
            // Initialize global storage and load meta data
            oStore = Store.getInstance();
            // Store values that the frame and later code read back, including the window size used
            // below.
            oStore.set("sUserAgent", "Acme Search Unit Test");
            oStore.set("sVersion", "3.1.2");
            oStore.set("fLocal", false);
            oStore.set("sProxyHost", "");
            oStore.set("bProxyPort", 80);

            // Windows
            oStore.set("bWinWidth", 800);
            oStore.set("bWinHeight", 600);

            // The meta model is shared through the Store.
            oMetaModel = new MetaModel();
            oStore.set("oMetaModel", oMetaModel);
            System.err.println("Initialize() ok");
        } catch (Exception e) {
            System.err.println("Initialize() fail");
            e.printStackTrace();
            System.exit(1);
        }


        // Authenticate with server
        try {
            oNotifyModel = new NotifyModel();
            oAuthHelper = new AuthHelper(oNotifyModel, sServer);
            // Any status other than SUCCESS is turned into an exception so the harness exits.
            oResult = oAuthHelper.loginSession(sUser, sPass, true);
            if (oResult.getStatus() != LoginStatus.SUCCESS) {
                throw new Exception();
            }
            System.out.println("Login() ok");
        } catch (Exception e) {
            System.err.println("Login() fail");
            e.printStackTrace();
            System.exit(1);
        }

        // Initialize all models for this screen
        try {
            // Internal models
            oAuthModel = new AuthModel();

            // Data models
            oGeneralModel = new GeneralModel();
            oServerAuthModel = new ServerAuthModel();
            oCameraModel = new CameraModel();
            oControllerCameraModel = new ControllerCameraModel();
            oPosModel = new PosModel();
            oPosFieldModel = new PosFieldModel();
            // The log model is built on the field model instance shared with the controller.
            oPosLogModel = new PosLogModel(oPosFieldModel);
            oPosSearchModel = new PosSearchModel();
            oDtimeModel = new DtimeModel();
            System.out.println("Models() ok");
        } catch (Exception e) {
            System.err.println("Models() fail");
            e.printStackTrace();
            System.exit(1);
        }

        // Initialize controller and view
        try {
            // The view must exist before the controller, whose constructor adds the cards to it.
            oView = new SearchView();
            oController = new SearchController(oAuthModel, oGeneralModel, oServerAuthModel, oCameraModel,
                    oControllerCameraModel, oPosModel, oPosFieldModel, oPosLogModel, oPosSearchModel, oDtimeModel,
                    oView);
            // Prints every command the controller raises through throwAction.
            oController.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    String sCommand = evt.getActionCommand();
                    System.out.println("screen change request [" + sCommand + "]");
                }
            });
            System.out.println("Controller() ok");
        } catch (Exception e) {
            System.err.println("Controller() fail [" + e.toString() + "]");
            e.printStackTrace();
            System.exit(1);
        }

        // Load models
        try {
            // Auth is loaded from the login result first, so its session can be handed to the POS
            // model before that model loads.
            oAuthModel.load(oResult.getSession(), oResult.getName(), oResult.getPassword(), 0);
            oGeneralModel.load();
            oCameraModel.load();
            oPosFieldModel.load();
            oPosModel.setSession(oAuthModel.getSession());
            oPosModel.load();
            System.out.println("Models.load() ok");
        } catch (Exception e) {
            System.err.println("Models.load() fail");
            e.printStackTrace();
            System.exit(1);
        }

        // Main window
        try {
            JFrame fraMain = new JFrame((String) oStore.get("sUserAgent"));
            fraMain.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    System.exit(0);
                }
            });

            // The window needs the correct size and layout before
            // the controller can be started, so this step is
            // done manually.
            JPanel winMain = new JPanel();
            fraMain.getContentPane().add(winMain);
            winMain.setLayout(new BorderLayout());

            // North
            winMain.add(oView, BorderLayout.NORTH);

            // Show window
            winMain.setBackground(new Color(0x909090));
            // The preferred size comes from the Store values set above, and pack then sizes the
            // frame around it.
            winMain.setPreferredSize(new Dimension(
                    (Integer) oStore.get("bWinWidth"),
                    (Integer) oStore.get("bWinHeight")));
            fraMain.pack();
            fraMain.setVisible(true);

            // Keep the window from shrinking below its packed size
            Rectangle oRect = fraMain.getBounds();
            // The packed bounds become the minimum size, so the window cannot shrink below them.
            fraMain.setMinimumSize(new Dimension(oRect.width, oRect.height));

            oView.setVisible(true);
            oView.requestFocus();
            // Activation comes last, after models are loaded and the window is visible, so the
            // replayed updates see real data.
            oController.activate();
            System.out.println("CreateWindow ok");
        } catch (Exception e) {
            System.err.println("CreateWindow fail");
            e.printStackTrace();
            System.exit(1);
        }
    }

    private String getFullName(int bSerial, int bCamera, String sName) {
        // Zero-pads the serial to three digits and the camera to two, so serial 7, camera 3 and
        // "Door" give "007 03 Door"; wider numbers are not truncated.
        return String.format("%03d %02d %s", bSerial, bCamera, sName);
    }
}
