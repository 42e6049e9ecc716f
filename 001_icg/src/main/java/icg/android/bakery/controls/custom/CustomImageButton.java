/*
 * Draws a bitmap that is shrunk to fit inside the padding and centred, over a pressed or selected
 * background, and turns touch gestures into a command. onTouchEvent sets isPressed by whether the
 * finger is inside the button. On a release inside, it flips isSelected for a selectable button
 * and then sends the command. Every handled event ends in invalidate, so onDraw repaints from
 * isPressed and isSelected. setFixedWidth must be called before setSize or setBounds, because only
 * those calls read it.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * A button showing an image inside its padding. A selectable button turns selected or not on each
 * tap and then shows the selected background with a line along its bottom. A release inside it
 * sends its command with the button.
 */
public class CustomImageButton extends CustomControl<CustomImageButton> {
    /**
     * Assigning these public fields directly does not repaint the button. Only setImage and
     * setSelected call invalidate.
     */
    public Bitmap image;
    public boolean isSelectable;
    public boolean isSelected;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect target = new Rect();
    /**
     * padding is applied on every side of the image. A fixedWidth of 0 means the width the layout
     * gives is used.
     */
    private int padding, fixedWidth;
    private int selectedBackgroundColor = 0xffefefef, selectedLineColor = 0xff444444;
    private boolean isPressed;

    public CustomImageButton(Context context) {
        super(context);
    }

    public CustomImageButton setImage(Bitmap image) {
        this.image = image;
        invalidate();
        return this;
    }

    public CustomImageButton setPadding(int padding) {
        this.padding = padding;
        invalidate();
        return this;
    }

    /** A width above 0 is kept whatever the layout gives. */
    public CustomImageButton setFixedWidth(int width) {
        // This does not resize or repaint anything, so the width only takes effect at the next
        // setSize.
        this.fixedWidth = width;
        return this;
    }

    @Override
    public void setSize(int width, int height) {
        // For example, a fixedWidth of 80 with a layout width of 200 gives setSize(80, height).
        super.setSize(fixedWidth > 0 ? fixedWidth : width, height);
    }

    /**
     * Only the size is taken from the edges, and left and top do not position the view. Going
     * through setSize keeps a fixed width.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        setSize(right - left, bottom - top);
    }

    public CustomImageButton setSelectedBackgroundColor(int color) {
        selectedBackgroundColor = color;
        return this;
    }

    public CustomImageButton setSelectedLineColor(int color) {
        selectedLineColor = color;
        return this;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event to other views and leaves isPressed as it was.
        if (!isEnabled())
            return false;
        // The bounds are half-open, so x equal to getWidth() counts as outside.
        boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() < getWidth() && event.getY() < getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Dragging out of the button clears the pressed state and dragging back sets it
                // again, so the highlight follows the finger.
                isPressed = inside;
                break;
            case MotionEvent.ACTION_UP:
                // Two checks are needed: the last down or move must have been inside, and the
                // release itself must be inside.
                if (isPressed && inside) {
                    // The flip happens before sendCommand, so the receiver already sees the new
                    // isSelected.
                    if (isSelectable)
                        isSelected = !isSelected;
                    sendCommand(commandId, this);
                }
                isPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isPressed = false;
                break;
        }
        // Returning true on ACTION_DOWN is what lets the view receive the move and up events of
        // the same gesture.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed || (isSelectable && isSelected)) {
            // While the button is held, the pressed colour replaces the selected background.
            paint.setColor(isPressed ? 0x33000000 : selectedBackgroundColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            if (isSelected) {
                paint.setColor(selectedLineColor);
                // The bottom line is one twentieth of the height, but at least 2 px. A height of
                // 60 gives a 3 px line from y 57 to 60, and a height of 30 gives 30/20 = 1, raised
                // to 2.
                canvas.drawRect(0, getHeight() - Math.max(2, getHeight() / 20), getWidth(), getHeight(), paint);
            }
        }
        if (image == null)
            return;
        int w = getWidth() - 2 * padding, h = getHeight() - 2 * padding;
        // The scale is capped at 1, so an image is shrunk but never enlarged. For example, a
        // 200x100 image in a 100x100 space gets scale 0.5 and is drawn at 100x50.
        float scale = Math.min(1f, Math.min((float) w / image.getWidth(), (float) h / image.getHeight()));
        int iw = Math.round(image.getWidth() * scale), ih = Math.round(image.getHeight() * scale);
        // The image is centred on the whole view, which is the same centre as the padded area
        // because the padding is equal on all sides.
        target.set((getWidth() - iw) / 2, (getHeight() - ih) / 2, (getWidth() + iw) / 2, (getHeight() + ih) / 2);
        canvas.drawBitmap(image, null, target, paint);
    }
}
