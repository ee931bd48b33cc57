/*
 * Recorder stand-in: what the Playback screen asks of the recorder, as playback/EventModel,
 * backend/Event, playback/PosLogModel and backend/config/PosSearchModel call it.
 *  - Events (table "event"): at start the stand-in takes the past day as recorded: every enabled
 *    camera has an event every EVENT_EVERY_MINUTES minutes, EVENT_SECONDS long, at times of the
 *    recorder's zone. A row holds bID, bCamera, sTimestamp (yyyyMMddHHmmss), sPreview, sMovie,
 *    bLength, bSize, fArchive, fExport, bVideoStoreID. The paths are the names that the playback
 *    port (PlaybackServer: getClipName, getPreviewName) reads the camera and the time from, made
 *    here alike so that this class needs no video library; EVENT_SECONDS is the length of the
 *    clip that PlaybackServer makes. bSize is 0: a clip's size is known only once it is made.
 *  - event.getEvents pages through a camera's events; event.setEventFlag sets the archive and
 *    export flags.
 *  - The POS log (tables "poslog" and "positem"; none in the seed data): a "poslog" row is one
 *    transaction (bID, bPos, sTimestamp, optional sOverlay and rgsFile, and a value per field
 *    name of table "posfield"); a "positem" row is one sub item of the transaction bLog, with a
 *    value per sub field name. pos.getList finds the transactions that match a search
 *    "field|operator|value|a|..." as playback/CardPosSearch writes it.
 *  - Saved POS searches (table "possearch": bType, sName, sValue): pos.addSearch, setSearch,
 *    renameSearch, delSearch (pos.getAllSearches is in ConfigFunctions).
 */
package net.dalnono.recorder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xmlrpc.XmlRpcException;

class PlaybackFunctions {
	static final int EVENT_EVERY_MINUTES = 10;
	static final int EVENT_SECONDS = 10;
	static final int RECORDED_HOURS = 24;
	/** backend/EventFlags */
	static final int FLAG_ARCHIVE = 1;
	static final int FLAG_EXPORT = 2;
	/** backend/config/PosFieldModel: fields of object 21 and above belong to the sub items */
	static final int SUB_OBJECT_START = 21;

