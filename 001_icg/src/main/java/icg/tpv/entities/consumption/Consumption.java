/*
 * A consumption record exchanged as XML: its type, discounted amount, POS and seller, the source
 * document and product size, the target document line, and its consumption, creation and
 * expiration times. The two document GUIDs travel as strings through private annotated getter and
 * setter pairs, as the UUID fields themselves carry no annotation; consumptionId has neither and
 * stays out of the XML.
 */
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
	public UUID sourceDocGuid;
	/**
	 * Writes null for a null GUID, which required = false lets the element be left out.
	 */
	@Element(name = "sourceDocGuid", required = false)
	private String getSourceDocGuidXml() { return sourceDocGuid == null ? null : sourceDocGuid.toString(); }
	/**
	 * An absent or empty element gives null; any other text goes through UUID.fromString, which
	 * throws IllegalArgumentException if it is not a UUID.
	 */
	@Element(name = "sourceDocGuid", required = false)
	private void setSourceDocGuidXml(String value) { sourceDocGuid = value == null || value.isEmpty() ? null : UUID.fromString(value); }
	@Element(required = false)
	public int sourceProductSizeId;
	public UUID targetDocGuid;
	@Element(name = "targetDocGuid", required = false)
	private String getTargetDocGuidXml() { return targetDocGuid == null ? null : targetDocGuid.toString(); }
	@Element(name = "targetDocGuid", required = false)
	private void setTargetDocGuidXml(String value) { targetDocGuid = value == null || value.isEmpty() ? null : UUID.fromString(value); }
	@Element(required = false)
	public int targetLineNumber;
	/**
	 * The three times are private and reached only through their getters and setters.
	 */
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
