/*
 * One consumption of a sold bonus: the bonus, customer, sale and line it applies to, the
 * consumption type, the units asked and the units the response reports as consumed.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.UUID;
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
	/**
	 * The UUID itself is not mapped; the private getter and setter named consumptionSaleGuid carry
	 * it as text, null both ways, and a malformed text makes UUID.fromString throw while reading.
	 */
	public UUID consumptionSaleGuid;
	@Element(name = "consumptionSaleGuid", required = false)
	private String getConsumptionSaleGuidXml() { return consumptionSaleGuid == null ? null : consumptionSaleGuid.toString(); }
	@Element(name = "consumptionSaleGuid", required = false)
	private void setConsumptionSaleGuidXml(String value) { consumptionSaleGuid = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int consumptionTypeId;
	@Element(required = false)
	public int consumptionUnits;
	@Element(required = false)
	public int responseConsumedUnits;
}
