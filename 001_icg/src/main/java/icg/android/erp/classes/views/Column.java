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
	private int metricId;
	private boolean shown;
	private int axisY;
	private int chartType;

	public static Column createFromJson(JSONObject j, int position) throws JSONException {
		Column column = new Column();
		column.attributeId = j.optInt("attributeId");
		column.type = j.optString("type", "String");
		column.position = j.optInt("position", position);
		column.columnName = j.optString("name");
		column.metricId = j.optInt("metricId");
		column.shown = j.optBoolean("shown", true);
		column.axisY = j.optInt("axisY", 1);
		column.chartType = j.optInt("chartType");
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

	/** The metric the column shows (0 for none: a category). */
	public int getMetricId() {
		return metricId;
	}

	public boolean getShown() {
		return shown;
	}

	/** The chart axis of the metric: 1 (y) or 2 (y2). */
	public int getAxisY() {
		return axisY;
	}

	public void setAxisY(int axisY) {
		this.axisY = axisY;
	}

	/** How a chart draws the metric: 1 spline, 3 area, 5 scatter, any other bars. */
	public int getChartType() {
		return chartType;
	}

	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	public String getColumnName() {
		return columnName;
	}
}
