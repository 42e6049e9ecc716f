package icg.tpv.services.cloud.central.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

/** The answer of ShiftService.loadHistoryProducts, on the thread of the call: the list as HistoryProductList holds it. */
public interface OnHistoryServiceListener extends OnServiceErrorListener {
    void onHistoryProductsLoaded(String historyProducts);
}
