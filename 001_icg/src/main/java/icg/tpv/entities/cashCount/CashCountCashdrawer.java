/*
 * Counts how often the cash drawer was opened by a transaction and how often manually for one cash
 * count, as a Simple XML element.
 */
package icg.tpv.entities.cashCount;

import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashCountCashdrawer {
	/**
	 * Goes to the XML as text through the private accessor pair.
	 */
	public UUID cashCountId;
	@Element(name = "cashCountId", required = false)
	private String getCashCountIdXml() { return cashCountId == null ? null : cashCountId.toString(); }
	@Element(name = "cashCountId", required = false)
	private void setCashCountIdXml(String value) { cashCountId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int openByTransactionCount;
	@Element(required = false)
	public int openManuallyCount;
}
