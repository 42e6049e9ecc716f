/*
 * Deletes a price list by id, or saves one together with its item prices in a single call. The
 * listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.services.api.central.events.OnPriceListsServiceListener;

import java.util.List;

public interface IPriceListsService {
	void deletePriceList(int priceListId);

	void savePriceList(PriceList priceList, List<Price> itemPrices);

	void setOnPriceListsServiceListener(OnPriceListsServiceListener onPriceListsServiceListener);
}
