package icg.tpv.business.models.dimension;

import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The sizes of the product being edited in the dimension editor: their prices, kept per price list
 * in a PriceCache until they are saved, their cost and barcode, and the margins that follow from
 * price, tax and cost. Edits apply to the selected sizes.
 */
public class ProductSizesEditor {

	/** The grid column being edited (price, discount, cost, barcode...), as the screen counts them. */
	public int currentEditionColumn;

	private final PriceCache priceCache = new PriceCache();
	private final List<ProductSize> selectedSizes = new ArrayList<>();
	private Product product;
	private double taxPercentage;
	private boolean taxIncluded;
	private int decimalCount = 2;

	public void setTaxPercentage(double taxPercentage) {
		this.taxPercentage = taxPercentage;
	}

	public void setTaxIncluded(boolean taxIncluded) {
		this.taxIncluded = taxIncluded;
	}

	public void setDecimalCount(int decimalCount) {
		this.decimalCount = decimalCount;
	}

	/** The product's current prices go into the cache of the price list. */
	public void setProduct(Product product, int priceListId) {
		this.product = product;
		selectedSizes.clear();
		assignProductPricesToCache(product, priceListId);
	}

	/** Net price (tax taken out when prices include it), margin = net price - last cost, and its percentage of the net price. */
	public void recalculateMargins() {
		if (product == null)
			return;
		for (ProductSize size : product.getSizes()) {
			BigDecimal price = size.price == null || size.price.getPrice() == null ? BigDecimal.ZERO : size.price.getPrice();
			BigDecimal net = taxIncluded ? price.divide(BigDecimal.valueOf(1 + taxPercentage / 100), decimalCount, RoundingMode.HALF_UP) : price;
			size.priceWithoutTaxes = net;
			if (size.cost == null)
				continue;
			size.margin = net.subtract(size.cost.getLastCost()).setScale(decimalCount, RoundingMode.HALF_UP);
			size.marginPercentage = net.signum() == 0 ? BigDecimal.ZERO : size.margin.multiply(BigDecimal.valueOf(100)).divide(net, 2, RoundingMode.HALF_UP);
		}
	}

	public List<Price> getPriceListFromCache(int priceListId) {
		return priceCache.getPriceList(priceListId);
	}

	/** Each size takes its price in the list (a new one when the list has none). */
	public void assignPricesToProduct(Product product, List<Price> prices, int priceListId) {
		for (ProductSize size : product.getSizes()) {
			size.price = null;
			for (Price price : prices)
				if (price.productSizeId == size.productSizeId)
					size.price = price;
			if (size.price == null)
				size.price = priceCache.getPrice(priceListId, product.productId, size.productSizeId);
			size.priceListId = priceListId;
		}
		recalculateMargins();
	}

	/** The edited product's sizes take the prices and costs the source product (as read from the server) has for them. */
	public void setPricesToProduct(Product source, Product target, int priceListId) {
		for (ProductSize size : target.getSizes())
			for (ProductSize sourceSize : source.getSizes())
				if (sourceSize.productSizeId == size.productSizeId) {
					size.price = sourceSize.price;
					size.priceListId = priceListId;
					if (sourceSize.cost != null)
						size.cost = sourceSize.cost;
				}
		recalculateMargins();
	}

	public void assignProductPricesToCache(Product product, int priceListId) {
		List<Price> cached = priceCache.getPriceList(priceListId);
		for (ProductSize size : product.getSizes())
			if (size.price != null && !cached.contains(size.price))
				priceCache.assignPrice(priceListId, size.price);
	}

	public Price addNewPriceToCache(int priceListId, int productId, int productSizeId) {
		return priceCache.getPrice(priceListId, productId, productSizeId);
	}

	public Price getPriceFromCache(int priceListId, int productId, int productSizeId) {
		return priceCache.getPrice(priceListId, productId, productSizeId);
	}

	public void removePricesFromCache(List<ProductSize> sizes) {
		priceCache.removePrices(sizes);
	}

	public List<Price> getPricesToSave() {
		return priceCache.getPricesToSave();
	}

	public ProductSize getSelectedProductSize() {
		return selectedSizes.isEmpty() ? null : selectedSizes.get(0);
	}

	public void setSelectedProductSize(ProductSize size) {
		selectedSizes.clear();
		if (size != null)
			selectedSizes.add(size);
	}

	public void setSelectedProductSizes(List<ProductSize> sizes) {
		selectedSizes.clear();
		selectedSizes.addAll(sizes);
	}

	public int getSelectedCount() {
		return selectedSizes.size();
	}

	public void setPrice(int priceListId, BigDecimal value) {
		for (ProductSize size : selectedSizes)
			size.price = priceCache.setPrice(priceListId, size.productId, size.productSizeId, value);
		recalculateMargins();
	}

	public void setDiscount(int priceListId, BigDecimal discount) {
		for (ProductSize size : selectedSizes)
			priceCache.setDiscount(priceListId, size.productId, size.productSizeId, discount);
	}

	public void setCost(BigDecimal value) {
		for (ProductSize size : selectedSizes) {
			if (size.cost == null) {
				size.cost = new Cost();
				size.cost.productId = size.productId;
				size.cost.productSizeId = size.productSizeId;
			}
			size.cost.setLastCost(value);
			size.cost.setModified(true);
			size.setModified(true);
		}
		recalculateMargins();
	}

	/** Only one size at a time takes a barcode. */
	public void setBarCode(String barCode) {
		if (selectedSizes.size() != 1)
			return;
		selectedSizes.get(0).productBarCode = barCode;
		selectedSizes.get(0).setModified(true);
	}
}
