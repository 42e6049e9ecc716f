/*
 * Gathers what the kitchen screen strategies share and prepares the kitchen screen service once,
 * at construction: it builds a ConfigService from the local configuration and gives the service
 * the shop and database ids. The fields are package-private so strategies in this package read
 * them, mostly through KitchenScreenShippingStrategy's getters.
 */
package icg.android.database.models.kitchenScreen.communication.shipping;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.cloud.other.IKitchenScreenService;
import icg.tpv.services.kitchenScreen.DaoHioScreen;
import icg.tpv.services.kitchenScreen.DaoKitchenScreen;

/** What every kitchen screen shipping strategy works with: configuration, the stored orders, the screens and their service. */
public class KitchenScreenShippingBaseDependencies {

    final IConfiguration configuration;
    final DaoKitchenScreen daoKitchenScreen;
    final DaoHioScreen daoHioScreen;
    final IKitchenScreenService androidService;
    final ConfigService configService;

    public KitchenScreenShippingBaseDependencies(IConfiguration configuration, DaoKitchenScreen daoKitchenScreen, DaoHioScreen daoHioScreen,
                                                 IKitchenScreenService androidService) {
        this.configuration = configuration;
        this.daoKitchenScreen = daoKitchenScreen;
        this.daoHioScreen = daoHioScreen;
        this.androidService = androidService;
        // This ConfigService is the one saveHSLog writes its logs through.
        this.configService = new ConfigService(configuration.getLocalConfiguration());
        // Shop and local configuration must already be loaded, since the constructor reads them
        // here.
        androidService.setShopId(configuration.getShop().shopId);
        androidService.setDatabaseId(configuration.getLocalConfiguration().customerId);
    }
}
