package icg.android.hiostock;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormTemplateButton;
import icg.android.controls.form.ICustomControl;
import icg.android.controls.form.ICustomControlTemplate;
import icg.android.fonts.CustomTypeFace;

/**
 * The stock menu's synchronization button (top left): the refresh image at the left end and, to
 * its right, the caption "seller;shop" as two lines, the seller over the shop.
 */
public class HioStockSyncButtonTemplate implements ICustomControlTemplate {
	private final Paint touchedPaint = new Paint();
	private final TextPaint sellerPaint, shopPaint;

	public HioStockSyncButtonTemplate() {
		touchedPaint.setColor(0xFF1D7AA3);
		sellerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		sellerPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		sellerPaint.setTextSize(ScreenHelper.getScaled(22));
		sellerPaint.setColor(0xFFFFFFFF);
		shopPaint = new TextPaint(sellerPaint);
		shopPaint.setTextSize(ScreenHelper.getScaled(18));
		shopPaint.setColor(0xFFAAAAAA);
	}

	@Override
	public void draw(Canvas canvas, ICustomControl ctrl) {
		if (ctrl instanceof FormTemplateButton) {
			FormTemplateButton button = (FormTemplateButton) ctrl;
			// The button's own size: the canvas may be the whole window's.
			int width = button.getBounds().width(), height = button.getBounds().height();
			if (button.isTouched())
				canvas.drawRect(button.getBounds(), touchedPaint);
			int imageSize = height - ScreenHelper.getScaled(10);
			if (button.getImage() != null)
				canvas.drawBitmap(button.getImage(), null, new Rect(ScreenHelper.getScaled(5), ScreenHelper.getScaled(5), ScreenHelper.getScaled(5) + imageSize, ScreenHelper.getScaled(5) + imageSize), null);
			String[] lines = button.getCaption().split(";", -1);
			int left = imageSize + ScreenHelper.getScaled(15);
			canvas.drawText(lines[0], left, height / 2, sellerPaint);
			if (lines.length > 1)
				canvas.drawText(lines[1], left, height / 2 + ScreenHelper.getScaled(20), shopPaint);
		}
	}
}
