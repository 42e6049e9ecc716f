/*
 * XML-mapped description of how a terminal is set up and how it reaches its server: customer, shop
 * and terminal ids, address, port and guid, mode flags and the optional services it uses. Fields
 * are public, and the setters cover only some of them; since they only assign, writing the field
 * directly has the same effect. posModules is kept as a plain string, and no method here reads
 * flags from it.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosConfigInfo extends XMLSerializable {

	@Element(required = false)
	public int customerId;
	/**
	 * Strings start as "", so a missing element leaves them empty rather than null.
	 */
	@Element(required = false)
	public String ip = "";
	@Element(required = false)
	public boolean isConfigMode;
	@Element(required = false)
	public boolean isConfigured;
	@Element(required = false)
	public boolean isLiteMode;
	@Element(required = false)
	public boolean isSuperUser;
	@Element(required = false)
	public String migrationId = "";
	@Element(required = false)
	public int port;
	@Element(required = false)
	public String posGuid = "";
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public String posModules = "";
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public boolean useHioPay;
	@Element(required = false)
	public boolean useOrderChannels;
	@Element(required = false)
	public boolean usePortalRest;
	@Element(required = false)
	public boolean useReservations;
	@Element(required = false)
	public boolean useSSL;
	@Element(required = false)
	public boolean useSmsCentral;

	public void setConfigMode(boolean value) {
		this.isConfigMode = value;
	}

	public void setConfigured(boolean value) {
		this.isConfigured = value;
	}

	public void setCustomerId(int value) {
		this.customerId = value;
	}

	public void setIp(String value) {
		this.ip = value;
	}

	public void setPort(int value) {
		this.port = value;
	}

	public void setPosGuid(String value) {
		this.posGuid = value;
	}

	public void setPosId(int value) {
		this.posId = value;
	}

	public void setShopId(int value) {
		this.shopId = value;
	}

	public void setSuperUser(boolean value) {
		this.isSuperUser = value;
	}

	public void setUsePortalRest(boolean value) {
		this.usePortalRest = value;
	}

	public void setUseSSL(boolean value) {
		this.useSSL = value;
	}
}
