/*
 * Edits the prices, offers, sold flags and cost-based margins of one product's sizes within one
 * price list, and can apply every change to the same-named sizes of a group of other products.
 * loadProduct reads the product, its sizes and prices from the local DAOs, then asks the products
 * cloud service for the family's costs. Those costs arrive later through onProductsCostsLoaded,
 * are attached to sizes, and min..max range strings are built across the group. The public setters
 * act on the current size, on each size in the multi-size list and on matching sizes of other
 * products, marking prices or sizes modified. save() sends changed prices to the cloud first and
 * then changed sold flags, writing each batch to the local database as its cloud callback arrives,
 * and finally tells the listener.
 */
package icg.tpv.business.models.priceList;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.cloud.central.PriceListsService;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnPriceListsServiceListener;
import icg.tpv.services.cloud.central.events.OnProductSizeServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for both cloud services, so every asynchronous result comes back into
 * this object. Callers must call loadProduct before any setter, reloadProduct or save, since those
 * read product, productSizes and priceList.
 */
public class ProductPriceEditor implements OnPriceListsServiceListener, OnProductSizeServiceListener {
    
    private final DaoPrices daoPrices;
    private final DaoFamily daoFamily;
    private final DaoProduct daoProduct;
    private PriceListsService priceListsService;
    private ProductsService productsService;

    private IConfiguration configuration; 
    /**
     * The price list being edited; its id is reused by reloadProduct and sent with savePriceList.
     */
    private PriceList priceList;
    
    private Product product;
    /**
     * productSizes is the current product's size list, also set on product; currentProductSizeList
     * holds the extra sizes edited together with currentProductSize and is empty when only one
     * size is edited.
     */
    private List<ProductSize> productSizes, currentProductSizeList;
    /**
     * Products whose same-named sizes receive every edit made to the current product; empty unless
     * loadProduct got other ids.
     */
    private List<Product> otherProducts;

    /**
     * Size the public getters and setters act on; setPrice and setOfferPrice dereference it
     * directly, and every setter reads its name when other products are loaded, so it must be set
     * first.
     */
    private ProductSize currentProductSize;
    private OnProductPriceEditorListener listener;

    //lists of updated data (when saving changes)
    private List<Price> pricesChanged;
    /**
     * Both lists are rebuilt by save() and read later by onPriceListSaved and onIsSoldSaved, so
     * they carry the batch of the most recent save between the asynchronous steps.
     */
    private List<ProductSize> sizesChanged;

    @Inject
    public ProductPriceEditor(IConfiguration configuration, DaoProduct daoProduct, DaoFamily daoFamily, DaoPrices daoPrices) {
        this.configuration = configuration;
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        this.daoPrices = daoPrices;
        this.daoFamily = daoFamily;
        this.daoProduct = daoProduct;

        // Each service reports back to this object, which is why the class implements both
        // listener interfaces.
        priceListsService = new PriceListsService(localConfiguration);
        priceListsService.setOnPriceListsServiceListener(this);

        productsService = new ProductsService(localConfiguration);
        productsService.setOnProductsSizeServiceListener(this);

        otherProducts = new ArrayList<>();
        // Starts empty, so isEditingMultipleSizes is false and the setter loops add nothing until
        // setCurrentProductSizeList is called.
        currentProductSizeList = new ArrayList<>();
    }

