/*
 * Draws a one-pixel light grey vertical line centred in the view and lets a caller place the view
 * in a RelativeLayout by absolute position and size.
 */
package icg.android.bakery.controls.verticalSeparator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

/** A vertical grey line down the middle of its place, between two panels. */
public class VerticalSeparator extends View {
    private final Paint paint = new Paint();

    public VerticalSeparator(Context context) {
        super(context);
        paint.setColor(0xFFCCCCCC);
    }

    /**
     * Positions the view through its left and top margins, reusing existing RelativeLayout params
     * so other rules on them stay, or making new ones.
     */
    public void setLayout(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams() : new RelativeLayout.LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line spans half a pixel either side of the centre; for a width of 10 it covers 4.5
        // to 5.5.
        canvas.drawRect(getWidth() / 2f - 0.5f, 0, getWidth() / 2f + 0.5f, getHeight(), paint);
    }
}
