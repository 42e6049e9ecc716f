/*
 * Receives device results: a saved device's id, a deletion, or a discontinuation.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnDevicesServiceListener extends OnServiceErrorListener {
    void onDeviceSaved(int deviceId);
    void onDeviceDeleted();
    void onDeviceDiscontinued();
}
