/*
 * Request body for an authorize-only call, with the same layout as the authorize-and-capture
 * request but with root name and i:type value AuthorizeTransaction.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Without strict = false, reading this class back fails on any element it does not map.
 */
@Root(name = "AuthorizeTransaction")
@NamespaceList({
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest"),
    @Namespace(prefix = "i", reference = "http://www.w3.org/2001/XMLSchema-instance")
})
public class AuthorizeTransaction extends XMLSerializable{

	@Element(name = "ApplicationProfileId", required = true)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest")
	public String applicationProfileId;	
	
	@Element(name = "MerchantProfileId", required = true)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest")
	public String merchantProfileId;
	
	// Must be non-null before writing, as must both profile ids, because all three are marked
	// required.
	@Element(name = "Transaction", required = true)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Rest")
	public BankcardTransaction transaction;	
	
	@Attribute(name = "i:type" )
	private String type = "AuthorizeTransaction";
}
