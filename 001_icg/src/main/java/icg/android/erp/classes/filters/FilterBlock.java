/*
 * Holds the groups of one filter block and passes construction, serialization and copying down to
 * FilterGroup. createLinkFilter builds the smallest tree that one condition needs.
 */
package icg.android.erp.classes.filters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Groups of a filter, all of which hold. */
public class FilterBlock {
	private List<FilterGroup> filterGroups = new ArrayList<>();

	/** A block of one group with one row holding one condition. */
	public static FilterBlock createLinkFilter(int attributeId, String type, String value, String logicOperator, boolean basic) {
		FilterGroup group = new FilterGroup();
		// The condition is never negated here. basic and the operator come from the caller, and a
		// null operator becomes EQUAL.
		group.getFilterRows().add(FilterRow.createLinkFilter(attributeId, type, value, logicOperator, basic, false));
		FilterBlock block = new FilterBlock();
		block.filterGroups.add(group);
		return block;
	}

	/**
	 * Without "filterGroups" the block has no groups.
	 */
	static FilterBlock createFromJson(JSONObject j) throws JSONException {
		FilterBlock block = new FilterBlock();
		JSONArray a = j.optJSONArray("filterGroups");
		for (int i = 0; a != null && i < a.length(); i++)
			block.filterGroups.add(FilterGroup.createFromJson(a.getJSONObject(i)));
		return block;
	}

	JSONObject toJson() throws JSONException {
		JSONArray a = new JSONArray();
		for (FilterGroup g : filterGroups)
			a.put(g.toJson());
		return new JSONObject().put("filterGroups", a);
	}

	public List<FilterGroup> getFilterGroups() {
		return filterGroups;
	}

	/**
	 * Creates new groups, rows and conditions, so changes to the copy leave this block unchanged.
	 */
	FilterBlock copy() {
		FilterBlock block = new FilterBlock();
		for (FilterGroup g : filterGroups)
			block.filterGroups.add(g.copy());
		return block;
	}
}
