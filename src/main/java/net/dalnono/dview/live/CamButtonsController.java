/*
 * Drives a row of camera-selection buttons plus an auto-scan button. It maps the current conf
 * (cameras per button) onto buttons, keeps one button selected, and, while auto-scan runs, steps
 * through buttons and then through the chosen camera sets on a timer. Models report changes
 * through Observer updates, and the view reports clicks through action commands. activate must run
 * before use: it registers the listeners, replays each model's state through update and creates
 * the timer that deactivate cancels. Timer ticks hop to the Swing event thread before calling
 * selectButton(0), so currentConf, currentCam, inAutoScan and autoScanTask are changed there
 * rather than on the timer thread.
 */
package net.dalnono.dview.live;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.dalnono.dview.backend.CookieModel;
import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.GeneralModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.Slot;
import net.dalnono.dview.backend.config.SystemModel;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.config.Store;

public class CamButtonsController extends DController implements ActionListener, Observer {

    private GeneralModel generalModel;
    private SystemModel systemModel;
    private CameraConfModel cameraConfModel;
    private CookieModel cookieModel;
    private SetModel setModel;
    private CamButtonsView view;

    /**
     * numCams is the slot count from generalModel, forced to 64 when the fEview store flag is set.
     * maxButtons is the number of camera buttons under the current conf.
     */
    private int numCams;
    private int maxButtons;
    private int numSets;

    /**
     * modelSets holds the set names without "None". includeSet runs parallel to it and marks the
     * sets auto-scan visits; it stays null until a choice is made.
     */
    private String[] modelSets = null;
    private Boolean[] includeSet = null;
    private Boolean inAutoScan = false;
    private int autoScanTimeout;
    /**
     * currentConf is the number of cameras per button and stays -1 until a conf is applied.
     * currentCam is the selected 1-based button, with 0 or -1 meaning none.
     */
    private int currentConf;
    private int currentCam;
    /**
     * Index of the auto-scan button, which sits right after the last camera button, or -1 when
     * there is none.
     */
    private int autoScanButton;
    private Timer timer = null;
    private TimerTask autoScanTask = null;

    private Logger logger;
    /**
     * Counts zoom-ins not yet undone; while it is positive, scan ticks are postponed instead of
     * advancing.
     */
    private int zoomCount;
    /**
     * True after changeConf resets the selection, so activate picks the first enabled button
     * again.
     */
    private Boolean invalidateButton;
    /**
     * Camera last clicked or chosen, kept so changeConf can find its button again under a new
     * conf.
     */
    private int selectedSerial = -1;
    private int selectedCamera = -1;

    public CamButtonsController(GeneralModel generalModel,
                                SystemModel systemModel,
                                CameraConfModel cameraConfModel,
                                CookieModel cookieModel,
                                SetModel setModel,
                                CamButtonsView view) {
        super();
        this.generalModel = generalModel;
        this.systemModel = systemModel;
        this.cameraConfModel = cameraConfModel;
        this.cookieModel = cookieModel;
        this.setModel = setModel;
        this.view = view;

        logger = Logger.getLogger(this.getClass().getName());
        numSets = buildSetNameList(setModel.getNames());
        numCams = 0;
        maxButtons = 0;
        includeSet = null;
        autoScanTimeout = 10;
        inAutoScan = false;
        currentCam = -1;
        currentConf = -1;
        zoomCount = 0;
        invalidateButton = true;
    }

    @Override
    public JPanel getView() {
        return view;
    }

    protected int buildSetNameList(String[] rawSetNames) {
        // Copied into an ArrayList because the fixed-size list from Arrays.asList cannot remove.
        // Every "None" entry is dropped, so {"None","A","B"} gives modelSets {"A","B"} and returns
        // 2.
        List<String> setnames = new ArrayList<String>(Arrays.asList(rawSetNames));
        setnames.removeAll(Collections.singleton("None"));
        modelSets = setnames.toArray(new String[setnames.size()]);
        return modelSets.length;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();

        if (action.equals("scroll-left")) {
            view.scrollLeft();
            return;
        }

        if (action.equals("scroll-right")) {
            view.scrollRight();
            return;
        }

        // Camera commands look like "change-cam-N", which splits into {"change","cam","N"}.
        String[] sa = action.split("-");
        if (sa[0].equals("change") && sa[1].equals("cam")) {
            int cam = Integer.parseInt(sa[2]);
            // The auto-scan button toggles scanning. Any other button is a direct pick that also
            // records that button's first camera (updateSlot true).
            if (cam == CamButtonsView.AUTOSCAN_BID) {
                selectButton(cam);
            } else {
                selectButton(cam, true);
            }
            return;
        }
        logger.warning("unknown action caught [" + action + "]");
    }

