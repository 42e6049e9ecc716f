package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.country.PostalCode;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

/** CountryService's answers; a listener overrides the ones it asks for. */
public interface OnCountryServiceListener extends OnServiceErrorListener {
    default void onCountriesLoaded(List<ImageCountry> countries) {}
    default void onPostalCodeByCountryLoaded(List<PostalCode> postalCodes) {}
}
