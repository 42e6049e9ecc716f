/*
 * Holds one product line of a production as plain public fields that the Simple XML framework
 * reads and writes. The root is non-strict and every element is optional, so any absent element
 * leaves its Java default (null, 0 or false).
 */
package icg.tpv.entities.production;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductionLine {
	@Element(required = false)
	public String batch;
	@Element(required = false)
	public int batchId;
	@Element(required = false)
	public long docLineStockId;
	@Element(required = false)
	public String expirationDate;
	@Element(required = false)
	public double originalUnits;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public String productName;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public double units;
	@Element(required = false)
	public boolean useBatch;
}
