/*
 * Shows one month as a six-by-seven grid of day buttons and lets the user pick a day. The shared
 * calendar calCurr holds the displayed month, and calSelected holds the picked date. Every public
 * setter and roll changes calCurr and then calls UpdateDisplay, which relabels the grid, redraws
 * the today and selection markings, and fires an event with ID 0 and text like "Mar 2020". A day
 * click moves calCurr to that day, copies it into calSelected and fires an event with ID 1 whose
 * command is the selected Date's toString. UpdateDisplay walks calCurr through the month, so
 * afterwards calCurr sits on day 1 of the displayed month.
 */
package net.dalnono.dview.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/*****************************************************************************************************
 * Implements a panel to display a single month in calendar form and allow user selection
 *****************************************************************************************************/

public class DateSelectorPanel extends JPanel implements DateSelector
{
    // Constants and member variables
    private String[] rgsMonths = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
    /**
     * 7 columns times 6 rows gives 42 cells, enough for the worst case of 6 leading blanks plus 31
     * days (37 cells).
     */
    private static final int DAYS_IN_WEEK = 7;
    private static final int MAX_WEEKS = 6;
    /**
     * Selected date, compared by year, month and day in UpdateDisplay to decide which button to
     * highlight. When null, UpdateDisplay adopts a copy of calCurr, so the date just set becomes
     * the selection.
     */
    private Calendar calSelected = null;
    /**
     * Displayed month; its day field is reused as the walking cursor in UpdateDisplay and as the
     * base for day clicks.
     */
    private Calendar calCurr = Calendar.getInstance();
    /**
     * Captured once at construction and never refreshed; only its year, month and day are compared
     * to place the today border.
     */
    private final Calendar calToday;
    /**
     * Button currently painted as selected, or null; ClearSelected uses it to undo the highlight.
     */
    private JButton btnSelected;
    /**
     * Button currently bordered as today, or null when the shown month does not contain today.
     */
    private JButton btnToday;
    private EventListenerList lisListeners;
    /**
     * One handler instance shared by all 42 day buttons; it reads the clicked button from the
     * event source.
     */
    private final cbDayClicked HdlrDayClicked;
    /**
     * Grid cells in row-major order, Sunday-first columns, matching the GridLayout fill order.
     */
    private JButton[] rgbtnDays;
	
    /*****************************************************************************************************
     * Process day button click inner class definitions
     *****************************************************************************************************/
    private class cbDayClicked implements ActionListener
    {
        /**
         * Blank cells have empty text and are ignored, so only numbered days change the selection.
         */
        public void actionPerformed(ActionEvent evt)
        {
            if(evt.getActionCommand().equals("D")){
                String sText = ((JButton)evt.getSource()).getText();
                if(sText.length() > 0){
                    // calCurr is already in the displayed month, so only the day changes. For
                    // example, clicking "15" while March is shown sets March 15 of that year.
                    calCurr.set(calCurr.get(Calendar.YEAR),
                                calCurr.get(Calendar.MONTH),
                                Integer.parseInt(sText));

                    // A clone is stored so that later walks of calCurr in UpdateDisplay leave the
                    // selection unchanged.
                    calSelected = (Calendar)calCurr.clone();
                    // Listeners are notified before the highlight moves, so they see the new date
                    // from getDate while the old button is still marked.
                    fireActionEvent(1, calSelected.getTime().toString());

                    ClearSelected();
                    MarkSelected((JButton)evt.getSource());
                }
            }
        }
    }
	
    /*****************************************************************************************************
     * ActionListener registration and dispatch
     *****************************************************************************************************/	
    public synchronized void addActionListener(ActionListener l)
    {
        // Entries are keyed by ActionListener.class so that fireActionEvent can pick them out of
        // the mixed listener array.
        lisListeners.add(ActionListener.class, l);
    }
    
    public synchronized void removeActionListener(ActionListener l)
    {
        lisListeners.remove(ActionListener.class, l);
    }
    
    private void fireActionEvent(int bID, String sCMD)
    {
        // getListenerList returns alternating class/listener pairs; walking from the end by twos
        // visits the most recently added listener first.
        Object[] listeners = lisListeners.getListenerList();

        ActionEvent e=null;
        for (int ix = listeners.length-2; ix>=0; ix-=2) {
            if (listeners[ix] == ActionListener.class) {
                // The event is created only when at least one listener exists, and then one
                // instance is shared by all listeners.
                if (e == null) {
                    e = new ActionEvent(this, bID, sCMD);
                }
                ((ActionListener)listeners[ix+1]).actionPerformed(e);
            }
        }
    }
    
