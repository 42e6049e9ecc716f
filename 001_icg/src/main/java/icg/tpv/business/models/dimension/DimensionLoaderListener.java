/*
 * Receives DimensionLoader results on its worker threads: a page of groups with paging totals, a
 * flat value list, completion of the conversion, or a failure.
 */
package icg.tpv.business.models.dimension;

import icg.tpv.entities.product.DimensionValue;
import icg.tpv.entities.product.DimensionValueGroup;

import java.util.List;

public interface DimensionLoaderListener {
	void onDimensionGroupsPageLoaded(List<DimensionValueGroup> groups, int pageIndex, 
			int totalNumPages, int totalNumRecords);
	void onDimensionValuesListLoaded(List<DimensionValue> dimensionValues);
	void onSizesConvertedToDimensions();
	void onException(Exception ex);
}
