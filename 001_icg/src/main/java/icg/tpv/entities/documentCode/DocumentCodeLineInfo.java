/*
 * Holds one priced product line keyed by product and product size, with its units, for Simple XML
 * mapping. price and units start at BigDecimal.ZERO, so an absent element leaves zero rather than
 * null.
 */
package icg.tpv.entities.documentCode;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentCodeLineInfo {
	@Element(required = false)
	private BigDecimal price = BigDecimal.ZERO;
	public BigDecimal getPrice() { return price; }
	@Element(required = false)
	private int productId;
	public int getProductId() { return productId; }
	@Element(required = false)
	private int productSizeId;
	public int getProductSizeId() { return productSizeId; }
	@Element(required = false)
	private BigDecimal units = BigDecimal.ZERO;
	public BigDecimal getUnits() { return units; }

	/**
	 * Assigns the arguments as given with no checks, so a null price or units passed here replaces
	 * the ZERO default.
	 */
	public DocumentCodeLineInfo(int productId, int productSizeId, BigDecimal price, BigDecimal units) {
		this.productId = productId;
		this.productSizeId = productSizeId;
		this.price = price;
		this.units = units;
	}
}
