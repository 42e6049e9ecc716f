/*
 * Renders HTML text through a StaticLayout inside padded bounds and lets the user scroll it
 * vertically by dragging. The padding, text size and data source setters rebuild the layout and
 * recompute the scroll limit from the stored width and height, so setSizeScaled must run before
 * them. onDraw clips to the padded area and shifts the text by the scroll offset. onTouchEvent
 * turns vertical drags into offset changes clamped to that limit.
 */
package icg.android.keyboardFormattedInput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.sale.controls.productInfoPopup.ProductInfoPopup;
import icg.android.utils.AppUtils;

public class FormattedTextView extends View {

    private RelativeLayout.LayoutParams layoutParams;
    private TextPaint memoPaint;
    private StaticLayout staticLayout;
    private Spanned description;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int width;
    private int height;

    private float startX;
    private float startY;
    /**
     * Y of the last applied move, so each move scrolls by only the distance since the previous
     * one.
     */
    private float lastScrollY;

    private boolean isScrolling = false;

    /**
     * scrollOffsetY stays between 0 and maxScrollY, which is how far the text height exceeds the
     * visible padded height.
     */
    private float scrollOffsetY = 0;
    private float maxScrollY = 0;

    private static final float MINIMUM_SWIPE = 10;

    public FormattedTextView(Context context) {
        super(context);
        init();
    }

    public FormattedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        memoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        memoPaint.setTextSize(ProductInfoPopup.TEXT_SIZE_REGULAR);
        memoPaint.setTypeface(AppFont.PLight22.typeface);
        memoPaint.setColor(Color.BLACK);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        description = Html.fromHtml("");

        setBackgroundColor(Color.WHITE);
    }

    /**
     * Only stores the size and does not rebuild the layout; the padding, text size and data
     * setters later use this width and height.
     */
    public void setSizeScaled(int width, int height) {
        this.width = width;
        this.height = height;
        layoutParams.width = width;
        layoutParams.height = height;

        setMeasuredDimension(width, height);
    }

    public void setPaddingScaled(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;

        calculateMaxScroll();
        invalidate();
    }

    public void setTextSizeScaled(int textSize) {
        memoPaint.setTextSize(textSize);

        calculateMaxScroll();
        invalidate();
    }

    public void setColor(int color) {
        memoPaint.setColor(color);
        invalidate();
    }

    private void clear() {
        description = Html.fromHtml("");
        scrollOffsetY = 0;
        maxScrollY = 0;
        staticLayout = null;
    }

    public void setDataSource(String text) {
        clear();

        // The overload taking FROM_HTML_MODE_LEGACY exists only from API 24 (N); older versions
        // use the one-argument form.
        if (AppUtils.isAndroidGreaterOrEqual(Build.VERSION_CODES.N)) {
            description = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            description = Html.fromHtml(text);
        }

        calculateMaxScroll();
        invalidate();
    }

    private void calculateMaxScroll() {
        // Wrap width for the layout: the view width minus the horizontal padding.
        int realWidth = width - paddingLeft - paddingRight;
        int totalHeight = 0;

        if (description != null) {
            staticLayout = new StaticLayout(description, memoPaint, realWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
            totalHeight = staticLayout.getHeight();
        }

        // E.g. text 500 px high, height 400, padding 20 top and bottom: the visible area is 360
        // px, so maxScrollY is 140. Text shorter than the area gives 0, which disables scrolling.
        maxScrollY = Math.max(0, totalHeight - (height - paddingTop - paddingBottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (staticLayout != null) {
            canvas.save();

            canvas.clipRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);

            // Moving the canvas up by scrollOffsetY brings later lines into the clipped area.
            canvas.translate(paddingLeft, paddingTop - scrollOffsetY);
            staticLayout.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                // The gesture origin and the scroll reference both start at the touch point;
                // returning true keeps the later move events coming to this view.
                startY = lastScrollY = event.getY();

                isScrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();

                float horizontalDif = Math.abs(currentX - startX);
                float verticalDif = Math.abs(currentY - startY);
                float yDif = currentY - lastScrollY;

                //Check if the swipe is vertical
                if (!isScrolling && maxScrollY > 0) {
                    // Scrolling starts only when the drag is mostly vertical and at least
                    // MINIMUM_SWIPE (10 px) from the start, e.g. 12 down and 5 across starts it,
                    // while 8 down does not.
                    if (verticalDif > horizontalDif && verticalDif >= MINIMUM_SWIPE) {
                        isScrolling = true;
                    }
                }

                if (isScrolling && maxScrollY > 0) {
                    // The first step includes the whole drag since the touch down. Dragging down
                    // (positive yDif) lowers the offset and shows earlier text.
                    scrollOffsetY -= yDif;

                    if (scrollOffsetY < 0) {
                        scrollOffsetY = 0;
                    }

                    if (scrollOffsetY > maxScrollY) {
                        scrollOffsetY = maxScrollY;
                    }

                    lastScrollY = currentY;
                    invalidate();
                }

                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the flag so the next touch must pass the swipe test again before
                // scrolling.
                isScrolling = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
