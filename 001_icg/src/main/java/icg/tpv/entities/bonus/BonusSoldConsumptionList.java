/*
 * Wraps sold-bonus consumptions as one XML element list that starts empty, so a missing element
 * reads as no consumptions.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BonusSoldConsumptionList extends XMLSerializable {

	@ElementList(required = false)
	public List<BonusSoldConsumption> bonusSoldConsumptionList = new ArrayList<>();
}
