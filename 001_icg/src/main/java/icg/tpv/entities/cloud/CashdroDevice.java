/*
 * Connection settings for one device (address, port, user, password, web service name and SSL
 * flag), plus its device id, POS, seller and a selection flag. Within this class, apart from XML
 * reading, only setConnection and assign write the private settings.
 */
package icg.tpv.entities.cloud;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashdroDevice extends XMLSerializable {

	@Element(required = false)
	private boolean useSSL;
	@Element(required = false)
	public int deviceId;
	@Element(required = false)
	public boolean isSelected;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int sellerId;
	/**
	 * Defaults to an empty string, not null; user, password and webserviceName do too.
	 */
	@Element(required = false)
	private String iPAddress = "";
	@Element(required = false)
	private String password = "";
	@Element(required = false)
	private int port;
	@Element(required = false)
	private String user = "";
	@Element(required = false)
	private String webserviceName = "";

	public String getIPAddress() {
		return iPAddress;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getWebserviceName() {
		return webserviceName;
	}

	/** The device's address, port and the user the program signs in with (its configuration screen). */
	public void setConnection(String ipAddress, int port, String user, String password) {
		// Leaves useSSL and webserviceName unchanged; only assign or XML reading changes them.
		this.iPAddress = ipAddress;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/**
	 * Copies every field of other onto this object, so CashdroDeviceList.setCashdroDevice can
	 * update an entry in place and existing references to it stay valid. A null argument throws
	 * NullPointerException.
	 */
	public void assign(CashdroDevice other) {
		useSSL = other.useSSL;
		deviceId = other.deviceId;
		isSelected = other.isSelected;
		posId = other.posId;
		sellerId = other.sellerId;
		iPAddress = other.iPAddress;
		password = other.password;
		port = other.port;
		user = other.user;
		webserviceName = other.webserviceName;
	}

	public boolean useSSL() {
		return useSSL;
	}
}
