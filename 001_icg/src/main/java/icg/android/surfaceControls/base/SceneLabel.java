/*
 * Draws its text wrapped inside its bounds with SceneTemplate.drawText, using its own copy of the
 * font, so edits to the font given to the constructor don't change it; without a font it keeps the
 * defaults.
 */
package icg.android.surfaceControls.base;

import android.graphics.Canvas;

/** A text in a box of the scene. */
public class SceneLabel extends SceneControl {
    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont font = new SceneTextFont();
    private String text;

    public SceneLabel(String text, SceneTextFont font) {
        this.text = text;
        if (font != null)
            this.font.assign(font);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        font.setTextColor(color);
        invalidate();
    }

    @Override
    protected void draw(Canvas canvas) {
        drawHelper.drawText(canvas, text, getLeft(), getTop(), getWidth(), getHeight(), font);
    }
}
