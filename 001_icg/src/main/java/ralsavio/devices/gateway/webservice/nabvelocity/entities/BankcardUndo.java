/*
 * Holds the data for undoing a bankcard transaction, namely tender data, a transaction id, a PIN
 * debit reason, a force-void flag and an addendum, under a root named BankcardUndo with the
 * namespace prefixes a and b.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "BankcardUndo", strict = false)
@NamespaceList({
        @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions", prefix = "a"),
        @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard", prefix = "b")
})
public class BankcardUndo {
    public BankcardTenderData tenderData;
    public String transactionId;
    public String pinDebitReason;
    public boolean forceVoid;
    public String addendum;
}
