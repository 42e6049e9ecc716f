/*
 * Callbacks through which SizeTableEditor reports the loaded, saved, deleted or changed table,
 * errors and modified-state changes.
 */
package icg.tpv.business.models.sizeTable;

import icg.tpv.entities.product.SizeTable;

public interface OnSizeTableEditorListener {
    void onSizeTableLoaded(SizeTable sizeTable);
    void onSizeTableSaved();
    void onSizeTableDeleted();
    void onSizeTableChanged(SizeTable sizeTable);
    void onException(Exception ex);
    void onModifiedChanged(boolean modified);
}
