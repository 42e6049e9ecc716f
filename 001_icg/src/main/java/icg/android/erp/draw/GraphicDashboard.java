package icg.android.erp.draw;

import android.widget.LinearLayout;

import icg.android.erp.classes.components.Graphic;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.graphics.ErpChartLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart drawn from its query by ErpChartLayout: the shown metric columns are its series (the
 * legend), the first other column labels each row (the categories).
 */
public class GraphicDashboard extends BlockDashboard {
	private final Graphic graphic;
	private ErpChartLayout chartLayout;

	public GraphicDashboard(Graphic graphic, Dashboards activity) {
		super(activity);
		this.graphic = graphic;
	}

	public Graphic getGraphic() {
		return graphic;
	}

	public void reloadData() {
		draw();
	}

	public void updateWithQuery(Query query) {
		graphic.setQuery(query);
		draw();
	}

	public void showMetrics() {
		if (chartLayout != null)
			chartLayout.showMetrics();
	}

	/** The axis or chart type chosen for the metric being edited. */
	public void updateMetrics(String metrics) {
		if (chartLayout != null)
			chartLayout.updateMetrics(metrics);
	}

	public void removeChartLayout() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (chartLayout != null)
					body.removeView(chartLayout);
				chartLayout = null;
			}
		});
	}

	public void createChartLayout() {
		draw();
	}

	/** A reload draws the new data in the same chart (its popups and legends stay); a new type builds another. */
	@Override
	protected void fill() {
		Query query = graphic.getQuery();
		if (query == null)
			return;
		List<String> legend = new ArrayList<>(), categories = new ArrayList<>();
		Column category = null;
		for (Column column : graphic.getColumns())
			if (column != null && column.getShown()) {
				if (column.getMetricId() > 0)
					legend.add(column.getColumnName());
				else if (category == null)
					category = column;
			}
		for (List<Object> row : query.getRows())
			categories.add(category == null ? "" : String.valueOf(row.get(category.getPosition())));
		boolean reload = chartLayout != null;
		if (!reload) {
			chartLayout = new ErpChartLayout(activity);
			chartLayout.setGraphic(graphic);
		}
		chartLayout.setLegend(legend);
		chartLayout.setColumnNames(categories);
		if (reload)
			chartLayout.update();
		else
			chartLayout.createLayout();
		body.addView(chartLayout, new LinearLayout.LayoutParams(graphic.getWidthPerc(), graphic.getHeightPerc()));
	}
}
