/*
 * Describes the lock state and ownership of one sale on hold: whether it is locked, whether its
 * seller holds the lock, the seller id, and the sale and split ids. The UUIDs travel as text
 * through private accessor pairs.
 */
package icg.tpv.entities.salesOnHold;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SaleOnHoldInfo extends XMLSerializable {

	@Element(required = false)
	public boolean isLocked;
	@Element(required = false)
	public boolean isLockedBySeller;
	/**
	 * This field is not written directly. simple-xml reaches it through the getSaleIdXml and
	 * setSaleIdXml pair below, which share the element name saleId and convert to and from
	 * standard UUID text.
	 */
	public UUID saleId;
	@Element(name = "saleId", required = false)
	private String getSaleIdXml() { return saleId == null ? null : saleId.toString(); }
	@Element(name = "saleId", required = false)
	private void setSaleIdXml(String value) { saleId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int sellerId;
	/**
	 * Travels as text in the same way as saleId, under the element name splitId.
	 */
	public UUID splitId;
	@Element(name = "splitId", required = false)
	private String getSplitIdXml() { return splitId == null ? null : splitId.toString(); }
	@Element(name = "splitId", required = false)
	private void setSplitIdXml(String value) { splitId = value == null ? null : UUID.fromString(value); }

	public UUID getSaleId() {
		return saleId;
	}

	public void setSaleId(UUID value) {
		this.saleId = value;
	}

	/**
	 * Changes only isLocked. isLockedBySeller has no setter here and is set from XML or by direct
	 * field access.
	 */
	public void setLocked(boolean value) {
		this.isLocked = value;
	}

	public void setSellerId(int value) {
		this.sellerId = value;
	}

	public void setSplitId(UUID value) {
		this.splitId = value;
	}
}
