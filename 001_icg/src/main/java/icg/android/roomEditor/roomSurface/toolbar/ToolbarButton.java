/*
 * Toolbar control drawn as a flat nine-patch button with an optional centered caption. The
 * constructor prepares the background and the text paint once. draw reuses them on every call,
 * dims the background when the control is disabled, and centers the caption in the control's
 * bounds.
 */
package icg.android.roomEditor.roomSurface.toolbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;

import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

public class ToolbarButton extends ToolbarControl {
    private String caption;
    private NinePatchDrawable background;
    private TextPaint textPaint;

    public ToolbarButton() {
        background = (NinePatchDrawable) ImageLibrary.INSTANCE.getDrawable(R.drawable.button_flat);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF555555);
        textPaint.setTextSize(20.0f);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public void draw(Canvas canvas) {
        // An alpha of 255 is fully opaque, while 80 of 255 leaves the background about 31% visible
        // to mark the disabled state.
        if (isEnabled())
            background.getPaint().setAlpha(255);
        else
            background.getPaint().setAlpha(80);

        background.setBounds(getBounds());
        background.draw(canvas);

        // drawText places text by its baseline, so the +6 moves the 20-size text down until it
        // looks vertically centered.
        if (caption != null)
            canvas.drawText(caption, getBounds().centerX(), getBounds().centerY() + 6, textPaint);
    }

}