    /*****************************************************************************************************
     * Manually fire the current date (after having added any active listeners)
     *****************************************************************************************************/
    public void addNotify()
    {
        // Fires the month title again when the panel joins a displayable hierarchy. Listeners
        // added after construction missed the constructor's event, and this lets them receive the
        // initial title.
        super.addNotify();
        int bMonth = calCurr.get(Calendar.MONTH);
        int bYear = calCurr.get(Calendar.YEAR);
        fireActionEvent(0, rgsMonths[bMonth] + " " + bYear);
    }
    
    /*****************************************************************************************************
     * Default constructor
     *****************************************************************************************************/
    public DateSelectorPanel()
    {
        // Initialize member variables
        super();
        // Clears the time-of-day fields of the displayed calendar; the date fields stay at the
        // current date.
        calCurr.set(Calendar.HOUR, 0);
        calCurr.set(Calendar.MINUTE, 0);
        calCurr.set(Calendar.SECOND, 0);
        calToday = Calendar.getInstance();
        btnSelected = null;
        btnToday = null;
        // Must exist before UpdateDisplay runs at the end of this constructor, because
        // UpdateDisplay fires an event through it.
        lisListeners = new EventListenerList();
        HdlrDayClicked = new cbDayClicked();
		
        // Add all the day buttons components
        rgbtnDays = new JButton[DAYS_IN_WEEK * MAX_WEEKS];
        for(int ix = 0; ix < rgbtnDays.length; ix++)
        {
            // The placeholder "--" is replaced in every cell by the UpdateDisplay call at the end
            // of this constructor.
            JButton btn = new JButton("--");

            rgbtnDays[ix] = btn;
            // Command "D" is the only one the day handler acts on.
            btn.setActionCommand("D");
            btn.addActionListener(HdlrDayClicked);
            // Buttons draw no fill or focus ring by default; MarkSelected turns opacity on to show
            // a gray background.
            btn.setContentAreaFilled(false);
            btn.setFocusPainted(false);
            btn.setHorizontalTextPosition(SwingConstants.CENTER);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            btn.setOpaque(false);
        }
		
        // Setup panel to hold components
        JPanel panDisplay = new JPanel();
        panDisplay.setOpaque(false);
        panDisplay.setBorder(BorderFactory.createEmptyBorder(5, 3, 0, 1));
        // Rows then columns: 6 weeks by 7 days, so cell index = week * 7 + weekday.
        panDisplay.setLayout(new GridLayout(MAX_WEEKS, DAYS_IN_WEEK));
        for(int ix = 0; ix < rgbtnDays.length; ix++)
            panDisplay.add(rgbtnDays[ix]);
		
        // Add panels to main display
        setOpaque(false);
        setLayout(new BorderLayout());
        add(panDisplay, BorderLayout.CENTER);
		
        // Force update of panel
        UpdateDisplay();
    }

    /*****************************************************************************************************
     * Constructor with date parameter
     * Parameter: [dInitial] = date to initially display in calendar
     *****************************************************************************************************/
    public DateSelectorPanel(Date dInitial)
    {
        // The default constructor has already shown the current month and set calSelected to it.
        // Clearing calSelected makes dInitial the highlighted selection instead.
        this();
        calSelected = null;
        calCurr.setTime(dInitial);
        UpdateDisplay();
    }

    /*****************************************************************************************************
     * Constructor with date parameters
     * Parameter: [bYear] = starting year of calendar
     * Parameter: [bMonth] = starting month of calendar
     * Parameter: [bDay] = starting day of month
     *****************************************************************************************************/
    public DateSelectorPanel(int bYear, int bMonth, int bDay)
    {
        this();
        calSelected = null;
        // Month is zero-based as in Calendar (January is 0); out-of-range values are handled by
        // the Calendar's own leniency.
        calCurr.set(bYear, bMonth, bDay);
        UpdateDisplay();
    }
	
