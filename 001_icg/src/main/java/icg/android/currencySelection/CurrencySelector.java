/*
 * A Hilt-injected popup listing the local currencies as buttons in a dark, vertical box. load()
 * must run to (re)build the buttons before show() makes the popup visible. Every button hides the
 * popup first and then reports to the listener; Cancel reports isCanceled true with a null
 * currency.
 */
package icg.android.currencySelection;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.currency.CurrencyLoader;
import icg.tpv.entities.currency.Currency;

import javax.inject.Inject;

/** Chooses one of the POS's currencies; Cancel tells the listener it was cancelled. */
@AndroidEntryPoint(RelativeLayout.class)
public class CurrencySelector extends Hilt_CurrencySelector {

    /**
     * Filled by Hilt; load() reads the currencies from it.
     */
    @Inject
    CurrencyLoader currencyLoader;

    private final LinearLayout box;
    private OnCurrencySelectorListener listener;

    public CurrencySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFF333333);
        // The box is 400 scaled pixels wide; its height wraps its buttons.
        addView(box, new LayoutParams(ScreenHelper.getScaled(400), LayoutParams.WRAP_CONTENT));
    }

    public void setOnCurrencySelectorListener(OnCurrencySelectorListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Old buttons are removed so a repeated load doesn't duplicate them.
        box.removeAllViews();
        for (Currency currency : currencyLoader.getCurrencyListFromLocal()) {
            Button button = new Button(getContext());
            // Caption: the currency's initials, two spaces, then its ISO code.
            button.setText(currency.getInitials() + "  " + currency.getIsoCode());
            button.setOnClickListener(v -> select(false, currency));
            box.addView(button);
        }
        Button cancel = new Button(getContext());
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setTextColor(Color.WHITE);
        cancel.setOnClickListener(v -> select(true, null));
        box.addView(cancel);
    }

    private void select(boolean cancelled, Currency currency) {
        // Hidden before the listener runs, so the listener may show the popup again.
        hide();
        // With no listener set, a press only hides the popup.
        if (listener != null)
            listener.onCurrencySelected(cancelled, currency);
    }

    public void centerInScreen() {
        // Replaces the popup's layout params: centred horizontally, 150 scaled pixels from the
        // top. These rules only apply inside a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(400), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = ScreenHelper.getScaled(150);
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Brought to the front so it draws above the views added after it.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
