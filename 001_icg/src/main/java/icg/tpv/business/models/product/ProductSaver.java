/*
 * Pushes pending family, product, price and family-product position changes from a
 * ProductRepository to the cloud ProductsService, then mirrors each accepted step into the local
 * database through the DAOs. The work runs as a chain of callbacks. saveFamiliesAndProducts starts
 * the first non-empty step. Each service callback (onFamiliesSaved, onProductsAndPricesSaved,
 * onFamilyProductsSorted) writes that step locally, marks it saved in the repository and starts
 * the next non-empty step. Empty steps are skipped; when nothing remains the listener gets
 * onFamiliesAndProductsSaved, while exceptions and service errors (through onError) go to
 * onException instead.
 */
package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductModifiersGroup;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoBarCode;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.taxes.DaoTax;
import icg.tpv.services.translation.DaoTranslation;

import java.util.List;

public class ProductSaver implements OnProductsServiceListener {

    /**
     * Optional; every notification checks it for null, so a saver with no listener runs without
     * reporting completion or failures.
     */
    private OnProductSaverListener listener;
    private ProductRepository repository; //to set the new data
    private final IConfiguration configuration;
    private final DaoFamily daoFamily;
    private final DaoProduct daoProduct;
    private final DaoTranslation daoTranslation;
    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    private final DaoBarCode daoBarCode;
    /**
     * Created in the constructor rather than injected; its results come back to this class through
     * the OnProductsServiceListener callbacks below.
     */
    private final ProductsService productsService;

    @Inject
    public ProductSaver(IConfiguration configuration, DaoFamily daoFamily, DaoProduct daoProduct, DaoTranslation daoTranslation, DaoTax daoTax, DaoPrices daoPrices, DaoBarCode daoBarCode) {
        this.configuration = configuration;
        this.daoFamily = daoFamily;
        this.daoProduct = daoProduct;
        this.daoTranslation = daoTranslation;
        this.daoTax = daoTax;
        this.daoPrices = daoPrices;
        this.daoBarCode = daoBarCode;

        productsService = new ProductsService(configuration.getLocalConfiguration());
        productsService.setOnProductsServiceListener(this); //allows productsService events to react in this class
    }

    public void setOnProductSaverListener(OnProductSaverListener listener) {
        this.listener = listener;
    }

