/*
 * Carries a list of sales goals and an optional working-days string together as one XML document.
 * The list starts empty.
 */
package icg.tpv.entities.salesGoal;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SalesGoalList extends XMLSerializable {

	@ElementList(required = false)
	public List<SalesGoal> list = new ArrayList<>();
	@Element(required = false)
	public String workingDays;
}
