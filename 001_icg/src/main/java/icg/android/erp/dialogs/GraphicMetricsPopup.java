package icg.android.erp.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.erp.classes.views.Column;
import icg.cloud.messages.MsgCloud;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A chart's metrics, one line each: shown or not (item id = the column's position), its axis
 * (100 + position: y or y2) and its chart type (200 + position). Accept (item -1) hides the popup.
 * Each touch goes to the listener with its item id.
 */
public class GraphicMetricsPopup extends LinearLayout {
	/** Chart type names by code (codes 1, 3 and 5 are drawn as points). */
	private static final List<String> TYPE_CODES = Arrays.asList("", "Spline", "Bar", "Area", "", "Scatter");

	private OnMenuSelectedListener listener;
	private int currentMenuItemId;
	private final Map<Integer, TextView> items = new HashMap<>();

	public GraphicMetricsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setVisibility(GONE);
	}

	public void setSize(int width, int height) {
		setLayoutParams(new LayoutParams(width, height));
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		this.listener = listener;
	}

	public void setRows(List<Column> columns) {
		removeAllViews();
		items.clear();
		for (Column column : columns) {
			LinearLayout line = new LinearLayout(getContext());
			line.addView(item(column.getPosition(), "✓"));
			TextView name = new TextView(getContext());
			name.setText(column.getColumnName());
			line.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			line.addView(item(100 + column.getPosition(), column.getAxisY() == 2 ? "y2" : "y"));
			line.addView(item(200 + column.getPosition(), typeName(column.getChartType())));
			addView(line);
		}
		addView(item(-1, MsgCloud.getMessage("Accept")));
	}

	private static String typeName(int code) {
		return code > 0 && code < TYPE_CODES.size() && !TYPE_CODES.get(code).isEmpty() ? TYPE_CODES.get(code) : "Bar";
	}

	private TextView item(final int id, String text) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setPadding(8, 4, 8, 4);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (id == -1)
					setVisibility(GONE);
				if (listener != null)
					listener.onMenuSelected(GraphicMetricsPopup.this, id);
			}
		});
		items.put(id, item);
		return item;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public int getCurrentMenuItemId() {
		return currentMenuItemId;
	}

	public void setCurrentMenuItemId(int id) {
		currentMenuItemId = id;
	}

	public void setItemText(int id, String text) {
		if (items.containsKey(id))
			items.get(id).setText(text);
	}

	public void setItemVisibility(int id, boolean visible) {
		setItemText(id, visible ? "✓" : "-");
	}

	/** The code of a chart type name (Bar, and any unknown name, is 2). */
	public int getCharTypeCode(String chartType) {
		int code = TYPE_CODES.indexOf(chartType);
		return code <= 0 ? 2 : code;
	}

	/** Where each item is on the screen: left and top. */
	public Map<Integer, int[]> getItemLocations() {
		Map<Integer, int[]> locations = new HashMap<>();
		for (Map.Entry<Integer, TextView> item : items.entrySet()) {
			int[] location = new int[2];
			item.getValue().getLocationInWindow(location);
			locations.put(item.getKey(), location);
		}
		return locations;
	}
}
