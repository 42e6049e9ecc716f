/*
 * Toolbar checkbox that draws a checked or unchecked bitmap with a caption to its right. Its hit
 * test also changes its state: every successful testHit call flips isChecked, so testing the same
 * touch twice cancels the toggle. setIsChecked sets the state directly without any hit test.
 */
package icg.android.roomEditor.roomSurface.toolbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

public class ToolbarCheck extends ToolbarControl {
    private Bitmap bmpChecked;
    private Bitmap bmpUnChecked;
    private TextPaint textPaint;
    private String caption;
    private boolean isChecked;

    public ToolbarCheck() {
        bmpChecked = ImageLibrary.INSTANCE.getImage(R.drawable.check_selected);
        bmpUnChecked = ImageLibrary.INSTANCE.getImage(R.drawable.check);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF888888);
        textPaint.setTextSize(19.0f);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void draw(Canvas canvas) {
        // The text color is reset on each draw: white when checked, light grey when not, replacing
        // the constructor's color.
        if (isChecked) {
            textPaint.setColor(0xFFFFFFFF);
            canvas.drawBitmap(bmpChecked, getBounds().left, getBounds().top + 5, null);
        } else {
            textPaint.setColor(0xFFCCCCCC);
            canvas.drawBitmap(bmpUnChecked, getBounds().left, getBounds().top + 5, null);
        }

        // The caption starts 41 units right of the left edge to clear the bitmap, with its
        // baseline 27 below the top.
        canvas.drawText(caption, getBounds().left + 41, getBounds().top + 27, textPaint);
    }

    @Override
    public boolean testHit(int px, int py) {
        boolean result = super.testHit(px, py);
        if (result)
            changeIsChecked();

        return result;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void changeIsChecked() {
        this.isChecked = !this.isChecked;
    }

}
