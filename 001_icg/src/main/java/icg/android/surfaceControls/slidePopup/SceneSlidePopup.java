package icg.android.surfaceControls.slidePopup;

import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;

import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneTemplate;

/** A panel of items on a nine-patch or a plain colour that slides in from one top to another. */
public class SceneSlidePopup extends SceneItemsControl {
    private final SceneTemplate drawHelper = new SceneTemplate();
    private NinePatchDrawable background;
    private int backgroundColor;

    public void setBackground(NinePatchDrawable background) {
        this.background = background;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** Shows the popup at fromTop and slides it to toTop. */
    public void slideIn(int fromTop, int toTop) {
        setTop(fromTop);
        setVisible(true);
        slideTo(toTop);
    }

    @Override
    protected void draw(Canvas canvas) {
        if (background != null)
            drawHelper.drawNinePatch(canvas, getBounds(), background);
        else if (backgroundColor != 0)
            drawHelper.drawRectangle(canvas, getLeft(), getTop(), getRight(), getBottom(), backgroundColor, backgroundColor);
        super.draw(canvas);
    }
}
