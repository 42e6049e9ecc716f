/*
 * Shows a warehouse's locations as options in an OptionsPopup titled Location. The popup listens
 * to itself, so a chosen option is turned back into its Location and passed to the
 * LocationPopupListener.
 */
package icg.android.popups.locationPopup;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.warehouse.Location;

/** Lists the locations of a warehouse and tells which one was chosen. */
public class LocationPopup extends OptionsPopup implements OnOptionsPopupListener {

    private LocationPopupListener listener;

    public LocationPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Location"));
        setOnOptionsPopupListener(this);
    }

    public void setListener(LocationPopupListener listener) {
        this.listener = listener;
    }

    public void setItemsSource(List<Location> locations) {
        // Old options are cleared, so a new list replaces the previous one; each option keeps its
        // Location as data, with locationId as its id.
        clearOptions();
        for (Location location : locations)
            addOption(location.locationId, location.getName(), location);
    }

    @Override
    public void onOptionSelected(int id, String caption, Object data) {
        // Nothing is reported when there is no listener or the chosen option carries no data.
        if (listener != null && data != null)
            listener.onLocationSelected((Location) data);
    }
}
