/*
 * Reads the currencies synchronously from the local database through DaoCurrency and returns them
 * to the caller in the DAO's order, leaving out discontinued ones.
 */
package icg.tpv.business.models.currency;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.services.currency.DaoCurrency;

import java.util.ArrayList;
import java.util.List;

/** Loads the currencies the POS works with. */
public class CurrencyLoader {

    private final IConfiguration configuration;
    private final DaoCurrency daoCurrency;
    private OnCurrencyLoaderListener listener;

    @Inject
    public CurrencyLoader(IConfiguration configuration, DaoCurrency daoCurrency) {
        this.configuration = configuration;
        this.daoCurrency = daoCurrency;
    }

    public void setOnCurrencyLoaderListener(OnCurrencyLoaderListener listener) {
        this.listener = listener;
    }

    /** The currencies of the local database still in use (none when it cannot be read). */
    public List<Currency> getCurrencyListFromLocal() {
        // Created before the try, so if reading fails partway the currencies already gathered are
        // still returned.
        List<Currency> result = new ArrayList<>();
        try {
            for (Currency currency : daoCurrency.getCurrencies())
                if (!currency.isDiscontinued)
                    result.add(currency);
        } catch (Exception e) {
            // The failure is only printed to standard output; neither the caller nor the listener
            // is told.
            System.out.println("HIOPOS > Currencies could not be read: " + e.getMessage());
        }
        return result;
    }
}
