/*
 * Keeps an in-memory edit session over a product catalogue: families, one level of sub-families,
 * products, product sizes, prices, costs, taxes, barcodes and product kinds. Every edit acts on
 * whatever the shared ProductSelection currently holds, changes the lists held by the
 * ProductRepository in place, and flags the touched entities as new, modified or deleted (ids
 * queued in deleted lists) for a later save to persist. New entities take negative temporary ids
 * from one counter, and the editor-wide dirty flag plus each outcome are reported to a single
 * OnProductEditorListener. Most public methods catch their own exceptions and pass them to the
 * listener instead of throwing. setProductRepository must be called before any method that reads
 * the repository, and turning a product into a sized one with a size table finishes only when
 * SizesService calls onSizeTableLoaded back.
 */
package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.product.allergen.ProductAllergensEditor;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductKind;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.product.Reference;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.services.cloud.central.SizesService;
import icg.tpv.services.cloud.central.events.OnSizesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoPrices;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements both listener interfaces so it hears selection changes from its own ProductSelection
 * and size-table results from its own SizesService; it registers itself with both in the
 * constructor.
 */
public class ProductEditor implements OnSizesServiceListener, OnProductSelectionListener {

    /**
     * Null until setProductRepository is called; every method that reads families or products goes
     * through it, so calling them earlier fails with a NullPointerException (reported through
     * sendException where a try block exists).
     */
    public ProductRepository repository;

    /**
     * Built in the constructor on the default price list; its currentPriceListId decides which
     * Price of a size the price, margin and cost setters write to.
     */
    public final ProductSelection selection;

    //business dependencies
    private final IConfiguration configuration;
    /**
     * Only used to read the shop's price lists once, through getPriceListsInShop.
     */
    private final DaoPrices daoPrices;
    /**
     * Reads and changes allergens of the single selected product and supplies the coded allergen
     * string stored on the product.
     */
    private ProductAllergensEditor allergensEditor;
    /**
     * Loads a size table by id; the result comes back through onSizeTableLoaded or onError.
     */
    private SizesService sizesService;

    //listeners
    private OnProductEditorListener listener;

    /**
     * Background color given to every product created by addProduct.
     */
    private final int defaultBackgroundcolor = 0xFF3059A6;
    /**
     * Cache of the shop's price lists, filled on first use by getPriceListsInShop and kept for the
     * whole life of this editor, so lists added later in the data source are not seen.
     */
    private List<PriceList> priceListsInShop = null;
    /**
     * Holds the product waiting for a size table between setProductAsSized(product, sizeTableId)
     * and onSizeTableLoaded; it holds one product at a time.
     */
    private Product productToBeSized = null;
    /**
     * Shared by families, sub-families, products, sizes, barcodes and references, so every new
     * entity of this editor gets a distinct negative id; the code treats ids above 0 as already
     * saved, which is why deleted lists only record positive ids.
     */
    private int newId = 0;
    private boolean isModified = false;   //indicates if some change was done

    @Inject
    public ProductEditor(IConfiguration configuration, DaoPrices daoPrices, ProductAllergensEditor allergensEditor) {
        this.configuration = configuration;

        this.daoPrices = daoPrices;
        this.allergensEditor = allergensEditor;

        // New sizes and price edits use this price list id until the selection changes it.
        selection = new ProductSelection(configuration.getDefaultPriceList().priceListId);
        selection.setOnProductSelectionListener(this);

        // Built from the local configuration; the editor registers as its listener right after so
        // the size-table callbacks reach it.
        sizesService = new SizesService(configuration.getLocalConfiguration());
        sizesService.setOnSizesServiceListener(this);
    }

    public void setProductRepository(ProductRepository productRepository){
        repository = productRepository;
    }

