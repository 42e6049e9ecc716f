/*
 * Holds the modifier groups being edited for one product and turns their pending changes into save
 * records. The cached records live from getModifiersGroupsToSave until setModifiersGroupsAsSaved,
 * and setNewDataIdentifiers rewrites ids in both the groups and those records.
 * prepareProductToBeSaved separately writes the product's own group list into its first size.
 */
package icg.tpv.business.models.modifierFile;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierPriceRecord;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductModifiersGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * What the modifiers editor holds: the product, the groups it has (currentProductgroups) and every
 * group loaded while editing (loadedGroups), with their changes until they are saved.
 */
public class ProductModifiersRepository {

	public Product product;
	public List<ModifierGroup> currentProductgroups = new ArrayList<>();
	public List<ModifierGroup> loadedGroups = new ArrayList<>();

	/** The records of one save, kept until the server and the local database both have them. */
	private List<ModifierGroupRecord> groupsToSave;

	/**
	 * One above the highest position among the product's groups. With no groups, or only positions
	 * of 0 or below, it is 1; positions 2 and 5 give 6.
	 */
	public int getNextGroupPosition() {
		int position = 0;
		for (ModifierGroup group : currentProductgroups)
			position = Math.max(position, group.position);
		return position + 1;
	}

	/**
	 * Any loaded group counts, including one that is no longer among the product's groups.
	 */
	public boolean hasToSaveModifiersGroups() {
		for (ModifierGroup group : loadedGroups)
			if (isChanged(group))
				return true;
		return false;
	}

	/**
	 * A group counts as changed when it is new or modified, has removed modifiers, or holds any
	 * new or modified modifier.
	 */
	private boolean isChanged(ModifierGroup group) {
		if (group.isNew() || group.isModified() || !group.getRemovedModifiers().isEmpty())
			return true;
		for (ModifierProduct modifier : group.getModifiers())
			if (modifier.isNew() || modifier.isModified())
				return true;
		return false;
	}

	/** The changed groups as records: their modifiers with prices and the modifiers removed from them. */
	public List<ModifierGroupRecord> getModifiersGroupsToSave() {
		// Built once: later edits are not picked up until setModifiersGroupsAsSaved drops the
		// cached list, so the same records can be updated by setNewDataIdentifiers.
		if (groupsToSave != null)
			return groupsToSave;
		groupsToSave = new ArrayList<>();
		for (ModifierGroup group : loadedGroups) {
			if (!isChanged(group))
				continue;
			ModifierGroupRecord record = new ModifierGroupRecord();
			record.modifiersGroupId = group.modifiersGroupId;
			record.isDivisible = group.isDivisible;
			record.printMode = group.printMode;
			record.setName(group.name);
			record.setNew(group.isNew());
			record.setModified(group.isModified());
			for (ModifierProduct modifier : group.getModifiers()) {
				ModifierRecord modifierRecord = new ModifierRecord();
				modifierRecord.modifiersGroupId = group.modifiersGroupId;
				modifierRecord.productId = modifier.productId;
				modifierRecord.productSizeId = modifier.productSizeId;
				modifierRecord.position = modifier.position;
				// Defaults for unset values: a null measure is sent as 0 and a measuring unit id
				// of 0 as 1.
				modifierRecord.measure = modifier.modifierMeasure == null ? BigDecimal.ZERO : modifier.modifierMeasure;
				modifierRecord.measuringUnitId = modifier.modifierMeasuringUnitId == 0 ? 1 : modifier.modifierMeasuringUnitId;
				modifierRecord.defaultUnits = (int) modifier.getModifierDefaultUnits();
				modifierRecord.kitchenPrintTypeId = 1;
				modifierRecord.isSized = modifier.isSized;
				modifierRecord.isSoldByDosage = modifier.isSoldByDosage;
				modifierRecord.sizeName = modifier.sizeName;
				modifierRecord.setName(modifier.name);
				modifierRecord.setNew(modifier.isNew());
				modifierRecord.setModified(modifier.isModified());
				// The modifier's prices are stamped with the group id before they go into the
				// record.
				for (ModifierPriceRecord price : modifier.getPrices())
					price.modifiersGroupId = group.modifiersGroupId;
				modifierRecord.setModifierPrices(modifier.getPrices());
				record.getModifiers().add(modifierRecord);
			}
			// Removed modifiers are sent only by their productSizeId.
			for (ModifierProduct removed : group.getRemovedModifiers())
				record.getDeletedModifiers().add(removed.productSizeId);
			groupsToSave.add(record);
		}
		return groupsToSave;
	}

	/** The server's ids replace the temporary (negative) ids of the new groups everywhere they stand. */
	public void setNewDataIdentifiers(List<Identifier> identifiers) {
		// Example: oldId -1 and newId 57 make the loaded group, its modifiers, its cached record,
		// the record's modifiers and their prices all carry 57. Ids that match nothing change
		// nothing.
		for (Identifier identifier : identifiers) {
			for (ModifierGroup group : loadedGroups)
				if (group.modifiersGroupId == identifier.oldId) {
					group.modifiersGroupId = identifier.newId;
					for (ModifierProduct modifier : group.getModifiers())
						modifier.modifiersGroupId = identifier.newId;
				}
			if (groupsToSave != null)
				for (ModifierGroupRecord record : groupsToSave)
					if (record.modifiersGroupId == identifier.oldId) {
						record.modifiersGroupId = identifier.newId;
						for (ModifierRecord modifier : record.getModifiers()) {
							modifier.modifiersGroupId = identifier.newId;
							for (ModifierPriceRecord price : modifier.getModifierPrices())
								price.modifiersGroupId = identifier.newId;
						}
					}
		}
	}

	/**
	 * Resets every loaded group, changed or not, and drops the cached records so the next
	 * getModifiersGroupsToSave rebuilds them from scratch.
	 */
	public void setModifiersGroupsAsSaved() {
		for (ModifierGroup group : loadedGroups) {
			group.setNew(false);
			group.setModified(false);
			group.getRemovedModifiers().clear();
			for (ModifierProduct modifier : group.getModifiers()) {
				modifier.setNew(false);
				modifier.setModified(false);
				for (ModifierPriceRecord price : modifier.getPrices()) {
					price.setNew(false);
					price.setModified(false);
				}
			}
		}
		groupsToSave = null;
	}

	/** The product's groups, in their positions, go to its first size, where they are stored. */
	public void prepareProductToBeSaved() {
		List<ProductModifiersGroup> productGroups = new ArrayList<>();
		// Needs product set with at least one size; the groups are attached to the first size.
		int productSizeId = product.getSizes().get(0).productSizeId;
		for (ModifierGroup group : currentProductgroups) {
			// Groups with a negative position are left out of the product.
			if (group.position < 0)
				continue;
			ProductModifiersGroup productGroup = new ProductModifiersGroup();
			productGroup.productSizeId = productSizeId;
			productGroup.modifiersGroupId = group.modifiersGroupId;
			productGroup.position = group.position;
			productGroup.autoSelection = group.autoSelection;
			productGroup.minSelectionCount = group.getMinSelection();
			productGroup.maxSelectionCount = group.getMaxSelection();
			productGroups.add(productGroup);
		}
		product.getSizes().get(0).setProductModifiersGroups(productGroups);
		// Set even when the list is unchanged.
		product.isModifierGroupsModified = true;
	}
}
