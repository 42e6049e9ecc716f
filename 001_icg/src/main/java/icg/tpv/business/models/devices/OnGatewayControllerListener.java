/*
 * Callbacks for the gateway controller: the changed gateway device, its save, and errors.
 */
package icg.tpv.business.models.devices;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.devices.GatewayDevice;

public interface OnGatewayControllerListener extends OnExceptionListener {
    void onGatewayChanged(GatewayDevice device);
    void onGatewaySaved();
}
