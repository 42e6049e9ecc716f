/*
 * Callback through which SizeTableLoader delivers one page of size tables, with paging totals, or
 * an error.
 */
package icg.tpv.business.models.sizeTable;

import icg.tpv.entities.product.SizeTable;

import java.util.List;

public interface OnSizeTableLoaderListener {
    void onSizeTablePageLoaded(List<SizeTable> sizeTables, int pageNumber, int totalNumPages, int totalRecords);
    void onException(Exception ex);
}
