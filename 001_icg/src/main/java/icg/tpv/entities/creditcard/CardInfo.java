/*
 * Holds card data for XML exchange: card number, holder, expiry month and year as text, track data
 * and ksn, a card type and a validity flag. Text fields default to empty, and isValid to false,
 * when their elements are absent.
 */
package icg.tpv.entities.creditcard;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CardInfo extends XMLSerializable {

	@Element(required = false)
	public String cardNumber = "";
	@Element(required = false)
	public CreditCardType cardType;
	@Element(required = false)
	public String encryptedTracks = "";
	@Element(required = false)
	public String expirationMonth = "";
	@Element(required = false)
	public String expirationYear = "";
	@Element(required = false)
	public String holder = "";
	@Element(required = false)
	public boolean isValid;
	@Element(required = false)
	public String ksn = "";
	@Element(required = false)
	public String track1 = "";
}
