/*
 * Declares price list callbacks: a save passes back the price list id, and a delete passes
 * nothing.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnPriceListsServiceListener extends OnServiceErrorListener {
	void onPriceListSaved(int priceListId);
	void onPriceListDeleted();
}