    /*****************************************************************************************************
     * Refresh calendar panel display
     *****************************************************************************************************/
    private void UpdateDisplay()
    {
        // Hides the panel while the 42 labels and markings change, then shows it again at the end.
        setVisible(false);
        ClearToday();
        ClearSelected();
        if(calSelected == null)
            calSelected = (Calendar)calCurr.clone();
        int bMonth = calCurr.get(Calendar.MONTH);
        int bYear = calCurr.get(Calendar.YEAR);
        fireActionEvent(0, rgsMonths[bMonth] + " " + bYear);
        // Moves to the first of the month so that DAY_OF_WEEK gives the leading offset. Sunday is
        // 1, so a month starting on Wednesday (4) leaves cells 0 to 2 blank.
        calCurr.set(bYear, bMonth, 1);
        int bFirstDayOffset = calCurr.get(Calendar.DAY_OF_WEEK);
        int ix= 0;
        while(ix < bFirstDayOffset-1)
            rgbtnDays[ix++].setText("");
        int bDayOfMonth = 1;
        for( ; ix < rgbtnDays.length; ix++)
        {
            // Markings are applied before the label is written; both compare the cursor calCurr,
            // which matches the day being written into this cell.
            if((calCurr.get(Calendar.MONTH) == calToday.get(Calendar.MONTH)) &&(calCurr.get(Calendar.YEAR) == calToday.get(Calendar.YEAR))
               && (calCurr.get(Calendar.DAY_OF_MONTH) == calToday.get(Calendar.DAY_OF_MONTH)))
                MarkToday(rgbtnDays[ix]);
            
            if((calCurr.get(Calendar.MONTH) == calSelected.get(Calendar.MONTH)) && (calCurr.get(Calendar.YEAR) == calSelected.get(Calendar.YEAR))
               && (calCurr.get(Calendar.DAY_OF_MONTH) == calSelected.get(Calendar.DAY_OF_MONTH)))
                MarkSelected(rgbtnDays[ix]);
            
            rgbtnDays[ix].setText(String.valueOf(bDayOfMonth));
            // Roll wraps within the month. After the last day the cursor returns to 1 and the loop
            // stops, leaving calCurr on day 1. For example, April 30 rolls to April 1.
            calCurr.roll(Calendar.DAY_OF_MONTH, true);
            bDayOfMonth = calCurr.get(Calendar.DAY_OF_MONTH);
            if(bDayOfMonth == 1)
                break;
        }
        // Pre-increment skips the last filled cell. A 31-day month starting Saturday fills cells 6
        // to 36, and cells 37 to 41 are blanked.
        while(++ix  < rgbtnDays.length)
            rgbtnDays[ix].setText("");
        setVisible(true);
    }
    
    /*****************************************************************************************************
     * Remove selection from calendar day
     *****************************************************************************************************/
    private void ClearSelected()
    {
        if(btnSelected == null)
            return;
		
        // Restores the default colors; turning opacity off stops the gray background from being
        // painted.
        btnSelected.setBackground(Color.WHITE);
        btnSelected.setForeground(Color.BLACK);
        btnSelected.setOpaque(false);
        btnSelected = null;
    }
	
    /*****************************************************************************************************
     * Mark calendar day as selected
     * Parameter: [btn] = button of selected day
     *****************************************************************************************************/
    private void MarkSelected(JButton btn)
    {
        // Only the reference is replaced, so callers clear any previous highlight first, as the
        // click handler and UpdateDisplay do.
        btnSelected = btn;
        btn.setBackground(Color.LIGHT_GRAY);
        btn.setForeground(Color.WHITE);
        btn.setOpaque(true);
    }
	
    /*****************************************************************************************************
     * Remove today marking from calendar day
     *****************************************************************************************************/
    private void ClearToday()
    {
        if(btnToday == null)
            return;
        // Restores the same 1,2,1,2 empty border given at construction, keeping the cell size
        // unchanged.
        btnToday.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        btnToday = null;
    }
	
