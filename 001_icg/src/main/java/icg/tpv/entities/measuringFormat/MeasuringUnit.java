/*
 * A measuring unit of one family read from XML, with its factor and measure, both BigDecimal
 * starting at zero, a name and an isDefault flag.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MeasuringUnit extends XMLSerializable {

	@Element(required = false)
	public BigDecimal factor = BigDecimal.ZERO;
	@Element(required = false)
	public boolean isDefault;
	@Element(required = false)
	public BigDecimal measure = BigDecimal.ZERO;
	@Element(required = false)
	public int measuringFamilyId;
	@Element(required = false)
	public int measuringUnitId;
	@Element(required = false)
	public String name = "";
}
