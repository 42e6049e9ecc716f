/*
 * Loads the ERP attribute catalog from the cloud's entity loader into one static list and looks
 * attributes up by id. loadAttributes must run, with a session token in place, before getFromId or
 * Dimension.getRequiredAttributes can find anything. Each attribute keeps its dimension, type
 * names and sources in the order the JSON lists them.
 */
package icg.android.erp.classes.attributes;

import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** An attribute of the ERP's dimensions (the catalog the ERP cloud holds, loaded once). */
public class Attribute {
	/**
	 * This list is shared by every caller. Only loadAttributes fills it, and it adds entries
	 * without clearing the list first.
	 */
	public static final List<Attribute> attributes = new ArrayList<>();

	private int id;
	private int dimensionId;
	private List<String> types = new ArrayList<>();
	private List<AttributeSource> attributeSources = new ArrayList<>();

	public static void loadAttributes() throws IOException, JSONException {
		// The response must contain an "attributes" array. Without it, JSONException is thrown
		// before anything is added.
		JSONArray a = WebServiceController.query(Utils.URL + "/ErpCloud/entityLoader/attributes", SessionController.CURRENT_TOKEN, "", "GET").getJSONArray("attributes");
		for (int i = 0; i < a.length(); i++) {
			JSONObject j = a.getJSONObject(i);
			Attribute attribute = new Attribute();
			// The id is required. A missing dimensionId becomes 0, and a missing "types" or
			// "sources" array leaves that list empty. An entry without an id throws and stops the
			// loop, but entries read before it stay in the list.
			attribute.id = j.getInt("id");
			attribute.dimensionId = j.optInt("dimensionId");
			JSONArray types = j.optJSONArray("types");
			for (int t = 0; types != null && t < types.length(); t++)
				attribute.types.add(types.getString(t));
			JSONArray sources = j.optJSONArray("sources");
			for (int s = 0; sources != null && s < sources.length(); s++)
				attribute.attributeSources.add(AttributeSource.createFromJson(sources.getJSONObject(s)));
			attributes.add(attribute);
		}
	}

	/**
	 * Scans the list and returns the first attribute with that id. Returns null when nothing
	 * matches or the catalog has not been loaded.
	 */
	public static Attribute getFromId(int id) {
		for (Attribute attribute : attributes)
			if (attribute.id == id)
				return attribute;
		return null;
	}

	public int getId() {
		return id;
	}

	public int getDimensionId() {
		return dimensionId;
	}

	public List<String> getTypes() {
		return types;
	}

	public List<AttributeSource> getAttributeSources() {
		return attributeSources;
	}
}