    //first saves (only) the families and the deleted ones, then products and prices, then family product positions
    public void saveFamiliesAndProducts(ProductRepository repository) {
        // The repository is kept in a field because the later steps run in service callbacks that
        // receive only identifiers and read it back, so this method must run before any of those
        // callbacks.
        try {
            this.repository = repository;

            // Families go first whenever any family is pending for save or delete; products and
            // positions then wait for onFamiliesSaved, which repeats the same skip logic.
            List<Family> familiesToSave = repository.getFamiliesToSave();
            List<Integer> deletedFamilies = repository.getDeletedFamilies();

            //we save the families first
            if (!familiesToSave.isEmpty() || !deletedFamilies.isEmpty()) {
                productsService.saveFamilies(familiesToSave, deletedFamilies); //calls back onFamiliesSaved() when finish
            } else {
                // With no family work the product step starts directly; for example, if only a
                // price change is pending, just the prices are sent and positions follow from
                // onProductsAndPricesSaved.
                List<Product> productsToSave = repository.getProductsToSave();
                List<Price> pricesToSave = repository.getPricesToSave();
                List<Integer> deletedProducts = repository.getDeletedProducts();

                if (!productsToSave.isEmpty() || !deletedProducts.isEmpty() || !pricesToSave.isEmpty())
                    saveProductsAndPrices(productsToSave, deletedProducts, pricesToSave); //calls back onProductsAndPricesSaved() when finish
                else {
                    List<FamilyProductPosition> familyProductPositionsToSave = repository.getFamilyProductPositionsToSave();

                    // Reached only when families, products, product deletions and prices are all
                    // empty; with no positions either, the listener is told at once without any
                    // service call.
                    if (!familyProductPositionsToSave.isEmpty())
                        productsService.sortFamilyProducts(familyProductPositionsToSave); //calls back onFamilyProductsSorted() when finish
                    else
                        sendFamiliesAndProductsSaved();
                }
            }
        } catch (Exception ex) {
            // Errors raised while starting a step are reported to the listener rather than
            // rethrown.
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Before upload, each product whose modifier groups changed gets its per-size modifier group
     * lists rebuilt from the product-level list, so the sizes sent carry the current groups.
     */
    private void saveProductsAndPrices(List<Product> products, List<Integer> deletedProducts, List<Price> prices) {
        for (Product product : products) {
            if (product.isModifierGroupsModified)
                assignModifierGroupsToSizes(product);
        }

        productsService.saveProductsAndPrices(products, deletedProducts, prices); //calls back onProductsAndPricesSaved() when finish
    }

    /**
     * Replaces each size's entries with one entry per non-null product-level group, copied to
     * every size and marked modified. Positions run from 1 to modifierGrouplist.size() inclusive,
     * and a null group leaves a gap. For example, two sizes and a list of three where
     * getModifierGroup(2) is null give each size two entries, at positions 1 and 3.
     */
    private void assignModifierGroupsToSizes(Product product) {

        //first clear the list
        for (ProductSize size : product.getSizes()) {
            // Clearing first means a group removed from the product also disappears from every
            // size instead of lingering.
            size.getProductModifiersGroups().clear();
        }

        //now, assign the size list based on the product list
        for (int i = 1; i <= product.modifierGrouplist.size(); i++) { //positions starts at 1
            ModifierGroup modifierGroup = product.getModifierGroup(i);

            if (modifierGroup != null) {
                for (ProductSize size : product.getSizes()) {
                    ProductModifiersGroup productModifiersGroup = new ProductModifiersGroup();
                    productModifiersGroup.productSizeId = size.productSizeId;
                    productModifiersGroup.modifiersGroupId = modifierGroup.modifiersGroupId;
                    // The loop index is stored as the position, so each size keeps the
                    // product-level order.
                    productModifiersGroup.position = i;
                    productModifiersGroup.minSelectionCount = modifierGroup.getMinSelection();
                    productModifiersGroup.maxSelectionCount = modifierGroup.getMaxSelection();
                    productModifiersGroup.autoSelection = modifierGroup.autoSelection;
                    productModifiersGroup.setModified(true);

                    size.getProductModifiersGroups().add(productModifiersGroup);
                }
            }
        }
    }

    /**
     * Runs once the service has stored the families. The returned identifiers go to the repository
     * before the local write, so localSaveFamilies reads the repository's lists after that update;
     * the product step then starts, skipping empty steps as saveFamiliesAndProducts does.
     */
    @Override
    public void onFamiliesSaved(List<Identifier> identifiers) {
        try {
            repository.setNewDataIdentifiers(identifiers);

            localSaveFamilies(repository.getFamiliesToSave(), repository.getDeletedFamilies());
            // Reached only after the local write returns; if that throws, this marking and every
            // later step are skipped and the catch reports the error.
            repository.setFamiliesAsSaved();

            //continue saving products...
            List<Product> productsToSave = repository.getProductsToSave();
            List<Price> pricesToSave = repository.getPricesToSave();
            List<Integer> deletedProducts = repository.getDeletedProducts();

            if (!productsToSave.isEmpty() || !deletedProducts.isEmpty() || !pricesToSave.isEmpty())
                saveProductsAndPrices(productsToSave, deletedProducts, pricesToSave); //calls back onProductsAndPricesSaved() when finish
            else {
                List<FamilyProductPosition> familyProductPositionsToSave = repository.getFamilyProductPositionsToSave();

                if (!familyProductPositionsToSave.isEmpty())
                    productsService.sortFamilyProducts(familyProductPositionsToSave); //calls back onFamilyProductsSorted() when finish
                else {
                    sendFamiliesAndProductsSaved();
                }
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Runs once the service has stored products and prices, in the same order as onFamiliesSaved:
     * identifiers into the repository, local write, mark saved, then the positions step or the
     * final notification.
     */
    @Override
    public void onProductsAndPricesSaved(List<Identifier> identifiers) {
        try {
            repository.setNewDataIdentifiers(identifiers);

            localSaveProductsAndPrices(repository.getProductsToSave(), repository.getDeletedProducts(), repository.getPricesToSave());
            repository.setProductsAsSaved();

            //continue sorting family products...
            List<FamilyProductPosition> familyProductPositionsToSave = repository.getFamilyProductPositionsToSave();

            if (!familyProductPositionsToSave.isEmpty())
                productsService.sortFamilyProducts(familyProductPositionsToSave); //calls back onFamilyProductsSorted() when finish
            else {
                sendFamiliesAndProductsSaved();
            }
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    /**
     * Last service step: writes the positions locally, marks them saved and signals completion.
     */
    @Override
    public void onFamilyProductsSorted() {
        try {
            localSortFamilyProducts(repository.getFamilyProductPositionsToSave());
            repository.setFamilyProductPositionsAsSaved();

            sendFamiliesAndProductsSaved();
        } catch (Exception ex) {
            if (listener != null)
                listener.onException(ex);
        }
    }

    ////////////////////////////////////////

    private void localSaveFamilies(List<Family> families, List<Integer> deletedFamilies) throws ConnectionException, WsServerException {
        daoFamily.saveFamilies(families, deletedFamilies);

        //families translation record
        for (Family family : families) {
            daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(807),
                                                            family.familyId, configuration.getShop().languageId, family.name);
        }
    }

    /**
     * Mirrors the uploaded changes locally. Deletions run first, then each product gets either a
     * full insert when new or a flag-driven update. Situations, modifier groups and taxes follow
     * for both cases, and prices come last.
     */
    private void localSaveProductsAndPrices(List<Product> products, List<Integer> deletedProducts, List<Price> prices) throws ConnectionException, WsServerException {
        //save/delete products
        for (Integer productId : deletedProducts) {
            daoProduct.deleteProduct(productId);
        }

        for (Product product : products) {

            // A new product writes every part without checking its flags; each size and barcode is
            // inserted without looking at its own new or modified state.
            if (product.isNew()) { //new products
                daoProduct.insertProduct(product);

                daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808),
                                                             product.productId, configuration.getShop().languageId, product.getName());

                //image
                if (product.getImage() != null)
                    daoProduct.insertProductImage(product.productId, product.getImage());

                //reference
                if (product.reference != null) //insert references (if we have them)
                    daoProduct.insertReference(product.reference);

                for (ProductSize size : product.getSizes()) {
                    daoProduct.insertProductSize(size);
                    daoBarCode.updateBarCode(size);

                    for (BarCode barCode : size.getBarCodes()) {
                        // Before this size's code is stored, a matching code found on another size
                        // is deleted by its text and clearOtherProductBarCodeIfRepeated runs; a
                        // code that trims to empty is then never inserted.
                        if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.productSizeId))
                            daoBarCode.deleteBarCode(barCode.getBarCode());
                        daoBarCode.clearOtherProductBarCodeIfRepeated(barCode.getBarCode(), barCode.productSizeId);

                        //new barcodes
                        if(!barCode.getBarCode().trim().equals(""))
                            daoBarCode.insertBarCode(barCode);
                     }
                }
            }
            else {
                // For an existing product each part is written only when its own flag is set; the
                // name translation is refreshed together with the product row.
                if (product.isModified()) {
                    daoProduct.updateProduct(product);
                    daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808),
                            product.productId, configuration.getShop().languageId, product.getName());
                }

                if (product.imageModified) {

                    // The old image is removed whenever the flag is set, so a null image after the
                    // change leaves the product with no stored image.
                    daoProduct.deleteProductImage(product.productId);

                    //if we have an image, insert it
                    if (product.getImage() != null)
                        daoProduct.insertProductImage(product.productId, product.getImage());
                }

                // A null or empty allergen string is written as empty, so earlier allergens are
                // replaced.
                if (product.allergensModified)
                    daoProduct.updateInsertProductAllergens(product.productId, product.codedAllergens != null ? product.codedAllergens : "");

                //references
                if (product.reference != null) {
                    // A reference that is neither new nor modified is left untouched.
                    if(product.reference.isNew())
                        daoProduct.insertReference(product.reference);
                    else if (product.reference.isModified())
                        daoProduct.updateReference(product.reference);
                }

                //delete sizes
                for (Integer sizeId : product.getDeletedSizes())
                    daoProduct.deleteProductSize(sizeId);

                //add or modify sizes
                for (ProductSize size : product.getSizes()) {
                    // Size deletions run before inserts and updates; a size that is neither new
                    // nor modified still has its barcodes processed below.
                    if (size.isNew())
                        daoProduct.insertProductSize(size);
                    else if (size.isModified())
                        daoProduct.updateProductSize(size);

                    daoBarCode.updateBarCode(size);

                    for (BarCode barCode : size.getBarCodes()) {
                        if (daoBarCode.existsBarcodeInAnotherProductSize(barCode.getBarCode(), barCode.productSizeId))
                            daoBarCode.deleteBarCode(barCode.getBarCode());
                        daoBarCode.clearOtherProductBarCodeIfRepeated(barCode.getBarCode(), barCode.productSizeId);

                        // For existing products, a new barcode that trims to empty is dropped,
                        // while a modified one that became blank is deleted by its id instead of
                        // being updated.
                        if (barCode.isNew()) {
                            if(!barCode.getBarCode().trim().equals(""))
                                daoBarCode.insertBarCode(barCode);
                        }
                        else if (barCode.isModified()) {
                            if(!barCode.getBarCode().trim().equals(""))
                                daoBarCode.updateBarCode(barCode);
                             else
                                daoBarCode.deleteBarCode(barCode.barCodeId);
                        }
                    }
                }
            }

            //situations
            if (product.situationsModified) {
                // Situations are replaced, not merged: this shop's rows are deleted, then every
                // situation in the product's list is inserted, so an empty list leaves none for
                // this shop.
                daoProduct.deleteSituations(product.productId, configuration.getShop().shopId);

                for (ProductSituation situation : product.getSituations()) {
                    daoProduct.insertSituation(situation);
                }
            }

            //modifier groups
            if (product.isModifierGroupsModified) {
                // Writes each size's modifier group list; saveProductsAndPrices rebuilt these
                // lists when the same flag was set before upload.
                int sizeId;

                for (ProductSize size : product.getSizes()) {
                    sizeId = size.productSizeId;
                    daoProduct.insertProductSizeModifiersGroup(sizeId, size.getProductModifiersGroups());
                }
            }

            //taxes: 1 = sale, 2 = purchase, 3 = take away
            if (product.saleTaxModified)
                daoTax.updateProductTaxes(product.productId, 1, product.getSaleTax());

            if (product.purchaseTaxModified)
                daoTax.updateProductTaxes(product.productId, 2, product.getPurchaseTax());

            if (product.takeAwayTaxModified)
                daoTax.updateProductTaxes(product.productId, 3, product.getTakeAwayTax());
        }

        //save prices
        for (Price price : prices) {

            // Any price not flagged new is updated, whether or not its values changed.
            if (price.isNew())
                daoPrices.insertPrice(price);
            else
                daoPrices.updatePrice(price);
        }
    }

