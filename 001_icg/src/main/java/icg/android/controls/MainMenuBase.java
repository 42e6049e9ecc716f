/*
 * A horizontal bar holding a row of buttons on the left, a small connection indicator, and a row
 * of buttons on the right. add makes every item as a transparent Button whose id is the menu id,
 * stores it in items for setItemEnabled, and reports clicks to the listener. closeItem is set from
 * outside and is coloured by setCloseStyle. clear empties both rows, the item list and closeItem
 * together.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** The screen's top menu: items on the left and on the right; a pressed item's id goes to the listener. */
public class MainMenuBase extends LinearLayout {
    private static final int[] CLOSE_STYLE_COLORS = {0xFF333333, 0xFFC05050, 0xFF70A965, 0xFF4F81BD, 0xFFE0A030};
    private static final int HEIGHT = 60;
    private final LinearLayout left, right;
    private final View connectionIcon;
    private final List<Button> items = new ArrayList<>();
    private OnMenuSelectedListener listener;
    public Button closeItem;
    public boolean isConnectionIconVisible;
    public boolean isDoubleMenuMode;

    public MainMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF333333);
        left = new LinearLayout(context);
        right = new LinearLayout(context);
        connectionIcon = new View(context);
        connectionIcon.setVisibility(GONE);
        // The left row has weight 1, so it takes all width left over by the 12-unit indicator and
        // the right row, which wraps its buttons.
        addView(left, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(connectionIcon, new LayoutParams(ScreenHelper.getScaled(12), ScreenHelper.getScaled(12)));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.listener = listener;
    }

    public void setDefaultLayout() {
        // The RelativeLayout params mean the menu must sit in a RelativeLayout: full width, 60
        // layout units high.
        setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(HEIGHT)));
    }

    public Button addItem(int id, String caption, Bitmap image) {
        return add(left, id, caption, image);
    }

    public Button addItemRight(int id, String caption, Bitmap image) {
        return add(right, id, caption, image);
    }

    private Button add(LinearLayout side, final int id, String caption, Bitmap image) {
        Button item = new Button(getContext());
        item.setId(id);
        item.setText(caption);
        item.setTextColor(Color.WHITE);
        item.setBackgroundColor(Color.TRANSPARENT);
        if (image != null)
            item.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), image), null, null);
        item.setOnClickListener(v -> {
            // The listener gets the menu and the item's id, not the button.
            if (listener != null)
                listener.onMenuSelected(this, id);
        });
        side.addView(item);
        items.add(item);
        return item;
    }

    public void clear() {
        left.removeAllViews();
        right.removeAllViews();
        items.clear();
        closeItem = null;
    }

    /**
     * Every item with that id changes, on either side. A disabled item is also drawn at 40%
     * opacity.
     */
    public void setItemEnabled(int id, boolean enabled) {
        for (Button item : items)
            if (item.getId() == id) {
                item.setEnabled(enabled);
                item.setAlpha(enabled ? 1f : 0.4f);
            }
    }

    /**
     * Without an argument, the second colour of the table is used.
     */
    public void setCloseStyle() {
        setCloseStyle(1);
    }

    /** Colours the close item with one of the styles. */
    public void setCloseStyle(int style) {
        if (closeItem != null)
            closeItem.setBackgroundColor(CLOSE_STYLE_COLORS[Math.floorMod(style, CLOSE_STYLE_COLORS.length)]);
    }

    public void setConnectionActive(boolean active) {
        // Visibility follows isConnectionIconVisible each time this is called, so changing that
        // field takes effect only on the next call. The colour tells active from inactive.
        connectionIcon.setVisibility(isConnectionIconVisible ? VISIBLE : GONE);
        connectionIcon.setBackgroundColor(active ? 0xFF70A965 : 0xFFC05050);
    }
}
