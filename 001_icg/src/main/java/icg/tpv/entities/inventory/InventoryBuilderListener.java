/*
 * Callback interface for inventory changes: filter results, line updates, removals and exceptions.
 */
package icg.tpv.entities.inventory;

import java.util.List;

public interface InventoryBuilderListener {

	void onException(Exception a0);
	void onInventoryFilterChange(List<InventoryLine> a0);
	void onInventoryLineChanged(InventoryLine a0);
	void onInventoryLineRemoved(InventoryLine a0);
}
