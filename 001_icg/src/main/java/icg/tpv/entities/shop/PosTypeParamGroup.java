package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosTypeParamGroup extends XMLSerializable {

	@Element(required = false)
	public String groupTitle = "";

	public PosTypeParam addParam(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
