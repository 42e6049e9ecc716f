/*
 * Gives subclasses drawing helpers that share one TextPaint and one line Paint, setting type face,
 * size, colour and style again on each call, plus empty touch hooks to override. onTouchEvent
 * passes down, up and cancel to those hooks and then invalidates, so the view is redrawn after
 * each. The text helpers take sizes in design units that ScreenHelper.getScaled converts to
 * pixels. Colours are fixed per element: green for titles and lines under titles, greys for the
 * rest.
 */
package icg.android.posList.customViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A part of a list viewer drawn in code: titles, sub-titles, labels and edit boxes at pixel
 * positions (texts at their baseline). Touches come to touchDown / touchUp / touchCancel.
 */
public class ViewerPart extends View {
    protected final ViewerResources resources = new ViewerResources();
    /**
     * Anti-aliased paint shared by every text helper and by drawEdit.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public ViewerPart(Context context) {
        super(context);
    }

    private void drawText(Canvas canvas, int x, int y, String text, int size, int color, android.graphics.Typeface face) {
        textPaint.setTypeface(face);
        // The size is in design units: 20 becomes ScreenHelper.getScaled(20) pixels.
        textPaint.setTextSize(ScreenHelper.getScaled(size));
        textPaint.setColor(color);
        canvas.drawText(text, x, y, textPaint);
    }

    private void drawLine(Canvas canvas, int x1, int y1, int x2, int y2, int color, int width) {
        linePaint.setColor(color);
        linePaint.setStrokeWidth(width);
        canvas.drawLine(x1, y1, x2, y2, linePaint);
    }

    public void drawTitle(Canvas canvas, int x, int y, String text) {
        drawText(canvas, x, y, text, 34, 0xFF70A965, CustomTypeFace.getBebasTypeface());
    }

    public void drawTitleLine(Canvas canvas, int x1, int y1, int x2, int y2) {
        drawLine(canvas, x1, y1, x2, y2, 0xFF70A965, ScreenHelper.getScaled(2));
    }

    public void drawSubTitle(Canvas canvas, int x, int y, String text) {
        drawText(canvas, x, y, text, 26, 0xFF555555, CustomTypeFace.getSegoeCondensedTypeface());
    }

    public void drawSubTitleLine(Canvas canvas, int x1, int y1, int x2, int y2) {
        // Width 1 is not scaled, unlike the title line's width of 2.
        drawLine(canvas, x1, y1, x2, y2, 0xFFAAAAAA, 1);
    }

    public void drawLabel(Canvas canvas, int x, int y, String text) {
        drawText(canvas, x, y, text, 20, 0xFF555555, CustomTypeFace.getSegoeTypeface());
    }

    public void drawEditLabel(Canvas canvas, int x, int y, String text, boolean isEnabled) {
        // Disabled labels use the lighter grey.
        drawText(canvas, x, y, text, 20, isEnabled ? 0xFF555555 : 0xFFAAAAAA, CustomTypeFace.getSegoeCondensedTypeface());
    }

    /** An edit box with its value on one line; pressed it is shaded, disabled it is greyed. */
    public void drawEdit(Canvas canvas, int x, int y, int width, int height, String value, Layout.Alignment alignment, boolean isPressed, boolean isEnabled) {
        // The box is filled first and then outlined in grey, using the same paint with its style
        // switched.
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(isPressed ? 0xFFDDEEDD : isEnabled ? 0xFFFFFFFF : 0xFFF0F0F0);
        canvas.drawRect(x, y, x + width, y + height, linePaint);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(0xFFAAAAAA);
        canvas.drawRect(x, y, x + width, y + height, linePaint);
        // The shared paint leaves this method in FILL style again.
        linePaint.setStyle(Paint.Style.FILL);
        // A null value leaves an empty box.
        if (value == null)
            return;
        int margin = ScreenHelper.getScaled(5);
        textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        textPaint.setTextSize(ScreenHelper.getScaled(20));
        textPaint.setColor(isEnabled ? 0xFF333333 : 0xFF999999);
        // Text wider than the inner width, which is the box width less two 5 scaled px margins, is
        // cut with an ellipsis; at scale 1 a 200 px box leaves 190 px.
        CharSequence text = TextUtils.ellipsize(value, textPaint, width - 2 * margin, TextUtils.TruncateAt.END);
        // Math.max keeps the width from going below zero for a box narrower than its margins;
        // setMaxLines(1) keeps the value on one line.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(0, width - 2 * margin)).setAlignment(alignment).setMaxLines(1).build();
        canvas.save();
        // The text is centred vertically: a 32 px box with a 26 px layout moves it down 3 px.
        canvas.translate(x + margin, y + (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        // save and restore keep the translation from affecting later drawing.
        canvas.restore();
    }

    public void drawSelectionRect(Canvas canvas, int x, int y, int width, int height) {
        linePaint.setStyle(Paint.Style.FILL);
        // Alpha 0x40 lays a translucent green over what is already drawn.
        linePaint.setColor(0x4070A965);
        canvas.drawRect(x, y, x + width, y + height, linePaint);
    }

    /**
     * Empty hooks; subclasses override the ones they need.
     */
    protected void touchDown(int x, int y) { }

    protected void touchUp(int x, int y) { }

    protected void touchCancel() { }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are truncated to int before reaching the hooks.
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDown(x, y);
            break;
        case MotionEvent.ACTION_UP:
            touchUp(x, y);
            break;
        case MotionEvent.ACTION_CANCEL:
            touchCancel();
            break;
        // Other actions, such as moves, are consumed without a hook call or a redraw.
        default:
            return true;
        }
        invalidate();
        // Returning true for the down event keeps the rest of the gesture coming to this view.
        return true;
    }
}
