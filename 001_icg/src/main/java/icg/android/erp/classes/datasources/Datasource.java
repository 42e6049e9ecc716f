/*
 * Keeps data source definitions as raw JSON. They are either loaded into a shared list from the
 * cloud's entity loader or wrapped one by one for a table block.
 */
package icg.android.erp.classes.datasources;

import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A source of a block's data, sent back to the ERP cloud as it came. */
public class Datasource {
	public static final List<Datasource> datasources = new ArrayList<>();

	private JSONObject json;

	public static Datasource createFromJson(JSONObject j) {
		Datasource d = new Datasource();
		// Stores the object itself, not a copy, so toJson shows any later change made to it.
		d.json = j;
		return d;
	}

	public static void loadDatasources() throws IOException, JSONException {
		// Adds to the shared list without clearing it. A missing "datasources" array throws
		// JSONException.
		JSONArray a = WebServiceController.query(Utils.URL + "/ErpCloud/entityLoader/datasources", SessionController.CURRENT_TOKEN, "", "GET").getJSONArray("datasources");
		for (int i = 0; i < a.length(); i++)
			datasources.add(createFromJson(a.getJSONObject(i)));
	}

	public String toJson() {
		return json.toString();
	}
}
