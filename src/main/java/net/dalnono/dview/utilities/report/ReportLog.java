/*
 * Holds one report log entry decoded from a backend map and can turn it back into a map. thaw
 * copies the recognised keys into fields and freeze writes them out again, while getTimeAsText
 * renders the fourteen-digit timestamp in one of four layouts. The prev and next flags are not
 * part of the map: the model sets them after thaw to say whether navigation can move on from this
 * entry. The file list gives the preview image and the files for playback.
 */
package net.dalnono.dview.utilities.report;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

/** 
 * <p>
 * Class for holding the information about the reports
 * </p>
 */
public class ReportLog {
	/**
	 * Matched against the number in a "select-report-<id>" command and by
	 * ReportLogModel.getReportLog.
	 */
	private	int					bID;
	/**
	 * Parsed by position as year, month, day, hour, minute and second digits, the same
	 * fourteen-digit layout SearchController.getTimestamp builds.
	 */
	private	String				sTimestamp;
	
	private	int					bType;
	private	int					bReport;
	private	int					bSize;
	private	int					bUser1;
	private	String				sUser2;
	private	String				sUser3;
	/**
	 * Never null: the constructor sets an empty array and thaw replaces it only after reading the
	 * incoming array's length.
	 */
	private	String				rgsFile[];
	private	String				sOverlay;
	private	boolean				fPrev;
	private	boolean				fNext;

	public ReportLog() {
		rgsFile = new String[0];
	}

	public ReportLog(Map<String,Object> rgs) {
		this();
		thaw(rgs);
	}
	
	/**
	 * Keys not listed are ignored and absent keys leave their field as it was. Any failed cast, or
	 * a null value unboxed into an int field, is wrapped in a DataCorruptionError; fields set
	 * before the failure keep their new values.
	 */
	public void thaw(Map<String,Object> rgs) {
        try {
            String			sKey;
            Object			rgo[];
            
            for(Iterator<String> iter = rgs.keySet().iterator(); iter.hasNext();) {
                sKey = iter.next();
                
                if (sKey.equals("bID")) {
                	bID = (Integer)rgs.get(sKey);
                } else if (sKey.equals("sTimestamp")) {
                	sTimestamp = (String)rgs.get(sKey);
                } else if (sKey.equals("bType")) {
                	bType = (Integer)rgs.get(sKey);
                } else if (sKey.equals("bReport")) {
                	bReport = (Integer)rgs.get(sKey);
                } else if (sKey.equals("bSize")) {
                	bSize = (Integer)rgs.get(sKey);
                } else if (sKey.equals("bUser1")) {
                	bUser1 = (Integer)rgs.get(sKey);
                } else if (sKey.equals("sUser2")) {
                	sUser2 = (String)rgs.get(sKey);
                } else if (sKey.equals("sUser3")) {
                	sUser3 = (String)rgs.get(sKey);
                } else if (sKey.equals("rgsFile")) {
                	// The file list arrives as Object[]; each element is cast to String, so one
                	// element of another type fails the whole thaw.
                	rgo = (Object[])rgs.get(sKey);
                	rgsFile = new String[rgo.length];
                	for (int ix = 0; ix < rgo.length; ix++) {
                		rgsFile[ix] = (String)rgo[ix];
                	}
                } else if (sKey.equals("sOverlay")) {
                	sOverlay = (String)rgs.get(sKey);
                }
            }

            // Navigation flags are cleared on each thaw; ReportLogModel.load sets them afterwards.
            fPrev = false;
            fNext = false;
        } catch (Exception e) {
            throw new DataCorruptionError("Report Log", e);
        }
    }

	/**
	 * Puts the internal file array itself under "rgsFile", and since a String[] is an Object[],
	 * thaw can read this map back; the navigation flags are left out.
	 */
	public Map<String,Object> freeze() {
		Map<String,Object>		rgs;

        rgs = new HashMap<String,Object>();

        rgs.put("bID", bID);
        rgs.put("sTimestamp", sTimestamp);
        rgs.put("bType", bType);
        rgs.put("bReport", bReport);
        rgs.put("bSize", bSize);
        rgs.put("bUser1", bUser1);
        rgs.put("sUser2", sUser2);
        rgs.put("sUser3", sUser3);
        rgs.put("rgsFile", rgsFile);
        rgs.put("sOverlay", sOverlay);

        return rgs;
	}

	public int getID() {
		return bID;
	}

	public void setID(int bID) {
		this.bID = bID;
	}

