/*
 * Receives the country list CountryLoader loaded, or the failure that stopped it.
 */
package icg.tpv.business.models.country;

import icg.tpv.entities.country.ImageCountry;

import java.util.List;

public interface OnCountryLoaderListener {
    void onCountriesLoaded(List<ImageCountry> countryList);

    void onException(Exception ex);
}
