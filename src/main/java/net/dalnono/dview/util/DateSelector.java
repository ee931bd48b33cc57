package net.dalnono.dview.util;

import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

/*****************************************************************************************************
 * A calendar month from which the user picks a date. Events with ID 1 carry a picked date, events
 * with ID 0 the title of the month shown.
 *****************************************************************************************************/
public interface DateSelector
{
    public void addActionListener(ActionListener l);
    public void removeActionListener(ActionListener l);
    public Calendar getDate();
    public void roll(int bField, boolean fUP);
    public void roll(int bField, int bAmount);
    public void set(int bYear, int bMonth, int bDate);
    public int get(int bField);
    public void setTime(Date d);
    public Date getTime();
    public Calendar getCalendar();
    public void setFromCalendar(Calendar cal);
}
