/*
 * Holds the transactions that a virtual-terminal query by dates returns.
 */
package es.lorlavan.paysys.Operative.Managers;

import java.util.ArrayList;
import java.util.List;

/** Result of a virtual-terminal query by dates: the transactions found. */
public class RedCLSDateVirtualQueryResponse extends RedCLSGenericOperativeResponse {
    private List<RedCLSTransactionData> transactionDataList = new ArrayList<>();

    /**
     * The empty result keeps an empty list, so callers can iterate without a null check.
     */
    RedCLSDateVirtualQueryResponse() {
        super();
    }

    RedCLSDateVirtualQueryResponse(String xml) {
        super(xml);
        // Each Operacion element gives one entry; an answer without any gives an empty list.
        transactionDataList = RedCLSTransactionData.listFromXml(xml);
    }

    public List<RedCLSTransactionData> getTransactionDataList() { return transactionDataList; }
}
