/*
 * Keeps an editable, in-memory copy of the products of one family and saves the edits in two
 * stages. loadProducts fills the product list from the local DAOs and attaches references, sizes,
 * prices, bar codes, taxes, situations, modifier groups and seller groups; costs come later from a
 * service callback. The public setters change the current product, size or bar code, or every
 * selected one, and report through one OnProductBuilderListener. saveProducts sends the changes to
 * ProductsService; its callback onProductsAndPricesSaved replaces temporary negative ids with the
 * returned ids and only then writes everything to the local database.
 */
package icg.tpv.business.models.product.old;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.product.ChargeDiscountService;
import icg.tpv.business.models.product.CostCalculator;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.document.ChargeDiscount;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.document.ChargeDiscountInfo;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductModifiersGroup;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.product.Reference;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.chargeDiscount.DaoChargeDiscount;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.SizesService;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.central.events.OnSizesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoBarCode;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.taxes.DaoTax;
import icg.tpv.services.translation.DaoTranslation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The builder is the listener of the ProductsService and SizesService it creates, so costs, size
 * tables, saved ids, price deletions and errors come back through its override methods.
 */
public class ProductBuilder implements OnProductsServiceListener, OnSizesServiceListener {
    private final DaoProduct daoProduct;
    private final DaoFamily daoFamily;
    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    private final DaoBarCode daoBarCode;
    private final DaoTranslation daoTranslation;
    private final DaoModifier daoModifier;
    private final DaoChargeDiscount daoChargeDiscount;
    private IConfiguration configuration;
    private ProductsService productService;
    private SizesService sizesService;
    private ChargeDiscountService chargeDiscountService;
    private OnProductBuilderListener listener;
    /**
     * Counter for temporary ids. getNewId decrements it before returning, so the first id handed
     * out is -2, then -3, and so on. Products, sizes, references and bar codes all draw from it,
     * and stored records never get a negative id, so a new record never collides with one.
     */
    private int newId;
    /**
     * Id of the loaded family. loadFamilyFromProduct compares against it to avoid a reload.
     * saveProducts uses it to number new products, and the local save uses it to link them to the
     * family.
     */
    private int familyId;
    private int shopLanguageId;
    /**
     * Price list whose prices are attached to sizes and in which every new Price is created;
     * saveProducts copies new prices into the shop's other lists.
     */
    private int priceListId;
    /**
     * Tax mode of the active price list, passed to costCalculator whenever prices, costs or
     * margins are recalculated.
     */
    private boolean isTaxIncluded;
    private CostCalculator costCalculator;
    private List<ChargeDiscount> chargeDiscountList;
    private Family currentFamily;
    /**
     * Size id given to getProductsByFamily on every load; it stays 0 until setProductDeposit
     * stores the first size of a deposit product.
     */
    private int productDepositSizeId;
    /**
     * Products included in the last send. They are kept until the server answers, so their images
     * can be restored before the ids are remapped.
     */
    private List<Product> modifiedProducts;
    /**
     * Multi-selection. Most setters apply a value to every product here when the current product
     * is in this list, and to the current product alone otherwise.
     */
    private List<Product> currentProductList;
    private List<ProductSize> currentProductSizeList;
    private List<BarCode> currentBarCodeList;
    /**
     * Images removed from products before sending, keyed by the product id at send time, which is
     * still the temporary id for new products.
     */
    private HashMap<Integer, byte[]> imagesNotSend;
    /**
     * Prices collected by saveProducts, including copies for other price lists that no size holds.
     * The id remapping and the final local upsert both walk this list.
     */
    private List<Price> modifiedPrices;
    private List<Product> products;
    /**
     * All price lists of the shop, read lazily once and reused for the life of the builder.
     */
    private List<PriceList> priceListsInShop;
    /**
     * Ids of stored products removed from the list. New products are never recorded, because
     * nothing exists yet to delete remotely or locally.
     */
    private List<Integer> deletedProducts;
    /**
     * Charge or discount chosen by setCurrentChargeDiscount. Its productSizeId field is the key
     * used to read and write the per-product value.
     */
    public ChargeDiscount currentChargeDiscount;
    private Product currentProduct;
    private ProductSize currentProductSize;
    private BarCode currentBarCode;

    /**
     * Guice supplies the DAOs, the configuration and the cost calculator. The three services are
     * created here from the local configuration, and initialize rebuilds them when the
     * configuration changes.
     */
    @Inject
    public ProductBuilder(IConfiguration configuration, DaoProduct daoProduct, DaoFamily daoFamily, DaoTax daoTax,
                          DaoBarCode daoBarCode, DaoPrices daoPrices, DaoTranslation daoTranslation,
                          DaoModifier daoModifier, DaoChargeDiscount daoChargeDiscount,
                          CostCalculator costCalculator) {
        // Starting at -1 makes the first temporary id -2.
        newId = -1;
        modifiedProducts = new ArrayList<>();
        imagesNotSend = new HashMap<>();

        this.configuration = configuration;

        this.daoProduct = daoProduct;
        this.daoFamily = daoFamily;
        this.daoTax = daoTax;
        this.daoPrices = daoPrices;
        this.daoBarCode = daoBarCode;
        this.daoTranslation = daoTranslation;
        this.daoModifier = daoModifier;
        this.daoChargeDiscount = daoChargeDiscount;
        this.costCalculator = costCalculator;

        // The shop language and default price list are read once here, so later configuration
        // changes are not picked up. setPriceList can still change the price list afterwards.
        // A POS not set up yet has no shop nor price list: the setup reads them again (initialize).
        if (configuration.getShop() != null && configuration.getDefaultPriceList() != null) {
            shopLanguageId = configuration.getShop().languageId;
            priceListId = configuration.getDefaultPriceList().priceListId;
            isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
        }

        products = new ArrayList<>();
        deletedProducts = new ArrayList<>();

        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();

        // The service is bound to this builder at once, so every later call (cost load, save,
        // price delete) answers through this instance.
        productService = new ProductsService(localConfiguration);
        productService.setOnProductsServiceListener(this);

        sizesService = new SizesService(localConfiguration);
        sizesService.setOnSizesServiceListener(this);

        // Only the connection parameters of this service are refreshed by initialize; the object
        // itself is created once here.
        chargeDiscountService = new ChargeDiscountService();
        chargeDiscountService.setConnectionParams(localConfiguration);

        currentProductList = new ArrayList<>();
        currentProductSizeList = new ArrayList<>();
        currentBarCodeList = new ArrayList<>();

        modifiedPrices = new ArrayList<>();
    }

    public void setOnProductBuilderListener(OnProductBuilderListener listener) {
        this.listener = listener;
    }

    public void setChargeDiscountList(List<ChargeDiscount> chargeDiscountList) {
        this.chargeDiscountList = chargeDiscountList;
    }

    /**
     * Reads this product's value for the current charge, keyed by the charge's productSizeId,
     * which assignChargesDiscountsToProducts stores as chargeDiscountId. Returns 0 when either the
     * charge or the product is missing.
     */
    public double getCurrentChargeDiscountValue() {
        if (currentChargeDiscount != null && currentProduct != null)
            return currentProduct.getChargeDiscountInfoList().getValue(currentChargeDiscount.productSizeId);
        return 0;
    }

    /**
     * Applies the value on a background thread: first in memory, then through the remote service,
     * then in the local DAO. Listener callbacks therefore run on that thread, not the caller's.
     */
    public void updateCurrentChargeDiscountValue(double value) {
        if(currentProduct != null && currentChargeDiscount != null) {
            final Product targetProduct = currentProduct;
            final ChargeDiscount targetChargeDiscount = currentChargeDiscount;
            // The product, the charge and a copy of the selection are captured before the thread
            // starts, so a selection change made meanwhile does not alter which products are
            // updated.
            final List<Product> targetProducts = new ArrayList<>(currentProductList);
            final boolean inSelection = currentProductList.contains(currentProduct);
            new Thread(() -> {
                IntegerList productIds = new IntegerList();

                // The current product outside the selection is updated alone. In this branch a
                // local DAO failure is only printed to standard output, and the change
                // notification is still sent.
                if (!inSelection) {
                    targetProduct.getChargeDiscountInfoList().updateValue(targetChargeDiscount, value);
                    productIds.getList().add(targetProduct.productId);
                    chargeDiscountService.setChargeDiscountValue(productIds, targetChargeDiscount.productSizeId, value);
                    try {
                        daoChargeDiscount.setChargeDiscountValue(productIds, targetChargeDiscount.productSizeId, value);
                    } catch (Exception ex) {
                        System.out.println("HIOPOS > Exception :" + ex.getMessage());
                    }

                    sendProductChanged(targetProduct);
                } else {
                    // In the selection branch every selected product is updated, and all ids go to
                    // one remote call and one local call for the same charge.
                    for(Product product : targetProducts) {
                        product.getChargeDiscountInfoList().updateValue(targetChargeDiscount, value);
                        productIds.getList().add(product.productId);
                    }

                    chargeDiscountService.setChargeDiscountValue(productIds, targetChargeDiscount.productSizeId, value);
                    try {
                        daoChargeDiscount.setChargeDiscountValue(productIds, targetChargeDiscount.productSizeId, value);
                    } catch (Exception ex) {
                        sendException(ex);
                    }
                    sendProductsChanged(targetProducts);
                }
            }).start();
        }
    }

    /**
     * Pre-decrement: from -5 the call moves the counter to -6 and returns -6. The counter is never
     * reset, not even by clear, so temporary ids stay unique across family reloads.
     */
    private int getNewId() {
        newId--;
        return newId;
    }

