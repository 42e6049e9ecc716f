package icg.android.modSelection;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;

/**
 * Add-to-menu mode of the modifier screen: units of the sale's products outside any menu (the packet of
 * DocumentController.getProducsOutsideMenu) are moved into the menu being chosen, one unit a touch; what was
 * moved is handed back for DocumentController.mergeDocumentWithMenus.
 */
public class OutsideMenuManager {

	private ProductAndUnitsPacket outside = new ProductAndUnitsPacket();
	private final ProductAndUnitsPacket added = new ProductAndUnitsPacket();
	private ModifierGroup group;
	private boolean addingToMenu;

	public void setProductsOutsideMenu(ProductAndUnitsPacket packet) {
		if (packet != null)
			outside = packet;
	}

	public boolean isAddingToMenu() {
		return addingToMenu;
	}

	public void setAddingToMenu(boolean addingToMenu) {
		this.addingToMenu = addingToMenu;
	}

	public void setGroup(ModifierGroup group) {
		this.group = group;
	}

	/** Units still outside the menu of the current group's products. */
	public double getTotalAvailableUnits() {
		double units = 0;
		for (ProductAndUnitsPacket item : outside.getItems())
			if (group != null && group.getModifier(item.productId) != null)
				units += item.availableUnits;
		return units;
	}

	/** Moves one unit of the product into the menu; false when none is left outside. */
	public boolean takeProduct(ModifierProduct product) {
		ProductAndUnitsPacket item = find(outside, product.productId);
		if (item == null || item.availableUnits < 1)
			return false;
		item.availableUnits--;
		ProductAndUnitsPacket moved = find(added, product.productId);
		if (moved == null) {
			moved = new ProductAndUnitsPacket();
			moved.productId = product.productId;
			moved.productSizeId = product.productSizeId;
			added.getItems().add(moved);
		}
		moved.totalUnits++;
		moved.availableUnits = moved.totalUnits;
		return true;
	}

	/** Gives back what was moved of the product. */
	public void recoverProduct(ModifierProduct product) {
		ProductAndUnitsPacket moved = find(added, product.productId);
		ProductAndUnitsPacket item = find(outside, product.productId);
		if (moved != null && item != null) {
			item.availableUnits += moved.totalUnits;
			added.getItems().remove(moved);
		}
	}

	/** Gives back what was moved of the current group's products (its selection was removed). */
	public void recoverProducts() {
		if (group != null)
			for (ModifierProduct modifier : group.getModifiers())
				recoverProduct(modifier);
	}

	public ProductAndUnitsPacket getAddedLinesToMenu() {
		return added;
	}

	private static ProductAndUnitsPacket find(ProductAndUnitsPacket packet, int productId) {
		for (ProductAndUnitsPacket item : packet.getItems())
			if (item.productId == productId)
				return item;
		return null;
	}
}
