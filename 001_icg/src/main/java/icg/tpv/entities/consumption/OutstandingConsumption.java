/*
 * Holds one pending consumption as an XML entity. The integer and flag fields are optional
 * elements, while the two UUID fields carry no annotation, so Simple XML does not map them.
 */
package icg.tpv.entities.consumption;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OutstandingConsumption extends XMLSerializable {

	public UUID consumptionId;
	@Element(required = false)
	public int consumptionTypeId;
	@Element(required = false)
	public boolean isEntryTicket;
	public UUID sourceDocGuid;
	@Element(required = false)
	public int sourceProductSizeId;
}
