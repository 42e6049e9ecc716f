/*
 * XML record for the price of a modifier of a product size under one price list, keyed by four
 * ids; price stays null when absent.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IngredientPriceData {
	@Element(required = false)
	public int productSizeId;

	@Element(required = false)
	public int modifiersGroupId;

	@Element(required = false)
	public int modifierId;

	@Element(required = false)
	public int priceListId;

	@Element(required = false)
	public BigDecimal price;
}