    @Override
    public void update(Observable obs, Object obj) {
        // Reapplies the current conf once the model has loaded. When the conf needs more cameras
        // than exist, it falls back to conf 1; for example, 12 cameras with conf 16 becomes conf
        // 1.
        if (obs == cameraConfModel) {
            if (!cameraConfModel.checkIsLoaded()) {
                return;
            }

            if (currentConf == -1) {
                return;
            }
            
            if (numCams < 16 && currentConf == 16) {
                currentConf = 1;
            }
            else if (numCams < 8 && (currentConf == 8 || currentConf == 9)) {
                currentConf = 1;
            }
            
            changeConf(currentConf);
            return;
        }

        if (obs == generalModel) {
            numCams = generalModel.getNumcams();
            if ((Boolean)Store.getInstance().get("fEview")) {
                numCams = 64;
            }
            view.setNumcams(numCams);
            return;
        }

        if (obs == systemModel) {
            autoScanTimeout = systemModel.getAutoScanTimeout();
            return;
        }

        if (obs == setModel) {
            // Set indices may have shifted, so a running auto-scan stops and the auto-scan choices
            // are dropped.
            numSets = buildSetNameList(setModel.getNames());
            // Set indices may have shifted, so a running auto-scan stops and the auto-scan choices
            // are dropped and asked for again on the next start.
            if (inAutoScan) {
                stopAutoScan();
            }
            includeSet = null;
            view.setNumsets(numSets);
            changeConf(currentConf);
            return;
        }
    }

    /**
     * Finds the index of currentSet, then walks forward circularly for up to modelSets.length
     * steps and returns the first included set. With sets A, B, C, current B and only A included,
     * it checks C, then A, and returns A. An unknown currentSet leaves setNum at the length, so
     * the first step wraps it to 0. The result is null when nothing is included, and includeSet
     * must already match modelSets in length.
     */
    protected String getNextSet(String currentSet) {
        int setNum = 0;
        int count;

        for(setNum = 0; setNum < modelSets.length; setNum++) {
            if (modelSets[setNum].equals(currentSet)) {
                break;
            }
        }

        for (count = 0; count < modelSets.length; count++) {
            setNum++;
            if (setNum >= modelSets.length) {
                setNum = 0;
            }
            if (includeSet[setNum] != false) {
                return modelSets[setNum];
            }
        }
        return null;
    }

    @Override
    public void activate() {
        view.addActionListener(this);
        cameraConfModel.addObserver(this);
        generalModel.addObserver(this);
        systemModel.addObserver(this);
        setModel.addObserver(this);
        // generalModel is replayed first so numCams is known before the set and conf updates call
        // changeConf. Those calls do nothing while currentConf is still -1.
        update(generalModel, null);
        update(systemModel, null);
        update(setModel, null);
        update(cameraConfModel, null);
        // deactivate cancels and drops the timer, so each activation needs a new one; a cancelled
        // Timer accepts no more tasks.
        if (timer == null) {
            timer = new Timer("CamButtonsTimer");
        }
        if (invalidateButton) {
            // Passing -1 selects the first enabled button.
            selectButton(-1);
        }
        // A saved auto-scan preference starts scanning without asking; the sets last chosen are
        // kept, else only the current set is scanned.
        if (cookieModel != null && cookieModel.isSupported() && cookieModel.isAutoScan() && !inAutoScan) {
            if (null == includeSet) {
                includeCurrentSetOnly();
            }
            startAutoScan();
        }
    }

