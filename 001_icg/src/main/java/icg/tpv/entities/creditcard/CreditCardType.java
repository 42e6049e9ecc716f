package icg.tpv.entities.creditcard;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CreditCardType extends XMLSerializable {


	public static int getCreditCardTypeFromNumber(String a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
