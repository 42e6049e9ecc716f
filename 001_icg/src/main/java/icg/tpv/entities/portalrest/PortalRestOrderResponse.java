/*
 * The reply to a PortalRest order: an int status and an error message. A missing status element
 * leaves it at 0, which does not match STATUS_OK (1).
 */
package icg.tpv.entities.portalrest;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PortalRestOrderResponse extends XMLSerializable {

	public static final int STATUS_OK = 1;
	@Element(required = false)
	public int status;
	@Element(required = false)
	private String errorMessage = "";

	public String getErrorMessage() {
		return errorMessage;
	}
}
