/*
 * Declares size table callbacks for deleting, paged loading and single loading. A save passes back
 * the whole SizeTable rather than an int id.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.product.SizeTable;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnSizesServiceListener extends OnServiceErrorListener {
    void onSizeTableDeleted();
    void onSizeTablesLoaded(List<SizeTable> sizeTables, int startIndex, int requestedCount, int maxAvailableItems);
    void onSizeTableLoaded(SizeTable sizeTable);
    void onSizeTableSaved(SizeTable sizeTable);
}
