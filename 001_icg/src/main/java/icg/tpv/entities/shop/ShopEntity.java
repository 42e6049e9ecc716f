/*
 * Pairs an optional customer screen with an optional shop for XML exchange; an element absent from
 * the document leaves its field null.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopEntity extends XMLSerializable {

	@Element(required = false)
	public CustomerScreen customerScreen;
	@Element(required = false)
	public Shop shop;

	public Shop getShop() {
		return shop;
	}
}
