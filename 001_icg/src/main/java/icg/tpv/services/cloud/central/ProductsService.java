/*
 * Sends product, family, price, cost, stock, brand, size and availability requests to the central
 * web service, and reports the results through callback listeners. Most public methods start a new
 * thread that builds a fresh ProductsRemote from the access params (root URI plus local
 * configuration id) and makes one remote call. That thread then hands the result to one of the
 * registered listeners, or passes any exception and a listener to handleCommonException. The Sync
 * methods instead run on the caller's thread and throw. Listener fields are read when the worker
 * finishes, not when the call starts, and every callback runs on that worker thread. The only
 * other shared state is lastQueryResults: loadProductsFirstPage fills it with pages built on the
 * client, and getProductsPage(int) and the cache accessors read it.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.Page;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.cost.CostList;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.LabelsFilter;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductBrandList;
import icg.tpv.entities.product.ProductComponentList;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductGalleryList;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductInfoList;
import icg.tpv.entities.product.ProductLevel;
import icg.tpv.entities.product.ProductLevelList;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.product.ProductsPagedList;
import icg.tpv.entities.product.TopProductList;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableFamilyList;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.entities.product.UnavailableProductList;
import icg.tpv.services.cloud.central.events.OnComponentsListener;
import icg.tpv.services.cloud.central.events.OnFullProductListener;
import icg.tpv.services.cloud.central.events.OnImagesLoadedListener;
import icg.tpv.services.cloud.central.events.OnProductBatchSearchListener;
import icg.tpv.services.cloud.central.events.OnProductFiltersListener;
import icg.tpv.services.cloud.central.events.OnProductImageSearchListener;
import icg.tpv.services.cloud.central.events.OnProductSearchListener;
import icg.tpv.services.cloud.central.events.OnProductSizeServiceListener;
import icg.tpv.services.cloud.central.events.OnProductStatisticsListener;
import icg.tpv.services.cloud.central.events.OnProductsReferenceListener;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.central.events.OnProviderSizesLoadedListener;
import icg.tpv.services.cloud.central.events.OnStockListener;
import icg.tpv.services.cloud.central.events.OnUnavailableProductsListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.webservice.central.client.facades.ProductsRemote;

import java.util.ArrayList;
import java.util.List;

/**
 * params, handleCommonException and apiErrorType are used throughout but not declared here, so
 * they come from CentralService or its ancestors. This class adds only listener routing and the
 * local page cache on top of them.
 */
public class ProductsService extends CentralService implements icg.tpv.services.api.central.IProductsService {

	/**
	 * The general listener, used for saves, deletes, sorting and family cost loads.
	 * getProductReference, getProductGalleryImages and saveDimension also send their errors here,
	 * even though getProductReference and getProductGalleryImages send their successes to other
	 * listeners.
	 */
	private OnProductsServiceListener listener;
	/**
	 * Holds the raw API listener beside the adapter stored in listener, so that
	 * loadProductsCosts(familyId) can call its onProductsCostsLoaded(costs) directly.
	 */
	private icg.tpv.services.api.central.events.OnProductsServiceListener apiListener;
	private OnUnavailableProductsListener unavailableListener;
	/**
	 * Receives size-related results. saveProductsAndPrices falls back to it when listener is null,
	 * and loadProductsCosts(familyId) prefers it over the API listener.
	 */
	private OnProductSizeServiceListener sizesListener;
	private OnProductStatisticsListener statisticsListener;
	/**
	 * Receives single products, product lists, remote and cached pages, image lists and
	 * changed-price sizes from most of the lookup methods.
	 */
	private OnProductSearchListener searchListener;
	private OnProductImageSearchListener imageSearchListener;
	private OnProductBatchSearchListener batchSearchListener;
	private OnFullProductListener fullProductListener;
	/**
	 * Receives kit loads, component validation and component saves. It also gets deleteProduct
	 * results, but only while listener is null.
	 */
	private OnComponentsListener componentsListener;
	private OnStockListener stockListener;
	private OnProductFiltersListener productFiltersListener;
	private OnProductsReferenceListener productsReferenceListener;
	private OnImagesLoadedListener imagesLoadedListener;
	private OnProviderSizesLoadedListener providerSizesListener;

	/**
	 * Pages that loadProductsFirstPage builds on the client and getProductsPage(int) serves. The
	 * list starts empty, so calling getProductsPage(int) before any first-page load finds no page
	 * to return.
	 */
	private List<Page<Product>> lastQueryResults;

