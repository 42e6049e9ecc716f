/*
 * Draws itself entirely on the canvas: a rounded rectangle in the normal or pressed colour, a
 * faint outline, an optional square image at the left, and one or two ellipsized captions. Every
 * size comes from the view's height, so the button scales with whatever box it is placed in. Touch
 * handling sets pressed on down and clears it on up or cancel, redrawing each time. The listener
 * is called only when the finger lifts inside the view.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnPressedListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * A rounded button with an optional image at its left, a caption and an optional second caption
 * under it. Its colours come from its style or setButtonColor (normal, pressed); a release inside
 * tells the OnPressedListener.
 */
public class FormImageCaptionButton extends View {
    public enum ButtonStyle { DEFAULT, SELF_CHECKOUT_PRINT, SELF_CHECKOUT_ASSISTANCE, SELF_CHECKOUT_ASSISTANCE2, SELF_CHECKOUT_TOTAL }

    public static final int BITMAP_ADD = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String caption = "", secondCaption;
    private Bitmap image;
    private int color = 0xFF555555, pressedColor = 0xFF70A965, textColor = 0xFFFFFFFF;
    private boolean pressed;
    private OnPressedListener listener;

    public FormImageCaptionButton(Context context) {
        super(context);
        paint.setTypeface(CustomTypeFace.getSegoeTypeface());
    }

    public void setOnPressedListener(OnPressedListener listener) {
        this.listener = listener;
    }

    public void setCaption(String caption) {
        // A null caption becomes empty so that onDraw can ellipsize it without a null check.
        this.caption = caption == null ? "" : caption;
        invalidate();
    }

    public void setSecondCaption(String caption) {
        secondCaption = caption;
        invalidate();
    }

    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    /** One of the program's own icons (BITMAP_ADD); any other value takes the image away. */
    public void setPredefinedBitmap(int bitmap) {
        // The drawable is looked up through ImageLibrary each time this is called.
        setImage(bitmap == BITMAP_ADD ? ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.add) : null);
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setButtonColor(int color, int pressedColor) {
        this.color = color;
        this.pressedColor = pressedColor;
        invalidate();
    }

    public void setButtonStyle(ButtonStyle style) {
        // Each style sets the fill, pressed and text colours together. DEFAULT restores the values
        // the fields start with.
        switch (style) {
        case SELF_CHECKOUT_PRINT: setButtonColor(0xFFFFFFFF, 0xFFDDDDDD); setTextColor(0xFF333333); break;
        case SELF_CHECKOUT_ASSISTANCE: setButtonColor(0xFFEFEFEF, 0xFFCCCCCC); setTextColor(0xFF333333); break;
        case SELF_CHECKOUT_ASSISTANCE2: setButtonColor(0xFFD73141, 0xFFA02030); setTextColor(0xFFFFFFFF); break;
        case SELF_CHECKOUT_TOTAL: setButtonColor(0xFF3FB152, 0xFF2E8A3E); setTextColor(0xFFFFFFFF); break;
        default: setButtonColor(0xFF555555, 0xFF70A965); setTextColor(0xFFFFFFFF);
        }
    }

    /** Width in layout units, scaled to the screen. */
    public void setWidth(int width) {
        // Does nothing until layout params exist, that is before the button has been added to a
        // parent.
        if (getLayoutParams() != null) {
            getLayoutParams().width = ScreenHelper.getScaled(width);
            setLayoutParams(getLayoutParams());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is one eighth of the height. For example, an 80 px tall button gets 10
        // px corners.
        float radius = getHeight() / 8f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? pressedColor : color);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The outline is drawn over the fill in translucent black with the paint's default stroke
        // width.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x33000000);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The inner margin is one fifth of the height. For a 100 px tall button the image is 60 px
        // square, drawn from x 20 to 80 and y 20 to 80, and the text then starts at 20 + 60 + 20 =
        // 100.
        int left = getHeight() / 5;
        if (image != null) {
            int size = getHeight() * 3 / 5;
            rect.set(left, (getHeight() - size) / 2f, left + size, (getHeight() + size) / 2f);
            canvas.drawBitmap(image, null, rect, null);
            left += size + getHeight() / 5;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextAlign(image == null ? Paint.Align.CENTER : Paint.Align.LEFT);
        // Without an image the text is centred at half the width, with width - 2 * margin
        // available. With an image it starts after the image and keeps a margin of one fifth of
        // the height on the right.
        float x = image == null ? getWidth() / 2f : left, width = image == null ? getWidth() - 2 * left : getWidth() - left - getHeight() / 5f;
        // A single caption is 30% of the height. With a second caption the first shrinks to 25%
        // and the second is 20%.
        paint.setTextSize(getHeight() * (secondCaption == null ? 0.3f : 0.25f));
        // ascent is negative, so (height - ascent - descent) / 2 centres a single line vertically.
        // With two captions the baselines are fixed at 45% and 75% of the height.
        float y = secondCaption == null ? (getHeight() - paint.ascent() - paint.descent()) / 2 : getHeight() * 0.45f;
        canvas.drawText(TextUtils.ellipsize(caption, new android.text.TextPaint(paint), width, TextUtils.TruncateAt.END).toString(), x, y, paint);
        if (secondCaption != null) {
            paint.setTextSize(getHeight() * 0.2f);
            canvas.drawText(TextUtils.ellipsize(secondCaption, new android.text.TextPaint(paint), width, TextUtils.TruncateAt.END).toString(), x, getHeight() * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button consumes nothing, so touches pass to the views behind it.
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            break;
        case MotionEvent.ACTION_UP:
            // Lifting the finger outside the view counts as cancelling the press: the highlight
            // clears but no listener is called.
            boolean inside = event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0 && event.getY() < getHeight();
            pressed = false;
            if (inside && listener != null)
                listener.onPressed(this);
            break;
        case MotionEvent.ACTION_CANCEL:
            pressed = false;
            break;
        }
        invalidate();
        // Returning true keeps the gesture's later move and up events coming to this view.
        return true;
    }
}
