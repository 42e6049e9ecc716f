/*
 * One resource of a customer screen, tied to it by customerScreenId and placed by position. name
 * starts as null.
 */
package icg.tpv.entities.customerScreen;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerScreenResource extends XMLSerializable {

	@Element(required = false)
	public int customerScreenId;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public int position;
}
