package icg.android.erp.classes.components;

import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.links.Link;
import icg.android.erp.classes.query.Query;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A block of a dashboard as the ERP cloud defines it: its id, the tab it sits on (0 for none), its
 * links, and two filters: slot 0 from its links or the global filter, slot 1 from the dashboard
 * that opened this one.
 */
public abstract class Block {
	protected JSONObject json;
	protected int id;
	protected int tabId;
	protected boolean useGlobalFilter;
	protected String elementId;
	protected List<Link> links = new ArrayList<>();
	protected List<Filter> filters = new ArrayList<>(Arrays.asList(new Filter(), new Filter()));
	protected Query query;
	protected boolean refreshNextQuery;

	protected void read(JSONObject j, String elementId) throws JSONException {
		this.json = j;
		this.elementId = elementId;
		id = j.getInt("id");
		tabId = j.optInt("tabId");
		useGlobalFilter = j.optBoolean("useGlobalFilter");
		JSONArray a = j.optJSONArray("links");
		for (int i = 0; a != null && i < a.length(); i++)
			links.add(Link.createFromJson(a.getJSONObject(i)));
		if (j.has("filter"))
			filters.set(0, Filter.createFromJson(j.getJSONObject("filter")));
	}

	/** Asks the ERP cloud for the block's data with its filters (refresh when it was flagged). */
	protected static void runQuery(Block b) throws JSONException, IOException {
		JSONArray filters = new JSONArray();
		for (Filter f : b.filters)
			filters.put(new JSONObject(f.toJson()));
		String data = new JSONObject().put("elementId", b.elementId).put("dashboard", Utils.DASHBOARD).put("block", b.id)
				.put("refresh", b.refreshNextQuery).put("filters", filters).toString();
		b.query = Query.createFromJson(WebServiceController.query(Utils.URL + "/ErpCloud/report/query", SessionController.CURRENT_TOKEN, data, "POST"));
	}

	public int getId() {
		return id;
	}

	public int getTabId() {
		return tabId;
	}

	public List<Link> getLinks() {
		return links;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	public Query getQuery() {
		return query;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public void setRefreshNextQuery(boolean refreshNextQuery) {
		this.refreshNextQuery = refreshNextQuery;
	}

	public boolean isUseGlobalFilter() {
		return useGlobalFilter;
	}

	public String toJson() {
		return json.toString();
	}

	public void changeDateRange(long from, long until) {
		filters.get(0).changeDateRange(from, until);
	}
}
