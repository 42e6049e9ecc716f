/*
 * Paints a button as a filled rounded rectangle with a grey outline, then centres its image and
 * text as one group. The image and text are drawn only when the button has both. Fill and text
 * colours follow button.isPressed, and setBackgroundColor changes only the unpressed fill.
 */
package icg.android.bakery.controls.template;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomButtonTemplate;
import icg.android.controls.ScreenHelper;

public class StartButtonTemplate extends CustomButtonTemplate {

    private final int pressedBackColor = 0xFF222222;
    private int backColor = 0xFF67B639;
    private final int textColor = 0xFFFFFFFF;
    private final int pressedTextColor = 0xFFFFFFFF;
    private final int textSize = ScreenHelper.scale(19);
    private final int RADIUS = ScreenHelper.scale(7);

    public StartButtonTemplate() {
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);

    }

    public void setBackgroundColor(int backgroundColor) {
        this.backColor = backgroundColor;
    }

    @Override
    public void draw(Canvas canvas, Rect rect, CustomButton button) {
        backPaint.setColor(button.isPressed ? pressedBackColor : backColor);
        linePaint.setStrokeWidth(1.2f);
        linePaint.setColor(0xFF585858);

        canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, RADIUS, RADIUS, backPaint);

        canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, RADIUS, RADIUS, linePaint);

        float left = rect.left;
        float top = rect.top;
        float width = rect.width();
        float height = rect.height();

        // The group width is margin + image width + text width, centred in the rect. For example,
        // with rect width 300, margin 10, image 40 and text 110, the group is 160 wide, the image
        // starts 70 in and the text starts 120 in.
        if (button.getImage() != null && button.getText() != null) {
            float textWidth = textPaint.measureText(button.getText());
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float textHeight = metrics.bottom - metrics.top;

            int margin = ScreenHelper.scale(10);

            float showW = margin + button.getImageWidth() + textWidth;

            float imgLeft = left + (width - showW) / 2;
            // The image is scaled to getImageWidth, so its height is that width times the bitmap's
            // height-to-width ratio. Half of that height is subtracted to centre it vertically.
            float imgTop = top + height / 2 - button.getImageWidth() * button.getImage().getHeight() / button.getImage().getWidth() / 2.0f;

            float textLeft = left + (width - showW) / 2 + margin + button.getImageWidth();
            // ascent is negative, so subtracting (ascent + descent) / 2 moves the baseline down
            // until the glyphs centre on the rect's midline.
            float textTop = top + height / 2 - (metrics.ascent + metrics.descent) / 2;

            // The clip keeps drawing inside the rect, and restore in finally undoes it even if
            // drawing throws.
            canvas.save();
            try {
                canvas.clipRect(rect);

                drawScaledImage(canvas, button.getImage(), (int) imgLeft, (int) imgTop, button.getImageWidth());
                textPaint.setColor(button.isPressed ? pressedTextColor : textColor);
                canvas.drawText(button.getText(), textLeft, textTop, textPaint);
            } finally {
                canvas.restore();
            }
        }
    }
}
