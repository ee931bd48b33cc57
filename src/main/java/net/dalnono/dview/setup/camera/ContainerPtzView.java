package net.dalnono.dview.setup.camera;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import net.dalnono.dview.setup.pos.PortView;



/**
 * This class represents the PTZ camera view panel which holds the PTZ camera preview, PTZ camera 
 * pan tilt and zoom control, PTZ camera configuration and general PTZ camera configuration panels.
 * The panel holds the views in a two by two grid bag layout, as shown below.
 *
 * _______________________________________________________
 *|     PREVIEW VIEW          |   PAN TILT CONTROL VIEW   |
 *|                           |                           |
 *|___________________________|___________________________|
 *|  GENERAL PTZ SETTING VIEW | PORT CONFIGURATION VIEW   |
 *|___________________________|___________________________|
 *
 */
public class ContainerPtzView extends JPanel{
    
    /**
     * Each add method puts its view in a fixed cell of the two by two grid. Calling one twice adds
     * a second component to the same cell.
     */
    public ContainerPtzView() {
        setOpaque(false);
        setLayout(new GridBagLayout());
    }
    /**
     * Adds preview view panel view to the panel.
     */
    public void addPreviewView(PreviewView oView) {
        // Extra space is shared out by weight. Both columns weigh 0.5, so extra width splits
        // evenly. The top row weighs 0.95 against 0.05 for the bottom row, so 200 extra pixels of
        // height give 190 to this row and 10 to the bottom one.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.95;
        add(oView, c);
    }
    /**
     * Adds pan tilt and zoom control use controller panel view to the panel.
     */
    public void addPtzControlView(PtzControlView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.95;
        add(oView, c);
    }
     /**
     * Adds general PTZ configuration panel view to the panel.
     */
    public void addGeneralPtzView(GeneralPtzView oView) {
        // A row's weight is the largest weighty among its cells, so both bottom views must change
        // together to alter the 0.95 to 0.05 split.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.05;
        add(oView, c);
    }
    /**
     * Adds camera port configuration panel view to the panel.
     */
    public void addPortView(PortView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.05;
        add(oView, c);
    }
}
