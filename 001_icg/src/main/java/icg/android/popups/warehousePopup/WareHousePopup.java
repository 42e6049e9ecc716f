/*
 * Fills the options popup with one row per Warehouse, keyed by warehouseId with the Warehouse as
 * its data, and passes a tapped one to the listener. The cancel event is left off, so Cancel only
 * hides the popup.
 */
package icg.android.popups.warehousePopup;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.warehouse.Warehouse;

/** Lists the warehouses and tells which one was chosen. */
public class WareHousePopup extends OptionsPopup implements OnOptionsPopupListener {

    private OnWareHousePopupEventListener listener;

    public WareHousePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Warehouse"));
        setOnOptionsPopupListener(this);
    }

    public void setOnWareHousePopupEventListener(OnWareHousePopupEventListener listener) {
        this.listener = listener;
    }

    public void setItemsSource(List<Warehouse> warehouses) {
        // The rows are replaced, not appended, on each call.
        clearOptions();
        for (Warehouse warehouse : warehouses)
            addOption(warehouse.warehouseId, warehouse.getName(), warehouse);
    }

    @Override
    public void onOptionSelected(int id, String caption, Object data) {
        // Null data is ignored, so a Cancel event would never reach the listener.
        if (listener != null && data != null)
            listener.onWarehouseSelected((Warehouse) data);
    }
}
