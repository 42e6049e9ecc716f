package icg.tpv.entities.allergen;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AllergensHelper extends XMLSerializable {


	public static Object getAllergens(String a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
