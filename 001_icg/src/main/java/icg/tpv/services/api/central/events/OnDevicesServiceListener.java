/*
 * Declares device callbacks: a save passing back the device id, a printer load, and a delete with
 * no data.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnDevicesServiceListener extends OnServiceErrorListener {
    void onDeviceSaved(int deviceId);
    void onPrinterLoaded(PrinterDevice printer);
    void onDeviceDeleted();
}
