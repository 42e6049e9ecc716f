/*
 * One component of a kit: its name, measuring unit and units. Units default to zero, not null,
 * when absent.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductComponent extends XMLSerializable {

	@Element(required = false)
	public String measuringUnit = "";
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public BigDecimal units = BigDecimal.ZERO;
}
