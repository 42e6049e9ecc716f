/*
 * One line of a PortalRest order: the product, its dish details, units, base and final price, and
 * a subtotal held both as a number and as text. Values are stored as given. No setter computes the
 * subtotal from units and price or keeps the text version in step.
 */
package icg.tpv.entities.portalrest;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PortalRestOrderLine extends XMLSerializable {

	@Element(required = false)
	public BigDecimal basePrice = BigDecimal.ZERO;
	@Element(required = false)
	public PortalRestOrderDish dish;
	@Element(required = false)
	public int numLin;
	@Element(required = false)
	public BigDecimal price = BigDecimal.ZERO;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public String subtotalTxt = "";
	@Element(required = false)
	public BigDecimal uds = BigDecimal.ZERO;
	/**
	 * Has a setter and XML mapping but no getter in this class.
	 */
	@Element(required = false)
	private BigDecimal subtotal = BigDecimal.ZERO;

	public void setBasePrice(BigDecimal value) {
		this.basePrice = value;
	}

	public void setDish(PortalRestOrderDish value) {
		this.dish = value;
	}

	public void setPrice(BigDecimal value) {
		this.price = value;
	}

	public void setSubtotal(BigDecimal value) {
		this.subtotal = value;
	}

	public void setSubtotalTxt(String value) {
		this.subtotalTxt = value;
	}

	public void setUds(BigDecimal value) {
		this.uds = value;
	}
}
