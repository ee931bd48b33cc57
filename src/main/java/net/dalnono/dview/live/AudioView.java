/*
 * Shows a camera chooser and a volume button, and plays live audio for the chosen slot. User input
 * and playback requests leave the panel as string commands sent to registered ActionListeners,
 * while slider movement reaches ChangeListeners through the popup. Slots marked MPE are not played
 * here: start, stop and volume become "mpe-audio-..." commands for a listener to act on. Other
 * slots play through the panel's own LiveStream. startAudio, stopAudio and setVolumePlayer all act
 * on whatever slot setSlot last stored.
 */
package net.dalnono.dview.live;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JWindow;
import javax.swing.Popup;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.Slot;
import net.dalnono.dview.stream.LiveStream;
import net.dalnono.dview.util.ImageLoader;
import net.dalnono.dview.widgets.DImagePanel;

public class AudioView extends DImagePanel implements ActionListener {

    /**
     * Icon levels, chosen in updateVolumeButton from the volume and the button's enabled state.
     */
    private enum VolumeState {
        OFF,
        MUTE,
        MIN,
        MED,
        MAX
    }

    private JComboBox cbxCamera;
    private LiveStream oAudio = null;
    private Slot oSlot = null;
    private JButton btnAudio;
    private VolumePopup volPopup;
    /**
     * Holds both ActionListeners and ChangeListeners; ChangeListeners are copied to the slider
     * only when the popup is first built.
     */
    private EventListenerList rgl;
    /**
     * Volume the popup slider takes when created, starting at 8, and the value getVolumePlayer
     * reports for MPE slots.
     */
    private float bVolume;
    /**
     * Null until the first updateVolumeButton call, so that call always loads an icon.
     */
    private VolumeState bStatePrev;
    private Logger oLogger = Logger.getLogger(this.getClass().getName() );

    public AudioView() {
        bVolume = 8;
        // initAudio runs while bVolume is already 8, so the stream starts at that volume.
        initAudio();
        this.rgl = new EventListenerList();

        // create combobox
        this.cbxCamera = new JComboBox();
        this.cbxCamera.addActionListener(this);

        // create buttons
        btnAudio = this.CreateControlButton("audio", "event-audio");
        // Enabled only by startAudio for an MPE slot; while disabled, updateVolumeButton always
        // picks the OFF icon.
        btnAudio.setEnabled(false);

        // create layout
        setOpaque(false);
        setLayout( new GridBagLayout() );
        GridBagConstraints c;
        c = new GridBagConstraints();
        // The combo box spans columns 0 and 1, and the button sits in column 2 of the same row;
        // because c is reused, the button also gets the 2-pixel bottom inset.
        c.gridx = 0; c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.weightx = 0.5;
        c.weighty = 0.9;
        c.insets = new Insets(0, 0, 2, 0);
        add(cbxCamera, c);

        c.gridx = 2; c.gridy = 0;
        c.gridwidth = 1;
        add(btnAudio, c);

        setVisible(false);

        bVolume = 8;
    }

    public void setEnabled(boolean fEnable) {
        super.setEnabled(fEnable);
        cbxCamera.setEnabled(fEnable);
        btnAudio.setEnabled(fEnable);
        if (!fEnable)
            updateVolumeButton(-1);
    }

    public void addChangeListener( ChangeListener l ) {
        rgl.add( ChangeListener.class, l );
    }

    public void removeChangeListener( ChangeListener l ) {
        rgl.remove( ChangeListener.class, l );
    }

    public void addActionListener( ActionListener oListener) {
        rgl.add(ActionListener.class, oListener);
    }

    public void removeActionListener( ActionListener oListener) {
        rgl.remove(ActionListener.class, oListener);
    }

    private void throwAction(String sCommand) {
        Object[] rgo = rgl.getListenerList();
        ActionEvent e = null;
        // EventListenerList stores class and listener in pairs, so the loop steps by two from the
        // end and notifies the last-added listener first; one event is built lazily and shared by
        // all of them.
        for (int ix = rgo.length - 2; ix >= 0; ix -= 2) {
            if (rgo[ix] == ActionListener.class) {
                if (e == null)
                    e = new ActionEvent(this, 1, sCommand);
                ((ActionListener)rgo[ix + 1]).actionPerformed(e);
            }
        }    
    }

    public void setCameraList(String[] rgsCamera) {
        int ix;
        cbxCamera.removeActionListener(this); // remove listener to select just one item
        cbxCamera.removeAllItems();
        cbxCamera.addItem("Disable Audio");
        
        for (ix=0; ix<rgsCamera.length; ix++) {
            cbxCamera.addItem(rgsCamera[ix]);
        }
        
        // The panel is shown only when at least one camera has audio.
        setVisible( true );
        if (rgsCamera.length <= 0) {
            // no camera with audio
            setVisible( false );
        }
        cbxCamera.addActionListener(this);
        if (rgsCamera.length > 0) {        
            // Selecting index 0 with the listener attached fires an action event, which
            // actionPerformed passes on as audio-camera-change for the "Disable Audio" entry.
            cbxCamera.setSelectedIndex(0);
        }
    }

