/*
 * A mutable holder whose public fields SceneTemplate.initializeTextPaint copies into its paint;
 * defaults are the default typeface, size 20, opaque black, normal alignment and not bold.
 */
package icg.android.surfaceControls.base;

import android.graphics.Typeface;
import android.text.Layout;

/** Typeface, size (pixels), colour, alignment and boldness of a text drawn by a SceneTemplate. */
public class SceneTextFont {
    public Typeface typeface = Typeface.DEFAULT;
    public int textSize = 20;
    public int textColor = 0xFF000000;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    public boolean isBold;

    public SceneTextFont() {
    }

    public SceneTextFont(Typeface typeface, int textSize, int textColor, Layout.Alignment alignment, boolean isBold) {
        initialize(typeface, textSize, textColor, alignment, isBold);
    }

    public void initialize(Typeface typeface, int textSize, int textColor, Layout.Alignment alignment, boolean isBold) {
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
        this.alignment = alignment;
        this.isBold = isBold;
    }

    public void assign(SceneTextFont font) {
        // Copies the five values, sharing the same Typeface and Alignment objects; a null font
        // throws NullPointerException.
        initialize(font.typeface, font.textSize, font.textColor, font.alignment, font.isBold);
    }

    /**
     * Setters change only this instance; controls that copied it with assign keep their values.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }
}
