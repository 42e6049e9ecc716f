/*
 * Holds a product's stock in format units as XML, defaulting to zero when absent.
 */
package icg.tpv.entities.document;

import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FormatStockInfo {
	@Element(required = false)
	public BigDecimal stockInFormatUnits = BigDecimal.ZERO;
}
