/*
 * A custom view that stretches a nine-patch frame to its stored size and writes the localized
 * "SelectForLoad" message on top of it. show and hide switch only between VISIBLE and INVISIBLE,
 * so a hidden popup still takes its layout space.
 */
package icg.android.documentList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class SelectDocPopup extends View {

    private NinePatchDrawable frameLeft;

    private TextPaint textPaint;

    private int width;
    private int height;

    public SelectDocPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        frameLeft = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.popupleft);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(18);

        // Default size is 255 by 100; onDraw uses the stored width and height for the frame
        // bounds.
        setSize(255, 100);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        setMeasuredDimension(width, height);
    }

    public void show() {
        if (!isVisible())
            setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        if (isVisible())
            setVisibility(View.INVISIBLE);
    }

    public boolean isVisible() {
        return (getVisibility() == View.VISIBLE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        frameLeft.setBounds(0, 0, width, height);
        frameLeft.draw(canvas);

        // The text is drawn with its baseline at the fixed point (35, 52), whatever size was set.
        canvas.drawText(MsgCloud.getMessage("SelectForLoad"), 35, 52, textPaint);
    }
}