	static void register(Recorder oRec) {
		record(oRec);

		// (auth, camera, yyyyMMddHHmmss, flags, count) -> {previous page's time or "", next
		// page's time or "", [the events from the one that holds or follows the time]}
		oRec.put("event.getEvents", rgo -> {
			oRec.checkSession((String) rgo[0]);
			int bCamera = (Integer) rgo[1];
			String sTime = (String) rgo[2];
			int bFlags = (Integer) rgo[3];
			int bCount = (Integer) rgo[4];
			SimpleDateFormat oFormat = format(oRec);

			List<Map<String, Object>> rgoEvent = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rgh : oRec.table("event")) {
				if (!rgh.get("bCamera").equals(bCamera))
					continue;
				if ((bFlags & FLAG_ARCHIVE) != 0 && !(Boolean) rgh.get("fArchive"))
					continue;
				if ((bFlags & FLAG_EXPORT) != 0 && !(Boolean) rgh.get("fExport"))
					continue;
				rgoEvent.add(rgh);
			}
			rgoEvent.sort(Comparator.comparing(rgh -> (String) rgh.get("sTimestamp")));

			long bTime = time(oFormat, sTime);
			int ixFirst = 0;
			while (ixFirst < rgoEvent.size()
					&& time(oFormat, (String) rgoEvent.get(ixFirst).get("sTimestamp")) + 1000L * (Integer) rgoEvent.get(ixFirst).get("bLength") < bTime)
				ixFirst++;
			int ixEnd = Math.min(ixFirst + bCount, rgoEvent.size());

			List<Object> rgoPage = new ArrayList<Object>();
			for (int ix = ixFirst; ix < ixEnd; ix++)
				rgoPage.add(new HashMap<String, Object>(rgoEvent.get(ix)));
			String sPrev = ixFirst == 0 ? "" : (String) rgoEvent.get(Math.max(0, ixFirst - bCount)).get("sTimestamp");
			String sNext = ixEnd == rgoEvent.size() ? "" : (String) rgoEvent.get(ixEnd).get("sTimestamp");
			return new Object[] { sPrev, sNext, rgoPage.toArray() };
		});
		// (auth, event id, flag, on) -> true
		oRec.put("event.setEventFlag", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<String, Object> rgh = oRec.find("event", "bID", rgo[1]);
			if (rgh == null)
				throw new XmlRpcException(0, "No event " + rgo[1]);
			int bFlag = (Integer) rgo[2];
			if (bFlag == FLAG_ARCHIVE)
				rgh.put("fArchive", rgo[3]);
			else if (bFlag == FLAG_EXPORT)
				rgh.put("fExport", rgo[3]);
			else
				throw new XmlRpcException(0, "No event flag " + bFlag);
			return true;
		});

		// (auth, POS id, search, count, 1-based start) -> {more, [matching transactions]}
		oRec.put("pos.getList", rgo -> {
			oRec.checkSession((String) rgo[0]);
			int bPos = (Integer) rgo[1];
			String[] rgsSearch = ((String) rgo[2]).split("\\|", -1);
			int bCount = (Integer) rgo[3];
			int bStart = (Integer) rgo[4];
			SimpleDateFormat oFormat = format(oRec);

			List<Map<String, Object>> rgoMatch = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rghLog : oRec.table("poslog")) {
				if (!rghLog.get("bPos").equals(bPos))
					continue;
				List<Map<String, Object>> rgoItem = items(oRec, rghLog.get("bID"));
				boolean fMatch = true;
				// triples field|operator|value, joined by the conjunction "a"
				for (int ix = 0; fMatch && ix + 2 < rgsSearch.length; ix += 4)
					fMatch = matches(oRec, oFormat, bPos, rghLog, rgoItem, rgsSearch[ix], rgsSearch[ix + 1], rgsSearch[ix + 2]);
				if (fMatch)
					rgoMatch.add(rghLog);
			}
			rgoMatch.sort(Comparator.comparing(rgh -> (String) rgh.get("sTimestamp")));

			List<Object> rgoPage = new ArrayList<Object>();
			for (int ix = bStart - 1; ix >= 0 && ix < rgoMatch.size() && ix < bStart - 1 + bCount; ix++) {
				Map<String, Object> rgh = new HashMap<String, Object>(rgoMatch.get(ix));
				rgh.putIfAbsent("sOverlay", "");
				rgh.putIfAbsent("rgsFile", new Object[0]);
				List<Object> rgoItem = new ArrayList<Object>();
				for (Map<String, Object> rghItem : items(oRec, rgh.get("bID"))) {
					Map<String, Object> rghCopy = new HashMap<String, Object>(rghItem);
					rghCopy.remove("bLog");
					rgoItem.add(rghCopy);
				}
				rgh.put("rgsItem", rgoItem.toArray());
				rgoPage.add(rgh);
			}
			return new Object[] { bStart - 1 + bCount < rgoMatch.size(), rgoPage.toArray() };
		});

		// (session, POS type, name, search) -> the new saved search, or why not
		oRec.put("pos.addSearch", rgo -> {
			oRec.checkSession((String) rgo[0]);
			String sName = (String) rgo[2];
			if (sName.isEmpty())
				return "Name is not valid.";
			if (findSearch(oRec, rgo[1], sName) != null)
				return "A search named " + sName + " already exists.";
			Map<String, Object> rgh = new LinkedHashMap<String, Object>();
			rgh.put("bType", rgo[1]);
			rgh.put("sName", sName);
			rgh.put("sValue", rgo[3]);
			oRec.table("possearch").add(rgh);
			return new HashMap<String, Object>(rgh);
		});
		// (session, saved search map) -> {true} or {false, why}
		oRec.put("pos.setSearch", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<?, ?> rghNew = (Map<?, ?>) rgo[1];
			Map<String, Object> rgh = findSearch(oRec, rghNew.get("bType"), (String) rghNew.get("sName"));
			if (rgh == null)
				return new Object[] { false, "No search named " + rghNew.get("sName") + "." };
			rgh.put("sValue", rghNew.get("sValue"));
			return new Object[] { true };
		});
		// (session, POS type, old name, new name) -> "" or why not
		oRec.put("pos.renameSearch", rgo -> {
			oRec.checkSession((String) rgo[0]);
			String sNameNew = (String) rgo[3];
			Map<String, Object> rgh = findSearch(oRec, rgo[1], (String) rgo[2]);
			if (rgh == null)
				return "No search named " + rgo[2] + ".";
			if (sNameNew.isEmpty())
				return "Name is not valid.";
			if (findSearch(oRec, rgo[1], sNameNew) != null)
				return "A search named " + sNameNew + " already exists.";
			rgh.put("sName", sNameNew);
			return "";
		});
		// (session, saved search map) -> whether it was removed
		oRec.put("pos.delSearch", rgo -> {
			oRec.checkSession((String) rgo[0]);
			Map<?, ?> rghOld = (Map<?, ?>) rgo[1];
			Map<String, Object> rgh = findSearch(oRec, rghOld.get("bType"), (String) rghOld.get("sName"));
			return rgh != null && oRec.table("possearch").remove(rgh);
		});
	}

	/** Fills table "event" with the past RECORDED_HOURS of every enabled camera. */
	private static void record(Recorder oRec) {
		SimpleDateFormat oFormat = format(oRec);
		SimpleDateFormat oPath = new SimpleDateFormat("yyyy/MM/dd/HHmmss");
		Calendar oCal = Calendar.getInstance(oFormat.getTimeZone());
		oCal.set(Calendar.SECOND, 0);
		oCal.set(Calendar.MILLISECOND, 0);
		oCal.set(Calendar.MINUTE, oCal.get(Calendar.MINUTE) / EVENT_EVERY_MINUTES * EVENT_EVERY_MINUTES);
		long bStep = EVENT_EVERY_MINUTES * 60000L;
		// the newest event is the last one over by now
		long bNewest = oCal.getTimeInMillis();
		if (bNewest + 1000L * EVENT_SECONDS > System.currentTimeMillis())
			bNewest -= bStep;
		long bOldest = bNewest - RECORDED_HOURS * 3600L * 1000;

		int bID = 0;
		for (Map<String, Object> rghCamera : oRec.table("camera")) {
			if (!(Boolean) rghCamera.get("fEnable"))
				continue;
			int bCamera = (Integer) rghCamera.get("bID");
			for (long bTime = bOldest; bTime <= bNewest; bTime += bStep) {
				Map<String, Object> rgh = new LinkedHashMap<String, Object>();
				rgh.put("bID", ++bID);
				rgh.put("bCamera", bCamera);
				rgh.put("sTimestamp", oFormat.format(new Date(bTime)));
				rgh.put("sPreview", "/recorder/store1/cam" + bCamera + "/preview/" + oPath.format(new Date(bTime)) + ".jpg");
				rgh.put("sMovie", "/recorder/store1/cam" + bCamera + "/video/" + oPath.format(new Date(bTime)) + ".mp4");
				rgh.put("bLength", EVENT_SECONDS);
				rgh.put("bSize", 0.0);
				rgh.put("fArchive", false);
				rgh.put("fExport", false);
				rgh.put("bVideoStoreID", 1);
				oRec.table("event").add(rgh);
			}
		}
	}

	/** yyyyMMddHHmmss in the recorder's zone. */
	private static SimpleDateFormat format(Recorder oRec) {
		SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		oFormat.setLenient(false);
		oFormat.setTimeZone(TimeZone.getTimeZone((String) oRec.settings("dtime").get("sTimezone")));
		return oFormat;
	}

	private static long time(SimpleDateFormat oFormat, String sTime) throws XmlRpcException {
		try {
			return oFormat.parse(sTime).getTime();
		} catch (ParseException e) {
			throw new XmlRpcException(0, "Not a time: " + sTime);
		}
	}

	private static List<Map<String, Object>> items(Recorder oRec, Object bLog) {
		List<Map<String, Object>> rgo = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rgh : oRec.table("positem"))
			if (rgh.get("bLog").equals(bLog))
				rgo.add(rgh);
		return rgo;
	}

	private static Map<String, Object> findSearch(Recorder oRec, Object bType, String sName) {
		for (Map<String, Object> rgh : oRec.table("possearch"))
			if (rgh.get("bType").equals(bType) && rgh.get("sName").equals(sName))
				return rgh;
		return null;
	}

	/**
	 * One criterion: "Text Query" looks for the text in every value of the transaction and its
	 * items, "DVR Timestamp" compares the transaction's time, a sub field matches when one item
	 * matches; other fields compare the transaction's value by the field's type.
	 */
	private static boolean matches(Recorder oRec, SimpleDateFormat oFormat, int bPos, Map<String, Object> rghLog,
			List<Map<String, Object>> rgoItem, String sField, String sOperator, String sValue) throws XmlRpcException {
		if (sField.equals("Text Query")) {
			List<Map<String, Object>> rgoAll = new ArrayList<Map<String, Object>>(rgoItem);
			rgoAll.add(rghLog);
			for (Map<String, Object> rgh : rgoAll)
				for (Object o : rgh.values())
					if (o instanceof String && ((String) o).toLowerCase().contains(sValue.toLowerCase()))
						return true;
			return false;
		}
		if (sField.equals("DVR Timestamp"))
			return compare(oFormat, "date", (String) rghLog.get("sTimestamp"), sOperator, sValue);

		Map<String, Object> rghField = null;
		for (Map<String, Object> rgh : oRec.table("posfield"))
			if (rgh.get("bPos").equals(bPos) && rgh.get("sName").equals(sField))
				rghField = rgh;
		if (rghField == null)
			throw new XmlRpcException(0, "No field " + sField + " on POS " + bPos);
		String sType = (String) rghField.get("sType");
		if ((Integer) rghField.get("bObject") < SUB_OBJECT_START)
			return rghLog.containsKey(sField) && compare(oFormat, sType, String.valueOf(rghLog.get(sField)), sOperator, sValue);
		for (Map<String, Object> rgh : rgoItem)
			if (rgh.containsKey(sField) && compare(oFormat, sType, String.valueOf(rgh.get(sField)), sOperator, sValue))
				return true;
		return false;
	}

	private static final Pattern RELATIVE = Pattern.compile("(\\d+)\\s+(second|minute|hour|day|week|month|year)s?\\s+ago");

	/** Compares a stored value with a searched one by the field's type (int, float, date, text). */
	private static boolean compare(SimpleDateFormat oFormat, String sType, String sStored, String sOperator, String sValue)
			throws XmlRpcException {
		int bOrder;
		try {
			if (sType.equals("int"))
				bOrder = Long.compare(Long.parseLong(sStored.trim()), Long.parseLong(sValue.trim()));
			else if (sType.equals("float"))
				bOrder = Double.compare(Double.parseDouble(sStored.trim()), Double.parseDouble(sValue.trim()));
			else if (sType.equals("date"))
				bOrder = Long.compare(time(oFormat, sStored), dateValue(oFormat, sValue));
			else {
				String sLow = sStored.toLowerCase();
				String sWant = sValue.toLowerCase();
				switch (sOperator) {
				case "is": return sLow.equals(sWant);
				case "contains": return sLow.contains(sWant);
				case "startswith": return sLow.startsWith(sWant);
				case "endswith": return sLow.endsWith(sWant);
				}
				bOrder = sLow.compareTo(sWant);
			}
		} catch (NumberFormatException e) {
			return false;
		}
		switch (sOperator) {
		case "=": return bOrder == 0;
		case ">": return bOrder > 0;
		case "<": return bOrder < 0;
		case ">=": return bOrder >= 0;
		case "<=": return bOrder <= 0;
		}
		throw new XmlRpcException(0, "No operator " + sOperator);
	}

	/**
	 * A searched date: yyyyMMddHHmmss, or a phrase of util/FlexibleDateParser: "N units ago" (that
	 * instant), "today", "yesterday", "this week|month|year", "last week|month|year" (its start).
	 */
	private static long dateValue(SimpleDateFormat oFormat, String sValue) throws XmlRpcException {
		List<String> rgsUnit = List.of("second", "minute", "hour", "day", "week", "month", "year");
		int[] rgbField = { Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE,
			Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR };
		Calendar oCal = Calendar.getInstance(oFormat.getTimeZone());
		Matcher oMatch = RELATIVE.matcher(sValue.trim());
		if (oMatch.matches()) {
			oCal.add(rgbField[rgsUnit.indexOf(oMatch.group(2))], -Integer.parseInt(oMatch.group(1)));
			return oCal.getTimeInMillis();
		}
		String[] rgs = sValue.trim().split(" ");
		if (rgs.length == 2 && (rgs[0].equals("this") || rgs[0].equals("last")) && rgsUnit.indexOf(rgs[1]) >= 4) {
			if (rgs[0].equals("last"))
				oCal.add(rgbField[rgsUnit.indexOf(rgs[1])], -1);
			if (rgs[1].equals("week"))
				oCal.set(Calendar.DAY_OF_WEEK, oCal.getFirstDayOfWeek());
			else if (rgs[1].equals("month"))
				oCal.set(Calendar.DAY_OF_MONTH, 1);
			else
				oCal.set(Calendar.DAY_OF_YEAR, 1);
			sValue = "today";
		} else if (sValue.equals("yesterday")) {
			oCal.add(Calendar.DATE, -1);
			sValue = "today";
		}
		if (!sValue.equals("today"))
			return time(oFormat, sValue);
		oCal.set(Calendar.HOUR_OF_DAY, 0);
		oCal.set(Calendar.MINUTE, 0);
		oCal.set(Calendar.SECOND, 0);
		oCal.set(Calendar.MILLISECOND, 0);
		return oCal.getTimeInMillis();
	}
}
