package icg.android.imageutil;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Image helpers for printing. */
public class ImageUtil {

	/**
	 * The bitmap's pixels row by row as a printer takes them: 1 for a dark pixel (luminance below
	 * the threshold, 0..255), 0 for a light or transparent one.
	 */
	public static int[] getBWImagePixels(Bitmap bitmap, int threshold) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
			pixels[i] = Color.alpha(c) > 127 && luminance < threshold ? 1 : 0;
		}
		return pixels;
	}
}
