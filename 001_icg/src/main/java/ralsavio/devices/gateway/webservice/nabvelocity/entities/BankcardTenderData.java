/*
 * Groups the card data and the optional card and e-commerce security data of a bankcard tender,
 * binding the Bankcard namespace as the default and the prefix i to the XML Schema instance
 * namespace.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;

@NamespaceList({
        @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "i")
})
public class BankcardTenderData extends XMLSerializable {

    // Lacks required = false, so CardData must be non-null when written and present when read; the
    // other two may be null and are then omitted.
    @Element(name = "CardData")
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public CardData cardData;

    @Element(name = "CardSecurityData", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public CardSecurityData cardSecurityData;

    @Element(name = "EcommerceSecurityData", required = false)
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
    public EcommerceSecurityData ecommerceSecurityData;

}
