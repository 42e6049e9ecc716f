/*
 * Callbacks of the POS setup flow: company and shop updates, the demo customer, migration state,
 * logo loading, and the POS initialization and validation results. onPosInfoLoaded is the only one
 * with an empty default body; every other method must be implemented.
 */
package icg.tpv.services.cloud.setup.events;

import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.shop.PosParams;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnSetupServiceListener extends OnServiceErrorListener {
    void onCompanyUpdated();
    void onDemoCustomerCreated();
    void onIsMigratingDatabase(boolean isMigrating);
    void onLogoCannotBeLoaded();
    void onLogoLoaded(byte[] logo);
    void onPosInitialized(boolean success, LocalConfiguration localConfiguration, boolean isWinPOSRegister, LicenseType licenseType);
    void onPosValidated(ValidationResponse validationResponse);
    void onShopUpdated();
    /** The POS's parameters on the setup server; the listeners that ask for them override it. */
    default void onPosInfoLoaded(PosParams posParams) {}
}
