/*
 * Collects the transactions that a date or amount query returns, each one parsed from an Operacion
 * element of the answer.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/** Result of a query by dates or amounts: the transactions found. */
public class RedCLSDateQueryResponse extends RedCLSGenericOperativeResponse {
    private List<RedCLSTransactionData> transactionDataList = new ArrayList<>();

    /**
     * Empty result: the list stays empty and is never null.
     */
    RedCLSDateQueryResponse() {
        super();
    }

    RedCLSDateQueryResponse(String xml) {
        super(xml);
        transactionDataList = RedCLSTransactionData.listFromXml(xml);
    }

    /**
     * Only the superclass state comes back from the parcel; the transaction list stays at its
     * empty initial value.
     */
    RedCLSDateQueryResponse(Parcel parcel) {
        super(parcel);
    }

    public List<RedCLSTransactionData> getTransactionDataList() { return transactionDataList; }
}
