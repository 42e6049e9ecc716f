package icg.tpv.entities.modifier;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierPortionType extends XMLSerializable {


	public static String getPortionName(Object a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

}
