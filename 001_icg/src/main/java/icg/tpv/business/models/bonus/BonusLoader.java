/*
 * Loads bonus products from the local database on background threads and delivers them through an
 * OnBonusLoaderListener. A list load applies the filters collected by addFilter, which stay in
 * place until clearBonusFilter is called. A single load completes the product with its first
 * size's prices for the default price list and its bonus products before handing it over.
 */
package icg.tpv.business.models.bonus;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.bonus.BonusFilter;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.bonus.DaoBonus;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;

import java.util.List;

public class BonusLoader {
    private OnBonusLoaderListener listener;
    
    /**
     * Shared by every list load and read when the thread runs, so filters changed after
     * loadBonusList is called may still affect that load.
     */
    private final BonusFilter bonusFilter =  new BonusFilter();
    private DaoBonus daoBonus;
    private DaoProduct daoProduct;
    private DaoPrices daoPrices;
    private IConfiguration configuration;
    
    @Inject
    public BonusLoader(DaoBonus daoBonus, DaoProduct daoProduct, DaoPrices daoPrices, IConfiguration configuration) {
        this.daoBonus = daoBonus;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.configuration = configuration;
    }
    
    public void setOnBonusLoaderListener(OnBonusLoaderListener listener) {
        this.listener = listener;
    }

    public void addFilter(int filterId, Object value) {
        bonusFilter.addFilter(filterId, value);
    }

    public void clearBonusFilter() {
        bonusFilter.clearFilters();
    }
    
    /**
     * Results are delivered on the worker thread, not the caller's; the listener must be set
     * first, since this method calls it without a null check.
     */
    public void loadBonus(final int productId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Product bonus = daoProduct.getFullProduct(productId);
                    if (bonus != null) {
                        ProductSize productSize = bonus.getSizes().get(0);

                        // The size is pointed at the default price list before its prices are
                        // loaded.
                        productSize.priceListId = configuration.getDefaultPriceList().priceListId;
                        productSize.setPrices(daoPrices.getProductSizePrices(productSize.productSizeId));
                        daoBonus.loadBonusProducts(bonus);
                    }

                    // A missing product and one that is not marked as a bonus are both reported as
                    // InvalidBonus.
                    if (bonus != null && bonus.isBonus) {
                        listener.onBonusLoaded(bonus);
                    } else {
                        listener.onException(new Exception(MsgCloud.getMessage("InvalidBonus")));
                    }
                } catch (Exception ex) {
                    listener.onException(ex);
                }
            }
        }).start();
    }

    public void loadBonusList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Product> productList = daoBonus.loadBonusList(bonusFilter);

                    if (listener != null) {
                        listener.onBonusListLoaded(productList);
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onException(ex);
                    }
                }
            }
        }).start();
    }
}
