package icg.android.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawBitmapHelper {
    /** Draws a bitmap with its top-left corner at (x, y); nothing for a missing bitmap. */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint) {
        if (bitmap != null)
            canvas.drawBitmap(bitmap, x, y, paint);
    }
}
