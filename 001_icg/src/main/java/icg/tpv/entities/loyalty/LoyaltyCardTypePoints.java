/*
 * A points rate or reward for one product size, mapped to XML: points per unit, the product, and a
 * running count of selected units.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.product.Product;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LoyaltyCardTypePoints extends XMLSerializable {

	@Element(required = false)
	private BigDecimal pointsToRedeem = BigDecimal.ZERO;
	@Element(required = false)
	private Product product;
	@Element(required = false)
	private int productSizeId;
	@Element(required = false)
	private double selectedUnits;

	public BigDecimal getPointsToRedeem() {
		return pointsToRedeem;
	}

	public Product getProduct() {
		return product;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public double getSelectedUnits() {
		return selectedUnits;
	}

	/**
	 * Adds to the running count; negative units reduce it, and nothing stops it going below zero.
	 */
	public void addSelectedUnits(double units) {
		selectedUnits += units;
	}

	/**
	 * Copies every field from other. BigDecimal is immutable, but product is a shared reference,
	 * so a later change to that product shows in both.
	 */
	public void assign(LoyaltyCardTypePoints other) {
		pointsToRedeem = other.pointsToRedeem;
		product = other.product;
		productSizeId = other.productSizeId;
		selectedUnits = other.selectedUnits;
	}
}
