/*
 * Saves edited products, sizes, barcodes and prices first to the central service and then to the
 * local database. saveProducts keeps the lists in fields and hands them to ProductsService. When
 * the service reports success through onProductsAndPricesSaved, updateIdentifiers swaps temporary
 * ids for the ids it returned, and saveInLocalDatabase deletes, inserts or updates rows and clears
 * the new and modified flags. Service errors and local failures reach the listener as exceptions,
 * and onSaveFinished follows each local save pass. The fields hold one request's data, so calling
 * saveProducts again before the callback replaces them.
 */
package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.api.IDaoBarCode;
import icg.tpv.services.api.IDaoPrices;
import icg.tpv.services.api.IDaoProduct;
import icg.tpv.services.api.central.events.OnProductsServiceListener;
import icg.tpv.services.api.events.ServiceErrorType;
import icg.tpv.services.cloud.central.ProductsService;

import java.util.ArrayList;
import java.util.List;

public class ProductUpdater implements OnProductsServiceListener {

    private OnProductUpdaterListener listener;
    private final IDaoProduct daoProduct;
    private final IDaoBarCode daoBarCode;
    private final IDaoPrices daoPrices;
    private ProductsService productService;

    private List<Product> productsToSave;
    private List<Price> pricesToSave;
    private List<Integer> productsToDelete;
    private boolean productSaveFailed;

    @Inject
    public ProductUpdater(IDaoProduct daoProduct, IDaoPrices daoPrices, IDaoBarCode daoBarCode, IConfiguration configuration) {
        this.daoPrices = daoPrices;
        this.daoProduct = daoProduct;
        this.daoBarCode = daoBarCode;

        // The service is built once from the local configuration and reports back to this object.
        ICloudAccessParams configAccessParams = configuration.getLocalConfiguration();

        productService = new ProductsService(configAccessParams);
        productService.setOnProductsServiceListener(this);
    }

    public void setOnProductUpdaterListener(OnProductUpdaterListener listener){
        this.listener=listener;
    }

    //request save for some products
    public void saveProducts(List<Product> productsToSave, List<Integer> productsToDelete, List<Price> prices){
        this.productsToSave=productsToSave;
        this.productsToDelete = productsToDelete;
        this.pricesToSave=prices;

        // The local save runs only inside onProductsAndPricesSaved, so nothing is written locally
        // when the service reports onError instead.
        productService.saveProductsAndPrices(productsToSave, productsToDelete, prices);
    }

    //request save for only one product
    public void saveProduct(Product product, List<Price> prices){

        List<Product> products = new ArrayList<>();
        products.add(product);

        // Passes null for deletions, which deleteProductsToDelete skips.
        saveProducts(products, null, prices);
    }

    @Override
    public void onProductsAndPricesSaved(List<Identifier> identifierList) {
        // Ids are replaced before the local save so that rows are stored under the ids issued by
        // the service.
        updateIdentifiers(identifierList);
        saveInLocalDatabase();
    }

