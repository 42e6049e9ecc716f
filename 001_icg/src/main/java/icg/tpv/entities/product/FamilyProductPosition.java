/*
 * Pairs a product with its position inside a family as an XML-mapped record. The three-argument
 * constructor takes familyId, productId and then position, which differs from the field order.
 */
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

	public FamilyProductPosition(int familyId, int productId, int position) {
		this.familyId = familyId;
		this.productId = productId;
		this.position = position;
	}

	public FamilyProductPosition() {
	}
}
