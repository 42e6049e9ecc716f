/*
 * Callback receiving raw device data and printing exceptions with an id and extra data.
 */
package icg.devices.listeners;

/**
 *
 * @deprecated
 *
 */
@Deprecated
public interface OnDeviceListener {
    public void onDeviceData(String deviceData);
    public void onPrintingException(String idException, String additionalData);
}
