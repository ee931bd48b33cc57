/*
 * Connects the audio panel to the camera configuration. Selecting a button loads the slots for the
 * current configuration and button, and lists those with audio in the view. A camera picked in the
 * view is matched back to its slot and started. The view's string actions and slider changes also
 * arrive here: MPE audio actions are forwarded, and volume changes update both the button icon and
 * the player.
 */
package net.dalnono.dview.live;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalnono.dview.backend.config.CameraConfModel;
import net.dalnono.dview.backend.config.SetModel;
import net.dalnono.dview.backend.config.Slot;
import net.dalnono.dview.common.DController;
import net.dalnono.dview.error.NotFoundException;

public class AudioController extends DController implements ActionListener, ChangeListener{
    private Logger oLogger;
    private SetModel oSetModel;
    private CameraConfModel oCameraConfModel;
    private AudioView oView;

    /**
     * Last button number given to selectButton, kept so reloadSlots can rebuild the list; bConf
     * and ixButton likewise keep the configuration and zero-based button used by
     * changeCameraAudio.
     */
    private int bCam = -1;
    private int bConf = -1;
    private int ixButton = -1;
    /**
     * Stays null until a camera name matches a slot; activate and deactivate start or stop audio
     * only when it is set.
     */
    private Slot oSlotCur = null; // current slot

    private float bVolume = -1;

    public AudioController( CameraConfModel oCameraConfModel, SetModel oSetModel, AudioView oView) {
        this.oLogger = Logger.getLogger(this.getClass().getName() );
        this.oSetModel = oSetModel;
        this.oCameraConfModel = oCameraConfModel;
        this.oView = oView;
        oView.addActionListener(this);
        oView.addChangeListener(this);
        oSlotCur=null;
    }

    public JPanel getView() { return oView; }

    public void activate() {
        oView.addActionListener(this);
        oView.addChangeListener(this);
        if(oSlotCur!=null) oView.startAudio();
    }

    public void deactivate() {
        if(oSlotCur!=null) oView.stopAudio();
        oView.removeActionListener(this);
        oView.removeChangeListener(this);
    }

    public void actionPerformed(ActionEvent evt) {
        String sCommand = evt.getActionCommand();
        String[] rgs = sCommand.split("-");

        oLogger.info( "Received action [" + sCommand + "]");
        if (sCommand.equals("audio-camera-change")) {
            String sCamera = oView.getCamera();
            this.changeCameraAudio(sCamera);
        } else if (sCommand.startsWith("mpe-audio-")) {
            // forward MPE audio actions
            throwAction(sCommand);
        } else if (rgs[0].equals("event") && rgs[1].equals("audio")) {
            // Reached through the audio button's "event-audio" command; a second click hides the
            // popup again.
            oView.showVolumePopup();
        }
    }

    public void stateChanged(ChangeEvent evt) {
        // The slider's whole-number value drives both the icon and the playback volume, e.g. 2
        // shows the low-volume icon.
        float bVolume = oView.getVolumePopup();

        oView.updateVolumeButton(bVolume);
        oView.setVolumePlayer(bVolume);
    }

    private void changeCameraAudio(String sCamera) {
        try {
            oSlotCur = null;
            // Uses bConf and ixButton from the last changeConf and selectButton calls. A name with
            // no matching slot ends in the catch below, which stops all audio.
            for (Slot oSlot : oCameraConfModel.getConfCameras(bConf, ixButton) ) {
                if ( sCamera.equals(oSlot.getFullName()) ) {
                    oSlotCur = oSlot;
                    break;
                }
            }
            if (oSlotCur == null)
                throw new NotFoundException("unknown");

            // The view still holds the previous slot here, so stopAudio stops it by that slot's
            // kind (MPE command or stream) before setSlot replaces it.
            oView.stopAudio();

            // change parameters
            oView.setSlot( oSetModel, oSlotCur );

            // play audio
            oView.startAudio();
        } catch (NotFoundException e) {
            // Choosing the "Disable Audio" entry that AudioView lists first lands here unless a
            // slot has that exact full name.
            oView.stopAllAudio();
        }
    }

    public void changeConf(int bConf) {
        // Only stored; the slot list changes at the next selectButton or reloadSlots.
        this.bConf = bConf;
    }

    public void reloadSlots() {
        selectButton(bCam);
    }

    public void selectButton(int bCam) {
        Slot rgoSlot[]=null;
        ArrayList<String> rgsCamera=null;
        String[] rgsCameraAr=null;

        // Buttons count from 1 and button indexes from 0, so button 3 gives ixButton 2.
        ixButton = bCam-1;
        this.bCam = bCam;
        rgoSlot = oCameraConfModel.getConfCameras(bConf, ixButton);

        rgsCamera = new ArrayList<String>( rgoSlot.length );
        // create an ArrayList with all camera names
        for (Slot oSlot : rgoSlot) {
            // Slots without audio are left out, so a button with none makes the view hide itself.
            if (oSlot.checkHasAudio())
                rgsCamera.add( oSlot.getFullName() );
        }

        // add all camera names on combobox
        rgsCameraAr = new String[rgsCamera.size()];
        oView.setCameraList( rgsCamera.toArray(rgsCameraAr) );
    }
}
