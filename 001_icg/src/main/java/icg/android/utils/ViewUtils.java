/*
 * Turns dp values into pixels and applies them to a view's layout parameters, its padding or a
 * drawable's shape. Layout changes read the view's current parameters, or fresh wrap-content ones
 * when it has none, change the requested fields and set them back so the view is laid out again.
 * Apart from colour, the drawable helpers act only on GradientDrawable. They mutate it first, so
 * other drawables from the same resource keep their look.
 */
package icg.android.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** Sizes, margins and backgrounds of views, given in dp (sizes below zero are MATCH_PARENT/WRAP_CONTENT). */
public class ViewUtils {
    private static int px(View view, int dp) {
        // Negative sizes pass through untouched, so -1 and -2 keep their layout meaning; 10 dp at
        // a density of 2 gives 20 px, rounded to the nearest pixel.
        return dp < 0 ? dp : Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics()));
    }

    private static ViewGroup.LayoutParams params(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Created as MarginLayoutParams so that a later margin call can use it directly.
        return params != null ? params : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = params(view);
        params.width = px(view, width);
        params.height = px(view, height);
        view.setLayoutParams(params);
    }

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = params(view);
        params.width = px(view, width);
        view.setLayoutParams(params);
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = params(view);
        params.height = px(view, height);
        view.setLayoutParams(params);
    }

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = params(view);
        // Parameters without margins are copied into MarginLayoutParams, which keeps their width
        // and height.
        ViewGroup.MarginLayoutParams margins = params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : new ViewGroup.MarginLayoutParams(params);
        margins.setMargins(px(view, left), px(view, top), px(view, right), px(view, bottom));
        view.setLayoutParams(margins);
    }

    public static void setViewPaddings(View view, int left, int top, int right, int bottom) {
        view.setPadding(px(view, left), px(view, top), px(view, right), px(view, bottom));
    }

    /** The same margin on the four sides. */
    public static void setViewMargins(View view, int margin) {
        setViewMargins(view, margin, margin, margin, margin);
    }

    /** Horizontal and vertical margins: on both sides each when symmetric, else on the start and top only. */
    public static void setViewMargins(View view, int horizontal, int vertical, boolean symmetric) {
        // The non-symmetric form leaves right and bottom at zero: (8, 4, false) gives 8, 4, 0, 0.
        setViewMargins(view, horizontal, vertical, symmetric ? horizontal : 0, symmetric ? vertical : 0);
    }

    /** The same padding on the four sides. */
    public static void setViewPaddings(View view, int padding) {
        setViewPaddings(view, padding, padding, padding, padding);
    }

    /** Horizontal and vertical paddings: on both sides each when symmetric, else on the start and top only. */
    public static void setViewPaddings(View view, int horizontal, int vertical, boolean symmetric) {
        setViewPaddings(view, horizontal, vertical, symmetric ? horizontal : 0, symmetric ? vertical : 0);
    }

    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable)
            ((GradientDrawable) drawable.mutate()).setColor(color);
        else if (drawable != null)
            drawable.mutate().setTint(color);
    }

    public static void setDrawableRadius(Drawable drawable, int radius) {
        if (drawable instanceof GradientDrawable)
            ((GradientDrawable) drawable.mutate()).setCornerRadius(dp(radius));
    }

    /** Radii of the top-left, top-right, bottom-right and bottom-left corners. */
    public static void setDrawableRadius(Drawable drawable, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        if (drawable instanceof GradientDrawable)
            ((GradientDrawable) drawable.mutate()).setCornerRadii(new float[]{dp(topLeft), dp(topLeft), dp(topRight), dp(topRight),
                    dp(bottomRight), dp(bottomRight), dp(bottomLeft), dp(bottomLeft)});
    }

    public static void setDrawableStroke(Drawable drawable, int width, int color) {
        if (drawable instanceof GradientDrawable)
            ((GradientDrawable) drawable.mutate()).setStroke(Math.round(dp(width)), color);
    }

    private static float dp(int value) {
        // Converts with the system display metrics, since no view is given here, unlike px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, android.content.res.Resources.getSystem().getDisplayMetrics());
    }

    /** Whether the touch falls inside the view. */
    public static boolean touchInBounds(View view, MotionEvent event) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        // Compares the raw touch point with the part of the view left visible, so a touch on a
        // part clipped by a parent counts as outside.
        return bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
