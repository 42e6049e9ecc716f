/*
 * Names a file and a device id, read from XML; only getters exist. fileName defaults to an empty
 * string and deviceId to null.
 */
package icg.tpv.entities.resources;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ExternalApiFileResource extends XMLSerializable {

	@Element(required = false)
	private String deviceId;
	@Element(required = false)
	private String fileName = "";

	public String getDeviceId() {
		return deviceId;
	}

	public String getFileName() {
		return fileName;
	}
}
