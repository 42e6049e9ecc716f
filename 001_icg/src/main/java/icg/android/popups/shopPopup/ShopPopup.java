/*
 * Fills the options popup with one row per Shop, keyed by shopId and carrying the Shop itself, and
 * turns the popup's taps into shop events. The cancel event is switched on, so Cancel reaches
 * onOptionSelected with null data.
 */
package icg.android.popups.shopPopup;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;

/** Lists the shops it is given and tells which one was chosen, or that it was closed. */
public class ShopPopup extends OptionsPopup implements OnOptionsPopupListener {

    private OnShopPopupEventListener listener;

    public ShopPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Shop"));
        setFireCancelButtonPressedEvent(true);
        setOnOptionsPopupListener(this);
    }

    public void setOnShopPopupEventListener(OnShopPopupEventListener listener) {
        this.listener = listener;
    }

    public void setShopList(List<Shop> shops) {
        // Clearing first means each call replaces the shop rows.
        clearOptions();
        for (Shop shop : shops)
            addOption(shop.shopId, shop.getName(), shop);
    }

    @Override
    public void onOptionSelected(int id, String caption, Object data) {
        if (listener == null)
            return;
        // Every row from setShopList carries its Shop, so null data here can only come from
        // Cancel.
        if (data != null)
            listener.onShopSelected((Shop) data);
        else
            listener.onShopPopupClosed();
    }
}