	/**
	 * Stores only the access params through super and creates an empty page cache. No connection
	 * is opened until a request method runs.
	 */
	public ProductsService(ICloudAccessParams params) {
		super(params);

		listener = null;
		unavailableListener = null;
		sizesListener = null;
		statisticsListener = null;
		searchListener = null;
		imageSearchListener = null;
		batchSearchListener = null;
		componentsListener = null;
		stockListener = null;
		productFiltersListener = null;
		productsReferenceListener = null;
		imagesLoadedListener = null;
		providerSizesListener = null;

		lastQueryResults = new ArrayList<Page<Product>>();
	}

	/**
	 * Returns the live list, not a copy. A later loadProductsFirstPage or clearLastQueryCache
	 * swaps in a new list, so a caller holding this reference keeps seeing the older pages.
	 */
	public List<Page<Product>> getLastQueryFromCache() {
		return lastQueryResults;
	}

	/**
	 * Swaps in a new empty list instead of clearing the current one, so any list already returned
	 * by getLastQueryFromCache keeps its contents.
	 */
	public void clearLastQueryCache() {
		lastQueryResults = new ArrayList<Page<Product>>();
	}

	/**
	 * Writes the same field as the API overload, so whichever setter runs last decides what
	 * listener holds. This setter leaves apiListener untouched.
	 */
	public void setOnProductsServiceListener(OnProductsServiceListener listener) {
		this.listener = listener;
	}

