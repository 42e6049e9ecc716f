package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.ProductTax;

import java.util.List;

/**
 * Taxes of products by type: 1 sale, 2 purchase, 3 take away.
 */
public interface IDaoTax {

	List<ProductTax> getProductTaxesByFamily(int familyId, int regionId) throws ConnectionException;

	/** Replaces the product's taxes of that type with the given ones. */
	void updateProductTaxes(int productId, int type, List<ProductTax> taxes) throws ConnectionException;
}
