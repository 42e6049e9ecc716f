/*
 * Sends setup requests for a terminal: validating it, initializing it, updating customer and shop
 * data, creating a demo customer and loading the logo and POS info; all methods return void, so a
 * listener must be set first to receive results.
 */
package icg.tpv.services.api.setup;

import icg.tpv.entities.localization.Language;
import icg.tpv.entities.shop.Shop;
import icg.tpv.services.api.setup.events.OnSetupServiceListener;

import java.util.UUID;

public interface ISetupService {
    void setOnSetupServiceListener(OnSetupServiceListener listener);
    void validatePos(UUID terminalGuid, int shopNumber, int posNumber, String posType);
    void initializePos(String userName, String password, String tradeName, UUID terminalGuid, Language trainingModeLanguage, boolean demoCustomer);
    void updateCustomer(UUID customerGuid, Shop shop);
    void updateShop(UUID shopGuid, Shop shop);
    void createNewDemoCustomer(String masterUserPassword, Shop shop);
    /**
     * The logo arrives as bytes through onLogoLoaded, or the listener gets onLogoCannotBeLoaded.
     */
    void loadLogo(int imageId);
    void loadPosInfo(String userName, String terminalName);
}
