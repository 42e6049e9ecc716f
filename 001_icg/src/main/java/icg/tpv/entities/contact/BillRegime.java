package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BillRegime extends XMLSerializable {


	public static Object getArgentinaBillRegime(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
