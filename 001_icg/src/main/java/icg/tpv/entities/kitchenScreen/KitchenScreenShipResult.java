/*
 * XML-mapped outcome with an ok flag and an error text; absent elements leave isOk false and
 * errorMessage empty.
 */
package icg.tpv.entities.kitchenScreen;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitchenScreenShipResult extends XMLSerializable {

	@Element(required = false)
	public String errorMessage = "";
	@Element(required = false)
	public boolean isOk;
}
