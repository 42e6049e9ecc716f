/*
 * XML record of an ingredient family: id, integer type, name and position, with 0 or null for
 * missing elements.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IngredientFamilyData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public int type;

	@Element(required = false)
	public String name;

	@Element(required = false)
	public int position;
}
