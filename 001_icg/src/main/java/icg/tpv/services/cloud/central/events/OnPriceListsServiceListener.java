/*
 * Receives a saved price list's id, a loaded price list's name only, or a deletion.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnPriceListsServiceListener extends OnServiceErrorListener {
    void onPriceListSaved(int priceListId);
    void onPriceListLoaded(String priceListName);
    void onPriceListDeleted();
}
