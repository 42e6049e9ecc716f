/*
 * Fills an options popup with one option per brand, carrying the brand's id, name and the Brand
 * itself, and listens to its own selection to pass the chosen Brand to a BrandSelectorListener
 * with no sub-brand.
 */
package icg.android.brandSelector;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Brand;

/** Lists the brands and tells which one was chosen. */
public class BrandSelectorPopup extends OptionsPopup implements OnOptionsPopupListener {

    /**
     * Set by setDatasource and never cleared by this class.
     */
    public boolean isLoaded;
    private BrandSelectorListener listener;

    public BrandSelectorPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Brands"));
        setOnOptionsPopupListener(this);
    }

    public void setListener(BrandSelectorListener listener) {
        this.listener = listener;
    }

    public void setDatasource(List<Brand> brands) {
        clearOptions();
        // The list must not be null; an empty one leaves the popup empty but still marks it
        // loaded.
        for (Brand brand : brands)
            addOption(brand.brandId, brand.name, brand);
        isLoaded = true;
    }

    @Override
    public void onOptionSelected(int id, String caption, Object data) {
        // Options without data, or with no listener set, are ignored; the cast expects the Brand
        // objects added in setDatasource.
        if (listener != null && data != null)
            listener.onBrandSelected(this, (Brand) data, null);
    }
}
