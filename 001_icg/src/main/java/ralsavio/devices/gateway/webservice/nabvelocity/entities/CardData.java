/*
 * Card details for a bankcard transaction, mapped to XML by the Simple framework. Every element
 * sits in the Bankcard transactions namespace and is optional, so a null field is left out of the
 * output. @Order keeps the written sequence as CardType, CardholderName, PAN, Expire, Track1Data,
 * Track2Data.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;

@NamespaceList({ 
    @Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard"),
    @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix="i")})
@Order(elements = {"CardType", "CardholderName", "PAN", "Expire", "Track1Data", "Track2Data" })
public class CardData extends XMLSerializable {
	// Each field repeats the Bankcard namespace, so its element is qualified with that namespace
	// whatever namespace the enclosing element uses.
	@Element(name="CardType", required=false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
	public String cardType;

	@Element(name="CardholderName", required=false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
	public String cardholderName;

	@Element(name="PAN", required=false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
	public String pan;

	@Element(name="Expire", required=false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
	public String expire;

	@Element(name="Track1Data", required=false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
	public String track1Data;

	@Element(name="Track2Data", required=false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
	public String track2Data;

}
