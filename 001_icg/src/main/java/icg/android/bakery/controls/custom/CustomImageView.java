/*
 * Draws its bitmap at the largest size that fits both the width and the height, keeping its
 * proportions and centring it. Nothing is drawn until setImage supplies a bitmap.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** An image fitted into the view, kept in proportion and centred. */
public class CustomImageView extends CustomControl<CustomImageView> {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect target = new Rect();
    private Bitmap image;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView setImage(Bitmap image) {
        this.image = image;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null)
            return;
        // The scale is not capped, so a small image is enlarged. A 50x25 image in a 200x200 view
        // gets scale min(4, 8) = 4, is drawn at 200x100 and starts at top 50.
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        int w = Math.round(image.getWidth() * scale), h = Math.round(image.getHeight() * scale);
        target.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(image, null, target, paint);
    }
}
