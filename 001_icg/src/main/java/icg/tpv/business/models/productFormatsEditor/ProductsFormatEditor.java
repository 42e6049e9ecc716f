/*
 * Edits a batch of products together in memory against one price list. It loads them with their
 * sizes and prices and checks that they share the same size layout. Price, discount, cost, margin,
 * format and barcode edits are then applied to every size whose name matches a selected size. The
 * first product's sizes act as the template on which min..max range strings for price, offer
 * price, cost, margin and margin percentage are stored. Costs and saves complete asynchronously
 * through the products service callbacks: the server gets changed products and prices first, and
 * only after temporary negative ids are swapped for server ids are the rows written to the local
 * database. Results and errors are reported to the optional listener, never thrown to the caller.
 */
package icg.tpv.business.models.productFormatsEditor;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.product.CostCalculator;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnProductSizeServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoBarCode;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the editing model and as the callback target of its own ProductsService, so cost
 * loading and saving continue in onProductsCostsLoaded, onProductsAndPricesSaved and onError.
 */
public class ProductsFormatEditor implements OnProductSizeServiceListener {
    /**
     * Products under edit; sizes are matched across them by name, and index 0 is the template used
     * for ranges, cost loading and several single-product operations, so most methods assume the
     * list is not empty.
     */
    private List<Product> products;
    /**
     * Counter behind getNewId; it starts at 0 and only decreases, so temporary ids are -1, -2, ...
     * and are shared by new sizes and new barcodes.
     */
    private int newId;
    private OnProductsFormatEditorListener listener;
    private final IConfiguration configuration;
    private final DaoPrices daoPrices;
    private final DaoProduct daoProduct;
    private final DaoFamily daoFamily;
    private final DaoBarCode daoBarCode;

    /**
     * Set by loadProducts or changePriceList; every new Price built here copies its priceListId,
     * so a load must happen before sizes or formats are added.
     */
    private PriceList priceList;

    /**
     * Filled by save and cleared at the end of saveInLocalDatabase; it holds the products sent to
     * the server in the current save.
     */
    private final List<Product> modifiedProducts = new ArrayList<>();
    /**
     * Prices sent to the server in the current save, including the copies created for other price
     * lists; assignNewProductSizeId rewrites their size ids before they reach the local database.
     */
    private final List<Price> modifiedPrices = new ArrayList<>();
    /**
     * Sent to the server alongside the modified products and prices on each save.
     */
    private final List<Integer> deletedProducts = new ArrayList<>();

    private CostCalculator costCalculator;
    private ProductsService productsService;
    /**
     * Sizes picked by the user; setters apply to every size in every product whose name equals a
     * selected size's name, and single-size operations require exactly one entry.
     */
    private List<ProductSize> selectedSizes;

    /**
     * The barcode being edited by setCurrentBarCodeValue and setBarCodeUnits; it must be set
     * before those calls.
     */
    private BarCode currentBarCode;
    /**
     * When currentBarCode belongs to this list, setBarCodeUnits applies the units to the whole
     * list instead of just the current barcode.
     */
    private List<BarCode> currentBarCodeList;

    @Inject
    public ProductsFormatEditor(IConfiguration config, DaoPrices daoPrices, DaoProduct daoProduct, DaoFamily daoFamily, DaoBarCode daoBarCode,
                                CostCalculator costCalculator) {
        this.products = new ArrayList<Product>();
        this.newId = 0;
        this.configuration = config;
        this.daoPrices = daoPrices;
        this.daoProduct = daoProduct;
        this.daoFamily = daoFamily;
        this.daoBarCode = daoBarCode;
        this.costCalculator = costCalculator;

        // The service is built from the local configuration and registered with this instance, so
        // its cost and save results come back through the listener methods of this class.
        this.productsService = new ProductsService(config.getLocalConfiguration());
        this.productsService.setOnProductsSizeServiceListener(this);
    }

