/*
 * A row drawn entirely in onDraw from lists of buttons, check boxes, labels and editions, placed
 * at pixel positions relative to the row. On ACTION_DOWN the touch handler remembers the element
 * under the finger, and it acts only if ACTION_UP lands on that same element. It then updates the
 * element's state, invalidates, and reports to the CustomViewer that added the part. The viewer
 * field must be set, as CustomViewer.addViewerPart does, for any event to be reported.
 */
package icg.android.controls.customViewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import icg.android.fonts.CustomTypeFace;

/**
 * A row of a CustomViewer drawn in code: labels, value cells (editions), buttons, check boxes and an
 * optional row selector, at pixel positions inside the row. A touch released on a cell selects it,
 * on an enabled button presses it, on an enabled check box toggles it, on the selector toggles the
 * row's selection; each goes to the viewer.
 */
public class CustomViewerPart extends android.view.View {
    /**
     * A label's text and box. Its own paint carries font, size and colour, so each label can
     * differ.
     */
    private static class Label {
        String text;
        int x, y, width, height;
        Layout.Alignment alignment;
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Two releases on the same cell closer together than this many milliseconds count as a double
     * click.
     */
    private static final int DOUBLE_CLICK_MILLIS = 400;
    protected final Resources resources;
    protected final List<CustomViewerEdition> editions = new ArrayList<>();
    protected final List<CustomViewerButton> buttons = new ArrayList<>();
    protected final List<CustomViewerButton> checkBoxes = new ArrayList<>();
    protected CustomViewerButton rowSelector;
    /**
     * Keyed by id: adding a label with an existing id replaces it. Drawing goes by ascending key,
     * not adding order.
     */
    private final SparseArray<Label> labels = new SparseArray<>();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    CustomViewer viewer;
    private boolean rowSelected;
    /**
     * The element hit at ACTION_DOWN, kept until release or cancel.
     */
    private Object touched;
    /**
     * Id of the last cell released on, together with lastClickTime, for double-click detection; -1
     * before any click.
     */
    private int lastClickedEdition = -1;
    private long lastClickTime;

    public CustomViewerPart(Context context) {
        super(context);
        resources = context.getResources();
    }

    private void addLabel(int id, String text, int x, int y, int width, int height, Layout.Alignment alignment, int textSize, int color, Typeface typeface) {
        Label label = new Label();
        label.text = text;
        label.x = x; label.y = y; label.width = width; label.height = height;
        label.alignment = alignment;
        label.paint.setTypeface(typeface);
        label.paint.setTextSize(textSize);
        label.paint.setColor(color);
        labels.put(id, label);
    }

    public void addDroidLabel(int id, String text, int x, int y, int width, int height, Layout.Alignment alignment, int textSize, int color) {
        addLabel(id, text, x, y, width, height, alignment, textSize, color, CustomTypeFace.getDroidSansTypeface());
    }

    public void addSegoeCondensedLabel(int id, String text, int x, int y, int width, int height, Layout.Alignment alignment, int textSize, int color) {
        addLabel(id, text, x, y, width, height, alignment, textSize, color, CustomTypeFace.getSegoeCondensedTypeface());
    }

    public void setLabelValue(int id, String value) {
        // Unknown ids are ignored. No invalidate is requested, so the change shows at the next
        // redraw.
        Label label = labels.get(id);
        if (label != null)
            label.text = value;
    }

    public CustomViewerEdition addEdition(int id, int x, int y, int width, int height, Layout.Alignment alignment, int textSize, boolean isEnabled) {
        CustomViewerEdition edition = new CustomViewerEdition(id, x, y, width, height, alignment, textSize, isEnabled);
        editions.add(edition);
        return edition;
    }

    public void setEditionValue(int id, String value) {
        // Every edition with this id is changed, not only the first, and no redraw is requested.
        for (CustomViewerEdition edition : editions)
            if (edition.id == id)
                edition.setValue(value);
    }

    public void setAppearance(int editionId, int backgroundColor, int selectedBackgroundColor, int borderColor, int textColor) {
        for (CustomViewerEdition edition : editions)
            if (edition.id == editionId)
                edition.setAppearance(backgroundColor, selectedBackgroundColor, borderColor, textColor);
    }

    public CustomViewerButton addButton(int id, int x, int y, int width, int height, int kind) {
        CustomViewerButton button = new CustomViewerButton(id, x, y, width, height, kind);
        buttons.add(button);
        return button;
    }

    /** A check box, unchecked; drawn filled while checked. */
    public CustomViewerButton addCheckBox(int id, int x, int y, int width, int height) {
        // Kind 1 makes the button draw its fill only while checked; kind 0 always fills.
        CustomViewerButton checkBox = new CustomViewerButton(id, x, y, width, height, 1);
        checkBoxes.add(checkBox);
        return checkBox;
    }