    /**
     * Resets only the loaded list, the current product, the selection and the pending deletions;
     * size and bar code selections and pending prices are left as they are.
     */
    private void clear() {
        products.clear();
        currentProduct = null;
        currentProductList.clear();
        deletedProducts.clear();
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Linear search over the loaded family only; returns null for a product of another family or
     * one already deleted from the list.
     */
    public Product getProductById(int productId) {
        for (Product product : products) {
            if (product.productId == productId) {
                return product;
            }
        }
        return null;
    }

    /**
     * Clears the session, then loads synchronously; the listener gets onProductsLoaded at the end,
     * or onException on a DAO failure.
     */
    public void loadFamily(Family family) {
        clear();
        currentFamily = family;
        familyId = family.familyId;

        loadProducts(familyId);
    }

    /**
     * Opens the family of the given product. A product in no family gets a placeholder family with
     * id 0 and a localized name. When that family is already loaded, the listener simply gets the
     * current list again without reading the database.
     */
    public void loadFamilyFromProduct(int productId) {
        try {
            Family productFamily = daoFamily.getProductFamily(productId);
            if (productFamily == null) {
                productFamily = new Family(0, MsgCloud.getMessage("NoFamily"), 0);
            }

            if (productFamily.familyId != familyId) {
                loadFamily(productFamily);
            } else {
                sendProductsLoaded();
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public Family getCurrentfamily() {
        return currentFamily;
    }

    /**
     * Order matters. Sizes must be attached before prices and bar codes, because those are matched
     * by productSizeId while walking each product's sizes. References, taxes, situations,
     * modifiers and seller groups match on productId. Each step's duration is printed to standard
     * output.
     */
    private void loadProducts(int familyId) {
        try {
            long startTime;
            long elapsedTime;

            startTime = System.currentTimeMillis();
            // The list is replaced, not refilled, so a list obtained earlier from getProducts
            // keeps pointing at the previous family.
            products = daoFamily.getProductsByFamily(familyId, productDepositSizeId, DaoFamily.ORDER_POSITION);
            // Loaded products start with all change flags off, so existsProductsToSave is false
            // until something is edited.
            for (Product product : products) {
                product.setNew(false);
                product.setModified(false);
                product.isFamilyModified = false;
                product.imageModified = false;
                product.isPositionModified = false;
                product.saleTaxModified = false;
                product.purchaseTaxModified = false;
                product.takeAwayTaxModified = false;
                product.situationsModified = false;
            }
            elapsedTime = System.currentTimeMillis() - startTime;
            System.out.println("HIOPOS > LOAD PRODUCTS : " + elapsedTime + " ms");

            startTime = System.currentTimeMillis();
            List<Reference> references = daoFamily.getReferencesByFamily(familyId);
            for (Reference reference : references) {
                assignReferenceToProduct(reference);
            }
            elapsedTime = System.currentTimeMillis() - startTime;
            System.out.println("HIOPOS > LOAD REFERENCES : " + elapsedTime + " ms");

            startTime = System.currentTimeMillis();
            List<ProductSize> sizes = daoFamily.getProductSizesByFamily(products);
            for (ProductSize size : sizes) {
                assignSizeToProduct(size);
            }
            elapsedTime = System.currentTimeMillis() - startTime;
            System.out.println("HIOPOS > LOAD SIZES : " + elapsedTime + " ms");

            startTime = System.currentTimeMillis();
            List<Price> allPrices = daoPrices.getProductPricesByFamily(products, priceListId, false);
            for (Price price : allPrices) {
                assignPriceToProduct(price);
            }
            elapsedTime = System.currentTimeMillis() - startTime;
            System.out.println("HIOPOS > LOAD PRICES : " + elapsedTime + " ms");

            startTime = System.currentTimeMillis();
            List<BarCode> allBarCodes = daoFamily.getBarCodesByFamily(familyId);
            for (BarCode barCode : allBarCodes) {
                assignBarCodeToProduct(barCode);
            }
            elapsedTime = System.currentTimeMillis() - startTime;
            System.out.println("HIOPOS > LOAD BAR CODES: " + elapsedTime + " ms");

            startTime = System.currentTimeMillis();
            // Taxes are read for the shop's region, so the configuration must have a shop at this
            // point.
            List<ProductTax> allTaxes = daoTax.getProductTaxesByFamily(familyId, configuration.getShop().regionId);
            for (ProductTax tax : allTaxes) {
                assignTaxesToProduct(tax);
            }
            elapsedTime = System.currentTimeMillis() - startTime;
            System.out.println("HIOPOS > LOAD TAXES: " + elapsedTime + " ms");

            startTime = System.currentTimeMillis();
            List<ProductSituation> allSituations = daoFamily.getSituationsByFamily(familyId);
            for (ProductSituation situation : allSituations) {
                assignSituationToProduct(situation);
            }
            elapsedTime = System.currentTimeMillis() - startTime;
            System.out.println("HIOPOS > LOAD SITUATIONS: " + elapsedTime + " ms");

            startTime = System.currentTimeMillis();
            List<ModifierGroup> modifiersGroups = daoFamily.getModifierGroupsByFamily(familyId);
            for (ModifierGroup modifierGroup : modifiersGroups) {
                assignModifiersToProduct(modifierGroup);
            }
            elapsedTime = System.currentTimeMillis() - startTime;
            System.out.println("HIOPOS > LOAD MODIFIERS: " + elapsedTime + " ms");

            List<SellerGroup> sellerGroups = daoFamily.getSellerGroupsByFamily(familyId);
            for (SellerGroup sellerGroup : sellerGroups) {
                assignSellerGroupsToProduct(sellerGroup);
            }

            //load the products costs from CentralApp
            productService.loadProductsCosts(familyId, products);

            // Charge and discount infos are rebuilt from chargeDiscountList, which must be set
            // with setChargeDiscountList before loading to have any effect.
            assignChargesDiscountsToProducts(products);

            //send the "products loaded" message to the presenter
            if (listener != null)
                listener.onProductsLoaded(products);
        } catch (Exception ex) {
            // Any failure stops the remaining steps, and the listener gets the exception instead
            // of onProductsLoaded.
            sendException(ex);
        }
    }

    /**
     * Reloads the current family from the database, dropping unsaved in-memory edits.
     */
    public void reloadProducts() {
        this.loadProducts(familyId);
    }

    //region NEW FROM CentralApp
    @Override
    public void onProductsCostsLoaded(int result, List<Cost> costs, List<Product> products) {
        if (costs != null) {
            costCalculator.assignCostsToProducts(products, costs, isTaxIncluded);
            sendCostsLoaded();
        }
    }

    /**
     * For each size of the current product, finds the lowest and highest price and offer price
     * among same-named sizes of the selected products, starting from the current size's own
     * values, or zero when it has no price. Equal bounds give a null range; otherwise the range is
     * the two amounts, formatted by DecimalUtils with the currency's decimal count, joined by
     * "..". Example: current "L" at 2.50 with selected "L" sizes at 2.00 and 3.00 gives 2.00 to
     * 3.00.
     */
    private void calculatePricesRanges() {
        if (currentProduct != null && currentProductList != null) {
            for (ProductSize size : currentProduct.getSizes()) {
                if (currentProductList.size() > 0) {
                    BigDecimal minPrice = size.price != null ? size.price.getPrice() : BigDecimal.ZERO;
                    BigDecimal maxPrice = size.price != null ? size.price.getPrice() : BigDecimal.ZERO;

                    BigDecimal minOfferPrice = size.price != null ? size.price.getOfferPrice() : BigDecimal.ZERO;
                    BigDecimal maxOfferPrice = size.price != null ? size.price.getOfferPrice() : BigDecimal.ZERO;

                    for (Product product : currentProductList) {
                        for (ProductSize paramSize : product.getSizes()) {
                            if (paramSize.getName().equals(size.getName())) {
                                if (paramSize.price != null && paramSize.price.getPrice().compareTo(minPrice) < 0)
                                    minPrice = paramSize.price.getPrice();

                                if (paramSize.price != null && paramSize.price.getPrice().compareTo(maxPrice) > 0)
                                    maxPrice = paramSize.price.getPrice();

                                if (paramSize.price != null && paramSize.price.getOfferPrice().compareTo(minOfferPrice) < 0)
                                    minOfferPrice = paramSize.price.getOfferPrice();

                                if (paramSize.price != null && paramSize.price.getOfferPrice().compareTo(maxOfferPrice) > 0)
                                    maxOfferPrice = paramSize.price.getOfferPrice();
                            }

                            // The ranges are rewritten after each compared size, so the value left
                            // is the one after the last size of the last selected product. Names
                            // are compared exactly with String.equals.
                            int decimalCount = configuration.getDefaultCurrency().decimalCount;
                            if (minPrice.compareTo(maxPrice) == 0) {
                                size.priceRange = null;
                            } else {
                                size.priceRange = DecimalUtils.getAmountAsString(minPrice, decimalCount, true) + ".." + DecimalUtils.getAmountAsString(maxPrice, decimalCount, true);
                            }

                            if (minOfferPrice.compareTo(maxOfferPrice) == 0) {
                                size.offerPriceRange = null;
                            } else {
                                size.offerPriceRange = DecimalUtils.getAmountAsString(minOfferPrice, decimalCount, true) + ".." + DecimalUtils.getAmountAsString(maxOfferPrice, decimalCount, true);
                            }
                        }
                    }
                } else {
                    // With an empty selection there is nothing to compare, so both ranges are
                    // cleared.
                    size.priceRange = null;
                    size.offerPriceRange = null;
                }
            }
        }
    }
    //endregion

    //region NEW FROM LOCAL DATABASE
    private void assignPriceToProduct(Price price) {
        for (Product product : products) {
            ProductSize size;
            boolean found = false;
            Iterator<ProductSize> it = product.getSizes().iterator();
            while (it.hasNext()) {
                size = it.next();
                if (price.productSizeId == size.productSizeId) {
                    price.setNew(false);
                    price.setModified(false);
                    size.price = price;
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
    }

    /**
     * Sizes are appended in the order the DAO returns them, and that order defines which size
     * counts as "first" for the single-value getters below.
     */
    private void assignSizeToProduct(ProductSize size) {
        for (Product product : products) {
            if (product.productId == size.productId) {
                size.setModified(false);
                size.setNew(false);
                product.getSizes().add(size);
                break;
            }
        }
    }

    /**
     * A product holds one reference; a second reference for the same product replaces the first.
     */
    private void assignReferenceToProduct(Reference reference) {
        for (Product product : products) {
            if (product.productId == reference.productId) {
                reference.setNew(false);
                reference.setModified(false);
                product.reference = reference;
                break;
            }
        }
    }

    /**
     * Like assignPriceToProduct, but a size can hold several bar codes, so each match is appended.
     */
    private void assignBarCodeToProduct(BarCode barCode) {
        ProductSize size;
        for (Product product : products) {
            boolean found = false;
            Iterator<ProductSize> it = product.getSizes().iterator();
            while (it.hasNext()) {
                size = it.next();
                if (barCode.productSizeId == size.productSizeId) {
                    barCode.setNew(false);
                    barCode.setModified(false);
                    size.getBarCodes().add(barCode);
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
    }

    /**
     * Taxes of a type other than 1, 2 or 3 match the product but are not stored in any list.
     */
    private void assignTaxesToProduct(ProductTax tax) {
        for (Product product : products) {
            if (product.productId == tax.productId) {
                tax.setNew(false);
                tax.setModified(false);
                switch (tax.type) {
                    case 1: //sale
                        product.getSaleTax().add(tax);
                        break;
                    case 2: //purchase
                        product.getPurchaseTax().add(tax);
                        break;
                    case 3: //take away
                        product.getTakeAwayTax().add(tax);
                        break;
                }
                break;
            }
        }
    }

    /**
     * Rebuilds, for each product, one info per known charge or discount. Type id 2 marks a
     * percentage, and the per-product value comes from the local DAO, or is null when that lookup
     * fails. A null or empty charge list returns early, leaving existing infos untouched.
     */
    public void assignChargesDiscountsToProducts(List<Product> products) {
        // No charges or discounts
        if (chargeDiscountList == null || chargeDiscountList.isEmpty()) return;

        for (Product product : products) {
            product.getChargeDiscountInfoList().clear();
            for (ChargeDiscount chargeDiscount : chargeDiscountList) {
                ChargeDiscountInfo info = new ChargeDiscountInfo();
                info.chargeDiscountId = chargeDiscount.productSizeId;
                info.isPercentage = chargeDiscount.chargeDiscountTypeId == 2;
                info.allProducts = chargeDiscount.allProducts;
                info.chargeValue = chargeDiscount.value;
                try {
                    info.productValue = daoChargeDiscount.getChargeValueOfProduct(info.chargeDiscountId, product.productId);
                } catch (Exception ex) {
                    info.productValue = null;
                }
                product.getChargeDiscountInfoList().add(info);
            }
        }
    }

    /**
     * Unlike the other assign methods there is no break, so a situation goes to every product in
     * the list with that id.
     */
    private void assignSituationToProduct(ProductSituation situation) {
        for (Product product : products) {
            if (product.productId == situation.productId) {
                product.getSituations().add(situation);
            }
        }
    }

    /**
     * The group is marked as stored once, before matching, whether or not a product with that id
     * is loaded.
     */
    private void assignModifiersToProduct(ModifierGroup modifierGroup) {
        modifierGroup.setModified(false);
        modifierGroup.setNew(false);
        for (Product product : products) {
            if (product.productId == modifierGroup.productId) {
                product.assignModifierGroup(modifierGroup);
            }
        }
    }

    private void assignSellerGroupsToProduct(SellerGroup sellerGroup) {
        for (Product product : products) {
            if (product.productId == sellerGroup.productId) {
                product.getSellerGroups().add(sellerGroup);
            }
        }
    }
    //endregion

    public void setPriceList(int priceListId, boolean taxIncluded) {
        this.priceListId = priceListId;
        this.isTaxIncluded = taxIncluded;
        try {
            clearPrices();

            // This overload reads by family id, while loadProducts uses the overload that takes
            // the product list.
            List<Price> allPrices = daoPrices.getProductPricesByFamily(familyId, this.priceListId);
            for (Price price : allPrices) {
                assignPriceToProduct(price);
            }

            List<Cost> costs = new ArrayList<>();
            for (Product product : products) {
                for (ProductSize size : product.getSizes()) {
                    if (size.cost != null) {
                        costs.add(size.cost);
                    }
                }
            }
            costCalculator.assignCostsToProducts(this.products, costs, isTaxIncluded);

            sendProductsChanged(products);
            sendSizeListChanged(false);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public int getPriceListId() {
        return priceListId;
    }

    private void clearPrices() {
        for (Product product : products) {
            for (ProductSize size : product.getSizes()) {
                size.price = null;
            }
        }
    }

    /**
     * Stores the first size of the deposit product, or 0 when it has none or the lookup fails, and
     * then reloads the family from the database, which discards unsaved edits.
     */
    public void setProductDeposit(int productId) {
        productDepositSizeId = getFirstProductSizeId(productId);
        reloadProducts();
    }

    private int getFirstProductSizeId(int productId) {
        try {
            List<ProductSize> sizes = daoProduct.getProductSizes(productId);
            if (sizes != null && sizes.size() > 0) {
                return sizes.get(0).productSizeId;
            }
        } catch (Exception ex) {
            sendException(ex);
        }
        return 0;
    }

    /**
     * Asks the server to drop the current product's prices in the active list. The local cleanup
     * happens only in onPriceDeleted, so a current product must be set when both the call and the
     * answer happen.
     */
    public void deletePrice() {
        productService.deletePrice(currentProduct.productId, getPriceListId());
    }

    /**
     * Runs when the server confirms. It clears the prices of whichever product is current at that
     * moment, then deletes them from the local list and tells the listener.
     */
    @Override
    public void onPriceDeleted() {
        for (ProductSize size : currentProduct.getSizes()) {
            size.price = null;
        }
        try {
            daoPrices.deletePriceFromPriceList(getPriceListId(), currentProduct.productId);
            sendPriceDeleted();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    //region ADD PRODUCT METHODS
    public Product addProduct(String name, boolean sized) {
        return addProduct(name, null, sized);
    }

    /**
     * Adds an unsized product with the given image.
     */
    public Product addProduct(String name, byte[] image) {
        return addProduct(name, image, false);
    }

    /**
     * Builds a new product with default flags, one unnamed size at position 0 and a zero price in
     * the active list, appends it to the list and makes it current. Ids are consecutive
     * temporaries: with the counter at -1, the product gets -2 and its size -3. imageModified is
     * true, so saveProducts sends the image with it.
     */
    private Product addProduct(String name, byte[] image, boolean sized) {
        Product newProduct = new Product();
        newProduct.setNew(true);
        newProduct.imageModified = true;
        newProduct.productId = getNewId();
        newProduct.productType = 1;

        newProduct.setName(name);
        newProduct.isSized = sized;   //set manually isSized flag
        newProduct.sizeTableId = null;
        newProduct.isMenu = false;
        newProduct.isSold = true;
        newProduct.isPurchased = true;
        newProduct.backgroundcolor = -13608538; //0xff3059a6
        newProduct.useStock = true;
        newProduct.stockBySize = true;
        newProduct.isDiscontinued = false;
        newProduct.image = image;
        // The family object comes from loadFamily or setFamily; saveProducts later takes the
        // position and the family link from familyId.
        newProduct.family = currentFamily; //set family property instead of familyId
        newProduct.setPriceAmount(BigDecimal.ZERO);

        //Now, in order to make all data model work fine, we create a size nested into the product
        ProductSize size = new ProductSize();
        size.setNew(true);
        size.productSizeId = getNewId();
        size.productId = newProduct.productId;
        size.position = 0;
        size.visibility = 0;
        size.discontinued = false;
        newProduct.getSizes().add(size);

        // Being in the list is what makes saveProducts send it; the product stays unsaved until
        // then.
        products.add(newProduct);

        //and for this size, we have to create a price in the current price list
        size.price = createNewPrice(priceListId, newProduct.productId, size.productSizeId, newProduct.getPriceAmount());
        currentProduct = newProduct;

        sendOnNewProduct(newProduct);

        return newProduct;
    }

    private void sendOnNewProduct(Product product) {
        if (listener != null)
            listener.onNewProduct(product);
    }
    //endregion

    //region ADD PRODUCT SIZES TO THE CURRENT PRODUCT

    public void setSizeTable(int sizeTableId, String sizeTableName) {
        if (currentProduct != null) {
            currentProduct.sizeTableId = sizeTableId;
            currentProduct.sizeTableName = sizeTableName;
            sizesService.loadSizeTable(sizeTableId);
        }
    }

    /**
     * The sizes go to whichever product is current when the answer arrives. Stored sizes that are
     * replaced are recorded for deletion.
     */
    @Override
    public void onSizeTableLoaded(SizeTable sizeTable) {
        if (sizeTable != null) {
            //clear the product sizes list and add the size table sizes
            for (ProductSize size : currentProduct.getSizes()) {
                // Only stored sizes need a database delete; sizes that are still new are simply
                // dropped with the list.
                if (!size.isNew())
                    currentProduct.getDeletedSizes().add(size.productSizeId);
            }
            currentProduct.getSizes().clear();
            // addSizesToProduct numbers the table's sizes from 0 and prices each at the product's
            // price amount in the active list.
            addSizesToProduct(getCurrentProduct(), sizeTable.getSizes());
        }
    }

    /**
     * A sized product just gets the new sizes appended. An unsized one first loses its single
     * size, whose id is recorded for deletion, and becomes sized.
     */
    public void addSizesAndconvertIfNeeded(Product product, List<Size> sizes) {
        if (!product.isSized) {
            //an unsized product has a single default size, which is replaced by the new sizes
            if (product.getSizes().size() > 0) {
                ProductSize size = product.getSizes().get(0);
                product.getDeletedSizes().add(size.productSizeId);
                product.getSizes().remove(size);
            }
            product.isSized = true;
            product.setModified(true);
        }
        addSizesToProduct(product, sizes);
    }

    //endregion

    //region ADD PRODUCT FORMATS TO THE CURRENT PRODUCT
    public void addSizesToProduct(Product product, List<Size> sizes) {
        int position = 0;
        for (Size size : sizes) {
            String name = size.getName();
            if (name.length() > 30)
                name = name.substring(0, 30);

            ProductSize newSize = new ProductSize();
            newSize.setNew(true);
            newSize.productSizeId = getNewId();
            newSize.productId = product.productId;
            newSize.position = position;
            newSize.setName(name);

            //each new size gets a price in the current price list
            Price price = new Price();
            price.setNew(true);
            price.priceListId = priceListId;
            price.productId = product.productId;
            price.productSizeId = newSize.productSizeId;
            price.setPrice(product.getPriceAmount());
            newSize.price = price;
            product.getSizes().add(newSize);
            product.setModified(true);
            position++;
        }
    }

    /**
     * Conversion happens only for an unsized product with exactly one size and a default format.
     * That size becomes the reference format, and the product becomes sized and sold by dosage
     * with the given measuring unit. The remaining formats are then added, skipping the default
     * one.
     */
    public void addFormatsAndConvertIfNeeded(Product product, List<MeasuringFormat> measuringFormats, MeasuringFormat defaultFormat,
                                             int measuringUnitId, String measuringUnitName) {
        if (!product.isSized && product.getSizes().size() == 1 && defaultFormat != null) {
            convertSingleProductSizeToReferenceFormat(product, defaultFormat);
            product.isSized = true; //the product has size now
            product.isSoldByDosage = true; //The product has formats and price per measure

            //We also must set the measuring unit name and id to the product
            product.measuringUnitId = measuringUnitId;
            product.setMeasuringUnitName(measuringUnitName);
            product.setModified(true);
        }
        addFormatsToProduct(product, measuringFormats, defaultFormat);
    }

    /**
     * Keeps the size's id but renames it, copies the format's measure and unit, and marks it as
     * the cost and stock reference. Its price is replaced by a new Price at the product's price
     * amount; the local save upserts prices by key, so a stored price for this size is updated,
     * not duplicated.
     */
    private void convertSingleProductSizeToReferenceFormat(Product product, MeasuringFormat measuringFormat) {
        ProductSize size = product.getSizes().get(0);

        String name = measuringFormat.getName();
        if (name.length() > 30)
            name = name.substring(0, 30);

        size.setName(name);

        size.measuringFormatId = measuringFormat.measuringFormatId;
        size.formatMeasure = measuringFormat.measure;
        size.measuringUnitId = measuringFormat.measuringUnitId;
        size.measuringUnitName = measuringFormat.measuringUnitName;

        size.isSold = measuringFormat.isSaleFormat;  //Here, we set the same values from measuringFormat to the productSize
        size.isPurchased = true;
        size.isCostStockReference = true;
        size.setModified(true);

        Price price = new Price();
        price.setNew(true);
        price.priceListId = priceListId;
        price.productId = size.productId;
        price.productSizeId = size.productSizeId;
        price.setPrice(product.getPriceAmount());
        size.price = price;
    }

    //Adds a size with its price for each format, skipping the default format
    public void addFormatsToProduct(Product product, List<MeasuringFormat> measuringFormats, MeasuringFormat defaultFormat) {
        int position =  product.getMaxSizePosition() + 1;

        for(MeasuringFormat measuringFormat : measuringFormats) {
            //skip the default format, then continue
            if (defaultFormat != null && measuringFormat.measuringFormatId == defaultFormat.measuringFormatId) continue;

            String name = measuringFormat.getName();
            if (name.length() > 30)
                name = name.substring(0, 30);

            ProductSize newSize = new ProductSize();
            newSize.setNew(true);
            newSize.productSizeId = getNewId();
            newSize.productId = product.productId;
            newSize.position = position;

            newSize.setName(name);

            newSize.measuringFormatId = measuringFormat.measuringFormatId;
            newSize.formatMeasure = measuringFormat.measure;

            newSize.measuringUnitId = measuringFormat.measuringUnitId;
            newSize.measuringUnitName = measuringFormat.measuringUnitName;

            //Here, we set the same values from measuringFormat to the productSize
            newSize.isSold = measuringFormat.isSaleFormat;
            newSize.isPurchased = measuringFormat.isPurchaseFormat;
            // Only the size converted by convertSingleProductSizeToReferenceFormat is the cost and
            // stock reference; added formats never are.
            newSize.isCostStockReference = false;

            //each format size gets a price in the current price list
            Price price = new Price();
            price.setNew(true);
            price.priceListId = priceListId;
            price.productId = product.productId;
            price.productSizeId = newSize.productSizeId;
            price.setPrice(product.getPriceAmount());
            newSize.price = price;
            product.getSizes().add(newSize);
            product.setModified(true);

            position++;
        }
    }

    //endregion

    //region ADD SIZES TO THE CURRENT PRODUCT
    private void newSize(String name, boolean isEmptySize) {
        if (currentProduct != null) {
            if (!isEmptySize && (name == null || name.trim().length() == 0)) {
                sendException(new Exception(MsgCloud.getMessage("MustEnterName")));
            } else {
                if (currentProduct.existsSize(name)) {
                    sendException(new Exception(MsgCloud.getMessage("SizeExists")));
                } else {
                    // Names longer than 30 characters are cut to 30, as elsewhere in this class.
                    if (name.length() > 30)
                        name = name.substring(0, 30);

                    ProductSize newSize = new ProductSize();
                    newSize.setNew(true);
                    newSize.productSizeId = getNewId();
                    newSize.productId = currentProduct.productId;
                    newSize.position = currentProduct.getMaxSizePosition() + 1;
                    newSize.setName(name);
                    newSize.discontinued = false;
                    newSize.visibility = 0;
                    currentProduct.getSizes().add(newSize);

                    //mark the product as sized
                    if (currentProduct.getSizes().size() > 1) {
                        currentProduct.isSized = true;
                        currentProduct.setModified(true);
                    } //with a single size the product is not sized
                    else {
                        currentProduct.isSized = false;
                        currentProduct.setModified(true);
                    }

                    //and for this size, we have to create a price in the current price list
                    newSize.price = createNewPrice(priceListId, currentProduct.productId, newSize.productSizeId, currentProduct.getPriceAmount());
                    sendSizeListChanged(true);
                }
            }
        }
    }

    /**
     * Used by deleteSizesAndSave so that a product whose sizes were all removed keeps one unnamed
     * size.
     */
    private void newEmptySize() {
        newSize("", true);
    }

    public void newSize(String name) {
        newSize(name, false);
    }

    /**
     * The name is stored as given and the listener gets the changed size.
     */
    public void updateSizeName(String name) {
        if (currentProductSize != null) {
            currentProductSize.setName(name);
            currentProductSize.setModified(true);
            sendSizeChanged(currentProductSize);
        }
    }

    //endregion

    public boolean areAllProductsCompatibles(Product currentProduct, List<Product> productList) {
        if (productList != null && productList.size() > 0) {
            boolean isSized = currentProduct.isSized;
            boolean isSoldByDosage = currentProduct.isSoldByDosage;
            List<ProductSize> sizeList = null;

            if (isSized) {
                sizeList = currentProduct.getSizes();
            }

            for (int i = 0; i < productList.size(); i++) {
                if (productList.get(i).isSized != isSized || productList.get(i).isSoldByDosage != isSoldByDosage) {
                    return false;
                } else if (isSized) {
                    List<ProductSize> paramSizeList = productList.get(i).getSizes();
                    if (sizeList == null || paramSizeList == null || sizeList.size() != paramSizeList.size()) {
                        return false;
                    } else {
                        for (ProductSize size : sizeList) {
                            if (!existSizeInList(size, paramSizeList)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Exact, case-sensitive name comparison; ids are not considered.
     */
    private boolean existSizeInList(ProductSize currentSize, List<ProductSize> sizeList) {
        for (ProductSize size : sizeList) {
            if (currentSize.getName().equals(size.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on the charge's productSizeId. An unknown id, or no list at all, leaves the previous
     * choice in place.
     */
    public void setCurrentChargeDiscount(int chargeDiscountId) {
        if(chargeDiscountList != null && !chargeDiscountList.isEmpty()) {
            for(ChargeDiscount chargeDiscount : chargeDiscountList) {
                if(chargeDiscount.productSizeId == chargeDiscountId) {
                    currentChargeDiscount = chargeDiscount;
                    break;
                }
            }
        }
    }

    /**
     * Changes only the focus; the selection list is untouched, so whether setters act on one
     * product or on many depends on whether this product is in it.
     */
    public void setCurrentProduct(Product product) {
        currentProduct = product;
    }

    /**
     * Copies the given products into the builder's own list and recomputes the price ranges. A
     * null argument empties the selection without recomputing, so ranges already on sizes remain.
     */
    public void setCurrentProductList(List<Product> productList) {
        currentProductList.clear();
        if (productList != null) {
            currentProductList.addAll(productList);
            calculatePricesRanges();
        }
    }

    /**
     * Returns the builder's own list, so changes made through it change the selection.
     */
    public List<Product> getSelectedProducts() {
        return currentProductList;
    }

    /**
     * Needs more than one selected product. The setters only test contains, so a selection holding
     * just the current product still takes their multi-product branch.
     */
    public boolean isEditingCurrentProductList() {
        return currentProductList != null && currentProductList.size() > 1 && currentProductList.contains(currentProduct);
    }

    public boolean isEditingCurrentProductSizeList() {
        return currentProductSizeList != null && currentProductSizeList.size() > 1 && currentProductSizeList.contains(currentProductSize);
    }

    public Product getCurrentProduct() {
        return currentProduct;
    }

    public void setCurrentProductSize(ProductSize size) {
        currentProductSize = size;
    }

    /**
     * Same copying as setCurrentProductList, for the sizes that size-level setters and
     * setCentralProductSizeId act on.
     */
    public void setCurrentProductSizeList(List<ProductSize> sizeList) {
        currentProductSizeList.clear();
        if (sizeList != null) {
            currentProductSizeList.addAll(sizeList);
        }
    }

    public ProductSize getCurrentProductSize() {
        return currentProductSize;
    }

    public void setCurrentBarCode(BarCode barCode) {
        currentBarCode = barCode;
    }

    /**
     * The selection setCurrentBarCodeUnits applies to when the current bar code is in it.
     */
    public void setCurrentBarCodeList(List<BarCode> barCodeList) {
        currentBarCodeList.clear();
        if (barCodeList != null) {
            currentBarCodeList.addAll(barCodeList);
        }
    }

    public BarCode getCurrentBarCode() {
        return currentBarCode;
    }

    /**
     * Cuts the text to 50 characters, rejects a text that another bar code of the current size
     * already has, and otherwise stores it and marks the bar code modified. A blank text is how
     * deleteBarCodes marks a deletion, so an empty result is reported as a list change with the
     * clean flag.
     */
    public void setCurrentBarCode(String barCode) {
        if (currentBarCode != null) {
            if (barCode != null && barCode.length() > 50)
                barCode = barCode.substring(0, 50);

            // The duplicate check only runs when the text actually changes, so re-entering a bar
            // code's own text is accepted.
            if (!currentBarCode.getBarCode().equals(barCode) && currentProductSize.existsBarCode(barCode)) {
                sendException(new Exception("El código de barras ya existe"));
            } else {
                currentBarCode.setBarCode(barCode);
                currentBarCode.setModified(true);

                if (barCode != null && barCode.length() > 0)
                    sendBarCodeChanged(currentBarCode);
                else
                    sendBarCodesChanged(true);
            }
        }
    }

    /**
     * Only forwards the text to the listener; no builder state changes.
     */
    public void setCurrentProductBarcode(String barCode) {
        if (listener != null)
            listener.onProductBarCodeChanged(barCode);
    }

    /**
     * Zero, negative or null units are ignored without notice. Otherwise the current bar code, or
     * the whole bar code selection when it contains it, gets the default units.
     */
    public void setCurrentBarCodeUnits(BigDecimal units) {
        if (currentBarCode != null && units != null && units.compareTo(BigDecimal.ZERO) > 0) {
            if (!currentBarCodeList.contains(currentBarCode)) {
                currentBarCode.setDefaultUnits(units);
                currentBarCode.setModified(true);
                sendBarCodeChanged(currentBarCode);
            } else {
                for (BarCode barCode : currentBarCodeList) {
                    barCode.setDefaultUnits(units);
                    barCode.setModified(true);
                }
                sendBarCodesChanged(false);
            }
        }
    }

    /**
     * Returns true only when a bar code was added to the current size. An empty text is rejected,
     * longer texts are cut to 50 characters, and isExistingBarCode reports its own errors before
     * false is returned. The new bar code gets a temporary id and the current size's id.
     */
    public boolean newBarCode(String barCode) {
        if (currentProductSize != null) {
            if (barCode == null || barCode.length() == 0) {
                sendException(new Exception(MsgCloud.getMessage("BarCodeInvalid")));
            } else {
                if (barCode.length() > 50)
                    barCode = barCode.substring(0, 50);

                if (!isExistingBarCode(barCode)) {
                    BarCode newBarCode = new BarCode();
                    newBarCode.setNew(true);
                    newBarCode.barCodeId = getNewId();
                    newBarCode.productSizeId = currentProductSize.productSizeId;
                    newBarCode.setBarCode(barCode);
                    currentProductSize.getBarCodes().add(newBarCode);
                    sendBarCodesChanged(true);
                    return true;
                }
            }
        }
        return false;
    }

    //Searches if the barCode exists into a product/size different than currentProductSize
    public boolean isExistingBarCode(String barCode) {
        try {
            if (currentProductSize.existsBarCode(barCode)) {
                sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists")));
                return true;
            } else if (daoBarCode.existsBarcodeInAnotherProductSize(barCode, currentProductSize.productSizeId) || daoBarCode.existsProductBarcodeInAnotherProductSize(barCode, currentProductSize.productSizeId)) {
                // Only used to name the product in the error message; the message still goes out
                // when no product is found.
                Product product = daoProduct.getProductByBarCode(barCode); //get product from database
                if (product != null)
                    sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists") + "\n" + MsgCloud.getMessage("Product") + ": " + product.getName()));
                else
                    sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists")));
                return true;
            } else {
                //Now search also on current product list data
                for (Product product : products) {
                    for (ProductSize size : product.getSizes()) {
                        for (BarCode sizeBarCode : size.getBarCodes()) {
                            if (sizeBarCode.getBarCode().equals(barCode)) {
                                sendException(new Exception(MsgCloud.getMessage("BarcodeAlreadyExists") + "\n" + MsgCloud.getMessage("Product") + ": " + product.getName()));
                                return true;
                            }
                        }
                    }

                }
                return false;
            }
        } catch (Exception ex) {
            sendException(ex);
            return true;
        }
    }

    /**
     * Bar codes are not removed from their sizes; a blank text marks them. The local save then
     * deletes stored blank codes by id and skips inserting new blank ones. A current product must
     * be set, although it is not otherwise used here.
     */
    public void deleteBarCodes(List<BarCode> barCodeList) {
        if (currentProduct != null && barCodeList != null && !barCodeList.isEmpty()) {
            for (BarCode barCode : barCodeList) {
                barCode.setBarCode("");
                barCode.setModified(true);
            }
            sendBarCodesChanged(true);
        }
    }

    /**
     * Unlike the other getters, this returns null, not zero, when no product is current.
     */
    public BigDecimal getCurrentTare() {
        if (currentProduct != null) {
            return currentProduct.getTare();
        } else {
            return null;
        }
    }

    public BigDecimal getCurrentPrice() {
        return getPrice(currentProduct);
    }

    public BigDecimal getCurrentDiscount() {
        return getDiscount(currentProduct);
    }

    public BigDecimal getCurrentSizePrice() {
        if (currentProductSize != null && currentProductSize.price != null) {
            return currentProductSize.price.getPrice();
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Reads the first size's price only, so a sized product reports its first size; zero when
     * there is no size or no price.
     */
    private BigDecimal getPrice(Product product) {
        ProductSize size;
        if (product != null && product.getSizes().size() > 0) {
            size = product.getSizes().get(0);
            if (size != null && size.price != null) {
                return size.price.getPrice();
            }
        }
        return BigDecimal.ZERO;
    }

    private BigDecimal getDiscount(Product product) {
        ProductSize size;
        if (product != null && product.getSizes().size() > 0) {
            size = product.getSizes().get(0);
            if (size != null && size.price != null) {
                return size.price.getDiscount();
            }
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getCurrentCost() {
        return getCost(currentProduct);
    }

    /**
     * Cost means the last cost of the first size's cost record, zero when there is none.
     */
    private BigDecimal getCost(Product product) {
        if (product != null && product.getSizes().size() > 0) {
            return getSizeCost(product.getSizes().get(0));
        } else {
            return BigDecimal.ZERO;
        }
    }

    public BigDecimal getCurrentSizeCost() {
        if (currentProductSize != null && currentProductSize.cost != null) {
            return currentProductSize.cost.getLastCost();
        } else {
            return BigDecimal.ZERO;
        }
    }

    private BigDecimal getSizeCost(ProductSize size) {
        if (size != null && size.cost != null) {
            return size.cost.getLastCost();
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Margin of the first size, from its cost record and price without taxes, a missing price
     * without taxes counting as zero. Zero without a cost record.
     */
    public BigDecimal getCurrentMargin() {
        ProductSize size;
        if (currentProduct != null && currentProduct.getSizes().size() > 0) {
            size = currentProduct.getSizes().get(0);
            if (size != null && size.cost != null) {
                BigDecimal priceWithOutTaxes = size.priceWithoutTaxes != null ? size.priceWithoutTaxes : BigDecimal.ZERO;
                return size.cost.getMarginAmount(priceWithOutTaxes);
            }
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getCurrentSizeMargin() {
        if (currentProductSize != null && currentProductSize.cost != null) {
            BigDecimal priceWithOutTaxes = currentProductSize.priceWithoutTaxes != null ? currentProductSize.priceWithoutTaxes : BigDecimal.ZERO;
            return currentProductSize.cost.getMarginAmount(priceWithOutTaxes);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Rounding to one decimal: 23.456 becomes round(234.56) = 235, divided by 10 gives 23.5.
     */
    public double getCurrentMarginPercentage() {
        ProductSize size;
        if (currentProduct != null && currentProduct.getSizes().size() > 0) {
            size = currentProduct.getSizes().get(0);
            if (size != null && size.cost != null) {
                BigDecimal priceWithOutTaxes = size.priceWithoutTaxes != null ? size.priceWithoutTaxes : BigDecimal.ZERO;
                return Math.round(size.cost.getMarginPercentage(priceWithOutTaxes) * 10) / 10d; //round with one decimal place
            }
        }
        return 0;
    }

    public double getCurrentSizeMarginPercentage() {
        if (currentProductSize != null && currentProductSize.cost != null) {
            BigDecimal priceWithOutTaxes = currentProductSize.priceWithoutTaxes != null ? currentProductSize.priceWithoutTaxes : BigDecimal.ZERO;
            return Math.round(currentProductSize.cost.getMarginPercentage(priceWithOutTaxes) * 10) / 10d; //round with one decimal place
        }
        return 0;
    }

    /**
     * Standard setter pattern: when the current product is in the selection, every selected
     * product gets the value and the listener gets one set-changed message; otherwise only the
     * current product changes. Changes stay in memory until saveProducts.
     */
    public void setIsoCategory(String isoCategory) {
        if (currentProduct != null) {

            if (!currentProductList.contains(currentProduct)) {
                currentProduct.isoCategory = isoCategory;
                currentProduct.setModified(true);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    product.isoCategory = isoCategory;
                    product.setModified(true);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    public void setIsoInventory(String isoInventory) {
        if (currentProduct != null) {

            if (!currentProductList.contains(currentProduct)) {
                currentProduct.isoInventory = isoInventory;
                currentProduct.setModified(true);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    product.isoInventory = isoInventory;
                    product.setModified(true);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * In the selection branch sized products are skipped; a current product outside the selection
     * gets the tare on all its sizes even when sized.
     */
    public void setCurrentTare(BigDecimal tare) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setTare(currentProduct, tare);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    if (!product.isSized) //Exclude sized products
                        setTare(product, tare);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Tare lives on sizes, so each size is marked modified, not the product.
     */
    private void setTare(Product product, BigDecimal tare) {
        for (ProductSize size : product.getSizes()) {
            setSizeTare(size, tare);
        }
    }

    private void setSizeTare(ProductSize size, BigDecimal tare) {
        if (size != null) {
            size.tare = tare;
            size.setModified(true);
        }
    }

    /**
     * Sets the tare on the current size, or on it and every selected size, without notifying the
     * listener; a null current size is skipped by setSizeTare.
     */
    public void setCurrentSizeTare(BigDecimal tare) {
        if (!currentProductSizeList.contains(currentProductSize)) {
            setSizeTare(currentProductSize, tare);
        } else {
            setSizeTare(currentProductSize, tare);

            if (currentProductSizeList != null && !currentProductSizeList.isEmpty()) {
                for (ProductSize size : currentProductSizeList) {
                    setSizeTare(size, tare);
                }
            }
        }
    }

    /**
     * Weight lives on sizes, and here sized products in the selection are not skipped, unlike tare
     * and price.
     */
    public void setCurrentWeight(BigDecimal weight) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setWeight(currentProduct, weight);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setWeight(product, weight);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    private void setWeight(Product product, BigDecimal weight) {
        for (ProductSize size : product.getSizes()) {
            size.weight = weight;
            size.setModified(true);
        }
    }

    /**
     * Reads the first size, a null weight counting as zero; the local variable holds the same
     * product as the field.
     */
    public BigDecimal getCurrentWeight() {
        ProductSize size;
        Product currentProduct = getCurrentProduct();

        if (currentProduct != null && currentProduct.getSizes().size() > 0) {
            size = currentProduct.getSizes().get(0);
            if (size != null) {
                return size.weight == null ? BigDecimal.ZERO : size.weight;
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * Stored on the product itself, so it applies to all its sizes.
     */
    public void setCurrentNumberofConsumptions(int numberOfConsumptions) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setNumberOfConsumptions(currentProduct, numberOfConsumptions);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setNumberOfConsumptions(product, numberOfConsumptions);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    private void setNumberOfConsumptions(Product product, int numberOfConsumptions) {
        product.numberOfConsumptions = numberOfConsumptions;
        product.setModified(true);
    }

    public int getCurrentNumberOfConsumptions() {
        if (getCurrentProduct() != null)
            return getCurrentProduct().numberOfConsumptions;
        else
            return 0;
    }

    public void setCurrentConsumptionType(int consumptionTypeId, String consumptionTypeName) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setConsumptionType(currentProduct, consumptionTypeId, consumptionTypeName);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setConsumptionType(product, consumptionTypeId, consumptionTypeName);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Consumption type 0 also resets the number of consumptions to 0.
     */
    private void setConsumptionType(Product product, int consumptionTypeId, String consumptionTypeName) {
        product.consumptionTypeId = consumptionTypeId;
        product.consumptionTypeName = consumptionTypeName;

        if (consumptionTypeId == 0) {
            product.numberOfConsumptions = 0;
        }

        product.setModified(true);
    }

    public void setCurrentWeightTolerance(BigDecimal weightTolerance) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setWeightTolerance(currentProduct, weightTolerance);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setWeightTolerance(product, weightTolerance);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Applied to every size of the product, like weight.
     */
    private void setWeightTolerance(Product product, BigDecimal weightTolerance) {
        for (ProductSize size : product.getSizes()) {
            size.weightTolerance = weightTolerance;
            size.setModified(true);
        }
    }

    public BigDecimal getCurrentWeightTolerance() {
        ProductSize size;
        Product currentProduct = getCurrentProduct();

        if (currentProduct != null && currentProduct.getSizes().size() > 0) {
            size = currentProduct.getSizes().get(0);
            if (size != null) {
                return size.weightTolerance == null ? BigDecimal.ZERO : size.weightTolerance;
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * Stores the central product id on the current product or on every selected product.
     */
    public void setCurrentCentralProductId(int centralProductId) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setCentralProductId(currentProduct, centralProductId);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setCentralProductId(product, centralProductId);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    private void setCentralProductId(Product product, int centralProductId) {
        product.centralProductId = centralProductId;
        product.setModified(true);
    }

    public int getCurrentCentralProductId() {
        Product currentProduct = getCurrentProduct();
        if(currentProduct != null) {
            return currentProduct.centralProductId;
        } else {
            return 0;
        }
    }

    public void setCurrentCentralProductSizeId(int centralProductSizeId) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setCentralProductSizeId(currentProduct, centralProductSizeId);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setCentralProductSizeId(product, centralProductSizeId);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * With a size selection, only sizes whose names appear in it change; with an empty one, all
     * sizes do. Example: selection [M] updates only the sizes named M of each product.
     */
    private void setCentralProductSizeId(Product product, int centralProductSizeId) {
        for (ProductSize size : product.getSizes()) {
            if(currentProductSizeList.isEmpty() || existSizeInList(size, currentProductSizeList)) {
                size.centralProductSizeId = centralProductSizeId;
                size.setModified(true);
            }
        }
    }

    /**
     * Reads the first size's value, 0 when there is no size.
     */
    public int getCurrentCentralProductSizeId() {
        ProductSize size;
        Product currentProduct = getCurrentProduct();

        if (currentProduct != null && currentProduct.getSizes().size() > 0) {
            size = currentProduct.getSizes().get(0);
            if (size != null) {
                return size.centralProductSizeId;
            }
        }
        return 0;
    }

    /**
     * Negative prices are rejected when the configuration reports Portugal or Angola. Sized
     * products in the selection are skipped, since their prices are set per size.
     */
    public void setCurrentPrice(BigDecimal price) {
        if( (configuration.isPortugal() || configuration.isAngola()) && price.compareTo(BigDecimal.ZERO) < 0) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setPrice(currentProduct, price);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    if (!product.isSized) //Exclude sized products
                        setPrice(product, price);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Sized products in the selection are skipped, as in setCurrentPrice.
     */
    public void setCurrentDiscount(BigDecimal discount) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setDiscount(currentProduct, discount);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    if (!product.isSized) //Exclude sized products
                        setDiscount(product, discount);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    //Sets the price of the product in memory, the changes are saved by saveProducts
    private void setPrice(Product product, BigDecimal price) {
        // The product-level amount is stored, and costCalculator.updatePrice receives the active
        // list and tax mode.
        product.setPriceAmount(price);
        costCalculator.updatePrice(product, price, isTaxIncluded, priceListId);
    }

    //Sets the discount of the product and of all its size prices in memory
    private void setDiscount(Product product, BigDecimal discount) {
        // The product discount and every existing size price get the same value; sizes without a
        // price are skipped.
        product.setDiscount(discount);
        for (ProductSize size : product.getSizes()) {
            if (size.price != null) {
                size.price.setDiscount(discount);
                size.price.setModified(true);
            }
        }
    }

    //Sets the price at size level, also on the same-named sizes of the selected products
    public void setCurrentSizePrice(BigDecimal price) {
        // Same negative-price check as setCurrentPrice.
        if( (configuration.isPortugal() || configuration.isAngola()) && price.compareTo(BigDecimal.ZERO) < 0){
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProductSize != null) {
            // Outside a size selection, the current size and every same-named size of the selected
            // products get the price. Example: setting "L" with products A and B selected also
            // sets A's "L" and B's "L".
            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizePrice(currentProductSize, price);

                if (currentProductList != null && currentProductList.size() > 0) {
                    for (Product prod : currentProductList) {
                        for (ProductSize size : prod.getSizes()) {
                            if (size.getName().equals(currentProductSize.getName())) {
                                setSizePrice(size, price);
                            }
                        }
                    }
                }
                sendSizeChanged(currentProductSize);
            } else {
                // Inside a size selection, each selected size and its same-named sizes in the
                // selected products get the price, followed by one size-list notification.
                for (ProductSize size : currentProductSizeList) {
                    setSizePrice(size, price);

                    if (currentProductList != null && currentProductList.size() > 0) {
                        for (Product prod : currentProductList) {
                            for (ProductSize prodSize : prod.getSizes()) {
                                if (prodSize.getName().equals(size.getName())) {
                                    setSizePrice(prodSize, price);
                                }
                            }
                        }
                    }
                }
                sendSizeListChanged(false);
            }
        }
    }

    /**
     * A size without a price gets a new one in the active list. Its own price range is cleared
     * because the new price is the one to show.
     */
    private void setSizePrice(ProductSize size, BigDecimal price) {
        if (size != null) {
            if (size.price != null) {
                size.price.setPrice(price);
                size.priceRange = null;
                size.price.setModified(true);
            } else {
                size.price = createNewPrice(priceListId, size.productId, size.productSizeId, price);
                size.priceRange = null;
            }
        }
    }

    /**
     * The price is flagged new but not modified; saveProducts sends prices with either flag.
     */
    private Price createNewPrice(int priceListId, int productId, int productSizeId, BigDecimal price) {
        Price newPrice = new Price();
        newPrice.priceListId = priceListId;
        newPrice.productId = productId;
        newPrice.productSizeId = productSizeId;
        newPrice.setPrice(price);
        newPrice.setNew(true);
        return newPrice;
    }

    /**
     * Needs at least one size; the cost calculator updates the product, or each selected product.
     */
    public void setCurrentCost(BigDecimal cost) {
        if (currentProduct != null && currentProduct.getSizes().size() > 0) {
            if (!currentProductList.contains(currentProduct)) {
                costCalculator.updateCost(currentProduct, cost);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    costCalculator.updateCost(product, cost);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Unlike prices, size costs are not copied to same-named sizes of the selected products.
     */
    public void setCurrentSizeCost(BigDecimal cost) {
        if (currentProductSize != null) {
            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizeCost(currentProductSize, cost);
                sendSizeChanged(currentProductSize);
            } else {
                for (ProductSize size : currentProductSizeList) {
                    setSizeCost(size, cost);
                }
                sendSizeListChanged(false);
            }
        }
    }

    /**
     * A size without a cost record gets a new one carrying the size's product and size ids.
     */
    private void setSizeCost(ProductSize size, BigDecimal cost) {
        if (size.cost != null) {
            size.cost.setLastCost(cost);
            size.cost.setModified(true);
        } else {
            Cost newCost = new Cost();
            newCost.setNew(true);
            newCost.productId = size.productId;
            newCost.productSizeId = size.productSizeId;
            newCost.setLastCost(cost);
            size.cost = newCost;
        }
    }

    public void setCurrentMargin(BigDecimal margin) {
        if (currentProduct != null && currentProduct.getSizes().size() > 0) {
            if (!currentProductList.contains(currentProduct)) {
                costCalculator.updateMargin(currentProduct, margin, isTaxIncluded, priceListId);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    costCalculator.updateMargin(product, margin, isTaxIncluded, priceListId);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Sets a margin by pricing each size at cost plus margin. With a product selection, same-named
     * sizes follow and the price ranges are recomputed.
     */
    public void setCurrentSizeMargin(BigDecimal margin) {
        if (currentProductSize != null) {
            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizeMargin(currentProductSize, margin);
                if (currentProductList != null && currentProductList.size() > 0) {
                    for (Product product : currentProductList) {
                        for (ProductSize size : product.getSizes()) {
                            if (size.getName().equals(currentProductSize.getName())) {
                                setSizeMargin(size, margin);
                            }
                        }
                    }
                    calculatePricesRanges();
                }
                sendSizeChanged(currentProductSize);
            } else {
                for (ProductSize size : currentProductSizeList) {
                    setSizeMargin(size, margin);
                    if (currentProductList != null && currentProductList.size() > 0) {
                        for (Product product : currentProductList) {
                            for (ProductSize prodSize : product.getSizes()) {
                                if (prodSize.getName().equals(size.getName())) {
                                    setSizeMargin(prodSize, margin);
                                }
                            }
                        }
                    }
                }
                if (currentProductList != null && currentProductList.size() > 0) {
                    calculatePricesRanges();
                }
                sendSizeListChanged(false);
            }
        }
    }

    /**
     * Example: cost 4.00 and margin 1.50 give a price of 5.50. A size without a cost counts as
     * zero cost, so its price becomes the margin itself. The margin range is cleared.
     */
    private void setSizeMargin(ProductSize size, BigDecimal margin) {
        BigDecimal price = getSizeCost(size).add(margin);
        setSizePrice(size, price);
        if (size.cost != null) {
            size.cost.marginRange = null;
        }
    }

    public void setCurrentMarginPercentage(double marginPercentage) {
        if (currentProduct != null && currentProduct.getSizes().size() > 0) {
            if (!currentProductList.contains(currentProduct)) {
                costCalculator.updateMarginPercentage(currentProduct, marginPercentage, isTaxIncluded, priceListId);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    costCalculator.updateMarginPercentage(product, marginPercentage, isTaxIncluded, priceListId);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Same propagation as setCurrentSizeMargin, using setSizeMarginPercentage for each size.
     */
    public void setCurrentSizeMarginPercentage(double marginPercentage) {
        if (currentProductSize != null) {
            if (!currentProductSizeList.contains(currentProductSize)) {
                setSizeMarginPercentage(currentProductSize, marginPercentage);

                if (currentProductList != null && currentProductList.size() > 0) {
                    for (Product product : currentProductList) {
                        for (ProductSize size : product.getSizes()) {
                            if (size.getName().equals(currentProductSize.getName())) {
                                setSizeMarginPercentage(size, marginPercentage);
                            }
                        }
                    }
                    calculatePricesRanges();
                }
                sendSizeChanged(currentProductSize);
            } else {
                for (ProductSize size : currentProductSizeList) {
                    setSizeMarginPercentage(size, marginPercentage);
                    if (currentProductList != null && currentProductList.size() > 0) {
                        for (Product product : currentProductList) {
                            for (ProductSize prodSize : product.getSizes()) {
                                if (prodSize.getName().equals(size.getName())) {
                                    setSizeMarginPercentage(prodSize, marginPercentage);
                                }
                            }
                        }
                    }
                }
                if (currentProductList != null && currentProductList.size() > 0) {
                    calculatePricesRanges();
                }
                sendSizeListChanged(false);
            }
        }
    }

    /**
     * The price is cost / (1 - p/100), written as 1 / ((1 - p/100) / cost). Example: cost 10 at
     * 30% gives 14.2857..., kept at one more decimal than the currency, so 14.286 with two
     * decimals. Percentages of 100 or more are capped at 99.9999 to keep the divisor positive. A
     * zero cost leaves the price unchanged, and a size without a cost record is skipped.
     */
    private void setSizeMarginPercentage(ProductSize size, double marginPercentage) {
        if (size.cost != null) {
            double cost = getSizeCost(size).doubleValue();

            double percentage = marginPercentage;
            if (percentage >= 100) {
                percentage = 99.9999;
            }

            if (cost != 0d) {
                BigDecimal price = new BigDecimal(1 / ((1 - (percentage / 100)) / cost));
                // HALF_UP rounding removes the long binary expansion that new BigDecimal(double)
                // carries.
                price = price.setScale(configuration.getDefaultCurrency().decimalCount + 1, RoundingMode.HALF_UP);
                setSizePrice(size, price);
            }
            size.cost.marginPercentageRange = null;
        }
    }

    /**
     * isSold is a size flag, so it follows the size selection, not the product selection.
     */
    public void setCurrentIsSold(boolean isSold) {
        if (currentProductSize != null) {
            if (!currentProductSizeList.contains(currentProductSize)) {
                setIsSold(currentProductSize, isSold);
                sendSizeChanged(currentProductSize);
            } else {
                for (ProductSize size : currentProductSizeList) {
                    setIsSold(size, isSold);
                }
                sendSizeListChanged(false);
            }
        }
    }

    public void setIsSold(ProductSize size, boolean isSold) {
        if (size != null) {
            size.isSold = isSold;
            size.setModified(true);
        }
    }

    /**
     * Kitchen order is stored on the product, for the current product or for each selected one.
     */
    public void setCurrentKitchenOrder(int kitchenOrder) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setKitchenOrder(currentProduct, kitchenOrder);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setKitchenOrder(product, kitchenOrder);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    private void setKitchenOrder(Product product, int kitchenOrder) {
        product.kitchenOrder = kitchenOrder;
        product.setModified(true);
    }

    public int getCurrentKitchenOrder() {
        if (currentProduct != null) {
            return currentProduct.kitchenOrder;
        } else {
            return 0;
        }
    }

    /**
     * Applies to the current product only, even when a selection exists; an unchanged name does
     * not mark it modified.
     */
    public void setCurrentProductName(String name) {
        if (currentProduct != null && !currentProduct.getName().equals(name)) {
            currentProduct.setName(name);
            currentProduct.setModified(true);
            sendProductChanged(currentProduct);
        }
    }

    /**
     * A current product must be set; the visible reference comes from the product.
     */
    public String getCurrentReference() {

        return currentProduct.getVisibleReference();
    }

    /**
     * An existing reference is marked modified only when its text changes; a missing one is
     * created with a temporary id. The product's own reference text is always updated and the
     * product marked modified. No notification is sent.
     */
    public void setCurrentProductReference(String reference) {
        if (currentProduct != null) {
            if (currentProduct.reference != null) {
                if (!currentProduct.reference.getReference().equals(reference)) {
                    currentProduct.reference.setReference(reference);
                    currentProduct.reference.setModified(true);
                }
            } else {
                Reference newReference = new Reference();
                newReference.setNew(true);
                newReference.referenceId = getNewId();
                newReference.productId = currentProduct.productId;
                newReference.setReference(reference);
                currentProduct.reference = newReference;
            }
            currentProduct.productReference = reference;
            currentProduct.setModified(true);
        }
    }

    public void updateTaxes(TaxPacket taxPacket) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                updateTaxes(currentProduct, taxPacket);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    updateTaxes(product, taxPacket);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Picks the sale (1), purchase (2) or take-away (3) list and overwrites it position by
     * position from the packet. Extra packet entries are appended as new ProductTax records, and
     * surplus entries are removed from the end. Example: 3 stored taxes and a 1-tax packet
     * overwrite the first and remove entries 2 and 1. The region comes from the shop.
     */
    private void updateTaxes(Product product, TaxPacket taxPacket) {
        if (taxPacket != null && product != null) {
            List<ProductTax> bdList = null;
            ProductTax bdTax;
            Tax packetTax;

            switch (taxPacket.taxType) {
                case 1: //sale
                    bdList = product.getSaleTax();
                    product.saleTaxModified = true;
                    break;
                case 2: //purchase
                    bdList = product.getPurchaseTax();
                    product.purchaseTaxModified = true;
                    break;
                case 3: //take away
                    bdList = product.getTakeAwayTax();
                    product.takeAwayTaxModified = true;
                    break;
            }

            //update all the records, and create the new records if needed
            for (int i = 0; i < taxPacket.getTaxes().size(); i++) {
                packetTax = taxPacket.getTaxes().get(i);

                if (bdList.size() > i) {
                    bdTax = bdList.get(i);
                } else {
                    bdTax = new ProductTax();
                    bdTax.setNew(true);
                    bdList.add(bdTax);
                }
                bdTax.taxId = packetTax.taxId;
                bdTax.type = taxPacket.taxType;
                bdTax.position = packetTax.position;

                bdTax.setName(packetTax.getName());
                bdTax.initial = packetTax.getInitial();

                bdTax.regionId = configuration.getShop().regionId;
                bdTax.accumulated = packetTax.isAccumulated;
                bdTax.percentage = packetTax.percentage;
                bdTax.taxTypeId = packetTax.taxTypeId;
                bdTax.setModified(true);
            }

            //delete the remaining records not updated, in case the number of records at packet is smaller than the number of records in the list
            for (int i = bdList.size() - 1; i > taxPacket.getTaxes().size() - 1; i--) {
                bdList.remove(i);
            }
        }
    }

    public void setCurrentEBT(boolean isEBT) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setEBTProduct(currentProduct, isEBT);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setEBTProduct(product, isEBT);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * EBT is a product flag, saved with the product record.
     */
    private void setEBTProduct(Product product, boolean isEBT) {
        product.isEbt = isEBT;
        product.setModified(true);
    }

    public void setCurrentTaxExcluded(boolean isTaxExcluded) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setTaxExcluded(currentProduct, isTaxExcluded);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setTaxExcluded(product, isTaxExcluded);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Stored on the product and saved with the product record.
     */
    private void setTaxExcluded(Product product, boolean isTaxExcluded) {
        product.isTaxExcluded = isTaxExcluded;
        product.setModified(true);
    }

    public void setCurrentUseStock(boolean useStock) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setUseStock(currentProduct, useStock);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setUseStock(product, useStock);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    private void setUseStock(Product product, boolean useStock) {
        product.useStock = useStock;
        product.setModified(true);
    }

    public void setAllowDiscounts(boolean allowDiscounts) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setAllowDiscounts(currentProduct, allowDiscounts);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setAllowDiscounts(product, allowDiscounts);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    private void setAllowDiscounts(Product product, boolean allowDiscounts) {
        product.allowDiscounts = allowDiscounts;
        product.setModified(true);
    }

    public void setCurrentSkipWeight(boolean skipWeight) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setSkipWeight(currentProduct, skipWeight);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setSkipWeight(product, skipWeight);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Skip-weight lives on sizes, so every size of each product is marked modified.
     */
    private void setSkipWeight(Product product, boolean skipWeight) {
        for (ProductSize size : product.getSizes()) {
            size.skipWeight = skipWeight;
            size.setModified(true);
        }
    }

    public void setCurrentByWeight(boolean isSoldByWeight) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setProductSoldByWeight(currentProduct, isSoldByWeight);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setProductSoldByWeight(product, isSoldByWeight);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    private void setProductSoldByWeight(Product product, boolean isSoldByWeight) {
        product.isSoldByWeight = isSoldByWeight;
        product.setModified(true);
    }

    public void setCurrentSituation(int situationId, boolean toAdd) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setSituation(currentProduct, situationId, toAdd);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setSituation(product, situationId, toAdd);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Adds a situation only when absent and removes it only when present. Example: adding an
     * existing situation changes nothing and leaves situationsModified alone. New records take the
     * shop id from the configuration.
     */
    private void setSituation(Product product, int situationId, boolean toAdd) {
        ProductSituation productSituation = product.getSituation(situationId);
        if (!toAdd && productSituation != null) {
            product.getSituations().remove(productSituation);
            product.situationsModified = true;
        } else if (toAdd && productSituation == null) {
            productSituation = new ProductSituation();
            productSituation.setNew(true);
            productSituation.productId = product.productId;
            productSituation.situationId = situationId;
            productSituation.shopId = configuration.getShop().shopId;
            product.getSituations().add(productSituation);
            product.situationsModified = true;
        }
    }

    /**
     * A single product receives the group instance as given.
     */
    public void setCurrentModifiersGroup(int position, ModifierGroup modifierGroup) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setModifiersGroup(currentProduct, position, modifierGroup);
                sendProductChanged(currentProduct);
            } else {
                //Note, we must clone the group when dealing with a list of products to avoid collisions between the products links to the group.
                for (Product product : currentProductList) {
                    setModifiersGroup(product, position, modifierGroup == null ? null : modifierGroup.clone());
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Refuses a group that already contains this product, according to the DAO. A failed lookup is
     * ignored and the assignment goes on. A group already placed elsewhere is moved: at slot 2 and
     * set at slot 0, slot 2 is emptied first, so a group occupies one slot. A null group empties
     * the slot.
     */
    private void setModifiersGroup(Product product, int position, ModifierGroup modifierGroup) {
        if (modifierGroup != null) {
            try {
                if (daoModifier.isProductInModifierGroup(product.productId, modifierGroup.modifiersGroupId)) {
                    sendException(new Exception(MsgCloud.getMessage("ProductInModifierGroup")));
                    return;
                }
            } catch (Exception ex) {
            }
            int previousPosition = product.getModifierGroupPositionById(modifierGroup.modifiersGroupId);
            if (previousPosition < 0) {
                product.setModifierGroup(position, modifierGroup);
            } else {
                product.setModifierGroup(previousPosition, null);
                product.setModifierGroup(position, modifierGroup);
            }

        } else {
            product.setModifierGroup(position, null);
        }
        product.isModifierGroupsModified = true;
    }

    /**
     * The branch is chosen by the builder's current product, while the single-product branch edits
     * the product passed in. No notification is sent; the flag makes the groups be saved.
     */
    public void setModifiersGroupAutoSelection(Product currentProduct, int position, boolean autoSelection) {
        if (!currentProductList.contains(this.currentProduct)) {
            ModifierGroup modifierGroup = currentProduct.getModifierGroup(position);
            if (modifierGroup != null) {
                modifierGroup.autoSelection = autoSelection;
                currentProduct.isModifierGroupsModified = true;
            }
        } else {
            for (Product product : currentProductList) {
                ModifierGroup modifierGroup = product.getModifierGroup(position);
                if (modifierGroup != null) {
                    modifierGroup.autoSelection = autoSelection;
                    product.isModifierGroupsModified = true;
                }
            }
        }
    }

    /**
     * Negative minimums become 0. When a positive maximum falls below the new minimum, the maximum
     * is raised to match: with max 2, setting min 3 gives max 3. A maximum of 0 is left alone.
     */
    public void setModifiersGroupMinSelection(Product currentProduct, int position, int minSelection) {
        boolean multipleProducts = currentProductList.contains(this.currentProduct);

        if (minSelection < 0)
            minSelection = 0;

        if (!multipleProducts) {
            ModifierGroup modifierGroup = currentProduct.getModifierGroup(position);
            if (modifierGroup != null) {
                modifierGroup.setMinSelection(minSelection);
                if (modifierGroup.getMaxSelection() > 0 && modifierGroup.getMinSelection() > 0 && modifierGroup.getMaxSelection() < modifierGroup.getMinSelection()) {
                    modifierGroup.setMaxSelection(minSelection); //If the maximum is less than minimum, set as minimum
                }
                currentProduct.isModifierGroupsModified = true;
            }
        } else {
            for (Product product : currentProductList) {
                ModifierGroup modifierGroup = product.getModifierGroup(position);
                if (modifierGroup != null) {
                    modifierGroup.setMinSelection(minSelection);
                    if (modifierGroup.getMaxSelection() > 0 && modifierGroup.getMinSelection() > 0 && modifierGroup.getMaxSelection() < modifierGroup.getMinSelection()) {
                        modifierGroup.setMaxSelection(minSelection); //If the maximum is less than minimum, set as minimum
                    }
                    product.isModifierGroupsModified = true;
                }
            }
        }
    }

    /**
     * Checks a proposed maximum against the count that daoModifier.getInitialsFromModifiersGroup
     * returns for the group at that slot. For a selection, the first selected product with a group
     * there is used. Example: a count of 2 rejects a maximum of 1. With no group at all the answer
     * is true; a connection failure answers false.
     */
    public boolean checkModifiersGroupMaxSelection(Product currentProduct, int position, int maxSelection) {
        boolean isValid = true;
        ModifierGroup modifierGroup = null;

        boolean multipleProducts = currentProductList.contains(this.currentProduct);
        if(multipleProducts) {
            for (Product product : currentProductList) {
                modifierGroup = product.getModifierGroup(position);
                if (modifierGroup != null) {
                    break;
                }
            }
        } else {
            modifierGroup = currentProduct.getModifierGroup(position);
        }

        if(modifierGroup != null) {
            try {

                int initialsCount = daoModifier.getInitialsFromModifiersGroup(modifierGroup.modifiersGroupId);

                if (maxSelection < initialsCount) {
                    isValid = false;
                }
            } catch (ConnectionException ex) {
                sendException(ex);
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Negative maximums become 0. When a positive maximum falls below a positive minimum, the
     * minimum is lowered to match: with min 3, setting max 2 gives min 2.
     */
    public void setModifiersGroupMaxSelection(Product currentProduct, int position, int maxSelection) {
        boolean multipleProducts = currentProductList.contains(this.currentProduct);

        if (maxSelection < 0)
            maxSelection = 0;

        if (!multipleProducts) {
            ModifierGroup modifierGroup = currentProduct.getModifierGroup(position);
            if (modifierGroup != null) {
                modifierGroup.setMaxSelection(maxSelection);
                if (modifierGroup.getMinSelection() > 0 && modifierGroup.getMaxSelection() > 0 && modifierGroup.getMaxSelection() < modifierGroup.getMinSelection()) {
                    modifierGroup.setMinSelection(maxSelection); //If the maximum is less than minimum, set the minimum as the maximum
                }
                currentProduct.isModifierGroupsModified = true;
            }
        } else {
            for (Product product : currentProductList) {
                ModifierGroup modifierGroup = product.getModifierGroup(position);
                if (modifierGroup != null) {
                    modifierGroup.setMaxSelection(maxSelection);
                    if (modifierGroup.getMinSelection() > 0 && modifierGroup.getMaxSelection() > 0 && modifierGroup.getMaxSelection() < modifierGroup.getMinSelection()) {
                        modifierGroup.setMinSelection(maxSelection); //If the maximum is less than minimum, set the minimum as the maximum
                    }
                    product.isModifierGroupsModified = true;
                }
            }
        }
    }

    public void setCurrentTaxFreeCategory(int taxFreeCategory) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setTaxFreeCategory(currentProduct, taxFreeCategory);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setTaxFreeCategory(product, taxFreeCategory);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * The tax-free category is stored in the product's taxCategory field.
     */
    private void setTaxFreeCategory(Product product, int taxFreeCategory) {
        product.taxCategory = taxFreeCategory;
        product.setModified(true);
    }

    public void setCurrentDuration(int duration) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                setProductDuration(currentProduct, duration);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    setProductDuration(product, duration);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * Duration is stored on the product for the current product or for each selected product.
     */
    private void setProductDuration(Product product, int duration) {
        product.duration = duration;
        product.setModified(true);
    }

    /**
     * Replaces the seller groups of each given product with the same group objects. Products are
     * not marked modified and no listener message is sent.
     */
    public void updateSellerGroups(List<Product> productList, List<SellerGroup> sellerGroups) {
        for (Product product : productList) {
            product.getSellerGroups().clear();
            for (SellerGroup sellerGroup : sellerGroups) {
                product.getSellerGroups().add(sellerGroup);
            }
        }
    }

    /**
     * Links the current product, or each selected one, to a deposit product; the deposit is stored
     * per size as the deposit's first size id plus its name.
     */
    public void updateProductDeposit(int depositProductId, String productName) {
        if (currentProduct != null) {
            if (!currentProductList.contains(currentProduct)) {
                updateProductDeposit(currentProduct, depositProductId, productName);
                sendProductChanged(currentProduct);
            } else {
                for (Product product : currentProductList) {
                    updateProductDeposit(product, depositProductId, productName);
                }
                sendProductsChanged(currentProductList);
            }
        }
    }

    /**
     * One database lookup per product; a deposit with no sizes, or a failed lookup, stores 0.
     */
    private void updateProductDeposit(Product currentProduct, int depositProductId, String productName) {
        if (currentProduct != null) {
            int sizeProductDeposit = getFirstProductSizeId(depositProductId);
            for (ProductSize size : currentProduct.getSizes()) {
                size.productDepositSizeId = sizeProductDeposit;
                size.setDepositName(productName);
                size.setModified(true);
            }
            currentProduct.setModified(true);
        }
    }

    public void deleteProduct(Product productToDelete) {
        //we delete products always from the current list, but we only add them to the list of deleted products if they had come from the database or had already been saved
        if (!productToDelete.isNew()) {
            deletedProducts.add(productToDelete.productId);
        }
        products.remove(productToDelete);
    }

    /**
     * Removes each product from the list, then saves, so the deletions reach the server and the
     * local database.
     */
    public void deleteProductsAndSave(List<Product> listProductToDelete){
        for (Product productToDelete : listProductToDelete) {
            deleteProduct(productToDelete);
        }
        saveProducts();
    }

    /**
     * Removes the selected sizes from the current product, recording stored ids for deletion, and
     * adds an empty size if none remain. Sizes with the same names are then removed from the other
     * given products, and everything is saved.
     */
    public void deleteSizesAndSave(List<ProductSize> selectedSizes, List<Product> productsToDeleteSizes) {
        if (currentProduct != null) {
            for (ProductSize deletedSize : selectedSizes) {
                if (!deletedSize.isNew()) {
                    currentProduct.getDeletedSizes().add(deletedSize.productSizeId);
                }
                currentProduct.getSizes().remove(deletedSize);
            }

            if (currentProduct.getSizes().isEmpty())
                newEmptySize();

            if (productsToDeleteSizes != null) {
                for (Product product : productsToDeleteSizes) {
                    deleteSizesFromProduct(product, selectedSizes);
                }
            }
            saveProducts();
        }
    }

    /**
     * Matches by name, and records every matched id regardless of whether the size was new. The
     * iterator's remove allows deleting while iterating.
     */
    private void deleteSizesFromProduct(Product product, List<ProductSize> sizeList) {
        for (ProductSize size : sizeList) {
            Iterator<ProductSize> iterator = product.getSizes().iterator();
            while (iterator.hasNext()) {
                ProductSize prodSize = iterator.next();
                if (prodSize.getName().equals(size.getName())) {
                    product.getDeletedSizes().add(prodSize.productSizeId);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The shop's price lists are cached on first use. On failure the error is reported and null is
     * returned.
     */
    private List<PriceList> getPriceListsInShop() {
        try {
            if (priceListsInShop == null)
                priceListsInShop = daoPrices.getAllPriceList();

            return priceListsInShop;
        } catch (Exception ex) {
            sendException(ex);
        }
        return null;
    }

    private ProductSize getSizeById(int sizeId, List<ProductSize> sizes) {
        for (ProductSize size : sizes) {
            if (size.productSizeId == sizeId) {
                return size;
            }
        }
        return null;
    }

    //Reorders the current product sizes as stored in the database, keeping the in-memory size objects
    public void reloadProductSizes() {
        try {
            List<ProductSize> updatedSizes = daoProduct.getProductSizes(getCurrentProduct().productId);
            List<ProductSize> currentSizes = currentProduct.getSizes();
            List<ProductSize> tempSizes = new ArrayList<>();

            for (ProductSize size : updatedSizes) {
                ProductSize currentSize = getSizeById(size.productSizeId, currentSizes);
                if (currentSize != null) {
                    currentSize.position = size.position;
                    tempSizes.add(currentSize);
                }
            }
            currentProduct.setSizes(tempSizes);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * True when any stored product was deleted, or any loaded product reports changes or changed
     * prices.
     */
    public boolean existsProductsToSave() {
        if (deletedProducts.size() > 0) {
            return true;
        } else {
            for (Product product : products) {
                if (product.hasChanges() || product.hasChangedPrices()) {
                    return true;
                }
            }
        }
        return false;
    }

    //Sends the changed products in the current list to the server; they are saved locally once the server answers
    public void saveProducts() {
        // Starts each save with empty send lists, so nothing left from an earlier attempt is sent
        // again.
        try {
            imagesNotSend.clear();
            modifiedProducts.clear();
            modifiedPrices.clear();

            // New products get consecutive family positions in list order: with the next free
            // position at 7, two new products get 7 and 8.
            int position = daoFamily.getNextProductPositionInFamily(familyId);
            for (Product product : products) {
                if (product.isNew()) {
                    product.familyPosition = position;
                    position++;
                }

                //We add the product to the list of products that have changes to be sent remotely
                if (product.hasChanges()) {
                    if(product.isModifierGroupsModified) {
                        // Groups edited in memory are expanded into per-size records before
                        // sending.
                        assignModifierGroupsToSizes(product);
                    }

                    //For modified products, take out its image and save it in another list, so that it is not sent remotely in the shipment
                    //so that the JSON does not have to carry the image.
                    if (!product.imageModified) {
                        imagesNotSend.put(product.productId, product.getImage());
                        product.image = null;
                    }
                    modifiedProducts.add(product);
                }

                //Now, we check if we have a new price for this product or it is altered the previous one
                for (ProductSize size : product.getSizes()) {
                    if (size.price != null) {
                        if (size.price.isNew() || size.price.isModified()) {
                            modifiedPrices.add(size.price);
                        }
                    }

                    //If it is a new product or it has a new size, we must insert it in other priceList in the shop, with the same price value in all of them
                    if (product.isNew() || size.isNew()) {
                        for (PriceList priceList : getPriceListsInShop()) {
                            if (priceList.priceListId != priceListId) {
                                Price price = createNewPrice(priceList.priceListId, product.productId, size.productSizeId, size.price.getPrice());
                                modifiedPrices.add(price);
                            }
                        }
                    }
                }
            }

            if (modifiedProducts.size() > 0 || modifiedPrices.size() > 0 || deletedProducts.size() > 0) {
                //We send the modified products, modified prices and deleted products to the server, keeping the sent data in the modified lists
                productService.saveProductsAndPrices(modifiedProducts, deletedProducts, modifiedPrices);
            } else {
                sendProductsSaved();
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Replaces each size's group records with one record per non-null slot, positions counting
     * only filled slots from 1. Example: slots [A, null, B] give A position 1 and B position 2 on
     * every size. The records are marked modified so they are sent.
     */
    public void assignModifierGroupsToSizes(Product product) {
        //Assign the new modifier groups configuration to each size in the product
        //Erase current configuration
        for(ProductSize size : product.getSizes())
            size.getProductModifiersGroups().clear();

        int position = 1;
        for(ModifierGroup modifierGroup : product.modifierGrouplist) {
            if (modifierGroup != null) {
                for(ProductSize size : product.getSizes()) {
                    ProductModifiersGroup modifiersGroup = new ProductModifiersGroup();
                    modifiersGroup.productSizeId = size.productSizeId;
                    modifiersGroup.modifiersGroupId = modifierGroup.modifiersGroupId;
                    modifiersGroup.position = position;
                    modifiersGroup.minSelectionCount = modifierGroup.getMinSelection();
                    modifiersGroup.maxSelectionCount = modifierGroup.getMaxSelection();
                    modifiersGroup.autoSelection = modifierGroup.autoSelection;
                    modifiersGroup.setModified(true);
                    size.getProductModifiersGroups().add(modifiersGroup);
                }
                position++;
            }
        }
    }

    /**
     * Builds the same records as assignModifierGroupsToSizes into a separate list without change
     * flags; the local save writes this list.
     */
    public List<ProductModifiersGroup> getProductModifierGroups(Product product){
        List<ProductModifiersGroup> productModifiersGroups = new ArrayList<>();

        int position = 1;
        for(ModifierGroup modifierGroup : product.modifierGrouplist) {
            if (modifierGroup != null) {
                for(ProductSize size : product.getSizes()) {
                    ProductModifiersGroup modifiersGroup = new ProductModifiersGroup();
                    modifiersGroup.productSizeId = size.productSizeId;
                    modifiersGroup.modifiersGroupId = modifierGroup.modifiersGroupId;
                    modifiersGroup.position = position;
                    modifiersGroup.minSelectionCount = modifierGroup.getMinSelection();
                    modifiersGroup.maxSelectionCount = modifierGroup.getMaxSelection();
                    modifiersGroup.autoSelection = modifierGroup.autoSelection;
                    productModifiersGroups.add(modifiersGroup);
                }
                position++;
            }
        }
        return productModifiersGroups;
    }

    //region SAVE THE PRODUCTS AT THE LOCAL DATABASE, TO LEAVE IT UPDATED
    @Override
    public void onProductsAndPricesSaved(List<Identifier> identifiers) {
        //at this point, we restore the images to the modified products
        for (Product product : modifiedProducts) {
            // Images are restored while products still have the ids they had when sent, which is
            // why this runs before the ids are remapped.
            if (imagesNotSend.containsKey(product.productId)) {
                product.image = imagesNotSend.get(product.productId);
            }
        }
        imagesNotSend.clear();

        //And here, since the products have already been saved remotely, we get the real ids of the new products, sizes, references and barcodes, so we assign them
        //to the new local records corresponding to these ids.
        for (Identifier id : identifiers) {
            // Codes other than the four listed are ignored.
            switch (id.tableCode) {
                case 808: //products
                    assignNewProductId(id.oldId, id.newId);
                    break;
                case 812: //product sizes
                    assignNewProductSizeId(id.oldId, id.newId);
                    break;
                case 825: //references
                    assignNewReferenceId(id.oldId, id.newId);
                    break;
                case 813: //bar codes
                    assignNewBarCodeId(id.oldId, id.newId);
                    break;
            }
        }

        //Once the real ids of the new records have been assigned, we save the updated data locally
        saveInLocalDatabase();
    }

    /**
     * Moves the product and every record holding its id (sizes, prices, costs, reference, taxes,
     * situations) to the server id. Collected prices are included too, since copies for other
     * price lists hang on no size. Example: product -2 becoming 150 also rewrites a copied price
     * still carrying -2.
     */
    private void assignNewProductId(int oldId, int newId) {
        for (Product product : products) {
            if (product.productId == oldId) {
                product.productId = newId;
                for (ProductSize size : product.getSizes()) {
                    size.productId = newId;

                    if (size.price != null) {
                        size.price.productId = newId;
                    }

                    if (size.cost != null) {
                        size.cost.productId = newId;
                    }
                }

                if (product.reference != null) {
                    product.reference.productId = newId;
                }

                for (ProductTax tax : product.getSaleTax()) {
                    tax.productId = newId;
                }

                for (ProductTax tax : product.getPurchaseTax()) {
                    tax.productId = newId;
                }

                for (ProductTax tax : product.getTakeAwayTax()) {
                    tax.productId = newId;
                }

                for (ProductSituation situation : product.getSituations()) {
                    situation.productId = newId;
                }
                break;
            }
        }

        for (Price price : modifiedPrices) {
            if (price.productId == oldId) {
                price.productId = newId;
            }
        }
    }

    /**
     * Bar codes and collected prices are moved as well. The break only leaves the current
     * product's sizes; the remaining products are still scanned.
     */
    private void assignNewProductSizeId(int oldId, int newId) {
        for (Product product : products) {
            for (ProductSize size : product.getSizes()) {
                if (size.productSizeId == oldId) {
                    size.productSizeId = newId;
                    if (size.price != null) {
                        size.price.productSizeId = newId;
                    }

                    if (size.cost != null) {
                        size.cost.productSizeId = newId;
                    }

                    for (BarCode barCode : size.getBarCodes()) {
                        barCode.productSizeId = newId;
                    }
                    break;
                }
            }
        }

        for (Price price : modifiedPrices) {
            if (price.productSizeId == oldId) {
                price.productSizeId = newId;
            }
        }
    }

    /**
     * Returns at the first match, since temporary ids are unique.
     */
    private void assignNewBarCodeId(int oldId, int newId) {
        for (Product product : products) {
            for (ProductSize size : product.getSizes()) {
                for (BarCode barCode : size.getBarCodes()) {
                    if (barCode.barCodeId == oldId) {
                        barCode.barCodeId = newId;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Stops at the first product whose reference carries the old id.
     */
    private void assignNewReferenceId(int oldId, int newId) {
        for (Product product : products) {
            if (product.reference != null && product.reference.referenceId == oldId) {
                product.reference.referenceId = newId;
                break;
            }
        }
    }

    /**
     * Writes the saved state locally. New products are inserted with translation, image,
     * reference, situations, sizes, bar codes, groups and family link. Existing products with
     * changes are updated piece by piece. Then taxes and prices are written for all, deleted
     * products are removed, and every change flag is reset.
     */
    private void saveInLocalDatabase() {
        try {
            //Save local data to the local database
            for (Product product : products) {
                //Saving new products
                if (product.isNew()) {
                    daoProduct.insertProduct(product);
                    // The name is stored as a translation record for the shop's language, in the
                    // local table that TableInfo maps to code 808.
                    daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), product.productId, shopLanguageId, product.getName());

                    if (product.getImage() != null) {
                        daoProduct.insertProductImage(product.productId, product.getImage());
                    }

                    if (product.reference != null) {
                        daoProduct.insertReference(product.reference);
                    }

                    if (product.situationsModified) {
                        for (ProductSituation situation : product.getSituations()) {
                            daoProduct.insertSituation(situation);
                        }
                    }

                    for (ProductSize size : product.getSizes()) {
                        daoProduct.insertProductSize(size);
                        daoBarCode.updateBarCode(size);
                        for (BarCode barCode : size.getBarCodes()) {
                            // Before a bar code is stored, a copy of its text held by another size
                            // in the database is deleted by text; blank texts are never inserted.
                            if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.productSizeId)) {
                                daoBarCode.deleteBarCode(barCode.getBarCode());
                            }
                            daoBarCode.clearOtherProductBarCodeIfRepeated(barCode.getBarCode(), barCode.productSizeId);
                            if (!barCode.getBarCode().trim().equals(""))
                                daoBarCode.insertBarCode(barCode);
                            barCode.setNew(false);
                            barCode.setModified(false);
                        }
                        if (size.cost != null) {
                            size.cost.setModified(false);
                            size.cost.setNew(false);
                        }
                        size.setNew(false);
                        size.setModified(false);
                    }

                    // The flag is cleared here, so the shared check after this block does not
                    // write the same groups twice.
                    if(product.isModifierGroupsModified) {
                        List<ProductModifiersGroup> productModifiersGroups = getProductModifierGroups(product);
                        daoProduct.updateProductModifiersGroup(product.productId, productModifiersGroups);
                        product.isModifierGroupsModified = false;
                    }

                    //Don't forget update the FamilyProducts record
                    daoFamily.assignProductToFamily(product.productId, familyId, product.familyPosition);
                }
                // Saving the changes to existing products
                else {
                    if (product.hasChanges()) {
                        // Only product-level changes rewrite the product row and its translation;
                        // other changes go to their own records below.
                        if (product.isModified()) {
                            daoProduct.updateProduct(product);
                            daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), product.productId, shopLanguageId, product.getName());
                        }

                        if (product.reference != null) {
                            if (product.reference.isNew()) {
                                daoProduct.insertReference(product.reference);
                            } else if (product.reference.isModified()) {
                                daoProduct.updateReference(product.reference);
                            }
                        }

                        if (product.situationsModified) {
                            // Situations are replaced wholesale for this shop: all deleted, then
                            // the current list inserted.
                            daoProduct.deleteSituations(product.productId, configuration.getShop().shopId);
                            for (ProductSituation situation : product.getSituations()) {
                                daoProduct.insertSituation(situation);
                            }
                        }

                        //Remove from database product sizes that have been removed
                        for (Integer sizeId : product.getDeletedSizes()) {
                            daoProduct.deleteProductSize(sizeId);
                        }
                        product.getDeletedSizes().clear();

                        //Create or update existing product sizes
                        for (ProductSize size : product.getSizes()) {
                            if (size.isNew()) {
                                daoProduct.insertProductSize(size);
                            } else if (size.isModified()) {
                                daoProduct.updateProductSize(size);
                            }
                            daoBarCode.updateBarCode(size);

                            for (BarCode barCode : size.getBarCodes()) {
                                if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.productSizeId)) {
                                    daoBarCode.deleteBarCode(barCode.getBarCode());
                                }
                                daoBarCode.clearOtherProductBarCodeIfRepeated(barCode.getBarCode(), barCode.productSizeId);

                                // A blank new bar code is skipped, while a blank stored one, as
                                // marked by deleteBarCodes, is deleted by id.
                                if (barCode.isNew()) {
                                    if (!barCode.getBarCode().trim().equals(""))
                                        daoBarCode.insertBarCode(barCode);
                                } else if (barCode.isModified()) {
                                    if (!barCode.getBarCode().trim().equals(""))
                                        daoBarCode.updateBarCode(barCode);
                                    else
                                        daoBarCode.deleteBarCode(barCode.barCodeId);
                                }
                                barCode.setNew(false);
                                barCode.setModified(false);
                            }
                            if (size.cost != null) {
                                size.cost.setModified(false);
                                size.cost.setNew(false);
                            }
                            size.setNew(false);
                            size.setModified(false);
                        }
                    }
                }

                // Covers existing products whose modifier groups changed, with or without other
                // changes.
                if(product.isModifierGroupsModified) {
                    List<ProductModifiersGroup> productModifierGroups = getProductModifierGroups(product);
                    daoProduct.updateProductModifiersGroup(product.productId, productModifierGroups);
                    product.isModifierGroupsModified = false;
                }

                // Each tax list is rewritten as a whole for its type: 1 sale, 2 purchase, 3
                // take-away.
                if (product.saleTaxModified) {
                    daoTax.updateProductTaxes(product.productId, 1, product.getSaleTax());
                }

                if (product.purchaseTaxModified) {
                    daoTax.updateProductTaxes(product.productId, 2, product.getPurchaseTax());
                }

                if (product.takeAwayTaxModified) {
                    daoTax.updateProductTaxes(product.productId, 3, product.getTakeAwayTax());
                }

                // Clearing the flags makes existsProductsToSave false until the next edit.
                product.setNew(false);
                product.setModified(false);
                product.takeAwayTaxModified = false;
                product.saleTaxModified = false;
                product.purchaseTaxModified = false;
                product.isFamilyModified = false;
                product.situationsModified = false;

                if (product.reference != null) {
                    product.reference.setModified(false);
                    product.reference.setNew(false);
                }
            }

            for (Price price : modifiedPrices) {
                // Prices are upserted on the price list, product and size key, after the ids were
                // remapped.
                if (daoPrices.existsPrice(price.priceListId, price.productId, price.productSizeId)) {
                    daoPrices.updatePrice(price);
                } else {
                    daoPrices.insertPrice(price);
                }
                price.setNew(false);
                price.setModified(false);
            }

            modifiedPrices.clear();

            if (deletedProducts.size() > 0) {
                for (Integer productId : deletedProducts) {
                    daoProduct.deleteProduct(productId);
                }
                deletedProducts.clear();
            }
            modifiedProducts.clear();
            sendProductsSaved();
        } catch (Exception ex) {
            // Errors go straight to the listener; the flags reset so far stay reset.
            if (listener != null)
                listener.onException(ex);
        }
    }
    //endregion

    //region INITIALITZATIONS FOR UNUSED INTERFACES
    @Override
    public void onFamiliesSaved(List<Identifier> identifiers) {
    }

    /**
     * These interface callbacks are left empty, so those service results never reach the listener.
     */
    @Override
    public void onFamilyProductsSorted() {
    }

    @Override
    public void onFamilyVisibilityChanged() {
    }

    @Override
    public void onSizeTablesLoaded(List<SizeTable> sizeTables, int loadedDefaultSizeTables, int loadedWebSizeTables, int localSizeTables) {
    }

    @Override
    public void onSizeTableSaved(SizeTable sizeTable) {
    }

    @Override
    public void onSizeTableDeleted() {
    }

    @Override
    public void onPriceListCreated(int priceListId) {
    }

    @Override
    public void onPriceListModified() {
    }

    @Override
    public void onPriceListDeleted() {
    }

    @Override
    public void onPricesDeleted() {
    }

    @Override
    public void onProductDeleted() {
    }

    @Override
    public void onShopPriceListsSet() {
    }
    //endregion

    //region SEND MESSAGES TO THE PRESENTER

    private void sendProductsLoaded() {
        // Each send method drops its message when no listener is set.
        if (listener != null)
            listener.onProductsLoaded(products);
    }

    private void sendCostsLoaded() {
        if (listener != null)
            listener.onCostsLoaded();
    }

    private void sendProductChanged(Product product) {
        if (listener != null)
            listener.onProductChanged(product);
    }

    private void sendProductsChanged(List<Product> productList) {
        if (listener != null)
            listener.onProductSetChanged(productList);
    }

    private void sendSizeChanged(ProductSize size) {
        if (listener != null)
            listener.onProductSizeChanged(size);
    }

    private void sendSizeListChanged(boolean cleanPrices) {
        // The cleanPrices flag is passed through unchanged; size creation passes true and
        // price-list or price edits pass false.
        if (listener != null)
            listener.onProductSizeListChanged(cleanPrices);
    }

    private void sendBarCodeChanged(BarCode barCode) {
        if (listener != null)
            listener.onBarCodeChanged(barCode);
    }

    private void sendBarCodesChanged(boolean cleanBarcode) {
        if (listener != null)
            listener.onBarCodeListChanged(cleanBarcode);
    }

    private void sendProductsSaved() {
        if (listener != null)
            listener.onProductsSaved();
    }

    private void sendPriceDeleted() {
        if (listener != null)
            listener.onPriceDeleted();
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorDetails) {
        // The error type and details go to the connection status helper, and the listener only
        // gets the message text as an exception; the stack trace is not used.
        CloudConnectionStatusHelper.doConnectionControl(errorType, errorDetails);
        sendException(new Exception(errorMessage));
    }

    //Forwards the exception to the listener
    public void sendException(Exception ex) {
        // Public so that other classes can route errors through the same listener.
        if (listener != null)
            listener.onException(ex);
    }
    //endregion

    /** Follows the configuration as it stands now (the setup loads it after this builder was made): language, price list, services. */
    public void initialize(IConfiguration configuration) {
        this.configuration = configuration;
        // Unlike the constructor, nothing is checked here: the configuration must already have a
        // shop and a default price list.
        shopLanguageId = configuration.getShop().languageId;
        priceListId = configuration.getDefaultPriceList().priceListId;
        isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        // New product and size services replace the old ones, each with this builder as listener;
        // the charge discount service is kept and only gets new connection parameters.
        productService = new ProductsService(localConfiguration);
        productService.setOnProductsServiceListener(this);
        sizesService = new SizesService(localConfiguration);
        sizesService.setOnSizesServiceListener(this);
        chargeDiscountService.setConnectionParams(localConfiguration);
    }

    /** The family the products added next belong to. */
    public void setFamily(Family family) {
        // Unlike loadFamily, the loaded list is neither cleared nor reloaded, yet saveProducts now
        // numbers and links new products against this family.
        currentFamily = family;
        familyId = family.familyId;
    }
}
