/*
 * Receives the Warehouse chosen in a WareHousePopup.
 */
package icg.android.popups.warehousePopup;

import icg.tpv.entities.warehouse.Warehouse;

public interface OnWareHousePopupEventListener {
    void onWarehouseSelected(Warehouse warehouse);
}
