/*
 * Builds a record maintenance card block from its JSON and fetches its data through the shared
 * Block query. read must run first because it fills the json, id, links and filter slot 0 that
 * runQuery sends.
 */
package icg.android.erp.classes.components;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** A record's maintenance card (BlockCardFile): the editable fields of one record of a dimension. */
public class BlockCardFile extends Block {
	private int idDimension;
	private int dashboardId;

	public static BlockCardFile createFromJson(JSONObject j, String elementId) throws JSONException {
		BlockCardFile b = new BlockCardFile();
		b.read(j, elementId);
		// A missing dimensionId or dashboardId becomes 0.
		b.idDimension = j.optInt("dimensionId");
		b.dashboardId = j.optInt("dashboardId");
		return b;
	}

	/**
	 * Replaces b.query with the cloud's answer for the card's current filters.
	 */
	public static void updateQuery(BlockCardFile b) throws JSONException, IOException {
		runQuery(b);
	}

	public int getIdDimension() {
		return idDimension;
	}

	public int getDashboardId() {
		return dashboardId;
	}
}
