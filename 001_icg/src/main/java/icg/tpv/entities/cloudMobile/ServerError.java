/*
 * Error code and message read from a server's XML reply; both fields are private with getters
 * only, so only deserialization fills them.
 */
package icg.tpv.entities.cloudMobile;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServerError extends XMLSerializable {

	@Element(required = false)
	private int code;
	@Element(required = false)
	private String message = "";

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
