package icg.tpv.entities.discountReason;

import icg.tpv.entities.product.Family;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DiscountReason extends XMLSerializable {

	public List<Object> currentDeselectedFamilies = new ArrayList<>();
	public List<Object> currentSelectedFamilies = new ArrayList<>();
	@Element(required = false)
	public boolean isAlterable;
	@Element(required = false)
	public boolean isDiscountByAmount;
	@Element(required = false)
	public boolean mustBeAppliedToLines;
	@Element(required = false)
	public boolean mustBePrinted;
	@Element(required = false)
	public String originalSelectedFamilies = "";
	@Element(required = false)
	public int productId;
	@ElementList(required = false)
	private List<Family> applicableFamilies = new ArrayList<>();
	@Element(required = false)
	private String maxAmountAsString = "";
	@Element(required = false)
	private BigDecimal maxPercentage = BigDecimal.ZERO;
	@Element(required = false)
	private String maxPercentageAsString = "";
	@Element(required = false)
	private String minAmountAsString = "";
	@Element(required = false)
	private BigDecimal minPercentage = BigDecimal.ZERO;
	@Element(required = false)
	private String minPercentageAsString = "";
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private boolean modified;

	public List<Family> getApplicableFamilies() {
		return applicableFamilies;
	}

	public String getMaxAmountAsString() {
		return maxAmountAsString;
	}

	public BigDecimal getMaxPercentage() {
		return maxPercentage;
	}

	public String getMaxPercentageAsString() {
		return maxPercentageAsString;
	}

	public String getMinAmountAsString() {
		return minAmountAsString;
	}

	public BigDecimal getMinPercentage() {
		return minPercentage;
	}

	public String getMinPercentageAsString() {
		return minPercentageAsString;
	}

	public String getName() {
		return name;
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
