/*
 * Subclasses inherit fluent setters that return their own type through self(), so calls chain
 * without casts. setLayout and setSize write RelativeLayout params and redraw. setTablePosition
 * and setColumnSpan edit the form table's entry for this control's id. sendCommand and drawText
 * are the helpers subclasses use for events and text.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.distribution.command.CommandListener;
import icg.tpv.entities.Alignment;

/**
 * What the bakery form controls share: the id the form knows them by, the command they send to
 * their listener, their cell in a FormTable, their layout by position and size, and one-line text
 * drawing.
 */
public abstract class CustomControl<T extends CustomControl<T>> extends View implements ISetLayoutView {
    public int id;
    public int commandId;
    protected CommandListener listener;
    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public CustomControl(Context context) {
        super(context);
    }

    /**
     * Unchecked, but sound as long as each subclass names itself as T, as CustomButton extends
     * CustomControl<CustomButton>.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setListener(CommandListener listener) {
        this.listener = listener;
        return self();
    }

    public T setCommandId(int commandId) {
        this.commandId = commandId;
        return self();
    }

    /**
     * Looks the entry up by id, so id must be set before this is called.
     */
    public T setTablePosition(FormTable table, int column, int row) {
        table.getItem(id).column = column;
        table.getItem(id).row = row;
        return self();
    }

    public T setColumnSpan(FormTable table, int span) {
        table.getItem(id).columnSpan = span;
        return self();
    }

    public void setLayout(Rect bounds) {
        setLayout(bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    @Override
    public void setLayout(int x, int y, int width, int height) {
        // Existing RelativeLayout params are reused so any rules on them are kept; the position is
        // given by the left and top margins.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams() : new RelativeLayout.LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        setLayoutParams(params);
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view not yet in a layout has no params, so new ones are made.
        if (params == null)
            params = new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        invalidate();
    }

    protected void sendCommand(int commandId, Object data) {
        if (listener != null)
            listener.onCommand(commandId, data);
    }

    /** One line of text ellipsized to the bounds, aligned in them and centred vertically. */
    protected void drawText(Canvas canvas, String text, Rect bounds, Alignment alignment, int color, int textSize, Typeface typeface) {
        // Nothing is drawn for null text or for bounds without width.
        if (text == null || bounds.width() <= 0)
            return;
        textPaint.setColor(color);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        String shown = TextUtils.ellipsize(text, textPaint, bounds.width(), TextUtils.TruncateAt.END).toString();
        float width = textPaint.measureText(shown);
        // Any alignment other than CENTER or RIGHT starts at the left edge.
        float x = alignment == Alignment.CENTER ? bounds.left + (bounds.width() - width) / 2
                : alignment == Alignment.RIGHT ? bounds.right - width : bounds.left;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the ascent-to-descent height: bounds 40 high with ascent −30 and descent 8 give
        // 38-high text, a 1-pixel gap and a baseline at top + 31.
        canvas.drawText(shown, x, bounds.top + (bounds.height() - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent, textPaint);
    }
}
