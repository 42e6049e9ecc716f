/*
 * Holds one group of modifiers offered for a product size: the modifiers on offer, the ones
 * chosen, and chosen ones that were later dropped. selectedModifiers is the shared state most
 * methods read. getSelectedUnits, changeModifierUnits and removeSelectedModifier recount
 * selectedUnits from that list, rounding the summed units to an int. recalculate copies a matching
 * price record onto each modifier. getRemainingPrice then values the default units that a
 * selection leaves untaken, scaled by a parent's units.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierGroup extends BaseEntity implements Cloneable {

	@Element(required = false)
	public boolean autoSelection;
	@Element(required = false)
	public boolean defaultModifiersAdded;
	@Element(required = false)
	public boolean isCommentGroup;
	@Element(required = false)
	public boolean isDivisible;
	@Element(required = false)
	public boolean isFirstLevel;
	@Element(required = false)
	public boolean isLoaded;
	@Element(required = false)
	public int kitchenOrder;
	@Element(required = false)
	public int modifiersGroupId;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int printMode;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	private int defaultUnits;
	@Element(required = false)
	private int maxSelection;
	@Element(required = false)
	private int minSelection;
	@ElementList(required = false)
	private List<ModifierProduct> modifiers = new ArrayList<>();
	@Element(required = false)
	private int nextModifierPosition;
	/**
	 * Carries no annotation, so it is neither written to nor read from XML. removeSelectedModifier
	 * and removeSelection fill it with modifiers whose isNew() is false.
	 */
	private List<ModifierProduct> removedModifiers = new ArrayList<>();
	@Element(required = false)
	private int selectedDefaultUnits;
	@ElementList(required = false)
	private List<ModifierProduct> selectedModifiers = new ArrayList<>();
	/**
	 * A cached count. Apart from XML reading, only countSelectedUnits writes it, and
	 * removeSelection zeroes it. Read it through getSelectedUnits, which recounts first.
	 */
	@Element(required = false)
	private int selectedUnits;

	public int getDefaultUnits() {
		return defaultUnits;
	}

	public int getMaxSelection() {
		return maxSelection;
	}

	public void setMaxSelection(int value) {
		this.maxSelection = value;
	}

	public int getMinSelection() {
		return minSelection;
	}

	public void setMinSelection(int value) {
		this.minSelection = value;
	}

	public List<ModifierProduct> getModifiers() {
		return modifiers;
	}

	public void setModifiers(List<ModifierProduct> value) {
		this.modifiers = value;
	}

	public int getModifiersGroupId() {
		return modifiersGroupId;
	}

	public int getNextModifierPosition() {
		return nextModifierPosition;
	}

	public int getPosition() {
		return position;
	}

	public int getProductId() {
		return productId;
	}

	public List<ModifierProduct> getRemovedModifiers() {
		return removedModifiers;
	}

	public int getSelectedDefaultUnits() {
		return selectedDefaultUnits;
	}

	public List<ModifierProduct> getSelectedModifiers() {
		return selectedModifiers;
	}

	/** Counted from the selected modifiers, which callers add to directly. */
	public int getSelectedUnits() {
		countSelectedUnits();
		return selectedUnits;
	}

	/**
	 * Stamps each modifier with this group's id before appending it. With setAsCurrentGroup, the
	 * modifier also gets this group as currentGroup, which ModifierProduct.getNextGroups reads.
	 * Nothing is deduplicated, so adding the same modifier twice lists it twice.
	 */
	public void addModifiers(List<ModifierProduct> newModifiers, boolean setAsCurrentGroup) {
		for (ModifierProduct modifier : newModifiers) {
			modifier.modifiersGroupId = modifiersGroupId;
			if (setAsCurrentGroup)
				modifier.currentGroup = this;
			modifiers.add(modifier);
		}
	}

	/** Sets the units of a selected modifier and recounts the group's selected units. */
	public void changeModifierUnits(ModifierProduct modifier, double units) {
		// The recount only sums selectedModifiers. A modifier not in that list still gets its
		// units changed, but the change does not reach the group's count.
		modifier.selectedUnits = units;
		countSelectedUnits();
	}

	/**
	 * Sums the doubles first and rounds once. Units of 0.5, 0.25 and 0.25 make 1. Three selections
	 * of 0.5 make 1.5, which Math.round turns into 2.
	 */
	private void countSelectedUnits() {
		double units = 0;
		for (ModifierProduct selected : selectedModifiers)
			units += selected.selectedUnits;
		selectedUnits = (int) Math.round(units);
	}

	/**
	 * Zeroes the units of every offered modifier, not only the selected ones. The cached
	 * selectedUnits is left as it was.
	 */
	public void clearSelectedUnits() {
		for (ModifierProduct modifier : modifiers)
			modifier.selectedUnits = 0;
	}

	/**
	 * Returns the first match by productId only, with size not compared, so among sized modifiers
	 * the first in list order wins. Returns null when nothing matches.
	 */
	public ModifierProduct getModifier(int productId) {
		for (ModifierProduct modifier : modifiers)
			if (modifier.productId == productId)
				return modifier;
		return null;
	}

	/**
	 * Value of the default units of the selected modifiers (other than except) that are not taken,
	 * for the parent's units: the part of the price the parent already includes.
	 */
	public double getRemainingPrice(ModifierProduct except, ModifierProduct parent) {
		// Example: a selection with 2 default units and 1 unit taken, priced 1.50, under a parent
		// with 3 selected units, adds (2 - 1) * 3 * 1.50 = 4.50. Selections at or above their
		// default units, or with a null price, add nothing. The except selection is also skipped.
		double remaining = 0;
		for (ModifierProduct selected : selectedModifiers)
			if (selected != except && selected.getModifierDefaultUnits() > selected.selectedUnits && selected.getPrice() != null)
				remaining += (selected.getModifierDefaultUnits() - selected.selectedUnits) * parent.selectedUnits * selected.getPrice().doubleValue();
		return remaining;
	}

	/** getRemainingPrice counting only the selected modifiers of one portion. */
	public double getRemainingPrice(ModifierProduct except, ModifierProduct parent, int portionId) {
		// Same sum as the two-argument form, limited to selections whose portionId equals the one
		// given. This lets halves and quarters of a divided product be valued separately.
		double remaining = 0;
		for (ModifierProduct selected : selectedModifiers)
			if (selected != except && selected.portionId == portionId && selected.getModifierDefaultUnits() > selected.selectedUnits && selected.getPrice() != null)
				remaining += (selected.getModifierDefaultUnits() - selected.selectedUnits) * parent.selectedUnits * selected.getPrice().doubleValue();
		return remaining;
	}

	/**
	 * Matches product and size but ignores portion. When several portions are selected, the first
	 * in selection order is returned.
	 */
	public ModifierProduct getSelectedModifier(int productId, int productSizeId) {
		for (ModifierProduct selected : selectedModifiers)
			if (selected.productId == productId && selected.productSizeId == productSizeId)
				return selected;
		return null;
	}

	/**
	 * Unlike getSelectedModifier, this adds up every selection of the product and size. There can
	 * be several when they differ by portion: two portions with 1 unit each give 2.
	 */
	public double getSelectedModifierCount(int productId, int productSizeId) {
		double units = 0;
		for (ModifierProduct selected : selectedModifiers)
			if (selected.productId == productId && selected.productSizeId == productSizeId)
				units += selected.selectedUnits;
		return units;
	}

	public ModifierProduct getSelectedModifierWithPortion(int productId, int productSizeId, int portionId) {
		for (ModifierProduct selected : selectedModifiers)
			if (selected.productId == productId && selected.productSizeId == productSizeId && selected.portionId == portionId)
				return selected;
		return null;
	}

	/** Units of a whole product that the given units of a portion make. */
	public double getUnitsPerQuarter(int portionId, double units) {
		return units / ModifierProduct.getPortionMultiplier(portionId);
	}

	public boolean isInSelectedModifiers(ModifierProduct modifier) {
		// Returns false for null. Otherwise it matches product and size with portion ignored, so
		// another portion of the same product also counts.
		return modifier != null && getSelectedModifier(modifier.productId, modifier.productSizeId) != null;
	}

	/** Gives the group's modifiers their price for the parent's size, from their price records. */
	public void recalculate(ModifierProduct parent) {
		// A record matches when its group is this group and its size is either the modifier's own
		// size or the parent's size. Later matches overwrite earlier ones, so the last matching
		// record in the list sets the price. A modifier with no matching record keeps its old
		// price. BigDecimal.valueOf goes through the double's decimal text, so 1.1 stays 1.1.
		for (ModifierProduct modifier : modifiers)
			for (ModifierPriceRecord record : modifier.getPrices())
				if (record.modifiersGroupId == modifiersGroupId && (record.productSizeId == modifier.productSizeId || record.productSizeId == parent.productSizeId))
					modifier.setPrice(java.math.BigDecimal.valueOf(record.price));
	}

	public void removeSelectedModifier(ModifierProduct modifier, ModifierProduct parent) {
		// Nothing changes unless the modifier was actually in the selection; remove matches by
		// equals. Stored modifiers (isNew() false) are kept in removedModifiers, while new ones
		// are simply dropped.
		if (selectedModifiers.remove(modifier)) {
			if (!modifier.isNew())
				removedModifiers.add(modifier);
			countSelectedUnits();
		}
	}

	/**
	 * Clears all selection state. Stored selections go to removedModifiers, the list empties,
	 * every offered modifier's units return to 0, and the cached count becomes 0.
	 */
	public void removeSelection() {
		for (ModifierProduct selected : selectedModifiers)
			if (!selected.isNew())
				removedModifiers.add(selected);
		selectedModifiers.clear();
		clearSelectedUnits();
		selectedUnits = 0;
	}

	/** A shallow copy: lists are new lists holding the same items. */
	@Override
	public ModifierGroup clone() {
		// The modifier objects themselves are shared, so changing one's selectedUnits shows in
		// both groups. super.clone succeeds because the class implements Cloneable; the catch only
		// turns the checked exception into an unchecked one.
		try {
			ModifierGroup copy = (ModifierGroup) super.clone();
			copy.modifiers = new ArrayList<>(modifiers);
			copy.selectedModifiers = new ArrayList<>(selectedModifiers);
			copy.removedModifiers = new ArrayList<>(removedModifiers);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
