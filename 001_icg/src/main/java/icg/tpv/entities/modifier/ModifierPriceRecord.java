/*
 * One price for a modifier, held as a double, together with the group, product size and price list
 * it applies to.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierPriceRecord extends BaseEntity {

	@Element(required = false)
	public int modifiersGroupId;
	@Element(required = false)
	public double price;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public int productSizeId;
}