    @Override
    public void deactivate() {
        // Stops the scan first so its button is cleared; timer.cancel then discards any remaining
        // scheduled tasks.
        stopAutoScan();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        view.removeActionListener(this);
        cameraConfModel.deleteObserver(this);
        generalModel.deleteObserver(this);
        systemModel.deleteObserver(this);
        setModel.deleteObserver(this);
     }

    /**
     * Each button covers conf consecutive slots. The loop walks the buttons until the slot index
     * reaches numCams and returns the 1-based number of the first button whose cameras include
     * serial/camera. With 8 cameras and conf 4, buttons 0 and 1 are checked.
     */
    private int findButtonIndexForSelectedCamera(int conf, int serial, int camera) {
        if (conf == -1 || serial == -1 || camera == -1) {
            return -1;
        }

        int buttonIndex = 0;
        int slotIndex = 0;

        for (; slotIndex < numCams; buttonIndex++, slotIndex += conf) {
            for (Slot myslot : cameraConfModel.getConfCameras(conf, buttonIndex)) {
                if (myslot.getSerial() != serial) {
                    continue;
                }
                if (myslot.getCamera() != camera) {
                    continue;
                }
                return buttonIndex+1;
            }
        }
        return -1;
    }

    public void cameraClicked(int serial, int camera) {
        // This only records the camera; it takes effect at the next changeConf.
        selectedSerial = serial;
        selectedCamera = camera;
    }

    public void changeConf(int conf) {
        changeConf(conf, -1, -1);
    }

