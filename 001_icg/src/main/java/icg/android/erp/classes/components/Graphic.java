package icg.android.erp.classes.components;

import java.io.IOException;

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

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}
}
