/*
 * Pairs an error message with the kitchen screen it concerns, given as a string, in an XML entity.
 */
package icg.tpv.entities.devices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitchenTaskError {
	@Element(required = false)
	public String errorMessage;
	@Element(required = false)
	public String kitchenScreenDevice;
}
