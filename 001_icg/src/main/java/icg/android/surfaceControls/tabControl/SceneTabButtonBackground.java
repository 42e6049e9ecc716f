/*
 * A three-piece tab background: both ends are drawn at their own size and the centre is stretched
 * to fill the width between them.
 */
package icg.android.surfaceControls.tabControl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/** A tab's background: left and right ends with the centre piece stretched between them. */
public class SceneTabButtonBackground {
    private final Bitmap left, center, right;
    private final Rect rect = new Rect();

    public SceneTabButtonBackground(Bitmap left, Bitmap center, Bitmap right) {
        this.left = left;
        this.center = center;
        this.right = right;
    }

    public void draw(Canvas canvas, int x, int y, int width) {
        canvas.drawBitmap(left, x, y, null);
        // The centre covers the width minus both end widths: width 200 with 20-pixel ends
        // stretches it over 160 pixels.
        rect.set(x + left.getWidth(), y, x + width - right.getWidth(), y + center.getHeight());
        canvas.drawBitmap(center, null, rect, null);
        canvas.drawBitmap(right, x + width - right.getWidth(), y, null);
    }
}
