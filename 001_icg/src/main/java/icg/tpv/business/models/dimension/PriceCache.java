package icg.tpv.business.models.dimension;

import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of prices per price list id. Callers get references to the cached Price objects, so
 * changes made through them stay in the cache.
 */
public class PriceCache {
	
	private ConcurrentHashMap<Integer, List<Price>> map;
	
	/**
	 * Contructor
	 * */
	public PriceCache(){
		map = new ConcurrentHashMap<Integer, List<Price>>();
	}
	
	/**
	 * Gets list of prices from a specified price list.
	 * @param priceListId
	 * Identifier of the price list.
	 * @return
	 * Returns the list of prices.
	 * */
	public List<Price> getPriceList(int priceListId){
		// An unknown id gets an empty list registered, so the returned list is always the cached
		// one and adding to it adds to the cache.
		if (map.containsKey(priceListId))
			return map.get(priceListId);
		else {
			List<Price> list = new ArrayList<Price>();
			map.put(priceListId, list);

			return list;
		}
	}
	
	/**
	 * Removes prices from the cache of all price lists.
	 * @param sizes
	 * Sizes whose prices must be removed.
	 * */
	public void removePrices(List<ProductSize> sizes){
		List<Price> removedPrices = new ArrayList<Price>();
		
		// Prices are collected first and removed afterwards, because removing from a list while
		// iterating it with for-each throws ConcurrentModificationException.
		for (ProductSize size : sizes) {
			for (List<Price> list : map.values())
				for (Price price : list)
					if (price.productSizeId == size.productSizeId)
						removedPrices.add(price);
		}
		
		// Removal runs over every list, so a size loses its prices in all price lists, not only
		// the current one.
		for (List<Price> list : map.values())
			list.removeAll(removedPrices);
	}
	
	/**
	 * Clears the list of prices for a specified price list.
	 * @param priceListId
	 * Identifier of the price list to clear.
	 * */
	public void clearPriceList(int priceListId){
		List<Price> list = getPriceList(priceListId);
		list.clear();
	}
	
	/**
	 * Adds a price to the list of a specified price list.
	 * @param priceListId
	 * Identifier of the price list to use.
	 * @param price
	 * Price to add.
	 * */
	public void assignPrice(int priceListId, Price price){
		List<Price> list = getPriceList(priceListId);
		list.add(price);
	}
	
	/**
	 * Sets a new price (without discount) for a product size of the specified price list.
	 * @param priceListId
	 * Identifier of the price list where the price is applied.
	 * @param productId
	 * Identifier of the product. Needed to create a new Price in case it does not exists.
	 * @param productSizeId
	 * Identifier of the product size (or article).
	 * @param result
	 * Value of the new price.
	 * @return
	 * Returns a reference of the created or updated Price.
	 * */
	public Price setPrice (int priceListId, int productId, int productSizeId, BigDecimal result){
		Price price = getPrice(priceListId, productId, productSizeId);
		
		price.setPrice(result);
		// Setting the modified flag is what makes getPricesToSave return this price.
		price.setModified(true);
			
		return price;
	}
	
	/**
	 * Sets a new discount for a product size of the specified price list.
	 * @param priceListId
	 * Identifier of the price list where the price is applied.
	 * @param productId
	 * Identifier of the product. Needed to create a new Price in case it does not exists.
	 * @param productSizeId
	 * Identifier of the product size (or article).
	 * @param discount
	 * Value of the discount.
	 * */
	public void setDiscount(int priceListId, int productId, int productSizeId, BigDecimal discount){
		Price price = getPrice(priceListId, productId, productSizeId);
		price.setDiscount(discount);
		price.setModified(true);
	}
	
	/**
	 * Returns a reference of the price in cache (for a specific size or article) on the given price list, or creates if it does not exists.
	 * @param priceListId
	 * Identifier of the price list where to find the price.
	 * @param productId
	 * Product identifier.
	 * @param productSizeId
	 * Size (or article) identifier.
	 * @return
	 * Returns a reference of the found price. If does not found it creates it.
	 * */
	public Price getPrice(int priceListId, int productId, int productSizeId){
		List<Price> list = getPriceList(priceListId); 
		
		for (Price price : list) {
			// Matching is by price list and product size only; productId is used only when a new
			// Price must be created.
			if (price.priceListId == priceListId && price.productSizeId == productSizeId)
				return price;
		}
		
		// A missing price is created, marked new and cached, so this never returns null and the
		// new entry will be picked up by getPricesToSave.
		Price price = new Price();
		price.setNew(true);
		price.priceListId = priceListId;
		price.productId = productId;
		price.productSizeId = productSizeId;
	
		list.add(price);
		
		return price;
	}
	
	/**
	 * Retrieves all the prices of all the price lists that need to be saved on the central database.
	 * @return
	 * Returns a list of all the prices of different price lists.
	 * */
	public List<Price> getPricesToSave(){
		List<Price> prices = new ArrayList<Price>();
		
		for (List<Price> list : map.values())
			for (Price price : list)
				if (price.isNew() || price.isModified())
					prices.add(price);
		
		return prices;
	}
}
