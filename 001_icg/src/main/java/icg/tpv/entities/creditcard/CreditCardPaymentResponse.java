/*
 * Carries the outcome of a card payment as an XML entity: ids, amounts, tip, tender type, token
 * and transaction data. Every element is optional and unknown ones are ignored, so missing values
 * keep their defaults.
 */
package icg.tpv.entities.creditcard;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CreditCardPaymentResponse extends XMLSerializable {

	@Element(required = false)
	public String authorizationId = "";
	@Element(required = false)
	public int ePaymentNumber;
	@Element(required = false)
	public double netAmount;
	public byte[] signatureBytes;
	@Element(required = false)
	public int tenderType;
	@Element(required = false)
	public double tipAmount;
	@Element(required = false)
	public String token = "";
	@Element(required = false)
	public String transactionData = "";
	@Element(required = false)
	public String transactionId = "";
}
