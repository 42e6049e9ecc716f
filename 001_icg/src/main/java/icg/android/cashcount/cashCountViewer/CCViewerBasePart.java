/*
 * Base for the on-screen cash count views. It sets up shared paints and offers two drawing helpers
 * that subclasses call while painting: cutText shortens a label to a width, and drawAmount writes
 * a formatted amount.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * A part of the cash count shown on screen: its paints, right margin and helpers.
 */
public abstract class CCViewerBasePart extends View {

    /**
     * A margin of 10 units scaled to the screen by ScreenHelper, for subclasses to leave on the
     * right.
     */
    protected final int RIGHT_MARGIN = ScreenHelper.getScaled(10);

    protected TextPaint titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    protected TextPaint regularTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint linePaint = new Paint();
    protected boolean showCurrencySymbol = true;

    /**
     * Reused by cutText for every measurement instead of allocating a new Rect per call.
     */
    private final Rect bounds = new Rect();

    public CCViewerBasePart(Context context) {
        super(context);
        regularTextPaint.setTextSize(ScreenHelper.getScaled(20));
        regularTextPaint.setColor(0xFF333333);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1);
    }

    /** The longest start of text that fits in the space, ended by ".." when cut. */
    protected String cutText(String text, int maxAvailableSpace, Paint paint) {
        if (text == null)
            return "";
        paint.getTextBounds(text, 0, text.length(), bounds);
        if (bounds.width() <= maxAvailableSpace)
            return text;
        // Drops one more character from the end on each pass. For "ABCDEFGH", where the first five
        // characters fit (subs = 3), the result is "ABC..", because two further characters are
        // removed to make room for the dots.
        for (int subs = 1; subs < text.length(); subs++) {
            paint.getTextBounds(text, 0, text.length() - subs, bounds);
            if (bounds.width() <= maxAvailableSpace)
                return text.substring(0, Math.max(0, text.length() - subs - 2)) + "..";
        }
        // Reached when even the first character alone is wider than the space.
        return "";
    }

    /** The amount in the currency's decimals (with its symbol when shown), bold for totals, right-aligned at x when asked. */
    protected void drawAmount(Canvas canvas, int x, int y, BigDecimal amount, Currency currency, boolean isBold, boolean alignRight) {
        String text = showCurrencySymbol
                ? DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore)
                : DecimalUtils.getAmountAsString(amount, currency.decimalCount);
        // The shared paint's alignment and bold flag are saved here and restored below, so other
        // drawing with regularTextPaint is unaffected.
        Paint.Align align = regularTextPaint.getTextAlign();
        boolean bold = regularTextPaint.isFakeBoldText();
        regularTextPaint.setTextAlign(alignRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
        regularTextPaint.setFakeBoldText(isBold);
        canvas.drawText(text, x, y, regularTextPaint);
        regularTextPaint.setTextAlign(align);
        regularTextPaint.setFakeBoldText(bold);
    }
}
