package icg.tpv.entities.kitchenScreen;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitchenScreenChangeTableLine extends XMLSerializable {

	@Element(required = false)
	public int lineOriginId;

	public boolean toJson() {
		//TODO
		throw new UnsupportedOperationException();
	}
}
