/*
 * A row of a coloured square and a name. A touch flips its disabled state, greys or darkens the
 * name, and tells the listener its position and its new visibility. position starts at 0, so the
 * caller sets it for the listener to tell series apart.
 */
package icg.android.erp.graphics;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;

/** A series' legend: its colour and name. A touch switches the series off or on (greyed when off). */
public class ErpLegend extends LinearLayout {
	private final View mark;
	private final TextView name;
	private int position;
	/**
	 * setDisabled changes only the state and the name's colour and calls no listener; only a touch
	 * reports.
	 */
	private boolean disabled;
	private LegendVisibilityListener listener;

	public ErpLegend(Context context) {
		super(context);
		mark = new View(context);
		addView(mark, new LayoutParams(ScreenHelper.getScaled(16), ScreenHelper.getScaled(16)));
		name = new TextView(context);
		name.setPadding(ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(16), 0);
		addView(name);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setDisabled(!disabled);
				// Visible is the opposite of disabled after the flip, so the first touch reports
				// false.
				if (listener != null)
					listener.onLegendVisibilityChanged(position, !disabled);
			}
		});
	}

	public void setLegend(String legend, int color) {
		name.setText(legend);
		mark.setBackgroundColor(color);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setListener(LegendVisibilityListener listener) {
		this.listener = listener;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		name.setTextColor(disabled ? Color.LTGRAY : Color.DKGRAY);
	}
}
