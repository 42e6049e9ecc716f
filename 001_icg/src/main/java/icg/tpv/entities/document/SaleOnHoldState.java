/*
 * Wraps an int state for XML; one constructor sets it, the other leaves zero.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SaleOnHoldState {
	@Element(required = false)
	public int state;

	public SaleOnHoldState() {
	}

	public SaleOnHoldState(int state) {
		this.state = state;
	}
}
