/*
 * Receives size table results: one table, a page of tables with page number, total pages and total
 * records, a saved table, or a deletion.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.product.SizeTable;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnSizesServiceListener extends OnServiceErrorListener {
    void onSizeTableLoaded(SizeTable sizeTable);
    void onSizeTablesLoaded(List<SizeTable> sizeTables, int pageNumber, int totalNumPages, int totalNumRecords);
    void onSizeTableSaved(SizeTable sizeTable);
    void onSizeTableDeleted();
}
