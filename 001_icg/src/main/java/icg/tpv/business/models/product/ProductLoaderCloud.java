package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.Page;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnProductSearchListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

/**
 * The central server's products, as ProductLoader gives the POS's own: a filter's result in pages
 * (all fetched at once and kept; the first page sent, the others from that cache, numbered from
 * 1). The calls run on the service's threads; results and failures reach the listener there. A
 * server that can't be reached puts the cloud off line (ConnectionStatus), so the next search
 * reads this POS's own products.
 */
public class ProductLoaderCloud implements OnProductSearchListener {

	private final ProductsService service;
	private OnProductLoaderListener listener;

	@Inject
	public ProductLoaderCloud(IConfiguration configuration) {
		service = new ProductsService(configuration.getLocalConfiguration());
		service.setOnProductSearchListener(this);
	}

	public void setOnProductLoaderListener(OnProductLoaderListener listener) {
		this.listener = listener;
	}

	public void loadProductsFirstPage(ProductFilter filter, int pageSize, boolean showAll) {
		service.loadProductsFirstPage(filter, pageSize, showAll);
	}

	public void loadProductsPage(int page) {
		service.getProductsPage(page);
	}

	public List<Page<Product>> getLastQueryFromCache() {
		return service.getLastQueryFromCache();
	}

	public void clearLastQueryCache() {
		service.clearLastQueryCache();
	}

	@Override
	public void onProductsPageLoaded(List<Product> products, int pageIndex, int totalPages) {
		if (listener != null)
			listener.onProductsPageLoaded(products, pageIndex, totalPages);
	}

	@Override
	public void onProductImagesLoaded(List<Product> products) {
		if (listener != null)
			listener.onProductImagesLoaded(products);
	}

	@Override
	public void onProductsSizeLoaded(List<ProductSize> productSizeList) {
		if (listener != null)
			listener.onProductsSizeLoaded(productSizeList);
	}

	@Override
	public void onProductFound(ProductInfo productInfo) {
		if (listener != null && productInfo != null)
			listener.onProductLoaded(productInfo.product);
	}

	@Override
	public void onProductListFound(List<ProductInfo> products) {
	}

	@Override
	public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String transactionID) {
		CloudConnectionStatusHelper.doConnectionControl(errorType, transactionID);
		if (listener != null)
			listener.onProductLoaderException(new Exception(errorMessage));
	}
}
