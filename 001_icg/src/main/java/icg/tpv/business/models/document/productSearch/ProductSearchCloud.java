package icg.tpv.business.models.document.productSearch;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductLevel;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnProductFiltersListener;
import icg.tpv.services.cloud.central.events.OnProductSearchListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

/**
 * Products of the central server (a POS that sells its cloud catalogue): a product with its sizes
 * and prices, the brands, lines and levels to filter by, and the stock of a document's lines. The
 * calls run on the service's threads; results reach the listeners there.
 */
public class ProductSearchCloud implements OnProductSearchListener {

    private final ProductsService service;
    private OnProductInfoListener infoListener;

    @Inject
    public ProductSearchCloud(IConfiguration configuration) {
        service = new ProductsService(configuration.getLocalConfiguration());
        service.setOnProductSearchListener(this);
    }

    public void setOnProductInfoListener(OnProductInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnProductFiltersListener(OnProductFiltersListener listener) {
        service.setOnProductFiltersListener(listener);
    }

    public void setOnStockListener(OnStockListener listener) {
        service.setOnStockListener(listener);
    }

    /** The product with its sizes and prices in the price list. */
    public void getFullProduct(int productId, int priceListId) {
        service.loadFullProductByIdAndPricelist(productId, priceListId);
    }

    /** The products of the order template, with their sizes and prices in the price list (onProductInfoListFound). */
    public void getFullProductList(int orderTemplateId, int priceListId) {
        service.loadFullProductListByOrderTemplate(orderTemplateId, priceListId);
    }

    public void searchProductById(int productId, int productSizeId, int priceListId) {
        service.loadProductById(productId, productSizeId, priceListId);
    }

    public void loadProductBrands() {
        service.loadProductBrands();
    }

    public void loadProductBrands(String brandName) {
        service.loadProductBrands(brandName);
    }

    public void loadProductLines(ProductBrand brand) {
        service.loadProductLines(brand);
    }

    /** The levels under parentLevel (the top ones for null). */
    public void loadProductLevel(ProductLevel parentLevel, boolean sortedByName) {
        service.loadProductLevel(parentLevel, sortedByName);
    }

    public void servicegetStockByLineProductAndSize(List<DocumentLine> lines) {
        service.getStockByLineProductAndSize(new DocumentLineList(lines));
    }

    @Override
    public void onProductFound(ProductInfo productInfo) {
        if (infoListener != null)
            infoListener.onProductInfoFound(productInfo);
    }

    @Override
    public void onProductListFound(List<ProductInfo> products) {
        if (infoListener != null)
            infoListener.onProductInfoListFound(products);
    }

    @Override
    public void onProductImagesLoaded(List<Product> products) {
    }

    @Override
    public void onProductsPageLoaded(List<Product> products, int numProducts, int numPricesVisible) {
    }

    @Override
    public void onProductsSizeLoaded(List<ProductSize> productSizeList) {
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String transactionID) {
        if (infoListener != null)
            infoListener.onException(new Exception(errorMessage));
    }
}
