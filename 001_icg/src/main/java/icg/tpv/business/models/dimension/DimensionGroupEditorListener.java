/*
 * Callbacks from DimensionGroupEditor, called on its worker threads or synchronously from the
 * editor's own methods.
 */
package icg.tpv.business.models.dimension;

import icg.tpv.entities.product.DimensionValueGroup;

public interface DimensionGroupEditorListener {
	void onDimensionGroupLoaded(DimensionValueGroup group);
	void onDimensionGroupDeleted();
	void onDimensionGroupSaved();
	void onException(Exception ex);
}
