/*
 * Holds the rows of one filter group. It reads them from a "filterRows" JSON array, writes them
 * back in the same order and copies them for Filter.clone.
 */
package icg.android.erp.classes.filters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Rows of a filter block, all of which hold. */
public class FilterGroup {
	private List<FilterRow> filterRows = new ArrayList<>();

	static FilterGroup createFromJson(JSONObject j) throws JSONException {
		FilterGroup group = new FilterGroup();
		// A missing array leaves the group with no rows.
		JSONArray a = j.optJSONArray("filterRows");
		for (int i = 0; a != null && i < a.length(); i++)
			group.filterRows.add(FilterRow.createFromJson(a.getJSONObject(i)));
		return group;
	}

	JSONObject toJson() throws JSONException {
		JSONArray a = new JSONArray();
		for (FilterRow r : filterRows)
			a.put(r.toJson());
		return new JSONObject().put("filterRows", a);
	}

	public List<FilterRow> getFilterRows() {
		return filterRows;
	}

	FilterGroup copy() {
		FilterGroup group = new FilterGroup();
		// Each row is cloned down to its conditions.
		for (FilterRow r : filterRows)
			group.filterRows.add(r.clone());
		return group;
	}
}
