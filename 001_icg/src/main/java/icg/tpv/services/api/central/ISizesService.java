/*
 * Maintains size tables: a filtered page starting at firstRow, one table by id, save and delete.
 * The registered listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;
import icg.tpv.services.api.central.events.OnSizesServiceListener;

public interface ISizesService {
	void loadSizeTables(int firstRow, int pageSize, SizeTableFilter filter);

	void loadSizeTable(int sizeTableId);

	void saveSizeTable(SizeTable sizeTable);

	void deleteSizeTable(int sizeTableId);

	void setOnSizesServiceListener(OnSizesServiceListener onSizesServiceListener);
}
