/*
 * Runs bonus operations against the central web service, each on a newly started thread. These
 * cover saving a bonus product, looking up sold bonuses by QR data, customer, sale or expiry,
 * listing bonus products, and consuming, reverting or clearing bonus consumptions. Each method
 * builds a fresh BonusRemote from the inherited access params, makes one remote call, then reports
 * through the listener, and exceptions go to handleCommonException. The three consumption methods
 * first wrap the caller's list in a BonusSoldConsumptionList request. Because each call has its
 * own thread, callbacks from concurrent calls can arrive in any order.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusQRDataParser;
import icg.tpv.entities.bonus.BonusResponse;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumption;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.Product;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.webservice.central.client.facades.BonusRemote;

import java.util.List;

public class BonusService extends CentralService {

    /**
     * Has no initializer, so it starts as null. Every success callback is guarded, and
     * handleCommonException receives whatever value the field holds, null included.
     */
    private OnBonusServiceListener listener;

    public BonusService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnBonusServiceListener(OnBonusServiceListener listener) {
        this.listener = listener;
    }

    /**
     * The listener receives the BonusResponse returned by the server rather than the Product
     * passed in.
     */
    public void saveBonus(final Product bonus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BonusResponse response = new BonusRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                            params.getWebserviceName()), params.getLocalConfigurationId().toString())
                            .saveBonus(bonus);
                    if (listener != null) {
                        listener.onBonusSaved(response);
                    }
                } catch (Exception e) {
                    // The try also encloses the listener callback, so an exception thrown by
                    // onBonusSaved lands here and is handled like a remote failure.
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Five fields of the parsed QR data identify the sold bonus: sale GUID, line number, line
     * unit, product id and product size id. A null bonusData fails with a NullPointerException
     * inside the try and is passed to handleCommonException, not thrown to the caller.
     */
    public void loadBonusSold(final BonusQRDataParser.BonusData bonusData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BonusSold bonusSold = new BonusRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                            params.getWebserviceName()), params.getLocalConfigurationId().toString())
                            .loadBonusSold(bonusData.saleGUID, bonusData.lineNumber,
                                    bonusData.lineUnit, bonusData.productId,
                                    bonusData.productSizeId);
                    if (listener != null) {
                        listener.onBonusSoldLoaded(bonusSold);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Pairs with loadCustomerExpiredBonus. Both take a customer id and yield a list of BonusSold,
     * differing only in the remote method called and the callback used.
     */
    public void loadCustomerBonus(final int customerId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BonusSold> bonusSoldList = new BonusRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                            params.getWebserviceName()), params.getLocalConfigurationId().toString())
                            .loadCustomerBonusSold(customerId);
                    if (listener != null) {
                        listener.onCustomerBonusSoldListLoaded(bonusSoldList);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * The Document passed in is handed back with the result list, letting the listener tell which
     * sale a reply belongs to.
     */
    public void loadSaleBonusSoldList(final Document document) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BonusSold> bonusSoldList = new BonusRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                            params.getWebserviceName()), params.getLocalConfigurationId().toString())
                            .loadSaleBonusSoldList(document);
                    if (listener != null) {
                        listener.onSaleBonusSoldList(document, bonusSoldList);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    public void loadCustomerExpiredBonus(final int customerId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Whatever list the remote call returns is passed on unchanged, with no null
                    // or empty check before the callback.
                    List<BonusSold> bonusSoldList = new BonusRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                            params.getWebserviceName()), params.getLocalConfigurationId().toString())
                            .loadCustomerExpiredBonusSold(customerId);
                    if (listener != null) {
                        listener.onCustomerExpiredBonusSoldListLoaded(bonusSoldList);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * The requested size id is echoed in the callback, since replies from several concurrent
     * requests can arrive out of order.
     */
    public void loadBonusProducts(final int bonusProductSizeId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BonusProduct> bonusProductList = new BonusRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                            params.getWebserviceName()), params.getLocalConfigurationId().toString())
                            .loadBonusProducts(bonusProductSizeId);
                    if (listener != null) {
                        listener.onBonusProductsLoaded(bonusProductSizeId, bonusProductList);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Reports the BonusSoldConsumptionList returned by the server, not the list that was sent.
     */
    public void consumeBonus(final List<BonusSoldConsumption> bonusSoldConsumptions) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The caller's list is assigned by reference, not copied, into the request
                    // object the remote call expects.
                    BonusSoldConsumptionList request = new BonusSoldConsumptionList();
                    request.bonusSoldConsumptionList = bonusSoldConsumptions;
                    BonusSoldConsumptionList result = new BonusRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                            params.getWebserviceName()), params.getLocalConfigurationId().toString())
                            .consumeBonus(request);
                    if (listener != null) {
                        listener.onBonusSoldConsumptionListConsumed(result);
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Nothing from the remote call is used. The callback takes no arguments and fires only when
     * the call completes without an exception.
     */
    public void revertConsumeBonus(final List<BonusSoldConsumption> bonusSoldConsumptions) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BonusSoldConsumptionList request = new BonusSoldConsumptionList();
                    request.bonusSoldConsumptionList = bonusSoldConsumptions;
                    new BonusRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                            params.getWebserviceName()), params.getLocalConfigurationId().toString())
                            .revertConsumeBonus(request);
                    if (listener != null) {
                        listener.onBonusSoldConsumptionListReverted();
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }

    /**
     * Uses the same request wrapping as consumeBonus and revertConsumeBonus, and likewise signals
     * success only by not throwing.
     */
    public void clearBonusServices(final List<BonusSoldConsumption> bonusSoldConsumptions) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BonusSoldConsumptionList request = new BonusSoldConsumptionList();
                    request.bonusSoldConsumptionList = bonusSoldConsumptions;
                    new BonusRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                            params.getWebserviceName()), params.getLocalConfigurationId().toString())
                            .clearBonusServices(request);
                    if (listener != null) {
                        listener.onBonusServicesCleared();
                    }
                } catch (Exception e) {
                    handleCommonException(e, listener);
                }
            }
        }).start();
    }
}
