/*
 * Shipping details of a carrier for XML exchange: the address id, alias, name and shipping name,
 * the expedition number, the number of packages, a date and a send time. Every field is private
 * with a plain getter and setter. Strings start empty and numbers at 0, while both dates start
 * null and stay so when their elements are missing. The setters accept null, so the empty-string
 * defaults are not kept by every caller.
 */
package icg.tpv.entities.carrier;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Carrier extends XMLSerializable {

	@Element(required = false)
	private int addressId;
	@Element(required = false)
	private String alias = "";
	@Element(required = false)
	private Date date;
	@Element(required = false)
	private String expeditionNumber = "";
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private int numberOfPackages;
	@Element(required = false)
	private Date sendTime;
	@Element(required = false)
	private String shippingName = "";

	public int getAddressId() {
		return addressId;
	}

	public String getAlias() {
		return alias;
	}

	public Date getDate() {
		return date;
	}

	public String getExpeditionNumber() {
		return expeditionNumber;
	}

	public String getName() {
		return name;
	}

	public int getNumberOfPackages() {
		return numberOfPackages;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public String getShippingName() {
		return shippingName;
	}

	public void setAddressId(int value) { addressId = value; }
	public void setAlias(String value) { alias = value; }
	public void setDate(Date value) { date = value; }
	public void setExpeditionNumber(String value) { expeditionNumber = value; }
	public void setName(String value) { name = value; }
	public void setNumberOfPackages(int value) { numberOfPackages = value; }
	public void setSendTime(Date value) { sendTime = value; }
	public void setShippingName(String value) { shippingName = value; }
}
