/*
 * Builds one CountryService at construction and registers itself as its listener, so each
 * loadCountries call answers through this object. It forwards the list or the failure to the
 * single OnCountryLoaderListener, if one is set.
 */
package icg.tpv.business.models.country;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.services.cloud.central.CountryService;
import icg.tpv.services.cloud.central.events.OnCountryServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

/** Loads the countries (with their flags) from the central server. */
public class CountryLoader implements OnCountryServiceListener {

    private final CountryService countryService;
    private OnCountryLoaderListener listener;

    @Inject
    public CountryLoader(IConfiguration configuration) {
        // One service per loader, shared by all later loadCountries calls.
        countryService = new CountryService(configuration.getLocalConfiguration());
        countryService.setOnCountryServiceListener(this);
    }

    public void setOnCountryLoaderListener(OnCountryLoaderListener listener) {
        this.listener = listener;
    }

    public void loadCountries() {
        countryService.loadCountries();
    }

    /**
     * The service's list goes to the listener unchanged; with no listener it is dropped.
     */
    public void onCountriesLoaded(List<ImageCountry> countryList) {
        if (listener != null)
            listener.onCountriesLoaded(countryList);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorDetails) {
        // The error type and details reach the connection status helper first; the listener then
        // gets only the message, wrapped as a new Exception.
        CloudConnectionStatusHelper.doConnectionControl(errorType, errorDetails);
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
