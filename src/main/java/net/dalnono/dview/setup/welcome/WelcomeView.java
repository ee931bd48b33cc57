/*
 * Builds a DImagePanel that shows one label describing the setup section, centred by a
 * GridBagLayout; the layout is set before CreateScreen adds the label with its constraints.
 */
package net.dalnono.dview.setup.welcome;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import net.dalnono.dview.widgets.DImagePanel;

public class WelcomeView extends DImagePanel {
    public WelcomeView() {
        this.setLayout(new GridBagLayout());
        CreateScreen();
    }

    private void CreateScreen() {
        JLabel lbl = new JLabel("This section allows you to configure your Digital Video System.");
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        this.add(lbl, c);
    }
}
