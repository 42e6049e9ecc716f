/*
 * A measuring format as read from XML: its measure, unit and family, a modifiers group, a language
 * and flags for whether it can be combined and used for sale or purchase. Family, unit and
 * modifiers group each come as an id plus a name, and nothing here keeps the two in step.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MeasuringFormat extends XMLSerializable {

	@Element(required = false)
	public boolean isCombinable;
	@Element(required = false)
	public boolean isPurchaseFormat;
	@Element(required = false)
	public boolean isSaleFormat;
	@Element(required = false)
	public int languageId;
	@Element(required = false)
	public BigDecimal measure = BigDecimal.ZERO;
	@Element(required = false)
	public int measuringFamilyId;
	@Element(required = false)
	public String measuringFamilyName = "";
	@Element(required = false)
	public int measuringFormatId;
	/**
	 * A double here, while MeasuringUnit keeps its factor as BigDecimal; moving a value between
	 * them can lose precision.
	 */
	@Element(required = false)
	public double measuringUnitFactor;
	@Element(required = false)
	public int measuringUnitId;
	@Element(required = false)
	public String measuringUnitName = "";
	@Element(required = false)
	public int modifiersGroupId;
	@Element(required = false)
	public String modifiersGroupName = "";
	@Element(required = false)
	public String name = "";

	public String getMeasuringUnitName() {
		return measuringUnitName;
	}

	public String getName() {
		return name;
	}
}
