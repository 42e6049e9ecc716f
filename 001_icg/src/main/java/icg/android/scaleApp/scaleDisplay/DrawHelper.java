package icg.android.scaleApp.scaleDisplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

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
}
