/*
 * Places views inside a RelativeLayout using left and top margins in pixels and a fixed or
 * wrapping size. Views added with a non-negative id are also kept in a SparseArray, so the setters
 * can find them later. Check box changes and chart filter label touches pass through sendEvent to
 * the one OnFormEventListener, tagged with a FormEventType and the control's id. clear empties
 * both the layout and the id map so the two stay in step.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.charts.ChartFilterLabel;
import icg.android.fonts.CustomTypeFace;

/**
 * A form laid out in code at pixel positions, its controls known by id. Check box changes and
 * touches on filter labels go to the OnFormEventListener.
 */
public class Form extends RelativeLayout {
    /**
     * Maps id to view. Only views placed with an id of 0 or more are stored, so lines (placed with
     * -1) cannot be looked up. A repeated id replaces the earlier entry here, although both views
     * stay on screen.
     */
    private final SparseArray<View> controls = new SparseArray<>();
    private OnFormEventListener listener;

    public Form(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFormEventListener(OnFormEventListener listener) {
        this.listener = listener;
    }

    private void sendEvent(FormEventType type, int id, Object value) {
        // With no listener set, events are dropped.
        if (listener != null)
            listener.onFormEvent(this, type, id, value);
    }

    /**
     * Every control goes through here. The margins give its absolute position from the form's top
     * left, and the size is exact or WRAP_CONTENT.
     */
    private <T extends View> T place(int id, T view, int x, int y, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        addView(view, params);
        if (id >= 0)
            controls.put(id, view);
        return view;
    }

    public void clear() {
        removeAllViews();
        controls.clear();
    }

    public TextView addLabel(int id, int x, int y, String text, int width, Typeface typeface, int textSize, int color) {
        TextView label = new TextView(getContext());
        label.setTypeface(typeface);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setTextColor(color);
        label.setText(text);
        return place(id, label, x, y, width, LayoutParams.WRAP_CONTENT);
    }

    /** A caption in the form's plain style, placed in its box by the gravity given. */
    public TextView addLabel(int id, int x, int y, String text, int width, int gravity) {
        // The text size is 20 multiplied by scaledDensity. For example, a scaledDensity of 2 gives
        // 40 px text.
        TextView label = addLabel(id, x, y, text, width, CustomTypeFace.getSegoeCondensedTypeface(), (int) (20 * getResources().getDisplayMetrics().scaledDensity), 0xFF555555);
        label.setGravity(gravity);
        return label;
    }

    public FormLine addLine(int x1, int y1, int x2, int y2, int color) {
        // The view covers the box the two points make. For a line from (10,50) to (30,20), left is
        // 10 and top is 20, so the view sits at (10,20) with size 21 x 31, and FormLine draws from
        // (0,30) to (20,0). The +1 gives a horizontal or vertical line a box at least 1 px thick.
        int left = Math.min(x1, x2), top = Math.min(y1, y2);
        FormLine line = new FormLine(getContext(), x1 - left, y1 - top, x2 - left, y2 - top, color, false);
        return place(-1, line, left, top, Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
    }

    public ImageView addImage(int id, int x, int y, Bitmap image) {
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(image);
        return place(id, view, x, y, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setImagePosition(int id, int x, int y) {
        View view = controls.get(id);
        // Only views that carry this layout's LayoutParams move. An unknown id does nothing.
        if (view != null && view.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            view.setLayoutParams(params);
        }
    }

    public FormCheckBox addCheckBox(int id, int x, int y, String caption, int width) {
        FormCheckBox check = new FormCheckBox(getContext(), null);
        check.setCaption(caption);
        // The event carries the new checked state as a Boolean. Values set with setCheckBoxValue
        // send nothing because they go through initializeValue.
        check.setOnCheckChangedListener((sender, isChecked) -> sendEvent(FormEventType.CheckBoxValueChanged, id, isChecked));
        return place(id, check, x, y, width, LayoutParams.WRAP_CONTENT);
    }

    /** Sets the value without an event. */
    public void setCheckBoxValue(int id, boolean value) {
        View view = controls.get(id);
        if (view instanceof FormCheckBox)
            ((FormCheckBox) view).initializeValue(value);
    }

    public ChartFilterLabel addChartFilterLabel(int id, int x, int y, int width, int height, ChartFilterLabel label) {
        // A filter label touch is reported as a ComboClick event, with the touched area as its
        // value.
        label.setOnAreaClickListener((sender, area) -> sendEvent(FormEventType.ComboClick, id, area));
        return place(id, label, x, y, width, height);
    }
}
