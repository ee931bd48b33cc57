package net.dalnono.dview.setup.camera;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import net.dalnono.dview.widgets.DImagePanel;

/**
 * DVIEW-GUI
 *
 * Camera setup main panel
 */
public class CameraView extends DImagePanel {

    /**
     * The panel now in row 2, kept so that addMainView can remove it before adding a replacement.
     */
    JPanel oCurrView = null;
    
    // Constructor
    public CameraView() {
        this.setOpaque(false);
        this.setLayout(new GridBagLayout());
    }

    // Add camera button view to the camera view
    public void addCameraButtonView(CameraButtonView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;

        this.add(oView, c);
    }
    
    // Add Page Button view to the camera view
    public void addPageButtonView(PageButtonView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;

        this.add(oView, c);
    }

    // Add main view to the camera view, replacing the current one
    public void addMainView(JPanel oView) {
        if (oCurrView != null) {
            this.remove(oCurrView);
        }
        oCurrView = oView; 
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;

        this.add(oView, c);
        
        this.validate();
        this.repaint();
    }
    
    // Add Save button view to the camera view
    public void addSaveButtonView(SaveButtonView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.CENTER;

        // Without fill, the save buttons keep their preferred size, centered.
        this.add(oView, c);
    }
}
