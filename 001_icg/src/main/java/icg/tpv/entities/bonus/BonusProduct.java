/*
 * A product size a bonus can be used on, with its position and name; the image bytes have no
 * @Element, so they stay out of the XML.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BonusProduct extends BaseEntity {

	@Element(required = false)
	public int bonusProductSizeId;
	public byte[] image;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	private String name = "";

	public void setName(String value) {
		this.name = value;
	}
}
