/*
 * Callbacks for a device editor's changes, its save and its errors.
 */
package icg.tpv.business.models.devices;

import icg.tpv.business.models.genericEvents.OnExceptionListener;

public interface OnDeviceEditorListener extends OnExceptionListener {
    void onDeviceChanged();
    void onDeviceSaved();
}
