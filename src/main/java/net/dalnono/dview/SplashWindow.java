package net.dalnono.dview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * An undecorated window showing the splash image while the program loads
 */
public class SplashWindow
{
    private static JWindow winSplash;

    /**
     * Shows the image centred on the screen; a null URL shows nothing
     */
    public static synchronized void splash(URL oImage)
    {
        if (oImage == null || winSplash != null)
            return;
        winSplash = new JWindow();
        winSplash.getContentPane().add(new JLabel(new ImageIcon(oImage)), BorderLayout.CENTER);
        winSplash.pack();
        Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
        winSplash.setLocation((dimScreen.width - winSplash.getWidth()) / 2, (dimScreen.height - winSplash.getHeight()) / 2);
        winSplash.setVisible(true);
    }

    public static synchronized void disposeSplash()
    {
        if (winSplash != null) {
            winSplash.dispose();
            winSplash = null;
        }
    }

    /**
     * Calls the static main of the named class
     */
    public static void invokeMain(String sClass, String[] args)
    {
        try {
            Method oMain = Class.forName(sClass).getMethod("main", String[].class);
            oMain.invoke(null, (Object) args);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to start " + sClass, e);
        }
    }
}
