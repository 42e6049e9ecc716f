package icg.android.document.stockListPopup;

import icg.tpv.business.models.document.stockchecker.StockList;

/** The option chosen for the products shown: StockListPopup.REMOVE or StockListPopup.RETRY. */
public interface OnStockListPopupListener {
    void onOptionSelected(int option, StockList products);
}
