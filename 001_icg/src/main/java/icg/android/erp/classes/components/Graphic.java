package icg.android.erp.classes.components;

import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.DashboardsController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** A chart (BlockChart) of the block's query: the first column labels, the others are the series. */
public class Graphic extends Block {
	private String chartType;

	public static Graphic createFromJson(JSONObject j, String elementId) throws JSONException {
		Graphic g = new Graphic();
		g.read(j, elementId);
		g.chartType = j.optString("chartType", "bar");
		return g;
	}

	public static void updateQuery(Graphic g) throws JSONException, IOException {
		runQuery(g);
	}

	public String getName() {
		return json.optString("name");
	}

	/** Its size: width in tenths of the screen, height in steps (10 and 6 when not given). */
	public int getWidthPerc() {
		return json.optInt("width", 10) * DashboardsController.STEP_WIDTH;
	}

	public int getHeightPerc() {
		return json.optInt("height", 6) * DashboardsController.STEP_HEIGHT;
	}

	public boolean isShowLegend() {
		return json.optBoolean("showLegend", true);
	}

	/** The columns of its data, as the query gives them. */
	public List<Column> getColumns() {
		return query == null ? new ArrayList<Column>() : query.getHeaders();
	}

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}
}