    private void updateIdentifiers(List<Identifier> identifierList){

        for(Identifier identifier:identifierList){

            // Table codes follow the comments below: 808 products, 812 sizes, 813 barcodes; any
            // other code is ignored.
            switch (identifier.getTableCode()){

                case 808: //products
                    // The product is found by its old id among productsToSave. Example: product -3
                    // is given id 120, so its sizes and every price to save that pointed at -3 now
                    // point at 120.
                    Product product = getProductById(identifier.getOldId());

                    if (product != null) {
                        product.setProductId(identifier.getNewId());
                        for(ProductSize size:product.getSizes()){
                            size.setProductId(identifier.getNewId());
                        }
                        for(Price price:pricesToSave){
                            if (price.getProductId() == identifier.getOldId())
                                price.setProductId(identifier.getNewId());
                        }
                    }
                    break;
                case 812: //product sizes

                    // Besides the size itself, the prices to save and this size's barcodes that
                    // carry the old size id are moved to the new one.
                    ProductSize size = getProductSizeById(identifier.getOldId());

                    if (size!=null){
                        size.setProductSizeId(identifier.getNewId());

                        for(Price price:pricesToSave){
                            if (price.getProductSizeId() == identifier.getOldId())
                                price.setProductSizeId(identifier.getNewId());
                        }

                        for(BarCode barCode:size.getBarCodes()){
                            if (barCode.getProductSizeId() == identifier.getOldId()){
                                barCode.setProductSizeId(identifier.getNewId());
                            }
                        }
                    }
                    break;
                case 813: //barcodes

                    // Barcode ids are searched in every size of every product to save, and each
                    // barcode with the old id is renamed.
                    for(Product p:productsToSave){
                        for (ProductSize s:p.getSizes()){
                            for (BarCode bc:s.getBarCodes()){
                                if (bc.getBarCodeId() == identifier.getOldId()){
                                    bc.setBarCodeId(identifier.getNewId());
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void saveInLocalDatabase(){

        // Deletions run first; if one fails it is reported and the product loop still runs.
        deleteProductsToDelete();

        //save all changed products
        for (Product product:productsToSave){

            // Insert and update report their own errors. The flags below are reset only when the
            // local save succeeded.
            productSaveFailed = false;
            if (product.isNew())
                insertProduct(product);
            else
                updateProduct(product);

            // A failed product keeps its new and modified flags, and the loop moves on to the next
            // product.
            if (productSaveFailed)
                continue;

            product.setNew(false);
            product.setModified(false);
            for (ProductSize size:product.getSizes()){
                size.setNew(false);
                size.setModified(false);
                for (BarCode barCode:size.getBarCodes()){
                    barCode.setModified(false);
                    // Empty barcodes stay new because inserts skip them, so a placeholder filled
                    // in later is inserted instead of updated.
                    if (!barCode.getBarCode().equals("")){
                        barCode.setNew(false);
                    }
                }
            }
            product.setImageModified(false);
            product.setFamilyModified(false);
        }

        // All prices share one try: the first failure stops the remaining prices, which keep their
        // flags, and save finished is still sent.
        try {
            //save also modified prices
            for(Price price:pricesToSave){

                if(price.isNew())
                    daoPrices.insertPrice(price);
                else
                    daoPrices.updatePrice(price);

                price.setNew(false);
                price.setModified(false);
            }
        }catch (Exception ex){
            sendException(ex);
        }

        // Sent even when some step above reported an exception.
        sendSaveFinished();
    }

    private void deleteProductsToDelete(){
        try {
            if (productsToDelete!=null && productsToDelete.size()>0){
                for (Integer prodId : productsToDelete) {
                    daoProduct.deleteProduct(prodId);
                }
            }
        }catch(Exception ex){
            sendException(ex);
        }
    }
    
    private void insertProduct(Product product){

        try {

            // Order: product row, sizes, image, family, then non-empty barcodes; an exception
            // stops the rest of this product and sets productSaveFailed.
            daoProduct.insertProduct(product);

            for (ProductSize size:product.getSizes()){
                daoProduct.insertProductSize(size);
            }

            if (product.getImage() != null)
                daoProduct.insertProductImage(product.getProductId(), product.getImage());

            Family family = product.getFamilyOrSubFamily();
            if (family != null) {
                daoProduct.updateProductFamily(product.getProductId(), product.getFamilyPosition(), family);
            }

            for (ProductSize size:product.getSizes()){

                for (BarCode barCode:size.getBarCodes()){

                    if (!barCode.getBarCode().equals(""))
                        daoBarCode.insertBarCode(barCode);
                }
            }

        }catch(Exception ex){
            productSaveFailed = true;
            sendException(ex);
        }
    }

    private void updateProduct(Product product){

        try {
            // For an existing product only flagged parts are written: the product row if modified,
            // new sizes inserted and modified ones updated, image and family only when their flags
            // are set.
            if (product.isModified())
                daoProduct.updateProduct(product);

            for (ProductSize size:product.getSizes()){
                if(size.isNew()){
                    daoProduct.insertProductSize(size);
                }else if (size.isModified()){
                    daoProduct.updateProductSize(size);
                }
            }

            if (product.isImageModified())
                daoProduct.updateProductImage(product.getProductId(), product.getImage());

            if (product.isFamilyModified()) {
                //update family and position in it
                Family family = product.getFamilyOrSubFamily();
                if (family != null) {
                    daoProduct.updateProductFamily(product.getProductId(), product.getFamilyPosition(), family);
                }
            }

            for (ProductSize size:product.getSizes()){

                for (BarCode barCode:size.getBarCodes()){

                    // Non-empty new barcodes are inserted; any other barcode is updated only when
                    // modified.
                    if (barCode.isNew() && !barCode.getBarCode().equals(""))
                        daoBarCode.insertBarCode(barCode);
                    else if (barCode.isModified())
                        daoBarCode.updateBarCode(barCode);
                }
            }

        }catch(Exception ex){
            productSaveFailed = true;
            sendException(ex);
        }
    }

    /**
     * Linear scan on current ids, called by updateIdentifiers with old ids before they are
     * replaced.
     */
    private Product getProductById(int productId){

        for (Product product:productsToSave){
            if (product.getProductId() == productId)
                return product;
        }
        return null;
    }

    private ProductSize getProductSizeById(int productSizeId){
        for (Product product:productsToSave){
            for (ProductSize size:product.getSizes()){
                if (size.getProductSizeId() == productSizeId)
                    return size;
            }
        }
        return null;
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType) {
        // Only the message is passed on; the stack trace and error type are dropped, and no local
        // save runs.
        sendException(new Exception(message));
    }

    private void sendException(Exception ex){
        if (listener != null)
            listener.onException(ex);
    }

    private void sendSaveFinished(){
        if (listener != null)
            listener.onSaveFinished();
    }


    //unused event
    @Override
    public void onPriceDeleted() {

    }

    @Override
    public void onProductDeleted() {

    }

    @Override
    public void onFamiliesSaved(List<Identifier> identifierList) {
    }

    @Override
    public void onPriceListCreated(int identifier) {
    }

    @Override
    public void onPriceListModified() {
    }

    @Override
    public void onPriceListDeleted() {
    }

    @Override
    public void onShopPriceListsSet() {
    }

    @Override
    public void onFamilyProductsSorted() {
    }

    @Override
    public void onProductsCostsLoaded(List<Cost> productsCost) {
    }
}
