/*
 * Holds every price of one product, grouped by size, while a user edits them. loadPrices builds
 * one SizePrices per product size and fills it with stored prices. It then adds a zero-valued new
 * price for each price list that has none, so every size has an entry for every price list.
 * setProductSize copies the chosen size's prices into visiblePrices, which getDefaultPrice and
 * getApplicablePrice read, and setCurrentPrice and setCurrentField choose what setPrice,
 * setPriceToAllSizes, setOfferRange and deleteOffer change. getPricesToSave gathers the new or
 * modified prices of all sizes.
 */
package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.common.utilities.ICGDateUtils;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.api.IDaoPrices;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//manages price visualizacion and input for product size
//using the visiblePrices list. it is initialized with all product prices one time for all the sizes
//when user changes size, prices of the selected size are chosen

public class PricesEditor {

    /**
     * Result of getApplicablePrice: the amount to charge and whether it comes from an active
     * offer.
     */
    public class ApplicablePrice{
        private BigDecimal priceValue;
        public boolean isOffer;

        public void setPriceValue(BigDecimal value){
            priceValue=value;
        }

        public BigDecimal getPriceValue(){
            // An unset value reads as zero, so the empty result returned when no default price
            // exists yields zero.
            return priceValue==null? BigDecimal.ZERO:priceValue;
        }
    }

    private OnPricesEditorListener listener;
    private final IDaoPrices daoPrices;
    private final IConfiguration configuration;
    private List<Price> visiblePrices;
    private Price currentPrice;
    private Cost lastCost;
    /**
     * defaultPriceListId is read from configuration in loadPrices, and getDefaultPrice compares
     * each visible price against it.
     */
    private int productSizeId, defaultPriceListId;
    /**
     * Field code set by the caller: 101 edits the normal price and 103 the offer price in setPrice
     * and setPriceToAllSizes; any other code changes no amount but still marks the price modified.
     */
    private int currentField;
    private ProductPrices productPrices;

    /**
     * Holds one SizePrices per product size, in the order of product.getSizes(); lookup by size id
     * is a linear scan that returns the first match or null.
     */
    public class ProductPrices extends ArrayList<SizePrices>{
        private static final long serialVersionUID = -3160897536168772114L;

        public void addSizePrices(int sizeId){

            SizePrices sp=new SizePrices();
            sp.productSizeId=sizeId;
            add(sp);
        }

        public SizePrices getSizePrices(int sizeId){

            for(SizePrices sp:this){
                if(sp.productSizeId==sizeId)
                    return sp;
            }
            return null;
        }
    }

    public class SizePrices extends ArrayList<Price>{
        private static final long serialVersionUID = 4329787898821178956L;
        public int productSizeId;

        /**
         * Returns the first price of this size for the given price list, or null; loadPrices
         * relies on the null to know where to add a blank price.
         */
        public Price getPriceByPriceList(int priceListId){

            for(Price price:this){
                if (price.getPriceListId()==priceListId)
                    return price;
            }
            return null;
        }
    }

    @Inject
    public PricesEditor(IConfiguration configuration, IDaoPrices daoPrices){
        this.configuration=configuration;
        this.daoPrices=daoPrices;
        visiblePrices = new ArrayList<>();
    }

    public void setOnPricesEditorListener(OnPricesEditorListener listener){
        this.listener = listener;
    }

    public void loadPrices(Product product){

        // Rebuilt on every load, so prices of the product loaded before are discarded.
        productPrices=new ProductPrices();

        //create empty structures
        for (ProductSize size:product.getSizes()){
            productPrices.addSizePrices(size.getProductSizeId());
        }

        try {
            defaultPriceListId = configuration.getDefaultPriceList().getPriceListId();
            List<Price> existingPrices = daoPrices.getProductPrices(product.getProductId());

            for(Price price : existingPrices){

                // A stored price whose size id matches no size of the product gets null here and
                // is skipped.
                SizePrices prices=productPrices.getSizePrices(price.getProductSizeId());

                if (prices!=null){
                    // Stored prices start clean, so getPricesToSave returns them only after an
                    // edit.
                    price.setNew(false);
                    price.setModified(false);
                    prices.add(price);
                }
            }

            List<PriceList> rates = daoPrices.getAllPriceList();

            //add an empty price for each price list
            for(SizePrices prices:productPrices){
                for (PriceList priceList:rates){
                    //get an existing price or a new one, if missing
                    Price price = prices.getPriceByPriceList(priceList.getPriceListId());
                    // Example: with price lists 1 and 2 and a stored price only for list 1, list 2
                    // gets a new zero price, and because it is new, getPricesToSave includes it
                    // even if it is never edited.
                    if (price==null) {
                        price = new Price();
                        price.setNew(true);
                        price.setProductId(product.getProductId());
                        price.setProductSizeId(prices.productSizeId);
                        price.setPriceListId(priceList.getPriceListId());
                        price.setPrice(BigDecimal.ZERO);
                        price.setPriceListName(priceList.getName());
                        prices.add(price);
                    }else{
                        price.setPriceListName(priceList.getName());
                    }
                }
            }
        }catch(Exception ex){
            if (listener != null)
                listener.onException(ex);
        }
    }