    public void setCamera(String sCamera) {
        String sItem;
        int szCamera = cbxCamera.getItemCount();
        // A name not in the list leaves the current selection unchanged.
        for (int ix=0; ix<szCamera; ix++) {
            sItem = (String) cbxCamera.getItemAt(ix);
            if (sItem.equals(sCamera)) {
                cbxCamera.setSelectedIndex(ix);
                break;
            }
        }
    }

    public String getCamera() {
        return (String) cbxCamera.getSelectedItem();
    }

    public void actionPerformed(ActionEvent evt) {
        // The command is sent later on the event dispatch thread, after the current event
        // finishes; only the combo box registers this listener, so the cast holds.
        SwingUtilities.invokeLater( new Runnable(){
                        public void run() {
                            JComboBox cbx = (JComboBox)evt.getSource();
                            if (cbx == AudioView.this.cbxCamera) {
                                AudioView.this.throwAction("audio-camera-change");
                            }
        }});
    }
    
    private void initAudio() {
        oAudio = new LiveStream();
        oAudio.setVolume(bVolume);
    }

    public void startAudio() {
        // An MPE slot is started by a command carrying its slot number, e.g. slot 3 gives
        // "mpe-audio-start-3"; with no slot stored, the LiveStream path runs.
        if ((oSlot != null) && oSlot.checkIsMPE()) {
            // throw audio action to control MPE audio
            throwAction("mpe-audio-start-"+oSlot.getSlot());
            btnAudio.setEnabled(true);
        }
        else {
            oAudio.playAudio(true);
            oAudio.play();
        }
    }

    public void stopAudio() {
        if ((oSlot != null) && oSlot.checkIsMPE()) {
            // send event to stop audio
            throwAction("mpe-audio-stop-"+oSlot.getSlot());
            btnAudio.setEnabled(false);
        }
        else
            oAudio.stop();
    }

    public void stopAllAudio() {
        // stop MPE audio
        throwAction("mpe-audio-stop-99");
        // stop LiveStream audio
        oAudio.stop();
        btnAudio.setEnabled(false);
    }