    public void addRowSelector(int x, int y, int width, int height) {
        // Id -1 marks the selector. It is kept apart from the buttons, so hit and onTouchEvent
        // check it first.
        rowSelector = new CustomViewerButton(-1, x, y, width, height, 1);
    }

    public boolean isRowSelected() {
        return rowSelected;
    }

    public void setRowSelected(boolean selected) {
        // Keeps the selector's check in step with the row flag.
        rowSelected = selected;
        if (rowSelector != null)
            rowSelector.checked = selected;
        invalidate();
    }

    /** A frame from (left, top) to (right, bottom). */
    public void drawBox(Canvas canvas, int left, int top, int right, int bottom) {
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(1);
        boxPaint.setColor(0xFFCCCCCC);
        canvas.drawRect(left, top, right, bottom, boxPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the layering: selector, buttons, check boxes, labels, then editions
        // on top.
        if (rowSelector != null)
            rowSelector.draw(canvas, resources);
        // buttons first: a label over a button (its caption, the box it covers) stays readable
        for (CustomViewerButton button : buttons)
            button.draw(canvas, resources);
        for (CustomViewerButton checkBox : checkBoxes)
            checkBox.draw(canvas, resources);
        for (int i = 0; i < labels.size(); i++) {
            Label label = labels.valueAt(i);
            // Labels with null text or no width are skipped.
            if (label.text == null || label.width <= 0)
                continue;
            // The text wraps at the label's width, and lines past its height are cut by the clip
            // below.
            StaticLayout layout = StaticLayout.Builder.obtain(label.text, 0, label.text.length(), label.paint, label.width).setAlignment(label.alignment).build();
            canvas.save();
            canvas.clipRect(label.x, label.y, label.x + label.width, label.y + label.height);
            canvas.translate(label.x, label.y);
            layout.draw(canvas);
            canvas.restore();
        }
        for (CustomViewerEdition edition : editions)
            edition.draw(canvas, resources);
    }

    private Object hit(int x, int y) {
        // The first element that contains the point wins: selector, then enabled buttons, enabled
        // check boxes and enabled editions. Disabled elements are never hit, so touching them does
        // nothing.
        if (rowSelector != null && rowSelector.bounds.contains(x, y))
            return rowSelector;
        for (CustomViewerButton button : buttons)
            if (button.isEnabled() && button.bounds.contains(x, y))
                return button;
        for (CustomViewerButton checkBox : checkBoxes)
            if (checkBox.isEnabled() && checkBox.bounds.contains(x, y))
                return checkBox;
        for (CustomViewerEdition edition : editions)
            if (edition.isEnabled && edition.bounds.contains(x, y))
                return edition;
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Returning true on DOWN is what makes the view receive the matching UP.
            touched = hit(x, y);
            return true;
        case MotionEvent.ACTION_UP:
            Object target = touched;
            touched = null;
            // A release outside the pressed element, or on a different one, does nothing: pressing
            // one button and sliding to another fires neither.
            if (target == null || target != hit(x, y))
                return true;
            if (target == rowSelector) {
                // Toggles first, so the viewer is told the new state.
                setRowSelected(!rowSelected);
                if (viewer != null)
                    viewer.onRowSelectionChanged(this, rowSelected);
            } else if (checkBoxes.contains(target)) {
                CustomViewerButton checkBox = (CustomViewerButton) target;
                checkBox.checked = !checkBox.checked;
                invalidate();
                if (viewer != null)
                    viewer.onCheckBoxChanged(this, checkBox.id, checkBox.checked);
            } else if (target instanceof CustomViewerButton) {
                if (viewer != null)
                    viewer.onButtonClick(this, ((CustomViewerButton) target).id, (CustomViewerButton) target);
            } else {
                CustomViewerEdition edition = (CustomViewerEdition) target;
                long now = System.currentTimeMillis();
                // A double click needs the same id as the last release and less than 400 ms since
                // it. For example, releases at 1000 and 1300 ms on cell 3 give true. A third
                // release at 1350 ms is also true, because the time is updated on each release.
                boolean isDoubleClick = edition.id == lastClickedEdition && now - lastClickTime < DOUBLE_CLICK_MILLIS;
                lastClickedEdition = edition.id;
                lastClickTime = now;
                // Only this cell stays selected within the part; cells of other parts keep their
                // state.
                for (CustomViewerEdition e : editions)
                    e.setSelected(e == edition);
                invalidate();
                if (viewer != null)
                    viewer.onEditionSelected(this, edition.id, isDoubleClick);
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            // Cancel forgets the pressed element, so a later UP with no DOWN does nothing.
            touched = null;
            return true;
        }
        // Other actions, such as moves, go to View's default handling.
        return super.onTouchEvent(event);
    }
}
