package icg.android.erp.classes.components;

import org.json.JSONException;
import org.json.JSONObject;

/** The global filter block: its first filter applies to every block that uses the global filter. */
public class FilterBlockComp extends Block {
	private int attributeId;
	private String attributeType;
	private boolean updateDates;

	public static FilterBlockComp createFromJson(JSONObject j) throws JSONException {
		FilterBlockComp f = new FilterBlockComp();
		f.read(j, null);
		f.attributeId = j.optInt("attributeId");
		f.attributeType = j.optString("attributeType", "Integer");
		f.updateDates = j.optBoolean("updateDates", true);
		return f;
	}

	/** Whether the filter's dates go to the other blocks with it. */
	public boolean updateDates() {
		return updateDates;
	}

	public String getName() {
		return json.optString("name");
	}

	/** The attribute its values filter on, and its type. */
	public int getAttributeId() {
		return attributeId;
	}

	public String getAttributeType() {
		return attributeType;
	}
}
