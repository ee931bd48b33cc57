package net.dalnono.dview.util;

import java.util.Calendar;

/**
 * Parses various kinds of time/date strings so that it can be output in 
 * a relative format (ex. this week), as a timestamp (ex. 20111205233200), or 
 * as a flexible display (ex. 12/05/2011 11:32:00 PM)
 * 
 * FlexibleDateParser oParser = new FlexibleDateParser();
 * if (!oParser.parse(sDate)) {
 *     System.out.println("ERROR: " + oParser.getError());
 *     return;
 * }
 * System.out.println("Timestamp-[" + oParser.getTimestamp() + "]");
 *     
 */
public class FlexibleDateParser {

    /**
     * Marker constants; nothing in this class reads them.
     */
    private static int TYPE_RELATIVE = 1;
    private static int TYPE_DATE = 2;

    private Calendar oCal = Calendar.getInstance();
    private String sRelative = "";
    private String sError = "";

    /**
     * Parses the specified string as a date
     *
     * @param sTime Time to parse
     * @return Whether it was able to parse the date
     */
    public boolean parse(String sTime) {
        // Order matters: relative phrases are tried first, then the 8- or 14-digit timestamp, and
        // only then CalendarParser.
        try {
            // Clear the error here; parseRelative may set it, and that message wins over a later
            // one (see catch).
            this.sError = "";
            if (this.parseRelative(sTime)) {
                return true;
            }
            // The instance can be reused. A relative result from an earlier call would otherwise
            // still be returned by the getters.
            this.sRelative = "";
            if (this.parseTimestamp(sTime)) {
                return true;
            }
            this.oCal = CalendarParser.parse(sTime,1);
            return true;
        } catch (Exception e) {
            // After a failure the calendar is reset to now, so getTimestamp/getDisplay then report
            // the current time.
            this.oCal = Calendar.getInstance();
            this.sRelative = "";
            // parseRelative leaves "" when no keyword was found, so the later parser's message is
            // used only in that case.
            if (this.sError.equals("")) {
                this.sError = e.getMessage();
            }
            return false;
        }
    }

    /**
     * Gets the timestamp format of the time that was parsed
     */
    public String getTimestamp() {
        // A relative phrase is returned as is (ex. "3 weeks ago"), not as a timestamp.
        if (!this.sRelative.equals("")) {
            return this.sRelative;
        }
        // Ex. 5 Dec 2011 23:32:00 gives "20111205233200".
        return String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS",this.oCal);
    }

    /**
     * Gets a display format of the time that was parsed.. note this is 
     * non-timezone-aware
     */
    public String getDisplay() {
        if (!this.sRelative.equals("")) {
            return this.sRelative;
        }
        // Ex. "12/05/2011 11:32:00 PM"; %Tp gives upper-case AM/PM.
        return String.format("%1$tm/%1$td/%1$tY %1$tI:%1$tM:%1$tS %1$Tp",this.oCal);
    }

    /**
     * If it failed to parse the date, returns the error 
     */
    public String getError() {
        return this.sError;
    }

