package icg.tpv.business.models.document.documentEditor.paymentMeanEditor;

import com.google.inject.Inject;

import icg.tpv.entities.currency.Currency;
import icg.tpv.services.currency.DaoCurrency;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts amounts between currencies. A currency's exchange rate is what one unit of it is worth in
 * the shop's main currency (amount x rate = amount in the main currency), so an amount goes from A to
 * B as amount x rate(A) / rate(B). A currency that is not known (or has no rate) leaves the amount
 * as it is.
 */
public class CurrencyChanger {

    private final DaoCurrency daoCurrency;
    private Currency defaultCurrency;

    @Inject
    public CurrencyChanger(DaoCurrency daoCurrency) {
        this.daoCurrency = daoCurrency;
    }

    /** The currency getExchangeRate(Currency) answers against (the document's). */
    public void setDefaultCurrency(Currency currency) {
        this.defaultCurrency = currency;
    }

    public BigDecimal getAmountWithOtherCurrency(BigDecimal amount, int fromCurrencyId, int toCurrencyId) {
        if (amount == null || fromCurrencyId == toCurrencyId)
            return amount;
        BigDecimal rate = getRate(fromCurrencyId, toCurrencyId);
        return rate == null ? amount : amount.multiply(rate);
    }

    /** The currency's rate against the default currency, as the database has it now. */
    public double getExchangeRate(Currency currency) {
        if (defaultCurrency == null)
            return rateOf(currency).doubleValue();
        BigDecimal rate = getRate(currency.currencyId, defaultCurrency.currencyId);
        return rate == null ? rateOf(currency).doubleValue() : rate.doubleValue();
    }

    /** "1 EUR = 1.0850 USD": what one unit of the first currency is worth in the second. */
    public String getExchangeRateDescription(int fromCurrencyId, int toCurrencyId) {
        Map<Integer, Currency> currencies = loadCurrencies();
        Currency from = currencies.get(fromCurrencyId), to = currencies.get(toCurrencyId);
        BigDecimal rate = getRate(fromCurrencyId, toCurrencyId);
        if (from == null || to == null || rate == null)
            return "";
        return "1 " + from.getInitials() + " = " + rate.setScale(4, java.math.RoundingMode.HALF_UP).toPlainString() + " " + to.getInitials();
    }

    private BigDecimal getRate(int fromCurrencyId, int toCurrencyId) {
        Map<Integer, Currency> currencies = loadCurrencies();
        Currency from = currencies.get(fromCurrencyId), to = currencies.get(toCurrencyId);
        if (from == null || to == null || rateOf(to).signum() == 0)
            return null;
        return rateOf(from).divide(rateOf(to), MathContext.DECIMAL64);
    }

    private static BigDecimal rateOf(Currency currency) {
        return currency.getExchangeRate() == null ? BigDecimal.ONE : currency.getExchangeRate();
    }

    private Map<Integer, Currency> loadCurrencies() {
        Map<Integer, Currency> currencies = new HashMap<>();
        try {
            for (Currency currency : daoCurrency.getCurrencies())
                currencies.put(currency.currencyId, currency);
        } catch (Exception e) {
            System.out.println("HIOPOS > Currencies could not be read: " + e.getMessage());
            throw new IllegalStateException("Currencies could not be read", e);
        }
        return currencies;
    }
}
