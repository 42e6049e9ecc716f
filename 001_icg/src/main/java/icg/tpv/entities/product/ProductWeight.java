/*
 * Weighing data tied to a bar code: the weight, its tolerance and three flags. Weight and
 * tolerance default to zero, not null, when their elements are absent.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductWeight extends XMLSerializable {

	@Element(required = false)
	public String barCode = "";
	@Element(required = false)
	public boolean needAssistance;
	@Element(required = false)
	public boolean packSoldProduct;
	@Element(required = false)
	public boolean skipWeight;
	@Element(required = false)
	public BigDecimal weight = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal weightTolerance = BigDecimal.ZERO;
}
