/*
 * Draws a diagonal coloured band across the view's top right corner, with a white caption written
 * along it at 45 degrees. setColor and setCaption store the value and invalidate, so the next
 * onDraw repaints; the band's position scales with the view's width.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import icg.android.controls.ScreenHelper;

/** The coloured band across the viewer's top corner that names the kind of document. */
public class DocumentViewerRibbon extends View {

    /**
     * The colours a caller may choose, each holding its colour int built with Color.rgb.
     */
    public enum RibbonColor {
        RED(Color.rgb(200, 40, 40)), ORANGE(Color.rgb(240, 140, 20)), BROWN(Color.rgb(140, 90, 50)),
        GREEN(Color.rgb(40, 150, 60)), BLUE(Color.rgb(40, 90, 200)), PINK(Color.rgb(220, 90, 160));

        public final int color;

        RibbonColor(int color) {
            this.color = color;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RibbonColor color = RibbonColor.GREEN;
    private String caption = "";

    public DocumentViewerRibbon(Context context) {
        super(context);
        paint.setTextSize(ScreenHelper.getScaled(18));
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColor(RibbonColor color) {
        this.color = color;
        invalidate();
    }

    public RibbonColor getColor() {
        return color;
    }

    public void setCaption(String caption) {
        // Null becomes "", so onDraw always has a string to draw.
        this.caption = caption == null ? "" : caption;
        invalidate();
    }

    public String getCaption() {
        return caption;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), band = ScreenHelper.getScaled(36);
        // The band starts on the top edge at 35% of the width and ends on the right edge at 65% of
        // the width down; with w = 200 and band = 36 its corners are (70,0), (106,0), (200,94) and
        // (200,130).
        Path path = new Path();
        path.moveTo(w * 0.35f, 0);
        path.lineTo(w * 0.35f + band, 0);
        path.lineTo(w, w * 0.65f - band);
        path.lineTo(w, w * 0.65f);
        path.close();
        paint.setColor(color.color);
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        canvas.save();
        // Rotating about a point inside the band lays the centred caption along its slope; restore
        // undoes the rotation before any later drawing.
        canvas.rotate(45, w * 0.675f, w * 0.325f - band / 2f);
        canvas.drawText(caption, w * 0.675f + band / 2f, w * 0.325f, paint);
        canvas.restore();
    }
}
