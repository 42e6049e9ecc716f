/*
 * Keeps an editable in-memory tree of families, subfamilies and products, with their prices for
 * one price list, and loads each level lazily from the local DAOs as the user moves through it.
 * Edits only set new or modified flags and queue price rows, and everything created here gets a
 * negative temporary id from one shared counter. save runs a chain of stages: families, then
 * products and prices, then product positions. Each stage hands its lists to the cloud products
 * service, and the matching callback replaces temporary ids with server ids, writes the local
 * database and starts the next pending stage, until finalizeSave empties every queue. The current
 * family, subfamily and product drive most edits, and a SubFamiliesAndProducts collection mirrors
 * the current level for display. Most failures are caught and passed to the listener through
 * sendException instead of being thrown.
 */
package icg.tpv.business.models.family;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.product.allergen.ProductAllergensEditor;
import icg.tpv.business.models.product.SubFamiliesAndProducts;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.SizesService;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.central.events.OnSizesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.translation.DaoTranslation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Implements both service listener interfaces, so the products service and the sizes service call
 * back into this same object when a save finishes, a size table arrives or a request fails.
 */
public class FamilyEditor implements OnProductsServiceListener, OnSizesServiceListener {

    /**
     * Local database access. The save callbacks write through these only after the cloud service
     * has accepted the same changes.
     */
    private final DaoFamily daoFamily;
    private final DaoPrices daoPrices;
    private final DaoProduct daoProduct;
    private final DaoTranslation daoTranslation;
    /**
     * Collects allergen changes for a product. updateAllergens reads the coded result back from it
     * into the current product.
     */
    private ProductAllergensEditor allergensEditor;
    private final IConfiguration configuration;

    /**
     * Top-level families, filled by loadFamilies or emptied by loadEmptyFamilies. Each family
     * holds its own subfamily and product lists once those are loaded. It must be set before any
     * edit or save, because those loop over it directly.
     */
    private List<Family> families;
    /**
     * currentFamily is always a top-level entry. currentSubFamily is one of its subfamilies or
     * null, and getCurrentFamilyOrSubFamily prefers the subfamily.
     */
    private Family currentFamily;
    private Family currentSubFamily;
    private Product currentProduct;
    /**
     * Price list whose prices are shown and into which new or changed prices are queued.
     * setPriceList replaces it and marks loaded levels for a price reload.
     */
    private PriceList priceList;
    /**
     * getNewId pre-decrements, so the first temporary id is -2, then -3 and so on. The "+"
     * placeholders use -1, which these temporary ids never reach. Negative ids mark unsaved
     * families, products and sizes until a save callback maps them to server ids.
     */
    private int idCounter = -1;
    /**
     * Changed only through setModified, so that the listener gets onModifiedChanged when it flips.
     */
    private boolean isModified = false;
    /**
     * When false, newFamily inserts before the last entry of families. When true, it appends at
     * the very end.
     */
    private boolean addNewFamiliesFinal = false;
    /**
     * Background color given to products made by newProduct(String).
     */
    private final int defaultColor = -13608538;

    //sync
    private List<Family> familiesToSave;
    /**
     * Ids of saved families removed by the delete methods. New families with temporary ids are
     * never added, since the server does not know them.
     */
    private List<Integer> deletedFamilies;
    /**
     * Filled by deleteProducts with positive ids only. Products that were never saved just vanish
     * from memory.
     */
    private List<Integer> deletedProducts;
    /**
     * familiesToSave, productsToSave and positionsToSave are rebuilt at the start of their save
     * stage. pricesToSave instead grows with every price edit and is emptied only by finalizeSave.
     */
    private List<Product> productsToSave;
    private List<Price> pricesToSave;
    private List<FamilyProductPosition> positionsToSave;

    /**
     * Display list for the current level: a parent entry or subfamilies, then products, then "+"
     * entries. refreshSubFamiliesAndProducts rebuilds it, and several edits patch it in place.
     */
    private SubFamiliesAndProducts subFamiliesAndProducts; 

    //events
    private OnFamilyEditorListener listener;

    /**
     * Both services are created in the constructor and again in initialize. Each is given this
     * editor as its listener.
     */
    private ProductsService productService;
    private SizesService sizesService;

