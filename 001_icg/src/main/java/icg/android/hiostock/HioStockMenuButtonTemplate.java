package icg.android.hiostock;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormTemplateButton;
import icg.android.controls.form.ICustomControl;
import icg.android.controls.form.ICustomControlTemplate;
import icg.android.fonts.CustomTypeFace;

/**
 * An entry of the stock menu: its caption in large white letters on the menu's dark background,
 * which turns blue while pressed.
 */
public class HioStockMenuButtonTemplate implements ICustomControlTemplate {
	private final Paint touchedPaint = new Paint();
	private final TextPaint textPaint;

	public HioStockMenuButtonTemplate() {
		touchedPaint.setColor(0xFF1D7AA3);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(40));
		textPaint.setColor(0xFFFFFFFF);
	}

	@Override
	public void draw(Canvas canvas, ICustomControl ctrl) {
		if (ctrl instanceof FormTemplateButton) {
			FormTemplateButton button = (FormTemplateButton) ctrl;
			// The button's own size: the canvas may be the whole window's.
			int width = button.getBounds().width(), height = button.getBounds().height();
			if (button.isTouched())
				canvas.drawRect(button.getBounds(), touchedPaint);
			canvas.drawText(button.getCaption(), ScreenHelper.getScaled(20), height / 2 + ScreenHelper.getScaled(14), textPaint);
		}
	}
}
