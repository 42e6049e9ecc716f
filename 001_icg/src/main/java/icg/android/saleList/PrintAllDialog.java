/*
 * Shows a full-screen overlay with a centred message window, a progress line and a cancel button,
 * all drawn by hand on a canvas. The constructor sizes the view to the screen and starts it
 * hidden. show() resets the text to a loading message, setProgress() switches to a printing
 * message with a "value / total" counter and repaints, and hide() makes the view invisible again.
 * A press on the cancel button is passed to the OnButtonClickListener registered through
 * setOnButtonClickListener; with no listener set, the press is ignored.
 */
package icg.android.saleList;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.OnButtonClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class PrintAllDialog extends View {

    private OnButtonClickListener listener;
    private NinePatchDrawable windowBackground;
    private Bitmap redButtonBitmap;

    private TextPaint messageTextPaint;
    private TextPaint buttonTextPaint;

    private int width;
    private int height;
    /**
     * setSize replaces these initial empty rectangles, and the constructor calls it, so they are
     * set before the first draw.
     */
    private Rect windowBounds = new Rect();
    private Rect cancelButtonBounds = new Rect();
    private String message = "";
    private String progressMessage = "";

    public PrintAllDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();

        windowBackground = (NinePatchDrawable) res.getDrawable(R.drawable.messagebox);
        redButtonBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_red);

        messageTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        messageTextPaint.setColor(Color.WHITE);
        messageTextPaint.setTextAlign(Paint.Align.CENTER);
        messageTextPaint.setTextSize(ScreenHelper.getScaled(28));
        messageTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());

        buttonTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        buttonTextPaint.setColor(Color.WHITE);
        buttonTextPaint.setTextAlign(Paint.Align.CENTER);

        setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        hide();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Centres a 600 by 350 (scaled) window in the given area and places a 140 by 50 cancel button
     * with its bottom edge 40 above the window's bottom. Example, if getScaled returned its
     * argument unchanged on a 1280 by 800 screen: window 340,225 to 940,575 and button 570,485 to
     * 710,535.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        int winWidth = ScreenHelper.getScaled(600);
        int winHeight = ScreenHelper.getScaled(350);

        int left = width / 2 - winWidth / 2;
        int top = height / 2 - winHeight / 2;
        int right = left + winWidth;
        int bottom = top + winHeight;

        windowBounds = new Rect(left, top, right, bottom);

        int centerX = left + winWidth / 2;
        cancelButtonBounds = new Rect(centerX - ScreenHelper.getScaled(70), bottom - ScreenHelper.getScaled(90), centerX + ScreenHelper.getScaled(70), bottom - ScreenHelper.getScaled(40));

        // Reports the new size at once; onMeasure reports these same stored values and ignores the
        // parent's constraints.
        setMeasuredDimension(width, height);
    }

    public void show() {
        // Each show starts from the loading text with an empty counter, so the previous run's
        // progress does not reappear.
        message = MsgCloud.getMessage("LoadingSales") + "...";
        progressMessage = "";
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Fills the whole view before the window is drawn, so this colour covers everything behind
        // the window.
        canvas.drawColor(0x45000000);

        windowBackground.setBounds(windowBounds);
        windowBackground.draw(canvas);

        // Colour and size are set again on every frame because the same paint is switched to the
        // smaller progress style below. Without this reset the headline would be drawn in the
        // previous frame's progress style.
        messageTextPaint.setColor(Color.WHITE);
        messageTextPaint.setTextSize(ScreenHelper.getScaled(28));
        canvas.drawText(message, ScreenHelper.screenWidth / 2, windowBounds.top + ScreenHelper.getScaled(130), messageTextPaint);

        messageTextPaint.setColor(0xFFEEEEEE);
        messageTextPaint.setTextSize(ScreenHelper.getScaled(26));
        if (progressMessage != null)
            canvas.drawText(progressMessage, ScreenHelper.screenWidth / 2, windowBounds.top + ScreenHelper.getScaled(180), messageTextPaint);

        drawCancelButton(canvas);
    }

    private void drawCancelButton(Canvas canvas) {
        // The bitmap is drawn at its own size from the rectangle's top-left corner, but taps are
        // tested against cancelButtonBounds.
        DrawBitmapHelper.drawBitmap(canvas, redButtonBitmap, cancelButtonBounds.left, cancelButtonBounds.top, null);

        buttonTextPaint.setColor(Color.WHITE);
        buttonTextPaint.setTextSize(ScreenHelper.getScaled(21));
        buttonTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(MsgCloud.getMessage("Cancel"), cancelButtonBounds.centerX(), cancelButtonBounds.centerY() + ScreenHelper.getScaled(10), buttonTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) (event.getX());
        int y = (int) (event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press that lands inside the button rectangle fires the listener, and
                // moves and releases are ignored. Every event is consumed by returning true.
                if (cancelButtonBounds.contains(x, y)) {
                    if (listener != null)
                        listener.onButtonClick(this);
                }
                break;
        }

        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setProgress(int value, int total) {
        this.message = MsgCloud.getMessage("PrintingSales");
        // Example: value 3 and total 10 give "3 / 10". invalidate() is needed because only the
        // text changed and nothing else triggers a redraw.
        this.progressMessage = String.valueOf(value) + " / " + String.valueOf(total);

        invalidate();
    }
}
