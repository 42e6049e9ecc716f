package icg.android.modifierSelection.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

import java.text.DecimalFormat;

/**
 * Above the modifiers: the product being chosen for (a modifier that has its own groups), how many
 * units of the current group are still to choose, and a delete key on the right that clears the
 * group's selection.
 */
public class ModifiersTopToolbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnModifiersToolBarListener listener;
    private String productName = "";
    private String selectionText = "";
    private double units = 1;

    public ModifiersTopToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(ScreenHelper.getScaled(20));
    }

    public void setOnModifiersToolBarListener(OnModifiersToolBarListener listener) {
        this.listener = listener;
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            params = new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void clearProduct() {
        productName = "";
        invalidate();
    }

    public void setProductName(String name) {
        productName = name == null ? "" : name;
        invalidate();
    }

    public void setUnits(double units) {
        this.units = units;
        invalidate();
    }

    /** A group of whole units: minimum, maximum (0: no maximum) and how many are chosen. */
    public void setData(int min, int max, int selected) {
        selectionText = (max > 0 ? selected + " / " + max : String.valueOf(selected)) + (min > 0 && selected < min ? "   min " + min : "");
        invalidate();
    }

    /** A divisible group: the units (quarters counted) still to choose of its maximum. */
    public void setDivisibleData(double remaining, int max) {
        selectionText = new DecimalFormat("0.##").format(remaining) + (max > 0 ? " / " + max : "");
        invalidate();
    }

    private float deleteLeft() {
        return getWidth() - ScreenHelper.getScaled(120);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = getHeight() / 2f + paint.getTextSize() / 3f;
        paint.setColor(0xFF555555);
        String units = this.units == 1 ? "" : new DecimalFormat("0.###").format(this.units) + " x ";
        canvas.drawText(units + productName, ScreenHelper.getScaled(10), baseline, paint);
        canvas.drawText(selectionText, getWidth() / 2f, baseline, paint);
        paint.setColor(0xFFCC4444);
        canvas.drawRect(deleteLeft(), 2, getWidth() - 2, getHeight() - 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(MsgCloud.getMessage("Delete"), deleteLeft() + ScreenHelper.getScaled(10), baseline, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= deleteLeft() && listener != null)
            listener.onToolbarDeleteClick();
        return true;
    }
}
