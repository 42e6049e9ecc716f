/*
 * Saves a menu, passed as a Product. The registered listener is the only declared way back.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.product.Product;
import icg.tpv.services.api.central.events.OnMenusServiceListener;

public interface IMenusService {
	void saveMenu(Product product);

	void setOnMenusServiceListener(OnMenusServiceListener onProductsServiceListener);
}
