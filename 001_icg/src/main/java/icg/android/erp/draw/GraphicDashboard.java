package icg.android.erp.draw;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.erp.classes.components.Graphic;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A chart drawn from its query: the first column shown labels each row, the metric columns are
 * drawn as bars as long as their share of the largest value. The metrics shown can be chosen by
 * name (updateMetrics, comma separated; all when none).
 */
public class GraphicDashboard extends BlockDashboard {
	private final Graphic graphic;
	private LinearLayout chartLayout;
	private boolean showingMetrics;
	private List<String> metrics = new ArrayList<>();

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
		showingMetrics = true;
		draw();
	}

	public void updateMetrics(String metrics) {
		this.metrics = metrics.isEmpty() ? new ArrayList<String>() : Arrays.asList(metrics.split(","));
		showingMetrics = false;
		draw();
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

	@Override
	protected void fill() {
		Query query = graphic.getQuery();
		title.setText(graphic.getChartType());
		if (query == null)
			return;
		List<Column> shown = new ArrayList<>();
		for (Column header : query.getHeaders())
			if (header != null)
				shown.add(header);
		if (shown.isEmpty())
			return;
		if (showingMetrics) {
			for (Column metric : shown.subList(1, shown.size()))
				body.addView(cell(metric.getColumnName(), 1));
			return;
		}
		chartLayout = new LinearLayout(activity);
		chartLayout.setOrientation(LinearLayout.VERTICAL);
		double max = 0;
		for (List<Object> row : query.getRows())
			for (Column metric : shown.subList(1, shown.size()))
				if (metrics.isEmpty() || metrics.contains(metric.getColumnName()))
					max = Math.max(max, Math.abs(value(row, metric)));
		int width = ScreenHelper.getScaled(400);
		for (List<Object> row : query.getRows()) {
			chartLayout.addView(cell(String.valueOf(row.get(shown.get(0).getPosition())), 1));
			for (Column metric : shown.subList(1, shown.size())) {
				if (!metrics.isEmpty() && !metrics.contains(metric.getColumnName()))
					continue;
				View bar = new View(activity);
				bar.setBackgroundColor(Color.rgb(40, 110, 200));
				bar.setLayoutParams(new LinearLayout.LayoutParams(max == 0 ? 0 : (int) (width * Math.abs(value(row, metric)) / max), ScreenHelper.getScaled(16)));
				bar.setContentDescription(metric.getColumnName() + " " + row.get(metric.getPosition()));
				chartLayout.addView(bar);
			}
		}
		body.addView(chartLayout);
	}

	private static double value(List<Object> row, Column metric) {
		try {
			return Double.parseDouble(String.valueOf(row.get(metric.getPosition())));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
