package icg.android.document.sizeSelector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

/**
 * The sizes of a product, one button each with its name and price; a touched size, or Cancel,
 * goes to the listener (one unit).
 */
public class SizeSelector extends LinearLayout {

    private final TextView caption;
    private final LinearLayout sizes;
    private OnSizeSelectorListener listener;
    private Product product;

    public SizeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF3A3A3A);
        int padding = ScreenHelper.getScaled(10);
        setPadding(padding, padding, padding, padding);
        caption = new TextView(context);
        caption.setTextColor(Color.WHITE);
        addView(caption);
        ScrollView scroll = new ScrollView(context);
        sizes = new LinearLayout(context);
        sizes.setOrientation(VERTICAL);
        scroll.addView(sizes);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        Button cancel = new Button(context);
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> {
            if (listener != null)
                listener.onSizeSelected(false, product == null ? 0 : product.productId, null, 0);
        });
        addView(cancel);
    }

    public void setOnSizeSelectorListener(OnSizeSelectorListener listener) {
        this.listener = listener;
    }

    /** The caption: a dose for products sold by dosage, else a size. */
    public void setSelectionLabelText(IConfiguration configuration, boolean soldByDosage) {
        caption.setText(MsgCloud.getMessage(soldByDosage ? "Dosage" : "Size"));
    }

    public void initialize(Product product, java.util.List<ProductSize> productSizes) {
        this.product = product;
        sizes.removeAllViews();
        for (ProductSize size : productSizes) {
            Button button = new Button(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(size.getName() + (size.getPriceAmount() == null ? "" : "   " + size.getPriceAmount().toPlainString()));
            button.setOnClickListener(v -> {
                if (listener != null)
                    listener.onSizeSelected(true, product.productId, size, 1);
            });
            sizes.addView(button);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }
}
