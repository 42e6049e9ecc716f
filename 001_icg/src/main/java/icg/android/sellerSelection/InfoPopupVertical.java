/*
 * A centred white-on-dark text view laid over the screen; show and hide toggle it, and
 * setSizeAndMargins sizes it from the screen.
 */
package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;

/** The vertical screen's "wait, please" while a seller enters. */
public class InfoPopupVertical extends TextView {

	public InfoPopupVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextSize(24);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xE0333333);
	}

	public void setMessage(String message) {
		setText(message);
	}

	public void show() {
		setVisibility(VISIBLE);
		// bringToFront lifts it above sibling views so it is not hidden behind them.
		bringToFront();
	}

	public void hide() {
		// INVISIBLE keeps its place in the layout, unlike GONE.
		setVisibility(INVISIBLE);
	}

	public void setSizeAndMargins() {
		// Only RelativeLayout params are adjusted; with any other kind nothing changes.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			// Width is the screen less scaled 80, and the left margin is scaled 40, leaving equal
			// gaps on both sides.
			params.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(80);
			params.height = ScreenHelper.getScaled(160);
			params.leftMargin = ScreenHelper.getScaled(40);
			params.topMargin = ScreenHelper.screenHeight / 3;
		}
	}
}