    /*****************************************************************************************************
     * Mark calendar day as today
     * Parameter: [btn] = button of today's day
     *****************************************************************************************************/
    private void MarkToday(JButton btn)
    {
        // Only one button carries the today border at a time.
        if(btnToday != null)
            ClearToday();
		
        btnToday = btn;
        // The line border takes one pixel on each side, so the inner empty border is one smaller
        // to keep the text in place.
        btnToday.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(0, 1, 0, 1)));
    }
	
    /******************************************************************************************************************
     * DateSelector Implementation
     ******************************************************************************************************************/
	
    /*****************************************************************************************************
     * Return the user selected date
     *****************************************************************************************************/
    public Calendar getDate()
    {
        // Returns the panel's own selection object, the same one UpdateDisplay compares against;
        // it is null only briefly inside a setter.
        return calSelected;
    }
	
    /*****************************************************************************************************
     * Roll the field value up or down
     * Value returned by this call could change depending on implementation
     * Parameter: [bField] = field to modify
     * Parameter: [fUP] = true is roll up - otherwise roll down
     *****************************************************************************************************/
    public void roll(int bField, boolean fUP)
    {
        // Rolling keeps larger fields fixed: rolling MONTH up from December gives January of the
        // same year. The selection is not cleared, so it stays highlighted only while its month is
        // displayed.
        calCurr.roll(bField, fUP);
        UpdateDisplay();
    }
	
    /*****************************************************************************************************
     * Roll the field value by amount
     * Value returned by this call could change depending on implementation
     * Parameter: [bField] = field to modify
     * Parameter: [bAmount] = amount to augment field
     *****************************************************************************************************/
    public void roll(int bField, int bAmount)
    {
        // Same as the boolean form, but by a signed amount; rolling MONTH by -2 from February
        // gives December of the same year.
        calCurr.roll(bField, bAmount);
        UpdateDisplay();
    }
	
    /*****************************************************************************************************
     * Set year, month, date of calendar
     * Parameter: [bYear] = year to set
     * Parameter: [bMonth] = month to set
     * Parameter: [bDate] = day of month to set
     *****************************************************************************************************/
    public void set(int bYear, int bMonth, int bDate)
    {
        // Clearing the selection makes UpdateDisplay select and highlight the new date.
        calSelected = null;
        calCurr.set(bYear, bMonth, bDate);
        UpdateDisplay();
    }
	
    /*****************************************************************************************************
     * Return field value
     * Parameter: [bField] = field value to return
     * Returns: value of internal field
     *****************************************************************************************************/
    public int get(int bField)
    {
        // Reads the display cursor, whose day is 1 after any refresh, not the selected day.
        return calCurr.get(bField);
    }
	
    /*****************************************************************************************************
     * Reset the current date
     * Parameter: [d] = time to use for panel (Calendar will convert time to date)
     *****************************************************************************************************/
    public void setTime(Date d)
    {
        calSelected = null;
        calCurr.setTime(d);
        UpdateDisplay();
    }
	
    /*****************************************************************************************************
     * Return the date associated to the panel
     * Returns: Date object
     *****************************************************************************************************/
    public Date getTime()
    {
        // Returns the displayed month's first day, because UpdateDisplay leaves calCurr there; use
        // getDate for the picked day.
        return calCurr.getTime();
    }
	
    /*****************************************************************************************************
     * Return the date associated to the panel
     * Returns: Calendar object
     *****************************************************************************************************/
    public Calendar getCalendar()
    {
        // Builds a separate Calendar from the same instant, so changes by the caller do not move
        // the panel.
        Calendar c = Calendar.getInstance();
        c.setTime(calCurr.getTime());
        return c;
    }

    /*****************************************************************************************************
     * Reset the date selection to the calendar provided
     * Parameter: [cal] = calendar object
     *****************************************************************************************************/
    public void setFromCalendar(Calendar cal)
    {
        this.calSelected = null;
        // Copies only the instant from cal, so the panel keeps its own Calendar object.
        this.calCurr.setTime(cal.getTime());
        this.UpdateDisplay();
    }

    /**
     * Demo window placing three selectors side by side and printing each action command to
     * standard output: month titles and selected-date strings.
     */
    public static void main(String[] args) {
        
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new FlowLayout());

        // The casts to JPanel below require that these wrapper types are JPanel subclasses;
        // otherwise a ClassCastException is thrown at run time.
        DateSelector left = new TitledDateSelector(new NavDateSelector());
        DateSelector center = new TitledDateSelector(new NavDateSelector(new DateSelectorPanel(), Color.WHITE));
        // Month constants are zero-based, and this panel starts with the given day selected.
        DateSelector right = new DateSelectorPanel(2007,Calendar.NOVEMBER,8);
        
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                System.out.println(evt.getActionCommand());
            }};
        
        left.addActionListener(l);
        center.addActionListener(l);
        right.addActionListener(l);

        // A white backing panel placed behind the selector built with a white color argument.
        JPanel white = new JPanel();
        white.setBackground(Color.WHITE);
        white.add((JPanel)center);

        frame.getContentPane().add((JPanel)left);
        frame.getContentPane().add(white);
        frame.getContentPane().add((JPanel)right);

        frame.pack();
        frame.show();
    }

}
