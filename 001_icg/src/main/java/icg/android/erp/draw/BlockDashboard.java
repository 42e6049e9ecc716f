package icg.android.erp.draw;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the drawn blocks share: a container with a title line and a body, drawn on the screen's
 * thread, and the query shown as a grid (one line of headers, one line a row).
 */
abstract class BlockDashboard {
	protected final Dashboards activity;
	protected LinearLayout container;
	protected TextView title;
	protected LinearLayout body;

	BlockDashboard(Dashboards activity) {
		this.activity = activity;
	}

	public void initialize() {
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(ScreenHelper.getScaled(8), ScreenHelper.getScaled(8), ScreenHelper.getScaled(8), ScreenHelper.getScaled(8));
		title = new TextView(activity);
		title.setTextColor(Color.DKGRAY);
		body = new LinearLayout(activity);
		body.setOrientation(LinearLayout.VERTICAL);
		container.addView(title);
		container.addView(body);
		draw();
	}

	public LinearLayout getContainer() {
		return container;
	}

	public void clearResults() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				body.removeAllViews();
			}
		});
	}

	/** Draws the block's content again, on the screen's thread. */
	protected void draw() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				body.removeAllViews();
				fill();
			}
		});
	}

	/** Puts the block's content into the body (screen's thread). */
	protected abstract void fill();

	/** Saves the value of a cell of the row on the ERP cloud, in the background. */
	protected void saveCell(final int blockId, final List<Object> row, final int position, final String value, final String ids, final int dashboardId) {
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					String data = new JSONObject().put("elementId", activity.getElementId()).put("dashboard", dashboardId).put("block", blockId)
							.put("row", new JSONArray(row)).put("position", position).put("value", value).put("ids", ids).toString();
					WebServiceController.query(Utils.URL + "/ErpCloud/report/updateCell", SessionController.CURRENT_TOKEN, data, "POST");
				} catch (Exception e) {
					activity.showError(e.getMessage(), e);
				}
			}
		});
	}

	protected TextView cell(String text, int weight) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.BLACK);
		view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		return view;
	}

	/** A line of the grid: the query's values (or its headers' names) in the columns it shows. */
	protected LinearLayout line(Query query, List<Object> row) {
		LinearLayout line = new LinearLayout(activity);
		for (Column header : query.getHeaders())
			if (header != null)
				line.addView(cell(row == null ? header.getColumnName() : String.valueOf(row.size() > header.getPosition() ? row.get(header.getPosition()) : ""), 1));
		line.setVisibility(View.VISIBLE);
		return line;
	}
}