    public void setOnProductEditorListener(OnProductEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Pre-decrements, so successive calls return -1, -2, -3 and so on; the value never repeats
     * within one editor.
     */
    private int getNewId() {
        newId--;
        return newId;
    }

    /**
     * Counts the products mapped directly to the selected top-level family, not to a selected
     * sub-family; returns 0 when no family is selected.
     */
    public int getProductCountInSelectedFamily(){

        int selectedFamilyProductCount = 0;
        if (selection.getSelectedFamily() != null){

            int selectedFamilyId = selection.getSelectedFamily().familyId;
            selectedFamilyProductCount = repository.getFamilyProducts(selectedFamilyId).size();
        }
        return selectedFamilyProductCount;
    }

    /**
     * A ConnectionException from the first load propagates to the caller; after a successful load
     * no further query is made.
     */
    private List<PriceList> getPriceListsInShop() throws ConnectionException {
        if (priceListsInShop == null){
            priceListsInShop = daoPrices.getAllPriceList();
        }
        return priceListsInShop;
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * The listener hears only real transitions, so repeated setModified(true) calls during one
     * edit fire onStateChanged once.
     */
    public void setModified(boolean value) {
        if (value != isModified()) {
            isModified = value;

            if (listener != null) {
                listener.onStateChanged(isModified);
            }
        }
    }

    /**
     * A position of -1 asks addFamily to append after the family with the highest position.
     */
    public void addFamily(String name) {
        addFamily(name, -1);
    }

    /**
     * The family built from a name is announced with sendNotification true, while a
     * caller-supplied Family goes through the overload that passes false; the flag is only
     * forwarded to the listener.
     */
    public void addFamily(String name, int position) {
        Family newFamily = new Family();
        newFamily.name = name;
        newFamily.position = position;

        addFamily(newFamily, true);
    }

    public void addFamily(Family newFamily){
        addFamily(newFamily, false);
    }

    /**
     * Two position modes: a negative position becomes max existing position + 1 (0 when there are
     * no families), while a given position shifts every family at or after it by one. Example:
     * families at 0, 1, 2; adding at position 1 moves them to 0, 2, 3 and the new one takes 1;
     * adding with -1 gives it 3. The shift runs before the new family is in the list, so it is
     * never shifted itself.
     */
    private void addFamily(Family newFamily, boolean sendNotification){
        try{

            // Keeps the highest position seen plus one, independent of list order.
            if (newFamily.position < 0){
                //will add in the last position
                newFamily.position = 0;
                for (Family family : repository.getFamilies()) {
                    if (family.position >= newFamily.position) {
                        newFamily.position = family.position + 1;
                    }
                }
            }
            else{
                //adjusts the position of the other families
                for (Family family : repository.getFamilies()) {
                    if (family.position >= newFamily.position) {
                        family.position++;
                        family.setModified(true);
                    }
                }
            }

            // The temporary id is assigned before the map entries below are keyed by it.
            newFamily.familyId = getNewId();
            newFamily.setNew(true);
            setModified(true);

            repository.getFamilies().add(newFamily);
            // Empty sub-family and product lists are registered for the new id so later
            // addSubFamily, addProduct and getFamilyProducts lookups for this family find a list
            // instead of null.
            repository.getFamilySubFamiliesMap().put(newFamily.familyId, new ArrayList<Family>());
            repository.setFamilyProducts(newFamily.familyId, new ArrayList<Product>());

            if (listener != null) {
                listener.onFamilyAdded(newFamily, sendNotification);
            }

        }catch (Exception ex){
            sendException(ex);
        }
    }

    public void addSubFamily(String name) {
        addSubFamily(name, -1);
    }

    public void addSubFamily(String name, int position) {

        Family newSubFamily = new Family();
        newSubFamily.name = name;
        newSubFamily.position = position;

        addSubFamily(newSubFamily, true);
    }

    public void addSubFamily(Family newSubFamily){
        addSubFamily(newSubFamily, false);
    }

    /**
     * Does nothing when no top-level family is selected; the new sub-family always belongs to the
     * selected family at level 1, and positions are counted only among that family's sub-families,
     * with the same append or shift rules as addFamily.
     */
    private void addSubFamily(Family newSubFamily, boolean sendNotification){
        try{

            if (selection.getSelectedFamily() != null) {

                newSubFamily.parentFamilyId = selection.getSelectedFamily().familyId;
                newSubFamily.familyLevel = 1;

                if (newSubFamily.position < 0) {
                    //will add in the last position
                    newSubFamily.position = 0;
                    // If the parent family has no entry in the sub-family map, iterating the null
                    // list throws and the exception goes to sendException without adding anything.
                    for (Family family : repository.getFamilySubFamiliesMap().get(newSubFamily.parentFamilyId)) {
                        if (family.position >= newSubFamily.position) {
                            newSubFamily.position = family.position + 1;
                        }
                    }
                }
                else{
                    //adjusts the position of the other sub-families
                    for (Family family : repository.getFamilySubFamiliesMap().get(newSubFamily.parentFamilyId)) {
                        if (family.position >= newSubFamily.position) {
                            family.position++;
                            family.setModified(true);
                        }
                    }
                }

                newSubFamily.familyId = getNewId();
                newSubFamily.setNew(true);
                setModified(true);

                repository.getFamilySubFamiliesMap().get(newSubFamily.parentFamilyId).add(newSubFamily);
                // Only a product list is registered; a sub-family gets no sub-family map entry of
                // its own since nesting stops at one level.
                repository.setFamilyProducts(newSubFamily.familyId, new ArrayList<Product>());

                if (listener != null) {
                    listener.onSubFamilyAdded(newSubFamily, sendNotification);
                }

            }
        }catch (Exception ex){
            sendException(ex);
        }
    }

    public void addProduct(String name){
        Product product = new Product();
        product.setName(name);
        product.familyPosition = -1; //last

        addProduct(product, true);
    }

    public void addProduct(Product newProduct){
        addProduct(newProduct, false);
    }

    /**
     * The product goes into the selected sub-family when one is selected, otherwise into the
     * selected family; with no family selected or a null product nothing happens. Its
     * familyPosition is counted within that one list, using the same append or shift rules as
     * families.
     */
    private void addProduct(Product newProduct, boolean sendNotification){
        try {

            if (newProduct != null && selection.getSelectedFamily() != null) {

                Family currentFamily;
                if (selection.getSelectedSubFamily() != null){
                    currentFamily = selection.getSelectedSubFamily();
                }
                else{
                    currentFamily = selection.getSelectedFamily();
                }

                // Defaults for a new product: unsized, not a menu, sold, purchased, using stock by
                // size, not discontinued and flagged for image and position saving.
                newProduct.setNew(true);
                newProduct.imageModified = true;
                newProduct.isPositionModified = true;
                newProduct.productId = getNewId();
                newProduct.productType = 1;
                newProduct.isSized = false;	                      //by default, not sized
                newProduct.sizeTableId = null;
                newProduct.isMenu = false;                            //by default, not menu
                newProduct.isSold = true;                             //by default, enabled to sell
                newProduct.isPurchased = true;                        //by default, enabled to be purchased
                newProduct.backgroundcolor = defaultBackgroundcolor;
                newProduct.useStock = true;
                newProduct.stockBySize = true;
                newProduct.isDiscontinued = false;                    //By default, not discontinued

                // Must come after productId is assigned, because the size copies productId into
                // itself and into each of its prices.
                ProductSize productSize = newProductSize("", newProduct);
                newProduct.getSizes().add(productSize);

                if (newProduct.familyPosition < 0) {

                    //will add in the last position
                    newProduct.familyPosition = 0;
                    // Relies on the family having an entry in the products map, which addFamily
                    // and addSubFamily create for new families.
                    for (Product product : repository.getFamilyProductsMap().get(currentFamily.familyId)) {
                        if (product.familyPosition >= newProduct.familyPosition){
                            newProduct.familyPosition = product.familyPosition + 1;
                        }
                    }
                }
                else{
                    //adjusts the position of the other products
                    for (Product product : repository.getFamilyProductsMap().get(currentFamily.familyId)) {
                        if (product.familyPosition >= newProduct.familyPosition) {
                            product.familyPosition++;
                            product.isPositionModified = true;
                        }
                    }
                }

                // The product is stored under the family chosen above, so a product added while a
                // sub-family is selected is not in the parent family's list.
                repository.getFamilyProductsMap().get(currentFamily.familyId).add(newProduct);

                setModified(true);

                if (listener != null) {
                    listener.onProductAdded(newProduct, sendNotification);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Requires exactly one selected product and a name that is not blank after trimming; otherwise
     * it silently does nothing. A name already used by one of the product's sizes raises the
     * localized SizeExists message through sendException.
     */
    public void addProductSize(String name){
        try{

            if (selection.getSelectedProducts().size() == 1 && name != null && name.trim().length() > 0) {

                Product currentProduct = selection.getSelectedProducts().get(0);

                if (currentProduct.existsSize(name))
                    throw new Exception(MsgCloud.getMessage("SizeExists"));

                // The new size is placed after the highest existing size position and gets a zero
                // price for each shop price list.
                ProductSize newProductSize = newProductSize(name, currentProduct);
                currentProduct.getSizes().add(newProductSize);

                // Adding any named size turns a simple product into a sized one; the original
                // unnamed size stays in the list.
                if (!currentProduct.isSized){
                    //if it was not sized, then it is sized
                    currentProduct.isSized = true;
                    currentProduct.setModified(true);
                }

                setModified(true);

                if (listener != null) {
                    listener.onProductSizeAdded(newProductSize);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Returns the created barcode, or null when not exactly one size is selected, the code is null
     * or empty, the code already exists on that size, or anything fails.
     */
    public BarCode addBarCode(String barCode){

        BarCode newBarCode = null;
        try{

            if (selection.getSelectedProductSizes().size() == 1 && barCode != null && !barCode.isEmpty()){

                ProductSize currentProductSize = selection.getSelectedProductSizes().get(0);

                if (currentProductSize.existsBarCode(barCode))
                    throw new Exception(MsgCloud.getMessage("BarcodeAlreadyExists"));

                newBarCode = new BarCode();
                newBarCode.setNew(true);
                newBarCode.barCodeId = getNewId();
                // Links to the size's current id, which is a negative temporary id when the size
                // itself has not been saved yet.
                newBarCode.productSizeId = currentProductSize.productSizeId;
                newBarCode.setBarCode(barCode);
                currentProductSize.getBarCodes().add(newBarCode);

                setModified(true);

                if (listener != null) {
                    listener.onBarCodeAdded(newBarCode);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
            newBarCode = null;
        }
        return newBarCode;
    }

    /**
     * Moves the selected family to newPosition and closes the gap among the others. Example:
     * positions 0 to 4, moving the family at 1 to 3 shifts those at 2 and 3 down to 1 and 2;
     * moving the family at 3 to 1 shifts those at 1 and 2 up to 2 and 3. The moved family sits at
     * oldPosition, which both ranges exclude, so it is never shifted itself. newPosition is not
     * checked against the family count.
     */
    public void setFamilyPosition(int newPosition) {
        try{

            Family currentFamily = selection.getSelectedFamily();
            int oldPosition = currentFamily != null ? currentFamily.position : 0;

            if (currentFamily != null && newPosition != oldPosition){
                if (newPosition > oldPosition){

                    // move down some families
                    for (Family family : repository.getFamilies()){
                        if (family.position > oldPosition && family.position <= newPosition){
                            family.position--;
                            family.setModified(true);
                        }
                    }
                }
                else{
                    //move up some families
                    for (Family family : repository.getFamilies()){
                        if (family.position >= newPosition && family.position < oldPosition){
                            family.position++;
                            family.setModified(true);
                        }
                    }
                }

                currentFamily.position = newPosition;
                currentFamily.setModified(true);
                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Same reordering as setFamilyPosition, applied only to the sub-families of the selected
     * family.
     */
    public void setSubFamilyPosition(Family subFamily, int newPosition) {
        try{

            Family currentFamily = selection.getSelectedFamily();
            int oldPosition = subFamily.position;

            if (currentFamily != null && subFamily != null && newPosition != oldPosition){
                if (newPosition > oldPosition){

                    // move down some families
                    for (Family family : repository.getFamilySubFamiliesMap().get(currentFamily.familyId)){
                        if (family.position > oldPosition && family.position <= newPosition){
                            family.position--;
                            family.setModified(true);
                        }
                    }
                }
                else{
                    //move up some families
                    for (Family family : repository.getFamilySubFamiliesMap().get(currentFamily.familyId)){
                        if (family.position >= newPosition && family.position < oldPosition){
                            family.position++;
                            family.setModified(true);
                        }
                    }
                }

                subFamily.position = newPosition;
                subFamily.setModified(true);
                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Same reordering for products, within the list of the selected sub-family or, without one,
     * the selected family; productToMove should belong to that list or the positions of the others
     * drift.
     */
    public void setProductPosition(Product productToMove, int newPosition) {
        try{

            Family currentFamily;
            if (selection.getSelectedSubFamily() != null){
                currentFamily = selection.getSelectedSubFamily();
            }
            else{
                currentFamily = selection.getSelectedFamily();
            }

            // Read before the null check below, so a null productToMove throws here and is
            // reported through sendException.
            int oldPosition = productToMove.familyPosition;

            if (currentFamily != null && productToMove != null && newPosition != oldPosition){
                if (newPosition > oldPosition){

                    // move down some products
                    for (Product product : repository.getFamilyProductsMap().get(currentFamily.familyId)){
                        if (product.familyPosition > oldPosition && product.familyPosition <= newPosition){
                            product.familyPosition--;
                            product.isPositionModified = true;
                        }
                    }
                }
                else{
                    //move up some products
                    for (Product product : repository.getFamilyProductsMap().get(currentFamily.familyId)){
                        if (product.familyPosition >= newPosition && product.familyPosition < oldPosition){
                            product.familyPosition++;
                            product.isPositionModified = true;
                        }
                    }
                }

                productToMove.familyPosition = newPosition;
                productToMove.isPositionModified = true;
                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Same reordering for the sizes of the single selected product; with zero or several products
     * selected nothing happens.
     */
    public void setProductSizePosition(ProductSize sizeToMove, int newPosition){
        try{
            if (selection.getSelectedProducts().size() == 1 && sizeToMove != null){

                Product product = selection.getSelectedProducts().get(0);
                int oldPosition = sizeToMove.position;

                if (newPosition != oldPosition){
                    if (newPosition > oldPosition){

                        // move down some sizes
                        for (ProductSize size : product.getSizes()){
                            if (size.position > oldPosition && size.position <= newPosition){
                                size.position--;
                                size.setModified(true);
                            }
                        }
                    }
                    else{
                        //move up some sizes
                        for (ProductSize size : product.getSizes()){
                            if (size.position >= newPosition && size.position < oldPosition){
                                size.position++;
                                size.setModified(true);
                            }
                        }
                    }

                    sizeToMove.position = newPosition;
                    sizeToMove.setModified(true);
                    setModified(true);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Moves every selected product from the current family or sub-family to the given one; unlike
     * most methods it has no try block, so failures reach the caller. The target must already have
     * a products list or the call does nothing.
     */
    public void changeProductsFamily(Family family) {

        if (!selection.getSelectedProducts().isEmpty() && repository.getFamilyProductsMap().containsKey(family.familyId)) {

            Family currentFamily;
            if (selection.getSelectedSubFamily() != null){
                currentFamily = selection.getSelectedSubFamily();
            }
            else{
                currentFamily = selection.getSelectedFamily();
            }

            for (Product productToChange : selection.getSelectedProducts()) {

                // Removes the product and closes the gap behind it. Because the selected products
                // are objects in this same list, later selected products are shifted too, so their
                // familyPosition stays consistent for the next pass.
                Iterator<Product> itProducts = repository.getFamilyProductsMap().get(currentFamily.familyId).iterator();
                while (itProducts.hasNext()) {
                    //fix the positions of products after the removed one
                    Product product = itProducts.next();

                    if (product.productId == productToChange.productId) {
                        itProducts.remove();
                    } else if (product.familyPosition > productToChange.familyPosition) {
                        product.familyPosition--;
                        product.isPositionModified = true;
                    }
                }

                // Only saved products leaving a saved family are recorded, so the save can drop
                // that family link; temporary ids have nothing stored to remove.
                if (productToChange.productId > 0 && currentFamily.familyId > 0) {
                    List<Integer> deletedFamilyProducts = repository.getDeletedFamilyProductsMap().get(currentFamily.familyId);
                    if (!deletedFamilyProducts.contains(productToChange.productId)) {
                        deletedFamilyProducts.add(productToChange.productId);
                    }
                }
            }

            // Moved products are appended after the highest position in the target, starting at 0
            // for an empty target, in selection order. Example: target positions 0 to 4 and two
            // selected products; they get 5 and 6.
            int position = 0;
            for (Product product : repository.getFamilyProductsMap().get(family.familyId)) {
                if (product.familyPosition >= position){
                    position = product.familyPosition + 1;
                }
            }

            List<Product> selectedProducts = new ArrayList<>();
            for (Product productToChange : selection.getSelectedProducts()) {
                if (productToChange.productId > 0) {
                    // Boxing to Integer makes this the List.remove(Object) overload rather than
                    // remove(int index); it cancels a pending link deletion when a product moves
                    // back to a family it left earlier.
                    repository.getDeletedFamilyProductsMap().get(family.familyId).remove(new Integer(productToChange.productId));
                }

                productToChange.familyPosition = position;
                position++;

                productToChange.isPositionModified = true;

                repository.getFamilyProductsMap().get(family.familyId).add(productToChange);

                selectedProducts.add(productToChange);
            }

            if (listener != null) {

                Family newSelectedFamily = null;
                Family newSelectedSubFamily = null;
                // For a sub-family the listener gets its parent as the family to select, found
                // among top-level families by parentFamilyId; if none matches, the family argument
                // is null.
                if (family.familyLevel > 0) {
                    newSelectedSubFamily = family;
                    for (Family f : repository.getFamilies()) {
                        if (f.familyId == newSelectedSubFamily.parentFamilyId) {
                            newSelectedFamily = f;
                            break;
                        }
                    }
                }
                else{
                    newSelectedFamily = family;
                }

                listener.onProductsFamilyChanged(newSelectedFamily, newSelectedSubFamily, selectedProducts);
            }
        }
    }

    /**
     * Writes the price for the selection's current price list into every size of the given
     * product; exceptions are not caught here.
     */
    public void setProductPrice(Product product, BigDecimal price){

        for (ProductSize size : product.getSizes()) {

            setSizePrice(size, price);
        }

        setModified(true);
    }

    /**
     * Bulk version over every selected product and all their sizes; a null price leaves everything
     * unchanged.
     */
    public void setProductsPrice(BigDecimal price) {
        try{

            if (selection.getSelectedProducts() != null && price != null){
                for (Product product : selection.getSelectedProducts()){

                    for (ProductSize size : product.getSizes()){

                        setSizePrice(size, price);
                    }
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Sets the last cost of every size, creating a Cost record for sizes that have none.
     */
    public void setProductCost(Product product, BigDecimal cost){

        for (ProductSize size : product.getSizes()){
            setSizeCost(size, cost);
        }

        setModified(true);
    }

    public void setProductsCost(BigDecimal cost) {
        try {

            if (selection.getSelectedProducts() != null && cost != null){
                for (Product product : selection.getSelectedProducts()){

                    for (ProductSize size : product.getSizes()){
                        setSizeCost(size, cost);
                    }
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Each size's price becomes its own last cost plus the margin, so sizes with different costs
     * end with different prices.
     */
    public void setProductMargin(Product product, BigDecimal margin){

        for (ProductSize size : product.getSizes()){
            setSizeMargin(size, margin);
        }

        setModified(true);
    }

    public void setProductsMargin(BigDecimal margin) {
        try {

            if (selection.getSelectedProducts() != null && margin != null){
                for (Product product : selection.getSelectedProducts()){

                    for (ProductSize size : product.getSizes()){
                        setSizeMargin(size, margin);
                    }
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Price is derived from each size's cost so the margin is the given percentage of the sale
     * price; sizes without a cost keep their price.
     */
    public void setProductMarginPercentage(Product product, double percentage){

        for (ProductSize size : product.getSizes()) {
            setSizeMarginPercentage(size, percentage);
        }

        setModified(true);
    }

    public void setProductsMarginPercentage(double percentage) {
        try {

            if (selection.getSelectedProducts() != null){
                for (Product product : selection.getSelectedProducts()){

                    for (ProductSize size : product.getSizes()){
                        setSizeMarginPercentage(size, percentage);
                    }
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Adds or removes the shop's link between each selected product and one situation id. Checking
     * a product that already has the situation, or unchecking one that lacks it, changes nothing
     * for that product, but the editor is still marked modified.
     */
    public void setProductsSituations(int situation, boolean isChecked) {
        try {

            if (selection.getSelectedProducts() != null){

                for (Product product : selection.getSelectedProducts()){

                    ProductSituation sit = product.getSituation(situation);

                    if (!isChecked && sit != null) {
                        // the selected product has the checked situation, mark it as not checked
                        product.getSituations().remove(sit);
                        product.situationsModified = true;
                    } else if (isChecked && sit == null) {
                        // add the product to the situation
                        ProductSituation newSituation = new ProductSituation();
                        newSituation.setNew(true);
                        newSituation.productId = product.productId;
                        newSituation.situationId = situation;
                        newSituation.shopId = configuration.getShop().shopId;
                        product.getSituations().add(newSituation);
                        product.situationsModified = true;
                    }
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Puts the group in slot position for each selected product; if the product already had that
     * group in another slot, that slot is cleared first so a group appears only once. A null group
     * clears the slot.
     */
    public void setProductsModifiersGroup(int position, ModifierGroup group){
        try {
            if (selection.getSelectedProducts() != null){

                for (Product product : selection.getSelectedProducts()){

                    if (group != null){
                        int oldPosition = product.getModifierGroupPositionById(group.modifiersGroupId);

                        if (oldPosition < 0){
                            product.setModifierGroup(position, group);
                        } else {
                            //change the position assigning null to the old position
                            product.setModifierGroup(oldPosition, null);
                            product.setModifierGroup(position, group);
                        }
                    } else {
                        product.setModifierGroup(position, null);
                    }

                    product.isModifierGroupsModified = true;
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Choosing a color drops the product image and flags the image as changed, so the color is
     * what the product shows.
     */
    public void setProductsBackgroundColor(long backgroundColor) {
        try {

            if (selection.getSelectedProducts() != null){
                for (Product product : selection.getSelectedProducts()) {
                    product.image = null;
                    product.imageModified = true;
                    product.backgroundcolor = backgroundColor;

                    product.setModified(true);
                }
                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Unlike setProductsBackgroundColor this leaves the stored color untouched.
     */
    public void setProductsImage(byte[] image) {
        try{

            if (selection.getSelectedProducts() != null){

                for (Product product : selection.getSelectedProducts()) {
                    product.image = image;
                    product.setModified(true);
                    product.imageModified = true;
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    public void setProductsStock(boolean isActive) {
        try {

            if (selection.getSelectedProducts() != null){
                for (Product product : selection.getSelectedProducts()) {
                    product.useStock = isActive;
                    product.setModified(true);
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    public void setProductsEBT(boolean isActive) {
        try {

            if (selection.getSelectedProducts() != null){
                for (Product product : selection.getSelectedProducts()) {
                    product.isEbt = isActive;

                    product.setModified(true);
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Replaces the sale (type 1), purchase (type 2) or take-away (type 3) tax list of each
     * selected product with the packet's taxes; other tax types leave products unchanged. Existing
     * entries are overwritten in order, missing ones are appended as new, and surplus entries are
     * removed. Example: three existing taxes and a packet of one overwrite the first and remove
     * indexes 2 and 1.
     */
    public void setProductsTaxes(TaxPacket packet) {

        try {

            if (selection.getSelectedProducts() != null && packet != null){
                for (Product product : selection.getSelectedProducts()){

                    List<ProductTax> taxes = null;
                    switch (packet.taxType){
                        case 1: taxes = product.getSaleTax(); product.saleTaxModified = true; break;
                        case 2: taxes = product.getPurchaseTax(); product.purchaseTaxModified = true; break;
                        case 3: taxes = product.getTakeAwayTax(); product.takeAwayTaxModified = true; break;
                    }

                    if (taxes != null){
                        for (int i = 0; i < packet.getTaxes().size(); i++){

                            Tax newTax = packet.getTaxes().get(i);
                            ProductTax taxToEdit;

                            if (taxes.size() > i){
                                taxToEdit = taxes.get(i); //an existing tax
                            }
                            else{
                                taxToEdit = new ProductTax();
                                taxToEdit.setNew(true);
                                taxes.add(taxToEdit);
                            }

                            taxToEdit.taxId = newTax.taxId;
                            taxToEdit.type = packet.taxType;
                            taxToEdit.position = newTax.position;
                            taxToEdit.setName(newTax.getName());
                            taxToEdit.initial = newTax.getInitial();
                            // The region comes from the current shop, not from the packet.
                            taxToEdit.regionId = configuration.getShop().regionId;
                            taxToEdit.accumulated = newTax.isAccumulated;
                            taxToEdit.percentage = newTax.percentage;
                            taxToEdit.setModified(true);
                        }

                        // Removing from the end keeps the indexes still to be visited valid.
                        for (int i = taxes.size() - 1; i > packet.getTaxes().size() - 1; i--){
                            //remove taxes exceeding the packet.getTaxes().size()
                            taxes.remove(i);
                        }
                    }
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Same as setProductsPrice but for the selected sizes only; a null price is ignored.
     */
    public void setProductSizesPrice(BigDecimal price) {
        try{

            if (selection.getSelectedProductSizes() != null && price != null){
                for (ProductSize size : selection.getSelectedProductSizes()){

                    setSizePrice(size, price);
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    public void setProductSizesCost(BigDecimal cost) {
        try {

            if (selection.getSelectedProductSizes() != null && cost != null){
                for (ProductSize size : selection.getSelectedProductSizes()){

                    setSizeCost(size, cost);
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    public void setProductSizesMargin(BigDecimal margin) {
        try {

            if (selection.getSelectedProductSizes() != null && margin != null){
                for (ProductSize size : selection.getSelectedProductSizes()){

                    setSizeMargin(size, margin);
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    public void setProductSizesMarginPercentage(double percentage) {
        try {

            if (selection.getSelectedProductSizes() != null){
                for (ProductSize size : selection.getSelectedProductSizes()){

                    setSizeMarginPercentage(size, percentage);
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Units must be greater than zero; null, zero or negative values are ignored without a
     * message.
     */
    public void setBarCodesUnits(BigDecimal units){
        try {

            if (selection.getSelectedBarCodes() != null && units != null && units.compareTo(BigDecimal.ZERO) > 0){
                for (BarCode barCode : selection.getSelectedBarCodes()){

                    barCode.setDefaultUnits(units);
                    barCode.setModified(true);
                }

                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Writes the name even when it equals the current one, so the family is always flagged
     * modified.
     */
    public void setFamilyName(String name) {
        try {
            if (selection.getSelectedFamily() != null) {
                selection.getSelectedFamily().name = name;
                selection.getSelectedFamily().setModified(true);
                setModified(true);
            }
        }catch (Exception ex){
            sendException(ex);
        }
    }

    public void setSubFamilyName(String name) {
        try {
            if (selection.getSelectedSubFamily() != null) {
                selection.getSelectedSubFamily().name = name;
                selection.getSelectedSubFamily().setModified(true);
                setModified(true);
            }
        }catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Only acts when exactly one product is selected, and flags changes only when the name differs
     * by exact, case-sensitive comparison.
     */
    public void setProductName(String name) {
        try {

            if (selection.getSelectedProducts().size() == 1){
                Product product = selection.getSelectedProducts().get(0);

                if (!product.getName().equals(name)) {
                    product.setName(name);
                    product.setModified(true);

                    setModified(true);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Returns an empty list when zero or several products are selected or loading fails; failures
     * are also reported.
     */
    public List<ProductAllergen> loadSelectedProductAllergens(){

        List<ProductAllergen> list;
        try {

            if (selection.getSelectedProducts().size() == 1 ){
                Product product = selection.getSelectedProducts().get(0);

                list = allergensEditor.loadProductAllergens(product);
            }
            else{
                list = new ArrayList<>();
            }
        }
        catch (Exception ex){
            sendException(ex);
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * The allergens editor returns whether it accepted the change; the product is flagged only
     * when the new coded string differs from the stored one ignoring case, or when none was
     * stored.
     */
    public void changeProductAllergens(Allergen allergen, boolean included){
        try{

            if (selection.getSelectedProducts().size() == 1){

                Product product = selection.getSelectedProducts().get(0);

                if (allergensEditor.changeProductAllergens(product.productId, allergen, included)){
                    String newCodedAllergens = allergensEditor.getProductCodedAllergens();

                    //did the allergens change?
                    if (product.codedAllergens == null || !product.codedAllergens.equalsIgnoreCase(newCodedAllergens)){
                        product.codedAllergens = newCodedAllergens;
                        product.allergensModified = true;
                        setModified(true);
                    }
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Passing -1 means no size table, so a product turned into a sized one keeps its current size.
     */
    public void setProductKind(ProductKind newKind){
        setProductKind(newKind, -1);
    }

    /**
     * Converts the single selected product between kinds. From SIMPLE each target sets its own
     * flag; COMBO also sets isMenu. From WITH_INGREDIENTS or WITH_MODIFIERS, a target other than
     * SIZED first clears the ingredients or modifier groups. From SIZED the sizes are replaced by
     * one standard size. Any other current kind raises OperationNotSupported through
     * sendException. Choosing the current kind does nothing.
     */
    public void setProductKind(ProductKind newKind, int sizeTableId) {
        try {

            if (selection.getSelectedProducts().size() == 1){

                Product product = selection.getSelectedProducts().get(0);

                ProductKind currentKind = product.getProductKind();

                if (currentKind != newKind){

                    switch (currentKind){
                        case SIMPLE:

                            switch (newKind){
                                case SIZED:
                                    setProductAsSized(product, sizeTableId);
                                    break;

                                case MENU:
                                    product.isMenu = true;
                                    product.setModified(true);
                                    setModified(true);
                                    break;

                                case COMBO:
                                    product.isCombo = true;
                                    product.isMenu = true;
                                    product.setModified(true);
                                    setModified(true);
                                    break;

                                case WITH_INGREDIENTS:
                                    // Ingredients are attached through the first size only, which
                                    // is the single size of a simple product.
                                    product.getSizes().get(0).setIngredientsGroupId(100000000);
                                    product.getSizes().get(0).hasToDeleteIngredients = false;
                                    product.getSizes().get(0).setModified(true);
                                    setModified(true);
                                    break;

                                case WITH_MODIFIERS:
                                    // No product field is set here and the editor is not marked
                                    // modified.
                                    product.isModifierGroupsModified = false;
                                    break;
                            }
                            break;

                        case WITH_INGREDIENTS:
                            if (newKind == ProductKind.SIZED){
                                setProductAsSized(product, sizeTableId);
                            }
                            else {
                                // Clearing the group id and setting hasToDeleteIngredients lets
                                // the save remove the stored ingredients of the first size.
                                product.getSizes().get(0).setIngredientsGroupId(0);
                                product.getSizes().get(0).hasToDeleteIngredients = true;
                                product.getSizes().get(0).setModified(true);

                                if (newKind == ProductKind.MENU) {

                                    product.isMenu = true;
                                    product.setModified(true);
                                }
                            }
                            break;

                        case WITH_MODIFIERS:
                            if (newKind == ProductKind.SIZED){
                                setProductAsSized(product, sizeTableId);
                            }
                            else{
                                product.clearModifierGroups();
                                product.isModifierGroupsModified = true;

                                if (newKind == ProductKind.MENU){
                                    product.isMenu = true;
                                    product.setModified(true);
                                }
                            }
                            break;

                        case SIZED:
                            setProductAsNotSized(product);

                            if (newKind == ProductKind.MENU){
                                product.isMenu = true;
                                product.setModified(true);
                            }
                            break;

                        default:
                            throw new Exception("OperationNotSupported");
                    }

                    // SIZED is skipped because setProductAsSized notifies the listener itself once
                    // the sizes are in place, which can be later, in onSizeTableLoaded.
                    if (newKind != ProductKind.SIZED && listener != null){
                        listener.onProductKindChanged(product, newKind);
                    }
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * With a positive size table id, the table is loaded and the work finishes in
     * onSizeTableLoaded; otherwise the product becomes sized at once with table id 0 and its sizes
     * unchanged.
     */
    private void setProductAsSized(Product product, int sizeTableId) {

        if (sizeTableId > 0){
            //the sizes are applied when the size table is loaded
            productToBeSized = product;
            sizesService.loadSizeTable(sizeTableId);
        }
        else{
            setProductAsSized(product, 0, null);
        }
    }

    /**
     * A null table still completes the conversion, without table id and without new sizes, so the
     * product waiting in productToBeSized is never left half converted.
     */
    @Override
    public void onSizeTableLoaded(SizeTable sizeTable) {
        try{

            if (sizeTable != null) {
                setProductAsSized(productToBeSized, sizeTable.sizeTableId, sizeTable.getSizes());
            }
            else{
                setProductAsSized(productToBeSized, 0, null);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * With table sizes, the first current size is the template: all sizes are cleared and one new
     * size per table entry is created at positions 0, 1, 2 and so on, each copying the template's
     * price list, a new Price per template price and a new Cost, all pointing at the new size id.
     * Example: a table S, M, L on a product priced 3.00 gives three sizes, each priced 3.00. With
     * no table sizes only the flags change.
     */
    private void setProductAsSized(Product product, int sizeTableId, List<Size> sizes){

        if (sizes != null && !sizes.isEmpty()) {
            //the current size is replaced by one size per entry of the size table
            ProductSize oldProductSize = product.getSizes().get(0);
            product.getSizes().clear();

            //first, delete the old product size
            if (oldProductSize.productSizeId > 0){
                product.getDeletedSizes().add(oldProductSize.productSizeId);
            }

            //then, create the new product sizes
            int position = 0;
            for (Size size : sizes) {

                ProductSize productSize = new ProductSize();
                productSize.setNew(true);
                productSize.productSizeId = getNewId();
                productSize.productId = product.productId;
                productSize.position = position;
                productSize.setName(size.getName());
                productSize.measure = 1.0;
                productSize.discontinued = false;
                productSize.isCostLoaded = true;
                productSize.visibility = 0;

                //reuse the previous product size prices
                productSize.price = oldProductSize.price;
                productSize.priceListId = oldProductSize.priceListId;

                for (Price price : oldProductSize.getPrices()) {
                    Price newPrice = new Price();
                    newPrice.assign(price);
                    newPrice.setNew(true);
                    newPrice.productSizeId = productSize.productSizeId;

                    productSize.getPrices().add(newPrice);
                }

                if (oldProductSize.cost != null) {
                    Cost cost = new Cost();
                    cost.assign(oldProductSize.cost);
                    cost.setNew(true);
                    cost.productSizeId = productSize.productSizeId;
                    productSize.cost = cost;
                }

                position++;

                product.getSizes().add(productSize);
            }

            // Set after the rebuild as well as the size flags below, so the save writes the
            // product's modifier groups and sized state.
            product.isModifierGroupsModified = true;
        }

        product.isSized = true;
        product.sizeTableId = sizeTableId;
        product.setModified(true);
        setModified(true);

        if (listener != null){
            listener.onProductKindChanged(product, ProductKind.SIZED);
        }
    }

    /**
     * Every saved size is queued for deletion and all sizes are replaced by one unnamed standard
     * size with a zero price per shop price list. Failure to load the price lists propagates as
     * ConnectionException.
     */
    private void setProductAsNotSized(Product product) throws ConnectionException {

        for (ProductSize productSize : product.getSizes()) {
            if (productSize.productSizeId > 0) {
                product.getDeletedSizes().add(productSize.productSizeId);
            }
        }

        product.getSizes().clear();

        ProductSize standardSize = newProductSize("", product); //the standard format is named with an empty string
        product.getSizes().add(standardSize);

        product.isSized = false;
        product.setModified(true);
        setModified(true);
    }

    /**
     * Acts only with exactly one selected product; a product without a reference gets a new
     * Reference with a temporary id linked to the product.
     */
    public void setProductReference(String reference) {
        try{
            if (selection.getSelectedProducts().size() == 1){
                Product product = selection.getSelectedProducts().get(0);

                if (product.reference != null){
                    if (!product.reference.equals(reference)){
                        product.reference.setReference(reference);
                        product.reference.setModified(true);

                        setModified(true);
                    }
                }
                else{
                    Reference newRef = new Reference();
                    newRef.setNew(true);
                    newRef.referenceId = getNewId();
                    newRef.productId = product.productId;
                    newRef.setReference(reference);
                    product.reference = newRef;

                    setModified(true);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Exactly one size must be selected; an equal name (case-sensitive) changes nothing.
     */
    public void setProductSizeName(String name){
        try{

            if (selection.getSelectedProductSizes().size() == 1){
                ProductSize productSize = selection.getSelectedProductSizes().get(0);

                if (!productSize.getName().equals(name)){
                    productSize.setName(name);
                    productSize.setModified(true);
                    setModified(true);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Needs exactly one selected barcode and one selected size; a new value already used on that
     * size raises BarcodeAlreadyExists, while keeping the same value is allowed and still flags
     * the barcode modified.
     */
    public void setBarCode(String barCode){
        try {

            if (selection.getSelectedBarCodes().size() == 1 && selection.getSelectedProductSizes().size() == 1) {
                BarCode currentBarCode = selection.getSelectedBarCodes().get(0);
                ProductSize currentProductSize = selection.getSelectedProductSizes().get(0);

                if (!currentBarCode.getBarCode().equals(barCode) && currentProductSize.existsBarCode(barCode)) {
                    throw new Exception(MsgCloud.getMessage("BarcodeAlreadyExists"));
                }

                currentBarCode.setBarCode(barCode);
                currentBarCode.setModified(true);
                setModified(true);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * A family with products or sub-families is refused with CannotDeleteFamiliesWithProducts.
     * Otherwise its map entries go, it leaves the list and the families after it move up one. The
     * family to select next is the one now at the deleted position, or, when the deleted one was
     * last, the one with the highest position. Example: A 0, B 1, C 2; deleting B selects C, now
     * at 1; deleting C selects B.
     */
    public void deleteFamily(){
        try {

            Family familyToDelete = selection.getSelectedFamily();

            if (familyToDelete != null) {
                int familyToDeleteId = familyToDelete.familyId;

                if (!repository.getFamilyProducts(familyToDeleteId).isEmpty()
                        || !repository.getSubFamilies(familyToDeleteId).isEmpty()) {
                    throw new Exception(MsgCloud.getMessage("CannotDeleteFamiliesWithProducts"));
                }

                //without products or subfamilies, can be deleted
                repository.getFamilyProductsMap().remove(familyToDeleteId);
                repository.getFamilySubFamiliesMap().remove(familyToDeleteId);
                repository.getDeletedFamilyProductsMap().remove(familyToDeleteId);

                Family newSelectedFamily = null;
                Iterator<Family> itFamily = repository.getFamilies().iterator();

                while (itFamily.hasNext()){
                    Family family = itFamily.next();

                    if (family.familyId == familyToDelete.familyId){
                        itFamily.remove();
                    }
                    else if (family.position > familyToDelete.position){
                        family.position--;
                        family.setModified(true);

                        // Among shifted families, keeps the lowest position after the decrement,
                        // which is the one that took the deleted family's place.
                        if (newSelectedFamily == null || newSelectedFamily.position > family.position){
                            newSelectedFamily = family;
                        }
                    }
                }

                if (newSelectedFamily == null && !repository.getFamilies().isEmpty()){
                    //if there are families, it must select one
                    for (Family family : repository.getFamilies()){
                        if (newSelectedFamily == null || newSelectedFamily.position < family.position){
                            newSelectedFamily = family;
                        }
                    }
                }

                // The selection is cleared here; the listener gets newSelectedFamily, which is
                // null when no family remains.
                selection.setSelectedFamily(null);
                setModified(true);

                // Only saved families are queued for deletion; a temporary one has nothing stored.
                if (familyToDeleteId > 0) {
                    repository.getDeletedFamilies().add(familyToDeleteId);
                }

                if (listener != null) {
                    listener.onFamilyDeleted(familyToDelete, newSelectedFamily);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Only products block deleting a sub-family; it is removed from the selected family's
     * sub-family list, later sub-families move up one and no other sub-family is selected
     * afterwards.
     */
    public void deleteSubFamily(){
        try {

            Family subFamilyToDelete = selection.getSelectedSubFamily();
            Family selectedFamily = selection.getSelectedFamily();

            if (subFamilyToDelete != null && selectedFamily != null) {

                int subFamilyToDeleteId = subFamilyToDelete.familyId;

                if (!repository.getFamilyProducts(subFamilyToDeleteId).isEmpty()) {
                    throw new Exception(MsgCloud.getMessage("CannotDeleteFamiliesWithProducts"));
                }

                //without products, can be deleted
                repository.getFamilyProductsMap().remove(subFamilyToDeleteId);
                repository.getDeletedFamilyProductsMap().remove(subFamilyToDeleteId);

                Iterator<Family> itSubFamily = repository.getFamilySubFamiliesMap().get(selectedFamily.familyId).iterator();

                while (itSubFamily.hasNext()){
                    Family subFamily = itSubFamily.next();

                    if (subFamily.familyId == subFamilyToDelete.familyId){
                        itSubFamily.remove();
                    }
                    else if (subFamily.position > subFamilyToDelete.position){
                        subFamily.position--;
                        subFamily.setModified(true);
                    }
                }

                selection.setSelectedSubFamily(null);
                setModified(true);

                if (subFamilyToDeleteId > 0) {
                    repository.getDeletedFamilies().add(subFamilyToDeleteId);
                }

                if (listener != null) {
                    listener.onSubFamilyDeleted(subFamilyToDelete);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * For each selected product: queue a saved id for deletion, remove it from the current list
     * and close the gap, and record the family link removal as changeProductsFamily does. Products
     * are taken from the selected sub-family's list when one is selected, otherwise from the
     * family's list.
     */
    public void deleteProducts(){
        try{

            if (selection.getSelectedFamily() != null && selection.getSelectedProducts() != null){

                Family currentFamily;
                if (selection.getSelectedSubFamily() != null){
                    currentFamily = selection.getSelectedSubFamily();
                }
                else{
                    currentFamily = selection.getSelectedFamily();
                }

                List<Product> productsToDelete = new ArrayList<>();
                for (Product productToDelete : selection.getSelectedProducts()){

                    if (productToDelete.productId > 0) {
                        repository.getDeletedProducts().add(productToDelete.productId);
                    }

                    Iterator<Product> itProducts = repository.getFamilyProductsMap().get(currentFamily.familyId).iterator();

                    while (itProducts.hasNext()) {  //fix the positions of products after the removed one
                        Product product = itProducts.next();

                        if (product.productId == productToDelete.productId){
                            itProducts.remove();
                        } else if (product.familyPosition > productToDelete.familyPosition){
                            product.familyPosition--;
                            product.isPositionModified = true;
                        }
                    }

                    if (productToDelete.productId > 0 && currentFamily.familyId > 0) {
                        List<Integer> deletedFamilyProducts = repository.getDeletedFamilyProductsMap().get(currentFamily.familyId);
                        if (!deletedFamilyProducts.contains(productToDelete.productId)) {
                            deletedFamilyProducts.add(productToDelete.productId);
                        }
                    }

                    productsToDelete.add(productToDelete);
                }

                // Cleared only after the loop, since the loop iterates over the selection itself.
                selection.clearProductsSelection();
                setModified(true);

                if (listener != null){
                    listener.onProductsDeleted(productsToDelete);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Removes the selected sizes of the single selected product, queuing saved size ids for
     * deletion. If no size is left, a new unnamed standard size is created and the product stops
     * being sized, so a product always ends with at least one size.
     */
    public void deleteProductSizes(){
        try{

            if (selection.getSelectedProducts().size() == 1 && selection.getSelectedProductSizes() != null){

                List<ProductSize> productSizesToDelete = new ArrayList<>();
                Product currentProduct = selection.getSelectedProducts().get(0);

                for (ProductSize size : selection.getSelectedProductSizes()){

                    if (size.productSizeId > 0){
                        currentProduct.getDeletedSizes().add(size.productSizeId);
                    }

                    currentProduct.getSizes().remove(size);

                    productSizesToDelete.add(size);
                }

                selection.clearProductSizesSelection();
                setModified(true);

                // The listener hears about the removed sizes before any replacement size is
                // announced.
                if (listener != null) {
                    listener.onProductsSizesDeleted(productSizesToDelete);
                }

                if (currentProduct.getSizes().isEmpty()){
                    //need to recreate a default product size
                    ProductSize newProductSize = newProductSize("", currentProduct);
                    currentProduct.getSizes().add(newProductSize);

                    if (currentProduct.isSized){
                        currentProduct.isSized = false;
                        currentProduct.setModified(true);
                    }

                    if (listener != null) {
                        listener.onProductSizeAdded(newProductSize);
                    }
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Barcodes stay in their size's list; each one is blanked to an empty code and flagged
     * modified instead of being removed.
     */
    public void deleteBarCodes(){
        try{

            if (selection.getSelectedBarCodes() != null) {
                List<BarCode> barCodesToDelete = new ArrayList<>();

                for (BarCode barCode : selection.getSelectedBarCodes()){

                    barCode.setBarCode("");
                    barCode.setModified(true);

                    barCodesToDelete.add(barCode);
                }

                selection.clearBarCodesSelection();
                setModified(true);

                if (listener != null){
                    listener.onBarCodesDeleted(barCodesToDelete);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Updates the first Price of the size that belongs to the selection's current price list and
     * makes it the size's current price. When the size has no price for that list, a new Price
     * record is created and only assigned as the size's current price.
     */
    private void setSizePrice(ProductSize size, BigDecimal newPrice){

        boolean hasToCreatePrice = true;
        for (Price price : size.getPrices()){

            if (price.priceListId != selection.currentPriceListId) {
                continue;
            }

            price.setPrice(newPrice);
            price.setModified(true);

            hasToCreatePrice = false;
            size.price = price;
            size.priceListId = selection.currentPriceListId;
            break;
        }

        if (hasToCreatePrice){
            //create the price for the current price list

            Price price = createNewPrice(selection.currentPriceListId, size.productId, size.productSizeId, newPrice);
            size.price = price;
            size.priceListId = selection.currentPriceListId;
        }
    }

    /**
     * An existing Cost only gets its last cost replaced; otherwise a new Cost linked to the size's
     * product and size ids is created.
     */
    private void setSizeCost(ProductSize size, BigDecimal lastCost){

        if (size.cost != null){
            //just sets the last cost
            size.cost.setLastCost(lastCost);
            size.cost.setModified(true);
        }
        else{
            //create a new cost based on the assigned cost
            Cost cost = new Cost();
            cost.setNew(true);
            cost.productId = size.productId;
            cost.productSizeId = size.productSizeId;
            cost.setLastCost(lastCost);

            size.cost = cost;
        }
    }

    /**
     * Margin is an amount added to the last cost; a size without a cost is priced at the margin
     * alone. Example: cost 2.50 and margin 1.00 give 3.50.
     */
    private void setSizeMargin(ProductSize size, BigDecimal margin){

        BigDecimal newPrice = (size.cost != null ? size.cost.getLastCost() : BigDecimal.ZERO).add(margin);

        setSizePrice(size, newPrice);
    }

    /**
     * Computes price = cost / (1 - percentage / 100), so the margin is that share of the sale
     * price. Example: cost 6 and 25 percent give 6 / 0.75 = 8, stored as 8.000 with a two-decimal
     * currency since the scale is one more than the currency's decimals, rounded half up. A zero
     * or missing cost leaves the price unchanged.
     */
    private void setSizeMarginPercentage(ProductSize size, double percentage){

        double cost = (size.cost != null ? size.cost.getLastCost().doubleValue() : 0);

        // Caps at 99.9999 so the divisor never reaches zero; near the cap the price becomes about
        // a million times the cost.
        if (percentage >= 100){
            percentage = 99.9999;
        }

        if (cost != 0){
            double per = 1 / ((1 - percentage / 100) / cost);

            int decimalCount = configuration.getDefaultCurrency().decimalCount + 1;
            BigDecimal dPrice = new BigDecimal(per).setScale(decimalCount, RoundingMode.HALF_UP);

            setSizePrice(size, dPrice);
        }
    }

    /**
     * Builds an unsaved size placed after the product's highest size position, with a zero price
     * for every shop price list. The price of the selection's current list becomes the size's
     * current price; if that list is not among the shop lists, no current price is set.
     */
    private ProductSize newProductSize(String name, Product product) throws ConnectionException {

        ProductSize productSize = new ProductSize();
        productSize.setNew(true);
        productSize.productSizeId = getNewId();
        productSize.productId = product.productId;
        productSize.position = product.getMaxSizePosition() + 1;
        productSize.setName(name);
        productSize.measure = 1;
        productSize.discontinued = false;
        productSize.isCostLoaded = true;
        productSize.visibility = 0;

        for (PriceList priceList : getPriceListsInShop()){

            Price price = createNewPrice(priceList.priceListId, productSize.productId, productSize.productSizeId, BigDecimal.ZERO);
            productSize.getPrices().add(price);

            if (price.priceListId == selection.currentPriceListId){
                //the current price list is used to set the price of the size
                productSize.price = price;
                productSize.priceListId = price.priceListId;
            }
        }

        return productSize;
    }

    /**
     * Builds an unsaved price; the caller decides whether to add it to a size's price list.
     */
    private Price createNewPrice(int priceListId, int productId, int productSizeId, BigDecimal newPrice){

        Price price = new Price();

        price.priceListId = priceListId;
        price.productId = productId;
        price.productSizeId = productSizeId ;
        price.setPrice(newPrice);
        price.setNew(true);
        return price;
    }

    /**
     * Reports how many products are selected against how many are in the displayed list, the
     * selected sub-family's if any, otherwise the selected family's.
     */
    @Override
    public void onProductSelectionChanged() {
        try {
            int totalSelected = 0;
            if (selection.getSelectedProducts() != null){
                totalSelected = selection.getSelectedProducts().size();
            }

            int totalCount = 0;

            Family selectedSubFamily;
            if (selection.getSelectedSubFamily() != null){
                selectedSubFamily = selection.getSelectedSubFamily();
            }
            else{
                selectedSubFamily = selection.getSelectedFamily();
            }

            // Stays at 0 when no family is selected or the repository has no list for it.
            if (selectedSubFamily != null && repository.getFamilyProducts(selectedSubFamily.familyId) != null){
                totalCount = repository.getFamilyProducts(selectedSubFamily.familyId).size();
            }

            if (listener != null) {
                listener.onSelectionChanged(ProductSelection.Entity.PRODUCT, totalSelected, totalCount);
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Reported only when exactly one product is selected, since sizes are shown for a single
     * product.
     */
    @Override
    public void onProductSizeSelectionChanged() {
        try{

            int totalSelected = 0;
            if (selection.getSelectedProducts() != null && selection.getSelectedProducts().size() == 1){
                if (selection.getSelectedProductSizes() != null){
                    totalSelected = selection.getSelectedProductSizes().size();
                }

                int totalCount = selection.getSelectedProducts().get(0).getSizes().size();

                if (listener != null) {
                    listener.onSelectionChanged(ProductSelection.Entity.PRODUCT_SIZE, totalSelected, totalCount);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * Reported only when exactly one size is selected, counting that size's barcodes.
     */
    @Override
    public void onBarCodeSelectionChanged() {
        try{
            int totalSelected = 0;
            if (selection.getSelectedProductSizes() != null && selection.getSelectedProductSizes().size() == 1){

                if (selection.getSelectedBarCodes() != null){
                    totalSelected = selection.getSelectedBarCodes().size();
                }

                int totalCount = selection.getSelectedProductSizes().get(0).getBarCodes().size();

                if (listener != null) {
                    listener.onSelectionChanged(ProductSelection.Entity.BAR_CODE, totalSelected, totalCount);
                }
            }
        }
        catch (Exception ex){
            sendException(ex);
        }
    }

    /**
     * With no listener registered, exceptions are dropped without trace.
     */
    private void sendException(Exception ex){
        if (listener != null){
            listener.onException(ex);
        }
    }

    @Override
    public void onSizeTablesLoaded(List<SizeTable> sizeTables, int pageNumber, int totalNumPages, int totalNumRecords) {
        //not used
    }

    @Override
    public void onSizeTableSaved(SizeTable sizeTable) {
        //not used
    }

    @Override
    public void onSizeTableDeleted() {
        //not used
    }

    /**
     * Lets the connection helper react to the error type and operation first, then forwards only
     * the message text to the listener as a new exception.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String operation) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, operation);

        if (listener != null){
            listener.onException(new Exception(message));
        }
    }
}