    public void changeConf(int conf, int serial, int camera) {
        if (conf == -1) {
            return;
        }
        // For example, 10 cameras with conf 4 gives ceil(2.5) = 3 buttons.
        maxButtons = (int)Math.ceil((double)numCams / (double)conf);

        int ss = serial;
        int sc = camera;
        // An explicit serial/camera replaces the remembered one, while -1 in either falls back to
        // the remembered camera.
        if (serial == -1 || camera == -1) {
            ss = selectedSerial;
            sc = selectedCamera;
        } else {
            selectedSerial = serial;
            selectedCamera = camera;
        }

        view.changeConf(conf);

        int camCount = 0;
        int buttonIndex = 0;
        int slotIndex = 0;
        int count;

        // camCount is the number of slots enabled under conf 1. Auto-scan is enabled only when
        // this is above one or there are several sets.
        for (count = 0; count < numCams; count++) {
            if (cameraConfModel.checkConfStatus(1, count)) {
                camCount++;
            }
        }

        // Under conf 1, button i covers slot i, so status is checked by slot. Other confs are
        // checked by button index. The tooltip joins the full names of the enabled slots in the
        // button's range with " : ". Disabled buttons are greyed out unless the fEview flag is
        // set, and their tooltip is cleared either way.
        for (; slotIndex < numCams; buttonIndex++) {
            int index = slotIndex;
            if (conf != 1) {
                index = buttonIndex;
            }
            if (!cameraConfModel.checkConfStatus(conf, index)) {
                if (!(Boolean)Store.getInstance().get("fEview")) {
                    view.setEnabledButton(buttonIndex, false);
                }
                view.setButtonToolTipText(buttonIndex, null);
            } else {
                String tt = "";
                for (count = slotIndex; count < slotIndex + conf; count++) {
                    Slot slot = cameraConfModel.getSlot(count);
                    if (slot == null || !slot.checkIsEnabled()) {
                        continue;
                    }
                    if (!"".equals(tt)) {
                        tt += " : ";
                    }
                    tt += cameraConfModel.getSlot(count).getFullName();
                }
                view.setButtonToolTipText(buttonIndex,tt);
            }
            slotIndex += conf;
        }

        // After the loop, buttonIndex equals the number of camera buttons; with 8 cameras and conf
        // 4, the auto-scan button gets index 2. It is assigned only when there is more than one
        // button or more than one set.
        autoScanButton = -1;
        if (numCams > conf || numSets > 1) {
            autoScanButton = buttonIndex;

            if (camCount > 1 || numSets > 1) {
                view.setEnabledButton(autoScanButton, true);
                if (autoScanTask != null) {
                    // A pending scan tick keeps the auto-scan button pressed.
                    view.setSelectedButton(autoScanButton, true);
                }
            } else {
                view.setEnabledButton(autoScanButton, false);
            }
        }

        // Finds the new button for the remembered camera; -1 makes the deferred selectButton pick
        // the first enabled button. The selection runs later on the Swing event queue, and cs is
        // copied to a final local for the anonymous class.
        int camSel = findButtonIndexForSelectedCamera(conf, ss, sc);
        currentConf = conf;
        currentCam = -1;
        invalidateButton = true;
        final int cs = camSel;
        
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                selectButton(cs);
            }
        });
    }

    /**
     * Returns the 1-based number of the first button enabled under currentConf, or -1 when none
     * is.
     */
    private int getFirstEnabledButton() {
        int buttonIndex = 0;
        int slotIndex = 0;

        for(; slotIndex < numCams; buttonIndex++, slotIndex += currentConf)
            if (cameraConfModel.checkConfStatus(currentConf, buttonIndex)) {
                return buttonIndex + 1;
            }
        return -1;
    }

    public void reselectButton() {
        if (currentCam > 0) {
            view.setSelectedButton(currentCam - 1, true);
        }
    }

    public void selectNext() {
        // selectNext stops at maxButtons, and selectPrev below stops at button 1.
        if (currentCam+1 > maxButtons ) {
            return;
        }

        selectButton(currentCam+1);
    }

    public void selectPrev() {

        if (currentCam-1 <= 0) {
            return;
        }

        selectButton(currentCam-1);
    }

    public void selectButton(int cam) {
        this.selectButton(cam, false);
    }

    /**
     * cam is a 1-based button number, or a special value: CamButtonsView.AUTOSCAN_BID toggles
     * auto-scan, 0 is a scan tick that moves to the next button, and -1 picks the first enabled
     * button.
     */
    public void selectButton(int cam, boolean updateSlot) {

        // Nothing can be selected before a conf has been applied.
        if (currentConf == -1) {
            return;
        }

        if (cam != CamButtonsView.AUTOSCAN_BID) {
            if (cam > maxButtons) {
                return;
            }
        }

        if (cam == CamButtonsView.AUTOSCAN_BID) {
            if (!inAutoScan) {
                if (null == askAutoScanSets()) {
                    return;
                }
                startAutoScan();
            } else {
                stopAutoScan();
            }
            return;
        }

        // During a scan, a reset only highlights and announces the first enabled button; it does
        // not stop the scan or change currentCam.
        if (cam == -1 && inAutoScan) {
            cam = getFirstEnabledButton();
            throwAction("change-cam-" + cam);
            view.setSelectedButton(cam-1, true);
            return;
        }

        if (cam == -1) {
            cam = getFirstEnabledButton();
            // When no button is enabled, button 1 is still announced.
            if (cam == -1) {
                throwAction("change-cam-1");
                return;
            }
        }

        // Any other pick during a scan cancels the pending tick, and the auto-scan button stays
        // pressed.
        if (inAutoScan) {
            view.setSelectedButton(autoScanButton, true);
            if (autoScanTask != null) {
                autoScanTask.cancel();
                autoScanTask = null;
            }
        }

        // While zoomed in, a tick just re-arms for a full timeout without moving.
        if (cam == 0 && zoomCount > 0)
        {
            autoScanTask = new AutoScanTask();
            timer.schedule(autoScanTask, autoScanTimeout * 1000);
            return;
        }

        if (currentCam > 0) {
            view.setSelectedButton(currentCam - 1, false);
        }
        
        // A tick skips disabled buttons. Past the conf's last button it resets currentCam to 0,
        // moves to the next included set, throws "change-currentset" and schedules a tick 1 ms
        // later, which starts again at button 1. With 3 buttons, currentCam 3 becomes 4, which
        // exceeds 3, so it wraps.
        if (cam == 0) {
            while(true) {
                currentCam++;
                if (currentCam > cameraConfModel.getConf(currentConf).length) {
                    currentCam = 0;
                    String ns = getNextSet(setModel.getCurrentSet());
                    if (ns != null) {
                        setModel.selectSet(ns);
                    }
                    throwAction("change-currentset");
                    autoScanTask = new AutoScanTask();
                    timer.schedule(autoScanTask, 1l);
                    return;
                }
                if (!cameraConfModel.checkConfStatus(currentConf, currentCam - 1)) {
                    continue;
                }
                break;
            }
            view.setSelectedButton(autoScanButton, true);
            autoScanTask = new AutoScanTask();
            timer.schedule(autoScanTask, (long)autoScanTimeout * 1000);
        } else {
            // A manual pick ends auto-scan; its tick was already cancelled above.
            if (inAutoScan) {
                view.setSelectedButton(autoScanButton, false);
                inAutoScan = false;
            }
            currentCam = cam;
        }

        view.setSelectedButton(currentCam - 1, true);
        invalidateButton = false;

        // Records the chosen button's first camera so changeConf can find it again under a new
        // conf.
        if (updateSlot) {
            Slot[] slots = cameraConfModel.getConfCameras(currentConf, currentCam-1);
            if (slots.length > 0) {
                selectedSerial = slots[0].getSerial();
                selectedCamera = slots[0].getCamera();
            }
        }        
        throwAction("change-cam-"+currentCam);
    }

    public void zoomIn() {
        zoomCount++;
    }

    public void zoomOut() {
        zoomCount--;
        // Clamped so extra zoom-outs cannot make later zoom-ins count short.
        if (zoomCount < 0) {
            zoomCount = 0;
        }
    }

    /** Chooses only the current set for auto-scan. */
    private void includeCurrentSetOnly() {
        String curSet = setModel.getCurrentSet();
        // Sized to numSets. If the current set is absent from modelSets, for example "None", every
        // entry stays false.
        includeSet = new Boolean[numSets];
        for (int i = 0; i < numSets; i++) {
            includeSet[i] = curSet.equals(modelSets[i]);
        }
    }

    /** Starts auto-scan with a first tick after a quarter of the timeout. */
    private void startAutoScan() {
        inAutoScan = true;
        autoScanTask = new AutoScanTask();
        // Integer division applies: a timeout of 10 gives 2*1000+1 = 2001 ms, and any timeout
        // below 4 gives 1 ms.
        timer.schedule(autoScanTask, (autoScanTimeout / 4) * 1000 + 1);
    }

    /** Stops a running auto-scan and clears its button. */
    private void stopAutoScan() {
        if (autoScanTask != null) {
            autoScanTask.cancel();
            autoScanTask = null;
        }
        inAutoScan = false;
        if (autoScanButton != -1) {
            view.setSelectedButton(autoScanButton, false);
        }
    }

    /**
     * Shows a dialog with the included sets preselected and returns the first chosen set name, or
     * null on cancel or an empty choice. On first use it defaults to the current set only and
     * undoes that default if the user cancels, so a cancel leaves earlier choices untouched.
     */
    protected String askAutoScanSets() {
        int[] currSelectedIndices;
        JList setList;
        Boolean firstTime = false;

        setList = new JList(modelSets);
        currSelectedIndices = new int[numSets];

        if (null == includeSet) {
            firstTime = true;
            includeCurrentSetOnly();
        }
        // Packs the selected indices to the front, and copyOf trims the unused tail.
        int cnt = 0;
        for (int i = 0; i < numSets; i++) {
            if (includeSet[i]) {
                currSelectedIndices[cnt++] = i;
            }
        }

        setList.setSelectedIndices(Arrays.copyOf(currSelectedIndices, cnt));

        JScrollPane scrollPane = new JScrollPane(setList);

        int retVal = JOptionPane.showConfirmDialog(null, scrollPane, "Enable for Auto Scan", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        int[] retSelected = setList.getSelectedIndices();

        if (JOptionPane.OK_OPTION != retVal || retSelected.length == 0) {
            if (firstTime) {
                includeSet = null;
            }
            return null;
        }

        // An accepted choice replaces the whole previous one.
        for (int i = 0; i < numSets; i++) {
            includeSet[i] = false;
        }
        for (int i = 0; i < retSelected.length; i++) {
            includeSet[retSelected[i]] = true;
        }

        return modelSets[retSelected[0]];
    }


    /**
     * One-shot timer task that forwards to the Swing event thread as a scan tick
     * (selectButton(0)), which schedules the next task itself.
     */
    class AutoScanTask extends TimerTask {
        public void run() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    selectButton(0);
                }
            });
        }
    }
}