    /**
     * Guice supplies the configuration and DAOs. The constructor then builds both cloud services
     * and loads the default price list. No listener can be registered yet, so sendException here
     * has nowhere to send an error. initialize repeats the same setup later.
     */
    @Inject
    public FamilyEditor(IConfiguration configuration, DaoFamily daoFamily, DaoProduct daoProduct, DaoPrices daoPrices, DaoTranslation daoTranslation, ProductAllergensEditor allergensEditor) {
        this.daoFamily = daoFamily;
        this.daoPrices = daoPrices;
        this.daoProduct = daoProduct;
        this.daoTranslation = daoTranslation;
        this.allergensEditor = allergensEditor;

        familiesToSave = new ArrayList<Family>();
        deletedFamilies = new ArrayList<Integer>();
        deletedProducts = new ArrayList<>();
        productsToSave = new ArrayList<Product>();
        pricesToSave = new ArrayList<Price>();
        positionsToSave = new ArrayList<FamilyProductPosition>();
        subFamiliesAndProducts = new SubFamiliesAndProducts();
        this.configuration = configuration;

        try {
            LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
            productService = new ProductsService(localConfiguration);

            PriceList priceList = configuration.getDefaultPriceList();
            // families is still null at this point, so setPriceList only fetches the list and has
            // no loaded levels to mark or prices to load.
            setPriceList(priceList.priceListId, false);

            productService.setOnProductsServiceListener(this);

            sizesService = new SizesService(localConfiguration);
            sizesService.setOnSizesServiceListener(this);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Only one listener is kept. A second call replaces the first.
     */
    public void setOnFamilyEditorListener(OnFamilyEditorListener listener){
        this.listener = listener;
    }

    //Access methods
    public List<IDragDropData> getSubFamiliesAndProducts() {
        // Entries of the current level, for the view that shows and drags them.
        return subFamiliesAndProducts.getAsDragDropData();
    }

    public Family getCurrentFamily() {
        return currentFamily;
    }

    public Family getCurrentSubFamily() {
        return currentSubFamily;
    }

    public Family getCurrentFamilyOrSubFamily() {
        return currentSubFamily != null ? currentSubFamily : currentFamily;
    }

    /**
     * The event fires only when the value really changes. Many edits in a row therefore raise a
     * single onModifiedChanged(true).
     */
    public void setModified(boolean modified) {
        if (isModified != modified) {
            isModified = modified;
            sendModifiedChanged();
        }
    }

    public boolean isModified() {
        return isModified;
    }

    public boolean isEmpty() {
        // A list whose only entry is a create placeholder also counts as empty. For example,
        // families holding just the "+" entry from newFamilyToCreate gives true.
        return families == null || families.size() == 0 || (families.size() == 1 && families.get(0).isFamilyToCreate());
    }

    public void clearCurrents() {
        currentFamily = null;
        currentSubFamily = null;
        currentProduct = null;
    }

    /**
     * Example: with idCounter at -1, three calls return -2, -3 and -4.
     */
    private int getNewId() {
        return --idCounter;
    }

    /**
     * Replaces families with what the DAO returns and clears every new/modified flag, so that
     * nothing reloaded is sent again by save. The current selections are not reset. Returns null
     * after reporting a failure.
     */
    public List<Family> loadFamilies(boolean addNoFamilyOptionView) {
        try {
            families = daoFamily.getAllFamilies();
            for (Family family : families) {
                family.setNew(false);
                family.setModified(false);
            }
            if (addNoFamilyOptionView) {
                // Appended last with id 0. loadSubfamilies gives an id-0 family no "+" subfamily
                // placeholder.
                families.add(new Family(0, MsgCloud.getMessage("NoFamily"), -1));
            }

            return families;

        } catch (Exception ex) {
            sendException(ex);
        }

        return null;
    }

    public boolean existsFamilies() {
        // Side effect: this reloads and replaces the in-memory families list.
        List<Family> lstFamilies = loadFamilies(false);
        return (lstFamilies != null && !lstFamilies.isEmpty());
    }

    /**
     * Fetches the list, then clears the price-loaded flag on every loaded family and subfamily so
     * that each reloads its prices the next time it is selected. Only the level now on screen is
     * repriced at once. A missing list is reported as an exception with its id.
     */
    public void setPriceList(int priceListId, boolean includeOffers) {
        try {
            priceList = daoPrices.getPriceList(priceListId);
            if (priceList != null) {
                //we mark all families and subfamilies as price-not-loaded
                if (families != null && families.size() > 0) {
                    for (Family family : families) {
                        for (Family subFamily : family.getSubFamilies()) {
                            subFamily.isPricesLoaded = false;
                        }
                        family.isPricesLoaded = false;
                    }
                }

                //at this moment, we load the prices of the current family
                Family familyOrSubFamily = currentFamily;
                if (currentSubFamily != null) {
                    familyOrSubFamily = currentSubFamily;
                }

                if (familyOrSubFamily != null) {
                    loadPrices(familyOrSubFamily, includeOffers);

                    // Pushes the newly assigned amounts into the display entries, which hold their
                    // own copies.
                    subFamiliesAndProducts.refreshPrices(familyOrSubFamily.getProducts());
                }
            } else {
                // Thrown inside the try so that the message reaches the listener through the same
                // catch as DAO errors.
                throw new Exception(MsgCloud.getMessage("PriceListNotFound") + " : " + priceListId);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public PriceList getPriceList() {
        return priceList;
    }

    /**
     * Selecting a create placeholder only raises onFamilyToCreatePressed and leaves the selection
     * unchanged. Selecting the family that is already current does nothing, so setParentFamily
     * clears currentFamily first to force a refresh. Subfamilies, products and prices load in that
     * order, and each step runs only if the one before it succeeded.
     */
    public void setCurrentFamily(Family family, boolean includeOffers) {
        boolean loaded;

        if (family.isFamilyToCreate()) {
            sendFamilyToCreatePressed();
            return;
        }

        // This is a reference comparison, not an id comparison. A reloaded copy of the same family
        // counts as a different family.
        if (currentFamily != family) {
            currentFamily = family;
            currentSubFamily = null;
            currentProduct = null;
            loaded = true;

            if (!family.isSubFamiliesLoaded) {
                loaded = loadSubfamilies(currentFamily);
            }

            if (loaded) {
                if (!currentFamily.isProductsLoaded()) {
                    loaded = loadProducts(currentFamily);
                }
            }

            if (loaded) {
                if (!currentFamily.isPricesLoaded) {
                    loadPrices(currentFamily, includeOffers);
                }
            }
            // The view is rebuilt even after a failed load, from whatever the lists hold at that
            // point.
            refreshSubFamiliesAndProducts();
            sendCurrentFamilyChanged();
        }
    }

    /**
     * Shows only the family's products that require a container, with no subfamilies, parent entry
     * or placeholders. It also sets the products-loaded flag, so a later setCurrentFamily on this
     * family keeps the filtered list until clearCache or refreshProducts runs.
     */
    public void setCurrentFamilyWithContainerchangeProducts(Family family) {
        if (currentFamily != family) {
            currentFamily = family;
            currentSubFamily = null;
            currentProduct = null;
            loadProductsInContainer(currentFamily);
            subFamiliesAndProducts.clear();
            //Solo agregamos los productos que se encuentran en esta familia
            for (Product product : family.getProducts()) {
                subFamiliesAndProducts.addProduct(product);
            }
            sendCurrentFamilyChanged();
        }
    }

    /**
     * Fixes the display order. Inside a subfamily, one parent entry comes first; at top level, the
     * real subfamilies come first. Products follow, and "+" placeholders always come last,
     * whatever their position in the subfamily list.
     */
    private void refreshSubFamiliesAndProducts() {
        Family familyOrSubFamily = getCurrentFamilyOrSubFamily();

        if (familyOrSubFamily != null) {
            subFamiliesAndProducts.clear();
            //Agregar la familia padre
            if (familyOrSubFamily == currentSubFamily) {
                subFamiliesAndProducts.addParentFamily(currentFamily);
            } else {
                for (Family subFamily : familyOrSubFamily.getSubFamilies()) {
                    if (!subFamily.isFamilyToCreate())
                        subFamiliesAndProducts.addFamily(subFamily);
                }
            }

            for (Product product : familyOrSubFamily.getProducts()) {
                subFamiliesAndProducts.addProduct(product);
            }

            //Agregar las familias que se van a crear
            for (Family subFamily : familyOrSubFamily.getSubFamilies()) {
                if (subFamily.isFamilyToCreate())
                    subFamiliesAndProducts.addFamilyToCreate(subFamily);
            }
        }
    }

    /**
     * Used after a deletion. deleteCurrentFamily has already moved every later family one position
     * down, so the family that followed the deleted one now has its position and gets selected.
     * Otherwise the entry before the last one is chosen. For example, with 4 entries that is index
     * 2; with a single entry, Math.max gives index 0.
     */
    private void setCurrentFamily(int familyPosition) {
        for (Family family : families) {
            if (family.position == familyPosition) {
                setCurrentFamily(family, false);
                return;
            }
        }
        //if we are here, it is becaused the family had been deleted
        if (families.size() > 0)
            setCurrentFamily(families.get(Math.max(0, families.size() - 2)), false);
    }

    /**
     * Nulling currentFamily makes the reference check in setCurrentFamily pass. The parent is then
     * selected again: the subfamily and product are cleared, the view is rebuilt and
     * onCurrentFamilyChanged fires. The loads still run only where their flags are unset.
     */
    public void setParentFamily() {
        Family parentFamily = currentFamily;
        currentFamily = null;
        setCurrentFamily(parentFamily, false);
    }

    /**
     * An unknown id or a "+" entry raises onFamilyProductToCreatePressed instead of changing the
     * selection. A real subfamily loads its prices with offers always included, unlike the
     * top-level path, where the caller chooses.
     */
    public void setCurrentSubFamily(int familyId) {
        Family toCreate = currentFamily.getSubFamilyById(familyId);
        if (toCreate == null || toCreate.isFamilyToCreate()) {
            sendFamilyProductToCreatePressed();
            return;
        }
        currentSubFamily = currentFamily.getSubFamilyById(familyId);

        if (currentSubFamily != null) {
            currentProduct = null;
            boolean loaded = true;

            if (!currentSubFamily.isSubFamiliesLoaded) {
                loaded = loadSubfamilies(currentSubFamily);
            }

            if (!currentSubFamily.isProductsLoaded()) {
                loaded = loadProducts(currentSubFamily);
            }

            if (loaded) {
                if (!currentSubFamily.isPricesLoaded) {
                    loadPrices(currentSubFamily, true);
                }
            }
            refreshSubFamiliesAndProducts();
            sendCurrentFamilyChanged();
        }
    }

    /**
     * Example: a family "Drinks" with subfamily "Soft" selected gives "Drinks - Soft". With no
     * family selected it gives the empty string.
     */
    public String getCurrentFamilyName() {
        String familyName = "";

        if (currentFamily != null) {
            familyName = currentFamily.name;

            if (currentSubFamily != null) {
                familyName += " - " + currentSubFamily.name;
            }
        }

        return familyName;
    }

    /**
     * Searches only the current level, so an id from another family leaves currentProduct null. A
     * current family must already be selected.
     */
    public void setCurrentProduct(int productId){
        Family familyOrSubFamily = getCurrentFamilyOrSubFamily();
        currentProduct = familyOrSubFamily.getProductById(productId);
    }

    public Product getCurrentProduct() {
        return this.currentProduct;
    }

    public List<Product> getProducts(){
        // Returns the top-level family's products even while a subfamily is selected.
        Family familyOrSubFamily = currentFamily;

        return familyOrSubFamily.getProducts();
    }


    public IDragDropData getCurrentDragDropProduct() {
        // Looks up by id in the display list, so the result is the drag-and-drop entry and not the
        // Product itself.
        if(currentProduct != null)
            return subFamiliesAndProducts.getProductById(currentProduct.productId);

        return null;
    }

    //Families & Products
    private boolean loadSubfamilies(Family familyOrSubFamily) {
        
        // Clears and refills the subfamily list from the DAO. For any family except id 0, a "+"
        // placeholder is appended at the end. Its parent id comes from currentFamily, not from the
        // argument. Returns false for a null argument or a DAO failure, which the callers use to
        // skip the product and price loads.
        if (familyOrSubFamily != null) {
            try {
                familyOrSubFamily.getSubFamilies().clear();
                List<Family> subfamilies = daoFamily.getSubFamilies(familyOrSubFamily.familyId);
                if (familyOrSubFamily.familyId != 0) {//Agregar familia para crear productos
                    familyOrSubFamily.getSubFamilies().addAll(subfamilies);
                    familyOrSubFamily.getSubFamilies().add(newFamilyProductToCreate());
                } else {
                    familyOrSubFamily.getSubFamilies().addAll(subfamilies);
                }

                // The placeholder goes through this reset too, so every entry starts out neither
                // new nor modified.
                for (Family subFamily : familyOrSubFamily.getSubFamilies()) {
                    subFamily.setNew(false);
                    subFamily.setModified(false);
                }

                familyOrSubFamily.isSubFamiliesLoaded = true;
            } catch (Exception ex) {
                sendException(ex);
                return false;
            }

            return true;
        }

        return false;
    }
    
    /**
     * Loads products in saved position order and resets every change flag, so that reloaded
     * products are not picked up by the next save. The list is cleared first, so unsaved in-memory
     * edits of this level are lost.
     */
    public boolean loadProducts(Family familyOrSubFamily) {
        
        if (familyOrSubFamily != null) {
            try {
                familyOrSubFamily.getProducts().clear();

                long t0 = System.currentTimeMillis();
                List<Product> products = daoFamily.getProductsByFamily(familyOrSubFamily.familyId, DaoFamily.ORDER_POSITION);
                for (Product product : products) {
                    product.setNew(false);
                    product.setModified(false);

                    product.isFamilyModified = false;
                    product.imageModified = false;
                    product.allergensModified = false;
                    product.isPositionModified = false;
                    product.saleTaxModified = false;
                    product.purchaseTaxModified = false;
                    product.takeAwayTaxModified = false;
                    familyOrSubFamily.getProducts().add(product);
                }
                long t = System.currentTimeMillis() - t0;
                // Timing is written to standard output only. It does not affect the result.
                System.out.println("HIOPOS > LOAD PRODUCTS : " + t + " ms");

                familyOrSubFamily.setProductsLoaded(true);
            } catch (Exception ex) {
                sendException(ex);
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Unlike loadProducts, this keeps the change flags the DAO returns and does not order by
     * position.
     */
    private boolean loadProductsInContainer(Family familyOrSubFamily) {
        if (familyOrSubFamily != null) {
            try {
                familyOrSubFamily.getProducts().clear();

                List<Product> products = daoFamily.getProductsThatRequireContainerByFamily(familyOrSubFamily.familyId);
                for (Product product : products) {
                    familyOrSubFamily.getProducts().add(product);
                }

                familyOrSubFamily.setProductsLoaded(true);
            } catch (Exception ex) {
                sendException(ex);
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Does nothing while priceList is null, and the price-loaded flag stays false so that the next
     * selection tries again. One DAO query fetches every price of the family, and assignPrice then
     * picks from it for each product.
     */
    private void loadPrices(Family familyOrSubFamily, boolean includeOffers) {
        try {
            if (priceList != null) {
                
                long t = System.currentTimeMillis();
                List<Price> prices = daoFamily.getPricesByFamily(familyOrSubFamily.familyId, priceList.priceListId, includeOffers);
                long time = System.currentTimeMillis() - t;
                System.out.println("HIOPOS > LOAD PRICES : " + time + " ms");
                
                for (Product product : familyOrSubFamily.getProducts()) {
                    assignPrice(product, prices);
                }

                familyOrSubFamily.isPricesLoaded = true;
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Takes a pass over the stored prices, then a pass over queued edits that overrides it. Among
     * stored rows for the product, the first one found is kept until a later row has a lower
     * positive amount. Example: regular rows 5.00 then 4.00 give 4.00. A 0.00 row after 5.00 is
     * ignored. An in-range offer of 3.50 after a regular 5.00 wins and sets isOffer.
     */
    private void assignPrice(Product product, List<Price> prices) {
        Price itemAssigned = null;
        for (Price price : prices) {
            if (price.productId == product.productId) {
                //there is a special offer for this product?
                if (
                    price.getOfferPrice() != null && price.getOfferStartDate() != null && price.getOfferEndDate() != null &&
                    price.offerId == 0 && price.buying == 0 && price.got == 0 &&
                    price.getOfferPrice().doubleValue() > 0 && DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())) {

                    // The kept row is compared by its offer price when the product is already
                    // marked as an offer, otherwise by its regular price.
                    if (itemAssigned == null || ((product.isOffer ? itemAssigned.getOfferPrice() : itemAssigned.getPrice()).compareTo(price.getOfferPrice()) > 0 && price.getOfferPrice().compareTo(BigDecimal.ZERO) > 0)) {
                        product.setPriceAmount(price.getOfferPrice());
                        product.isOffer = true;
                        itemAssigned = price;
                    }
                } else {
                    //select lowest or first
                    if (itemAssigned == null || (itemAssigned.getPrice().compareTo(price.getPrice()) > 0 && price.getPrice().compareTo(BigDecimal.ZERO) > 0)) {
                        product.setPriceAmount(price.getPrice());
                        product.isOffer = false;
                        itemAssigned = price;
                    }
                }
                // Runs for every row of this product, so the discount of the last matching row is
                // the one that stays.
                product.setDiscount(price.getDiscount());
            }
        }

        // take into account the prices pending to save for the current price list
        for (Price price : pricesToSave) {
            if (price.priceListId == priceList.priceListId && product.productId == price.productId) {
                if (price.getOfferPrice() != null && price.getOfferStartDate() != null && price.getOfferEndDate() != null &&
                    price.offerId == 0 && price.buying == 0 && price.got == 0 &&
                    price.getOfferPrice().doubleValue() > 0 && DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())) {
                    product.setPriceAmount(price.getOfferPrice());
                    product.isOffer = true;
                } else {
                    product.setPriceAmount(price.getPrice());
                    product.isOffer = false;
                }
                product.setDiscount(price.getDiscount());
                break;
            }
        }
    }

    /**
     * Creates a top-level family with a temporary id and the next free position. It is inserted
     * before the last entry, unless addNewFamiliesFinal is set, then announced and selected.
     * Example: positions 0, 1 and 2 plus a trailing placeholder give position 3, inserted just
     * before the placeholder. saveFamilies later sends it only if it has products or
     * createEmptyFamilies is true.
     */
    public void newFamily(String familyName) {
        Family family = new Family();
        family.setNew(true);
        family.familyId = getNewId();
        family.name = familyName;
        family.parentFamilyId = -1;
        family.familyLevel = 0;
        int maxPosition = getNewFamilyPosition();
        family.position = maxPosition;
        families.add(addNewFamiliesFinal ? families.size() : Math.max(0, families.size() - 1), family);
        sendFamilySourceChanged();
        sendFamilyAdded(family);
        setCurrentFamily(family, false);
        setModified(true);
    }

    /**
     * Starting at -1 gives an empty list position 0. Placeholders at -1 never raise the maximum.
     */
    private int getNewFamilyPosition() {
        int maxPosition = -1;
        for (Family family : families) {
            if (family.position > maxPosition) {
                maxPosition = family.position;
            }
        }
        maxPosition++;
        return maxPosition;
    }

    /**
     * A top-level "+" entry with id and position -1, appended at the end. With addNewFamiliesFinal
     * false, newFamily inserts before the last entry, so this entry stays last.
     */
    public void newFamilyToCreate() {
        Family family = new Family();
        family.familyId = -1;
        family.name = "+";
        family.parentFamilyId = -1;
        family.familyLevel = 0;
        family.position = -1;

        families.add(family);
    }

    /**
     * Always nested under the top-level current family, even when a subfamily is selected. It goes
     * just before the last subfamily, where loadSubfamilies put the "+" entry. If the parent is
     * itself unsaved, its negative id is stored here, and onFamiliesSaved replaces it.
     */
    public void newSubFamily(String familyName) {
        if (currentFamily != null) {
            Family subFamily = new Family();
            subFamily.familyId = getNewId();
            subFamily.setNew(true);
            subFamily.name = familyName;
            subFamily.parentFamilyId = currentFamily.familyId;
            subFamily.familyLevel = 1;
            int maxFamilyProductsPosition = getNewSubFamilyPosition();
            subFamily.position = maxFamilyProductsPosition;
            // Math.max keeps the index at 0 when the list is empty.
            currentFamily.getSubFamilies().add(Math.max(0, currentFamily.getSubFamilies().size() - 1), subFamily);
            subFamiliesAndProducts.addFamily(subFamily);
            setModified(true);
        }
    }
    
    private int getNewSubFamilyPosition() {
        int maxPosition = -1;
        for (Family family : currentFamily.getSubFamilies()) {
            if (family.position > maxPosition) {
                maxPosition = family.position;
            }
        }
        maxPosition++;
        
        return maxPosition;
    }
    
    /**
     * The subfamily-level "+" entry. Id and position -1 let the comparators and the position
     * counters treat it apart from real subfamilies.
     */
    private Family newFamilyProductToCreate() {
        Family familyProduct = new Family();
        familyProduct.familyId = -1;
        familyProduct.name = "+";
        familyProduct.parentFamilyId = currentFamily.familyId;
        familyProduct.familyLevel = 1;
        familyProduct.position = -1;
        return familyProduct;
    }

    /**
     * Renames the top-level family even when a subfamily is selected. updateSubFamilyName renames
     * a subfamily.
     */
    public void updateFamilyName(String familyName) {
        if (currentFamily != null) {
            currentFamily.name = familyName;
            currentFamily.setModified(true);
            setModified(true);
        }
    }

    /**
     * Each family's position becomes its index in the given order. Only families whose position
     * changes are flagged for saving. An id that is not found still uses up an index, so later
     * entries keep their index in the given order.
     */
    public void updateFamilyPositions(List<Family> familiesOrder) {

        int index = 0;
        Family localFamily;

        for (Family family : familiesOrder) {
            localFamily = getFamilyById(family.familyId);
            if (localFamily != null) {
                if (localFamily.position != index) {
                    localFamily.position = index;
                    localFamily.setModified(true);
                }
            }

            index++;
        }

        // A -1 position is read as one more than the other side's, so a placeholder always sorts
        // after a real family. Example: a family at 2 against a placeholder compares 2 with 3, and
        // the family comes first.
        Collections.sort(families, new Comparator<Family>() {
            @Override
            public int compare(Family family, Family otherFamily) {
                //-1 position to create
                int position = family.position != -1 ? family.position : otherFamily.position + 1;
                int otherPosition = otherFamily.position != -1 ? otherFamily.position : family.position + 1;
                return position - otherPosition;
            }
        });
        setModified(true);
    }
    
    /**
     * The FamilyProduct entries carry the subfamily id in productId. Subfamilies are reordered the
     * same way as families, and the view is rebuilt so that it matches the new order.
     */
    public void updateSubFamilyPositions(List<FamilyProduct> familiesOrder) {
        int index = 0;
        Family localFamily;

        for (FamilyProduct family : familiesOrder) {
            localFamily = currentFamily.getSubFamilyById(family.productId);
            if (localFamily != null) {
                if (localFamily.position != index) {
                    localFamily.position = index;
                    localFamily.setModified(true);
                }
            }

            index++;
        }

        Collections.sort(currentFamily.getSubFamilies(), new Comparator<Family>() {
            @Override
            public int compare(Family family, Family otherFamily) {
                //-1 position to create
                int position = family.position != -1 ? family.position : otherFamily.position + 1;
                int otherPosition = otherFamily.position != -1 ? otherFamily.position : family.position + 1;
                return position - otherPosition;
            }
        });

        refreshSubFamiliesAndProducts();
        setModified(true);
    }

    public void updateCurrentFamilyImage(byte[] image) {
        if (currentFamily != null) {
            currentFamily.image = image;
            // Family images use their own flag, separate from the general modified flag.
            currentFamily.isImageModified = true; //Image has been changed
            currentFamily.setModified(true);
            setModified(true);
        }
    }

    /**
     * Searches top-level families and their loaded subfamilies only, and returns the first id
     * match. Subfamilies that were never loaded are not found, which changeFamilyOfProducts
     * handles by loading the parent's subfamilies.
     */
    private Family getFamilyById(int familyId) {

        for (Family family : families) {

            if (family.familyId == familyId) {
                return family;
            }

            for (Family subFamily : family.getSubFamilies()) {
                if (subFamily.familyId == familyId) {
                    return subFamily;
                }
            }
        }

        return null;
    }

    public void updateSubFamilyName(String familyName) {
        if (currentSubFamily != null) {
            currentSubFamily.name = familyName;
            currentSubFamily.setModified(true);
            setModified(true);
        }
    }

    /**
     * For Portugal and Angola, names shorter than 2 characters are rejected with InvalidName and
     * null is returned. Otherwise the product gets one default size and a zero price queued for
     * the current price list, is appended to the current level, becomes current and is shown.
     * Example: with idCounter at -3, the product gets -4 and its size -5.
     */
    public Product newProduct(String productName) {
        if ((configuration.isPortugal() || configuration.isAngola()) && productName.length() < 2) {
            sendException(new Exception(MsgCloud.getMessage("InvalidName")));
            return null;
        }

        Family familyOrSubFamily = getCurrentFamilyOrSubFamily();

        Product product = new Product();
        product.setNew(true);
        product.productId = getNewId();
        product.setName(productName);
        product.isSized = false;
        product.sizeTableId = null;
        product.backgroundcolor = defaultColor;
        product.useStock = true;
        product.isDiscontinued = false;
        product.productType = 1;
        product.setPriceAmount(BigDecimal.ZERO);
        product.family = familyOrSubFamily;
        // Places it after the highest position in its level.
        product.familyPosition = familyOrSubFamily.getMaxProductPosition() + 1;
        product.isFamilyModified = true;

        ProductSize firstSize = new ProductSize();
        firstSize.setNew(true);
        firstSize.productSizeId = getNewId();
        firstSize.productId = product.productId;
        firstSize.position = 0;
        product.getSizes().add(firstSize);

        Price price = new Price();
        price.priceListId = priceList.priceListId;
        price.productId = product.productId;
        price.productSizeId = firstSize.productSizeId;
        price.setPrice(BigDecimal.ZERO);
        price.setNew(true);

        // Queued at once, so that the save sends a price row for the new size even if no price is
        // ever entered.
        pricesToSave.add(price);

        familyOrSubFamily.getProducts().add(product);
        currentProduct = product;

        refreshSubFamiliesAndProducts();
        sendProductSourceChanged();
        setModified(true);

        return product;
    }

    /**
     * Copies the given product under a new temporary id, keeping the source id in productIdOwner.
     * Every copied size gets its own temporary id and a queued price, taken from size.price when
     * there is one. Unlike the other overload, this does not refresh the view, select the copy or
     * set the modified flag. copyProducts does those.
     */
    public Product newProduct(Product oldProduct) {
        if ((configuration.isPortugal() || configuration.isAngola()) && oldProduct.getName().length() < 2) {
            sendException(new Exception(MsgCloud.getMessage("InvalidName")));
            return null;
        }

        Family familyOrSubFamily = getCurrentFamilyOrSubFamily();

        Product product = new Product();
        product.assign(oldProduct);
        product.setNew(true);
        product.productId = getNewId();
        product.isDiscontinued = false;

        product.family = familyOrSubFamily;
        // Forces the save to write the copied image under the new product id.
        product.imageModified = true;
        product.familyPosition = familyOrSubFamily.getMaxProductPosition() + 1;
        product.isFamilyModified = true;
        product.productIdOwner = oldProduct.productId;
        
        for (ProductSize size : product.getSizes()) {
            size.setNew(true);
            size.productSizeId = getNewId();
            size.productId = product.productId;
            Price price = new Price();
            price.priceListId = priceList.priceListId;
            price.productId = product.productId;
            price.productSizeId = size.productSizeId;
            if (size.price != null) {
                price.setPrice(size.price.getPrice());
                price.setDiscount(size.price.getDiscount());
            }
            price.setNew(true);

            pricesToSave.add(price);
        }

        familyOrSubFamily.getProducts().add(product);
        return product;
    }

    /**
     * Same index scheme as the family reorder, but products are flagged with isPositionModified.
     * That flag feeds the separate position save stage, not the product save.
     */
    public void updateProductsPositions(List<FamilyProduct> products) {

        Family familyOrSubFamily = currentFamily;
        if (currentSubFamily != null) {
            familyOrSubFamily = currentSubFamily;
        }

        int index = 0;


        Product localProduct;

        for (FamilyProduct item : products) {

            localProduct = familyOrSubFamily.getProductById(item.productId);

            if (localProduct != null) {

                if (localProduct.familyPosition != index) {
                    localProduct.familyPosition = index;
                    localProduct.isPositionModified = true;
                }
            }

            index++;
        }


        // Uses Product's own natural ordering.
        Collections.sort(familyOrSubFamily.getProducts());
        setModified(true);
    }

    public void updateProductName(String productName) {
        if (currentProduct != null) {
            if ((configuration.isPortugal() || configuration.isAngola()) && productName.length() < 2) {
                sendException(new Exception(MsgCloud.getMessage("InvalidName")));
                return;
            }

            currentProduct.setName(productName);
            currentProduct.setModified(true);
            // Updates the display entry by id as well, since the view is not rebuilt here.
            subFamiliesAndProducts.updateProductName(currentProduct.productId, productName);
            setModified(true);
        }
    }

    /**
     * Looks only in the current level. The editor is marked modified even when the id is not
     * found.
     */
    public void updateProductColor(int productId, int backgroundColor) {
        Family familyOrSubFamily = getCurrentFamilyOrSubFamily();
        Product product = familyOrSubFamily.getProductById(productId);

        if (product != null) {
            product.backgroundcolor = backgroundColor;
            product.setModified(true);
        }
        setModified(true);
    }
   
    public void updateProductImage(int productId, byte[] image) {
        Family familyOrSubFamily = getCurrentFamilyOrSubFamily();
        Product product = familyOrSubFamily.getProductById(productId);

        if (product != null) {
            product.image = image;
            product.imageModified = true;
            product.setModified(true);
        }
        setModified(true);
    }

    /**
     * Moves products from the current level to another family or subfamily, resolving the target
     * within the tree. If the target is not found, the target's parent loads its subfamilies and
     * the search runs again. If the target is still missing, nothing changes. Both lists are then
     * renumbered 0 to n-1.
     */
    public void changeFamilyOfProducts(List<Integer> products, Family family) {
        Family familyOrSubFamily = getCurrentFamilyOrSubFamily();
        Family newFamily = getFamilyById(family.familyId);

        if (newFamily == null) {
            Family parentFamily = getFamilyById(family.parentFamilyId);
            loadSubfamilies(parentFamily);
            newFamily = getFamilyById(family.familyId);

            if (newFamily == null) {
                return;
            }
        }

        List<Product> currentProducts = new ArrayList<Product>();

        for (Integer id : products) {

            for (Product p : familyOrSubFamily.getProducts()) {

                if (p.productId == id) {

                    p.isFamilyModified = true;
                    p.family = newFamily;
                    p.setModified(true);

                    currentProducts.add(p);
                }
            }
        }

        // The target must load before the moved products are appended, because loadProducts clears
        // the list and would drop them.
        if (!newFamily.isProductsLoaded()) {
            loadProducts(newFamily);
        }

        for (Product p : currentProducts) {
            familyOrSubFamily.getProducts().remove(p);
            subFamiliesAndProducts.removeProductById(p.productId);
            newFamily.getProducts().add(p);
        }

        // Renumbers by list order. The moved products end up after the target's existing products.
        sortProducts(familyOrSubFamily);
        sortProducts(newFamily);

        setModified(true);
        currentProduct = null;
        sendProductSourceChanged();
    }

    /**
     * Negative amounts are rejected for Angola and Portugal. The amount is shown on the product
     * and queued for every size in the current price list. Example: sizes S and L with 2.50 give
     * two queued rows of 2.50. A queued row that already exists is reused, so repeated edits keep
     * one row per size. The product must be in the current level.
     */
    public boolean updatePrice(int productId, BigDecimal priceAmount) {

        if ((configuration.isAngola() || configuration.isPortugal()) && priceAmount.compareTo(BigDecimal.ZERO) < 0) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return false;
        }

        Family family = (currentFamily);
        Family subFamily = (currentSubFamily);
        Family familyOrSubFamily = subFamily != null ? subFamily : family;
        Product product = familyOrSubFamily.getProductById(productId);
        product.setPriceAmount(priceAmount);

        if (product.getSizes().size() == 0) {
            loadProductSizes(product);
        }

        for (ProductSize productSize : product.getSizes()) {

            Price priceToSave = getPriceToSaveById(priceList.priceListId, productSize.productSizeId);

            if (priceToSave == null) {
                // if the lookup fails the price is treated as existing
                boolean priceExists = true;
                try {
                    priceExists = daoPrices.existsPrice(priceList.priceListId, productId, productSize.productSizeId);
                } catch (ConnectionException ex) {
                }

                priceToSave = new Price();
                // A size with no stored price becomes an insert at save time. Otherwise it becomes
                // an update.
                priceToSave.setNew(!priceExists);
                priceToSave.priceListId = priceList.priceListId;
                priceToSave.productId = productId;
                priceToSave.productSizeId = productSize.productSizeId;
                pricesToSave.add(priceToSave);
            }
            priceToSave.setPrice(priceAmount);
        }

        setModified(true);

        return true;
    }

    public void updateReference(String reference) {
        if (currentProduct != null) {
            setModified(true);
        }
    }

    /**
     * Matches by price list and size id only. Size ids are distinct across products, so the
     * product id is not needed.
     */
    private Price getPriceToSaveById(int priceListId, int productSizeId) {
        for (Price price : pricesToSave) {
            if (price.priceListId == priceListId && price.productSizeId == productSizeId) {
                return price;
            }
        }
        return null;
    }

    /**
     * Replaces the product's sizes. Errors are reported, and the sizes are then left unchanged.
     */
    public void loadProductSizes(Product product) {
        try {
            List<ProductSize> sizes = daoProduct.getProductSizes(product.productId);
            product.setSizes(sizes);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Only the sizes are taken from the fetched product. Each size keeps its price, which
     * newProduct(Product) copies into the queued row.
     */
    private void loadProductSizesAndPrices(Product product, int priceListId) {
        try {
            Product p = daoProduct.getProductWithSizesAndPrices(product.productId, priceListId);
            product.setSizes(p.getSizes());
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    // product allergens

    public List<ProductAllergen> loadProductAllergens(int productId) {
        // Gives an empty list, not null, after a reported failure.
        try {
            return allergensEditor.loadProductAllergens(productId);
        } catch (Exception ex) {
            sendException(ex);
        }
        return new ArrayList<ProductAllergen>();
    }

    /**
     * Each allergen choice goes to the allergens editor, and then its coded summary is stored on
     * the current product and flagged for saving.
     */
    public void updateAllergens(List<ProductAllergen> productAllergens) {
        try {
            if (currentProduct != null) {
                for (ProductAllergen productAllergen : productAllergens) {
                    allergensEditor.changeProductAllergens(currentProduct.productId, productAllergen.allergen, productAllergen.isSelected);
                }

                currentProduct.codedAllergens = allergensEditor.getProductCodedAllergens();
                currentProduct.allergensModified = true;
                currentProduct.setModified(true);
                setModified(true);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * The load is asynchronous. onSizeTableLoaded applies the result to whichever product is
     * current when it arrives.
     */
    public void setSizeTable(final int sizeTableId) {
        if (currentProduct != null) {
            sizesService.loadSizeTable(sizeTableId);
        }
    }

    //******* Size table Events ***********//
    @Override
    public void onSizeTableLoaded(SizeTable sizeTable) {
        // Replaces the current product's sizes with one new size per table entry, using temporary
        // ids and the table's positions. No price rows are queued here; updatePrice creates them
        // for each size.
        if (currentProduct != null) {
            currentProduct.sizeTableId = sizeTable.sizeTableId;
            currentProduct.sizeTableName = sizeTable.getTableName();
            currentProduct.isSized = true;

            currentProduct.getSizes().clear();

            ProductSize size;

            for (Size s : sizeTable.getSizes()) {
                size = new ProductSize();
                size.setNew(true);
                size.productSizeId = getNewId();
                size.setName(s.getName());
                size.productId = currentProduct.productId;
                size.position = s.position;

                currentProduct.getSizes().add(size);
            }
        }
    }

    @Override
    public void onSizeTableSaved(SizeTable sizeTable) {
        //method used when adding or editing a size table
    }

    @Override
    public void onSizeTablesLoaded(List<SizeTable> sizeTables, int currentTablesPage, int totalPages, int totalItems) {
        //method used when loading only the header of all size tables
    }

    @Override
    public void onSizeTableDeleted() {
        //method used when deleting a size table
    }

    /**
     * Loads the list first if needed, then numbers products 0 to n-1 in list order and flags every
     * one that moves. Example: positions 0, 3 and 4 after a removal become 0, 1 and 2, with the
     * last two flagged.
     */
    private void sortProducts(Family familyOrSubFamily) {
        if (!familyOrSubFamily.isProductsLoaded()) {
            loadProducts(familyOrSubFamily);
        }

        int index = 0;

        for (Product product : familyOrSubFamily.getProducts()) {
            if (product.familyPosition != index) {
                product.familyPosition = index;
                product.isPositionModified = true;
            }
            index++;
        }
    }

    /**
     * A saved family is recorded for deletion. Every family after it moves one position down, and
     * it is removed and announced. Example: deleting position 1 of 0, 1, 2 turns 2 into 1, and
     * that family becomes current. When only a placeholder or nothing is left, the selection and
     * the view are cleared instead.
     */
    public void deleteCurrentFamily() {
        if (currentFamily != null) {
            if (!currentFamily.isNew()) {
                deletedFamilies.add(currentFamily.familyId);
            }
            int familyPosition = currentFamily.position;

            for (Family family : families) {
                if (family.position > familyPosition) {
                    family.position--;
                    family.setModified(true);
                }
            }

            families.remove(currentFamily);
            sendFamilySourceChanged();

            if (isEmpty()) {
                currentFamily = null;
                currentSubFamily = null;
                currentProduct = null;
                subFamiliesAndProducts.clear();
                sendCurrentFamilyChanged();
            } else {
                setCurrentFamily(familyPosition);
            }

            setModified(true);
        }
    }

    /**
     * Checks only the lists already in memory. With no current family it answers true.
     */
    public boolean canDeleteCurrentFamily() {
        if (currentFamily != null) {
            return (currentFamily.getProducts().size() <= 0 && currentFamily.isSubFamiliesEmpty());
        }

        return true;
    }

    /**
     * Subfamily deletion works like family deletion inside the parent's list. setParentFamily then
     * selects the parent again, which rebuilds the view without the removed entry. This happens
     * even when no subfamily was selected.
     */
    public void deleteCurrentSubFamily() {
        if (currentSubFamily != null) {
            if (!currentSubFamily.isNew()) {
                deletedFamilies.add(currentSubFamily.familyId);
            }

            int subFamilyPosition = currentSubFamily.position;

            for (Family subFamily : currentFamily.getSubFamilies()) {
                if (subFamily.position > subFamilyPosition) {
                    subFamily.position--;
                    subFamily.setModified(true);
                }
            }

            currentFamily.getSubFamilies().remove(currentSubFamily);
            currentSubFamily = null;
        }

        setParentFamily();
        setModified(true);
    }

    /**
     * Only products are checked. A subfamily's own subfamilies are not considered.
     */
    public boolean canDeleteCurrentSubFamily() {
        if (currentSubFamily != null) {
            return (currentSubFamily.getProducts().size() <= 0);
        }
        return true;
    }

    /**
     * Saved ids are queued for deletion. Both saved and unsaved products are removed from the
     * current level and from the view.
     */
    public void deleteProducts(List<Integer> productsIds) {
        for (Integer id : productsIds) {
            if (id > 0) {
                deletedProducts.add(id);
            }
        }
        removeProductsFromFamily(getCurrentFamilyOrSubFamily(), productsIds);
        currentProduct = null;
        setModified(true);
        sendProductSourceChanged();
    }

    /**
     * The view entry is removed even when the product is not in the given family.
     */
    private void removeProductsFromFamily(Family family, List<Integer> productsIds) {
        for (Integer id : productsIds) {
            Product product = family.getProductById(id);
            if (product != null) {
                family.getProducts().remove(product);
            }
            FamilyProduct familyProduct = subFamiliesAndProducts.getProductById(id);
            if (familyProduct != null) {
                subFamiliesAndProducts.remove(familyProduct);
            }
        }
    }

    /**
     * Copying ends in save(), so the copies are sent to the server at once, together with any
     * other pending edits.
     */
    public void copyProducts(List<Integer> productsIds) {
        copyProductsFromFamily(getCurrentFamilyOrSubFamily(), productsIds);
        currentProduct = null;
        setModified(true);
        sendProductSourceChanged();
    }

    private void copyProductsFromFamily(Family family, List<Integer> productsIds) {
        for (Integer id : productsIds) {
            Product product = new Product();
            product.assign(family.getProductById(id));

            // A copy without sizes fetches them with their prices, so that newProduct can queue a
            // price for each one.
            if (product.getSizes().size() == 0) {
                loadProductSizesAndPrices(product, priceList.priceListId);
            }
            newProduct(product);
        }
        refreshSubFamiliesAndProducts();
        this.save();
    }

    public void save() {
        save(false);
    }

    /**
     * Runs the first stage that has something to send and returns. That stage's service callback
     * then continues the chain. When nothing is pending at all, finalizeSave runs directly,
     * clearing the queues and reporting onSaved.
     */
    public void save(boolean createEmptyFamilies) {

        if (saveFamilies(createEmptyFamilies)) {
            return;
        }

        if (saveProducts()) {
            return;
        }

        if (saveProductPositions()) {
            return;
        }

        finalizeSave();
    }

    /**
     * New families go out only if createEmptyFamilies is set or the family or a loaded subfamily
     * has products. Existing families go out only when modified. Returns true once a request has
     * been sent, so that save waits for onFamiliesSaved.
     */
    private boolean saveFamilies(boolean createEmptyFamilies) {
        familiesToSave.clear();

        for (Family family : families) {

            if (((family.isNew() && createEmptyFamilies) || (family.isNew() && hasProductsThisFamilyOrItsSubfamilies(family)) || (!family.isNew() && family.isModified()))) {
                familiesToSave.add(family);
            }

            for (Family subFamily : family.getSubFamilies()) {
                if (((subFamily.isNew() && createEmptyFamilies) || (subFamily.isNew() && hasProductsThisFamilyOrItsSubfamilies(subFamily)) || (!subFamily.isNew() && subFamily.isModified()))) {
                    familiesToSave.add(subFamily);
                }
            }
        }

        if (familiesToSave.size() > 0 || deletedFamilies.size() > 0) {
            productService.saveFamilies(familiesToSave, deletedFamilies);
            return true;
        }
        return false;
    }

    /**
     * Replaces each temporary family id with the server's id. A second pass fixes subfamilies
     * whose parent was also new, because the parent's identifier may come later in the list.
     * Example: -2 becomes 50 and -3 becomes 51; child -3, with parent -2, becomes 51 with parent
     * 50. Products refer to their Family object, so they follow automatically.
     */
    @Override
    public void onFamiliesSaved(List<Identifier> identifiers) {
        List<Family> includeFamiliesWithoutParent = new ArrayList<Family>();
        for (Identifier id : identifiers) {
            Family family = getFamilyById(id.oldId);

            if (family != null) {
                family.familyId = id.newId;
                if (family.familyLevel > 0 && family.parentFamilyId < 0) {
                    includeFamiliesWithoutParent.add(family);
                }
            }
        }

        //subfamilies whose parent family has just been created get the parent's new id
        for (Family f : includeFamiliesWithoutParent) {
            for (Identifier id : identifiers) {
                if (f.parentFamilyId == id.oldId) {
                    f.parentFamilyId = id.newId;
                }
            }
        }

        subFamiliesAndProducts.changeSubFamilyIdentifiers(identifiers);

        saveFamiliesInLocalDatabase();
    }

    /**
     * Writes the same family changes locally and clears those two queues. Translation records for
     * new or modified top-level families are written before the flags are reset, because that loop
     * reads them. Entries still holding a negative id, that is unsent families and placeholders,
     * keep their flags. The chain then goes on to products, positions or finalizeSave.
     */
    private void saveFamiliesInLocalDatabase() {
        try {
            daoFamily.saveFamilies(familiesToSave, deletedFamilies);
            familiesToSave.clear();
            deletedFamilies.clear();

            //update translation records
            for (Family family : families) {
                // Only top-level families reach this translation update. Subfamily names are not
                // written here.
                if (family.familyId > 0) {
                    if (family.isNew() || family.isModified()) {
                        daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(807), family.familyId, configuration.getShop().languageId, family.name);
                    }
                }
            }

            for (Family family : families) {
                if (family.familyId < 0) {
                    continue;
                }

                family.setModified(false);
                family.setNew(false);
                for (Family subFamily : family.getSubFamilies()) {

                    if (subFamily.familyId < 0) {
                        continue;
                    }

                    subFamily.setModified(false);
                    subFamily.setNew(false);
                }
            }

            if (saveProducts()) {
                return;
            }
            
            if (saveProductPositions()) {
                return;
            }

            finalizeSave();

        } catch (Exception ex) {
            sendException(ex);
        }
    }
    
    /**
     * Recursive, but it sees only lists already loaded. A family whose products were never loaded
     * counts as empty.
     */
    public boolean hasProductsThisFamilyOrItsSubfamilies(Family family) {
        
        if (!family.getProducts().isEmpty()) {
            return true;
        }
        
        for (Family subFamily : family.getSubFamilies()) {
            if (hasProductsThisFamilyOrItsSubfamilies(subFamily)) {
                return true;
            }
        }
        return false;
    }

    private boolean saveProducts() {
        loadProductsToSave();

        // Queued prices alone are enough to send, for example after updatePrice on an unchanged
        // product.
        if (productsToSave.size() > 0 || deletedProducts.size() > 0 || pricesToSave.size() > 0) {
            productService.saveProductsAndPrices(productsToSave, deletedProducts, pricesToSave);
            return true;
        }

        return false;
    }

    /**
     * Looks only at product lists loaded in memory, two levels deep.
     */
    private void loadProductsToSave() {
        productsToSave.clear();

        for (Family family : families) {

            for (Product product : family.getProducts()) {

                if (product.isNew() || product.isModified()) {
                    productsToSave.add(product);
                }
            }

            for (Family subFamily : family.getSubFamilies()) {

                for (Product product : subFamily.getProducts()) {

                    if (product.isNew() || product.isModified()) {
                        productsToSave.add(product);
                    }
                }
            }
        }
    }

    /**
     * Identifiers with table code 808 remap products, and those with 812 remap product sizes. The
     * new ids are pushed into the sizes and queued prices that refer to them. Example: product -4
     * becoming 120 changes its sizes' productId and every queued price for -4 to 120. The local
     * write then runs with the final ids.
     */
    @Override
    public void onProductsAndPricesSaved(List<Identifier> identifiers) {
        ProductSize productSize;
        Product product;

        for (Identifier id : identifiers) {
            switch (id.tableCode) {
                case 808:

                    product = getProductById(id.oldId);

                    if (product != null) {
                        product.productId = id.newId;
                        for (ProductSize size : product.getSizes()) {
                            size.productId = id.newId;
                        }
                        for (Price price : pricesToSave) {
                            if (price.productId == id.oldId) {
                                price.productId = id.newId;
                            }
                        }
                    }

                    break;

                case 812:
                    productSize = getProductSizeById(id.oldId);
                    if (productSize != null) {
                        productSize.productSizeId = id.newId;
                        for (Price price : pricesToSave) {
                            if (price.productSizeId == id.oldId) {
                                price.productSizeId = id.newId;
                            }
                        }
                    }

                    break;
            }

            subFamiliesAndProducts.changeProductIdentifiers(identifiers);
        }

        saveProductsInLocalDatabase();
    }

    /**
     * Searches loaded products of top-level families and their subfamilies. Returns null when none
     * matches.
     */
    private Product getProductById(int productId) {

        for (Family family : families) {

            for (Product product : family.getProducts()) {
                if (product.productId == productId) {
                    return product;
                }
            }

            for (Family subFamily : family.getSubFamilies()) {

                for (Product product : subFamily.getProducts()) {
                    if (product.productId == productId) {
                        return product;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same two-level search as getProductById, over each product's sizes.
     */
    private ProductSize getProductSizeById(int productSizeId) {

        for (Family family : families) {

            for (Product product : family.getProducts()) {
                for (ProductSize size : product.getSizes()) {
                    if (size.productSizeId == productSizeId) {
                        return size;
                    }
                }
            }

            for (Family subFamily : family.getSubFamilies()) {

                for (Product product : subFamily.getProducts()) {
                    for (ProductSize size : product.getSizes()) {
                        if (size.productSizeId == productSizeId) {
                            return size;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Applies product deletions, inserts new products with their sizes, updates the rest, writes
     * translations, family links and images, and then resets the product flags. Queued prices are
     * inserted or updated but stay in pricesToSave until finalizeSave. Position flags are left for
     * the next stage.
     */
    private void saveProductsInLocalDatabase() {
        try {
            for (Integer productId : deletedProducts) {
                daoFamily.deleteProduct(productId);
            }
            deletedProducts.clear();

            for (Product product : productsToSave) {
                if (product.isNew()) {
                    daoProduct.insertProduct(product);
                    product.setNew(false);

                    for (ProductSize productSize : product.getSizes()) {
                        daoProduct.insertProductSize(productSize);
                        productSize.setNew(false);
                        productSize.setModified(false);
                    }

                } else {
                    daoProduct.updateProduct(product);
                }

                //update translation record
                daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), product.productId, configuration.getShop().languageId, product.getName());

                if (product.isFamilyModified) {
                    daoFamily.updateFamilyOfProduct(product);
                }

                if (product.imageModified) {

                    // The old image is always deleted first, so a product whose image was set to
                    // null ends up with none.
                    daoProduct.deleteProductImage(product.productId);
                    if (product.getImage() != null) {
                        daoProduct.insertProductImage(product.productId, product.getImage());
                    }
                }

                product.setModified(false);
                product.isFamilyModified = false;
                product.imageModified = false;
            }

            for (Price price : pricesToSave) {
                if (price.isNew()) {
                    daoPrices.insertPrice(price);
                } else {
                    daoPrices.updatePriceWithoutOffer(price);
                }
            }

            if (saveProductPositions()) {
                return;
            }

            finalizeSave();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Returns true once positions have been sent, so that the chain waits for
     * onFamilyProductsSorted.
     */
    private boolean saveProductPositions() {
        loadPositionsToSave();

        if (positionsToSave.size() > 0) {
            productService.sortFamilyProducts(positionsToSave);
            return true;
        }

        return false;
    }

    /**
     * Only families with a positive id are visited, and subfamilies are reached through them.
     * After the earlier stages have remapped ids, the stored positions refer to server ids.
     */
    private void loadPositionsToSave() {
        positionsToSave.clear();

        for (Family family : families) {
            if (family.familyId > 0) {
                for (Product product : family.getProducts()) {
                    if (product.isPositionModified) {
                        positionsToSave.add(new FamilyProductPosition(family.familyId, product.productId, product.familyPosition));
                    }
                }

                for (Family subFamily : family.getSubFamilies()) {
                    for (Product product : subFamily.getProducts()) {
                        if (product.isPositionModified) {
                            positionsToSave.add(new FamilyProductPosition(subFamily.familyId, product.productId, product.familyPosition));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFamilyProductsSorted() {
        saveProductPositionsInLocalDatabase();
    }

    /**
     * Writes each queued position locally, clears the position flags on all loaded products and
     * ends the chain.
     */
    private void saveProductPositionsInLocalDatabase() {
        try {
            for (FamilyProductPosition productPosition : positionsToSave) {
                daoFamily.updateProductPosition(productPosition);
            }

            for (Family family : families) {
                for (Product product : family.getProducts()) {
                    if (product.isPositionModified) {
                        product.isPositionModified = false;
                    }
                }

                for (Family subFamily : family.getSubFamilies()) {
                    for (Product product : subFamily.getProducts()) {
                        if (product.isPositionModified) {
                            product.isPositionModified = false;
                        }
                    }
                }
            }

            finalizeSave();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Every queue is emptied. onSaved fires before setModified(false), so the listener sees
     * onSaved first and then onModifiedChanged(false).
     */
    private void finalizeSave() {
        familiesToSave.clear();
        deletedFamilies.clear();

        productsToSave.clear();
        deletedProducts.clear();

        pricesToSave.clear();
        positionsToSave.clear();

        sendSaved();

        setModified(false);
    }

    /**
     * Reloads the current level from the database and reprices it with offers included. Queued
     * price edits still show, because assignPrice applies pricesToSave.
     */
    public void refreshProducts() {
        Family familyOrSubFamily = getCurrentFamilyOrSubFamily();

        if (familyOrSubFamily != null) {
            loadProducts(familyOrSubFamily);
            loadPrices(familyOrSubFamily, true);
            refreshSubFamiliesAndProducts();
            sendProductSourceChanged();
        }
    }

    /**
     * Resets the flags on top-level families only. Reselecting a family reloads its subfamilies as
     * new objects, so their old flags do not matter.
     */
    public void clearCache() {
        for (Family family : families) {
            family.isSubFamiliesLoaded = false;
            family.setProductsLoaded(false);
            family.isPricesLoaded = false;
        }
    }

    //***Product service events***//
    @Override
    public void onProductsCostsLoaded(int productsCount, List<Cost> costs, List<Product> products) { }

    @Override
    public void onPriceListModified() { }

    @Override
    public void onPriceListDeleted() { }

    @Override
    public void onPriceListCreated(int priceListId) { }

    @Override
    public void onPricesDeleted() { }

    @Override
    public void onPriceDeleted() { }

    @Override
    public void onFamilyVisibilityChanged() { }

    @Override
    public void onProductDeleted() { }    

    @Override
    public void onShopPriceListsSet() { }
 
    //**END product service events**//

    private void sendException(Exception ex) {
        // Without a listener, the error is dropped silently.
        if (listener != null) {
            listener.onException(ex);
        }
    }

    private void sendFamilySourceChanged() {
        if (listener != null) {
            listener.onFamilySourceChanged(families);
        }
    }

    private void sendProductSourceChanged() {
        if (listener != null) {
            listener.onProductSourceChanged(subFamiliesAndProducts.getAsDragDropData());
        }
    }

    private void sendCurrentFamilyChanged() {
        if (listener != null) {
            listener.onCurrentFamilyChanged(currentFamily);
        }
    }

    private void sendFamilyToCreatePressed() {
        if (listener != null) {
            listener.onFamilyToCreatePressed();
        }
    }

    private void sendFamilyProductToCreatePressed() {
        if (listener != null) {
            listener.onFamilyProductToCreatePressed();
        }
    }

    private void sendFamilyAdded(Family family) {
        if (listener != null) {
            listener.onFamilyAdded(family);
        }
    }

    private void sendSaved() {
        if (listener != null) {
            listener.onSaved();
        }
    }

    private void sendModifiedChanged() {
        if (listener != null) {
            listener.onModifiedChanged(isModified);
        }
    }

    /**
     * Reports the service name as the exception message. No stage is continued and no queue is
     * cleared, so the pending changes and the modified flag remain for a later save.
     */
    @Override
    public void onError(String onService, StackTraceElement[] stack, ServiceErrorType errorType, String message) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, message);
        sendException(new Exception(onService));
    }

    /**
     * Products are compatible when they agree with the first one on sized and dosage flags and
     * have the same number of sold sizes. Each of the first product's sold size names must also
     * appear in the other's. Example: S/M/L against S/M/XL fails on L. Fewer than two products
     * always pass. The DAO is queried for each product.
     */
    public boolean areAllProductsCompatibles(List<FamilyProduct> selectedProducts) {
        if (selectedProducts.size() < 2) {
            return true;
        }

        boolean isSized;
        boolean isDosageProduct;

        isSized = selectedProducts.get(0).isSized;
        isDosageProduct = selectedProducts.get(0).isSoldByDosage;
        List<ProductSize> firstProductSizes = getSaleProductSizes(selectedProducts.get(0).productId);

        for (int i = 1; i < selectedProducts.size(); i++) {
            if (selectedProducts.get(i).isSized != isSized || selectedProducts.get(i).isSoldByDosage != isDosageProduct) {
                return false;
            }

            List<ProductSize> productSizes = getSaleProductSizes(selectedProducts.get(i).productId);
            if (firstProductSizes == null || productSizes == null || (firstProductSizes.size() != productSizes.size())) {
                return false;
            }

            for (ProductSize size : firstProductSizes) {
                if (!existSizeInList(size, productSizes)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True only when there is more than one sold size and none of them has a first dimension value
     * or a color. A single size or a failed lookup gives false.
     */
    public boolean useOldFormats(int productId) {
        List<ProductSize> sizes = getSaleProductSizes(productId);
        if(sizes == null || sizes.size() <= 1)
            return false;

        boolean containsDimmension = false;
        for (ProductSize size : sizes) {
            if (size.hasDimensionValue1() || size.hasColor()) {
                containsDimmension = true;
                break;
            }
        }
        return !containsDimmension;
    }

    private boolean existSizeInList(ProductSize productSize, List<ProductSize> productSizes) {
        for (ProductSize size : productSizes) {
            // Sizes match by name only.
            if (productSize.getName().equals(size.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only sizes flagged as sold. Returns null after a reported failure, which
     * areAllProductsCompatibles treats as incompatible and useOldFormats as false.
     */
    private List<ProductSize> getSaleProductSizes(int productId) {
        try {
            List<ProductSize> sizes = daoProduct.getProductSizes(productId);
            List<ProductSize> saleSizes = new ArrayList<ProductSize>();
           
            for (ProductSize size : sizes) {
                if (size.isSold) {
                    saleSizes.add(size);
                }
            }
            return saleSizes;
        } catch (Exception ex) {
            sendException(ex);
        }
        return null;
    }

    public List<Integer> getFamiliesWithProductsThatRequireContainer(int productThatRequeridContainerId) {
        List<Integer> familyIds = null;

        try {
            // Stays null after a reported failure.
            familyIds = daoFamily.getFamiliesWithProductsThatRequireContainer(productThatRequeridContainerId);
        } catch (Exception ex) {
            sendException(ex);
        }

        return familyIds;
    }

    public void saveDimension(ShopConfiguration.ProductDimension dimension){
        // The enum is sent by its ordinal.
        productService.saveDimension(dimension.ordinal());
    }
    
    public void clearEmptyFamilies(){
        try{
            daoProduct.clearEmptyFamilies();
        }
        catch(Exception ex) {}
    }

    /** Follows the configuration as it stands now (the setup loads it after this editor was made): services and price list. */
    public void initialize(IConfiguration configuration) {
        try {
            productService = new ProductsService(configuration.getLocalConfiguration());
            productService.setOnProductsServiceListener(this);
            sizesService = new SizesService(configuration.getLocalConfiguration());
            sizesService.setOnSizesServiceListener(this);
            // setPriceList also marks loaded families for a price reload and reprices the level on
            // screen, if there is one.
            setPriceList(configuration.getDefaultPriceList().priceListId, false);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /** New families go after every other one (the setup lists no "+" entry to keep last). */
    public void setAddNewFamiliesFinal(boolean addNewFamiliesFinal) {
        this.addNewFamiliesFinal = addNewFamiliesFinal;
    }

    /** Starts from no family at all, as a setup that creates its own. */
    public void loadEmptyFamilies() {
        // An empty list rather than null, so that newFamily and save can work on it at once.
        families = new ArrayList<Family>();
        currentFamily = null;
        currentSubFamily = null;
    }

    /** The families the database holds now (the setup adds the ones it does not show yet). */
    public List<Family> loadNewFamilies(boolean addNoFamilyOptionView) {
        return loadFamilies(addNoFamilyOptionView);
    }

    /** Makes the first family the current one; false when there is none. */
    public boolean setCurrentFamilyFirst() {
        if (families == null || families.isEmpty())
            return false;
        // If the first entry is a create placeholder, setCurrentFamily only raises
        // onFamilyToCreatePressed, and true is still returned.
        setCurrentFamily(families.get(0), false);
        return true;
    }

    public void setCurrentFamily(Family family) {
        setCurrentFamily(family, false);
    }

    /**
     * Loads prices without offers.
     */
    public void loadPrices(Family family) {
        loadPrices(family, false);
    }

    /** The current product's price. */
    public boolean updatePrice(BigDecimal priceAmount) {
        // Without a current product, false is returned and nothing is queued.
        return currentProduct != null && updatePrice(currentProduct.productId, priceAmount);
    }

    /** Deletes the current family, and its products too when withProducts. */
    public void deleteCurrentFamily(boolean withProducts) {
        // Ids come from the family's own loaded product list. deleteProducts queues the saved ones
        // before the family itself is removed.
        if (withProducts && currentFamily != null && currentFamily.getProducts() != null) {
            List<Integer> productIds = new ArrayList<>();
            for (Product product : currentFamily.getProducts())
                productIds.add(product.productId);
            deleteProducts(productIds);
        }
        deleteCurrentFamily();
    }
}
