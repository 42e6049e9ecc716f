/*
 * Pulls unavailable families, then unavailable products, changed since the anchor kept in sync
 * slot 21. It upserts them into the local tables, moves the anchor forward and reports whether
 * anything changed. synchronize starts the chain, the families callback requests products, and the
 * products callback stores the anchor and notifies the listener. Exceptions and service errors are
 * swallowed, so a failed run ends without any listener call.
 */
package icg.tpv.business.models.unavailableProducts;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnUnavailableProductsListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoUnavailableProducts;
import icg.tpv.services.sync.DaoSync;

import java.util.List;

public class UnavailableProductsSynchronizer implements OnUnavailableProductsListener {
	/**
	 * Reset by each synchronize; set true when either list brings entries.
	 */
	private boolean hasChanged = false;
	private long lastAnchor;
	/**
	 * -1 means no families arrived in this run, so there is no families anchor to fall back on.
	 */
	private long familiesAnchor = -1;
	
	private final DaoUnavailableProducts daoUnavailableProducts;
	private final DaoSync daoSync;
	private UnavailableProductsSynchronizerListener listener;
    private ProductsService productService;
    
    @Inject
    public UnavailableProductsSynchronizer(IConfiguration configuration, DaoUnavailableProducts daoUnavailableProducts, DaoSync daoSync) {
        this.daoUnavailableProducts = daoUnavailableProducts;
        this.daoSync = daoSync;
        
		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		productService = new ProductsService(localConfiguration);
		productService.setOnUnavailableProductsListener(this);
    }
    
    public void setListener(UnavailableProductsSynchronizerListener listener) {
		this.listener = listener;
	}
    
    public void synchronize() {
    	hasChanged = false;
    	familiesAnchor = -1;
    	lastAnchor = getLastAnchor();
    	
    	// getLastAnchor returns -1 when the read fails; then nothing is requested and the listener
    	// is never called.
    	if (lastAnchor > -1)
    		productService.getUnavailableFamilies(lastAnchor);
	}

	@Override
	public void onUnavailableFamiliesLoaded(List<UnavailableFamily> unavailableFamilies, long anchor) {
		try {
			if (unavailableFamilies.size() > 0) {
				for (UnavailableFamily f : unavailableFamilies) {
					if (daoUnavailableProducts.existUnavailableFamily(f.shopId, f.familyId))
						daoUnavailableProducts.updateUnavailableFamily(f.shopId, f.familyId, f.isUnavailable);
					else
						daoUnavailableProducts.insertUnavailableFamily(f.shopId, f.familyId, f.isUnavailable);					
				}
				
				// Families and products share anchor slot 21; it is stored once products have loaded.
				familiesAnchor = anchor;
				hasChanged = true;		        		
			}		
		
			// Products are requested with the anchor read at the start, not the families' new one,
			// and are requested even when no families arrived.
			productService.getUnavailableProducts(lastAnchor);
		} catch (Exception e) {
			//sync errors are ignored
		}
	}

	@Override
	public void onUnavailableProductsLoaded(List<UnavailableProduct> unavailableProducts, long anchor) {
		try {
			if (unavailableProducts.size() > 0) {
				for (UnavailableProduct p : unavailableProducts) {
					if (p.productSizeId == 0) {
						if (daoUnavailableProducts.existUnavailableProduct(p.shopId, p.productId)) 
							daoUnavailableProducts.updateUnavailableProduct(p.shopId, p.productId, p.isUnavailable);
						else
							daoUnavailableProducts.insertUnavailableProduct(p.shopId, p.productId, p.isUnavailable);
					} else {
						if (daoUnavailableProducts.existUnavailableSize(p.shopId, p.productId, p.productSizeId))
							daoUnavailableProducts.updateUnavailableSize(p.shopId, p.productId, p.productSizeId, p.isUnavailable);
						else 						
							daoUnavailableProducts.insertUnavailableSize(p.shopId, p.productId, p.productSizeId, p.isUnavailable);
					}
				}
				
				// Example: if products arrive, their anchor is stored. If only families arrived,
				// familiesAnchor is stored. If neither arrived, slot 21 is left unchanged.
				daoSync.updateSyncAnchor(21, anchor);
				hasChanged = true;
			} else if (familiesAnchor > -1)
				daoSync.updateSyncAnchor(21, familiesAnchor);
		
			// Called even when nothing changed, with false.
			if (listener != null)
				listener.onUnavailableProductsSyncFinished(hasChanged);
		} catch (Exception e) {
			//sync errors are ignored
		}
	}
	
    private long getLastAnchor() {
    	try {
    		return daoSync.getSyncAnchor(21);
    	} catch (Exception e) {
    	}
    	
    	return -1;
    }

	@Override
	public void onUnavailableProductSaved(UnavailableProduct unavailableProduct) {
		//ignore		
	}

	@Override
	public void onUnavailableFamilySaved(UnavailableFamily unavailableFamily) {
		//ignore		
	}

	@Override
	public void onError(String errorMessage, StackTraceElement[] stack, ServiceErrorType errorType, String errorCode) {
		//ignore
	}
}
