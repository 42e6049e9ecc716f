/*
 * Callbacks for the device controller: the POS's loaded devices, a change to them, the save, and
 * the inherited exception callback.
 */
package icg.tpv.business.models.devices;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.FingerPrintDevice;
import icg.tpv.entities.devices.PosDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.ScannerDevice;

public interface OnDeviceControllerListener extends OnExceptionListener {
    /** A listener that only saves (the setup) needs neither the loaded devices nor their changes. */
    default void onDevicesLoaded(PosDevice posDevice, PrinterDevice printer, CashDrawerDevice cashDrawer, DisplayDevice display, ScannerDevice scanner,
                         CardReaderDevice cardReader, FingerPrintDevice fingerPrint) {
    }

    /**
     * Empty by default, like onDevicesLoaded, so an implementer may leave it out.
     */
    default void onDevicesModified() {
    }
    /**
     * The only callback every implementer must write.
     */
    void onDevicesSaved();
}
