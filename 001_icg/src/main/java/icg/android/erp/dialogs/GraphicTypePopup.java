package icg.android.erp.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.OnMenuSelectedListener;
import icg.cloud.messages.MsgCloud;

/**
 * The chart types a chart can change to (bars, horizontal bars, pie) and its metrics. A touch hides
 * the popup and tells the listener the item (getChartType gives its type; "" for the metrics).
 */
public class GraphicTypePopup extends LinearLayout {
	private static final String[] TYPES = { "multiBarChart", "multiBarHorizontalChart", "pieChart", "" };
	private static final String[] NAMES = { "Bar", "Horizontal", "Pie", "Metrics" };

	private OnMenuSelectedListener listener;
	private int graphicId;
	private final TextView[] items = new TextView[TYPES.length];

	public GraphicTypePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setVisibility(GONE);
		for (int i = 0; i < TYPES.length; i++) {
			final int id = i + 1;
			items[i] = new TextView(context);
			items[i].setText(MsgCloud.getMessage(NAMES[i]));
			items[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setVisibility(GONE);
					if (listener != null)
						listener.onMenuSelected(GraphicTypePopup.this, id);
				}
			});
			addView(items[i]);
		}
	}

	public void setSize(int width, int height) {
		setLayoutParams(new LayoutParams(width, height));
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		this.listener = listener;
	}

	public void setGraphicId(int graphicId) {
		this.graphicId = graphicId;
	}

	public int getGraphicId() {
		return graphicId;
	}

	/** The chart type of an item ("" for the metrics). */
	public String getChartType(int itemId) {
		return TYPES[itemId - 1];
	}

	/** Marks the chart's current type. */
	public void setCurrentType(boolean horizontal, boolean pie) {
		int current = pie ? 2 : horizontal ? 1 : 0;
		for (int i = 0; i < items.length; i++)
			items[i].setTextColor(i == current ? Color.BLUE : Color.DKGRAY);
	}

	public void show() {
		setVisibility(VISIBLE);
	}
}
