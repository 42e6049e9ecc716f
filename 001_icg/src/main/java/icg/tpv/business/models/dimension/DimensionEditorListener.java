/*
 * Callbacks through which DimensionEditor reports a load, save, delete or failure, including a
 * refused delete.
 */
package icg.tpv.business.models.dimension;

import icg.tpv.entities.product.DimensionValue;

public interface DimensionEditorListener {
	void onDimensionValueLoaded(DimensionValue dimensionValue, boolean isNew);
	void onDimensionValueSaved(DimensionValue dimensionValue);
	void onDimensionValueDeleted();
	void onException(Exception ex);
}
