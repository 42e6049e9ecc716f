package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierGroup extends BaseEntity {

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
	private List<Object> removedModifiers = new ArrayList<>();
	@Element(required = false)
	private int selectedDefaultUnits;
	@ElementList(required = false)
	private List<ModifierProduct> selectedModifiers = new ArrayList<>();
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

	public List<Object> getRemovedModifiers() {
		return removedModifiers;
	}

	public int getSelectedDefaultUnits() {
		return selectedDefaultUnits;
	}

	public List<ModifierProduct> getSelectedModifiers() {
		return selectedModifiers;
	}

	public int getSelectedUnits() {
		return selectedUnits;
	}

	public void addModifiers(List<ModifierProduct> a0, boolean a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void changeModifierUnits(ModifierProduct a0, double a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void clearSelectedUnits() {
		//TODO
		throw new UnsupportedOperationException();
	}

	public ModifierProduct getModifier(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public double getRemainingPrice(ModifierProduct a0, ModifierProduct a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public double getRemainingPrice(ModifierProduct a0, ModifierProduct a1, int a2) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public ModifierProduct getSelectedModifier(int a0, int a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public double getSelectedModifierCount(int a0, int a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public ModifierProduct getSelectedModifierWithPortion(int a0, int a1, int a2) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public double getUnitsPerQuarter(int a0, double a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean isInSelectedModifiers(ModifierProduct a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void recalculate(ModifierProduct a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void removeSelectedModifier(ModifierProduct a0, ModifierProduct a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void removeSelection() {
		//TODO
		throw new UnsupportedOperationException();
	}
}
