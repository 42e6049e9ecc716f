/*
 * Links a product in a shop to a situation id. All three ids default to 0 when their element is
 * absent.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductSituation extends BaseEntity {

	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public int situationId;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int value) {
		this.productId = value;
	}

	public void setShopId(int value) {
		this.shopId = value;
	}

	public void setSituationId(int value) {
		this.situationId = value;
	}
}
