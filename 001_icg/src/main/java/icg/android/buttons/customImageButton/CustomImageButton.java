/*
 * A LinearLayout holding an ImageView, hidden until an image is set, and a TextView. Its
 * background is a StateListDrawable switching between two GradientDrawables, normal and pressed.
 * setBackgroundImage replaces both, so corners, stroke and alpha must be set after it or they are
 * lost. Clicks anywhere on the layout go to one Listener, and the sizes given to the setters are
 * converted from dp by dp().
 */
package icg.android.buttons.customImageButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of an image and a text (side by side, or one above the other in vertical mode) on a
 * rounded background that darkens while pressed. Sizes are in dp. In a layout, android:src and
 * android:text give its image and word.
 */
public class CustomImageButton extends LinearLayout {
    public interface Listener {
        void onClick(CustomImageButton button);
    }

    private final ImageView image;
    private final TextView text;
    /**
     * Replaced by setBackgroundImage; the corner, stroke and alpha setters change these two
     * objects in place.
     */
    private GradientDrawable background = new GradientDrawable(), pressedBackground = new GradientDrawable();
    private Listener listener;

    public CustomImageButton(Context context) {
        this(context, null);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centres image and text within the button.
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        // GONE, so a text-only button leaves no room for the image.
        image.setVisibility(GONE);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(image);
        addView(text);
        // Sets a light grey rectangle by default, so every button has a pressed state before any
        // styling.
        setBackgroundImage(0, Color.LTGRAY);
        if (attrs != null) {
            // A layout may give the button its image and word (attributes in ascending id order).
            TypedArray values = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
            // Index 0 is src and 1 is text, following the order of the array passed above.
            if (values.hasValue(0)) {
                image.setImageDrawable(values.getDrawable(0));
                image.setVisibility(VISIBLE);
            }
            if (values.hasValue(1))
                text.setText(values.getText(1));
            // Returns the TypedArray for reuse, as it must be once read.
            values.recycle();
        }
        // With no listener set, taps do nothing.
        setOnClickListener(v -> {
            if (listener != null)
                listener.onClick(this);
        });
    }

    private int dp(float value) {
        // Rounds dp to whole pixels: at density 2, dp(10) is 20.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The background: the shape of the drawable resource (a plain rectangle when it is no shape) in the colour; pressed, darker. */
    public void setBackgroundImage(int resId, int color) {
        // A resource id of 0 means no shape.
        Drawable shape = resId == 0 ? null : getResources().getDrawable(resId, null);
        // mutate lets this button change the colour without touching other users of the same
        // drawable; a resource that is no GradientDrawable gives a plain rectangle.
        background = shape instanceof GradientDrawable ? (GradientDrawable) shape.mutate() : new GradientDrawable();
        background.setColor(color);
        // The pressed copy comes from the background's constant state, keeping its shape, and is
        // mutated again so the two don't share state.
        pressedBackground = shape instanceof GradientDrawable ? (GradientDrawable) background.getConstantState().newDrawable().mutate() : new GradientDrawable();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value by 0.8 to darken it 20%: a value of 1.0 becomes 0.8; the original
        // alpha is kept below.
        hsv[2] *= 0.8f;
        pressedBackground.setColor(Color.HSVToColor(Color.alpha(color), hsv));
        StateListDrawable states = new StateListDrawable();
        // The pressed state is added first because StateListDrawable takes the first match, and
        // the empty state set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        states.addState(new int[0], background);
        setBackground(states);
    }

    public Drawable getBackgroundPressedDrawable() {
        return pressedBackground;
    }

    /** Radii of the top-left, top-right, bottom-left and bottom-right corners. */
    public void setBackgroundCorners(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // GradientDrawable takes x/y radius pairs clockwise from top-left, so bottom-right comes
        // before bottom-left although the parameters list them the other way round.
        float[] radii = {dp(topLeft), dp(topLeft), dp(topRight), dp(topRight), dp(bottomRight), dp(bottomRight), dp(bottomLeft), dp(bottomLeft)};
        background.setCornerRadii(radii);
        // Cloned so the two drawables don't share one array.
        pressedBackground.setCornerRadii(radii.clone());
    }

    public void setBackgroundStroke(int width, int color) {
        background.setStroke(dp(width), color);
        pressedBackground.setStroke(dp(width), color);
    }

    /** The background's opacity; with withContent the image and text take it too. */
    public void setButtonAlpha(float alpha, boolean withContent) {
        // Maps 0..1 to 0..255: 0.5 gives Math.round(127.5) = 128.
        background.setAlpha(Math.round(alpha * 255));
        pressedBackground.setAlpha(Math.round(alpha * 255));
        // Without withContent, image and text are set back to fully opaque.
        image.setAlpha(withContent ? alpha : 1f);
        text.setAlpha(withContent ? alpha : 1f);
    }

    public void setImage(int resId, int width, int height) {
        image.setImageResource(resId);
        // New layout params drop any margin set earlier, so call setImageTextMargin after
        // setImage.
        image.setLayoutParams(new LayoutParams(dp(width), dp(height)));
        image.setVisibility(VISIBLE);
    }

    public void setImageColor(int color) {
        // SRC_IN paints the colour over the image's opaque pixels and keeps its transparency.
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setImageTextMargin(int margin) {
        // The margin goes on the side facing the text: bottom in vertical mode, right otherwise;
        // orientation is read now, so setVerticalMode must come first.
        LayoutParams params = (LayoutParams) image.getLayoutParams();
        if (getOrientation() == VERTICAL)
            params.bottomMargin = dp(margin);
        else
            params.rightMargin = dp(margin);
        image.setLayoutParams(params);
    }

    /** Vertical and horizontal padding around the image and text, in dp. */
    public void setPadding(int vertical, int horizontal) {
        // The View overload takes left, top, right, bottom, so the horizontal value goes to both
        // sides and the vertical value to top and bottom.
        setPadding(dp(horizontal), dp(vertical), dp(horizontal), dp(vertical));
    }

    public void setVerticalMode() {
        setOrientation(VERTICAL);
    }

    public void adjustBaseline(int offset) {
        // Translation moves only the drawn text; the layout keeps its place.
        text.setTranslationY(dp(offset));
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setTextSize(int size) {
        // TextView reads this size in sp.
        text.setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        text.setTypeface(typeface);
    }

    public void setLines(int lines) {
        text.setLines(lines);
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        text.setEllipsize(where);
    }

    public void setTextMaxLength(int length) {
        // Replaces any earlier filters with a single length limit.
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
