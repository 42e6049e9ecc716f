/*
 * Represents a product offered or chosen as a modifier. It can hold modifier groups of its own, so
 * products and groups form a tree that getTotalWithChildren walks recursively. It carries
 * catalogue data, the chosen units and portion, and a price that ModifierGroup.recalculate sets
 * from the prices list. currentGroup links it to a group without being serialized, and
 * getNextGroups looks that group up in this product's own groups. assign copies fields from
 * another instance, sharing its lists and groups instead of copying them.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(strict = false)
public class ModifierProduct extends BaseEntity implements Comparable<ModifierProduct> {

	/** Days the product may be sold as a menu dish, Sunday first; null means every day. */
	public boolean[] daysOfWeek;
	@Element(required = false)
	public String allergens = "";
	@Element(required = false)
	public long color;
	/**
	 * Excluded from XML. ModifierGroup.addModifiers sets it, and getNextGroups reads it.
	 */
	@Transient
	public ModifierGroup currentGroup;
	@Element(required = false)
	public int duration;
	@Element(required = false)
	public boolean hasAllergens;
	/**
	 * Carries no annotation, so it is not carried in XML. assign shares the same array rather than
	 * copying it.
	 */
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
	public UUID lineId;
	@Element(name = "lineId", required = false)
	private String getLineIdXml() { return lineId == null ? null : lineId.toString(); }
	@Element(name = "lineId", required = false)
	private void setLineIdXml(String value) { lineId = value == null ? null : UUID.fromString(value); }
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
	public long numericLineId;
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
	/**
	 * A double, so fractional units are possible. ModifierGroup sums these values and rounds the
	 * total for its own selectedUnits.
	 */
	@Element(required = false)
	public double selectedUnits;
	public java.util.UUID serviceId;
	@Element(name = "serviceId", required = false)
	private String getServiceIdXml() { return serviceId == null ? null : serviceId.toString(); }
	@Element(name = "serviceId", required = false)
	private void setServiceIdXml(String value) { serviceId = value == null ? null : java.util.UUID.fromString(value); }
	@Element(required = false)
	public String sizeName = "";
	@Element(required = false)
	public int sourceGroupId;
	/**
	 * When absent from XML, it is built on the first call to getCommentsGroup.
	 */
	@Element(required = false)
	private ModifierGroup commentsGroup;
	@ElementList(required = false)
	private List<ModifierGroup> groups = new ArrayList<>();
	/**
	 * ModifierGroup.getRemainingPrice values the shortfall between this and selectedUnits.
	 */
	@Element(required = false)
	private double modifierDefaultUnits;
	/**
	 * setPrice can make it null. getPriceString treats null as blank text, getTotalWithChildren
	 * treats it as zero, and ModifierGroup.getRemainingPrice skips it.
	 */
	@Element(required = false)
	private BigDecimal price = BigDecimal.ZERO;
	@ElementList(required = false)
	private List<ModifierPriceRecord> prices = new ArrayList<>();

	public ModifierGroup getCommentsGroup() {
		// Built once and then reused. It copies productId and productSizeId as they are at that
		// moment, so later changes to them do not reach the group.
		if (commentsGroup == null) {
			commentsGroup = new ModifierGroup();
			commentsGroup.isCommentGroup = true;
			commentsGroup.productId = productId;
			commentsGroup.productSizeId = productSizeId;
		}
		return commentsGroup;
	}

	/**
	 * Returns the first group in list order with nothing selected. Returns null when every group
	 * has a selection or there are no groups.
	 */
	public ModifierGroup getFirstEmptyGroup() {
		for (ModifierGroup group : groups)
			if (group.getSelectedModifiers().isEmpty())
				return group;
		return null;
	}

	public ModifierGroup getFirstGroup() {
		return groups.isEmpty() ? null : groups.get(0);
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
		List<ModifierGroup> next = getNextGroups();
		return next.isEmpty() ? null : next.get(0);
	}

	public List<ModifierGroup> getNextGroups() {
		// When currentGroup is null or not in groups, indexOf gives -1 and the whole list comes
		// back. When it is the last group, the result is empty. A new list is returned, so edits
		// to it leave groups alone.
		int i = groups.indexOf(currentGroup);
		return new ArrayList<>(groups.subList(i + 1, groups.size()));
	}

	/** Portions of a whole: 1 for portion 0 (whole), 2 for halves (1, 2), 4 for quarters (3 to 6). */
	public static long getPortionMultiplier(int portionId) {
		// Any id above 2 gives 4. Negative ids pass the <= 2 test and give 2.
		return portionId == 0 ? 1 : portionId <= 2 ? 2 : 4;
	}

	public long getPortionMultiplier() {
		return getPortionMultiplier(portionId);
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

	public void addSelectedUnits(double units) {
		// Adds to the units instead of replacing them; a negative amount lowers them.
		selectedUnits += units;
	}

	public void assign(ModifierProduct other) {
		// References are shared: groups, prices, commentsGroup, image, currentGroup and the
		// BigDecimal values become the same objects in both instances, so a later change through
		// one shows in the other. The new and modified flags go through their setters.
		allergens = other.allergens;
		color = other.color;
		currentGroup = other.currentGroup;
		duration = other.duration;
		hasAllergens = other.hasAllergens;
		image = other.image;
		isComment = other.isComment;
		isDisabled = other.isDisabled;
		isExcludedByPriceList = other.isExcludedByPriceList;
		isMenu = other.isMenu;
		isNewService = other.isNewService;
		isSized = other.isSized;
		isSoldByDosage = other.isSoldByDosage;
		isSoldByWeight = other.isSoldByWeight;
		isUnavailable = other.isUnavailable;
		kitchenOrder = other.kitchenOrder;
		lineId = other.lineId;
		measuringFormatId = other.measuringFormatId;
		modifierMeasure = other.modifierMeasure;
		modifierMeasuringUnitId = other.modifierMeasuringUnitId;
		modifiersGroupId = other.modifiersGroupId;
		name = other.name;
		numericLineId = other.numericLineId;
		orderLineNumber = other.orderLineNumber;
		portionId = other.portionId;
		position = other.position;
		productId = other.productId;
		productSizeId = other.productSizeId;
		selectedUnits = other.selectedUnits;
		serviceId = other.serviceId;
		sizeName = other.sizeName;
		sourceGroupId = other.sourceGroupId;
		commentsGroup = other.commentsGroup;
		groups = other.groups;
		modifierDefaultUnits = other.modifierDefaultUnits;
		price = other.price;
		prices = other.prices;
		setNew(other.isNew());
		setModified(other.isModified());
	}

	public boolean containsGroup(int modifiersGroupId) {
		return getGroupById(modifiersGroupId) != null;
	}

	/**
	 * Returns the first group with that id in list order, or null.
	 */
	public ModifierGroup getGroupById(int modifiersGroupId) {
		for (ModifierGroup group : groups)
			if (group.modifiersGroupId == modifiersGroupId)
				return group;
		return null;
	}

	public String getPriceString(int decimals) {
		// Rounds half up to the given scale: 2.345 with 2 decimals gives 2.35. toPlainString
		// prints digits rather than exponent form.
		return price == null ? "" : price.setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	/** Unit price plus the selected modifiers of its groups, each for its units. */
	public BigDecimal getTotalWithChildren(int decimals) {
		// Example: price 2.00 plus a child priced 0.50 at 2 units and a child priced 1.00 at 0.5
		// units gives 2.00 + 1.00 + 0.50 = 3.50. Each child's total is rounded before it is
		// multiplied, so rounding happens at every level. Only the groups' selected modifiers
		// count; commentsGroup is not included.
		BigDecimal total = price == null ? BigDecimal.ZERO : price;
		for (ModifierGroup group : groups)
			for (ModifierProduct child : group.getSelectedModifiers())
				total = total.add(child.getTotalWithChildren(decimals).multiply(BigDecimal.valueOf(child.selectedUnits)));
		return total.setScale(decimals, java.math.RoundingMode.HALF_UP);
	}

	/** day: 1 Sunday .. 7 Saturday, as Calendar.DAY_OF_WEEK. */
	public boolean isValidThisDayOfWeek(int day) {
		// Null means no restriction. A day outside 1 to the array length also counts as valid, so
		// day 8 against a 7-entry array returns true instead of failing on the index.
		return daysOfWeek == null || day < 1 || day > daysOfWeek.length || daysOfWeek[day - 1];
	}

	/** Modifiers sort by position. */
	@Override
	public int compareTo(ModifierProduct other) {
		// Two modifiers with the same position compare as 0 whatever their other fields hold.
		return Integer.compare(position, other.position);
	}
}
