package icg.tpv.services.cloud.setup.events;

import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.configuration.LicenseType;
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
}
