/*
 * Fills an options popup with one option per postal code, captioned with the code and the city. It
 * keeps the PostalCode as the option's data, so the selection handler can pass it back to the
 * listener.
 */
package icg.android.controls.citySelector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.PostalCode;

import java.util.List;

/** Popup listing the cities of a postal code; the chosen one goes to the listener. */
public class CitySelector extends OptionsPopup {

    private OnCitySelectorListener listener;

    public CitySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("City"));
        setOnOptionsPopupListener(new OnOptionsPopupListener() {
            @Override
            public void onOptionSelected(int id, String caption, Object data) {
                // Selections with no listener set, or whose data is not a PostalCode, are ignored.
                if (listener != null && data instanceof PostalCode)
                    listener.onCitySelected((PostalCode) data);
            }
        });
    }

    public void setOnCitySelectorListener(OnCitySelectorListener listener) {
        this.listener = listener;
    }

    public void setCities(List<PostalCode> postalCodes) {
        // Clearing first makes a second call replace the options rather than add to them. Option
        // ids are list positions starting at 0.
        clearOptions();
        int i = 0;
        for (PostalCode postalCode : postalCodes)
            addOption(i++, postalCode.postalCode + " " + postalCode.city, postalCode);
    }

    public void setTopMargin(int topMargin) {
        // Only a RelativeLayout parent's params get the margin; in any other parent the call does
        // nothing.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin = topMargin;
            requestLayout();
        }
    }
}
