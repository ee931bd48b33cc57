/*
 * Groups POS field definitions by POS id for lookup by name and object number. load rebuilds the
 * map from the "pos.getFields" result of the shared MetaModel, places two built-in fields ahead of
 * each POS's server fields, then notifies observers. The name-list methods split each POS's fields
 * at object number 21 into top and sub lists, and getType turns a field name into its query type.
 */
package net.dalnono.dview.backend.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Logger;

import net.dalnono.dview.config.Store;
import net.dalnono.dview.error.DataCorruptionError;

public class PosFieldModel extends Observable
{

	private Logger oLogger;
	private MetaModel oMetaModel;
	private HashMap<Integer, ArrayList<PosField>> rgoField;
	private Store oStore;
	/**
	 * Returned for POS ids with no loaded fields, so callers get an empty array rather than null.
	 */
	private static final PosField rgoFieldEmpty[] = {};
	private static final String rgsFieldEmpty[] = {};
	private final int ixSubStart = 21; // first object number of sub fields

	public PosFieldModel()
	{
		oLogger = Logger.getLogger(this.getClass().getName());
		oStore = Store.getInstance();
		oMetaModel = (MetaModel)oStore.get("oMetaModel");
		rgoField = new HashMap<Integer, ArrayList<PosField>>();
		reset();
	}

	/** Load data from server */
	public void load()
	{
		Object[] rgoResult;
		Map<String, Object> rgs;
		int bPos;
		ArrayList<PosField> rgo;

		try {
			rgoField.clear();
			rgoResult = (Object[])oMetaModel.get("pos.getFields");

			for(int ix = 0; ix < rgoResult.length; ix++) {
				rgs = (Map<String, Object>)rgoResult[ix];

				// A missing bPos key yields null here and then fails when unboxed below, which
				// surfaces as a DataCorruptionError.
				rgo = rgoField.get(rgs.get("bPos"));
				if (rgo == null) {
					bPos = (Integer)rgs.get("bPos");
					rgo = new ArrayList<PosField>();
					rgoField.put(bPos, rgo);
					// The built-ins use object 0, so they always fall in the top range, and
					// getListNameTop skips "Text Query" by name.
					rgo.add(new PosField(bPos, "Text Query", 0, "textquery"));
					rgo.add(new PosField(bPos, "DVR Timestamp", 0, "date"));
				} 
				rgo.add(new PosField(rgs));
			}
			oLogger.finest("loaded");
			setChanged();
			notifyObservers();
		} catch(Exception e) {
			throw new DataCorruptionError("Unknown POS type", e);
		}
	}

	public void reset()
	{
		rgoField.clear();
	}

	public PosField[] getList(int bPos)
	{
		ArrayList<PosField> rgo = rgoField.get(bPos);

		if (rgo == null)
			return rgoFieldEmpty;
		PosField[] rgoArray = new PosField[rgo.size()];
		return rgo.toArray(rgoArray);
	}

	public String[] getListNameTop(int bPos)
	{
		ArrayList<PosField> rgo = rgoField.get(bPos);
		ArrayList<String> rgoArray;

		if (rgo == null)
			return rgsFieldEmpty;
		rgoArray = new ArrayList<String>();
		for(int ix = 0; ix < rgo.size(); ix++) {
			if (rgo.get(ix).getName().equals("Text Query"))
				continue;
			// Stops at the first field with object 21 or more, so a lower-numbered field after it
			// is left out of the top list.
			if (rgo.get(ix).getObject() >= ixSubStart) break;
			rgoArray.add(rgo.get(ix).getName());
		}
		String rgsArray[] = new String[rgoArray.size()];
		return rgoArray.toArray(rgsArray);
	}

	public String[] getListNameSub(int bPos)
	{
		ArrayList<PosField> rgo = rgoField.get(bPos);
		ArrayList<String> rgoArray;

		if (rgo == null)
			return rgsFieldEmpty;
		rgoArray = new ArrayList<String>();
		for(int ix = 0; ix < rgo.size(); ix++) {
			if (rgo.get(ix).getObject() < ixSubStart) continue;
			rgoArray.add(rgo.get(ix).getName());
		}
		String rgsArray[] = new String[rgoArray.size()];
		return rgoArray.toArray(rgsArray);
	}

	public String getType(int ixPos, String sField)
	{
		ArrayList<PosField> rgo = rgoField.get(ixPos);

		if (rgo == null)
			return "";
		// The first field with a matching name wins, and an unknown POS or name gives "".
		for(int ix = 0; ix < rgo.size(); ix++)
			if (rgo.get(ix).getName().equals(sField))
				return rgo.get(ix).getType();
		return "";
	}

}
