/*
 * Records an advance payment, including its currency, exchange rate, line number and pending
 * amount, linked to a document by a UUID, as optional XML elements.
 */
package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AdvancedPaymentData {
	@Element(required = false)
	public int advancedPaymentId;
	@Element(required = false)
	public int currencyId;
	/**
	 * This field has no annotation. It travels as the docGuid element through the private getter
	 * and setter pair below, which write it as its string and parse it back with UUID.fromString.
	 * A text that is not a UUID makes parsing throw IllegalArgumentException.
	 */
	public UUID docGuid;
	@Element(name = "docGuid", required = false)
	private String getDocGuidXml() { return docGuid == null ? null : docGuid.toString(); }
	@Element(name = "docGuid", required = false)
	private void setDocGuidXml(String value) { docGuid = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public double exchangeRate;
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public BigDecimal pendingAmount = BigDecimal.ZERO;
}
