package icg.android.kiosk.configuration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplateBase;
import icg.tpv.entities.product.Family;

/**
 * A family in a list where families are marked (isVisibleInKiosk: shown in the kiosk, or chosen):
 * its name with the check mark when marked; withPosition puts its position before the name.
 */
public class FamiliesKioskListBoxTemplate extends ListBoxItemTemplateBase {

	private final boolean withPosition;

	public FamiliesKioskListBoxTemplate(Context context, boolean withPosition) {
		super(context);
		this.withPosition = withPosition;
	}

	@Override
	public int getHeight() {
		return ScreenHelper.getScaled(60);
	}

	@Override
	public void draw(Canvas canvas, boolean isSelected, boolean isEnabled, boolean isTouched, Object dataContext) {
		super.draw(canvas, isSelected, isEnabled, isTouched, dataContext);
		if (!(dataContext instanceof Family))
			return;
		Family family = (Family) dataContext;
		int size = ScreenHelper.getScaled(30);
		int top = (getHeight() - size) / 2;
		canvas.drawBitmap(family.isVisibleInKiosk ? checkSelectedBitmap : checkBitmap, null, new android.graphics.Rect(ScreenHelper.getScaled(10), top, ScreenHelper.getScaled(10) + size, top + size), null);
		textPaint.setColor(isEnabled ? 0xFF333333 : 0xFF999999);
		textPaint.setStyle(Paint.Style.FILL);
		String caption = withPosition ? family.position + ". " + family.name : family.name;
		canvas.drawText(caption == null ? "" : caption, ScreenHelper.getScaled(50), getHeight() / 2f + ScreenHelper.getScaled(7), textPaint);
	}
}
