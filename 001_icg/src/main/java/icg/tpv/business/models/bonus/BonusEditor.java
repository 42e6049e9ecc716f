/*
 * Edits a single bonus product in memory, validates it, saves it to the central server and, once
 * the server confirms, mirrors the result into the local database. Callers start with newBonus or
 * setCurrentBonus, then use the setters, each of which marks the bonus modified and fires
 * onBonusModified. save and deleteCurrentBonus only start asynchronous service calls; the outcome
 * arrives through onBonusSaved, onProductDeleted or onError, which update local tables and then
 * notify the registered OnBonusEditorListener. Every editing method works on the first size of the
 * current bonus.
 */
package icg.tpv.business.models.bonus;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusResponse;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.bonus.DaoBonus;
import icg.tpv.services.cloud.central.BonusService;
import icg.tpv.services.cloud.central.ProductsService;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnProductsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.translation.DaoTranslation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BonusEditor implements OnBonusServiceListener, OnProductsServiceListener {
    
    public interface OnBonusEditorListener extends OnExceptionListener {
        void onBonusModified(Product bonus);
        void onBonusSaved(Product bonus);
        void onBonusDeleted();
    }
    
    private OnBonusEditorListener listener;
    /**
     * Source of temporary ids for records not yet saved; getNewId hands them out counting down
     * from zero.
     */
    int newId = 0;
    
    private Product bonus;
    private IConfiguration configuration;
    private DaoBonus daoBonus;
    private DaoPrices daoPrices;
    private DaoProduct daoProduct;
    private DaoTranslation daoTranslation;
    private BonusService bonusService;
    private ProductsService productsService;
    /**
     * Price list whose amount the editor shows and edits; starts as the configured default and is
     * reset to it after a delete.
     */
    private int priceListId;

    @Inject
    public BonusEditor(IConfiguration configuration, DaoBonus daoBonus, DaoPrices daoPrices, DaoProduct daoProduct, DaoTranslation daoTranslation) {
        this.configuration = configuration;
        this.daoBonus = daoBonus;
        this.daoPrices = daoPrices;
        this.daoProduct = daoProduct;
        this.daoTranslation = daoTranslation;
        
        // Both services report back to this editor, so their results come in through the listener
        // methods further down rather than as return values.
        bonusService = new BonusService(configuration.getLocalConfiguration());
        bonusService.setOnBonusServiceListener(this);
        productsService = new ProductsService(configuration.getLocalConfiguration());
        productsService.setOnProductsServiceListener(this);
        
        priceListId = this.configuration.getDefaultPriceList().priceListId;
    }
    
    public void setOnBonusEditorListener(OnBonusEditorListener listener) {
        this.listener = listener;
    }
    
    public void setCurrentBonus(Product bonus) {
        this.bonus = bonus;
    }
    
    public Product getCurrentBonus() {
        return bonus;
    }

    /**
     * Replaces any current bonus with a fresh one that has exactly one size; callers then fill in
     * name, family, units and products before saving.
     */
    public Product newBonus() throws Exception {
        bonus = new Product();

        bonus.setNew(true);
        bonus.setModified(true);
        bonus.isBonus = true;
        bonus.productType = 1;
        bonus.backgroundcolor = -13608538L;

        ProductSize productSize = new ProductSize();

        productSize.setNew(true);
        productSize.productId = bonus.productId;
        productSize.productSizeId = getNewId();
        
		// Each price list in turn becomes the size's current list and gets a zero amount.
		for (PriceList priceList: daoPrices.getAllPriceList()) {
			productSize.priceListId = priceList.priceListId;
			productSize.setPriceAmount(BigDecimal.ZERO);
		}
        
        // After the loop the size points at the last list visited, so it is pointed back at the
        // editor's current list.
        productSize.priceListId = priceListId; //this is the desired price list
		bonus.getSizes().add(productSize);

        return bonus;
	}
	
    /**
     * Post-decrement: the first call returns 0 and leaves -1, the next returns -1, so each
     * temporary id is unique within this editor.
     */
    private int getNewId() {
        return newId--;
    }

    public void setName(String name) {
        bonus.setName(name);
        sendModified();
    }
    
    public void setFamily(Family family) {
        bonus.family = family;
        // Clearing the subfamily means getFamilyOrSubFamily can no longer return a subfamily of
        // the previous family.
        bonus.subFamily = null; //avoid family/subfamily mismatch
        sendModified();
    }

    public void setExpirationDays(int days) {
        bonus.bonusValidityDays = days;
        sendModified();
    }

    /**
     * Later getCurrentPrice and setCurrentPrice calls act through size 0, whose priceListId this
     * sets.
     */
    public void setCurrentPriceList(int priceListId) {
        this.priceListId = priceListId;
        bonus.getSizes().get(0).priceListId = priceListId;
        sendModified();
    }
    
    public void setCurrentUnits(int units) {
        bonus.bonusUnits = units;
        sendModified();
    }
    
    public int getCurrentUnits() {
        return bonus.bonusUnits;
    }

    public BigDecimal getCurrentPrice() {
        return bonus.getSizes().get(0).getPriceAmount();
    }

    public void setCurrentPrice(BigDecimal price) {
        // Only in Portugal or Angola are negative prices rejected; elsewhere any value, negative
        // included, is stored.
        if (configuration.isPortugal() || configuration.isAngola()) {
            // Example: -1 in Portugal fails this check, the listener gets IncorrectPrice and the
            // stored amount is left as it was; zero passes.
            if (price.compareTo(BigDecimal.ZERO) < 0) {
                if (listener != null) {
                    listener.onException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
                }
                return;
            }
        }

        bonus.getSizes().get(0).setPriceAmount(price);
        bonus.setModified(true);
        sendModified();
    }

    private void sendModified() {
        bonus.setModified(true);

        if (listener != null) {
            listener.onBonusModified(bonus);
        }
    }
    
    /**
     * save runs this same test and, when it fails, repeats the checks one by one to report a
     * message for the first rule broken.
     */
    public boolean isBonusWellConfigured() {
        return !bonus.getName().isEmpty() && bonus.getFamilyOrSubFamily() != null &&
               bonus.bonusValidityDays > 0 && //the unlimited is not allowed
               bonus.bonusUnits > 0 && //must be positive
               !bonus.getBonusProducts().isEmpty(); //must have at least one product
    }
    
    private boolean existProductSizeInBonusProducts(int productSizeId) {
        for (BonusProduct bonusProduct: bonus.getBonusProducts()) {
            if (bonusProduct.productSizeId == productSizeId) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * A product size already in the bonus is ignored without any event. A new entry goes one
     * position after the current maximum and is linked to the bonus's own size id.
     */
    public void addBonusProduct(String productName, int productSizeId) {
        if (existProductSizeInBonusProducts(productSizeId)) {
            return;
        }

        BonusProduct bonusProduct = new BonusProduct();

        bonusProduct.setNew(true);
        bonusProduct.bonusProductSizeId = bonus.getSizes().get(0).productSizeId;
        bonusProduct.productSizeId = productSizeId;
        bonusProduct.setName(productName);
        bonusProduct.position = bonus.getBonusProductMaxPosition() + 1;

        bonus.getBonusProducts().add(bonusProduct);
        // Integer.valueOf makes this remove the matching id rather than the element at that index;
        // it cancels a pending delete when a product is re-added before saving.
        bonus.getDeletedBonusProducts().remove(Integer.valueOf(productSizeId));

        sendModified(); //event
    }
    
    public void deleteBonusProducts(List<BonusProduct> bonusProductsToDelete) {
        bonus.getBonusProducts().removeAll(bonusProductsToDelete);
        // The removed size ids are kept so that updateBonus can delete their rows locally after
        // the server save.
        bonus.getDeletedBonusProducts().addAll(getProductSizeIds(bonusProductsToDelete));

        int i = 0;
        
        // Positions are renumbered from 0 in list order; for example, entries at 1, 2 and 3 with
        // the middle one deleted become 0 and 1.
        for (BonusProduct bonusProduct: bonus.getBonusProducts()) {
             bonusProduct.position = i++;
        }
        
        sendModified(); //event
    }

    private List<Integer> getProductSizeIds(List<BonusProduct> bonusProducts) {
        List<Integer> productSizeIds = new ArrayList<>();
        
        for (BonusProduct bonusProduct: bonusProducts) {
            productSizeIds.add(bonusProduct.productSizeId);
        }
        
        return productSizeIds;
    }

    /**
     * Only sends the request; success comes back through onBonusSaved and failure through onError.
     */
    public void save() {
        if (isBonusWellConfigured()) {
            //saves to central server
            bonusService.saveBonus(bonus);
        } else {
            // Only the first failed rule is reported, in the order name, family, validity days,
            // units, products.
            if (bonus.getName().isEmpty()) {
                if (listener != null) {
                    listener.onException(new Exception(MsgCloud.getMessage("InvalidName")));
                }
            } else if (bonus.getFamilyOrSubFamily() == null) {
                if (listener != null) {
                    listener.onException(new Exception(MsgCloud.getMessage("FamilyNeeded")));
                }
            } else if (bonus.bonusValidityDays <= 0) {
                if (listener != null) {
                    listener.onException(new Exception(MsgCloud.getMessage("ExpirationDaysMustNotBeZero")));
                }
            } else if (bonus.bonusUnits <= 0) {
                if (listener != null) {
                    listener.onException(new Exception(MsgCloud.getMessage("CantSetZeroUnits")));
                }
            } else if (bonus.getBonusProducts().isEmpty()) {
                if (listener != null) {
                    listener.onException(new Exception(MsgCloud.getMessage("ProductsCantBeEmpty")));
                }
            } else {
                if (listener != null) {
                    listener.onException(new Exception(MsgCloud.getMessage("ConfigurationError")));
                }
            }
        }
    }

    /**
     * Only the server delete starts here; the local row is removed in onProductDeleted once the
     * service confirms.
     */
    public void deleteCurrentBonus() {
        if (getCurrentBonus() != null) {
            productsService.deleteProduct(getCurrentBonus().productId);
        }
    }

    @Override
    public void onBonusSaved(BonusResponse bonusResponse) {
        try {
            // A new bonus still carries temporary ids, so the ids assigned by the server are
            // copied to the product, its size, its prices and every bonus product before anything
            // is written locally.
            if (bonus.isNew()) {
                ProductSize productSize = bonus.getSizes().get(0);

                bonus.productId = bonusResponse.productId;
                productSize.productId = bonusResponse.productId;
                productSize.productSizeId = bonusResponse.productSizeId;

                for (Price price : productSize.getPrices()) {
                    price.productId = bonusResponse.productId;
                    price.productSizeId = bonusResponse.productSizeId;
                }

                for (BonusProduct bonusProduct: bonus.getBonusProducts()) {
                    bonusProduct.bonusProductSizeId = bonus.getSizes().get(0).productSizeId;
                }
            }

            // saveBonusLocally chooses insert or update from isNew, so the flags may only be reset
            // after it has run.
            saveBonusLocally();

            bonus.setNew(false);
            bonus.setModified(false);
            // The pending deletions have been applied by updateBonus at this point, so they are
            // dropped to avoid being deleted again.
            bonus.getDeletedBonusProducts().clear();

            for (BonusProduct bonusProduct: bonus.getBonusProducts()) {
                bonusProduct.setNew(false);
                bonusProduct.setModified(false);
            }

            if (listener != null) {
                listener.onBonusSaved(bonus);
            }
        } catch (Exception ex) {
            if (listener != null) {
                listener.onException(ex);
            }
        }
    }

    private void saveBonusLocally() throws ConnectionException, WsServerException {
        if (bonus.isNew()) {
            insertBonus();
        } else {
            updateBonus();
        }
    }

    private void insertBonus() throws ConnectionException, WsServerException {
        ProductSize productSize = bonus.getSizes().get(0);

        daoProduct.insertProduct(bonus);
        daoProduct.insertProductSize(productSize);
        // The name is stored as a translation record in the shop's language.
        daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), bonus.productId, configuration.getShop().languageId, bonus.getName());
        daoBonus.updateBonusFamily(bonus.productId, bonus.getFamilyOrSubFamily().familyId);
        
        for (Price price : productSize.getPrices()) {
            daoPrices.insertPrice(price);
        }

        // Writes the full list of bonus products for the newly inserted bonus.
        daoBonus.insertUpdateBonusProducts(bonus.getBonusProducts());
    }

    private void updateBonus() throws ConnectionException, WsServerException {
        ProductSize productSize = bonus.getSizes().get(0);
        
        daoProduct.updateProduct(bonus);
        
        // The size row is rewritten only when it is flagged modified; prices below are inserted or
        // updated according to their own flags.
        if (productSize.isModified()) {
            daoProduct.updateProductSize(productSize);
        }

        daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), bonus.productId, configuration.getShop().languageId, bonus.getName());
        daoBonus.updateBonusFamily(bonus.productId, bonus.getFamilyOrSubFamily().familyId);

        for (Price price : productSize.getPrices()) {
            if (price.isNew()) {
                daoPrices.insertPrice(price);
            } else if (price.isModified()) {
                daoPrices.updatePrice(price);
            }
        }
        
        // Deletions are applied before the insert-or-update so that the removed product sizes are
        // gone from the stored list.
        daoBonus.deleteBonusProducts(bonus.getSizes().get(0).productSizeId, bonus.getDeletedBonusProducts());
        daoBonus.insertUpdateBonusProducts(bonus.getBonusProducts());
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElement, ServiceErrorType errorType, String details) {
        CloudConnectionStatusHelper.doConnectionControl(errorType, details);
        
        if (listener != null) {
            listener.onException(new Exception(errorMessage));
        }
    }

    /**
     * The remaining bonus service callbacks are for requests this editor never makes, so they do
     * nothing.
     */
    @Override
    public void onBonusProductsLoaded(int bonusId, List<BonusProduct> bonusProducts) {
    }

    @Override
    public void onBonusSoldLoaded(BonusSold bonusSold) {
    }

    @Override
    public void onSaleBonusSoldList(Document saleDocument, List<BonusSold> bonusSoldList) {
    }

    @Override
    public void onBonusSoldConsumptionListConsumed(BonusSoldConsumptionList bonusSoldConsumptionList) {
    }

    @Override
    public void onBonusSoldConsumptionListReverted() {
    }

    @Override
    public void onCustomerBonusSoldListLoaded(List<BonusSold> bonusSoldList) {
    }

    @Override
    public void onCustomerExpiredBonusSoldListLoaded(List<BonusSold> bonusSoldList) {
    }

    /**
     * Called after the server delete from deleteCurrentBonus; it removes the local row, then
     * clears the current bonus, so a new or loaded bonus must be set before any further edit.
     */
    @Override
    public void onProductDeleted() {
        try {
            daoProduct.deleteProduct(bonus.productId);

            bonus = null;
            priceListId = configuration.getDefaultPriceList().priceListId;
            
            if (listener != null) {
                listener.onBonusDeleted();
            }
        } catch (Exception ex) {
            if (listener != null) {
                listener.onException(ex);
            }
        }
    }

    /**
     * The product service callbacks from here on are not used by the editor and do nothing.
     */
    @Override
    public void onBonusServicesCleared() {
    }

    @Override
    public void onPricesDeleted() {
    }

    @Override
    public void onFamiliesSaved(List<Identifier> familyIds) {
    }

    @Override
    public void onFamilyProductsSorted() {
    }

    @Override
    public void onProductsAndPricesSaved(List<Identifier> productIds) {
    }

    @Override
    public void onPriceListCreated(int priceListId) {
    }

    @Override
    public void onPriceListDeleted() {
    }

    @Override
    public void onPriceDeleted() {
    }

    @Override
    public void onShopPriceListsSet() {
    }

    @Override
    public void onPriceListModified() {
    }

    @Override
    public void onFamilyVisibilityChanged() {
    }

    @Override
    public void onProductsCostsLoaded(int shopId, List<Cost> costs, List<Product> products) {
    }
}
