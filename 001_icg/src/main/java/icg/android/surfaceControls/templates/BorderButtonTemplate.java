/*
 * Replaces the parent's filled box with a rounded one. Its first colour is the text colour, or the
 * background colour while touched; its second is always the background colour.
 */
package icg.android.surfaceControls.templates;

import android.graphics.Canvas;

import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneTextFont;

/** Draws a scene button as a box framed in its caption's colour (white while pressed), with the caption. */
public class BorderButtonTemplate extends CaptionButtonTemplate {
    private final SceneTextFont font = new SceneTextFont();

    @Override
    public void draw(Canvas canvas, SceneButton button) {
        int textColor = button.getCurrentTextColor();
        drawRoundRect(canvas, button.getLeft(), button.getTop(), button.getRight(), button.getBottom(), button.isTouched() ? button.getCurrentBackgroundColor() : textColor, button.getCurrentBackgroundColor());
        // Works on this template's own font, loaded from the button's, so the colour is set on
        // that copy and not on the button's font.
        font.assign(button.getFont());
        font.setTextColor(textColor);
        drawText(canvas, button.getCaption(), button.getLeft(), button.getTop() + button.getPyText(), button.getWidth(), button.getHeight() - button.getPyText(), font);
    }
}
