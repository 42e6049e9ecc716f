/*
 * Data for printing a consumption ticket: type, shop name and logo, text, and expiration time with
 * its message, read from XML.
 */
package icg.tpv.entities.consumption;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ConsumptionTicket extends XMLSerializable {

	@Element(required = false)
	public int consumptionTypeId;
	@Element(required = false)
	public String consumptionTypeName;
	@Element(required = false)
	public String expirationMessage;
	@Element(required = false)
	public boolean isEntryTicket;
	public byte[] shopLogo;
	@Element(required = false)
	public String shopName = "";
	@Element(required = false)
	public String textToPrint;
	/**
	 * Getter only, so only XML reading sets it.
	 */
	@Element(required = false)
	private Date expirationTime;

	public Date getExpirationTime() {
		return expirationTime;
	}
}