    /**
     * Searches for the specified word in any of the array elements
     * @param rgs Array to search
     * @param sWord Word to search for (can be a partial)
     */
    private boolean findWord(String[] rgs, String sWord) {
        // Prefix match, so "weeks" and "years" match "week" and "year".
        for (String s : rgs) {
            if (s.startsWith(sWord)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds some number in the array of words
     * @param rgs Array of words
     */
    private int findInteger(String[] rgs) {
        // Returns the first word that parses as an int. Ex. "3 weeks ago" gives 3. Gives -1 if
        // there is none.
        for (String s : rgs) {
            try {
                return Integer.parseInt(s);
            } catch (Exception e) {
                // silently ignore
            }
        }
        return -1;
    }

    /**
     * Attempt to parse the time as a relative time.. will parse statements like
     * "3 weeks ago" , "this week", "today"
     * 
     * @param sTime Time to parse
     * @return Whether it was parsed 
     */
    private boolean parseRelative(String sTime) {
        try {
            // Multiple spaces yield empty words, which never match a keyword.
            String[] rgs = sTime.toLowerCase().split(" ");
            if (this.findWord(rgs,"today")) {
                this.sRelative = "today";
            } else if (this.findWord(rgs,"yesterday")) {
                this.sRelative = "yesterday";
            } else if (this.findWord(rgs,"ago")) {
                int b = this.findInteger(rgs);
                // A negative number such as "-2" is rejected the same as a missing one.
                if (b < 0) {
                    throw new Exception("Valid number not found (Ex. 1 day ago)");
                }
                this.sRelative = String.valueOf(b) + " ";
                // The first unit found in this order wins. With no unit word the unit is minutes.
                if (this.findWord(rgs, "year")) {
                    this.sRelative += "year";
                } else if (this.findWord(rgs,"month")) {
                    this.sRelative += "month";
                } else if (this.findWord(rgs, "week")) {
                    this.sRelative += "week";
                } else if (this.findWord(rgs, "day")) {
                    this.sRelative += "day";
                } else if (this.findWord(rgs, "hour")) {
                    this.sRelative += "hour";
                } else if (this.findWord(rgs,"second")) {
                    this.sRelative += "second";
                } else {
                    this.sRelative += "minute";
                }
                // Only counts above 1 get an "s": "0 day ago", "1 hour ago", "2 hours ago".
                if (b > 1) {
                    this.sRelative += "s";
                }
                this.sRelative += " ago";
            } else if (this.findWord(rgs,"this") || this.findWord(rgs,"last")) {
                this.sRelative = "this ";
                // "last" wins if both "this" and "last" appear. The unit defaults to week.
                if (this.findWord(rgs,"last")) {
                    this.sRelative = "last ";
                }
                if (this.findWord(rgs, "year")) {
                    this.sRelative += "year";
                } else if (this.findWord(rgs, "month")) {
                    this.sRelative += "month";
                } else {
                    this.sRelative += "week";
                }
            } else {
                // The empty message tells parse() to take the next parser's error instead.
                throw new Exception("");
            }
            return true;
        } catch (Exception e) {
            this.sError = e.getMessage();
            return false;
        }
    }

    /**
     * Parses a timestamp (yyyyMMddHHmmss or yyyyMMdd)
     */
    private boolean parseTimestamp(String sTime) {
        try {
            // Calendar months are 0-based, hence the -1. Calendar is lenient by default, so month
            // 13 rolls into January of the next year.
            if (sTime.length() == 14) {
                this.oCal = Calendar.getInstance();
                this.oCal.set(
                        Integer.parseInt(sTime.substring(0,4)),
                        Integer.parseInt(sTime.substring(4,6)) - 1,
                        Integer.parseInt(sTime.substring(6,8)),
                        Integer.parseInt(sTime.substring(8,10)),
                        Integer.parseInt(sTime.substring(10,12)),
                        Integer.parseInt(sTime.substring(12,14))
                    );
            } else if (sTime.length() != 8) {
                // Any length other than 8 or 14, or a non-numeric part, returns false so
                // CalendarParser is tried next.
                return false;
            } else {
                // An 8-digit date means midnight at the start of that day.
                this.oCal = Calendar.getInstance();
                this.oCal.set(
                        Integer.parseInt(sTime.substring(0,4)),
                        Integer.parseInt(sTime.substring(4,6)) - 1,
                        Integer.parseInt(sTime.substring(6,8)),
                        0,
                        0,
                        0
                    );
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void main(String[] arg) {
        // These two strings check how noon and midnight are handled.
        String[] rgs = new String[] {
            "May 5, 2011 12:00PM",
            "May 5, 2011 12:00AM"
        };
        FlexibleDateParser oParser = new FlexibleDateParser();
        for (String sTime : rgs) {
            if (!oParser.parse(sTime)) {
                System.out.println("ERROR: Could not parse ["  + sTime + "] [" + oParser.getError() + "]");
            } else {
                System.out.println("Parsed s-[" + sTime + "] " +
                                    "timestamp-[" + oParser.getTimestamp() + "] " +
                                    "display-[" + oParser.getDisplay() + "]");
            }
        }
    }
}
