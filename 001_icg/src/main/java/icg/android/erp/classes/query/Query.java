/*
 * Builds a Query from the ERP cloud's JSON. Headers become Columns numbered by their index, rows
 * become lists of raw values, and the metadata's frontendHeaders groups are matched against those
 * headers. Groups find their Column by position, so they are read only after the headers are
 * filled, as createFromJson does.
 */
package icg.android.erp.classes.query;

import icg.android.erp.classes.views.Column;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The answer of the ERP cloud to a block's query: headers (null for a hidden column) and rows. */
public class Query {
	private int id;
	private List<Column> headers = new ArrayList<>();
	private List<List<Object>> rows = new ArrayList<>();
	private Metadata metadata = new Metadata();

	public static Query createFromJson(JSONObject j) throws JSONException {
		Query q = new Query();
		q.id = j.optInt("id");
		JSONArray headers = j.optJSONArray("headers");
		// A missing headers array leaves the list empty. A JSON null stays a null entry, so every
		// later header keeps its index as its default position.
		for (int i = 0; headers != null && i < headers.length(); i++)
			q.headers.add(headers.isNull(i) ? null : Column.createFromJson(headers.getJSONObject(i), i));
		JSONArray rows = j.optJSONArray("rows");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONArray r = rows.getJSONArray(i);
			List<Object> row = new ArrayList<>();
			for (int c = 0; c < r.length(); c++)
				row.add(r.isNull(c) ? "null" : r.get(c));
			q.rows.add(row);
		}
		JSONObject metadata = j.optJSONObject("metadata");
		JSONArray groups = metadata == null ? null : metadata.optJSONArray("frontendHeaders");
		for (int g = 0; groups != null && g < groups.length(); g++) {
			List<FrontendHeader> group = new ArrayList<>();
			JSONArray a = groups.getJSONArray(g);
			for (int i = 0; i < a.length(); i++) {
				// Each group entry must carry columnPosition, or getInt throws.
				int position = a.getJSONObject(i).getInt("columnPosition");
				Column column = null;
				// The loop does not stop at a match, so when two headers share a position the last
				// one wins. With no match, the FrontendHeader keeps only the position and a null
				// column.
				for (Column header : q.headers)
					if (header != null && header.getPosition() == position)
						column = header;
				group.add(new FrontendHeader(column, position));
			}
			q.metadata.frontendHeaders.add(group);
		}
		return q;
	}

	public int getId() {
		return id;
	}

	public List<Column> getHeaders() {
		return headers;
	}

	public List<List<Object>> getRows() {
		return rows;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	/** How the screen groups the query's headers. */
	public static class Metadata {
		private final List<List<FrontendHeader>> frontendHeaders = new ArrayList<>();

		public List<List<FrontendHeader>> getFrontendHeaders() {
			return frontendHeaders;
		}
	}
}
