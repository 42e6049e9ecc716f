/*
 * Models a block filter as two date strings plus a tree of blocks, groups, rows and conditions,
 * read from and written back to the cloud's JSON. toJson walks this tree to produce the "filters"
 * entries that a block query sends. clone copies the tree down to each condition, so a filter
 * passed to another block can change without touching the original.
 */
package icg.android.erp.classes.filters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The filter of a dashboard block: a date range (yyyy/M/d, as the screens give it and the charts read it) and blocks of conditions. */
public class Filter implements Cloneable {
	/**
	 * Starts empty rather than null, so toJson always writes both date keys.
	 */
	private String dateValue = "";
	private String dateValue2 = "";
	private List<FilterBlock> filterBlocks = new ArrayList<>();

	/** A filter of one condition on the attribute (logicOperator null is EQUAL). */
	public static Filter createLinkFilter(int attributeId, String type, String value, String logicOperator) {
		Filter f = new Filter();
		f.filterBlocks.add(FilterBlock.createLinkFilter(attributeId, type, value, logicOperator, false));
		return f;
	}

	public static Filter createFromJson(JSONObject j) throws JSONException {
		Filter f = new Filter();
		// Missing dates are read as empty strings.
		f.dateValue = j.optString("dateValue");
		f.dateValue2 = j.optString("dateValue2");
		JSONArray a = j.optJSONArray("filterBlocks");
		for (int i = 0; a != null && i < a.length(); i++)
			f.filterBlocks.add(FilterBlock.createFromJson(a.getJSONObject(i)));
		return f;
	}

	public String toJson() {
		try {
			JSONArray a = new JSONArray();
			for (FilterBlock b : filterBlocks)
				a.put(b.toJson());
			return new JSONObject().put("dateValue", dateValue).put("dateValue2", dateValue2).put("filterBlocks", a).toString();
		} catch (JSONException e) {
			// Turns JSONException into an unchecked exception, so callers of toJson need no
			// checked handling.
			throw new IllegalStateException(e);
		}
	}

	public List<FilterBlock> getFilterBlocks() {
		return filterBlocks;
	}

	/** The rows of the first group of the first block, where link conditions go; empty without blocks. */
	public List<FilterRow> getFilterRows() {
		// The list returned here is new and not part of the filter, so rows added to it are not
		// kept.
		if (filterBlocks.isEmpty() || filterBlocks.get(0).getFilterGroups().isEmpty())
			return new ArrayList<>();
		return filterBlocks.get(0).getFilterGroups().get(0).getFilterRows();
	}

	/**
	 * Collects conditions into a new list in block, group, row order. The conditions in it are the
	 * filter's own objects, not copies.
	 */
	public List<FilterCondition> getFilterConditions() {
		List<FilterCondition> conditions = new ArrayList<>();
		for (FilterBlock b : filterBlocks)
			for (FilterGroup g : b.getFilterGroups())
				for (FilterRow r : g.getFilterRows())
					conditions.addAll(r.getFilterConditions());
		return conditions;
	}

	public String getDateValue() {
		return dateValue;
	}

	public void setDateValue(String dateValue) {
		this.dateValue = dateValue;
	}

	public String getDateValue2() {
		return dateValue2;
	}

	public void setDateValue2(String dateValue2) {
		this.dateValue2 = dateValue2;
	}

	public void changeDateRange(long from, long until) {
		// Month and day have no leading zero. Both ends of the range use the device's default time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d", Locale.US);
		dateValue = format.format(new Date(from));
		dateValue2 = format.format(new Date(until));
	}

	@Override
	public Filter clone() {
		Filter f = new Filter();
		f.dateValue = dateValue;
		f.dateValue2 = dateValue2;
		// Conditions are copied field by field, so each copy keeps the same Attribute reference as
		// the original.
		for (FilterBlock b : filterBlocks)
			f.filterBlocks.add(b.copy());
		return f;
	}
}
