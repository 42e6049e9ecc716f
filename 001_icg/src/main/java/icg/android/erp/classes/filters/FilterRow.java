/*
 * Holds the conditions of one filter row, built either from one link condition or from a
 * "filterConditions" JSON array. The conditions are serialized back in list order and cloned for
 * Filter.clone.
 */
package icg.android.erp.classes.filters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Conditions that hold together (and). */
public class FilterRow {
	private List<FilterCondition> filterConditions = new ArrayList<>();

	public static FilterRow createLinkFilter(int attributeId, String type, String value, String logicOperator, boolean basic, boolean negated) {
		FilterRow row = new FilterRow();
		// The row starts with exactly one condition. More can be added through the list that
		// getFilterConditions returns, which is the row's own list.
		row.filterConditions.add(FilterCondition.createLinkFilter(attributeId, type, value, logicOperator, basic, negated));
		return row;
	}

	static FilterRow createFromJson(JSONObject j) throws JSONException {
		FilterRow row = new FilterRow();
		// A missing array gives a row with no conditions.
		JSONArray a = j.optJSONArray("filterConditions");
		for (int i = 0; a != null && i < a.length(); i++)
			row.filterConditions.add(FilterCondition.createFromJson(a.getJSONObject(i)));
		return row;
	}

	JSONObject toJson() throws JSONException {
		JSONArray a = new JSONArray();
		for (FilterCondition c : filterConditions)
			a.put(c.toJson());
		return new JSONObject().put("filterConditions", a);
	}

	public List<FilterCondition> getFilterConditions() {
		return filterConditions;
	}

	@Override
	public FilterRow clone() {
		// Builds a new list of cloned conditions, so adding to or removing from the copy leaves
		// this row unchanged.
		FilterRow row = new FilterRow();
		for (FilterCondition c : filterConditions)
			row.filterConditions.add(c.clone());
		return row;
	}
}
