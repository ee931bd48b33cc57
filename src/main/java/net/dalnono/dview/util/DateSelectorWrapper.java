/*
 * Shows another DateSelector in the centre of a transparent BorderLayout panel and hands every
 * DateSelector call on to it, so a subclass only adds components at the edges. Wrappers can be
 * nested, each adding its own edge.
 */
package net.dalnono.dview.util;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;

/*****************************************************************************************************
 * A panel around another DateSelector that hands every DateSelector call on to it
 *****************************************************************************************************/
public abstract class DateSelectorWrapper extends JPanel implements DateSelector
{
    /**
     * Subclasses use this to read and move the inner selector directly.
     */
    protected final DateSelector oWrapped;

    protected DateSelectorWrapper(DateSelector oWrapped)
    {
        this.oWrapped = oWrapped;
        setOpaque(false);
        setLayout(new BorderLayout());
        // The wrapped selector must itself be a JPanel, or the constructor fails with
        // ClassCastException.
        add((JPanel)oWrapped, BorderLayout.CENTER);
    }

    /**
     * Listeners are registered on the inner selector, so they receive the events it sends.
     */
    public void addActionListener(ActionListener l) { oWrapped.addActionListener(l); }
    public void removeActionListener(ActionListener l) { oWrapped.removeActionListener(l); }
    public Calendar getDate() { return oWrapped.getDate(); }
    public void roll(int bField, boolean fUP) { oWrapped.roll(bField, fUP); }
    public void roll(int bField, int bAmount) { oWrapped.roll(bField, bAmount); }
    public void set(int bYear, int bMonth, int bDate) { oWrapped.set(bYear, bMonth, bDate); }
    public int get(int bField) { return oWrapped.get(bField); }
    public void setTime(Date d) { oWrapped.setTime(d); }
    public Date getTime() { return oWrapped.getTime(); }
    public Calendar getCalendar() { return oWrapped.getCalendar(); }
    public void setFromCalendar(Calendar cal) { oWrapped.setFromCalendar(cal); }
}
