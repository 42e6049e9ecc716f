/*
 * Shows, centered over its parent, a white box that lists the products of a StockList as units and
 * name, with Delete and Retry buttons below. show fills the list, remembers that StockList and
 * brings the popup to the front. Either button hides the popup and passes its option code, REMOVE
 * or RETRY, together with the same StockList to the listener.
 */
package icg.android.document.stockListPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.document.stockchecker.StockList;

import java.text.DecimalFormat;

/**
 * The products of the sale that are not available, with their units: Remove takes them out of the
 * sale, Retry checks again.
 */
public class StockListPopup extends RelativeLayout {

    /**
     * The option codes handed to the listener; each button passes its own.
     */
    public static final int RETRY = 1000;
    public static final int REMOVE = 2000;

    private final LinearLayout products;
    private OnStockListPopupListener listener;
    /**
     * Starts as an empty StockList, so a button tapped before show reports an empty list rather
     * than null.
     */
    private StockList shown = new StockList();

    public StockListPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setTextSize(20);
        title.setText(MsgCloud.getMessage("UnavailableProduct"));
        box.addView(title);
        products = new LinearLayout(context);
        products.setOrientation(LinearLayout.VERTICAL);
        box.addView(products);
        box.addView(button(MsgCloud.getMessage("Delete"), REMOVE));
        box.addView(button(MsgCloud.getMessage("Retry"), RETRY));
        LayoutParams params = new LayoutParams(ScreenHelper.getScaled(400), LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(box, params);
    }

    private Button button(String caption, int option) {
        Button button = new Button(getContext());
        button.setText(caption);
        button.setOnClickListener(v -> {
            // The popup is hidden before the listener runs, so a listener that calls show again
            // leaves it visible.
            setVisibility(GONE);
            if (listener != null)
                listener.onOptionSelected(option, shown);
        });
        return button;
    }

    public void setListener(OnStockListPopupListener listener) {
        this.listener = listener;
    }

    public void show(StockList notAvailableProducts) {
        shown = notAvailableProducts;
        products.removeAllViews();
        // Each row reads units, " x ", then the name; "0.###" drops trailing zeros and keeps at
        // most three decimals, so 2.0 gives "2" and 0.3333 gives "0.333".
        for (StockList.StockItem item : notAvailableProducts) {
            TextView row = new TextView(getContext());
            row.setTextSize(18);
            row.setText(new DecimalFormat("0.###").format(item.units) + " x " + item.productName);
            products.addView(row);
        }
        setVisibility(VISIBLE);
        // bringToFront draws the popup above its sibling views.
        bringToFront();
    }
}
