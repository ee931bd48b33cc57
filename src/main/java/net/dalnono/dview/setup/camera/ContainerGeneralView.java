/*
 * Transparent grid-bag panel that holds one general view.
 */
package net.dalnono.dview.setup.camera;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class ContainerGeneralView extends JPanel {

    public ContainerGeneralView() {
        setOpaque(false);
        setLayout(new GridBagLayout());
    }

    /**
     * Cell (0,0) with no fill or weight keeps the view at preferred size, centred.
     */
    public void addGeneralView(GeneralView oView) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        
        add(oView, c);
    }
}
