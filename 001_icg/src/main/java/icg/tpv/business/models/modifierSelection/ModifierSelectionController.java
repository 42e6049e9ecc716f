package icg.tpv.business.models.modifierSelection;

import com.google.inject.Inject;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;

import java.math.BigDecimal;

/**
 * Drives the modifier selection screen over the modifier tree: the product and its groups, the
 * modifiers chosen group by group, the comments, and the line they make.
 */
public class ModifierSelectionController implements OnModifierTreeBuilderListener {

	private final ModifierTreeBuilder treeBuilder;
	private OnModifierSelectionControllerListener listener;
	private boolean isNewProduct = true;

	@Inject
	public ModifierSelectionController(ModifierTreeBuilder treeBuilder) {
		this.treeBuilder = treeBuilder;
		treeBuilder.setOnModifierTreeBuilderListener(this);
	}

	public void setOnModifierSelectionControllerListener(OnModifierSelectionControllerListener listener) {
		this.listener = listener;
	}

	/** A product just added to the sale: price 0 takes the price list's price. */
	public void setMainProduct(double units, int productSizeId, int priceListId, BigDecimal price) {
		isNewProduct = true;
		treeBuilder.setMainProduct(units, productSizeId, priceListId, price, null);
		showMainProduct();
	}

	/** A line already in the sale, with the modifiers it carries. */
	public void setMainProduct(ModifierPacket line, int priceListId) {
		isNewProduct = false;
		treeBuilder.setMainProduct(line, priceListId, null);
		showMainProduct();
	}

	private void showMainProduct() {
		ModifierProduct main = treeBuilder.getMainProduct();
		if (main == null)
			return;
		onProductChanged(main);
		if (!main.getGroups().isEmpty())
			treeBuilder.selectGroup(main.getGroups().get(0));
	}

	public ModifierProduct getMainProduct() {
		return treeBuilder.getMainProduct();
	}

	public void selectGroup(ModifierGroup group) {
		treeBuilder.selectGroup(group);
	}

	public void addModifier(ModifierProduct modifier) {
		treeBuilder.addModifier(1, modifier, false);
		sendGroupChanged(treeBuilder.getCurrentGroup());
	}

	public void removeGroupSelection() {
		treeBuilder.removeGroupSelection();
		sendGroupChanged(treeBuilder.getCurrentGroup());
	}

	public void addComment(String comment) {
		treeBuilder.addComment(comment, 0);
	}

	/** The next group, once the current one has its minimum; after the last group of the product the selection is finished. */
	public void nextGroup() {
		ModifierGroup group = treeBuilder.getCurrentGroup();
		if (group != null && treeBuilder.existsRemainingUnitsInGroup(group)) {
			if (listener != null)
				listener.onSelectionMissing(group);
			return;
		}
		treeBuilder.selectNextGroup();
	}

	/** The line: the main product with its chosen modifiers (or dishes) as children. */
	public ModifierPacket getModifierPacket() {
		ModifierPacket packet = treeBuilder.getModifierPacket();
		packet.isNewProduct = isNewProduct;
		return packet;
	}

	private void sendGroupChanged(ModifierGroup group) {
		if (listener != null && group != null)
			listener.onGroupChanged(group, treeBuilder.getMinUnitsInGroup(group), treeBuilder.getMaxUnitsInGroup(group));
	}

	@Override
	public void onProductChanged(ModifierProduct product) {
		if (listener != null)
			listener.onProductChanged(product, product == treeBuilder.getMainProduct());
	}

	@Override
	public void onGroupChanged(ModifierGroup group) {
		sendGroupChanged(group);
	}

	@Override
	public void onModifierAdded(boolean added, ModifierSelectionError error, ModifierProduct modifier) {
		if (!added && error != ModifierSelectionError.NONE && listener != null)
			listener.onModifierNotAdded(error);
	}

	@Override
	public void onWeightSelectionIsRequired(ModifierProduct modifier) {
		// Weighed modifiers are added with one unit; the weight is not asked here.
		treeBuilder.addModifier(1, modifier, false);
	}

	@Override
	public void onEditionFinished() {
		if (listener != null)
			listener.onSelectionFinished(treeBuilder.getMainProduct());
	}

	@Override
	public void onException(Exception exception) {
		if (listener != null)
			listener.onException(exception);
	}
}
