/*
 * Paints a toolbar button: it fills and outlines a rounded rectangle, then lays out image and text
 * as one block centred horizontally, each centred vertically. Text colour, text size and outline
 * colour are set once in the constructor; only the fill colour changes per draw, following the
 * pressed state.
 */
package icg.android.bakery.production.productionMenu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomButtonTemplate;
import icg.android.controls.ScreenHelper;

/**
 * A button of the dark top bar: a rounded frame, lighter while pressed, with the image and then
 * the white text centred together.
 */
public class MainToolbarButtonTemplate extends CustomButtonTemplate {
    private final int radius = ScreenHelper.scale(7);
    private final int gap = ScreenHelper.scale(10);

    public MainToolbarButtonTemplate() {
        textPaint.setColor(0xFFFDFDFD);
        textPaint.setTextSize(ScreenHelper.scale(19));
        linePaint.setColor(0xFF6E6E6E);
    }

    @Override
    public void draw(Canvas canvas, Rect viewLayout, CustomButton button) {
        backPaint.setColor(button.isPressed ? 0xFF5A5A5A : 0xFF3C3C3C);
        canvas.drawRoundRect(viewLayout.left, viewLayout.top, viewLayout.right, viewLayout.bottom, radius, radius, backPaint);
        canvas.drawRoundRect(viewLayout.left, viewLayout.top, viewLayout.right, viewLayout.bottom, radius, radius, linePaint);
        String text = button.getText() == null ? "" : button.getText();
        // With no image the width is 0, so the text alone is centred.
        int imageWidth = button.getImage() == null ? 0 : button.getImageWidth();
        float textWidth = textPaint.measureText(text);
        // The gap is added only when there is both an image and text: an image 40 wide and text
        // 100 wide give 150, so drawing starts 75 left of the centre.
        float contentWidth = imageWidth + (imageWidth > 0 && !text.isEmpty() ? gap : 0) + textWidth;
        int x = (int) (viewLayout.centerX() - contentWidth / 2);
        if (imageWidth > 0) {
            // Keeps the bitmap's aspect ratio at the button's image width; Math.max avoids a
            // division by zero for a zero-width bitmap.
            int imageHeight = imageWidth * button.getImage().getHeight() / Math.max(1, button.getImage().getWidth());
            drawScaledImage(canvas, button.getImage(), x, viewLayout.centerY() - imageHeight / 2, imageWidth);
            x += imageWidth + gap;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs sit centred on centerY.
        canvas.drawText(text, x, viewLayout.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
