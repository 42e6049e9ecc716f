/*
 * Callback for a product whose kind was cleaned, plus inherited exception reporting.
 */
package icg.tpv.business.models.product;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.product.Product;

public interface OnProductKindCleanerListener extends OnExceptionListener {
	void onProductKindCleaned(Product product);
}
