/*
 * Wraps the payment mean actions of the central server on top of CentralRemote. These are paged
 * queries by filter or alias, per-shop lists, setting an alias and creating a payment mean on
 * demand, with replies read as PaymentMeanList or PaymentMean.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PaymentMeanFilter;
import icg.tpv.entities.paymentMean.PaymentMeanList;

import java.net.URI;

/**
 * Facade of the central server's "paymentMeans" resource for one terminal.
 */
public class PaymentMeansRemote extends CentralRemote {

    public PaymentMeansRemote(URI url, String tpvId) {
        super(url, tpvId, "paymentMeans");
    }

    public PaymentMeanList loadPaymentMeans(int pageNumber, int pageSize, PaymentMeanFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        // The filter goes out as XML next to the page number and size, which are only sent; no
        // paging happens on this side.
        return read(PaymentMeanList.class, "loadPaymentMeans", "pageNumber", pageNumber, "pageSize", pageSize, "filter", xml(filter));
    }

    public PaymentMeanList loadPaymentMeanAlias(int pageNumber, int pageSize, String alias) throws WsClientException, WsServerException, WsConnectionException {
        return read(PaymentMeanList.class, "loadPaymentMeanAlias", "pageNumber", pageNumber, "pageSize", pageSize, "alias", alias);
    }

    public void setPaymentMeanAlias(String alias) throws WsServerException, WsConnectionException {
        // Sends only the alias text; no XML is built and nothing is read, so WsClientException is
        // not declared.
        send("setPaymentMeanAlias", "alias", alias);
    }

    public PaymentMeanList loadShopPaymentMeans(int shopId) throws WsClientException, WsServerException, WsConnectionException {
        // Unlike the paged calls, this one sends only the shop id.
        return read(PaymentMeanList.class, "loadShopPaymentMeans", "shopId", shopId);
    }

    /** The CashDro payment mean (id 1000000), created on the server when it has none. */
    public PaymentMean createCashdroPaymentMean() throws WsClientException, WsServerException, WsConnectionException {
        return read(PaymentMean.class, "createCashdroPaymentMean");
    }
}
