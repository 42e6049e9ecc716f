/*
 * Draws the shop name as a title with a rule beneath it across the LEFT to RIGHT span; nothing is
 * drawn until setDataContext provides a Shop.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerPart;
import icg.tpv.entities.shop.Shop;

public class PosTitle extends ViewerPart {

	public final int LEFT = ScreenHelper.getScaled(30);
	public final int RIGHT = ScreenHelper.getScaled(600);

	private Shop shop;
	
	public PosTitle(Context context) {
		super(context);
	}

	public void setDataContext(Shop shop) {
		this.shop = shop;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int px, py;
		
		if (shop != null) {

			if (shop.getName() != null) {
				px = ScreenHelper.getScaled(30);
				py = ScreenHelper.getScaled(42);
				
				drawTitle(canvas, px, py, shop.getName());
			}
			
			// The rule is drawn even when the shop has no name, 13 scaled pixels below the title
			// baseline.
			py = ScreenHelper.getScaled(55);
			
			drawTitleLine(canvas, LEFT, py, RIGHT, py);
		}
	}
}
