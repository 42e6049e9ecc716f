/*
 * Holds one sellable size of a product: its ids, measures, weights, cost, margin, bar codes, menu
 * orders, modifiers groups and prices, read and written as XML. The price of the size's current
 * price list lives in the prices list when an entry there matches priceListId, and otherwise in
 * the priceAmount field; getPriceAmount and setPriceAmount keep those two places in step. Bar
 * codes are added through addBarCode, which rejects duplicate codes. The list getters return the
 * live lists, so callers change this object through them.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.cost.Cost;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductSize extends BaseEntity {

	@Element(required = false)
	public int Kcal;
	@Element(required = false)
	public int centralProductSizeId;
	@Element(required = false)
	public String color = "";
	@Element(required = false)
	public int colorId;
	@Element(required = false)
	public String colorName = "";
	@Element(required = false)
	public Cost cost;
	@Element(required = false)
	public String dimensionValue1Name = "";
	@Element(required = false)
	public int dimensionValueId1;
	@Element(required = false)
	public int dimensionValueId2;
	@Element(required = false)
	public int dimensionValueId3;
	@Element(required = false)
	public int dimensionValueId4;
	@Element(required = false)
	public int dimensionValueId5;
	@Element(required = false)
	public boolean discontinued;
	@Element(required = false)
	public BigDecimal formatMeasure = BigDecimal.ZERO;
	@Element(required = false)
	public boolean hasToDeleteIngredients;
	@Element(required = false)
	public boolean isCombinable;
	@Element(required = false)
	public boolean isCostLoaded;
	@Element(required = false)
	public boolean isCostStockReference;
	@Element(required = false)
	public boolean isPurchased = true; // a new size is sold and purchased unless its format says otherwise
	@Element(required = false)
	public boolean isSold = true;
	@Element(required = false)
	public boolean isUnavailable;
	/**
	 * Margin, price without taxes, weight and weight tolerance stay null when absent, unlike tare
	 * and the factors, which default to zero.
	 */
	@Element(required = false)
	public BigDecimal margin;
	@Element(required = false)
	public BigDecimal marginPercentage;
	@Element(required = false)
	public double measure;
	@Element(required = false)
	public int measuringFormatId;
	@Element(required = false)
	public BigDecimal measuringUnitFactor = BigDecimal.ZERO;
	@Element(required = false)
	public int measuringUnitId;
	@Element(required = false)
	public String measuringUnitName = "";
	@Element(required = false)
	public int modifiersGroupId;
	@Element(required = false)
	public String offerPriceRange;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public Price price;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public String priceRange;
	@Element(required = false)
	public BigDecimal priceWithoutTaxes;
	@Element(required = false)
	public String productBarCode = "";
	@Element(required = false)
	public int productDepositSizeId;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public boolean skipWeight;
	@Element(required = false)
	public BigDecimal tare = BigDecimal.ZERO;
	@Element(required = false)
	public int timeBillingType;
	@Element(required = false)
	public int visibility;
	@Element(required = false)
	public BigDecimal weight;
	@Element(required = false)
	public BigDecimal weightTolerance;
	@ElementList(required = false)
	private List<BarCode> barCodes = new ArrayList<>();
	@ElementList(required = false)
	private List<Integer> deletedMenuOrders = new ArrayList<>();
	@Element(required = false)
	private String fullSizeName = "";
	@ElementList(required = false)
	private List<MenuOrder> menuOrders = new ArrayList<>();
	@Element(required = false)
	private String name = "";
	/**
	 * Fallback price, used only when no entry in prices matches priceListId.
	 */
	@Element(required = false)
	private BigDecimal priceAmount = BigDecimal.ZERO;
	@ElementList(required = false)
	private List<Price> prices = new ArrayList<>();
	@ElementList(required = false)
	private List<ProductModifiersGroup> productModifiersGroups = new ArrayList<>();
	@Element(required = false)
	private String depositName = "";
	@Element(required = false)
	private int ingredientsGroupId;

	public List<BarCode> getBarCodes() {
		return barCodes;
	}

	public Cost getCost() {
		return cost;
	}

	public void setCost(Cost value) {
		this.cost = value;
	}

	public List<Integer> getDeletedMenuOrders() {
		return deletedMenuOrders;
	}

	public void setDeletedMenuOrders(List<Integer> value) {
		this.deletedMenuOrders = value;
	}

	public BigDecimal getFormatMeasure() {
		return formatMeasure;
	}

	public String getFullSizeName() {
		return fullSizeName;
	}

	public List<MenuOrder> getMenuOrders() {
		return menuOrders;
	}

	public void setMenuOrders(List<MenuOrder> value) {
		this.menuOrders = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price value) {
		this.price = value;
	}

	/** The price in the size's current price list (priceListId) when its prices hold one. */
	public BigDecimal getPriceAmount() {
		// The first matching entry wins, so if two entries share priceListId the later one is
		// never returned. Example: priceListId 2 and prices for lists 1 at 5.00 and 2 at 4.50 give
		// 4.50; with no list-2 entry the stored priceAmount comes back.
		for (Price price : prices)
			if (price.priceListId == priceListId)
				return price.getPrice();
		return priceAmount;
	}

	/** Sets the price in the size's current price list: its price there is changed, or a new one added. */
	public void setPriceAmount(BigDecimal value) {
		// The fallback is stored first, so the getter agrees with the new value whichever path
		// follows.
		this.priceAmount = value;
		// Only the first entry with the current price list is updated and flagged as modified; the
		// method stops there.
		for (Price price : prices)
			if (price.priceListId == priceListId) {
				price.setPrice(value);
				price.setModified(true);
				return;
			}
		// With no matching entry, a new Price is built from this size's current priceListId,
		// productId and productSizeId. Those ids must therefore be set before this call, or the
		// new entry carries stale values or zeros.
		Price price = new Price();
		price.setNew(true);
		price.priceListId = priceListId;
		price.productId = productId;
		price.productSizeId = productSizeId;
		price.setPrice(value);
		prices.add(price);
	}

	public List<Price> getPrices() {
		return prices;
	}

	public void setPrices(List<Price> value) {
		this.prices = value;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int value) {
		this.productId = value;
	}

	public List<ProductModifiersGroup> getProductModifiersGroups() {
		return productModifiersGroups;
	}

	public void setProductModifiersGroups(List<ProductModifiersGroup> value) {
		this.productModifiersGroups = value;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public void setProductSizeId(int value) {
		this.productSizeId = value;
	}

	public void setDepositName(String value) {
		this.depositName = value;
	}

	public void setDiscontinued(boolean value) {
		this.discontinued = value;
	}

	public int getIngredientsGroupId() {
		return ingredientsGroupId;
	}

	public void setIngredientsGroupId(int value) {
		this.ingredientsGroupId = value;
	}

	public void setMeasure(double value) {
		this.measure = value;
	}

	public void setPosition(int value) {
		this.position = value;
	}

	public void setVisibility(int value) {
		this.visibility = value;
	}

	/** Adds the bar code unless the size has it already; gives back the code. */
	public String addBarCode(BarCode barCode) {
		// Duplicates are matched by code string; when one exists, the given object is neither
		// added nor changed.
		if (!existsBarCode(barCode.getBarCode())) {
			// The new bar code takes this size's id at the moment it is added.
			barCode.productSizeId = productSizeId;
			barCodes.add(barCode);
		}
		// The code is returned whether or not it was added.
		return barCode.getBarCode();
	}

	public boolean existsBarCode(String code) {
		// The match is exact and case-sensitive, and entries whose code is null are skipped. A
		// null code therefore never matches, so addBarCode always adds it.
		for (BarCode barCode : barCodes)
			if (barCode.getBarCode() != null && barCode.getBarCode().equals(code))
				return true;
		return false;
	}

	public boolean hasColor() {
		// A colorId of 0 or below means no color.
		return colorId > 0;
	}

	public boolean hasDimensionValue1() {
		return dimensionValueId1 > 0;
	}
}
