/*
 * Callback receiving the picked country, or null when the popup's close button was used.
 */
package icg.android.controls.countrySelector;

import icg.tpv.entities.country.ImageCountry;

public interface OnImageCountrySelectorListener {
    void onImageCountrySelected(ImageCountry country);
}
