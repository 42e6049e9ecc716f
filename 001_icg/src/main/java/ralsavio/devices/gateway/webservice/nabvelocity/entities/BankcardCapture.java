package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = false)
@NamespaceList({
    // Elements bound to the Transactions namespace are written with the d2p1 prefix.
    @Namespace(prefix = "d2p1", reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions"),
    @Namespace(prefix = "d2p2", reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions/Bankcard")
})
@Order(elements={"Amount", "TransactionId", "ChargeType", "ShipDate", "TipAmount"} )											
public class BankcardCapture extends XMLSerializable{

	// In merchant currency. This is the amount that will be captured and applied to the card balance.
	@Element(name = "Amount", required = false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
	public double amount;
	
	// The ID of the previously authorized transaction
	@Element(name = "TransactionId", required = false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
	public String transactionId;
	
	// The charge type for submitting a capture, force capture and offline capture transactions
	@Element(name = "ChargeType", required = false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
	public ChargeType chargeType;
	
	// The shipping date for a shipping transaction
	@Element(name = "ShipDate", required = false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
	public String shipDate;
	
	// The tip amount for capturing a tipped amount
	@Element(name = "TipAmount", required = false)
	@Namespace(reference = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions")
	public double tipAmount;	
}
