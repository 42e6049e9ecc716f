/*
 * Loads one product's stock on a background thread and reports the result to an
 * OnStockLoaderListener. The stock comes from the cloud stock service, or from an external source
 * when the seller profile has an external web service URL. loadStock and finishLoad share
 * loadingProductId and productStock under the object's lock. Repeated requests for the product
 * already loading or cached are skipped, and only the most recently requested product's result
 * reaches the listener. The StocksService also calls back into this object, and those callbacks
 * are forwarded straight to the listener.
 */
package icg.tpv.business.models.stock;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.StockType;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.StocksService;
import icg.tpv.services.cloud.central.events.OnStocksServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoProduct;

public class StockLoader implements OnStocksServiceListener{
    private final StocksService stocksService;
    private final IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final ProductsService productsService;
    
    /**
     * Last accepted stock; a failed load stores null here, so the next request for that product
     * loads again.
     */
    private ProductStock productStock = null;
    /**
     * Product whose load is in flight, or null when idle; a worker's result is kept only while
     * this still equals its product id.
     */
    private Integer loadingProductId = null;
    
    private OnStockLoaderListener listener;
    
    @Inject
    public StockLoader(IConfiguration configuration, DaoProduct daoProduct){
        stocksService = new StocksService(configuration.getLocalConfiguration(), daoProduct);
        stocksService.setOnStocksServiceListener(this);
        
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        
        productsService = new ProductsService(configuration.getLocalConfiguration());
    }
    
    public void setListener(OnStockLoaderListener listener){
        this.listener = listener;
    }
    
    public synchronized void loadStock(int productId){
        //Load stock if the current stock data is for a different product
        if (loadingProductId != null ? loadingProductId != productId : (productStock == null || productStock.productId != productId)){
            loadingProductId = productId;
            // The listener is called from this worker thread, not from the caller's thread.
            new Thread(() -> {
                if (SellerProfileDashboardList.hasExternalUrl()){
                    loadStockFromExternalSource(productId);
                }else{
                    loadStockFromCloud(productId);
                }
            }).start();
        }
    }

    private synchronized boolean finishLoad(int productId, ProductStock stock){
        // A superseded worker gets false here, so its stock or exception is dropped and the cache
        // is left as is.
        if (loadingProductId == null || loadingProductId != productId){
            return false;
        }
        productStock = stock;
        loadingProductId = null;
        return true;
    }

    private void loadStockFromCloud(int productId) {
        try {
            ProductStock stock = stocksService.loadProductStockSync(productId);
            
            if (finishLoad(productId, stock) && listener != null){
                listener.onStockLoaded(stock);
            }
        } catch (Exception ex) {
            if (finishLoad(productId, null) && listener != null){
                listener.onException(ex);
            }
        }
    }

    private void loadStockFromExternalSource(int productId) {
        try {
            // The product reference comes from the cloud products service or the local DAO,
            // depending on the POS type's useCloudProducts flag. The first configured web service
            // URL and the POS sale warehouse are passed along with it.
            boolean productInCloud = configuration.getPosType().getPosTypeConfiguration().useCloudProducts;
            String productReference = productInCloud? productsService.getProductReferenceSync(productId): daoProduct.getProductReference(productId);
            String externalSourceUrl = SellerProfileDashboardList.webServiceUrls.get(0).getUrl();
            int warehouseId = configuration.getPos().saleWarehouseId;

            ProductStock stock = stocksService.loadProductStockFromExternalSource(productId, productReference, warehouseId, externalSourceUrl, productInCloud);

            if (finishLoad(productId, stock) && listener != null){
                listener.onStockLoaded(stock);
            }
        } catch (Exception ex) {
            if (finishLoad(productId, null) && listener != null){
                listener.onException(ex);
            }
        }
    }

    public void getStock(int productId, int productSizeId){
        try{
            // Failures reach the listener synchronously; a successful size stock result arrives
            // through onProductSizeStockLoaded.
            stocksService.loadProductSizeStock(productId, productSizeId);
        }catch (Exception ex){
            if (listener != null){
                // Only the message of the failure is passed on, not its type or stack trace.
                listener.onException(new Exception(ex.getMessage()));
            }
        }
    }
    
    /**
     * Maps each listed stock type to a localized label; any other type falls back to the generic
     * Stock label.
     */
    public static String getStockTypeDescription (StockType stockType){
        switch (stockType){
            case AVAILABLE: return MsgCloud.getMessage("Available");
            case FUTURE: return MsgCloud.getMessage("Future");
            case ORDERED: return MsgCloud.getMessage("Ordered");
            case TOSERVE: return MsgCloud.getMessage("ToServe");
            default: return MsgCloud.getMessage("Stock");
        }
    }

    @Override
    public void onProductSizeStockLoaded(ProductStockRecord productStockRecord) {
        if (listener != null){
            listener.onProductSizeStockLoaded(productStockRecord);
        }
    }

    @Override
    public void onProductStockLoaded(ProductStock productStock) {
        if (listener != null){
            listener.onStockLoaded(productStock);
        }
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String complement) {
        if (listener != null){
            listener.onException(new Exception(errorMessage));
        }
    }
}