    /**
     * A position of zero or more is written as the product's place in its family; a negative one,
     * such as -1, removes the product from that family instead.
     */
    private void localSortFamilyProducts(List<FamilyProductPosition> positions) throws ConnectionException {
        for (FamilyProductPosition position : positions) {
            if (position.position >= 0)
                daoFamily.updateProductPosition(position);
            else
                daoFamily.deleteProductFromFamily(position.familyId, position.productId);
        }
    }

    //////////////////////////////

    private void sendFamiliesAndProductsSaved() {
        if (listener == null)
            return;

        listener.onFamiliesAndProductsSaved();
    }

    ///////////////////////////////////////

    @Override
    public void onProductsCostsLoaded(int pageNumber, List<Cost> costs, List<Product> products) {
        //nothing to do
    }

    /**
     * This and the following handlers are empty: the saver reacts only to the three save callbacks
     * and to onError.
     */
    @Override
    public void onProductDeleted() {
        //nothing to do
    }

    @Override
    public void onPriceDeleted() {
        //nothing to do
    }

    @Override
    public void onPriceListCreated(int priceListId) {
        //nothing to do
    }

    @Override
    public void onPriceListModified() {
        //nothing to do
    }

    @Override
    public void onPriceListDeleted() {
        //nothing to do
    }

    @Override
    public void onFamilyVisibilityChanged() {
        //nothing to do
    }

    @Override
    public void onShopPriceListsSet() {
        //nothing to do
    }

    @Override
    public void onPricesDeleted() {
        //nothing to do
    }

    /**
     * The error type and text go to CloudConnectionStatusHelper first, then the listener gets an
     * Exception carrying only message; stackTrace is not used, and no further step is started.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorMessage) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, errorMessage);

        if (listener != null) {
            listener.onException(new Exception(message));
        }
    }
}
