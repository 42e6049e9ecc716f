/*
 * isAllPriceList is true, and priceList null, when All is chosen.
 */
package icg.android.priceListSelection;

import icg.tpv.entities.product.PriceList;

public interface OnPriceListSelectorListener {
    void onPriceListSelected(boolean isAllPriceList, PriceList priceList);
}