	/**
	 * Listener of the older generation: it hears the same calls through the general listener, and
	 * the costs of loadProductsCosts(familyId) when no sizes listener is set.
	 */
	@Override
	public void setOnProductsServiceListener(final icg.tpv.services.api.central.events.OnProductsServiceListener listener) {
		// Keeping the raw listener lets loadProductsCosts(familyId) bypass the adapter. Passing
		// null clears both apiListener and listener.
		this.apiListener = listener;
		// The adapter forwards internal callbacks to the API listener. Family visibility changes
		// and bulk price deletions are dropped. Cost results lose their familyId and product list.
		// Errors lose their transaction id, and their type is mapped through apiErrorType.
		this.listener = listener == null ? null : new OnProductsServiceListener() {
			public void onFamiliesSaved(List<Identifier> identifiers) { listener.onFamiliesSaved(identifiers); }
			public void onFamilyProductsSorted() { listener.onFamilyProductsSorted(); }
			public void onFamilyVisibilityChanged() { }
			public void onPriceDeleted() { listener.onPriceDeleted(); }
			public void onPricesDeleted() { }
			public void onProductDeleted() { listener.onProductDeleted(); }
			public void onProductsAndPricesSaved(List<Identifier> identifiers) { listener.onProductsAndPricesSaved(identifiers); }
			public void onProductsCostsLoaded(int familyId, List<Cost> costs, List<Product> products) { listener.onProductsCostsLoaded(costs); }
			public void onPriceListCreated(int priceListId) { listener.onPriceListCreated(priceListId); }
			public void onPriceListModified() { listener.onPriceListModified(); }
			public void onPriceListDeleted() { listener.onPriceListDeleted(); }
			public void onShopPriceListsSet() { listener.onShopPriceListsSet(); }
			public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String transactionID) { listener.onError(message, stackTrace, apiErrorType(errorType)); }
		};
	}

	public void setOnUnavailableProductsListener(OnUnavailableProductsListener listener) {
		this.unavailableListener = listener;
	}

	public void setOnProductsSizeServiceListener(OnProductSizeServiceListener listener) {
		this.sizesListener = listener;
	}

	public void setOnProductStatisticsListener (OnProductStatisticsListener listener) {
		this.statisticsListener = listener;
	}

	public void setOnProductSearchListener(OnProductSearchListener listener) {
		this.searchListener = listener;
	}

	public void setOnProductImageSearchListener(OnProductImageSearchListener listener) {
		this.imageSearchListener = listener;
	}

	public void setOnProductBatchSearchListener(OnProductBatchSearchListener listener) {
		this.batchSearchListener = listener;
	}

	public void setOnStockListener(OnStockListener listener) {
		this.stockListener = listener;
	}

	public void setFullProductListener(OnFullProductListener listener) {
		this.fullProductListener = listener;
	}

	public void setOnComponentsListener(OnComponentsListener listener) {
		this.componentsListener = listener;
	}

	public void setOnProductFiltersListener(OnProductFiltersListener listener) {
		this.productFiltersListener = listener;
	}

	public void setOnProductsReferenceListener(OnProductsReferenceListener listener) {
		this.productsReferenceListener = listener;
	}

	public void setOnImagesLoadedListener(OnImagesLoadedListener listener) {
		this.imagesLoadedListener = listener;
	}

	public void setOnProviderSizesLoadedListener(OnProviderSizesLoadedListener listener) {
		this.providerSizesListener = listener;
	}

	public void saveFamilies(final List<Family> families, final List<Integer> orderedFamilyIds) {
		// Saves the families and the order in orderedFamilyIds in one remote call. The identifiers
		// the server returns go to listener.onFamiliesSaved.
		Thread saveThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				List<Identifier> identifiers = productsRemote.saveFamilies(families, orderedFamilyIds);

				//receive the result
				if (listener != null) {
					listener.onFamiliesSaved(identifiers);
				}

			} catch (Exception ex) {
				// The exception is handed to handleCommonException together with listener even
				// when listener is null; the outcome then depends on that inherited method. Most
				// async methods here follow the same pattern with their own listener.
				handleCommonException(ex, listener);
			}
		});

		saveThread.start();
	}

	/** Turns a sized, modifier, ingredient or menu product back into a simple one on the server. */
	public void setProductKindToSimple(final int productId, final int oldProductKind) {
		// Uses an unnamed thread like the other async calls. oldProductKind is passed through
		// unchanged with the product id, and success is reported through listener only.
		new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				productsRemote.setProductKindToSimple(productId, oldProductKind);

				if (listener != null)
					listener.onProductSetToSimpleKind();
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		}).start();
	}

	public void changeFamilyVisibility(final int familyId, final int familyTypeId, final boolean visible) {
		// Sends only the visibility flag for the family and family type. Success is a bare
		// onFamilyVisibilityChanged, which the API adapter ignores.
		Thread changeFamilyVisibilityThread = new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				//send the family
				productsRemote.setFamilyVisibility(familyId, familyTypeId, visible);

				//data sent, we can notify this
				if (listener != null) {
					listener.onFamilyVisibilityChanged();
				}

			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		});

		changeFamilyVisibilityThread.start();
	}

	/**
	 * Synchronous twin of saveProductsAndPrices. It makes the same remote call on the caller's
	 * thread, blocks for the whole request, notifies no listener and lets any failure propagate to
	 * the caller.
	 */
	public List<Identifier> saveProductsAndPricesSync(final List<Product> products, final List<Integer> orderedProductIds, final List<Price> prices) throws Exception {
		ProductsRemote productsRemote = new ProductsRemote(
				WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());

		//send the data
		List<Identifier> identifiers = productsRemote.saveProductsAndPrices(products, orderedProductIds, prices);

		return identifiers;
	}

	//Pass the productIds that will need to be sorted after saving the product
	public void saveProductsAndPrices(final List<Product> products, final List<Integer> orderedProductIds, final List<Price> prices) {
		// listener takes priority over sizesListener for both success and failure. With neither
		// set, the identifiers are discarded and an exception never reaches handleCommonException.
		Thread saveThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				List<Identifier> identifiers = productsRemote.saveProductsAndPrices(products, orderedProductIds, prices);

				//receive the result
				if (listener != null) {
					listener.onProductsAndPricesSaved(identifiers);
				}
				else if (sizesListener != null) {
					sizesListener.onProductsAndPricesSaved(identifiers);
				}
			} catch (Exception ex) {
				if (listener != null) {
					handleCommonException(ex, listener);
				} else if (sizesListener != null) {
					handleCommonException(ex, sizesListener);
				}
			}
		});

		saveThread.start();
	}

	public void deleteProduct(final int productId) {
		// Same priority rule as saveProductsAndPrices, but with componentsListener as the
		// fallback. componentsListener hears the deletion or its error only while listener is
		// null.
		Thread deleteThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				productsRemote.deleteProduct(productId);

				//receive the result
				if (listener != null) {
					listener.onProductDeleted();
				}
				else if (componentsListener != null) {
					componentsListener.onProductDeleted();
				}
			} catch (Exception ex) {
				if (listener != null) {
					handleCommonException(ex, listener);
				}
				else if (componentsListener != null) {
					handleCommonException(ex, componentsListener);
				}
			}
		});

		deleteThread.start();
	}

	public void deletePrice(final int productId, final int priceListId) {
		// Removes the product's price from one price list. The callback carries no data, only the
		// fact that the call returned.
		Thread deleteThread = new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				//send the data
				productsRemote.deletePrice(productId, priceListId);

				//data sent, we can notify this
				if (listener != null) {
					listener.onPriceDeleted();
				}

			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		});

		deleteThread.start();
	}

	public void deletePrices(final List<Integer> productIds, final int priceListId) {
		// Bulk form of deletePrice for many product ids in one price list. The API adapter leaves
		// onPricesDeleted empty, so an API listener hears nothing on success and only onError on
		// failure.
		Thread deleteThread = new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				productsRemote.deletePrices(productIds, priceListId);

				if (listener != null) {
					listener.onPricesDeleted();
				}

			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		});

		deleteThread.start();
	}

	public void sortFamilyProducts(final List<FamilyProductPosition> items) {
		// Sends each FamilyProductPosition as given, with no ordering or checks on the client.
		// onFamilyProductsSorted reaches API listeners through the adapter.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				productsRemote.sortFamilyProducts(items);

				//receive the result
				if (listener != null) {
					listener.onFamilyProductsSorted();
				}
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		});

		loadThread.start();
	}

	public void loadProductsCosts(final int familyId, final List<Product> products) {
		// The products argument is never sent. It is returned untouched to onProductsCostsLoaded
		// along with the family id and the costs for that family.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				CostList costList = productsRemote.loadProductsCosts(familyId);

				//receive the result
				if (listener != null) {
					// costList is used without a null check. A null answer throws here and is
					// reported through handleCommonException instead of as an empty list.
					listener.onProductsCostsLoaded(familyId, costList.list, products);
				}
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		});

		loadThread.start();
	}

	public void loadProductsCosts(final int familyId) {
		// Unlike the two-argument overload, success prefers sizesListener and then apiListener,
		// and never uses listener. Errors go to sizesListener, or otherwise to listener, which is
		// the adapter that forwards to the API listener when it was set through the API overload.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				CostList costList = productsRemote.loadProductsCosts(familyId);

				//receive the result
				if (sizesListener != null)
					sizesListener.onProductsCostsLoaded(costList.list);
				else if (apiListener != null)
					apiListener.onProductsCostsLoaded(costList.list);
			} catch (Exception ex) {
				if (sizesListener != null)
					handleCommonException(ex, sizesListener);
				else
					handleCommonException(ex, listener);
			}
		});

		loadThread.start();
	}

	public void loadProductCosts(final Product product) {
		// Looks up costs by product.productId alone. The results come back through the family-cost
		// callback with familyId -1 instead of a family id, plus a one-element list holding the
		// given product.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				CostList costList = productsRemote.loadProductCosts(product.productId);

				//receive the result
				List<Product> productList = new ArrayList<Product>();
				productList.add(product);

				if (listener != null)
					listener.onProductsCostsLoaded(-1, costList.list, productList);
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		});

		loadThread.start();
	}

	public void loadProductByBarCode(final String barCode, final int sizeId, final String tagRFID) {
		// tagRFID is never sent to the server. It is copied onto the returned ProductInfo
		// afterwards, so the caller gets back the tag it scanned with.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());


				ProductInfo productInfo = productsRemote.loadProductByBarCode(barCode, sizeId);
				// Only a found product receives the tag. A null answer is still passed to
				// onProductFound as null, so the listener has to handle a missing product.
				if (productInfo != null) {
					productInfo.tagRFID = tagRFID;
				}

				if (searchListener != null) {
					searchListener.onProductFound(productInfo);
				}
			} catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		loadThread.start();
	}

	public void loadProductById(final int productId, final int sizeId, final int priceListId) {
		// Looks up one product by id, size and price list. Whatever comes back, null included,
		// goes to onProductFound.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductInfo productInfo = productsRemote.loadProductById(productId, sizeId, priceListId);
				if (searchListener != null) {
					searchListener.onProductFound(productInfo);
				}
			} catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		loadThread.start();
	}

	public void getProductsPage(final ProductFilter filter, final int pageNum, final int pageSize, final boolean showAll) {
		// Paging on the server: each call fetches one page, and the page number and total page
		// count are passed through as given. The local page cache is left untouched.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductsPagedList pagedList = productsRemote.getProductsPage(filter, pageNum, pageSize, showAll);
				if (searchListener != null && pagedList != null) {
					searchListener.onProductsPageLoaded(pagedList.list, pageNum, pagedList.totalNumPages);
				}
			} catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		loadThread.start();
	}

	public void loadProductsFirstPage(final ProductFilter filter, final int pageSize, final boolean showAll) {
		// Paging on the client: the filter's results are fetched once and split into pages of
		// pageSize. The pages are stored in lastQueryResults and only the first is reported;
		// getProductsPage(int) serves later pages without another request. A null answer reports
		// nothing and keeps the old cache.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				//Load all the filter products at once
				ProductsPagedList productsPage = productsRemote.loadProductsFirstPage(filter, pageSize, showAll);
				if (productsPage != null) {

					//1. build the pages
					List<Page<Product>> productPages = new ArrayList<Page<Product>>();
					// Seeding one empty page gives the loop a current page from the start. It also
					// turns an empty result into a single empty page rather than none.
					productPages.add(new Page<Product>());
					int numPage = 0;
					for (int i = 0; i < productsPage.list.size(); i++) {
						Product product = productsPage.list.get(i);
						// A page is added only when the current one is full. For example, pageSize
						// 3 with 7 products gives pages 0, 1 and 2 holding 3, 3 and 1 products. A
						// pageSize of 0 or less adds a page before every product, so page 0 stays
						// empty.
						if (productPages.get(numPage).elements.size() >= pageSize) {
							productPages.add(new Page<Product>());
							numPage++;
						}
						productPages.get(numPage).elements.add(product);
						// numPage is set each time a product is added, so every filled page
						// carries its index. The seed page of an empty result keeps whatever value
						// Page starts with.
						productPages.get(numPage).numPage = numPage;
					}
					// The page count is only known once the split is done, so it is written to
					// every page in a second pass. The 7-product example gets totalPages 3 on each
					// page.
					for (Page<Product> page : productPages) {
						page.totalPages = productPages.size();
					}

					//2. assign results to the global reference and send the first page of results
					lastQueryResults = productPages;

					// productPages always holds at least one page, so get(0) cannot fail. This
					// first page is reported as page 0, while getProductsPage(int) counts from 1.
					Page<Product> firstPage = productPages.get(0);
					if (searchListener != null && firstPage != null){
						searchListener.onProductsPageLoaded(firstPage.elements, 0, lastQueryResults.size());
					}
				}
			}
			catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		loadThread.start();
	}

	public void getProductsPage(final int pageNum) {
		// Served from lastQueryResults only, numbered from 1. pageNum 2 reads index 1. pageNum 5
		// against 3 cached pages returns the third page but still reports 5. pageNum 0, or an
		// empty cache, asks for index -1, which throws and goes to handleCommonException.
		Thread loadThread = new Thread(() -> {
			try {
				//pages beyond the cached results fall back to the last one
				Page<Product> productPage;

				if (pageNum - 1 >= lastQueryResults.size())
					productPage = lastQueryResults.get(lastQueryResults.size() - 1);
				else
					productPage = lastQueryResults.get(pageNum - 1);

				if (searchListener != null){
					searchListener.onProductsPageLoaded(productPage.elements, pageNum, lastQueryResults.size());
				}
			} catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		loadThread.start();
	}

	public void getProductImages(final List<Integer> productIds) {
		// Returns the images for the given ids as Product objects. A null answer is dropped
		// without any callback.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				List<Product> products = productsRemote.getProductImages(productIds);
				if (searchListener != null && products != null) {
					searchListener.onProductImagesLoaded(products);
				}
			} catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		loadThread.start();
	}

	public void getProductPathImage(final int productId) {
		// Reports the image path together with its product id, so answers arriving for several
		// products on separate threads can be matched to them.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				String imageUrl = productsRemote.getProductPathImage(productId);

				if (imageSearchListener != null) {
					imageSearchListener.onProductPathImageLoaded (productId, imageUrl);
				}
			} catch (Exception ex) {
				handleCommonException(ex, imageSearchListener);
			}
		});

		loadThread.start();
	}

	public void getProductBatches(final int productId, final int sizeId) {
		// Loads the batches for one product and size. batchList is not null-checked, so a null
		// answer throws and is routed to handleCommonException with batchSearchListener.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductBatchList batchList = productsRemote.getProductBatches(productId, sizeId);
				if (batchSearchListener != null) {
					batchSearchListener.onProductBatchesLoaded(batchList.list);
				}
			} catch (Exception ex) {
				handleCommonException(ex, batchSearchListener);
			}
		});

		loadThread.start();
	}

	public void saveUnavailableFamily(final UnavailableFamily unavailableFamily) {
		// The callback receives the caller's own UnavailableFamily instance, not anything returned
		// by the server.
		Thread saveThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				productsRemote.saveUnavailableFamily(unavailableFamily);

				//data sent, we can notify this
				if (unavailableListener != null) {
					unavailableListener.onUnavailableFamilySaved(unavailableFamily);
				}

			} catch (Exception ex) {
				handleCommonException(ex, unavailableListener);
			}
		});

		saveThread.start();
	}

	public void getUnavailableFamilies(final long anchor) {
		// Sends the anchor and passes both the returned list and the server's newAnchor to the
		// listener. unavailables is not null-checked, so a null answer ends up in
		// handleCommonException.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				UnavailableFamilyList unavailables = productsRemote.loadUnavailableFamilies(anchor);

				//data received, we can notify this
				if (unavailableListener != null) {
					unavailableListener.onUnavailableFamiliesLoaded(unavailables.getList(), unavailables.newAnchor);
				}

			} catch (Exception ex) {
				handleCommonException(ex, unavailableListener);
			}
		});

		loadThread.start();
	}

	public void saveUnavailableProduct(final UnavailableProduct unavailableProduct) {
		// Works like saveUnavailableFamily: the callback echoes the caller's UnavailableProduct
		// instance once the remote call returns.
		Thread saveThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				productsRemote.saveUnavailableProduct(unavailableProduct);

				//data sent, we can notify this
				if (unavailableListener != null) {
					unavailableListener.onUnavailableProductSaved(unavailableProduct);
				}

			} catch (Exception ex) {
				handleCommonException(ex, unavailableListener);
			}
		});

		saveThread.start();
	}

	public void getUnavailableProducts(final long anchor) {
		// Same anchor exchange as getUnavailableFamilies: the list and the newAnchor from the
		// server go to onUnavailableProductsLoaded.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				UnavailableProductList unavailables = productsRemote.loadUnavailableProducts(anchor);

				//data received, we can notify this
				if (unavailableListener != null) {
					unavailableListener.onUnavailableProductsLoaded(unavailables.getList(), unavailables.newAnchor);
				}

			} catch (Exception ex) {
				handleCommonException(ex, unavailableListener);
			}
		});

		loadThread.start();
	}

	public void saveIsSold(final List<ProductSize> productSizes) {
		// Wraps the given sizes in a ProductSizeList for the remote call. Success and failure both
		// go only to sizesListener.
		Thread saveThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductSizeList productSizeList = new ProductSizeList(productSizes);

				productsRemote.saveIsSold(productSizeList);

				//data sent, we can notify this
				if (sizesListener != null) {
					sizesListener.onIsSoldSaved();
				}

			} catch (Exception ex) {
				handleCommonException(ex, sizesListener);
			}
		});

		saveThread.start();
	}

	public void saveDimension(final int productId) {
		// Fire-and-forget. There is no success callback; only failures surface, through
		// handleCommonException with the general listener.
		Thread saveThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				productsRemote.saveDimension(productId);

			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		});

		saveThread.start();
	}

	public void loadTopCustomerProducts(final int customerId, final int topCount) {
		// customerId and topCount are forwarded unchanged, and the list the server returns goes to
		// statisticsListener.
		Thread saveThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				TopProductList topProductList = productsRemote.loadTopCustomerProducts(customerId, topCount);

				//data received, we can notify this
				if (statisticsListener != null) {
					statisticsListener.onCustomerTopProductsLoaded(topProductList.getList());
				}

			} catch (Exception ex) {
				handleCommonException(ex, statisticsListener);
			}
		});

		saveThread.start();
	}

	public void loadFullProductById(final int productId) {
		// Same callback as loadProductById, but fetches the full product by id alone, with no size
		// or price list.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductInfo productInfo = productsRemote.loadFullProductById(productId);
				if (searchListener != null)
					searchListener.onProductFound(productInfo);
			} catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		loadThread.start();
	}

	/**
	 * Blocking variant of loadFullProductByIdAndPricelist. It makes the same remote call on the
	 * caller's thread, returns the result directly and throws instead of notifying a listener.
	 */
	public ProductInfo loadProductByIdAndPriceListSync(final int productId, final int priceListId) throws Exception {
		ProductsRemote productsRemote = new ProductsRemote(
				WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());

		ProductInfo productInfo = productsRemote.loadFullProductByIdAndPricelist(productId, priceListId);
		return productInfo;
	}

	public void loadFullProductByIdAndPricelist(final int productId, final int priceListId) {
		// Async form of loadProductByIdAndPriceListSync. Its result, null included, goes to
		// onProductFound.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductInfo productInfo = productsRemote.loadFullProductByIdAndPricelist(productId, priceListId);
				if (searchListener != null)
					searchListener.onProductFound(productInfo);
			} catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		loadThread.start();
	}

	public void loadFullProductListByProvider(final int providerId, final int familyId) {
		// productInfoList is dereferenced without a check, so a null answer is reported as an
		// error rather than as an empty list.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductInfoList productInfoList = productsRemote.loadFullProductListByProvider(providerId, familyId);
				if (searchListener != null)
					searchListener.onProductListFound(productInfoList.list);
			} catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		loadThread.start();
	}

	/** The products of an order template, with their sizes and prices in the price list. */
	public void loadFullProductListByOrderTemplate(final int orderTemplateId, final int priceListId) {
		// Delivered like loadFullProductListByProvider, through onProductListFound. A null answer
		// also throws and is routed to handleCommonException.
		new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());
				ProductInfoList productInfoList = productsRemote.loadFullProductListByOrderTemplate(orderTemplateId, priceListId);
				if (searchListener != null)
					searchListener.onProductListFound(productInfoList.list);
			} catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		}).start();
	}

	public void saveFullProduct(final ProductInfo productInfo) {
		// The callback receives the ProductInfo returned by the server, not the instance passed
		// in.
		Thread saveThread = new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductInfo savedProduct = productsRemote.saveFullProduct(productInfo);
				if (fullProductListener != null) {
					fullProductListener.onFullProductSaved(savedProduct);
				}
			} catch (Exception ex) {
				handleCommonException(ex, fullProductListener);
			}
		});

		saveThread.start();
	}

	public void loadKitProduct(final int productId, final int sizeId, final int priceListId) {
		// Returns the same ProductInfo type as loadProductById, but the result goes to
		// componentsListener rather than searchListener.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductInfo productInfo = productsRemote.loadKitProduct(productId, sizeId, priceListId);
				if (componentsListener != null)
					componentsListener.onProductFound(productInfo);
			} catch (Exception ex) {
				handleCommonException(ex, componentsListener);
			}
		});

		loadThread.start();
	}

	public void saveProductAndComponents(final ProductInfo productInfo) {
		// Sends the product together with its components in one request. The callback carries no
		// data.
		Thread saveThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				productsRemote.saveProductAndComponents(productInfo);

				//receive the result
				if (componentsListener != null) {
					componentsListener.onProductSaved();
				}
			} catch (Exception ex) {
				handleCommonException(ex, componentsListener);
			}
		});

		saveThread.start();
	}

	public void validateAddedComponents(final ProductComponentList components, final int productId, final int sizeId) {
		// Sends the candidate components for one product and size. The list the server returns,
		// not the input list, goes to onComponentsValidated.
		Thread validateAddedComponentsThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductComponentList addedProducts = productsRemote.validateAddedComponents(components, productId, sizeId);

				//receive the result
				if (componentsListener != null) {
					componentsListener.onComponentsValidated(addedProducts);
				}
			} catch (Exception ex) {
				handleCommonException(ex, componentsListener);
			}
		});

		validateAddedComponentsThread.start();
	}

	public void loadChangedPricesProductSizeList(final LabelsFilter filter) {
		// Fetches the sizes whose prices changed, matching the labels filter, in one call. A null
		// answer is dropped without any callback.
		Thread validateAddedComponentsThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductSizeList productsList = productsRemote.loadChangedPricesProductSizeList(filter);

				if (searchListener != null && productsList != null) {
					searchListener.onProductsSizeLoaded(productsList.getList());
				}
			} catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		validateAddedComponentsThread.start();
	}

	public void getChangedPricesPage(final LabelsFilter filter, final int pageNum, final int pageSize) {
		// Paged counterpart of loadChangedPricesProductSizeList. The page number and the server's
		// page total are passed through as in getProductsPage(filter, pageNum, pageSize, showAll).
		Thread loadThread = new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductsPagedList pagedList =  productsRemote.getChangedPricesPage(filter, pageNum, pageSize);

				if (searchListener != null && pagedList != null) {
					searchListener.onProductsPageLoaded(pagedList.list, pageNum, pagedList.totalNumPages);
				}
			}
			catch (Exception ex) {
				handleCommonException(ex, searchListener);
			}
		});

		loadThread.start();
	}

	public void getStockByLineProductAndSize(final DocumentLineList documentLines) {
		// Sends the document lines and gets back a DocumentLineList. Its list goes to
		// onStockByLineLoaded, and a null answer is dropped.
		Thread loadThread = new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				DocumentLineList resultList =  productsRemote.getStockByLineProductAndSize(documentLines);
				if (stockListener != null && resultList != null) {
					stockListener.onStockByLineLoaded(resultList.list);
				}
			}
			catch (Exception ex) {
				handleCommonException(ex, stockListener);
			}
		});

		loadThread.start();
	}

	public void loadProductBrands() {
		// Loads brands with no name filter.
		Thread loadThread = new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductBrandList brands = productsRemote.loadProductBrands();
				if (productFiltersListener != null) {
					productFiltersListener.onBrandsLoaded(brands.list);
				}
			}
			catch (Exception ex) {
				handleCommonException(ex, productFiltersListener);
			}
		});

		loadThread.start();
	}

	public void loadProductBrands(final String brandName) {
		// Same as the no-argument overload, but sends brandName to the server. Both report through
		// onBrandsLoaded, so the listener cannot tell which call answered.
		Thread loadThread = new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductBrandList brands = productsRemote.loadProductBrands(brandName);
				if (productFiltersListener != null) {
					productFiltersListener.onBrandsLoaded(brands.list);
				}
			}
			catch (Exception ex) {
				handleCommonException(ex, productFiltersListener);
			}
		});

		loadThread.start();
	}

	public void loadProductLines(final ProductBrand productBrand) {
		Thread loadThread = new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				// Changes the caller's ProductBrand in place by setting the loaded lines, then
				// passes that same object to the listener.
				productBrand.setLines(productsRemote.loadProductLines(productBrand.productBrandId).list);

				if (productFiltersListener != null) {
					productFiltersListener.onBrandLinesLoaded(productBrand);
				}
			}
			catch (Exception ex) {
				handleCommonException(ex, productFiltersListener);
			}
		});

		loadThread.start();
	}

	public void loadProductLevel(final ProductLevel parentLevel, final boolean sortedByName) {
		Thread loadThread = new Thread(() -> {
			try {
				// With no parent, the root level is requested as type 1 with id -1.
				int levelType = 1;
				int levelId = -1; //The basic level does not have a level id

				if (parentLevel != null) {
					// Children are requested with the type the parent gives for its child level
					// and with the parent's own levelId.
					levelType = parentLevel.getChildLevelType();
					levelId = parentLevel.levelId;
				}

				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductLevelList productLevelList = productsRemote.loadProductLevel(levelType, levelId, sortedByName);

				if (productFiltersListener != null) {
					// parentLevel, which may be null for the root, is passed back with the list,
					// so the listener knows which node the loaded levels belong under.
					productFiltersListener.onProductLevelLoaded(parentLevel, productLevelList.list);
				}
			} catch (Exception ex) {
				handleCommonException(ex, productFiltersListener);
			}
		});

		loadThread.start();
	}

	/**
	 * Blocking variant of getProductReference. It declares the three web service exceptions rather
	 * than the generic Exception of the other Sync methods.
	 */
	public String getProductReferenceSync(final int id) throws WsClientException, WsServerException, WsConnectionException {
		ProductsRemote productsRemote = new ProductsRemote(
				WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
				params.getLocalConfigurationId().toString());

		return productsRemote.getProductReference(id);
	}

	public void getProductReference(final int id) {
		// Success goes to productsReferenceListener, but failures go to handleCommonException with
		// the general listener.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				String reference = productsRemote.getProductReference(id);

				if (productsReferenceListener != null) {
					productsReferenceListener.onReferenceLoaded(reference);
				}
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		});

		loadThread.start();
	}

	public void getProductGalleryImages(final int productId) {
		// Success goes to imagesLoadedListener and failures to the general listener, as in
		// getProductReference.
		Thread loadThread = new Thread(() -> {
			try {
				//send the data
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductGalleryList images = productsRemote.getProductGalleryImages(productId);

				if (imagesLoadedListener != null) {
					imagesLoadedListener.onImagesLoaded(images.list);
				}
			} catch (Exception ex) {
				handleCommonException(ex, listener);
			}
		});

		loadThread.start();
	}

	public void getSizesAtProviderPricelist(final ProductSizeList sizes) {
		// The sizes are sent in the form produced by their serialize() method, not as the list
		// object itself.
		Thread loadThread = new Thread(() -> {
			try {
				ProductsRemote productsRemote = new ProductsRemote(
						WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
						params.getLocalConfigurationId().toString());

				ProductSizeList productSizesAtProvidersList = productsRemote.getSizesAtProviderPricelist(sizes.serialize());

				if (providerSizesListener != null) {
					providerSizesListener.onSizesLoaded(productSizesAtProvidersList.getList());
				}
			}
			catch (Exception ex) {
				// Failures skip handleCommonException. The listener only gets onSizesNotLoaded,
				// with no message or error type, and nothing is reported if providerSizesListener
				// is null.
				if (providerSizesListener != null) {
					providerSizesListener.onSizesNotLoaded();
				}
			}
		});

		loadThread.start();
	}

}
