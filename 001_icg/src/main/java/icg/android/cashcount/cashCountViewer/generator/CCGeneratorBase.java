package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * Paints, columns and helpers the parts of the cash count image share. Columns mirror for a
 * right-to-left language.
 */
public abstract class CCGeneratorBase {

    protected TextPaint titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    protected TextPaint regularTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    protected Paint linePaint = new Paint();

    protected int MARGIN = CCGeneratorHelper.getScaled(10);
    /** Width of the name column and of the value column. */
    protected int NAME_COL = CCGeneratorHelper.getScaled(180);
    protected int VAL_COL = CCGeneratorHelper.getScaled(150);

    protected boolean isRTLLanguage = false;
    protected boolean showCurrencySymbol = true;

    private final Rect bounds = new Rect();

    public CCGeneratorBase() {
        titleTextPaint.setTextSize(CCGeneratorHelper.getScaled(27));
        titleTextPaint.setColor(Color.BLACK);
        titleTextPaint.setFakeBoldText(true);
        regularTextPaint.setTextSize(CCGeneratorHelper.getScaled(24));
        regularTextPaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
        linePaint.setStrokeWidth(CCGeneratorHelper.getScaled(2));
    }

    /** The longest start of text that fits in the space, ended by ".." when cut. */
    protected String cutText(String text, int maxAvailableSpace, Paint paint) {
        if (text == null)
            return "";
        paint.getTextBounds(text, 0, text.length(), bounds);
        if (bounds.width() <= maxAvailableSpace)
            return text;
        for (int subs = 1; subs < text.length(); subs++) {
            paint.getTextBounds(text, 0, text.length() - subs, bounds);
            if (bounds.width() <= maxAvailableSpace)
                return text.substring(0, Math.max(0, text.length() - subs - 2)) + "..";
        }
        return "";
    }

    /** The amount in the currency's decimals (with its symbol when shown), bold for totals, aligned as asked at x. */
    protected void drawAmount(Canvas canvas, int x, int y, BigDecimal amount, Currency currency, boolean isBold, boolean alignRight) {
        String text = showCurrencySymbol
                ? DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore)
                : DecimalUtils.getAmountAsString(amount, currency.decimalCount);
        Paint.Align align = regularTextPaint.getTextAlign();
        boolean bold = regularTextPaint.isFakeBoldText();
        regularTextPaint.setTextAlign(alignRight != isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
        regularTextPaint.setFakeBoldText(isBold);
        canvas.drawText(text, x, y, regularTextPaint);
        regularTextPaint.setTextAlign(align);
        regularTextPaint.setFakeBoldText(bold);
    }
}
