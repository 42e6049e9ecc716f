/*
 * Holds a caption, a normal image, an optional pressed image and a touched flag, and leaves all
 * drawing to its ICustomControlTemplate, which reads them back through the getters. Touches only
 * flip the flag and redraw. The listener is called when a release lands inside the view after a
 * down on it.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnPressedListener;

/** A button whose look comes from a template: caption, images, and whether a finger is on it. A release inside it tells the listener. */
public class FormTemplateButton extends View implements ICustomControl {
    /**
     * Without a template the button draws nothing but still reacts to touches.
     */
    private final ICustomControlTemplate template;
    private final Rect bounds = new Rect();
    private String caption;
    /**
     * The images are fixed at construction. Only the caption can change afterwards.
     */
    private final Bitmap image, pressedImage;
    private boolean touched;
    private OnPressedListener listener;

    public FormTemplateButton(Context context, String caption, Bitmap image, Bitmap pressedImage, ICustomControlTemplate template) {
        super(context);
        this.caption = caption;
        this.image = image;
        this.pressedImage = pressedImage;
        this.template = template;
    }

    public void setOnPressedListener(OnPressedListener listener) {
        this.listener = listener;
    }

    public void setCaption(String caption) {
        this.caption = caption;
        invalidate();
    }

    public String getCaption() { return caption; }

    /** The image while pressed, if one was given, else the image. */
    public Bitmap getImage() { return touched && pressedImage != null ? pressedImage : image; }

    public boolean isTouched() { return touched; }

    public Rect getBounds() {
        // One Rect is reused, so each call overwrites the object returned by the previous one.
        bounds.set(0, 0, getWidth(), getHeight());
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (template != null)
            template.draw(canvas, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // getImage switches to the pressed image from this point, and invalidate at the end
            // makes the template redraw it.
            touched = true;
            break;
        case MotionEvent.ACTION_UP:
            // touched must already be true, that is the gesture must have started on this view,
            // and the release point must fall within its bounds.
            boolean inside = touched && event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0 && event.getY() < getHeight();
            touched = false;
            if (inside && listener != null)
                listener.onPressed(this);
            break;
        case MotionEvent.ACTION_CANCEL:
            touched = false;
            break;
        }
        invalidate();
        return true;
    }
}
