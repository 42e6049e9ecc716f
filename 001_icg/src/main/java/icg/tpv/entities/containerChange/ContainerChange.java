/*
 * Records one container change with its shop, POS, seller, product size and date as XML elements.
 */
package icg.tpv.entities.containerChange;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ContainerChange extends XMLSerializable {

	@Element(required = false)
	public String codedContainerChangeGuid = "";
	@Element(required = false)
	public int containerChangeId;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int shopId;
	/**
	 * Unannotated, so this UUID is neither written to nor read from XML. Only
	 * codedContainerChangeGuid, a plain string, travels as an element, and nothing here converts
	 * between the two.
	 */
	private UUID containerChangeGuid;
	@Element(required = false)
	private Date date;

	public UUID getContainerChangeGuid() {
		return containerChangeGuid;
	}

	public void setContainerChangeGuid(UUID value) {
		this.containerChangeGuid = value;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date value) {
		this.date = value;
	}
}
