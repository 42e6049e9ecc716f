/*
 * A ToolBar subclass with a ButtonType enum; setButtons accepts any number of these values and
 * leaves the toolbar unchanged.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.toolBar.ToolBar;

public class ChartToolBar extends ToolBar {

	public ChartToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setButtons(ButtonType... buttons) {
	}

	public static enum ButtonType {
		TIME_INTERVAL, TIME_RANGE, MEASURE
	}
	
}
