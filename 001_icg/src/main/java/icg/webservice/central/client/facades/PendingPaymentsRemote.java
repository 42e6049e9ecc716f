package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Facade of the central server's "pendingPayments" resource for one terminal: a customer's
 * receivables (sales left to pay) and their payment.
 */
public class PendingPaymentsRemote extends CentralRemote {

    /** Receivables as the server sends and takes them. */
    @Root(name = "list", strict = false)
    public static class ReceivableList {
        @ElementList(required = false)
        public List<Receivable> list = new ArrayList<>();
    }

    public PendingPaymentsRemote(URI url, String tpvId) {
        super(url, tpvId, "pendingPayments");
    }

    public List<Receivable> loadCustomerPendingPayments(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        ReceivableList list = read(ReceivableList.class, "loadCustomerPendingPayments", "customerId", customerId);
        return list == null ? new ArrayList<>() : list.list;
    }

    /** Whether the server's receivables differ from these (someone else paid part of them). */
    public boolean checkCustomerPendingPaymentsHasChanged(List<Receivable> receivables) throws WsClientException, WsServerException, WsConnectionException {
        ReceivableList list = new ReceivableList();
        list.list = receivables;
        return Boolean.parseBoolean(text("checkCustomerPendingPaymentsHasChanged", "xmlData", xml(list)));
    }

    public void changeCustomerPendingPayments(List<Receivable> receivables, PaymentMean paymentMean) throws WsClientException, WsServerException, WsConnectionException {
        ReceivableList list = new ReceivableList();
        list.list = receivables;
        send("changeCustomerPendingPayments", "xmlData", xml(list), "paymentMeanId", paymentMean == null ? 0 : paymentMean.paymentMeanId);
    }

    /** Voids up to amount of the receivable of the sale's payment line; answers the amount voided. */
    public double voidReceivable(UUID saleGuid, int paymentMeanLineNumber, double amount) throws WsClientException, WsServerException, WsConnectionException {
        return Double.parseDouble(text("voidReceivable", "saleGuid", saleGuid, "paymentMeanLineNumber", paymentMeanLineNumber, "amount", amount));
    }
}
