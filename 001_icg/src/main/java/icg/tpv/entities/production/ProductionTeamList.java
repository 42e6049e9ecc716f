/*
 * Wraps the production teams for XML. The list starts empty, and the getter returns it directly,
 * so callers change this object's own list.
 */
package icg.tpv.entities.production;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductionTeamList {
	@ElementList(required = false)
	private List<ProductionTeam> list = new ArrayList<>();
	public List<ProductionTeam> getList() { return list; }
}