	public String getTimestamp() {
		return sTimestamp;
	}

	public void setTimestamp(String sTimestamp) {
		this.sTimestamp = sTimestamp;
	}

	/**
	 * Needs a timestamp of at least fourteen characters, else substring throws. In the 12-hour
	 * layouts the hour "14" becomes "2" with PM and "00" becomes "12" with AM; the 24-hour layouts
	 * keep the two digits as stored.
	 */
	public String getTimeAsText(String sFormat) {
		String				s = sTimestamp;
		String				sDay, sMonth, sYear, sHour, sMinute, sSecond;
		String				sTOD;
		int					bHour;

		sMonth = s.substring(4, 6);
		sDay = s.substring(6, 8);
		sYear = s.substring(0, 4);

		sHour = s.substring(8, 10);
		sMinute = s.substring(10, 12);
		sSecond = s.substring(12, 14);

		sTOD = "AM";
		bHour = Integer.parseInt(sHour);
		// Hours 1 to 11 keep the AM default, 12 becomes PM unchanged, 13 to 23 drop by twelve and
		// become PM.
		if (bHour == 0) {
			bHour = 12;
			sTOD = "AM";
		} else if (bHour == 12) {
			sTOD = "PM";
		} else if (bHour > 12) {
			sTOD = "PM";
			bHour -= 12;
		}

		if (sFormat.equals("MM/DD/YYYY HH:MM:SS")) {
			return sMonth + "/" + sDay + "/" + sYear + " " +
					sHour + ":" + sMinute + ":" + sSecond;
		} else if (sFormat.equals("DD/MM/YYYY HH:MM:SS")) {
			return sDay + "/" + sMonth + "/" + sYear + " " +
					sHour + ":" + sMinute + ":" + sSecond;
		} else if (sFormat.equals("MM/DD/YYYY hh:MM:SS PP")) {
			// The 12-hour hour is not zero-padded, so "09" shows as "9".
			sHour = String.valueOf(bHour);
			return sMonth + "/" + sDay + "/" + sYear + " " +
					sHour + ":" + sMinute + ":" + sSecond +
					" " + sTOD;
		} else if (sFormat.equals("DD/MM/YYYY hh:MM:SS PP")) {
			sHour = String.valueOf(bHour);
			return sDay + "/" + sMonth + "/" + sYear + " " +
					sHour + ":" + sMinute + ":" + sSecond +
					" " + sTOD;
		} else {
			// An unrecognised format falls back to the month-first 24-hour layout.
			return sMonth + "/" + sDay + "/" + sYear + " " +
					sHour + ":" + sMinute + ":" + sSecond;
		}
	}

	public int getType() {
		return bType;
	}

	public void setType(int bType) {
		this.bType = bType;
	}

	public int getReport() {
		return bReport;
	}

	public void setReport(int bReport) {
		this.bReport = bReport;
	}

	public int getSize() {
		return bSize;
	}

	public void setSize(int bSize) {
		this.bSize = bSize;
	}

	public int getUser1() {
		return bUser1;
	}

	public void setUser1(int bUser1) {
		this.bUser1 = bUser1;
	}

	public String getUser2() {
		return sUser2;
	}

	public void setUser2(String sUser2) {
		this.sUser2 = sUser2;
	}

	public String getUser3() {
		return sUser3;
	}

	public void setUser3(String sUser3) {
		this.sUser3 = sUser3;
	}

	public String getOverlay() {
		return sOverlay;
	}

	public void setOverlay(String sOverlay) {
		this.sOverlay = sOverlay;
	}

	public boolean hasPrev() {
		return fPrev;
	}

	public void setPrev(boolean fPrev) {
		this.fPrev = fPrev;
	}

	public boolean hasNext() {
		return fNext;
	}

	public void setNext(boolean fNext) {
		this.fNext = fNext;
	}

	/**
	 * The first file stands for the preview; an empty string means the entry has none.
	 */
	public String getPreview() {
		if (rgsFile.length == 0) {
			return "";
		} else {
			return rgsFile[0];
		}
	}

	public int getNumFile() {
		return rgsFile.length;
	}

	/**
	 * An index out of range yields an empty string instead of throwing.
	 */
	public String getFile(int ix) {
		if (ix >= 0 && ix < rgsFile.length) {
			return rgsFile[ix];
		} else {
			return "";
		}
	}

	public String[] getFiles() {
		return rgsFile;
	}
}
