/*
 * Wraps a list of Production entries for XML. The list starts empty, so a reply without that
 * element still yields an empty list.
 */
package icg.tpv.entities.production;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductionList {
	@ElementList(required = false)
	private List<Production> productionList = new ArrayList<>();
	public List<Production> getProductionList() { return productionList; }
}
