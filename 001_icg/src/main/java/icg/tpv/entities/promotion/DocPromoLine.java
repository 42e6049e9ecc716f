/*
 * One document line as sent to and returned from promotion calculation: amounts, units, price
 * list, product size, indivisibility and the promotions applied to it. Both DocPromoRequest and
 * DocPromoResponse hold lists of these. Only lineNumber and promoList have getters, so the other
 * private values are visible only in the XML.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocPromoLine extends XMLSerializable {

	/**
	 * discAmount and amount start at zero. units starts null and is left out of the written XML
	 * until it is set.
	 */
	@Element(required = false)
	public BigDecimal discAmount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal units;
	@Element(required = false)
	private int lineNumber;
	/**
	 * Filled by XML reading in responses; the getter returns this list itself, not a copy.
	 */
	@ElementList(required = false)
	private List<PromoApplied> promoList = new ArrayList<>();
	@Element(required = false)
	private BigDecimal amount = BigDecimal.ZERO;
	@Element(required = false)
	private boolean indivisible;
	@Element(required = false)
	private int priceListId;
	@Element(required = false)
	private int productSizeId;

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int value) {
		this.lineNumber = value;
	}

	public List<PromoApplied> getPromoList() {
		return promoList;
	}

	public void setAmount(BigDecimal value) {
		this.amount = value;
	}

	public void setDiscAmount(BigDecimal value) {
		this.discAmount = value;
	}

	public void setIndivisible(boolean value) {
		this.indivisible = value;
	}

	public void setPriceListId(int value) {
		this.priceListId = value;
	}

	public void setProductSizeId(int value) {
		this.productSizeId = value;
	}

	public void setUnits(BigDecimal value) {
		this.units = value;
	}
}
