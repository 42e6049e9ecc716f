package icg.tpv.entities.creditcard;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CreditCardParser extends XMLSerializable {


	public static boolean validateCard(CardInfo a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
