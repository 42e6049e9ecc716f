package icg.android.document.productSelector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import icg.tpv.entities.product.Product;

import java.util.List;

/** The products a document screen offers, one button each; a tap hands the product to the listener. */
public class ProductSelector extends ScrollView {

    public interface OnProductSelectorListener {
        void onProductSelected(Product product);
    }

    private final LinearLayout products;
    private OnProductSelectorListener listener;

    public ProductSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        products = new LinearLayout(context);
        products.setOrientation(LinearLayout.VERTICAL);
        addView(products);
    }

    public void setOnProductSelectorListener(OnProductSelectorListener listener) {
        this.listener = listener;
    }

    public void addProducts(List<Product> page) {
        for (Product product : page) {
            Button button = new Button(getContext());
            button.setText(product.getName());
            button.setOnClickListener(v -> {
                if (listener != null)
                    listener.onProductSelected(product);
            });
            products.addView(button);
        }
    }
}
