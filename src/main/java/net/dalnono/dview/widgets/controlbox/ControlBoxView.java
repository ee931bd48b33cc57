/*
 * Base class for the bottom control panel. The constructor reads the fLocal and fEview flags from
 * the shared Store, creates all seven buttons with their action commands and mnemonics, marks the
 * button matching sSelected as selected, and then calls the subclass's layoutButtons. Subclasses
 * place buttons only in layoutButtons and may leave some out. Listener registration still covers
 * every button, whether or not it was laid out. The enable and toggle methods let a controller
 * change single buttons after construction.
 */
package net.dalnono.dview.widgets.controlbox;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.widgets.DButton;

/**
 * Base bottom panel; subclasses decide how the buttons are laid out
 */
abstract public class ControlBoxView extends JPanel {

    protected DButton btnLive;
    protected DButton btnPlayback;
    protected DButton btnSetup;
    protected DButton btnUtilities;
    protected DButton btnLogout;
    protected DButton btnPower;
    protected DButton btnSpot;

    private boolean fLocal;
    
    /**
     * This is protected so subclasses can omit Setup. It is assigned before CreateScreen runs, so
     * it is ready when layoutButtons is called.
     */
    protected boolean fEview;
    
    public ControlBoxView(String sSelected) {
        Store oStore = Store.getInstance();
        // Both flags must be present in the Store as Booleans, because the cast and unboxing throw
        // on a missing or mistyped entry.
        fLocal = (Boolean)oStore.get("fLocal");
        fEview = (Boolean)oStore.get("fEview");

        // CreateScreen runs from this constructor, so a subclass's layoutButtons runs before that
        // subclass's own field initializers and constructor body. It can safely rely only on state
        // set here.
        CreateScreen(sSelected);
    }

    /**
     * Registers the same listener on all seven buttons, including any that the subclass did not
     * place.
     */
    public void addActionListener(ActionListener l) {
        btnLive.addActionListener(l);
        btnPlayback.addActionListener(l);
        btnSetup.addActionListener(l);
        btnUtilities.addActionListener(l);
        btnLogout.addActionListener(l);
        btnPower.addActionListener(l);
        btnSpot.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        btnLive.removeActionListener(l);
        btnPlayback.removeActionListener(l);
        btnSetup.removeActionListener(l);
        btnUtilities.removeActionListener(l);
        btnLogout.removeActionListener(l);
        btnPower.removeActionListener(l);
        btnSpot.removeActionListener(l);
    }

    private void CreateScreen(String sSelected) {

        btnLive = new DButton("Live");
        btnLive.setActionCommand("screen-change-live");
        // sSelected is compared case-sensitively with fixed lowercase keys. A null or unmatched
        // value leaves every button unselected.
        if ("live".equals(sSelected)) {
            btnLive.setSelected(true);
        }

        btnPlayback = new DButton("Playback");
        btnPlayback.setActionCommand("screen-change-playback");
        if ("playback".equals(sSelected)) {
            btnPlayback.setSelected(true);
        }

        btnSetup = new DButton("Setup");
        btnSetup.setActionCommand("screen-change-setup");
        if ("setup".equals(sSelected)) {
            btnSetup.setSelected(true);
        }

        btnUtilities = new DButton("Utilities");
        btnUtilities.setActionCommand("screen-change-utilities");
        if ("utilities".equals(sSelected)) {
            btnUtilities.setSelected(true);
        }

        btnLogout = new DButton("Logout");
        btnLogout.setActionCommand("system-user-logout");
        if ("logout".equals(sSelected)) {
            btnLogout.setSelected(true);
        }


        // fLocal chooses between a Power button that sends "system-power-off" and a Quit button
        // that sends "system-quit". Both variants answer to the selection key "power".
        if (fLocal) {
            btnPower = new DButton("Power");
            btnPower.setActionCommand("system-power-off");
            btnPower.setMnemonic('O');
        } else {
            btnPower = new DButton("Quit");
            btnPower.setActionCommand("system-quit");
            btnPower.setMnemonic('Q');
        }
        if ("power".equals(sSelected)) {
            btnPower.setSelected(true);
        }

        btnSpot = new DButton("Spot");
        btnSpot.setActionCommand("system-spot-monitor");
        if ("spot".equals(sSelected)) {
            btnSpot.setSelected(true);
        }


        // Mnemonics are set after both Power variants have received theirs. Spot uses O, the same
        // as the Power variant.
        btnLive.setMnemonic('L');
        btnPlayback.setMnemonic('K');
        btnSetup.setMnemonic('P');
        btnUtilities.setMnemonic('I');
        btnLogout.setMnemonic('U');
        btnSpot.setMnemonic('O');

        // The panel is non-opaque so the parent's background shows through behind the buttons.
        setOpaque(false);

        layoutButtons();

    }

    abstract protected void layoutButtons();

    /**
     * Disabling leaves Playback visible but not clickable, unlike togglePlayback, which hides it.
     */
    public void enablePlayback(boolean fEnable) {
        btnPlayback.setEnabled(fEnable);
    }

    public void toggleLive(boolean fVisible) {
        btnLive.setVisible(fVisible);
    }

    public void togglePlayback(boolean fVisible) {
        btnPlayback.setVisible(fVisible);
    }
}