    public void setOnProductPriceEditorListener(OnProductPriceEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Any exception from the DAOs or services goes to the listener's onException instead of being
     * thrown. otherProductIds may be null, which leaves otherProducts empty and skips the price
     * range calculation.
     */
    public void loadProduct(int productId, int priceListId, IntegerList otherProductIds) {

        try {
            priceList = daoPrices.getPriceList(priceListId);

            product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            productSizes = daoProduct.getProductSizes(productId);
            product.setSizes(productSizes);

            // This local list shadows the priceList field; the listener call below uses
            // this.priceList to pass the PriceList object loaded above.
            List<Price> priceList = daoPrices.getProductPricesBySize(productId, priceListId);

            // Each size gets the Price whose productSizeId matches; a size with no match is left
            // unchanged here, and if two prices share an id the later one wins.
            for (ProductSize productSize : productSizes) {
                for (Price price : priceList) {
                    if (price.productSizeId == productSize.productSizeId) {
                        productSize.price = price;
                    }
                }
            }

            // Cleared first so a reload does not append to the previous group.
            otherProducts.clear();
            if (otherProductIds != null) {
                for (Integer id : otherProductIds.getList()) {
                    // The current product is skipped even if its id is in the list, so it never
                    // appears among the other products.
                    if (id != productId) {
                        Product otherProduct = daoProduct.getProductWithSizesAndPrices(id, priceListId);
                        otherProducts.add(otherProduct);
                    }
                }
                calculatePricesRanges();
            }

            // The listener is told before any costs exist; cost, margin and percentage ranges only
            // appear after onProductsCostsLoaded, which then calls onCostsLoaded.
            if (listener != null)
                listener.onProductLoaded(product, productSizes, this.priceList, otherProducts);

            //send job to load costs
            Family family = daoFamily.getProductFamily(productId);
            productsService.loadProductsCosts(family.familyId);
        }
        catch(Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Builds, for each size of the current product, "min..max" strings for price and offer price
     * over that size and every same-named size of the other products, or null when min equals max.
     * The size's own values seed min and max, zero when it has no Price; for example 4.00 here and
     * 3.50, 5.00 elsewhere give 3.50..5.00 for a two-decimal currency.
     */
    private void calculatePricesRanges() {

        for (ProductSize productSize : productSizes) {

            if (otherProducts.size() > 0) {
                BigDecimal minPrice;
                BigDecimal maxPrice;

                if (productSize.price != null)
                    minPrice = productSize.price.getPrice();
                else
                    minPrice = BigDecimal.ZERO;

                if (productSize.price != null)
                    maxPrice = productSize.price.getPrice();
                else
                    maxPrice = BigDecimal.ZERO;

                BigDecimal minOfferPrice;
                BigDecimal maxOfferPrice;

                if (productSize.price != null)
                    minOfferPrice = productSize.price.getOfferPrice();
                else
                    minOfferPrice = BigDecimal.ZERO;

                if (productSize.price != null)
                    maxOfferPrice = productSize.price.getOfferPrice();
                else
                    maxOfferPrice = BigDecimal.ZERO;

                // Sizes with a different name and sizes without a Price do not move min or max.
                for (Product eachProduct : otherProducts) {
                    for (ProductSize eachProductSize : eachProduct.getSizes()) {
                        if (eachProductSize.getName().equals(productSize.getName())) {
                            //search max and min price
                            if (eachProductSize.price != null && eachProductSize.price.getPrice().compareTo(minPrice) < 0)
                                minPrice = eachProductSize.price.getPrice();

                            if (eachProductSize.price != null && eachProductSize.price.getPrice().compareTo(maxPrice) > 0)
                                maxPrice = eachProductSize.price.getPrice();

                            if (eachProductSize.price != null && eachProductSize.price.getOfferPrice().compareTo(minOfferPrice) < 0)
                                minOfferPrice = eachProductSize.price.getOfferPrice();

                            if (eachProductSize.price != null && eachProductSize.price.getOfferPrice().compareTo(maxOfferPrice) > 0)
                                maxOfferPrice = eachProductSize.price.getOfferPrice();
                        }
                        // The strings are rewritten on every inner pass, so the value left after
                        // the loops reflects the final min and max.
                        int decimalCount = configuration.getDefaultCurrency().decimalCount;
                        //save the strings in the sizes
                        if (minPrice.compareTo(maxPrice) == 0)
                            productSize.priceRange = null;
                        else
                            productSize.priceRange = DecimalUtils.getAmountAsString(minPrice, decimalCount, true) + ".." + DecimalUtils.getAmountAsString(maxPrice, decimalCount, true);

                        if (minOfferPrice.compareTo(maxOfferPrice) == 0)
                            productSize.offerPriceRange = null;
                        else
                            productSize.offerPriceRange = DecimalUtils.getAmountAsString(minOfferPrice, decimalCount, true) + ".." + DecimalUtils.getAmountAsString(maxOfferPrice, decimalCount, true);
                    }
                }
            }
            else {
                // With no other products there is nothing to compare, so both ranges are cleared.
                productSize.priceRange = null;
                productSize.offerPriceRange = null;
            }
        }
    }

    /**
     * Needs a prior loadProduct, since it reads product and priceList; it rebuilds the id list
     * from the loaded other products and reloads everything, which also sends a new cost request.
     */
    public void reloadProduct() {
        List<Integer> otherProductIds = new ArrayList<>();
        for (Product p : otherProducts)
            otherProductIds.add(p.productId);

        loadProduct(product.productId, this.priceList.priceListId, new IntegerList(otherProductIds));
    }

    @Override
    public void onProductsCostsLoaded(List<Cost> costs) {
        //assign the costs to the sizes

        for (Cost c : costs) {

            if (c.productId == product.productId) {
                assignCostToProduct(c, product);
            }
            else {
                //search other products
                for (Product p : otherProducts) {
                    if (c.productId == p.productId)
                        assignCostToProduct(c, p);
                }
            }
        }

        // Cost ranges run first and give each size of the current product a Cost, a new zero one
        // if none arrived, which the margin and percentage passes then read.
        if (otherProducts.size() > 0) {
            calculateCostRanges();
            calculateMarginRanges();
            calculatePercentageRanges();
        }

        if (listener != null)
            listener.onCostsLoaded();
    }

    /**
     * Builds lastCostRange as "min..max" of the last cost over the current size and the first
     * same-named size of each other product, also storing minLastCost and maxLastCost when they
     * differ. A size with no Cost gets a new zero Cost and starts at zero, and another product's
     * size without a Cost counts as zero; for example 2.00 here and 1.50, 2.40 elsewhere give
     * 1.50..2.40.
     */
    private void calculateCostRanges() {

        for (ProductSize productSize : product.getSizes()) {
            BigDecimal minCost = BigDecimal.ZERO;
            BigDecimal maxCost = BigDecimal.ZERO;

            if (productSize.cost != null) {

                if (productSize.cost != null)
                    minCost = productSize.cost.getLastCost();
                else
                    minCost = BigDecimal.ZERO;

                maxCost = minCost;
            }
            else {
                createNewSizeCost(productSize);
            }


            for (Product eachProduct : otherProducts) {
                for (ProductSize eachProductSize : eachProduct.getSizes()) {
                    if (productSize.getName().equals(eachProductSize.getName())) {
                        //search max and min cost
                        BigDecimal cost;
                        if (eachProductSize.cost != null)
                            cost = eachProductSize.cost.getLastCost();
                        else
                            cost = BigDecimal.ZERO;

                        if (minCost.compareTo(cost) > 0)
                            minCost = cost;

                        if (maxCost.compareTo(cost) < 0)
                            maxCost = cost;
                        // Only the first same-named size of each other product is compared.
                        break;
                    }
                }
            }

            // When all costs match, only the range string is cleared; minLastCost and maxLastCost
            // keep any earlier values.
            if (minCost.compareTo(maxCost) == 0)
                productSize.cost.lastCostRange = null;
            else {
                int decimalCount = configuration.getDefaultCurrency().decimalCount;
                //save the strings in the sizes
                productSize.cost.minLastCost = minCost;
                productSize.cost.maxLastCost = maxCost;
                productSize.cost.lastCostRange = DecimalUtils.getAmountAsString(minCost, decimalCount, true) + ".." + DecimalUtils.getAmountAsString(maxCost, decimalCount, true);
            }
        }
    }

    /**
     * Builds marginRange from price minus last cost over the current size and the same-named sizes
     * of the other products that have both a Cost and a Price. For example price 5.00 and cost
     * 3.00 here (2.00) and 4.00 minus 3.50 elsewhere (0.50) give 0.50..2.00.
     */
    private void calculateMarginRanges() {

        for (ProductSize productSize : product.getSizes()) {
            BigDecimal minMargin = BigDecimal.ZERO;
            BigDecimal maxMargin = BigDecimal.ZERO;

            if (productSize.cost != null && productSize.price != null) {
                minMargin = productSize.price.getPrice().subtract(productSize.cost.getLastCost());
                maxMargin = minMargin;
            }
            else {
                // A size missing cost gets a new zero cost, and a size missing cost or price starts
                // the range at zero.
                if (productSize.cost == null)
                    createNewSizeCost(productSize);
            }

            for (Product eachProduct : otherProducts) {
                for (ProductSize eachProductSize : eachProduct.getSizes()) {
                    if (productSize.getName().equals(eachProductSize.getName())) {
                        //search max and min
                        if (eachProductSize.cost != null && eachProductSize.price != null) {
                            BigDecimal margin = eachProductSize.price.getPrice().subtract(eachProductSize.cost.getLastCost());
                            if (minMargin.compareTo(margin) > 0)
                                minMargin = margin;

                            if (maxMargin.compareTo(margin) < 0)
                                maxMargin = margin;
                            break;
                        }
                    }
                }

                // This check runs after each other product, so the string left at the end reflects
                // all of them.
                if (minMargin.compareTo(maxMargin) == 0)
                    productSize.cost.marginRange = null;
                else {
                    int decimalCount = configuration.getDefaultCurrency().decimalCount;
                    //save the strings in the sizes
                    productSize.cost.marginRange = DecimalUtils.getAmountAsString(minMargin, decimalCount, true) + ".." + DecimalUtils.getAmountAsString(maxMargin, decimalCount, true);
                }
            }
        }
    }

    /**
     * Follows the margin pattern but uses Cost.getMarginPercentage of the size's price, formatting
     * the bounds with one decimal plus " %", for example 20.0..40.0 %.
     */
    private void calculatePercentageRanges() {

        for (ProductSize productSize : product.getSizes()) {
            BigDecimal minPercentage = BigDecimal.ZERO;
            BigDecimal maxPercentage = BigDecimal.ZERO;

            if (productSize.cost != null && productSize.price != null) {
                // new BigDecimal(double) keeps the exact binary value of the percentage, and the
                // comparisons below use that exact value.
                minPercentage = new BigDecimal(productSize.cost.getMarginPercentage(productSize.price.getPrice()));
                maxPercentage = minPercentage; //a priori
            }
            else {
                if (productSize.cost == null)
                    createNewSizeCost(productSize);
            }


            for (Product eachProduct : otherProducts) {
                for (ProductSize eachProductSize : eachProduct.getSizes()) {
                    if (productSize.getName().equals(eachProductSize.getName())) {
                        //search max and min percentage
                        if (eachProductSize.cost != null && eachProductSize.price != null) {
                            BigDecimal percentage = new BigDecimal(eachProductSize.cost.getMarginPercentage(eachProductSize.price.getPrice()));
                            if (minPercentage.compareTo(percentage) > 0)
                                minPercentage = percentage;

                            if (maxPercentage.compareTo(percentage) < 0)
                                maxPercentage = percentage;
                            break;
                        }
                    }
                }
            }

            if (minPercentage.compareTo(maxPercentage) == 0)
                productSize.cost.marginPercentageRange = null;
            else {
                //save the strings in the sizes
                productSize.cost.marginPercentageRange = DecimalUtils.getAmountAsString(minPercentage, 1, true) + ".." + DecimalUtils.getAmountAsString(maxPercentage, 1, true) + " %";
            }
        }
    }

    /**
     * Gives a size a placeholder Cost of zero, flagged as new and tied to the size's product and
     * size ids, so the range code can read it and write its range fields.
     */
    private void createNewSizeCost(ProductSize productSize) {
        Cost cost = new Cost();
        cost.setNew(true);
        cost.productId = productSize.productId;
        cost.productSizeId = productSize.productSizeId;
        cost.setLastCost(BigDecimal.ZERO);

        productSize.cost = cost;
    }

    /**
     * Attaches one received cost to a product's sizes. For sized products sold by dosage the cost
     * must belong to the size marked as cost/stock reference, and Product.assignCostByDosage
     * derives each size's cost from it; otherwise the Cost object itself is stored on the first
     * size whose productSizeId matches.
     */
    private void assignCostToProduct(Cost cost, Product product) {
        //sized products sold by dosage get the cost in all their sizes
        if (product.isSized && product.isSoldByDosage) {

            //search the referenced size
            ProductSize referencedSize = null;
            boolean found = false;
            for (ProductSize productSize : product.getSizes()) {
                if (cost.productSizeId == productSize.productSizeId && productSize.isCostStockReference) {
                    referencedSize = productSize;
                    found = true;
                }
            }

            // If the cost does not belong to the reference size, no size of a dosage product is
            // touched.
            if (found) {
                //calculate the other sizes costs
                for (ProductSize productSize : product.getSizes()) {
                    product.assignCostByDosage(productSize, referencedSize, cost);

                    //the assigned cost is not new
                    productSize.cost.setModified(false);
                    productSize.cost.setNew(false);
                }
            }

            return;
        }
        else {
            //simply assign the received cost
            for (ProductSize productSize : product.getSizes()) {
                if (cost.productSizeId == productSize.productSizeId) {
                    // Flags are cleared so the received cost is treated as already stored.
                    cost.setNew(false);
                    cost.setModified(false);
                    productSize.cost = cost;
                    break;
                }
            }
        }
    }

    /**
     * Does nothing when the id is unchanged; otherwise the field is replaced before reloadProduct,
     * which reads its id, so prices come from the new list while the same current and other
     * products stay loaded.
     */
    public void changePriceList(PriceList priceList) {
        if (this.priceList.priceListId != priceList.priceListId) {
            this.priceList = priceList;
            reloadProduct();
        }
    }

    public Product getCurrentProduct() {
        return product;
    }

    public List<Product> getOtherProducts() {
        return otherProducts;
    }

    public void setCurrentProductSize(ProductSize currentProductSize) {
        this.currentProductSize = currentProductSize;
    }

    public ProductSize getCurrentProductSize() {
        return currentProductSize;
    }

    /**
     * True only while setCurrentProductSizeList has been given a non-empty list.
     */
    public boolean isEditingMultipleSizes() {
        return (currentProductSizeList != null && currentProductSizeList.size() > 0);
    }

    /**
     * Copies the references into this editor's own list, so later changes to the caller's list do
     * not affect it; null just clears it.
     */
    public void setCurrentProductSizeList(List<ProductSize> sizeList) {
        currentProductSizeList.clear();

        if (sizeList != null) {
            for (ProductSize size : sizeList)
                currentProductSizeList.add(size);
        }
    }

    //getters

    public BigDecimal getCurrentSizePrice() {
        // Each getter returns zero when the current size, or the Price or Cost it needs, is
        // missing, so callers never receive null.
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getPrice();
        else
            return BigDecimal.ZERO;
    }

    public BigDecimal getCurrentSizeMargin() {
        // The amount comes from Cost.getMarginAmount given the size's price.
        if (currentProductSize != null && currentProductSize.cost != null && currentProductSize.price != null)
            return currentProductSize.cost.getMarginAmount(currentProductSize.price.getPrice());
        else
            return BigDecimal.ZERO;
    }

    public BigDecimal getCurrentSizeMarginPercentage() {
        if (currentProductSize != null && currentProductSize.cost != null && currentProductSize.price != null)  {
            double percentage = currentProductSize.cost.getMarginPercentage(currentProductSize.price.getPrice());
            // new BigDecimal(double) keeps the exact binary expansion of the percentage, so
            // callers may want to round it for display.
            return new BigDecimal(percentage);
        }
        else {
            return BigDecimal.ZERO;
        }
    }

    public BigDecimal getCurrentSizeOfferPrice() {
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getOfferPrice();
        else
            return BigDecimal.ZERO;
    }

    //setters

    public void setPrice(BigDecimal price) {
        // Applies the price to the current size, each extra size and same-named sizes of the other
        // products; the private overload skips sizes that have no Price object.
        setPrice(currentProductSize, price);
        this.currentProductSize.priceRange = null;
        for (ProductSize productSize : this.currentProductSizeList)
            setPrice(productSize, price);

        // Only margin and percentage ranges are rebuilt here, because those are the ranges that
        // depend on the changed price.
        if (otherProducts.size() > 0) {
            for (Product product : otherProducts)
                setOtherProductPrice(product, price);

            calculateMarginRanges();
            calculatePercentageRanges();
        }
    }

    /**
     * A size matches if its name equals the current size's name or any name in the multi-size
     * list; String.equals makes the match exact and case-sensitive. The other setOtherProduct
     * methods below use the same rule.
     */
    private void setOtherProductPrice(Product otherProduct, BigDecimal price) {
        for (ProductSize eachProductSize : otherProduct.getSizes()) {
            if (eachProductSize.getName().equals(currentProductSize.getName()))
                setPrice(eachProductSize, price);
            else {
                //also, multiple sizes
                for (ProductSize productSize : this.currentProductSizeList) {
                    if (eachProductSize.getName().equals(productSize.getName())) {
                        setPrice(eachProductSize, price);
                    }
                }
            }
        }
    }

    /**
     * Marking the Price modified is what puts it into pricesChanged on save().
     */
    private void setPrice(ProductSize productSize, BigDecimal price) {
        if (productSize != null && productSize.price != null) {
            productSize.price.setPrice(price);
            productSize.price.setModified(true);
        }
    }

    /**
     * Sets each affected size's price to its own cost plus the given margin, so sizes with
     * different costs get different prices; price ranges are rebuilt too because prices changed.
     */
    public void setMargin(BigDecimal margin) {
        setMargin(currentProductSize, margin);

        for (ProductSize productSize : this.currentProductSizeList)
            setMargin(productSize, margin);

        if (otherProducts.size() > 0) {
            for (Product product : otherProducts)
                setOtherProductMargin(product, margin);

            calculatePricesRanges();
            calculateMarginRanges();
            calculatePercentageRanges();
        }
    }

    private void setOtherProductMargin(Product otherProduct, BigDecimal margin) {
        for (ProductSize eachProductSize : otherProduct.getSizes()) {
            if (eachProductSize.getName().equals(currentProductSize.getName()))
                setMargin(eachProductSize, margin);
            else {
                //also, multiple sizes
                for (ProductSize productSize : this.currentProductSizeList) {
                    if (eachProductSize.getName().equals(productSize.getName())) {
                        setMargin(eachProductSize, margin);
                    }
                }
            }
        }
    }

    /**
     * Example: cost 3.50 and margin 1.50 give price 5.00; a size without a Cost is priced at the
     * margin alone.
     */
    private void setMargin(ProductSize productSize, BigDecimal margin) {
        BigDecimal cost = getSizeCost(productSize);
        BigDecimal price = cost.add(margin);
        setPrice(productSize, price);
    }

    private BigDecimal getSizeCost(ProductSize productSize) {
        if (productSize != null && productSize.cost != null)
            return productSize.cost.getLastCost();
        else
            return BigDecimal.ZERO;
    }

    /**
     * Derives each affected size's price from its own cost so that the margin is the given
     * percentage of the price, then rebuilds all three range sets when other products are loaded.
     */
    public void setMarginPercentage(BigDecimal marginPercentage) {
        setMarginPercentage(currentProductSize, marginPercentage);

        for (ProductSize productSize : this.currentProductSizeList)
            setMarginPercentage(productSize, marginPercentage);

        if (otherProducts.size() > 0) {
            for (Product product : otherProducts)
                setOtherProductMarginPercentage(product, marginPercentage);

            calculatePricesRanges();
            calculateMarginRanges();
            calculatePercentageRanges();
        }
    }

    private void setOtherProductMarginPercentage(Product otherProduct, BigDecimal marginPercentage) {
        for (ProductSize eachProductSize : otherProduct.getSizes()) {
            if (eachProductSize.getName().equals(currentProductSize.getName()))
                setMarginPercentage(eachProductSize, marginPercentage);
            else {
                //also, multiple sizes
                for (ProductSize productSize : this.currentProductSizeList) {
                    if (eachProductSize.getName().equals(productSize.getName())) {
                        setMarginPercentage(eachProductSize, marginPercentage);
                    }
                }
            }
        }
    }

    private void setMarginPercentage(ProductSize productSize, BigDecimal marginPercentage) {
        //compute the price from the cost and the margin percentage
        double cost = getSizeCost(productSize).doubleValue();
        double percentage = marginPercentage.doubleValue();

        // Capped below 100 because at exactly 100 the divisor below becomes zero; at the cap a
        // cost of 10 gives 10 / 0.000001 = 10,000,000.
        if (percentage >= 100)
            percentage = 99.9999;

        // Sizes with zero or missing cost are left unchanged, because the formula would give a
        // price of zero.
        if (cost != 0) {

            int decimalCount = configuration.getDefaultCurrency().decimalCount + 1;

            // Equivalent to cost / (1 - percentage/100): cost 60 at 40 gives 60 / 0.6 = 100,
            // rounded HALF_UP to one more decimal than the currency uses, such as 100.000 for two
            // decimals; a negative percentage such as -25 gives 60 / 1.25 = 48.
            double price = 1/ ((1-percentage/100)/cost);
            setPrice(productSize, new BigDecimal(price).setScale(decimalCount, RoundingMode.HALF_UP));
        }
    }

    /**
     * Reaches the same sizes as setPrice, but no ranges are rebuilt; only the current size's offer
     * range string is cleared.
     */
    public void setOfferPrice(BigDecimal offerPrice) {
        setOfferPrice(currentProductSize, offerPrice);
        this.currentProductSize.offerPriceRange = null;
        for (ProductSize productSize : this.currentProductSizeList)
            setOfferPrice(productSize, offerPrice);

        if (otherProducts.size() > 0) {
            for (Product product : otherProducts)
                setOtherProductOfferPrice(product, offerPrice);
        }
    }

    private void setOtherProductOfferPrice(Product otherProduct, BigDecimal offerPrice) {
        for (ProductSize eachProductSize : otherProduct.getSizes()) {
            if (eachProductSize.getName().equals(currentProductSize.getName()))
                setOfferPrice(eachProductSize, offerPrice);
            else {
                //also, multiple sizes
                for (ProductSize productSize : this.currentProductSizeList) {
                    if (eachProductSize.getName().equals(productSize.getName())) {
                        setOfferPrice(eachProductSize, offerPrice);
                    }
                }
            }
        }
    }

    /**
     * Only sizes with a Price change; marking it modified queues it for save().
     */
    private void setOfferPrice(ProductSize productSize, BigDecimal offerPrice) {
        if (productSize != null && productSize.price != null) {
            productSize.price.setOfferPrice(offerPrice);
            productSize.price.setModified(true);
        }
    }

    /**
     * Stores the same start and end dates on each affected size's Price; the dates are not
     * compared or checked here.
     */
    public void setOfferDateRange(Date offerStartDate, Date offerEndDate) {
        setOfferDateRange(currentProductSize, offerStartDate, offerEndDate);
        for (ProductSize productSize : this.currentProductSizeList)
            setOfferDateRange(productSize, offerStartDate, offerEndDate);

        if (otherProducts.size() > 0) {
            for (Product product : otherProducts)
                setOtherProductOfferDataRange(product, offerStartDate, offerEndDate);
        }
    }
    private void setOtherProductOfferDataRange(Product otherProduct, Date offerStartDate, Date offerEndDate) {
        for (ProductSize eachProductSize : otherProduct.getSizes()) {
            if (eachProductSize.getName().equals(currentProductSize.getName()))
                setOfferDateRange(eachProductSize, offerStartDate, offerEndDate);
            else {
                //also, multiple sizes
                for (ProductSize productSize : this.currentProductSizeList) {
                    if (eachProductSize.getName().equals(productSize.getName())) {
                        setOfferDateRange(eachProductSize, offerStartDate, offerEndDate);
                    }
                }
            }
        }
    }

    private void setOfferDateRange(ProductSize productSize, Date offerStartDate, Date offerEndDate) {
        if (productSize != null && productSize.price != null) {
            productSize.price.setOfferStartDate(offerStartDate);
            productSize.price.setOfferEndDate(offerEndDate);
            productSize.price.setModified(true);
        }
    }

    /**
     * Clears the offer on just the given size, with no dates and a zero offer price; unlike the
     * other setters it is not spread to extra sizes or other products.
     */
    public void resetOffer(ProductSize productSize) {
        if (productSize != null && productSize.price != null) {
            productSize.price.setOfferStartDate(null);
            productSize.price.setOfferEndDate(null);
            productSize.price.setOfferPrice(BigDecimal.ZERO);
            productSize.price.setModified(true);
        }
    }

    /**
     * Changes the sold flag on the size itself rather than its Price, so save() routes it through
     * sizesChanged and saveIsSold.
     */
    public void setIsSold(boolean isSold) {
        setIsSold(currentProductSize, isSold);
        for (ProductSize productSize : this.currentProductSizeList)
            setIsSold(productSize, isSold);

        if (otherProducts.size() > 0) {
            for (Product product : otherProducts)
                setOtherProductIsSold(product, isSold);
        }
    }

    private void setOtherProductIsSold(Product otherProduct, boolean isSold) {
        for (ProductSize eachProductSize : otherProduct.getSizes()) {
            if (eachProductSize.getName().equals(currentProductSize.getName()))
                setIsSold(eachProductSize, isSold);
            else {
                //also, multiple sizes
                for (ProductSize productSize : this.currentProductSizeList) {
                    if (eachProductSize.getName().equals(productSize.getName())) {
                        setIsSold(eachProductSize, isSold);
                    }
                }
            }
        }
    }

    /**
     * Works even when the size has no Price, unlike the price setters.
     */
    private void setIsSold(ProductSize productSize, boolean isSold) {
        if (productSize != null) {
            productSize.isSold = isSold;
            productSize.setModified(true);
        }
    }

    /**
     * Collects each modified size and Price of the current and other products, then starts an
     * asynchronous chain: prices go to the cloud first, and onPriceListSaved continues with sold
     * flags. With no changed prices the flags go directly, and with nothing changed the listener
     * is told at once.
     */
    public void save() {
        //prepare a list with the products sizes and prices that have changed
        sizesChanged = new ArrayList<>();
        pricesChanged = new ArrayList<>();

        //first, the current product
        for (ProductSize size : productSizes) {
            if (size.isModified())
                sizesChanged.add(size);

            if (size.price != null && size.price.isModified())
                pricesChanged.add(size.price);
        }

        if (otherProducts.size() > 0) {
            for (Product product : otherProducts) {
                for (ProductSize size : product.getSizes()) {
                    if (size.isModified())
                        sizesChanged.add(size);

                    if (size.price != null && size.price.isModified())
                        pricesChanged.add(size.price);
                }
            }
        }

        // Only one cloud call starts here; when both kinds changed, the sold-flag save is started
        // later from onPriceListSaved.
        if (pricesChanged.size() > 0)
            priceListsService.savePriceList(priceList, pricesChanged);
        else if (sizesChanged.size() > 0)
            productsService.saveIsSold(sizesChanged);
        else
            sendSizesAndPricesSaved();
    }

    //cloud
    @Override
    public void onPriceListDeleted() {

    }

    /**
     * After the cloud accepts the prices they are written locally; on a local failure the listener
     * gets the exception and the sold-flag step is not started.
     */
    @Override
    public void onPriceListSaved(int priceListId) {
        if (savePricesInLocalDatabase()) {
            if (sizesChanged.size() > 0)
                productsService.saveIsSold(sizesChanged);
            else
                sendSizesAndPricesSaved();
        }
    }

    /**
     * Each price's modified flag is cleared once written, so a repeated save() does not resend it;
     * the first failing update ends the loop and the remaining prices stay modified.
     */
    private boolean savePricesInLocalDatabase() {
        try {
            for (Price price : pricesChanged) {
                daoPrices.updatePrice(price);
                price.setModified(false);
            }
            return true;
        }
        catch(Exception ex) {
            sendException(ex);
            return false;
        }
    }

    /**
     * Last step of the save chain: the flags are written locally, and the listener is notified
     * only if that succeeded.
     */
    @Override
    public void onIsSoldSaved() {
        if (saveIsSoldInLocalDatabase())
            sendSizesAndPricesSaved();
    }

    /**
     * As with prices, a written size stops being modified, and the first failure leaves the rest
     * flagged.
     */
    private boolean saveIsSoldInLocalDatabase() {
        try {
            for (ProductSize size : sizesChanged) {
                daoProduct.updateIsSold(size);
                size.setModified(false);
            }
            return true;
        }
        catch(Exception ex) {
            sendException(ex);
            return false;
        }
    }

    @Override
    public void onPriceListLoaded(String name) {

    }

    @Override
    public void onProductsAndPricesSaved(List<Identifier> syncIds) {

    }

    /**
     * Each cloud error, from either service, ends as an onException call carrying only the
     * message; the stack, error type and url are not passed on.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stack, ServiceErrorType errorType, String url) {
        sendException(new Exception(errorMessage));
    }

    /**
     * With no listener set, errors are not reported anywhere.
     */
    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    private void sendSizesAndPricesSaved() {

        if (listener != null)
            listener.onSizesAndPricesSaved();
    }
}
