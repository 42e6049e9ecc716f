/*
 * Holds one product as an XML-mapped entity: its flags, prices, sizes, taxes, modifier groups,
 * menu orders and bonus products, plus helpers that derive values from them. The sizes drive much
 * of the logic. The first size decides the product kind and where menu orders live, size measures
 * scale prices and costs, and positions and kitchen orders are renumbered 1..n in list order. The
 * *Modified flags, the deleted-id lists and the flags of sizes, bar codes and the reference record
 * edits; hasChanges and hasChangedPrices read these. Fields without an XML annotation, such as the
 * images, the allergen set and the charge and discount list, are not serialized.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.document.ChargeDiscountInfoList;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.tax.Tax;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Product extends BaseEntity implements Comparable<Product> {

	@Element(required = false)
	public boolean allergensModified;
	@Element(required = false)
	public boolean allowDiscounts;
	/**
	 * The XML element takes the field's name, backgroundcolor, not the spelling used by
	 * getBackgroundColor and setBackgroundColor.
	 */
	@Element(required = false)
	public long backgroundcolor;
	public byte[] bigImage;
	@Element(required = false)
	public int bonusUnits;
	@Element(required = false)
	public int bonusValidityDays;
	@Element(required = false)
	public int centralProductId;
	@Element(required = false)
	public String codedAllergens;
	@Element(required = false)
	public int consumableCategoryId;
	@Element(required = false)
	public int consumptionTypeId;
	@Element(required = false)
	public String consumptionTypeName = "";
	@Element(required = false)
	public String costRange = "";
	@Element(required = false)
	public int departmentId;
	@Element(required = false)
	public String description = "";
	@Element(required = false)
	public int dimensionValueGroupId1;
	@Element(required = false)
	public int dimensionValueGroupId2;
	@Element(required = false)
	public int duration;
	@Element(required = false)
	public BigDecimal efficiency = BigDecimal.ZERO;
	@Element(required = false)
	public Family family;
	@Element(required = false)
	public int familyPosition;
	@Element(required = false)
	public boolean freePrice;
	public byte[] image;
	@Element(required = false)
	public boolean imageModified;
	@Element(required = false)
	public String ingredients = "";
	@Element(required = false)
	public boolean isBonus;
	@Element(required = false)
	public boolean isCombo;
	@Element(required = false)
	public boolean isDegustation;
	@Element(required = false)
	public boolean isDiscontinued;
	@Element(required = false)
	public boolean isEbt;
	@Element(required = false)
	public boolean isFamilyModified;
	@Element(required = false)
	public boolean isInContainer;
	@Element(required = false)
	public boolean isKit;
	@Element(required = false)
	public boolean isMenu;
	@Element(required = false)
	public boolean isModifierGroupsModified;
	@Element(required = false)
	public boolean isNotReturnable;
	@Element(required = false)
	public boolean isOffer;
	@Element(required = false)
	public boolean isPositionModified;
	@Element(required = false)
	public boolean isPurchased;
	@Element(required = false)
	public boolean isSized;
	@Element(required = false)
	public boolean isSold;
	@Element(required = false)
	public boolean isSoldByDosage;
	@Element(required = false)
	public boolean isSoldByWeight;
	@Element(required = false)
	public boolean isTaxExcluded;
	@Element(required = false)
	public boolean isUnavailable;
	@Element(required = false)
	public boolean isVoucher;
	@Element(required = false)
	public String isoCategory = "";
	@Element(required = false)
	public String isoInventory = "";
	@Element(required = false)
	public int kitchenOrder;
	@Element(required = false)
	public String marginPercentageRange = "";
	@Element(required = false)
	public String marginRange = "";
	@Element(required = false)
	public BigDecimal maxCost = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal maxMargin = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal maxMarginPercentage = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal maxPrice = BigDecimal.ZERO;
	@Element(required = false)
	public int measuringFamilyId;
	@Element(required = false)
	public BigDecimal measuringUnitFactor = BigDecimal.ZERO;
	@Element(required = false)
	public int measuringUnitId;
	@Element(required = false)
	public BigDecimal minCost = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal minMargin = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal minMarginPercentage = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal minPrice = BigDecimal.ZERO;
	/**
	 * Slot i-1 holds the group at position i. setModifierGroup pads the list with nulls, so
	 * entries can be null, and any loop over the list has to check for that.
	 */
	@ElementList(required = false)
	public List<ModifierGroup> modifierGrouplist = new ArrayList<>();
	@Element(required = false)
	public int numberOfConsumptions;
	@Element(required = false)
	public int printMode;
	public Set<Integer> productAllergensSet;
	@Element(required = false)
	public int productBrandId;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productIdOwner;
	@Element(required = false)
	public int productProviderId;
	@Element(required = false)
	public String productReference = "";
	@Element(required = false)
	public int productType;
	@Element(required = false)
	public boolean purchaseTaxModified;
	@Element(required = false)
	public Reference reference;
	@Element(required = false)
	public boolean saleTaxModified;
	@Element(required = false)
	public boolean situationsModified;
	/**
	 * Boxed, so null stands for a product with no size table, as opposed to id 0.
	 */
	@Element(required = false)
	public Integer sizeTableId;
	@Element(required = false)
	public String sizeTableName = "";
	@Element(required = false)
	public boolean stockBySize;
	@Element(required = false)
	public int subDepartmentId;
	@Element(required = false)
	public Family subFamily;
	@Element(required = false)
	public boolean takeAwayTaxModified;
	@Element(required = false)
	public int taxCategory;
	@Element(required = false)
	public double units2;
	@Element(required = false)
	public boolean useBatches;
	@Element(required = false)
	public boolean useSerialNumbers;
	@Element(required = false)
	public boolean useStock;
	@Element(required = false)
	public int voucherCaducityDays;
	@ElementList(required = false)
	private List<BonusProduct> bonusProducts = new ArrayList<>();
	/**
	 * Not annotated, so it is never written to or read from XML. Each product starts with its own
	 * empty instance, reached only through the getter.
	 */
	private ChargeDiscountInfoList chargeDiscountInfoList = new ChargeDiscountInfoList();
	@ElementList(required = false)
	private List<Integer> deletedBonusProducts = new ArrayList<>();
	/**
	 * Holds the ids of removed sizes. A non-empty list on its own makes hasChanges return true.
	 */
	@ElementList(required = false)
	private List<Integer> deletedSizes = new ArrayList<>();
	@ElementList(required = false)
	private List<MenuOrder> menuOrders = new ArrayList<>();
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private BigDecimal priceAmount = BigDecimal.ZERO;
	@Element(required = false)
	private String productConfirmationMessage = "";
	@Element(required = false)
	@ElementList(required = false)
	private List<ProductTax> purchaseTax = new ArrayList<>();
	@Element(required = false)
	private BigDecimal purchaseUnits = BigDecimal.ZERO;
	@ElementList(required = false)
	private List<ProductTax> saleTax = new ArrayList<>();
	@Element(required = false)
	private BigDecimal saleUnits = BigDecimal.ZERO;
	@Element(required = false)
	private double selectedUnits;
	@ElementList(required = false)
	private List<SellerGroup> sellerGroups = new ArrayList<>();
	@ElementList(required = false)
	private List<ProductSituation> situations = new ArrayList<>();
	@ElementList(required = false)
	private List<ProductSize> sizes = new ArrayList<>();
	@ElementList(required = false)
	private List<ProductTax> takeAwayTax = new ArrayList<>();
	@Element(required = false)
	private BigDecimal tare = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal transferUnits = BigDecimal.ZERO;
	@Element(required = false)
	private boolean situationListModified;
	@Element(required = false)
	private BigDecimal discount = BigDecimal.ZERO;
	@Element(required = false)
	private String measuringUnitName = "";
	@Element(required = false)
	private BigDecimal offerPriceAmount = BigDecimal.ZERO;

	public long getBackgroundColor() {
		return backgroundcolor;
	}

	public void setBackgroundColor(long value) {
		this.backgroundcolor = value;
	}

	/**
	 * Starts from 0, so an empty list gives 0 and negative positions are ignored. With positions 1
	 * and 4, it returns 4, and max + 1 is then a free position.
	 */
	public int getBonusProductMaxPosition() {
		int max = 0;
		for (BonusProduct bonusProduct : bonusProducts)
			max = Math.max(max, bonusProduct.position);
		return max;
	}

	public List<BonusProduct> getBonusProducts() {
		return bonusProducts;
	}

	public void setBonusProducts(List<BonusProduct> value) {
		this.bonusProducts = value;
	}

	public ChargeDiscountInfoList getChargeDiscountInfoList() {
		return chargeDiscountInfoList;
	}

	public List<Integer> getDeletedBonusProducts() {
		return deletedBonusProducts;
	}

	public List<Integer> getDeletedSizes() {
		return deletedSizes;
	}

	public Family getFamilyOrSubFamily() {
		// The subfamily wins whenever it is set. Otherwise the family is returned, which may
		// itself be null.
		return subFamily != null ? subFamily : family;
	}

	public int getFamilyPosition() {
		return familyPosition;
	}

	public void setFamilyPosition(int value) {
		this.familyPosition = value;
	}

	public Integer getFirstProductSizeId() {
		// Depends on list order: it returns the first size's id, not the smallest one, and null
		// when there are no sizes.
		return sizes.isEmpty() ? null : sizes.get(0).productSizeId;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] value) {
		this.image = value;
	}

	public int getKitchenOrder() {
		return kitchenOrder;
	}

	public void setKitchenOrder(int value) {
		this.kitchenOrder = value;
	}

	public int getMaxSizePosition() {
		// Gives 0 for a product without sizes. For sizes at positions 1 and 3, it returns 3, even
		// though position 2 is unused.
		int max = 0;
		for (ProductSize size : sizes)
			max = Math.max(max, size.position);
		return max;
	}

	/** A menu's orders stand on its single size (as the menu editor loads and saves them); a product without sizes keeps its own. */
	public List<MenuOrder> getMenuOrders() {
		return sizes.isEmpty() ? menuOrders : sizes.get(0).getMenuOrders();
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public BigDecimal getPriceAmount() {
		return priceAmount;
	}

	public void setPriceAmount(BigDecimal value) {
		this.priceAmount = value;
	}

	public String getProductConfirmationMessage() {
		return productConfirmationMessage;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int value) {
		this.productId = value;
	}

	/** The kind follows from the product's flags and its first size: combo, menu, sized, with ingredients, with modifiers or simple. */
	public ProductKind getProductKind() {
		// The checks run in order, so a product flagged as both combo and menu reports COMBO, and
		// the sized flag outranks anything found on the first size.
		if (isCombo)
			return ProductKind.COMBO;
		if (isMenu)
			return ProductKind.MENU;
		if (isSized)
			return ProductKind.SIZED;
		ProductSize size = getSizes().isEmpty() ? null : getSizes().get(0);
		// Only the first size is examined. An ingredients group id above 0 takes precedence over
		// that size's modifier groups.
		if (size != null && size.getIngredientsGroupId() > 0)
			return ProductKind.WITH_INGREDIENTS;
		if (size != null && size.getProductModifiersGroups() != null && !size.getProductModifiersGroups().isEmpty())
			return ProductKind.WITH_MODIFIERS;
		return ProductKind.SIMPLE;
	}

	public List<ProductTax> getPurchaseTax() {
		return purchaseTax;
	}

	public void setPurchaseTax(List<ProductTax> value) {
		this.purchaseTax = value;
	}

	public BigDecimal getPurchaseUnits() {
		return purchaseUnits;
	}

	public Reference getReference() {
		return reference;
	}

	public void setReference(Reference value) {
		this.reference = value;
	}

	public String getReferenceAsString() {
		// Never returns null. It gives an empty string when there is no reference or when the
		// reference's text is null.
		return reference == null || reference.getReference() == null ? "" : reference.getReference();
	}

	public List<ProductTax> getSaleTax() {
		return saleTax;
	}

	public void setSaleTax(List<ProductTax> value) {
		this.saleTax = value;
	}

	public BigDecimal getSaleUnits() {
		return saleUnits;
	}

	public double getSelectedUnits() {
		return selectedUnits;
	}

	public List<SellerGroup> getSellerGroups() {
		return sellerGroups;
	}

	public List<ProductSituation> getSituations() {
		return situations;
	}

	public List<ProductSize> getSizes() {
		return sizes;
	}

	public void setSizes(List<ProductSize> value) {
		this.sizes = value;
	}

	public List<ProductTax> getTakeAwayTax() {
		return takeAwayTax;
	}

	public BigDecimal getTare() {
		return tare;
	}

	public BigDecimal getTransferUnits() {
		return transferUnits;
	}

	public String getVisibleReference() {
		String ref = getReferenceAsString();
		// The reference's text takes precedence. productReference is shown only when that text is
		// empty, for example when no reference is set.
		return ref.isEmpty() ? productReference : ref;
	}

	public boolean isFamilyModified() {
		return isFamilyModified;
	}

	public void setFamilyModified(boolean value) {
		this.isFamilyModified = value;
	}

	public boolean isImageModified() {
		return imageModified;
	}

	public void setImageModified(boolean value) {
		this.imageModified = value;
	}

	public boolean isModifierGroupsModified() {
		return isModifierGroupsModified;
	}

	public void setModifierGroupsModified(boolean value) {
		this.isModifierGroupsModified = value;
	}

	public boolean isOffer() {
		return isOffer;
	}

	public boolean isPurchaseTaxModified() {
		return purchaseTaxModified;
	}

	public void setPurchaseTaxModified(boolean value) {
		this.purchaseTaxModified = value;
	}

	public boolean isSaleTaxModified() {
		return saleTaxModified;
	}

	public void setSaleTaxModified(boolean value) {
		this.saleTaxModified = value;
	}

	public boolean isSituationListModified() {
		return situationListModified;
	}

	public void setSituationListModified(boolean value) {
		this.situationListModified = value;
	}

	public boolean isTakeAwayTaxModified() {
		return takeAwayTaxModified;
	}

	public void setTakeAwayTaxModified(boolean value) {
		this.takeAwayTaxModified = value;
	}

	public void setDiscontinued(boolean value) {
		this.isDiscontinued = value;
	}

	public void setDiscount(BigDecimal value) {
		this.discount = value;
	}

	public void setEbt(boolean value) {
		this.isEbt = value;
	}

	public void setFamily(Family value) {
		this.family = value;
	}

	public void setMeasuringUnitFactor(BigDecimal value) {
		this.measuringUnitFactor = value;
	}

	public void setMeasuringUnitName(String value) {
		this.measuringUnitName = value;
	}

	public void setMenu(boolean value) {
		this.isMenu = value;
	}

	public void setOfferPriceAmount(BigDecimal value) {
		this.offerPriceAmount = value;
	}

	public void setPositionModified(boolean value) {
		this.isPositionModified = value;
	}

	public void setProductType(int value) {
		this.productType = value;
	}

	public void setPurchased(boolean value) {
		this.isPurchased = value;
	}

	public void setSizeTableId(Integer value) {
		this.sizeTableId = value;
	}

	public void setSizeTableName(String value) {
		this.sizeTableName = value;
	}

	public void setSized(boolean value) {
		this.isSized = value;
	}

	public void setSold(boolean value) {
		this.isSold = value;
	}

	public void setStockBySize(boolean value) {
		this.stockBySize = value;
	}

	public void setUseStock(boolean value) {
		this.useStock = value;
	}

	public void assign(Product p) {
		if (p == null)
			return;
		// getDeclaredFields returns every instance field declared in Product, private ones
		// included, so a newly added field is copied without editing this method. The copy is
		// shallow: lists, sizes, families, images and BigDecimals end up shared with p, so
		// changing a list through one product changes it in the other.
		for (java.lang.reflect.Field f : Product.class.getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
				continue;
			try {
				// The call succeeds without setAccessible because the caller is Product itself,
				// the class that declares the fields. The checked IllegalAccessException is
				// rethrown unchecked.
				f.set(this, f.get(p));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// Fields inherited from BaseEntity are not among Product's declared fields, so the new and
		// modified flags are copied here explicitly.
		setNew(p.isNew());
		setModified(p.isModified());
	}

	/** Cost of a size sold by dosage: the reference size's cost scaled by the measures. */
	public void assignCostByDosage(ProductSize size, ProductSize referenceSize, Cost referenceCost) {
		// If any argument is null, the size is left untouched.
		if (size == null || referenceSize == null || referenceCost == null)
			return;
		if (size.cost == null)
			size.cost = new Cost();
		size.cost.productId = size.productId;
		size.cost.productSizeId = size.productSizeId;
		// The reference cost goes through getReferenceUnits and is scaled by size.measure /
		// referenceSize.measure. A reference cost of 1.50 for measure 100 gives a size of measure
		// 33 a last cost of 1.50 × 33 / 100 = 0.4950. If the reference measure is 0, the reference
		// cost is copied unchanged.
		size.cost.setLastCost(getReferenceUnits(size, referenceSize, referenceCost.getLastCost()));
	}

	public void assignModifierGroup(ModifierGroup group) {
		// The group must not be null. It is stored at the position it already carries, and any
		// slots below that position are padded with nulls.
		setModifierGroup(group.position, group);
	}

	public void assignTaxes(List<Tax> taxes) {
		// Replaces all sale taxes and numbers the new ones from 1 in the order given. Take-away
		// and purchase taxes are left alone. The modified flag is set even when the list is empty,
		// so hasChanges then reports a change.
		saleTax.clear();
		int position = 1;
		for (Tax tax : taxes) {
			ProductTax productTax = new ProductTax();
			productTax.productId = productId;
			productTax.taxId = tax.taxId;
			productTax.setName(tax.getName());
			productTax.percentage = tax.percentage;
			productTax.taxTypeId = tax.taxTypeId;
			productTax.accumulated = tax.isAccumulated;
			productTax.initial = tax.getInitial();
			productTax.position = position++;
			saleTax.add(productTax);
		}
		saleTaxModified = true;
	}

	public void clearModifierGroups() {
		modifierGrouplist.clear();
	}

	public boolean existsSize(String sizeName) {
		// The comparison ignores case and skips sizes with no name. A null sizeName never matches,
		// so the method returns false.
		for (ProductSize size : sizes)
			if (size.getName() != null && size.getName().equalsIgnoreCase(sizeName))
				return true;
		return false;
	}

	/** Groups sit at positions 1..n; an empty position gives null. */
	public ModifierGroup getModifierGroup(int position) {
		return position >= 1 && position <= modifierGrouplist.size() ? modifierGrouplist.get(position - 1) : null;
	}

	public void setModifierGroup(int position, ModifierGroup group) {
		// Pads the list with nulls up to the position. For example, setting position 3 on a
		// one-element list grows it to three and fills index 2. A position below 1 makes set throw
		// IndexOutOfBoundsException. A null group empties its slot without shrinking the list.
		while (modifierGrouplist.size() < position)
			modifierGrouplist.add(null);
		modifierGrouplist.set(position - 1, group);
		if (group != null)
			group.position = position;
	}

	public ModifierGroup getModifierGroupById(int modifiersGroupId) {
		for (ModifierGroup group : modifierGrouplist)
			if (group != null && group.modifiersGroupId == modifiersGroupId)
				return group;
		return null;
	}

	public int getModifierGroupPositionById(int modifiersGroupId) {
		ModifierGroup group = getModifierGroupById(modifiersGroupId);
		// Returns the 1-based position, or -1 when no group has that id. indexOf finds the first
		// element equal to the match.
		return group == null ? -1 : modifierGrouplist.indexOf(group) + 1;
	}

	/** Price of the reference size's quantity, given the price of size. */
	public BigDecimal getReferencePrice(ProductSize size, ProductSize referenceSize, BigDecimal price) {
		// A size.measure of 0 returns the price unchanged, which avoids dividing by zero.
		if (price == null || size == null || referenceSize == null || size.measure == 0)
			return price;
		// The result has scale 4 and is rounded half-up. For example, a price of 2.00 for a size
		// of measure 33 against a reference of 100 gives 2.00 × 100 / 33 = 6.0606.
		return price.multiply(BigDecimal.valueOf(referenceSize.measure)).divide(BigDecimal.valueOf(size.measure), 4, java.math.RoundingMode.HALF_UP);
	}

	/** Units of the reference size that the given units of size take up. */
	public BigDecimal getReferenceUnits(ProductSize size, ProductSize referenceSize, BigDecimal units) {
		if (units == null || size == null || referenceSize == null || referenceSize.measure == 0)
			return units;
		// The inverse scaling of getReferencePrice, also at scale 4 and rounded half-up. For
		// example, 3 units of measure 33 against a reference of 100 give 3 × 33 / 100 = 0.9900,
		// and a reference measure of 0 returns the units unchanged.
		return units.multiply(BigDecimal.valueOf(size.measure)).divide(BigDecimal.valueOf(referenceSize.measure), 4, java.math.RoundingMode.HALF_UP);
	}

	/**
	 * Returns the first situation with that id, or null when there is none.
	 */
	public ProductSituation getSituation(int situationId) {
		for (ProductSituation situation : situations)
			if (situation.situationId == situationId)
				return situation;
		return null;
	}

	/**
	 * Returns the first size with that id, or null when there is none.
	 */
	public ProductSize getSizeById(int productSizeId) {
		for (ProductSize size : sizes)
			if (size.productSizeId == productSizeId)
				return size;
		return null;
	}

	public boolean hasChangedPrices() {
		// Looks at each size's main price, skipping it when null, and at every price in the size's
		// price list. The first new or modified entry ends the search.
		for (ProductSize size : sizes) {
			if (size.price != null && (size.price.isNew() || size.price.isModified()))
				return true;
			for (Price price : size.getPrices())
				if (price.isNew() || price.isModified())
					return true;
		}
		return false;
	}

	public boolean hasChanges() {
		// Covers the product's own flags, the deleted sizes and the reference. Prices are left to
		// hasChangedPrices, so a change only to a price is not reported here unless its size is
		// also flagged.
		if (isNew() || isModified() || imageModified || isFamilyModified || isPositionModified || isModifierGroupsModified
				|| saleTaxModified || takeAwayTaxModified || purchaseTaxModified || situationsModified || situationListModified
				|| allergensModified || !deletedSizes.isEmpty() || (reference != null && (reference.isNew() || reference.isModified())))
			return true;
		for (ProductSize size : sizes) {
			if (size.isNew() || size.isModified())
				return true;
			// a bar code added to a size, or deleted (blanked), is saved with its product
			for (BarCode barCode : size.getBarCodes())
				if (barCode.isNew() || barCode.isModified())
					return true;
		}
		return false;
	}

	/** Menu orders get kitchen orders 1..n in list order. */
	public void recalculateKitchenOrders() {
		int order = 1;
		// Goes through getMenuOrders, so on a product with sizes it renumbers the first size's
		// orders. Only entries whose number changes are flagged as modified: kitchen orders 2, 1
		// become 1, 2 with both flagged, while 1, 2 stay untouched.
		for (MenuOrder menuOrder : getMenuOrders()) {
			if (menuOrder.kitchenOrder != order) {
				menuOrder.kitchenOrder = order;
				menuOrder.setModified(true);
			}
			order++;
		}
	}

	/** Sizes get positions 1..n in list order. */
	public void recalculatePositions() {
		int position = 1;
		// As with kitchen orders, only sizes whose position actually changes are marked as
		// modified. Positions 1, 3 become 1, 2, and only the second size is flagged.
		for (ProductSize size : sizes) {
			if (size.position != position) {
				size.position = position;
				size.setModified(true);
			}
			position++;
		}
	}

	public Product(int productId) {
		// All other fields keep their declared defaults, such as empty lists, zero amounts and
		// empty strings.
		this.productId = productId;
	}

	public Product() {
	}

	/** Products sort by their position in the family. */
	@Override
	public int compareTo(Product other) {
		// Products with equal family positions compare as 0. A stable sort such as List.sort
		// therefore keeps them in their existing order.
		return Integer.compare(familyPosition, other.familyPosition);
	}
}
