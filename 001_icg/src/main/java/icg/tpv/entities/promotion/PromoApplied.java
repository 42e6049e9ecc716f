/*
 * Records one promotion applied to a document line: the mix match id and name, the line amount
 * before and after it, and the discount already there before it. The class has getters alone, so
 * values arrive only through XML reading. Amounts default to zero and the name to an empty string.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PromoApplied extends XMLSerializable {

	@Element(required = false)
	private BigDecimal afterPromoAmount = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal beforePromoAmount = BigDecimal.ZERO;
	@Element(required = false)
	private int mixMatchId;
	@Element(required = false)
	private String mixMatchName = "";
	@Element(required = false)
	private BigDecimal previousDiscAmount = BigDecimal.ZERO;

	public BigDecimal getAfterPromoAmount() {
		return afterPromoAmount;
	}

	public BigDecimal getBeforePromoAmount() {
		return beforePromoAmount;
	}

	public int getMixMatchId() {
		return mixMatchId;
	}

	public String getMixMatchName() {
		return mixMatchName;
	}

	public BigDecimal getPreviousDiscAmount() {
		return previousDiscAmount;
	}
}
