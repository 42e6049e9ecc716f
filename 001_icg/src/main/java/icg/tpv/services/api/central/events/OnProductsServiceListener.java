/*
 * Declares product callbacks for saving families and products with prices, sorting family
 * products, loading costs, deleting prices and products, and managing shop price lists.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.cost.Cost;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnProductsServiceListener extends OnServiceErrorListener {
	/**
	 * Both save callbacks pass back a list of Identifier values rather than a single int id.
	 */
	void onFamiliesSaved(List<Identifier> identifierList);
	void onProductsAndPricesSaved(List<Identifier> identifierList);
	void onFamilyProductsSorted();
	void onProductsCostsLoaded(List<Cost> productCosts);
	void onPriceDeleted();
	void onProductDeleted();
	void onShopPriceListsSet();
	void onPriceListCreated(int priceListId);
	void onPriceListModified();
	void onPriceListDeleted();
}
