/*
 * Transparent grid-bag panel stacking a preview view above a general LPR view in one column, both
 * stretched to fill their cells.
 */
package net.dalnono.dview.setup.camera;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * 
 * License plate recognition container
 *
 */
public class ContainerLprView extends JPanel {

    // Constructor
    public ContainerLprView() {
        setOpaque(false);
        setLayout(new GridBagLayout());
    }
    
    // Add Preview view to the LPR container
    public void addPreviewView(PreviewView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        // The 0.95 and 0.05 row weights give the preview almost all extra height; with a single
        // column, the 0.5 width weight still lets both views take the full width.
        c.weightx = 0.5;
        c.weighty = 0.95;

        add(oView, c);
    }
    
    // Add general LPR view
    public void addGeneralLprView(GeneralLprView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.05;
        add(oView, c);
    }
}
