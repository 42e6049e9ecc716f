package icg.android.erp.draw;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.erp.dashboards.Dashboards;

import java.util.List;

/**
 * A list of choices drawn over the dashboard at a place; the value touched goes to the chart being
 * edited (the controller's updateMetrics) and the list hides.
 */
public class ErpDropDown extends LinearLayout {
	private final Dashboards activity;
	private int itemHeight;
	private int width;

	public ErpDropDown(Dashboards activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setVisibility(GONE);
	}

	public void reset() {
		removeAllViews();
		setVisibility(GONE);
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setValues(List<String> values) {
		for (final String value : values) {
			TextView item = new TextView(getContext());
			item.setText(value);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setVisibility(GONE);
					activity.getController().updateMetrics(value);
				}
			});
			addView(item, new LayoutParams(width, itemHeight));
		}
	}

	/** Shows the list with its top left corner there (in its parent, a RelativeLayout). */
	public void draw(int left, int top) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
		setVisibility(VISIBLE);
		bringToFront();
	}
}
