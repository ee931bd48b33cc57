package net.dalnono.dview.setup.camera;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * This class represents the IP camera view panel which holds the IP camera preview, IP camera 
 * VMD configuration, object detect configuration panel view and general recording configuration 
 * panel view.
 * The panel holds the views in a two by two grid bag layout, as shown below.
 *
 * _______________________________________________________
 *|     PREVIEW VIEW          |    VMD SETTINGS AREA      |
 *|                           |                           |
 *|___________________________|___________________________|
 *|    OBJECT DETECT VIEW     |    RECORDING VIEW         |
 *|___________________________|___________________________|
 *
 */
public class ContainerVideoViewIP extends JPanel {
    
   public ContainerVideoViewIP() {
        setOpaque(false);
        setLayout(new GridBagLayout());
    }
    /**
     * Adds preview view panel view to the panel.
     */
    public void addPreviewView(PreviewView oView){
        // A row takes the largest weighty among its cells. The top row weighs max(0.95, 0.5) =
        // 0.95 and the bottom row max(0.05, 0.5) = 0.5. So of 145 extra pixels of height, 95 go to
        // the top row and 50 to the bottom.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.95;
        add(oView, c );
                
    }
    /**
     * Adds VMD configuration panel view to the panel.
     */
    public void addVMDControlView(VMDControlView oView){
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.5;
        add(oView, c );
    }
    /**
     * Adds Object Detect configuration panel view to the panel.
     */ 
    public void addObjectDetectView(ObjectDetectView oView){
        // Lowering this 0.05 changes nothing while the recording view in the same row keeps 0.5.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.05;
        add(oView, c );      
    }
     
    /**
     * Adds general recording configuration panel view to the panel.
     */ 
    public void addRecordingView(RecordingViewIP oView){
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.5;
        add(oView, c );
    }
}
