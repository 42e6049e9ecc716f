/*
 * Forms the root element of a bankcard transaction for Simple XML, combining tender data and
 * transaction data with optional configuration, customer and reporting data, all in the Bankcard
 * namespace. The i:type attribute names the concrete type using the ns1 and i prefixes declared on
 * the class.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Unlike the response types, the root is not marked strict = false, so reading XML that holds an
 * element unknown to this class fails.
 */
@Root
@NamespaceList({
        @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard", prefix = "ns1"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "i")
})
public class BankcardTransaction extends XMLSerializable {

    @Attribute(name = "i:type")
    private String type = "ns1:BankcardTransaction";

    @Element(name = "ApplicationConfigurationData", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public BankcardApplicationConfigurationData applicationConfigurationData;

    // TenderData and TransactionData are required; a null value for either makes writing fail, and
    // a missing one makes reading fail.
    @Element(name = "TenderData")
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public BankcardTenderData bankcardTenderData;

    @Element(name = "TransactionData")
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public BankcardTransactionData bankcardTransactionData;

    @Element(name = "CustomerData", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public CustomerData customerData;

    @Element(name = "ReportingData", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public ReportingData reportingData;

}
