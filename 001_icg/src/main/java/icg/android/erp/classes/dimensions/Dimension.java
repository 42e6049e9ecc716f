/*
 * Loads the ERP dimensions from the cloud's entity loader into a static list and looks them up by
 * id. Each dimension keeps the attribute ids that make up its key. getRequiredAttributes reads the
 * separately loaded Attribute catalog instead, so it returns an empty list until
 * Attribute.loadAttributes has run.
 */
package icg.android.erp.classes.dimensions;

import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A dimension (kind of record) of the ERP, with the attributes of its key. */
public class Dimension {
	public static final List<Dimension> dimensions = new ArrayList<>();

	private int id;
	private List<Integer> attributesPK = new ArrayList<>();

	public static void loadDimensions() throws IOException, JSONException {
		JSONArray a = WebServiceController.query(Utils.URL + "/ErpCloud/entityLoader/dimensions", SessionController.CURRENT_TOKEN, "", "GET").getJSONArray("dimensions");
		for (int i = 0; i < a.length(); i++) {
			JSONObject j = a.getJSONObject(i);
			Dimension dimension = new Dimension();
			// The id is required. Without "attributesPK" the key list stays empty. An entry
			// without an id throws, but entries read before it stay in the list.
			dimension.id = j.getInt("id");
			JSONArray pk = j.optJSONArray("attributesPK");
			for (int p = 0; pk != null && p < pk.length(); p++)
				dimension.attributesPK.add(pk.getInt(p));
			dimensions.add(dimension);
		}
	}

	/**
	 * Returns the first dimension with a matching id, or null.
	 */
	public static Dimension getFromId(int id) {
		for (Dimension dimension : dimensions)
			if (dimension.id == id)
				return dimension;
		return null;
	}

	/** The dimension's attributes whose first source is required. */
	public static List<Attribute> getRequiredAttributes(int dimensionId) {
		List<Attribute> required = new ArrayList<>();
		for (Attribute attribute : Attribute.attributes)
			if (attribute.getDimensionId() == dimensionId && !attribute.getAttributeSources().isEmpty() && attribute.getAttributeSources().get(0).isRequired())
				required.add(attribute);
		return required;
	}

	public List<Integer> getAttributesPK() {
		return attributesPK;
	}
}
