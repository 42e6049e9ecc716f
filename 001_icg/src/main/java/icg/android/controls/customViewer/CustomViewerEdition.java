/*
 * A cell drawn into its part's canvas. It fills its bounds with the normal or selected background,
 * frames them, and draws its value on one line, cut with an ellipsis to the width inside the
 * margins and centred vertically. The part handles selection and hit testing and calls draw on
 * each repaint. Setters only store state, so a change shows at the part's next redraw.
 */
package icg.android.controls.customViewer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/** A value cell of a viewer part: a box in its colours (others while selected) with a one-line text. */
public class CustomViewerEdition {
    public final int id;
    public final Rect bounds = new Rect();
    /**
     * Disabled cells are still drawn, but the part's hit test skips them.
     */
    public final boolean isEnabled;
    private final Layout.Alignment alignment;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint();
    private String value = "";
    private boolean selected;
    private int backgroundColor = 0xFFFFFFFF, selectedBackgroundColor = 0xFFDDEEDD, borderColor = 0xFFAAAAAA;
    /**
     * Inner gap between the box sides and the text, scaled by ScreenHelper.
     */
    private int margin = ScreenHelper.getScaled(5);

    public CustomViewerEdition(int id, int x, int y, int width, int height, Layout.Alignment alignment, int textSize, boolean isEnabled) {
        this.id = id;
        this.alignment = alignment;
        this.isEnabled = isEnabled;
        bounds.set(x, y, x + width, y + height);
        textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF555555);
    }

    /** Keeps the text further from the box's sides on a vertical screen. */
    public void setOrientationMode() {
        // Reads ScreenHelper.isHorizontal when called: 5 scaled px for a horizontal screen, 10 for
        // a vertical one.
        margin = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : 10);
    }

    public void setAppearance(int backgroundColor, int selectedBackgroundColor, int borderColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
        this.borderColor = borderColor;
        textPaint.setColor(textColor);
    }

    public void setValue(String value) {
        // Null is stored as empty, so ellipsize and the layout always get text.
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void draw(Canvas canvas, Resources resources) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selected ? selectedBackgroundColor : backgroundColor);
        canvas.drawRect(bounds, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRect(bounds, paint);
        // Clamped at 0 so a box narrower than twice the margin never gives a negative width: width
        // 8 with margin 5 gives 0.
        int width = Math.max(0, bounds.width() - 2 * margin);
        // The value is cut to the width with a trailing ellipsis before layout, so the single line
        // shows where it was shortened.
        CharSequence text = TextUtils.ellipsize(value, textPaint, width, TextUtils.TruncateAt.END);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).setAlignment(alignment).setMaxLines(1).build();
        canvas.save();
        // The layout draws from the inner left edge with its height centred in the box. restore
        // undoes the translation for whatever is drawn next.
        canvas.translate(bounds.left + margin, bounds.top + (bounds.height() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
