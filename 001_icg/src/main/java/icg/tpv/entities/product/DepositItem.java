/*
 * Wraps a single Product for XML exchange; product stays null until it is set or read.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DepositItem extends XMLSerializable {

	@Element(required = false)
	public Product product;
}
