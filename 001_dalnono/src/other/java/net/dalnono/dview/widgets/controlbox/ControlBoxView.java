/*
 * Base class for a control box of screen and system buttons. The constructor reads the fLocal and
 * fEview flags from Store, creates seven buttons with their action commands and mnemonics, and
 * marks the one named by sSelected as selected. It then calls the subclass's layoutButtons.
 * Because that call happens inside this constructor, layoutButtons runs before any field of the
 * subclass is initialised, so it may only use the inherited buttons and flags. Listeners added or
 * removed here apply to all seven buttons, whether or not the subclass places them.
 */
package net.dalnono.dview.widgets.controlbox;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.widgets.DButton;

public abstract class ControlBoxView extends JPanel{
    protected DButton btnLive;
    protected DButton btnPlayback;
    protected DButton btnSetup;
    protected DButton btnUtilities;
    protected DButton btnLogout;
    protected DButton btnPower;
    protected DButton btnSpot;

    /**
     * When true, Power becomes a power-off button; otherwise it is a Quit button.
     */
    protected boolean fLocal;
    /**
     * Read from Store before CreateScreen so that layoutButtons can choose a layout from it.
     */
    protected boolean fEview;

    public ControlBoxView(String sSelected){
        Store oStore = Store.getInstance();
        fLocal = ((Boolean) oStore.get("fLocal"));
        fEview = ((Boolean) oStore.get("fEview"));
        CreateScreen(sSelected);
    }

    /**
     * Adds the listener to all seven buttons, including ones a subclass does not place, so one
     * handler receives every "screen-change-...", "system-..." command.
     */
    public void addActionListener (ActionListener l){
        btnLive.addActionListener(l);
        btnPlayback.addActionListener(l);
        btnSetup.addActionListener(l);
        btnUtilities.addActionListener(l);
        btnLogout.addActionListener(l);
        btnPower.addActionListener(l);
        btnSpot.addActionListener(l);
    }

    public void removeActionListener(ActionListener l){
        btnLive.removeActionListener(l);
        btnPlayback.removeActionListener(l);
        btnSetup.removeActionListener(l);
        btnUtilities.removeActionListener(l);
        btnLogout.removeActionListener(l);
        btnPower.removeActionListener(l);
        btnSpot.removeActionListener(l);
    }

    /**
     * Each button's action command is what listeners branch on, e.g. "screen-change-playback";
     * Logout, Power and Spot use the "system-" prefix instead.
     */
    private void CreateScreen(String sSelected) {
        btnLive = new DButton("Live");
        btnLive.setActionCommand("screen-change-live");
        if(sSelected == "live")
            btnLive.setSelected(true);

        btnPlayback = new DButton("Playback");
        btnPlayback.setActionCommand("screen-change-playback");
        if(sSelected == "playback")
            btnPlayback.setSelected(true);

        btnSetup= new DButton("Setup");
        btnSetup.setActionCommand("screen-change-setup");
        if(sSelected == "setup")
            btnSetup.setSelected(true);

        btnUtilities = new DButton("Utilities");
        btnUtilities.setActionCommand("screen-change-utilities");
        if(sSelected == "utilities")
            btnUtilities.setSelected(true);

        btnLogout = new DButton("Logout");
        btnLogout.setActionCommand("system-user-logout");
        if(sSelected == "logout")
            btnLogout.setSelected(true);

        // The Power slot holds one of two buttons, chosen by fLocal: a local box shuts down with
        // "system-power-off" and mnemonic O, a remote one quits with "system-quit" and mnemonic Q.
        if( fLocal == true){
            btnPower = new DButton("Power");
            btnPower.setActionCommand("system-power-off");
            btnPower.setMnemonic('O');
        }else{
            btnPower = new DButton("Quit");
            btnPower.setActionCommand("system-quit");
            btnPower.setMnemonic('Q');
        }
        if(sSelected == "power")
            btnPower.setSelected(true);

        btnSpot= new DButton("Spot");
        btnSpot.setActionCommand("system-spot-monitor");
        if(sSelected == "spot")
            btnSpot.setSelected(true);
        
        btnLive.setMnemonic('L');
        btnPlayback.setMnemonic('K');
        btnSetup.setMnemonic('P');
        btnUtilities.setMnemonic('I');
        btnLogout.setMnemonic('U');
        btnSpot.setMnemonic('O');
        
        // Non-opaque so the parent's background shows between the buttons, and the layout is done
        // last, once every button exists.
        setOpaque(false);
        layoutButtons();
    }
    
    /**
     * Called from the constructor; must add the buttons to this panel and set its layout.
     */
    abstract protected void layoutButtons();

    /**
     * Greys out Playback while leaving it in place, unlike togglePlayback, which hides it.
     */
    public void enablePlayback(boolean fEnable){
        btnPlayback.setEnabled(fEnable);
    }

    public void toggleLive(boolean fVisible){
        btnLive.setVisible(fVisible);
    }

    public void togglePlayback(boolean fVisible){
        btnPlayback.setVisible(fVisible);
    }

}
