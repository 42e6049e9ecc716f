/*
 * Keeps a caption, its own font copy and two colour pairs, and hands itself to a
 * CaptionButtonTemplate to draw, exposing the pair in force through getCurrentTextColor and
 * getCurrentBackgroundColor. The touched flag decides that pair: it is set on touch down only when
 * enabled and cleared on release or cancel.
 */
package icg.android.surfaceControls.base;

import android.graphics.Canvas;

import icg.android.surfaceControls.templates.CaptionButtonTemplate;

/**
 * A button of the scene: drawn by its template in its colours, in the selected ones while it is
 * pressed; a release inside it tells the listener.
 */
public class SceneButton extends SceneControl {
    private String caption;
    /**
     * setFont copies the values in, so later edits to the font passed in don't reach the button;
     * getFont returns this copy itself.
     */
    private final SceneTextFont font = new SceneTextFont();
    private int pyText;
    private int textColor = 0xFF000000, selectedTextColor = 0xFFFFFFFF;
    private int backgroundColor = 0xFFE5E5E5, selectedBackgroundColor = 0xFF70A965;
    private CaptionButtonTemplate template = new CaptionButtonTemplate();
    private OnSceneButtonClickListener listener;
    private boolean touched, enabled = true;

    public void setCaption(String caption) {
        this.caption = caption;
        invalidate();
    }

    public String getCaption() { return caption; }

    public void setFont(SceneTextFont font) {
        this.font.assign(font);
    }

    public SceneTextFont getFont() { return font; }

    /** Distance from the button's top to its caption. */
    public void setPyText(int pyText) {
        this.pyText = pyText;
    }

    public int getPyText() { return pyText; }

    public void setTextColor(int color) { textColor = color; }

    public void setSelectedTextColor(int color) { selectedTextColor = color; }

    public void setBackgroundColor(int color) { backgroundColor = color; }

    public void setSelectedBackgroundColor(int color) { selectedBackgroundColor = color; }

    /**
     * Disabled wins over pressed: a disabled button gives grey text even if it was pressed before
     * being disabled.
     */
    public int getCurrentTextColor() { return !enabled ? 0xFFAAAAAA : touched ? selectedTextColor : textColor; }

    public int getCurrentBackgroundColor() { return touched ? selectedBackgroundColor : backgroundColor; }

    public void setTemplate(CaptionButtonTemplate template) {
        this.template = template;
    }

    /** A disabled button shows its caption greyed and ignores touches. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidate();
    }

    public void setOnSceneButtonClickListener(OnSceneButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void draw(Canvas canvas) {
        template.draw(canvas, this);
    }

    @Override
    protected void touchDown(int x, int y) {
        // A disabled button never becomes touched, so its release can't produce a click.
        touched = enabled;
        invalidate();
    }

    @Override
    protected void touchUp(int x, int y) {
        // The click is decided before touched is cleared, and only if the finger is lifted inside
        // the bounds; sliding off before lifting drops it.
        boolean click = touched && getBounds().contains(x, y);
        touched = false;
        invalidate();
        if (click && listener != null)
            listener.onButtonClick(this);
    }

    @Override
    protected void touchCancel(int x, int y) {
        touched = false;
        invalidate();
    }

    @Override
    public boolean isTouched() {
        return touched;
    }
}
