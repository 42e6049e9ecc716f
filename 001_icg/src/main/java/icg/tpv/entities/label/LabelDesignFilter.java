package icg.tpv.entities.label;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LabelDesignFilter extends XMLSerializable {

	@Element(required = false)
	public int shopId;

	public LabelDesignFilter(int a0, int a1) {
		//TODO ctor
	}

	public LabelDesignFilter() {
	}
}
