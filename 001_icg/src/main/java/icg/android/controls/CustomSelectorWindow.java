/*
 * A panel view that draws everything itself in onDraw: a rounded dark background, the title, the
 * message below it and a cross at the top right. Every measure comes from closeSize, so the text
 * and the cross scale with the view. Title and message are never null, so drawing never gets null
 * text. An ACTION_UP in the top-right corner calls the listener with id 0 and no item.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.fonts.CustomTypeFace;

/**
 * The window of a selector popup: a dark rounded panel with a title, a message under it and a
 * close mark at the top right. Touching the close mark tells the listener (id 0, no item): the
 * selection is cancelled.
 */
public class CustomSelectorWindow extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String title = "", message = "";
    private OnItemSelectedListener listener;

    public CustomSelectorWindow(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Keeps any existing params and overwrites only their width and height.
        if (params == null)
            params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        invalidate();
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * One eighth of the smaller side, never below 1. For a 400 by 240 view that is 30, giving a
     * title size of 21, a message size of 13.5 and a 30-pixel cross box.
     */
    private int closeSize() {
        return Math.max(1, Math.min(getWidth(), getHeight()) / 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xF0333333);
        canvas.drawRoundRect(rect, 8, 8, paint);
        paint.setColor(0xFFEEEEEE);
        paint.setTypeface(CustomTypeFace.getBebasTypeface());
        paint.setTextSize(closeSize() * 0.7f);
        // drawText places text by its baseline: the title sits on y = closeSize and the message on
        // y = 1.8 × closeSize, both 20 pixels from the left.
        canvas.drawText(title, 20, closeSize(), paint);
        paint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        paint.setTextSize(closeSize() * 0.45f);
        paint.setColor(0xFFBBBBBB);
        canvas.drawText(message, 20, closeSize() * 1.8f, paint);
        int size = closeSize(), left = getWidth() - size - 10, top = 10;
        paint.setStrokeWidth(3);
        paint.setColor(0xFFEEEEEE);
        // The two strokes run from 25% to 75% of the cross box, which lies 10 pixels from the top
        // and right edges.
        canvas.drawLine(left + size * 0.25f, top + size * 0.25f, left + size * 0.75f, top + size * 0.75f, paint);
        canvas.drawLine(left + size * 0.75f, top + size * 0.25f, left + size * 0.25f, top + size * 0.75f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is wider than the drawn cross: it runs from the cross box's left edge to
        // the view's right edge, and from the top down to 10 pixels below the box.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - closeSize() - 10 && event.getY() <= closeSize() + 10 && listener != null)
            listener.onItemSelected(this, 0, null);
        // Every touch is consumed, so touches never reach views behind the panel.
        return true;
    }
}
