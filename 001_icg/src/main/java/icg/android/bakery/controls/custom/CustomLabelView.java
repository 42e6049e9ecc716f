/*
 * Keeps a caption and its text style, with each setter repainting the view. onDraw passes them,
 * together with the area inside the padding, to drawText. Bold is applied on top of the chosen
 * typeface at draw time, so setTypeface and setBold can be called in either order.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import icg.tpv.entities.Alignment;

import java.text.DecimalFormat;

/** A one-line caption inside the view's padding. */
public class CustomLabelView extends CustomControl<CustomLabelView> {
    private final Rect bounds = new Rect();
    /**
     * The caption is never null, because setCaption turns null into an empty string.
     */
    private String caption = "";
    private int textSize = 20;
    private int textColor = Color.BLACK;
    private Typeface typeface = Typeface.DEFAULT;
    private boolean isBold;
    private Alignment alignment = Alignment.LEFT;

    public CustomLabelView(Context context) {
        super(context);
    }

    public CustomLabelView setCaption(String caption) {
        this.caption = caption == null ? "" : caption;
        invalidate();
        return this;
    }

    public CustomLabelView setCaption(double value) {
        // This shows at most three decimals and drops trailing zeros: 2.50 gives "2.5", 3.0 gives
        // "3" and 1.23456 gives "1.235". The decimal separator follows the default locale.
        return setCaption(new DecimalFormat("0.###").format(value));
    }

    public void clear() {
        setCaption("");
    }

    public CustomLabelView setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
        return this;
    }

    public CustomLabelView setTextColor(int color) {
        this.textColor = color;
        invalidate();
        return this;
    }

    public CustomLabelView setTypeface(Typeface typeface) {
        this.typeface = typeface;
        invalidate();
        return this;
    }

    public CustomLabelView setBold(boolean isBold) {
        this.isBold = isBold;
        invalidate();
        return this;
    }

    public CustomLabelView setTextAlignment(Alignment alignment) {
        this.alignment = alignment;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are recomputed on every draw, so changes to the size or padding are picked up
        // without extra calls.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // When isBold is set, a bold variant of the stored typeface is created on each draw.
        drawText(canvas, caption, bounds, alignment, textColor, textSize, isBold ? Typeface.create(typeface, Typeface.BOLD) : typeface);
    }
}
