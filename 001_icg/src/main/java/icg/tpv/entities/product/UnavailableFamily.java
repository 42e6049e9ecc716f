/*
 * The unavailability flag of one family in one shop; ids default to 0.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UnavailableFamily extends XMLSerializable {

	@Element(required = false)
	public int familyId;
	@Element(required = false)
	public boolean isUnavailable;
	@Element(required = false)
	public int shopId;
}
