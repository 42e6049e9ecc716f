/*
 * Lets a screen browse families, products and sizes and switch their availability for the
 * configured shop. Each load runs on a new background thread and reports to the
 * UnavailableProductsListener, which must be set first. Availability changes are sent to the
 * ProductsService built in the constructor. A change is written to the local unavailable-products
 * tables only when that service reports it saved through this class's callbacks. loadSizes must
 * have finished before changeSizeAvailability runs, because the size check reads the sizes it
 * cached.
 */
package icg.tpv.business.models.unavailableProducts;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnUnavailableProductsListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.product.DaoUnavailableProducts;

import java.util.List;

public class UnavailableProductsController implements OnUnavailableProductsListener{
	
	private IConfiguration configuration;
	private int shopId;
	private int priceListId;
	
    private final DaoFamily daoFamily;
    private final DaoProduct daoProduct;
    private final DaoUnavailableProducts daoUnavailableProducts;
    private UnavailableProductsListener listener;
    private ProductsService productService;
    
    private List<Family> families;
    private List<FamilyProduct> products;
    private List<ProductSize> sizes;
    
    private volatile boolean isLoadingFamilies = false;
    private volatile boolean isLoadingProducts = false;
    
    @Inject
    public UnavailableProductsController(IConfiguration configuration, DaoFamily daoFamily, DaoProduct daoProduct, DaoUnavailableProducts daoUnavailableProducts) {
    	this.configuration = configuration;
    	// Shop and price list ids are copied once here, so every record and query built later uses
    	// the values present at construction.
    	this.shopId = configuration.getShop().shopId;
    	this.priceListId = configuration.getDefaultPriceList().priceListId;
    	
        this.daoFamily = daoFamily;
        this.daoProduct = daoProduct;
        this.daoUnavailableProducts = daoUnavailableProducts;
        
		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		productService = new ProductsService(localConfiguration);
		// Registering this object routes save results back to onUnavailableProductSaved and
		// onUnavailableFamilySaved, which do the local writes.
		productService.setOnUnavailableProductsListener(this);
    }
    
    public boolean isLoadingFamilies() {
    	return isLoadingFamilies;
    }
    
    public boolean isLoadingProducts() {
    	return isLoadingProducts;
    }
    
    public void setUnavailableProductsListener(UnavailableProductsListener listener) {
		this.listener = listener;
	}

    //get all families that will exist at kiosk, empty or not
	public void loadFamilies(final boolean onlyKioskFamilies) {
    	// Set before the thread starts so a caller polling isLoadingFamilies sees true at once; it
    	// is cleared when the worker finishes, after any listener call.
    	isLoadingFamilies = true;
    	
    	Thread thread = new Thread(new Runnable() {
	    	public void run() {
	    		// With no listener set, nothing is loaded and only the flag is cleared. Listener
	    		// callbacks run on this worker thread, not the caller's.
	    		if (listener != null) {
	    			try {
	    				// The result is also cached in the families field, which each call
	    				// overwrites.
	    				families = daoFamily.getTranslatedFamilies(0, onlyKioskFamilies, priceListId, true);
	    				listener.onFamiliesLoaded(families);
	    			} catch (Exception e) {
	    				listener.onException(e);
	    			}
	    		}
	    		isLoadingFamilies = false;
	    	}
	    });		
		
	    thread.start();
    }
    
	//get all products that will exist at kiosk, empty or not, from a specific family
	public void loadProducts(final int familyId, final boolean onlyKioskSubFamilies) {
    	// Same pattern as loadFamilies: set here, cleared when the worker finishes.
    	isLoadingProducts = true;
    	
    	Thread thread = new Thread(new Runnable() {
	    	public void run() {
	    		if (listener != null) {
	    			try {
	    				// Cached in the products field, overwritten by each call.
	    				products = daoFamily.getTranslatedProducts(familyId, -1, 0, true, onlyKioskSubFamilies, true);
	    				listener.onProductsLoaded(products);
	    			} catch (Exception e) {
	    				listener.onException(e);
	    			}
	    		}
	    		isLoadingProducts = false;
	    	}
	    });		
		
	    thread.start();
    }
    
    //get all the sizes from a product 
	public void loadSizes(final int productId) {
		// Unlike the other loaders there is no loading flag. The cached sizes field is what
		// checkProductUnavailabilityFromSizes iterates.
		Thread thread = new Thread(new Runnable() {
	    	public void run() {
	    		if (listener != null) {
	    			try {
	    				sizes = daoProduct.getSaleProductSizes(productId);
	    				listener.onSizesLoaded(sizes);
	    			} catch (Exception e) {
	    				listener.onException(e);
	    			}
	    		}
	    	}
	    });		
		
	    thread.start();
		
	}
    
	/**
	 * Runs synchronously on the caller's thread. It returns true only when the kiosk subfamily
	 * list for the price list is non-null and non-empty; on an exception it reports to the
	 * listener and returns false.
	 */
	public boolean existsAnySubFamily() {
		boolean exists = false;
		
		try {
			List<Family> families = daoFamily.getKioskSubFamilySelectionList(priceListId);
			if (families != null && families.size() > 0)
				exists = true;
		} catch (Exception e) {
			listener.onException(e);
		}
		
		return exists;
	}
	
