/*
 * Draws a bitmap stretched to its bounds, which start at the bitmap's own size, and reports a
 * press released inside it to its owning SceneItemsControl. A null bitmap leaves a zero-size
 * control that draws nothing.
 */
package icg.android.surfaceControls.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/** A picture of the scene; a touch released on it tells the owner (onImageSelected). */
public class SceneImage extends SceneControl {
    private final Bitmap image;
    private boolean touched;

    public SceneImage(Bitmap image) {
        this.image = image;
        if (image != null)
            setSize(image.getWidth(), image.getHeight());
    }

    /** Scales the picture to the width, keeping its proportions. */
    public void setImageWidth(int width) {
        // Example: a 200 × 100 picture at width 50 gets height 100 × 50 / 200 = 25; without a
        // picture or with zero width the height stays.
        setSize(width, image == null || image.getWidth() == 0 ? getHeight() : image.getHeight() * width / image.getWidth());
    }

    @Override
    protected void draw(Canvas canvas) {
        if (image != null)
            canvas.drawBitmap(image, null, getBounds(), null);
    }

    @Override
    protected void touchDown(int x, int y) {
        touched = true;
    }

    @Override
    protected void touchUp(int x, int y) {
        Rect bounds = getBounds();
        if (touched && bounds.contains(x, y) && getOwner() != null)
            getOwner().onImageSelected(this);
        touched = false;
    }

    @Override
    protected void touchCancel(int x, int y) {
        touched = false;
    }

    @Override
    public boolean isTouched() {
        return touched;
    }
}
