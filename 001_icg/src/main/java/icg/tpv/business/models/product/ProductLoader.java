package icg.tpv.business.models.product;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Page;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.services.product.DaoProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The POS's own products, on the caller's thread: a filter's result in pages (the first page at
 * once, the others from the last query's cache, numbered from 1), and single products by size.
 * Results and failures reach the listener.
 */
public class ProductLoader {

	private final DaoProduct daoProduct;
	private OnProductLoaderListener listener;
	private List<Page<Product>> lastQuery = new ArrayList<>();

	@Inject
	public ProductLoader(DaoProduct daoProduct) {
		this.daoProduct = daoProduct;
	}

	public void setOnProductLoaderListener(OnProductLoaderListener listener) {
		this.listener = listener;
	}

	public void loadProductsFirstPage(ProductFilter filter, int pageSize, boolean collectImages) {
		try {
			lastQuery = daoProduct.getProductPages(filter, pageSize, collectImages);
			if (lastQuery == null)
				lastQuery = new ArrayList<>();
			sendPage(1);
		} catch (Exception e) {
			sendException(e);
		}
	}

	/** Page number page (from 1) of the last query; an empty one past its end. */
	public void loadProductsPage(int page) {
		sendPage(page);
	}

	public List<Page<Product>> getLastQueryFromCache() {
		return lastQuery;
	}

	public void clearLastQueryCache() {
		lastQuery = new ArrayList<>();
	}

	/** The product a size belongs to, with its sizes and prices. */
	public void loadProduct(int productSizeId) {
		try {
			int productId = daoProduct.getProductIdByProductSizeId(productSizeId);
			Product product = productId > 0 ? daoProduct.getProduct(productId, MsgCloud.getLanguageId()) : null;
			if (product == null)
				sendException(new Exception(MsgCloud.getMessage("ProductNotFound")));
			else if (listener != null)
				listener.onProductLoaded(product);
		} catch (Exception e) {
			sendException(e);
		}
	}

	/** The product with its sizes and its prices in the price list, for the given size. */
	public void loadProductWithSizeId(int productId, int productSizeId, int priceListId) {
		try {
			Product product = daoProduct.getProductWithSizesAndPrices(productId, priceListId);
			if (product == null)
				sendException(new Exception(MsgCloud.getMessage("ProductNotFound")));
			else if (listener != null)
				listener.onProductLoadedWithSizeId(product, productSizeId);
		} catch (Exception e) {
			sendException(e);
		}
	}

	private void sendPage(int page) {
		if (listener == null)
			return;
		int totalPages = lastQuery.size();
		List<Product> products = page >= 1 && page <= totalPages ? lastQuery.get(page - 1).elements : new ArrayList<>();
		listener.onProductsPageLoaded(products, page, totalPages);
	}

	private void sendException(Exception e) {
		if (listener != null)
			listener.onProductLoaderException(e);
	}
}
