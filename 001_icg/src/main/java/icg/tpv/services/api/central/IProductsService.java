/*
 * Saves products, deleted product ids and prices in one batch, and saves families with their
 * deletions the same way. It also reorders products within families and deletes single products or
 * prices. The registered listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.services.api.central.events.OnProductsServiceListener;

import java.util.List;

public interface IProductsService {
	void saveProductsAndPrices(List<Product> products, List<Integer> deletedProductIds, List<Price> prices);

	void saveFamilies(List<Family> families, List<Integer> deletedFamiliesIds);

	void loadProductsCosts(int productId);

	void sortFamilyProducts(List<FamilyProductPosition> productFamilyPositions);

	void deleteProduct(int productId);

	/**
	 * A price is identified by both its own id and its price list id.
	 */
	void deletePrice(int priceId, int priceListId);

	void setOnProductsServiceListener(OnProductsServiceListener onProductsServiceListener);
}
