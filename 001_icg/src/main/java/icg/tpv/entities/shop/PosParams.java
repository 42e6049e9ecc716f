/*
 * Carries the identity and connection settings a terminal needs to reach the cloud setup service,
 * exposed through ICloudAccessParams. These are the customer id, local and remote shop and
 * terminal ids, address and port, plus flags for SSL, portal REST and a local database.
 * getWebserviceName fixes the service name. localConfigurationId has no XML annotation, so it is
 * never written or read as XML and exists only in memory.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosParams extends XMLSerializable implements ICloudAccessParams {

	@Element(required = false)
	private int customerId;
	/**
	 * Starts as "", so getIPAddress returns an empty string rather than null when no address
	 * element arrived.
	 */
	@Element(required = false)
	private String iPAddress = "";
	private UUID localConfigurationId;
	@Element(required = false)
	private int localPosId;
	@Element(required = false)
	private int localShopId;
	@Element(required = false)
	private int port;
	@Element(required = false)
	private int posId;
	/**
	 * The three boolean flags are read through hasBD(), usePortalRest() and useSSL() rather than
	 * through is-prefixed getters.
	 */
	@Element(required = false)
	private boolean hasBD;
	@Element(required = false)
	private boolean usePortalRest;
	@Element(required = false)
	private boolean useSSL;

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int value) {
		this.customerId = value;
	}

	public String getIPAddress() {
		return iPAddress;
	}

	public void setIPAddress(String value) {
		this.iPAddress = value;
	}

	public UUID getLocalConfigurationId() {
		return localConfigurationId;
	}

	public void setLocalConfigurationId(UUID value) {
		this.localConfigurationId = value;
	}

	public int getLocalPosId() {
		return localPosId;
	}

	public void setLocalPosId(int value) {
		this.localPosId = value;
	}

	public int getLocalShopId() {
		return localShopId;
	}

	public void setLocalShopId(int value) {
		this.localShopId = value;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int value) {
		this.port = value;
	}

	public int getPosId() {
		return posId;
	}

	public void setPosId(int value) {
		this.posId = value;
	}

	public void setHasBD(boolean value) {
		this.hasBD = value;
	}

	public void setUsePortalRest(boolean value) {
		this.usePortalRest = value;
	}

	public void setUseSSL(boolean value) {
		this.useSSL = value;
	}

	public boolean hasBD() {
		return hasBD;
	}

	public boolean usePortalRest() {
		return usePortalRest;
	}

	public boolean useSSL() {
		return useSSL;
	}

	/** The setup server answers under this name. */
	@Override
	public String getWebserviceName() {
		return "Setup";
	}
}
