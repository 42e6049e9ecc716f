/*
 * Lock and occupancy details as exchanged in XML: the POS, seller, shop, room and table concerned,
 * flags for locked, occupied and read-only, an alias check flag, a minimum amount and an optional
 * price list.
 */
package icg.tpv.entities.lock;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LockInfo extends XMLSerializable {

	@Element(required = false)
	public String alias = "";
	@Element(required = false)
	public boolean checkDocumentAlias;
	@Element(required = false)
	public boolean isLocked;
	@Element(required = false)
	public boolean isOccupied;
	@Element(required = false)
	public double minAmount;
	@Element(required = false)
	public int posId;
	/**
	 * Boxed so it can be null: when no price list is given it stays null, unlike the int fields,
	 * which read 0.
	 */
	@Element(required = false)
	public Integer priceListId;
	@Element(required = false)
	public boolean readOnlyMode;
	@Element(required = false)
	public int roomId;
	public UUID saleId;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int shopId;
	public UUID splitId;
	@Element(required = false)
	public int tableId;

	public String getAlias() {
		return alias;
	}

	public int getPosId() {
		return posId;
	}

	public void setPosId(int value) {
		this.posId = value;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int value) {
		this.roomId = value;
	}

	public UUID getSaleId() {
		return saleId;
	}

	public void setSaleId(UUID value) {
		this.saleId = value;
	}

	public int getSellerId() {
		return sellerId;
	}

	public void setSellerId(int value) {
		this.sellerId = value;
	}

	public UUID getSplitId() {
		return splitId;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int value) {
		this.tableId = value;
	}

	public boolean isReadOnlyMode() {
		return readOnlyMode;
	}
}
