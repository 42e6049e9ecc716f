/*
 * A reference string attached to a product, with its own id.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Reference extends BaseEntity {

	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int referenceId;
	/**
	 * Defaults to "" when absent, and the setter stores null as given.
	 */
	@Element(required = false)
	private String reference = "";

	public int getProductId() {
		return productId;
	}

	public void setProductId(int value) {
		this.productId = value;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String value) {
		this.reference = value;
	}

	public int getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(int value) {
		this.referenceId = value;
	}
}
