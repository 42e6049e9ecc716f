package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BonusSoldConsumption extends XMLSerializable {

	@Element(required = false)
	public int bonusSoldId;
	@Element(required = false)
	public int consumptionCustomerId;
	@Element(required = false)
	public int consumptionLineNumber;
	@Element(required = false)
	public String consumptionSaleGuid = "";
	@Element(required = false)
	public int consumptionTypeId;
	@Element(required = false)
	public int consumptionUnits;
	@Element(required = false)
	public int responseConsumedUnits;
}
