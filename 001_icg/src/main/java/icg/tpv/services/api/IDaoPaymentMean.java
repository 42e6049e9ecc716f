/*
 * Declares lookups of payment means: full or visible lists, the card and cash entries, and a
 * lookup by id. Each may throw ConnectionException. Unlike several DAO interfaces here, it does
 * not extend IDaoBase.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.List;

public interface IDaoPaymentMean {

    /**
     * Takes a showAll flag, whereas getVisiblePaymentMeanList takes no argument.
     */
    List<PaymentMean> getPaymentMeanList(boolean showAll) throws ConnectionException;

    List<PaymentMean> getVisiblePaymentMeanList() throws ConnectionException;

    PaymentMean getCreditCardPaymentMean() throws ConnectionException;

    PaymentMean getCashPaymentMean() throws ConnectionException;

    PaymentMean getPaymentMeanById(int paymentMeanId) throws ConnectionException;
}
