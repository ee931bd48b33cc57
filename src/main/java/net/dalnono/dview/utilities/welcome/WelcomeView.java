/*
 * Builds a fixed welcome panel holding one centred HTML label that describes the utilities
 * section. The no-argument DImagePanel constructor gives it a grey background and no image.
 */
package net.dalnono.dview.utilities.welcome;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import net.dalnono.dview.widgets.DImagePanel;

/**
 * View for Welcome utilities section
 *
 */
public class WelcomeView extends DImagePanel
{
    /**
     * Creates a new welcome view
     */
    public WelcomeView()
    {
        // With a single cell that has no weight, GridBagLayout keeps the label centred as the
        // panel resizes.
        setLayout(new GridBagLayout());
        CreateScreen();
    }

    /* Creates and adds all panel components */
    private void CreateScreen()
    {
        // The html prefix makes JLabel treat the br tags as line breaks. The literal newlines
        // count only as whitespace.
        String sText = "<html>This section contains various utilities for your Digital Video System.<br>\n" +
            "From here, you can export video from the system to various devices, update<br>\n" +
            "your firmware to the latest version, and much more.";
        JLabel lbl = new JLabel(sText);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        add(lbl, c);
    }
}
// vim:ts=4:sw=4:et:tw=120
