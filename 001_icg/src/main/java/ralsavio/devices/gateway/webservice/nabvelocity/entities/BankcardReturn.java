/*
 * Describes a bankcard return for Simple XML, tagging the root with an i:type attribute and
 * placing its child elements in two namespaces, Bankcard (prefix ns1) and Transactions (prefix
 * ns2). The @Order annotation fixes the sequence of the listed child elements, and strict = false
 * lets reading skip elements that have no matching field.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "BankcardReturn", strict = false)
@Order(elements = {"TransactionId", "Addendum", "TransactionDateTime", "Amount", "TenderData"})
@NamespaceList({
        @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard", prefix = "ns1"),
        @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions", prefix = "ns2")
})
public class BankcardReturn extends XMLSerializable {

    // Private with no setter, so every instance carries this fixed value; its ns1 prefix is the
    // one bound to the Bankcard namespace above.
    @Attribute(name = "i:type")
    private String type = "ns1:BankcardReturn";

    // Doubles are never null, so FeeAmount and Amount are always written, as 0.0 when unset, and
    // read as 0.0 when their element is missing.
    @Element(name = "FeeAmount", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public double feeAmount;

    @Element(name = "Amount", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public double amount;

    // Optional nested element; when null it is left out of the written XML.
    @Element(name = "TenderData", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public BankcardTenderData tenderData;

    @Element(name = "TransactionId", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String transactionId;

    @Element(name = "Addendum", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String addendum;

    @Element(name = "TransactionDateTime", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
    public String transactionDateTime;
}