    public void setSlot(SetModel oSetModel, Slot oSlot) {
        this.oSlot = oSlot;
        // MPE slots leave the stream's earlier server, session and credentials in place; only the
        // stored slot changes.
        if (!oSlot.checkIsMPE()) {
            oAudio.setServer( oSetModel.whichServerString( oSlot.getSerial(), SetModel.TYPE_LIVE_AUDIO) );
            oAudio.setSession(oSlot.getSess());
            oAudio.setUser(oSlot.getUser());
            oAudio.setPassword(oSlot.getPass());
            oAudio.setCamera(oSlot.getCamera());
            oAudio.setSlotIndex( oSlot.getSlot() );

        }
    }
    private JButton CreateControlButton(String sType, String sCommand) {
        JButton btn;
        try {
            Image img;
            // The audio button starts with the zero-volume icon; other types load
            // images/media-<type>.png.
            if ( sType.equals("audio") ) {
                img = ImageLoader.GetImage("images/volume-zero.png");
            } else {
                img = ImageLoader.GetImage("images/media-" + sType + ".png");
            }
            btn = new JButton( new ImageIcon( img ));
            btn.setPreferredSize(new Dimension(img.getWidth(null), img.getHeight(null)));
            btn.setContentAreaFilled(false);
            btn.setBorderPainted(false);
            btn.setFocusable(false);
        } catch (IOException e) {
            // Button with a text
            btn = new JButton(sType);
        }
        btn.setActionCommand(sCommand);
        // Clicks are re-sent to the panel's listeners under the button's command, e.g.
        // "event-audio", which the controller turns into showing the popup.
        btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    AudioView.this.throwAction(evt.getActionCommand());
                }
            });
        return btn;
    }

    public void updateVolumeButton(float bVolume) {
        // Worked cases: -1 or a disabled button gives OFF, 0 gives MUTE, 2.5 gives MIN, 8 gives
        // MED and 9 gives MAX.
        VolumeState bState;

        // calculate state
        if (!btnAudio.isEnabled())
            bState = VolumeState.OFF;
        else if (bVolume < 0)
            bState = VolumeState.OFF;
        else if (bVolume == 0)
            bState = VolumeState.MUTE;
        else if (bVolume <= 3)
            bState = VolumeState.MIN;
        else if (bVolume <= 8)
            bState = VolumeState.MED;
        else
            bState = VolumeState.MAX;

        // discard if prev state and next state are the same
        if (bState == bStatePrev)
            return;
        else
            bStatePrev = bState;

        // set button volume state
        try {
            // Reached only when the state changed, so an image is loaded once per change, not on
            // every slider step.
            if (bState == VolumeState.OFF)
                btnAudio.setIcon( new ImageIcon( ImageLoader.GetImage("images/volume-zero.png")) );
            else if (bState == VolumeState.MUTE)
                btnAudio.setIcon( new ImageIcon( ImageLoader.GetImage("images/volume-mute.png")) );
            else if (bState == VolumeState.MIN)
                btnAudio.setIcon( new ImageIcon( ImageLoader.GetImage("images/volume-min.png")) );
            else if (bState == VolumeState.MED)
                btnAudio.setIcon( new ImageIcon( ImageLoader.GetImage("images/volume-medium.png")) );
            else if (bState == VolumeState.MAX)
                btnAudio.setIcon( new ImageIcon( ImageLoader.GetImage("images/volume-max.png")) );
        } catch (IOException e) {
            oLogger.severe("Error loading volume image");
        }
    }

    public void setVolumePlayer(float bVolume) {
        if ((oSlot != null) && oSlot.checkIsMPE()) {
            // The volume is appended after the slot number, e.g. slot 3 at 5.0 gives
            // "mpe-audio-volume-3-5.0".
            throwAction("mpe-audio-volume-"+oSlot.getSlot()+"-"+String.valueOf(bVolume));
        } else {
            oAudio.setVolume(bVolume);
        }
    }

    public float getVolumePlayer() {
        if ((oSlot != null) && oSlot.checkIsMPE()) {
            // MPE playback is not queried; the volume last given to setVolumePopup or the
            // constructor is returned.
            return bVolume;
        } else {
            return oAudio.getVolume();
        }
    }

    public void setVolumePopup(float bVolume) {
        this.bVolume = bVolume;
        // Before the popup exists only the field is set, and the popup takes it when first built.
        if (this.volPopup != null)
            this.volPopup.setVolume(bVolume);
    }

    public float getVolumePopup() {
        if (this.volPopup == null)
            return 0;
        return this.volPopup.getVolume();
    }

    public void showVolumePopup() {
        Object[] rgoListener;
        if (volPopup == null) {
            // Create popup
            volPopup = new VolumePopup( (JFrame)getTopLevelAncestor() );
            volPopup.setVolume(bVolume);
            rgoListener = rgl.getListenerList();
            // ChangeListeners registered at this moment are attached to the slider; ones added
            // later reach only rgl, not the existing popup.
            for (int ix = rgoListener.length - 2; ix>=0; ix-=2) {
                if (rgoListener[ix] == ChangeListener.class) {
                    volPopup.addChangeListener( (ChangeListener)rgoListener[ix+1] );
                }
            }
        } else if (volPopup.isVisible()) {
            // Hide popup
            volPopup.hide();
            return;
        }

        Point location = btnAudio.getLocationOnScreen();
        int x = (int)(location.getX() + btnAudio.getWidth());
        // With the 20×100 slider, show subtracts that size back, so the popup's top edge meets the
        // button's bottom and its right edge lines up with the button's right edge.
        int y = (int)(location.getY()) + btnAudio.getHeight() + 100;

        // Show popup
        volPopup.show(x, y);
    }

    public void hideVolumePopup() {
        if (volPopup != null && volPopup.isVisible())
            volPopup.hide();
    }

    private class VolumePopup extends Popup implements WindowFocusListener {
        private final JWindow dialog;
        /**
         * Range 0 to 10 with initial value 1, replaced through setVolume before the first show.
         */
        private final JSlider sli = new JSlider(JSlider.VERTICAL, 0, 10, 1);

        public VolumePopup(Frame base) {
            sli.setPreferredSize( new Dimension(20, 100) );
            dialog = new JWindow(base);
            dialog.setFocusable(true);
            dialog.setContentPane(sli);
            sli.setBorder( new JPopupMenu().getBorder() );

            dialog.setSize( sli.getPreferredSize() );

            dialog.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                            dialog.setVisible(false);
                        }
                    }});
        }
        
        public void show(int x, int y) {
            dialog.setLocation(x - sli.getPreferredSize().width,
                               y - sli.getPreferredSize().height);
            // The focus listener is added on each show and removed in hide, so focusing another
            // window closes the popup.
            dialog.addWindowFocusListener(this);
            dialog.setVisible(true);
            dialog.requestFocus();
        }

        public void hide() {
            dialog.setVisible(false);
            dialog.removeWindowFocusListener(this);
        }

        public boolean isVisible() {
            return dialog.isVisible();
        }

        public void windowGainedFocus(WindowEvent e) {
        }

        public void windowLostFocus(WindowEvent e) {
            hide();
        }

        public void addChangeListener(ChangeListener l) {
            sli.addChangeListener(l);
        }

        public void setVolume(float bValue) {
            // Fractional volumes are truncated, e.g. 7.9 becomes 7.
            sli.setValue((int)bValue);
        }

        public float getVolume() {
            return sli.getValue();
        }
    }
}
