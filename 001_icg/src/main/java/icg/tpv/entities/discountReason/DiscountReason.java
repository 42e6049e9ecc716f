/*
 * Describes a discount reason with its flags, limits, name and the families it applies to, as
 * optional XML elements. The limits are stored as percentages, and the AsString getters format
 * them to two decimals through asString. The selected and deselected family sets carry no
 * annotation, so only originalSelectedFamilies goes to XML, written as familyId entries.
 */
package icg.tpv.entities.discountReason;

import icg.tpv.entities.product.Family;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DiscountReason extends XMLSerializable {

	/** Families taken off or added to the reason since it was loaded (by family id). */
	public Set<Integer> currentDeselectedFamilies = new LinkedHashSet<>();
	/**
	 * Like currentDeselectedFamilies, this set has no annotation, so it never reaches XML.
	 * LinkedHashSet keeps family ids in insertion order and ignores a duplicate id.
	 */
	public Set<Integer> currentSelectedFamilies = new LinkedHashSet<>();
	@Element(required = false)
	public boolean isAlterable;
	@Element(required = false)
	public boolean isDiscountByAmount;
	@Element(required = false)
	public boolean mustBeAppliedToLines;
	@Element(required = false)
	public boolean mustBePrinted;
	/** The families the reason applies to, as loaded. */
	@ElementList(required = false, entry = "familyId")
	public Set<Integer> originalSelectedFamilies = new LinkedHashSet<>();
	@Element(required = false)
	public int productId;
	@ElementList(required = false)
	private List<Family> applicableFamilies = new ArrayList<>();
	/**
	 * The limits start at zero, so the AsString getters give "0.00" when the elements are missing.
	 */
	@Element(required = false)
	private BigDecimal maxPercentage = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal minPercentage = BigDecimal.ZERO;
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private boolean modified;

	public List<Family> getApplicableFamilies() {
		return applicableFamilies;
	}

	/** The amount limits are kept in the percentage fields when the reason is by amount. */
	public String getMaxAmountAsString() {
		return asString(maxPercentage);
	}

	private static String asString(BigDecimal value) {
		// Null gives "". Otherwise the value is rounded half up to two decimals and printed
		// without exponent: 12.345 gives "12.35" and 5 gives "5.00".
		return value == null ? "" : value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	public BigDecimal getMaxPercentage() {
		return maxPercentage;
	}

	public String getMaxPercentageAsString() {
		return asString(maxPercentage);
	}

	public String getMinAmountAsString() {
		return asString(minPercentage);
	}

	public BigDecimal getMinPercentage() {
		return minPercentage;
	}

	public String getMinPercentageAsString() {
		return asString(minPercentage);
	}

	public String getName() {
		return name;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean value) {
		this.modified = value;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setMaxPercentage(BigDecimal value) {
		this.maxPercentage = value;
	}

	public void setMinPercentage(BigDecimal value) {
		this.minPercentage = value;
	}
}
