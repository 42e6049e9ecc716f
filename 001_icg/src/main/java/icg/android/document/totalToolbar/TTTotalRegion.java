/*
 * Lays out the region's toolbar buttons in one row and draws them, and can enable or disable the
 * split button.
 */
package icg.android.document.totalToolbar;

import android.graphics.Canvas;

public class TTTotalRegion extends TTOptionsRegion {

	@Override
	public void setDimensions(int px, int py, int width, int height) {
		super.setDimensions(px, py, width, height);

		int left=bounds.left + 10;
		int top=bounds.top;
		
		// Each button starts 2 pixels after the previous one's width, beginning 10 pixels inside
		// the region, so list order decides on-screen order.
		for (TTButton button : buttons) {
			button.setDimensions(left, top);
			left+=button.getBounds().width()+2;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		for (TTButton button : buttons) 
			button.draw(canvas);
	}
	
	public void enableSplitButton(boolean enabled) {
		// A region without a split button makes this a no-op.
		TTButton splitButton = getButtonById(TotalToolbar.SPLIT);
		if (splitButton != null)
			splitButton.setEnabled(enabled);
	}
	
}
