package icg.android.erp.classes.attributes;

import org.json.JSONObject;

/** Where an attribute's value comes from: whether it describes its record and whether it is required. */
public class AttributeSource {
	private boolean description;
	private boolean required;

	static AttributeSource createFromJson(JSONObject j) {
		AttributeSource s = new AttributeSource();
		s.description = j.optBoolean("description");
		s.required = j.optBoolean("required");
		return s;
	}

	public boolean isDescription() {
		return description;
	}

	public boolean isRequired() {
		return required;
	}
}
