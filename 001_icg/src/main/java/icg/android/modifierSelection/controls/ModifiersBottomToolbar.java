/*
 * Holds one text line built by either setData overload and draws it in onDraw at a scaled left
 * margin, roughly centred vertically.
 */
package icg.android.modifierSelection.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/** Below the modifiers: the current group's minimum and maximum and what has been chosen of it. */
public class ModifiersBottomToolbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public ModifiersBottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(ScreenHelper.getScaled(18));
        paint.setColor(0xFF555555);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // When the view has no layout params yet, RelativeLayout params are created.
        if (params == null)
            params = new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setData(int min, int max, int selected) {
        // A maximum of 0 or less shows "-".
        text = "Min " + min + "   Max " + (max > 0 ? String.valueOf(max) : "-") + "   " + MsgCloud.getMessage("Selected") + " " + selected;
        invalidate();
    }

    /** A divisible group: the quarters chosen of each modifier. */
    public void setData(int min, int max, int[] selection) {
        int quarters = 0;
        for (int value : selection)
            quarters += value;
        // Selection values are quarters summed and divided by 4, e.g. {2, 3} shows 1.25.
        text = "Min " + min + "   Max " + (max > 0 ? String.valueOf(max) : "-") + "   " + MsgCloud.getMessage("Selected") + " " + quarters / 4.0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Baseline at mid-height plus a third of the text size.
        canvas.drawText(text, ScreenHelper.getScaled(10), getHeight() / 2f + paint.getTextSize() / 3f, paint);
    }
}
