package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.tpv.entities.Alignment;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of controls in one row: LEFT items follow each other from the left edge, RIGHT items from
 * the right edge inwards, CENTER items sit in the middle. Each takes its width (narrowed in proportion
 * when they don't fit together) and the bar's height less its margins.
 */
public class CustomToolbar extends ViewGroup {

    private static class Item {
        View view;
        int width, shownWidth, marginLeft, marginTop, marginRight, marginBottom;
        Alignment alignment;
    }

    private final List<Item> items = new ArrayList<>();

    public CustomToolbar(Context context) {
        super(context);
    }

    public void addItem(View view, int width, Alignment alignment, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        Item item = new Item();
        item.view = view;
        item.width = width;
        item.alignment = alignment;
        item.marginLeft = marginLeft;
        item.marginTop = marginTop;
        item.marginRight = marginRight;
        item.marginBottom = marginBottom;
        items.add(item);
        addView(view);
    }

    public void setLayout(Rect bounds) {
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams() : new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        params.setMargins(bounds.left, bounds.top, 0, 0);
        params.width = bounds.width();
        params.height = bounds.height();
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        // Items wider together than the bar narrow in proportion, so the last one is not cut off.
        int widths = 0, margins = 0;
        for (Item item : items) {
            widths += item.width;
            margins += item.marginLeft + item.marginRight;
        }
        for (Item item : items) {
            item.shownWidth = widths + margins > width && width > margins ? item.width * (width - margins) / widths : item.width;
            item.view.measure(MeasureSpec.makeMeasureSpec(item.shownWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - item.marginTop - item.marginBottom), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0, right = r - l, height = b - t;
        for (Item item : items) {
            int x;
            if (item.alignment == Alignment.RIGHT) {
                right -= item.marginRight + item.shownWidth;
                x = right;
                right -= item.marginLeft;
            } else if (item.alignment == Alignment.CENTER) {
                x = (r - l - item.shownWidth) / 2;
            } else {
                left += item.marginLeft;
                x = left;
                left += item.shownWidth + item.marginRight;
            }
            item.view.layout(x, item.marginTop, x + item.shownWidth, height - item.marginBottom);
        }
    }
}
