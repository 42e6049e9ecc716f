package icg.android.kioskApp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.form.FormTemplateButton;
import icg.android.controls.form.ICustomControl;
import icg.android.controls.form.ICustomControlTemplate;

/**
 * Draws a FormTemplateButton as its image alone, stretched to the button; a touched button is
 * drawn half transparent.
 */
public class ImageButtonTemplate implements ICustomControlTemplate {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	@Override
	public void draw(Canvas canvas, ICustomControl ctrl) {
		if (ctrl instanceof FormTemplateButton) {
			FormTemplateButton button = (FormTemplateButton) ctrl;
			Bitmap image = button.getImage();
			if (image == null)
				return;
			paint.setAlpha(button.isTouched() ? 0x80 : 0xFF);
			canvas.drawBitmap(image, null, button.getBounds(), paint);
		}
	}
}
