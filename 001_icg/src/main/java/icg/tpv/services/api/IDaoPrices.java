/*
 * Declares data access for product prices and price lists. It reads prices per product, size,
 * family or list, changes them, and manages the price lists themselves. Prices are addressed by
 * combinations of product id, price list id and size id. Every method may throw
 * ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.PriceListFilter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface IDaoPrices extends IDaoBase {

    List<Price> getProductPrices(int productId) throws ConnectionException;
    
    List<Price> getProductSizePrices(int productId) throws ConnectionException;
    
    Price getPrice(int productId, int priceListId) throws ConnectionException;
    
    /**
     * Unlike getPrice, it takes a size id and a Date instead of a price list id, and it returns a
     * bare BigDecimal rather than a Price.
     */
    BigDecimal getPriceForDate(int productId, int sizeId, Date date) throws ConnectionException;

    void updatePrice(Price price) throws ConnectionException;

    /**
     * Takes the same Price argument as updatePrice, so the caller picks the variant only by which
     * method it calls.
     */
    void updatePriceWithoutOffer(Price price) throws ConnectionException;
    
    void insertPrice(Price price) throws ConnectionException;    

    /**
     * Keyed by price list and product id together, whereas deletePrices takes only a product id.
     */
    void deletePriceFromPriceList(int priceListId, int productId) throws ConnectionException;

    void deletePrices(int productId) throws ConnectionException;


    /**
     * Checks the full three-part key of product, price list and size, whereas getPrice takes no
     * size id.
     */
    boolean existsPrice(int productId, int priceListId, int sizeId) throws ConnectionException;

    /**
     * Returns prices within one price list, selected by family id; the next two methods select by
     * size id or by the list alone.
     */
    List<Price> getProductPricesByFamily(int familyId, int priceListId) throws ConnectionException;

    List<Price> getProductPricesBySize(int sizeId, int priceListId) throws ConnectionException;

    List<Price> getProductPricesByPriceList(int priceListId) throws ConnectionException;

    //price lists

    List<PriceList> getAllPriceList() throws ConnectionException;

    List<PriceList> getPriceLists(PriceListFilter filter) throws ConnectionException;

    PriceList getPriceList(int priceListId) throws ConnectionException;

    /**
     * Takes no argument, so which list counts as first is decided by the implementation.
     */
    PriceList getFirstPriceList() throws ConnectionException;

    void updatePriceList(PriceList priceList) throws ConnectionException;

    void insertPriceList(PriceList priceList) throws ConnectionException;

    void deletePriceList(int priceListId) throws ConnectionException;
}
