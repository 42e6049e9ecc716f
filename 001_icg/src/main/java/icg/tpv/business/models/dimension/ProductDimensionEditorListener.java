/*
 * Callbacks through which the dimension editor reports its results to the screen; most arrive from
 * its background threads, and onException receives failures from loading, table changes,
 * price-list switches and saving.
 */
package icg.tpv.business.models.dimension;

import icg.tpv.entities.product.DimensionValue;
import icg.tpv.entities.product.DimensionValueGroup;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;

import java.util.List;

public interface ProductDimensionEditorListener {
	public void onProductLoaded (Product product, DimensionValueGroup sizeDimensionValueGroup, DimensionValueGroup colorDimensionValueGroup);
	public void onNewProduct(Product product);
	public void onSizesChanged(List<DimensionValue> sizes);
	public void onColorsChanged(List<DimensionValue> colors);
	public void onException(Exception e);
	public void onProductSaved();
	public void onPriceListChanged(PriceList priceList);
}
