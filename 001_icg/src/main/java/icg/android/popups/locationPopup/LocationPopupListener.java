/*
 * Callback that receives the warehouse Location the user selected.
 */
package icg.android.popups.locationPopup;

import icg.tpv.entities.warehouse.Location;

public interface LocationPopupListener {
    void onLocationSelected(Location location);
}
