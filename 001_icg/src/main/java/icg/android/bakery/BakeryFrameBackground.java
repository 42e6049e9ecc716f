package icg.android.bakery;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** The backdrop of the bakery screens, behind their menu and frame. */
public class BakeryFrameBackground extends View {

    public BakeryFrameBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF0F0F0);
    }
}
