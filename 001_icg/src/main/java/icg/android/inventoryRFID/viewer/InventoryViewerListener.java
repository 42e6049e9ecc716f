/*
 * Receives the viewer and its selected lines whenever the InventoryViewer's row selection changes.
 */
package icg.android.inventoryRFID.viewer;

import icg.tpv.entities.inventory.InventoryLine;

import java.util.List;

public interface InventoryViewerListener {
    void onLineSelectionChanged(Object viewer, List<InventoryLine> selectedLines);
}
