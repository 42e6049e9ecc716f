package icg.tpv.entities.consumption;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Consumption extends XMLSerializable {

	public UUID consumptionId;
	@Element(required = false)
	public int consumptionTypeId;
	@Element(required = false)
	public BigDecimal discountedAmount = BigDecimal.ZERO;
	@Element(required = false)
	public boolean isEntryTicket;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public String sourceDocGuid = "";
	@Element(required = false)
	public int sourceProductSizeId;
	@Element(required = false)
	public String targetDocGuid = "";
	@Element(required = false)
	public int targetLineNumber;
	@Element(required = false)
	private Date consumptionTime;
	@Element(required = false)
	private Date creationTime;
	@Element(required = false)
	private Date expirationTime;

	public Date getConsumptionTime() {
		return consumptionTime;
	}

	public void setConsumptionTime(Date value) {
		this.consumptionTime = value;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date value) {
		this.creationTime = value;
	}

	public Date getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(Date value) {
		this.expirationTime = value;
	}
}
