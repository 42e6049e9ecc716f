/*
 * Fills the button's rectangle with its current background colour, then draws the caption in its
 * current text colour.
 */
package icg.android.surfaceControls.templates;

import android.graphics.Canvas;

import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;

/** Draws a scene button as a filled box with its caption in the current colours. */
public class CaptionButtonTemplate extends SceneTemplate {
    private final SceneTextFont font = new SceneTextFont();

    public void draw(Canvas canvas, SceneButton button) {
        drawRectangle(canvas, button.getLeft(), button.getTop(), button.getRight(), button.getBottom(), button.getCurrentBackgroundColor(), button.getCurrentBackgroundColor());
        font.assign(button.getFont());
        font.setTextColor(button.getCurrentTextColor());
        // The caption box starts getPyText below the top and is shorter by the same amount: top
        // 100, height 60 and offset 15 give a box at 115 with height 45.
        drawText(canvas, button.getCaption(), button.getLeft(), button.getTop() + button.getPyText(), button.getWidth(), button.getHeight() - button.getPyText(), font);
    }
}
