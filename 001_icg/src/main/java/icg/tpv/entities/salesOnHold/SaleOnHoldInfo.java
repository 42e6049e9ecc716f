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
	public UUID saleId;
	@Element(required = false)
	public int sellerId;
	public UUID splitId;

	public UUID getSaleId() {
		return saleId;
	}

	public void setSaleId(UUID value) {
		this.saleId = value;
	}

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
