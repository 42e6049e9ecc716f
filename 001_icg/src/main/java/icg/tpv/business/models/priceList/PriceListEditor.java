/*
 * Backs a price-list editing screen. It loads a price list and, one product family at a time, that
 * family's products with their sizes and prices, then lets the caller change prices, discounts and
 * offers for one product or size or for a selected group, and save or delete the list. Saves and
 * deletes go first to the cloud services built in the constructor, and their callbacks then copy
 * the change into the local DAOs. Product loading runs on a background thread, guarded by a
 * generation counter under productsLock. Results and errors reach the UI only through the single
 * OnPriceListEditorListener.
 */
package icg.tpv.business.models.priceList;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.cloud.central.PriceListsService;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnPriceListsServiceListener;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.shift.DaoShift;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PriceListEditor implements OnPriceListsServiceListener, OnProductsServiceListener{

    private final DaoPrices daoPrices;
    private final DaoFamily daoFamily;
    private final DaoShift daoShift;
    /**
     * Family whose products are held in products; sendPriceListLoaded reads its name, so it must
     * be set before that event is sent.
     */
    private Family currentFamily;
    private PriceListsService priceListsService;
    private ProductsService productService;
    private OnPriceListEditorListener listener;
    /**
     * Emptied by clear() and then replaced by the list a finished background load returns, so a
     * reference taken earlier from getProducts is not updated by later loads.
     */
    private List<Product> products;
    /**
     * The multi-selection of products. When it contains currentProduct, product edits apply to
     * every product in it instead of only currentProduct. It is cleared and refilled, never
     * replaced.
     */
    private List<Product> currentProductList;
    private PriceList currentPriceList;
    private Product currentProduct;
    /**
     * Size counterpart of currentProductList: when it contains currentProductSize, size edits
     * apply to each size in it.
     */
    private List<ProductSize> currentProductSizeList;
    private ProductSize currentProductSize;
    /**
     * Prices sent in the latest cloud save, kept until onPriceListSaved so that callback can stamp
     * them with the server id and write them locally.
     */
    private List<Price> modifiedPrices;
    private IConfiguration configuration;
    /**
     * Guards products, currentProduct, currentProductList and loadGeneration between the caller's
     * thread and the loader threads.
     */
    private final Object productsLock = new Object();
    /**
     * Incremented for each loadProducts call; a background load publishes its result only if its
     * number is still the latest.
     */
    private int loadGeneration;

    /**
     * Guice supplies the dependencies. Both cloud services are built from the local configuration
     * and register this object as their listener, so their replies come back through the On...
     * callbacks further down.
     */
    @Inject
    public PriceListEditor(IConfiguration configuration, DaoFamily daoFamily,
            DaoPrices daoPrices, DaoShift daoShift) {

        this.configuration = configuration;
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();

        this.daoPrices = daoPrices;
        this.daoFamily = daoFamily;
        this.daoShift = daoShift;

        priceListsService = new PriceListsService(localConfiguration);
        priceListsService.setOnPriceListsServiceListener(this);

        productService = new ProductsService(localConfiguration);
        productService.setOnProductsServiceListener(this);

        // Created once here; the selection lists are later cleared and refilled in place rather
        // than reassigned.
        products = new ArrayList<>();
        currentProductList = new ArrayList<>();
        currentProductSizeList = new ArrayList<>();
        modifiedPrices = new ArrayList<>();
    }

    /**
     * Runs under the lock so a loader thread publishing at the same moment cannot interleave with
     * the reset. Clearing products empties the same instance earlier handed out by getProducts.
     */
    private void clear(){
        synchronized (productsLock) {
            products.clear();
            currentProduct = null;
            currentProductList.clear();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Product> getProducts(){
        return products;
    }

    public void setOnPriceListEditorListener(OnPriceListEditorListener listener){
        this.listener = listener;
    }

    public PriceList getCurrentPriceList(){
        return currentPriceList;
    }

    /*
        UI onEvent Methods
     */
    public boolean isModified(){
        // False when no list is open; a new list counts as modified even when no field has been
        // changed yet.
        return currentPriceList != null ? currentPriceList.isModified() || currentPriceList.isNew() : false;
    }

    /**
     * Builds an unsaved list in the default currency, flagged new and modified, so isModified is
     * true and a later save inserts it locally instead of updating it.
     */
    public void newPriceList(){
        try{
            currentPriceList = new PriceList();
            currentPriceList.currencyId = configuration.getDefaultCurrency().currencyId;
            currentPriceList.setModified(true);
            currentPriceList.setNew(true);

            List<Family> families = daoFamily.getAllFamilies();
            // With no families nothing is loaded and no loaded event is sent.
            if (!families.isEmpty())
                loadFamily(families.get(0));
        }catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Reads from the local DAO; an unknown id ends up in onException carrying the RecordNotFound
     * message.
     */
    public void loadPriceList(int priceListId){
        try{
            PriceList priceList = daoPrices.getPriceList(priceListId);

            if (priceList == null)
                throw new Exception(MsgCloud.getMessage("RecordNotFound"));

            currentPriceList = priceList;
            // Flags are reset so isModified stays false until the user edits something.
            currentPriceList.setModified(false);
            currentPriceList.setNew(false);

            // The name of the alternative list is fetched from the cloud only when the id is set
            // and the name is missing; the reply arrives in onPriceListLoaded.
            if (priceList.alternativePriceListId != null && priceList.alternativePriceListName == null)
                priceListsService.getPriceListName(priceList.alternativePriceListId);

            List<Family> families = daoFamily.getAllFamilies();
            if (!families.isEmpty())
                loadFamily(families.get(0));
            else{
                // An empty Family gives sendPriceListLoaded a non-null currentFamily to read, so
                // the listener still receives the list with an empty product list.
                currentFamily = new Family();
                sendPriceListLoaded();
            }

        }catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Reloads the same family from the DAO. Edits held in the loaded products that have not been
     * saved are discarded, because clear() empties the list that holds them.
     */
    public void reloadCurrentFamily(){
        try{
            if (currentFamily != null){
                clear();
                loadProducts(currentFamily.familyId);
            }

        }catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * A null family is ignored and keeps the current products.
     */
    public void loadFamily(Family family){
        try{
            if (family != null){
                clear();
                currentFamily = family;
                loadProducts(family.familyId);
            }

        }catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * A product with no family maps to family id 0, named with the NoFamily message. If that
     * family is already shown, only the loaded event is resent. For example, with family 5 shown,
     * a product in family 5 just refreshes the panel, while one in family 7 clears and loads
     * family 7.
     */
    public void loadFamilyFromProduct(int productId){
        try{
            Family currentProductFamily = daoFamily.getProductFamily(productId);
            if (currentProductFamily == null)
                //special case (not assigned product to product families)
                currentProductFamily = new Family(0, MsgCloud.getMessage("NoFamily"), 0);

            if (currentFamily != null && currentProductFamily.familyId == currentFamily.familyId)
                sendPriceListLoaded(); //refresh the current edition panel
            else
                loadFamily(currentProductFamily);

        }catch (Exception ex){
            sendException(ex);
        }
    }

    public Family getCurrentfamily(){
        return currentFamily;
    }

    /**
     * The generation is taken under the lock before the thread starts. The thread runs three DAO
     * queries, one each for products, sizes and prices, and prints each query's elapsed
     * milliseconds to standard output. It then publishes only if no newer load has started. For
     * example, if load A takes generation 1 and load B takes 2, A finishing after B sees 1 != 2
     * and returns without touching products or sending an event.
     */
    private void loadProducts(final int familyId) throws ConnectionException {
        final int generation;
        synchronized (productsLock) {
            generation = ++loadGeneration;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long timeA = System.currentTimeMillis();
                    List<Product> loadedProducts = daoFamily.getProductsByFamilyForPriceEditor(familyId);
                    System.out.println("HIOPOS Products : " + String.valueOf(System.currentTimeMillis() - timeA));

                    // Loaded products start unchanged, so existsPricesToChange only sees edits
                    // made after loading.
                    for (Product product : loadedProducts){
                        product.setNew(false);
                        product.setModified(false);
                    }

                    timeA = System.currentTimeMillis();
                    List<ProductSize> sizes = daoFamily.getProductSizesByFamilyForPriceEditor(familyId);
                    System.out.println("HIOPOS Product Sizes : " + String.valueOf(System.currentTimeMillis() - timeA));

                    timeA = System.currentTimeMillis();
                    // currentPriceList is read when the thread runs, so a list must already be
                    // open when a family is loaded.
                    List<Price> prices = daoFamily.getPricesByFamilyForPriceEditor(familyId, currentPriceList.priceListId);
                    System.out.println("HIOPOS Prices : " + String.valueOf(System.currentTimeMillis() - timeA));

                    // Sizes and prices are attached inside the lock and after products is
                    // replaced, because both assign methods search products.
                    synchronized (productsLock) {
                        if (generation != loadGeneration)
                            return;

                        products = loadedProducts;

                        for (ProductSize productSize : sizes)
                            assignSizeToProduct(productSize);

                        for (Price price : prices)
                            assignPriceToProduct(price);
                    }

                    // Sent from the worker thread, so the listener's onPriceListLoaded runs on
                    // that thread and not on the caller's.
                    sendPriceListLoaded();

                } catch (ConnectionException ex) {
                    sendException(ex);
                }
            }
        });

        thread.start();
    }

    /**
     * Searches every size of every product for a matching productSizeId. The first match receives
     * the price, marked unchanged, and the search stops. A price with no matching size is dropped.
     * Each call costs up to products × sizes comparisons.
     */
    private void assignPriceToProduct(Price price){

        for (Product product : products) {
            for (ProductSize productSize : product.getSizes()) {
                if (price.productSizeId == productSize.productSizeId){
                    price.setNew(false);
                    price.setModified(false);
                    productSize.price = price;

                    return;
                }
            }
        }
    }

    /**
     * Appends the size to the first product with the same productId, so each product's size order
     * follows the DAO's order, and get(0) in the getters below is the first size returned. Sizes
     * whose product is not loaded are dropped.
     */
    private void assignSizeToProduct(ProductSize productSize){

        for (Product product : products) {
            if (product.productId == productSize.productId){
                productSize.setModified(false);
                productSize.setNew(false);
                product.getSizes().add(productSize);
                break;
            }
        }
    }

    /**
     * Like the three setters after it, this ignores the call when no list is open, marks the list
     * modified, and notifies the listener with the updated list.
     */
    public void setName(String name){
        if (currentPriceList != null){
            currentPriceList.setName(name);
            currentPriceList.setModified(true);

            sendPriceListUpdated();
        }
    }

    public void setTaxIncluded(boolean taxIncluded){
        if (currentPriceList!= null){
            currentPriceList.isTaxIncluded = taxIncluded;
            currentPriceList.setModified(true);

            sendPriceListUpdated();
        }
    }

    public void setStartDate(Date startDate){
        if (currentPriceList!= null){
            currentPriceList.setStartDate(startDate);
            currentPriceList.setModified(true);

            sendPriceListUpdated();
        }
    }

    public void setEndDate(Date endDate){
        if (currentPriceList!= null){
            currentPriceList.setEndDate(endDate);
            currentPriceList.setModified(true);

            sendPriceListUpdated();
        }
    }

    /**
     * True as soon as one loaded product reports product or price changes; false when no products
     * are loaded.
     */
    public boolean existsPricesToChange(){

        for (Product product : products)
            if (product.hasChanges() || product.hasChangedPrices())
                return true;

        return false;
    }

    /**
     * A blank name is reported through onException and nothing is sent. Only prices of the
     * currently loaded family are gathered, namely those flagged new or modified. The local write
     * happens later, in onPriceListSaved.
     */
    public void savePriceList(){
        try{

            if (currentPriceList != null && !currentPriceList.getName().trim().equals("")){

                // Cleared first because onPriceListSaved writes whatever this list holds when the
                // callback arrives.
                modifiedPrices.clear();

                for (Product product : products){
                    for (ProductSize productSize : product.getSizes()){
                        if (productSize.price != null && (productSize.price.isNew() || productSize.price.isModified())){
                            modifiedPrices.add(productSize.price);
                        }
                    }
                }
                priceListsService.savePriceList(currentPriceList, modifiedPrices);
            }else
                sendException(new Exception(MsgCloud.getMessage("MustEnterNameForPriceList")));
        }catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Copies every price of the source list into the current list, multiplying each by 1 +
     * pctRatio/100, and takes the source's tax-included flag. For example, pctRatio -20 gives a
     * factor of 1 + (-0.2) = 0.8, and a price of 12.50 becomes 10.000.
     */
    public void generatePrices(int sourcePriceListId, double pctRatio){
        try{
            //the user wants a reduction of 20% --> pctRatio = -20
            //the user just wants to create a pricelist with the products of other (ratio = 0)

            PriceList sourcePriceList = daoPrices.getPriceList(sourcePriceListId);
            currentPriceList.isTaxIncluded = sourcePriceList.isTaxIncluded;

            List<Price> prices = daoPrices.getPrices(sourcePriceListId);

            modifiedPrices.clear();
            for (Price price : prices){
                // The current list's id is stamped now; onPriceListSaved overwrites it with the id
                // the server returns.
                price.priceListId = currentPriceList.priceListId;
                price.setNew(true);

                // A zero ratio skips the multiplication, so copied prices keep their original
                // value and scale.
                if (pctRatio != 0)
                    price.setPrice(price.getPrice().multiply(BigDecimal.ONE.add(BigDecimal.valueOf(pctRatio).divide(BigDecimal.valueOf(100)))));

                modifiedPrices.add(price);
            }

            priceListsService.savePriceList(currentPriceList, modifiedPrices);

        }catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Same copy, but adds a fixed amount instead of scaling. For example, add -5 turns 12.50 into
     * 7.50, and add 0 copies prices unchanged. This overload also passes the source list id to the
     * service.
     */
    public void generatePrices(int sourcePriceListId, BigDecimal add){
        try{
            //the user wants a reduction of 5 euros --> add = -5
            //the user just wants to create a pricelist with the products of other (add = 0)

            PriceList sourcePriceList = daoPrices.getPriceList(sourcePriceListId);
            currentPriceList.isTaxIncluded = sourcePriceList.isTaxIncluded;

            List<Price> prices = daoPrices.getPrices(sourcePriceListId);

            modifiedPrices.clear();
            for (Price price : prices){
                price.priceListId = currentPriceList.priceListId;
                price.setNew(true);
                price.setPrice(price.getPrice().add(add));

                modifiedPrices.add(price);
            }

            priceListsService.savePriceList(currentPriceList, modifiedPrices, sourcePriceListId);

        }catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Cloud reply to a save. The server id replaces the local id on the list and on every pending
     * price before the local write. Flags are cleared only afterwards, because localSavePriceList
     * needs isNew and isModified to choose between insert and update.
     */
    @Override
    public void onPriceListSaved(int serverPriceListId) {
        try{
            //insert and update prices
            currentPriceList.priceListId = serverPriceListId;

            for (Price price : modifiedPrices)
                price.priceListId = serverPriceListId;

            localSavePriceList();

            currentPriceList.setModified(false);
            currentPriceList.setNew(false);

            sendPriceListSaved();

        }catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Inserts a new list, updates one that is only modified, and leaves the list row alone when
     * neither flag is set. Each pending price is updated or inserted depending on existsPrice,
     * keyed by list, product and size id, then marked clean, and the pending list is emptied.
     */
    private void localSavePriceList() throws ConnectionException {
        if (currentPriceList.isNew())
            daoPrices.insertPriceList(currentPriceList);
        else
        if (currentPriceList.isModified())
            daoPrices.updatePriceList(currentPriceList);

        for (Price price : modifiedPrices){
            if (daoPrices.existsPrice(price.priceListId, price.productId, price.productSizeId))
                daoPrices.updatePrice(price);
            else
                daoPrices.insertPrice(price);

            price.setNew(false);
            price.setModified(false);
        }

        modifiedPrices.clear();
    }

    /*
        Controller method
     */
    public void setCurrentProduct(Product product){
        currentProduct = product;
    }

    /**
     * Copies into the existing list; null just empties the selection.
     */
    public void setCurrentProductList(List<Product> productList){
        currentProductList.clear();

        if (productList != null)
            currentProductList.addAll(productList);
    }

    public boolean isEditingCurrentProductList(){
        // Reports group editing only for more than one selected product that includes the current
        // one, while the setters below test only whether the current product is in the selection.
        return currentProductList != null && currentProductList.size() > 1 && currentProductList.contains(currentProduct);
    }

    public Product getCurrentProduct(){
        return currentProduct;
    }

    public void setCurrentProductSize(ProductSize productSize){
        currentProductSize = productSize;
    }

    public void setCurrentProductSizeList(List<ProductSize> productSizeList){
        currentProductSizeList.clear();

        if (productSizeList != null)
            currentProductSizeList.addAll(productSizeList);
    }

    /*
        Price
     */
    public BigDecimal getCurrentPrice(){
        return getPrice(currentProduct);
    }

    public BigDecimal getCurrentDiscount(){
        return getDiscount(currentProduct);
    }

    /**
     * Zero when no size is selected or the size has no price yet; the discount getter below
     * follows the same rule.
     */
    public BigDecimal getCurrentSizePrice(){
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getPrice();
        else
            return BigDecimal.ZERO;
    }

    public BigDecimal getCurrentSizeDiscount(){
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getDiscount();
        else
            return BigDecimal.ZERO;
    }

    /**
     * A product shows the price of its first size. The result is zero when it has no sizes or its
     * first size has no price.
     */
    private BigDecimal getPrice(Product product){
        if (product != null && product.getSizes().size() > 0){
            ProductSize size = product.getSizes().get(0); //I show the price of the first size
            if (size != null && size.price != null)
                return size.price.getPrice();
        }

        return BigDecimal.ZERO; //no price
    }

    private BigDecimal getDiscount(Product product){
        if (product != null && product.getSizes().size() > 0){
            ProductSize size = product.getSizes().get(0); //I show the price of the first size
            if (size != null && size.price != null)
                return size.price.getDiscount();
        }

        return BigDecimal.ZERO; //no discount
    }

    /**
     * Negative amounts are refused first when the configuration reports Angola or Portugal; the
     * error goes to onException and nothing changes. Otherwise, a current product inside the
     * selection makes every selected product take the amount with one set-changed event, and a
     * current product outside it changes alone.
     */
    public void setCurrentPrice(BigDecimal amount){
        if ((configuration.isAngola() || configuration.isPortugal()) && amount.compareTo(BigDecimal.ZERO) < 0){
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)){
            setPrice(currentProduct, amount);
            sendProductChanged(currentProduct);
        }else{
            for (Product product : currentProductList)
                setPrice(product, amount);
            sendProductsChanged(currentProductList);
        }
    }

    /**
     * Same routing as setCurrentPrice, but with no check on negative values.
     */
    public void setCurrentDiscount(BigDecimal discount){
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)){
            setDiscount(currentProduct, discount);
            sendProductChanged(currentProduct);
        }else{
            for (Product product : currentProductList)
                setDiscount(product, discount);
            sendProductsChanged(currentProductList);
        }
    }

    /**
     * Size counterpart of setCurrentPrice. The group branch sends a size-list event with false,
     * meaning the number of sizes did not change.
     */
    public void setCurrentSizePrice(BigDecimal amount){
        if ((configuration.isAngola() || configuration.isPortugal()) && amount.compareTo(BigDecimal.ZERO) < 0){
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProductSize == null)
            return;

        if (!currentProductSizeList.contains(currentProductSize)){
            setSizePrice(currentProductSize, amount);
            sendSizeChanged(currentProductSize);
        }else{
            for (ProductSize size : currentProductSizeList)
                setSizePrice(size, amount);
            sendSizeListChanged(false);
        }
    }

    public void setCurrentSizeDiscount(BigDecimal discount){
        if (currentProductSize == null)
            return;

        if (!currentProductSizeList.contains(currentProductSize)){
            setSizeDiscount(currentProductSize, discount);
            sendSizeChanged(currentProductSize);
        }else{
            for (ProductSize size : currentProductSizeList)
                setSizeDiscount(size, discount);
            sendSizeListChanged(false);
        }
    }

    /**
     * Writes the amount on the product and then on every one of its sizes, so all sizes end up
     * with the same price.
     */
    private void setPrice(Product product, BigDecimal amount){
        product.setPriceAmount(amount);

        for (ProductSize productSize : product.getSizes())
            setSizePrice(productSize, amount);
    }

    private void setDiscount(Product product, BigDecimal discount){
        product.setDiscount(discount);

        for (ProductSize productSize : product.getSizes())
            setSizeDiscount(productSize, discount);
    }

    /**
     * An existing price is updated and flagged modified. A size with no price gets a new Price
     * flagged new, which savePriceList then collects.
     */
    private void setSizePrice(ProductSize size, BigDecimal amount){
        if (size == null)
            return;

        if (size.price != null){
            //price already exists
            size.price.setPrice(amount);
            size.price.setModified(true);
        }else
            size.price = createNewPrice(currentPriceList.priceListId, size.productId, size.productSizeId, amount);

    }

    /**
     * A size with no price gets a new Price with amount zero that carries only the discount.
     */
    private void setSizeDiscount(ProductSize size, BigDecimal discount){
        if (size == null)
            return;

        if (size.price != null){
            //price already exists
            size.price.setDiscount(discount);
            size.price.setModified(true);
        }else{
            Price price = createNewPrice(currentPriceList.priceListId, size.productId, size.productSizeId, BigDecimal.ZERO);
            price.setDiscount(discount);

            size.price = price;
        }
    }

    /**
     * The price is flagged new only; savePriceList accepts new or modified, so that flag alone is
     * enough for it to be saved.
     */
    private Price createNewPrice(int priceListId, int productId, int productSizeId, BigDecimal amount){
        Price price = new Price();

        price.priceListId = priceListId;
        price.productId = productId;
        price.productSizeId = productSizeId;
        price.setPrice(amount);
        price.setNew(true);

        return price;
    }

    /*
        Offer price
     */

    public BigDecimal getCurrentOfferPrice(){
        return getOfferPrice(currentProduct);
    }


    /**
     * Zero when no size is selected or it has no price.
     */
    public BigDecimal getCurrentSizeOfferPrice(){
        if (currentProductSize != null && currentProductSize.price != null)
            return currentProductSize.price.getOfferPrice();
        else
            return BigDecimal.ZERO;
    }

    /**
     * Offer price of the first size, or zero, following the same rule as getPrice.
     */
    private BigDecimal getOfferPrice(Product product){

        if (product != null && product.getSizes().size() > 0){
            ProductSize size = product.getSizes().get(0); //I show the price of the first size
            if (size != null && size.price != null)
                return size.price.getOfferPrice();
        }

        return BigDecimal.ZERO; //no offer price
    }


    /**
     * Same negative check and selection routing as setCurrentPrice, applied to the offer price.
     */
    public void setCurrentOfferPrice(BigDecimal amount){
        if ((configuration.isPortugal() || configuration.isAngola()) && amount.compareTo(BigDecimal.ZERO) < 0){
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)){
            setOfferPrice(currentProduct, amount);
            sendProductChanged(currentProduct);
        }else{
            for (Product product : currentProductList)
                setOfferPrice(product, amount);
            sendProductsChanged(currentProductList);
        }
    }


    /**
     * Size counterpart of setCurrentOfferPrice.
     */
    public void setCurrentSizeOfferPrice(BigDecimal amount){
        if ((configuration.isPortugal() || configuration.isAngola()) && amount.compareTo(BigDecimal.ZERO) < 0){
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentProductSize == null)
            return;

        if (!currentProductSizeList.contains(currentProductSize)){
            setSizeOfferPrice(currentProductSize, amount);
            sendSizeChanged(currentProductSize);
        }else{
            for (ProductSize size : currentProductSizeList)
                setSizeOfferPrice(size, amount);
            sendSizeListChanged(false);
        }
    }


    /**
     * Stores the offer amount on the product and on every one of its sizes.
     */
    private void setOfferPrice(Product product, BigDecimal amount){
        product.setOfferPriceAmount(amount);

        for (ProductSize productSize : product.getSizes())
            setSizeOfferPrice(productSize, amount);
    }


    /**
     * Updates an existing price or creates one that holds only the offer amount.
     */
    private void setSizeOfferPrice(ProductSize size, BigDecimal amount){
        if (size == null)
            return;

        if (size.price != null){
            //price already exists
            size.price.setOfferPrice(amount);
            size.price.setModified(true);
        }else
            size.price = createNewOfferPrice(currentPriceList.priceListId, size.productId, size.productSizeId, amount);

    }

    /**
     * Only the offer price is set, so the regular price keeps Price's default value.
     */
    private Price createNewOfferPrice(int priceListId, int productId, int productSizeId, BigDecimal amount){
        Price price = new Price();

        price.priceListId = priceListId;
        price.productId = productId;
        price.productSizeId = productSizeId;
        price.setOfferPrice(amount);
        price.setNew(true);

        return price;
    }


    /*
        offer
    */

    public boolean currentProductHaveOffert() {
        // True when any size has a price with an offer start date and either offerId 0 or both
        // buying and got nonzero. For example, a start date with offerId 3, buying 2 and got 0
        // does not count, while a start date with offerId 0 does.
        if (currentProduct != null) {
            for (ProductSize productSize : currentProduct.getSizes()) {
                if (productSize.price != null && productSize.price.getOfferStartDate() != null) {
                    if (productSize.price.offerId == 0 || (productSize.price.buying != 0 && productSize.price.got != 0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Applies the offer dates to the current product or to the whole selection, with the same
     * routing as the price setters.
     */
    public void setCurrentOfferDateRange(Date startDate, Date endDate){
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)){
            setOfferDateRange(currentProduct, startDate, endDate);
            sendProductChanged(currentProduct);
        }else{
            for (Product product : currentProductList)
                setOfferDateRange(product, startDate, endDate);
            sendProductsChanged(currentProductList);
        }
    }

    /**
     * The product itself stores no dates; only its sizes' prices get them.
     */
    private void setOfferDateRange(Product product, Date startDate, Date endDate){

        for (ProductSize productSize : product.getSizes())
            setOfferDateRange(productSize, startDate, endDate);

    }

    /**
     * Existing prices get the dates and are flagged modified; sizes without a price get a new
     * Price holding only the dates.
     */
    private void setOfferDateRange(ProductSize size, Date startDate, Date endDate){
        if (size == null)
            return;

        if (size.price != null){
            //price already exists
            size.price.setOfferStartDate(startDate);
            size.price.setOfferEndDate(endDate);
            size.price.setModified(true);
        }else
            size.price = createNewOfferDateRange(currentPriceList.priceListId, size.productId, size.productSizeId, startDate, endDate);

    }

    /**
     * Clears offers on the current product or on the whole selection, then notifies the listener.
     */
    public void resetCurrentOffer(){
        if (currentProduct == null)
            return;

        if (!currentProductList.contains(currentProduct)){
            resetOfferDateRange(currentProduct);
            sendProductChanged(currentProduct);
        }else{
            for (Product product : currentProductList)
                resetOfferDateRange(product);
            sendProductsChanged(currentProductList);
        }
    }

    private void resetOfferDateRange(Product product){

        for (ProductSize productSize : product.getSizes())
            resetOfferDateRange(productSize);
    }


    /**
     * Clears both dates and sets the offer price to zero. A size without a price is left
     * untouched, and no new price is created for it.
     */
    private void resetOfferDateRange(ProductSize size){
        if (size == null)
            return;

        if (size.price != null){
            size.price.setOfferStartDate(null);
            size.price.setOfferEndDate(null);
            size.price.setOfferPrice(BigDecimal.ZERO);
            size.price.setModified(true);
        }

    }

    /**
     * Size counterpart of setCurrentOfferDateRange, routed through the size selection.
     */
    public void setCurrentSizeOfferDateRange(Date startDate, Date endDate){
        if (currentProductSize == null)
            return;

        if (!currentProductSizeList.contains(currentProductSize)){
            setOfferDateRange(currentProductSize, startDate, endDate);
            sendSizeChanged(currentProductSize);
        }else{
            for (ProductSize size : currentProductSizeList)
                setOfferDateRange(size, startDate, endDate);
            sendSizeListChanged(false);
        }
    }


    /**
     * Unlike resetCurrentOffer, this acts only on the current size, ignores the size selection and
     * sends no listener event.
     */
    public void resetCurrentSizeOffer(){
        if (currentProductSize != null && currentProductSize.price != null){
            currentProductSize.price.setOfferStartDate(null);
            currentProductSize.price.setOfferEndDate(null);
            currentProductSize.price.setOfferPrice(BigDecimal.ZERO);
            currentProductSize.price.setModified(true);
        }
    }


    /**
     * Builds a new price holding only the offer dates, flagged new so it is saved.
     */
    private Price createNewOfferDateRange(int priceListId, int productId, int productSizeId, Date startDate, Date endDate){
        Price price = new Price();

        price.priceListId = priceListId;
        price.productId = productId;
        price.productSizeId = productSizeId;
        price.setOfferStartDate(startDate);
        price.setOfferEndDate(endDate);
        price.setNew(true);

        return price;
    }


     /*
        delete
     */
    public void deletePriceList(){
        // A list never sent to the cloud is dropped at once with a deleted event. A saved list is
        // refused when a shift uses it or when it is the default shop list; otherwise the cloud
        // delete is requested, and the local removal waits for onPriceListDeleted.
        if (currentPriceList.isNew()){
            sendPriceListDeleted();
            currentPriceList = null;

        }else{

        	// isPricelistUsed has already reported the reason, so this branch just stops.
        	if (isPricelistUsed())
                return;

        	//Undeletable ShopPriceList
            if (currentPriceList.priceListId != configuration.getDefaultPriceList().priceListId)
                priceListsService.deletePriceList(currentPriceList.priceListId);
            else
                sendException(new Exception(MsgCloud.getMessage("CannotDeleteShopPriceList")));
        }
    }
    
    /**
     * A failing DAO check is reported and treated as in use, so deletion is refused whenever the
     * check cannot be made.
     */
    private boolean isPricelistUsed(){
    	try{
    		 //Undeletable if used inside a ShiftPriceList 
            if (daoShift.isPriceListUsedByShift(currentPriceList.priceListId)){
                sendException(new Exception(MsgCloud.getMessage("CannotDeleteShiftPriceList")));
                return true;
            }
    	}catch(ConnectionException ex){
    		sendException(ex);
			return true;
    	}
    	
        return false;
    }

    /**
     * Cloud confirmation of the delete. The local row is removed, then the listener is notified,
     * and only then is the list dropped, so listeners that read the list during the event still
     * see it. The event is sent even if the local delete reported an error.
     */
    @Override
    public void onPriceListDeleted() {
        localDeletePriceList();

        sendPriceListDeleted();
        currentPriceList = null;
    }

    private void localDeletePriceList(){
        try{
            daoPrices.deletePriceList(currentPriceList.priceListId);
        }catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Reply to getPriceListName from loadPriceList; the name is stored on whichever list is
     * current when the reply arrives.
     */
    @Override
    public void onPriceListLoaded(String priceListName) {
        currentPriceList.alternativePriceListName = priceListName;
    }

    /**
     * Makes the product current, then asks the cloud to delete its prices in this list, or those
     * of every selected product when it belongs to the selection. Local clearing happens in
     * onPriceDeleted or onPricesDeleted.
     */
    public void removePriceFromPriceList(Product product){
        setCurrentProduct(product);

        if (!currentProductList.contains(currentProduct)){
            productService.deletePrice(product.productId, currentPriceList.priceListId);
        }else{
            List<Integer> productIdList = new ArrayList<>();
            for (Product item : currentProductList)
                productIdList.add(item.productId);

            productService.deletePrices(productIdList, currentPriceList.priceListId);
        }
    }

    /**
     * Public so callers can resend the current state; it needs currentFamily to be non-null.
     */
    public void sendPriceListLoaded(){
        if (listener != null)
            listener.onPriceListLoaded(currentPriceList, currentFamily.name, products);
    }

    private void sendPriceListUpdated(){
        if (listener != null)
            listener.onPriceListUpdated(currentPriceList);
    }

    private void sendPriceListSaved(){
        if (listener != null)
            listener.onPriceListSaved();
    }

    private void sendPriceListDeleted(){
        if (listener != null)
            listener.onPriceListDeleted();
    }

    private void sendPriceDeleted(){
        if (listener != null)
            listener.onPriceDeleted();
    }

    private void sendProductChanged(Product product){
        if (listener != null)
            listener.onProductChanged(product);
    }

    private void sendProductsChanged(List<Product> productList){
        if (listener != null)
            listener.onProductSetChanged(productList);
    }

    private void sendSizeChanged(ProductSize productSize){
        if (listener != null)
            listener.onProductSizeChanged(productSize);
    }

    /**
     * Every caller in this class passes false.
     */
    private void sendSizeListChanged(boolean numberChanged){
        if (listener != null)
            listener.onProductSizeListChanged(numberChanged);
    }

    /**
     * With no listener attached, errors are dropped silently.
     */
    private void sendException(Exception e){
        if (listener != null)
            listener.onException(e);
    }

    /**
     * This and the following callbacks are not used by the editor and have empty bodies.
     */
    @Override
    public void onProductDeleted() {}

    @Override
    public void onFamilyProductsSorted() {}

    @Override
    public void onFamilyVisibilityChanged() {}

    @Override
    public void onProductsAndPricesSaved(List<Identifier> identifiers) {}

    @Override
    public void onFamiliesSaved(List<Identifier> familyIds) {}

    @Override
    public void onProductsCostsLoaded(int totalProducts, List<Cost> costs, List<Product> products) {}

    @Override
    public void onPriceListCreated(int newPriceListId) {}

    @Override
    public void onPriceListModified() {}

    @Override
    public void onShopPriceListsSet() {}

    /**
     * Reply to deletePrices. It relies on the selection still being the one used in
     * removePriceFromPriceList: each selected product's sizes lose their price, and the same
     * product ids are removed from the local list.
     */
    @Override
    public void onPricesDeleted() {
        try {
            List<Integer> productIdList = new ArrayList<>();

            for (Product product : currentProductList) {
                for (ProductSize productSize : product.getSizes())
                    productSize.price = null;

                productIdList.add(product.productId);
            }

            daoPrices.deletePricesFromPriceList(currentPriceList.priceListId, productIdList);
            sendPriceDeleted();
        } catch (Exception e) {
            sendException(e);
        }
    }


    /**
     * Reply to deletePrice. It uses the currentProduct set by removePriceFromPriceList, clears its
     * sizes' prices and deletes its local rows for this list.
     */
    @Override
    public void onPriceDeleted() {
        try {
            for (ProductSize productSize : currentProduct.getSizes())
                productSize.price = null;

            daoPrices.deletePriceFromPriceList(currentPriceList.priceListId, currentProduct.productId);
            sendPriceDeleted();
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * The connection status helper is updated before the cloud message is passed on to the
     * listener as an exception.
     */
    @Override
    public void onError(String cloudMessage, StackTraceElement[] stackTrace, ServiceErrorType serviceErrorType, String title) {
        CloudConnectionStatusHelper.doConnectionControl(serviceErrorType, title);
        sendException(new Exception(cloudMessage));
    }

}
