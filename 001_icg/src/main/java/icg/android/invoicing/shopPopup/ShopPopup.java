/*
 * A full overlay holding a white 400x500 scaled box with a title, a scrolling list of shop rows
 * and a Cancel button. initialize must run before show, because show asks the ShopListLoader for
 * all shops and the loader reports back to this popup. Each row, built on the UI thread, passes
 * its Shop to the listener, and a failure puts the exception message in the title. The popup
 * starts hidden, and choosing a shop does not hide it.
 */
package icg.android.invoicing.shopPopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.shop.OnShopListLoaderListener;
import icg.tpv.business.models.shop.ShopListLoader;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.shop.Shop;

import java.util.List;

/** A popup listing the shops (loaded from the central server); the chosen one goes to the listener. */
public class ShopPopup extends RelativeLayout implements OnShopListLoaderListener {

    private final LinearLayout box, options;
    private final TextView title;
    private Activity activity;
    private ShopListLoader shopLoader;
    private OnShopPopupListener listener;

    public ShopPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextSize(20);
        title.setText(MsgCloud.getMessage("Shop"));
        options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(options);
        Button cancel = new Button(context);
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> hide());
        box.addView(title);
        // A height of 0 with weight 1 lets the scroll list take whatever the title and Cancel
        // leave of the box's 500 scaled height.
        box.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        box.addView(cancel);
        addView(box, new LayoutParams(ScreenHelper.getScaled(400), ScreenHelper.getScaled(500)));
    }

    public void initialize(Activity activity, IConfiguration configuration, User user, ShopListLoader shopLoader) {
        this.activity = activity;
        this.shopLoader = shopLoader;
        // Registers this popup with the loader, so load results arrive in onShopListLoaded or
        // onException.
        shopLoader.setOnShopListLoaderListener(this);
    }

    public void setOnShopPopupEventListener(OnShopPopupListener listener) {
        this.listener = listener;
    }

    /**
     * This edits the box's existing RelativeLayout params, so it only works after the constructor
     * has added the box; without it the box sits at the top-left.
     */
    public void centerInScreen() {
        LayoutParams params = (LayoutParams) box.getLayoutParams();
        params.addRule(CENTER_IN_PARENT);
        box.setLayoutParams(params);
    }

    public void show() {
        // Old rows are cleared and the title is reset before loading, so a previous list or error
        // message does not show while the new load runs.
        options.removeAllViews();
        title.setText(MsgCloud.getMessage("Shop"));
        setVisibility(VISIBLE);
        bringToFront();
        shopLoader.loadAllShops();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onShopListLoaded(List<Shop> shops) {
        // The loader may call back off the UI thread, so views are touched only through
        // runOnUiThread. Clearing again here keeps a single copy of each shop if two loads both
        // finish.
        activity.runOnUiThread(() -> {
            options.removeAllViews();
            for (Shop shop : shops) {
                TextView view = new TextView(getContext());
                view.setText(shop.getName());
                view.setTextSize(18);
                int pad = ScreenHelper.getScaled(12);
                view.setPadding(pad, pad, pad, pad);
                // Each lambda captures its own shop, so a row always reports the shop it shows;
                // with no listener set, a tap does nothing.
                view.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onShopSelected(shop);
                });
                options.addView(view);
            }
        });
    }

    @Override
    public void onException(Exception ex) {
        // On failure only the title changes; any rows already listed stay in place.
        activity.runOnUiThread(() -> title.setText(ex.getMessage()));
    }
}
