/*
 * Connection settings of a service (address, port, web service name and SSL flag) that can only be
 * read: with no setters, values come from XML reading or keep their defaults of empty strings, 0
 * and false.
 */
package icg.tpv.entities.cloud;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CloudLicenseConfiguration extends XMLSerializable {

	@Element(required = false)
	private boolean useSSL;
	@Element(required = false)
	private String iPAddress = "";
	@Element(required = false)
	private int port;
	@Element(required = false)
	private String webserviceName = "";

	public String getIPAddress() {
		return iPAddress;
	}

	public int getPort() {
		return port;
	}

	public String getWebserviceName() {
		return webserviceName;
	}

	public boolean useSSL() {
		return useSSL;
	}
}
