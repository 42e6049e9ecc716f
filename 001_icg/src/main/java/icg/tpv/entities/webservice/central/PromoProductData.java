/*
 * XML record linking a product to a promotion, with buying and apply flags that stay false when
 * their elements are absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PromoProductData {
	@Element(required = false)
	public long id;

	@Element(required = false)
	public long promoId;

	@Element(required = false)
	public int productId;

	@Element(required = false)
	public boolean buying;

	@Element(required = false)
	public boolean apply;
}
