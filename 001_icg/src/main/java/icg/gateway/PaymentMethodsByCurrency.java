package icg.gateway;

import icg.gateway.entities.Currency;

import java.util.LinkedHashMap;

/**
 * Special payment methods a gateway offers, by currency: for each, method name to method code.
 */
public class PaymentMethodsByCurrency extends LinkedHashMap<Currency, PaymentMethodsByCurrency.PaymentMethods> {
    private static final long serialVersionUID = 1L;

    public static class PaymentMethods extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;
    }
}