    public void setOnProductsFormatEditorListener(OnProductsFormatEditorListener listener) {
        this.listener = listener;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Steps run in order: read the price list, load each product with sizes and prices for that
     * list, reject incompatible batches, compute price ranges, notify the listener, then request
     * costs. Any exception goes to the listener rather than the caller.
     */
    public void loadProducts(IntegerList productIdList, int priceListId) {
        try {
            priceList = daoPrices.getPriceList(priceListId);

            // Clearing first makes a repeated load replace the previous batch instead of appending
            // to it.
            products.clear();
            for (Integer productId : productIdList.getList()) {
                products.add(daoProduct.getProductWithSizesAndPrices(productId, priceListId));
            }

            // An incompatible batch stops here: the listener is told, but no ranges are computed,
            // onProductsLoaded is not called and no costs are requested, although the products
            // list still holds the loaded products.
            if (!areAllProductsCompatibles(products)) {
                sendProductsNotCompatibles();
                return;
            }

            calculatePricesRanges();

            if (listener != null) {
                listener.onProductsLoaded(products, priceList);
            }

            // Costs are requested last because they arrive later through onProductsCostsLoaded,
            // which then fills in the cost, margin and percentage ranges.
            loadCosts();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Ids are copied out first because the products list is cleared before reloading; the current
     * priceList must already be set, and unlike loadProducts no compatibility check is run.
     */
    public void reloadProducts() {
        List<Integer> productList = new ArrayList<>();
        for (Product product : products) {
            productList.add(product.productId);
        }

        products.clear();
        try {
            for (int productId : productList) {
                products.add(daoProduct.getProductWithSizesAndPrices(productId, this.priceList.priceListId));
            }

            calculatePricesRanges();

            if (listener != null) {
                listener.onProductsLoaded(products, priceList);
            }

            loadCosts();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Reloads only when the id actually changes; priceList is replaced before reloadProducts so
     * the products are fetched with the new list's prices.
     */
    public void changePriceList(PriceList newPriceList) {
        if (this.priceList.priceListId != newPriceList.priceListId) {
            this.priceList = newPriceList;
            reloadProducts();
        }
    }


    /**
     * Reloads from the database the order of the sizes of the first product
     *
     * @return list of sizes ordered
     */
    public List<ProductSize> reloadOrderOfProductSizes() {
        // Works only on the first product: the database order is walked, and each in-memory size
        // with the same id takes the database position and joins the result in that order. Sizes
        // present only in memory are left out of the new list, and sizes present only in the
        // database are ignored. Example: database order [id 7, id 5] with in-memory [5, 7, -1]
        // yields [7, 5]. Returns null after reporting a failure.
        try {
            int productId = products.get(0).productId;
            List<ProductSize> productSizesNewOrder = daoProduct.getProductSizes(productId);
            List<ProductSize> productSizesProduct = products.get(0).getSizes();
            List<ProductSize> productSizes = new ArrayList<>();

            //add sizes with the same order from database
            for (ProductSize productSize : productSizesNewOrder) {
                ProductSize productSizeExists = getSizeById(productSize.productSizeId, productSizesProduct);
                if (productSizeExists != null) {
                    productSizeExists.position = productSize.position;
                    productSizes.add(productSizeExists);
                }
            }

            products.get(0).setSizes(productSizes);

            return productSizes;
        } catch (Exception ex) {
            sendException(ex);
        }
        return null;
    }

    /**
     * Linear search by productSizeId; null when no size has that id.
     */
    private ProductSize getSizeById(int id, List<ProductSize> sizes) {
        for (ProductSize productSize : sizes) {
            if (productSize.productSizeId == id)
                return productSize;
        }
        return null;
    }

    /**
     * A batch of zero or one product is always compatible. Otherwise each product must match the
     * first one's isSized and isSoldByDosage flags, have a non-null size list of the same length,
     * and contain every first-product size name. Order is not compared, so [S, M] and [M, S] pass,
     * while [S, M] against [S, L] fails on M.
     */
    private boolean areAllProductsCompatibles(List<Product> products) {
        if (products.size() < 2)
            return true;

        boolean isSized = products.get(0).isSized;
        boolean isSoldByDosage = products.get(0).isSoldByDosage;
        List<ProductSize> sizes = products.get(0).getSizes();

        for (int i = 1; i < products.size(); i++) {
            if (products.get(i).isSized != isSized || products.get(i).isSoldByDosage != isSoldByDosage)
                return false;

            List<ProductSize> sizesToCompare = products.get(i).getSizes();

            if (sizes == null || sizesToCompare == null || sizes.size() != sizesToCompare.size())
                return false;

            for (ProductSize productSize : sizes) {
                if (!existSizeInList(productSize, sizesToCompare))
                    return false;
            }
        }

        return true;
    }

    /**
     * Matches by name with String.equals, which is the same rule every bulk setter uses to link
     * sizes across products.
     */
    private boolean existSizeInList(ProductSize productSize, List<ProductSize> sizes) {
        for (ProductSize productSizeToCompare : sizes) {
            if (productSize.getName().equals(productSizeToCompare.getName()))
                return true;
        }
        return false;
    }

    /**
     * The request covers only the family of the first product; an empty batch sends nothing, and a
     * failure to look up the family is reported to the listener.
     */
    private void loadCosts() {
        //costs are requested for the family of the first product
        try {
            if (products.size() > 0) {
                Family family = daoFamily.getProductFamily(products.get(0).productId);
                productsService.loadProductsCosts(family.familyId);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onProductsCostsLoaded(List<Cost> costList) {
        //connect Costs to ProductSize
        for (Cost cost : costList) {
            for (Product product : products) {
                if (cost.productId == product.productId)
                    assignCostToProduct(cost, product);
            }
        }

        costCalculator.assignCostsToProducts(products, costList, true);

        calculateCostRanges();
        calculateMarginRanges();
        calculatePercentageRanges();

        if (this.listener != null) this.listener.onCostsLoaded();
    }

    /**
     * For a sized product sold by dosage, only a cost whose size is the cost/stock reference is
     * used, and it is spread over every size through product.assignCostByDosage; costs for other
     * sizes of such a product are ignored. Otherwise the cost is attached to the one size with the
     * same productSizeId. In both cases the new and modified flags are cleared so loaded costs are
     * not treated as user edits.
     */
    private void assignCostToProduct(Cost cost, Product product) {
        if (product.isSized && product.isSoldByDosage) {
            ProductSize referenceProductSize = null;
            boolean isReferenceCost = false;
            for (ProductSize productSizeInProduct : product.getSizes()) {
                if (cost.productSizeId == productSizeInProduct.productSizeId) {
                    //find the reference size
                    if (productSizeInProduct.isCostStockReference) {
                        isReferenceCost = true;
                        referenceProductSize = productSizeInProduct;
                    }
                }
            }
            if (isReferenceCost) {
                for (ProductSize productSize : product.getSizes()) {
                    product.assignCostByDosage(productSize, referenceProductSize, cost);
                    productSize.cost.setModified(false);
                    productSize.cost.setNew(false);
                }
            }
        } else {
            for (ProductSize productSizeInProduct : product.getSizes()) {
                if (cost.productSizeId == productSizeInProduct.productSizeId) {
                    cost.setNew(false);
                    cost.setModified(false);
                    productSizeInProduct.cost = cost;
                    break;
                }
            }
        }
    }

    /**
     * Stores the caller's list itself; later calls such as setSelectedSize replace it with a fresh
     * one-element list.
     */
    public void setSelectedSizes(List<ProductSize> sizeList) {
        this.selectedSizes = sizeList;
    }

    public void setSelectedSize(ProductSize productSize) {
        this.selectedSizes = new ArrayList<>();
        this.selectedSizes.add(productSize);
    }

    /**
     * Returns a size only when exactly one is selected; with several selected it returns null, so
     * barcode, rename and format operations do nothing or fail in that state.
     */
    public ProductSize getSelectedProductSize() {
        if (this.selectedSizes != null && this.selectedSizes.size() == 1)
            return this.selectedSizes.get(0);
        return null;
    }

    /**
     * Applies the flag to every size sharing a selected size's name in every product and marks
     * those sizes modified; nothing happens with no selection.
     */
    public void setIsSold(boolean sold) {
        if (selectedSizes != null && selectedSizes.size() > 0) {
            for (ProductSize selectedSize : this.selectedSizes) {
                for (Product product : products) {
                    for (ProductSize size : product.getSizes()) {
                        if (size.getName().equals(selectedSize.getName())) {
                            size.isSold = sold;
                            size.setModified(true);
                        }
                    }
                }
            }
        }
    }

    public void setIsPurchased(boolean isPurchased) {
        if (selectedSizes != null && selectedSizes.size() > 0) {
            for (ProductSize selectedSize : this.selectedSizes) {
                for (Product product : products) {
                    for (ProductSize size : product.getSizes()) {
                        if (size.getName().equals(selectedSize.getName())) {
                            // A cost/stock reference size always stays purchased, whatever value
                            // is passed.
                            size.isPurchased = size.isCostStockReference || isPurchased;
                            size.setModified(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * The tare value is shared by reference across all matching sizes, not copied per size.
     */
    public void setTare(BigDecimal tareWeight) {
        if (selectedSizes != null && selectedSizes.size() > 0) {
            for (ProductSize selectedSize : this.selectedSizes) {
                for (Product product : products) {
                    for (ProductSize size : product.getSizes()) {
                        if (size.getName().equals(selectedSize.getName())) {
                            size.tare = tareWeight;
                            size.setModified(true);
                        }
                    }
                }
            }
        }
    }

    public void setPrice(BigDecimal newPrice) {
        // In these two country configurations a negative price is rejected before any size is
        // touched.
        if ((configuration.isPortugal() || configuration.isAngola()) && newPrice.compareTo(BigDecimal.ZERO) < 0) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (selectedSizes != null && selectedSizes.size() > 0) {
            for (ProductSize selectedSize : this.selectedSizes) {
                for (Product product : products) {
                    for (ProductSize size : product.getSizes()) {
                        // Sizes without a Price object are skipped, so they keep no price for this
                        // list.
                        if (size.getName().equals(selectedSize.getName())) //sizes with different productSizeId could have the same name
                            if (size.price != null) {
                                size.price.setPrice(newPrice);
                                size.price.setModified(true);
                            }
                    }
                }
            }
        }

        // Price ranges change directly, and margin and percentage ranges depend on the price, so
        // all three are recomputed after the edit.
        calculatePricesRanges();
        calculateMarginRanges();
        calculatePercentageRanges();
    }

    /**
     * Same name matching as setPrice, but no country check and no range recalculation follow a
     * discount change.
     */
    public void setDiscount(BigDecimal discount) {
        if (selectedSizes != null && selectedSizes.size() > 0) {
            for (ProductSize selectedSize : this.selectedSizes) {
                for (Product product : products) {
                    for (ProductSize size : product.getSizes()) {
                        if (size.getName().equals(selectedSize.getName())) //sizes with different productSizeId could have the same name
                            if (size.price != null) {
                                size.price.setDiscount(discount);
                                size.price.setModified(true);
                            }
                    }
                }
            }
        }
    }

    /**
     * The path is chosen by the first product's dosage flag: dosage products are costed even with
     * no selection by falling back to the reference size, while the per-size path needs a non-null
     * selection.
     */
    public void setCost(BigDecimal cost) {
        if (this.products.get(0).isSoldByDosage) {
            setProductsSizesByDosageCost(cost);
        } else if (selectedSizes != null) {
            setProductsSizesCost(cost);
        }
    }

    /**
     * The entered cost is turned into a cost per unit of measure at 10 decimals, e.g. 3.00 for a
     * format measuring 1.5 gives 2.0000000000. With several selected sizes each one gets the
     * entered cost, but only the last size's unit cost and factor reach the final recompute, which
     * then rewrites every size of every product, the selected ones included. If nothing is
     * selected and no reference size exists, the recompute runs with a zero unit cost and a null
     * factor, which sets every size to 0.
     */
    private void setProductsSizesByDosageCost(BigDecimal cost) {
        BigDecimal lastCostByUnit = BigDecimal.ZERO;
        BigDecimal referenceMeasuringUnitFactor = null;
        if (this.selectedSizes == null || this.selectedSizes.isEmpty()) {
            ProductSize referenceSize = getCostStockReferenceSize();
            if (referenceSize != null) {
                referenceMeasuringUnitFactor = referenceSize.measuringUnitFactor;
                lastCostByUnit = cost.divide(referenceSize.formatMeasure, 10, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            for (ProductSize productSize : this.selectedSizes) {
                referenceMeasuringUnitFactor = productSize.measuringUnitFactor;
                lastCostByUnit = cost.divide(productSize.formatMeasure, 10, BigDecimal.ROUND_HALF_UP);

                // only apply the last cost to current reference cost selected
                setSizeCost(productSize, cost);
            }
        }

        //calculate the cost amount formatSize using as a reference the cost per measure unit.
        //this way we ensure that each format cost is calculated proportionately to the measure, as long as it is a reference format.
        calculateProductSizeCostsUsingReferenceFormat(lastCostByUnit, referenceMeasuringUnitFactor);
    }

    /**
     * Sets the same cost on every size, in every product, whose name matches a selected size.
     */
    private void setProductsSizesCost(BigDecimal cost) {
        for (ProductSize selectedSize : this.selectedSizes) {
            for (Product product : products) {
                for (ProductSize otherSize : product.getSizes()) {
                    if (otherSize.getName().equals(selectedSize.getName()))
                        setSizeCost(otherSize, cost);
                }
            }
        }

    }

    /**
     * Returns the first reference size found, scanning products in order, or null when none is
     * flagged.
     */
    private ProductSize getCostStockReferenceSize() {
        for (Product product : products) {
            for (ProductSize productSize : product.getSizes()) {
                if (productSize.isCostStockReference) {
                    return productSize;
                }
            }
        }
        return null;
    }

    /**
     * Each size's cost is unitCost × formatMeasure ÷ referenceFactor × sizeFactor, with the
     * division at 10 decimals. Example: unit cost 2, format measure 0.5, reference factor 1 and
     * size factor 1 give 1.0, stored as 1.00 by setSizeCost. A null or zero reference factor sets
     * every size to 0 instead of dividing.
     */
    private void calculateProductSizeCostsUsingReferenceFormat(BigDecimal costByUnit, BigDecimal referenceMeasuringUnitFactor) {
        for (Product product : products) {
            for (ProductSize productSize : product.getSizes()) {
                if (referenceMeasuringUnitFactor == null || referenceMeasuringUnitFactor.compareTo(BigDecimal.ZERO) == 0) {
                    setSizeCost(productSize, BigDecimal.ZERO);
                } else {
                    BigDecimal cost = costByUnit.multiply(productSize.formatMeasure)
                            .divide(referenceMeasuringUnitFactor, 10, BigDecimal.ROUND_HALF_UP).multiply(productSize.measuringUnitFactor);
                    setSizeCost(productSize, cost);
                }
            }
        }
    }

    /**
     * Costs are always stored rounded to 2 decimals, half up, e.g. 1.005 becomes 1.01. An existing
     * Cost is updated and flagged modified; a missing one is created flagged new and bound to the
     * size's product and size ids.
     */
    private void setSizeCost(ProductSize size, BigDecimal cost) {
        if (size.cost != null) {
            size.cost.setLastCost(cost.setScale(2, RoundingMode.HALF_UP));
            size.cost.setModified(true);
        } else {
            Cost newCost = new Cost();
            newCost.setNew(true);
            newCost.productId = size.productId;
            newCost.productSizeId = size.productSizeId;
            newCost.setLastCost(cost.setScale(2, RoundingMode.HALF_UP));

            size.cost = newCost;
        }
    }

    /**
     * The margin is an absolute amount added to cost: a size costing 4.00 with margin 1.50 gets
     * price 5.50. A size without cost is treated as costing 0, and sizes without a Price are
     * skipped.
     */
    public void setMargin(BigDecimal margin) {
        if (selectedSizes != null && selectedSizes.size() > 0)
            for (ProductSize selectedSize : this.selectedSizes) {
                for (Product product : products) {
                    for (ProductSize otherSize : product.getSizes()) {
                        if (otherSize.getName().equals(selectedSize.getName()) && otherSize.price != null) {
                            BigDecimal sizeCost = getSizeCost(otherSize);
                            BigDecimal newPrice = sizeCost.add(margin);
                            otherSize.price.setPrice(newPrice);
                            otherSize.price.setModified(true);
                        }
                    }
                }
            }

        calculatePricesRanges();
        calculateMarginRanges();
        calculatePercentageRanges();
    }

    /**
     * Zero stands in for a missing size or cost, so the margin setters can always add to or divide
     * by the result.
     */
    private BigDecimal getSizeCost(ProductSize selectedProductSize) {
        if (selectedProductSize != null && selectedProductSize.cost != null)
            return selectedProductSize.cost.getLastCost();
        return BigDecimal.ZERO;
    }

    /**
     * The percentage is a margin on the selling price, so price = cost ÷ (1 − p/100): cost 6 at
     * 25% gives inversePrice 0.75/6 = 0.125 and price 8, stored with one more decimal than the
     * currency uses. Sizes with zero cost keep their price. The math runs in double, so the
     * BigDecimal is built from a binary fraction before setScale rounds it.
     */
    public void setMarginPercentage(BigDecimal marginPercentage) {
        if (selectedSizes != null && selectedSizes.size() > 0) {
            for (ProductSize selectedSize : selectedSizes) {
                for (Product product : products) {
                    for (ProductSize otherSize : product.getSizes()) {
                        if (otherSize.getName().equals(selectedSize.getName()) && otherSize.price != null) {
                            double sizeCost = getSizeCost(otherSize).doubleValue();
                            double newMarginPercentage = marginPercentage.doubleValue();
                            //a margin of 100% or more is capped just below 100% to avoid a division by zero
                            if (newMarginPercentage >= 100) {
                                // With the cap at 99.9999%, a price becomes cost ÷ 0.000001, i.e.
                                // one million times the cost.
                                newMarginPercentage = 99.9999;
                            }
                            if (sizeCost != 0) {
                                double inversePrice = ((1 - newMarginPercentage / 100) / sizeCost);
                                int currencyDecimalCount = configuration.getDefaultCurrency().decimalCount;
                                BigDecimal priceBigDecimal = new BigDecimal((1 / (inversePrice)));
                                priceBigDecimal = priceBigDecimal.setScale(currencyDecimalCount + 1, RoundingMode.HALF_UP);
                                otherSize.price.setPrice(priceBigDecimal);
                                otherSize.price.setModified(true);
                            }
                        }
                    }
                }
            }
        }

        calculatePricesRanges();
        calculateMarginRanges();
        calculatePercentageRanges();
    }

    /**
     * Pre-decrement keeps ids negative and unique for this editor instance, so they cannot clash
     * with positive ids; the server replaces them after saving.
     */
    private int getNewId() {
        newId--;
        return newId;
    }

    /**
     * Each product gets its own new ProductSize per entry, placed after its current highest
     * position, with names cut to 30 characters and a new price for the current list seeded from
     * the product's price amount. Each product gets a separate temporary id for the same Size.
     * Unlike addSizeToProduct, no check for an existing name is made here, and isSized is not
     * changed.
     */
    public void addSizesToProducts(List<Size> productSizeList) {
        for (Product product : this.getProducts()) {
            int newPosition = product.getMaxSizePosition() + 1;
            for (Size size : productSizeList) {
                String name = size.getName();
                if (name.length() > 30) {
                    name = name.substring(0, 30);
                }

                ProductSize productSize = new ProductSize();
                productSize.setNew(true);
                productSize.productSizeId = getNewId();
                productSize.productId = product.productId;
                productSize.position = newPosition;
                productSize.setName(name);

                Price price = new Price();
                price.setNew(true);
                price.priceListId = priceList.priceListId;
                price.productId = product.productId;
                price.productSizeId = productSize.productSizeId;
                price.setPrice(product.getPriceAmount());
                productSize.price = price;

                product.getSizes().add(productSize);

                product.setModified(true);
                newPosition++;
            }
        }
    }

    /**
     * Does nothing for a null product or a name the product already has. After adding, the product
     * is switched to sized once it has more than one size; if this leaves exactly one size on a
     * sized product, it is reset to a plain product with measuring unit 1 and no dosage.
     */
    public void addSizeToProduct(Product product, String name) {
        if (product == null) {
            return;
        }

        if (product.existsSize(name)) {
            return;
        }

        if (name.length() > 30) {
            name = name.substring(0, 30);
        }

        ProductSize productSize = new ProductSize();
        productSize.setNew(true);
        productSize.productSizeId = getNewId();
        productSize.productId = product.productId;
        productSize.position = product.getMaxSizePosition() + 1;
        productSize.setName(name);
        productSize.discontinued = false;
        productSize.visibility = 0;

        product.getSizes().add(productSize);

        // The size is added before these checks, so the count already includes it; adding to an
        // empty sized product takes the second branch.
        if (product.getSizes().size() > 1 && !product.isSized) {
            product.isSized = true;
            product.setModified(true);
        } else if (product.getSizes().size() == 1 && product.isSized) {
            product.isSized = false;
            product.isSoldByDosage = false;
            product.measuringUnitId = 1;
            product.setModified(true);
        }

        // The price is attached after the size is in the list; it copies the product's price
        // amount for the current price list and is flagged new so save picks it up.
        Price price = new Price();
        price.priceListId = priceList.priceListId;
        price.productId = product.productId;
        price.productSizeId = productSize.productSizeId;
        price.setPrice(product.getPriceAmount());
        price.setNew(true);
        productSize.price = price;
    }

    /**
     * Only the product flags and measuring unit change here; no sizes are created, so formats are
     * added separately through addFormatsToProducts.
     */
    public void setFormatsToAllProducts(MeasuringFormat measuringFormat) {
        for (Product product : products) {
            product.isSized = true;
            product.isSoldByDosage = true;
            product.measuringUnitId = measuringFormat.measuringUnitId;
            product.measuringFamilyId = measuringFormat.measuringFamilyId;
            product.setMeasuringUnitName(measuringFormat.getMeasuringUnitName());
            product.stockBySize = false;
            product.setModified(true);
        }
    }

    /**
     * Each product must already have at least one size: the first size is removed and its id
     * recorded for deletion on save, then the product becomes sized but not by dosage, and the
     * given sizes are added to every product.
     */
    public void convertProductsToSizes(List<Size> sizes) {
        for (Product product : products) {
            ProductSize existingProductSize = product.getSizes().get(0);

            product.getDeletedSizes().add(existingProductSize.productSizeId);
            product.getSizes().remove(existingProductSize);

            product.isSized = true;
            product.isSoldByDosage = false;
            product.measuringUnitId = 1;
            product.setModified(true);
        }

        addSizesToProducts(sizes);
    }

    /**
     * Turns the first size into the reference format: renamed to the format (cut to 30
     * characters), given its measure and unit, marked purchased and as cost/stock reference, and
     * given a new price for the current list seeded from the product's price amount.
     */
    private void convertSingleProductSizeToReferenceFormat(Product product, MeasuringFormat measuringFormat) {
        ProductSize singleProductSization = product.getSizes().get(0);
        //the single size is converted to a reference format
        String name = measuringFormat.getName();
        if (name.length() > 30) {
            name = name.substring(0, 30);
        }
        singleProductSization.setName(name);
        singleProductSization.measuringFormatId = measuringFormat.measuringFormatId;
        singleProductSization.formatMeasure = measuringFormat.measure;
        singleProductSization.measuringUnitId = measuringFormat.measuringUnitId;
        singleProductSization.measuringUnitName = measuringFormat.measuringUnitName;
        singleProductSization.isSold = measuringFormat.isSaleFormat;
        singleProductSization.isPurchased = true;//reference formats cost are purchased
        singleProductSization.isCostStockReference = true;  //now it is a reference format

        singleProductSization.setModified(true);

        Price price = new Price();
        price.setNew(true);
        price.priceListId = priceList.priceListId;
        price.productId = singleProductSization.productId;
        price.productSizeId = singleProductSization.productSizeId;
        price.setPrice(product.getPriceAmount());
        singleProductSization.price = price;
    }

    /**
     * For each product, every format except the reference one becomes a new size after the current
     * highest position, with a new price for the current list. Products not sold by dosage get
     * sizes that are always sold and purchased; dosage products take those flags from the format.
     */
    public void addFormatsToProducts(List<MeasuringFormat> measuringFormats, MeasuringFormat referenceMeasuringFormat) {
        for (Product product : this.getProducts()) {
            int newPosition = product.getMaxSizePosition() + 1;
            for (MeasuringFormat measuringFormat : measuringFormats) {
                //if this size with this format exists, works as a reference main size (format)
                //so the format is not added as a size
                if (!(referenceMeasuringFormat != null && measuringFormat.measuringFormatId == referenceMeasuringFormat.measuringFormatId)) {
                    String name = measuringFormat.getName();
                    if (name.length() > 30) {
                        name = name.substring(0, 30);
                    }

                    ProductSize productSize = new ProductSize();
                    productSize.setNew(true);
                    productSize.productSizeId = getNewId();
                    productSize.productId = product.productId;
                    productSize.position = newPosition;
                    productSize.setName(name);
                    productSize.measuringFormatId = measuringFormat.measuringFormatId;
                    productSize.formatMeasure = measuringFormat.measure;
                    productSize.measuringUnitId = measuringFormat.measuringUnitId;
                    productSize.measuringUnitName = measuringFormat.measuringUnitName;
                    productSize.measuringUnitFactor = new BigDecimal(measuringFormat.measuringUnitFactor);

                    if (!product.isSoldByDosage) {        //the product becomes sold and purchased by size
                        productSize.isSold = true;
                        productSize.isPurchased = true;
                    } else {
                        productSize.isSold = measuringFormat.isSaleFormat;
                        productSize.isPurchased = measuringFormat.isPurchaseFormat;
                    }

                    productSize.isCostStockReference = false;   //new format cannot be stock reference

                    Price price = new Price();
                    price.setNew(true);
                    price.priceListId = priceList.priceListId;
                    price.productId = product.productId;
                    price.productSizeId = productSize.productSizeId;
                    price.setPrice(product.getPriceAmount());
                    productSize.price = price;

                    product.getSizes().add(productSize);
                    if (product.getSizes().size() > 1)
                        product.isSized = true;

                    product.setModified(true);
                    newPosition++;
                }
            }

            // When a reference size with a cost exists, setCost re-runs with its last cost so the
            // new formats get costs proportional to their measure. setCost covers all products and
            // the current selection, and this runs once per product that has such a reference.
            ProductSize referenceSize = null;
            for (ProductSize productSize : product.getSizes()) {
                if (productSize.isCostStockReference) {
                    referenceSize = productSize;
                    break;
                }
            }

            if (referenceSize != null && referenceSize.cost != null) {
                setCost(referenceSize.cost.getLastCost());
            }
        }
    }

    /**
     * Ranges are stored on the first product's sizes; each other product contributes only its
     * first size with the same name, and a missing cost counts as 0. Example: costs 2.00 and 2.50
     * for size M give a range string built from both amounts at the currency's decimals, joined by
     * "..". Equal min and max clear the range.
     */
    private void calculateCostRanges() {
        if (products.size() == 0)
            return;

        //all the products have the same list of sizes (checked on load), matched by name
        Product firstProduct = products.get(0);
        for (ProductSize productSize : firstProduct.getSizes()) {
            BigDecimal min = BigDecimal.ZERO;
            BigDecimal max = BigDecimal.ZERO;

            if (productSize.cost != null) {
                min = productSize.cost.getLastCost();
                max = min;
            } else {
                // A template size without a cost gets a zero cost here, so later range steps and
                // the UI always find a Cost object; its min and max stay at 0.
                createNewSizeCost(productSize);
            }

            for (Product product : products) {
                if (firstProduct != product) {
                    for (ProductSize otherSize : product.getSizes()) {
                        if (productSize.getName().equals(otherSize.getName())) {
                            BigDecimal value = BigDecimal.ZERO;
                            if (otherSize.cost != null) {
                                value = otherSize.cost.getLastCost();
                            }
                            if (min.compareTo(value) > 0)
                                min = value;
                            if (max.compareTo(value) < 0)
                                max = value;
                            break;
                        }
                    }
                }
            }

            if (min.compareTo(max) == 0) {
                productSize.cost.lastCostRange = null;
            } else {
                String range;
                int currencyDecimalCount = configuration.getDefaultCurrency().decimalCount;
                productSize.cost.minLastCost = min;
                productSize.cost.maxLastCost = max;

                range = DecimalUtils.getAmountAsString(min, currencyDecimalCount, true) + ".." + DecimalUtils.getAmountAsString(max, currencyDecimalCount, true);
                productSize.cost.lastCostRange = range;
            }
        }
    }

    /**
     * The cost is flagged new and bound to the size's product and size ids.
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
     * Margin here is price minus last cost. Other products' sizes that lack a cost or a price are
     * ignored rather than counted as 0, unlike calculateCostRanges. A template size lacking either
     * starts at 0 and is given a zero cost so the range can be stored on it.
     */
    private void calculateMarginRanges() {
        if (products.size() == 0)
            return;

        for (ProductSize productSize : products.get(0).getSizes()) {
            BigDecimal min = BigDecimal.ZERO;
            BigDecimal max = BigDecimal.ZERO;

            if (productSize.cost != null && productSize.price != null) {
                min = productSize.price.getPrice().subtract(productSize.cost.getLastCost());
                max = min;
            } else
                createNewSizeCost(productSize);

            for (Product product : products) {
                if (products.get(0) != product) {
                    for (ProductSize otherSize : product.getSizes()) {
                        if (productSize.getName().equals(otherSize.getName())  //compare sizes by name
                                //only sizes with cost and price are taken into account
                                && otherSize.cost != null
                                && otherSize.price != null) {
                            BigDecimal margin = otherSize.price.getPrice().subtract(otherSize.cost.getLastCost());
                            //compare margin for each product
                            if (min.compareTo(margin) > 0)
                                min = margin;
                            if (max.compareTo(margin) < 0)
                                max = margin;
                            break;
                        }
                    }
                }
            }

            if (min.compareTo(max) == 0) {
                productSize.cost.marginRange = null;
            } else {
                String range;
                int currencyDecimalCount = configuration.getDefaultCurrency().decimalCount;
                range = DecimalUtils.getAmountAsString(min, currencyDecimalCount, true) + ".." + DecimalUtils.getAmountAsString(max, currencyDecimalCount, true);
                productSize.cost.marginRange = range;
            }
        }
    }

    /**
     * Same scheme as the margin ranges, but each value comes from the cost's margin percentage for
     * the price, and the range is shown at one decimal followed by " %".
     */
    private void calculatePercentageRanges() {
        if (products.size() == 0)
            return;

        for (ProductSize productSize : products.get(0).getSizes()) {
            BigDecimal min = BigDecimal.ZERO;
            BigDecimal max = BigDecimal.ZERO;

            if (productSize.cost != null && productSize.price != null) {
                min = new BigDecimal(productSize.cost.getMarginPercentage(productSize.price.getPrice()));
                max = min;
            } else
                createNewSizeCost(productSize);

            for (Product product : products) {
                if (product != products.get(0)) {
                    for (ProductSize otherSize : product.getSizes()) {
                        if (productSize.getName().equals(otherSize.getName()) && otherSize.cost != null && otherSize.price != null) {
                            BigDecimal percentage = new BigDecimal(otherSize.cost.getMarginPercentage(otherSize.price.getPrice()));
                            if (min.compareTo(percentage) > 0)
                                min = percentage;
                            if (max.compareTo(percentage) < 0)
                                max = percentage;
                            break;
                        }
                    }
                }
            }

            if (min.compareTo(max) == 0) {
                productSize.cost.marginPercentageRange = null;
            } else {
                String range;
                range = DecimalUtils.getAmountAsString(min, 1, true) + ".." + DecimalUtils.getAmountAsString(max, 1, true) + " %";
                productSize.cost.marginPercentageRange = range;
            }
        }
    }

    /**
     * For a single product the ranges are cleared. Otherwise min and max of price and offer price
     * accumulate over same-named sizes of the other products; a missing price on the template
     * starts at 0 and missing prices elsewhere are skipped. The range strings are rewritten after
     * each compared size, so the last write reflects every match.
     */
    private void calculatePricesRanges() {
        if (products.size() == 0)
            return;

        for (ProductSize productSize : products.get(0).getSizes()) {
            BigDecimal min = productSize.price != null ? productSize.price.getPrice() : BigDecimal.ZERO;
            BigDecimal max = productSize.price != null ? productSize.price.getPrice() : BigDecimal.ZERO;
            BigDecimal minOffer = productSize.price != null ? productSize.price.getOfferPrice() : BigDecimal.ZERO;
            BigDecimal maxOffer = productSize.price != null ? productSize.price.getOfferPrice() : BigDecimal.ZERO;

            if (products.size() == 1) {
                //only one product in the list, no ranges
                productSize.priceRange = null;
                productSize.offerPriceRange = null;
            } else {
                for (Product product : products) {
                    if (product != products.get(0)) {
                        for (ProductSize otherProductSize : product.getSizes()) {
                            if (otherProductSize.getName().equals(productSize.getName())) {
                                if (otherProductSize.price != null && otherProductSize.price.getPrice().compareTo(min) < 0)
                                    min = otherProductSize.price.getPrice();
                                if (otherProductSize.price != null && otherProductSize.price.getPrice().compareTo(max) > 0)
                                    max = otherProductSize.price.getPrice();

                                if (otherProductSize.price != null && otherProductSize.price.getOfferPrice().compareTo(minOffer) < 0)
                                    minOffer = otherProductSize.price.getOfferPrice();
                                if (otherProductSize.price != null && otherProductSize.price.getOfferPrice().compareTo(maxOffer) > 0)
                                    maxOffer = otherProductSize.price.getOfferPrice();
                            }

                            int currencyDecimalCount = configuration.getDefaultCurrency().decimalCount;
                            String range;

                            if (min.compareTo(max) == 0) {
                                productSize.priceRange = null;
                            } else {
                                range = DecimalUtils.getAmountAsString(min, currencyDecimalCount, true) + ".." + DecimalUtils.getAmountAsString(max, currencyDecimalCount, true);
                                productSize.priceRange = range;
                            }

                            if (minOffer.compareTo(maxOffer) == 0) {
                                productSize.offerPriceRange = null;
                            } else {
                                range = DecimalUtils.getAmountAsString(minOffer, currencyDecimalCount, true) + ".." + DecimalUtils.getAmountAsString(maxOffer, currencyDecimalCount, true);
                                productSize.offerPriceRange = range;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onIsSoldSaved() {

    }

    /**
     * Returns false when the first product already has a size with the format's name. Otherwise
     * the selected size, matched by name in every product, is renamed to the format and takes its
     * measure and unit; it returns true even when no single size is selected and nothing changed.
     */
    public boolean assignFormatToProductSize(MeasuringFormat measuringFormat) {
        boolean assignationMade = true;

        for (ProductSize size : products.get(0).getSizes()) {
            if (size.getName().equals(measuringFormat.getName()))
                return false;
        }

        ProductSize selectedProductSize = getSelectedProductSize();
        if (selectedProductSize != null) {
            for (Product product : products) {
                for (ProductSize size : product.getSizes()) {
                    if (size.getName().equals(selectedProductSize.getName())) {
                        size.setName(measuringFormat.name);
                        size.formatMeasure = measuringFormat.measure;
                        size.measuringFormatId = measuringFormat.measuringFormatId;
                        size.measuringUnitId = measuringFormat.measuringUnitId;
                        size.measuringUnitName = measuringFormat.measuringUnitName;

                        // The first-match break below stops at one size per product, because names
                        // are unique per product after the compatibility check.
                        if (product.isSoldByDosage) {
                            //in products sold by dosage, the purchasing and the selling depends on the format properties
                            size.isPurchased = measuringFormat.isPurchaseFormat;
                            size.isSold = measuringFormat.isSaleFormat;
                        } else {
                            //in products sold by size, the purchasing and the selling are always true
                            size.isPurchased = true;
                            size.isSold = true;
                        }

                        size.setModified(true);
                        break;    //only one size matches the product
                    }
                }
            }
        }

        return assignationMade;
    }

    public void setCurrentBarCode(BarCode currentBarCode) {
        this.currentBarCode = currentBarCode;
    }

    /**
     * An empty or null value is rejected through the listener; longer values are cut to 50
     * characters. The value is written to currentBarCode only if no duplicate is found, and
     * isExistingBarCode has already reported any duplicate.
     */
    public void setCurrentBarCodeValue(String value) {
        if (value == null || value.length() == 0) {
            sendException(new Exception(MsgCloud.getMessage("BarCodeInvalid")));
            return;
        }
        if (value.length() > 50)
            value = value.substring(0, 50);

        if (!isExistingBarCode(value)) {
            currentBarCode.setBarCode(value);
            currentBarCode.setModified(true);
            sendBarCodesChanged(true);
        }
    }

    public void setCurrentBarCodeList(List<BarCode> barCodeList) {
        this.currentBarCodeList = barCodeList;
    }

    /**
     * Barcodes are blanked rather than removed; saveInLocalDatabase deletes modified barcodes with
     * a blank value and skips inserting new blank ones.
     */
    public void deleteBarCodes(List<BarCode> barCodes) {
        if (barCodes != null && !barCodes.isEmpty()) {
            for (BarCode barCode : barCodes) {
                barCode.setBarCode("");
                barCode.setModified(true);
            }
            sendBarCodesChanged(true);
        }
    }

    /**
     * Requires exactly one selected size and a non-empty value, cut to 50 characters. A new
     * barcode is added only to the selected size and gets a negative temporary id; true means it
     * was added.
     */
    public boolean newBarCode(String barCodeValue) {
        ProductSize selectedProductSize = getSelectedProductSize();
        if (selectedProductSize == null)
            return false;
        if (barCodeValue == null || barCodeValue.length() == 0) {
            sendException(new Exception(MsgCloud.getMessage("BarCodeInvalid")));
            return false;
        }
        if (barCodeValue.length() > 50)
            barCodeValue = barCodeValue.substring(0, 50);

        boolean isValid = false;
        if (!isExistingBarCode(barCodeValue)) {
            BarCode barCode = new BarCode();
            isValid = true;
            barCode.setNew(true);
            barCode.barCodeId = getNewId();  //temporary id, replaced by the server id after saving
            barCode.productSizeId = getSelectedProductSize().productSizeId;
            barCode.setBarCode(barCodeValue);
            getSelectedProductSize().getBarCodes().add(barCode);
            sendBarCodesChanged(true);
        }
        return isValid;
    }

    /**
     * Null or empty clears the product barcode without any duplicate check; any other value is
     * rejected when it already exists. The first product is flagged modified, and the size flag
     * records that the barcode changed.
     */
    public boolean setProductBarcode(String barCodeValue) {
        ProductSize selectedProductSize = getSelectedProductSize();
        if (selectedProductSize == null)
            return false;

        boolean isValid = false;

        if (barCodeValue != null && !barCodeValue.equals("")) {
            if (isExistingBarCode(barCodeValue)) {
                return false;
            }
        }

        isValid = true;
        ProductSize productSize = getSelectedProductSize();
        productSize.productBarCode = barCodeValue;
        products.get(0).setModified(true);

        //the productSize has flag "isModified" to define that there are changes in the product barcode
        productSize.setModified(true);

        return isValid;
    }

    /**
     * Renames only the single selected size, unlike the bulk setters that match by name across all
     * products, and applies no length limit.
     */
    public void changeProductSizeName(String newName) {
        if (getSelectedProductSize() != null) {
            getSelectedProductSize().setName(newName);
            getSelectedProductSize().setModified(true);
        }
    }

    /**
     * Checks in order: the selected size's own barcodes, then the local database for other sizes
     * with the same barcode or product barcode, then every barcode of the edited products in
     * memory. Each hit is reported to the listener. Any failure, including having no single
     * selected size, is reported and counts as existing, so callers make no change.
     */
    private boolean isExistingBarCode(String value) {
        boolean exists = false;

        try {
            if (getSelectedProductSize().existsBarCode(value)) {
                sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists")));
                exists = true;
            } else {
                //if barcode already exist on local database
                if (daoBarCode.existsBarcodeInAnotherProductSize(value, getSelectedProductSize().productSizeId) || daoBarCode.existsProductBarcodeInAnotherProductSize(value, getSelectedProductSize().productSizeId)) {
                    Product product = daoProduct.getProductByBarCode(value);
                    if (product != null) {
                        sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists") + "\n" + MsgCloud.getMessage("Product") + ": " + product.getName()));
                    } else {
                        sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists")));
                    }
                    exists = true;
                } else {
                    // if barcode already exist between edited products
                    for (Product product : products) {
                        for (ProductSize productSize : product.getSizes()) {
                            for (BarCode barCode : productSize.getBarCodes()) {
                                if (barCode.getBarCode().equals(value)) {
                                    sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists") + "\n" + MsgCloud.getMessage("Product") + ": " + product.getName()));
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            return exists;
        } catch (Exception ex) {
            sendException(ex);
        }

        return true;
    }

    /**
     * Ignores null, zero or negative units and a missing current barcode. When the current barcode
     * is in the current list, all barcodes in that list get the units; otherwise only the current
     * one does.
     */
    public void setBarCodeUnits(BigDecimal units) {
        if (units != null && units.compareTo(BigDecimal.ZERO) > 0) {
            if (currentBarCode != null) {
                if (!currentBarCodeList.contains(currentBarCode)) {
                    currentBarCode.setDefaultUnits(units);
                    currentBarCode.setModified(true);
                } else {
                    for (BarCode barCode : currentBarCodeList) {
                        barCode.setDefaultUnits(units);
                        barCode.setModified(true);
                    }
                }

                // False tells the listener the barcode list itself does not need rebuilding, since
                // only units changed.
                sendBarCodesChanged(false);
            }
        }
    }

    /**
     * A batch has changes when any product reports changes or any size's price for this list is
     * new or modified.
     */
    public boolean hasChangesToSave() {
        for (Product product : products) {
            if (product.hasChanges())
                return true;
            for (ProductSize productSize : product.getSizes()) {
                if (productSize.price != null) {
                    if (productSize.price.isNew() || productSize.price.isModified())
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds the change lists from scratch on each call. Products with changes are sent whole,
     * prices that are new or modified are collected, and each new size also gets a new price in
     * every other price list, copied from its price in the current list. When nothing changed the
     * listener is told the save finished without calling the server.
     */
    public void save() {
        try {
            modifiedProducts.clear();
            modifiedPrices.clear();

            for (Product product : products) {
                //save product (and product sizes)
                if (product.hasChanges())
                    modifiedProducts.add(product);

                for (ProductSize productSize : product.getSizes()) {
                    //save prices (for this price list)
                    if (productSize.price != null && (productSize.price.isNew() || productSize.price.isModified()))
                        modifiedPrices.add(productSize.price);

                    //if productSize is new (created in the edition) then it has to update or create prices in all price list
                    if (productSize.isNew()) {
                        List<PriceList> priceLists = getPriceListsInShop();
                        for (PriceList pl : priceLists) {
                            if (pl.priceListId != this.priceList.priceListId) {
                                Price priceOnList = new Price();
                                priceOnList.priceListId = pl.priceListId;
                                priceOnList.productId = product.productId;
                                priceOnList.productSizeId = productSize.productSizeId;
                                priceOnList.setPrice(productSize.price.getPrice());
                                priceOnList.setNew(true);
                                modifiedPrices.add(priceOnList);
                            }
                        }
                    }
                }
            }

            // The server result arrives later in onProductsAndPricesSaved or, on failure, in
            // onError.
            if (modifiedProducts.size() > 0 || modifiedPrices.size() > 0) {
                //save both products and prices to the server
                this.productsService.saveProductsAndPrices(modifiedProducts, deletedProducts, modifiedPrices);
            } else {
                //nothing to save
                sendProductsSaved();
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onProductsAndPricesSaved(List<Identifier> identifierList) {
        //get the new ids that have been assigned on the server for each productSize and barcode

        for (Identifier identifier : identifierList) {
            // The identifier's table code decides whether the id belongs to a product size or a
            // barcode; other codes are ignored.
            switch (identifier.tableCode) {
                case 812: //product sizes
                    assignNewProductSizeId(identifier.oldId, identifier.newId);
                    break;
                case 813: //barcodes
                    assignNewBarCodeId(identifier.oldId, identifier.newId);
                    break;
            }
        }

        //call saveInLocalDatabase when we have assigned new ids to all productSize
        saveInLocalDatabase();
    }

    /**
     * This method assigns the id given by the server to the productSize that had the temporary id
     *
     * @param oldId old (local) id value of the productSize
     * @param newId new (server) id value
     */
    private void assignNewProductSizeId(int oldId, int newId) {
        //get the new productSize id
        for (Product product : products) {
            for (ProductSize productSize : product.getSizes()) {
                if (productSize.productSizeId == oldId) {
                    productSize.productSizeId = newId;
                    //if there is a price or a cost, set the productSizeId, too.
                    if (productSize.price != null)
                        productSize.price.productSizeId = newId;
                    if (productSize.cost != null)
                        productSize.cost.productSizeId = newId;

                    for (BarCode barCode : productSize.getBarCodes()) {
                        barCode.productSizeId = newId;
                    }

                    break;
                }
            }
        }

        //update the "productSizeId" for the prices that have to be saved to the local database
        for (Price price : modifiedPrices) {
            if (price.productSizeId == oldId) {
                price.productSizeId = newId;
            }
        }
    }

    /**
     * Barcode ids are unique, so the search ends at the first match.
     */
    private void assignNewBarCodeId(int oldId, int newId) {
        //get the new barcode id
        for (Product product : products) {
            for (ProductSize productSize : product.getSizes()) {
                for (BarCode barCode : productSize.getBarCodes()){
                    if (barCode.barCodeId == oldId) {
                        barCode.barCodeId = newId;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Writes the saved changes locally, then resets every new and modified flag so the next save
     * starts clean. For each changed product the product row is updated, recorded deleted sizes
     * are removed, new sizes are inserted and modified ones updated along with their barcodes,
     * then every collected price is inserted or updated. Failures go straight to the listener.
     */
    private void saveInLocalDatabase() {
        try {
            for (Product product : products) {
                //save product (and product sizes)
                if (product.hasChanges()) {
                    if (product.isModified())
                        daoProduct.updateProduct(product);

                    //if the product has sizes marked as deleted, process them
                    for (Integer sizeId : product.getDeletedSizes()) {
                        daoProduct.deleteProductSize(sizeId);
                    }
                    // Clearing the ids keeps a later save from deleting the same sizes again.
                    product.getDeletedSizes().clear();

                    for (ProductSize size : product.getSizes()) {
                        if (size.isNew() || size.isModified()) {
                            if (size.isNew())
                                daoProduct.insertProductSize(size);
                            else if (size.isModified())
                                daoProduct.updateProductSize(size);

                            daoBarCode.updateBarCode(size);

                            for (BarCode barCode : size.getBarCodes()) {
                                //if there is a barcode value same as another one remove it from the other productSize
                                if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.productSizeId))
                                    daoBarCode.deleteBarCode(barCode.getBarCode());
                                daoBarCode.clearOtherProductBarCodeIfRepeated(barCode.getBarCode(), barCode.productSizeId);

                                // New blank barcodes are never inserted, and modified barcodes
                                // that were blanked by deleteBarCodes are deleted.
                                if (barCode.isNew()) {
                                    if (!barCode.getBarCode().trim().equals(""))
                                        daoBarCode.insertBarCode(barCode);
                                } else if (barCode.isModified()) {
                                    if (!barCode.getBarCode().trim().equals("")) {
                                        daoBarCode.updateBarCode(barCode);
                                    } else {
                                        daoBarCode.deleteBarCode(barCode.barCodeId);
                                    }
                                }
                                barCode.setNew(false);
                                barCode.setModified(false);
                            }
                            size.setNew(false);
                            size.setModified(false);
                        }
                    }
                }
                product.setNew(false);
                product.setModified(false);
            }

            //save the prices to the local database
            for (Price price : modifiedPrices) {
                // Upsert keyed by price list, product and size, since prices copied to other lists
                // may or may not already exist locally.
                if (daoPrices.existsPrice(price.priceListId, price.productId, price.productSizeId))
                    daoPrices.updatePrice(price);
                else
                    daoPrices.insertPrice(price);

                price.setNew(false);
                price.setModified(false);
            }

            // The lists are emptied only after a full local save; a failure leaves them as they
            // were.
            modifiedPrices.clear();
            modifiedProducts.clear();

            sendProductsSaved();
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Sets stock by size and measuring unit 1 on every product and marks each one modified.
     */
    public void setProductNotSoldByDosage() {
        for (Product product : products) {
            product.stockBySize = true;
            product.measuringUnitId = 1;
            product.setModified(true);
        }
    }

    /**
     * For each product, every size sharing a name with a size to delete is removed. Only sizes
     * already saved are recorded for deletion on save, since new ones exist only in memory.
     * Removal is done after scanning because removing inside the for-each would throw
     * ConcurrentModificationException.
     */
    public void deleteSizes(List<ProductSize> productSizesToDelete) {
        if (productSizesToDelete != null && productSizesToDelete.size() > 0) {
            List<ProductSize> deletedSizes = new ArrayList<>();
            for (Product product : products) {
                deletedSizes.clear();
                //look on the product all the productSizes that must be deleted (this productSizes with this name)
                for (ProductSize productSize : productSizesToDelete) {
                    for (ProductSize size : product.getSizes()) {
                        if (size.getName().equals(productSize.getName())) {
                            //only sizes already saved are marked as deleted
                            if (!size.isNew()) {
                                product.getDeletedSizes().add(size.productSizeId);
                                product.setModified(true);
                            }
                            deletedSizes.add(size);
                        }
                    }
                }
                for (ProductSize deletedSize : deletedSizes)
                    product.getSizes().remove(deletedSize);

                //if all sizes have been deleted add an empty size
                if (product.getSizes().isEmpty())
                    this.addSizeToProduct(product, "");
            }
        }
    }

    /**
     * Saved sizes whose name is not in the size table are recorded for deletion and the product is
     * flagged modified; new sizes are kept even when the table lacks them.
     */
    public void clearSizes(SizeTable sizeTable) {
        for (Product product : products) {
            for (ProductSize size : product.getSizes()) {
                Size sizeRow = sizeTable.getSizeByName(size.getName());

                //each size of each product must have the same name that the size in the sizeTable
                //a new size is not in the local database, so it is not marked as deleted
                if(!size.isNew()) {
                    //we check that the products has the same sizes as in the current sizeTable
                    if(sizeRow==null){
                        product.getDeletedSizes().add(size.productSizeId);
                        product.setModified(true);
                    }
                }

            }

            // Removal happens in a second loop for the same concurrent-modification reason, and it
            // also runs for ids recorded by earlier operations.
            for (Integer deletedSizeId: product.getDeletedSizes()) {
                product.getSizes().remove(product.getSizeById(deletedSizeId));
            }
        }
    }

    /**
     * These getters return zero instead of null so the UI can show a value for sizes without a
     * price or cost.
     */
    public BigDecimal getPriceFromSize(ProductSize productSize) {
        return productSize.price != null && productSize.price.getPrice() != null ? productSize.price.getPrice() : BigDecimal.ZERO;
    }

    public BigDecimal getDiscountFromSize(ProductSize productSize) {
        return productSize.price != null && productSize.price.getDiscount() != null ? productSize.price.getDiscount() : BigDecimal.ZERO;
    }

    public BigDecimal getLastCostFromSize(ProductSize productSize) {
        return productSize.cost != null && productSize.cost.getLastCost() != null ? productSize.cost.getLastCost() : BigDecimal.ZERO;
    }

    /**
     * Uses the tax-free price, unlike the range calculations, which use the price as stored.
     */
    public BigDecimal getMarginFromSize(ProductSize productSize) {
        if (productSize != null && productSize.cost != null && productSize.price != null && productSize.priceWithoutTaxes != null) {
            return productSize.cost.getMarginAmount(productSize.priceWithoutTaxes);
        }

        return BigDecimal.ZERO;
    }

    public BigDecimal getMarginPercentageFromSize(ProductSize productSize) {
        if (productSize != null && productSize.cost != null && productSize.price != null && productSize.priceWithoutTaxes != null) {
            double value = productSize.cost.getMarginPercentage(productSize.priceWithoutTaxes);
            return new BigDecimal(value);
        }

        return BigDecimal.ZERO;
    }

    /**
     * Looks only at the first selected size, which carries the range when it belongs to the first
     * product.
     */
    public boolean selectedSizesHasPriceRange() {
        return this.selectedSizes != null && this.selectedSizes.size() > 0 && this.selectedSizes.get(0).priceRange != null && !this.selectedSizes.get(0).priceRange.isEmpty();
    }

    public boolean isEditingMultipleSizes() {
        return this.selectedSizes != null && this.selectedSizes.size() > 1;
    }

    /**
     * Returns null after reporting a failure to the listener.
     */
    private List<PriceList> getPriceListsInShop() {
        try {
            return daoPrices.getAllPriceList();
        } catch (Exception ex) {
            sendException(ex);
        }
        return null;
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String title) {
        Exception ex = new Exception(errorMessage);
        sendException(ex);
    }

    /**
     * The send helpers below make a missing listener a silent no-op.
     */
    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    private void sendProductsNotCompatibles() {
        if (listener != null)
            listener.onProductsNotCompatibles();
    }

    private void sendProductsSaved() {
        if (listener != null)
            listener.onProductsSaved();
    }

    private void sendBarCodesChanged(boolean barCodeRefreshNeeded) {
        if (listener != null)
            listener.onBarCodeListChanged(barCodeRefreshNeeded);
    }
}
