package net.dalnono.dview.widgets;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A JLabel that clears itself if left idle for an extended period
 *
 */
public class DTimeoutLabel extends JLabel
{
    private Timer oTimer = null;
    private TimerTask oTimerTask = null;
    private long bDelay = 1000;
    private Logger oLogger = Logger.getLogger(getClass().getName());

    /**
     * Creates a new DTimeoutLabel
     */
    public DTimeoutLabel()
    {
        super("\n");
        // The Timer thread is not a daemon, so it keeps the JVM running until cancelTimer is
        // called.
        oTimer = new Timer("TimeoutLabelTimer");
    }

    /**
     * Terminates this label's timer thread, allowing the JVM to exit cleanly
     * Always, always, invoke this when no longer using this label, otherwise you'll end up with zombie threads.
     */
    public void cancelTimer()
    {
        oTimer.cancel();
    }

    /**
     * Configure the time this label will hold text before blanking itself, if it doesn't change text before then
     * Defaults to a timeout of 1 second
     *
     * @param bDelay the time (in milliseconds) to wait before clearing this label's text
     */
    public void setTimeout(long bDelay)
    {
        this.bDelay = bDelay;
    }

    /**
     * Sets the text for this label, with a timeout
     *
     * @param sText the text of this label
     */
    @Override
    public void setText(String sText)
    {
        super.setText(sText);

        // The JLabel constructor calls setText before oTimer is assigned, so the timer can still
        // be null here.
        if (oTimer == null)
            return;

        // A delay of zero turns clearing off.
        if (bDelay == 0)
            return;

        if (sText == null)
            return;

        // Blank text, including the "\n" set by the task, schedules nothing. This keeps the clear
        // from rescheduling itself.
        if (sText.equals("") || sText.equals("\n"))
            return;

        // The pending clear is cancelled so that each new text gets the full delay.
        if (oTimerTask != null)
            oTimerTask.cancel();

        oTimerTask = new DTimeoutLabelTask();
        try
        {
            // After cancelTimer this throws IllegalStateException. The text then stays, and only a
            // warning is logged.
            oTimer.schedule(oTimerTask, bDelay);
        }
        catch (IllegalStateException e)
        {
            oLogger.log(Level.WARNING, "DTimeoutLabel Schedule [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Timer task for removing the text in this label
     */
    class DTimeoutLabelTask extends TimerTask
    {
        /**
         * Removes the text in this label, on the event thread. A text set after this task fired
         * has scheduled its own clear and stays.
         */
        @Override
        public void run()
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    if (oTimerTask == DTimeoutLabelTask.this)
                        DTimeoutLabel.this.setText("\n");
                }
            });
        }
    }
}
// vim:et:ts=4:sw=4:tw=120
