package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FamilyProductPosition extends XMLSerializable {

	@Element(required = false)
	public int familyId;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int productId;

	public FamilyProductPosition(int a0, int a1, int a2) {
		//TODO ctor
	}

	public FamilyProductPosition() {
	}
}
