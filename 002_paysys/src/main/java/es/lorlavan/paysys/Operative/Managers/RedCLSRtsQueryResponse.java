/*
 * Holds the single transaction that a query by RTS identifier returns.
 */
package es.lorlavan.paysys.Operative.Managers;

/** Result of a query by RTS identifier: the transaction found. */
public class RedCLSRtsQueryResponse extends RedCLSGenericOperativeResponse {
    private RedCLSTransactionData transactionData;

    RedCLSRtsQueryResponse() {
        super();
    }

    RedCLSRtsQueryResponse(String xml) {
        super(xml);
        java.util.List<RedCLSTransactionData> list = RedCLSTransactionData.listFromXml(xml);
        // When the answer has no Operacion elements, the whole answer is parsed as one
        // transaction. Otherwise only the first element is kept and the rest are dropped.
        transactionData = list.isEmpty() ? RedCLSTransactionData.fromXml(xml) : list.get(0);
    }

    public RedCLSTransactionData getTransactionData() { return transactionData; }
}
