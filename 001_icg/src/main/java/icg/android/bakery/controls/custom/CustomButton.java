/*
 * Keeps the button's content and pressed state. Drawing is handed to the template with the full
 * view bounds. The touch handling tracks the finger so that a command is sent only for a press
 * released inside the button.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

/** A button drawn by its template: image, text and comment; a release inside it sends its command to the listener. */
public class CustomButton extends CustomControl<CustomButton> {
    public boolean isPressed;

    private CustomButtonTemplate template;
    private Bitmap image;
    private String text, comment;
    private int imageWidth;
    private final Rect bounds = new Rect();

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton setTemplate(CustomButtonTemplate template) {
        this.template = template;
        invalidate();
        return this;
    }

    public CustomButton setImage(Bitmap image) {
        this.image = image;
        // The image width is taken from the image only while it is still 0, so an earlier
        // setImageWidth(40) survives a later 80-pixel image.
        if (imageWidth == 0 && image != null)
            imageWidth = image.getWidth();
        invalidate();
        return this;
    }

    public Bitmap getImage() {
        return image;
    }

    public CustomButton setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        invalidate();
        return this;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public CustomButton setText(String text) {
        this.text = text;
        invalidate();
        return this;
    }

    public String getText() {
        return text;
    }

    public CustomButton setComment(String comment) {
        this.comment = comment;
        invalidate();
        return this;
    }

    public String getComment() {
        return comment;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a template nothing is drawn.
        if (template != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            template.draw(canvas, bounds, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled button's touches pass on to its parent.
        if (!isEnabled())
            return false;
        boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() < getWidth() && event.getY() < getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event starts the press without checking the position.
                setButtonPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Sliding out of the button releases it, and sliding back presses it again.
                setButtonPressed(inside);
                return true;
            case MotionEvent.ACTION_UP:
                // Read before clearing: the command fires only when the finger was still pressed
                // and lifts inside.
                boolean wasPressed = isPressed;
                setButtonPressed(false);
                if (wasPressed && inside && listener != null)
                    listener.onCommand(commandId, this);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the press without sending a command.
                setButtonPressed(false);
                return true;
        }
        return false;
    }

    private void setButtonPressed(boolean pressed) {
        // Redraws only on a change, not on each move event.
        if (isPressed != pressed) {
            isPressed = pressed;
            invalidate();
        }
    }
}
