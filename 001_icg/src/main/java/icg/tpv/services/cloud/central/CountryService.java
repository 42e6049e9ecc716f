/*
 * Loads the country list and postal codes for a country from the central server. Each method
 * starts a thread that builds a fresh CountryRemote, makes one call and passes the result to the
 * listener. Failures, including one while building the facade, go through handleCommonException.
 * Without a listener both results and errors are dropped.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.country.PostalCode;
import icg.tpv.services.cloud.central.events.OnCountryServiceListener;
import icg.webservice.central.client.facades.CountryRemote;

import java.util.List;

/** Countries and postal codes from the central server; each call runs on its own thread. */
public class CountryService extends CentralService {

	/**
	 * Read by the worker threads when they report, so set it before calling.
	 */
	private OnCountryServiceListener listener = null;

	public CountryService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnCountryServiceListener(OnCountryServiceListener listener) {
		this.listener = listener;
	}

	/**
	 * Declared to throw so that construction errors surface inside each thread's try block.
	 */
	private CountryRemote remote() throws Exception {
		return new CountryRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());
	}

	public void loadCountries() {
		new Thread(() -> {
			try {
				List<ImageCountry> countries = remote().loadCountries();
				if (listener != null)
					listener.onCountriesLoaded(countries);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}

	/**
	 * countryId and the postal code text are sent together; the matching list comes back through
	 * onPostalCodeByCountryLoaded.
	 */
	public void loadPostalCodeByCountry(final int countryId, final String postalCode) {
		new Thread(() -> {
			try {
				List<PostalCode> postalCodes = remote().loadPostalCodeByCountry(countryId, postalCode);
				if (listener != null)
					listener.onPostalCodeByCountryLoaded(postalCodes);
			} catch (Exception e) {
				handleCommonException(e, listener);
			}
		}).start();
	}
}