    public void setProductSize(ProductSize productSize) {

        // Clearing before the try means a failure below leaves an empty list; calling this before
        // loadPrices makes the lookup throw, and the exception is reported to the listener.
        visiblePrices.clear();

        try {
            productSizeId=productSize.getProductSizeId();

            visiblePrices.clear();
            List<Price> pricesOfSize=productPrices.getSizePrices(productSizeId);

            if (pricesOfSize!=null){

                // visiblePrices holds the same Price objects as productPrices, so edits made
                // through it show up in getPricesToSave.
                for(Price price:pricesOfSize){
                    visiblePrices.add(price);
                }
            }

        }catch(Exception ex){
            if (listener != null)
                listener.onException(ex);
        }
    }

    public List<Price> getVisiblePrices(){
        return visiblePrices;
    }

    public ApplicablePrice getApplicablePrice(){

        Price appPrice = getDefaultPrice();

        if (appPrice==null)
            return new ApplicablePrice();
        else {
            boolean isOffer = false;
            BigDecimal value = BigDecimal.ZERO;

            if (appPrice != null) {
                value = appPrice.getPrice();
                // Example: price 10, offer price 8 and today inside the offer dates gives 8 with
                // isOffer true; outside those dates it gives 10 with isOffer false.
                if (isOfferApplicable(appPrice)) {
                    value = appPrice.getOfferPrice();
                    isOffer = true;
                }
            }

            ApplicablePrice result = new ApplicablePrice();
            result.setPriceValue(value);
            result.isOffer = isOffer;

            return result;
        }
    }

    public Price getDefaultPrice(){

        for (Price price:visiblePrices) {
            if (price.getPriceListId() == defaultPriceListId)
                return price;
        }

        return null;
    }

    public boolean isOfferApplicable(Price price){

        // An offer applies only when start date, end date and offer price are all set, the offer
        // price is not zero, and ICGDateUtils.isInRange accepts the current date.
        if (price.getOfferStartDate() == null || price.getOfferEndDate() == null || price.getOfferPrice() == null)
            return false;
        else {

            Date currentDate = new Date();
            return (price.getOfferPrice().doubleValue() != 0 && ICGDateUtils.isInRange(currentDate, price.getOfferStartDate(), price.getOfferEndDate()));
        }
    }

    public void setCurrentPrice(Price price){
        this.currentPrice = price;
    }

    public void setCurrentField(int field){
        this.currentField=field;
    }

    public Price getCurrentPrice(){
        return currentPrice;
    }

    public void setPrice(BigDecimal priceValue){

        // With no current price nothing changes; otherwise the price is marked modified so it is
        // saved.
        if (currentPrice!=null){
            switch (currentField) {
                case 101: //price amount
                    currentPrice.setPrice(priceValue);
                    break;
                case 103: //offer amount
                    currentPrice.setOfferPrice(priceValue);
                    break;
            }
            currentPrice.setModified(true);
        }
    }

    public void setLastCost(BigDecimal value) {
    }

    public void setPriceToAllSizes(BigDecimal priceValue){

        // Needs a current price. Every size's price for the same price list gets the value, e.g.
        // field 101 with value 5 sets the normal price to 5 for that price list in all sizes.
        int priceListId=currentPrice.getPriceListId();

        for(SizePrices prices:productPrices){
            for (Price price:prices){

                if(price.getPriceListId()==priceListId){

                    switch (currentField) {
                        case 101: //price amount
                            price.setPrice(priceValue);
                            break;
                        case 103: //offer amount
                            price.setOfferPrice(priceValue);
                            break;
                    }
                    price.setModified(true);
                }
            }
        }
    }

    public void setLastCostToAllSizes(BigDecimal value) {
    }

    public void setOfferRange(Date startDate, Date endDate) {

        if (currentPrice!=null){

            currentPrice.setOfferStartDate(startDate);
            currentPrice.setOfferEndDate(endDate);
            currentPrice.setModified(true);
        }
    }

    public void deleteOffer() {

        if (currentPrice!=null){

            // Clearing all three offer fields makes isOfferApplicable return false for this price.
            currentPrice.setOfferPrice(null);
            currentPrice.setOfferStartDate(null);
            currentPrice.setOfferEndDate(null);
            currentPrice.setModified(true);
        }
    }

    //returns all prices that must be saved to sync with central
    public List<Price> getPricesToSave() {

        // Includes the blank prices added by loadPrices, since they stay new until saved.
        List<Price> result=new ArrayList<>();

        for(SizePrices sizePrices:productPrices){
            for(Price price:sizePrices){
                if (price.isNew() || price.isModified()){
                    result.add(price);
                }
            }
        }

        return result;
    }

    public Cost getLastCost(){
        return this.lastCost;
    }
}
