/*
 * XML record linking a product size to a modifier within a modifiers group, with a type, a
 * position and a double measure; absent elements read as 0.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IngredientData {
	@Element(required = false)
	public int productSizeId;

	@Element(required = false)
	public int modifiersGroupId;

	@Element(required = false)
	public int modifierId;

	@Element(required = false)
	public int type;

	@Element(required = false)
	public int position;

	@Element(required = false)
	public double measure;
}
