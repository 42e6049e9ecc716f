/*
 * Reads a table block's dimension, columns and data sources from its JSON. From the block's two
 * filters it works out which key attributes of that dimension already have a value.
 * getLinkValuePKFromFilter builds the known key pairs and getUnknownAttributes lists the key
 * attributes still missing. Both need Dimension.loadDimensions, and the second also
 * Attribute.loadAttributes, to have run.
 */
package icg.android.erp.classes.components;

import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.dimensions.Dimension;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.filters.FilterCondition;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A table (BlockTable) of a dimension's records: its columns, data sources and query. */
public class Table extends Block {
	private int idDimension;
	private List<Column> columns = new ArrayList<>();
	private List<Datasource> dataSources = new ArrayList<>();

	public static Table createFromJson(JSONObject j, String elementId) throws JSONException {
		Table t = new Table();
		t.read(j, elementId);
		t.idDimension = j.optInt("dimensionId");
		JSONArray columns = j.optJSONArray("columns");
		for (int i = 0; columns != null && i < columns.length(); i++)
			t.columns.add(Column.createFromJson(columns.getJSONObject(i), i));
		JSONArray sources = j.optJSONArray("datasources");
		for (int i = 0; sources != null && i < sources.length(); i++)
			t.dataSources.add(Datasource.createFromJson(sources.getJSONObject(i)));
		return t;
	}

	public static void updateQuery(Table t) throws JSONException, IOException {
		runQuery(t);
	}

	/** The query's header at that position in its rows, or null. */
	public static Column getHeaderByPosition(int position, Query query) {
		for (Column header : query.getHeaders())
			if (header != null && header.getPosition() == position)
				return header;
		return null;
	}

	public boolean getUseGlobalFilter() {
		return useGlobalFilter;
	}

	public int getIdDimension() {
		return idDimension;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public List<Datasource> getDataSources() {
		return dataSources;
	}

	/** The key attributes of the table's dimension that its filters give a value, as "id":value pairs. */
	public String getLinkValuePKFromFilter() {
		// Filter slot 0 is scanned before slot 1. When both give the same key attribute, the first
		// condition found wins and the indexOf check skips the later ones.
		StringBuilder pk = new StringBuilder();
		Dimension dimension = Dimension.getFromId(idDimension);
		// An unknown dimension gives an empty string, not null.
		if (dimension == null)
			return "";
		for (Filter f : filters)
			for (FilterCondition c : f.getFilterConditions())
				if (dimension.getAttributesPK().contains(c.getAttributeId()) && pk.indexOf("\"" + c.getAttributeId() + "\":") < 0) {
					if (pk.length() > 0)
						pk.append(",");
					// Values that match the plain-number pattern are written bare and all others
					// are quoted. For example, attribute 5 with "12" and attribute 7 with "A" give
					// "5":12,"7":"A". A value like "007" fails the pattern and is quoted.
					pk.append("\"").append(c.getAttributeId()).append("\":").append(c.getValue() != null && c.getValue().matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?") ? c.getValue() : JSONObject.quote(c.getValue()));
				}
		return pk.toString();
	}

	/** The key attributes of the table's dimension that its filters leave without a value. */
	public List<Attribute> getUnknownAttributes() {
		List<Attribute> unknown = new ArrayList<>();
		Dimension dimension = Dimension.getFromId(idDimension);
		if (dimension == null)
			return unknown;
		// A key attribute counts as known when its quoted id followed by a colon appears in this
		// string. Ids that are not in the attribute catalog are left out of the result.
		String known = getLinkValuePKFromFilter();
		for (int attributeId : dimension.getAttributesPK())
			if (!known.contains("\"" + attributeId + "\":") && Attribute.getFromId(attributeId) != null)
				unknown.add(Attribute.getFromId(attributeId));
		return unknown;
	}
}
