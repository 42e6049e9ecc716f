/*
 * Reads and writes configuration strings for the shop configured at construction. Reads go
 * straight to the local DAO. Writes run on a background thread that sends the value to the cloud
 * configuration service first and then stores it locally. Any exception from a write is audited
 * instead of being reported to the caller.
 */
package icg.tpv.business.models.shop;

import com.google.inject.Inject;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.shop.DaoShop;

public class ShopConfigurationHelper {
    /**
     * Read once from the configuration in the constructor, so a later change of shop in the
     * configuration is not seen by this helper.
     */
    private final int shopId;
    private final DaoShop daoShop;
    private final GlobalAuditManager globalAuditManager;
    private final ConfigService configService;

    public static final String DEBT_CONDITIONS_DEFAULT="En cas de retard de paiement à l’échéance , des intérêts de retard au taux annuel de 12% sur le montant impayé seront dus de plein droit, ainsi qu’une indemnité forfaitaire de 40 € pour les professionnels. (Art L 441-3 et L441-6 du code de commerce)";

    @Inject
    public ShopConfigurationHelper(IConfiguration configuration, DaoShop daoShop, GlobalAuditManager globalAuditManager) {
        this.shopId = configuration.getShop().shopId;
        this.daoShop = daoShop;
        this.globalAuditManager = globalAuditManager;
        this.configService = new ConfigService(configuration.getLocalConfiguration());
    }

    public String getShopParameterString(int configId, String defaultValue) {
        String value = daoShop.getShopParameterString(shopId, configId, defaultValue);

        return value;
    }

    /**
     * Returns at once, and the save finishes or fails later. Both writes share one try block, so
     * an exception from the cloud call skips the local write and leaves the local value as it was.
     */
    public void setShopParameterString(final int configId, final String value) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    configService.setShopConfigurationString(configId, value);

                    daoShop.setShopParameterString(shopId, configId, value);

                } catch (Exception ex) {
                    globalAuditManager.audit("CONFIG - EXCEPTION", "Exception saving Shop Parameter " +
                            "Id: " + configId + " Value: " + value + " Error :" + ex.getMessage());
                }
            }
        });
        thread.start();
    }

    
}
