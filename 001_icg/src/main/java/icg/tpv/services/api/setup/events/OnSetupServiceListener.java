/*
 * Callbacks for ISetupService requests; a logo load ends in either onLogoLoaded with bytes or
 * onLogoCannotBeLoaded, updateCustomer has no dedicated callback here, and errors arrive through
 * the inherited onError.
 */
package icg.tpv.services.api.setup.events;

import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.shop.PosParams;
import icg.tpv.services.api.events.OnServiceErrorListener;

//Eventos del servicio de configuración inicial de Retail
public interface OnSetupServiceListener extends OnServiceErrorListener {
    void onPosValidated(ValidationResponse validateResponse);
    void onPosInitialized(boolean success, LocalConfiguration localConfiguration, boolean useTrainingMode);
    void onShopUpdated();
    void onDemoCustomerCreated();
    void onLogoLoaded(byte[] logo);
    void onLogoCannotBeLoaded();
    void onPosInfoLoaded(PosParams posParams);
}
