package icg.android.scaleApp.scaleDisplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** Drawing helpers of the scale screens. */
public class DrawHelper {

	private static final Paint BITMAP_PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);

	/** Draws the image at (x, y) scaled to fit a square of the given size, keeping its proportions; nothing for no image. */
	public static void drawScaledImage(Canvas canvas, Bitmap image, int x, int y, int size) {
		if (image == null || image.getWidth() == 0 || image.getHeight() == 0)
			return;
		float scale = Math.min((float) size / image.getWidth(), (float) size / image.getHeight());
		int width = Math.round(image.getWidth() * scale), height = Math.round(image.getHeight() * scale);
		canvas.drawBitmap(image, null, new Rect(x, y, x + width, y + height), BITMAP_PAINT);
	}

	/** Draws the text wrapped in the box from (left, top) to (right, bottom), with the given alignment. */
	public static void drawText(Canvas canvas, String text, int left, int top, int right, int bottom, TextPaint paint, Layout.Alignment alignment) {
		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, right - left)).setAlignment(alignment).build();
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		canvas.translate(left, top);
		layout.draw(canvas);
		canvas.restore();
	}
}
