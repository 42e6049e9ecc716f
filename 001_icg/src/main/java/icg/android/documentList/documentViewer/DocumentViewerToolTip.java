/*
 * Paints a light yellow strip that fills the view, with its caption in black at the left near the
 * vertical middle; setCaption triggers a repaint.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import icg.android.controls.ScreenHelper;

/** A note along the viewer's bottom edge (a document duplicated while offline). */
public class DocumentViewerToolTip extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String caption = "";

    public DocumentViewerToolTip(Context context) {
        super(context);
        paint.setTextSize(ScreenHelper.getScaled(18));
    }

    public void setCaption(String caption) {
        this.caption = caption == null ? "" : caption;
        invalidate();
    }

    public String getCaption() {
        return caption;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One Paint serves both the fill and the text, so its colour is set before each.
        paint.setColor(Color.rgb(255, 240, 170));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.BLACK);
        // A baseline at half the height plus 6 scaled pixels roughly centres text of the 18 scaled
        // size.
        canvas.drawText(caption, ScreenHelper.getScaled(8), getHeight() / 2f + ScreenHelper.getScaled(6), paint);
    }
}
