package icg.android.erp.classes.views;

import icg.android.erp.classes.attributes.Attribute;

import org.json.JSONException;
import org.json.JSONObject;

/** A column of a query: the attribute it shows, its type and its position in each row. */
public class Column {
	private int attributeId;
	private String type;
	private int position;
	private String columnName;

	public static Column createFromJson(JSONObject j, int position) throws JSONException {
		Column column = new Column();
		column.attributeId = j.optInt("attributeId");
		column.type = j.optString("type", "String");
		column.position = j.optInt("position", position);
		column.columnName = j.optString("name");
		return column;
	}

	public String toJson() {
		try {
			return new JSONObject().put("attributeId", attributeId).put("type", type).put("position", position).put("name", columnName).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getAttributeId() {
		return attributeId;
	}

	public Attribute getAttribute() {
		return Attribute.getFromId(attributeId);
	}

	public String getType() {
		return type;
	}

	public int getPosition() {
		return position;
	}

	public String getColumnName() {
		return columnName;
	}
}