	public void changeProductAvailability(FamilyProduct product, boolean isAvailable) {
		// The in-memory product changes at once, before the service confirms the save.
		product.isUnavailable = !isAvailable;
		
		//send the change to the service; it is stored locally once saved
		UnavailableProduct unavailableProduct = new UnavailableProduct();
		unavailableProduct.shopId = shopId;
		unavailableProduct.productId = product.productId;
		// A size id of 0 marks a whole-product record; onUnavailableProductSaved uses it to pick
		// the product table over the size table.
		unavailableProduct.productSizeId = 0;
		unavailableProduct.isUnavailable = product.isUnavailable;		
		
		productService.saveUnavailableProduct(unavailableProduct);
	}
	
	/**
	 * Each call issues two saves: the toggled size, then the product with its recomputed
	 * availability.
	 */
	public void changeSizeAvailability(ProductSize size, FamilyProduct product) {
		size.isUnavailable = !size.isUnavailable;
		
		//send the change to the service; it is stored locally once saved
		UnavailableProduct unavailableSize = new UnavailableProduct();
		unavailableSize.shopId = shopId;
		unavailableSize.productId = size.productId;
		unavailableSize.productSizeId = size.productSizeId;
		unavailableSize.isUnavailable = size.isUnavailable;
		
		productService.saveUnavailableProduct(unavailableSize);
		
		boolean productIsAvailable;
		
		// The result means "product available", so it is passed straight on as isAvailable.
		productIsAvailable = checkProductUnavailabilityFromSizes(size.productSizeId, size.isUnavailable);		
		
		changeProductAvailability(product, productIsAvailable);
	}

	/**
	 * Returns whether the product should stay available, judged from the cached sizes. Sizes
	 * flagged unavailable are skipped, and the first unflagged size decides the result. If every
	 * size is flagged, or the list is empty, the result is !isUnavailable. Example: with S1 and S2
	 * both flagged, a call with isUnavailable=true skips both and returns false, so the product
	 * goes unavailable. With S1 flagged, S2 unflagged and S1's id passed, S2 decides, the ids
	 * differ, and the result is true.
	 */
	public boolean checkProductUnavailabilityFromSizes(int productSizeId, boolean isUnavailable) {
		for (ProductSize productSize : sizes) {
			if (productSize.isUnavailable)
				continue;
			else {
				if (productSizeId == productSize.productSizeId && isUnavailable == true)
					return false;
				else
					return true;
			}
		}	
		
		return !isUnavailable;
	}

	@Override
	public void onUnavailableProductsLoaded(List<UnavailableProduct> unavailableProducts, long anchor) {
		//ignore
	}

	@Override
	public void onUnavailableProductSaved(UnavailableProduct unavailableProduct) {
		
		try {
			// Upserts into the local tables: update if a row exists, otherwise insert. Unlike
			// families, no success callback reaches the listener here.
			if (unavailableProduct.productSizeId == 0) {
				if (daoUnavailableProducts.existUnavailableProduct(shopId, unavailableProduct.productId))
					daoUnavailableProducts.updateUnavailableProduct(shopId, unavailableProduct.productId, unavailableProduct.isUnavailable);
				else
					daoUnavailableProducts.insertUnavailableProduct(shopId, unavailableProduct.productId, unavailableProduct.isUnavailable);
			} else {
				if (daoUnavailableProducts.existUnavailableSize(shopId, unavailableProduct.productId, unavailableProduct.productSizeId))
					daoUnavailableProducts.updateUnavailableSize(shopId, unavailableProduct.productId, unavailableProduct.productSizeId, unavailableProduct.isUnavailable);
				else
					daoUnavailableProducts.insertUnavailableSize(shopId, unavailableProduct.productId, unavailableProduct.productSizeId, unavailableProduct.isUnavailable);

			}
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
		}
	}
	
	/**
	 * Toggles the family in memory and sends it. The local write and the listener's
	 * onUnavailableFamilySaved follow in this class's onUnavailableFamilySaved.
	 */
	public void changeFamilyAvailability(Family family) {
		family.isUnavailable = !family.isUnavailable;
		
		UnavailableFamily unavailableFamily = new UnavailableFamily();
		unavailableFamily.shopId = shopId;
		unavailableFamily.familyId = family.familyId;
		unavailableFamily.isUnavailable = family.isUnavailable;	
		
		productService.saveUnavailableFamily(unavailableFamily);
	}

	@Override
	public void onUnavailableFamiliesLoaded(List<UnavailableFamily> unavailableFamilies, long anchor) {
		//ignore
	}

	@Override
	public void onUnavailableFamilySaved(UnavailableFamily unavailableFamily) {
		try {
			if (daoUnavailableProducts.existUnavailableFamily(shopId, unavailableFamily.familyId))
				daoUnavailableProducts.updateUnavailableFamily(shopId, unavailableFamily.familyId, unavailableFamily.isUnavailable);
			else
				daoUnavailableProducts.insertUnavailableFamily(shopId, unavailableFamily.familyId, unavailableFamily.isUnavailable);
			
			if (listener != null)
				listener.onUnavailableFamilySaved();
		} catch (Exception e) {
			if (listener != null) {
				listener.onException(e);
			}
		}
	}

	@Override
	public void onError(String errorMessage, StackTraceElement[] stack, ServiceErrorType errorType, String errorCode) {
		// Only the message is passed on; the stack, error type and code are dropped.
		if (listener != null)
			listener.onException(new Exception(errorMessage));
	}
}
