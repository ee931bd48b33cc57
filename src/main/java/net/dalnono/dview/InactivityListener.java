/*
 * Fires a timeout action after a set idle period without input in one window. setInterval sets the
 * delay, and start registers a global key and mouse listener and arms a one-shot timer. Each event
 * from the watched window restarts the timer. When it fires, listening stops and the action
 * receives an "inactivity-timeout" event. start arms nothing unless setInterval was given a
 * positive value first.
 */
package net.dalnono.dview;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Fires an action after a number of minutes without key or mouse input in a window
 */
public class InactivityListener implements ActionListener, AWTEventListener
{
    private final Window winWatched;
    private final Action actTimeout;
    private final Timer oTimer = new Timer(0, this);
    private int bInterval = 0;

    public InactivityListener(Window winWatched, Action actTimeout)
    {
        this.winWatched = winWatched;
        this.actTimeout = actTimeout;
        oTimer.setRepeats(false);
    }

    /**
     * @param bMinutes minutes without input before the action fires, 0 for never
     */
    public void setInterval(int bMinutes)
    {
        this.bInterval = bMinutes;
        // Minutes become milliseconds, so 5 gives 300000. The product overflows an int above about
        // 35791 minutes.
        oTimer.setInitialDelay(bMinutes * 60000);
        if (bMinutes <= 0)
            oTimer.stop();
    }

    public void start()
    {
        if (bInterval <= 0)
            return;
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        oTimer.restart();
    }

    public void stop()
    {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        oTimer.stop();
    }

    public void eventDispatched(AWTEvent evt)
    {
        if (bInterval <= 0)
            return;
        Object oSource = evt.getSource();
        // Events from components in other windows are ignored, while sources that are not
        // components still restart the timer.
        if (oSource instanceof java.awt.Component && SwingUtilities.getWindowAncestor((java.awt.Component) oSource) != winWatched && oSource != winWatched)
            return;
        oTimer.restart();
    }

    public void actionPerformed(ActionEvent evt)
    {
        // Stopping first removes the listener, so the action fires once per start.
        stop();
        actTimeout.actionPerformed(new ActionEvent(winWatched, ActionEvent.ACTION_PERFORMED, "inactivity-timeout"));
    }
}
