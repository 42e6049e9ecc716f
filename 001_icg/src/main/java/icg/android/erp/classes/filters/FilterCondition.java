/*
 * Holds one comparison of a filter, built either from a link's values or from the cloud's JSON,
 * and written back by toJson. The attribute set through setAttribute is not serialized and is
 * shared with clones.
 */
package icg.android.erp.classes.filters;

import icg.android.erp.classes.attributes.Attribute;

import org.json.JSONException;
import org.json.JSONObject;

/** One condition of a filter: an attribute compared with a value (EQUAL, IN, …). */
public class FilterCondition implements Cloneable {
	private int attributeId;
	private String type;
	private String value;
	private String logicOperator;
	private boolean basic;
	private boolean negated;
	private boolean visible = true;
	private Attribute attribute;

	public static FilterCondition createLinkFilter(int attributeId, String type, String value, String logicOperator, boolean basic, boolean negated) {
		FilterCondition c = new FilterCondition();
		c.attributeId = attributeId;
		c.type = type;
		c.value = value;
		// A null operator becomes EQUAL. The other arguments are kept as given.
		c.logicOperator = logicOperator == null ? "EQUAL" : logicOperator;
		c.basic = basic;
		c.negated = negated;
		return c;
	}

	static FilterCondition createFromJson(JSONObject j) throws JSONException {
		// attributeId is required and throws when missing. type and value are read as empty
		// strings when absent, so a value read from JSON is never null.
		FilterCondition c = createLinkFilter(j.getInt("attributeId"), j.optString("type"), j.optString("value"), j.optString("logicOperator", "EQUAL"),
				j.optBoolean("basic"), j.optBoolean("negated"));
		// visible defaults to true. It is not a factory argument, so it is set afterwards.
		c.visible = j.optBoolean("visible", true);
		return c;
	}

	JSONObject toJson() throws JSONException {
		// A null type or value leaves its key out, because JSONObject.put with null removes the
		// mapping.
		return new JSONObject().put("attributeId", attributeId).put("type", type).put("value", value).put("logicOperator", logicOperator)
				.put("basic", basic).put("negated", negated).put("visible", visible);
	}

	public int getAttributeId() {
		return attributeId;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLogicOperator() {
		return logicOperator;
	}

	public boolean getBasic() {
		return basic;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	@Override
	public FilterCondition clone() {
		try {
			// Makes a shallow field copy. It cannot fail because the class implements Cloneable.
			return (FilterCondition) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
