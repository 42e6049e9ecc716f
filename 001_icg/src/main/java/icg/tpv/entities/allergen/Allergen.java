/*
 * Holds one allergen's id for XML exchange; a missing element leaves the id at 0.
 */
package icg.tpv.entities.allergen;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Allergen extends XMLSerializable {

	@Element(required = false)
	public int allergenId;

}
