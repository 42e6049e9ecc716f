/*
 * A vertical popup holding a title, a scrolling list of country names and a close button.
 * setCountries and setShopCountryId must come before addCountries, which rebuilds the list with
 * the shop's country on top. Each row and the close button go through select, which hands the
 * country (or null for close) to the listener; with no listener set, it just hides the popup. The
 * layout helpers only change params the parent has already given it.
 */
package icg.android.controls.countrySelector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.country.ImageCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of countries (for a phone's prefix or a customer's country): the shop's country
 * first, then the others; a tap tells the listener the chosen country, the close button null.
 */
public class ImageCountrySelector extends LinearLayout {

    private final LinearLayout list;
    private List<ImageCountry> countries = new ArrayList<>();
    private int shopCountryId;
    private OnImageCountrySelectorListener listener;

    public ImageCountrySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xF0FFFFFF);
        TextView title = new TextView(context);
        title.setText(MsgCloud.getMessage("Country"));
        title.setTextSize(24);
        title.setTextColor(Color.BLACK);
        addView(title);
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        scroll.addView(list);
        // Height 0 with weight 1 gives the scroll area the space left between the title and the
        // close button, so the button stays visible however many countries there are.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(context);
        close.setText(MsgCloud.getMessage("Close"));
        close.setOnClickListener(v -> select(null));
        addView(close);
    }

    public void setOnCountrySelectorListener(OnImageCountrySelectorListener listener) {
        this.listener = listener;
    }

    /** Portrait screens: the popup takes most of the width and height. */
    public void setOrientationMode() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Sizes are the screen size from ScreenHelper less scaled margins. If the view has no
            // params yet, nothing changes.
            params.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(80);
            params.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(200);
        }
    }

    public void centerInScreen() {
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams)
            ((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    public void setTopMargin(int top) {
        // Applies only when the parent's params carry margins.
        if (getLayoutParams() instanceof MarginLayoutParams)
            ((MarginLayoutParams) getLayoutParams()).topMargin = top;
    }

    public void setCountries(List<ImageCountry> countries) {
        // Null becomes an empty list, so getCountryById and addCountries can loop without checks.
        // A given list is kept as is, not copied.
        this.countries = countries == null ? new ArrayList<>() : countries;
    }

    /**
     * Linear search where the first match wins. It returns null when the id is absent, for example
     * before setCountries.
     */
    public ImageCountry getCountryById(int countryId) {
        for (ImageCountry country : countries)
            if (country.countryId == countryId)
                return country;
        return null;
    }

    public void setShopCountryId(int countryId) {
        shopCountryId = countryId;
    }

    /** Fills the list: the shop's country first. */
    public void addCountries() {
        list.removeAllViews();
        // If the shop's id matches no country, the list keeps source order with no leading entry.
        ImageCountry shopCountry = getCountryById(shopCountryId);
        if (shopCountry != null)
            addCountry(shopCountry);
        for (ImageCountry country : countries)
            if (country != shopCountry)
                addCountry(country);
    }

    private void addCountry(ImageCountry country) {
        TextView item = new TextView(getContext());
        item.setText(getName(country));
        item.setTextSize(22);
        item.setTextColor(Color.BLACK);
        item.setPadding(ScreenHelper.getScaled(20), ScreenHelper.getScaled(12), 0, ScreenHelper.getScaled(12));
        item.setOnClickListener(v -> select(country));
        list.addView(item);
    }

    /**
     * The name comes from the Country enum entry with the same id. An id with no entry is shown as
     * its number, for example id 999 shows as "999".
     */
    public static String getName(ImageCountry country) {
        for (Country known : Country.values())
            if (known.getCountryId() == country.countryId)
                return known.getCountryNameTranslated();
        return String.valueOf(country.countryId);
    }

    /**
     * With a listener set, the popup is not hidden by this method.
     */
    private void select(ImageCountry country) {
        if (listener != null)
            listener.onImageCountrySelected(country);
        else
            hide();
    }

    public void show() {
        setVisibility(VISIBLE);
        // bringToFront draws the popup above its siblings in the parent.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
