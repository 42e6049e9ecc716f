package icg.android.controls.template;

import android.graphics.Typeface;
import android.text.Layout;

import icg.android.surfaceControls.base.SceneTextFont;

/** A text font of the item templates: the scene font with a line spacing (a multiplier of the line height). */
public class TemplateFont extends SceneTextFont {
    public float spacing = 1f;

    public TemplateFont(Typeface typeface, int textSize, int textColor, Layout.Alignment alignment, boolean isBold) {
        super(typeface, textSize, textColor, alignment, isBold);
    }

    public int getTextSize() {
        return textSize;
    }

    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }
}
