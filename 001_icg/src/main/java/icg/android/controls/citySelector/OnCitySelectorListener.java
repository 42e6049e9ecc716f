/*
 * Callback receiving the postal code entry the user picked from the city list.
 */
package icg.android.controls.citySelector;

import icg.tpv.entities.country.PostalCode;

public interface OnCitySelectorListener {
    void onCitySelected(PostalCode postalCode);
}
