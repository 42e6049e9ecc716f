package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierProduct extends BaseEntity {

	@Element(required = false)
	public String allergens = "";
	@Element(required = false)
	public int color;
	@Element(required = false)
	public ModifierGroup currentGroup;
	@Element(required = false)
	public int duration;
	@Element(required = false)
	public boolean hasAllergens;
	public byte[] image;
	@Element(required = false)
	public boolean isComment;
	@Element(required = false)
	public boolean isDisabled;
	@Element(required = false)
	public boolean isExcludedByPriceList;
	@Element(required = false)
	public boolean isMenu;
	@Element(required = false)
	public boolean isNewService;
	@Element(required = false)
	public boolean isSized;
	@Element(required = false)
	public boolean isSoldByDosage;
	@Element(required = false)
	public boolean isSoldByWeight;
	@Element(required = false)
	public boolean isUnavailable;
	@Element(required = false)
	public int kitchenOrder;
	@Element(required = false)
	public int lineId;
	@Element(required = false)
	public int measuringFormatId;
	@Element(required = false)
	public BigDecimal modifierMeasure;
	@Element(required = false)
	public int modifierMeasuringUnitId;
	@Element(required = false)
	public int modifiersGroupId;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public int numericLineId;
	@Element(required = false)
	public int orderLineNumber;
	@Element(required = false)
	public int portionId;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public double selectedUnits;
	@Element(required = false)
	public int serviceId;
	@Element(required = false)
	public String sizeName = "";
	@Element(required = false)
	public int sourceGroupId;
	@Element(required = false)
	private ModifierGroup commentsGroup;
	@Element(required = false)
	private ModifierGroup firstEmptyGroup;
	@Element(required = false)
	private ModifierGroup firstGroup;
	@ElementList(required = false)
	private List<ModifierGroup> groups = new ArrayList<>();
	@Element(required = false)
	private double modifierDefaultUnits;
	@Element(required = false)
	private ModifierGroup nextGroup;
	@ElementList(required = false)
	private List<ModifierGroup> nextGroups = new ArrayList<>();
	@Element(required = false)
	private long portionMultiplier;
	@Element(required = false)
	private BigDecimal price = BigDecimal.ZERO;
	@ElementList(required = false)
	private List<ModifierPriceRecord> prices = new ArrayList<>();

	public ModifierGroup getCommentsGroup() {
		return commentsGroup;
	}

	public ModifierGroup getFirstEmptyGroup() {
		return firstEmptyGroup;
	}

	public ModifierGroup getFirstGroup() {
		return firstGroup;
	}

	public List<ModifierGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<ModifierGroup> value) {
		this.groups = value;
	}

	public double getModifierDefaultUnits() {
		return modifierDefaultUnits;
	}

	public void setModifierDefaultUnits(double value) {
		this.modifierDefaultUnits = value;
	}

	public ModifierGroup getNextGroup() {
		return nextGroup;
	}

	public List<ModifierGroup> getNextGroups() {
		return nextGroups;
	}

	public long getPortionMultiplier() {
		return portionMultiplier;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal value) {
		this.price = value;
	}

	public List<ModifierPriceRecord> getPrices() {
		return prices;
	}

	public void setPrices(List<ModifierPriceRecord> value) {
		this.prices = value;
	}

	public void setAllergens(String value) {
		this.allergens = value;
	}

	public void addSelectedUnits(double a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void assign(ModifierProduct a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean containsGroup(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public ModifierGroup getGroupById(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public Object getPriceString(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public BigDecimal getTotalWithChildren(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean isValidThisDayOfWeek(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
