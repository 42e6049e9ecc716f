package icg.android.erp.classes.components;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tabs of a dashboard. Each tab has an id, a name and may be conditioned: shown only while
 * the selected row of a block holds the value for the attribute.
 */
public class Tab extends Block {
	private final List<JSONObject> tabs = new ArrayList<>();

	public static Tab createFromJson(JSONObject j) throws JSONException {
		Tab t = new Tab();
		t.read(j, null);
		JSONArray a = j.optJSONArray("tabs");
		for (int i = 0; a != null && i < a.length(); i++)
			t.tabs.add(a.getJSONObject(i));
		return t;
	}

	public List<JSONObject> getTabs() {
		return tabs;
	}
}
