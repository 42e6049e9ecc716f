/*
 * Fetches the metric catalog from the ERP cloud with the session's current token and appends each
 * entry, as a Metric with its id and name, to the static list metrics.
 */
package icg.android.erp.classes.metrics;

import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** A figure the ERP computes (the catalog the ERP cloud holds, loaded once). */
public class Metric {
	/**
	 * Shared by every caller, and loadMetrics only appends to it, so a second call adds each
	 * metric again.
	 */
	public static final List<Metric> metrics = new ArrayList<>();

	private int id;
	private String name;

	public static void loadMetrics() throws IOException, JSONException {
		// Needs Utils.URL and SessionController.CURRENT_TOKEN set beforehand; a reply without a
		// metrics array throws JSONException.
		JSONArray a = WebServiceController.query(Utils.URL + "/ErpCloud/entityLoader/metrics", SessionController.CURRENT_TOKEN, "", "GET").getJSONArray("metrics");
		for (int i = 0; i < a.length(); i++) {
			Metric metric = new Metric();
			// The id is required (getInt throws if it is missing), while a missing name becomes an
			// empty string.
			metric.id = a.getJSONObject(i).getInt("id");
			metric.name = a.getJSONObject(i).optString("name");
			metrics.add(metric);
		}
	}
}
