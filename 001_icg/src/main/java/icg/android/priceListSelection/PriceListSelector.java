package icg.android.priceListSelection;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.entities.product.PriceList;
import icg.tpv.services.product.DaoPrices;

/**
 * Lists "all price lists" and the price lists the POS received from the central server, and tells
 * which one was chosen.
 */
public class PriceListSelector extends OptionsPopup implements OnOptionsPopupListener {

    private OnPriceListSelectorListener listener;
    private Activity activity;

    public PriceListSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("PriceList"));
        setOnOptionsPopupListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnPriceListSelectorListener(OnPriceListSelectorListener listener) {
        this.listener = listener;
    }

    /** Loads the price lists, off the screen's thread; those of the shop when filterByShop (the POS holds only its shop's). */
    public void loadFromCloud(boolean filterByShop, int shopId) {
        new Thread(() -> {
            try {
                List<PriceList> priceLists = Dependencies.getInstance(DaoPrices.class).getAllPriceList();
                activity.runOnUiThread(() -> {
                    clearOptions();
                    addOption(0, MsgCloud.getMessage("All"), null);
                    for (PriceList priceList : priceLists)
                        addOption(priceList.priceListId, priceList.getName(), priceList);
                });
            } catch (Exception e) {
                activity.runOnUiThread(this::hide);
            }
        }).start();
    }

    @Override
    public void onOptionSelected(int id, String caption, Object data) {
        if (listener != null && id >= 0)
            listener.onPriceListSelected(data == null, (PriceList) data);
    }
}
