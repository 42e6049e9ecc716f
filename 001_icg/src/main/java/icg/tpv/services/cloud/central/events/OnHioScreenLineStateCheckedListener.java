/*
 * Reports whether a line was sent to kitchen; this interface has no error callback of its own.
 */
package icg.tpv.services.cloud.central.events;

public interface OnHioScreenLineStateCheckedListener {
    void onHioScreenLineStateCheckedListener(boolean isLineSentToKitchen);
}
