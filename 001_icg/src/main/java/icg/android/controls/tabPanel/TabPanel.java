/*
 * Draws a row of tabs over an outlined page and selects a tab when a touch is released on it. The
 * selection is kept both as the flag on each TabItem and in currentTab. selectTab resets the
 * flags, hides the views of every other tab, shows the chosen tab's views and then redraws.
 */
package icg.android.controls.tabPanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;

/**
 * Tabs side by side over a framed page. Each tab shows the views added to it; touching a tab
 * selects it and hides the others' views. The first tab added starts selected.
 */
public class TabPanel extends View {

	private static final int TAB_WIDTH = 220, TAB_HEIGHT = 45;
	private final List<TabItem> tabs = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TabItem currentTab;

	public TabPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(ScreenHelper.getScaled(22));
	}

	public TabItem addTab(int id, String caption) {
		return addTab(id, caption, ScreenHelper.getScaled(TAB_WIDTH));
	}

	public TabItem addTab(int id, String caption, int width) {
		int x = 0;
		// A new tab goes to the right of the furthest right edge so far, so tabs of different
		// widths line up without overlapping.
		for (TabItem tab : tabs)
			x = Math.max(x, tab.getBounds().right);
		TabItem tab = new TabItem(id, caption);
		tab.setBounds(x, 0, width, ScreenHelper.getScaled(TAB_HEIGHT));
		tabs.add(tab);
		if (currentTab == null) {
			currentTab = tab;
			tab.isSelected = true;
		}
		invalidate();
		return tab;
	}

	public TabItem getCurrentTab() {
		return currentTab;
	}

	public void selectTab(TabItem tab) {
		for (TabItem item : tabs) {
			item.isSelected = item == tab;
			if (item != tab)
				item.hideViews();
		}
		currentTab = tab;
		tab.showViews();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			for (TabItem tab : tabs)
				if (tab.isEnabled && tab.isInBounds((int) event.getX(), (int) event.getY())) {
					selectTab(tab);
					return true;
				}
		// Claiming the down event is what makes the release arrive. A release that is not over an
		// enabled tab selects nothing.
		return event.getAction() == MotionEvent.ACTION_DOWN;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int tabHeight = ScreenHelper.getScaled(TAB_HEIGHT);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF999999);
		// The page outline starts below the tab row and is drawn one pixel in from the right and
		// bottom, so its stroke isn't cut off.
		canvas.drawRect(0, tabHeight, getWidth() - 1, getHeight() - 1, paint);
		for (TabItem tab : tabs) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(tab.isSelected ? 0xFF70A965 : 0xFFDDDDDD);
			canvas.drawRect(tab.getBounds(), paint);
			paint.setColor(tab.isSelected ? 0xFFFFFFFF : 0xFF444444);
			// The baseline sits two thirds of the way down the tab (30 pixels for a 45 pixel tab)
			// and 12 scaled pixels in. A null caption draws as empty text.
			canvas.drawText(tab.caption == null ? "" : tab.caption, tab.position.x + ScreenHelper.getScaled(12), tab.position.y + tabHeight * 2 / 3f, paint);
		}
	}
}
