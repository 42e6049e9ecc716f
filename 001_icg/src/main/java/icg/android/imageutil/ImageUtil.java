package icg.android.imageutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;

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

	/** The bitmap as a JPEG file's bytes. */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** The image of the file made to fit width x height, keeping its proportions; null when it cannot be read. */
	public static Bitmap getScaledBitmap(File file, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null || width <= 0 || height <= 0)
			return bitmap;
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
