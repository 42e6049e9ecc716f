/*
 * Customer details embedded in XML requests by the Simple framework, with each element in the CWS
 * transactions namespace. None of the @Element annotations sets required=false, so Simple treats
 * all four as required: each must be non-null when written and present when read.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList( 
	@Namespace(reference="http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
)
@Root
public class CustomerData extends XMLSerializable {
	@Element(name="BillingData") 
	@Namespace(reference="http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
	public BillingData billingData;
	
	@Element(name="CustomerId") 
	@Namespace(reference="http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
	public String customerId;
	
	@Element(name="CustomerTaxId") 
	@Namespace(reference="http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
	public String customerTaxId;
	
	@Element(name="ShippingData") 
	@Namespace(reference="http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
	public String shippingData;
}//CustomerData
