/*
 * Holds a production team's id and name as read from XML; absent elements stay null or 0.
 */
package icg.tpv.entities.production;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductionTeam {
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int productionTeamId;
}
