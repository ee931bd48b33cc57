/*
 * Turns a written date into a Calendar by splitting the text into tokens and sorting each into a
 * time, an am/pm marker, a number or a month word. The numbers then become year, month and day,
 * going by whether a month word was seen, the order flag and whether the first number is over 31.
 * Values are checked against fixed ranges first, then against the calendar itself, so impossible
 * days fail instead of rolling over.
 */
package net.dalnono.dview.util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/*****************************************************************************************************
 * Parses a written date with an optional time, such as "12/25/2024 5:30 pm", "2024-12-25 17:30:00"
 * or "Dec 25 2024". Numeric dates are read in the given order: 0 day first, 1 month first, 2 year
 * first; a four-digit first number always means year first.
 *****************************************************************************************************/
public class CalendarParser
{
    private static final String[] rgsMonths = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};

    public static Calendar parse(String sDate, int bOrder) throws ParseException
    {
        if (sDate == null || sDate.trim().length() == 0)
            throw new ParseException("No date given", 0);
        List<Integer> rgbDate = new ArrayList<Integer>();
        int bMonthName = -1;
        int bHour = 0, bMinute = 0, bSecond = 0;
        String sAmPm = null;
        // Splits on spaces, commas, slashes, dots and hyphens, and also between a digit and a
        // following am or pm, so "12/25/2024 5:30pm" gives "12", "25", "2024", "5:30" and "pm".
        for (String sToken : sDate.trim().toLowerCase(Locale.ENGLISH).split("[\\s,/.-]+|(?<=\\d)(?=[ap]m)")) {
            // A leading separator, as in "/12/25/2024", leaves an empty first token.
            if (sToken.length() == 0)
                continue;
            if (sToken.contains(":")) {
                String[] rgsTime = sToken.split(":");
                if (rgsTime.length > 3)
                    throw new ParseException("Bad time \"" + sToken + "\"", 0);
                // "5:30" sets hour 5 and minute 30; missing parts stay 0, and a later time token
                // replaces an earlier one.
                bHour = number(rgsTime[0]);
                bMinute = rgsTime.length > 1 ? number(rgsTime[1]) : 0;
                bSecond = rgsTime.length > 2 ? number(rgsTime[2]) : 0;
            } else if (sToken.equals("am") || sToken.equals("pm")) {
                sAmPm = sToken;
            } else if (Character.isDigit(sToken.charAt(0))) {
                rgbDate.add(number(sToken));
            } else {
                // Any other word must be a month; a second month word replaces the first.
                bMonthName = month(sToken);
            }
        }
        if (sAmPm != null) {
            if (bHour < 1 || bHour > 12)
                throw new ParseException("Bad hour " + bHour, 0);
            // Moves a 12-hour clock to 24 hours: 12 am gives 0, 12 pm gives 12, 5 pm gives 17.
            bHour = bHour % 12 + (sAmPm.equals("pm") ? 12 : 0);
        }
        int bYear, bMonth, bDay;
        if (bMonthName >= 0) {
            if (rgbDate.size() != 2)
                throw new ParseException("Expected a day and a year with the month", 0);
            bMonth = bMonthName;
            // "Dec 25 2024" gives year 2024 and day 25; "2024 Dec 25" starts with a number over
            // 31, so it is taken as year first.
            boolean fYearFirst = rgbDate.get(0) > 31;
            bYear = rgbDate.get(fYearFirst ? 0 : 1);
            bDay = rgbDate.get(fYearFirst ? 1 : 0);
        } else {
            if (rgbDate.size() != 3)
                throw new ParseException("Unable to parse date \"" + sDate + "\"", 0);
            int a = rgbDate.get(0), b = rgbDate.get(1), c = rgbDate.get(2);
            // A first number over 31 overrides the order flag: "2024-12-25" is year first even
            // with order 0. With order 1, "12/25/2024" gives month 11 (zero-based) and day 25.
            if (bOrder == 2 || a > 31) {
                bYear = a; bMonth = b - 1; bDay = c;
            } else if (bOrder == 0) {
                bDay = a; bMonth = b - 1; bYear = c;
            } else {
                bMonth = a - 1; bDay = b; bYear = c;
            }
        }
        // Two-digit years fall in the 2000s, so "25" gives 2025.
        if (bYear < 100)
            bYear += 2000;
        if (bMonth < 0 || bMonth > 11 || bDay < 1 || bDay > 31 || bHour > 23 || bMinute > 59 || bSecond > 59)
            throw new ParseException("Date or time out of range in \"" + sDate + "\"", 0);
        Calendar oCal = Calendar.getInstance();
        // Clearing drops the current time that getInstance fills in, so milliseconds and unset
        // fields are zero.
        oCal.clear();
        oCal.set(bYear, bMonth, bDay, bHour, bMinute, bSecond);
        // The calendar rolls impossible days forward, so Feb 30 2024 becomes Mar 1; the day no
        // longer matches and the date is rejected.
        if (oCal.get(Calendar.DAY_OF_MONTH) != bDay)
            throw new ParseException("No such day in \"" + sDate + "\"", 0);
        return oCal;
    }

    private static int number(String sToken) throws ParseException
    {
        try {
            return Integer.parseInt(sToken);
        } catch (NumberFormatException e) {
            throw new ParseException("Bad number \"" + sToken + "\"", 0);
        }
    }

    /**
     * Matches words of at least three letters by their start, so "dec" and "december" give 11 and
     * "june" gives 5, while "ju" fails.
     */
    private static int month(String sToken) throws ParseException
    {
        for (int ix = 0; ix < rgsMonths.length; ix++)
            if (sToken.length() >= 3 && sToken.startsWith(rgsMonths[ix]))
                return ix;
        throw new ParseException("Unknown word \"" + sToken + "\"", 0);
    }
}
