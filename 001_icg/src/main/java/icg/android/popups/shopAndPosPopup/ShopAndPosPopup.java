/*
 * Shows first the shops from the shop loader and then, once one is tapped, the POS the POS loader
 * returns for that shop's id, all in a hidden white box it builds itself. initialize must run
 * before show, because it stores both loaders and registers this view as their listener. The
 * loader callbacks rebuild the rows inside activity.runOnUiThread, and selectedShop carries the
 * first choice over to the second. A tapped POS goes with that shop to the listener; the popup
 * stays visible, and Cancel just hides it without an event.
 */
package icg.android.popups.shopAndPosPopup;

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
import icg.tpv.business.models.pos.OnPosLoaderListener;
import icg.tpv.business.models.pos.PosLoader;
import icg.tpv.business.models.shop.OnShopListLoaderListener;
import icg.tpv.business.models.shop.ShopListLoader;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;

import java.util.List;

/**
 * A popup to choose a shop and then one of its POS, both loaded from the central server; the chosen
 * pair goes to the listener.
 */
public class ShopAndPosPopup extends RelativeLayout implements OnShopListLoaderListener, OnPosLoaderListener {

    private final LinearLayout box, options;
    private final TextView title;
    private Activity activity;
    private ShopListLoader shopLoader;
    private PosLoader posLoader;
    private OnShopAndPosPopupListener listener;
    /**
     * Null until a shop row is tapped; show() resets it.
     */
    private Shop selectedShop;

    public ShopAndPosPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextSize(20);
        options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(options);
        Button cancel = new Button(context);
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> hide());
        box.addView(title);
        box.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        box.addView(cancel);
        addView(box, new LayoutParams(ScreenHelper.getScaled(400), ScreenHelper.getScaled(500)));
    }

    public void initialize(Activity activity, IConfiguration configuration, User user, ShopListLoader shopLoader, PosLoader posLoader) {
        this.activity = activity;
        this.shopLoader = shopLoader;
        this.posLoader = posLoader;
        shopLoader.setOnShopListLoaderListener(this);
        posLoader.setOnPosLoaderListener(this);
    }

    public void setOnShopAndPosPopupEventListener(OnShopAndPosPopupListener listener) {
        this.listener = listener;
    }

    public void centerInScreen() {
        LayoutParams params = (LayoutParams) box.getLayoutParams();
        params.addRule(CENTER_IN_PARENT);
        box.setLayoutParams(params);
    }

    /** Opens on the list of shops. */
    public void show() {
        // Clearing the shop, title and rows first means nothing from an earlier opening is shown
        // while the shop list loads.
        selectedShop = null;
        title.setText(MsgCloud.getMessage("Shop"));
        options.removeAllViews();
        setVisibility(VISIBLE);
        bringToFront();
        shopLoader.loadAllShops();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onShopListLoaded(List<Shop> shops) {
        // Views may only be changed on the UI thread, so the rows are rebuilt inside
        // runOnUiThread.
        activity.runOnUiThread(() -> {
            options.removeAllViews();
            for (Shop shop : shops)
                options.addView(option(shop.getName(), () -> {
                    // Kept for the POS step, because onPosListLoaded only receives the POS list.
                    selectedShop = shop;
                    title.setText(MsgCloud.getMessage("Pos"));
                    // The shop rows go at once; the POS rows arrive with onPosListLoaded.
                    options.removeAllViews();
                    posLoader.loadPosList(shop.shopId);
                }));
        });
    }

    @Override
    public void onPosListLoaded(List<Pos> posList) {
        activity.runOnUiThread(() -> {
            options.removeAllViews();
            for (Pos pos : posList)
                options.addView(option(pos.getPosName(), () -> {
                    // Without a listener the tap does nothing; either way the popup stays open.
                    if (listener != null)
                        listener.onShopAndPosSelected(selectedShop, pos);
                }));
        });
    }

    @Override
    public void onException(Exception ex) {
        // The error text replaces the title, and the rows already shown stay as they are.
        activity.runOnUiThread(() -> title.setText(ex.getMessage()));
    }

    /**
     * Each row runs its own action on click, which is all that tells shop rows from POS rows.
     */
    private TextView option(String caption, Runnable action) {
        TextView view = new TextView(getContext());
        view.setText(caption);
        view.setTextSize(18);
        int pad = ScreenHelper.getScaled(12);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(v -> action.run());
        return view;
    }
}
