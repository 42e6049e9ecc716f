/*
 * Paints one bakery menu button. It draws a rounded rectangle filled white, or light grey while
 * pressed, with a dark outline. Inside the button's bounds it then draws the image, a title, a
 * thin separator and a comment, each at fixed scaled positions. The image, text and line
 * coordinates are not shifted by viewLayout.left or top.
 */
package icg.android.bakery;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomButtonTemplate;
import icg.android.controls.ScreenHelper;

public class MenuButtonTemplate extends CustomButtonTemplate {
    private final int pressedBackColor = Color.LTGRAY;
    private final int backColor = Color.WHITE;
    private final int pressedTextColor = Color.BLACK;
    private final int textColor = 0xFF222222;

    private final int textSize = ScreenHelper.scale(23);
    private final int commentColor = Color.GRAY;
    private final int commentSize = ScreenHelper.scale(16);
    private final int imageWidth = ScreenHelper.scale(46);
    private final int px = ScreenHelper.scale(25);
    private final int pyImage = ScreenHelper.scale(15);
    private final int pyText = ScreenHelper.scale(100);
    private final int pyLine = ScreenHelper.scale(110);
    private final int pyComment = ScreenHelper.scale(135);
    private final int RADIUS = ScreenHelper.scale(7);

    public MenuButtonTemplate() {
        // Left alignment makes px the starting x of each text line rather than its centre.
        this.textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void draw(Canvas canvas, Rect viewLayout, CustomButton button) {

        // The outline settings are reset on every draw because the separator step below changes
        // linePaint to a lighter colour and a width of 1; without this reset, the outline would
        // inherit those values from the previous draw.
        this.linePaint.setStrokeWidth(1.2f);
        this.linePaint.setColor(0xFF585858);

        if (button.isPressed)
            this.backPaint.setColor(pressedBackColor);
        else
            this.backPaint.setColor(backColor);

        canvas.drawRoundRect(viewLayout.left, viewLayout.top, viewLayout.right, viewLayout.bottom, RADIUS, RADIUS, backPaint);
        canvas.drawRoundRect(viewLayout.left, viewLayout.top, viewLayout.right, viewLayout.bottom, RADIUS, RADIUS, linePaint);

        // save and restore in a finally block keep the clip to this button from affecting anything
        // drawn on the canvas afterwards, even if drawing throws.
        canvas.save();
        try {
            canvas.clipRect(viewLayout);

            if (button.getImage() != null)
                drawScaledImage(canvas, button.getImage(), px, pyImage, imageWidth);

            if (button.getText() != null) {
                textPaint.setColor(button.isPressed ? pressedTextColor : textColor);
                textPaint.setTextSize(textSize);
                canvas.drawText(button.getText(), px, pyText, textPaint);
            }
            linePaint.setColor(0xFFBBBBBB);
            linePaint.setStrokeWidth(1);
            // The separator runs from px to px before the right edge, so its length shrinks by
            // 2*px when the button narrows.
            canvas.drawLine(px, pyLine, viewLayout.right - px, pyLine, linePaint);

            if (button.getComment() != null) {
                // A pressed button shows its comment in black, the same as its title.
                commentPaint.setColor(button.isPressed ? Color.BLACK : commentColor);
                commentPaint.setTextSize(commentSize);
                canvas.drawText(button.getComment(), px, pyComment, commentPaint);
            }
        } finally {
            canvas.restore();
        }
    }
}
